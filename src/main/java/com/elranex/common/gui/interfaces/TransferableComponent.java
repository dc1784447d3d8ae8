/*
 * Data carried when a component is dragged between views: it extends Transferable with drop type
 * codes, two shared flavors and accessors for name, version, icon, description, source, location,
 * path and model or process flags. setComponent fills the main fields in one call, and
 * getComponent returns the DtComponent itself. DnDHandler.getDragCursor reads getIcon and
 * isProcess from an instance to build the drag cursor.
 */
package com.elranex.common.gui.interfaces;

import com.elranex.common.gui.GUIConstants;
import com.elranex.desktop.sdk.gui.helpers.LibraryObjectRepresentation;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtComponentPath;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.version.Version;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.ImageIcon;

public interface TransferableComponent extends Transferable {
    /**
     * Drop type codes 10 to 13, stored by setDropType and passed to setComponent; they are
     * separate from FrameworkIfc's drag action values.
     */
    public static final int DROPTYPE_COPY = 10;
    public static final int DROPTYPE_MOVE = 11;
    public static final int DROPTYPE_REFERENCE = 12;
    public static final int DROPTYPE_UNKNOWN = 13;
    
    /**
     * Both flavors are the same object references held by LibraryObjectRepresentation and
     * GUIConstants, so equality checks against those constants match.
     */
    public final static DataFlavor esiCompFlavor = LibraryObjectRepresentation.PALETTE_OBJECT_FLAVOR;
    public final static DataFlavor esiCompInfoFlavor = GUIConstants.esiCompInfoFlavor;
    
    public int getDropType();
    public void setDropType(int dropType);
    // get the full name of the component
    public String getFullName();
    
    // set the data of the component 
    public void setComponent(String fullName,
    		                 Version version,
                             ImageIcon icon, 
                             String description,
                             int dropType,
                             String path);

    // get the element name of the component
    public String getDisplayName();

    public Version getVersion();

    // get icon for the component
    public ImageIcon getIcon();
    public void setIcon(ImageIcon icon);

    // get the description of the component
    public String getDescription();
    public void setDescription(String str);

    public Object getSource();

    public void setDisplayName(String name) throws DtModelException;

    public void setSource(Object source);

    public void setLocation(Point location);

    public Point getLocation();

    public void setIsModel(boolean isModel);
    public boolean isModel();
    
    /**
     * When true, DnDHandler wraps the icon in a large ProcessIcon for the drag cursor.
     */
    public boolean isProcess();
    
    public String getMetaModelType();
    
    public void setComponentPath(DtComponentPath compPath);
    public DtComponentPath getComponentPath();
    
    // getDtComponent
    public DtComponent getComponent();
}
