package com.elranex.common.gui.approximations.error;

import com.elranex.sdk.metamodel.MetaModel;

import java.util.EventObject;

/**
 * Carries either a MetaModel or a type name, depending on which constructor was used; the other
 * getter returns null.
 */
public class ErrorTypeChangeEvent extends EventObject {
	protected MetaModel errorTypeMM = null;
	protected String errorTypeName = null;
	/**
	 * True only when the acceptance level changed, not the error type itself.
	 */
	private boolean maxErrorChanged = false;
	
	public ErrorTypeChangeEvent (Object source, MetaModel error)
	{
		super (source);
		errorTypeMM = error;
	}

	public ErrorTypeChangeEvent (Object source, MetaModel error, boolean maxMSEchanged)
	{
		super (source);
		errorTypeMM = error;
		maxErrorChanged = maxMSEchanged;
	}
	
	public ErrorTypeChangeEvent (Object source, String error)
	{
		super (source);
		errorTypeName = error;
	}

	public ErrorTypeChangeEvent (Object source, String error, boolean maxMSEchanged)
	{
		super (source);
		errorTypeName = error;
		maxErrorChanged = maxMSEchanged;
	}

	public MetaModel getErrorType()
	{
		return errorTypeMM;
	}
	
	public String getErrorTypeName()
	{
		return errorTypeName;
	}
	
	/** The max error is a number above which, it is the user's responsibility to pay attention 
	 * 
	 * @return true if the max error (acceptance level) changed
	 */
	public boolean maxErrorChanged(){
		return maxErrorChanged;
	}

}
