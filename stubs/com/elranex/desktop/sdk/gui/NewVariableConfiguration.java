// Stand-in for the desktop SDK's "new variable" form settings (com.elranex.desktop.sdk.gui); the desktop program is not to be had.
// What the form starts with, what it shows and what may be changed. Defaults: a Real scalar input
// parameter (role 1; role 2 is a property), everything shown and editable, arrays of 1 to 4 dimensions.
package com.elranex.desktop.sdk.gui;

import java.util.List;

public class NewVariableConfiguration {
    private String name = "";
    private String displayName = "";
    private int role = 1;
    private int mode = 1;
    private int structure = 1;
    private String datatype = "com.elranex.datatype.Real";
    private String unitType;
    private boolean saveToDB = true;
    private int[] allowedStructures;
    private int[] allowedModes;
    private List<String> allowedDatatypes;
    private int[] allowedDims = {1, 2, 3, 4};
    private int[] defaultArrayDimSizes;
    private boolean arrayResizable = true;
    private boolean arrayResizeAllowed = true;
    private boolean nameEditable = true;
    private boolean displayNameEditable = true;
    private boolean modeEditable = true;
    private boolean structureEditable = true;
    private boolean datatypeEditable = true;
    private boolean unitEditable = true;
    private boolean showDisplayName = true;
    private boolean showMode = true;
    private boolean showStructure = true;
    private boolean showType = true;
    private boolean showUnit = true;
    private boolean showSaveToDB = true;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public int getRole() { return role; }
    public void setRole(int role) { this.role = role; }
    public int getMode() { return mode; }
    public void setMode(int mode) { this.mode = mode; }
    public int getStructure() { return structure; }
    public void setStructure(int structure) { this.structure = structure; }
    public String getDatatype() { return datatype; }
    public void setDatatype(String datatype) { this.datatype = datatype; }
    public String getUnitType() { return unitType; }
    public void setUnitType(String unitType) { this.unitType = unitType; }
    public boolean getSaveToDB() { return saveToDB; }
    public void setSaveToDB(boolean saveToDB) { this.saveToDB = saveToDB; }
    public int[] getAllowedStrucures() { return allowedStructures; }
    public void setAllowedStructures(int[] s) { this.allowedStructures = s; }
    public int[] getAllowedModes() { return allowedModes; }
    public void setAllowedModes(int[] m) { this.allowedModes = m; }
    public List<String> getAllowedDatatypes() { return allowedDatatypes; }
    public void setAllowedDatatypes(List<String> t) { this.allowedDatatypes = t; }
    public int[] getAllowedDims() { return allowedDims; }
    public void setAllowedDims(int[] d) { this.allowedDims = d; }
    public int[] getDefaultArrayDimSizes() { return defaultArrayDimSizes; }
    public void setDefaultArrayDimSizes(int[] d) { this.defaultArrayDimSizes = d; }
    public boolean isArrayResizable() { return arrayResizable; }
    public void setArrayResizable(boolean b) { this.arrayResizable = b; }
    public boolean isArrayResizeAllowed() { return arrayResizeAllowed; }
    public void setArrayResizeAllowed(boolean b) { this.arrayResizeAllowed = b; }
    public boolean isNameEditable() { return nameEditable; }
    public void setNameEditable(boolean b) { this.nameEditable = b; }
    public boolean isDisplayNameEditable() { return displayNameEditable; }
    public void setDisplayNameEditable(boolean b) { this.displayNameEditable = b; }
    public boolean isModeEditable() { return modeEditable; }
    public void setModeEditable(boolean b) { this.modeEditable = b; }
    public boolean isStructureEditable() { return structureEditable; }
    public void setStructureEditable(boolean b) { this.structureEditable = b; }
    public boolean isDatatypeEditable() { return datatypeEditable; }
    public void setDatatypeEditable(boolean b) { this.datatypeEditable = b; }
    public boolean isUnitEditable() { return unitEditable; }
    public void setUnitEditable(boolean b) { this.unitEditable = b; }
    public boolean getShowDisplayName() { return showDisplayName; }
    public void setShowDisplayName(boolean b) { this.showDisplayName = b; }
    public boolean getShowMode() { return showMode; }
    public void setShowMode(boolean b) { this.showMode = b; }
    public boolean getShowStructure() { return showStructure; }
    public void setShowStructure(boolean b) { this.showStructure = b; }
    public boolean getShowType() { return showType; }
    public void setShowType(boolean b) { this.showType = b; }
    public boolean getShowUnit() { return showUnit; }
    public void setShowUnit(boolean b) { this.showUnit = b; }
    public boolean getShowSaveToDB() { return showSaveToDB; }
    public void setShowSaveToDB(boolean b) { this.showSaveToDB = b; }
}
