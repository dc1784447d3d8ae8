/*
 * Command that gives a variable a new role: a caller sets the variable and the role through the
 * setters, then calls execute, which passes the stored role to the variable. The role is checked
 * in setRole rather than in execute.
 */
package com.elranex.common.gui.command;

import com.elranex.sdk.model.DtVariable;

/**
 * Sets the role for a variable.
 */
public class SetVariableRole extends Command {
    private DtVariable variable = null;
    /**
     * Stays -1 until setRole accepts a value, so an execute without a prior setRole passes -1 to
     * the variable.
     */
    private int role = -1;

    /**
     * Private constructor
     */
    private SetVariableRole() {
        super();
    }

    /**
     * Get an instance of a SetVariableRole command
     * 
     * @return SetVariableRole command
     */
    public static SetVariableRole getInstance() {
        // Each call returns a new object, so each command keeps its own variable and role.
        return (new SetVariableRole());
    }

    /**
     * Perform the command
     */
    public void execute() throws Throwable {
        if (variable != null) {
            variable.setRole(role);
        } else {
            throw new IllegalArgumentException(
                    "Failed to set the mode for variable because the variable is null.");
        }
    }

    public void setVariable(DtVariable var) {
        variable = var;
    }

    public void setRole(int r) throws IllegalArgumentException {
        // Only the two role constants are accepted; any other value throws and leaves the
        // previously stored role unchanged.
        if (r == DtVariable.ROLE_PARAMETER || r == DtVariable.ROLE_PROPERTY) {
            role = r;
        } else {
            throw new IllegalArgumentException(
                    "Mode specified is invalid. Must be either DtVariable.ROLE_PARAMETER or DtVariable.ROLE_PROPERTY");
        }
    }
}
