package com.elranex.common.gui.beans;

import com.elranex.common.gui.EPanel;
import com.elranex.common.gui.ETable;
import com.elranex.common.gui.helpers.ValueEditorRenderer;
import com.elranex.common.gui.ui.ElranexLookAndFeel;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.model.DtUtils;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.server.Logon;
import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.VariableException;
import com.elranex.sdk.version.Version;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * Displays a list of items and provides an interface for moving them up or down,
 * adding or removing items or adding a blank row above the selected row.  
 */
public class ValueListBean extends EPanel
{
	private static final long       serialVersionUID = 2;
	private static final transient Class<ValueListBean> CLASS = ValueListBean.class;
	
	private ETable table;
	
	// Flag determines if an empty row exists at the end of the list
	private int emptyLastRow = 0;
	
	// List of items (datatypes) to display in the bean
	private List<Value> values = new ArrayList<Value>();
		
	// Sorted view of the values held by the bean
	private SortedSet<Value> sortedValues = new TreeSet<Value>();

	// Editor for each cell (needed here to change value type)
	private ValueEditorRenderer editor;

	// Holds the type name of the variable type that will be created 
	//   whenever someone clicks the insert row button.
	private String valueType = "com.elranex.datatype.String";

	// Direction offsets used when moving the selected item
	public static int UP = -1;
	public static int DOWN = 1;

	
	/**
	 * Constructor
	 */
	public ValueListBean()
	{
		init();
	}
	
	public void setValueList(Collection<Value> newList)
	{
		// The list and the sorted set are rebuilt from the same collection so they start in step;
		// the sorted set drops duplicates that compare equal, but the list keeps them.
		values = new ArrayList<Value>(newList);
		sortedValues = new TreeSet<Value>(newList);
		table.tableChanged(new TableModelEvent(table.getModel()));
	}
	
	public List<Value> getValueList()
	{
		// The returned list is the live backing list, so changes made through it bypass the sorted
		// set and do not refresh the table.
		return values;
	}
	
	public SortedSet<Value> getSortedValueList()
	{
		return sortedValues;
	}
	
	/**
	 * Adds additional values to the current list
	 * 
	 * @param addedValues
	 */
	public void addValues(Collection<Value> addedValues)
	{
		values.addAll(addedValues);
		sortedValues.addAll(addedValues);
		table.tableChanged(new TableModelEvent(table.getModel()));
	}

	public void setEmptyLastRow(boolean addRow)
	{
		// Only the row count changes here; the list and sorted set are left untouched.
		emptyLastRow = addRow ? 1 : 0;
		table.tableChanged(new TableModelEvent(table.getModel()));
	}
	
	public ETable getTable()
	{
		return table;
	}
	
	/**
	 * Moves the currently selected item up or down by the passed in direction
	 * 
	 * @param direction
	 */
	public void moveSelectedItem(int direction)
	{
		int row = table.getSelectedRow();
		if (row < 0)
			return;
		
		int idx = moveItem(row, direction);
		// The panel is invalidated, validated and repainted before the selection is restored to
		// the moved row's new index.
		invalidate();
		validate();
		repaint();		
		if (idx >= 0)
			table.setRowSelectionInterval(idx, idx);
	}
	
	/**
	 * Moves any item held by the enabled list up or down by the passed in
	 * direction.
	 * 
	 * @param index
	 * @param direction
	 */
	public int moveItem(int index, int direction)
	{
		// Any active edit is committed first, so the edited value lands on the row it belongs to
		// before rows shift.
		stopEditing();
		
		int newIdx = index + direction;
		// A move that would leave the list, such as moving row 0 up, beeps and returns the
		// original index unchanged.
		if ((newIdx < 0) || (newIdx > values.size()-1) || (index > values.size()-1))
		{
			Toolkit.getDefaultToolkit().beep();
			return index;
		}
		Value v = values.get(index);
		values.remove(index);
		values.add(newIdx, v);
		table.tableChanged(new TableModelEvent(table.getModel()));
		return newIdx;
	}
	
	/**
	 * Removes all selected values from the list and from the sortedValues
	 * set.
	 */
	public void deleteSelectedItems()
	{
		stopEditing();
		
		int[] rows = table.getSelectedRows();
		if (rows.length == 0)
			return;		
		
		Value value;
		// Rows are removed from the highest selected index down, so removing one row never shifts
		// the indexes of rows still waiting to be removed.
		for (int rowNum = rows.length-1; rowNum >= 0; rowNum--)
		{
			// Make sure value has not already been removed.
			if (values.size()-1 >= rows[rowNum])
			{
				value = values.remove(rows[rowNum]);
				if (value != null)
					sortedValues.remove(value);
			}
		}
		table.tableChanged(new TableModelEvent(table.getModel()));
		int numRows = values.size();
		if (numRows > 0)
		{
			// After deletion the selection stays at the first deleted position, or moves to the
			// last row when that position is now past the end; for example, deleting rows 3 and 4
			// of five leaves three rows and selects row 2.
			if(rows[0] < numRows)
				table.setRowSelectionInterval(rows[0], rows[0]);
			else
				table.setRowSelectionInterval(numRows-1, numRows-1);
		}
	}


	/**
	 * Inserts a new dataType at the selected row and selects it in ETable
	 * but does not ever add anything to sortedValues.  This allows the row to
	 * stay in the selected position in ETable.
	 * 
	 * @param index
	 */
	public void insertEmptyRow(int index)
	{
		stopEditing();

		int row = table.getSelectedRow();
		if (row < 0)
			return;

		Value valueObj = null;
		try
		{
			// The inserted value is added to the list only, never to the sorted set, so it keeps
			// the position it was inserted at.
			valueObj = DtUtils.createValueObject(valueType, Version.LATEST);
			values.add(row, valueObj);
		}
		catch (VariableException ve)
		{
			ExceptionHandler.showError(this, ve, 
					new IString(CLASS, 0x6F00, "Could not create default Value for row insertion"), 
					new IString(CLASS, 0x580F, "Row Insertion Error"));
			return;
		}
		table.tableChanged(new TableModelEvent(table.getModel()));
		table.setRowSelectionInterval(row, row);
	}
	

	/**
	 * Stops the editor in the cell & removes the editor from the
	 * ETable.
	 */
	public void stopEditing()
	{
		if (table.isEditing())
		{
			// The editor is removed after stopping, so the table no longer holds an editor
			// component over a row that may move or be deleted.
			table.getCellEditor().stopCellEditing();
			table.removeEditor();
		}
	}

	
	/**
	 * This method allows classes that use ValueListBean to change the datatype
	 * displayed by the ValueListBean's editor-renderer.
	 * 
	 * @param valueType type name, like com.elranex.datatype.Real
	 */
	public void setValueType(String valueType)
	{
		this.valueType = valueType;
		// The editor is updated as well, so typed input in new rows matches the type used by the
		// insert button.
		editor.setDefaultValueType(this.valueType);
	}
		
	
	/**
	 * Creates layout of ETable and buttons (up, down, insert row, delete items).
	 */
	private void init()
	{
		setLayout(new GridBagLayout());
		
		table = new ETable();
		table.setModel(new ValueTableModel());	
		ValueEditorRenderer renderer = new ValueEditorRenderer();
		renderer.setDefaultBackground(Color.WHITE);
		table.getColumnModel().getColumn(0).setCellRenderer(renderer);
		editor = new ValueEditorRenderer();
		editor.setDefaultValueType(valueType);
		table.getColumnModel().getColumn(0).setCellEditor(editor);	
		
		JPanel controlPanel = new JPanel(new GridBagLayout());
		
		// Move selected item up 1 row
		JButton moveUpBtn = new JButton(IconMgr.getIcon(CLASS,
				"sdk/resources/arrowUp_blue.gif"));
		moveUpBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				moveSelectedItem(ValueListBean.UP);
			}
		});
		moveUpBtn.setToolTipText(ResMgr.getMessage(CLASS, 0xF40B, "Move selected value up"));
		
		// Move selected item down 1 row
		JButton moveDownBtn = new JButton(IconMgr.getIcon(CLASS,
				"sdk/resources/arrowDown_blue.gif"));
		moveDownBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				moveSelectedItem(ValueListBean.DOWN);
			}
		});
		moveDownBtn.setToolTipText(ResMgr.getMessage(CLASS, 0x3D72,
				"Move selected value down"));
		
		// Insert new empty row at selected table position
		JButton insertBtn = new JButton(IconMgr.getIcon(CLASS,
				"sdk/resources/rightToLeftMapping.gif"));
		insertBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				insertEmptyRow(table.getSelectedRow());
			}
		});
		insertBtn.setToolTipText(ResMgr.getMessage(CLASS, 0x17730,
				"Insert a new row at selected position"));
		
		// Delete selected value(s) from table and list
		JButton deleteBtn = new JButton(IconMgr.getIcon(CLASS,
				"sdk/resources/delete.gif"));
		deleteBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				deleteSelectedItems();
			}
		});
		deleteBtn.setToolTipText(ResMgr.getMessage(CLASS, 0x3174,
				"Delete selected value(s)"));
		controlPanel.add(moveUpBtn, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						3, 5, 0), 0, 0));
		controlPanel.add(moveDownBtn, new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						3, 5, 0), 0, 0));
		controlPanel.add(insertBtn, new GridBagConstraints(0, 2, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						3, 5, 0), 0, 0));
		controlPanel.add(deleteBtn, new GridBagConstraints(0, 3, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						3, 5, 0), 0, 0));
		
		// Create new scroll pane with ETable in it
		JScrollPane scrPane = new JScrollPane();
		scrPane.getViewport().setView(table);
		scrPane.getViewport().setBackground(Color.WHITE);
		
		add(scrPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						0, 0, 0, 0), 0, 0));
	
		// Place ETable scrollPane and buttons in bean
		add(controlPanel, new GridBagConstraints(1, 0, 1, 1, 0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(
						0, 3, 0, 0), 0, 0));
	}
	
	
	/**
	 * Table model backing the single value column.
	 */
	public class ValueTableModel extends AbstractTableModel
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Constructor.
		 */
		public ValueTableModel()
		{
		}
		
		/**
		 * Gets amount of columns for table. Always 1.
		 */
		public int getColumnCount()
		{
			return 1;
		}
		
		/**
		 * Gets amount of rows for table. Number of items in list plus the
		 * optional empty last row.
		 */
		public int getRowCount()
		{
			// The row count includes the empty last row, which has no backing value and reads as
			// null.
			return values.size() + emptyLastRow;
		}
		
		/**
		 * Gets the column name at the passed in index.
		 * Index is always 0 as there is only one column.
		 */
		public String getColumnName(int idx)
		{
			return ResMgr.getMessage(CLASS, 0x37C5, "Values");
		}
		
		/**
		 * Gets the column class for the column at the passed in index.
		 * Index is always 0 as there is only one column.
		 */
		public Class<Value> getColumnClass(int idx)
		{
			return Value.class;
		}
		
		/**
		 * Determines if the cell at the passed in location is editable.
		 * Every cell is editable.
		 */
		public boolean isCellEditable(int row, int column)
		{
			return true;
		}
		
		/**
		 * Returns the object held by the cell at the passed in location
		 */
		public Object getValueAt(int row, int column)
		{			
			// Only column 0 exists, and rows past the list hold no value.
			if ((column == 0) && (row < values.size()))
				return values.get(row);
			return null;
		}
		
		/**
		 * Sets the object in the cell at the passed in location.
		 */
		public void setValueAt(Object aValue, int row, int column)
		{
			Value valueObj = (Value)aValue;
			// Add an added or edited Value object
			if (row >= values.size())
			{
				try
				{
					// If strings have been cleared (even of white space)
					//   ignore the input event
					if ( (valueObj.getAsString().trim().length() > 0) &&
						 (editor.valueChanged == true) )
					{
						values.add(valueObj);
						sortedValues.add(valueObj);
						table.tableChanged(new TableModelEvent(table.getModel()));
					}
				}
				catch (VariableException e)
				{
					ExceptionHandler.showSystemError(ValueListBean.this, e,
							new IString(CLASS, 0x11415, "Error setting value"));
				}
			}
			else
			// Edit an existing Value object by deleting and re-adding it 
			{
				// Save reference to existing Value object so it can be removed 
				//   from sortedValues too
				valueObj = values.remove(row);
				if (valueObj != null)
					sortedValues.remove(valueObj);
				
				// Only add the value back when its toString is not empty
				if (aValue.toString().length() > 0)
				{
					values.add(row, (Value)aValue);
					sortedValues.add((Value)aValue);
				}
			}
		}
	}
	
	
	
	
	/**
	 * Tests this beans functionality.
	 * 
	 * @param args
	 */
	public static void main(String args[])
	{
		try
		{
			ElranexLookAndFeel.initLookAndFeel();
			Logon.initStandalone();
			
			JFrame frame = new JFrame();
			ValueListBean ex = new ValueListBean();
			ex.setValueType("com.elranex.datatype.Real");
			ArrayList<Value> list = new ArrayList<Value>(3);
			Value v1 = DtUtils.createValueObject("com.elranex.datatype.Real", Version.LATEST);
			v1.setValue(1.1);
			list.add(v1);
			Value v2 = DtUtils.createValueObject("com.elranex.datatype.Real", Version.LATEST);
			v2.setValue(2.2);
			list.add(v2);
			Value v3 = DtUtils.createValueObject("com.elranex.datatype.Real", Version.LATEST);
			v3.setValue(3.3);
			list.add(v3);
			ex.setValueList(list);
			ArrayList<Value> list2 = new ArrayList<Value>(1);
			Value v4 = DtUtils.createValueObject("com.elranex.datatype.Real", Version.LATEST);
			v4.setValue(4.4);
			list2.add(v4);
			ex.addValues(list2);
			ex.setEmptyLastRow(true);
			frame.getContentPane().add(ex);
			frame.setSize(100,300);
			frame.setVisible(true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
