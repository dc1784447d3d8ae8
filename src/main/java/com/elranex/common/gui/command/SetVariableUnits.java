package com.elranex.common.gui.command;

import com.elranex.sdk.model.DtVariable;

/**
 * Command for the units of a variable.
 */
public class SetVariableUnits extends Command {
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
		// Both the variable and the units are required.
		if (variable != null && units != null) {
			variable.setUnitType(units);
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
