// Stands for the SDK's run-time side of an approximation technique plug-in: its configuration from the
// approximation's plug-in, its set-up panels, its fit of sample points and the data and coefficients it shows.
package com.elranex.sdk.runtime;

import com.elranex.sdk.approximation.ApproximationPanel;
import com.elranex.sdk.exception.IException;
import com.elranex.sdk.exception.SDKException;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.metamodel.exceptions.MetaModelException;
import com.elranex.sdk.model.AssocList;
import com.elranex.sdk.model.DtApproximation;
import com.elranex.sdk.model.DtPlugin;
import com.elranex.sdk.validation.ValidationResult;
import com.elranex.sdk.vars.VariableCollection;

import java.util.Collection;
import java.util.List;

public interface ApproximationTechnique extends Plugin
{
    MetaModel getMetaModel() throws MetaModelException;

    /** Reads the technique's settings from the approximation's plug-in. */
    void configure(DtPlugin plugin, DtApproximation approx, AssocList inputs, AssocList outputs) throws IException;

    /** Writes the technique's settings into the approximation's plug-in. */
    void store(DtPlugin plugin, DtApproximation approx, AssocList inputs, AssocList outputs) throws IException;

    /** Carries the settings both techniques know from the old plug-in to the new one. */
    void transferData(DtPlugin oldPlugin, DtPlugin newPlugin) throws IException;

    int getNumberOfCustomWizardPanels();

    ApproximationPanel getCustomWizardPanel(int index);

    ApproximationPanel getSamplingOptionsPanel();

    ApproximationPanel getErrorSamplingOptionsPanel();

    ApproximationPanel getTechniqueOptionsPanel();

    ApproximationPanel getInputParametersPanel();

    ApproximationPanel getReinitializationPanel();

    /** The per-input attributes (Attr) the technique needs, shown as columns of the inputs table. */
    Collection getInputAttributes() throws SDKException;

    boolean hasSamplingData();

    void validate(List<ValidationResult> results, DtApproximation approx, AssocList inputs, AssocList outputs,
        VariableCollection properties) throws IException;

    String getInitializationPanelMessage();

    /** The coefficients text of the fitted approximation. */
    String getDisplayCoeffData(AssocList inputs, AssocList outputs, VariableCollection properties) throws IException;

    /** The points the approximation was fitted to, rows of inputs then outputs. */
    double[][] getInitializationDataPoints(AssocList inputs, AssocList outputs, VariableCollection properties)
        throws IException;

    /** The points of the error analysis, rows of inputs then actual outputs. */
    double[][] getErrorAnalysisDataPoints(AssocList inputs, AssocList outputs, VariableCollection properties)
        throws IException;

    /** The predicted outputs at the error analysis points. */
    double[][] getApproxOutputsErrorAnalysisDataPoints(AssocList inputs, AssocList outputs,
        VariableCollection properties) throws IException;

    boolean canExportToExcel() throws SDKException;

    /** Fits nSamples points: inputs row by row (nIn each), outputs row by row (nOut each). */
    void initializeApproxStandalone(int nSamples, int nIn, double[] inputs, int nOut, double[] outputs)
        throws SDKException;

    /** The predicted outputs at the point, for the samples given to initializeApproxStandalone. */
    double[] evaluateStandalone(double[] point, double[] sampleInputs, double[] sampleOutputs) throws Exception;
}
