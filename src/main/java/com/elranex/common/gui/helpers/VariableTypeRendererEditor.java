/*
 * Renders a variable's datatype as a readable display name and edits it through a combo box of the
 * available datatypes. A pair of static caches, built lazily and once, backs both directions:
 * typeList holds the sorted display names and typeHash maps each display name back to the internal
 * type name stored on the variable. Rendering turns the stored name into a display name with
 * getTypeString. Editing selects the current display name, and a selection change runs
 * valueChanged, which maps the choice back through getCellEditorValue and calls setType.
 * File-typed variables are never edited here, and the File entry is left out of the combo box
 * unless includeFile is set.
 */
package com.elranex.common.gui.helpers;

import com.elranex.common.DatatypeComparator;
import com.elranex.common.gui.EComboBox;
import com.elranex.common.gui.ETextField;
import com.elranex.common.i18n.IString;
import com.elranex.desktop.sdk.gui.VariableTreeNode;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.exceptions.DtNotEditableException;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.Variable;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class VariableTypeRendererEditor extends VariableAttributeRendererEditor
{
    private static final transient Class CLASS = VariableTypeRendererEditor.class;

    // Renderer components
    protected ETextField renderer = new ETextField();

    // Editor components
    protected EComboBox editor = null;

    /**
     * Per-instance cache of the combo box entries, filled once by getEditorTypes.
     */
    protected String displayedTypes[] = null;

    /**
     * When false, getEditorTypes drops the File datatype's display name from the combo box
     * entries.
     */
    protected boolean includeFile = false;

    /**
     * Shared by all instances; keys are display names and values are internal type names, filled
     * only by getAvailableTypes.
     */
    private static HashMap typeHash = null;

    /**
     * Shared sorted display names; once non-null it is returned as is and never rebuilt.
     */
    private static String[] typeList = null;

    public VariableTypeRendererEditor(boolean includeFile)
    {
        this();
        // Set after this() because the no-argument constructor leaves it false; it takes effect
        // only if getEditorTypes has not yet filled displayedTypes.
        this.includeFile = includeFile;
    }

    public VariableTypeRendererEditor()
    {
        super();
        renderer.setBorder(null);
    }

    public Component getTableCellRendererComponent(
        JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column
    )
    {
        // delegating to renderer
        JComponent retVal;
        retVal = renderer;
        setInitialRendererBackground(renderer, table, isSelected);

        try
        {
            if (value == null || !(value instanceof VariableTreeNode))
            {
                renderer.setText(
                    ResMgr.getMessage(CLASS, 50994, "null variable"));
            }
            else
            {
                VariableTreeNode node = (VariableTreeNode) value;
                if (isApplicable(node))
                {
                    Variable variable = node.getVariableReference().getVariable();

                    // A type name with no display name is shown unchanged.
                    renderer.setText(VariableTypeRendererEditor.getTypeString(variable.getType()));
                }
                else
                {
                    retVal = getNotApplicableRenderer(node);
                }
            }
        }
        catch (Exception e)
        { // Swallow this exception and show an empty cell
            // Cleared so that a failure does not leave the text of the previously rendered row in
            // the shared renderer.
            renderer.setText("");
        }
        setRendererBorder(retVal, hasFocus);
        return retVal;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable,
     *      java.lang.Object, boolean, int, int)
     */
    public Component getTableCellEditorComponent(
        JTable table, Object value, boolean isSelected, int row, int column
    )
    {
        this.table = table;
        escaped = false;

        table.removeEditor();

        // Find out if the variable is one we can edit, and cache it if so
        editingVariable = null;
        if (value != null && value instanceof VariableTreeNode)
        {
            VariableTreeNode node = (VariableTreeNode) value;
            editingVariable = node.getVariableReference().getVariable();
        }

        if (editor == null) // Have we created the editor yet?
        {
            editor = getEditor();
        }

        JComponent retVal = editor;

        try
        {
            if (value != null && value instanceof VariableTreeNode)
            {
                if (editingVariable != null)
                { // finally found variable data!
                    String type = editingVariable.getType();

                    if (type.equals("com.elranex.datatype.File"))
                    { // "File" types cannot be edited here; show the renderer instead
                        // Returns before editBorder is applied, so this cell shows the renderer's
                        // border rather than the edit border.
                        return getTableCellRendererComponent(table, value, isSelected, false, row, column);
                    }
                    else
                    {
                        // look up readable name of the data type here
                        String typeDisplayString = getTypeString(type);
                        if (isApplicable((VariableTreeNode) value))
                        {
                            // Selecting the current type fires the item listener if the selection
                            // changes, but valueChanged then finds the same type and calls no
                            // setter.
                            editor.setSelectedItem(typeDisplayString);
                        }
                        else
                        {
                            retVal = naLabel;
                        }
                    }
                }
                else
                { // node is valid, but no variable data found
                    // With no selected item, getCellEditorValue looks up a null key and gets null,
                    // which valueChanged skips.
                    editor.setSelectedIndex(-1);
                }
            }
            else
            { // node is invalid
                retVal = naLabel;
            }
        }
        catch (Exception e)
        {
            editor.setSelectedIndex(-1);
        }

        retVal.setBorder(editBorder);

        return retVal;
    }

    protected void valueChanged()
    {
        if (editingVariable != null && editingVariable instanceof DtVariable)
        {
            String newType = (String) this.getCellEditorValue();

            try
            {
                // File-typed variables are left alone even if a type was chosen, in line with the
                // editor refusing to open for them.
                if (!(editingVariable.getType().equals("com.elranex.datatype.File")))
                {
                    DtVariable dtVar = (DtVariable)editingVariable;
                    // Skipping an unchanged type keeps the programmatic selection in
                    // getTableCellEditorComponent from calling setType.
                    if ((newType != null) && !newType.equals(dtVar.getType()))
                        ((DtVariable)editingVariable).setType(newType);
                }
            }
            catch (DtNotEditableException exc)
            {
                JOptionPane.showMessageDialog(
                    table,
                    ResMgr.getMessage(CLASS, 44682,
                        "You are not allowed to change any part of a component that is referenced in the library."
                    ),
                    ResMgr.getMessage(CLASS, 29915, "Reference Error"),
                    JOptionPane.WARNING_MESSAGE
                    );
                escaped = true; // auto escape to prevent saving
            }
            catch (Exception e)
            {
                ExceptionHandler.showSystemError(
                    table, e, new IString(CLASS, 26858,
                    "Unexpected error setting the type of a variable.")
                    );
                escaped = true; // auto escape to prevent saving
            }
        }
    }

    public Object getCellEditorValue()
    {
        String selectedType = (String) editor.getSelectedItem();
        // Reverse of getTypeString, from display name to internal name; null when nothing is
        // selected or the name is not a key of typeHash.
        String properType = (String) typeHash.get(selectedType);
        return properType;
    }

    // Returns the display name of the given type, or the type itself if it is unknown
    public static String getTypeString(String type)
    {
        if (type == null)
            return null;

        // Builds both caches on first use; if the datatype list could not be read, typeHash stays
        // null and the type is returned unchanged.
        if (typeHash == null)
            getAvailableTypes();

        String typeString = type;

        if (typeHash != null)
        {
            Set keys = typeHash.keySet();
            if (keys != null)
            {
                // Linear scan comparing each value with the stored type; for example, with
                // typeHash holding only "A" mapped to "my.TypeA", "my.TypeA" gives "A" and
                // "my.TypeB" comes back as is. If two display names map to one type, whichever the
                // HashMap iterates first is used.
                for (String key : (Set<String>) keys)
                {
                    if (typeHash.get(key).equals(type))
                    {
                        typeString = key;
                        break;
                    }
                }
            }
        }

        return typeString;
    }

    public static String[] getAvailableTypes()
    {

        // A null or failed datatype list leaves typeList null, so the next call tries to build it
        // again.
        if (typeList != null)
        {
            return typeList;
        }
        
        List types = null;
        try
        {
            types = MetaModelManager.instance().getDatatypeList();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        if (types != null)
        {
            // Sorted with DatatypeComparator before the names are copied, so the combo box order
            // follows that comparator.
            Collections.sort((List<MetaModel>)types, new DatatypeComparator());
            // Sized for every datatype; idx advances only after both caches take an entry, so a
            // skipped datatype's slot is reused by the next one.
            typeList = new String[types.size()];
            Iterator it = types.iterator();
            MetaModel datatype = null;
            int idx = 0;
            while ( it.hasNext() )
            {
                datatype = null;
                try
                {
                    datatype = (MetaModel) it.next();
                    if (datatype != null)
                    {
                        typeList[idx] = datatype.getDisplayName();
                        // Created lazily here, so typeHash stays null when the list is empty or
                        // every entry is skipped.
                        if (typeHash == null)
                            typeHash = new HashMap();
                        typeHash.put(datatype.getDisplayName(), datatype.getName());
                        ++idx;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        return typeList;
    }

    public static String getDefaultType()
    {
    	// An internal type name, not a display name; pass it through getTypeString to show it.
    	return "com.elranex.datatype.Real";
    }

    protected String[] getEditorTypes()
    {
        if (displayedTypes == null)
        {
            // Keeps the comparator order; for example, with includeFile false and the File display
            // name among n names, the combo box gets the other n-1 in the same order.
            String defaultTypes[] = getAvailableTypes();
            if (includeFile)
            {
                displayedTypes = defaultTypes;
                return displayedTypes;
            }
            // If File has no display name, getTypeString returns the internal name, contains finds
            // nothing and no entry is removed.
            String fileString = getTypeString("com.elranex.datatype.File");
            java.util.List<String> fileFreeTypes = new ArrayList<String>(Arrays.asList(defaultTypes));
            if (fileFreeTypes.contains(fileString))
                fileFreeTypes.remove(fileString);
            String tmp[] = new String[fileFreeTypes.size()];
            tmp = fileFreeTypes.toArray(tmp);
            displayedTypes = tmp;
        }
        return displayedTypes;
    }

    // Utility used to get the proper editor component
    protected EComboBox getEditor()
    {
        if (editor == null) // Have we created the editor yet?
        {
            // Entries come from getEditorTypes and are fixed once the combo box is created.
            editor = new EComboBox(this.getEditorTypes())
            {
                /**
                 * Override the popup hide handler to guarantee no intermediate
                 * focus will clobber the popup.
                 *
                 * @see javax.swing.JComboBox#hidePopup()
                 */
                public void hidePopup()
                {
                    if (table != null && table.isEditing()) // If we're in a
                        // table, end the edit instead of hiding the popup
                        stopCellEditing();
                }
            };
        }
        editor.setBorder(null);
        editor.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                // Only SELECTED events act; the DESELECTED event that a selection change also
                // fires is ignored, so valueChanged runs once per change.
                if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    valueChanged();
                    table.removeEditor();
                }
            }
        });
        return editor;
    }
}
