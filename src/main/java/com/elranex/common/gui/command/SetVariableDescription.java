package com.elranex.common.gui.command;

import com.elranex.sdk.model.DtVariable;

/**
 * Sets the description for a variable.
 */
public class SetVariableDescription extends Command {
	private DtVariable variable = null;
	private String desc = null;

	/**
	 * Private constructor
	 */
	private SetVariableDescription() {
		super();
	}

	/**
	 * Get an instance of a SetVariableDescription command
	 * 
	 * @return SetVariableDescription command
	 */
	public static SetVariableDescription getInstance() {
		// Each call returns a new instance.
		return (new SetVariableDescription());
	}

	/**
	 * Perform the command
	 */
	public void execute() throws Throwable {
		// Only the variable is checked; a null description is passed through as is.
		if (variable != null) {
			variable.setDescription(desc);
		} else {
			throw new IllegalArgumentException(
					"Failed to set the description for variable because the variable is null.");
		}
	}

	public void setVariable(DtVariable var) {
		variable = var;
	}

	public void setDescription(String dest) {
		desc = dest;
	}
}
