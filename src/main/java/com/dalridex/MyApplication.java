/*
 * Loads the two row typefaces from assets once, when the application starts and before any
 * activity runs, so the static fields are already set when list rows are bound.
 */
package com.dalridex;

import android.app.Application;
import android.graphics.Typeface;

public class MyApplication extends Application {
    // typefaces of the ringtone rows: the title and the rest of the text
    public static Typeface customTitle;
    public static Typeface customRest;

    @Override
    public void onCreate() {
        super.onCreate();
        customTitle = Typeface.createFromAsset(getAssets(), "fonts/title.ttf");
        customRest = Typeface.createFromAsset(getAssets(), "fonts/rest.ttf");
    }
}
