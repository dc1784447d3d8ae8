// Stands for the SDK's approximation error analysis: actual against predicted values of each response,
// their residuals, the error measures (R-squared, maximum, average, root mean square) and their acceptance levels.
package com.elranex.sdk.approximation;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.exception.SDKException;
import com.elranex.sdk.metamodel.MetaModel;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApproxError
{
    public static final String R_SQUARED = "R-Squared";
    public static final String MAXIMUM = "Maximum Error";
    public static final String AVERAGE = "Average Error";
    public static final String RMS = "Root Mean Square Error";

    /** The error measures by name, in display order. */
    public static final String[] ERROR_TYPES = { R_SQUARED, MAXIMUM, AVERAGE, RMS };

    private static final String[] DESCRIPTIONS = {
        "Coefficient of determination, 1 - SS(residual)/SS(total); 1 is a perfect fit. Acceptable at or above the level.",
        "Largest absolute residual divided by the range of the actual values. Acceptable at or below the level.",
        "Mean absolute residual divided by the range of the actual values. Acceptable at or below the level.",
        "Square root of the mean squared residual divided by the range of the actual values. Acceptable at or below the level." };

    private static final double[] DEFAULT_ALLOWED = { 0.9, 0.2, 0.1, 0.1 };

    private final ArrayList<String> names = new ArrayList<String>();
    private final HashMap<String, double[]> actual = new HashMap<String, double[]>();
    private final HashMap<String, double[]> predicted = new HashMap<String, double[]>();
    private final HashMap<String, double[]> residual = new HashMap<String, double[]>();
    private final double[] allowed = DEFAULT_ALLOWED.clone();
    private int selected = 0;
    private MetaModel selectedMM;

    /**
     * Reads two tab-separated data files as the approximation dialog saves them: a header line
     * "#" followed by the column names, then one line per point starting with its number. The
     * responses are the columns of the predicted file that the exact file also has.
     */
    public ApproxError(String exactFile, String approxFile) throws IOException
    {
        Map<String, double[]> exact = readColumns(exactFile);
        Map<String, double[]> approx = readColumns(approxFile);
        for (Map.Entry<String, double[]> e : approx.entrySet())
        {
            double[] a = exact.get(e.getKey());
            if (a == null)
            {
                continue;
            }
            if (a.length != e.getValue().length)
            {
                throw new IOException("Column \"" + e.getKey() + "\" has " + a.length + " exact and "
                        + e.getValue().length + " predicted values");
            }
            add(e.getKey(), a, e.getValue());
        }
        if (names.isEmpty())
        {
            throw new IOException("No column of " + approxFile + " is found in " + exactFile);
        }
    }

    /** Error data of an approximation: for each response, its actual and its predicted values. */
    public ApproxError(List<String> responseNames, Map<String, double[]> actualValues, Map<String, double[]> predictedValues)
    {
        for (String n : responseNames)
        {
            add(n, actualValues.get(n), predictedValues.get(n));
        }
    }

    private void add(String name, double[] a, double[] p)
    {
        double[] r = new double[a.length];
        for (int i = 0; i < a.length; i++)
        {
            r[i] = a[i] - p[i];
        }
        names.add(name);
        actual.put(name, a);
        predicted.put(name, p);
        residual.put(name, r);
    }

    private static Map<String, double[]> readColumns(String file) throws IOException
    {
        BufferedReader in = new BufferedReader(new FileReader(file));
        try
        {
            String header = in.readLine();
            if (header == null)
            {
                throw new IOException("Empty data file " + file);
            }
            String[] cols = header.split("\t");
            List<double[]> rows = new ArrayList<double[]>();
            String line;
            while ((line = in.readLine()) != null)
            {
                if (line.trim().length() == 0)
                {
                    continue;
                }
                String[] f = line.split("\t");
                if (f.length != cols.length)
                {
                    throw new IOException("Line \"" + line + "\" of " + file + " has " + f.length
                            + " fields, the header " + cols.length);
                }
                double[] row = new double[cols.length - 1];
                for (int i = 1; i < f.length; i++)
                {
                    row[i - 1] = Double.parseDouble(f[i].trim());
                }
                rows.add(row);
            }
            Map<String, double[]> result = new LinkedHashMap<String, double[]>();
            for (int c = 1; c < cols.length; c++)
            {
                double[] v = new double[rows.size()];
                for (int r = 0; r < v.length; r++)
                {
                    v[r] = rows.get(r)[c - 1];
                }
                result.put(cols[c].trim(), v);
            }
            return result;
        }
        finally
        {
            in.close();
        }
    }

    public ArrayList<String> getParameterNames()
    {
        return names;
    }

    public HashMap<String, double[]> getActualData()
    {
        return actual;
    }

    public HashMap<String, double[]> getPredictedData()
    {
        return predicted;
    }

    public HashMap<String, double[]> getResidualData()
    {
        return residual;
    }

    private static int typeIndex(String errorType)
    {
        for (int i = 0; i < ERROR_TYPES.length; i++)
        {
            if (ERROR_TYPES[i].equalsIgnoreCase(errorType))
            {
                return i;
            }
        }
        throw new IllegalArgumentException("Unknown approximation error type \"" + errorType + "\"");
    }

    /** The error type a metamodel stands for: its name or display name, or the last segment of its name. */
    private static int typeIndex(MetaModel mm) throws SDKException
    {
        String n = mm.getName();
        for (int i = 0; i < ERROR_TYPES.length; i++)
        {
            String squeezed = ERROR_TYPES[i].replace(" ", "").replace("-", "");
            if (ERROR_TYPES[i].equalsIgnoreCase(mm.getDisplayName())
                || n.equalsIgnoreCase(ERROR_TYPES[i]) || n.toLowerCase().endsWith("." + squeezed.toLowerCase()))
            {
                return i;
            }
        }
        throw new SDKException(new IString(ApproxError.class, 1, "Unknown approximation error type \"{0}\"", n));
    }

    public String getErrorTypeDescription(String errorType)
    {
        return DESCRIPTIONS[typeIndex(errorType)];
    }

    public void setSelectedErrorType(String errorType)
    {
        selected = typeIndex(errorType);
        selectedMM = null;
    }

    public void setSelectedErrorType(MetaModel errorType)
    {
        try
        {
            selected = typeIndex(errorType);
            selectedMM = errorType;
        }
        catch (SDKException e)
        {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public MetaModel getErrorSelected()
    {
        return selectedMM;
    }

    public String getErrorSelectedName()
    {
        return ERROR_TYPES[selected];
    }

    public double getAllowedError(String errorType)
    {
        return allowed[typeIndex(errorType)];
    }

    public double getAllowedError(MetaModel errorType) throws SDKException
    {
        return allowed[typeIndex(errorType)];
    }

    public void setAllowedError(String errorType, double level)
    {
        allowed[typeIndex(errorType)] = level;
    }

    public void setAllowedError(MetaModel errorType, double level)
    {
        try
        {
            allowed[typeIndex(errorType)] = level;
        }
        catch (SDKException e)
        {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /** The selected error measure of one response. */
    public double getError(String name) throws SDKException
    {
        double[] a = actual.get(name);
        if (a == null)
        {
            throw new SDKException(new IString(ApproxError.class, 2, "No error data for response \"{0}\"", name));
        }
        return computeError(selected, a, residual.get(name));
    }

    /** Whether the selected error measure of the response is within its acceptance level. */
    public boolean isErrorAcceptable(String name) throws SDKException
    {
        double e = getError(name);
        return selected == 0 ? e >= allowed[0] : e <= allowed[selected];
    }

    static double computeError(int type, double[] a, double[] r)
    {
        int n = a.length;
        if (n == 0)
        {
            return Double.NaN;
        }
        double min = a[0], max = a[0], mean = 0, sse = 0, sumAbs = 0, maxAbs = 0;
        for (int i = 0; i < n; i++)
        {
            min = Math.min(min, a[i]);
            max = Math.max(max, a[i]);
            mean += a[i] / n;
            sse += r[i] * r[i];
            sumAbs += Math.abs(r[i]);
            maxAbs = Math.max(maxAbs, Math.abs(r[i]));
        }
        // A response that does not vary is measured in its own units.
        double range = max > min ? max - min : 1.0;
        switch (type)
        {
            case 0:
                double sst = 0;
                for (int i = 0; i < n; i++)
                {
                    sst += (a[i] - mean) * (a[i] - mean);
                }
                return sst > 0 ? 1.0 - sse / sst : (sse == 0 ? 1.0 : 0.0);
            case 1:
                return maxAbs / range;
            case 2:
                return sumAbs / n / range;
            default:
                return Math.sqrt(sse / n) / range;
        }
    }
}
