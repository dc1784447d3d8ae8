package com.elranex.common.gui.ui;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * The product's Metal theme: Metal's defaults over the product's background colour.
 */
public class ESITheme extends DefaultMetalTheme
{
	private static final ColorUIResource BACKGROUND = new ColorUIResource( ElranexLookAndFeel.DEFAULT_BACK_COLOR );

	public String getName()
	{
		return "ESI";
	}

	/**
	 * Metal takes its control background from secondary3, so this recolours panels and controls.
	 */
	protected ColorUIResource getSecondary3()
	{
		return BACKGROUND;
	}
}
