package com.elranex.common.gui;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Implement Transferable for Images and Strings.  This is to support copying an Image (which
 * may or may not have an associated String) to the system clipboard.
 */
public class ImageSelection implements Transferable
{
    private Image ourImage;
    private String text;   // may be null

    private DataFlavor[] flavors = {DataFlavor.imageFlavor, DataFlavor.stringFlavor};
    private DataFlavor[] imgflavors = {DataFlavor.imageFlavor};
    private DataFlavor[] strflavors = {DataFlavor.stringFlavor};

    /**
     * Creates an ImageSelection instance for an Image object.
     * @param dfImage the image
     */
    public ImageSelection(Image dfImage) {
        this(dfImage, null);
    }
    
    /**
     * Creates an ImageSelection instance for an Image object and an associated String.
     * @param dfImage the image
     * @param dfStr the string.  This will be applied to system clipboard as system 
     * default text format if not null.
     */
    public ImageSelection( Image dfImage, String dfStr ) 
    {
        ourImage = dfImage;
        text = dfStr;
    }
    
    // impl of Transferable method
    public DataFlavor[] getTransferDataFlavors ()
    {
        // Offer both flavors only when both values are set. A null text means image only, even if
        // the image is null too; otherwise only the string is offered.
        if (ourImage != null && text != null)
        {
            return flavors;
        }
        else if (text == null)
        {
            return imgflavors;
        }
        else
        {
            return strflavors;
        }
    }
    
    // impl of Transferable method
    public synchronized Object getTransferData (DataFlavor flavor)
                                    throws UnsupportedFlavorException
    {
        // Flavor support is not checked here. Each flavor returns its field as is, so asking for a
        // flavor that is not offered yields null rather than an exception.
        if (DataFlavor.imageFlavor.equals(flavor))
        {
            return ourImage;
        }
        else if (DataFlavor.stringFlavor.equals(flavor))
        {
            return text;
        }
        else
        {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    // impl of Transferable method
    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        DataFlavor flavors[];
        
        // This is the same choice as getTransferDataFlavors, and the two must stay in step.
        if (ourImage != null && text != null)
        {
            flavors = this.flavors;
        }
        else if (text == null)
        {
            flavors = this.imgflavors;
        }
        else
        {
            flavors = this.strflavors;
        }

        for(int i=0; i < flavors.length; i++)
        {
            if (flavors[i].equals(flavor))
            {
                return true;
            }
        }
        
        return false;
    }
    
}
