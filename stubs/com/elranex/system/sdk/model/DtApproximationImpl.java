// Stand-in for the host's approximation implementation (com.elranex.system.sdk.model); the host is not to be had.
// Its initialization fits the technique to the points of the data file named in the technique plug-in
// (sampling method 1); sampling by running the workflow needs the solver, which this host does not run.
// Each point is then left out in turn and predicted: the error analysis.
package com.elranex.system.sdk.model;

import com.elranex.common.i18n.IString;
import com.elranex.plugin.approx.SamplingTechnique;
import com.elranex.sdk.approximation.ApproxError;
import com.elranex.sdk.approximation.ApproxInitEvent;
import com.elranex.sdk.approximation.ApproxInitEventListener;
import com.elranex.sdk.approximation.SamplingApproximationTechnique;
import com.elranex.sdk.exception.IException;
import com.elranex.sdk.exception.SDKException;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.model.AssocList;
import com.elranex.sdk.model.AssocParm;
import com.elranex.sdk.model.Attr;
import com.elranex.sdk.model.DtApproximation;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtPlugin;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.pse.JobLogValue;
import com.elranex.sdk.runtime.ApproximationTechnique;
import com.elranex.sdk.runtime.Plugin;
import com.elranex.sdk.runtime.RtCancelledException;
import com.elranex.sdk.vars.VariableCollection;
import com.elranex.sdk.vars.VariableReference;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class DtApproximationImpl extends DtPluginImpl implements DtApproximation {
    private String displayName;
    private final boolean subflow;
    private AssocList inputs = new AssocList("inputs");
    private AssocList outputs = new AssocList("outputs");
    private DtPlugin techniquePlugin;
    private ApproximationTechnique technique;
    private volatile boolean initialized;
    private volatile boolean initializing;
    private volatile boolean cancelled;
    private HashMap<VariableReference, double[][]> errorData;

    /** An approximation of the component; subflow approximations stand in for the component's sub-flow. */
    public DtApproximationImpl(DtComponent parent, String name, boolean subflow) {
        super(approximationMetaModel(), name);
        this.displayName = name;
        this.subflow = subflow;
        setParent(parent);
    }

    private static com.elranex.sdk.metamodel.MetaModel approximationMetaModel() {
        try {
            return MetaModelManager.instance().lookupMetaModel("com.elranex.component.Approximation");
        } catch (com.elranex.sdk.metamodel.exceptions.MetaModelException e) {
            return null;
        }
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) throws DtModelException {
        if (name == null || name.trim().length() == 0) {
            throw new com.elranex.sdk.model.exceptions.DtIllegalArgumentException(
                    new com.elranex.common.i18n.IString(DtApproximationImpl.class, 0, "An approximation needs a name"));
        }
        displayName = name;
    }

    public boolean isSubflowApproximation() {
        return subflow;
    }

    public AssocList getInputVariables() {
        return inputs;
    }

    public AssocList getOutputVariables() {
        return outputs;
    }

    private static AssocList copy(AssocList list) {
        AssocList c = new AssocList(list.getName());
        for (AssocParm p : list) {
            AssocParm q = new AssocParm(p.getParameterRef());
            for (Attr a : p.getAttrList()) {
                q.addAttr(a.clone());
            }
            c.addAssocParm(q);
        }
        return c;
    }

    public AssocList getInputVariablesCopy() {
        return copy(inputs);
    }

    public AssocList getOutputVariablesCopy() {
        return copy(outputs);
    }

    public void setInputVariables(AssocList list) {
        inputs = list;
    }

    public void setOutputVariables(AssocList list) {
        outputs = list;
    }

    public DtPlugin getTechniquePlugin() {
        return techniquePlugin;
    }

    public void setTechniquePlugin(DtPlugin plugin) {
        if (plugin != techniquePlugin) {
            technique = null;
        }
        techniquePlugin = plugin;
    }

    public ApproximationTechnique getTechniqueInstance() throws IException {
        if (technique == null && techniquePlugin != null) {
            technique = (ApproximationTechnique) techniquePlugin.getMetaModel().getRuntimeClassInstance(Plugin.class);
            if (technique != null) {
                technique.configure(techniquePlugin, this, inputs, outputs);
            }
        }
        return technique;
    }

    public void setTechniqueInstance(ApproximationTechnique t) {
        technique = t;
    }

    public void releaseTechniqueInstance() {
        if (!initializing) {
            technique = null;
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isInitializing() {
        return initializing;
    }

    public void initialize(final ApproxInitEventListener listener, VariableCollection variables) throws IException {
        final ApproximationTechnique t = getTechniqueInstance();
        if (t == null) {
            throw new SDKException(new IString(DtApproximationImpl.class, 1, "Approximation \"{0}\" has no technique.", displayName));
        }
        initializing = true;
        cancelled = false;
        initialized = false;
        errorData = null;
        Thread run = new Thread("Approximation " + displayName) {
            public void run() {
                Throwable failure = null;
                try {
                    fit(t, listener);
                } catch (Throwable e) {
                    failure = e;
                } finally {
                    initializing = false;
                }
                initialized = failure == null;
                listener.initEvent(ApproxInitEvent.done(DtApproximationImpl.this, failure));
            }
        };
        run.setDaemon(true);
        run.start();
    }

    private void checkCancel() throws RtCancelledException {
        if (cancelled) {
            throw new RtCancelledException(new IString(DtApproximationImpl.class, 2, "Initialization of \"{0}\" was cancelled.", displayName));
        }
    }

    private void fit(ApproximationTechnique t, ApproxInitEventListener listener) throws Exception {
        int nIn = inputs.size(), nOut = outputs.size();
        if (!(t instanceof SamplingApproximationTechnique) || ((SamplingApproximationTechnique) t).getSamplingType() != 1) {
            throw new SDKException(new IString(DtApproximationImpl.class, 3,
                "Sampling by running the workflow needs the solver; set the sampling method to a data file."));
        }
        File data = new File(((SamplingApproximationTechnique) t).getDatafileName());
        listener.initEvent(ApproxInitEvent.progress(this, 5, "Reading data points from " + data.getPath()));
        List<double[]> rows = readPoints(data, nIn + nOut);
        checkCancel();
        listener.initEvent(ApproxInitEvent.points(this, rows));
        listener.initEvent(ApproxInitEvent.log(this, new JobLogValue(displayName,
            new IString(DtApproximationImpl.class, 4, "{0} points read from {1}", rows.size(), data.getPath()),
            1, new Date(), "Approximation")));
        double[] in = new double[rows.size() * nIn];
        double[] out = new double[rows.size() * nOut];
        for (int s = 0; s < rows.size(); s++) {
            System.arraycopy(rows.get(s), 0, in, s * nIn, nIn);
            System.arraycopy(rows.get(s), nIn, out, s * nOut, nOut);
        }
        listener.initEvent(ApproxInitEvent.progress(this, 40, "Fitting " + rows.size() + " points"));
        t.initializeApproxStandalone(rows.size(), nIn, in, nOut, out);
        checkCancel();
        listener.initEvent(ApproxInitEvent.errorAnalysis(this));
        listener.initEvent(ApproxInitEvent.progress(this, 70, "Error analysis: leaving out each point in turn"));
        ((SamplingTechnique) t).crossValidate();
        double[][] pts = t.getErrorAnalysisDataPoints(inputs, outputs, null);
        double[][] pred = t.getApproxOutputsErrorAnalysisDataPoints(inputs, outputs, null);
        List<double[]> errRows = new ArrayList<double[]>();
        HashMap<VariableReference, double[][]> err = new LinkedHashMap<VariableReference, double[][]>();
        int o = 0;
        for (AssocParm p : outputs) {
            double[][] d = new double[pts.length][2];
            for (int s = 0; s < pts.length; s++) {
                d[s][0] = pts[s][nIn + o];
                d[s][1] = pred[s][o];
            }
            err.put(p.getParameterRef(), d);
            o++;
        }
        for (double[] r : pts) {
            errRows.add(r);
        }
        listener.initEvent(ApproxInitEvent.points(this, errRows));
        errorData = err;
        listener.initEvent(ApproxInitEvent.progress(this, 100, "Approximation initialized"));
    }

    /** Rows of nValues numbers, separated by tabs, commas or spaces; a leading point number is dropped; # lines are comments. */
    private static List<double[]> readPoints(File f, int nValues) throws Exception {
        List<double[]> rows = new ArrayList<double[]>();
        BufferedReader r = new BufferedReader(new FileReader(f));
        try {
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] fields = line.split("[\\s,]+");
                int skip = fields.length - nValues;
                if (skip != 0 && skip != 1) {
                    throw new SDKException(new IString(DtApproximationImpl.class, 5,
                        "Line \"{0}\" of {1} does not hold {2} values.", line, f.getPath(), nValues));
                }
                double[] row = new double[nValues];
                for (int i = 0; i < nValues; i++) {
                    row[i] = Double.parseDouble(fields[skip + i]);
                }
                rows.add(row);
            }
        } finally {
            r.close();
        }
        return rows;
    }

    public void cancelApproxInit() {
        if (initializing) {
            cancelled = true;
        }
    }

    public void reset() {
        initialized = false;
        errorData = null;
        technique = null;
    }

    public HashMap<VariableReference, double[][]> getApproxErrorData() {
        return errorData;
    }

    public ApproxError getApproxError() throws SDKException {
        if (errorData == null) {
            throw new SDKException(new IString(DtApproximationImpl.class, 6, "Approximation \"{0}\" has no error analysis.", displayName));
        }
        List<String> names = new ArrayList<String>();
        HashMap<String, double[]> actual = new HashMap<String, double[]>();
        HashMap<String, double[]> predicted = new HashMap<String, double[]>();
        for (VariableReference ref : errorData.keySet()) {
            double[][] d = errorData.get(ref);
            double[] a = new double[d.length], p = new double[d.length];
            for (int i = 0; i < d.length; i++) {
                a[i] = d[i][0];
                p[i] = d[i][1];
            }
            names.add(ref.getFullPathName());
            actual.put(ref.getFullPathName(), a);
            predicted.put(ref.getFullPathName(), p);
        }
        return new ApproxError(names, actual, predicted);
    }
}
