/*
 * Prints an AWT component through its own printAll, scaled down to fit within the smaller of its
 * size and the area, never enlarged.
 */
package com.elranex.common.printmgr.print;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * A Swing or AWT component printed as it paints itself, scaled down (never up) to fit its size.
 */
public class PFVisualComponent extends PFPrintObject {

    private Component component;

    public void setComponent(Component component) {
        this.component = component;
    }

    public Component getComponent() {
        return component;
    }

    protected void print(Graphics2D g, double areaWidth, double areaHeight) {
        if (component == null) {
            return;
        }
        Dimension d = component.getSize();
        // A component not yet laid out has no size, so it is sized to its preferred size and laid
        // out first.
        if (d.width <= 0 || d.height <= 0) {
            d = component.getPreferredSize();
            component.setSize(d);
            component.doLayout();
        }
        if (d.width <= 0 || d.height <= 0) {
            return;
        }
        double w = size != null ? Math.min(size.getWidth().getPoints(), areaWidth) : areaWidth;
        double h = size != null ? Math.min(size.getHeight().getPoints(), areaHeight) : areaHeight;
        // A 400 by 200 component in a 200 by 300 area gets scale 0.5; a 100 by 50 one stays at 1.
        double scale = Math.min(1.0, Math.min(w / d.width, h / d.height));
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.scale(scale, scale);
            g2.clipRect(0, 0, d.width, d.height);
            component.printAll(g2);
        } finally {
            g2.dispose();
        }
    }
}
