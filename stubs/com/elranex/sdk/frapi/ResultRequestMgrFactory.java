// Stand-in for the host SDK's result access API (com.elranex.sdk.frapi); the SDK is not to be had.
package com.elranex.sdk.frapi;

import com.elranex.sdk.frapi.exception.ResultException;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.model.path.DtComponentPathDescriptor;
import com.elranex.sdk.vars.Variable;
import com.elranex.sdk.vars.VariableException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Makes the result request managers for a component path: all its variables, some, or given columns. */
public final class ResultRequestMgrFactory {
    private ResultRequestMgrFactory() {
    }

    /** Every column held for the component, for one job. */
    public static ResultRequestMgr createInstanceWithAllVariables(String jobId, DtComponentPathDescriptor path)
            throws ResultException {
        return create(jobId == null ? new ArrayList() : new ArrayList(Collections.singletonList(jobId)), path,
                new ArrayList(), false, true);
    }

    /** The columns of the given parameters of the component, for one job. */
    public static ResultRequestMgr createInstanceWithVariables(String jobId, DtComponentPathDescriptor path,
            List<? extends Variable> variables, boolean subflowView) throws ResultException {
        List<VariableDescriptor> vds = new ArrayList<>();
        try {
            for (Variable v : variables) {
                vds.add(new RequestVariableDescriptor(v));
            }
        } catch (VariableException e) {
            throw new ResultException(e);
        }
        return create(jobId == null ? new ArrayList() : new ArrayList(Collections.singletonList(jobId)), path, vds,
                subflowView, false);
    }

    /** The given columns, for the given jobs. */
    public static ResultRequestMgr createInstanceWithVarDesc(List jobIds, DtComponentPathDescriptor path, List varDescs)
            throws ResultException {
        return createInstanceWithVarDesc(jobIds, path, varDescs, false);
    }

    public static ResultRequestMgr createInstanceWithVarDesc(List jobIds, DtComponentPathDescriptor path, List varDescs,
            boolean subflowView) throws ResultException {
        return create(jobIds, path, new ArrayList(varDescs), subflowView, false);
    }

    private static ResultRequestMgr create(List jobIds, DtComponentPathDescriptor path, List vds, boolean subflow,
            boolean all) throws ResultException {
        String id;
        try {
            DtComponent comp = path.getLastPathComponent();
            id = comp.getID();
        } catch (DtModelException | com.elranex.sdk.model.path.PathException e) {
            throw new ResultException(e);
        }
        ComponentDescriptor cd = new ComponentDescriptor(true, id, path, vds, null, null);
        return new ResultRequestMgr(new ResultRequest(new JobRetrievalDescriptor(jobIds), cd, null, null, null, subflow), all);
    }
}
