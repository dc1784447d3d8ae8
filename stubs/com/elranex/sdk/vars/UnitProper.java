// Stand-in for the host SDK's proper unit, one with a symbol (com.elranex.sdk.vars); the SDK is not to be had.
package com.elranex.sdk.vars;

public interface UnitProper extends Unit {
    String getSymbol() throws UnitException;

    String[] getTags() throws UnitException;

    UnitCategory getCategory();

    /** Converts a value in this unit to the category's base unit. */
    double toBase(double value);

    /** Converts a value in the category's base unit to this unit. */
    double fromBase(double value);
}
