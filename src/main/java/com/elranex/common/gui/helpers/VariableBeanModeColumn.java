/*
 * Defines a fixed 68-pixel table column whose sorting and filtering work on the integer mode of a
 * VariableReference. getComparator returns ModeComparator. It orders VariableTreeNode rows by
 * ascending mode, with container nodes before variable rows and nodes lacking both reference and
 * container after them. getFilterable returns ModeFilter. It turns the filter text into a mode
 * number by matching it against VariableUtil.getModeDesc, then returns the difference from the
 * variable's mode.
 */
package com.elranex.common.gui.helpers;

import com.elranex.desktop.sdk.gui.SortableTableColumn;
import com.elranex.desktop.sdk.gui.VariableTreeNode;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.VariableReference;
import com.elranex.sdk.vars.VariableUtil;

import java.util.Comparator;

public class VariableBeanModeColumn extends SortableTableColumn
{
    private static final transient Class CLASS =
                                        VariableBeanModeColumn.class;
    private Comparator  modeComparator = new ModeComparator();
    private Comparator  modeFilter     = new ModeFilter();

    public VariableBeanModeColumn()
    {
        // Two separate VariableModeRendererEditor instances are created rather than one shared
        // object.
        super(4, 68, new VariableModeRendererEditor(), 
            new VariableModeRendererEditor());
     
        // The header text comes from ResMgr for this class, with Mode passed as the default text.
        String title = ResMgr.getMessage(CLASS, 71186, "Mode");

        setHeaderValue(title);     
        // Equal minimum and maximum widths, together with setResizable(false), keep the column at
        // 68 pixels.
        setMaxWidth(68); //do we want to resize this?
        setMinWidth(68);
        setResizable(false);
    }


    public Comparator getComparator()
    {
        return modeComparator;
    }

    public Comparator getFilterable()
    {
        return modeFilter;
    }


    private class ModeComparator implements Comparator
   {
        public ModeComparator()
        {
        }
        /**
         * Arguments that are not both VariableTreeNode rows compare as 0.
         */
        public int compare(Object obj1, Object obj2)
        {
            int iComp = 0;
            int mode1 = 0;
            int mode2 = 0;
            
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
                        mode1 = ref1.getMode();
                        mode2 = ref2.getMode();               

                        // Reduces the mode comparison to -1, 0 or 1. For example, modes 3 and 1
                        // give 1, so higher modes sort later in ascending order.
                        if (mode1>mode2)
                            iComp = 1;
                        else if (mode1<mode2)
                            iComp = -1;
                        else
                            iComp = 0;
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
                    // A container sorts first against variable rows and against nodes with neither
                    // reference nor container. Two containers, or two nodes with neither, compare
                    // as 0.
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
    
    private class ModeFilter implements Comparator
    {
        public ModeFilter()
        {
        }
        /**
         * Returns 0 unless obj1 is a VariableReference and obj2 a String.
         */
        public int compare(Object obj1, Object obj2)
        {
            int iComp = 0;
            VariableReference ref = null;
            String modeStr = null;

            if (obj1 instanceof VariableReference)
            {
                ref = (VariableReference)obj1;
            }

            if (obj2 instanceof String)
            {
                modeStr = (String)obj2;
            }

            if ((ref != null)&&(modeStr != null))
            {
                int mode = ref.getMode();
                int modeCheck = 0;

                // Compares the text, ignoring case, with the descriptions of modes 1 to 4 in that
                // order. The first match sets modeCheck; text that matches none leaves it at 0.
                if (modeStr.equalsIgnoreCase(
                    VariableUtil.getModeDesc(1)))
                    modeCheck = 1;
                else if (modeStr.equalsIgnoreCase(
                    VariableUtil.getModeDesc(2)))
                    modeCheck = 2;
                else if (modeStr.equalsIgnoreCase(
                    VariableUtil.getModeDesc(3)))
                    modeCheck = 3;
                else if (modeStr.equalsIgnoreCase(
                    VariableUtil.getModeDesc(4)))
                    modeCheck = 4;

                // Zero means the modes agree. For a variable in mode 2, text matching mode 3's
                // description gives -1, while unmatched text gives 2 - 0 = 2.
                iComp = (mode - modeCheck);                     
            }           
            return iComp;
        }
    }

}
