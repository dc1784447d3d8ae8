package com.elranex.common.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

/**
 * This is one of the Renderer implementations for the component list This one
 * tries to show the toolTip in a more verbose way...
 */
public class ComponentCellRenderer extends JLabel implements ListCellRenderer {

	// The 1-pixel-wide gray line border
	Border focusBorder;

	public ComponentCellRenderer() {
		focusBorder = new LineBorder(Color.gray);
		// The selection color stays as the background; it only shows when the label is made opaque
		// for selected rows.
		setBackground(UIManager.getColor("List.selectionBackground"));
	}

	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// Values that are not ComponentRepresentation fall back to toString; a null value throws
		// here.
		if (value != null && value instanceof ComponentRepresentation) {
			ComponentRepresentation component = (ComponentRepresentation) value;
			setText(component.getDisplayName());
			setIcon(component.getIcon());
			// give the user tell tips with the type of component
			setToolTipText(component.getType() + " \n"
					+ component.getDescription());
		} else {
			setText(value.toString());
			setIcon(null);
			setToolTipText(null);
		}

		if (isSelected) {
			setOpaque(true);
			setForeground(UIManager.getColor("List.selectionForeground"));
		} else {
			setOpaque(false);
			setForeground(UIManager.getColor("List.foreground"));
		}

		if (cellHasFocus) {
			setBorder(focusBorder);
		} else {
			setBorder(null);
		}
		// One label is reused for every cell, so every property has to be set again on each call.
		return this;
	}
}
