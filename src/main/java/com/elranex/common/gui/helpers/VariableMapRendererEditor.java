package com.elranex.common.gui.helpers;

import com.elranex.common.gui.Utility;
import com.elranex.common.i18n.IString;
import com.elranex.desktop.sdk.flow.gui.dataflow.DataflowBean;
import com.elranex.desktop.sdk.gui.VariableTreeNode;
import com.elranex.desktop.sdk.gui.events.DataflowRequestEvent;
import com.elranex.desktop.sdk.gui.events.DataflowRequestListener;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtComponentPath;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtUtils;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.Variable;
import com.elranex.sdk.vars.VariableException;
import com.elranex.sdk.vars.VariableReference;
import com.elranex.sdk.vars.VariableUtil;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;

/**
 * A convenience table cell renderer and editor for displaying and
 * editing whether a variable is mapped or not.  Note that a button
 * is provided for cell editing that pops up a data mapping dialog,
 * which is used for mapping and unmapping.
 *
 * <p>Note that this is a convenience class for rendering and editing
 * variables only.
 *
 */
public class VariableMapRendererEditor
   extends VariableAttributeRendererEditor
{
   /**
    * Passed to the icon and message lookups so resources and localized strings resolve relative to
    * this class.
    */
   private static final transient Class<?> CLASS = VariableMapRendererEditor.class;

   /** The label used for rendering. */
   private JLabel renderer = new JLabel();
   /** The button used for editing. */
   private JButton editor = new JButton();
   /** The mapping dialog. */
   private JDialog mapDialog;
   /** A panel in the dialog. */
   private DataflowBean mapPanel;
   /** The current specific value. */
   private DtVariable variable;

   /** The mapped icon. */
   private static ImageIcon ICON_MAPPED;
   
   static
   {
      // Loaded once per class; the same icon instance is shared by the renderer and the editor
      // button.
      ICON_MAPPED = IconMgr.getIcon(CLASS,"com/elranex/sdk/resources/ok.gif");
   }

   /** Create the table cell renderer and editor. */
   public VariableMapRendererEditor()
   {
      // By default we don't use any border or alignment.
      renderer.setBorder(null);
      renderer.setHorizontalAlignment(SwingConstants.CENTER);

      // Add an action listener for editing.
      editor.addActionListener(new ActionListener()
      {

         @Override
         public void actionPerformed(ActionEvent event)
         {
            showMappingDialog();
         }
      });

      // Initialize the editor icon.
      editor.setIcon(ICON_MAPPED);
   }

   @Override
   public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column)
   {
      // Initialize the renderer.
      JComponent ret = renderer;
      // The icon is cleared on every call because one label is reused for all cells; otherwise a
      // mapped row's icon would leak into the next unmapped row.
      setInitialRendererBackground(renderer, table, isSelected);
      renderer.setIcon(null);
      renderer.setText(null);

      // Display the expected value or an indication that no value is present.
      try
      {
         // If the current value is available then display it.
         if(value != null && value instanceof VariableTreeNode)
         {
            // If the node is a variable that is mapped, display the icon.
            VariableTreeNode node = (VariableTreeNode)value;
            // isMapped sets the variable field as a side effect, so it is restored afterwards to
            // keep painting from changing which variable the mapping dialog shows.
            DtVariable edited = variable;
            boolean mapped = isMapped(node);
            variable = edited;
            if(mapped)
            {
               renderer.setIcon(ICON_MAPPED);
            }
            // Otherwise it's not mapped, but make sure it should be.
            else if(!isApplicable(node))
            {
               // But if it doesn't make sense to have a mapping then
               // display a not applicable component.
               ret = getNotApplicableRenderer(node);
            }
         }
         else
         {
            // Only non-node values get this text; it is cleared on the shared label at the start
            // of every call.
            renderer.setText(ResMgr.getMessage(CLASS, 50994, "null variable"));
         }
      }
      catch (Exception e)
      {
         ;
      }

      // Applied to whichever component is returned, including the not-applicable one, so focus is
      // shown on both.
      setRendererBorder(ret, hasFocus);

      return ret;
   }

   @Override
   public Component getTableCellEditorComponent(JTable table, Object value,
      boolean isSelected, int row, int column)
   {
      // Initialize the editor.
      table.removeEditor();
      // Cleared first so a failed lookup or a node without a variable leaves no stale variable;
      // the dialog then shows nothing for it.
      variable = null;
      this.table = table;

      boolean isMapped = false;
      try
      {
         // If the expected value is available then check whether it is mapped.
         if(value != null && value instanceof VariableTreeNode)
         {
            // Nodes without a variable cannot be edited.
            VariableTreeNode node = (VariableTreeNode)value;
            if(node.getVariableReference() == null)
            {
               // Returning null leaves the table with no editor component for this cell.
               return null;
            }
            // Sets the variable field, which the dialog and createDataFlow rely on once the button
            // is pressed.
            isMapped = isMapped(node);
         }
      }
      catch (Exception e)
      {
         ;
      }

      // Display the appropriate icon for this specific variable.
      if(!isMapped)
      {
         editor.setIcon(null);
      }
      else
      {
         editor.setIcon(ICON_MAPPED);
      }

      // The button opens the dialog when clicked; this class never stops editing itself, since it
      // keeps no editor listeners.
      return editor;
   }

   /**
    * Returns true if the variable for the given node exists and results in
    * a variable that is mapped to another component, otherwise false.
    * 
    * @param node The node that contains or will contain the variable.
    * @return True if the node represents a mapped variable; otherwise false.
    * @throws VariableException if there is an error getting information
    *   about the variable.
    */
   private boolean isMapped(VariableTreeNode node)
      throws VariableException
   {
      // If the node contains a variable, then determine whether it is mapped.
      boolean ret = false;
      // The variable is recorded only when the node is applicable and holds a DtVariable;
      // otherwise the field keeps the value it had before.
      if(isApplicable(node))
      {
         Variable var = node.getVariableReference().getVariable();
         if(var instanceof DtVariable)
         {
            variable = (DtVariable)var;
            ret = variable.isActivelyMapped();
         }
      }
      return ret;
   }

   @Override
   public void addCellEditorListener(CellEditorListener arg0)
   {
      // Listeners are dropped, so the table is never told that editing stopped or was cancelled by
      // this editor.
      ; // Not needed.
   }

   @Override
   public void removeCellEditorListener(CellEditorListener arg0)
   {
      ; // Not needed.
   }

   @Override
   protected boolean checkStructureApplicable()
   {
      // Tells the base class not to apply its structure check to this column.
      return false;
   }

   /** Shows a dialog for adding and removing mappings for a single variable. */
   private void showMappingDialog()
   {
      // Build the dialog if it has not been built yet.
      if(mapDialog == null)
      {
         // Build a data map bean to use as the view from the data.
         mapPanel = new DataflowBean(null, false);
         DataflowRequestListener dl = new DataflowRequestListener()
         {

            @Override
            public void dataflowRequestMade(DataflowRequestEvent event)
            {
               // Only request type 0 is handled; other request types and null events are ignored.
               if(event == null || event.getType() != 0)
               {
                  return;
               }
               DtComponent[] comps = new DtComponent[]
                  {event.getSourceComponentPath().getLastPathComponent(),
                   event.getTargetComponentPath().getLastPathComponent()};
               // Always true because the array is built with two entries just above.
               if(comps.length == 2)
               {
                  DtComponent source = comps[0];
                  DtComponent target = comps[1];
                  createDataFlow(source, target);
               }
            }
         };
         mapPanel.addDataflowRequestListener(dl);
         // Built once and reused; the listener and settings stay attached for every later
         // variable.
         mapPanel.setShowFlowCount(false);

         // Create the dialog with the table for the current context.
         Frame f = (java.awt.Frame)SwingUtilities.getAncestorOfClass(java.awt.Frame.class, table);
         // The owner is the nearest frame, else the nearest dialog, else a new hidden frame, so
         // the dialog stacks above the table's window when one exists.
         if(f == null)
         {
            Dialog d = (java.awt.Dialog)SwingUtilities.getAncestorOfClass(java.awt.Dialog.class, table);
            if(d == null)
            {
               mapDialog = new JDialog(new java.awt.Frame());
            }
            else
            {
               mapDialog = new JDialog(d);
            }
         }
         else
         {
            mapDialog = new JDialog(f);
         }

         // Create the close button.
         JButton ok = new JButton(ResMgr.getMessage(CLASS, 89847, "OK"));
         ok.addActionListener(new ActionListener()
         {

            @Override
            public void actionPerformed(ActionEvent arg0)
            {
               // Only hides the dialog so it can be shown again without rebuilding.
               mapDialog.setVisible(false);
            }
         });

         JPanel mainPanel = new JPanel(new GridBagLayout());
         // The flow view takes all extra space; the OK button row below has zero vertical weight
         // and keeps its natural size.
         mainPanel.add(mapPanel, new GridBagConstraints(0, 0, 1, 1, 1, 1,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(5, 5, 5, 5), 0, 0));
         mainPanel.add(ok, new GridBagConstraints(0, 1, 1, 1, 1, 0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(5, 5, 5, 5), 0, 0));
         mapDialog.getContentPane().add(mainPanel);
      }// End building the dialog.

      // Refresh the dialog with the lastest info and then show it.
      if(variable != null)
      {
         // Make sure to update the dialog title.
         mapDialog.setTitle(ResMgr.getMessage(CLASS, 49727, "Parameter Mappings for {0}", variable.getName()));

         // The model and graph are reloaded on every open so mappings made elsewhere since the
         // last open show up.
         try
         {
            // Refresh the data for the current variable and display the graph.
            mapPanel.setReferenceVariable(variable);
            mapPanel.setModel(new DtComponentPath(
               variable.getModelManager().getRootComponent()));
            mapPanel.getGraph().refresh();

            // Show the dialog on the screen if it isn't showing.
            if(!mapDialog.isShowing())
            {
               // Size and position are reset only when the dialog is not already open, so an open
               // dialog keeps where the user put it.
               mapDialog.setSize(700, 600);
               Utility.centerWindow(mapDialog);
               mapDialog.setVisible(true);
            }
         }
         catch(Exception e)
         {
            ExceptionHandler.showSystemError(table, e,
               new IString(CLASS, 62541, "Error showing parameter mappings"));
         }
      }
   }

   /**
    * Method called to create a data flow between two components.
    *
    * @param source The source component.
    * @param target The target component.
    */
   private void createDataFlow(DtComponent source, DtComponent target)
   {
      try
      {
         // Set when the variable's own component, or a component it is already mapped to, is one
         // of the two picked components.
         DtVariable sourceVar = null;
         DtVariable targetVar = null;

         // See if one of the components is this variable's parent.
         DtComponent parent = variable.getParentComponent();
         // Identity comparison: the picked component must be the same object as the variable's
         // parent.
         if(parent == source)
         {
            sourceVar = variable;
         }
         else if(parent == target)
         {
            targetVar = variable;
         }

         // See if the component has an existing mapping that matches
         // this variable's path on either the source or target side,
         // and if it does load it into the appropriate local variable.
         for(DtVariable var : (Collection<DtVariable>)(Collection)VariableUtil.getMappedVariables(variable, true))
         {
            if(var.getParentComponent() == source)
            {
               sourceVar = var;
            }
            else if(var.getParentComponent() == target)
            {
               targetVar = var;
            }
         }

         // If there already is a mapping on both sides report an error.
         if(sourceVar != null && targetVar != null)
         {
            // Every rejection returns before the transaction starts, so no model change is made.
            JOptionPane.showMessageDialog(table,
               ResMgr.getMessage(CLASS, 97795, "This parameter is already mapped between these components," +
                  "\neither directly or through a chain of mappings"),
                  ResMgr.getMessage(CLASS, 35586, "Invalid Component Selection"),
                  JOptionPane.ERROR_MESSAGE);
            return;
         }
         // If no variable is involved, then report an error as well.
         if(sourceVar == null && targetVar == null)
         {
            JOptionPane.showMessageDialog(table,
               ResMgr.getMessage(CLASS, 31431, "One of the selected components must be the component" +
                  "\ncontaining '{0}' ({1}) or must" +
                  "\nalready have a parameter mapped to it, either directly" +
                  "\nor through a chain of mappings",
                  new Object[]{variable.getName(), parent.getName()}),
                  ResMgr.getMessage(CLASS, 35586, "Invalid Component Selection"),
                  JOptionPane.ERROR_MESSAGE);
            return;
         }

         // At this point exactly one side has a variable; make sure that side
         // is the source and the side lacking a variable is the target.
         if(sourceVar == null)
         {
            DtVariable temp = targetVar;
            DtComponent temp1 = target;
            targetVar = sourceVar;
            target = source;
            sourceVar = temp;
            source = temp1;
         }

         // Check if we are mapping on the same level in the model.
         DtComponent sourceParent = source.getParentComponent();
         DtComponent targetParent = target.getParentComponent();
         // Two top-level components with no parent are never treated as the same level.
         boolean sameLevel = sourceParent != null &&
            sourceParent == targetParent;

         // Check if we are mapping up or down one level, which is also supported.
         if(!sameLevel)
         {
            // If we are not mapping up or down then it's an error.
            if(source != targetParent && target != sourceParent)
            {
               JOptionPane.showMessageDialog(table,
                  ResMgr.getMessage(CLASS, 9082, "Mapping is only supported within the same level of the model" +
                     "\nor up/down one level of the model"),
                     ResMgr.getMessage(CLASS, 35586, "Invalid Component Selection"),
                     JOptionPane.ERROR_MESSAGE);
               return;
            }
         }

         // Look for an existing variable with the same path on the target component.
         String path = VariableUtil.getVariablePathAsString(variable);
         try
         {
            // The variable found by path replaces the null target variable; a path not found on
            // the target leaves it null.
            targetVar = (DtVariable)VariableUtil.findVariable(target, path);
         }
         catch (VariableException e)
         {
            ; // Doesn't exist.
         }
         
         // Determine the component that holds the mapping: the common parent
         // when on the same level, otherwise the parent side of the mapping.
         DtComponent mapper = sourceParent;
         // When the source is the parent, the mapping is held by the source itself; when the
         // target is the parent or on the same level, it is held by the source's parent.
         if(!sameLevel && source == targetParent)
         {
            mapper = targetParent;
         }

         // Add the missing variables as needed.
         DtModelManager manager = mapper.getModelManager();
         manager.startTransaction();
         DtVariable addedVar = null;
         try
         {
            // Only use this target variable if it truly matches the
            // variable, otherwise create a new one on the target.
            if(targetVar == null || !DtUtils.variablesMatch(targetVar, variable))
            {
               targetVar = DtUtils.createMappableVariable(target, new VariableReference(sourceVar), false);
               target.addParameter(targetVar);
               addedVar = targetVar;
            }
   
            // Add the mappings if they do no exist yet.
            if(!DtUtils.mappingExists(sourceVar, targetVar, mapper, false))
            {
               DtUtils.createDataMapping(sourceVar, targetVar, mapper);
            }
         }
         finally
         {
            // Always closes the transaction, even after an exception, so the model is not left
            // inside a transaction.
            manager.endTransaction(false);
   
            // If a variable was added but did not get mapped then remove it.
            if(addedVar != null && !addedVar.isMapped())
            {
               target.removeParameter(targetVar);
            }
         }
      }
      catch(Exception e)
      {
         // All failures, including a missing parent component, are shown to the user rather than
         // thrown back into the event handler.
         ExceptionHandler.showSystemError(table, e, new IString(
            CLASS, 48278, "Error creating new parameter mapping"));
      }
   }
}
