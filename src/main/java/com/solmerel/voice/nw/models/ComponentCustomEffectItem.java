package com.solmerel.voice.nw.models;

/**
 * One value of a custom effect section, between min and max. filterPropertyIndex is the index the
 * native engine asks for through fmodGetPropertyValue.
 */
public class ComponentCustomEffectItem {
    private String name;
    private float max;
    private float min;
    private float value;
    private int filterPropertyIndex;

    public ComponentCustomEffectItem(String name, float max, float min, float value, int filterPropertyIndex) {
        this.name = name;
        this.max = max;
        this.min = min;
        this.value = value;
        this.filterPropertyIndex = filterPropertyIndex;
    }

    /**
     * The value as the engine takes it; setValuee takes it back in the same form.
     */
    public float getValueForFmod() {
        return value;
    }

    public void setValuee(float value) {
        this.value = value;
    }

    public int getFilterPropertyIndex() {
        return filterPropertyIndex;
    }
}
