// Stand-in for the host SDK's approximation (com.elranex.sdk.model); the SDK is not to be had.
// An approximation of a component: its inputs and outputs, its technique plug-in, and the fit its
// initialization makes of sampled points.
package com.elranex.sdk.model;

import com.elranex.sdk.approximation.ApproxError;
import com.elranex.sdk.approximation.ApproxInitEventListener;
import com.elranex.sdk.exception.IException;
import com.elranex.sdk.exception.SDKException;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.runtime.ApproximationTechnique;
import com.elranex.sdk.vars.VariableCollection;
import com.elranex.sdk.vars.VariableReference;

import java.util.HashMap;

public interface DtApproximation extends DtPlugin {
    String getDisplayName();

    /** Refuses a blank name (DtIllegalArgumentException). */
    void setDisplayName(String name) throws DtModelException;

    boolean isSubflowApproximation();

    AssocList getInputVariables();

    AssocList getOutputVariables();

    AssocList getInputVariablesCopy();

    AssocList getOutputVariablesCopy();

    void setInputVariables(AssocList inputs) throws DtModelException;

    void setOutputVariables(AssocList outputs) throws DtModelException;

    DtPlugin getTechniquePlugin();

    void setTechniquePlugin(DtPlugin plugin) throws DtModelException;

    /** The technique's run-time instance, configured from the technique plug-in. */
    ApproximationTechnique getTechniqueInstance() throws IException;

    void setTechniqueInstance(ApproximationTechnique technique);

    void releaseTechniqueInstance() throws DtModelException;

    boolean isInitialized() throws DtModelException;

    boolean isInitializing();

    /** Starts fitting the approximation; progress, points, log entries and the end go to the listener. */
    void initialize(ApproxInitEventListener listener, VariableCollection variables) throws IException;

    void cancelApproxInit() throws IException;

    /** Drops the fit and its data. */
    void reset() throws IException;

    ApproxError getApproxError() throws SDKException;

    /** For each output, rows of {actual, predicted} at the error analysis points; null before initialization. */
    HashMap<VariableReference, double[][]> getApproxErrorData() throws IException;
}
