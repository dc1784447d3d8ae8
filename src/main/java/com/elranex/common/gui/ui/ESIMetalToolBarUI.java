package com.elranex.common.gui.ui;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Tool bar UI of the Metal look and feel.
 */
public class ESIMetalToolBarUI extends javax.swing.plaf.metal.MetalToolBarUI
{
	/**
	 * Swing calls this factory; each tool bar gets its own instance.
	 */
	public static ComponentUI createUI(JComponent c)
	{
		return new ESIMetalToolBarUI();
	}
}
