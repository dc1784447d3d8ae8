/*
 * Shows an array variable as a table, with a fixed first column of row indexes and one or more
 * value columns, and optionally lets the user edit it in a modal dialog. setVariable clones the
 * variable and listens to the clone, so the table reads and edits only the copy. Each edit,
 * whether from a table cell or from a change event on the clone, is recorded per cell through
 * putEdit. applyChanges copies the recorded values into the real variable and then calls cleanup,
 * while Cancel only calls cleanup. showDialog reads the variable's name, so setVariable with a
 * non-null variable must come before it.
 */
package com.elranex.common.gui.beans;

import com.elranex.common.gui.EDialog;
import com.elranex.common.gui.FixedColumnTable;
import com.elranex.common.gui.Utility;
import com.elranex.common.gui.helpers.ValueEditorRenderer;
import com.elranex.common.gui.ui.ElranexLookAndFeel;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.model.DtArrayVariable;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.server.Logon;
import com.elranex.sdk.vars.ArrayVariable;
import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.VariableChangeEvent;
import com.elranex.sdk.vars.VariableChangeListener;
import com.elranex.sdk.vars.VariableException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

public class ArrayVariableViewerBean extends JPanel implements VariableChangeListener
{
  private static final transient Class CLASS = ArrayVariableViewerBean.class;
  private FixedColumnTable table;
  private ArrayVariable arrayVar;
  /**
   * Working copy the table shows and edits; arrayVar itself changes only when applyChanges copies
   * values into it.
   */
  private ArrayVariable clonedVar;
  private boolean editable = true;
  private JPanel buttonPanel;
  private JDialog dlg;
  private JButton okButton;
  private JButton cancelButton;
  /**
   * Maps int[] cell indexes to the Value edited for that cell.
   */
  private HashMap editedValues = new HashMap();

  public class ValueTableModel extends AbstractTableModel
  {
    ArrayVariable variable = null;

    ValueTableModel (ArrayVariable arrayVar)
    {
      variable = arrayVar;
    }

    public int getColumnCount()
    {
      try
      {
        // A 1-D array gets the index column plus one value column, and a 2-D array gets one column
        // per second-dimension entry plus the index column, so a 2x3 array gives 4 columns. If the
        // variable is null or the call fails, only the index column is reported.
        return ( variable.getNumDims() == 1 ? 2 : variable.getDimSize1(2) + 1 );
      }
      catch(Exception e)
      {
        return 1;
      }
    }

    public int getRowCount()
    {
      try
      {
        // Rows follow the first dimension's size, and the count falls back to 1 if that size can't
        // be read.
        return variable.getDimSize1(1);
      }
      catch(Exception e)
      {
        return 1;
      }
    }

    public boolean isCellEditable(int row, int column)
    {
      // Column 0 holds row numbers and is never editable, whatever the editable flag says.
      if ( column == 0 )
        return false;
      else
        return editable;
    }

    public String getColumnName(int col)
    {
      if ( col == 0 )
        return "";
      else
      {
        // use just numbers for column names since we have row numbers
        try
        {
          if (variable.getNumDims() == 1)
            return ""; // empty col name
        }
        catch (VariableException e) {}
        // Value columns are numbered from zero, so model column 1 is labelled "0".
        return Integer.toString(col-1);
      }
    }

    public Object getValueAt(int row, int col)
    {
      if ( col == 0 )
        return Integer.toString(row);
      try
      {
        if (variable.getNumDims() == 1)
          return variable.getValueObj(row); // get 1-D value only
        // Model columns are shifted by one because column 0 holds the row index.
        return variable.getValueObj(row, col-1);
      }
      catch(Exception e)
      {
        return null;
      }
    }

    public void setValueAt(Object value, int row, int col)
    {
      int[] indexes = null;
      try
      {
        if (variable.getNumDims() == 1)
          indexes = new int[] { row };
        else
          indexes = new int[] { row, col-1 };
      }
      catch (Exception e)
      {
        ExceptionHandler.showError(ArrayVariableViewerBean.this, e, new IString(CLASS, 85738,
          "Error setting array element value"), new IString(CLASS, 19309,
          "Array Update Error"));
      }

      // When the editor hands back a plain object rather than a Value, it is set into the clone's
      // element at that cell, and that element is then recorded as the edit.
      if (!(value instanceof Value))
      {
        try
        {
          Value val = clonedVar.getValueObj(indexes);
          val.setValue(value);
          value = val;
        }
        catch (VariableException e)
        {
          // The value was not accepted; ignore this edit
          return;
        }
      }

      // Edits are kept here, keyed by index array, and reach the real variable only in
      // applyChanges. The keys are int arrays, which compare by identity, so any earlier entry for
      // the same cell is removed first and only the newest edit is kept.
      putEdit(indexes, value);
    }

    public Class getColumnClass(int column)
    {
      // Declaring Value here makes the table use the ValueEditorRenderer registered for Value in
      // initializeGUI.
      return ( column == 0 ? String.class : Value.class);
    }

  }

  public ArrayVariableViewerBean()
  {
    this(null);
  }

  public ArrayVariableViewerBean(ArrayVariable var)
  {
    initializeGUI();
    setVariable(var);
  }

  private void initializeGUI()
  {
    // The copy source is the right-hand table, so col + 1 maps its column to the model column past
    // the fixed index column. Cells that are not a Value fall back to the default copy text.
    table = new FixedColumnTable()
    {
      protected Object getValueForCopy(int row, int col)
      {
        try
        {
          return ((Value) table.getTableModel().getValueAt(row, col + 1)).getAsString();
        }
        catch (Exception e)
        {
          return super.getValueForCopy(row, col);
        }
      }
    };
    ValueEditorRenderer renderer = new ValueEditorRenderer();
    renderer.setDefaultBackground(java.awt.Color.white);

    ValueEditorRenderer editor = new ValueEditorRenderer();
    editor.setPostProcessMode(true);

    table.setDefaultRenderer(Value.class, renderer);
    table.setDefaultEditor(Value.class, editor);
    // Keeps the row-number column in the fixed left-hand table while the value columns scroll.
    table.setFixedColumnCount(1); // Row names are fixed
    // The table starts with an empty model until setVariable supplies a clone.
    table.setTableModel(new ValueTableModel(null));
    table.setSortEnabled(false); // No sorting allowed on arrays
    table.getLeftTable().getTableHeader().setReorderingAllowed(false);
    table.getRightTable().getTableHeader().setReorderingAllowed(false);
    table.useStandardRowHeaderRenderer(String.class);

    // Allow only single-interval selection mode
    table.getRightTable().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    table.getRightTable().setSelectionModel(new DefaultListSelectionModel());
    table.getRightTable().setColumnSelectionAllowed(true);
    table.getRightTable().enableCopyToClipBoard(true);
    table.getRightTable().enablePasteFromClipBoard(true);
    table.getRightTable().addMouseListener(new MouseAdapter()
    {
      // When the user releases the mouse over a range of cells while an editor is open, the edit
      // is committed and the editor removed.
      public void mouseReleased(MouseEvent m)
      {
        // If multiple cells selected, should close cell editor correctly
        if ( (table.getRightTable().getSelectedColumnCount() > 1 ||
              table.getRightTable().getSelectedRowCount() > 1) &&
              table.getRightTable().isEditing() )
        {
          table.getRightTable().getCellEditor().stopCellEditing();
          table.getRightTable().removeEditor();
        }
      }
    });

    buttonPanel = new JPanel(new GridBagLayout());
    okButton = new JButton( ResMgr.getMessage(CLASS, 58666, "OK") );
    cancelButton = new JButton( ResMgr.getMessage(CLASS, 12650, "Cancel") );
    Utility.sizeButtons(new JButton[] { okButton, cancelButton });

    okButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // OK commits the recorded edits to the real variable, while Cancel only discards them;
        // both then close the dialog.
        applyChanges();
        dlg.dispose();
      }
    });

    cancelButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        cleanup();
        dlg.dispose();
      }
    });

    buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    // The buttons stay hidden when the bean is embedded in another panel; only showDialog makes
    // them visible.
    buttonPanel.setVisible(false);

    this.setLayout(new GridBagLayout());
    this.add(table, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 0), 0, 0));
  }

  public void setVariable(ArrayVariable var)
  {
    arrayVar = var;
    clonedVar = null;
    try
    {
      if (var != null)
      {
        // Editing the clone keeps the real variable untouched until applyChanges. The listener
        // lets element changes in the clone be recorded as edits. If cloning fails, clonedVar
        // stays null and the table shows the empty fallback model.
        clonedVar = (ArrayVariable) var.clone();
        try
        {
          clonedVar.addVariableChangeListener(this);
        }
        catch (VariableException e) {}
      }
    }
    catch (CloneNotSupportedException e) {}

    table.setTableModel(new ValueTableModel(clonedVar));
  }

  public void setEditable(boolean editable)
  {
    this.editable = editable;
  }

  public void showDialog(JComponent parent)
  {
    dlg = Utility.createDialog(EDialog.class, parent, true);
    // arrayVar must be non-null here because its name goes into the title.
    dlg.setTitle(ResMgr.getMessage(CLASS, 55624, "Array {0}", arrayVar.getName()));
    buttonPanel.setVisible(true);

    // In read-only mode OK is hidden and Cancel is relabelled Done, so closing the dialog discards
    // nothing of value.
    okButton.setVisible(editable);
    if (!editable)
    {
      cancelButton.setText( ResMgr.getMessage(CLASS, 86893, "Done") );
    }

    dlg.getContentPane().add(this);
    dlg.setSize(new Dimension(400, 300));
    Utility.centerWindow(parent.getTopLevelAncestor(), dlg);
    dlg.setVisible(true);
  }

  /**
   * Finds which cell changed by scanning the clone's flat element list for the very object in the
   * event (an identity match), skipping uninitialized slots. Each match is mapped back to its
   * index array and recorded.
   */
  public void variableChanged(final VariableChangeEvent event) throws VariableException
  {
    Value newVal = event.getValueObj();

    int listSize = clonedVar.getSize();
    for (int i = 0; i < listSize; ++i)
    {
      if (clonedVar.isValueInitialized(i) && clonedVar.getValueObj(i) == newVal)
      {
        int[] indexes = clonedVar.mapToIndexes(i);
        putEdit(indexes, newVal);
      }
    }
  }

  public void applyChanges()
  {
    // Commits an open cell editor first so that its value reaches editedValues before the copy
    // loop reads it.
    if ( table.getRightTable().isEditing() )
    {
      // Apply previous edits on the table first
      table.getRightTable().getCellEditor().stopCellEditing();
      table.getRightTable().removeEditor();
    }

    if (editedValues.size() > 0)
    {
      DtModelManager mgr = null;
      if (arrayVar instanceof DtArrayVariable)
      {
        try
        {
          mgr = ((DtArrayVariable) arrayVar).getModelManager();
        }
        catch (Exception e) {}
      }

      Iterator it = editedValues.keySet().iterator();
      while (it.hasNext())
      {
        try
        {
          int[] indexes = (int[]) it.next();
          Value newVal = (Value) editedValues.get(indexes);

          // assignFrom copies into the real variable's existing element at the same indexes. A
          // failure on one element shows an error and the loop goes on with the rest.
          Value origVal = arrayVar.getValueObj(indexes);
          origVal.assignFrom(newVal);
        }
        catch (VariableException ex)
        {
          ExceptionHandler.showError(this, ex, new IString(CLASS, 6950,
              "Error updating array with new values"), new IString(CLASS, 19309,
              "Array Update Error"));
        }
      }
    }
    // Runs even when nothing was edited, so the listener on the clone is always removed after OK.
    cleanup();
  }

  /**
   * Because int[] keys hash by identity, an old entry for the same cell can only be found by
   * comparing each key's contents, which makes every edit a linear scan of the map.
   */
  private void putEdit(int[] indexes, Object value)
  {
    Iterator it = editedValues.keySet().iterator();
    while (it.hasNext())
    {
      if (Arrays.equals((int[]) it.next(), indexes))
        it.remove();
    }
    editedValues.put(indexes, value);
  }

  /**
   * Clears the recorded edits and detaches this bean from the clone; the clone and the table model
   * stay as they are.
   */
  private void cleanup()
  {
    editedValues.clear();
    if (clonedVar != null)
    {
      try
      {
        clonedVar.removeVariableChangeListener(this);
      }
      catch (VariableException ex) {}
    }
  }


  // For testing/debug purposes only
  public static void main(String[] args)
  {
    try
    {
      Logon.initStandalone();
      ElranexLookAndFeel.initLookAndFeel();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    // Builds a stand-alone test array of real values and opens it in the dialog, with the bean
    // acting as its own parent.
    ArrayVariableViewerBean tb = new ArrayVariableViewerBean();
    tb.setVisible(true);

    String name = "test";
    String dataTypeTypeId = "com.elranex.datatype.Real";
    int dim = 1;
    int[] dimSizes = { 2, 3 };
    try
    {
      ArrayVariable var = DtModelManager.createArrayVariable(name, dataTypeTypeId, 1, dim, dimSizes);
      tb.setVariable(var);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }

    tb.showDialog(tb);
  }
}
