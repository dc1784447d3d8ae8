package com.elranex.common.gui.helpers;

import com.elranex.common.gui.EComboBox;
import com.elranex.common.gui.ELabel;
import com.elranex.common.i18n.IString;
import com.elranex.desktop.sdk.gui.VariableTreeNode;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.exceptions.DtNotEditableException;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.Variable;
import com.elranex.sdk.vars.VariableException;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeNode;

/**
 * VariableModeRendererEditor displays and edits variable modes
 * (i.e. "In", "Out", "In/Out", and "Local") as components with icons 
 * in the table.
 * 
 */
public class VariableModeRendererEditor 
        implements TableCellRenderer, TableCellEditor 
{
   /**
    * Passed to the message and icon lookups so resources resolve relative to this class.
    */
   private static final transient Class CLASS = 
      VariableModeRendererEditor.class;
   /** A label for rendering the mode on a JComponent */
   private ELabel      renderer = new ELabel();
   /** A combo box for editing the mode when double clicking */
   private EComboBox   editor = null;
   /** Current listeners registered with the editor. */
   private Vector listeners = null;
   /** The variable being edited.  Only used during an edit. */
   private Variable editingVariable = null;
   /** A label used for structures that are not applicable for a particular
    * row (e.g. variable modes for function calls) */
   private ELabel naLabel = new ELabel();
   /** A label for containers on which mode editing does not apply. */
   private ELabel containerLabel = new ELabel();

   /**
    * Declared here but not used in this class.
    */
   private static HashMap modeHash = null;
   private static String[] modeList = null;

   private static Icon  MODE_IN_ICON = null;
   private static Icon  MODE_OUT_ICON = null;
   private static Icon  MODE_INOUT_ICON = null;
   private static Icon  MODE_LOCAL_ICON = null;

   /**
    * Static, so every instance shares these models; they are rebuilt each time a new instance
    * creates its first editor.
    */
   private static EComboBox.AssocComboBoxModel iconModel = null;
   private static EComboBox.AssocComboBoxModel fileIconModel = null;

   /**
    * Localized once when the class loads and used as the item text in the combo box.
    */
   private static final String MODE_IN =
      ResMgr.getMessage(CLASS, 13411, "Input");
   private static final String MODE_OUT =     
      ResMgr.getMessage(CLASS, 17760, "Output");
   private static final String MODE_INOUT =   
      ResMgr.getMessage(CLASS, 98722,  "In/Out");
   private static final String MODE_LOCAL =   
      ResMgr.getMessage(CLASS, 68278, "Local");
   /** The focus border to use with the editing component */
   private Border focusBorder = UIManager.getBorder(
      "ESIBorder.tableCellFocusBorder");
   /** The border to use with the editing component */
   private Border editBorder = UIManager.getBorder(
      "ESIBorder.tableCellEditBorder");
   
   /** The background color for structures that are not applicable for
     * a particular row (e.g. variable modes for function calls). */
   private Color naBackground = UIManager.getColor("ESIColor.naBackground");
   /** The background color for selected structures that are not 
     * applicable for a particular row (e.g. variable modes for 
     * function calls). */
   private Color naSelectionBackground = 
      UIManager.getColor("ESIColor.naSelectionBackground");

   /** The table for which this editor is created. */
   private JTable table = null;

   /** Indicates that the value must not be applied when editing stops,
    *  e.g. after setting the mode has failed. */
   private boolean escaped = false;

   /** Constructor, this component is multi-purpose, i.e.
    * it can be used to edit and render and it can also
    * be reused each time the table editor is opened.
   **/
   public VariableModeRendererEditor()
   {
      // Center the icon:
      renderer.setBorder(null);
      // Set once here; the rendering code only changes colors, icon and text.
      renderer.setHorizontalAlignment(ELabel.CENTER);
      renderer.setVerticalAlignment(ELabel.CENTER);

      // Label for a mode cell that is not applicable:
      naLabel.setOpaque(true);
      // Opaque so the background shows through, because it stays blank for cells with no mode.
      naLabel.setBackground(naBackground);

      // Label for a container mode cell:
      containerLabel.setOpaque(true);
      
      //the renderer images
      MODE_IN_ICON = IconMgr.getIcon(CLASS, "sdk/resources/modeIn.gif");
      // Loaded in every constructor into static fields, so a later instance replaces the icons
      // that earlier models hold. The mode-to-text lookup compares by identity.
      MODE_OUT_ICON = IconMgr.getIcon(CLASS, "sdk/resources/modeOut.gif");
      MODE_INOUT_ICON = IconMgr.getIcon
         (CLASS, "sdk/resources/modeInOut.gif");
      MODE_LOCAL_ICON = IconMgr.getIcon
         (CLASS, "sdk/resources/modeLocal.gif");
   }

   /////////////////////////////
   // TableCellRenderer implementation
   /////////////////////////////

   /**
    * getTableCellRendererComponent is required by the
    * TableCellRenderer implementation.
    * If the cell is selected or the cell is hasFocus
    * then the appropriate borders and colors will be set.
    * If the cell is applicable then the icon of the mode
    * is displayed.
    * If the cell is not applicable then a blank cell is used.
    * 
    * @param table The table to help provide graphic configuration
    *   resources.
    * @param value See super method.
    * @param isSelected See super method.
    * @param hasFocus See super method.
    * @param row See super method.
    * @param column See super method.
    * @return See super method.
   **/
   public Component getTableCellRendererComponent
   (
      JTable  table,
      Object  value,
      boolean isSelected,
      boolean hasFocus,
      int     row,
      int     column
   )
   {
      JComponent ret = renderer;
      // The not-applicable and container labels are recolored on every paint because each instance
      // reuses them for all rows.
      if ( isSelected )
      {
         renderer.setBackground(table.getSelectionBackground());
         renderer.setForeground(table.getSelectionForeground());
         renderer.setOpaque(true);
         naLabel.setBackground(naSelectionBackground);
         containerLabel.setBackground(table.getSelectionBackground());
      }
      else
      {
         renderer.setBackground(table.getBackground());
         renderer.setForeground(table.getForeground());
         // Transparent when unselected so the table's own row background shows.
         renderer.setOpaque(false);
         naLabel.setBackground(naBackground);
         containerLabel.setBackground(
            UIManager.getColor("ESIColor.groupBackground"));
      }
      try
      {
         if ( value != null && value instanceof VariableTreeNode )
         {
            VariableTreeNode node = ( VariableTreeNode ) value;
            // The currently selected data port property
            // value is applicable to the current row.
            if ( isApplicable(node) )
            {
               // Mode 1 to 4 gives an icon; any other mode gives none, leaving the cell empty.
               renderer.setIcon(getModeIcon(node.getModeForNode()));
               renderer.setText("");
            }
            else if(node.getVariableContainer() != null) 
               ret = containerLabel;
            else // Display the no-applicable label.
               ret = naLabel;
         }
         else
         {   // Not a variable node.
            // Set on the shared label and not cleared until an applicable row is painted.
            renderer.setText("null variable");
         }
      }
      catch (Exception e)
      {
         // A failure while reading the mode shows a question mark instead of throwing out of
         // painting.
         renderer.setText("?");
      }
      if(hasFocus)
      {
         // Applied to the returned component, so the not-applicable labels show focus too.
         ret.setBorder(focusBorder); 
      }
      else
      {
         ret.setBorder(null);
      }
      return ret;
   }

   /////////////////////////////
   // TableCellEditor implementation
   /////////////////////////////

   /**
    * getTableCellEditorComponent is required by the
    * TableCellEditor implementation.
    * 
    * 
    * @param table Description in super method.
    * @param value Description in super method.
    * @param isSelected Description in super method.
    * @param row Description in super method.
    * @param column Description in super method.
    * @return Description in super method.
   **/
   public Component getTableCellEditorComponent
   (
      JTable   table,
      Object   value,
      boolean  isSelected,
      int      row,
      int      column
   )
   {
      // Not used in this method.
      Object oldValue = null;
      this.table = table;
      // Reset for each edit, so a failure in an earlier edit does not block the next one.
      escaped = false;

      // Abort any existing cell editor.
      table.removeEditor();

      // Set the variable so that it is also known during the edit.
      editingVariable = null;
      if ( value != null && value instanceof VariableTreeNode
         && ((VariableTreeNode)value).getVariableReference() != null )
      {
         // A node with no variable reference leaves the variable null.
         editingVariable = ((VariableTreeNode)value).
            getVariableReference().getVariable();
      }
      
      // Determine whether the current variable is a file.  If so, then
      // the editor must use a model with only two modes.
      boolean fileVariable = false;
      try
      {
         // Files get a model with only In and Out; any error reading the type falls back to all
         // four modes.
         if(editingVariable != null && "com.elranex.datatype.File".
            equals(editingVariable.getType()))
         {
            fileVariable = true;
         }
      }
      catch(VariableException e)
      {
         ; // Assume not a file then.
      }
      
      // Created before the checks below so the combo box exists even when a label is returned.
      JComponent ret = getEditor(fileVariable);
      
      // Determine the current value of the editing string.
      try       
      {
         if(value != null &&
            value instanceof VariableTreeNode)
         {
            VariableTreeNode node = (VariableTreeNode) value;

            if ( editingVariable != null || node.getVariableReference() == null )
            {
               if ( isApplicable(node) )
               {
                  // Selects by icon identity, so the icons in the model must be the same instances
                  // returned by getModeIcon.
                  editor.setSelectedItem(
                        getModeIcon(node.getModeForNode()));
               }
               else
               {   // The value cannot be edited for
                  // the current row.  Display the
                  // no-applicable label instead.
                  ret = naLabel;
               }
            }
            else
            {   // No variable to edit, so clear the selection.
               // An index of -1 leaves the combo box with no selection, so the value read when
               // editing stops is null and no mode is set.
               editor.setSelectedIndex(-1);
            }
         }
         else
         {   // The value does not have the correct class 
            // and cannot be edited, display the no-applicable
            // label instead.
            ret = naLabel;
         }
      }
      catch(Exception e) // Clear the selection.
      {
         editor.setSelectedIndex(-1);
         // don't do anything cause just like a structure, this exception
         // may be thrown because it's not applicable.
      }
      // Focus goes to the combo box and then the table passes focus on, so keys reach the editor.
      editor.requestFocus();
      editor.grabFocus();
      table.transferFocus();
      ret.setBorder(editBorder);
      return ret;
   }

   /** Change the mode by calling the Variable mode setter. */
   private void valueChanged()
   {
      // Only DtVariable can be changed here; other variables are left alone without a message.
      if(editingVariable == null || 
         !(editingVariable instanceof DtVariable) )
         return;

      try
      {
         // Only update if the user changed the value.
         int oldVal = editingVariable.getMode();
         Integer val = (Integer)getCellEditorValue();
         // Setting the mode only when it differs avoids a model change and any library reference
         // error for an unchanged value.
         if (val != null && oldVal != val.intValue() ) 
            ((DtVariable)editingVariable).setMode(val.intValue());
      }
      catch(DtNotEditableException e)
      {   // Tell the user that the component cannot be changed.
         JOptionPane.showMessageDialog(
            table, 
            ResMgr.getMessage(CLASS, 44682, "You are not allowed to change " +
               "any part of a component that is referenced in the library."),
            ResMgr.getMessage(CLASS, 29915, "Reference Error"), 
            JOptionPane.WARNING_MESSAGE);
         // Marks the edit as done, so stopCellEditing does not try the same change again and show
         // the message twice.
         escaped = true;
      }
      catch (Exception e)
      {
         ExceptionHandler.showSystemError(table, e, new IString(CLASS,
            91550,
            "Unexpected error setting the mode of a variable."));
         escaped = true;
      }
   }

   /**
    * getCellEditorValue is required by the
    * TableCellEditor implementation.
    * 
    * 
    * @return Description in super method.
   **/
   public Object getCellEditorValue()
   {
      // The Integer mode linked to the selected icon in the current model, or null when nothing is
      // selected.
      return editor.getSelectedAppData();
   }

   /**
    * isCellEditable is required by the
    * TableCellEditor implementation.
    * Returns true by default.
    * 
    * @param anEvent Description in super method.
    * @return Description in super method.
   **/
   public boolean isCellEditable(EventObject anEvent)
   {
      return true;
   }

   /**
    * shouldSelectCell is required by the
    * TableCellEditor implementation.
    * Returns true by default.
    * 
    * @param anEvent Description in super method.
    * @return Description in super method.
   **/
   public boolean shouldSelectCell(EventObject anEvent)
   {
      return true;
   }

   /**
    * stopCellEditing is required by the
    * TableCellEditor implementation.
    * 
    * 
    * @return Description in super method.
   **/
   public boolean stopCellEditing()
   {
      // Always reports success, so the table ends editing even when the change was refused.
      if(!escaped)
         valueChanged();
      if ( listeners != null )
      {
         Object[] copy = listeners.toArray();
         ChangeEvent evt = new ChangeEvent(this);
         for ( int i = 0; i < copy.length; i++ )
            ((CellEditorListener)copy[i]).editingStopped(evt);
      }
      return true;
   }

   /**
    * cancelCellEditing is required by the
    * TableCellEditor implementation.
    * Does nothing.
   **/
   public void cancelCellEditing()
   {
   }

   /**
    * addCellEditorListener is required by the
    * TableCellEditor implementation.
    * Adds the given listener to the list of 
    * listeners.
    * 
    * @param listener Description in super method.
   **/
   public void addCellEditorListener(CellEditorListener listener)
   {
      if ( listeners == null )
      {
         listeners = new  Vector();
      }
      // Duplicates are ignored; the stored listeners are notified when editing stops.
      if ( !listeners.contains(listener) )
      {
         listeners.add(listener);
      }
   }

   /**
    * removeCellEditorListener is required by the
    * TableCellEditor implementation.
    * Removes the given listener from the internal list
    * of listeners. 
    * 
    * @param listener Description in super method.
   **/
   public void removeCellEditorListener(CellEditorListener listener)
   {
      if ( listeners != null )
      {
         listeners.remove(listener);
      }
   }
   
   /////////////////
   // Other methods
   ////////////////
      
   public static Icon getModeIcon(int mode)
   {
      // The numbers match the values the combo box models link to each icon: 1 In, 2 Out, 3
      // In/Out, 4 Local.
      switch (mode)
      {
         case 1:
            return MODE_IN_ICON;
         case 2:
            return MODE_OUT_ICON;
         case 3:
            return MODE_INOUT_ICON;
         case 4:
            return MODE_LOCAL_ICON;
         default:
            return null;
      }
   }

   /**
    * Returns the combo box editor, creating it on first use.
    * @param fileVariable true to offer only the modes allowed for files.
    * @return The editor.
    */
   private EComboBox getEditor(boolean fileVariable)
   {
      // The combo box and its listeners are built once per instance; only the model changes
      // between edits.
      if(editor == null)
      {
         editor = new EComboBox()
         {
            @Override
            public void hidePopup() 
            {
               // If we are editing then go ahead and stop editing--this
               // may happen when an arrow key is hit to change the mode.
               if(table != null && table.isEditing())
               {
                  stopCellEditing();
               }
            }
         };
         editor.setRenderer(new ModeRenderer());
         iconModel = editor.new AssocComboBoxModel();
         // The Integer linked to each icon is what getCellEditorValue returns and what
         // valueChanged passes to setMode.
         iconModel.addElement(MODE_IN_ICON, new Integer(1));
         iconModel.addElement(MODE_OUT_ICON, new Integer(2));
         iconModel.addElement(MODE_INOUT_ICON, new Integer(3));
         iconModel.addElement(MODE_LOCAL_ICON, new Integer(4));
         fileIconModel = editor.new AssocComboBoxModel();
         fileIconModel.addElement(MODE_IN_ICON, new Integer(1));
         fileIconModel.addElement(MODE_OUT_ICON, new Integer(2));
         editor.addItemListener(new ItemListener()
            {
            public void itemStateChanged(ItemEvent e)
            {
               // When something is selected by the user this method will be called.
               if(e.getStateChange() == ItemEvent.SELECTED)
               {
                  valueChanged();
                  table.removeEditor();
               }
            }
         });
      }
      // Swapped on each edit because the same combo box serves both file and other variables.
      editor.setModel(fileVariable ? fileIconModel : iconModel);
      // Set a null border to prevent the editor's border from being 
      // displayed in the table.
      editor.setBorder(null);
      return editor;
   }

   /**
    * Returns true if a mode can be shown and edited for the given node.
    * 
    * @param node The node to check.
    * @return true if the mode applies to the node.
    */
   private boolean isApplicable(VariableTreeNode node)
   {
      boolean ret = false;
      
      // Check the easy cases first.
      if(node == null)
      {
         return ret;
      }
      else if(node.getVariableReference() == null)
      {
         return false;
      }

      // If the immediate parent is a variable then it's not applicable.
      TreeNode parent = node.getParent();
      // Mode is shown only for top-level variables, not for members nested under another variable.
      if(parent != null && parent instanceof VariableTreeNode &&
            ((VariableTreeNode)parent).getVariableReference() != null)
      {
         return false;
      }
      
      // Check the structure of the variable.
      final Variable var = node.getVariableReference().getVariable();
      if(var != null)
      {
         try
         {
            // Structure 2 is applicable only on the root node; 1 and 3 always are, and any other
            // value is not.
            switch (var.getStructure())
            {
               case 1:
               {
                  ret = true;
                  break;
               }
               case 2:
               {
                  ret = node.isRoot();
                  break;
               }
               case 3:
               {
                  ret = true;
                  break;
               }
            }
         }
         catch (Exception e)
         {
            // Just print the error trace.
            e.printStackTrace();
         }
      }

      return ret;
   }

   /** Render the mode icon as a combo box item along with the mode name. */
   class ModeRenderer extends ELabel implements ListCellRenderer
   {
      /**
       * Create a mode renderer
       */
      public ModeRenderer()
      {
         // This is important to paint the background when selected.
         setOpaque(true);
         setHorizontalAlignment(ELabel.CENTER);
         setVerticalAlignment(ELabel.CENTER);
      }
   
      /**
       * getListCellRendererComponent.
       *
       * @param list The renderer's list.
       * @param value The renderer's value.
       * @param index The renderer's index.
       * @param isSelected true if the element is selected.
       * @param cellHasFocus.  Unused.
       * @return The component to render.
       */
      public Component getListCellRendererComponent
         (
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus
         )
      {
         if(isSelected)
         {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
         }
         else
         {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
         }
         // Items are the mode icons; a null value, such as no selection, gives empty text and no
         // icon.
         Icon icon = (Icon)value;
         setText(getTextForIcon(icon));
         setIcon(icon);
         return this;
      }
   
      /** 
       * Returns the text to display for the given icon.
       * @param icon The icon to analyze.
       * 
       * @return The text to display.
       */
      private String getTextForIcon(Icon icon)
      {
         // Compared by identity against the static icons, so text shows only while the icons in
         // the model are the current ones.
         if(icon == MODE_IN_ICON)
         {
            return MODE_IN;
         }
         else if(icon == MODE_INOUT_ICON)
         {
            return MODE_INOUT;
         }
         else if(icon == MODE_OUT_ICON)
         {
            return MODE_OUT;
         }
         else if(icon == MODE_LOCAL_ICON)
         {
            return MODE_LOCAL;
         }
         else 
         {
            return "";
         }
      }
   }
}
