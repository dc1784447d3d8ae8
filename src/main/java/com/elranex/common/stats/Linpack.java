package com.elranex.common.stats;

/**
 * Householder QR decomposition with column pivoting and the solves built on it, following the
 * LINPACK routines DQRDC and DQRSL. Arrays are 0-based and the matrix is held as x[row][column];
 * the pivot numbers in jpvt are column numbers counted from 1, as in LINPACK.
 */
public final class Linpack
{
    private Linpack()
    {
    }

    /**
     * Computes the QR factorization of the n by p matrix x, with column pivoting when job is
     * not 0.
     * <p>
     * On entry, with pivoting, jpvt[k] &gt; 0 makes column k an initial column (moved to the
     * front and not pivoted), jpvt[k] &lt; 0 a final column (moved to the back), and 0 a free
     * column that takes part in pivoting by largest remaining norm.
     * On return, the upper triangle of x holds R; below it, with qraux, the Householder vectors
     * that make up Q; jpvt[k] holds the number (from 1) of the original column that was moved
     * into position k. work needs p entries.
     */
    public static void dqrdc_j(double[][] x, int n, int p, double[] qraux, int[] jpvt, double[] work, int job)
    {
        // pl is the first free column and pu the last; with job 0 no column is free, so no norms
        // are taken and no pivoting happens.
        int pl = 0;
        int pu = -1;
        if (job != 0) {
            // move the initial columns to the front
            for (int j = 0; j < p; j++) {
                boolean swapj = jpvt[j] > 0;
                boolean negj = jpvt[j] < 0;
                // Resets the entry to the column's own number from 1, negative marking a final
                // column.
                jpvt[j] = negj ? -(j + 1) : j + 1;
                if (swapj) {
                    if (j != pl) {
                        swapColumns(x, n, pl, j);
                    }
                    // The column moved from pl to j keeps its number with it.
                    jpvt[j] = jpvt[pl];
                    jpvt[pl] = j + 1;
                    pl++;
                }
            }
            // and the final columns to the back
            pu = p - 1;
            for (int j = p - 1; j >= 0; j--) {
                if (jpvt[j] < 0) {
                    // The sign has served its purpose once the column is being placed at the back.
                    jpvt[j] = -jpvt[j];
                    if (j != pu) {
                        swapColumns(x, n, pu, j);
                        int jp = jpvt[pu];
                        jpvt[pu] = jpvt[j];
                        jpvt[j] = jp;
                    }
                    pu--;
                }
            }
        }

        // norms of the free columns
        for (int j = pl; j <= pu; j++) {
            // qraux holds each free column's running norm and work its norm at the last full
            // computation; the two are compared when downdating.
            qraux[j] = norm(x, j, 0, n);
            work[j] = qraux[j];
        }

        int lup = Math.min(n, p);
        for (int l = 0; l < lup; l++) {
            // A single remaining row needs no reflection; qraux 0 marks it as none, which
            // applyHouseholder skips.
            if (l == n - 1) {
                // the last row needs no transformation
                qraux[l] = 0.0;
                break;
            }
            // bring the free column of largest remaining norm into the pivot position
            if (l >= pl && l < pu) {
                double maxnrm = 0.0;
                int maxj = l;
                for (int j = l; j <= pu; j++) {
                    // Ties keep the leftmost column; if all norms are zero, column l stays.
                    if (qraux[j] > maxnrm) {
                        maxnrm = qraux[j];
                        maxj = j;
                    }
                }
                if (maxj != l) {
                    swapColumns(x, n, l, maxj);
                    // The norms and the column number travel with the swapped column.
                    qraux[maxj] = qraux[l];
                    work[maxj] = work[l];
                    int jp = jpvt[maxj];
                    jpvt[maxj] = jpvt[l];
                    jpvt[l] = jp;
                }
            }
            // Stays 0 when the column is zero below the diagonal, which marks a missing
            // reflection.
            qraux[l] = 0.0;

            // Householder transformation for column l
            double nrmxl = norm(x, l, l, n);
            // A zero column leaves a zero diagonal in R, which dqrsl reports through info.
            if (nrmxl == 0.0) {
                continue;
            }
            if (x[l][l] != 0.0) {
                // Giving nrmxl the sign of the diagonal avoids cancellation in 1 + x[l][l], which
                // thus lies between 1 and 2 and is a safe divisor.
                nrmxl = Math.copySign(nrmxl, x[l][l]);
            }
            for (int i = l; i < n; i++) {
                x[i][l] /= nrmxl;
            }
            x[l][l] = 1.0 + x[l][l];

            // apply it to the remaining columns and update their norms
            for (int j = l + 1; j < p; j++) {
                // t = -(u . x_j) / u_l applies the reflection I - u u' / u_l to column j.
                double t = -dot(x, l, x, j, l, n) / x[l][l];
                for (int i = l; i < n; i++) {
                    x[i][j] += t * x[i][l];
                }
                if (j >= pl && j <= pu && qraux[j] != 0.0) {
                    // Downdates the norm of the rows below l: new = old * sqrt(1 - (x[l][j] /
                    // old)^2), kept at 0 or more against rounding.
                    double r = Math.abs(x[l][j]) / qraux[j];
                    double tt = Math.max(1.0 - r * r, 0.0);
                    t = tt;
                    r = qraux[j] / work[j];
                    // When 0.05 * tt * (qraux / work)^2 is lost against 1, the running norm has
                    // too few correct digits left to trust.
                    tt = 1.0 + 0.05 * tt * r * r;
                    if (tt != 1.0) {
                        qraux[j] *= Math.sqrt(t);
                    } else {
                        // the downdated norm has lost its accuracy: compute it again
                        qraux[j] = norm(x, j, l + 1, n);
                        work[j] = qraux[j];
                    }
                }
            }

            // save the transformation
            qraux[l] = x[l][l];
            x[l][l] = -nrmxl;
        }
    }

    /**
     * Applies the output of dqrdc_j to compute, for the first k columns of the factored
     * matrix, Q*y, Q'*y, the least squares coefficients b, the residuals y - X*b and the fit
     * X*b. job has the decimal digits abcde: a computes qy; any of b, c, d, e computes qty;
     * c computes b, d computes rsd and e computes xb (so 110 gives coefficients and residuals).
     * qty may be the same array as rsd or xb, and y the same as any output.
     *
     * @return 0, or the number (from 1) of the first zero diagonal of R met in computing b.
     */
    public static int dqrsl_j(double[][] x, int n, int k, double[] qraux, double[] y, double[] qy,
                              double[] qty, double[] b, double[] rsd, double[] xb, int job)
    {
        int info = 0;
        // With job 11100, for example, this digit gives qy, and cqty, cb and cr are set as well.
        boolean cqy = job / 10000 != 0;
        boolean cqty = job % 10000 != 0;
        boolean cb = (job % 1000) / 100 != 0;
        boolean cr = (job % 100) / 10 != 0;
        boolean cxb = job % 10 != 0;
        // The number of reflections: at most n - 1, since the last row has none; k = 3 with n = 3
        // gives 2.
        int ju = Math.min(k, n - 1);

        if (ju == 0) {
            // a single row
            if (cqy) {
                qy[0] = y[0];
            }
            if (cqty) {
                qty[0] = y[0];
            }
            if (cxb) {
                xb[0] = y[0];
            }
            if (cb) {
                // With a zero pivot b[0] is left untouched and info is 1.
                if (x[0][0] != 0.0) {
                    b[0] = y[0] / x[0][0];
                } else {
                    info = 1;
                }
            }
            if (cr) {
                rsd[0] = 0.0;
            }
            return info;
        }

        // Copied only into a separate array, so y itself stays unchanged; when qy is y it is
        // transformed in place.
        if (cqy && qy != y) {
            System.arraycopy(y, 0, qy, 0, n);
        }
        if (cqty && qty != y) {
            System.arraycopy(y, 0, qty, 0, n);
        }
        if (cqy) {
            // Q*y = H(1)*...*H(ju)*y
            for (int j = ju - 1; j >= 0; j--) {
                applyHouseholder(x, n, j, qraux, qy);
            }
        }
        if (cqty) {
            // Q'*y = H(ju)*...*H(1)*y
            for (int j = 0; j < ju; j++) {
                applyHouseholder(x, n, j, qraux, qty);
            }
        }

        // These copies must come before back substitution, which overwrites the first k entries
        // when b is qty.
        if (cb && b != qty) {
            System.arraycopy(qty, 0, b, 0, k);
        }
        if (cxb && xb != qty) {
            System.arraycopy(qty, 0, xb, 0, k);
        }
        // The residuals keep the last n - k entries of Q'*y and the fit the first k; the parts
        // zeroed below belong to the other.
        if (cr && k < n && rsd != qty) {
            System.arraycopy(qty, k, rsd, k, n - k);
        }
        if (cxb) {
            for (int i = k; i < n; i++) {
                xb[i] = 0.0;
            }
        }
        if (cr) {
            for (int i = 0; i < k; i++) {
                rsd[i] = 0.0;
            }
        }

        if (cb) {
            // back substitution R*b = (Q'*y)[0..k-1]
            for (int j = k - 1; j >= 0; j--) {
                // A zero diagonal stops the solve; b[0..j] are then left only partly solved, and
                // info holds the column number from 1.
                if (x[j][j] == 0.0) {
                    info = j + 1;
                    break;
                }
                // Column-wise back substitution: solve for b[j], then remove its share from the
                // entries above.
                b[j] /= x[j][j];
                double t = -b[j];
                for (int i = 0; i < j; i++) {
                    b[i] += t * x[i][j];
                }
            }
        }

        if (cr || cxb) {
            // rsd = Q*(0, (Q'*y)[k..n-1]) and xb = Q*((Q'*y)[0..k-1], 0)
            for (int j = ju - 1; j >= 0; j--) {
                if (cr) {
                    applyHouseholder(x, n, j, qraux, rsd);
                }
                if (cxb) {
                    applyHouseholder(x, n, j, qraux, xb);
                }
            }
        }
        return info;
    }

    /** Applies the Householder transformation j, stored in column j below the diagonal and in qraux[j], to v. */
    private static void applyHouseholder(double[][] x, int n, int j, double[] qraux, double[] v)
    {
        // 0 marks a column with no reflection: a zero column or the last row.
        if (qraux[j] == 0.0) {
            return;
        }
        double temp = x[j][j];
        // x is changed during the call and restored at the end, so it must not be read by another
        // thread meanwhile.
        x[j][j] = qraux[j];
        double t = 0.0;
        for (int i = j; i < n; i++) {
            t -= x[i][j] * v[i];
        }
        t /= x[j][j];
        for (int i = j; i < n; i++) {
            v[i] += t * x[i][j];
        }
        x[j][j] = temp;
    }

    private static void swapColumns(double[][] x, int n, int c1, int c2)
    {
        for (int i = 0; i < n; i++) {
            double t = x[i][c1];
            x[i][c1] = x[i][c2];
            x[i][c2] = t;
        }
    }

    /** Euclidean norm of column col over rows from..to-1, scaled against overflow. */
    private static double norm(double[][] x, int col, int from, int to)
    {
        double scale = 0.0;
        for (int i = from; i < to; i++) {
            scale = Math.max(scale, Math.abs(x[i][col]));
        }
        // Returns the maximum itself for zero, NaN or infinity, avoiding 0/0. Otherwise (3e200,
        // 4e200) scales to (0.75, 1) and gives 4e200 * 1.25 = 5e200 without overflow.
        if (scale == 0.0 || Double.isNaN(scale) || Double.isInfinite(scale)) {
            return scale;
        }
        double sum = 0.0;
        for (int i = from; i < to; i++) {
            double r = x[i][col] / scale;
            sum += r * r;
        }
        return scale * Math.sqrt(sum);
    }

    private static double dot(double[][] a, int colA, double[][] b, int colB, int from, int to)
    {
        double s = 0.0;
        for (int i = from; i < to; i++) {
            s += a[i][colA] * b[i][colB];
        }
        return s;
    }
}
