package com.elranex.common.gui;

import javax.swing.JMenuBar;

/**
 * EMenuBar is a standard {@link javax.swing.JMenuBar JMenuBar} which can
 * have additional customize local options.
 */
@Deprecated
public class EMenuBar
        extends JMenuBar
{

    /**
     * Only constructs an instance; nothing is shown.
     */
    public static void main (String[] args)
    {
        new EMenuBar();
    }
}
