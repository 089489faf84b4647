/*
 * Plain data holder for one list row; its fields are public and mutable, and a test rewrites
 * resource in place before tapping the row.
 */
package com.dalridex.model;

/**
 * One ringtone of the list: an asset file and whether it may be played
 */
public class RingtoneItem {
    public enum State { UNLOCKED, LOCKED }

    public String resource; // asset path opened with openFd
    public String title; // file name with its extension, e.g. "bell.wav"
    public long info; // size in KB
    /**
     * The tests expect a LOCKED row to be drawn at half alpha, and a tap on it only shows a
     * message.
     */
    public State state;

    public RingtoneItem(String resource, String title, long info, State state) {
        this.resource = resource;
        this.title = title;
        this.info = info;
        this.state = state;
    }
}
