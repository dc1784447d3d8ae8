/*
 * Holds a length in inches and converts it to points at 72 per inch.
 */
package com.elranex.common.printmgr.print;

/**
 * A length given in inches.
 */
public class PFInchUnit extends PFUnit {

    private double inches;

    public PFInchUnit(double inches) {
        this.inches = inches;
    }

    public double getPoints() {
        return inches * 72.0;
    }
}
