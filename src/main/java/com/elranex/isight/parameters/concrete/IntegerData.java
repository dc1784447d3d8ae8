package com.elranex.isight.parameters.concrete;

import com.elranex.isight.interfaces.Exceptions;

import java.io.Serializable;

/**
* Accessor for an integer data item
*/
public class IntegerData extends AbstractData implements com.elranex.isight.parameters.IntegerData, Serializable {

	/**
	 * Serial version UID for saved objects
	 */
	private static final long serialVersionUID = 1L;

	int value = 0;
	
	public IntegerData(String name, boolean editable, int value ) {
		// Type code 0 marks integer data, matching IntegerParameter's code.
		super(name, 0, editable );
		this.value = value;
	}	
	
	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		// User can only set value for editable nodes
		if (!isEditable())
			throw new Exceptions.NetAPIObjectNotEditableException(getClass().getName()+": "+"setValue()");
		this.value = value;
	}
	
	public String getValueAsString() {
		// An int cannot be empty, so zero prints as "0" rather than "".
		return value+"";
	}

	public String getValueAsString( double index) {
		return ((int) index)+"";
	}

	public void setValueFromString(String value) {
		// Unlike setValue this skips the editable check; an empty or malformed string throws
		// NumberFormatException.
		this.value = Integer.parseInt(value);
	}
}
