// Stand-in for the host's visual tool box and proxies (com.elranex.visual.util), loaded by name by VisualToolBox and VisualProxies; the host is not to be had.
package com.elranex.visual.util;

import com.elranex.common.utils.VisualToolBox;
import com.elranex.sdk.frapi.GenericVariableDescriptor;
import com.elranex.sdk.frapi.ResultProvider;
import com.elranex.sdk.frapi.VariableDescriptor;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.vars.Variable;
import com.elranex.sdk.visual.VisualComponent;
import com.elranex.sdk.visual.VisualConfig2D;
import com.elranex.sdk.visual.VisualException;
import com.elranex.sdk.visual.VisualToolBoxProxy;
import com.elranex.system.sdk.visual.GraphComponentImpl;
import com.elranex.system.sdk.visual.VisualImpl;
import com.elranex.system.sdk.visual.datamodel.VisualDataModelImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Makes the common graphs of a component's results: a visual of the graph type over the named result
 * columns (a category first, where given), its data read from the provider, titled as VisualToolBox
 * titles graphs. Graph types: 0 line, 1 scatter, 4 bar, 7 frequency, 9 Pareto, 11 history, 12 value,
 * 13 main effects, 14 cumulative frequency (probability), 16 correlation, 20 3D scatter.
 */
public class VisualToolBoxImpl implements VisualToolBoxProxy {

    static GraphComponentImpl graph(int type, ResultProvider results, DtComponent comp, String category,
                                         Set<String> columns, int whichRun) throws VisualException {
        List<String> names = new ArrayList<String>();
        if (category != null) {
            names.add(category);
        }
        if (columns != null) {
            names.addAll(columns);
        }
        String title = VisualToolBox.getTitleOverlay(type, category,
                columns == null ? Collections.<String>emptySet() : columns);
        VisualImpl visual = new VisualImpl(title, comp);
        VisualDataModelImpl model = type == 6
                ? new com.elranex.system.sdk.visual.datamodel.ParallelCoordinateVisualModelImpl(results, names)
                : new VisualDataModelImpl(results, names, whichRun);
        GraphComponentImpl graph = new GraphComponentImpl(visual, type, model);
        graph.initialize();
        model.fetch();
        final int dims = type == 20 ? 3 : 2;
        visual.setVisualConfig(new VisualConfig2D(title, title, model.getColumns(), null, 0, 0) {
            public int getNumDimensions() {
                return dims;
            }
        });
        return graph;
    }

    private static Set<String> one(String name) {
        return new LinkedHashSet<String>(Collections.singleton(name));
    }

    public VisualConfig2D createGeneral2DVisualConfig(String visName, List<VariableDescriptor> vars,
                                                      String customTitle, Set<String> plugins) {
        return new VisualConfig2D(visName, customTitle, vars, plugins, 0, 0);
    }

    public VisualConfig2D createGeneral2DVisualConfig(String visName, List<VariableDescriptor> vars,
                                                      String customTitle, int numRuns, Set<String> plugins,
                                                      int maxPoints) {
        return new VisualConfig2D(visName, customTitle, vars, plugins, numRuns, maxPoints);
    }

    public VisualComponent createHistoryGraph(ResultProvider results, DtComponent comp, Set<String> columns)
            throws VisualException {
        return graph(11, results, comp, null, columns, -1);
    }

    public VisualComponent createHistoryGraph(ResultProvider results, DtComponent comp, Set<String> columns,
                                              int whichRun) throws VisualException {
        return graph(11, results, comp, null, columns, whichRun);
    }

    public VisualComponent createFrequencyGraph(ResultProvider results, DtComponent comp, Set<String> columns)
            throws VisualException {
        return graph(7, results, comp, null, columns, -1);
    }

    public VisualComponent createBarGraph(ResultProvider results, DtComponent comp, String category,
                                          Set<String> columns) throws VisualException {
        return graph(4, results, comp, category, columns, -1);
    }

    public VisualComponent createCorrelationGraph(ResultProvider results, DtComponent comp, Set<String> columns)
            throws VisualException {
        return graph(16, results, comp, null, columns, -1);
    }

    public VisualComponent createLineGraph(ResultProvider results, DtComponent comp, String category,
                                           Set<String> columns) throws VisualException {
        return graph(0, results, comp, category, columns, -1);
    }

    public VisualComponent createMainEffectsGraph(ResultProvider results, DtComponent comp, String category,
                                                  Set<String> columns) throws VisualException {
        return graph(13, results, comp, category, columns, -1);
    }

    /** A main effects configuration of the variables, less those named in exclude. */
    public VisualConfig2D createMainEffectsVisualConfig(String visName, List<VariableDescriptor> vars,
                                                        String customTitle, Set<String> exclude) {
        List<VariableDescriptor> kept = new ArrayList<VariableDescriptor>();
        for (VariableDescriptor vd : vars) {
            if (exclude == null || !exclude.contains(vd.getName())) {
                kept.add(vd);
            }
        }
        return new VisualConfig2D(visName, customTitle, kept, null, 0, 0);
    }

    public VisualComponent createProbabilityGraph(ResultProvider results, DtComponent comp, String category)
            throws VisualException {
        return graph(14, results, comp, null, one(category), -1);
    }

    public VisualComponent createParetoGraph(ResultProvider results, DtComponent comp, String category)
            throws VisualException {
        return graph(9, results, comp, null, one(category), -1);
    }

    public VisualConfig2D createParetoVisualConfig(String visName, List<VariableDescriptor> vars,
                                                   String customTitle) {
        return new VisualConfig2D(visName, customTitle, vars, null, 0, 0);
    }

    public VisualComponent createScatterPlot2d(ResultProvider results, DtComponent comp, String category,
                                               Set<String> columns) throws VisualException {
        return graph(1, results, comp, category, columns, -1);
    }

    public VisualComponent createScatterPlot3dGraph(ResultProvider results, DtComponent comp, String xCol,
                                                    String yCol, String zCol) throws VisualException {
        Set<String> yz = new LinkedHashSet<String>();
        yz.add(yCol);
        yz.add(zCol);
        return graph(20, results, comp, xCol, yz, -1);
    }

    public VisualComponent createValueGraph(ResultProvider results, DtComponent comp, Set<String> vars)
            throws VisualException {
        return graph(12, results, comp, null, vars, -1);
    }

    public VisualComponent createValueGraph(ResultProvider results, DtComponent comp, Set<String> vars,
                                            int whichRun) throws VisualException {
        return graph(12, results, comp, null, vars, whichRun);
    }

    public ArrayList<VariableDescriptor> getInputs(List<VariableDescriptor> vars) {
        return byMode(vars, Variable.MODE_INPUT);
    }

    public ArrayList<VariableDescriptor> getOutputs(List<VariableDescriptor> vars) {
        return byMode(vars, Variable.MODE_OUTPUT);
    }

    private static ArrayList<VariableDescriptor> byMode(List<VariableDescriptor> vars, int mode) {
        ArrayList<VariableDescriptor> out = new ArrayList<VariableDescriptor>();
        for (VariableDescriptor vd : vars) {
            if (vd.getMode() == mode) {
                out.add(vd);
            }
        }
        return out;
    }

    public ArrayList<String> getNames(List<VariableDescriptor> descs) {
        ArrayList<String> names = new ArrayList<String>();
        for (VariableDescriptor vd : descs) {
            names.add(vd.getName());
        }
        return names;
    }

    /** The names of the component's parameters. */
    public ArrayList<String> getNames(DtComponent comp) throws VisualException {
        ArrayList<String> names = new ArrayList<String>();
        try {
            for (DtVariable v : comp.getParameterList()) {
                names.add(v.getName());
            }
        } catch (DtModelException e) {
            throw new VisualException(e);
        }
        return names;
    }

    public ArrayList<GenericVariableDescriptor> varDescToGeneric(List<VariableDescriptor> vars) {
        ArrayList<GenericVariableDescriptor> out = new ArrayList<GenericVariableDescriptor>();
        for (VariableDescriptor vd : vars) {
            out.add(new GenericVariableDescriptor(vd.getBaseName(), vd.getMode(), vd.getType(), vd.getIndexes()));
        }
        return out;
    }
}
