/*
 * A swatch color plus a mutable selected flag; the color is fixed at construction, while adapters
 * flip the flag to mark one choice.
 */
package com.quavalio.engagementcard.engagementcardmaker.model;

public class ColorModel {
    boolean selected;
    int color;

    public ColorModel(boolean selected, int color) {
        this.selected = selected;
        this.color = color;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getColor() {
        return color;
    }
}
