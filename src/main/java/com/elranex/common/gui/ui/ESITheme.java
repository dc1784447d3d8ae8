package com.elranex.common.gui.ui;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * The product's Metal theme: grey controls with a blue selection.
 */
public class ESITheme extends DefaultMetalTheme
{
	private final ColorUIResource primary1 = new ColorUIResource(51, 76, 127);
	private final ColorUIResource primary2 = new ColorUIResource(112, 146, 190);
	private final ColorUIResource primary3 = new ColorUIResource(184, 207, 229);
	private final ColorUIResource secondary1 = new ColorUIResource(110, 110, 110);
	private final ColorUIResource secondary2 = new ColorUIResource(170, 170, 170);
	private final ColorUIResource secondary3 = new ColorUIResource(226, 226, 226);

	public String getName()
	{
		return "ESI";
	}

	protected ColorUIResource getPrimary1()
	{
		return primary1;
	}

	protected ColorUIResource getPrimary2()
	{
		return primary2;
	}

	protected ColorUIResource getPrimary3()
	{
		return primary3;
	}

	protected ColorUIResource getSecondary1()
	{
		return secondary1;
	}

	protected ColorUIResource getSecondary2()
	{
		return secondary2;
	}

	protected ColorUIResource getSecondary3()
	{
		return secondary3;
	}
}
