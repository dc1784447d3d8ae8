package com.elranex.isight.parameters.concrete;

import com.elranex.isight.interfaces.Exceptions;

import java.io.Serializable;

/**
* Parameter accessor class.
*/
public class IntegerParameter extends AbstractParameter implements com.elranex.isight.parameters.IntegerParameter, Serializable {

	/**
	 * Serial version UID for saved objects
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Integer.MIN_VALUE+1 serves as the "unset" marker because an int has no real NaN; storing
	 * this exact number is indistinguishable from clearing the field.
	 */
	static final int NaN = -2147483647; //java.lang.Integer.MIN_VALUE+1

	/**
	 * Every field starts unset, so the string getters return "" until a value is set.
	 */
	int value = NaN;
	int lower = NaN;
	int upper = NaN;
	int target = NaN;

	public IntegerParameter(String name, int id, int value) {
		super(name, 0, id);
		this.value = value;
	}	

	public IntegerParameter(String name, int id, int value, boolean editable, boolean visible 
			, int minimum, int maximum ) {
		super(name, 0, id, editable, visible
			, minimum, maximum
		);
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

	public int getLowerBound() {
		return lower;
	}

	public void setLowerBound(int lower) {
		// User can only set lower bound for editable nodes
		if (!isEditable())
			throw new Exceptions.NetAPIObjectNotEditableException(getClass().getName()+": "+"setLowerBound()");
		this.lower = lower;
	}

	public int getUpperBound() {
		return upper;
	}

	public void setUpperBound(int upper) {
		// User can only set upper bound for editable nodes
		if (!isEditable())
			throw new Exceptions.NetAPIObjectNotEditableException(getClass().getName()+": "+"setUpperBound()");
		this.upper = upper;
	}

	public void setBounds(int lower, int upper) {
		// User can only set bounds for editable nodes
		if (!isEditable())
			throw new Exceptions.NetAPIObjectNotEditableException(getClass().getName()+": "+"setBounds()");
		this.lower = lower;
		this.upper = upper;
	}

	public int getTargetBound() {
		// 14 is the equality constraint type
		if (getConstraintType() != 14)
			throw new Exceptions.NetAPIInvalidBoundTypeAccessException("getTargetBound(): parameter "+getName()+" does not have EQUALITY constraints");
		return target;
	}

	public void setTargetBound(int target) {
		if (getConstraintType() != 14)
			throw new Exceptions.NetAPIInvalidBoundTypeAccessException("setTargetBound(): parameter "+getName()+" does not have EQUALITY constraints");
		// User can only set target bound for editable nodes
		if (!isEditable())
			throw new Exceptions.NetAPIObjectNotEditableException(getClass().getName()+": "+"setTargetBound()");
		this.target = target;
	}

	public String getValueAsString() {
		// The unset marker prints as an empty string, the inverse of setValueFromString.
		if ( value == NaN )
			return "";
		
		return ""+getValue();
	}

	public String getValueAsString( double index) {
		// Truncates toward zero, for example 3.7 becomes "3".
		return ((int) index)+"";
	}

	public void setValueFromString(String value) {
		// An empty string clears to the marker; null throws NullPointerException, and malformed
		// text throws NumberFormatException before any field changes.
		if ( value.length() == 0 )
			setValue(NaN);
		else
			setValue(Integer.parseInt(value));
	}

	public String getLowerBoundValueAsString() {
		if ( lower == NaN )
			return "";
		
		return ""+getLowerBound();
	}

	public void setLowerBoundValueFromString(String value) {
		if ( value.length() == 0 )
			setLowerBound(NaN);
		else
			setLowerBound(Integer.parseInt(value));
	}

	public String getUpperBoundValueAsString() {
		if ( upper == NaN )
			return "";
		
		return ""+getUpperBound();
	}

	public void setUpperBoundValueFromString(String value) {
		if ( value.length() == 0 )
			setUpperBound(NaN);
		else
			setUpperBound(Integer.parseInt(value));
	}
	/**
	* Get a string representation of this object's target value
	*/
	public String getTargetBoundValueAsString() {
		// The marker check reads the field directly, so an unset target returns "" without the
		// equality-constraint check that getTargetBound applies.
		if ( target == NaN )
			return "";
		
		return ""+getTargetBound();
	}

	/**
	* Set this object's target value from a string
	*/
	public void setTargetBoundValueFromString(String value) {
		if ( value.length() == 0 )
			setTargetBound(NaN);
		else
			setTargetBound(Integer.parseInt(value));
	}
}
