/*
 * Splits one TableModel across two ETables so the first fixedColumnCount columns stay in a
 * row-header viewport on the left while the rest scroll in a JScrollPane, and makes the pair act
 * as one table. Two adapter models present column slices of the shared model. Both tables share
 * one selection model, so selection, row colors and renderers stay aligned across the halves. Sort
 * and filter requests from either table are merged into one whole-model SortFilterConfig, which
 * sort() turns into a single mapper from display rows to model rows that both tables receive.
 * Changing the model or the fixed count rebuilds the adapters, and an UPDATE event from the model
 * triggers reset(), which keeps the selection across the rebuild.
 */
package com.elranex.common.gui;

import com.elranex.common.gui.event.SortFilterEvent;
import com.elranex.common.gui.event.SortFilterListener;
import com.elranex.common.gui.helpers.ColumnFilterDefinition;
import com.elranex.common.gui.helpers.FilterInfo;
import com.elranex.common.gui.helpers.LikeColumnFilterDefinition;
import com.elranex.common.gui.helpers.SortFilterConfig;
import com.elranex.common.gui.helpers.TableFilter;
import com.elranex.common.gui.helpers.ValueColumnFilterDefinition;
import com.elranex.common.gui.ui.ElranexLookAndFeel;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * A table panel whose leading columns stay fixed on the left while the remaining columns scroll.
 */
public class FixedColumnTable extends JPanel implements TableModelListener, SortFilterListener, SortableFilterableTable
{
	/**
	 * Anchor class passed to ResMgr and IconMgr when looking up the title text and the watermark
	 * image.
	 */
	private static final transient Class<FixedColumnTable> CLASS = FixedColumnTable.class;
 
  
   /**
    * Selection model that can select several rows at once by mapping each one through the left
    * table's current row mapper. It must be attached with setTable before setSelectedRows runs;
    * jbInit and setSelectionModel both do that.
    */
   public static class FixedColumnTableSelectionModel extends DefaultListSelectionModel
   {
      private FixedColumnTable table;

      private void setTable(FixedColumnTable table)
      {
         this.table = table;
      }

      /**
       * Maps each given row with the left table's getDisplayRow. The first entry replaces the
       * selection and the rest are added, so a list of [5, 9] yields exactly two selected display
       * rows. A null or empty array clears the selection instead.
       */
      public void setSelectedRows(int[] displayRows, boolean selectingNonDisplayed)
      {
         if (displayRows == null || displayRows.length == 0)
         {
            clearSelection();
         }
         else
         {
            ETable tblLeft = table.getLeftTable();
            // Holding valueIsAdjusting across the loop lets listeners treat the whole batch as one
            // adjusting sequence rather than as a series of separate final changes.
            setValueIsAdjusting(true);
            for (int i = 0; i < displayRows.length; i++)
            {
               int row = displayRows[i];
               int minDisplayRow = tblLeft.getDisplayRow(row);
               int maxDisplayRow = tblLeft.getDisplayRow(row);
               if (i == 0)
               {
                  setSelectionInterval(minDisplayRow, maxDisplayRow);
               }
               else
               {
                  addSelectionInterval(minDisplayRow, maxDisplayRow);                  
               }                  
            }
            setValueIsAdjusting(false);
            // The scroll target is the first entry as given, and scrollToRow clamps it into the
            // left table's row range.
            if (selectingNonDisplayed)
            {
               table.scrollToRow(displayRows[0]);
            }
         }
      }
   }

   /**
    * When true, the main viewport paints a centered table watermark behind the right table; set
    * through setTemplateMode.
    */
   private boolean templateMode = false;

   private BorderLayout borderLayout1 = new BorderLayout();
   private GradientLabel lblLeft = new GradientLabel(null, Color.WHITE, UIManager.getColor("ESIColor.green"), 1);
   private GradientLabel lblRight = new GradientLabel(null, Color.WHITE, UIManager.getColor("ESIColor.green"), 1);
   private JPanel titlePanel = new JPanel();
   /**
    * Nesting counter rather than a flag: handleSortFilterConfigChange raises it and then reaches
    * setSortFilterConfig, which raises it again, so it can reach 2 and only returns to 0 when the
    * outermost call finishes. While it is nonzero, checkSelection does nothing and the
    * clearSelection overrides keep the selection.
    */
   private int isTableUpdating = 0;
   /**
    * Set only by hideTableTitles; nothing in this class clears it, so afterwards the title panel
    * stays hidden whatever titles are set.
    */
   private boolean titlesOff;

   boolean isTableUpdating()
   {
      return isTableUpdating != 0;
   }

   /**
    * Left table showing the fixed columns. Its sort and filter requests go to the enclosing
    * table's merge logic instead of sorting itself, so both halves share one row order.
    */
   private ETable tblLeft = new ETable() {
      public void handleSortFilterRequest(SortFilterEvent e) {
         FixedColumnTable.this.handleSortFilterConfigChange(e, this);
      }
      public void clearSelection()
      {
         // preserveSelection is non-null only inside reset, while the models are rebuilt. A clear
         // during that window re-applies the saved rows, so the selection survives the rebuild.
         if (preserveSelection != null)
         {
            ListSelectionModel lm = getSelectionModel();
            if (lm instanceof FixedColumnTableSelectionModel)
            {
               ((FixedColumnTableSelectionModel) getSelectionModel()).setSelectedRows(preserveSelection, false);
            }
            else
            {
               for (int i = 0; i < preserveSelection.length; i++)
               {
                  if (i == 0) {
                     lm.setSelectionInterval(preserveSelection[i], preserveSelection[i]);
                  }
                  else {
                     lm.addSelectionInterval(preserveSelection[i], preserveSelection[i]);
                  }
               }
            }
         }
         else
         {
            // Outside a rebuild, clears are suppressed while a sort or filter is being applied, so
            // the selection that sort restores is not wiped mid-update.
            if (FixedColumnTable.this == null || !FixedColumnTable.this.isTableUpdating())
            {
               super.clearSelection();
            }
         }
      }
   };
   /**
    * Right, scrolling table. Besides its sort and filter requests, it routes its filter dialog and
    * its copy values to the enclosing table.
    */
   private ETable tblRight = new ETable() {

      public void handleSortFilterRequest(SortFilterEvent e)
      {
         FixedColumnTable.this.handleSortFilterConfigChange(e, this);
      }

      public void showFilterDialog()
      {
         FixedColumnTable.this.showFilterDialog();
      }

      public void clearSelection()
      {
         if (preserveSelection != null)
         {
            for (int i = 0; i < preserveSelection.length; i++)
            {
               getSelectionModel().setSelectionInterval(preserveSelection[i], preserveSelection[i]);
            }
         }
         else
         {
            if (FixedColumnTable.this == null || !FixedColumnTable.this.isTableUpdating())
            {
               super.clearSelection();
            }
         }
      }

		/** Delegates to the enclosing table so that copying works in fixed column tables. */
		protected Object getValueForCopy(int row, int col) {
			return FixedColumnTable.this.getValueForCopy(row, col);
		}
      
   };

   /**
    * Adapter exposing the first fixedColumnCount columns of the wrapped model, with column indexes
    * passed through unchanged; with fixedColumnCount 2, left column 1 is model column 1. Each call
    * tolerates a null wrapped model by returning null, 0 or false.
    */
   public class LeftTableModel extends DefaultTableModel
   {

      private TableModel tableModel = null;

      public LeftTableModel(TableModel tableModel)
      {
         super();
         this.tableModel = tableModel;
      }

      public Class getColumnClass(int columnIndex)
      {
         if (tableModel != null)
         {
            return tableModel.getColumnClass(columnIndex);
         }
         return null;
      }

      public int getColumnCount()
      {
         // Reports fixedColumnCount even when the wrapped model is null or has fewer columns, so
         // callers keep the fixed count within the model's column count.
         return fixedColumnCount;
      }

      public String getColumnName(int columnIndex)
      {
         if (tableModel != null)
         {
            return tableModel.getColumnName(columnIndex);
         }
         return null;
      }

      public int getRowCount()
      {
         if (tableModel != null)
         {
            return tableModel.getRowCount();
         }
         return 0;
      }

      public Object getValueAt(int row, int col)
      {
         if (tableModel != null)
         {
            return tableModel.getValueAt(row, col);
         }
         return null;
      }

      public boolean isCellEditable(int row, int col)
      {
         if (tableModel != null)
         {
            return tableModel.isCellEditable(row, col);
         }
         return false;
      }

      public void setValueAt(Object val, int row, int col)
      {
         if (tableModel != null)
         {
            tableModel.setValueAt(val, row, col);
         }
      }
   }

   /**
    * Adapter exposing the model columns from fixedColumnCount on, renumbered from 0. With
    * fixedColumnCount 2 and a 5-column model it shows 3 columns, and right column 1 reads model
    * column 3.
    */
   private class RightTableModel extends DefaultTableModel
   {
      private TableModel tableModel = null;

      public RightTableModel(TableModel tableModel)
      {
         super();
         this.tableModel = tableModel;
      }

      public Class getColumnClass(int columnIndex)
      {
         if (tableModel != null)
         {
            return tableModel.getColumnClass(fixedColumnCount + columnIndex);
         }
         return null;
      }

      public int getColumnCount()
      {
         if (tableModel != null)
         {
            int count = tableModel.getColumnCount() - fixedColumnCount;
            // Clamped at 0, so a fixed count larger than the model's column count yields an empty
            // right table rather than a negative count.
            return count < 0 ? 0 : count;
         }
         return 0;
      }

      public String getColumnName(int columnIndex)
      {
         if (tableModel != null)
         {
            return tableModel.getColumnName(fixedColumnCount + columnIndex);
         }
         return null;
      }

      public int getRowCount()
      {
         if (tableModel != null)
         {
            // The row count comes from the left table rather than the wrapped model, so both
            // halves report the same number of rows.
            return tblLeft.getRowCount();
         }
         return 0;
      }

      public Object getValueAt(int row, int col)
      {
         if (tableModel != null)
         {
            return tableModel.getValueAt(row, fixedColumnCount + col);
         }
         return null;
      }

      public boolean isCellEditable(int row, int col)
      {
         if (tableModel != null)
         {
            return tableModel.isCellEditable(row, fixedColumnCount + col);
         }
         return false;
      }

      public void setValueAt(Object val, int row, int col)
      {
         if (tableModel != null)
         {
            tableModel.setValueAt(val, row, fixedColumnCount + col);
         }
      }
   }

   /**
    * Scroll pane whose main viewport can paint a watermark icon when template mode is on.
    */
   private class MyJScrollPane extends JScrollPane
   {

      public MyJScrollPane(JComponent tabToUse)
      {
         super(tabToUse);
      }

      protected JViewport createViewport()
      {
         JViewport vp = new JViewport()
         {
            private ImageIcon watermark = null;
            private String waterMarkSize = null;

            public void paintComponent(Graphics g)
            {

               super.paintComponent(g);
               // Cache key built from the viewport size, e.g. 400@300, so the icon is fetched
               // again only when the size changes.
               String size = getWidth() + "@" + getHeight();
               // reload the watermark icon only when the viewport size changes
               if ((getWidth() != 0) && (getHeight() != 0) && (waterMarkSize == null || !waterMarkSize.equals(size)))
               {
                  // Below 64 pixels wide, painting stops before the icon is fetched or the size is
                  // recorded, so the next paint at a wider size tries again.
                  if (getWidth() < 64)
                  {
                     return;
                  }
                  else
                  {
                     // Each icon side is half the available size, capped at 48 pixels; a
                     // 60-pixel-high viewport gives a height of 30.
                     int width = Math.min(getParent().getWidth() / 2, 48);
                     int height = Math.min(getHeight() / 2, 48);

                     watermark = IconMgr.getIcon(CLASS, "images/table.gif", width, height);
                     waterMarkSize = size;
                  }

               }
               if (templateMode && watermark != null)
               {
                  // Draws the icon centered but shifted 24 pixels left by the offset. A
                  // 400-pixel-wide viewport with a 48-pixel icon puts it at x = (400 - 48 - 48) /
                  // 2 = 152.
                  int offsetX = 48;
                  int x = (getWidth() - watermark.getIconWidth() - offsetX) / 2;
                  int y = (getHeight() - watermark.getIconHeight()) / 2;
                  g.drawImage(watermark.getImage(), x, y, this);
               }
            }
         };
         return vp;
      }

   }

   /**
    * Listeners that call checkSelection with the side that changed; setSelectionModel attaches
    * them to the shared selection model.
    */
   private transient ListSelectionListener tblLeftSelectionListener = new ListSelectionListener()
   {
      public void valueChanged(ListSelectionEvent e)
      {
         checkSelection(true);
      }
   };

   private transient ListSelectionListener tblRightSelectionListener = new ListSelectionListener()
   {
      public void valueChanged(ListSelectionEvent e)
      {
         checkSelection(false);
      }
   };

   /**
    * The right table is the scroll pane's main view; jbInit later adds the left table as its row
    * header.
    */
   private JScrollPane scroll = new MyJScrollPane(tblRight);

   /**
    * Stays 0 until set, which leaves every model column in the right table.
    */
   private int fixedColumnCount = 0;
   private TableModel tableModel = null;
   /**
    * Separate viewport holding the left table. It is installed as the scroll pane's row header, so
    * it follows vertical scrolling only.
    */
   private JViewport viewport = new JViewport();

   /**
    * Whole-model sort and filter state. It is null after reset and is then rebuilt lazily, by
    * getSortFilterConfig or by merging both tables' configs in handleSortFilterConfigChange.
    */
   private SortFilterConfig sortConfig = null;
   /**
    * Listeners that receive fired sort and filter events. This table registers itself in jbInit,
    * so each fired event also reapplies the configuration here.
    */
   private Collection<SortFilterListener> sortFilterListenerList = new ArrayList<SortFilterListener>();
   /**
    * Optional filter column definitions for the dialog; when null, showFilterDialog builds them
    * from the current columns.
    */
   private ColumnFilterDefinition[] columnFilterDefinitionList = null;

   /**
    * Reentrancy guard: changing one table's selection inside checkSelection notifies the listeners
    * again, and this flag stops that nested call.
    */
   private boolean checkingSelection = false;

   private transient TableModelListener tableModelListener;
   /**
    * Display rows saved by reset around the model rebuild; the clearSelection overrides of both
    * tables read it.
    */
   private int[] preserveSelection = null;
   {
      // Listener that setTableModel adds to each new model and removes from the previous one.
      tableModelListener = new TableModelListener()
      {
         public void tableChanged(TableModelEvent e)
         {
            // Only UPDATE events rebuild the tables; inserts and deletes are passed on without a
            // reset. The left table moves the shared selection, the right one drops its mapper.
            if (e.getType() == TableModelEvent.UPDATE)
            {
               reset();
            }
            else
            {
               tblLeft.tableChanged(e);
               tblRight.setTotalRowCount(-1);
               tblRight.setRowMapper(null);
            }
         }
      };
   }
   /**
    * Keeps the row-header viewport and the left title in step with the left table's width whenever
    * the left table resizes.
    */
   private transient ComponentListener tblResizeListener = new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
         viewport.setPreferredSize(tblLeft.getPreferredSize());
         tblLeft.invalidate();
         FixedColumnTable.this.revalidate();

         // adjust the width of the left title so it fits the left table
         int w = getLeftTable().getWidth();
         // The title is made 2 pixels narrower than the table when the table is wider than 2
         // pixels; a 150-pixel table gives a 148-pixel title.
         if (w > 2) {
            w = w - 2;
         }
         int h = lblLeft.getPreferredSize().height;
         Dimension d = new Dimension(w, h);
         lblLeft.setPreferredSize(d);
         titlePanel.revalidate();
      }
   };

   /**
    * Last renderer passed to setHeaderRenderer, kept so reset can apply it again to the freshly
    * created columns.
    */
   private TableCellRenderer tableHeaderRenderer = null;

   public FixedColumnTable()
   {
      try
      {
         jbInit();
      }
      catch (Exception e)
      {
      }
   }


   /**
    * Renderer for row-header style cells: one centered label is reused for every cell. It shows
    * the value's toString, or an empty string for null, and takes the selection background from
    * UIManager when the row is selected.
    */
   static class StandardRowHeaderRenderer extends JLabel
         implements TableCellRenderer
   {

      StandardRowHeaderRenderer()
      {
         setBorder(null);
         setOpaque(true);
         setHorizontalAlignment(JLabel.CENTER);
      }

      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
      {
         if (value != null)
         {
            setText(value.toString());
         }
         else
         {
            setText("");
         }
         if (isSelected)
         {
            setBackground(UIManager.getColor("Table.selectionBackground"));
         }
         else
         {
            setBackground(UIManager.getColor("Label.background"));
         }
         return this;
      }
   }

    /**
     * Demo entry point: shows a TestModel with one fixed column in a frame, using a custom
     * FixedColumnTableSelectionModel that allows multiple-interval selection.
     */
    public static void main(String[] args)
    {
        try {
            ElranexLookAndFeel.initLookAndFeel();
        } catch (Exception e) {
            e.printStackTrace();
        }

        FixedColumnTable table = new FixedColumnTable();
        TestModel model = new TestModel();
        table.setFixedColumnCount(1);
        table.setTableModel(model);
        // Installing the model through setSelectionModel attaches the sync listeners and links the
        // model to this table through setTable.
        FixedColumnTableSelectionModel sort = new FixedColumnTableSelectionModel() {

            public void setSelectionInterval(int index0, int index1)
            {
               super.setSelectionInterval(index0,index1);
            }
         };
         sort.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setSelectionModel(sort);
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(800, 600);
        frame.getContentPane().add(table);
        frame.setVisible(true);

    }

   /**
    * Builds the layout: the right table goes in the scroll pane and the left table in the
    * row-header viewport, with its header in the upper-left corner. A title row above both stays
    * hidden until both titles are set.
    */
   private void jbInit() throws Exception
   {
      lblLeft.setForeground(Color.black);
      lblLeft.setOpaque(true);
      lblLeft.setHorizontalAlignment(SwingConstants.CENTER);
      lblLeft.setText(ResMgr.getMessage(CLASS, 22214, ""));
      lblLeft.setFont(UIManager.getFont("ESIFont.mediumBold"));

      lblRight.setForeground(Color.black);
      lblRight.setOpaque(true);
      lblRight.setHorizontalAlignment(SwingConstants.CENTER);
      lblRight.setText(ResMgr.getMessage(CLASS, 22214, ""));
      lblRight.setFont(UIManager.getFont("ESIFont.mediumBold"));

      this.setLayout(borderLayout1);

      tblLeft.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      tblRight.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

      // Single selection by default; a caller can pass a different selection model to
      // setSelectionModel.
      tblLeft.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      tblRight.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // Only the right table shows a filter panel, and showFilterPanel toggles the right one.
      tblLeft.showFilterPanel(false);

      viewport.setView(tblLeft);
      viewport.setPreferredSize(tblLeft.getPreferredSize());

      viewport.setBackground(tblLeft.getBackground());
      scroll.setRowHeaderView(viewport);
      scroll.setCorner("UPPER_LEFT_CORNER", tblLeft.getTableHeader());
      scroll.getViewport().setBackground(Color.white);


      titlePanel.setLayout(new GridBagLayout());
      JLabel filler = new JLabel();
      titlePanel.add(lblLeft, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      titlePanel.add(filler, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 4, 0));
      titlePanel.add(lblRight, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      titlePanel.setVisible(false);

      this.add(titlePanel, BorderLayout.NORTH);
      this.add(scroll, BorderLayout.CENTER);

      // Both tables get the same selection model, so a row selected in either half is selected in
      // the other.
      FixedColumnTableSelectionModel sm = new FixedColumnTableSelectionModel();
      sm.setTable(this);
      tblLeft.setSelectionModel(sm);
      tblRight.setSelectionModel(tblLeft.getSelectionModel());
      tblLeft.addComponentListener(tblResizeListener);
      // Self-registration routes fired sort and filter events back into handleSortFilterRequest.
      this.addSortFilterListener(this);
   }

   /**
    * Rebuilds both tables from the current model while keeping the selection. It reinstalls the
    * row-header view and corner, then saves the selected rows in preserveSelection so the
    * clearSelection overrides restore them during setTableModel. Last, it clears sortConfig, so
    * the next sort request starts from the tables' own configs. It runs on every UPDATE event from
    * the model and needs a non-null model.
    */
   public void reset()
   {
      viewport.setView(tblLeft);
      viewport.setPreferredSize(tblLeft.getPreferredSize());
      scroll.setRowHeaderView(viewport);
      scroll.setCorner("UPPER_LEFT_CORNER", tblLeft.getTableHeader());
      tblRight.setSelectionModel(tblLeft.getSelectionModel());
      preserveSelection = getSelectedRows();
      setTableModel(getTableModel());
      preserveSelection = null;
      // Replacing a JTable's model recreates its default columns, which drops per-column header
      // renderers, so the saved renderer is applied again.
      if (tableHeaderRenderer != null)
      {
         setHeaderRenderer(tableHeaderRenderer);
      }
      synchronized (this)
      {
         sortConfig = null;
      }
   }

   public void setRightTooltipProvider(ETableHeaderTooltipProvider tooltipProvider)
   {
      tblRight.setTooltipProvider(tooltipProvider);
   }
   public void setLeftTooltipProvider(ETableHeaderTooltipProvider tooltipProvider)
   {
      tblLeft.setTooltipProvider(tooltipProvider);
   }



   /**
    * Makes the selected row of one table match the selected row of the other table.
    *
    * @param b true if the selection changed in the left table
    */
   private void checkSelection(boolean b)
   {
      // Skipped during sort or filter updates. When both tables share one selection model the rows
      // already match. Otherwise the changed side's row is copied to the other side, or the other
      // side is cleared when that row is beyond its row count.
      if (!isTableUpdating() && !checkingSelection)
      {
         checkingSelection = true;
         int leftRow = tblLeft.getSelectedRow();
         int rightRow = tblRight.getSelectedRow();
         if (leftRow != rightRow)
         {
            if (b && tblRight.getRowCount() > 0)
            {
               if (leftRow < tblRight.getRowCount())
                  tblRight.setRowSelectionInterval(leftRow, leftRow);
               else
                  tblRight.clearSelection();
            }
            else if (tblLeft.getRowCount() > 0)
            {
               if (rightRow < tblLeft.getRowCount())
                  tblLeft.setRowSelectionInterval(rightRow, rightRow);
               else
                  tblLeft.clearSelection();
            }
         }
         checkingSelection = false;
      }
   }

   public ETable getLeftTable()
   {
      return tblLeft;
   }

   public ETable getRightTable()
   {
      return tblRight;
   }

   /**
    * The number of columns displayed on the left side of the table.
    */
   public int getFixedColumnCount()
   {
      return fixedColumnCount;
   }

   /**
    * Sets the number columns that will be displayed on the left side of the table.
    */
   public void setFixedColumnCount(int fixedColumnCount)
   {
      // Rebuilds the adapter models when a model is already set, because the tables' columns were
      // created for the old split.
      this.fixedColumnCount = fixedColumnCount;
      if (getTableModel() != null) setTableModel(getTableModel());
   }

   public TableModel getTableModel()
   {
      return tableModel;
   }


   /**
    * This will set the table model for both tables.
    */
   public void setTableModel(TableModel newModel)
   {
      // Detaches the listener from the old model before attaching it to the new one, so only the
      // current model drives reset. newModel must be non-null, because addTableModelListener is
      // called on it.
      if (this.tableModel != null) {
         tableModel.removeTableModelListener(tableModelListener);
      }
      this.tableModel = newModel;
      // Fresh adapters are created each time, so the tables rebuild their columns for the current
      // fixed count.
      tblLeft.setModel(new LeftTableModel(newModel));
      tblRight.setModel(new RightTableModel(newModel));
      viewport.setPreferredSize(tblLeft.getPreferredSize());
      newModel.addTableModelListener(tableModelListener);
   }

   /**
    * Set the selection model for the left table.  This selection model will also be used on the right table.
    */
   public void setSelectionModel(ListSelectionModel selModel)
   {
      // A null model is ignored. The sync listeners are moved from the old shared model to the new
      // one, so they are not attached twice.
      if (selModel != null)
      {
         tblLeft.getSelectionModel().removeListSelectionListener(tblLeftSelectionListener);
         tblRight.getSelectionModel().removeListSelectionListener(tblRightSelectionListener);
         tblLeft.setSelectionModel(selModel);
         tblRight.setSelectionModel(tblLeft.getSelectionModel());
         tblLeft.getSelectionModel().addListSelectionListener(tblLeftSelectionListener);
         tblRight.getSelectionModel().addListSelectionListener(tblRightSelectionListener);
     
         // Only a FixedColumnTableSelectionModel needs the back reference, which its
         // setSelectedRows uses for row mapping.
         if (selModel instanceof FixedColumnTableSelectionModel) {
            FixedColumnTableSelectionModel fm = (FixedColumnTableSelectionModel) selModel;
            fm.setTable(this);
         }
      }
   }

   public void setDefaultRenderer(Class<?> clazz, TableCellRenderer renderer)
   {
      tblLeft.setDefaultRenderer(clazz, renderer);
      tblRight.setDefaultRenderer(clazz, renderer);
   }

   public void setDefaultEditor(Class<?> clazz, TableCellEditor editor)
   {
      tblLeft.setDefaultEditor(clazz, editor);
      tblRight.setDefaultEditor(clazz, editor);
   }

   /**
    * Only the left table gets this renderer, for the given column class.
    */
   public void useStandardRowHeaderRenderer(Class<?> clazz)
   {
      tblLeft.setDefaultRenderer(clazz, new StandardRowHeaderRenderer());
   }

   public void clearSelection()
   {
      tblRight.clearSelection();
      tblLeft.clearSelection();
   }

   /**
    * Forwards a model event to both tables directly; the listener installed by setTableModel is a
    * separate path.
    */
   public void tableChanged(TableModelEvent e)
   {
      tblLeft.tableChanged(e);
      tblRight.tableChanged(e);
   }

   /**
    * Applies the renderer to every current column of both tables and remembers it for reset.
    */
   public void setHeaderRenderer(TableCellRenderer render)
   {
      tableHeaderRenderer = render;
      int count = tblLeft.getColumnModel().getColumnCount();
      for (int i = 0; i < count; i++)
      {
         TableColumn column = tblLeft.getColumnModel().getColumn(i);
         column.setHeaderRenderer(render);
      }

      count = tblRight.getColumnModel().getColumnCount();
      for (int i = 0; i < count; i++)
      {
         TableColumn column = tblRight.getColumnModel().getColumn(i);
         column.setHeaderRenderer(render);
      }
   }

   public JScrollPane getScrollPane()
   {
      return scroll;
   }

   public void setTemplateMode(boolean templateMode)
   {
      this.templateMode = templateMode;
   }

   public boolean isTemplateMode()
   {
      return templateMode;
   }

	/** Retrieves the value to copy from the right table's model. */
	protected Object getValueForCopy(int row, int col) {
		// Copy values are read through the right adapter, so col is a right-table column and the
		// adapter adds fixedColumnCount to it.
		return getRightTable().getModel().getValueAt(row, col);
	}

   //---------------------helper methods for right and left tables to sort and filter

   public synchronized SortFilterConfig getSortFilterConfig() {
      // Created lazily with one entry per model column, so a model must be set first.
      if (sortConfig == null) {
         int numCols = tableModel.getColumnCount();
         sortConfig = new SortFilterConfig(numCols);
      }
      return sortConfig;
   }

   /**
    * Splits a whole-model configuration into one for each table, gives each table its part, keeps
    * the given object as the current configuration and then sorts the whole model with it. Example
    * with 2 left columns and a master sort order of [3, 0, -1, -1, -1]: entry 3 becomes right
    * order entry 1, entry 0 becomes left order entry 0, and the -1 entries are dropped.
    */
   public synchronized void setSortFilterConfig(SortFilterConfig config) {
      try {
         isTableUpdating++;
         int leftColCount = tblLeft.getColumnCount();
         int rightColCount = tblRight.getColumnCount();
         SortFilterConfig leftConfig = new SortFilterConfig(leftColCount);
         SortFilterConfig rightConfig = new SortFilterConfig(rightColCount);
         //initialize new arrays for sort order
         int[] lSortInfo = leftConfig.getSortInfo();
         int[] lSortOrder = leftConfig.getSortOrder();
         TableFilter lFilter = null;
         int[] rSortInfo = rightConfig.getSortInfo();
         int[] rSortOrder = rightConfig.getSortOrder();
         TableFilter rFilter = null;
         //initialize master arrays for sort order
         int[] sortInfo = config.getSortInfo();
         int[] sortOrder = config.getSortOrder();
         TableFilter master = config.getFilter();

         int masterSortLength = sortInfo.length;
         int sortIndex = 0;
         int rSortIndex = 0;
         // Sort directions are split by position: the first leftColCount entries go left, and the
         // rest shift down by leftColCount and are dropped if the right array is too short.
         for (int i = 0; i < masterSortLength; i++) {
            if (i < leftColCount) {
               lSortInfo[i] = sortInfo[i];
            } else {
               if (rSortInfo.length > (i - leftColCount)) {
                  rSortInfo[i - leftColCount] = sortInfo[i];
               }
            }
            // Sort-order entries of -1 fall in the left branch and are skipped; right entries are
            // shifted into right-local indexes by subtracting the left column count.
            if (sortOrder[i] < leftColCount) {
               if (sortOrder[i] >= 0) {
                  lSortOrder[sortIndex] = sortOrder[i];
                  sortIndex++;
               }
            } else if (null != rSortInfo && rSortOrder.length > rSortIndex) {
               rSortOrder[rSortIndex] = sortOrder[i] - leftColCount;
               rSortIndex++;
            }
         }

         // now handle the filter
         FilterInfo[] masterFilter = null;
         if (master != null) {
            masterFilter = master.getFilterList();
         }
         int filterLength = 0;
         if (masterFilter != null) {
            filterLength = masterFilter.length;
         }

         ArrayList<FilterInfo> lFilterList = null;
         ArrayList<FilterInfo> rFilterList = null;
         // Filters are routed by column. Each right filter gets a new FilterInfo with its column
         // shifted to a right-local index, so the master filter's own entries are left unchanged.
         // Null entries and negative columns are skipped.
         for (int i = 0; i < filterLength; i++) {
            FilterInfo currentFilterInfo = masterFilter[i];
            if (null != currentFilterInfo) {
               int col = currentFilterInfo.getColumn();
               if (col >= 0 && col < leftColCount) {
                  if (null == lFilterList) {
                     lFilterList = new ArrayList<FilterInfo>();
                  }
                  lFilterList.add(currentFilterInfo);

               } else if (col >= leftColCount) {
                  if (null == rFilterList) {
                     rFilterList = new ArrayList<FilterInfo>();
                  }
                  FilterInfo rInfo = new FilterInfo();
                  rInfo.setColumn(currentFilterInfo.getColumn() - fixedColumnCount);
                  rInfo.setOperator(currentFilterInfo.getOperator());
                  rInfo.setValue(currentFilterInfo.getValue());
                  rFilterList.add(rInfo);
               }
            }
         }
         // A side without any filter gets a null filter rather than an empty one.
         if (null != lFilterList) {
            int size = lFilterList.size();
            FilterInfo[] lfi = new FilterInfo[size];
            for (int i = 0; i < size; i++) {
               lfi[i] = lFilterList.get(i);
            }
            lFilter = new TableFilter();
            lFilter.setFilterList(lfi);
         }
         if (null != rFilterList) {
            int size = rFilterList.size();
            FilterInfo[] rfi = new FilterInfo[size];
            for (int i = 0; i < size; i++) {
               rfi[i] = rFilterList.get(i);
            }
            rFilter = new TableFilter();
            rFilter.setFilterList(rfi);
         }

         leftConfig.setSortInfo(lSortInfo);
         leftConfig.setSortOrder(lSortOrder);
         leftConfig.setFilter(lFilter);
         rightConfig.setSortInfo(rSortInfo);
         rightConfig.setSortOrder(rSortOrder);
         rightConfig.setFilter(rFilter);

         tblLeft.setSortFilterConfig(leftConfig, false);
         tblRight.setSortFilterConfig(rightConfig, false);

         // The master object itself is kept, not the split copies, so later merges edit this same
         // instance.
         sortConfig = config;

         // The row order comes from sort over the whole model, and both tables receive the same
         // row mapper from it.
         sort(config);
      } finally {
         isTableUpdating--;
      }
   }

   /**
    * Recreates the list if it is null, and ignores a listener that is already registered.
    */
   public void addSortFilterListener(SortFilterListener listener)
   {
      if (sortFilterListenerList == null) {
         sortFilterListenerList = new ArrayList<SortFilterListener>();
      }
      if (!sortFilterListenerList.contains(listener)) {
         sortFilterListenerList.add(listener);
      }
   }

   public void removeSortFilterListener(SortFilterListener listener)
   {
      if (sortFilterListenerList != null) {
         sortFilterListenerList.remove(listener);
      }
   }

   /**
    * Calls each non-null listener in registration order. This table is one of them, so firing also
    * reapplies the configuration here.
    */
   public void fireSortFilterEvent(SortFilterEvent event)
   {
      if (sortFilterListenerList != null) {
         Iterator<SortFilterListener> itu = sortFilterListenerList.iterator();
         SortFilterListener listen;
         while (itu.hasNext()) {
            listen = itu.next();
            if (listen != null) {
               listen.handleSortFilterRequest(event);
            }
         }
      }
   }

   /**
    * Applies the event's whole configuration directly, without the per-type merging that sort
    * requests from the tables go through.
    */
   public void handleSortFilterRequest(SortFilterEvent e)
   {
      setSortFilterConfig(e.getSortFilterConfig());
   }

   /**
    * Setting either title re-evaluates whether the title row is shown.
    */
   public void setLeftTitle(String name) {
      lblLeft.setText(name);
      handleTitlePanelVisibility();
   }

   public void setRightTitle(String name) {
      lblRight.setText(name);
      handleTitlePanelVisibility();
   }

   /** Makes the title panel only visible if both titles are set. */
   private void handleTitlePanelVisibility() {
      if (!this.titlesOff) {
         String leftTitle = lblLeft.getText();
         String rightTitle = lblRight.getText();
         if ((leftTitle != null) && (leftTitle.length() > 0) && (rightTitle != null) &&
               (rightTitle.length() > 0)) {
            titlePanel.setVisible(true);
         } else {
            titlePanel.setVisible(false);
         }
      } else {
         titlePanel.setVisible(false);
      }
   }

   /**
    * Joins the left and right tables' configs into the whole-model sortConfig, creating it if
    * needed, and returns the current sortConfig; if either side is null nothing changes. Right
    * sort order entries are shifted by the fixed count while -1 stays -1: with 2 fixed columns, a
    * right order of [1, -1, -1] fills merged positions 2 to 4 with 3, -1, -1. The left arrays need
    * at least getFixedColumnCount entries, since the first positions are read from them.
    */
   private SortFilterConfig mergeSortConfigs(SortFilterConfig left, SortFilterConfig right) {
      if (left != null && right != null) {
         //initialize left arrays for sort order
         int[] lSortInfo = left.getSortInfo();
         int[] lSortOrder = left.getSortOrder();
         TableFilter lFilter = left.getFilter();
         FilterInfo[] lFilterInfo = null;
         if (lFilter != null) {
            lFilterInfo = lFilter.getFilterList();
         }
         //initialize right arrays for sort order
         int[] rSortInfo = right.getSortInfo();
         int[] rSortOrder = right.getSortOrder();
         TableFilter rFilter = right.getFilter();
         FilterInfo[] rFilterInfo = null;
         if (rFilter != null) {
            rFilterInfo = rFilter.getFilterList();
         }
         int totalLen = lSortInfo.length + rSortInfo.length;
         int[] sortInfo = new int[totalLen];
         int[] sortOrder = new int[totalLen];
         TableFilter filter = null;
         int fixedCount = getFixedColumnCount();
         for (int i = 0; i < totalLen; i++) {
            if (i < fixedCount) {
               sortInfo[i] = lSortInfo[i];
               sortOrder[i] = lSortOrder[i];
            } else {
               sortInfo[i] = rSortInfo[i - fixedCount];
               sortOrder[i] = rSortOrder[i - fixedCount];
               if (sortOrder[i] >= 0) {
                  sortOrder[i] += fixedCount;
               }
            }
         }
         int lFilLen = 0;
         int rFilLen = 0;
         if (lFilterInfo != null) {
            lFilLen += lFilterInfo.length;
         }
         if (rFilterInfo != null) {
            rFilLen += rFilterInfo.length;
         }
         int filLen = lFilLen + rFilLen;
         if (filLen > 0) {
            filter = new TableFilter();
            FilterInfo[] infoList = new FilterInfo[filLen];
            for (int i = 0; i < lFilLen; i++) {
               infoList[i] = lFilterInfo[i];
            }
            for (int i = 0; i < rFilLen; i++) {
               FilterInfo rInfo = rFilterInfo[i];
               // Null right entries are copied as null, and keep skips them.
               if (rInfo != null) {
                  FilterInfo mInfo = new FilterInfo();
                  mInfo.setColumn(rInfo.getColumn() + fixedCount);
                  mInfo.setOperator(rInfo.getOperator());
                  mInfo.setValue(rInfo.getValue());
                  rInfo = mInfo;
               }
               infoList[i + lFilLen] = rInfo;
            }
            filter.setFilterList(infoList);
         }
         // Filter lists are concatenated, with right filter columns shifted to whole-model
         // indexes.
         synchronized (this) {
            if (sortConfig == null) {
               sortConfig = new SortFilterConfig();
            }
            sortConfig.setSortInfo(sortInfo);
            sortConfig.setSortOrder(sortOrder);
            sortConfig.setFilter(filter);
         }
      }
      synchronized (this) {
         return sortConfig;
      }
   }


   /**
    * Entry point for sort and filter requests raised by either table. It builds sortConfig from
    * both tables on first use or after reset. It then applies the event through mergeSortEvent,
    * which itself calls setSortFilterConfig, and sorts with the result.
    */
   private synchronized void handleSortFilterConfigChange(SortFilterEvent e, ETable table) {
      try {
         isTableUpdating++;
         if (null == sortConfig) {
            sortConfig = mergeSortConfigs(tblLeft.getSortFilterConfig(), tblRight.getSortFilterConfig());
         }
         sortConfig = mergeSortEvent(e, table);
         sort(sortConfig);
      } finally {
         isTableUpdating--;
      }
   }

   /**
    * Orders the model rows by the configured columns, drops rows that fail the filter, and gives
    * the resulting display-to-model mapping to both tables, keeping the lead selection on the same
    * model row. Example: 4 rows that sort to the model order [2, 0, 3, 1], with a filter rejecting
    * row 0, give the mapper [2, 3, 1].
    */
   private void sort(SortFilterConfig config) {
      // The lead is turned into a model row first, because the display row it points to changes
      // once the new mapper is set.
      int selection_lead = tblLeft.getSelectionModel().getLeadSelectionIndex();
      if (selection_lead >= 0) {
         selection_lead = tblLeft.getModelRow(selection_lead);
      }

      // For each sort column, in priority order, the column's values are copied out and a
      // comparator is chosen by the column's class. order holds each column's direction, read from
      // sortInfo by model column, and stays 0 when sortInfo is shorter.
      int columns = SortFilterConfig.getNumSortColumns(config);
      int sortOrder[] = config.getSortOrder();
      Comparator[] comparators = new Comparator[columns];
      int[] order = new int[columns];
      int[] order2 = config.getSortInfo();
      Object[] array = new Object[columns];
      for (int j = 0; j < columns; j++) {
         array[j] = buildArray(sortOrder[j]);
         // Columns from fixedColumnCount on are right columns; both lookups pass the column class
         // from the whole model.
         if (sortOrder[j] >= fixedColumnCount) {
            comparators[j] = tblRight.getDefaultComparator(tableModel.getColumnClass(sortOrder[j]));
         } else {
            comparators[j] = tblLeft.getDefaultComparator(tableModel.getColumnClass(sortOrder[j]));
         }
         if (order2.length > sortOrder[j]) {
            order[j] = order2[sortOrder[j]];
         }
      }
      int rows = tableModel.getRowCount();
      Integer[] modelIndecies = new Integer[rows];
      for (int i = 0; i < rows; i++) {
         modelIndecies[i] = i;
      }
      // The model indexes 0 to rows-1 are sorted with the comparators over the copied value
      // arrays. Since buildRowMapper returns the identity, the permuted mapper equals the sorted
      // index order.
      Comparator comp = tblLeft.new MultipleIndirectComparator(order, comparators, array);
      Arrays.sort(modelIndecies, comp);
      int[] rowMapper = buildRowMapper();
      int[] temp = rowMapper.clone();
      for (int i = 0; i < rows; i++) {
         rowMapper[i] = temp[modelIndecies[i]];
      }
      // The total row count is the unfiltered count, set before the filter shortens the mapper.
      tblRight.setTotalRowCount(rowMapper.length);
      int[] sortedRowMapper = rowMapper;
      TableFilter filter = config.getFilter();
      //deal with filter
      if (filter != null) {
         FilterInfo[] filterList = filter.getFilterList();
         if (null != filterList) {
            int len = filterList.length;
            // One comparable filter value is built from each filter entry's text; a null value
            // disables that entry in keep.
            Comparable[] fCompValues = new Comparable[len];
            for (int i = 0; i < len; i++) {
               FilterInfo currentInfo = filterList[i];
               fCompValues[i] = getComparable(currentInfo.getColumn(), currentInfo.getValue());
            }
            int l = rowMapper.length;
            int actualLength = 0;
            // Rejected rows are marked -1 in place, and the survivors are then copied in order
            // into an array sized to the number kept.
            for (int i = 0; i < l; i++) {
               int r = rowMapper[i];
               boolean keep = keep(r, fCompValues, filterList);
               if (!keep) {
                  sortedRowMapper[i] = -1;
                  // selection_lead holds a model row here, is compared with the model row r,
                  // and is later passed to setSelection as a model row.
                  if (r == selection_lead) {
                     selection_lead = -1;
                  }
               } else {
                  actualLength++;
               }
            }
            int[] tempRowMapper = new int[actualLength];
            int j = 0;
            for (int i = 0; i < sortedRowMapper.length; i++) {
               if (sortedRowMapper[i] >= 0) {
                  tempRowMapper[j] = sortedRowMapper[i];
                  j++;
               }
            }
            sortedRowMapper = tempRowMapper;
         }
      }
      tblRight.setRowMapper(sortedRowMapper);
      tblLeft.setRowMapper(sortedRowMapper);
      ((ETableHeader) tblRight.getTableHeader()).updateHeaderMessage();
      // setSelection maps the model row back through the new mapper; a lead that was filtered out
      // is -1 and clears the selection.
      setSelection(selection_lead);
   }

   /**
    * Checks whether a model row passes all filters.
    *
    * @param row is the model row.
    */
   private boolean keep(int row, Comparable<Object>[] filterValues, FilterInfo[] filterInfo) {
      // Every non-null filter entry must pass. The comparison is filter value compareTo cell
      // value, so it is negative when the cell is larger. Example: a filter value of 10 and a cell
      // of 15 give a negative result, so the row passes operators 1, 2 and 6 and fails 0, 3 and 4.
      boolean adminRow = true;
      int len = filterValues.length; //filterValues may have null values in it
      for (int i = 0; i < len; i++) {
         FilterInfo currentFilterInfo = filterInfo[i];
         Comparable<Object> value = filterValues[i];
         if (null == currentFilterInfo || null == value) continue;
         int column = currentFilterInfo.getColumn();
         Object thisValue = tableModel.getValueAt(row, column);
         if (null == thisValue) return false;//rows with null values are filtered out
         int comparison = value.compareTo(thisValue);

         switch (currentFilterInfo.getOperator()) {
            case 0: if (!(comparison == 0)) return false; break;
            case 1:  if (!(comparison < 0)) return false; break;
            case 2: if (!(comparison <= 0)) return false; break;
            case 3: if (!(comparison > 0)) return false; break;
            case 4: if (!(comparison >= 0)) return false; break;
            // Operators not listed impose no test.
            case 6: if (!(comparison != 0)) return false; break;
         }

      }
      return adminRow;
   }


   /**
    * Returns a comparable for the filter value of the given column.
    */
   private Comparable<Object> getComparable(int column, String value) {
		// Asks the owning table's Filterable first, using the column index local to that table.
		// Failing that, it builds an instance of the model column's class with its String
		// constructor, so an Integer column turns "42" into 42. A class without such a
		// constructor, or text it rejects, is logged and leaves null, which keep then ignores.
		Comparable<Object> result = null;
		Filterable filter = null;
      if (column < fixedColumnCount)
	      filter = tblLeft.getFilterable(column);
      else
	      filter = tblRight.getFilterable(column - fixedColumnCount);
      if (filter != null) {
         result = filter.getComparable(value);
      }
      if (result==null) {
         Class c = tableModel.getColumnClass(column);
         Object o = null;
         try {
            Constructor con = c.getDeclaredConstructor( new Class[]{String.class});
            if (con != null) {
               o = con.newInstance( new String[]{value});
               if (o != null && o instanceof Comparable) {
                  result = (Comparable<Object>)o;
               }
            }
         } catch(Exception e) {
            SysLog.log(1, e);
         }
      }
      return result;
   }


   /**
    * Copies one model column's values in model row order, so the comparator can index them by
    * model row.
    */
   private Object[] buildArray(int column) {
      int len = tableModel.getRowCount();
      Object[] array = new Object[len];
      for (int i = 0; i < len; i++) {
         array[i] = tableModel.getValueAt(i, column);
      }
      return array;
   }

   /**
    * Identity mapping over all model rows.
    */
   private int[] buildRowMapper() {
      int len = tableModel.getRowCount();
      int[] mapper = new int[len];
      for (int i = 0; i < len; i++) {
         mapper[i] = i;
      }
      return mapper;
   }

	/**
	 * Applies a sort or filter event to the current configuration.
	 */
   private synchronized SortFilterConfig mergeSortEvent(SortFilterEvent e, ETable table) {
      // Edits sortConfig in place according to the event type and then applies it through
      // setSortFilterConfig; sortConfig must be non-null, as handleSortFilterConfigChange ensures.
      // Type 12 resets every direction to 0 and every order entry to -1 but keeps the filter.
      if (e.getType() == 12) {
         int[] sortCol = sortConfig.getSortInfo();
         int[] sortOrder = sortConfig.getSortOrder();
         TableFilter filter = sortConfig.getFilter();
         Arrays.fill(sortCol, 0);
         Arrays.fill(sortOrder, -1);
         sortConfig.setSortInfo(sortCol);
         sortConfig.setSortOrder(sortOrder);
         sortConfig.setFilter(filter);
      } else if (e.getType() == 21) {
         // Type 21 drops the filter and leaves sorting unchanged.
         sortConfig.setFilter(null);

      } else if (e.getType() == 10) {
         // Type 10 sorts by one column only. Everything is reset, and the event's column, shifted
         // by fixedColumnCount when it came from the right table, becomes the sole order entry.
         // With 2 fixed columns, right column 1 becomes model column 3, so sortCol[3] gets the
         // direction and sortOrder becomes [3, -1, ...].
         int[] sortCol = sortConfig.getSortInfo();
         int[] sortOrder = sortConfig.getSortOrder();
         TableFilter filter = sortConfig.getFilter();

         Arrays.fill(sortCol, 0);
         Arrays.fill(sortOrder, -1);

         int field = e.getTableColumn();
         int direction = e.getSortDirection();
         if (table == tblRight) {
            field += fixedColumnCount;
         }
         sortCol[field] = direction;

         sortOrder[0] = field;
         sortConfig.setSortInfo(sortCol);
         sortConfig.setSortOrder(sortOrder);
         sortConfig.setFilter(filter);
      } else if (e.getType() == 11) {
         int[] sortCol = sortConfig.getSortInfo(); // sort by asc,desc,none
         int[] sortOrder = sortConfig.getSortOrder(); // sort order by column #
         TableFilter filter = sortConfig.getFilter();

         // Type 11 changes one column within a multi-column sort, storing its direction first. A
         // direction of 0 removes the column's order entry and shifts later entries up, with -1
         // filling the end. Any other direction adds the column in the first free slot unless it
         // is already listed. Removing 3 from [3, 0, -1] gives [0, -1, -1].
         int field = e.getTableColumn();
         int direction = e.getSortDirection();
         if (table == tblRight) {
            field += fixedColumnCount;
         }
         sortCol[field] = direction;

         for (int i = 0; i < sortOrder.length; i++) {
            if (sortOrder[i] == field) {
               if (direction == 0) {
                  for (int j = i; j < sortOrder.length - 1; j++) {
                     sortOrder[j] = sortOrder[j + 1];
                  }
                  sortOrder[sortOrder.length - 1] = -1;
               }
               break;
            } else if (sortOrder[i] < 0) {
               sortOrder[i] = field;
               break;
            }
         }
         sortConfig.setSortInfo(sortCol);
         sortConfig.setSortOrder(sortOrder);
         sortConfig.setFilter(filter);
      } else if (e.getType() == 20) {
         // Type 20 replaces the filter with the one carried by the event's configuration.
         TableFilter filter = e.getSortFilterConfig().getFilter();
         sortConfig.setFilter(filter);
      } else if (e.getType() == 21) {
         TableFilter filter = e.getSortFilterConfig().getFilter();
         sortConfig.setFilter(filter);
      }
      // Every type ends here, so the per-table split configs and the row order are refreshed
      // before the caller sorts again.
      setSortFilterConfig(sortConfig);
      return sortConfig;
   }
	
	/**
	 * This shows a dialog for setting filters. 
	 */
	public void showFilterDialog() {
		// Opens the filter dialog on the whole-model config, centered on the ancestor. Its owner
		// is this component's frame or dialog, or a new frame when there is neither. Unless
		// cancelled, it fires a type 20 event carrying the current config, which this table's own
		// listener applies. The dialog is disposed either way.
		ColumnFilterDefinition[] cfdList = getColumnFilterDefinitionList();
		if (cfdList == null) {
			cfdList = this.buildColumnFilterDefinitionList();
		}
		ETableFilterDialog filterDialog = null;
      Container container = getTopLevelAncestor();
      if (container instanceof Frame){
         filterDialog = new ETableFilterDialog((Frame)container, getSortFilterConfig(),
               cfdList);
      }else if (container instanceof Dialog){
			filterDialog = new ETableFilterDialog((Dialog)container, getSortFilterConfig(),
               cfdList);
      }else{
         filterDialog = new ETableFilterDialog(new JFrame(), getSortFilterConfig(),
                  cfdList);
      }
		Utility.centerWindow(container, filterDialog);
		filterDialog.show();
      if ( !filterDialog.isCancelled() ) {
			SortFilterEvent event =
					  new SortFilterEvent(getSortFilterConfig(), 20);
			fireSortFilterEvent(event);
		}
      filterDialog.dispose();
	}

	public void showInfoDialog() {
	}
	public int getTotalRowCount() {
		// Row counts are read from the left table, which shares the row mapper with the right one.
		return tblLeft.getTotalRowCount();
	}
	public int getShownRowCount() {
		return tblLeft.getShownRowCount();
	}
	public int getRowCount() {
		return tblLeft.getRowCount();
	}
   public void clearAllSorting() {
		// Resets sorting in sortConfig, then fires a type 12 event so listeners, this table
		// included, reapply it.
		clearConfig(10);
		fireSortFilterEvent(new SortFilterEvent(getSortFilterConfig(),
															 12, -1, 0));
   }
   public void clearAllFiltering() {
      // Drops the filter from sortConfig, then fires a type 21 event to reapply the configuration.
      clearConfig(11);
      fireSortFilterEvent(new SortFilterEvent(getSortFilterConfig(),
                                           21, -1, null));

   }

   private void clearConfig(int type) {
      // Type 11 removes the filter. Any other type replaces the sort arrays with fresh ones sized
      // to the model's column count, with every direction 0 and every order entry -1.
      if (type == 11) {
		   FilterInfo[] infoList = new FilterInfo[tableModel.getColumnCount()];
		   Arrays.fill(infoList, null);
			getSortFilterConfig().setFilter(null);
      } else {
		   int[] sortState = new int[tableModel.getColumnCount()];
		   int[] sortOrder = new int[tableModel.getColumnCount()];
		   Arrays.fill(sortState, 0);
			Arrays.fill(sortOrder, -1);
			getSortFilterConfig().setSortInfo(sortState);
			getSortFilterConfig().setSortOrder(sortOrder);
      }
   }

	public ColumnFilterDefinition[] getColumnFilterDefinitionList() {
		return columnFilterDefinitionList;
	}

	public void setColumnFilterDefinitionList(ColumnFilterDefinition[] columnFilterDefinitionList) {
		this.columnFilterDefinitionList = columnFilterDefinitionList;
	}

	/**
	 * Builds the filter definitions which define which columns are available
	 * for filtering on.
	 */
	protected ColumnFilterDefinition[] buildColumnFilterDefinitionList() {
		// Builds one definition per column across both tables, in whole-model order. String
		// columns get a LikeColumnFilterDefinition and all others a ValueColumnFilterDefinition,
		// each named after the owning table's column.
		ColumnFilterDefinition[] cfdList = null;
		ColumnFilterDefinition cfd = null;
		{
			cfdList = new ColumnFilterDefinition[tblLeft.getColumnCount() + tblRight.getColumnCount()];
			for (int i = 0; i < cfdList.length; i++) {
				cfd = null;
				ETable table = null;
				int origColumn = i;
				if (i < fixedColumnCount) {
					table = tblLeft;
				} else {
					table = tblRight;
					origColumn = i - fixedColumnCount;
				}
				Class colClass = table.getColumnClass(origColumn);
				if (colClass.equals(String.class)) {
					cfd = new LikeColumnFilterDefinition(table.getColumnName(origColumn));
				} else {
					cfd = new ValueColumnFilterDefinition(table.getColumnName(origColumn));
				}
				ETableHeader tableHeader = (ETableHeader) table.getTableHeader();
				// The header is given the column index local to its own table.
				cfd.setFilteringAllowed(tableHeader.isColumnFilterable(origColumn));
				cfdList[i] = cfd;
			}
		}
		return cfdList;
	}

	//-------------------------------------------------------------------------------------
	//--------------------------------supported methods from JTable
	//-------------------------------------------------------------------------------------
	/**
	 * Handles selections across the left and right tables as one unit.
	 */
	public int[] getSelectedRows()
	{
		// The two tables usually share one selection model. The rows returned come from whichever
		// table reports more selected rows, the left one on a tie, and an empty array is returned
		// when neither has any.
		ETable tblLeft = getLeftTable();
		ETable tblRight = getRightTable();
		int leftSelectedCount = tblLeft.getSelectedRowCount();
		int rightSelectedCount = tblRight.getSelectedRowCount();

		if (leftSelectedCount > 0 || rightSelectedCount > 0)
		{
			int[] leftRows = tblLeft.getSelectedRows();
			int[] rightRows = tblRight.getSelectedRows();
			int[] result = null;
			
			if (leftSelectedCount >= rightSelectedCount)
			{
				result = leftRows;
			}
			else
				result = rightRows;
			return result;
		}
		else
		{
			return new int[0];
		}
	}


	public void addSelectionListener(ListSelectionListener listener)
	{
		// Registered on the left table's selection model, which the right table shares.
		getLeftTable().getSelectionModel().addListSelectionListener(listener);
	}

	public void addColumnSelectionListener(ListSelectionListener listener) {
		// Column selection is reported only from the right table's column model.
		getRightTable().getColumnModel().getSelectionModel().addListSelectionListener(listener);
	}

	public void removeSelectionListener(ListSelectionListener listener)
	{
		getLeftTable().getSelectionModel().removeListSelectionListener(listener);
	}

	public void setSelection(int displayRow)
	{
	   // Selects one row and scrolls to it when it is out of view.
	   setSelection(displayRow, true);
	}

	public void setSelection(int displayRow, boolean selectingNonDisplayed)
	{
		setSelection(displayRow, displayRow, selectingNonDisplayed);
	}

	/*
    * Selects the display rows of the given rows; a negative row clears the selection.
    */
	public void setSelection(int row1, int row2, boolean selectingNonDisplayed)
	{
		if (row1 >= 0 && row2 >= 0)
		{
			// Rows are passed through the left table's getDisplayRow; sort passes a model row here
			// to restore the lead after re-sorting.
			int minDisplayRow = tblLeft.getDisplayRow(row1);
			int maxDisplayRow = tblLeft.getDisplayRow(row2);
			setDisplaySelection(minDisplayRow, maxDisplayRow, selectingNonDisplayed);
		}
		else
		{
			// Either row being negative clears the shared selection.
			tblLeft.getSelectionModel().clearSelection();
		}
	}

	private synchronized void setDisplaySelection(int minDisplayRow, int maxDisplayRow, boolean selectingNonDisplayed)
	{
		// Rows at or past the left table's row count are ignored. The call also does nothing when
		// a single row is asked for that is already the selected row, which avoids a redundant
		// selection event and scroll.
		int rowCount = tblLeft.getRowCount();

		// check bounds
		if (minDisplayRow < rowCount && maxDisplayRow < rowCount)
		{
			int currentSelectedRow = tblLeft.getSelectedRow();
			if (minDisplayRow != maxDisplayRow || currentSelectedRow != minDisplayRow)
			{
				tblLeft.getSelectionModel().setSelectionInterval(minDisplayRow, maxDisplayRow);
				if (selectingNonDisplayed)
				{
					scrollToRow(minDisplayRow);
				}
			}
		}
	}

	private synchronized void scrollToRow(int row) {
		// get the row count of the whole table
		int rowCount = tblLeft.getRowCount();
		if (row < 0) {
			row = 0;
		}
		if (row >= rowCount)
			row = rowCount - 1;
		Rectangle cellRect;
		Rectangle visibleRect = tblLeft.getVisibleRect();
		int halfViewHeight = visibleRect.height / 2;
		cellRect = tblLeft.getCellRect(row, 0, true);

		if (visibleRect.contains(cellRect)) return;

		cellRect.x = visibleRect.x;
		cellRect.y -= halfViewHeight;
		cellRect.height = 2 * halfViewHeight;

		tblLeft.scrollRectToVisible(cellRect);

		// The right table is scrolled to the same rows but keeps its current horizontal position
		// and width, so only the vertical position moves.
		Rectangle origRightRect = scroll.getViewport().getViewRect();
		cellRect.x = origRightRect.x;
		cellRect.width = origRightRect.width;

		// scroll the new tables
		tblRight.scrollRectToVisible(cellRect);

   }

   public void setRowColor(int displayRow, Color color)
   {
      // Colors the display row in both halves so the whole row looks the same.
      tblLeft.setRowColor(displayRow, color);
      tblRight.setRowColor(displayRow, color);
   }

	public int getDisplayRow(int row)
	{
		// Uses the right table's mapping; both tables receive the same mapper from sort.
		return tblRight.getDisplayRow(row);
	}

	public void hideTableTitles() {
		// titlesOff is set before the titles are cleared, so the title row stays hidden from now
		// on.
		titlesOff = true;
		setLeftTitle(null);
      setRightTitle(null);
	}

	public void showFilterPanel(boolean showFilters) {
		tblRight.showFilterPanel(showFilters);
	}

	public void setSortEnabled(boolean status) {
		// Applied to both halves so sorting is enabled or disabled for every column alike.
		tblLeft.setSortEnabled(status);
		tblRight.setSortEnabled(status);
	}

   public void setCorner(String key, Component component)
   {
      // The upper-left corner already holds the left table's header, set in jbInit and again in
      // reset, so replacing that corner here lasts only until the next reset.
      scroll.setCorner(key, component);
   }

   
}
