/*
 * Holds deferred remove and rename operations on model variables and runs them all at once when
 * apply is called. Operations run in the order they were added. Each one that throws an IException
 * is logged and does not stop the rest, and the queue is emptied afterwards. A removal detaches
 * the variable from its component or aggregate parent; a rename runs only if the variable still
 * has the name it had when the rename was queued.
 */
package com.elranex.common.model;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.exception.IException;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.model.DtAggregateVariable;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtModelElement;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.vars.VariableException;

import java.util.ArrayList;
import java.util.Iterator;

class ModelOperationQueue {
	private static final transient Class CLASS =
		    ModelOperationQueue.class;

	/**
	 * Each entry is a DelayedOperation, appended by addRemoveOp or addRenameOp.
	 */
	private ArrayList queue = new ArrayList();

	public ModelOperationQueue() {

	}

	public void apply() {
		Iterator itr = queue.iterator();

		while(itr.hasNext()) {
			DelayedOperation op = (DelayedOperation) itr.next();

			try {
				op.apply();
			}
			catch (IException ex) {
				SysLog.log(3,
						ex,
						new IString(CLASS, 73758, "Failed to update Model.")); //$NON-NLS-1$
			}
		}

		// Clearing after the loop means each queued operation runs at most once, and an operation
		// that failed is dropped rather than retried on the next apply.
		clear();
	}

	public void clear() {
		queue.clear();
	}

	public void addRemoveOp(DtVariable var) {
		DelayedOperation op = new DelayedRemoveOperation(var);

		queue.add(op);
	}

	public void addRenameOp(DtVariable var, String oldName, String newName) {
		DelayedOperation op = new DelayedRenameOperation(var, oldName, newName);

		queue.add(op);
	}

	/**
	 *
	 * @exclude for internal use
	 */
	protected abstract static class DelayedOperation {
		/**
		 * The target variable, fixed when the operation is queued and acted on only when apply
		 * runs.
		 */
		protected final DtVariable var;

		public DelayedOperation(DtVariable var) {
			this.var = var;
		}

		public abstract void apply()
			throws DtModelException, VariableException;
	}

	/**
	 *
	 * @exclude for internal use
	 */
	protected static class DelayedRemoveOperation
		extends DelayedOperation
	{
		public DelayedRemoveOperation(DtVariable var) {
			super(var);
		}

		public void apply()
			throws DtModelException, VariableException
		{
			DtModelElement parent = var.getParent();

			// A variable with no parent is left as is, so removing an already detached variable
			// does nothing.
			if (parent != null) {
				if (parent instanceof DtComponent) {
					final DtComponent parentComponent = (DtComponent)parent;
					parentComponent.removeParameter(var);
				}
				else if (parent instanceof DtAggregateVariable) {
					final DtAggregateVariable parentAgg =
						(DtAggregateVariable)parent;
					// Aggregate members are removed by their current name, so a rename queued
					// earlier in the same apply affects which member name is used.
					parentAgg.removeMember(var.getName());
				}
			}
		}
	}

	/**
	 *
	 * @exclude for internal use
	 */
	protected static class DelayedRenameOperation
		extends DelayedOperation
	{
		private final String oldName;
		private final String newName;

		public DelayedRenameOperation(DtVariable var,
			String oldName,
			String newName)
		{
			super(var);

			this.oldName = oldName;
			this.newName = newName;
		}

		public void apply()
			throws DtModelException, VariableException
		{
			// For example, a queued rename from "a" to "b" applies only if the variable is still
			// named "a"; if it was changed to "c" in the meantime, the name stays "c".
			if (var.getName().equals(oldName))
				var.setName(newName);
		}
	}
}
