/*
 * A JTextArea with a right-click Cut/Copy/Paste popup, a label-like read-only mode, and optional
 * line and column number header views returned through the ScrollableComponent getters. On a popup
 * trigger, processMouseEvent asks buildContextMenu for a menu that fits the current selection and
 * editability, then shows it at the click point. The three menu items and their shared listener
 * belong to the instance and are wired once, on the first build.
 */
package com.elranex.common.gui;

import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Component;
import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.text.Document;

public class ETextArea extends JTextArea implements ScrollableComponent
{

	/**
	 * enablePopupMenu(false) stops the popup, while the normal mouse handling in processMouseEvent
	 * still runs.
	 */
	private boolean	isPopupMenuEnabled	= true;

	private static final transient java.lang.Class	CLASS		= ETextArea.class;

	private boolean			focusTraversable	= true;

	private JPopupMenu		menu				= null;
	private EMenuItem		cutMenuItem			= new EMenuItem(ResMgr.getMessage(CLASS, 36493, "Cut"));
	private EMenuItem		copyMenuItem		= new EMenuItem(ResMgr.getMessage(CLASS, 63510, "Copy"));
	private EMenuItem		pasteMenuItem		= new EMenuItem(ResMgr.getMessage(CLASS, 52204, "Paste"));

 	/**
 	 * Both stay null until a show method builds a view, and the header getters return them as they
 	 * are, null included.
 	 */
 	private JComponent		lineNumberHeader	= null;
	private JComponent		columnNumberHeader	= null;

	
	/**
	 * Without this guard each popup would add another listener to each item, so one click would
	 * cut, copy or paste several times.
	 */
	private boolean			firstMenuBuild		= true;

	private ActionListener	actionListener	= new ActionListener()
											{
												public void actionPerformed(ActionEvent e)
												{
													if (e.getSource().equals(cutMenuItem))
														cut();
													else if (e.getSource().equals(copyMenuItem))
														copy();
													else if (e.getSource().equals(pasteMenuItem))
														paste();
												}
											};

	public ETextArea()
	{
		super();
	}

	public ETextArea(String text)
	{
		super(text);
	}

	public ETextArea(int rows, int columns)
	{
		super(rows, columns);
	}

	public ETextArea(String text, int rows, int columns)
	{
		super(text, rows, columns);
	}

	public ETextArea(Document doc)
	{
		super(doc);
	}

	public ETextArea(Document doc, String text, int rows, int columns)
	{
		super(doc, text, rows, columns);
	}

	/**
	 * Used when you want this ETextArea to look like a label if there is a possiblity the text might need to wrap to several lines.
	 */
	public void setLabelMode()
	{
		setLineWrap(true);
		setWrapStyleWord(true);
		setOpaque(false);
		setBorder(null);
		setEditable(false);
		focusTraversable = false;
		// Setting the selected text colour to the foreground and dropping the highlighter keep a
		// selection from showing, so the area reads like a label.
		setSelectedTextColor(getForeground());
		setHighlighter(null);
	}

	public boolean isFocusTraversable()
	{
		return focusTraversable;
	}

	protected void processMouseEvent(MouseEvent e)
	{
		super.processMouseEvent(e);

		if (isPopupMenuEnabled && e.isPopupTrigger())
		{
			JPopupMenu menu;
			Object obj = e.getSource();

			ETextArea textArea = null;

			if ((obj != null) && obj instanceof ETextArea)
				textArea = (ETextArea) obj;

			if (textArea == null)
				return;

			menu = buildContextMenu(textArea);

			if (menu != null)
			{
				menu.show(textArea, e.getX(), e.getY());
			}
		}
	}

	private JPopupMenu buildContextMenu(final ETextArea textArea)
	{
		if (firstMenuBuild)
		{
			cutMenuItem.addActionListener(actionListener);
			copyMenuItem.addActionListener(actionListener);
			pasteMenuItem.addActionListener(actionListener);

			cutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, Event.CTRL_MASK));
			copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Event.CTRL_MASK));
			pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, Event.CTRL_MASK));

			firstMenuBuild = false;
		}

		// A new popup is built on each trigger, reusing the same items. An editable area with a
		// selection gets Cut, Copy and Paste. A read-only one with a selection gets only Copy. A
		// read-only one with no selection gets null, so nothing is shown.
		menu = new JPopupMenu();

		if (getSelectedText() != null)
		{
			if (isEditable())
				menu.add(cutMenuItem);

			menu.add(copyMenuItem);
		}

		if (isEditable())
			menu.add(pasteMenuItem);
		else if (getSelectedText() == null)
			menu = null;

		return menu;
	}

	public void enablePopupMenu(boolean enable)
	{
		this.isPopupMenuEnabled = enable;
	}

	public boolean isPopupMenuEnabled()
	{
		return this.isPopupMenuEnabled;
	}

	public Component getColumnHeaderView()
	{
		return columnNumberHeader;
	}

	public Component getRowHeaderView()
	{
		return lineNumberHeader;
	}

	public void showColumnNumbers(boolean flag)
	{
		if (flag)
		{
			// A new view is built on each call, so a view fetched earlier from getColumnHeaderView
			// is not updated.
			columnNumberHeader = new NumberedColumnHeaderView(this);
		} else
		{
			columnNumberHeader = null;
		}
	}

	public void showLineNumbers(boolean flag)
	{
		if (flag)
		{
			// Numbering starts at 0 when only the flag is given.
			showLineNumbers(0);
		} else
		{
			lineNumberHeader = null;
		}
	}

	public void showLineNumbers(int startingLineNumber)
	{
		lineNumberHeader = new NumberedRowHeaderView(this, startingLineNumber);
	}
}
