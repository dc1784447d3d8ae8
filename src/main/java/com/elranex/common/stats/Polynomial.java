package com.elranex.common.stats;

/**
 * Evaluates the quadratic response surface fitted by LinearRegression.
 */
public final class Polynomial
{
    private Polynomial()
    {
    }

    /**
     * Evaluates the polynomial at x. The terms mask has 1 + n + n*(n+1)/2 entries for n
     * inputs, in the order constant, linear x_i, squares x_i^2, then cross terms x_i*x_j
     * with i &lt; j; the coefficients hold one value for each mask entry equal to 1, in the
     * same order (as LinearRegression.execute returns them).
     */
    public static double evaluatePolynomial(int[] terms, double[] x, double[] coeffs)
    {
        // terms must hold 1 + n + n*(n+1)/2 entries: 6 for n = 2.
        int n = x.length;
        // termsCol walks every mask entry, col only the kept coefficients: n = 2, terms
        // {1,1,0,0,0,1} and coeffs {a,b,c} give a + b*x0 + c*x0*x1.
        int termsCol = 0;
        int col = 0;
        double y = 0.0;
        // constant term
        if (terms[termsCol++] == 1) {
            y += coeffs[col++];
        }
        // linear terms
        for (int i = 0; i < n; i++) {
            if (terms[termsCol++] == 1) {
                y += coeffs[col++] * x[i];
            }
        }
        // square terms
        for (int i = 0; i < n; i++) {
            if (terms[termsCol++] == 1) {
                y += coeffs[col++] * x[i] * x[i];
            }
        }
        // interaction cross terms
        for (int i = 0; i < n; i++) {
            // Pairs come in row order: for n = 3, (0,1), (0,2), (1,2).
            for (int j = i + 1; j < n; j++) {
                if (terms[termsCol++] == 1) {
                    y += coeffs[col++] * x[i] * x[j];
                }
            }
        }
        return y;
    }
}
