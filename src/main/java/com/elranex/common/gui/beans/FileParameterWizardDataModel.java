package com.elranex.common.gui.beans;

import com.elranex.common.i18n.IString;
import com.elranex.common.model.ArraySliceIterator;
import com.elranex.sdk.gui.EWizardException;
import com.elranex.sdk.gui.WizardDataModel;
import com.elranex.sdk.model.DtAggregateVariable;
import com.elranex.sdk.model.DtArrayVariable;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtDataFlow;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.exceptions.DtDuplicateNameException;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.preferences.PreferencesMgr;
import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.VariableException;
import com.elranex.sdk.vars.VariableReference;

/**
 * <p>This data model class serves as the data for the wizard to 
 * create a file parameter.</p>
 * 
 */
public class FileParameterWizardDataModel implements WizardDataModel
{
    /** Class name */
    private static final transient Class CLASS = FileParameterWizardDataModel.class;

    /** Default value for save to db flag */
	private boolean saveToDB;
    /** Specifies if a mapping is to be also created by the wizard */
    private boolean mappingToBeCreated = true;
    /** Specifies which variable is being mapped to or from */
    private VariableReference variableToMapTo = null;
    /** If previous wizard page created an aggregate variable, this will
     * contain it.
     */
    private DtAggregateVariable parentAggregateVariable = null;
    
    /** Indicates the structure of the variable (1 = scalar, 2 = array).
     */
    private int variableStructure = 1;

    /** Indicates how many dimensions the variable has and how many
     * elements in each dimension 
     */
    private int[] arrayDims = null;
    /** indicates that mode panel should not be displayed if true*/
    private boolean skipMode = false;
    /** indicates that structure panel should not be displayed if true*/
    private boolean skipStruct = false;
    
    /**
     * Mode given to the scalar created lazily in getVariable; it only takes effect if set before
     * the first getVariable call, since later calls reuse that variable.
     */
    private int defaultMode = 1;
    
    public boolean getSaveToDB() {
		return saveToDB;
	}
	public void setSaveToDB(boolean saveToDB) {
		this.saveToDB = saveToDB;
	}
    
    /**
     * Reads the default save to db flag from the preferences.
     */
    public FileParameterWizardDataModel()
    {
		// The preference only seeds the flag; later setSaveToDB calls from the wizard page
		// override it.
		saveToDB = PreferencesMgr.getBoolean(
				"FIPER_DEFAULT",
				"NEW_FILE_SAVE_TO_DB", false);
    }
    
    
    /**
     * This is the variable resulting from the wizard and added to the component.
     */
    private DtVariable variable = null;
    
    /* @return Returns the variable.
     * @throws VariableException 
     */
    public DtVariable getVariable() throws VariableException
    {
    	// The scalar is created once and reused, so later changes to defaultMode do not affect a
    	// variable already built here.
    	if(variable == null){
    		variable = DtModelManager.createScalarVariable(
    				"fileName", 
    				"com.elranex.datatype.File", 
    				1, 
    				defaultMode,
    				null, 
    				null);        
    	}
    	// The flag is pushed on every call so the variable always reflects the latest setSaveToDB
    	// value.
    	try
    	{
    		variable.setSaveToDB(saveToDB);
    	}
    	catch(DtModelException mexc)
    	{
    		throw new VariableException(mexc, new IString(CLASS, 66428, "Error setting variable 'Save to DB' property."));
    	}
        return variable;
    }

    /** The parent component of the parameter created by this wizard */
    private DtComponent component = null;

    /** Gets the parent component of the parameter created by this wizard
     */

    public DtComponent getComponent()
    {
        return component;
    }

    /** Sets the parent component of the parameter created by this wizard
     */
    public void setComponent(DtComponent component)
    {
        this.component = component;
    }

    /** This method is called after all wizard pages have been visited and it
     * is time to actually create the variable
     * @throws EWizardException 
     */
    public void apply() throws EWizardException {
        try
        {
            // For structure 2 the wizard has been working on a scalar, and here it is swapped for
            // an array of the same name and mode; arrayDims must be set, and variable must be a
            // DtScalarVariable or the cast below fails.
            if(variableStructure == 2)
            {
                DtArrayVariable arrayVar = DtModelManager.createArrayVariable(variable.getName(),
                        "com.elranex.datatype.File",
                        1,
                        variable.getMode(),
                        null,
                        arrayDims);
                ArraySliceIterator arrayIter = new ArraySliceIterator(arrayDims);
                Value value = ((DtScalarVariable)variable).getValueObj();
                // Every array element starts with a copy of the scalar value
                while(arrayIter.hasNext())
                {
                    int[] indices = arrayIter.nextIndex();
                    // Each element gets its own clone so the elements do not share one mutable
                    // Value.
                    Value newValue = (Value)value.clone();
                    arrayVar.getValueObj(indices).assignFrom(newValue);
                }
                // From here on variable is the array, so the flag, the membership and any mapping
                // all apply to it rather than the scalar.
                variable = arrayVar;
            }
            // Set again because the array replacing the scalar has not received the flag.
            variable.setSaveToDB(saveToDB);
            if (component != null){
                // A member of an aggregate goes into that aggregate, not directly into the
                // component; with no component the variable is built but attached nowhere.
                if (parentAggregateVariable != null) {
                    parentAggregateVariable.addMember(variable);
                } else {
                    component.addParameter(variable);
                }
            }
            
            DtDataFlow dataFlow;
            try {
                if (component != null && isMappingToBeCreated() && variableToMapTo != null) {
                    VariableReference sourceVar = null;
                    VariableReference targetVar = null;
                    // Output parameters map from the new variable, others map to it
                    if (variable.getMode() == 2) {
                        sourceVar = VariableReference.create(variable);
                        targetVar = variableToMapTo;
                    } else {
                        sourceVar = variableToMapTo;
                        targetVar = VariableReference.create(variable);
                    }
                    dataFlow = DtModelManager.createDataFlow((DtVariable)sourceVar.getVariable(), 
                            (DtVariable)targetVar.getVariable(), 
                            sourceVar.getIndexes(), 
                            targetVar.getIndexes());
                    // The data flow is added to the parent of the component, so the component must
                    // have a parent or the call fails and is reported as a mapping error.
                    component.getParentComponent().addDataFlow(dataFlow);
                }
            } catch (DtDuplicateNameException ex) {
                // The mapping already exists.  Do nothing.
            } catch (Exception ex) {
                // This is caught again by the outer handler, so the caller sees the general add
                // error wrapping this mapping error.
                throw new EWizardException(ex,
                        new IString(CLASS, 60320, "Error creating the mapping specified."));
            }
        }
        catch(Exception mexc)
        {
            throw new EWizardException(mexc, new IString(CLASS, 46065, "Error adding variable to component"));
        }
        
    }
    
    public boolean isMappingToBeCreated()
    {
        return mappingToBeCreated;
    }

    public VariableReference getVariableToMapTo()
    {
        return variableToMapTo;
    }

    public void setMappingToBeCreated(boolean mappingToBeCreated)
    {
        this.mappingToBeCreated = mappingToBeCreated;
    }

    public void setVariableToMapTo(VariableReference mapVariable)
    {
        this.variableToMapTo = mapVariable;
    }


    /**
     * @return Returns the parentAggregateVariable.
     */
    public DtAggregateVariable getParentAggregateVariable()
    {
        return parentAggregateVariable;
    }
    /**
     * @param parentAggregateVariable The parentAggregateVariable to set.
     */
    public void setParentAggregateVariable(DtAggregateVariable parentAggregateVariable)
    {
        this.parentAggregateVariable = parentAggregateVariable;
    }
    /**
     * @param variable The variable to set.
     */
    public void setVariable(DtVariable variable)
    {
        this.variable = variable;
    }
    
    /**
     * @return Returns the variableStructure.
     */
    public int getVariableStructure()
    {
        return variableStructure;
    }
    /** 
     * @param variableStructure The variableStructure to set.
     */
    public void setVariableStructure(int variableStructure)
    {
        this.variableStructure = variableStructure;
    }
    
    public int[] getArrayDims()
    {
        return arrayDims;
    }

    public void setArrayDims(int[] arrayDims)
    {
        this.arrayDims = arrayDims;
    }

    
    public int getDefaultMode() {
        return defaultMode;
    }
    
    
    public boolean isSkipMode() {
        return skipMode;
    }
    
    
    public boolean isSkipStruct() {
        return skipStruct;
    }
    
    
    public void setDefaultMode(int mode) {
        defaultMode = mode;
    }
    
    
    public void setSkipMode(boolean skipMode) {
        this.skipMode = skipMode;
    }
    
    
    public void setSkipStruct(boolean skipStruct) {
        this.skipStruct = skipStruct;
    }
    

    /**
     * Names are checked against the aggregate when one is set, otherwise against the component;
     * with neither, any name counts as unique.
     */
    public boolean isUniqueParamName(String name) throws VariableException, DtModelException {
        boolean unique = true;
        if (parentAggregateVariable != null) {
            if (parentAggregateVariable.hasMember(name)) {
                unique = false;
            }
        } else if (component != null && component.hasParameter(name)) {
            unique = false;
        }
        return unique;
    }
}
