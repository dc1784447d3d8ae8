package com.elranex.common.gui.command;

import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.vars.Value;

/**
 * Sets the value for a scalar variable
 */
public class SetScalarVariableValue extends Command {
	/**
	 * Fields
	 */
	private DtScalarVariable variable = null;
	private Value value = null;

	/**
	 * Private constructor
	 */
	private SetScalarVariableValue() {
		super();
	}

	/**
	 * Return an instance of <code>SetScalarVariableValue</code>.
	 * 
	 * @return <code>SetScalarVariableValue</code>
	 */
	public static SetScalarVariableValue getInstance() {
		// Each call returns a new instance.
		return (new SetScalarVariableValue());
	}

	/**
	 * Perform the set value operation.
	 * 
	 */
	public void execute() throws Throwable {
		// Both fields are required; the message wrongly mentions units but applies here.
		if (variable != null && value != null) {
			// The value is copied into the variable's existing value object rather than replacing
			// it.
			variable.getValueObj().assignFrom(value);
		} else {
			throw new IllegalArgumentException(
					"Failed to set the units for variable because either the variable or the value is null.");
		}
	}

	/**
	 * Set the variable whose value is to be set.
	 * 
	 * @param var
	 */
	public void setVariable(DtScalarVariable var) {
		variable = var;
	}

	/**
	 * Set the value.
	 * 
	 * @param val
	 */
	public void setValue(Value val) {
		value = val;
	}
}
