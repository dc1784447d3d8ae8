package com.elranex.common.gui;

import javax.swing.Action;
import javax.swing.JMenu;

/**
 * EMenu is a standard {@link javax.swing.JMenu JMenu} which can have additional
 * customized local options.
 */
@Deprecated
public class EMenu
    extends JMenu
{
    /**
     * Constructor for the JMenu object
     */
    public EMenu()
    {
        // The constructors only forward to JMenu and add no behavior.
        super();
    }

    /**
     * Constructor for the JMenu object
     *
     * @param text  the menu text
     */
    public EMenu(String text)
    {
        super(text);
    }

    /**
     * Constructor for the JMenu object
     *
     * @param action  the action supplying the menu properties
     */
    public EMenu(Action action)
    {
        super(action);
    }

    /**
     * Constructor for the JMenu object
     *
     * @param s  the menu text
     * @param b  whether the menu can be torn off
     */
    public EMenu(String s, boolean b)
    {
        super(s,b);
    }

    /**
     * Only constructs an instance; nothing is shown.
     */
    public static void main (String[] args)
    {
        new EMenu();
    }
}
