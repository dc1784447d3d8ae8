package com.elranex.common.edb.system.sdk;

import com.elranex.common.edb.sdk.MetaData;
import com.elranex.sdk.resmgr.ResMgr;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * This is the base class for all MetaData objects that are used
 * by the EDB. This base class is provided in order to
 * simplify the task to represent discrete single items within the EDB
 * to containers of nested MetaData items.
 * <p>
 * For namespace ideas:
 * <p>
 * ModuleName.Category.ItemName
 * <p>
 * This will limit the possibilities of name clashes
 * across Components.
 */

public class MetaDataImpl
                         implements MetaData, Serializable {

    static final long serialVersionUID = 1L;

    private static final transient Class CLASS = MetaData.class;

    /**
     * A type value for containers such as matrices and lists, kept apart from the non-negative
     * scalar and range codes that typeToString knows.
     */
    protected static final int TYPE_COLLECTION = -1;

    private int type;
    private int structure;
    private String name;
    private List discreteList;
    private String group;
    private boolean editable;

    private boolean isPrimaryKey;
    private boolean isVisible;

    /**
     * Constructor for a non-editable scalar without discrete values.
     */
    protected MetaDataImpl(String name, int type) {
        // 21 is the structure code that structureToString reports as Scalar, so every short
        // constructor builds a scalar.
        this(name, type, 21, null, false);
    }

    /**
     * Constructor for a non-editable scalar with discrete values.
     */
    protected MetaDataImpl(String name, int type, List discreteList) {
        this(name, type, 21, discreteList, false);
    }

    /**
     * Constructor for a scalar without discrete values.
     */
    protected MetaDataImpl(String name, int type, boolean editable) {
        this(name, type, 21, null, editable);
    }

    /**
     * Constructor for a scalar with discrete values.
     */
    protected MetaDataImpl(String name, int type, List discreteList,
                                boolean editable) {
        this(name, type, 21, discreteList, editable);
    }

    /**
     * Constructor for this class.
     *
     * @param name The name for this MetaData object.  Creators should use
     *        the following convention in order to minimize parameter name
     *        clashes:
     *
     *         ModuleName.Category.ItemName
     *
     * @param type The data type for this MetaData object.
     * @param structure The structure of this MetaData object.
     * @param discreteList The discrete set of values for this MetaData object.
     */
    public MetaDataImpl(String name, int type, int structure,
                                List discreteList) {
        this(name, null, type, structure, discreteList, false);
    }

    /**
     * Constructor for this class.
     *
     * @param name The name for this MetaData object.  Creators should use
     *        the following convention in order to minimize parameter name
     *        clashes:
     *
     *         ModuleName.Category.ItemName
     *
     * @param type The data type for this MetaData object.
     * @param structure The structure of this MetaData object.
     * @param discreteList The discrete set of values for this MetaData object.
     * @param isEditable If true, the user is allowed to modify this MetaData.
     */
    public MetaDataImpl(String name, int type, int structure,
                                List discreteList,
                                boolean isEditable) {
        this(name, null, type, structure, discreteList, isEditable);
    }

    /**
     * Constructor for this class.
     *
     * @param name The name for this MetaData object.  Creators should use
     *        the following convention in order to minimize parameter name
     *        clashes:
     *
     *         ModuleName.Category.ItemName
     *
     * @param group The name of the parent or "grouping" parameter.
     * @param type The data type for this MetaData object.
     * @param structure The structure of this MetaData object.
     * @param discreteList The discrete set of values for this MetaData object.
     * @param isEditable If true, the user is allowed to modify this MetaData.
     */
    public MetaDataImpl(String name, String group, int type, int structure,
                                List discreteList,
                                boolean isEditable) {
        this.name = name;
        this.group = group;
        this.type = type;
        this.structure = structure;
        // The discrete list is held by reference, so later changes by the caller show through.
        this.discreteList = discreteList;
        this.editable = isEditable;
        // Every instance starts as not a primary key and visible; subclasses that override the
        // setters keep their own rules.
        this.isPrimaryKey = false;
        this.isVisible = true;
    }

    /**
     * Returns true if this parameter is a discrete value, false if it
     * is not a discrete value.
     *
     * @return true if this parameter is a discrete value; false
     *              otherwise.
     */
    public boolean isDiscrete() {
        // A non-null list makes the value discrete, even when the list is empty.
        return discreteList != null;
    }

    /**
     * Sets a new discreteList of values for this object.
     */
    protected void setDiscrete(List newList) {
        this.discreteList = newList;
    }

    /**
     * Returns true if this MetaData object is editable.
     *
     * If the MetaData is not editable then it is in essence constant.
     *
     * @return true if this MetaData object is editable; false otherwise.
     */
    public boolean isEditable() {
        return editable;
    }

    /**
     * Returns true if this MetaData object is editable.
     *
     * If the MetaData is not editable then it is in essence constant.
     *
     * @return true if this MetaData object is editable; false otherwise.
     */
    public boolean getEditable() {
        return editable;
    }
    
    /**
     * Returns true if this MetaData is a primary key, false otherwise.
     *
     * @return true if this MetaData is a primary key, false otherwise.
     */
    public boolean getPrimaryKey() {
        return isPrimaryKey;
    }
    
    /**
     * Returns true if this MetaData is visible, false otherwise.
     *
     * @return true if this MetaData is visible, false otherwise.
     */
    public boolean getVisible() {
        return isVisible;
    }

    /**
     * Returns the discrete list of the specified values for this
     * MetaData object.
     *
     * @return A discrete list of the specified values for this MetaData object,
     *         or null if there is no discreteList. The list must contain
     *         Strings that are acceptable values.
     */
    public List getDiscreteList() {
        return discreteList;
    }

    /**
     * Returns the name of this MetaData object. The name indicates what
     * this MetaData object represents.
     *
     * @return The name of this MetaData object.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the group of this MetaData object.
     *
     * @return The group of this MetaData object.
     */
    public String getGroup() {
        return group;
    }

    /**
     * Returns the data type for this MetaData object.
     *
     * @return The data type for this MetaData object.
     */
    public int getType() {
        return type;
    }

    /**
     * Returns the structure of this MetaData object.
     *
     * @return The structure of this MetaData object.
     */
    public int getStructure() {
        return structure;
    }

    /**
     * Override the toString method so that the contents of the MetaData object
     * can be used for diagnostic purposes.
     *
     * @return String representing an object of this class.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        // No separator is added after the group, so the group and the name labels run together.
        if (group != null) {
            buf.append("Group: ").append("'").append(group).append("'");
        }
        buf.append("Name: ").append("'").append(name).append("'");
        buf.append(" Type: ").append("'").append(typeToString(type)).append("'");
        buf.append(" Structure: ").append("'").append(
            structureToString(structure)).append("'");
        if (discreteList != null) {
            buf.append(" DiscreteSet: ");
            if (editable) {
                buf.append(" <editable> ");
            }
            buf.append("[");
            for (Iterator itr = discreteList.iterator(); itr.hasNext(); ) {
                // Assumes the discrete list holds only Strings; any other element type throws
                // ClassCastException here.
                String discreteVal = (String) itr.next();
                buf.append(" ").append("'").append(discreteVal).append("'");
            }
            buf.append(" ]");
        }

        return buf.toString();
    }

    /**
     * Converts the specified type into a string representation.
     *
     * @param type The type to be converted to a String
     * @return The String representation of the specified type.
     */
    public static String typeToString(int type) {
        // Maps each type code to a localized label. A code with no case gets the unknown-type
        // message instead of an exception.
        String typeStr = null;
        switch (type) {
            case 0:
                typeStr = ResMgr.getMessage(CLASS,  13293,
                                 "Undefined Type");
                break;
            case 5:
                typeStr = ResMgr.getMessage(CLASS,  89802,
                                  "Boolean");
                break;
            case 4:
                typeStr = ResMgr.getMessage(CLASS,  65676,
                                 "Date");
                break;
            case 2:
                typeStr = ResMgr.getMessage(CLASS,  11098,
                                 "Integer");
                break;
            case 3:
                typeStr = ResMgr.getMessage(CLASS,  69128,
                                 "Real");
                break;
            case 1:
                typeStr = ResMgr.getMessage(CLASS,  43900,
                                 "String");
                break;
            case 13:
                typeStr = ResMgr.getMessage(CLASS,  93195,
                                 "Date Range");
                break;
            case 11:
                typeStr = ResMgr.getMessage(CLASS,  97632,
                                 "Integer Range");
                break;
            case 12:
                typeStr = ResMgr.getMessage(CLASS,  8419,
                                 "Real Range");
                break;
            case 10:
                typeStr = ResMgr.getMessage(CLASS,  10368,
                                 "String Range");
                break;
            case TYPE_COLLECTION:
                typeStr = ResMgr.getMessage(CLASS,  60093,
                                 "Collection");
                break;
            default:
                typeStr = ResMgr.getMessage(CLASS,  90180,
                                 "MetaDataImpl.typeToString() Error Unknown Type Value");
         }
         return typeStr;
    }

    /**
     * Converts the specified structure into a string representation.
     *
     * @param structure The structure to be converted to a String
     * @return The String representation of the specified structure.
     */
    public static String structureToString(int structure) {
        // Same as typeToString for structure codes. Any code with no case gets the
        // unknown-structure message.
        String structureStr = null;
        switch (structure) {
            case 20:
                structureStr = ResMgr.getMessage(CLASS,  9026,
                                      "Undefined Structure");
                break;
            case 22:
                structureStr = ResMgr.getMessage(CLASS,  10696,
                                      "List");
                break;
            case 23:
                structureStr = ResMgr.getMessage(CLASS,  75497,
                                      "Matrix");
                break;
            case 21:
                structureStr = ResMgr.getMessage(CLASS,  16455,
                                      "Scalar");
                break;
            default:
                structureStr = ResMgr.getMessage(CLASS,  12171,
                                    "Error Unknown Structure Value");
        }
        return structureStr;
    }

    /**
     * Returns true if this column is a primary key, false otherwise.
     * If a model designates a primary key, then the primary key columns
     * will provide an index into the matrix or table.  Every row in the
     * matrix will be associated with the specific primary key.  This 
     * attribute defaults to false, unless an external caller modifies 
     * the default behavior.
     * @return true if this column is a primary key, false otherwise.
     */
    public boolean isPrimaryKey() {
        return this.isPrimaryKey;
    }

    /**
     * Returns true if this column is visible, false otherwise.
     * Generally this is used by input or output GUIs to determine whether 
     * or not to make a parameter visible to the user.
     * This attribute defaults to true, unless an external caller modifies 
     * the default behavior.
     * @return true if this column is visible, false otherwise.
     */
    public boolean isVisible() {
        return this.isVisible;
    }

    /**
     * Sets whether the column is a primary key.  By default, columns are
     * not set to a primary key.  
     * This method will overwrite the current setting for the primary key.  
     * @param isPrimary true if this column is a primary key, false otherwise.
     */
    public void setPrimaryKey(boolean isPrimary) {
        this.isPrimaryKey = isPrimary;
    }

    /**
     * Sets whether the column is visible.  By default, columns are
     * visible.  Columns may be made invisible by changing this value.
     * This method will overwrite the current setting for the isVisible.  
     * @param isV true if this column is visible, false otherwise.
     */
    public void setVisible(boolean isV) {
        this.isVisible = isV;
    }

}
