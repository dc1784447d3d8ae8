package com.elranex.common.gui.ui;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Toggle button UI of the Metal look and feel.
 */
public class ESIMetalToggleButtonUI extends javax.swing.plaf.metal.MetalToggleButtonUI
{
	/**
	 * Swing calls this factory; each toggle button gets its own instance.
	 */
	public static ComponentUI createUI(JComponent c)
	{
		return new ESIMetalToggleButtonUI();
	}
}
