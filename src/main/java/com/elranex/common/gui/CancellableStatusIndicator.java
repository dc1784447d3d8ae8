package com.elranex.common.gui;

import java.awt.Color;

/**
 * A customized and extended version of a status indicator. This particular
 * class is designed to be stopped ungracefully when the user requests it. It
 * works by checking the canceled status of the progress meter and throwing an
 * exception if it is in fact canceled.
 */

public class CancellableStatusIndicator extends StatusIndicator {

	private final static transient Class CLASS = CancellableStatusIndicator.class;

	/**
	 * Whether this status indicator has been cancelled by the user.
	 */
	private boolean cancelled;

	/**
	 * Default constructor.
	 */
	public CancellableStatusIndicator() {
		super();
	}

	/**
	 * Constructor, allows the setting of the intervals.
	 */
	public CancellableStatusIndicator(int intervals) {
		super(intervals);
	}

	/**
	 * Over-ridden to check for cancellation.
	 */
	public void beginSubrange(int intervals, int subrangeSteps) {
		// The check runs before the superclass update, so a cancelled indicator shows no further
		// change.
		check();
		super.beginSubrange(intervals, subrangeSteps);
	}

	/**
	 * Over-ridden to check for cancellation.
	 */
	public void clearMessage() {
		check();
		super.clearMessage();
	}

	/**
	 * Over-ridden to check for cancellation.
	 */
	public void endSubrange() {
		check();
		super.endSubrange();
	}

	/**
	 * Over-ridden to check for cancellation.
	 */
	public void setIntervals(int newIntervals) {
		check();
		super.setIntervals(newIntervals);
	}

	/**
	 * Over-ridden to check for cancellation.
	 */
	public void setMessage(String message, Color font, Color fill) {
		check();
		super.setMessage(message, font, fill);
	}

	/**
	 * Over-ridden to check for cancellation.
	 */
	public void setMessage(String message, int percentage) {
		check();
		super.setMessage(message, percentage);
	}

	/**
	 * Over-ridden to check for cancellation.
	 */
	public void setMessage(String message) {
		check();
		super.setMessage(message);
	}

	/**
	 * Over-ridden to check for cancellation.
	 */
	public void setProgress(int progressStep) {
		check();
		super.setProgress(progressStep);
	}

	/**
	 * Over-ridden to check for cancellation.
	 */
	public void setProgress(String message, int progressStep) {
		check();
		super.setProgress(message, progressStep);
	}

	/**
	 * Over-ridden to check for cancellation.
	 */
	public void setProgress(String message) {
		check();
		super.setProgress(message);
	}

	/**
	 * Marks this progress meter as cancelled.
	 */
	public void cancel() {
		this.cancelled = true;
	}

	/**
	 * Clears the cancelled state of this progress meter.
	 */
	public void reset() {
		this.cancelled = false;
	}

	/**
	 * Checks if cancelled, and if so, throws an exception.
	 */
	protected void check() {
		if (this.cancelled) {
			// Thrown unchecked so callers of the progress methods need not declare it.
			throw createThrownException();
		}
	}

	/**
	 * Creates the appropriate thrown exception.
	 * 
	 * @return Returns a RuntimeException object that is thrown by check().
	 */
	protected RuntimeException createThrownException() {
		// Subclasses may override this to throw a different runtime exception type.
		return new StatusIndicatorCancelledRuntimeException();
	}
}
