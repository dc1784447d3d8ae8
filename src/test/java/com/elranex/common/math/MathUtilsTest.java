/*
 * Checks number rounding formats and the math helpers: log, factorial, inverse hyperbolic sine,
 * gamma, extremes of arrays holding NaN and infinity, evenly spaced distributions in both
 * directions, and points along a curve fitted through three samples.
 */
package com.elranex.common.math;

import static org.junit.Assert.*;

import org.junit.Test;

public class MathUtilsTest {

    @Test
    public void roundingFormatsAndMathFunctions() {
        // The pattern "0.00" with precision 2 gives 3.14; raising precision to 4 gives 3.1416.
        NumberRounder plain = new NumberRounder("0.00", 2);
        assertEquals("3.14", plain.format(3.14159));
        plain.setPrecision(4);
        assertEquals("3.1416", plain.format(3.14159));
        NumberRounder sci = new NumberRounder(false);
        sci.setScientificNotation(true);
        sci.setPrecision(3);
        // 0.000123456 is 1.23456E-4, rounded to three decimals 1.235E-4.
        assertEquals("1.235E-4", sci.format(0.000123456));
        sci.setForceReal(true);
        assertEquals("1.0E5", sci.format(1e5));

        assertEquals(3.0, EMath.log(1000), 1e-12);
        assertEquals(120.0, EMath.fact(5), 0);
        assertEquals(0.7, EMath.asinh(EMath.sinh(0.7)), 1e-12);
        assertEquals(24.0, MathUtils.gamaFunction(5), 1e-6);

        // NaN entries are skipped: max is infinity, max2 the largest finite value 3 at index 1,
        // min -2.
        double[] v = {Double.NaN, 3, Double.POSITIVE_INFINITY, -2, Double.NaN};
        assertEquals(Double.POSITIVE_INFINITY, MathUtils.max(v), 0);
        assertEquals(3.0, MathUtils.max2(v), 0);
        assertEquals(-2.0, MathUtils.min(v), 0);
        assertEquals(1, MathUtils.maxIndex2(v));
        // An array holding only NaN gives -Double.MAX_VALUE.
        assertEquals(-Double.MAX_VALUE, MathUtils.max(new double[] {Double.NaN}), 0);

        // From 0 to 1 by 0.1 gives 11 points, both ends included.
        double[] d = MathUtils.getDistribution(0, 1, 0.1);
        assertEquals(11, d.length);
        // In doubles 3 * 0.1 is 0.30000000000000004, so an exact 0.3 here shows the points are
        // rounded, not plain start + i * step.
        assertEquals(0.3, d[3], 0);
        assertEquals(1.0, d[10], 0);
    }

    @Test
    public void descendingDistributionKeepsItsEndPoint() {
        // A descending range keeps its end point 0 as the last entry.
        assertArrayEquals(new double[] {0.3, 0.2, 0.1, 0}, MathUtils.getDistribution(0.3, 0, 0.1), 1e-12);
    }

    @Test
    public void pointsOnCurveRunFromMinToMax() {
        // y = x^2 + 1 through (0,1), (1,2), (4,17)
        double[][] p = MathUtils.getPointsOnCurve(5, new double[] {0, 1, 4}, new double[] {1, 2, 17});
        // Five points span x = 0 to 4 evenly; each y matches x^2 + 1.
        assertArrayEquals(new double[] {0, 1, 2, 3, 4}, p[0], 1e-12);
        assertArrayEquals(new double[] {1, 2, 5, 10, 17}, p[1], 1e-12);
    }
}
