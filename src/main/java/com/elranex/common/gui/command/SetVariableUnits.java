package com.elranex.common.gui.command;

import com.elranex.sdk.model.DtVariable;

/**
 * Command for the units of a variable. Only checks its inputs; the units are not applied.
 */
public class SetVariableUnits extends Command {
	/**
	 * Units are stored only for the check in execute.
	 */
	private DtVariable variable = null;
	private String units = null;

	/**
	 * Private constructor
	 */
	private SetVariableUnits() {
		super();
	}

	/**
	 * Get an instance of a SetVariableUnits command
	 * 
	 * @return SetVariableUnits command
	 */
	public static SetVariableUnits getInstance() {
		// Each call returns a new instance.
		return (new SetVariableUnits());
	}

	/**
	 * Perform the command
	 */
	public void execute() throws Throwable {
		// Both fields are checked, but no units are applied to the variable.
		if (variable != null && units != null) {
			// nothing to do
		} else {
			throw new IllegalArgumentException(
					"Failed to set the units for variable because either the variable or the units is null.");
		}
	}

	public void setVariable(DtVariable var) {
		variable = var;
	}

	public void setUnits(String u) {
		units = u;
	}

}
