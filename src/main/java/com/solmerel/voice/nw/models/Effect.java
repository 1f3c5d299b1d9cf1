package com.solmerel.voice.nw.models;

/**
 * One tile of the effects grid: its drawable name, its effect id and whether it is selected.
 */
public class Effect {
    private String resName;
    private int effectId;
    private boolean selected = false;

    public Effect(String resName, int effectId) {
        this.resName = resName;
        this.effectId = effectId;
    }

    public String getResName() {
        return resName;
    }

    public int getEffectId() {
        return effectId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
