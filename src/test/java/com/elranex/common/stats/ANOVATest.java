/*
 * Checks ANOVA results on small designs with known answers: an orthogonal array where weak factors
 * are pooled into the error, a functional ANOVA from regression coefficients, pooling by the
 * critical F value, and the error when a functional run has no terms. Results are read per output
 * name as maps keyed by the ANOVA constants.
 */
package com.elranex.common.stats;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

import com.elranex.sdk.exception.IException;

public class ANOVATest {

    @Test
    public void orthogonalArrayAnova() throws Exception {
        ArrayList<double[]> in = new ArrayList<double[]>();
        in.add(new double[] {1.5, 1.5, 2.5, 2.5});
        in.add(new double[] {2.25, 3.75, 2.25, 3.75});
        in.add(new double[] {4.5, 7.5, 7.5, 4.5});
        ArrayList<double[]> out = new ArrayList<double[]>();
        out.add(new double[] {56.475, 91.125, 131.625, 102.375});
        ANOVA anova = new ANOVA(new String[] {"x1", "x2", "x3"}, new String[] {"y"}, in, out);
        // The orthogonal-array tests call execute(true) and see pooling; the functional test calls
        // execute() only after setting terms and coefficients.
        anova.execute(true);

        // level means of x1: 73.8 and 117 about 95.4, two runs each
        HashMap<String, Double> x1 = anova.getTreatmentResults("y").get("x1");
        // Each level mean lies 21.6 from the grand mean over two runs each, so SS = 4 × 21.6² =
        // 1866.24, with one degree of freedom for two levels.
        assertEquals(1.0, x1.get(ANOVA.DOF), 0);
        assertEquals(1866.24, x1.get(ANOVA.SS), 1e-8);
        // x2 (SS 7.29) and x3 (SS 1020.8025) are pooled into the error
        assertEquals(1028.0925, anova.getEPoolResults("y").get(ANOVA.SS), 1e-8);
        // F divides by the pooled error variance, 1028.0925 over its two degrees of freedom; P is
        // the percent contribution after one error variance is taken off the factor's SS.
        assertEquals(1866.24 / (1028.0925 / 2), x1.get(ANOVA.F_STAT), 1e-8);
        assertEquals(100 * (1866.24 - 1028.0925 / 2) / 2894.3325, x1.get(ANOVA.P), 1e-8);
        assertEquals(2894.3325, anova.getTotalResults("y").get(ANOVA.SS), 1e-8);
    }

    @Test
    public void functionalAnovaFromRegressionCoefficients() throws Exception {
        double[] x1 = {-1, -1, -1, 0, 0, 0, 1, 1, 1};
        double[] x2 = {-1, 0, 1, -1, 0, 1, -1, 0, 1};
        double[] y = {-1.9, -1.2, 0.1, 0.0, 1.3, 1.9, 1.8, 3.1, 3.9};
        double[][] a = new double[9][2];
        double[][] b = new double[9][1];
        for (int i = 0; i < 9; i++) {
            a[i][0] = x1[i];
            a[i][1] = x2[i];
            b[i][0] = y[i];
        }
        // The six flags keep the constant and the two linear terms, matching the three
        // coefficients in the fit noted below.
        int[] terms = {1, 1, 1, 0, 0, 0};
        double[][] coeffs = new LinearRegression().execute(a, b, terms);

        ArrayList<double[]> in = new ArrayList<double[]>();
        in.add(x1);
        in.add(x2);
        ArrayList<double[]> out = new ArrayList<double[]>();
        out.add(y);
        ANOVA anova = new ANOVA(new String[] {"x1", "x2"}, new String[] {"y"}, in, out);
        anova.setRegressionTerms(terms);
        ArrayList<double[]> c = new ArrayList<double[]>();
        // Only the first coefficient row is passed, since there is a single output.
        c.add(coeffs[0]);
        anova.setCoefficients(c);
        anova.execute();

        // least squares by hand: y = 1 + 1.9667 x1 + x2, SS model 29.2067 of 29.42
        HashMap<String, Double> model = anova.getTreatmentResults("y").get("model");
        assertEquals(2.0, model.get(ANOVA.DOF), 0);
        assertEquals(29.206666666666667, model.get(ANOVA.SS), 1e-9);
        // F = (29.2067 / 2) / (0.21333 / 6) ≈ 410.72, the model mean square over the error mean
        // square.
        assertEquals(410.71875, model.get(ANOVA.F_STAT), 1e-6);
        // Nine runs less three fitted coefficients leave six error degrees of freedom.
        assertEquals(6.0, anova.getETotalResults("y").get(ANOVA.DOF), 0);
        assertEquals(0.21333333333333, anova.getETotalResults("y").get(ANOVA.SS), 1e-9);
    }

    @Test
    public void inputBelowTheCriticalFIsPooled() throws Exception {
        // y = 1000 + 50 x1 + x2 + d x3 on an L4 array; x2 is pooled by the 1% rule, then
        // F(x3) = d^2 = 161.40 lies just below F(0.95; 1, 1) = 161.4476, so x3 is pooled too
        double d = Math.sqrt(161.40);
        double[] x1 = {-1, -1, 1, 1}, x2 = {-1, 1, -1, 1}, x3 = {1, -1, -1, 1};
        double[] y = new double[4];
        // Each input column sums to zero and the columns are orthogonal, so each factor's SS is 4
        // times its coefficient squared: 10000 for x1, 4 for x2 and 4 × 161.40 for x3; with x2
        // pooled the error variance is 4 over one degree of freedom.
        for (int i = 0; i < 4; i++) {
            y[i] = 1000 + 50 * x1[i] + x2[i] + d * x3[i];
        }
        ArrayList<double[]> in = new ArrayList<double[]>();
        in.add(x1);
        in.add(x2);
        in.add(x3);
        ArrayList<double[]> out = new ArrayList<double[]>();
        out.add(y);
        ANOVA anova = new ANOVA(new String[] {"x1", "x2", "x3"}, new String[] {"y"}, in, out);
        anova.execute(true);
        assertNull(anova.getTreatmentResults("y").get("x3").get(ANOVA.F_STAT));
        // Two pooled degrees of freedom mean both x2 and x3 went into the error.
        assertEquals(2.0, anova.getEPoolResults("y").get(ANOVA.DOF), 0);
    }

    @Test(expected = IException.class)
    public void functionalAnovaNeedsTerms() throws Exception {
        ArrayList<double[]> in = new ArrayList<double[]>();
        in.add(new double[] {1, 2});
        ArrayList<double[]> out = new ArrayList<double[]>();
        out.add(new double[] {1, 2});
        // Calling execute() without setRegressionTerms must throw IException.
        new ANOVA(new String[] {"x"}, new String[] {"y"}, in, out).execute();
    }
}
