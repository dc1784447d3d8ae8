// Stand-in for the host SDK's temperature unit with an offset (com.elranex.sdk.unit); the SDK is not to be had.
package com.elranex.sdk.unit;

import com.elranex.sdk.vars.UnitException;

public abstract class AbstractTemperatureStandardUnit extends StandardUnit {
    private final double offset;

    protected AbstractTemperatureStandardUnit(String typeName, String displayName, String symbol, double factor,
            double offset) {
        super(typeName, displayName, symbol, factor);
        this.offset = offset;
    }

    @Override
    public double toBase(double value) {
        return value * factor() + offset;
    }

    @Override
    public double fromBase(double value) {
        return (value - offset) / factor();
    }

    /** "K = x * f + o" with the factor and offset. */
    public String getConversionFormula() {
        String base;
        try {
            base = getCategory().getBaseUnit().getSymbol();
        } catch (UnitException e) {
            base = "?";
        }
        return base + " = x * " + factor() + " + " + offset;
    }
}
