package com.elranex.common.gui.command;

import com.elranex.sdk.model.DtVariable;

/**
 * Sets the type for a variable.
 */
public class SetVariableType extends Command {
	private DtVariable variable = null;
	private String type = null;

	/**
	 * Private constructor
	 */
	private SetVariableType() {
		super();
	}

	/**
	 * Get an instance of a SetVariableType command
	 * 
	 * @return SetVariableType command
	 */
	public static SetVariableType getInstance() {
		// Each call returns a new instance.
		return (new SetVariableType());
	}

	/**
	 * Perform the command
	 */
	public void execute() throws Throwable {
		// Both the variable and the type string are required.
		if (variable != null && type != null) {
			variable.setType(type);
		} else {
			throw new IllegalArgumentException(
					"Failed to change type for variable because either the variable or the type is null.");
		}
	}

	public void setVariable(DtVariable var) {
		variable = var;
	}

	public void setType(String t) {
		type = t;
	}
}
