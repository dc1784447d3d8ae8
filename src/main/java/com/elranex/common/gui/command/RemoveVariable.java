package com.elranex.common.gui.command;

import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtVariable;

/**
 * Removes a variable from a model
 */
public class RemoveVariable extends Command {
    /**
     * Fields
     */
    private DtVariable variable = null;

    /**
     * Private constructor
     *
     */
    private RemoveVariable() {
        super();
    }

    /**
     * Return an instance of <code>RemoveVariable</code>.
     *
     * @return <code>RemoveVariable</code>
     */
    public static RemoveVariable getInstance() {
        // Each call returns a new instance.
        return (new RemoveVariable());
    }

    /**
     * Perform the removal operation.
     *
     */
    public void execute() throws Throwable {
        if (variable != null) {
            DtComponent parent = variable.getParentComponent();
            if (parent != null) {
                // Only parameters and properties are removed; a variable with any other role, or
                // with no parent component, is left in place without error.
                if (variable.getRole() == DtVariable.ROLE_PARAMETER) {
                    parent.removeParameter(variable);
                } else if (variable.getRole() == DtVariable.ROLE_PROPERTY) {
                    parent.removeProperty(variable);
                }
            }
        } else {
            // A null variable is an error, unlike a missing parent.
            throw new IllegalArgumentException("Failed to remove variable. Variable is null.");
        }
    }

    /**
     * Set the variable to remove.
     *
     * @param var
     */
    public void setVariable(DtVariable var) {
        variable = var;
    }
}
