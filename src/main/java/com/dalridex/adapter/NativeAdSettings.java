/*
 * Holds the two immutable numbers the base adapter reads to decide where ad markers are inserted
 * into the item list.
 */
package com.dalridex.adapter;

/**
 * Where native ad rows stand in the list: the first at firstPosition, then one after every interval items
 */
public class NativeAdSettings {
    public final int firstPosition;
    public final int interval;

    public NativeAdSettings(int firstPosition, int interval) {
        this.firstPosition = firstPosition;
        this.interval = interval;
    }
}
