package com.pridevo.floattube.entity;

/**
 * One choice of the floating player size: a label and the share of the screen width. The size
 * dialog lists these objects, so toString gives the label.
 */
public class SizeOption {

    private String label;
    private float ratio;

    public SizeOption(String label, float ratio) {
        this.label = label;
        this.ratio = ratio;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public float getRatio() {
        return ratio;
    }

    @Override
    public String toString() {
        return label;
    }
}
