package com.elranex.isight.parameters.concrete;

import com.elranex.isight.interfaces.Exceptions;

import java.io.Serializable;

/**
* Accessor for a string data item
*/
public class StringData extends AbstractData implements com.elranex.isight.parameters.StringData, Serializable {

	/**
	 * Serial version UID for saved objects
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Null is allowed; getValueAsString then returns the text "null".
	 */
	String value = null;
	
	public StringData(String name, boolean editable, String value ) {
		// Type code 2 marks string data.
		super(name, 2, editable );
		this.value = value;
	}	
	
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		// User can only set value for editable nodes
		if (!isEditable())
			throw new Exceptions.NetAPIObjectNotEditableException(getClass().getName()+": "+"setValue()");
		this.value = value;
	}
	
	public String getValueAsString() {
		return value+"";
	}

	public String getValueAsString( double index) {
		return index+"";
	}

	public void setValueFromString(String value) {
		// Unlike setValue this skips the editable check, so non-editable data can still change
		// through this path.
		this.value = value;
	}
}
