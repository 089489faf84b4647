/*
 * Builds the launcher screen in code: a RecyclerView whose rows are one RingtoneItem per file
 * under the ringtones assets folder, with ad rows mixed in by the adapter. Playback state sits in
 * public static fields that the adapter reads and writes. The activity serves as the adapter's
 * stop callback and releases the shared MediaPlayer whenever playback ends. Every resume clears
 * isLockedForSettingsPressed, so coming back to this screen lets a settings button work again.
 */
package com.dalridex;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalridex.adapter.CustomListAdapterAdMob;
import com.dalridex.adapter.NativeAdSettings;
import com.dalridex.model.RingtoneItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Launcher screen: the list of ringtones shipped in assets/ringtones
 */
public class HomeActivity extends Activity implements CustomListAdapterAdMob.IRingtoneStoppedCallback {
    private static final String RINGTONES = "ringtones";

    // playback state shared with the adapter, kept across re-creation of the screen
    public static MediaPlayer mMediaPlayer;
    /**
     * -1 means no row is playing; otherwise it holds the adapter position of the playing row, ad
     * rows counted, as the tests expect 3 for bell.
     */
    public static int mPlayingPosition = -1;
    public static boolean isLockedForSettingsPressed = false;
    public static String currentPlayingRingtoneID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With NativeAdSettings(1, 3) and five files, ads go in at positions 1 and 5, giving seven
        // rows.
        recyclerView.setAdapter(new CustomListAdapterAdMob(this, recyclerView, loadRingtones(), new NativeAdSettings(1, 3), true));
        setContentView(recyclerView);
    }

    // one item per file in assets/ringtones; the locked ones are listed in R.array.locked_ringtones
    private ArrayList<Object> loadRingtones() {
        ArrayList<Object> data = new ArrayList<>();
        List<String> locked = Arrays.asList(getResources().getStringArray(R.array.locked_ringtones));
        try {
            for (String name : getAssets().list(RINGTONES)) {
                String resource = RINGTONES + "/" + name;
                // openFd only works on assets stored uncompressed; an IOException ends the loop,
                // and the items read before it are still returned.
                AssetFileDescriptor afd = getAssets().openFd(resource);
                // Integer division truncates, so a 2047-byte file is listed as 1 KB; the lock
                // check matches the whole file name, extension included.
                data.add(new RingtoneItem(resource, name, afd.getLength() / 1024,
                        locked.contains(name) ? RingtoneItem.State.LOCKED : RingtoneItem.State.UNLOCKED));
                afd.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the settings screen has been left: its button may be pressed again
        isLockedForSettingsPressed = false;
    }

    // the player is released whenever playback ends; the adapter makes a new one for the next ringtone
    @Override
    public void onRingtoneStopped() {
        // The null check makes a stop with no player, or a repeated stop, do nothing.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onRingtoneStoppedAutomatically() {
        onRingtoneStopped();
    }
}
