package com.elranex.common.gui;

import javax.swing.JComponent;

/** in the ETabbedPane, there may be a tab added that provides a new tab */
public interface ETabbedPaneTabAdder
{
	/** return a new tab when requested */
	public JComponent getNewTab();
}
