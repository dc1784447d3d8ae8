/*
 * Draws log tree rows as a label showing the node message and an icon picked by severity. It also
 * supplies an editor panel that looks like a selected row, with the expand/collapse icon drawn to
 * the left of the label. LogTreeNode values get message and icon; other values use toString() and
 * no icon; null gives empty text.
 */
package com.elranex.common.gui.approximations.panels;

import com.elranex.sdk.resmgr.IconMgr;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.EventObject;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * One JLabel and one editor panel are reused for every cell, so each call overwrites the text and
 * icon left by the previous row.
 */
public class LogRenderer implements TreeCellEditor, TreeCellRenderer {
	/** Class reference for resource lookup */
	private final static transient Class CLASS = LogRenderer.class;

	private JLabel renderer = new JLabel();
	private JPanel editor = new JPanel(new GridBagLayout());
	private JLabel editorLabel = new JLabel();
	private JLabel editorFiller = new JLabel();

	/**
	 * Static icons are reloaded by every constructor call, so all instances share the most
	 * recently loaded set.
	 */
	private static ImageIcon SYSERROR_ICON;
	private static ImageIcon ERROR_ICON;
	private static ImageIcon WARNING_ICON;
	private static ImageIcon INFO_ICON;
	private static ImageIcon DEBUG_ICON;
	

	public LogRenderer() {
		// load icons
		SYSERROR_ICON = IconMgr.getIcon(CLASS, "sdk/resources/sysError.gif"); //$NON-NLS-1$
		ERROR_ICON = IconMgr.getIcon(CLASS, "sdk/resources/error.gif"); //$NON-NLS-1$
		WARNING_ICON = IconMgr.getIcon(CLASS, "sdk/resources/warning.gif"); //$NON-NLS-1$
		INFO_ICON = IconMgr.getIcon(CLASS, "sdk/resources/info.gif"); //$NON-NLS-1$
		DEBUG_ICON = IconMgr.getIcon(CLASS, "images/debug.gif"); //$NON-NLS-1$
		
		// The label takes all extra space in column 1. The filler in column 0 has no weight and
		// keeps its preferred width, which indents the label to the row's position.
		editor.add(editorLabel,
				new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		editor.add(editorFiller,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		editorFiller.setHorizontalAlignment(SwingConstants.RIGHT);
		editorFiller.setBorder(new EmptyBorder(2, 0, 0, 5));
		editor.setOpaque(true);

		editor.setBorder(UIManager.getBorder("ESIBorder.tableCellFocusBorder")); //$NON-NLS-1$
		editor.setBackground(UIManager.getColor("ESIColor.selection")); //$NON-NLS-1$

	}

	/* (non-Javadoc)
	 * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// Selection and focus are ignored, so rendered rows look the same whether or not they are
		// selected.
		if (value != null) {
			if (value instanceof LogTreeNode) {
				LogTreeNode node = (LogTreeNode)value;
				String msg = node.getMsg();
				renderer.setText(msg);
				renderer.setIcon(getSeverityIcon(node.getSeverity()));
			} else {
				renderer.setText(value.toString());
				renderer.setIcon(null);
			}
		} else {
			renderer.setText(""); //$NON-NLS-1$
			renderer.setIcon(null);
		}
		return renderer;
	}

	/* (non-Javadoc)
	 * @see javax.swing.tree.TreeCellEditor#getTreeCellEditorComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int)
	 */
	public Component getTreeCellEditorComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row) {
		// get the row bounds
		TreePath path = tree.getPathForRow(row);
		Rectangle r = tree.getPathBounds(path);

		// The filler width is two pixels less than the row's x offset; for example, a row starting
		// at x = 40 gets a 38-pixel filler.
		Rectangle fillerBounds = new Rectangle(r.x - 2, r.y - 2, r.width + 2, r.height + 2);

		if (value != null) {
			if (value instanceof LogTreeNode) {
				LogTreeNode node = (LogTreeNode)value;
				String msg = node.getMsg();
				editorLabel.setText(msg);
				editorLabel.setIcon(getSeverityIcon(node.getSeverity()));
			} else {
				editorLabel.setText(value.toString());
				editorLabel.setIcon(null);
			}
		} else {
			editorLabel.setText(""); //$NON-NLS-1$
			editorLabel.setIcon(null);
		}
		
		editorFiller.setMinimumSize(new Dimension(fillerBounds.x, 2));
		editorFiller.setPreferredSize(new Dimension(fillerBounds.x, 2));
		// Leaves get no handle icon; inner nodes show the look-and-feel expanded or collapsed icon
		// to match their state.
		if (leaf) {
			editorFiller.setIcon(null);
		} else if (expanded) {
			editorFiller.setIcon(UIManager.getIcon("Tree.expandedIcon")); //$NON-NLS-1$
		} else {
			editorFiller.setIcon(UIManager.getIcon("Tree.collapsedIcon")); //$NON-NLS-1$
		}
		return editor;
	}

	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	public Object getCellEditorValue() {
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#isCellEditable(java.util.EventObject)
	 */
	public boolean isCellEditable(EventObject anEvent) {
		// Returns false for any event passed in, so editing is never started from those events;
		// the value is always null.
		return false;
	}

	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#shouldSelectCell(java.util.EventObject)
	 */
	public boolean shouldSelectCell(EventObject anEvent) {
		return true;
	}

	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#stopCellEditing()
	 */
	public boolean stopCellEditing() {
		return true;
	}

	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#cancelCellEditing()
	 */
	public void cancelCellEditing() {
	}

	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#addCellEditorListener(javax.swing.event.CellEditorListener)
	 */
	public void addCellEditorListener(CellEditorListener l) {
	}

	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#removeCellEditorListener(javax.swing.event.CellEditorListener)
	 */
	public void removeCellEditorListener(CellEditorListener l) {
	}

	/**
	 * Maps 0 to debug, 1 to info, 2 to warning, 3 to error, 4 to system error, and 100 also to
	 * info. Any other value returns null, so no icon is drawn.
	 */
	private ImageIcon getSeverityIcon(int severity) {
		ImageIcon icon = null;
		switch (severity) {
			case 0:
				icon = DEBUG_ICON;
				break;
			case 1:
				icon = INFO_ICON;
				break;
			case 2:
				icon = WARNING_ICON;
				break;
			case 3:
				icon = ERROR_ICON;
				break;
			case 4:
				icon = SYSERROR_ICON;
				break;
			case 100:
				icon = INFO_ICON;
				break;
		}
		return icon;
	}
}
