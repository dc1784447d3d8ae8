package com.elranex.isight.parameters.concrete;

import com.elranex.isight.interfaces.Exceptions;

import java.io.Serializable;
import java.util.Vector;

/*** Data holding a value chosen from a set of strings.
 */
public class DiscreteData extends AbstractData implements 
					com.elranex.isight.parameters.DiscreteData,Serializable
{

	private static final long serialVersionUID = 1L;
	String value=null;
	Vector set=null;

	/*** The constructor with expected required info to create a valid bounded
	 * discrete data object
	 * @param name the name of the data, never null
	 * @param editable is this writeable or (viewonly+system)
	 * @param value the current value
	 * @param set the allowed values, never null
	 */
	public DiscreteData(String name, boolean editable, String value, Vector set){
		// Type code 3 ties this class to the discrete case in AbstractParameter. The value is not
		// checked against the set and may be null.
		super(name,3,editable);
		this.value=value;
        // A null set is rejected, but only after the value has been assigned. The set is stored by
        // reference, so callers share it.
        if (set==null){
    	      throw new Exceptions.NetAPIInvalidParameterException(getClass().getName()+
    		       ": "+"constructor()"
    	        + " invalid use of discrete "
    	        + "\"set\" must not be null");
			
		  }
		this.set=set;
	}

	public String getValue(){
		return value;
	}
	/**
	 * Returns the live set, so changes made through it bypass setSet's null check.
	 */
	public Vector getSet(){
		return set;
	}

	/* (non-Javadoc)
	 * @see com.elranex.isight.parameters.DiscreteData#setSet(java.util.Vector)
	 */
	public void setSet(Vector set) {
		if (set==null){
			// Replaces the set without checking editable and without checking the current value
			// against it.
			throw new RuntimeException("setSet(Vector set), set must not be null");
		}
		this.set = set;
	}

	/* (non-Javadoc)
	 * @see com.elranex.isight.parameters.DiscreteData#addSet(java.lang.String)
	 */
	public void addSet(String element) {
		throw new RuntimeException("Not implemented");
	}

	/* (non-Javadoc)
	 * @see com.elranex.isight.parameters.DiscreteData#removeSet(java.lang.String)
	 */
	public void removeSet(String element) {
		throw new RuntimeException("Not implemented");
	}

	/* (non-Javadoc)
	 * @see com.elranex.isight.parameters.DiscreteData#setValue(java.lang.String)
	 */
	public void setValue(String value){
		if (!isEditable()){
			throw new Exceptions.NetAPIObjectNotEditableException(getClass().getName()+
		        ": "+"setValue()");
		    }
		this.value=value;
	}
	
	/* (non-Javadoc)
	 * @see com.elranex.isight.parameters.DiscreteData#getValueAsString()
	 */
	public String getValueAsString(){
		// A null value yields the text "null" rather than null.
		return ""+value;
	}

	/* (non-Javadoc)
	 * @see com.elranex.isight.parameters.DiscreteData#getValueAsString(double)
	 */
	public String getValueAsString(double index){
		// The index is truncated toward zero, so 1.9 selects element 1 and -0.5 selects element 0.
		// Indexes out of range return a message string instead of throwing.
		int i=(int)index;
		if (i<set.size()&&i>=0){
			return (String)set.elementAt(i);
		}else{
			return "<out of range> "+i;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.elranex.isight.parameters.DiscreteData#setValueFromString(java.lang.String)
	 */	
	public void setValueFromString(String value){
		// Unlike setValue, this does not check editable, and like setValue it does not check
		// membership in the set.
		this.value=value;
	}
}
