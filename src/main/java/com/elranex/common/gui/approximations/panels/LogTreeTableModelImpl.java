/*
 * Presents job log entries as a tree table with three columns (message, time of day and source),
 * each entry a LogTreeNode under a plain "Root" node. setLogEntryList rebuilds the whole tree from
 * a list and installs it with setRoot, while addLogEntry appends one node and reports the
 * insertion. An entry that carries a Throwable gets child nodes built from it by buildExceptionLog
 * before it is attached. Column values come from getValueAt, which shows the node itself in column
 * 0 and formats the entry's date and source for the others.
 */
package com.elranex.common.gui.approximations.panels;

import com.elranex.common.ChainableException;
import com.elranex.common.ChainableException.ExceptionDescriptor;
import com.elranex.common.gui.ETreeTableModel;
import com.elranex.sdk.pse.JobLogValue;
import com.elranex.sdk.resmgr.ResMgr;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.event.TableModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class LogTreeTableModelImpl
	extends DefaultTreeModel
	implements ETreeTableModel
{
	/**
	 * Passed to ResMgr as the owner of the numeric message keys below.
	 */
	private static final transient Class CLASS =
		LogTreeTableModelImpl.class;

	/**
	 * Header labels are resolved once, when the class loads, by class and numeric key, with the
	 * English text as the last argument.
	 */
	private static String iMessage =
		ResMgr.getMessage(CLASS, 25081, "Message");
	private static String iTime =
		ResMgr.getMessage(CLASS, 97090, "Time");
	private static String iSource =
		ResMgr.getMessage(CLASS, 62936, "Source");

	/**
	 * The array order fixes the column indices: 0 message, 1 time, 2 source; getValueAt and
	 * getColumnClass rely on it.
	 */
	private static String[] cNames =
		new String[] { iMessage, iTime, iSource };

	/**
	 * Time of day only, with milliseconds, e.g. "14:05:09.042"; the formatter is static and so
	 * shared by all instances.
	 */
	private static SimpleDateFormat dateFormatter =
		new SimpleDateFormat("HH:mm:ss.SSS");


	/**
	 * The tree built here is handed to DefaultTreeModel through setRoot in setLogEntryList; until
	 * then it is separate from the model's own root.
	 */
	private DefaultMutableTreeNode root = null;
	private ArrayList listeners = new ArrayList();

	public LogTreeTableModelImpl(TreeNode root)
	{
		super(root);
	}

	public int getColumnCount()
	{
		return cNames.length;
	}

	public String getColumnName(int inColumn)
	{
		return cNames[inColumn];
	}

	/**
	 * Nodes other than LogTreeNode, such as the exception detail children, give an empty string
	 * for time and source; a column outside 0 to 2 gives null.
	 */
	public Object getValueAt(TreeNode node, int column)
	{
		if (column == 0)
		{
			return node;
		}
		else if (column == 1)
		{
			if (node instanceof LogTreeNode)
			{
				return getDateAsString(((LogTreeNode)node).getDate());
			}
			return "";
		}
		else if (column == 2)
		{
			if (node instanceof LogTreeNode)
			{
				return ((LogTreeNode)node).getSource();
			}
			return "";
		}
		return null;
	}

	public int getRowCount()
	{
		return 0;
	}

	public Class getColumnClass(int column)
	{
		if (column == 0)
		{
			return ETreeTableModel.class;
		}
		return String.class;
	}

	public boolean isCellEditable(TreeNode node, int column)
	{
		if (column == 0)
		{
			return true;
		}
		return false;
	}

	public void setValueAt(Object value, TreeNode node, int column)
	{
		;
	}

	public void addTableModelListener(TableModelListener listener)
	{
		// Null and duplicate listeners are ignored, so each listener is held at most once.
		if ((listener != null) && !listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}

	public void removeTableModelListener(TableModelListener listener)
	{
		if ((listener != null) && listeners.contains(listener))
		{
			listeners.remove(listener);
		}
	}

	/**
	 * Clears the children of any earlier root, then builds a fresh root; null entries are skipped,
	 * and an empty list yields a root with no children. The list itself must not be null, as
	 * iterator() is called on it directly.
	 */
	void setLogEntryList(List logEntryList)
	{
		if (root != null)
		{
			root.removeAllChildren();
			root = null;
		}

		root = new DefaultMutableTreeNode("Root");
		Iterator itr = logEntryList.iterator();
		while (itr.hasNext())
		{
			JobLogValue logEntry = (JobLogValue)itr.next();

			if (logEntry == null)
			{
				continue;
			}

			// getDate substitutes the current time when the entry has no logging time, so every
			// node has a date.
			LogTreeNode ltnode =
				new LogTreeNode(
					logEntry.getSeverity(),
					logEntry.getException(),
					logEntry.getMsg().getMessage(),
					getDate(logEntry),
					logEntry.getSource());

			if (ltnode.getException() != null)
			{
				buildExceptionLog(ltnode);
			}
			root.add(ltnode);
		}
		// DefaultTreeModel.setRoot notifies tree listeners that the structure changed, so no
		// per-node events are needed here.
		setRoot(root);
	}

	void addLogEntry(JobLogValue logEntry)
	{
		if (logEntry != null)
		{
			LogTreeNode ltnode =
				new LogTreeNode(
					logEntry.getSeverity(),
					logEntry.getException(),
					logEntry.getMsg().getMessage(),
					getDate(logEntry),
					logEntry.getSource());

			if (ltnode.getException() != null)
			{
				buildExceptionLog(ltnode);
			}

			// Creates the root when addLogEntry is called before any list has been set.
			if (root == null)
			{
				root = new DefaultMutableTreeNode("Root");
			}
			root.add(ltnode);
			// The new node is always the last child; e.g. with 3 children already present, index 3
			// is reported.
			nodesWereInserted(root, new int[] { root.getChildCount()-1});
		}
	}

	/**
	 * Turns the entry's Throwable into child nodes: one per descriptor with its stack lines
	 * beneath for a ChainableException, otherwise one node per line of the printed stack trace.
	 */
	private void buildExceptionLog(LogTreeNode logEntry)
	{
		Throwable t = logEntry.getException();
		if (t == null)
		{
			return;
		}

		String exceptionClassName = t.getMessage();
		if ((exceptionClassName == null) ||
			(exceptionClassName.trim().length() == 0))
		{
			exceptionClassName = t.getClass().getName();
		}

		ChainableException exception = null;
		if (t instanceof ChainableException)
		{
			exception = (ChainableException)t;
		}

		if (exception != null)
		{
			List transitiveExceptionList =
				exception.getDescriptorList();
			if (transitiveExceptionList != null)
			{
				Iterator itr = transitiveExceptionList.iterator();
				while (itr.hasNext())
				{
					ExceptionDescriptor ed =
						(ExceptionDescriptor)itr.next();

					if (ed == null)
					{
						continue;
					}

					// A descriptor with no message is labelled by its exception class name
					// instead.
					String str = ed.getExceptionMsg();
					if ((str == null) || (str.length() <= 0))
					{
						str = ed.getExceptionClassName();
					}

					DefaultMutableTreeNode exItem =
						new DefaultMutableTreeNode(cleanString(str));
					logEntry.add(exItem);

					String stacktrace = ed.getExceptionStackTrace();
					if (
						(stacktrace != null) &&
						(stacktrace.trim().length() > 0))
					{

						// Splits on "\n" only; blank lines are skipped, and cleanString removes
						// any remaining CR or tab from each line.
						StringTokenizer stackTokens =
							new StringTokenizer(stacktrace, "\n", false);

						while (stackTokens.hasMoreTokens())
						{
							String stackToken = stackTokens.nextToken();

							if (
								(stackToken != null) &&
								(stackToken.trim().length() > 0))
							{
								DefaultMutableTreeNode stackTriggerItem =
									new DefaultMutableTreeNode(
										cleanString(stackToken));
								exItem.add(stackTriggerItem);
							}
						}
					}
				}
			}
		}
		else // its not a chainable exception
		{
			// The stack trace is captured in memory so it can be split into lines; an IOException
			// on close is ignored because the text has already been read.
			ByteArrayOutputStream outArray = new ByteArrayOutputStream();
			PrintStream pstream = new PrintStream(outArray);
			t.printStackTrace(pstream);
			StringTokenizer tokens =
				new StringTokenizer(outArray.toString(), "\n", false);
			try
			{
				outArray.close();
				pstream.close();
			}
			catch (IOException ioe)
			{
				; // pass
			}

			int i = 0;
			while (tokens.hasMoreElements())
			{
				String tok = tokens.nextToken();
				// Removes carriage returns (char 13) left by "\r\n" line endings and tabs (char
				// 9), deleting them outright, whereas cleanString replaces them with spaces.
				int loc = tok.indexOf((char)13);
				while (loc > -1)
				{
					tok = tok.substring(0, loc) + tok.substring(loc+1);
					loc = tok.indexOf((char)13);
				}

				loc = tok.indexOf((char)9);
				while (loc > -1)
				{
					tok = tok.substring(0, loc) + tok.substring(loc+1);
					loc = tok.indexOf((char)9);
				}

				if ((tok != null) && (tok.trim().length() > 0))
				{
					logEntry.add(new DefaultMutableTreeNode(tok));
					i++;
				}
			}
		}
		nodesWereInserted(logEntry, new int[] { logEntry.getChildCount()-1});
	}

	/**
	 * Turns newline, CR and tab into spaces and trims the result, so a label fits on one line;
	 * null gives "".
	 */
	private String cleanString(String str)
	{
		if (str != null)
		{
			return
				str.replace('\n', ' ').replace((char)13, ' ').
					replace((char)9, ' ').trim();
		}

		return "";
	}

	/**
	 * A null date gives an empty cell rather than an exception.
	 */
	private String getDateAsString(Date date)
	{
		String dateStr = "";
		if (date != null)
		{
			dateStr = dateFormatter.format(date);
		}
		return dateStr;
	}

	private static Date getDate(JobLogValue logEntry)
	{
		Date date = null;
		if (logEntry != null)
		{
			date = logEntry.getLoggingTime();
		}

		if (date == null)
		{
			date = new Date();
		}
		return date;
	}

}
