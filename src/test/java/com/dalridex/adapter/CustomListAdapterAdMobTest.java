/*
 * Robolectric tests that drive HomeActivity's real list. Each test starts a fresh activity, taps
 * rows or presses their buttons, and advances the main looper's clock. It then checks the static
 * playback fields, row icons, progress bars, toasts and started intents. MediaPlayer is shadowed
 * with a fixed two-second length, so the time passed to run decides whether a sound is mid-play or
 * finished.
 */
package com.dalridex.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalridex.HomeActivity;
import com.dalridex.MyApplication;
import com.dalridex.R;
import com.dalridex.SettingsActivity;
import com.dalridex.model.RingtoneItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

// rows of HomeActivity's list: 0 alarm (locked), 1 ad, 2 beep, 3 bell, 4 chime, 5 ad, 6 siren (locked)
@RunWith(RobolectricTestRunner.class)
public class CustomListAdapterAdMobTest {
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private RecyclerView list;

    @Before
    public void startHome() {
        // the host's decoder: every shipped sound is two seconds long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // like a device, a call in the wrong state reports an error instead of throwing
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // The static playback fields outlive each activity, so without this reset a test would see
        // the player left by the one before.
        HomeActivity.mMediaPlayer = null;
        HomeActivity.mPlayingPosition = -1;
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        list = (RecyclerView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
    }

    private View row(int position) {
        // Returns null for a row that is not laid out; all seven rows fit here, so every position
        // resolves.
        return list.getLayoutManager().findViewByPosition(position);
    }

    private void run(long millis) {
        // Time-driven work posted to the main thread, such as progress updates and the end of a
        // sound, happens only when a test calls this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void tap(int position) {
        row(position).performClick();
        run(300); // lets the list rebind and its change animation end
    }

    private int icon(int position) {
        // Reads which drawable resource the play button was loaded from, to tell the play and stop
        // selectors apart.
        return shadowOf(((ImageView) row(position).findViewById(R.id.btnPlay)).getDrawable()).getCreatedFromResId();
    }

    private int progress(int position) {
        return ((ProgressBar) row(position).findViewById(R.id.ringtoneProgress)).getProgress();
    }

    private void pressSettings(int position) {
        row(position).findViewById(R.id.btnSettings).performClick();
    }

    @Test
    public void listShowsRingtonesAndAdRows() {
        assertEquals(7, list.getChildCount());
        assertEquals("alarm", ((TextView) row(0).findViewById(R.id.txtRingtoneTitle)).getText().toString());
        TextView size = row(0).findViewById(R.id.txtRingtoneSize);
        // The size text is the truncated KB value from loadRingtones followed by "KB - size".
        assertEquals("86KB - size", size.getText().toString());
        assertEquals(MyApplication.customRest, size.getTypeface());
        assertEquals(0.5f, row(0).getAlpha(), 0);
        assertEquals(1f, row(2).getAlpha(), 0);
        assertEquals("Ad", ((TextView) row(1)).getText().toString());
        assertEquals("Ad", ((TextView) row(5)).getText().toString());
    }

    @Test
    public void tapPlaysRingtoneAndAdvancesProgress() {
        tap(2);
        assertTrue(HomeActivity.mMediaPlayer.isPlaying());
        assertEquals(R.drawable.btn_stop_selector, icon(2));
        // 300 ms from the tap plus 700 ms makes 1000 of the 2000 ms, so the bar should be past 40
        // but short of 100.
        run(700);
        assertTrue(progress(2) >= 40 && progress(2) < 100);
    }

    @Test
    public void tapOnPlayingRowStopsIt() {
        tap(2);
        tap(2);
        assertNull(HomeActivity.mMediaPlayer); // released by onRingtoneStopped
        assertEquals(-1, HomeActivity.mPlayingPosition);
        assertEquals(R.drawable.btn_play_selector, icon(2));
    }

    @Test
    public void tapOnAnotherRowSwitchesPlayback() {
        tap(2);
        tap(3);
        assertTrue(HomeActivity.mMediaPlayer.isPlaying());
        assertEquals(3, HomeActivity.mPlayingPosition);
        assertEquals(R.drawable.btn_stop_selector, icon(3));
        assertEquals(R.drawable.btn_play_selector, icon(2));
        // The row that was playing returns to the play icon and an empty bar.
        assertEquals(0, progress(2));
    }

    @Test
    public void ringtoneThatEndsResetsItsRow() {
        tap(2);
        // 300 ms from the tap plus 2000 ms passes the 2000 ms length, so the end-of-sound path
        // runs.
        run(2000);
        assertNull(HomeActivity.mMediaPlayer); // released by onRingtoneStoppedAutomatically
        assertEquals(-1, HomeActivity.mPlayingPosition);
        assertEquals(R.drawable.btn_play_selector, icon(2));
        assertEquals(0, progress(2));
    }

    @Test
    public void lockedRowOnlyShowsMessage() {
        tap(0);
        assertEquals(home.getString(R.string.ringtone_locked), ShadowToast.getTextOfLatestToast());
        assertNull(HomeActivity.mMediaPlayer);
        assertEquals(-1, HomeActivity.mPlayingPosition);

        // a holder that showed an unlocked row, bound again for a locked one as when the list recycles it
        RecyclerView.ViewHolder recycled = list.getChildViewHolder(row(2));
        list.getAdapter().bindViewHolder(recycled, 0);
        // Row 0 is locked, so its settings button must start nothing even in a holder last used
        // for an unlocked row.
        recycled.itemView.findViewById(R.id.btnSettings).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void settingsButtonOpensSettingsOnceUntilHomeIsShownAgain() {
        tap(2);
        // Beep is playing when bell's settings are opened; afterwards the player still exists but
        // is not playing.
        pressSettings(3);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("bell.wav", intent.getStringExtra("ringtoneNameWithExtension"));
        assertFalse(HomeActivity.mMediaPlayer.isPlaying());
        assertEquals(R.drawable.btn_play_selector, icon(2));

        // The first press set isLockedForSettingsPressed, so a second press before returning to
        // this screen starts nothing.
        pressSettings(3);
        assertNull(shadowOf(home).getNextStartedActivity());

        // Pausing and then resuming runs onResume, which clears the lock.
        controller.pause().resume();
        pressSettings(3);
        assertEquals("bell.wav", shadowOf(home).getNextStartedActivity().getStringExtra("ringtoneNameWithExtension"));
    }

    @Test
    public void settingsScreenShowsItsRingtone() {
        pressSettings(4);
        // The intent the button sent is handed to the new activity, as the system would.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TextView shown = (TextView) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("chime.wav", shown.getText().toString());
    }

    // "A" for an ad row, else the item itself
    private String rows(ArrayList<Object> data, NativeAdSettings settings, boolean initList) {
        // A second adapter over the same data list, never attached; ads are inserted into data
        // itself, so data.get(i) lines up with adapter positions.
        CustomListAdapterAdMob adapter = new CustomListAdapterAdMob(home, list, data, settings, initList);
        // Row 1 of the attached list is an ad, so its view type is the ad type.
        int adType = list.getAdapter().getItemViewType(1);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            rows.append(adapter.getItemViewType(i) == adType ? "A" : data.get(i));
        }
        return rows.toString();
    }

    @Test
    public void adRowsGoWhereSettingsSayOnlyWhenListIsInitialised() {
        // With (0, 2), ads go in at 0, 3 and 6, after which the list has 8 entries and 9 is past
        // the end.
        assertEquals("AabAcdAe", rows(new ArrayList<>(Arrays.asList("a", "b", "c", "d", "e")), new NativeAdSettings(0, 2), true));
        // With initList false the list is left as given, and every position has the item view
        // type.
        assertEquals("abcde", rows(new ArrayList<>(Arrays.asList("a", "b", "c", "d", "e")), new NativeAdSettings(0, 2), false));
    }

    @Test
    public void soundThatCannotBeOpenedLeavesNothingPlaying() {
        // here a call in the wrong state throws, such as start() on a player that was never prepared
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        ((RingtoneItem) ((CustomListAdapterAdMob) list.getAdapter()).mData.get(2)).resource = "ringtones/missing.wav";
        // Beep's asset path now names a file that is absent; mData is reachable because it is
        // protected and this test shares the adapter's package.
        tap(2);
        assertFalse(HomeActivity.mMediaPlayer.isPlaying());
        assertEquals(-1, HomeActivity.mPlayingPosition);
        assertEquals(R.drawable.btn_play_selector, icon(2));
    }
}
