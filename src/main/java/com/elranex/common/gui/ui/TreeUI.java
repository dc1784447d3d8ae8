package com.elranex.common.gui.ui;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Tree UI the look and feel installs outside Windows; the Metal tree with the product's expand and collapse icons.
 */
public class TreeUI extends javax.swing.plaf.metal.MetalTreeUI
{
	/**
	 * Swing calls this factory; each tree gets its own instance.
	 */
	public static ComponentUI createUI(JComponent c)
	{
		return new TreeUI();
	}
}
