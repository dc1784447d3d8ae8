package com.elranex.common.edb.gui;

import com.elranex.common.gui.DelayedStatus;
import com.elranex.common.gui.SwingWorker;

import java.awt.Cursor;

import javax.swing.JComponent;

/**
 * Creates a cursor that waits for its work to be finished and pops up a status
 * dialog after a delay incase the work takes long to complete.
 * 
 */
public abstract class EDBWorker extends SwingWorker {
	/** Dialog configured to to display our status. */
	private DelayedStatus status = null;

	/** The cursor originally associated with this component */
	private Cursor origCursor = null;

	/** The parent component */
	private JComponent jcompParent = null;

	/**
	 * A counter to prevent the original cursor from being overwritten
	 * by nested workers.
	 */
	private static int recurseDepth = 0;

	/**
	 * Constructs a new "please wait" SwingWorker
	 * 
	 * @param jcompParent
	 *            The parent JComponent (used to locate the popu-up window)
	 * @param title
	 *            The title of the window
	 */
	public EDBWorker(JComponent jcompParent, String title) {
		// The status dialog appears only if the work outlasts the 500 ms delay, so quick jobs show
		// no popup.
		this.jcompParent = jcompParent;
		status = new DelayedStatus(jcompParent, title, "", "", 500);
		status.startIndeterminateProgress(250);
	}

	/**
	 * Do the work.
	 */
	public final Object construct() {

		// The counter is static and shared by all workers. Only the outermost worker saves the
		// real cursor; nested ones restore the default cursor when they finish.
		if (recurseDepth == 0) {
			origCursor = jcompParent.getCursor();
		} else {
			origCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
		}
		recurseDepth++;

		jcompParent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		status.show();

		return doConstruct();
	}

	/**
	 * Do the work - overridden by the actual worker.
	 */
	public abstract Object doConstruct();

	/**
	 * Close the status window and reset the cursor.
	 */
	public final void finished() {
		recurseDepth--;
		jcompParent.setCursor(origCursor);
		status.close();
		doFinished();
	}

	/**
	 * Called after the status window is closed - overridden by the actual worker.
	 */
	public abstract void doFinished();

	public final void start() {
		super.start();
	}
}

// End of file.
