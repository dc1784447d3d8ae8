/*
 * Fits two approximations to eight samples of a known quadratic: type 1, a response surface, must
 * reproduce the quadratic away from the samples, type 2, radial basis, must pass through every
 * sample, and type 3 is refused.
 */
package com.elranex.common.utils.approximations;

import static org.junit.Assert.assertEquals;

import com.elranex.sdk.exception.SDKException;

import org.junit.Test;

public class ApproximationFitTest {
    private static final double[] X = {0, 1, 0, 1, 0.5, 0.2, 2, 1.5};
    private static final double[] Y = {0, 0, 1, 1, 0.5, 0.8, 1, 2};

    private static double f(double x, double y) {
        return 1 + 2 * x + 3 * y * y - x * y;
    }

    private static double[] z() {
        double[] z = new double[X.length];
        for (int i = 0; i < z.length; i++) z[i] = f(X[i], Y[i]);
        return z;
    }

    @Test
    public void responseSurfaceFitsAQuadraticAndRadialBasisIsExactAtThePoints() throws Exception {
        ApproximationFit rsm = new ApproximationFit(1, X, Y, z());
        // f(0.3, 0.7) = 1 + 0.6 + 1.47 - 0.21 = 2.86; eight points over-determine a quadratic in
        // two inputs, which has six terms.
        assertEquals(f(0.3, 0.7), rsm.evaluate(new double[] {0.3, 0.7}), 1e-9);
        ApproximationFit rbf = new ApproximationFit(2, X, Y, z());
        for (int i = 0; i < X.length; i++) {
            assertEquals(f(X[i], Y[i]), rbf.evaluate(new double[] {X[i], Y[i]}), 1e-9);
        }
    }

    @Test(expected = SDKException.class)
    public void unknownTypeIsRefused() throws Exception {
        new ApproximationFit(3, X, Y, z());
    }
}
