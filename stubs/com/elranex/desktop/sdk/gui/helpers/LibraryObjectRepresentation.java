// Stand-in for the desktop SDK's palette object of the library (com.elranex.desktop.sdk.gui.helpers); the desktop program is not to be had.
package com.elranex.desktop.sdk.gui.helpers;

import java.awt.datatransfer.DataFlavor;

public class LibraryObjectRepresentation {
    /** The flavour of a component dragged from the palette. */
    public static final DataFlavor PALETTE_OBJECT_FLAVOR = new DataFlavor(LibraryObjectRepresentation.class,
            "Palette object");
}
