package com.elranex.common.printmgr.print;

/**
 * A position on the page, measured from the top left corner of the body area.
 */
public class PFPoint {

    private PFUnit x;
    private PFUnit y;

    /**
     * x grows to the right and y downward, from the body's top left corner.
     */
    public PFPoint(PFUnit x, PFUnit y) {
        this.x = x;
        this.y = y;
    }

    public PFUnit getX() {
        return x;
    }

    public PFUnit getY() {
        return y;
    }
}
