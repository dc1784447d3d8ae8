package com.elranex.common.printmgr.print;

/**
 * A width and a height on the page.
 */
public class PFSize {

    private PFUnit width;
    private PFUnit height;

    /**
     * Width and height are held as given and read in points when drawn.
     */
    public PFSize(PFUnit width, PFUnit height) {
        this.width = width;
        this.height = height;
    }

    public PFUnit getWidth() {
        return width;
    }

    public PFUnit getHeight() {
        return height;
    }
}
