package com.elranex.common.gui.command;

import com.elranex.sdk.model.DtControlFlow;

/**
 * Removes a workflow from the model
 */
public class RemoveWorkflow extends Command {

    /**
     * Fields
     */
    private DtControlFlow workflow = null;

    /**
     * Private constructor
     *
     */
    private RemoveWorkflow() {
        super();
    }

    /**
     * Return an instance of <code>RemoveWorkflow</code>.
     *
     * @return <code>RemoveWorkflow</code>
     */
    public static RemoveWorkflow getInstance() {
        // Each call returns a new instance.
        return (new RemoveWorkflow());
    }

    /**
     * Perform the removal operation.
     *
     */
    public void execute() throws Throwable {
        if (workflow != null) {
            // The control flow must have a parent component; otherwise this call throws a
            // NullPointerException.
            workflow.getParentComponent().removeControlFlow(workflow);
        } else {
            throw new IllegalArgumentException("Failed to remove workflow. Workflow is null.");
        }
    }

    /**
     * Set the controlflow to remove.
     *
     * @param cf
     *            the controlflow to remove
     */
    public void setControlflow(DtControlFlow cf) {
        workflow = cf;
    }
}
