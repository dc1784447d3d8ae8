package com.elranex.common.gui;

import java.awt.Dimension;

// this class is a replacement for the DefaultListCellRenderer
// which sizes a list cell to the smalles display string when the default of "" is passed.
// This class sets the default text to " ", then does the getPreferredSize.
// The width is padded by WIDTH_BUFFER so the text is not clipped.

public class EListCellRenderer extends javax.swing.DefaultListCellRenderer
{
    private static final int WIDTH_BUFFER = 10;
    
    public EListCellRenderer()
    {
    }
    
    public Dimension getPreferredSize()
    {
        Dimension size;
        if ( (getText() == null) || (getText().equals("")) )
        {

            // An empty label measures to almost no height, so one space is measured instead. The
            // empty text is restored so the painted text is unchanged.
            setText(" ");
            size = super.getPreferredSize();
            setText("");
        }
        else
            size = super.getPreferredSize();

        double height = size.getHeight();
        
        // Only width is padded. For example, 40x16 becomes 50x16.
        size.setSize(size.getWidth()+WIDTH_BUFFER, height);
            
        return size;
    }
}
