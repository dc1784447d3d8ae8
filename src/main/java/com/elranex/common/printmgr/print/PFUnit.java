package com.elranex.common.printmgr.print;

/**
 * A length on the printed page; printing works in points (1/72 inch).
 */
public abstract class PFUnit {

    /** The length in points. */
    public abstract double getPoints();

    public double getInches() {
        return getPoints() / 72.0;
    }

    public String toString() {
        // One inch prints as 1.0in and 36 points as 0.5in.
        return getInches() + "in";
    }
}
