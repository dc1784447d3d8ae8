package com.elranex.common.gui.ui;

import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalTabbedPaneUI;

/**
 * Tabbed pane UI that can keep room at the end of the tab row for buttons drawn there.
 */
public class ESITabbedPaneUI extends MetalTabbedPaneUI
{
	private int tabButtonWidth = 0;

	public static ComponentUI createUI(JComponent c)
	{
		return new ESITabbedPaneUI();
	}

	/** The width, in pixels, kept free at the end of the tab row. */
	public void setTabButtonWidth(int width)
	{
		tabButtonWidth = width;
		// The width may be set before installation, while tabPane is still null; the layout then
		// picks it up when installed.
		if (tabPane != null) {
			tabPane.revalidate();
			tabPane.repaint();
		}
	}

	public int getTabButtonWidth()
	{
		return tabButtonWidth;
	}

	protected Insets getTabAreaInsets(int tabPlacement)
	{
		Insets in = super.getTabAreaInsets(tabPlacement);
		// Room is kept only for horizontal tab rows. E.g. right inset 5 and width 40 gives 45. A
		// new Insets is built rather than changing the one super returns.
		if (tabButtonWidth > 0 && (tabPlacement == SwingConstants.TOP || tabPlacement == SwingConstants.BOTTOM)) {
			return new Insets(in.top, in.left, in.bottom, in.right + tabButtonWidth);
		}
		return in;
	}
}
