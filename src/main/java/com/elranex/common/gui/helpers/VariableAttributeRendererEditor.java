/*
 * Abstract base for a table cell that both draws and edits one attribute of a variable shown as a
 * tree-node row; subclasses supply the actual renderer and editor components. A subclass renderer
 * calls setInitialRendererBackground and setRendererBorder to color and frame its component by
 * selection and focus. It calls getNotApplicableRenderer to get one of two shared labels for rows
 * where the attribute does not apply. isApplicable decides that from the variable's structure
 * code, with checkStructureApplicable and aggregatesAllowed as overridable hooks, and
 * stopCellEditing commits through the valueChanged hook unless escaped is set.
 */
package com.elranex.common.gui.helpers;

import com.elranex.common.gui.ELabel;
import com.elranex.desktop.sdk.gui.VariableTreeNode;
import com.elranex.sdk.vars.Variable;

import java.awt.Color;
import java.awt.Component;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

//##################################################################################################
public abstract class VariableAttributeRendererEditor
		implements TableCellRenderer,
		TableCellEditor {

	private final static transient Class CLASS = VariableAttributeRendererEditor.class;

	/**
	 * Each label is one shared instance returned for many rows, and setInitialRendererBackground
	 * recolors both on every call, so their colors follow the most recently rendered row.
	 */
	protected ELabel naLabel = new ELabel();
	protected ELabel containerLabel = new ELabel();

	/**
	 * Stays null until the first addCellEditorListener call creates it.
	 */
	protected Vector listeners = null;


	/**
	 * These four values are read from UIManager once, when the instance is built, so later changes
	 * to those keys do not reach an existing instance.
	 */
	protected Border focusBorder = UIManager.getBorder("ESIBorder.tableCellFocusBorder");
	protected Border editBorder = UIManager.getBorder("ESIBorder.tableCellEditBorder");
	protected Color naBackground = UIManager.getColor("ESIColor.naBackground");
	protected Color naSelectionBackground = UIManager.getColor("ESIColor.naSelectionBackground");

	protected JTable table = null;
	protected Variable editingVariable = null;
	/**
	 * Read by stopCellEditing: while true, the edit ends without calling valueChanged.
	 */
	protected boolean escaped = false;

	//----------------------------------------------------------------
	public VariableAttributeRendererEditor() {
		// Opaque so that the label's background color is painted.
		naLabel.setOpaque(true);
		naLabel.setBackground(UIManager.getColor("ESIColor.naBackground"));

		containerLabel.setOpaque(true);
	}

	//----------------------------------------------------------------
	abstract public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column);

	//----------------------------------------------------------------
	protected void setInitialRendererBackground(JComponent comp, JTable table, boolean isSelected) {
		// Selected cells take the table's selection colors and are made opaque so the highlight
		// shows; unselected cells become non-opaque so the table background shows through. The two
		// shared labels are switched to the matching pair of colors for the same state.
		if (isSelected) {
			comp.setBackground(table.getSelectionBackground());
			comp.setForeground(table.getSelectionForeground());
			comp.setOpaque(true);
			naLabel.setBackground(naSelectionBackground);
			containerLabel.setBackground(table.getSelectionBackground());
		}
		else {
			comp.setBackground(table.getBackground());
			comp.setForeground(table.getForeground());
			comp.setOpaque(false);
			naLabel.setBackground(naBackground);
			containerLabel.setBackground(UIManager.getColor("ESIColor.groupBackground"));
		}
	}

	//----------------------------------------------------------------
	protected void setRendererBorder(JComponent comp, boolean hasFocus) {
		// The border is cleared when the cell has no focus, because the same component is reused
		// for other cells and would otherwise keep an earlier focus border.
		if (hasFocus) {
			comp.setBorder(focusBorder);
		}
		else {
			comp.setBorder(null);
		}
	}

	//----------------------------------------------------------------
	protected JComponent getNotApplicableRenderer(VariableTreeNode vnode) {
		// A node that holds a variable container gets containerLabel and any other node gets
		// naLabel; the same instance comes back on every call.
		JComponent result = null;
		if (vnode.getVariableContainer() != null) {
			result = containerLabel;
		}
		else {
			result = naLabel;
		}
		return result;
	}

	//----------------------------------------------------------------
	abstract public Component getTableCellEditorComponent(
			JTable table,
			Object value,
			boolean isSelected,
			int row,
			int column);

	//----------------------------------------------------------------
	public Object getCellEditorValue() {
		// Always null here; a subclass editor reports no value unless it overrides this.
		return null;
	}

	//----------------------------------------------------------------
	public boolean isCellEditable(EventObject anEvent) {
		return true;
	}

	//----------------------------------------------------------------
	public boolean shouldSelectCell(EventObject anEvent) {
		return true;
	}

	//----------------------------------------------------------------
	public boolean stopCellEditing() {
		// Always returns true, so the table may always end editing; valueChanged runs only when
		// the edit was not escaped.
		if (escaped == false) {
			valueChanged();
		}
		return true;
	}

	//----------------------------------------------------------------
	protected void valueChanged() {
	}

	//----------------------------------------------------------------
	public void cancelCellEditing() {
	}

	//----------------------------------------------------------------
	public void addCellEditorListener(CellEditorListener l) {
		// Created lazily on first registration.
		if (listeners == null) {
			listeners = new Vector();
		}
		// A listener already present is not added a second time.
		if (listeners.contains(l) == false) {
			listeners.add(l);
		}
	}

	//----------------------------------------------------------------
	public void removeCellEditorListener(CellEditorListener l) {
		// Removing from a list never created is a no-op.
		if (listeners != null) {
			listeners.remove(l);
		}
	}

	//----------------------------------------------------------------
	protected boolean isApplicable(VariableTreeNode vnode) {
		// Starts true, so a structure code other than 1, 2 or 3, a null variable, or an exception
		// while checking all leave the node applicable. Example: code 2 gives true at the root and
		// false below it, and code 3 gives aggregatesAllowed(), false by default.
		boolean result = true;
		if (vnode == null || vnode.getVariableReference() == null) {
			// A null node, or one without a variable reference, is never applicable.
			return false;
		}
		if (checkStructureApplicable()) {
			Variable v = vnode.getVariableReference().getVariable();
			if (v != null) {
				try {
					switch (v.getStructure()) {
						case 3:
							result = aggregatesAllowed();
							break;
						case 2:
							if (vnode.isRoot()) {
								result = true;
							}
							else {
								result = false;
							}
							break;
						case 1:
							result = true;
							break;
					}
				}
				catch (Exception exc) {
					// After the stack trace the method still returns true, since result is only
					// assigned after the throwing calls return.
					exc.printStackTrace();
				}
			}
		}
		return result;
	}

	//----------------------------------------------------------------
	protected boolean checkStructureApplicable() {
		// Hook: returning false makes every node that has a reference applicable, whatever its
		// structure.
		return true;
	}

	//----------------------------------------------------------------
	protected boolean aggregatesAllowed() {
		// Hook: by default structure 3 nodes are not applicable.
		return false;
	}

	//----------------------------------------------------------------
}
