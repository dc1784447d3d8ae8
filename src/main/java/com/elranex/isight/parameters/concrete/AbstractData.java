/*
 * Holds the shared state of a named data item: its name, a type code, an editable flag and a
 * system flag. The constructor checks that the name is non-null and the type code is 0 to 3, and
 * throws NetAPIInvalidParameterException otherwise. Subclasses supply the value itself and its
 * string conversions through the abstract methods.
 */
package com.elranex.isight.parameters.concrete;

import com.elranex.isight.interfaces.Exceptions;
import com.elranex.isight.parameters.Data;
import com.elranex.isight.parameters.DataParameterConstants;

import java.io.Serializable;

public abstract class AbstractData implements Data,Serializable{

    private static final long serialVersionUID = 1L;
	private String name=null;
    /**
     * The default of 1 never survives construction, because the constructor either assigns the
     * given type or throws.
     */
    private int type=1;
    private boolean editable=false;
    /**
     * The constructor never sets this flag, so it stays false until setSystem is called.
     */
    private boolean system=false;

    protected AbstractData(String name, int type, boolean editable){
    	if (name==null){
	      throw new Exceptions.NetAPIInvalidParameterException(getClass().getName()+
	       ": "+"constructor()"
	       + " name: invalid parameter value "
	       + " must be non null");
    	} else {
    		this.name=name;
    	}


        // integer, real, string and discrete types are accepted
        switch (type){
        case 0:
        case 1:
        case 2:    	
        case 3:    	
            this.type=type;
            // Editable is stored only after the type passes the check, so a rejected type leaves
            // no partly built object.
            this.editable=editable;
            break;
        default:
            throw new Exceptions.NetAPIInvalidParameterException(getClass().getName()+
                ": "+"constructor()"
                + " type: invalid parameter value "
                + type
                + " must be INTEGER, REAL, STRING or DISCRETE");
        }
    }

    @Override
    public String toString(){
        // For name "x", type 1 and not editable, this gives "[Data: x," + typeToString(1) +
        // ",non-editable]".
        StringBuffer sb=new StringBuffer();
        sb.append("[Data: ");
        sb.append(name);
        sb.append(",");
        sb.append(DataParameterConstants.typeToString(type));
        sb.append(",");
        sb.append(editable?"editable":"non-editable");
        sb.append("]");
        return sb.toString();
    }

    public final String getName(){
        return name;
    }

    public final int getType(){
        return type;
    }

    public final boolean isEditable(){
        return editable;
    }

    public final boolean isSystem(){
        return system;
    }

	/* (non-Javadoc)
	 * @see com.elranex.isight.parameters.Data#setSystem(boolean)
	 */
	public final void setSystem(boolean system) {
		// There is no isEditable check here, so non-editable data can still be marked as system.
		this.system = system;
	}


  /* (non-Javadoc)
 * @see com.elranex.isight.parameters.Data#getValueAsString()
 */
	public abstract String getValueAsString();
  /* (non-Javadoc)
 * @see com.elranex.isight.parameters.Data#getValueAsString(double)
 */
	public abstract String getValueAsString(double index);

	/* (non-Javadoc)
	 * @see com.elranex.isight.parameters.Data#setValueFromString(java.lang.String)
	 */
	public abstract void setValueFromString(String value);

}
