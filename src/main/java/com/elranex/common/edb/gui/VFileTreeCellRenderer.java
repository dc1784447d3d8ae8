package com.elranex.common.edb.gui;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows a VFileTreeNode's ImageIcon user object as its icon, using the icon's description as the
 * text.
 */
public class VFileTreeCellRenderer extends DefaultTreeCellRenderer {

	/**
	 * Renders the cell specified in <I>value</i>
	 * @param tree the tree
	 * @param value is the cell data to display (Must be a type of VFileTreeNode)
	 * @param selected true to render the cell as selected
	 * @param expanded true to render the cell as expanded
	 * @param leaf true to render the cell as a leaf
	 * @param row the row contains the cell
	 * @param hasFocus true to render the cell with focus
	 */
	public Component getTreeCellRendererComponent(JTree tree,
												  Object value,
												  boolean selected,
												  boolean expanded,
												  boolean leaf,
												  int row,
												  boolean hasFocus) {
		// The super call sets colours, the default icon and the toString text. Nodes whose user
		// object is a plain name, such as child file nodes, keep that look.
		super.getTreeCellRendererComponent(tree, value, selected, expanded,
			leaf, row, hasFocus);
		// the node must be a VFileTreeNode
		Object userObject = ((VFileTreeNode) value).getUserObject();
		ImageIcon img = null;
		String text = "";

		if (userObject instanceof ImageIcon) {
			img = (ImageIcon) userObject;
			text = ((ImageIcon) userObject).getDescription();
			// set the node image (icon) and description
			setIcon(img);
			setText(text);
		}

		return this;
	}

}
