/*
 * Checks least-squares regression on exact polynomial data: a full quadratic surface with and
 * without min-max scaling, flags that omit the constant, automatic removal of a dependent term, a
 * rank-deficient fit over two outputs, and rejection of a wrongly sized term array. Term flags are
 * positional; with two inputs the six places are constant, x, y, x², y² and xy, as the first
 * test's coefficient order shows, and execute returns one coefficient row per output column.
 */
package com.elranex.common.stats;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LinearRegressionTest {

    /**
     * Passed to execute as FULL.clone(), so whatever execute does to its terms array cannot alter
     * this shared constant.
     */
    private static final int[] FULL = {1, 1, 1, 1, 1, 1};

    private static double f(double x, double y) {
        return 2 + x - 3 * y + 0.5 * x * x + 4 * y * y - 1.5 * x * y;
    }

    /** A 5 by 3 grid, x in -1..3 and y in 0..4; with a third input column when given. */
    private static double[][] grid(boolean thirdIsXPlus10) {
        List<double[]> rows = new ArrayList<double[]>();
        // Five x values times three y values (0, 2, 4) give 15 rows, more than the six quadratic
        // terms.
        for (double x = -1; x <= 3; x++) {
            for (double y = 0; y <= 4; y += 2) {
                rows.add(thirdIsXPlus10 ? new double[] {x + 10, y, x} : new double[] {x, y});
            }
        }
        return rows.toArray(new double[0][]);
    }

    private static double[][] column(double[][] a, boolean minusConstant) {
        double[][] b = new double[a.length][1];
        for (int i = 0; i < a.length; i++) {
            // minusConstant takes off the 2 of f, for the fit that has no constant term.
            b[i][0] = f(a[i][0], a[i][1]) - (minusConstant ? 2 : 0);
        }
        return b;
    }

    @Test
    public void quadraticSurfaceIsRecovered() throws Exception {
        double[][] a = grid(false);
        LinearRegression lr = new LinearRegression();
        double[] c = lr.execute(a, column(a, false), FULL.clone())[0];
        assertArrayEquals(new double[] {2, 1, -3, 0.5, 4, -1.5}, c, 1e-9);
        // Rank 6 means all six term columns are independent on this grid.
        assertEquals(6, lr.getRank());

        // min-max scaling: the same prediction in scaled inputs (x: -1..3, y: 0..4 to -1..1)
        double[] s = new LinearRegression().execute(a, column(a, false), FULL.clone(), true)[0];
        double x = 1.3, y = 2.2;
        // With x = 1.3 and y = 2.2 the scaled inputs are 0.15 and 0.1.
        assertEquals(f(x, y), Polynomial.evaluatePolynomial(FULL, new double[] {(x + 1) / 2 - 1, y / 2 - 1}, s), 1e-9);
    }

    @Test
    public void withoutConstantTermTheCoefficientsKeepTheirPlaces() throws Exception {
        double[][] a = grid(false);
        double[] c = new LinearRegression().execute(a, column(a, true), new int[] {0, 1, 1, 1, 1, 1})[0];
        // Five coefficients come back for the five flagged terms, in the same order as the full
        // fit after its constant.
        assertArrayEquals(new double[] {1, -3, 0.5, 4, -1.5}, c, 1e-9);
    }

    /** 1 + 2x - y over the inputs x+10, y, x of a grid with a constant term. */
    private static double[][] dependentTarget(double[][] a) {
        double[][] b = new double[a.length][1];
        for (int i = 0; i < a.length; i++) {
            b[i][0] = 1 + 2 * a[i][2] - a[i][1];
        }
        return b;
    }

    @Test
    public void autoRemoveDropsTheDependentTermAndKeepsMinMaxScaling() throws Exception {
        // inputs x+10, y, x: the constant, x+10 and x columns are dependent
        double[][] a = grid(true);
        double[][] b = dependentTarget(a);
        LinearRegression lr = new LinearRegression();
        lr.setAutoRemoveTerms(true);
        // Ten flags for three inputs; the first four are the constant and the three linear terms.
        double[] c = lr.execute(a, b, new int[] {1, 1, 1, 1, 0, 0, 0, 0, 0, 0}, true)[0];
        assertTrue(lr.changedTerms());
        assertArrayEquals(new int[] {1, 1, 1, 0, 0, 0, 0, 0, 0, 0}, lr.getTerms());
        assertEquals(3, lr.getRank());
        // the last term (x) goes; in scaled units x = 2u + 1, y = 2v + 2, so 1 + 2x - y = 1 + 4u - 2v
        assertArrayEquals(new double[] {1, 4, -2}, c, 1e-9);
    }

    @Test
    public void aReusedInstanceRemovesTheSameTermAgain() throws Exception {
        double[][] a = grid(true);
        double[][] b = dependentTarget(a);
        LinearRegression lr = new LinearRegression();
        lr.setAutoRemoveTerms(true);
        lr.execute(a, b, new int[] {1, 1, 1, 1, 0, 0, 0, 0, 0, 0}, true);
        // The second call on the same instance starts again from the full flags and removes the
        // same term.
        double[] c = lr.execute(a, b, new int[] {1, 1, 1, 1, 0, 0, 0, 0, 0, 0}, true)[0];
        assertArrayEquals(new int[] {1, 1, 1, 0, 0, 0, 0, 0, 0, 0}, lr.getTerms());
        assertArrayEquals(new double[] {1, 4, -2}, c, 1e-9);
    }

    @Test
    public void rankDeficientFitSolvesEveryOutput() throws Exception {
        double[][] a = grid(true);
        double[][] b = new double[a.length][2];
        for (int i = 0; i < a.length; i++) {
            b[i][0] = 1 + a[i][2] + a[i][1];
            b[i][1] = 2 + 2 * a[i][2] - a[i][1];
        }
        LinearRegression lr = new LinearRegression();
        // Without auto-removal all four flagged terms stay; the rank is three, yet each output is
        // still reproduced exactly.
        double[][] c = lr.execute(a, b, new int[] {1, 1, 1, 1, 0, 0, 0, 0, 0, 0});
        assertEquals(3, lr.getRank());
        for (int o = 0; o < 2; o++) {
            for (int i = 0; i < a.length; i++) {
                // c is indexed by output first, then by coefficient.
                double p = c[o][0] + c[o][1] * a[i][0] + c[o][2] * a[i][1] + c[o][3] * a[i][2];
                assertEquals(b[i][o], p, 1e-9);
            }
        }
    }

    @Test(expected = Exception.class)
    public void wrongNumberOfTermsIsRejected() throws Exception {
        // Three flags for two inputs, where six are needed.
        new LinearRegression().execute(grid(false), column(grid(false), false), new int[] {1, 1, 1});
    }
}
