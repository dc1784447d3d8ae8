package com.elranex.isight.interfaces;

import com.elranex.isight.parameters.Parameter;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class encompasses the data needed to implement a Model.
 * An instance of this class should be considered to be immutable.
 *
 * @see Model
 * @see com.elranex.isight.parameters.Parameter
 */
public class ModelData implements Serializable, Cloneable {

    /**
     * Constructor Method to construct a ModelData object and fill all the values in
     *
     * @param name the model's name
     * @param version the model's version or an empty string
     * @param comment comments about the model
     * @param shared boolean that is true if the model is shared
     * @param vCustomFiles collection of filenames of the Model customization files
     * @param parameterList a Vector of Parameters objects defined in the model
     * @param relationshipList a Vector of Parameter Map (Relationship) pairs
     * @param backupRestore a flag indicating whether or not the model should be fully backed up when saving and restoring 
     */
    public ModelData(String name, String version, String comment, 
                     boolean shared, Vector vCustomFiles, Vector parameterList,
                     Vector relationshipList, boolean backupRestore)
    {
        // Version, comment, relationships and the backup flag are accepted but not stored.
        this.name = name;
        this.customizationFiles = vCustomFiles;
        this.parameters = parameterList;
    }

    /**
     *
     * @return model name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Returns the internal list itself, so changes by the caller alter this object.
     */
    public Collection getParameterList() {
        return this.parameters;
    }

    public Collection getCustomizationFileNameList() {
        return this.customizationFiles;
    }

    /**
     * Creates a copy of this object with its own copies of the file and parameter lists.
     * @return Object
     * @throws CloneNotSupportedException
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        final ModelData copy = (ModelData)super.clone();

        // Copies the lists shallowly; the Parameter objects are shared between original and copy.
        copy.customizationFiles = (Vector)this.customizationFiles.clone();
        copy.parameters = (Vector)this.parameters.clone();

        return copy;
    }

    /**
     * String representation of a ModelData instance for debugging purposes
     *
     * @return the object's class name, name, parameters and customization files
     */
    public String toString()
    {
        final String tabs = "\t\t\t";
        String strIn = "-TDB-", strOut = "-TDB-";
        final StringBuffer modeInStrBuf = new StringBuffer("\t\tINPUTS\n");
        final StringBuffer modeOutStrBuf = new StringBuffer("\t\tOUTPUTS\n");

        // Inputs and outputs are gathered into separate buffers so they print as two groups
        // whatever their order in the list.
        for( final Iterator iter = this.parameters.iterator(); iter.hasNext();)
        {
            final Parameter thisParam = (Parameter)iter.next();

            // mode 10 is an input, mode 11 an output
            if( thisParam.getMode() == 10)
            {
                modeInStrBuf.append( tabs + thisParam.toString()+"\n");
            }
            else if( thisParam.getMode() == 11)
            {
                modeOutStrBuf.append( tabs + thisParam.toString()+"\n");
            }
            else
            {
                // Parameters of any other mode are listed under OUTPUTS by name only.
                modeOutStrBuf.append(tabs + thisParam.getName() + "\t" + "unknown mode" + "\n");
            }

        }
        strIn = modeInStrBuf.toString();
        strOut = modeOutStrBuf.toString();

        final String parametersStr = "\n"+strIn + strOut;
        // Customization files print through Vector.toString, for example "[a.txt, b.txt]".
        return 
                this.getClass().getName() + "\n" + // classname
                "\t"+"Name: " + this.getName() + "\n" +
                "\t"+"Parameters: " + parametersStr + "\n" +
                "\t"+"CustomizationFiles: " + this.customizationFiles + "\n" +
                "End\n";

    }

    private static final long serialVersionUID = 1L;
    private String name = null;
    private Vector customizationFiles = new Vector();
    private Vector parameters = new Vector();
}
