package com.elranex.common.gui;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a worker thread of its own, then finished() on the event dispatch
 * thread; getValue() gives what construct() returned.
 */
public abstract class SwingWorker {

	/**
	 * Written on the worker thread and read on the event dispatch thread, so it is only touched
	 * through the synchronized getter and setter.
	 */
	private Object value;

	/**
	 * Computes the value; runs on the worker thread.
	 */
	public abstract Object construct();

	/**
	 * Called on the event dispatch thread once construct() has returned.
	 */
	public void finished() {
	}

	/**
	 * The value construct() returned, or null while it runs.
	 */
	protected synchronized Object getValue() {
		return value;
	}

	private synchronized void setValue(Object x) {
		value = x;
	}

	/**
	 * Starts the worker thread.
	 */
	public void start() {
		// Each call makes a new thread, so calling start() twice runs construct() twice.
		new Thread(new Runnable() {
			public void run() {
				try {
					setValue(construct());
				} finally {
					// This is in the finally block so finished() still runs when construct()
					// throws. The value is then left as it was.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							finished();
						}
					});
				}
			}
		}).start();
	}
}
