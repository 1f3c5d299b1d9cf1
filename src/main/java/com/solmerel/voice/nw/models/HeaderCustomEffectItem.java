package com.solmerel.voice.nw.models;

/**
 * Opens a section of the custom effect; the section is applied only while it is checked.
 */
public class HeaderCustomEffectItem {
    private String name;
    private boolean isChecked = false;

    public HeaderCustomEffectItem(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
