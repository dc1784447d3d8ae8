// Stands for the response surface technique's fit: a quadratic polynomial per output by least squares
// through the project's stats.LinearRegression (constant, linear, square and cross terms).
package com.elranex.plugin.approx;

import com.elranex.common.stats.LinearRegression;

public class RSMFit extends ApproxFit
{
    public static final String HEADER = "Response Surface Model";

    /** Terms kept, in LinearRegression's order: constant, linear, square, cross. */
    private int[] terms;
    /** Coefficients of the kept terms, [output][term]. */
    private double[][] coeffs;

    protected void compute() throws Exception
    {
        LinearRegression lr = new LinearRegression();
        lr.setAutoRemoveTerms(true);
        coeffs = lr.execute(x, y, null);
        terms = lr.getTerms().clone();
    }

    /** The values of the kept terms at the point, in coefficient order. */
    private double[] termValues(double[] p)
    {
        int n = 0;
        for (int t : terms) n += t;
        double[] v = new double[n];
        int k = 0, t = 0;
        if (terms[t++] == 1) v[k++] = 1.0;
        for (int i = 0; i < nIn; i++, t++)
            if (terms[t] == 1) v[k++] = p[i];
        for (int i = 0; i < nIn; i++, t++)
            if (terms[t] == 1) v[k++] = p[i] * p[i];
        for (int i = 0; i < nIn; i++)
            for (int j = i + 1; j < nIn; j++, t++)
                if (terms[t] == 1) v[k++] = p[i] * p[j];
        return v;
    }

    /** The names of the kept terms: Constant, x01, x01**2, x01*x02. */
    private String[] termNames()
    {
        java.util.List<String> names = new java.util.ArrayList<String>();
        int t = 0;
        if (terms[t++] == 1) names.add("Constant");
        for (int i = 0; i < nIn; i++, t++)
            if (terms[t] == 1) names.add(var('x', i));
        for (int i = 0; i < nIn; i++, t++)
            if (terms[t] == 1) names.add(var('x', i) + "**2");
        for (int i = 0; i < nIn; i++)
            for (int j = i + 1; j < nIn; j++, t++)
                if (terms[t] == 1) names.add(var('x', i) + "*" + var('x', j));
        return names.toArray(new String[names.size()]);
    }

    public double[] predict(double[] point)
    {
        double[] v = termValues(point);
        double[] out = new double[nOut];
        for (int o = 0; o < nOut; o++)
        {
            for (int k = 0; k < v.length; k++)
            {
                out[o] += coeffs[o][k] * v[k];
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
        String[] names = termNames();
        for (int o = 0; o < nOut; o++)
        {
            sb.append("Output ").append(var('y', o)).append(":\n");
            sb.append("Polynomial coefficients:\n");
            sb.append("Term | Coefficient\n---\n");
            for (int k = 0; k < names.length; k++)
            {
                sb.append(names[k]).append(" | ").append(coeffs[o][k]).append('\n');
            }
            sb.append('\n');
        }
    }
}
