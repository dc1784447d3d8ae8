package com.elranex.common.printmgr.print;

import java.awt.Graphics2D;

/**
 * Something placed on a page: it has a position in the body area and draws itself in points.
 */
public abstract class PFPrintObject {

    /**
     * By default an object sits at the top left corner of its area.
     */
    protected PFPoint position = new PFPoint(new PFInchUnit(0), new PFInchUnit(0));
    /**
     * Null means no size of its own; each subclass decides how it then sizes itself.
     */
    protected PFSize size = null;

    public void setPosition(PFPoint position) {
        this.position = position;
    }

    public PFPoint getPosition() {
        return position;
    }

    public void setSize(PFSize size) {
        this.size = size;
    }

    public PFSize getSize() {
        return size;
    }

    /**
     * Draws the object; g has its origin at the top left corner of the area it is placed in,
     * which is areaWidth by areaHeight points.
     */
    protected abstract void print(Graphics2D g, double areaWidth, double areaHeight);

    void printAt(Graphics2D g, double areaWidth, double areaHeight) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            double x = position.getX().getPoints();
            double y = position.getY().getPoints();
            g2.translate(x, y);
            // The object gets what is left right of and below its position: at x = 72 in a
            // 540-point area it gets 468. A position outside the area gives a negative size.
            print(g2, areaWidth - x, areaHeight - y);
        } finally {
            g2.dispose();
        }
    }
}
