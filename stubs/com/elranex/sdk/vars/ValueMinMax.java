// Stand-in for the host SDK's value range (com.elranex.sdk.vars); the SDK is not to be had.
package com.elranex.sdk.vars;

public class ValueMinMax {
    private Value min;
    private Value max;

    /** Widens the range to take in the value. */
    public void add(Value v) {
        if (v == null) {
            return;
        }
        if (min == null || v.compareTo(min) < 0) {
            min = v.copy();
        }
        if (max == null || v.compareTo(max) > 0) {
            max = v.copy();
        }
    }

    public Value getMinValue() {
        return min;
    }

    public Value getMaxValue() {
        return max;
    }
}
