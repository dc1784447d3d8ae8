/*
 * Checks natural neighbour fitting of scattered two-dimensional data. Thirty random points on the
 * plane 1 + 2x + 3y must be matched exactly at the samples and inside their hull, and
 * approximately outside it; the grid result is read as a list of x values, then a value matrix.
 * The other tests cover rounding to significant digits and data that lie on one line.
 */
package com.elranex.common.math;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Random;

import org.junit.Test;

public class NaturalNeighborFitTest {

    /**
     * A linear surface, which the fit should reproduce inside the hull.
     */
    private static double plane(double x, double y) {
        return 1 + 2 * x + 3 * y;
    }

    @Test
    public void interpolatesAndExtrapolatesScatteredData() {
        // A fixed seed gives the same thirty points every run.
        Random r = new Random(5);
        double[][] in = new double[30][2];
        double[] out = new double[30];
        for (int i = 0; i < in.length; i++) {
            in[i][0] = r.nextDouble();
            in[i][1] = r.nextDouble();
            out[i] = plane(in[i][0], in[i][1]);
        }
        NaturalNeighborFit fit = new NaturalNeighborFit(in, out);
        // exact at the data points, and a plane is reproduced inside the hull
        assertEquals(out[7], fit.evaluate(in[7]), 1e-9);
        assertEquals(plane(0.4, 0.55), fit.evaluate(new double[] {0.4, 0.55}), 1e-9);
        // outside the hull: first order estimates from the neighbours
        assertEquals(plane(1.2, 0.5), fit.evaluate(new double[] {1.2, 0.5}), 0.5);

        // Three x values from 0.3 to 0.7 and two y values from 0.4 to 0.6.
        List grid = fit.evaluateGrid(3, 0.3, 0.7, 2, 0.4, 0.6);
        assertArrayEquals(new double[] {0.3, 0.5, 0.7}, (double[]) grid.get(0), 1e-12);
        // Cell [1][1] is x = 0.5, y = 0.6, where the plane gives 1 + 1 + 1.8 = 3.8.
        assertEquals(plane(0.5, 0.6), ((double[][]) grid.get(2))[1][1], 1e-9);
    }

    @Test
    public void preRoundingKeepsSignificantDigitsAndNaN() {
        // 0.1 + 0.2 is 0.30000000000000004 in doubles, so the first pass rounds it to 0.3.
        double[] d = {0.1 + 0.2, Double.NaN, 123456.789, -0.000123456};
        NaturalNeighborFit.preRoundData(d);
        assertEquals(0.3, d[0], 0);
        assertTrue(Double.isNaN(d[1]));
        NaturalNeighborFit.preRoundData(d, 4);
        // At 4 significant digits 123456.789 becomes 123500 and -0.000123456 becomes -0.0001235;
        // NaN is kept.
        assertArrayEquals(new double[] {0.3, Double.NaN, 123500, -0.0001235}, d, 0);
    }

    @Test
    public void colinearDataIsSortedAlongItsLine() {
        // unsorted points on x = y: the line runs from (0,0) to (3,3) once sorted
        double[] x = {3, 0, 2, 1};
        // x and y are equal and z = 2x, so the corner (3, 3) carries 6.
        NaturalNeighborFit fit = new NaturalNeighborFit(x, x.clone(), new double[] {6, 0, 4, 2});
        assertEquals(0.0, fit.evaluate(new double[] {0, 0}), 1e-9);
        assertEquals(6.0, fit.evaluate(new double[] {3, 3}), 1e-9);
        // (3, 0) lies off the line, so no value can be fitted there.
        assertTrue(Double.isNaN(fit.evaluate(new double[] {3, 0})));
    }
}
