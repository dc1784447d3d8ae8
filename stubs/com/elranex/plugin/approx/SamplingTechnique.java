// Stands for the run-time side of the sampling approximation technique plug-ins (com.elranex.plugin.approx.RSM,
// .RBF): their settings kept in the approximation's plug-in properties, their fit of the sample points, a
// leave-one-out error analysis and the data and coefficients text the approximation dialogs show.
package com.elranex.plugin.approx;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.approximation.ApproximationPanel;
import com.elranex.sdk.approximation.SamplingApproximationTechnique;
import com.elranex.sdk.exception.IException;
import com.elranex.sdk.exception.SDKException;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.metamodel.exceptions.MetaModelException;
import com.elranex.sdk.model.AssocList;
import com.elranex.sdk.model.AssocParm;
import com.elranex.sdk.model.DtApproximation;
import com.elranex.sdk.model.DtPlugin;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.validation.ValidationResult;
import com.elranex.sdk.vars.VariableCollection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class SamplingTechnique implements SamplingApproximationTechnique
{
    public static final String SAMPLING_TAG = "Sampling Method";
    public static final String DATAFILE_TAG = "DataFileName";

    private final String metaModelName;
    private int samplingType;
    private String datafileName = "";
    protected ApproxFit fit;
    /** Leave-one-out error analysis: rows of inputs then actual outputs, and the predicted outputs. */
    private double[][] errorPoints;
    private double[][] errorPredicted;

    protected SamplingTechnique(String metaModelName)
    {
        this.metaModelName = metaModelName;
    }

    /** A new, empty fit of this technique. */
    protected abstract ApproxFit newFit();

    public MetaModel getMetaModel() throws MetaModelException
    {
        return MetaModelManager.instance().lookupMetaModel(metaModelName);
    }

    public int getSamplingType()
    {
        return samplingType;
    }

    public void setSamplingType(int type)
    {
        samplingType = type;
    }

    public String getDatafileName()
    {
        return datafileName;
    }

    public void setDatafileName(String name)
    {
        datafileName = name == null ? "" : name;
    }

    public void updateInputOutputLists()
    {
    }

    public void configure(DtPlugin plugin, DtApproximation approx, AssocList inputs, AssocList outputs) throws IException
    {
        if (plugin.hasPropertyByTag(SAMPLING_TAG))
        {
            samplingType = (int)((DtScalarVariable)plugin.getPropertyByTag(SAMPLING_TAG)).getValueObj().getAsInteger();
        }
        if (plugin.hasPropertyByTag(DATAFILE_TAG))
        {
            setDatafileName(((DtScalarVariable)plugin.getPropertyByTag(DATAFILE_TAG)).getValueObj().getAsString());
        }
    }

    public void store(DtPlugin plugin, DtApproximation approx, AssocList inputs, AssocList outputs) throws IException
    {
        if (plugin.hasPropertyByTag(SAMPLING_TAG))
        {
            ((DtScalarVariable)plugin.getPropertyByTag(SAMPLING_TAG)).getValueObj().setValue((long)samplingType);
        }
        if (plugin.hasPropertyByTag(DATAFILE_TAG))
        {
            ((DtScalarVariable)plugin.getPropertyByTag(DATAFILE_TAG)).getValueObj().setValue(datafileName);
        }
    }

    public void transferData(DtPlugin oldPlugin, DtPlugin newPlugin) throws IException
    {
        for (String tag : new String[] {SAMPLING_TAG, DATAFILE_TAG})
        {
            if (oldPlugin.hasPropertyByTag(tag) && newPlugin.hasPropertyByTag(tag))
            {
                ((DtScalarVariable)newPlugin.getPropertyByTag(tag)).getValueObj()
                    .assignFrom(((DtScalarVariable)oldPlugin.getPropertyByTag(tag)).getValueObj());
            }
        }
    }

    /** One wizard page: the sampling options (the data file of points, or the imported coefficients file). */
    public int getNumberOfCustomWizardPanels()
    {
        return 1;
    }

    public ApproximationPanel getCustomWizardPanel(int index)
    {
        return new SamplingOptionsPanel(this);
    }

    public ApproximationPanel getSamplingOptionsPanel()
    {
        return null;
    }

    public ApproximationPanel getErrorSamplingOptionsPanel()
    {
        return null;
    }

    public ApproximationPanel getTechniqueOptionsPanel()
    {
        return null;
    }

    public ApproximationPanel getInputParametersPanel()
    {
        return null;
    }

    public ApproximationPanel getReinitializationPanel()
    {
        return null;
    }

    public Collection getInputAttributes()
    {
        return new ArrayList();
    }

    public boolean hasSamplingData()
    {
        return fit != null && fit.isFitted();
    }

    public void validate(List<ValidationResult> results, DtApproximation approx, AssocList inputs, AssocList outputs,
        VariableCollection properties) throws IException
    {
        if (inputs == null || inputs.size() == 0)
        {
            results.add(new ValidationResult(ValidationResult.ERROR, "The approximation has no inputs.", approx));
        }
        if (outputs == null || outputs.size() == 0)
        {
            results.add(new ValidationResult(ValidationResult.ERROR, "The approximation has no outputs.", approx));
        }
    }

    public String getInitializationPanelMessage()
    {
        return "The approximation is fitted to the sample points and checked by leaving out each point in turn.";
    }

    private static String[] names(AssocList list)
    {
        List<String> n = new ArrayList<String>();
        for (AssocParm p : list)
        {
            n.add(p.getParameterRef().getFullPathName());
        }
        return n.toArray(new String[n.size()]);
    }

    private void checkFitted() throws SDKException
    {
        if (!hasSamplingData())
        {
            throw new SDKException(new IString(SamplingTechnique.class, 1, "The approximation is not initialized."));
        }
    }

    public String getDisplayCoeffData(AssocList inputs, AssocList outputs, VariableCollection properties) throws IException
    {
        checkFitted();
        return fit.getCoefficientsText(names(inputs), names(outputs));
    }

    public double[][] getInitializationDataPoints(AssocList inputs, AssocList outputs, VariableCollection properties)
    {
        if (!hasSamplingData())
        {
            return null;
        }
        double[][] rows = new double[fit.nSamples][];
        for (int s = 0; s < rows.length; s++)
        {
            rows[s] = concat(fit.x[s], fit.y[s]);
        }
        return rows;
    }

    public double[][] getErrorAnalysisDataPoints(AssocList inputs, AssocList outputs, VariableCollection properties)
    {
        return errorPoints;
    }

    public double[][] getApproxOutputsErrorAnalysisDataPoints(AssocList inputs, AssocList outputs,
        VariableCollection properties)
    {
        return errorPredicted;
    }

    public boolean canExportToExcel()
    {
        return true;
    }

    public void initializeApproxStandalone(int nSamples, int nIn, double[] inputs, int nOut, double[] outputs)
        throws SDKException
    {
        ApproxFit f = newFit();
        try
        {
            f.fit(nSamples, nIn, inputs, nOut, outputs);
        }
        catch (Exception e)
        {
            throw new SDKException(e, new IString(SamplingTechnique.class, 2, "The sample points cannot be fitted."));
        }
        fit = f;
        errorPoints = null;
        errorPredicted = null;
    }

    public double[] evaluateStandalone(double[] point, double[] sampleInputs, double[] sampleOutputs) throws Exception
    {
        checkFitted();
        return fit.predict(point);
    }

    /**
     * Refits without each sample in turn and predicts it: the error analysis points (inputs then actual
     * outputs) and the predicted outputs. Needs more than one sample.
     */
    public void crossValidate() throws Exception
    {
        checkFitted();
        int n = fit.nSamples, nIn = fit.nIn, nOut = fit.nOut;
        errorPoints = new double[n][];
        errorPredicted = new double[n][];
        for (int leave = 0; leave < n; leave++)
        {
            double[] in = new double[(n - 1) * nIn];
            double[] out = new double[(n - 1) * nOut];
            for (int s = 0, k = 0; s < n; s++)
            {
                if (s == leave) continue;
                System.arraycopy(fit.x[s], 0, in, k * nIn, nIn);
                System.arraycopy(fit.y[s], 0, out, k * nOut, nOut);
                k++;
            }
            ApproxFit f = newFit();
            f.fit(n - 1, nIn, in, nOut, out);
            errorPoints[leave] = concat(fit.x[leave], fit.y[leave]);
            errorPredicted[leave] = f.predict(fit.x[leave]);
        }
    }

    private static double[] concat(double[] a, double[] b)
    {
        double[] r = new double[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
