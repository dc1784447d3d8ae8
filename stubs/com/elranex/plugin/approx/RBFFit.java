// Stands for the radial basis function technique's fit: f(x) = a0 + sum_j a_j * r_j^c, with r_j the distance
// from x to sample j in inputs scaled by their ranges and c the shape parameter; exact at the sample points.
package com.elranex.plugin.approx;

public class RBFFit extends ApproxFit
{
    public static final String HEADER = "RBF Model";

    private double shape = 3.0;
    /** Input scaling (the range of each input, or 1). */
    private double[] scale;
    /** Weights [sample][output] and, in the last row, the constant of each output. */
    private double[][] alpha;

    public double getShape()
    {
        return shape;
    }

    public void setShape(double shape)
    {
        this.shape = shape;
    }

    private double basis(double[] p, double[] q)
    {
        double r2 = 0;
        for (int i = 0; i < nIn; i++)
        {
            double d = p[i] / scale[i] - q[i] / scale[i];
            r2 += d * d;
        }
        return Math.pow(r2, shape * 0.5);
    }

    protected void compute()
    {
        scale = new double[nIn];
        for (int i = 0; i < nIn; i++)
        {
            double min = x[0][i], max = x[0][i];
            for (int s = 1; s < nSamples; s++)
            {
                min = Math.min(min, x[s][i]);
                max = Math.max(max, x[s][i]);
            }
            scale[i] = max > min ? max - min : 1.0;
        }
        // [Phi 1; 1' 0] [a; a0] = [y; 0]
        int n = nSamples + 1;
        double[][] m = new double[n][n + nOut];
        for (int s = 0; s < nSamples; s++)
        {
            for (int t = 0; t < nSamples; t++)
            {
                m[s][t] = basis(x[s], x[t]);
            }
            m[s][nSamples] = 1.0;
            m[nSamples][s] = 1.0;
            for (int o = 0; o < nOut; o++)
            {
                m[s][n + o] = y[s][o];
            }
        }
        solve(m, n, nOut);
        alpha = new double[n][nOut];
        for (int s = 0; s < n; s++)
        {
            for (int o = 0; o < nOut; o++)
            {
                alpha[s][o] = m[s][n + o];
            }
        }
    }

    /** Gauss-Jordan elimination with partial pivoting of [A | B]; the solution replaces B. */
    static void solve(double[][] m, int n, int nRhs)
    {
        for (int c = 0; c < n; c++)
        {
            int p = c;
            for (int r = c + 1; r < n; r++)
            {
                if (Math.abs(m[r][c]) > Math.abs(m[p][c])) p = r;
            }
            if (Math.abs(m[p][c]) < 1e-300)
            {
                throw new ArithmeticException("Singular RBF system: are two sample points equal?");
            }
            double[] tmp = m[p]; m[p] = m[c]; m[c] = tmp;
            for (int r = 0; r < n; r++)
            {
                if (r == c || m[r][c] == 0) continue;
                double f = m[r][c] / m[c][c];
                for (int k = c; k < n + nRhs; k++)
                {
                    m[r][k] -= f * m[c][k];
                }
            }
        }
        for (int r = 0; r < n; r++)
        {
            for (int k = n; k < n + nRhs; k++)
            {
                m[r][k] /= m[r][r];
            }
        }
    }

    public double[] predict(double[] point)
    {
        double[] out = new double[nOut];
        for (int o = 0; o < nOut; o++)
        {
            out[o] = alpha[nSamples][o];
        }
        for (int s = 0; s < nSamples; s++)
        {
            double b = basis(point, x[s]);
            for (int o = 0; o < nOut; o++)
            {
                out[o] += alpha[s][o] * b;
            }
        }
        return out;
    }

    public String getHeader()
    {
        return HEADER;
    }

    protected void appendCoefficients(StringBuffer sb)
    {
        sb.append("Model shape parameter: ").append(shape).append("\n\n");
        sb.append("Model alpha array:\n");
        for (int i = 0; i < nIn; i++) sb.append(var('x', i)).append(" | ");
        for (int o = 0; o < nOut; o++) sb.append(o == 0 ? "" : " | ").append(var('y', o));
        sb.append('\n');
        for (int s = 0; s <= nSamples; s++)
        {
            for (int i = 0; i < nIn; i++)
            {
                sb.append(s < nSamples ? Double.toString(x[s][i]) : "").append(" | ");
            }
            for (int o = 0; o < nOut; o++)
            {
                sb.append(o == 0 ? "" : " | ").append(alpha[s][o]);
            }
            sb.append('\n');
        }
        sb.append("\nModel scaling array:\n");
        for (int i = 0; i < nIn; i++) sb.append(i == 0 ? "" : " | ").append(var('x', i));
        sb.append('\n');
        for (int i = 0; i < nIn; i++) sb.append(i == 0 ? "" : " | ").append(scale[i]);
        sb.append('\n');
    }
}
