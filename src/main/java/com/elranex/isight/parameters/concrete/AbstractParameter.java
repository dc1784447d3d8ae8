package com.elranex.isight.parameters.concrete;

import com.elranex.isight.interfaces.Exceptions;
import com.elranex.isight.parameters.DataParameterConstants;
import com.elranex.isight.parameters.Parameter;

import java.io.Serializable;
import java.util.Vector;

/*** 
 * The abstract base class of all the parameter objects.
 * Provides common implementation for all parameters, basically
 * used to make sure that where types are the same for children
 * of all parameters the same functionality is provided 
 *
 */    
public abstract class AbstractParameter extends AbstractData implements Parameter,Serializable{

	private static final long serialVersionUID = 1L;
	private int mode=10;
    private boolean isDesignVariable=false;
    private boolean isPotentialDesignVariable=false;
    private int constraintType=13;
    private int objectiveType=17;
    private double scaleFactor=1.0;
    private double objectiveScaleFactor=Double.NaN;
    private double objectiveWeight=Double.NaN;
    private double lowerBoundScaleFactor=Double.NaN;
    private double lowerBoundWeight=Double.NaN;
    private double upperBoundScaleFactor=Double.NaN;
    private double upperBoundWeight=Double.NaN;
    private double targetBoundScaleFactor=Double.NaN;
    private double targetBoundWeight=Double.NaN;

	/*** The constructor with minimal required info to create a valid parameter
	 * Note that if provide this constructor, you are telling you want an editable object
	 * @param name the name of the parameter, never null or not present (when this
	 * is used in a vector of parameters for instance)
	 * @param type the type of parameter created, one of REAL, INTEGER 
	 * @param mode used to define if the parameter is INPUT or OUTPUT 
	 */
    protected AbstractParameter(String name, int type, int mode){
		// This constructor always makes the object editable and leaves the design-variable,
		// constraint and objective defaults unchanged.
		super(name, type,true);
        this.mode=mode;
    }

	/*** The constructor with more complete info to create a valid parameter
	 * @param name the name of the parameter, never null or not present (when this
	 * is used in a vector of parameters for instance)
	 * @param type the type of parameter created
	 * @param mode used to define if the parameter is INPUT or OUTPUT 
	 * @param editable whether the parameter may be changed
	 * @param isDesignVariable true if variable is a Design Variable
	 * @param constraintType flags the type of constraintType; one of UNBOUNDED, EQUALITY or INEQUALITY
	 * @param objectiveType flags the type of objectiveType, one of NON_OBJECTIVE, MINIMIZE, MAXIMIZE
	 */
    protected AbstractParameter(String name, int type, int mode,
                                boolean editable,boolean isDesignVariable,
                                int constraintType, int objectiveType){
		super(name,type,editable);
		this.mode=mode;
		// Runs before the mode check, so an invalid objective code is reported ahead of a bad
		// design-variable combination.
		initObjectiveType(objectiveType);
        // Only mode 10 (INPUT) may be a design variable. setDesignVariable enforces the same rule.
        if (mode!=10 && isDesignVariable){
    	      throw new Exceptions.NetAPIInvalidParameterException(getClass().getName()+
    		       ": "+"constructor()"
    	        + " invalid combination of parameter "
    	        + "values, mode must be INPUT for isDesignVariable to be true "
    	        + "parameter being created is "
    	        + name);
        }

        this.isDesignVariable=isDesignVariable;
		// Runs last, so a bad constraint code throws only after every other field has been
		// assigned.
		initConstraintType(constraintType);
    }

	private void initObjectiveType(int objectiveType){
		switch (objectiveType){
			case 17:
			case 18:
			case 19:
				this.objectiveType=objectiveType;
				break;
			default:
			    throw new Exceptions.NetAPIInvalidParameterException(getClass().getName()+
				": "+"setObjectiveType()"
				+" value: invalid parameter value "
				+ objectiveType
				+ "must be either NON_OBJECTIVE" 
				+ ", MINIMIZE or MAXIMIZE" );
		}
	}

	private void initConstraintType(int constraintType){
		switch (constraintType){
		case 13:
		case 14:
		case 15:
			this.constraintType=constraintType;
			break;
		default:
			throw new Exceptions.NetAPIInvalidParameterException(getClass().getName()+
              ": "+"setConstraintType()"
              +" value: invalid parameter value "
              + constraintType
              + "must be either UNBOUNDED" 
              + ", EQUALITY or INEQUALITY" );
		}
	}

    
    /*** Debug dump method
     */
    public String toString(){

        // Debug text. Fields left as NaN print as "-" so unset weights and scale factors stay
        // visible.
        String objStr=null;
        if (objectiveType==17){
            objStr="Obj=<-,-,->";
        }else{
            objStr="Obj=<"             
            +DataParameterConstants.objectiveTypeToString(objectiveType)
            +","
           +(Double.isNaN(objectiveWeight)?"-,":objectiveWeight+",")
            +(Double.isNaN(objectiveScaleFactor)?"-":""+objectiveScaleFactor)
            +">";
        }

        String constStr=null;
        // Code 13 has no bounds, so every slot prints as "-".
        if (constraintType==13){
            constStr="Constr=<-,-,-,-,-,-,->";
        }else if (constraintType==14){
            // Only used for types 2 and 3 and unknown types. Types 0 and 1 replace it with the
            // numeric target read from the subclass.
            String target=getTargetBoundValueAsString();

            //now have to ifdef the class type  to get the numbers
            // that is to say either or must be a number in datatype
            // of correct type - not string like 
            switch (getType()){
            // The casts assume type 0 is always an IntegerParameter and type 1 always a
            // RealParameter. Any other subclass using those codes fails here with
            // ClassCastException.
            case 0:
                {IntegerParameter ip=(IntegerParameter)this;
                target=(""+ip.getTargetBound());
                break;}
            case 1:
                {RealParameter rp=(RealParameter)this;
                target=(""+rp.getTargetBound());
                break;}
            case 2:
            case 3:
                // Strings and discrete values have no numeric target.
                target="-";
                break;
            default:
                break;
            }
            // Seven slots match the range layout below: type, target, weight, scale factor, then
            // three "-" for the unused upper-bound slots.
            constStr="Constr=<"
                +DataParameterConstants.constraintTypeToString(constraintType)+","
                +target+","
                +(Double.isNaN(targetBoundWeight)?"-,":targetBoundWeight+",")
                +(Double.isNaN(targetBoundScaleFactor)?"-,":targetBoundScaleFactor+",")
                +"-,"
                +"-,"
                +"->";
        }
        else{
            //could be either range or list
            String lower=getLowerBoundValueAsString();
            // The text form is kept only for types the switch does not cover.
            String upper=getUpperBoundValueAsString();

            //now have to ifdef the class type  to get the numbers
            // that is to say either or must be a number in datatype
            // of correct type - not string like 
            switch (getType()){
            case 0:
                {IntegerParameter ip=(IntegerParameter)this;
                lower=(""+ip.getLowerBound());
                upper=(""+ip.getUpperBound());
                break;}
            case 1:
                {RealParameter rp=(RealParameter)this;
                lower=(""+rp.getLowerBound());
                upper=(""+rp.getUpperBound());
                break;}
            case 2:
            case 3:
                lower="-";
                upper="-";
                break;
            default:
                break;
            }
        // Mode 10 prints only the bounds. Other modes also print the constraint type, weights and
        // scale factors. For example, bounds 0 and 5 in mode 10 give "Constr=<0,5>".
        if (mode==10){
                constStr="Constr=<"
                    +lower
                    +","                    
                    +upper
                    +">";
        }else{
                constStr="Constr=<"
                    +DataParameterConstants.constraintTypeToString(constraintType)+","
                    +lower+","
                    +(Double.isNaN(lowerBoundWeight)?"-,":lowerBoundWeight+",")
                    +(Double.isNaN(lowerBoundScaleFactor)?"-,":lowerBoundScaleFactor+",")
                    +upper+","
                    +(Double.isNaN(upperBoundWeight)?"-,":upperBoundWeight+",")
                    +(Double.isNaN(upperBoundScaleFactor)?
                      "-":""+upperBoundScaleFactor)
                    +">";
            }
        }

            String typeStr=null;
            // Read before the switch, but only used for numeric types in mode 10.
            String valStr=getValueAsString();
            switch (getType()){
            case 1:
            case 0:
                // Only mode 10 shows the value and scale factor. Its trailing comma is part of the
                // format.
                if (mode==10){
                    typeStr=
                        valStr
                        +","
                        +constStr
                        +",SF="
                        +scaleFactor
                        +","
                        +objStr
                        +",";
                }else{
                    typeStr=objStr+","+constStr;
                }
                break;
            case 2:
                typeStr="";
                break;
            case 3:
                {// the list of discrete values
                    // Assumes every type-3 parameter is a DiscreteParameter whose set holds only
                    // Strings. Any other element type throws ClassCastException. Elements are
                    // joined with a single space, so {"a","b"} prints "a b".
                    Vector set=((DiscreteParameter)this).getSet();
                    StringBuffer sb=new StringBuffer();
                    int i=0;
                    for(i=0;i<set.size();i++){
                        if (i!=0){
                            sb.append(" ");
                        }
                        String elem=(String)set.elementAt(i);
                        sb.append(elem);
                    }
                    typeStr=sb.toString();
                    break;
                }
            default:
                break;
            }
            // DV is left out for mode 11. Every other mode shows it.
            return "[Parameter: "
                +super.toString()+","          
                + DataParameterConstants.modeToString(mode)+","
                +(mode==11?
                  "":("DV="+isDesignVariable+","))                
                +typeStr
                +"]";
        }

	public int getMode(){
        return mode;
    }
	/* (non-Javadoc)
	 * @see Parameter#getObjectiveType()
	 */

	public int getObjectiveType(){
		return objectiveType;
	}
	/* (non-Javadoc)
	 * @see Parameter#setObjectiveType(int)
	 */

	public void setObjectiveType(int objectiveType){
		if (!isEditable()){
			throw new Exceptions.NetAPIObjectNotEditableException(getClass().getName()+
				 ": "+"setObjectiveType()");
		}
		// NON_OBJECTIVE, MINIMIZE or MAXIMIZE
		initObjectiveType(objectiveType);


	}
	/* (non-Javadoc)
	 * @see Parameter#getObjectiveWeight()
	 */
	public double getObjectiveWeight(){

		// The weight is only reachable once an objective is set. Until it is set it reads as NaN.
		switch(objectiveType){
		case 17:
			throw new Exceptions.NetAPIInvalidParameterException(getClass().getName()+
			  ": "+"getObjectiveWeight()" +
			  " value: " +
			  "invalid to get objectiveType weight" +
			"for parameter that is not an objectiveType");
		default:
            return objectiveWeight;
		}
	}
	/* (non-Javadoc)
	 * @see Parameter#setObjectiveWeight(double)
	 */
	public void setObjectiveWeight(double objectiveWeight){
		if (!isEditable()){
			throw new Exceptions.NetAPIObjectNotEditableException(getClass().getName()+
				 ": "+"setObjectiveWeight()");
		}

		// Editability is checked before the objective type, so a non-editable object always
		// reports not-editable first.
		switch(objectiveType){
		case 17:
			throw new Exceptions.NetAPIInvalidParameterException(getClass().getName()+
			": "+"setObjectiveWeight()"+
			" value: "
			+"invalid to set objectiveType weight"
			+"for parameter that is not an objectiveType");
		default:
            this.objectiveWeight=objectiveWeight;
		}
	}
	/* (non-Javadoc)
	 * @see Parameter#getObjectiveScaleFactor()
	 */

	public double getObjectiveScaleFactor(){
		// Same rule as the weight: code 17 throws, otherwise the stored value is returned and may
		// be NaN.
		switch(objectiveType){
		case 17:
			throw new Exceptions.NetAPIInvalidParameterException(getClass().getName()+
        	": "+"getObjectiveScaleFactor()"
           +" value: "
          +"invalid to get objectiveType ScaleFactor"
         +"for parameter that is not an objectiveType");
		default:
            return objectiveScaleFactor;
		}
	}

	/* (non-Javadoc)
	 * @see Parameter#setObjectiveScaleFactor(double)
	 */
	public void setObjectiveScaleFactor(double objectiveScaleFactor){
		if (!isEditable()){
			throw new Exceptions.NetAPIObjectNotEditableException(getClass().getName()+
        	   ": "+"setObjectiveScaleFactor()");
		}

		switch(objectiveType){
		case 17:
			throw new Exceptions.NetAPIInvalidParameterException(getClass().getName()+
          ": "+"setObjectiveScaleFactor()"
		  +" value: "+"invalid to set objectiveType ScaleFactor"
		  +"for parameter that is not an objectiveType");
		default:
            this.objectiveScaleFactor=objectiveScaleFactor;
		}
	}
	
	/**Returns the constraint type of the parameter.
	 * Default = UNBOUNDED.
	 * @return the constraint type
	 */
	public int getConstraintType(){
		return constraintType;
	}
	
	/**Sets the constraint type of the parameter, one of
	 * UNBOUNDED, EQUALITY or INEQUALITY.
	 * @param constraintType the new constraint type
	 */
	public void setConstraintType(int constraintType){
		 if (!isEditable()){
			throw new Exceptions.NetAPIObjectNotEditableException(getClass().getName()+
                  ": "+"setConstraintType()");
		}
		
		// UNBOUNDED, EQUALITY or INEQUALITY
		initConstraintType(constraintType);
	}
	
	/* (non-Javadoc)
	 * @see Parameter#getLowerBoundWeight()
	 */
	public double getLowerBoundWeight(){
		// Lower and upper bound weights and scale factors apply only to code 15 (inequality).
		// Codes 13 and 14 throw on both get and set.
		switch(constraintType){
		case 15:
			{
				return lowerBoundWeight;
			}
		default:
			throw new Exceptions.NetAPIInvalidParameterException(getClass().getName()+
             ": "+"getLowerBoundWeight()"
             +" value: invalid to get LowerB" 
             + "ound Weight for parameter "
             + "that does not not have inequality "
             + "constraints type="+constraintType);
		}
	}
	
	/* (non-Javadoc)
	 * @see Parameter#setLowerBoundWeight(double)
	 */
	public void setLowerBoundWeight(double lowerBoundWeight){
		if (!isEditable()){
			throw new Exceptions.NetAPIObjectNotEditableException(getClass().getName()+
                   ": "+"setLowerBoundWeight()");
		}
		
		switch(constraintType){
		case 15:
			{
				this.lowerBoundWeight=lowerBoundWeight;
				break;
			}
		default:
			throw new Exceptions.NetAPIInvalidParameterException(getClass().getName()+
              ": "+"setLowerBoundWeight() "
              +"value: invalid to set LowerBound Weight"
              +"for parameter that does not "
              +"not have inequality constraints");
		}
	}
	
	/* (non-Javadoc)
	 * @see Parameter#getLowerBoundScaleFactor()
	 */
	public double getLowerBoundScaleFactor(){
		switch(constraintType){
		case 15:
			{
				return lowerBoundScaleFactor;
			}
		default:
			throw new Exceptions.NetAPIInvalidParameterException(getClass()
		        .getName()+": "+"getLowerBoundScaleFactor()"
		        +" value: invalid to get LowerBound ScaleFactor"
		        +"for parameter that does not not have "
		        +"inequality constraints");
		}
	}
	
	/* (non-Javadoc)
	 * @see Parameter#setLowerBoundScaleFactor(double)
	 */
	public void setLowerBoundScaleFactor(double lowerBoundScaleFactor){
		if (!isEditable()){
			throw new Exceptions.NetAPIObjectNotEditableException(getClass().getName()+
		       ": "+"setLowerBoundScaleFactor()");
		}

		switch(constraintType){
		case 15:
			{
				this.lowerBoundScaleFactor=lowerBoundScaleFactor;
				break;
			}
		default:
			throw new Exceptions.NetAPIInvalidParameterException(getClass()
            .getName()+": "+"setLowerBoundScaleFactor() "
             +"value: invalid to set LowerBound ScaleFactor"
             +"for parameter that does not not have "
             +"inequality constraints");
		}
	}
	
	/* (non-Javadoc)
	 * @see Parameter#getUpperBoundWeight()
	 */
	public double getUpperBoundWeight(){
		switch(constraintType){
		case 15:
			{
				return upperBoundWeight;
			}
		default:
			throw new Exceptions.NetAPIInvalidParameterException(getClass()
       .getName()+": "+"getUpperBoundWeight() "
       +"value: invalid to get UpperBound Weight"
       +"for parameter that does not not have "
       +"inequality constraints type="+constraintType);
		}
	}
	
	/* (non-Javadoc)
	 * @see Parameter#setUpperBoundWeight(double)
	 */
	public void setUpperBoundWeight(double upperBoundWeight){
		if (!isEditable()){
			throw new Exceptions.NetAPIObjectNotEditableException(getClass().getName()+
               ": "+"setUpperBoundWeight()");
		}
		
		switch(constraintType){
		case 15:
			{
				this.upperBoundWeight=upperBoundWeight;
				break;
			}
		default:
			throw new Exceptions.NetAPIInvalidParameterException(getClass()
           .getName()+": "+"setUpperBoundWeight() "
           +"value: invalid to set UpperBound Weight"
           +"for parameter that does not not have "
           +"inequality constraints");
		}
	}
	
	/* (non-Javadoc)
	 * @see Parameter#getUpperBoundScaleFactor()
	 */
	public double getUpperBoundScaleFactor(){
		switch(constraintType){
		case 15:
			{
				return upperBoundScaleFactor;
			}
		default:
			throw new Exceptions.NetAPIInvalidParameterException(getClass()
         .getName()+": "+"getUpperBoundScaleFactor() "
         +"value: invalid to get UpperBound ScaleFactor"
         +"for parameter that does not not have "
         +"inequality constraints");
		}
	}

	/* (non-Javadoc)
	 * @see Parameter#setUpperBoundScaleFactor(double)
	 */
	public void setUpperBoundScaleFactor(double upperBoundScaleFactor){
		if (!isEditable()){
			throw new Exceptions.NetAPIObjectNotEditableException(getClass()
             .getName()+": "+"setUpperBoundScaleFactor()");
		}

		switch(constraintType){
		case 15:
			{
				this.upperBoundScaleFactor=upperBoundScaleFactor;
				break;
			}
		default:
			throw new Exceptions.NetAPIInvalidParameterException(getClass().
      getName()+": "+"setUpperBoundScaleFactor() "
      +"value: invalid to set UpperBound ScaleFactor"
      +"for parameter that does not not have "
      +"inequality constraints");
		}
	}

	/* (non-Javadoc)
	 * @see Parameter#getTargetBoundWeight()
	 */
	public double getTargetBoundWeight(){
		// Target weights and scale factors apply only to code 14 (equality).
		switch(constraintType){
		case 14:
			{
				return targetBoundWeight;
			}
		default:
			throw new Exceptions.NetAPIInvalidParameterException(getClass().
       getName()+": "+"getTargetBoundWeight() "
       +"value: invalid to get TargetBound Weight"
       +"for parameter that does not not have "
       +"equality constraints");
		}
	}
	
	/* (non-Javadoc)
	 * @see Parameter#setTargetBoundWeight(double)
	 */
	public void setTargetBoundWeight(double targetBoundWeight){
		if (!isEditable()){
			throw new Exceptions.NetAPIObjectNotEditableException(getClass().
               getName()+": "+"setTargetBoundWeight()");
		}
		
		switch(constraintType){
		case 14:
			{
			this.targetBoundWeight=targetBoundWeight;
				break;
			}
		default:
			throw new Exceptions.NetAPIInvalidParameterException(getClass().
          getName()+": "+"setTargetBoundWeight() "
         +"value: invalid to set TargetBound Weight"
        +"for parameter that does not not have "
        +"equality constraints");
		}
	}
	
	/* (non-Javadoc)
	 * @see Parameter#getTargetBoundScaleFactor()
	 */
	public double getTargetBoundScaleFactor(){
		switch(constraintType){
		case 14:
			{
				return targetBoundScaleFactor;
			}
		default:
			throw new Exceptions.NetAPIInvalidParameterException(getClass().
           getName()+": "+"getTargetBoundScaleFactor() "
          +"value: invalid to get TargetBound ScaleFactor"
          +"for parameter that does not not have "
          +"equality constraints");
		}
	}

	/* (non-Javadoc)
	 * @see Parameter#setTargetBoundScaleFactor(double)
	 */
	public void setTargetBoundScaleFactor(double targetBoundScaleFactor){
		if (!isEditable()){
			throw new Exceptions.NetAPIObjectNotEditableException(getClass().
                 getName()+": "+"setTargetBoundScaleFactor()");
		}

		switch(constraintType){
		case 14:
			{
				this.targetBoundScaleFactor=targetBoundScaleFactor;
				break;
			}
		default:
			throw new Exceptions.NetAPIInvalidParameterException(getClass().
          getName()+": "+"setTargetBoundScaleFactor() "
          +"value: invalid to set TargetBound ScaleFactor"
          +"for parameter that does not not have "
          +"equality constraints");
		}
	}
	
	/**Method getspecifies whether the parameter is to treated as a DesignVariable
	 * (will be used in optimization) or not. 
	 * Default = false, not a variable.
	 * @return true if this parameter is a design variable
	 */
	public boolean isDesignVariable(){
		return isDesignVariable;
	}
	
	/**Method setsspecifies whether the parameter is to treated as a DesignVariable
	 * (will be used in optimization) or not. 
	 * Default = false, not a variable.
	 * @param isDesignVariable true to make this parameter a design variable.
	 */
	public void setDesignVariable(boolean isDesignVariable){
		if (!isEditable()){
			throw new Exceptions.NetAPIObjectNotEditableException(getClass()
                 .getName()+": "+"setDesignVariable()");
		}
        // Clearing the flag is always allowed. Setting it is allowed only in mode 10.
        if (mode!=10 && isDesignVariable){
    	      throw new Exceptions.NetAPIInvalidParameterException(getClass().getName()+
    		       ": "+"setDesignVariable()"
    	        + " invalid combination of parameter "
    	        + "values, mode must be INPUT for isDesignVariable to be true "
    	        + "parameter being created is "
    	                + getName());
        }

		this.isDesignVariable=isDesignVariable;
	}
	/**Method getspecifies whether the parameter is to attempted to be treated as a DesignVariable.
	 * Default = false, is not potential a variable.
	 * @return true if this parameter is a potential design variable
	 */
	public boolean isPotentialDesignVariable(){
		return isPotentialDesignVariable;
	}
	
	/**Method setsspecifies whether the parameter is to potentially be treated as a DesignVariable
	 * (will be used in optimization) or not. 
	 * Default = false, not a variable.
	 * @param isPotentialDesignVariable true to make this parameter a potential design variable.
	 */
	public void setPotentialDesignVariable(boolean isPotentialDesignVariable){
		if (!isEditable()){
			throw new Exceptions.NetAPIObjectNotEditableException(getClass()
              .getName()+": "+"setPotentialDesignVariable()");
		}
        // Same mode-10 rule as design variables, but the two flags are independent, so either can
        // be set without the other.
        if (mode!=10 && isPotentialDesignVariable){
    	      throw new Exceptions.NetAPIInvalidParameterException(getClass().getName()+
    		       ": "+"setPotentialDesignVariable()"
    	        + " invalid combination of parameter "
    	        + "values, mode must be INPUT for isDesignVariable to be true "
    	        + "parameter being created is "
    	                + getName());
        }
		this.isPotentialDesignVariable=isPotentialDesignVariable;
	}

	/* (non-Javadoc)
	 * @see Parameter#getScaleFactor()
	 */
	public double getScaleFactor(){
		return scaleFactor;
	}

	/* (non-Javadoc)
	 * @see Parameter#setScaleFactor(double)
	 */
	public void setScaleFactor(double scaleFactor){
		if (!isEditable()){
			throw new Exceptions.NetAPIObjectNotEditableException(getClass()
                 .getName()+": "+"setScaleFactor()");
		}
        // Any change, even back to the default 1.0, is refused outside mode 10. The getter has no
        // such check.
        if (mode!=10){
        	      throw new Exceptions.NetAPIInvalidParameterException(getClass().getName()+
        		       ": "+"getScaleFactor()"
        	        + " invalid use of parameter "
        	        + "parameter must be of mode (INPUT) to have a ScaleFactor");
            }

		this.scaleFactor=scaleFactor;
	}

	/**
	 * returns -1 if the value is below the lower bound, 1
	 * if it is above the upper bound, otherwise 0
	 * @param value the value to check
	 * @return the violation code
	 */
	public int valueViolatesConstraints(Object value){
		
		// Only code 15 is checked. Every other constraint type reports 0 for any value.
		if (getConstraintType()!=15){
			//no constraint check
			return 0;
		}
		
		int returnCode=0;
		// Non-numeric values and numeric types other than Integer and Double, such as Long or
		// Float, fall through and return 0.
		if (!(value instanceof Number)){
			//non numeric values are not checked
			return 0;
		}
		if (value instanceof Integer){
			int value2=((Integer)value).intValue();
			String lowerBoundValueAsString=getLowerBoundValueAsString();
			String upperBoundValueAsString=getUpperBoundValueAsString();
			// An empty bound string means that side is open. If both strings are empty the else
			// branch parses an empty upper bound and throws NumberFormatException. A bound text
			// that is not a valid number for the value's type also throws. For example, an Integer
			// checked against "2.5" fails in Integer.parseInt.
			if (lowerBoundValueAsString.length()==0){
				//no lower bound:
				if (value2>Integer.parseInt(upperBoundValueAsString)){
					returnCode=1;
				}
			}else if (upperBoundValueAsString.length()==0){
				//no upper bound			
				if (value2<Integer.parseInt(lowerBoundValueAsString)){
					returnCode=-1;
				}
			}else{
				//now if we get here both bounds exist must do math
				if (value2<Integer.parseInt(lowerBoundValueAsString)){
					returnCode=-1;
				}else
					if (value2>Integer.parseInt(upperBoundValueAsString)){
						returnCode=1;
					}
			}
		}else if (value instanceof Double){
			double value2=((Double)value).doubleValue();
			String lowerBoundValueAsString=getLowerBoundValueAsString();
			String upperBoundValueAsString=getUpperBoundValueAsString();
			if (lowerBoundValueAsString.length()==0){
				//no lower bound:
				if (value2>Double.parseDouble(upperBoundValueAsString)){
					returnCode=1;
				}
			}else if (upperBoundValueAsString.length()==0){
				//no upper bound			
				if (value2<Double.parseDouble(lowerBoundValueAsString)){
					returnCode=-1;
				}
			}else{
				//now if we get here both bounds exist must do math
				if (value2<Double.parseDouble(lowerBoundValueAsString)){
					returnCode=-1;
				}else
					if (value2>Double.parseDouble(upperBoundValueAsString)){
						returnCode=1;
					}
			}
		}		
		return returnCode;
	}


}
