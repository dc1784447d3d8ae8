package com.elranex.isight.interfaces;

import java.io.Serializable;
import java.util.Vector;

/**
 * The class encapsulates information that is needed to execute a model.
 */

public class Context extends Vector implements Serializable{

	private static final long serialVersionUID = 1L;
	private String mode = "Single";
	
	/**
	 * Copies the elements of the given vector and replaces the default mode of "Single" with the
	 * given one.
	 */
	public Context(Vector v, String m){
		super(v);
		mode = m;
	}
	
	public String getExecutionMode(){
		return mode;
	}
}
