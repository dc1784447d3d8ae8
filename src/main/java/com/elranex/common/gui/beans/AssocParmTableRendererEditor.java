/*
 * Renders and edits one attribute column of an AssocParmTable, where each row's VariableTreeNode
 * reference is resolved through the table to an AssocParm and then to that parm's attribute with
 * the same name as the column's template Attr. Rendering goes through the template's
 * ValueRenderer. Editing uses either the template's ValueEditor or, when the attribute's limit
 * gives an allowed-value list, a combo box of those values. getTableCellEditorComponent records
 * the parm, a clone of the starting value and the live value. stopCellEditing then uses them to
 * write, remove or create the attribute, validates through the table's attribute-change listeners
 * and rolls back on rejection. When creation is disabled, cells use the unavailable colours and
 * rows lacking the attribute cannot be edited.
 */
package com.elranex.common.gui.beans;

import com.elranex.common.gui.EComboBox;
import com.elranex.common.i18n.IString;
import com.elranex.desktop.sdk.AbstractValueEditor;
import com.elranex.desktop.sdk.ValueEditor;
import com.elranex.desktop.sdk.ValueRenderer;
import com.elranex.desktop.sdk.gui.VariableTreeNode;
import com.elranex.sdk.exception.IException;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.model.AssocParm;
import com.elranex.sdk.model.Attr;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.validation.ValidationResult;
import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.Variable;
import com.elranex.sdk.vars.VariableReference;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

public class AssocParmTableRendererEditor extends DefaultTableCellRenderer implements TableCellEditor, ActionListener {
	/**
	 * Class used as the key for localized message and error text lookups.
	 */
	private static final transient Class CLASS=AssocParmTableRendererEditor.class;
	/**
	 * Registered cell editor listeners, created on first add; a listener already present is not
	 * added twice.
	 */
	private Vector listenerList = null;
	/**
	 * Template attribute for this column: its name picks the attribute on each row's parm, its
	 * value is cloned as the start value for a new attribute, and it supplies the renderer and
	 * editor.
	 */
	protected Attr attr = null;
	protected AssocParmTable attrTable = null;
	/**
	 * Set when editing starts on a row without the attribute, or when stopCellEditing builds one;
	 * after a rejected validation it decides whether the editor is blanked or restored to the old
	 * value.
	 */
	protected boolean newAttr = false;

    /**
     * Rebuilt each time the discrete-value editor is asked for a component; actionPerformed reads
     * its selection.
     */
    private EComboBox combobox;

	/**
	 * Live value being edited, assigned only after the editor component exists; actionPerformed
	 * writes into it and a rejected validation restores it from oldValueObj.
	 */
	private Value currentValueObj = null;
	/**
	 * Clone taken when editing starts, handed to listeners as the old value and used for rollback.
	 */
	private Value oldValueObj = null;

	private JTable table = null;
	private ValueRenderer renderer = null;
	private ValueEditor editor = null;
	
	private Border emptyBorder = new EmptyBorder(0,3,0,3);
    private Border cellFocusBorder = UIManager.getBorder("ESIBorder.tableCellFocusBorder");
    private Border cellEditBorder = UIManager.getBorder("ESIBorder.tableCellEditBorder");
    /**
     * Both compound borders add 3 pixels of padding left and right inside the focus or edit
     * border.
     */
    private Border focusBorder = new CompoundBorder(cellFocusBorder,emptyBorder);
    private Border editBorder = new CompoundBorder(cellEditBorder,emptyBorder);
    /**
     * Cell backgrounds used instead of the table's colours when attribute creation is disabled.
     */
    private Color naBackground = UIManager.getColor("ESIColor.naBackground");
    private Color naSelectionBackground = UIManager.getColor("ESIColor.naSelectionBackground");
    
    /** flag to allow/disallow AssocParm attribute creation through editor */
    private boolean allowAttrCreation = true;
    
    /**
     * Parm of the row being edited; while null, stopCellEditing commits nothing, and it is cleared
     * after each commit or removal.
     */
    private AssocParm currentDesignParameter = null;

    private boolean resettingValue = false;
    		
    
	public AssocParmTableRendererEditor(final Attr attr, AssocParmTable attrTable) throws IException {
		super();
		this.attr = attr;
		this.attrTable = attrTable;
		super.setOpaque(true);
		
		renderer = (ValueRenderer) this.attr.getEditor(ValueRenderer.class);

        List valueList = null;
        // With no limit, or if reading the allowed list throws, the list stays null and the
        // template's own editor is used.
        if (this.attr.getLimit() != null) {
            try {
                valueList = this.attr.getLimit().getAllowedValueList();
            } catch (Exception x) {}
        }

        if (valueList != null) {
            // discrete allowed values are edited through a combo box
            this.editor = new AbstractValueEditor() {
                private Value value = null;
                public JComponent getEditorUI(Value value, Variable feature) {
                    try {
                        // getValue hands back this same object, which is the live value that
                        // actionPerformed writes into, so stopCellEditing copies the selected
                        // value.
                        this.value = value;
                        AssocParmTableRendererEditor.this.combobox = getDiscreteCombo(value);
                        // An empty value selects the blank " " item, which getDiscreteCombo adds
                        // only when creation is allowed.
                        if (value.getAsString().equals("")) {
                            AssocParmTableRendererEditor.this.combobox.setSelectedItem(" ");
                        } else {
                            AssocParmTableRendererEditor.this.combobox.setSelectedItem(value.getAsString());
                        }
                    } catch (Exception x) {}
                    return AssocParmTableRendererEditor.this.combobox;
                }
                public Value getValue() {
                    return this.value;
                }
            };
        } else {
            this.editor = (ValueEditor)this.attr.getEditor(ValueEditor.class);
        }
	}

    private EComboBox getDiscreteCombo(final Value value) throws IException {
        EComboBox edCombo = new EComboBox();
        // The allowed list is read again on each call, so a new combo shows the limit's current
        // values.
        Collection valueList = attr.getLimit().getAllowedValueList();
        
        // The single-space item is the blank choice; after trimming it becomes empty, which
        // stopCellEditing treats as removing the attribute.
        if (allowAttrCreation) {
            edCombo.addItem(" ");
        }
        for (Iterator iterator = valueList.iterator(); iterator.hasNext();) {
            Value obj = (Value)iterator.next();
            edCombo.addItem(obj.getAsString());
        }
        // Each selection calls actionPerformed, which commits the edit straight away.
        edCombo.addActionListener(this);
        return edCombo;
    }
	
	/**
	 * Called when a combo box selection is made: stores the selected
	 * value and ends editing of the cell.
	 */
	public void actionPerformed(ActionEvent e) {
		// A blank selection is not written into the value; stopCellEditing then reads the empty
		// combo text and removes the attribute.
		if (currentValueObj != null && combobox.getSelectedItem().toString().trim().length()>0) {
			try {
				currentValueObj.setValue(combobox.getSelectedItem().toString().trim());
			} catch (Exception ex) {
				ExceptionHandler.showSystemError(this, ex, new IString(CLASS, 11122, "Error setting attribute value"));
			}
		}
		// Ends the edit only while the table is editing: it commits through stopCellEditing
		// directly, then removes the editor component and repaints.
		if (table.isEditing()) {
			stopCellEditing();
			table.removeEditor();
			table.revalidate();
			table.repaint();
		}
	}
	
	/**
	 * The focus border appears only with focus; the selection flag chooses between the table's
	 * colours or, when creation is disabled, the unavailable colours. Returns this label as the
	 * fallback component.
	 */
	private Component setBackgroundAndBorder(boolean hasFocus, boolean selected) {
		if (hasFocus)
			super.setBorder(focusBorder);
		else
			super.setBorder(null);
		if (allowAttrCreation) {
			if (selected)
				super.setBackground(table.getSelectionBackground());
			else
				super.setBackground(table.getBackground());
		} else {
			if (selected)
				super.setBackground(naSelectionBackground);
			else	
				super.setBackground(naBackground);
		}
		return this;
	}
	
	/**
	 * Renderer interface for JTable.  Called to retrieve the actual
	 * renderer for the given table cell.
	 * 
	 * The attribute may be missing for the parm of this row, 
	 * which is why the blank default renderer is returned in that case.
	 * 
	 */
	public Component getTableCellRendererComponent(
		JTable table,  
		Object obj,  
		boolean isSelected,  
		boolean hasFocus,  
		int row,  
		int column
		) {
			
		// Kept for setBackgroundAndBorder and later for actionPerformed and stopCellEditing.
		this.table = table;
		
		setBackgroundAndBorder(hasFocus, isSelected);
			
		// remove cell editor if any to properly render this cell
		if (hasFocus)
			table.removeEditor();
		
		// A non-node value, a missing reference, parm or attribute, or a failed value read all
		// return this blank label, already styled for the cell.
		if (obj == null || !(obj instanceof VariableTreeNode)) 
			return this;
			
		VariableTreeNode vtn = (VariableTreeNode)obj;
		VariableReference vref = vtn.getVariableReference();
		if (vref == null) {
			return this;
		}
		
		/*
		 * User may add new attribute to some assoc parm row,
		 * so the attribute value is taken from the assoc parm in hand.
		 */
		AssocParm ap = null;
		try {
			// An exception from the lookup is handled like a row without a parm.
			ap = attrTable.getDesignParameter(vref);
		} catch (Exception e1) {
			// do nothing
		}
		if (ap == null) {
			return this;
		}
		Attr at = null;
		try {
			at = ap.getAttr(attr.getName());
		} catch (IException e) {
			// do nothing
		}
		if (at == null) {
			return this;
		}
		
		Object insObj = null;
		Value value =  null;
		try {
			value = at.getValue();
		} catch(IException e) {
			return this;
		}
		
		JComponent comp = renderer.getRendererUI(value, null);
		if (comp == null)
			return this;
		// Selected cells are opaque in the selection colours; unselected ones are transparent so
		// the table background shows through.
		if (isSelected) {
			comp.setBackground(table.getSelectionBackground());
			comp.setForeground(table.getSelectionForeground());
			comp.setOpaque(true);
		} else {
			comp.setBackground(table.getBackground());
			comp.setForeground(table.getForeground());
			comp.setOpaque(false);
		}
		// The padding-only border keeps unfocused text aligned with the focused cell's inner
		// padding.
		if (hasFocus)
			comp.setBorder(focusBorder);
		else
			comp.setBorder(emptyBorder);
		
		return (Component)comp;
	}

	/**
	 * Prepare specific editor
	 * 
	 * @param JTable table 
	 * @param Object obj 
	 * @param boolean isSelected 
	 * @param int row 
	 * @param int column
	 *
	 * @return Component Editor componenet
	 */
	public Component getTableCellEditorComponent(
        JTable table, 
        Object obj, 
        boolean isSelected, 
        int row, 
        int column
		) {
			
		this.table = table;
			
		// The fallback label is always styled as focused while editing.
		setBackgroundAndBorder(true, isSelected);
		
		if (obj == null || !(obj instanceof VariableTreeNode))
			return this;
		
		table.removeEditor();
		VariableTreeNode vtn = (VariableTreeNode)obj;
		VariableReference vref = vtn.getVariableReference();
		if (vref == null) {
			return this;
		}

		Value value = null;
		Attr at = null;
		
		newAttr = false;
		try {
            // allow editing of scalars, or of array roots if the table allows it
			if ( vref.getStructure() == 1 || 
        		 vref.getVariable().getStructure() == 2 && vref.getIndexes() == null && attrTable.isArrayRootEditable() 
        	 ) 
			{
        		AssocParm ap = attrTable.getDesignParameter(vref);
        		// Stored before the null check, so a row without a parm leaves it null and
        		// stopCellEditing does nothing.
        		currentDesignParameter = ap;
	    		if (ap == null)
	    			return this;
        		at = ap.getAttr(attr.getName());
				if (at == null) {
					// With creation disabled, a row lacking the attribute cannot be edited.
					if (!allowAttrCreation)
						return this;
					// try to create new attr but do not add copy of it to assoc parm 
					// because it may be deleted as well
					value = (Value)attr.getValue().clone();	
					newAttr = true;
				} else {
		    		value = at.getValue();
				}
				// The clone is taken before any change, for both existing and new attributes.
				oldValueObj = (Value) value.clone();
		    } else {
		    	return this;
		    }
			
		} catch (Exception e) {
			// A failure to read or clone the value shows an error and falls back to the blank
			// label.
			ExceptionHandler.showSystemError(this, e, new IString(CLASS, 66873, "Error creating attribute"));
			return this;
		}
		
		// Cleared while the editor is built, so that setting the combo's initial item does not
		// write into a value.
		this.currentValueObj = null;
		JComponent editor = this.editor.getEditorUI(value, null);
		
		if (editor == null)
			return this;
		
		// A new attribute starts blank rather than showing the template default; leaving it blank
		// creates nothing.
		if (newAttr) {
			if (editor instanceof JTextField) {
				((JTextField)editor).setText("");
			} else if (editor instanceof EComboBox) {
				((EComboBox)editor).setSelectedItem(" ");
			}
		}
		this.currentValueObj = value;		
		editor.setBorder(editBorder);		
		return (Component)editor;
	}
	
	
	/**
	 * Edits go straight into the row's attribute objects in stopCellEditing, so no value is
	 * returned to the table.
	 */
	public Object getCellEditorValue() {
		return null;
	}
	
	public boolean isCellEditable(EventObject obj) {
		return true;
	}
	
	public boolean shouldSelectCell(EventObject obj) {
		return true;
	}
	
	public boolean stopCellEditing() {
		if (currentDesignParameter == null) { // nothing to do
			return true;
		}
		try {
			// This local shadows the field and is null when the row lacks the attribute.
			Attr attr = currentDesignParameter.getAttr(this.attr.getName());
			if (attr != null) {
				// An existing attribute gets the editor's value before validation, so listeners
				// see the new value.
				attr.getValue().assignFrom(editor.getValue());
			}
			if (allowAttrCreation) {
				String newValue = null;
				// The entered text comes from the table's current editor component: field text,
				// combo item, or the editor value's string form.
				if (table.getEditorComponent() instanceof JTextField) {
					newValue = ((JTextField)table.getEditorComponent()).getText().trim();
				} else if (table.getEditorComponent() instanceof EComboBox) {
						newValue = ((EComboBox)table.getEditorComponent()).getSelectedItem().toString().trim();
				} else {
					newValue = editor.getValue().getAsString();
				}
				
				// Text that trims to empty, such as "  ", removes any attribute and ends editing,
				// with no validation and no table refresh.
				if ( newValue != null && newValue.length() == 0) {
					if (attr != null) {
						currentDesignParameter.removeAttr(this.attr.getName());
					}
					currentDesignParameter = null;
					return true;
				}
				if (attr == null) {
					// A new attribute is a clone of the template holding the entered string; it is
					// added to the parm only after validation passes.
					attr = (Attr)this.attr.clone();
					attr.setValue(newValue);
					newAttr = true;
				}
			} else if (table.getEditorComponent() instanceof JTextField 
					   && ((JTextField)table.getEditorComponent()).getText().trim().length()==0) 
			{
				attr.getValue().assignFrom(oldValueObj);
				currentDesignParameter = null;
				return true;
			}

			// A non-null result from the listeners means the change was rejected.
			ValidationResult res = attrTable.fireAttributeChangeEvent(
				new AttributeChangeEvent(currentDesignParameter, attr, oldValueObj));
			if (res != null) {
				// The formatted message takes precedence over the plain string message.
				if (res.getMessage() != null) {		// formatted message
	                JOptionPane.showMessageDialog(table, res.getMessage(), ResMgr.getMessage(CLASS, 24003, "Invalid entry."), JOptionPane.ERROR_MESSAGE);
	            } else if (res.getStringMsg() != null) {
	                JOptionPane.showMessageDialog(table, res.getStringMsg(), ResMgr.getMessage(CLASS, 24003, "Invalid entry."), JOptionPane.ERROR_MESSAGE);
	            }
				// A rejected new attribute blanks the editor, and returning false keeps editing
				// open.
				if (newAttr) {
					if (table.getEditorComponent() instanceof JTextField) {
						((JTextField)table.getEditorComponent()).setText("");
					} else if (table.getEditorComponent() instanceof EComboBox) {
						((EComboBox)table.getEditorComponent()).setSelectedItem(" ");
					}
					return false;
				}
				// A rejected existing value is restored from the clone, and the editor shows the
				// old value again.
				currentValueObj.assignFrom(oldValueObj);
				if (table.getEditorComponent() instanceof JTextField) {
					((JTextField)table.getEditorComponent()).setText(oldValueObj.getAsString());
					return false;
				} else if (table.getEditorComponent() instanceof EComboBox) {
					((EComboBox)table.getEditorComponent()).setSelectedItem(oldValueObj.getAsString());
				}
                return false;
            }
			// no errors in validation
			
			if (attr != null && currentDesignParameter.getAttr(this.attr.getName()) == null) {
				currentDesignParameter.addAttr(attr);
			}

		} 
		catch (Exception e) {
			ExceptionHandler.showSystemError(this, e, new IString(CLASS, 8231, "Could not change attribute value"));
			return false;
		}
		
		// Refreshes the selected row, then clears the edit state for the next edit.
		table.tableChanged(new TableModelEvent(table.getModel(), table.getSelectedRow()));
		currentValueObj = null;
		oldValueObj = null;
		currentDesignParameter = null;
		return true;
	}
	
	public void cancelCellEditing() {
	}
	
	public void addCellEditorListener(CellEditorListener l) {
		if (listenerList == null)
			listenerList = new Vector();
		if (!listenerList.contains(l))
			listenerList.add(l);
	}
	
	public void removeCellEditorListener(CellEditorListener l) {
		if (listenerList == null)
			return;
		listenerList.remove(l);
	}

	/**
	 * getDiscreteCombo reads this when it builds the combo, and the renderer reads it on every
	 * paint, so set it before editing starts.
	 */
	public void setAllowAttributeCreation(boolean allow) {
		allowAttrCreation=allow;
	}
	
}
