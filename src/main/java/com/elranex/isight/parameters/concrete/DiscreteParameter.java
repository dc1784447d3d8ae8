/*
 * Holds a discrete parameter whose value is a string chosen from a Vector of allowed strings, with
 * optional string lower, upper and target bounds, and passes type code 3 to the parent class. Each
 * constructor and setSet rejects a null set, stores it, then calls validateSet, which records
 * whether every entry parses as a double. Value and bound setters refuse to write unless
 * isEditable() is true. Target access also requires constraint type 14.
 */
package com.elranex.isight.parameters.concrete;

import com.elranex.isight.interfaces.Exceptions;

import java.io.Serializable;
import java.util.Vector;

/**
* Parameter accessor class.
*/
public class DiscreteParameter extends AbstractParameter implements
		com.elranex.isight.parameters.DiscreteParameter, Serializable {

	/**
	 * Serial version UID for saved objects
	 */
	private static final long serialVersionUID = 1L;

	String value		= null;
	String lower		= null;
	String upper		= null;
	String target		= null;
	Vector set	= null;

	/**
	 * Recomputed on every set replacement, so it always describes the current set; it is true for
	 * an empty set because the loop never runs.
	 */
	private boolean	discreteSetContainsAllNumerics;
	public boolean discreteSetContainsAllNumerics() {

		return discreteSetContainsAllNumerics;
	}
	
	private void validateSet() {
		// Reset first so that an exception part-way through the loop leaves false rather than a
		// stale true.
		discreteSetContainsAllNumerics = false;
		
		if ( null != set ) {
			try {
				int i;
				
				for ( i=0; i<set.size(); i++ ) {
					// Parses only to test each entry; a non-numeric entry such as "abc" in
					// {"1.5","abc"} throws and ends the loop, and a non-String element fails the
					// cast and is caught the same way.
					Double.parseDouble((String) set.get(i));
				}
				
				discreteSetContainsAllNumerics = true;
			}
			// a non-numeric entry leaves the flag false
			catch ( Exception ignore ){}
		}
	}

	public DiscreteParameter(String name, int id, String value, Vector set) {
		super(name, 3, id);
		if ( null == set )
			throw new Exceptions.NetAPIInvalidParameterException(getClass().getName()+": "+"constructor() set: may not be null");
		
		this.set = set;
		// Runs before value is assigned, so the flag depends only on the set and never on value.
		validateSet();
		
		this.value = value;
	}	

	public DiscreteParameter(String name, int id, String value, Vector set, boolean editable, boolean visible 
			, int minimum, int maximum ) {
		super(name, 3, id, editable, visible
			, minimum, maximum 
		);
		if ( null == set )
			throw new Exceptions.NetAPIInvalidParameterException(getClass().getName()+": "+"constructor() set: may not be null");
		
		this.set = set;
		validateSet();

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

	public Vector getSet() {
		return set;
	}

	/**
	 * Throws a plain RuntimeException here, not the constructors' invalid-parameter exception.
	 */
	public void setSet(Vector set) {
		if ( null == set )
			throw new RuntimeException( "setSet(Vector set), set must not be null" );
		
		this.set = set;
		
		validateSet();
	}

	public void addSet( String value ) {
		throw new RuntimeException( "Not implemented" );
	}

	public void removeSet( String value ) {
		throw new RuntimeException( "Not implemented" );
	}

	public String getLowerBound() {
		return lower;
	}

	public void setLowerBound(String lower) {
		// User can only set lower bound for editable nodes
		if (!isEditable())
			throw new Exceptions.NetAPIObjectNotEditableException(getClass().getName()+": "+"setValue()");
		this.lower = lower;
	}

	public String getUpperBound() {
		return upper;
	}

	public void setUpperBound(String upper) {
		// User can only set upper bound for editable nodes
		if (!isEditable())
			throw new Exceptions.NetAPIObjectNotEditableException(getClass().getName()+": "+"setValue()");
		this.upper = upper;
	}

	public void setBounds(String lower, String upper) {
		// User can only set bounds for editable nodes
		if (!isEditable())
			throw new Exceptions.NetAPIObjectNotEditableException(getClass().getName()+": "+"setValue()");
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
		// The constraint check comes before the editability check, so a non-equality parameter
		// reports a bound-type error even when it is also not editable.
		if (getConstraintType() != 14)
			throw new Exceptions.NetAPIInvalidBoundTypeAccessException("setTargetBound(): parameter "+getName()+" does not have EQUALITY constraints");
		// User can only set target bound for editable nodes
		if (!isEditable())
			throw new Exceptions.NetAPIObjectNotEditableException(getClass().getName()+": "+"setValue()");
		this.target = target;
	}

	public String getValueAsString() {
		// String concatenation turns a null value into the text "null" rather than returning null.
		return ""+getValue();
	}

	public String getValueAsString( double index) {
		// The cast truncates toward zero, so 2.9 selects entry 2 and -0.5 selects entry 0; with
		// three entries, 3.0 yields "<out of range> 3".
		int intIndex = (int) index;

		if(intIndex < set.size() && intIndex >= 0) {
			return (String) set.elementAt(intIndex);
		} 
		return "<out of range> " + intIndex;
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
		return getTargetBound();
	}

	/**
	* Set this object's target value from a string
	*/
	public void setTargetBoundValueFromString(String value) {
		setTargetBound(value);
	}
}
