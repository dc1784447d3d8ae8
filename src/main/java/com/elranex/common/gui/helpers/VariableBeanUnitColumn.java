/*
 * Defines a table column, at least 75 pixels wide, whose sorting and filtering work on a
 * variable's unit type name. UnitComparator orders VariableTreeNode rows by the string from
 * getUnitType, with container nodes before variable rows and nodes lacking both reference and
 * container after them. UnitFilter treats the filter text as a unit symbol. It finds the matching
 * unit name among the UnitProper units known to UnitMgr, then compares the variable's unit type
 * with that name. getComparator and getFilterable return these two inner instances, each created
 * once for each column.
 */
package com.elranex.common.gui.helpers;

import com.elranex.desktop.sdk.gui.SortableTableColumn;
import com.elranex.desktop.sdk.gui.VariableTreeNode;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.unit.UnitMgr;
import com.elranex.sdk.vars.UnitProper;
import com.elranex.sdk.vars.VariableException;
import com.elranex.sdk.vars.VariableReference;

import java.util.Comparator;
import java.util.Iterator;

public class VariableBeanUnitColumn extends SortableTableColumn
{
    
    private static final transient Class
                            CLASS = VariableBeanUnitColumn.class;
    private Comparator  unitComparator = new UnitComparator();
    private Comparator  unitFilter     = new UnitFilter();
    
    public VariableBeanUnitColumn()
    {
        // Two separate VariableUnitRendererEditor instances are created rather than one shared
        // object.
        super(2, 75, new VariableUnitRendererEditor(), 
              new VariableUnitRendererEditor());
        // The header text comes from ResMgr for this class, with Unit passed as the default text.
        setHeaderValue(ResMgr.getMessage(CLASS,
                                         40981,
                                         "Unit"));
        setMinWidth(75);
    }
    
    public Comparator getComparator()
    {
        return unitComparator;
    }
    
    public Comparator getFilterable()
    {
        return unitFilter;
    }

    private class UnitComparator implements Comparator
    {
        public UnitComparator()
        {
        }        
        /**
         * Returns 0 when either argument is not a VariableTreeNode.
         */
        public int compare(Object obj1, Object obj2)
        {
            int iComp = 0;
            
            if ((obj1 instanceof VariableTreeNode)&&
                (obj2 instanceof VariableTreeNode))
            {
                VariableTreeNode node1 = (VariableTreeNode)obj1;
                VariableTreeNode node2 = (VariableTreeNode)obj2;
                
                VariableReference ref1 = node1.getVariableReference();
                VariableReference ref2 = node2.getVariableReference();
                
                //handle the variables first
                if (ref1 != null)
                {
                    if (ref2 != null)
                    {
                         // Unit type names compare with String.compareTo, so the order is
                         // case-sensitive. A VariableException is swallowed and the result falls
                         // back to iComp, which is 0.
                         try
                         {
                            String var1 = ref1.getVariable().getUnitType();
                            String var2 = ref2.getVariable().getUnitType();
                            
                            // If var2 is null while var1 is not, var2 sorts first.
                            if (var1 != null)
                                return (var2 != null) ? var1.compareTo(var2) : 1;
                            else if (var2 != null)
                                return -1;                                               
                         }
                         catch (VariableException ve)
                         {           
                         }
                    }
                    else //non-tree node = after variables
                    {
                        if (node2.getVariableContainer() != null)
                            iComp = 1;
                        else
                            iComp = -1;
                    }
                }
                else //could be a container
                {
                    // A container sorts before variable rows and before nodes with neither
                    // reference nor container, giving -1. Two containers leave iComp at 0.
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
            }
            
            return iComp;        
        }    
    }
    
    private class UnitFilter implements Comparator
    {
        public UnitFilter()
        {
        }
        /**
         * Returns 0 unless obj1 is a VariableReference and obj2 a String.
         */
        public int compare(Object obj1, Object obj2)
        {
            int iComp = 0;
            VariableReference ref = null;
            String symbolInput = null;
            
            if (obj1 instanceof VariableReference)
            {
                ref = (VariableReference)obj1;
            }    

            if (obj2 instanceof String)
            {
                symbolInput = (String)obj2;
            }          
            
            if ((ref != null)&&(symbolInput != null))
            {
                try
                {                
                    String refType = ref.getVariable().getUnitType();
                    String inputType = null;
                    
                    
                    // Walks the MetaModelManager unit list in order. Each entry's name is used to
                    // ask UnitMgr about the unit.
                    for (Iterator it = MetaModelManager.instance().
                                                getUnitList().iterator();
                                                it.hasNext();)
                    {
                        MetaModel mtm = (MetaModel)it.next();

                        String unitName = mtm.getName();

                        // Only units that UnitMgr reports as proper are checked, because only they
                        // are cast to UnitProper to read a symbol.
                        if (UnitMgr.instance().isUnitProper(unitName))
                        {
                            UnitProper up = (UnitProper)
                                            UnitMgr.instance().getUnit(unitName);
                            
                            String symbol = up.getSymbol();                                             
                            // The first symbol equal to the input, ignoring case, supplies the
                            // unit name and ends the scan. For example, typed text in a different
                            // case from the stored symbol still matches.
                            if (symbol.compareToIgnoreCase(symbolInput)==0)
                            {
                                inputType = unitName;
                                break;
                            }  

                        } 
                    }                       

                    // Compares the variable's unit type with the matched unit name by
                    // String.compareTo. When no symbol matches, the unit type is null, or any
                    // exception is caught below, the result stays 0.
                    if ((refType != null)&&(inputType != null))
                        return refType.compareTo(inputType);                             
                    }
                    catch (Exception e)
                    {
                    }
                }
            return iComp;       
        }
    }
}
