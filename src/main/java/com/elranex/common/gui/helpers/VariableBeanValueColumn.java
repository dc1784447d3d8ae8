package com.elranex.common.gui.helpers;

import com.elranex.desktop.sdk.gui.SortableTableColumn;
import com.elranex.desktop.sdk.gui.VariableTreeNode;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.VarInvalidValueException;
import com.elranex.sdk.vars.VariableException;
import com.elranex.sdk.vars.VariableReference;

import java.awt.Color;
import java.util.Comparator;

/**
 * Column showing variable values, with a mode that sorts numbers by value and all other values by
 * type first.
 */
public class VariableBeanValueColumn extends SortableTableColumn
{
    private static final transient Class<VariableBeanValueColumn>
        CLASS = VariableBeanValueColumn.class;
    /**
     * These fields are replaced by the overloaded setters below, which also hand the new object to
     * the base column.
     */
    private ValueEditorRenderer   renderer = new ValueEditorRenderer();
    private ValueEditorRenderer   editor   = new ValueEditorRenderer();

    private ValueComparator       valueComparator = new ValueComparator();
    private Comparator            typeFilter      = new ValueFilter();
    
    public VariableBeanValueColumn()
    {
        // Base constructor takes no renderer here; the setter calls that follow install both.
        super(1, 75);
        setCellRenderer(renderer);
        setCellEditor(editor);
        setHeaderValue(ResMgr.getMessage(CLASS,
                                         92940,
                                         "Value"));
        setMinWidth(75);
    }

    /**
     * Applies to both the renderer and the editor so display and editing stay in step.
     */
    public void setViewOnly(boolean b)
    {
       renderer.setViewOnly(b);  
       editor.setViewOnly(b);  
    }
    
    /** Sets whether the table is currently in post processing mode
     * All cells in the table currently using this ValueEditorRenderer are
     * also set in the same mode.
     * @param b boolean if true we are in post processing mode.
     */
    public void setPostProcessMode(boolean b)
    {
       renderer.setPostProcessMode(b);  
       editor.setPostProcessMode(b); 
    }

    /**
     * Only the renderer takes the background color; the editor keeps its own.
     */
    public void setDefaultBackground(Color color)
    {
        renderer.setDefaultBackground(color);
    }
    
    /**
     * Keeps a typed handle so view-only, post-process and cleanup calls reach the renderer now
     * installed.
     */
    public void setCellRenderer(ValueEditorRenderer r)
    {
        renderer = r;
        super.setCellRenderer(r);
    }
    
    public void setCellEditor(ValueEditorRenderer e)
    {
        editor = e;
        super.setCellEditor(e);
    }  
    
    /**
     * Releases resources of both the current renderer and the current editor.
     */
    public void cleanup()
    {
        renderer.cleanup();
        editor.cleanup();
    }
    
    public Comparator<VariableTreeNode> getComparator()
    {
        return valueComparator;
    }
    
    public Comparator getFilterable()
    {
        return typeFilter;
    }

    
    private class ValueComparator implements Comparator<VariableTreeNode>
    {
        /**
         * The typed signature means callers must pass VariableTreeNode instances; a null node
         * throws.
         */
        public int compare(VariableTreeNode node1, VariableTreeNode node2)
        {
            int iComp = 0; // node with null ref goes after node with ref
            VariableReference ref1 = node1.getVariableReference();
            VariableReference ref2 = node2.getVariableReference();
            
            boolean isNumber = false;      
             
            //handle the variables first
            if (ref1 != null)
            {
                if (ref2 != null)
                {
                    Value value1 = null;
                    Value value2 = null;
                    try
                    {
                        value1 = ref1.getValueObj();
                        value2 = ref2.getValueObj();
                        boolean a1 = (value1 == null) ? false : 
                                     value1.isNumericallyRepresentable();
                        boolean a2 = (value2 == null) ? false :
                                     value2.isNumericallyRepresentable();
                        // Numeric comparison is used only if both values exist and can be
                        // represented as numbers.
                        isNumber = a1 && a2;
                    }
                    catch (VariableException ve)
                    {
                        isNumber = false;
                    }
                    
                    // A null value is never numeric here, so the null branches below are reached
                    // only in the non-numeric path.
                    if (isNumber)
                    {
                        if (value1 != null)
                        {
                            if (value2 != null)
                                iComp = value1.compareTo(value2);
                            else
                                iComp = -1; //if other one is empty, it goes after
                        }
                        else //value 1 is null
                        {
                            if (value2 != null)
                                 iComp = 1;
                            else
                                 iComp = 0; //values are equal (null)
                        }
                    }

                    else //means this value is a string or there is an invalid
                         //number
                    {
                        // The values can't both be compared as numbers, so
                        // order by type first and compare the values only
                        // when the types match.
                        int typeComp = compareType(ref1, ref2);
                        if (typeComp == 0)
                        {
                            if (value1 != null)
                            {
                                if (value2 != null)
                                {
                                    //Make sure the value type is the same. 
                                    //If not, then we are done.
                                    if (!(value1.getClass().equals((value2.getClass()))))
                                    {
                                        iComp = -1;
                                    }
                                    else
                                    {
                                        if (value1 != null)
                                            iComp = value1.compareTo(value2);
                                    }
                                }
                                else //var2 is null
                                {
                                    iComp = -1; // var1 has a value, var2 dont
                                }
                            }
                            else //var1 is null
                            {
                                if (value2 != null)
                                     iComp = 1;
                                else
                                     iComp = 0; //both are null, they are equal
                            }
                        }
                        else
                        {
                            iComp = typeComp;
                        }
                    }
                }
                else //node 2 is null = after variables
                {
                    // When only node2 lacks a reference, node1 sorts after it if node2 is a
                    // container, and before it otherwise.
                    if (node2.getVariableContainer() != null)
                        iComp = 1;
                    else
                        iComp = -1;
                }
            }
            else //could be a container
            {
                if (node1.getVariableContainer() != null)
                {
                    if (ref2 != null || node2.getVariableContainer() == null)
                        iComp = -1;
                }
                else
                {
                    if (ref2 != null || node2.getVariableContainer() != null)
                        iComp = 1; //node 1 is not even a tree node...
                }
            }
            return iComp;
        }
    }
    /**
     * Filter test: the typed text is parsed into a clone of the variable's value and the two are
     * compared.
     */
    private class ValueFilter implements Comparator
    {
        public ValueFilter()
        {
        }
        public int compare(Object obj1, Object obj2)
        {
            int iComp = 0;
            VariableReference ref = null;
            String valueInput = null;
            
            if (obj1 instanceof VariableReference)
            {
                ref = (VariableReference)obj1;
            }    

            if (obj2 instanceof String)
            {
                valueInput = (String)obj2;
            }          
            
            if ((ref != null)&&(valueInput != null))
            {
                    Value valRef = null;
                    try 
                    {
                        valRef = ref.getValueObj();                        
                        
                        if (valRef != null)
                        {
                            // Cloning keeps the variable's own value untouched while the text is
                            // parsed into the copy.
                            Value valInput  = (Value)valRef.clone();
                                  valInput.setValue(valueInput);
                                  
                            iComp = valRef.compareTo(valInput);
                        }
                    }
                    catch (VarInvalidValueException ace)
                    {
                        // Text the value cannot take is retried as a real number for Integer
                        // variables, e.g. "2.5" against 3 gives 1.
                        try
                        { 
                            String refType = ref.getVariable().getType();
                            
                            if (refType.equals("com.elranex.datatype.Integer"))
                            {
                                double val = Double.parseDouble(valueInput);
                                iComp = Double.compare(valRef.getAsReal(), val);
                            }                                          
                        }
                        catch (NumberFormatException e)
                        {  
                            //just keep iComp = 0
                        }
                        catch(com.elranex.sdk.vars.VariableException ve)
                        {
                            // do nothing
                        }                     
                    }                          
                    catch (com.elranex.sdk.vars.VariableException ve)
                    {
                        //invalid variable

                    }
                    catch (CloneNotSupportedException cse)
                    {
                    }
                }
            return iComp;       
        }
    }
        
    /**
     * Compares datatype names; a missing reference on either side returns 1, and a read failure
     * returns 0.
     */
    private int compareType(VariableReference ref1, VariableReference ref2)
    {
        int iComp = 0;
        
        if (ref1 != null)
        {
            if (ref2 != null)
            {
                 try
                 {
                    String var1 = ref1.getVariable().getType();
                    String var2 = ref2.getVariable().getType();

                    // A null var2 with a non-null var1 sorts var1 after var2.
                    if (var1 != null)
                        return (var2 != null) ? var1.compareTo(var2) : 1;
                    else if (var2 != null)
                        return -1;                 
                 }
                 catch (VariableException ve)
                 {           
                 }
            }
            else //ref2 is null = after variables
            {
                iComp = 1;
            }
        }
        else //var 1 is null, so it goes after
        {
            iComp = 1;
        }        
        return iComp;
    }
}
