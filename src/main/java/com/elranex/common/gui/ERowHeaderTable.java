package com.elranex.common.gui;

import com.elranex.common.gui.event.SortFilterEvent;
import com.elranex.common.gui.event.SortFilterListener;
import com.elranex.sdk.resmgr.IconMgr;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Panel that shows an ETable in a scroll pane with an optional one-column row header table whose
 * rows stay aligned with the data rows, including after a sort.
 */
public class ERowHeaderTable extends JPanel {
    private static final transient Class CLASS = ERowHeaderTable.class;
	private JScrollPane scrollPane = new JScrollPane() {
		@Override
		protected JViewport createViewport() {
			// The viewport paints a centred table icon behind the data while template mode is on.
			return new JViewport() {
				private ImageIcon watermark = null;
				// size ("width@height") the watermark was last scaled for
				private String watermarkSize = null;
				@Override
				public void paintComponent(Graphics g) {
					super.paintComponent(g);
					String newSize = getWidth() + "@" + getHeight();
					// The icon is rescaled only when the viewport size changes, keyed by the
					// "width@height" string. A zero-sized viewport skips the rescale and keeps the
					// last icon.
					if(getWidth() != 0 && getHeight() != 0 && (watermarkSize == null || !watermarkSize.equals(newSize))) {
						// Below 64 pixels wide nothing is drawn, not even a previously scaled
						// icon, because this return comes before the paint step.
						if (getWidth() < 64) {
							return;
						}
						// Each side is at most 48. For example, a 300x60 viewport in a 300-wide
						// parent gives min(150,48)=48 by min(30,48)=30.
						int watermarkWidth = Math.min(getParent().getWidth()/2, 48);
						int watermarkHeight = Math.min(getHeight()/2, 48);
						watermark = IconMgr.getIcon(CLASS, "images/table.gif", watermarkWidth, watermarkHeight);
						watermarkSize = newSize;
					}
					final int spaceBetweenIconAndText = 48;
					if(templateMode && watermark != null) {
						// The icon sits left of centre, shifted to leave 48 pixels of room to its
						// right. For example, width 300 and icon width 48 gives
						// x=(300-48-48)/2=102.
						int x = ((getWidth() - watermark.getIconWidth() - spaceBetweenIconAndText) / 2);
						int y = ((getHeight() - watermark.getIconHeight()) / 2);
						g.drawImage(watermark.getImage(), x, y, this);
					}
				}
			};
		}
	};
  private ETable table = new ETable();
  private String[] actualRowHeaders = null;
  private ETable rowHeaderTable = new ETable();
  private boolean templateMode = false;

  public ERowHeaderTable() {
    scrollPane.getViewport().add(table, null);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    scrollPane.getViewport().setBackground(Color.white);
    this.setLayout(new GridBagLayout());
    this.add(scrollPane,
             new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                    GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH,
                                    new Insets(0, 0, 0, 0), 0, 0));
    // After a sort or filter the row header is rebuilt in display order. Until setRowHeaders has
    // been given a non-null array there is nothing to reorder.
    table.addSortFilterListener(new SortFilterListener () {

      public void handleSortFilterRequest(SortFilterEvent e) {
        if (actualRowHeaders != null) {
          sortRowHeader();
        }
      }    
    });
  }

  /**
   * Template mode will cause an watermark icon image to be displayed. This mode
   * can be turned off to display the object in its inactive state.
   * @param templateMode
   */
  public void setTemplateMode(boolean templateMode) {
	this.templateMode = templateMode;
  }
  
  /**
   * @return true if table is in template mode. See setTemplateMode
   */
  public boolean isTemplateMode() {
	return templateMode;
	  
  }
  
  public JTable getRowHeader() {
    return rowHeaderTable;
  }

  /**
   * set the values for the row head column
   * @param rHeaders String[]  use an empty string for blank values in a row
   */
  public void setRowHeaders(String[] rHeaders) {
    // Null clears the header model and hides the row header viewport, if there is one, instead of
    // removing it.
    if (rHeaders == null) {
      rowHeaderTable.setModel(new DefaultTableModel());
      this.actualRowHeaders = null;
      if (scrollPane.getRowHeader() != null) {
        scrollPane.getRowHeader().setPreferredSize(null);
        scrollPane.getRowHeader().setVisible(false);
      }
      return;
    }
    if (scrollPane.getRowHeader() != null) {
      scrollPane.getRowHeader().setVisible(true);
    }
    // The headers are wrapped as a one-column String table so the row header can be a JTable that
    // scrolls and sizes its rows like the data table.
    String[][] d = new String[rHeaders.length][1];
    for (int i = 0; i < rHeaders.length; i++) {
      d[i][0] = rHeaders[i];
    }
    // a non-editable table with a special renderer gives the header look
    rowHeaderTable.setModel(new DefaultRHTableModel(d));
    // The renderer copies its font and colours from the data table's header renderer at this
    // moment, so the data table should already have columns.
    rowHeaderTable.setDefaultRenderer(String.class, new RowHeaderRenderer(table));
    scrollPane.setRowHeaderView(rowHeaderTable);
    // size the row header to fit its longest entry
    scrollPane.getRowHeader().setPreferredSize(new Dimension(getMaxLength(rHeaders),
        100));
    rowHeaderTable.tableChanged(new TableModelEvent(rowHeaderTable.getModel(), 0,
                                                  rowHeaderTable.getRowCount(),
                                                  1,
                                                  TableModelEvent.UPDATE));
    // A copy is kept in model order. Sorting reorders the header model, and this copy is the
    // source that sortRowHeader and setRowHeader work from.
    this.actualRowHeaders = new String[rHeaders.length];
    System.arraycopy(rHeaders, 0, actualRowHeaders, 0, rHeaders.length);
  }

  /**
   * Set a single row header value. Rows beyond the row header's row count
   * are ignored.
   */
  public void setRowHeader(int row, String value) {
    // A negative row is not caught here and fails on the array access. The call must come after
    // setRowHeaders with a non-null array.
    if (row > rowHeaderTable.getRowCount() - 1) {
      return;
    }

    this.actualRowHeaders[row] = value;
    // The whole header table is rebuilt from the stored copy, which is in model order, and is then
    // reordered to match the current display order.
    this.setRowHeaders(actualRowHeaders);
    sortRowHeader();
  }


  /**
   * set the values for the table columns.
   * Note: must manually call setColumnHeaders()
   * @param obj Object[][]
   */
  public void setTableData(Object[][] obj) {
    // A null array is accepted. The model then reports 0 columns, but getRowCount would throw.
    table.setModel(new DefaultRHTableModel(obj));
    table.updateUI();
    if(obj != null && obj.length > 0) {
        // set all to default widths - columns are not set 
    for (int i = 0; obj[0] != null && i < obj[0].length; i++) {
      setColumnWidth(i, getMaxLength(this.getColumnData(obj, i)));
    }
    }
  }

  public void setTableData(double[][] obj) {
    // Needs at least one row: obj[0] is read without a check. Rows are assumed to be no longer
    // than the first.
    Double[][] d = new Double[obj.length][obj[0].length];
    for (int i = 0; i < obj.length; i++) {
      for (int j = 0; j < obj[i].length; j++) {
        d[i][j] = new Double(obj[i][j]);
      }
    }
    table.setModel(new DefaultRHTableModel(d));
    // set all to default widths - columns are not set
    for (int i = 0; i < obj[0].length; i++) {
      setColumnWidth(i, getMaxLength(this.getColumnData(d, i)));
    }
  }

  /**
   * Set the column headers. Columns whose header is wider than the column
   * are widened to fit it, up to a width of 150.
   * @param headers String[]
   */
  public void setColumnHeaders(String[] headers) {
    // Null headers discard the current data by installing an empty model.
    if (headers == null) {
      table.setModel(new DefaultTableModel());
      return;
    }
    TableModel obj = table.getModel();
    if(obj instanceof DefaultRHTableModel) {
      ((DefaultRHTableModel)obj).headers = headers;
    }

      Enumeration cols = table.getColumnModel().getColumns();
      int i = 0;
      // Extra headers beyond the column count, or extra columns beyond the headers, are ignored.
      while (cols.hasMoreElements() && i <= headers.length - 1) {
        TableColumn col = (TableColumn) cols.nextElement();
        col.setHeaderValue(headers[i]);
        // Only columns with an explicit header renderer that is a Component are widened. The 45
        // pixels of padding are added to the text width.
        Component comp = (Component) col.getHeaderRenderer();
        if (comp != null) {
          int w = comp.getFontMetrics(comp.getFont()).stringWidth(headers[i]) + 45;
          if ( w > col.getWidth()) {
            if( w > 150) {
                w = 150;
            }
            setColumnWidth(i,w);
          }
        }
        i++;
    }
  }

  public ETable getTable() {
    return table;
  }

  public JScrollPane getScrollPane() {
    return scrollPane;
  }

  public void setRowHeight(int height) {
    table.setRowHeight(height);
    rowHeaderTable.setRowHeight(height);
  }

  /**
   * Throws ClassCastException until setRowHeaders has installed a RowHeaderRenderer.
   */
  public void setRowHeaderAlignment(int alignment) {
    ( (RowHeaderRenderer) rowHeaderTable.getDefaultRenderer(String.class)).setAlignment(
        alignment);
  }

  public class RowListModel extends javax.swing.AbstractListModel {
    String[] headers;
    public RowListModel(String[] headers) {
      this.headers = headers;
    }


    public int getSize() {
      return headers.length;
    }

    public Object getElementAt(int index) {
      return headers[index];
    }
  }

  /**
   * Draws row header cells in the table-header style. The icon is shown only for blank text, and
   * it stays null unless set.
   */
  private class RowHeaderRenderer
      extends JPanel
      implements TableCellRenderer {
    javax.swing.ImageIcon icon = null;
    JLabel label = new JLabel();

    public RowHeaderRenderer(ETable table) {
      this.setLayout(new GridBagLayout());
      this.add(label, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 2, 0, 0), 0, 0));
      setOpaque(true);
      setBorder(UIManager.getBorder("TableHeader.cellBorder"));
      label.setHorizontalAlignment(JLabel.CENTER);
      if (table.getTableHeader().getColumnModel().getColumnCount() > 0) {
        Component comp = table.getTableHeader().getDefaultRenderer().
            getTableCellRendererComponent(table, null, false, false, 0, 0);
        label.setForeground(comp.getForeground());
        label.setBackground(comp.getBackground());
        label.setFont(comp.getFont());
      }
    }

    /**
     * label's alignment
     * @param i int
     */
    public void setAlignment(int i) {
      label.setHorizontalAlignment(i);
    }

    public Component getTableCellRendererComponent(JTable table,
                                                   Object value, boolean isSelected,
                                                   boolean hasFocus,
                                                   int row, int col) {
      label.setText( (value == null) ? "" : value.toString());
      if (label.getText().trim().length() == 0) {
        label.setIcon(icon);
      }
      else {
        label.setIcon(null);
      }
      return this;
    }

  }

  /**
   * A read-only model whose values are stored in an Object[][].
   */
  private class DefaultRHTableModel
      extends javax.swing.table.AbstractTableModel {
    public Object[][] data;
    public String[] headers = null;

    public DefaultRHTableModel(Object[][] obj) {
      data = obj;
    }

    public int getColumnCount() {
      if( data == null || data.length == 0) {
          // if not valid, just return 0;
          return 0;
      }
      // The column count comes from the first row only.
      return data[0].length;
    }

    public int getRowCount() {
      // A null data array throws here even though getColumnCount allows it.
      return data.length;
    }

    public String getColumnName(int col) {
      if (headers != null && col <= headers.length - 1) {
        return headers[col];
      }
      // A single space is returned instead of an empty string, so header cells keep their height.
      return " ";
    }

    public Object getValueAt(int row, int col) {
      return data[row][col];
    }

    public Class getColumnClass(int col) {
      return String.class;
    }

    public boolean isCellEditable(int row, int col) {
      return false;
    }

    public void setValueAt(Object value, int row, int column) {
      // read-only: values are ignored
    }


  }

  public static void main(String[] args) {
    ERowHeaderTable table = new ERowHeaderTable();
    String[][] t = new String[3][3];
    t[0][0] = "0.0";
    t[0][1] = "0,1";
    t[0][2] = "0,2";
    t[1][0] = "114444444";
    t[1][1] = "1,1666666666";
    t[1][2] = "1,28888888";
    t[2][0] = "10";
    t[2][1] = "30";
    t[2][2] = "20";
    table.setTableData(t);
    table.setRowHeaders(new String[] {"a", "bb", "ccc"});
    table.setColumnHeaders(new String[] {"c1", "c2", "c3"});
    javax.swing.JFrame f = new javax.swing.JFrame();
    f.getContentPane().add(table);
    f.setSize(200, 300);
    f.show();
  }

  /**
   * Returns the contents of column number <i>columnNumber</i> stored in data[][]
   * @param data Object[][]
   * @param columnNumber int
   * @return Object[]
   */
  private Object[] getColumnData(Object[][] data, int columnNumber) {
    // Every row must have at least columnNumber+1 entries.
    Object[] obj = new Object[data.length];
    for (int i = 0; i < data.length; i++) {
      obj[i] = data[i][columnNumber];
    }
    return obj;
  }

  /**
   * sets column width - in addition, sets minimum allowable width to 50
   * @param column int
   * @param preferredWidth int
   */
  public void setColumnWidth(int column, int preferredWidth) {
    // The 50 pixel minimum also raises any smaller preferred width to 50 when the column is laid
    // out.
    table.getColumnModel().getColumn(column).setMinWidth(50);
    table.getColumnModel().getColumn(column).setPreferredWidth(preferredWidth);
  }

  /**
   * Returns the maximum width of a group of objects based on scrollPane.getRowHeader
   * @param obj Object[]
   * @return int
   */
  public int getMaxLength(Object[] obj) {
    int maxWidth = 0;
    try {
      String[] temp = new String[obj.length];
      for (int i = 0; i < obj.length; i++) {
        if (obj[i] != null) {
          temp[i] = (String) obj[i];
        }
      }
      // Measured with the row header's font, plus 40 pixels of padding. This throws when the row
      // header is absent or a value is not a String, and that leads to the estimate below.
      maxWidth = Utility.getMaxStringWidth(temp,
                                           scrollPane.getRowHeader().getFontMetrics(
          scrollPane.getRowHeader().getFont())) + 40;
    } catch (Exception e) {
      int minWidth = 50;
      int maxLen = 50;
      for (int i = 0; i < obj.length; i++) {
        if (obj[i] != null) {
          // Fallback estimate of 7 pixels per character plus 15, never less than 50. For example,
          // 10 characters gives 85.
          int temp = obj[i].toString().length() * 7 + 15;
          if (temp > maxLen) {
            maxLen = temp;
          }
        }
      }
      maxWidth = maxLen;
    }
    return maxWidth;
  }
  /**
   * Best fit current column widths by recalculating them. Note that this resizes the
   * columns to an appropriate width based on CURRENT data and it's string length. Modification,
   * insertion, deletion after call of this will not automatically adjust width.
   */
  public void resizeColumnsByData() {
      Enumeration cols = table.getColumnModel().getColumns();
      TableModel obj = table.getModel();
      int numRows = obj.getRowCount();
      int i = 0;
      while(cols.hasMoreElements()) {
        TableColumn col = (TableColumn)cols.nextElement();
        Component comp = (Component)col.getHeaderRenderer();
        if(comp!=null) {
          FontMetrics fm = comp.getFontMetrics(comp.getFont());
          int maxWidth = 0;
          int currentWidth = col.getWidth();
          // The 4 is added to the current width as well, so data exactly as wide as the column
          // does not trigger a resize.
          currentWidth +=4; // adjust for insets added to below calculation
          for(int r = 0; r < numRows; ++r) {
            Object val = obj.getValueAt(r,i);
            if(val != null) {
              int w = fm.stringWidth(val.toString());
              if(w > maxWidth) {
                maxWidth = w;
              }
            }
          }
          maxWidth+=4; // add inset widths which need room
          // The cap is 155 here, compared with 150 in setColumnHeaders.
          if(maxWidth > 155) {
              maxWidth=155;
          }
          // now only resize if max data string length is greater than the current width
          if(maxWidth > currentWidth) {
            setColumnWidth(i, maxWidth);
          }

        }
        ++i;
      }
  }
  /**
   * Sort the row header list the correspond with current sorted table
   * */
  private void sortRowHeader() {
    // getDisplayRow maps a model row to its view row, so the header for model row i lands at view
    // row rowTable. This assumes the mapping is one to one over all rows. A filtered-out row would
    // break it.
    String[] sortedRH = new String[actualRowHeaders.length];
    for ( int i = 0; i < actualRowHeaders.length; i++) {
      int rowTable = table.getDisplayRow(i);
      sortedRH[rowTable] = actualRowHeaders[i];
    }
    String[][] d = new String[sortedRH.length][1];
    for (int i = 0; i < sortedRH.length; i++) {
      d[i][0] = sortedRH[i];
    }
    rowHeaderTable.setModel(new DefaultRHTableModel(d));
  }
  
  /**
   * Inverts the row mapper to turn view selections back into model indices. A row that is not
   * found is kept as it is. The search is linear per selected row.
   */
  private int[] getSelectedRowsUnmapped(ETable table) {
    int[] rows = table.getSelectedRows();
    int[] rowsUnmapped = new int[rows.length];
    int[] rowMapper = table.getRowMapper();
    for (int j = 0; j < rows.length; j++) {
      boolean found = false;
      for (int i = 0; found == false && i < rowMapper.length; i++) {
        if (rowMapper[i] == rows[j]) {
          rowsUnmapped[j] = i;
          found = true;
        }
      }
      if (!found) {
        rowsUnmapped[j] = rows[j];
      }
    }
    return rowsUnmapped;
  }
  
  public boolean hasSelections() {
    if (this.table.getSelectedRowCount() > 0) {
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * Builds tab-separated text with one line per row. Only the selected rows are included when
   * there is a selection. Otherwise the output is a header line followed by every row.
   */
  public String getSelectedDataAsString() {
    StringBuffer retBuffer = new StringBuffer();
    int numSelectedRows = this.table.getSelectedRowCount();
    if (numSelectedRows > 0) {
      int[] rows = this.table.getSelectedRows();
      int colCount = table.getColumnCount();
      for (int i = 0; i < numSelectedRows; i++) {
        if (this.actualRowHeaders != null) {
          Object val = rowHeaderTable.getValueAt(rows[i], 0);
          if (val != null) {
            retBuffer.append(val.toString());
          }
          if (colCount > 0) {
            retBuffer.append("\t");
          }
        }
        for (int j = 0; j < colCount; j++) {
          if (j > 0) {
            retBuffer.append("\t");
          }
          Object val = table.getValueAt(rows[i], j);
          if (val != null) {
            retBuffer.append(val.toString());
          }
        }
        retBuffer.append("\n");
      }
    } else {
      int rowCount = this.table.getRowCount();
      int colCount = this.table.getColumnCount();
      // copy headers
      if (this.actualRowHeaders != null && colCount > 0) {
        retBuffer.append("\t");
      }
      TableColumnModel cm = this.table.getTableHeader().getColumnModel();
      for (int i = 0; i < colCount; i++) {
        if (i > 0) {
          retBuffer.append("\t");
        }
        Object val = cm.getColumn(i).getHeaderValue();
        if (val != null) {
          retBuffer.append(val.toString());
        }
      }
      retBuffer.append("\n");
      // copy data
      for (int i = 0; i < rowCount; i++) {
        if (this.actualRowHeaders != null) {
          Object val = rowHeaderTable.getValueAt(i, 0);
          if (val != null) {
            retBuffer.append(val.toString());
          }
          if (colCount > 0) {
            retBuffer.append("\t");
          }
        }
        for (int j = 0; j < colCount; j++) {
          if (j > 0) {
            retBuffer.append("\t");
          }
          Object val = this.table.getValueAt(i, j);
          if (val != null) {
            retBuffer.append(val.toString());
          }
        }
        retBuffer.append("\n");
      }
    }
    return retBuffer.toString();
  }
}
