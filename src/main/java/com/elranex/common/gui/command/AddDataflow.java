package com.elranex.common.gui.command;

import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtDataFlow;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.vars.VariableReference;

/**
 * Adds a dataflow from one variable (or an element or slice of an array) to another to the
 * component that holds it. The sibling of RemoveDataflow.
 */
public class AddDataflow extends Command {
    /**
     * Fields
     */
    private DtComponent component = null;
    private DtVariable from = null;
    private DtVariable to = null;
    /**
     * These may stay null, meaning the whole variable.
     */
    private int[] fromIndeces = null;
    private int[] toIndeces = null;
    private DtDataFlow dataflow = null;

    /**
     * Private constructor
     */
    private AddDataflow() {
        super();
    }

    /**
     * Return an instance of <code>AddDataflow</code>.
     *
     * @return <code>AddDataflow</code>
     */
    public static AddDataflow getInstance() {
        // Each call returns a new instance.
        return (new AddDataflow());
    }

    /**
     * Perform the add operation.
     */
    public void execute() throws Throwable {
        // Only the component and both variables are required. The indeces are optional.
        if (component != null && from != null && to != null) {
            // The dataflow is built from the references first and only then added to the
            // component.
            dataflow = DtModelManager.createDataFlow(VariableReference.create(from, fromIndeces),
                    VariableReference.create(to, toIndeces), component);
            component.addDataFlow(dataflow);
        } else {
            throw new IllegalArgumentException(
                    "Failed to add dataflow because the component, the from or the to variable is null.");
        }
    }

    /**
     * Set the component that will hold the dataflow.
     */
    public void setComponent(DtComponent comp) {
        component = comp;
    }

    /**
     * Set the source variable.
     */
    public void setFrom(DtVariable var) {
        from = var;
    }

    /**
     * Set the target variable.
     */
    public void setTo(DtVariable var) {
        to = var;
    }

    /**
     * Set the indeces of the source, for an element or slice of an array; null for the whole variable.
     */
    public void setFromIndeces(int[] indeces) {
        fromIndeces = indeces;
    }

    /**
     * Set the indeces of the target, for an element or slice of an array; null for the whole variable.
     */
    public void setToIndeces(int[] indeces) {
        toIndeces = indeces;
    }

    /**
     * The dataflow the last execute added.
     */
    public DtDataFlow getDataflow() {
        // This is null until an execute succeeds.
        return dataflow;
    }
}
