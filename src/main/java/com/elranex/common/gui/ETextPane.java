/*
 * A deprecated JTextPane whose two constructors only pass their arguments on.
 */
package com.elranex.common.gui;

import javax.swing.JTextPane;
import javax.swing.text.StyledDocument;

/** @deprecated
 */
@Deprecated
public class ETextPane extends JTextPane
{
	public ETextPane()
	{
		super();
	}

	public ETextPane(StyledDocument doc)
	{
		super(doc);
	}
}
