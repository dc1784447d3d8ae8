/*
 * A deprecated EButton that always reports itself as not focus traversable.
 */
package com.elranex.common.gui;

/** @deprecated
 */
@Deprecated
public class EToolbarButton extends EButton
{
	public boolean isFocusTraversable()
	{
		return false;
	}
}
