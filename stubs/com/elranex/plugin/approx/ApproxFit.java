// Stands for the numerical core of the approximation technique plug-ins (com.elranex.plugin.approx.*):
// a fit of sample points (inputs row by row, outputs row by row), its prediction and its coefficients text.
package com.elranex.plugin.approx;

/**
 * A fitted approximation of nOut outputs over nIn inputs.
 */
public abstract class ApproxFit
{
    protected int nSamples;
    protected int nIn;
    protected int nOut;
    /** Sample inputs, [sample][input]. */
    protected double[][] x;
    /** Sample outputs, [sample][output]. */
    protected double[][] y;

    /**
     * Fits the samples: inputs holds nSamples rows of nIn values, outputs nSamples rows of nOut.
     */
    public void fit(int nSamples, int nIn, double[] inputs, int nOut, double[] outputs) throws Exception
    {
        if (nSamples < 1 || nIn < 1 || nOut < 1)
        {
            throw new IllegalArgumentException("No samples, inputs or outputs to fit");
        }
        if (inputs.length < nSamples * nIn || outputs.length < nSamples * nOut)
        {
            throw new IllegalArgumentException("Fewer sample values than " + nSamples + " points of "
                    + nIn + " inputs and " + nOut + " outputs");
        }
        this.nSamples = nSamples;
        this.nIn = nIn;
        this.nOut = nOut;
        x = new double[nSamples][nIn];
        y = new double[nSamples][nOut];
        for (int s = 0; s < nSamples; s++)
        {
            System.arraycopy(inputs, s * nIn, x[s], 0, nIn);
            System.arraycopy(outputs, s * nOut, y[s], 0, nOut);
        }
        compute();
    }

    public boolean isFitted()
    {
        return x != null;
    }

    /** Computes the model from x and y. */
    protected abstract void compute() throws Exception;

    /** The predicted outputs at the point. */
    public abstract double[] predict(double[] point);

    /** The first line of the coefficients text, which names the technique. */
    public abstract String getHeader();

    /** The coefficient blocks after the data points of the coefficients text. */
    protected abstract void appendCoefficients(StringBuffer sb);

    /**
     * The coefficients text: the header, the input and output names as xNN = "name" and
     * yNN = "name", the sample points under a "---" line, then the model's coefficients.
     */
    public String getCoefficientsText(String[] inputNames, String[] outputNames)
    {
        StringBuffer sb = new StringBuffer();
        sb.append(getHeader()).append('\n');
        sb.append(nSamples).append(" points, ").append(nIn).append(" inputs, ").append(nOut).append(" outputs\n");
        sb.append("Input Parameters:\n");
        for (int i = 0; i < nIn; i++)
        {
            sb.append(var('x', i)).append(" = \"").append(inputNames[i]).append("\"\n");
        }
        sb.append("\nOutput Parameters:\n");
        for (int i = 0; i < nOut; i++)
        {
            sb.append(var('y', i)).append(" = \"").append(outputNames[i]).append("\"\n");
        }
        sb.append("\nData Points:\n#");
        for (int i = 0; i < nIn; i++) sb.append(" | ").append(var('x', i));
        for (int i = 0; i < nOut; i++) sb.append(" | ").append(var('y', i));
        sb.append("\n---\n");
        for (int s = 0; s < nSamples; s++)
        {
            sb.append(s + 1);
            for (int i = 0; i < nIn; i++) sb.append(" | ").append(x[s][i]);
            for (int i = 0; i < nOut; i++) sb.append(" | ").append(y[s][i]);
            sb.append('\n');
        }
        sb.append('\n');
        appendCoefficients(sb);
        return sb.toString();
    }

    /** x01..x09, x10, ... as the coefficients text names the variables. */
    public static String var(char c, int i)
    {
        return c + (i < 9 ? "0" : "") + (i + 1);
    }
}
