package com.elranex.common.gui.beans;

import com.elranex.common.DatatypeComparator;
import com.elranex.common.gui.EComboBox;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.metamodel.MetaModelManager;

import java.awt.event.ItemListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * This bean displays variable types to the user and uses the metamodel from the
 * type to display the text. The types shown can be restricted to a list of
 * allowed type names.
 */
public class VariableTypeBean extends EComboBox {

    private static final transient Class CLASS = VariableTypeBean.class;

    /**
     * If non-null, indicates which types are pre-approved for display. Note
     * that this list consists of the types fully-qualified module name (i.e.
     * com.elranex.datatype.Real) and not the meta model name for that type.
     */
    private List allowedTypes = null;

    /**
     * The full list of data types, sorted once fetched, and reused by setAllowedTypes and
     * setSelectedType.
     */
    private List mmList;

    /**
     * Constructor for variable type box.
     */
    public VariableTypeBean() {

        // Initialize the type box, preselecting Real.
        initList("com.elranex.datatype.Real");
    }


    /**
     * Constructor for variable type box that only allows specifed
     * allowed types to be selected.
     */
    public VariableTypeBean(List allowedTypes) {

        this.allowedTypes = allowedTypes;

        // Initialize the type box, preselecting Real.
        initList("com.elranex.datatype.Real");
    }

    /**
     * Returns the meta model of the type that is currently selected.
     * @return <code>MetaModel</code> The meta model of the selected variable
     * type.
     */
    public MetaModel getSelectedValue() {

        // Returns null when nothing is selected.
        return (MetaModel)getSelectedAppData();
    }

    /**
     * @param preSelect name of the type to select once the list is built.
     */
    private void initList(String preSelect) {

        // If the lookup fails the field stays null, and the box stays empty.
        mmList = null;
        try {
            // Get all the available datatypes.
            mmList = MetaModelManager.instance().getDatatypeList();

        } catch (Exception e) {

            // Shows an error dialog but does not throw, so construction still succeeds.
            ExceptionHandler.showSystemError
                (this, e, new IString(CLASS, 20822, 
                        "Could not get available variable types to display"));
        }
        
        if (mmList != null){
            
            // Sorted in place before items are added, so the display order follows
            // DatatypeComparator.
            Collections.sort(mmList, new DatatypeComparator());
            Iterator i = mmList.iterator();
            MetaModel preSelectedMM = null;
            
            while (i.hasNext()) {
                Object key = null;
                try {
                    MetaModel mm = (MetaModel) i.next();
                    if (mm != null){

                        // Check to see if this type should be included in the list.
                        if (allowedTypes != null) {

                            // A null allowedTypes means every type is shown.
                            if(allowedTypes.contains(mm.getName()) == true) {

                                addItem(mm.getDisplayName(), mm);
                                
                                if (mm.getName().equals(preSelect)) {
                                    
                                    preSelectedMM = mm;
                                }

                            }
                        }
                        else {

                            addItem(mm.getDisplayName(), mm);
                            
                            if (mm.getName().equals(preSelect)) {
                                
                                preSelectedMM = mm;
                            }
                        }
                    }
                }
                catch (Exception e) {
                    // A bad entry is logged and skipped, and the rest are still added.
                    SysLog.log(3, e, new IString(CLASS, 4977, 
                            "Error retreiving metamodel for datatype. " +
                            "Unable to add it to the type combo box."));
                }
            }
            
            // Now that the list is built, lets select the preselect if we found it.
            if (preSelectedMM != null) {
                
                // If the preselected type is not allowed, no explicit selection is made here.
                setSelectedAppData(preSelectedMM);
            }
        }
    }


    /**
     * Rebuilds the box with only the allowed types, or all of them when allowedTypes is null, and
     * keeps the current selection if it is still allowed. Item listeners are notified only when
     * the selection is forced to a new value.
     */
    public void setAllowedTypes(List allowedTypes) {

        if (mmList == null) {
            
            // Get all the available datatypes.
            try {
                mmList = MetaModelManager.instance().getDatatypeList();
                
            } catch (Exception e) {

                ExceptionHandler.showSystemError
                    (this, e, new IString(CLASS, 20822, 
                            "Could not get available variable types to display"));
            }
        }
        
        if (mmList != null){
            
            Collections.sort(mmList, new DatatypeComparator());
            // See if we can look up the current default value.
            String currentlySelectedName = "com.elranex.datatype.Real";
            boolean needToSelectFirstAllowed = false;
            // With no current selection the new choice falls back to Real, or to the first allowed
            // name.
            MetaModel currentMM = (MetaModel) getSelectedAppData();
            
            if (currentMM == null) {
                
                needToSelectFirstAllowed = true;
            }
            else {
                
                currentlySelectedName = currentMM.getName();
            }
            
            if (allowedTypes != null) {
                
                // Our current selection not allowed, we need to make it the first item on the 
                // allowed list.
                if (allowedTypes.contains(currentlySelectedName) == false) {

                    needToSelectFirstAllowed = true;
                    // Throws if allowedTypes is empty. The "first allowed" name here means first
                    // in the caller's list, not in sorted order.
                    currentlySelectedName = (String) allowedTypes.get(0);
                }
            }
            
            // Detach the item listeners while the list is rebuilt.
            ItemListener[] listeners = getItemListeners();
            if (listeners == null) {
                
                listeners = new ItemListener[0];
            }
            
            // Remove listeners.
            for (int i=0; i<listeners.length; i++) {

                // Detached so clearing and refilling the list does not fire selection events to
                // them.
                removeItemListener(listeners[i]);
            }
            
            // Stored before the rebuild; if the type list could not be loaded, this assignment is
            // never reached.
            this.allowedTypes = allowedTypes;
            
            // Empty the list before adding the allowed items again.
            removeAllItems();
            
            Iterator i = mmList.iterator();
            
            while (i.hasNext()) {
                Object key = null;
                try {
                    MetaModel mm = (MetaModel) i.next();
                    if (mm != null){

                        // Check to see if this type should be included in the list.
                        if (allowedTypes != null) {

                            if(allowedTypes.contains(mm.getName()) == true) {

                                addItem(mm.getDisplayName(), mm);
                                
                                // currentMM becomes the new instance with the matching name. If
                                // none matches, the old instance is kept.
                                if (mm.getName().equals(currentlySelectedName)) {
                                    
                                    currentMM = mm;
                                }

                            }
                        }
                        else {

                            addItem(mm.getDisplayName(), mm);
                            
                            if (mm.getName().equals(currentlySelectedName)) {
                                
                                currentMM = mm;
                            }
                        }
                    }
                }
                catch (Exception e) {
                    SysLog.log(3, e, new IString(CLASS, 4977, 
                            "Error retreiving metamodel for datatype. " +
                            "Unable to add it to the type combo box."));
                }
            } 
             
            
            // Reselect what was current, unless None is required, in that case we need to 
            // select the first allowed item.
            if (needToSelectFirstAllowed == false) {
                
                // Reselect what we had before.
                if (currentMM != null) {
                    
                    // Restored while listeners are detached, so an unchanged selection does not
                    // notify them.
                    setSelectedAppData(currentMM);
                }
            }
            
            if (listeners != null) {
                
                for (int i2 = 0; i2 < listeners.length; i2++) {

                    addItemListener(listeners[i2]);
                }
            }
            
            if (needToSelectFirstAllowed == true) {
                
                if (currentMM != null) {

                    // Selected with the listeners attached so they see the change.
                    setSelectedAppData(currentMM);
                }
            }
        }
    }
    
    
    /**
     * Sets the data type selected in the list to a type.
     * @param typeName fully-qualified name of the type to select.
     */
    public void setSelectedType (String typeName) {

        if (mmList != null){

            Iterator i = mmList.iterator();

            while (i.hasNext()) {

                Object key = null;
                try {

                    MetaModel mm = (MetaModel)i.next();
                    
                    // The list is not filtered by allowedTypes here, so a type that is not shown
                    // may be selected and then matches no item.
                    if (!mm.getName().equals(typeName)) {

                        // Not a match. Go around.
                        continue;
                    }
                    else {

                        setSelectedAppData(mm);
                        return;
                    }
                }
                catch (Exception e) {
                }
            }

            // Reached only when no type with that name exists; errors while reading an entry are
            // ignored silently.
            JOptionPane.showMessageDialog(this, 
                new IString(CLASS, 76624, "Could not set type to {0}",typeName),
                    "Invalid Data Type",
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}
