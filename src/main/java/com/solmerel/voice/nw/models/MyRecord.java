package com.solmerel.voice.nw.models;

/**
 * A saved record as the list shows it: its name and its length as text.
 */
public class MyRecord {
    private String mName;
    private String duration;

    public MyRecord(String mName, String duration) {
        this.mName = mName;
        this.duration = duration;
    }

    public String getMName() {
        return mName;
    }

    public String getDuration() {
        return duration;
    }
}
