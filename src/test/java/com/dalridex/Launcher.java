/*
 * Robolectric test that starts HomeActivity and prints one line per laid-out row, built by walking
 * each row's view tree. It asserts nothing; the output is meant for reading.
 */
package com.dalridex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app with Robolectric as its host and prints what each row of the list shows.
 * Run: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() {
        // the host's decoder: every shipped sound is two seconds long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // The activity sets the RecyclerView directly as its content view, so it is the first
        // child of the content frame.
        RecyclerView list = (RecyclerView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println(i + ": " + texts(list.getChildAt(i)));
        }
    }

    private static String texts(View view) {
        // A TextView ends the walk with its text and a space, so an ad row prints as "Ad ".
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        // Rows drawn with alpha below 1 are tagged, which is how locked rows show. Views that are
        // neither TextView nor ViewGroup add nothing.
        StringBuilder shown = new StringBuilder(view.getAlpha() < 1 ? "(locked) " : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shown.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return shown.toString();
    }
}
