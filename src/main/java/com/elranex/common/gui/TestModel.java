package com.elranex.common.gui;

import javax.swing.table.DefaultTableModel;

/**
 * Sample data for the table demos: a name, a number, a real and a flag column.
 */
public class TestModel extends DefaultTableModel
{
  /**
   * Holds one class per column, in header order. A column index of five or more throws.
   */
  private static final Class<?>[] TYPES = { String.class, Integer.class, Double.class, Boolean.class, String.class };

  public TestModel()
  {
    super(new Object[] { "Name", "Count", "Value", "Active", "Notes" }, 0);
    String[] names = { "alpha", "bravo", "charlie", "delta", "echo", "foxtrot", "golf", "hotel", "india", "juliet" };
    for (int i = 0; i < names.length; i++) {
      // For example, row i=3 gives count 21%5=1, value 0.5 and active false.
      addRow(new Object[] { names[i], Integer.valueOf((i * 7) % 5), Double.valueOf(i * 1.5 - 4), Boolean.valueOf(i % 2 == 0),
          "row " + (i + 1) });
    }
  }

  public Class<?> getColumnClass(int column)
  {
    return TYPES[column];
  }
}
