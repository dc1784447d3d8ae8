package com.elranex.common.edb.system.sdk;

import com.elranex.common.edb.sdk.MetaData;
import com.elranex.common.edb.sdk.ScalarMetaData;

import java.util.List;

/**
 * This class represents a scalar meta data objects. A scalar MetaData object
 * is defined to be a single value and the value is by definition a string.
 * The contents of the string are up to the creator of the ScalarMetaData
 * to define. The scalar is not editable by default.
 * <p>
 * An optional discrete list of values identifies the values a user
 * can pick from.
 */
public class ScalarMetaDataImpl extends MetaDataImpl
                                   implements ScalarMetaData {

    static final long serialVersionUID = 1L;

    private static final transient Class CLASS = ScalarMetaData.class;

    private String value;
    private boolean required;
    /**
     * One line by default; the copy constructors take the count from the source when it is a
     * scalar.
     */
    private int numDisplayLines = 1;

    /**
     * Constructor for this class.
     *
     * @param name The name for the ScalarMetaData object, which is unique
     *          for this Component.
     * @param type The type for this ScalarMetaData object.
     * @param initValue The initial String value for this ScalarMetaData object.
     */
    public ScalarMetaDataImpl(String name, int type, String initValue) {
        this(name, type, initValue, null);
    }

    /**
     * Constructor for this class.
     *
     * @param name The name for the ScalarMetaData object, which is unique
     *          for this Component.
     * @param type The type for this ScalarMetaData object.
     * @param initValue The initial String value for this ScalarMetaData object.
     * @param isEditable The flag indicates whether the object is editable or
     *        not.
     */
    public ScalarMetaDataImpl(String name, int type, String initValue,
                                                boolean isEditable) {
        this(name, null, type, initValue, null, isEditable);
    }

    /**
     * Constructor for this class.
     *
     * @param name The name for the ScalarMetaData object, which is unique
     *          for this Component.
     * @param group The group for the ScalarMetaData object,
     *          to denote sub-structure of elements.
     * @param type The type for this ScalarMetaData object.
     * @param initValue The initial String value for this ScalarMetaData object.
     */
    public ScalarMetaDataImpl(String name, String group, int type,
                                                String initValue) {
        this(name, group, type, initValue, null);
    }

    /**
     * Constructor for this class.
     *
     * @param name The name for the ScalarMetaData object, which is unique
     *          for this Component.
     * @param group The group for the ScalarMetaData object,
     *          to denote sub-structure of elements.
     * @param type The type for this ScalarMetaData object.
     * @param initValue The initial String value for this ScalarMetaData object.
     * @param isEditable The flag indicates whether the object is editable or
     *        not.
     */
    public ScalarMetaDataImpl(String name, String group, int type,
                                String initValue, boolean isEditable) {
        this(name, group, type, initValue, null, isEditable);
    }

    /**
     * Constructor for this class.
     *
     * @param name The name for the ScalarMetaData object, which is unique
     *          for this Component.
     * @param type The type for this ScalarMetaData object.
     * @param initValue The initial String value for this ScalarMetaData object.
     * @param discreteList A list of Strings from which the value of
     *        this ScalarMetaData must be a member, or null if not known.
     */
    public ScalarMetaDataImpl(String name, int type, String initValue,
                                                List discreteList) {
        this(name, null, type, initValue, discreteList);
    }

    /**
     * Constructor for this class.
     *
     * @param name The name for the ScalarMetaData object, which is unique
     *          for this Component.
     * @param group The group for the ScalarMetaData object,
     *          to denote sub-structure of elements.
     * @param type The type for this ScalarMetaData object.
     * @param initValue The initial String value for this ScalarMetaData object.
     * @param discreteList A list of Strings from which the value of
     *        this ScalarMetaData must be a member, or null if not known.
     */
    public ScalarMetaDataImpl(String name, String group, int type,
                        String initValue, List discreteList) {
        this(name, group, type, initValue, discreteList, false);
    }

    /**
     * Constructor for this class.
     *
     * @param name The name for the ScalarMetaData object, which is unique
     *          for this Component.
     * @param type The type for this ScalarMetaData object.
     * @param initValue The initial String value for this ScalarMetaData object.
     * @param discreteList A list of Strings from which the value of
     *        this ScalarMetaData must be a member, or null if not known.
     * @param isEditable The flag indicates whether the object is editable or
     *        not.
     */
    public ScalarMetaDataImpl(String name, int type, String initValue,
                                        List discreteList, boolean isEditable) {
        this(name, null, type, initValue, discreteList, isEditable);
    }

    /**
     * Constructor for this class.
     *
     * @param name The name for the ScalarMetaData object, which is unique
     *          for this Component.
     * @param group The group for the ScalarMetaData object,
     *          to denote sub-structure of elements.
     * @param type The type for this ScalarMetaData object.
     * @param initValue The initial String value for this ScalarMetaData object.
     * @param discreteList A list of Strings from which the value of
     *        this ScalarMetaData must be a member, or null if not known.
     * @param isEditable The flag indicates whether the object is editable or
     *        not.
     */
    public ScalarMetaDataImpl(String name, String group, int type,
                        String initValue, List discreteList, boolean isEditable) {
        // Every scalar built this way has structure 21, Scalar, and starts with the flag defaults
        // set in MetaDataImpl.
        super(name, group, type, 21, discreteList, isEditable);
        this.value = initValue;
    }

    /**
     * Constructor for this class, used to initialize based on another
     * MetaData object, keeping its editable flag.
     */
    public ScalarMetaDataImpl(MetaData md, String initValue) {
        // Unlike the other constructors, this one copies the source's structure code, so a
        // non-scalar source keeps its structure.
        super(md.getName(), md.getGroup(), md.getType(),
                md.getStructure(), md.getDiscreteList(), md.isEditable());
        this.value = initValue;
        // Only a scalar source supplies a display-line count and a required flag; any other source
        // leaves one line and not required.
        if (md instanceof ScalarMetaData) {
            this.numDisplayLines = ((ScalarMetaData) md).getNumDisplayLines();
        }
        this.setPrimaryKey(md.isPrimaryKey());
        this.setVisible(md.isVisible());
        this.setRequired(md instanceof ScalarMetaData && ((ScalarMetaData) md).isRequired());
    }

    /**
     * Constructor for this class, used to initialize based on another
     * MetaData object with the given editable flag.
     */
    public ScalarMetaDataImpl(MetaData md, String initValue,
                                                boolean isEditable) {
        // Same copying as the constructor above, except the editable flag comes from the argument
        // instead of the source.
        super(md.getName(), md.getGroup(), md.getType(),
                md.getStructure(), md.getDiscreteList(), isEditable);
        this.value = initValue;
        if (md instanceof ScalarMetaData) {
            this.numDisplayLines = ((ScalarMetaData) md).getNumDisplayLines();
        }
        this.setPrimaryKey(md.isPrimaryKey());
        this.setVisible(md.isVisible());
        this.setRequired(md instanceof ScalarMetaData && ((ScalarMetaData) md).isRequired());
    }

    /**
     * Constructor that takes all attributes, so that no default values
     * overwrite the values set at creation time.
     *
     * @param name The name for the ScalarMetaData object, which is unique
     *          for this Component.
     * @param group The group for the ScalarMetaData object,
     *          to denote sub-structure of elements.
     * @param type The type for this ScalarMetaData object.
     * @param initValue The initial String value for this ScalarMetaData object.
     * @param discreteList A list of Strings from which the value of
     *        this ScalarMetaData must be a member, or null if not known.
     * @param isEditable The flag indicates whether the object is editable or
     *        not.
     * @param isPrimaryKey The flag indicates whether a scalar is primary key or
     *        not.
     * @param isVisible The flag indicates whether a scalar is visible or not.
     * @param isRequired The flag indicates whether a scalar is required or not.
     * @param numDisplayLines The number of display lines to use when the scalar
     *        is shown in an input GUI.
     */
    public ScalarMetaDataImpl(String name, String group, int type,
                              String initValue, List discreteList, boolean isEditable,
                              boolean isPrimaryKey, boolean isVisible, boolean isRequired,
                              int numDisplayLines) {
        // The flags are applied after super so that MetaDataImpl's defaults do not overwrite them.
        super(name, group, type,
               21, discreteList, isEditable);
        this.value = initValue;
        this.numDisplayLines = numDisplayLines;
        this.setPrimaryKey(isPrimaryKey);
        this.setVisible(isVisible);
        this.setRequired(isRequired);
    }

    /**
     * Gets the current String value for this ScalarMetaData.
     *
     * @return The current String value for this ScalarMetaData, or null if
     *         no value is currently defined.
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets a new value for this ScalarMetaData object.
     *
     * @param newValue The new String value for this ScalarMetaData.
     */
    public void setValue(String newValue) {
        value = newValue;
    }

    /**
     * Returns the current value of the required status of this ScalarMetaData.
     *
     * @return The required status of this ScalarMetaData.
     */
    public boolean isRequired() {
        return required;
    }

    /**
     * Sets a new status for whether or not this ScalarMetaData is required.
     *
     * @param isRequired The new required status. A value of true is required.
     */
    public void setRequired(boolean isRequired) {
        required = isRequired;
    }

    /**
     * Returns the current status of the required of this ScalarMetaData.
     *
     * Note that this method is named to support the getter/setter pattern.
     *
     * @return The required status of this ScalarMetaData.
     */
    public boolean getIsRequired() {
        return required;
    }

    /**
     * Returns the number of display lines for this ScalarMetaData, i.e.
     * how much area to use when displaying this scalar.
     *
     * @return Number of display lines for this scalar.
     */
    public int getNumDisplayLines() {
        return this.numDisplayLines;
    }

    /**
     * Set the number of display lines for this scalar.  See
     * getNumDisplayLines().
     */
    public void setNumDisplayLines(int numDisplayLines) {
        this.numDisplayLines = numDisplayLines;
    }

    /**
     * Override the toString method so that the value can be used for
     * diagnostic purposes.
     *
     * @return String representing an object of this class.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(super.toString());

        // A null value prints as 'null' inside the quotes.
        buf.append(" Value: '").append(value).append("'");
        buf.append(" req: ").append(required);
        buf.append(" numDisplayLines: ").append(numDisplayLines);

        return buf.toString();
    }


}
