package com.elranex.common.report;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.exception.IException;

/**
 * An exception encountered during the generation of a report
 * based on a model.
 */
public class ReportException extends IException {

	/**
	 * Flag values are compared with != rather than tested as bit masks, so a combined value such
	 * as 0x3 is not treated as hidden by the generator helpers.
	 */
	public static final int FLAG_NONE = 0x0;
	public static final int FLAG_HIDE_FROM_USER = 0x1;
	
	/**
	 * Defaults to FLAG_NONE, so any exception built without a flag is always shown to the user by
	 * the generator helpers.
	 */
	private int flag = FLAG_NONE;
	
	/**
	 * Construct a default report exception with just the IString describing what happened.
	 *
	 * @param  whatHappened - the text string describing what happened that needs to be displayed to the user.
	 */
	public ReportException(IString whatHappened) {
		this(whatHappened, FLAG_NONE);
	}
	
	/**
	 * Construct a default report exception with just the IString describing what happened.
	 *
	 * @param  whatHappened - the text string describing what happened that needs to be displayed to the user.
	 * @param  flag - a flag specifying switching options for various operations
	 */
	public ReportException(IString whatHappened, int flag) {
		// The flag is assigned after the superclass is built and never changes afterwards.
		super(whatHappened);
		this.flag = flag;
	}

	/**
	 * Construct a ReportException with an additional exception (i.e. one that 
	 * caused this exception to be created in this context).
	 *
	 * @param  cause - the throwable exception that caused this exception to be thrown.
	 * @param  whatHappened - the text string describing what happened that needs to be displayed to the user.
	 */
  public ReportException(Exception cause, IString whatHappened) {
  	this(cause, whatHappened, FLAG_NONE);
  }
  
	/**
	 * Construct a ReportException with an additional exception (i.e. one that 
	 * caused this exception to be created in this context).
	 *
	 * @param  cause - the throwable exception that caused this exception to be thrown.
	 * @param  whatHappened - the text string describing what happened that needs to be displayed to the user.
	 * @param  flag - a flag specifying switching options for various operations
	 */
  public ReportException(Exception cause, IString whatHappened, int flag) {
  	super(cause, whatHappened);
		this.flag = flag;
	}
  
  /**
   * Callers skip the error dialog only when this equals FLAG_HIDE_FROM_USER exactly.
   */
  public int getFlag() {
  	return flag;
  }
}
