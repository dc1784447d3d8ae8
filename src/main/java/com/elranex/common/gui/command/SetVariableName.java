package com.elranex.common.gui.command;

import com.elranex.sdk.model.DtUtils;
import com.elranex.sdk.model.DtVariable;

/**
 * Sets the variable name.
 */
public class SetVariableName extends Command {
    /**
     * Fields
     */
    private DtVariable variable = null;
    private String name = null;

    /**
     * Private constructor
     *
     */
    private SetVariableName() {
        super();
    }

    /**
     * Return an instance of <code>SetVariableName</code>.
     *
     * @return <code>SetVariableName</code>
     */
    public static SetVariableName getInstance() {
        // Each call returns a new instance.
        return (new SetVariableName());
    }

    /**
     * Name the variable.
     *
     * @throws java.lang.Throwable
     */
    public void execute() throws Throwable {
        if (variable == null) {
            throw new IllegalArgumentException("Failed to name variable because it is null.");
        }
        // A null name is replaced by a default for the variable and kept in the field.
        if (name == null) {
            name = DtUtils.getDefaultName(variable);
        }
        String oldName = variable.getName();
        // Comparison is case-sensitive, so a change of case alone is applied. A null old name
        // always leads to a rename.
        if (oldName != null && oldName.equals(name)) {
            return;
        }
        variable.setName(name);
    }

    /**
     * Set the variable to name.
     *
     * @param var
     *            the variable
     */
    public void setVariable(DtVariable var) {
        variable = var;
    }

    /**
     * Set the variable name.
     *
     * @param n
     *            the variable's name
     */
    public void setName(String n) {
        name = n;
    }
}
