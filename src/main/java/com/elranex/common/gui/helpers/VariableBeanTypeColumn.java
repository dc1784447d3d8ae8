/*
 * Defines a table column, at least 75 pixels wide, whose sorting and filtering work on a
 * variable's type name. TypeComparator orders VariableTreeNode rows by the string from getType,
 * with containers before variable rows and nodes lacking both reference and container after them.
 * TypeFilter treats the filter text as a datatype display name. It resolves that name to an
 * internal name through the MetaModelManager datatype list and compares the variable's type with
 * it. The two constructors differ only in whether a boolean is passed through to the renderer and
 * editor instances.
 */
package com.elranex.common.gui.helpers;

import com.elranex.desktop.sdk.gui.SortableTableColumn;
import com.elranex.desktop.sdk.gui.VariableTreeNode;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.VariableException;
import com.elranex.sdk.vars.VariableReference;

import java.util.Comparator;
import java.util.Iterator;

public class VariableBeanTypeColumn extends SortableTableColumn
{
    private static final transient Class
                            CLASS = VariableBeanTypeColumn.class;
    /**
     * Both comparators are created once for each column and returned unchanged by getComparator
     * and getFilterable.
     */
    private Comparator  typeComparator = new TypeComparator();
    private Comparator  typeFilter     = new TypeFilter();

    /**
     * Passes the flag unchanged to both VariableTypeRendererEditor instances; otherwise it matches
     * the no-argument constructor.
     */
    public VariableBeanTypeColumn(boolean isOfferingInMxwCalc)
    {
        super(3, 75, new VariableTypeRendererEditor(isOfferingInMxwCalc),
              new VariableTypeRendererEditor(isOfferingInMxwCalc));
        // The header text comes from ResMgr for this class, with Type passed as the default text.
        setHeaderValue(ResMgr.getMessage(CLASS,
                                         71363,
                                         "Type"));
        setMinWidth(75);
    }
    public VariableBeanTypeColumn()
    {
        super(3, 75, new VariableTypeRendererEditor(),
              new VariableTypeRendererEditor());
        setHeaderValue(ResMgr.getMessage(CLASS,
                                         71363,
                                         "Type"));
        setMinWidth(75);
    }

    public Comparator getComparator()
    {
        return typeComparator;
    }

    public Comparator getFilterable()
    {
        return typeFilter;
    }

    private class TypeComparator implements Comparator
    {
        public TypeComparator()
        {
        }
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
                    // Type names compare with String.compareTo, so the order is lexicographic and
                    // case-sensitive. A VariableException is swallowed and leaves iComp at 0.
                    if (ref2 != null)
                    {
                         try
                         {
                            String var1 = ref1.getVariable().getType();
                            String var2 = ref2.getVariable().getType();

                            // If var1 is non-null and var2 is null, var1 sorts after var2,
                            // since a variable with no type sorts first.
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
                    // reference nor container. Two containers, or two such bare nodes, compare as
                    // 0.
                    if (node1.getVariableContainer() != null)
                    {
                        if (ref2 != null || node2.getVariableContainer() == null)
                            iComp = -1;
                    }
                    else
                    {
                        if (ref2 != null || node2.getVariableContainer() != null)
                            iComp = 1; //node1 is not even a tree node..
                    }
                }
            }

            return iComp;
        }
    }

    private class TypeFilter implements Comparator
    {
        public TypeFilter()
        {
        }
        /**
         * Returns 0 unless obj1 is a VariableReference and obj2 a String.
         */
        public int compare(Object obj1, Object obj2)
        {
            int iComp = 0;
            VariableReference ref = null;
            String typeInput = null;

            if (obj1 instanceof VariableReference)
            {
                ref = (VariableReference)obj1;
            }

            if (obj2 instanceof String)
            {
                typeInput = (String)obj2;
            }

            if ((ref != null)&&(typeInput != null))
            {
                try
                {
                    String refType = ref.getVariable().getType();
                    String inputType = null;
                    String metaName = null;

                    Iterator i = MetaModelManager.instance().
                                                getDatatypeList().iterator();

                    // Scans the datatypes in list order and stops at the first whose display name
                    // equals the input, ignoring case, taking that datatype's internal name. This
                    // lets typed display text be compared with the internal type string that
                    // getType returns.
                    while (i.hasNext())
                    {
                        MetaModel mtm = (MetaModel)i.next();

                        metaName = mtm.getDisplayName();

                        if (metaName.compareToIgnoreCase(typeInput) == 0)
                        {
                            inputType = mtm.getName();
                            break;
                        }
                    }

                    // Compares internal names, not display names. When no display name matches,
                    // the variable has no type, or any exception is caught below, the result stays
                    // 0.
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
