/*
 * Each constructor hands its arguments unchanged to the matching JSlider constructor, so instances
 * behave exactly like JSlider.
 */
package com.elranex.common.gui;

/**
 * Slider that adds nothing to JSlider.
 */
@Deprecated
public class ESlider extends javax.swing.JSlider {
    /**
     * Takes JSlider's defaults: horizontal, range 0 to 100, value 50.
     */
    public ESlider() {
    }

    public ESlider(int orientation) {
        super(orientation);
    }

    public ESlider(int min, int max) {
        super(min, max);
    }

    public ESlider(int orientation, int min, int max) {
        super(orientation, min, max);
    }

    public ESlider(int orientation, int min, int max, int value) {
        super(orientation, min, max, value);
    }

    public ESlider(javax.swing.BoundedRangeModel brm) {
       super(brm);
    }
}
