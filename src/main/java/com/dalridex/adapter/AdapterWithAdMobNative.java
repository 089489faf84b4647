/*
 * Base adapter that inserts ad marker objects into the caller's item list and serves those
 * positions itself as TextView rows reading "Ad". Subclasses create and bind every other position,
 * always with view type 0, and bind is never called for an ad position. The list is changed in
 * place, so the caller's list holds the markers afterwards and adapter positions index it
 * directly.
 */
package com.dalridex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * RecyclerView adapter that mixes native ad rows into the app's own rows.
 * Stand-in: the AdMob SDK is not available here, so an ad row shows a plain placeholder instead of a loaded ad.
 */
public abstract class AdapterWithAdMobNative extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_AD = 1;
    private static final Object AD = new Object(); // marks an ad row in mData

    protected Activity mActivity;
    protected ArrayList<Object> mData;

    public AdapterWithAdMobNative(Activity activity, ArrayList<Object> data, NativeAdSettings settings, boolean initList) {
        mActivity = activity;
        mData = data;
        if (initList) {
            // an ad at firstPosition, then one after every interval items, always before an item
            for (int i = settings.firstPosition; i < mData.size(); i += settings.interval + 1) {
                // The bound is re-read as the list grows, and i equal to the size stops the loop,
                // so no ad follows the last item; with (1, 3) on five items ads go in at 1 and 5,
                // then 9 passes the new size of 7.
                mData.add(i, AD);
            }
        }
    }

    public abstract RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    public abstract void bind(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemViewType(int position) {
        return mData.get(position) == AD ? VIEW_TYPE_AD : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_AD) {
            TextView ad = new TextView(mActivity);
            ad.setText("Ad");
            ad.setPadding(16, 16, 16, 16);
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(ad) {};
        }
        return createViewHolder(LayoutInflater.from(mActivity), parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != VIEW_TYPE_AD) {
            bind(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
