/*
 * A deprecated JToggleButton with only a no-argument constructor and nothing added.
 */
package com.elranex.common.gui;

import javax.swing.JToggleButton;

/** @deprecated
 */
@Deprecated
public class EToolbarToggleButton extends JToggleButton
{
	public EToolbarToggleButton()
	{
		super();
	}
}
