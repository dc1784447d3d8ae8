/*
 * Defines a fixed-width table column whose sorting and filtering depend on the DtVariable
 * isSaveToDB flag. The width is 130 pixels under a Japanese locale and 68 otherwise, and it cannot
 * be resized. The inner MapComparator orders VariableTreeNode rows: containers first, then
 * variable rows with flag false before flag true, then nodes with neither reference nor container.
 * The inner MapFilter compares one variable's flag with the filter text read as a boolean,
 * returning 0 when they agree.
 */
package com.elranex.common.gui.helpers;

import com.elranex.common.gui.ui.ElranexLookAndFeel;
import com.elranex.desktop.sdk.gui.SortableTableColumn;
import com.elranex.desktop.sdk.gui.VariableTreeNode;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.Variable;
import com.elranex.sdk.vars.VariableException;
import com.elranex.sdk.vars.VariableReference;

import java.util.Comparator;

public class VariableBeanSaveColumn extends SortableTableColumn
{
    private static final transient Class
                            CLASS = VariableBeanSaveColumn.class;
    /**
     * Both comparators are created once for each column, and the getters below return these same
     * instances on every call.
     */
    private Comparator  mapComparator = new MapComparator();
    private Comparator  mapFilter     = new MapFilter();

    public VariableBeanSaveColumn()
    {
        // Two separate VariableSaveRendererEditor instances are created rather than one shared
        // object.
        super(6, 68, new VariableSaveRendererEditor(),
              new VariableSaveRendererEditor());

        // The header text comes from ResMgr for this class, with Save to DB passed as the default
        // text.
        String colHead = ResMgr.getMessage(CLASS,
                                           56750,
                                           "Save to DB");

        setHeaderValue(colHead);

        // isJapanLocale selects the wider 130-pixel setting; any other locale gets 68. In both
        // branches the minimum equals the maximum, so the width is fixed.
        if(ElranexLookAndFeel.isJapanLocale())
        {
            setMaxWidth(130); //do we want to resize this?
            setMinWidth(130);
        }
        else
        {
            setMaxWidth(68); //do we want to resize this?
            setMinWidth(68);
        }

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
         * Returns 0 for arguments that are not both VariableTreeNode rows. Between two variable
         * rows it also returns 0 for a null variable, a non-DtVariable, or a VariableException
         * from isSaveToDB.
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
                                    boolean map1 = ((DtVariable)var1).isSaveToDB();
                                    boolean map2 = ((DtVariable)var2).isSaveToDB();

                                    // A variable not saved to the database sorts before one that
                                    // is: true against false gives 1, false against true gives -1,
                                    // and equal flags give 0.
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
                        // Same placement as the other columns: node1 sorts after node2 when node2
                        // is a container, and before it otherwise.
                        if (node2.getVariableContainer() != null)
                            iComp = 1;
                        else
                            iComp = -1;
                    }
                }
                else //could be a container
                {
                    // A container sorts before variable rows and before nodes with neither
                    // reference nor container. Two containers compare as 0.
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
         * Expects a VariableReference and a String. Any other pair, a null or non-DtVariable
         * variable, or a VariableException returns 0, the same value as a match.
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

                    // Only the text true, in any case, makes mapj true. Text such as yes or 1
                    // reads as false.
                    mapBool = mapBool.toLowerCase();
                    boolean mapj =(Boolean.valueOf(mapBool)).equals(Boolean.TRUE);

                    try
                    {
                        boolean map = dtVar.isSaveToDB();

                        // Returns 0 when isSaveToDB equals the parsed text. Returns 1 when the
                        // flag is true but the text reads false, and -1 when the flag is false but
                        // the text reads true.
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
