package com.elranex.common.gui.helpers;

import com.elranex.common.gui.ETextField;
import com.elranex.common.gui.beans.VariableUnitBean;
import com.elranex.desktop.sdk.gui.VariableTreeNode;
import com.elranex.sdk.model.DtArrayVariable;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.unit.UnitMgr;
import com.elranex.sdk.vars.ArrayVariable;
import com.elranex.sdk.vars.ScalarVariable;
import com.elranex.sdk.vars.Unit;
import com.elranex.sdk.vars.UnitProper;
import com.elranex.sdk.vars.Variable;
import com.elranex.sdk.vars.VariableException;
import com.elranex.sdk.vars.VariableReference;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;

/**
 * Shows a numeric variable's unit symbol in a table cell and edits it through a VariableUnitBean.
 * getUnit and setUnit apply the same rule: only Real and Integer variables with structure 1 or 2
 * carry a unit, and array elements are addressed by the indexes in the row's VariableReference;
 * other types read as unitless and are not written. The editor bean is created once, and its item
 * listener writes the chosen unit type to the reference cached in varBeingEdited, then removes the
 * editor from the table. isApplicable decides per structure which rows show a unit at all.
 */
public class VariableUnitRendererEditor
extends VariableAttributeRendererEditor
{
    private ETextField renderer = new ETextField();
    private VariableUnitBean editor = null;
    /**
     * Reference cached by the latest getTableCellEditorComponent call with a tree node; setUnit
     * writes to it.
     */
    private VariableReference varBeingEdited = null;

    public VariableUnitRendererEditor()
    {
        super();
        renderer.setBorder(null);
    }

    public Component getTableCellRendererComponent(
        JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column
    )
    {
        // delegating to renderer
        JComponent retVal = naLabel;
        setInitialRendererBackground(renderer, table, isSelected);
        renderer.setToolTipText(null);

        Unit un;

        try
        {
            if (value != null && value instanceof VariableTreeNode)
            {
                VariableTreeNode node = (VariableTreeNode) value;

                if (isApplicable(node))
                {
                    // Get the variable to derive the unit
                    un = getUnit(node);

                    // If the variable has been deleted, the unit will be unknown.  In that case, paint label red
                    if (UnitMgr.instance().isUnitUnknown(un)) 
                        renderer.setForeground(Color.RED);
                    // Leading space pads the symbol; getUnit builds its result from a UnitProper,
                    // so the cast back holds, and a null unit throws here and is turned into
                    // naLabel by the catch below.
                    renderer.setText(" " + ((UnitProper)un).getSymbol());
                    
                    // Unitless units get no tooltip; all others show the unit's display name.
                    if (!un.getTypeName().equals("com.elranex.unit.defaults.unitless.Unitless"))
                        renderer.setToolTipText(un.getDisplayName());    

                    retVal = renderer;
                }
                else
                {
                    return getNotApplicableRenderer(node);
                }
            }
        }
        catch (Throwable e)
        {
            // Any failure returns naLabel without setRendererBorder.
            return naLabel;
        }
        
        setRendererBorder(retVal, hasFocus);
        return retVal;
    }

    public Component getTableCellEditorComponent(
        JTable table, Object value, boolean isSelected, int row, int column
    )
    {
        // Ends any active edit before the bean is prepared for this cell.
        table.removeEditor();

        if (editor == null)
        {
            // Created only once; the listener captures the table passed to this first call, so
            // removeEditor always targets that table.
            editor = new VariableUnitBean();
            editor.setTableCellMode(true);
            editor.setBorder(editBorder);
            editor.addItemListener( new ItemListener(){
                public void itemStateChanged( ItemEvent e ){
                    // Each item event writes the bean's selected unit type straight to the
                    // variable and ends the edit.
                    final String unit = editor.getSelectedValue();
                    setUnit( unit );
                    table.removeEditor();
                }
            });
        }

        VariableTreeNode node;

        if (value != null && value instanceof VariableTreeNode)
        {
            node = (VariableTreeNode) value;
            varBeingEdited = node.getVariableReference();

            try
            {
                // Units only apply to numerically representable values
                if( !varBeingEdited.getValueObj().isNumericallyRepresentable() )
                    return naLabel;

                // Preselects the variable's current unit by type name; a failure is ignored and
                // the bean keeps its previous selection.
                String typeName = getUnit( node ).getTypeName();
                editor.setSelectedUnit( typeName );
            }
            catch (Throwable e)
            {}
        }
        
        return editor;
    }

    /**
     * Cell editor listeners are not registered for this editor.
     */
    public void addCellEditorListener(CellEditorListener l) {}
    /**
     * With no listeners kept, editing ends through removeEditor in the item listener rather than
     * through editing-stopped notifications.
     */
    public void removeCellEditorListener(CellEditorListener l) {}

    private Unit getUnit(VariableTreeNode varNode)
            throws VariableException
    {
        UnitProper uf = null;
        VariableReference varRef = varNode.getVariableReference(); 
        Variable v = varRef.getVariable();
        String type = v.getType();
        int structure = v.getStructure();

        // Any other type gets the unitless unit from UnitMgr; a Real or Integer with another
        // structure leaves uf null.
        if (type.equals("com.elranex.datatype.Real") ||
                    type.equals("com.elranex.datatype.Integer"))
        {
            // only scalars (1) and arrays (2) carry units
            if (structure == 1 || structure == 2)
            {
                if (structure == 1)
                    uf = ((ScalarVariable)v).getUnit();
                else if (structure == 2)
                {
                    int idx[] = varRef.getIndexes();
                    // For an array, the unit is read for the single element at the indexes held by
                    // the row's reference.
                    uf = ((ArrayVariable)v).getUnit(idx);
                }
            }
        }
        else
            uf = UnitMgr.instance().unitless();

        return (Unit) uf;
    }

    /**
     * Write side of getUnit with the same type and structure rules; VariableException and
     * DtModelException are dropped, so a failed write shows no message.
     */
    private void setUnit(String typeName)
    {
        VariableReference varRef = varBeingEdited;
        Variable v = varRef.getVariable();
        DtVariable dtv = (DtVariable)v;
        
        try
        {
            String type = dtv.getType();
            int structure = dtv.getStructure();

            if (type.equals("com.elranex.datatype.Real") ||
                type.equals("com.elranex.datatype.Integer"))
            {
                // only scalars (1) and arrays (2) carry units
                if (structure == 1 || structure == 2)
                {
                    if (structure == 1)
                        dtv.setUnitType(typeName);
                    else if (structure == 2)
                    {
                        int idx[] = varRef.getIndexes();
                        ((DtArrayVariable)dtv).setUnitType(typeName, idx);
                    }
                }
            }
        }
        catch (VariableException ve){}
        catch (DtModelException dme){}
    }

    /**
     * A node whose variable reference is null is not applicable; otherwise, when
     * checkStructureApplicable is true, scalars are applicable, arrays only below the root,
     * aggregates per aggregatesAllowed, and any other structure or a null variable keeps true.
     */
    protected boolean isApplicable(VariableTreeNode node)
    {
    	boolean result = true;
    	
        if( node != null )
        {
            VariableReference varRef = node.getVariableReference();
            if( varRef == null )
                return false;
        }
        
    	if ( checkStructureApplicable() )
    	{
    	    VariableReference varRef = node.getVariableReference();
    	    Variable v = varRef.getVariable();
    		
    		if (v != null)
    		{
    			try {
    				switch (v.getStructure())
    				{
    				case 1:
    					result = true;
    					break;
    				case 2:
    					// An array row is applicable only below the root, where getUnit reads the
    					// unit at that row's indexes.
    					if ( node.isRoot() )
    					result = false;
    					else
    						result = true;
    					break;
    				case 3:
    					result = aggregatesAllowed();
    					break;
    				default:
    					break;
    				}
    			}
    			catch (Exception e) {
    				// Printed only; result keeps its starting value, true.
    				e.printStackTrace();
    			}
    		}	
    	}
    	
    	return result;
    }
}
