// Stand-in for the host SDK's visual, a plot or table of results (com.elranex.sdk.visual); the SDK is not to be had.
package com.elranex.sdk.visual;

import com.elranex.sdk.designdriver.exceptions.DesignDriverException;
import com.elranex.sdk.frapi.GenericVariableDescriptor;
import com.elranex.sdk.frapi.ResultProvider;
import com.elranex.sdk.frapi.VariableDescriptor;
import com.elranex.sdk.frapi.exception.ResultException;
import com.elranex.sdk.model.DtComponent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** What the host's visual tool box does: make the common graphs of a component's results and their configurations. */
public interface VisualToolBoxProxy {
    VisualConfig2D createGeneral2DVisualConfig(String visName, List<VariableDescriptor> vars, String customTitle,
                                               Set<String> plugins) throws VisualException, ResultException;

    VisualConfig2D createGeneral2DVisualConfig(String visName, List<VariableDescriptor> vars, String customTitle,
                                               int numRuns, Set<String> plugins, int maxPoints)
            throws VisualException, ResultException;

    VisualComponent createHistoryGraph(ResultProvider results, DtComponent comp, Set<String> columns)
            throws ResultException, VisualException, SQLException;

    VisualComponent createHistoryGraph(ResultProvider results, DtComponent comp, Set<String> columns, int whichRun)
            throws ResultException, VisualException, SQLException;

    VisualComponent createFrequencyGraph(ResultProvider results, DtComponent comp, Set<String> columns)
            throws ResultException, VisualException, SQLException;

    VisualComponent createBarGraph(ResultProvider results, DtComponent comp, String category, Set<String> columns)
            throws ResultException, VisualException, SQLException;

    VisualComponent createCorrelationGraph(ResultProvider results, DtComponent comp, Set<String> columns)
            throws ResultException, VisualException, SQLException;

    VisualComponent createLineGraph(ResultProvider results, DtComponent comp, String category, Set<String> columns)
            throws ResultException, VisualException, SQLException;

    VisualComponent createMainEffectsGraph(ResultProvider results, DtComponent comp, String category,
                                           Set<String> columns)
            throws ResultException, VisualException, SQLException, DesignDriverException;

    VisualConfig2D createMainEffectsVisualConfig(String visName, List<VariableDescriptor> vars, String customTitle,
                                                 Set<String> exclude) throws VisualException, ResultException;

    VisualComponent createProbabilityGraph(ResultProvider results, DtComponent comp, String category)
            throws VisualException, ResultException, SQLException;

    VisualComponent createParetoGraph(ResultProvider results, DtComponent comp, String category)
            throws ResultException, VisualException, SQLException, DesignDriverException;

    VisualConfig2D createParetoVisualConfig(String visName, List<VariableDescriptor> vars, String customTitle)
            throws VisualException, ResultException;

    VisualComponent createScatterPlot2d(ResultProvider results, DtComponent comp, String category,
                                        Set<String> columns) throws ResultException, VisualException, SQLException;

    VisualComponent createScatterPlot3dGraph(ResultProvider results, DtComponent comp, String xCol, String yCol,
                                             String zCol) throws ResultException, VisualException, SQLException;

    VisualComponent createValueGraph(ResultProvider results, DtComponent comp, Set<String> vars)
            throws ResultException, VisualException, SQLException;

    VisualComponent createValueGraph(ResultProvider results, DtComponent comp, Set<String> vars, int whichRun)
            throws ResultException, VisualException, SQLException;

    ArrayList<VariableDescriptor> getInputs(List<VariableDescriptor> vars) throws VisualException;

    ArrayList<String> getNames(List<VariableDescriptor> descs) throws VisualException;

    ArrayList<String> getNames(DtComponent comp) throws VisualException;

    ArrayList<VariableDescriptor> getOutputs(List<VariableDescriptor> vars) throws VisualException;

    ArrayList<GenericVariableDescriptor> varDescToGeneric(List<VariableDescriptor> vars)
            throws ResultException, VisualException;
}
