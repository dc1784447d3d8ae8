package com.elranex.common.math;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Rounds a double to a number of significant digits.
 */
public final class RoundDouble
{
    private RoundDouble()
    {
    }

    /**
     * Returns the value rounded half up to the given number of significant digits of its
     * decimal form, e.g. round(0.30000000000000004, 15) is 0.3 and round(12345.0, 2) is 12000.
     * NaN, the infinities and zero come back as they are.
     */
    public static double round(double value, int sigDigits)
    {
        if (Double.isNaN(value) || Double.isInfinite(value) || value == 0.0)
        {
            return value;
        }
        // valueOf goes through Double.toString, so rounding works on the shortest decimal form. A
        // sigDigits of 0 leaves the value unrounded; a negative one throws
        // IllegalArgumentException.
        return BigDecimal.valueOf(value).round(new MathContext(sigDigits, RoundingMode.HALF_UP)).doubleValue();
    }
}
