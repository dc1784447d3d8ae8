// Stand-in for the host SDK's result access API (com.elranex.sdk.frapi); the SDK is not to be had.
// Keeps the results data filter of each component path; a GenericResultProvider registers its own.
package com.elranex.sdk.frapi;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.frapi.exception.ResultException;
import com.elranex.sdk.model.DtComponentPath;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.model.path.RuntimePathDescriptor;
import com.elranex.sdk.vars.ScalarVariable;
import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.VariableException;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

public final class FRAPIUtils {
    private static final Map<String, ResultsDataFilter> filters = new HashMap<>();

    private FRAPIUtils() {}

    static synchronized void register(String componentPath, ResultsDataFilter filter) {
        filters.put(componentPath, filter);
    }

    /** The provider holding the results of the component path, or null. */
    static synchronized GenericResultProvider getProvider(String componentPath) {
        ResultsDataFilter f = filters.get(componentPath);
        return f == null ? null : f.getOwner();
    }

    /** The filter of the results of the component at the path (a new, empty one when none is held). */
    public static synchronized ResultsDataFilter getResultsDataFilter(DtComponentPath path) {
        return filters.computeIfAbsent(path.getPathAsString(), p -> new ResultsDataFilter());
    }

    /**
     * Sets the scalar parameters of the component at the path to their values in the given run of
     * the component's results.
     */
    public static void assignValuesToComponent(DtComponentPath path, RuntimePathDescriptor run, String jobId,
            Component parent, boolean notify) throws ResultException {
        GenericResultProvider provider = getResultsDataFilter(path).getOwner();
        Object[] row = provider == null ? null : provider.getRowValues(run);
        if (row == null) {
            throw new ResultException(new IString(FRAPIUtils.class, -1, "No results of run {0} of {1} are held.",
                    run, path.getPathAsString()));
        }
        try {
            FiperResultSetMetaData md = provider.getResultSetSnapShot().getMetaData();
            for (DtVariable v : path.getLastPathComponent().getParameterList()) {
                for (int c = 0; c < row.length && c < md.getVariableDescriptorList().size(); c++) {
                    VariableDescriptor vd = md.getVariableDescriptorList().get(c);
                    if (v instanceof ScalarVariable && vd.getBaseName().equals(v.getName()) && row[c] instanceof Value) {
                        ((ScalarVariable) v).getValueObj().assignFrom((Value) row[c]);
                    }
                }
            }
        } catch (DtModelException | VariableException e) {
            throw new ResultException(e);
        }
    }

    /**
     * The sizes of the array variables of the component at the path, as far as the held results of the
     * job show them (largest index seen + 1 in each dimension). The stand-in holds results in memory
     * only, so the two flags, which tell the host how to fetch, change nothing here.
     */
    public static Map<String, int[]> getDynamicArraySizes(String jobId, DtComponentPath path, boolean flag1,
            boolean flag2) throws ResultException {
        Map<String, int[]> sizes = new HashMap<>();
        GenericResultProvider provider = getResultsDataFilter(path).getOwner();
        if (provider == null) {
            return sizes;
        }
        for (VariableDescriptor vd : provider.getAllRows().getMetaData().getVariableDescriptorList()) {
            int[] ix = vd.getIndexes();
            if (ix == null || ix.length == 0) {
                continue;
            }
            int[] dims = sizes.computeIfAbsent(vd.getBaseName(), n -> new int[ix.length]);
            for (int d = 0; d < ix.length && d < dims.length; d++) {
                dims[d] = Math.max(dims[d], ix[d] + 1);
            }
        }
        return sizes;
    }
}
