package com.elranex.isight.parameters.concrete;

import com.elranex.isight.interfaces.Exceptions;

import java.io.Serializable;

/**
* Accessor for a real data item
*/
public class RealData extends AbstractData implements com.elranex.isight.parameters.RealData, Serializable {

	/**
	 * Serial version UID for saved objects
	 */
	private static final long serialVersionUID = 1L;

	double value = 0;
	
	public RealData(String name, boolean editable, double value ) {
		// Type code 1 marks real data.
		super(name, 1, editable );
		this.value = value;
	}	
	
	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		// User can only set value for editable nodes
		if (!isEditable())
			throw new Exceptions.NetAPIObjectNotEditableException(getClass().getName()+": "+"setValue()");
		this.value = value;
	}
	
	public String getValueAsString() {
		// Double formatting applies, so 1 prints as "1.0".
		return value+"";
	}

	public String getValueAsString( double index) {
		return index+"";
	}

	public void setValueFromString(String value) {
		// Unlike setValue this skips the editable check; malformed text throws
		// NumberFormatException.
		this.value = Double.parseDouble(value);
	}
}
