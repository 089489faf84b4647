/*
 * Shows the ringtone file name sent by a list row's settings button, read from the intent extra,
 * as this screen's only view: a single plain TextView filling the content area.
 */
package com.dalridex;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Settings screen of one ringtone, named by the extra "ringtoneNameWithExtension"
 */
public class SettingsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("ringtoneNameWithExtension"));
        setContentView(title);
    }
}
