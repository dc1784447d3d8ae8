/*
 * A deprecated menu item that adds no behavior of its own: each constructor hands its arguments
 * unchanged to the matching JMenuItem constructor.
 */
package com.elranex.common.gui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

@Deprecated
public class EMenuItem extends JMenuItem
{
    public EMenuItem () 
    {
    }
    public EMenuItem (Action a) 
    {
        super(a);
    }

    public EMenuItem (Icon icon) 
    {
        super(icon);
    }

    public EMenuItem (String text) 
    {
        super(text);
    }

    public EMenuItem (String text, Icon icon) 
    {
        super(text, icon);
    }

    /**
     * The mnemonic is a key code, which JMenuItem uses to underline and activate the item from the
     * keyboard.
     */
    public EMenuItem (String text, int mnemonic) 
    {
        super(text, mnemonic);
    }
    
    @SuppressWarnings("unused")
    public static void main (String [] args)
    {
    	EMenuItem item = new EMenuItem();
    }


}
