package com.elranex.isight.parameters.concrete;

import com.elranex.isight.interfaces.Exceptions;

import java.io.Serializable;

/**
* Parameter accessor class.
*/
public class RealParameter extends AbstractParameter implements com.elranex.isight.parameters.RealParameter, Serializable {

	/**
	 * Serial version UID for saved objects
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Double.NaN marks every field as unset, so the string getters return "" until a number is
	 * set.
	 */
	double value = Double.NaN;
	double lower = Double.NaN;
	double upper = Double.NaN;
	double target = Double.NaN;

	public RealParameter(String name, int id, double value) {
		super(name, 1, id);
		this.value = value;
	}	

	public RealParameter(String name, int id, double value, boolean editable, boolean visible 
			, int minimum, int maximum ) {
		super(name, 1, id, editable, visible
			, minimum, maximum 
		);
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

	public double getLowerBound() {
		return lower;
	}

	public void setLowerBound(double lower) {
		// 15 is the inequality constraint type
		if (getConstraintType() != 15)
			throw new Exceptions.NetAPIInvalidBoundTypeAccessException("setLowerBound(): parameter "+getName()+" does not have INEQUALITY constraints");
		// User can only set lower bound for editable nodes
		if (!isEditable())
			throw new Exceptions.NetAPIObjectNotEditableException(getClass().getName()+": "+"setLowerBound()");
		this.lower = lower;
	}

	public double getUpperBound() {
		return upper;
	}

	public void setUpperBound(double upper) {
		// User can only set upper bound for editable nodes
		if (!isEditable())
			throw new Exceptions.NetAPIObjectNotEditableException(getClass().getName()+": "+"setUpperBound()");
		this.upper = upper;
	}

	public void setBounds(double lower, double upper) {
		// User can only set bounds for editable nodes
		if (!isEditable())
			throw new Exceptions.NetAPIObjectNotEditableException(getClass().getName()+": "+"setBounds()");
		this.lower = lower;
		this.upper = upper;
	}

	public double getTargetBound() {
		// 14 is the equality constraint type
		if (getConstraintType() != 14)
			throw new Exceptions.NetAPIInvalidBoundTypeAccessException("getTargetBound(): parameter "+getName()+" does not have EQUALITY constraints");
		return target;
	}

	public void setTargetBound(double target) {
		if (getConstraintType() != 14)
			throw new Exceptions.NetAPIInvalidBoundTypeAccessException("setTargetBound(): parameter "+getName()+" does not have EQUALITY constraints");
		// User can only set target bound for editable nodes
		if (!isEditable())
			throw new Exceptions.NetAPIObjectNotEditableException(getClass().getName()+": "+"setTargetBound()");
		this.target = target;
	}

	public String getValueAsString() {
		// NaN prints as "", matching the empty string that setValueFromString maps to NaN.
		if ( Double.isNaN(value) )
			return "";
		return ""+getValue();
	}

	public String getValueAsString( double index) {
		return index+"";
	}

	public void setValueFromString(String value) {
		// Double.parseDouble also accepts the text "NaN", which then reads back as "".
		if ( value.length() == 0 ) 
			setValue(Double.NaN);
		else
			setValue(Double.parseDouble(value));
	}

	public String getLowerBoundValueAsString() {
		if ( Double.isNaN(lower) )
			return "";
		
		return ""+getLowerBound();
	}

	public void setLowerBoundValueFromString(String value) {
		if ( value.length() == 0 )
			setLowerBound(Double.NaN);
		else
			setLowerBound(Double.parseDouble(value));
	}

	public String getUpperBoundValueAsString() {
		if ( Double.isNaN(upper) )
			return "";
		
		return ""+getUpperBound();
	}

	public void setUpperBoundValueFromString(String value) {
		if ( value.length() == 0 )
			setUpperBound(Double.NaN);
		else
			setUpperBound(Double.parseDouble(value));
	}
	/**
	* Get a string representation of this object's target value
	*/
	public String getTargetBoundValueAsString() {
		// Reads the field before the type check, so an unset target returns "" for any constraint
		// type.
		if ( Double.isNaN(target) )
			return "";
		
		return ""+getTargetBound();
	}

	/**
	* Set this object's target value from a string
	*/
	public void setTargetBoundValueFromString(String value) {
		// Clearing the target still requires the equality constraint type and an editable
		// parameter.
		if ( value.length() == 0 )
			setTargetBound(Double.NaN);
		else
			setTargetBound(Double.parseDouble(value));
	}
}
