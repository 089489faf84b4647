package com.dalridex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dalridex.HomeActivity;
import com.dalridex.MyApplication;
import com.dalridex.R;
import com.dalridex.SettingsActivity;
import com.dalridex.model.RingtoneItem;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Handles the part of interaction with RecyclerView adapter for AdMob ad template
 */

public class CustomListAdapterAdMob extends AdapterWithAdMobNative {
    // callback to inform the main activity that song is stopped
    public interface IRingtoneStoppedCallback {
        void onRingtoneStopped();
        void onRingtoneStoppedAutomatically(); // due to audio playback completes
    }

    IRingtoneStoppedCallback listener;
    private RecyclerView recyclerView;
    // handlers for updating progress bar
    private Handler mHandler = new Handler();
    private PlaybackUpdater mProgressUpdater = new PlaybackUpdater();

    private LayoutInflater mInflater; // layout inflater (for generating view)

    public CustomListAdapterAdMob(Activity activity, RecyclerView rec, ArrayList<Object> data, NativeAdSettings settings, boolean initList) {
        super(activity, data, settings, initList);

        recyclerView = rec;

        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The hosting activity must implement IRingtoneStoppedCallback, or this cast throws
        // ClassCastException.
        listener = (IRingtoneStoppedCallback) activity;
    }

    // prepares MediaPlayer to play
    private void prepareMelody(int index) {
        if (HomeActivity.mMediaPlayer != null) {
            // reset() returns the player to Idle from any state, which setDataSource requires.
            HomeActivity.mMediaPlayer.reset();

            try (AssetFileDescriptor afd = mActivity.getAssets().openFd(((RingtoneItem) mData.get(index)).resource)) {
                HomeActivity.mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                HomeActivity.mMediaPlayer.prepare();
                HomeActivity.mMediaPlayer.setLooping(false);
            } catch (IOException e) {
                e.printStackTrace();
                // On a load failure the playing position is cleared, so the updater and the bound
                // rows treat nothing as playing, and the caller does not start the player.
                stopPlayback(null);
            }
        } else {
            HomeActivity.mMediaPlayer = new MediaPlayer();
            HomeActivity.mMediaPlayer.reset(); // for any state to Idle state

            try (AssetFileDescriptor afd = mActivity.getAssets().openFd(((RingtoneItem) mData.get(index)).resource)) {
                HomeActivity.mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                HomeActivity.mMediaPlayer.prepare();
                HomeActivity.mMediaPlayer.setLooping(false);
            } catch (IOException e) {
                e.printStackTrace();
                stopPlayback(null);
            }
        }
    }
    // stops the playback and detaches the progress bar from the updater
    private void stopPlayback(ImageView btnPlayStop) {
        if (btnPlayStop != null) {
            btnPlayStop.setImageResource(R.drawable.btn_play_selector);
        }
        // -1 means no row is playing. bind and PlaybackUpdater both test for it.
        HomeActivity.mPlayingPosition = -1;
        mProgressUpdater.mBarToUpdate = null;

        if (HomeActivity.mMediaPlayer != null) {
            if (HomeActivity.mMediaPlayer.isPlaying()) {
                HomeActivity.mMediaPlayer.stop();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new RingtoneHolder(mInflater.inflate(R.layout.ringtone_item, parent, false));
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RingtoneHolder) {
            final RingtoneHolder ringtoneHolder = (RingtoneHolder) holder;
            ringtoneHolder.rlRingtoneItemRoot.setAlpha(1.0f);
            ringtoneHolder.mProgressBar.setProgress(0);

            // This holder may be a recycled view whose bar the updater is still driving. Detach it
            // first so the row now bound here does not show another row's progress.
            if (mProgressUpdater.mBarToUpdate == ringtoneHolder.mProgressBar) {
                mProgressUpdater.mBarToUpdate = null;
            }
            final RingtoneItem.State s = ((RingtoneItem) mData.get(position)).state;
            if (s == RingtoneItem.State.UNLOCKED) {
                ringtoneHolder.ringtoneID = ((RingtoneItem) mData.get(position)).title;

                ringtoneHolder.btnSettings.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Taps are ignored while this flag is set. This adapter only ever sets it,
                        // never clears it.
                        if(!HomeActivity.isLockedForSettingsPressed)
                        {
                            HomeActivity.isLockedForSettingsPressed = true;
                            Intent intent = new Intent(mActivity, SettingsActivity.class);
                            intent.putExtra("ringtoneNameWithExtension", ((RingtoneItem) mData.get(position)).title);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mActivity.startActivity(intent);
                            // Playback is stopped and its row reset before moving to the settings
                            // screen.
                            onMelodyComplete();
                        }
                    }
                });

                // retrieve the correct state for current position
                if (position == HomeActivity.mPlayingPosition) {
                    // if it is current playing item need to change the image state and set the progress bar
                    mProgressUpdater.mBarToUpdate = ringtoneHolder.mProgressBar;
                    // When the playing row is rebound, possibly into a different view, the updater
                    // is pointed at this bar and restarted.
                    mHandler.postDelayed(mProgressUpdater, 100);
                    ringtoneHolder.btnPlayStop.setImageResource(R.drawable.btn_stop_selector);
                } else {
                    // need to change the state of image
                    ringtoneHolder.btnPlayStop.setImageResource(R.drawable.btn_play_selector);
                    // similarly the progress is zero if not current item
                    ringtoneHolder.mProgressBar.setProgress(0);

                    if (mProgressUpdater.mBarToUpdate == ringtoneHolder.mProgressBar) {
                        mProgressUpdater.mBarToUpdate = null;
                    }
                }
            } else {
                // Locked items are drawn at half opacity. Tapping one only shows a message.
                ringtoneHolder.rlRingtoneItemRoot.setAlpha(0.5f);
                ringtoneHolder.btnPlayStop.setImageResource(R.drawable.play);
                ringtoneHolder.btnSettings.setImageResource(R.drawable.settings);
                // a recycled holder may still carry the settings listener of an unlocked row
                ringtoneHolder.btnSettings.setOnClickListener(null);
            }
            if(ringtoneHolder.rlRingtoneItemRoot != null){
                // set onClickListener on a Ringtone Item
                ringtoneHolder.rlRingtoneItemRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(HomeActivity.mMediaPlayer != null && HomeActivity.mMediaPlayer.isPlaying())
                        {
                            // Rebinds the row that was playing before the switch so its button and
                            // bar go back to the idle look.
                            notifyItemChanged(HomeActivity.mPlayingPosition);
                        }
                        // Recorded so onMelodyComplete can find this row again by title rather
                        // than by position. A locked row never plays, and its holder's ID may be
                        // left from a recycled row, so it leaves the playing ID alone.
                        if (s == RingtoneItem.State.UNLOCKED) {
                            HomeActivity.currentPlayingRingtoneID = ringtoneHolder.ringtoneID;
                        }
                        listItemPressedHandler(s, position, ringtoneHolder);
                    }
                });
            }
            ringtoneHolder.imgRingtone.setImageResource(R.drawable.ic_launcher);

            // This drops the last four characters as the extension, e.g. "bell.mp3" shows as
            // "bell". Titles must be at least four characters long, or substring throws.
            ringtoneHolder.txtRingtoneTitle.setText(((RingtoneItem) mData.get(position)).title.substring(0,((RingtoneItem) mData.get(position)).title.length()-4));
            ringtoneHolder.txtRingtoneTitle.setTypeface(MyApplication.customTitle, Typeface.ITALIC);


            ringtoneHolder.txtRingtoneSize.setText(((RingtoneItem) mData.get(position)).info+"KB - "+ mActivity.getString(R.string.txt_size));
            ringtoneHolder.txtRingtoneSize.setTypeface(MyApplication.customRest);

        }
    }

    /**
     * Stops the melody and resets corresponding views
     */
    private void onMelodyComplete() {
        // The row is looked up by title, because the view at the playing position may have been
        // recycled.
        RelativeLayout rlRingtoneItemRoot  = getViewBySongTitle();

        if (rlRingtoneItemRoot != null) {
            HomeActivity.mPlayingPosition = -1;
            // we need to set zero progress
            ProgressBar pb = rlRingtoneItemRoot.findViewById(R.id.ringtoneProgress);

            if (pb != null) {
                pb.setProgress(0);
            }
            // and set the correct image and stop playback
            stopPlayback(rlRingtoneItemRoot.findViewById(R.id.btnPlay));

            // if handler is not null
            if (mHandler != null) {
                // Cancels any pending progress tick, so the bar stays at zero.
                mHandler.removeCallbacks(mProgressUpdater);
            }
        } else {
            stopPlayback(null);
            // if handler is not null
            if (mHandler != null) {
                mHandler.removeCallbacks(mProgressUpdater);
            }
        }
    }

    /**
     * Handles the press on the list item according to its state
     */
    private void listItemPressedHandler(RingtoneItem.State s, final int position, RingtoneHolder ringtoneHolder) {
        if (s == RingtoneItem.State.UNLOCKED) {
            if (position == HomeActivity.mPlayingPosition) {
                // if already playing the song and stop pressed => stop the song
                stopPlayback(ringtoneHolder.btnPlayStop);
                if(listener != null) {
                    listener.onRingtoneStopped();
                }
            } else {
                // if new song have to be played
                ringtoneHolder.btnPlayStop.setImageResource(R.drawable.btn_stop_selector);
                // update playing position, as we just switched the ringtone
                HomeActivity.mPlayingPosition = position;
                prepareMelody(position);
                // The listener holds the position it was created for. When playback finishes it
                // resets the views, rebinds that row and tells the activity that playback ended on
                // its own.
                HomeActivity.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        onMelodyComplete();
                        notifyItemChanged(position);
                        if(listener != null) {
                            listener.onRingtoneStoppedAutomatically();
                        }
                    }
                });
                // prepare() is synchronous, so the player is ready to start here, unless loading
                // failed and cleared the playing position.
                if (HomeActivity.mPlayingPosition == position) {
                    HomeActivity.mMediaPlayer.start();
                }
            }

            // Rebinding this row makes bind attach the progress updater, or show the play icon
            // after a stop.
            notifyItemChanged(position);
        } else if (s == RingtoneItem.State.LOCKED) {
            Toast.makeText(mActivity, mActivity.getString(R.string.ringtone_locked), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Retrieves the current RelativeLayout by song title
     */
    private RelativeLayout getViewBySongTitle() {
        if(HomeActivity.currentPlayingRingtoneID != null && !HomeActivity.currentPlayingRingtoneID.isEmpty() && !HomeActivity.currentPlayingRingtoneID.equalsIgnoreCase("")) {
            // Only children currently laid out are searched. If the playing row is scrolled off
            // screen, the result is null.
            for(int i=0; i<recyclerView.getChildCount(); i++) {
                TextView txtRingtoneTitle = recyclerView.getChildAt(i).findViewById(R.id.txtRingtoneTitle);
                // Rows are matched by their displayed title, which lacks the four-character
                // extension, so the ID is trimmed the same way and compared as a prefix. The first
                // visible row that matches wins.
                if (txtRingtoneTitle != null && txtRingtoneTitle.getText().toString().startsWith(HomeActivity.currentPlayingRingtoneID.substring(0,HomeActivity.currentPlayingRingtoneID.length()-4))) {
                    return (RelativeLayout) recyclerView.getChildAt(i);
                }
            }
        }
        return null;
    }

    // ringtone item custom holder
    class RingtoneHolder extends ItemHolder {
        RelativeLayout 	rlRingtoneItemRoot; // root layout of the ringtone item
        TextView 		txtRingtoneTitle; // ringtone title
        TextView 		txtRingtoneSize; // ringtone size
        ImageView				imgRingtone; // ringtone image
        ImageView				btnPlayStop; // ringtone playing state
        ProgressBar 	mProgressBar; // progressbar
        ImageView btnSettings;
        String ringtoneID = "";

        // constructor of holder
        RingtoneHolder(View itemView) {
            super(itemView);

            txtRingtoneTitle = itemView.findViewById(R.id.txtRingtoneTitle);
            txtRingtoneSize = itemView.findViewById(R.id.txtRingtoneSize);
            imgRingtone = itemView.findViewById(R.id.imgRingtone);
            btnPlayStop = itemView.findViewById(R.id.btnPlay);
            btnSettings = itemView.findViewById(R.id.btnSettings);
            mProgressBar = itemView.findViewById(R.id.ringtoneProgress);
            rlRingtoneItemRoot = itemView.findViewById(R.id.rlRingtoneItemRoot);
        }
    }

    // base holder for list items
    class ItemHolder extends RecyclerView.ViewHolder {
        ItemHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Custom task to update progress bar
     */
    private class PlaybackUpdater implements Runnable {
        ProgressBar mBarToUpdate = null;

        @Override
        public void run() {
            if ((HomeActivity.mPlayingPosition != -1) && (mBarToUpdate != null) && HomeActivity.mMediaPlayer != null) {
                // Progress is a whole percentage of the clip, e.g. 15000 ms into a 30000 ms clip
                // gives 15000*100/30000 = 50. Multiplying before dividing keeps integer division
                // from rounding every value below the end down to 0.
                mBarToUpdate.setProgress((HomeActivity.mMediaPlayer.getCurrentPosition() * 100) / HomeActivity.mMediaPlayer.getDuration());

                // The task posts itself again every 100 ms. It stops when nothing is playing
                // (position -1) or when no bar is attached, so clearing mBarToUpdate is enough to
                // end the loop.
                mHandler.postDelayed(this, 100);
            }
        }
    }
}
