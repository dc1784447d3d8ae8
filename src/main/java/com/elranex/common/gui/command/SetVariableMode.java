package com.elranex.common.gui.command;

import com.elranex.sdk.model.DtVariable;

/**
 * Sets the mode for a variable.
 */
public class SetVariableMode extends Command {
	private DtVariable variable = null;
	/**
	 * -1 means no mode was set; execute passes it through unchanged if setMode was never called.
	 */
	private int mode = -1;

	/**
	 * Private constructor
	 */
	private SetVariableMode() {
		super();
	}

	/**
	 * Get an instance of a SetVariableMode command
	 * 
	 * @return SetVariableMode command
	 */
	public static SetVariableMode getInstance() {
		return (new SetVariableMode());
	}

	/**
	 * Perform the command
	 */
	public void execute() throws Throwable {
		// Only the variable is checked here.
		if (variable != null) {
			variable.setMode(mode);
		} else {
			throw new IllegalArgumentException(
					"Failed to set the mode for variable because the variable is null.");
		}
	}

	public void setVariable(DtVariable var) {
		variable = var;
	}

	public void setMode(int m) throws IllegalArgumentException {
		// Valid modes are the values 1 to 4
		if (m == 4 || m == 3 || m == 2 || m == 1) {
			mode = m;
		} else {
			throw new IllegalArgumentException(
					"Mode specified is invalid. Must be either DtVariable.MODE_LOCAL, DtVariable.MODE_INPUT, "
							+ "DtVariable.MODE_OUTPUT or DtVariable.MODE_INOUT");
		}
	}
}
