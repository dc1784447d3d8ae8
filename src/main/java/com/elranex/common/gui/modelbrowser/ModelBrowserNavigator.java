/*
 * Callback passed to views through setNavigator to move the browser to a target.
 */
package com.elranex.common.gui.modelbrowser;

public interface ModelBrowserNavigator
{
	public void navigateToElement(Object target);
}
