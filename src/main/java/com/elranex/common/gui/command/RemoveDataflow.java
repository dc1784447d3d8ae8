package com.elranex.common.gui.command;

import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtDataFlow;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.vars.VariableUtil;

import java.util.ArrayList;

/**
 * Removes a dataflow from the model and also removes any dataflow inside the dataflow if the
 * endpoints are struct variables (and its members).
 */
public class RemoveDataflow extends Command {
    /**
     * Singleton
     */
    private static RemoveDataflow singleton = null;

    /**
     * Fields
     */
    private DtDataFlow dataflow = null;

    /**
     * Private constructor
     *
     */
    private RemoveDataflow() {
        super();
    }

    /**
     * Return an instance of <code>RemoveDataflow</code>.
     *
     * @return <code>RemoveDataflow</code>
     */
    public static RemoveDataflow getInstance() {
        // Each call returns a new instance, so commands never share a dataflow despite the field
        // name.
        return (new RemoveDataflow());
    }

    /**
     * Perform the removal operation.
     *
     */
    public void execute() throws Throwable {
        // A null dataflow is rejected with an exception rather than ignored.
        if (dataflow != null) {
            DtComponent parent = dataflow.getParentComponent();
            DtVariable from = dataflow.getFrom();
            DtVariable to = dataflow.getTo();

            DtComponent fromComp = from.getParentComponent();
            DtComponent toComp = to.getParentComponent();

            // Structure value 3 is checked on both ends; only then are member-level flows between
            // the same two components also removed.
            if (from.getStructure() == 3 && to.getStructure() == 3) {
                // The list is copied because flows are removed from the parent while this loop
                // runs.
                ArrayList<DtDataFlow> flows = new ArrayList<>(
                        parent.getDataFlowList(fromComp, toComp));
                for (DtDataFlow curFlow : flows) {
                    String[] fromPathPath = VariableUtil.getVariablePathUnderVarAsStringArray(curFlow.getFrom(),
                            from);
                    // A null path means the flow's source is not a member of the struct being
                    // disconnected, so the flow is kept.
                    if (fromPathPath != null) {
                        DtVariable toVar = (DtVariable) VariableUtil.resolveMemberPath(to, fromPathPath);
                        // Identity comparison: a member flow is removed only when its target is
                        // the same member, at the same path, under the struct target.
                        if (toVar==curFlow.getTo()) {
                            parent.removeDataFlow(curFlow);
                        }
                    }
                }

            }

            // The struct flow itself is removed last, after its member flows.
            parent.removeDataFlow(dataflow);
        } else {
            throw new IllegalArgumentException("Failed to remove dataflow. Dataflow is null.");
        }
    }

    /**
     * Set the dataflow to remove.
     *
     * @param dataflow
     */
    public void setDataflow(DtDataFlow dataflow) {
        this.dataflow = dataflow;
    }


}
