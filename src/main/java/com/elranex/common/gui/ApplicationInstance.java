package com.elranex.common.gui;

import com.elranex.sdk.gui.ExceptionHandler;

/**
 * An interface to support the application of the Command design pattern to user
 * interface components.
 */

public interface ApplicationInstance {
	/**
	 * Sets the object for key <code>k</code> in the application HashMap.
	 */
	public void put(Object k, Object v);

	/**
	 * Returns the object associated with key <code>k</code> in the application
	 * HashMap.
	 */
	public Object get(Object k);
	
	/**
	 * Saves the UI's default exception handler, allowing it to be swapped
	 * out temporarily for another handle.
	 * 
	 * @param h the exception handler for this instance.
	 */
	public void setExceptionHandler(ExceptionHandler h);

	/**
	 * Retrieves the UI's default exception handler, allowing it to be swapped
	 * out temporarily for another handle.
	 * 
	 * @return An ExceptionHandler object for this instance.
	 */
	public ExceptionHandler getExceptionHandler();
}
