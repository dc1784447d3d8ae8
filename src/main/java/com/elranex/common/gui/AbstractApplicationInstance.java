package com.elranex.common.gui;

import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.resmgr.ResMgr;

import java.util.HashMap;

/**
 * An abstract implementation of the
 * <code>ApplicationInstance</code> interface. The {@link #put(Object,Object)}
 * and {@link #get(Object)} methods are implemented as essentially a
 * <code>HashMap.put(k,v)</code> and a <code>HashMap.get(k)</code>,
 * respectively.
 */

public abstract class AbstractApplicationInstance implements
		ApplicationInstance {

	/**
	 * Used as the resource owner when looking up the localized duplicate-key message.
	 */
	private final static transient Class CLASS = AbstractApplicationInstance.class;

	/**
	 * Keep this map of objects we knew about, keyed by property name The idea
	 * is to use this class for lightweight passing of references around within
	 * UI code that has been factored into Commands
	 */
	private HashMap map = new HashMap();
	/**
	 * An optional exception handler.
	 */
	private ExceptionHandler exHandler = null;

	/**
	 * Delegates to hash map put only if the key does not already exist in the
	 * hash map. If the key does exist, it prints an information message to
	 * standard error.
	 */
	public void put(Object k, Object v) {
		// The first value stored for a key wins; later puts with the same key leave it unchanged
		// and only print a stack trace.
		if (!map.containsKey(k)) {
			map.put(k, v);
		} else {
			String message = ResMgr.getMessage(CLASS, 10102,
					"ApplicationInstance already contains entry for key \"{0}\"",
					k);
			// The exception is never thrown, it only carries the message and a stack trace showing
			// the caller that repeated the key.
			Exception exception = new Exception(message);
			exception.fillInStackTrace();
			exception.printStackTrace();
		}
	}

	/**
	 * Returns the object associated with key <code>k</code> in the
	 * application HashMap.
	 */
	public Object get(Object k) {
		return map.get(k);
	}

	/**
	 * Saves the UI's default exception handler, allowing it to be swapped out
	 * temporarily for another handle.
	 * 
	 * @param h
	 *            the exception handler for this instance.
	 */
	public void setExceptionHandler(ExceptionHandler h) {
		this.exHandler = h;
	}

	/**
	 * Retrieves the UI's default exception handler, allowing it to be swapped
	 * out temporarily for another handle.
	 * 
	 * @return An <code>ExceptionHandler</code> object for this instance.
	 */
	public ExceptionHandler getExceptionHandler() {
		return this.exHandler;
	}
}
