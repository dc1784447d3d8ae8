/*
 * Checks descriptive statistics, correlations and special functions on small data with values
 * worked by hand, plus the results on empty input and on NaN entries.
 */
package com.elranex.common.stats;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

public class StatsTest {

    private static final double[] DATA = {2, 4, 4, 4, 5, 5, 7, 9};

    @Test
    public void descriptiveStatisticsAndCorrelations() {
        assertEquals(5.0, Stats.mean(DATA), 1e-12);
        // The squared deviations from the mean 5 sum to 32, and the divisor is n - 1 = 7.
        assertEquals(32.0 / 7, Stats.variance(DATA), 1e-12);
        assertEquals(Math.sqrt(32.0 / 7), Stats.stdDev(DATA), 1e-12);
        assertEquals(7.0, Stats.range(DATA), 0);
        assertEquals(232.0, Stats.sumOfSquares(DATA), 0);
        assertEquals(32.0, Stats.sum(Arrays.asList(2.0, -4.0, 4.0, 30.0)), 0);
        assertEquals(40.0, Stats.absSum(Arrays.asList(-2.0, 4.0, -4.0, 30.0)), 0);
        // Each value maps to (v - min) / (max - min): 2, 4, 6 give 0, 0.5, 1.
        assertArrayEquals(new double[] {0, 0.5, 1}, Stats.normalize(new double[] {2, 4, 6}), 0);
        assertEquals(0.5204998778, Stats.erf(0.5), 1e-9);
        assertEquals(0.5, Stats.erfInv(0.5204998778130465), 1e-9);
        // Gamma of 5 is 4! = 24.
        assertEquals(24.0, Stats.gammaFunction(5), 1e-3);

        HashMap all = Stats.calculateAllStatistics(DATA);
        // Cubed deviations sum to -27 - 3 + 8 + 64 = 42 and fourth powers to 356, each divided by
        // n = 8, so these are plain central moments, not standardised ones.
        assertEquals(42.0 / 8, (Double) all.get(Stats.SKEWNESS), 1e-12);
        assertEquals(356.0 / 8, (Double) all.get(Stats.KURTOSIS), 1e-12);
        assertEquals(9.0, (Double) all.get(Stats.MAXIMUM), 0);

        double[][] m = {{1.5, 4.9}, {3.8, 1.3}, {0.2, 0.5}, {5.3, 8.9}, {0.2, 0.5}};
        // Rows are observations and columns are variables; [0][1] is the correlation between the
        // two columns.
        assertEquals(0.7286429058429714, Stats.linearCorrelation(m)[0][1], 1e-12);
        // ranks without tie averaging: d = (1, -1, 0, 0, 0), 1 - 6*2/(5*24)
        assertEquals(0.9, Stats.rankCorrelation(m)[1][0], 1e-12);
    }

    @Test
    public void emptyInput() {
        double[] none = new double[0];
        assertEquals(0.0, Stats.mean(none), 0);
        assertEquals(0.0, Stats.variance(none), 0);
        assertEquals(Double.NEGATIVE_INFINITY, Stats.min(none), 0);
        assertEquals(Double.POSITIVE_INFINITY, Stats.max(none), 0);
        assertNull(Stats.calculateAllStatistics(none));
        assertEquals(0, Stats.rankCorrelation(new double[0][0]).length);
    }

    @Test
    public void nanIsSkippedByMinAndMax() {
        double[] v = {Double.NaN, 3, Double.NaN, -1, 8};
        assertEquals(-1.0, Stats.min(v), 0);
        assertEquals(8.0, Stats.max(Arrays.asList(Double.NaN, 3.0, 8.0)), 0);
        // absMin compares magnitudes and skips NaN, so -1 gives 1.
        assertEquals(1.0, Stats.absMin(new double[] {Double.NaN, -1, 2}), 0);
        assertTrue(Double.isNaN(Stats.min(new double[] {Double.NaN, Double.NaN})));
    }
}
