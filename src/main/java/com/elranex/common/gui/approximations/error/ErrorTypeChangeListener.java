package com.elranex.common.gui.approximations.error;

/**
 * Interface to be implemented by any class listening to errorTypes fired by the ApproxErrorPanel
 * @see com.elranex.common.gui.approximations.error.ApproxErrorPanel
 */
public interface ErrorTypeChangeListener {
		/** This fires whenever a new error type is selected */
	public void errorTypeChanged(ErrorTypeChangeEvent e); 

}
