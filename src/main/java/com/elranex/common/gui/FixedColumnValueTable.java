/*
 * Shows a two-dimensional ArrayVariable as a table whose data cells hold Value objects, with a
 * read-only row-index column in front. The constructor registers ValueEditorRenderer for Value
 * cells, and MyTestModel reports Value.class for every column but the first, so the renderer and
 * editor are picked for data cells. The model maps table row r and column c > 0 to array element
 * (r, c - 1), and column 0 holds the row number as text. main builds a 100 by 100 array, wraps it
 * in the model and shows it with one fixed column, sorting off and header reordering off.
 */
package com.elranex.common.gui;

import com.elranex.common.gui.helpers.ValueEditorRenderer;
import com.elranex.common.gui.ui.ElranexLookAndFeel;
import com.elranex.sdk.model.DtArrayVariable;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.server.Logon;
import com.elranex.sdk.vars.ArrayVariable;
import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.VariableException;

import javax.swing.JFrame;
import javax.swing.table.AbstractTableModel;

/**
 * Extension of FixedColumnTable that does "Value" formatting
 * 
 * @see FixedColumnTable
 */
public class FixedColumnValueTable extends FixedColumnTable
{
    public
    FixedColumnValueTable()
    {
        super();
        
        // Renderer and editor are separate instances and apply to every column whose class is
        // Value.class, which MyTestModel.getColumnClass reports for all columns after the first.
        setDefaultRenderer(Value.class, new ValueEditorRenderer());
        setDefaultEditor(Value.class, new ValueEditorRenderer());
    }
    
    /**
     * Non-static inner class, so it can only be created through a table instance, as main does
     * with table.new MyTestModel(variable).
     */
    public class MyTestModel extends AbstractTableModel
    {
        ArrayVariable variable         = null;
        
        MyTestModel(ArrayVariable var)
        {
            variable = var;
        }
        
        public int getColumnCount()
        {
            try
            {
                // The size of dimension 2 plus one extra column for the row index; for a 100 by
                // 100 array this gives 101. If the size lookup throws, only the index column
                // remains.
                return 1 + variable.getDimSize1(2);
            }
            
            catch(VariableException e)
            {
                return 1;
            }
        }
        
        public int getRowCount()
        {
            try
            {
                // The size of dimension 1 is the row count. If the lookup throws, one row is
                // reported; with the column count also at 1, that row shows only its index "0".
                return variable.getDimSize1(1);
            }
            
            catch(VariableException e)
            {
                return 1;
            }
        }
        
        public boolean isCellEditable(int row, int col)
        {
            // Column 0 is derived from the row number, so it is never editable; every data column
            // is.
            if (col == 0) return false;
            
            return true;
        }
        
        public String getColumnName(int c)
        {
            // The index column has no header text; data headers show the zero-based array column,
            // so table column 3 is titled "2".
            if (c == 0) return null;
            
            else return Integer.toString(c - 1);
        }
        
        public Object getValueAt(int row, int col)
        {
            if (col == 0) 
            {
                // Zero-based row number as text, matching the String class reported for column 0.
                return Integer.toString(row);
            }
            
            else
            {
                try
                {
                    // Shifts past the index column: table cell (5, 1) reads array element (5, 0).
                    // A failed lookup leaves the cell null instead of throwing into the table.
                    return variable.getValueObj(row, col - 1);
                }
                
                catch(VariableException e)
                {
                    return null;
                }
            }
        }
        
        public Class getColumnClass(int c) 
        {
            // This class decides which default renderer and editor the table uses: String for the
            // index column, Value for data so the constructor's ValueEditorRenderer applies.
            if (c == 0) return String.class;
            
            else return Value.class;
        }
    }
    
    /**
     * Manual test: opens an 800 by 600 window holding a 100 by 100 table of reals.
     */
    public static void
    main(String[] args)
    {
        try
        {
            Logon.initStandalone();
        
            ElranexLookAndFeel.initLookAndFeel();
            
            FixedColumnValueTable table = new FixedColumnValueTable();
            
            // The int array {100, 100} gives the two dimension sizes that the model reads back as
            // 100 rows and 101 table columns.
            DtArrayVariable variable = DtModelManager.createArrayVariable("test",
                                                                         "com.elranex.datatype.Real",
                                                                         1,
                                                                         1,
                                                                         new int[] {100,100});
            
            MyTestModel model = table.new MyTestModel(variable);
            
            // One fixed column, matching the single index column the model puts first.
            table.setFixedColumnCount(1);
            
            table.setTableModel(model);
            
            table.setSortEnabled(false);
            
            table.getRightTable().getTableHeader().setReorderingAllowed(false);
            
            // Row-header renderer keyed to String, the class of the index column.
            table.useStandardRowHeaderRenderer(String.class);
            
            JFrame frame = new JFrame();
        
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
         
            frame.setSize(800, 600);
        
            frame.getContentPane().add(table);
        
            frame.show();
        
        }
        
        catch(Exception e)
        {
            // Any failure during logon, look-and-feel setup or table building is printed, and no
            // window appears.
            e.printStackTrace();
        }
    }
}
