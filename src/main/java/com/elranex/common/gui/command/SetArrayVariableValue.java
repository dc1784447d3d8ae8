package com.elranex.common.gui.command;

import com.elranex.sdk.model.DtArrayVariable;
import com.elranex.sdk.vars.Value;

/**
 * Sets the value for the specified indeces of an array variable.
 */
public class SetArrayVariableValue extends Command {
	/**
	 * Fields
	 */
	private DtArrayVariable variable = null;
	private Value value = null;
	private int[] indeces = null;

	/**
	 * Private constructor
	 */
	private SetArrayVariableValue() {
		super();
	}

	/**
	 * Return an instance of <code>SetArrayVariableValue</code>.
	 * 
	 * @return <code>SetArrayVariableValue</code>
	 */
	public static SetArrayVariableValue getInstance() {
		// Each call returns a new instance.
		return (new SetArrayVariableValue());
	}

	/**
	 * Perform the set value operation.
	 * 
	 */
	public void execute() throws Throwable {
		// All three fields are required; the error message names only the variable and value.
		if (variable != null && value != null && indeces != null) {
			// Only the element at the given indices is changed, by assigning into its existing
			// value object in place.
			variable.getValueObj(indeces).assignFrom(value);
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
	public void setVariable(DtArrayVariable var) {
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

	/**
	 * Set the indeces.
	 * 
	 * @param indx
	 */
	public void setIndeces(int[] indx) {
		indeces = indx;
	}
}
