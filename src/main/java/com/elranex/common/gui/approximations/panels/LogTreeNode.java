/*
 * Tree node carrying one log entry: severity, optional exception, message, date and source.
 */
package com.elranex.common.gui.approximations.panels;

import java.util.Date;

import javax.swing.tree.DefaultMutableTreeNode;

public class LogTreeNode extends DefaultMutableTreeNode {
	private int severity;
	private Throwable exception;
	private String msg;
	private Date date;
	private String source;
	/**
	 * Node for tree to display log entries
	 */
	public LogTreeNode(int severity, Throwable e, String msg, Date date, String source) {
		super();
		this.severity = severity;
		this.exception = e;
		// If msg is null and an exception is given, its message is used instead; it can still be
		// null.
		if (msg == null && e != null) {
			this.msg = e.getMessage();
		} else {
			this.msg = msg;
		}
		this.date = date;
		this.source = source;
	}

	public int getSeverity() {
		return severity;
	}
	
	public Throwable getException() {
		return exception;
	}
	
	public String getMsg() {
		return msg;
	}
	/**
	 * Returns an empty string for a null message, so the tree never shows "null".
	 */
	public String toString() {
		return msg == null ? "" : msg;
	}

	public Date getDate() {
		return date;
	}

	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
}
