/*
 * Defines a fixed-width table column for variable tree rows whose sorting and filtering both
 * depend on the DtVariable isMapped flag. The constructor sizes the column from its header text.
 * getComparator and getFilterable return the two inner comparators, which are created once for
 * each column. In ascending order, MapComparator puts container nodes first, then variable rows
 * with unmapped before mapped, then nodes that have neither a reference nor a container. MapFilter
 * takes a VariableReference and the filter text, and returns 0 when the variable's mapped state
 * agrees with the text read as a boolean.
 */
package com.elranex.common.gui.helpers;

import com.elranex.common.gui.Utility;
import com.elranex.desktop.sdk.gui.SortableTableColumn;
import com.elranex.desktop.sdk.gui.VariableTreeNode;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.Variable;
import com.elranex.sdk.vars.VariableException;
import com.elranex.sdk.vars.VariableReference;

import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Comparator;

import javax.swing.JLabel;

public class VariableBeanMapColumn extends SortableTableColumn
{
    private static final transient Class
                            CLASS = VariableBeanMapColumn.class;
    /**
     * Both comparators are inner-class instances built with each column, and the getters below
     * return these same instances on every call.
     */
    private Comparator  mapComparator = new MapComparator();
    private Comparator  mapFilter     = new MapFilter();

    public VariableBeanMapColumn()
    {
        // Two separate VariableMapRendererEditor instances are created rather than one shared
        // object.
        super(5, 68, new VariableMapRendererEditor(),
              new VariableMapRendererEditor());

        String colHead = ResMgr.getMessage(CLASS,
                                           7562,
                                           "Mapped");

        // A throwaway JLabel supplies the default label font and its metrics, so the header is
        // measured in the font a label would draw it with.
        JLabel jl = new JLabel();
        int maxWidth = 2;
        Font f = jl.getFont();
        FontMetrics fm = jl.getFontMetrics(f);
        String[] data = {colHead};
        // The width is 2, plus the measured header width, plus 26 of padding. For example, a
        // header measuring 40 pixels gives 2 + 40 + 26 = 68.
        maxWidth += (Utility.getMaxStringWidth(data, fm)+ 26);

        // Setting the minimum and maximum to the same value, and turning resizing off below, keeps
        // the column at exactly the computed width.
        setMaxWidth(maxWidth);
        setMinWidth(maxWidth);
        setHeaderValue(colHead);
        setResizable(false);

    }

    public Comparator getComparator()
    {
        return mapComparator;
    }

    public Comparator getFilterable()
    {
        return mapFilter;
    }


   private class MapComparator implements Comparator
   {
        public MapComparator()
        {
        }
        /**
         * Returns 0 when either argument is not a VariableTreeNode. Between two variable rows it
         * also returns 0 when either reference yields no variable, either variable is not a
         * DtVariable, or reading the flag throws.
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

                if (ref1 != null)
                {
                    if (ref2 != null)
                    {
                        Variable var1 = ref1.getVariable();
                        Variable var2 = ref2.getVariable();

                        if ((var1 != null)&&(var2 != null))
                        {
                            if ((var1 instanceof DtVariable)&&
                                (var2 instanceof DtVariable))
                            {
                                try
                                {
                                    boolean map1 = ((DtVariable)var1).isMapped();
                                    boolean map2 = ((DtVariable)var2).isMapped();

                                    // Unmapped sorts before mapped: mapped against unmapped gives
                                    // 1, unmapped against mapped gives -1, and equal flags give 0.
                                    if (map1)
                                    {
                                        if (map2)
                                            iComp = 0;
                                        else
                                            iComp = 1;
                                    }
                                    else
                                    {
                                        if (map2)
                                            iComp = -1;
                                        else
                                            iComp = 0;
                                    }

                                }
                                catch (VariableException ve)
                                {
                                    iComp = 0;
                                }
                            }
                        }

                    }
                    else //non-tree node = after variables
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
                    // A container sorts before a variable row and before a node with neither
                    // reference nor container, giving -1. Two containers leave iComp at 0.
                    if (node1.getVariableContainer() != null)
                    {
                        if (ref2 != null || node2.getVariableContainer() == null)
                            iComp = -1;
                    }
                    else
                    {
                        // A node with neither a reference nor a container sorts after a node that
                        // has either.
                        if (ref2 != null || node2.getVariableContainer() != null)
                            iComp = 1; //node 1 is not even a tree node..
                    }
                }
            }

            return iComp;
        }
    }

   private class MapFilter implements Comparator
   {
        public MapFilter()
        {
        }
        /**
         * obj1 must be a VariableReference and obj2 a String. Any other pair, a null variable, a
         * variable that is not a DtVariable, or a VariableException all yield 0, the same result
         * as a match.
         */
        public int compare(Object obj1, Object obj2)
        {
            int iComp = 0;
            VariableReference ref = null;
            String mapBool = null;

            if (obj1 instanceof VariableReference)
            {
                ref = (VariableReference)obj1;
            }

            if (obj2 instanceof String)
            {
                mapBool = (String)obj2;
            }
            
            if ((ref != null)&&(mapBool != null))
            {

                Variable var = ref.getVariable();

                if (var != null)
                {
                    //don't do anything if it's not a DtVariable
                    if (!(var instanceof DtVariable))
                    {
                        return iComp;
                    }

                    DtVariable dtVar = (DtVariable)var;

                    // After lowercasing, only the text true gives mapj true. Any other text, such
                    // as yes or 1, reads as false.
                    mapBool = mapBool.toLowerCase();
                    boolean mapj =(Boolean.valueOf(mapBool)).equals(Boolean.TRUE);

                    try
                    {
                        boolean map = dtVar.isMapped();

                        // Returns 0 when the mapped state equals the parsed text. Returns 1 when
                        // the variable is mapped but the text reads false, and -1 when it is
                        // unmapped but the text reads true.
                        if (map)
                        {
                            if (mapj)
                                iComp = 0;
                            else
                                iComp = 1;
                        }else
                        {
                            if (mapj)
                                iComp = -1;
                            else
                                iComp = 0;
                        }
                    }
                    catch (VariableException ve)
                    {
                        iComp = 0;
                    }

                }
            }
            return iComp;
        }
    }


}
