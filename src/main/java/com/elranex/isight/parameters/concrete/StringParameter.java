package com.elranex.isight.parameters.concrete;

import com.elranex.isight.interfaces.Exceptions;

import java.io.Serializable;

/**
* Parameter accessor class.
*/
public class StringParameter extends AbstractParameter implements com.elranex.isight.parameters.StringParameter, Serializable {

	/**
	 * Serial version UID for saved objects
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Null means unset for every field; unlike the numeric parameters there is no empty-string
	 * conversion.
	 */
	String value = null;
	String lower = null;
	String upper = null;
	String target = null;

	public StringParameter(String name, int id, String value) {
		super(name, 2, id);
		this.value = value;
	}	

	public StringParameter(String name, int id, String value, boolean editable, boolean visible
			, int minimum, int maximum ) {
		super(name, 2, id, editable, visible
			, minimum, maximum 
		);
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

	public String getLowerBound() {
		return lower;
	}

	public void setLowerBound(String lower) {
		// User can only set lower bound for editable nodes
		if (!isEditable())
			throw new Exceptions.NetAPIObjectNotEditableException(getClass().getName()+": "+"setLowerBound()");
		this.lower = lower;
	}

	public String getUpperBound() {
		return upper;
	}

	public void setUpperBound(String upper) {
		// User can only set upper bound for editable nodes
		if (!isEditable())
			throw new Exceptions.NetAPIObjectNotEditableException(getClass().getName()+": "+"setUpperBound()");
		this.upper = upper;
	}

	public void setBounds(String lower, String upper) {
		// User can only set bounds for editable nodes
		if (!isEditable())
			throw new Exceptions.NetAPIObjectNotEditableException(getClass().getName()+": "+"setBounds()");
		this.lower = lower;
		this.upper = upper;
	}

	public String getTargetBound() {
		// 14 is the equality constraint type
		if (getConstraintType() != 14)
			throw new Exceptions.NetAPIInvalidBoundTypeAccessException("getTargetBound(): parameter "+getName()+" does not have EQUALITY constraints");
		return target;
	}

	public void setTargetBound(String target) {
		if (getConstraintType() != 14)
			throw new Exceptions.NetAPIInvalidBoundTypeAccessException("setTargetBound(): parameter "+getName()+" does not have EQUALITY constraints");
		// User can only set target bound for editable nodes
		if (!isEditable())
			throw new Exceptions.NetAPIObjectNotEditableException(getClass().getName()+": "+"setTargetBound()");
		this.target = target;
	}

	public String getValueAsString() {
		// Returns null when the value is unset, unlike StringData, which returns "null".
		return getValue();
	}

	public String getValueAsString( double index) {
		// The index is formatted as a double, for example 2 becomes "2.0".
		return index+"";
	}

	public void setValueFromString(String value) {
		setValue(value);
	}

	public String getLowerBoundValueAsString() {
		return getLowerBound();
	}

	public void setLowerBoundValueFromString(String value) {
		setLowerBound(value);
	}

	public String getUpperBoundValueAsString() {
		return getUpperBound();
	}

	public void setUpperBoundValueFromString(String value) {
		setUpperBound(value);
	}
	/**
	* Get a string representation of this object's target value
	*/
	public String getTargetBoundValueAsString() {
		// An empty string and null stay distinct here, unlike the numeric parameters, which map ""
		// to unset.
		return getTargetBound();
	}

	/**
	* Set this object's target value from a string
	*/
	public void setTargetBoundValueFromString(String value) {
		setTargetBound(value);
	}
}
