package com.elranex.common.gui.actions;

import com.elranex.common.gui.EGraph;
import com.elranex.common.gui.export.AbstractExportToTextAction;
import com.elranex.common.gui.export.ExportException;

/**
* This action exports an E/Xplore graph to a text file, given an EGraph instance
*
*/
public class EGraphExportToTextAction extends AbstractExportToTextAction
{
   /**
    * Text export over one graph; the header, column names, tables and row labels all come from the
    * util.
    */
   private static final transient Class CLASS = EGraphExportToTextAction.class;
   private EGraphExportUtil util;

   public EGraphExportToTextAction(EGraph egraph)
   {
      super(egraph);
      this.util = new EGraphExportUtil(egraph);
   }

   /**
    * Return flag for fixed width export format
    *
    * @return 0
    */
   protected int getFixedWidthFormat()
   {
      // Always 0 here because the util hardcodes that value.
      return util.getFixedWidthFormat();
   }

   /**
    * Get the file header for this export
    *
    * @return file header
    */
   protected String getFileHeader() throws ExportException
   {
      return util.getFileHeader();
   }

   /**
    * Return the column names for the data table
    *
    * @return table column names
    */
   protected String[] getDataTableColumnNames() throws ExportException
   {
      return util.getDataTableColumnNames();
   }

   /**
    * Return the numeric data table for this data source
    *
    * @return double[][] data table
    * @throws ExportException if the table could not be built
    */
   protected double[][] getNumericDataTable() throws ExportException
   {
      return util.getNumericDataTable();
   }

   /**
    * Return the object data table for this data source
    *
    * @return table
    * @throws ExportException if the table could not be built
    */
   protected String[][] getObjectDataTable() throws ExportException
   {
      // Cells are String.valueOf of each double; cells below a shorter segment's last row stay
      // null.
      return util.getObjectDataTable();
   }

   /**
    * Return the column names for the row header
    *
    * @return row header column names
    * @throws ExportException if the table could not be built
    */
   protected String[] getRowHeaderColumnNames() throws ExportException
   {
      // Always null, so text output carries no name for the row label column.
      return util.getRowHeaderColumnNames();
   }

   /**
    * Whether the data consists of a single numeric data segment
    *
    * @return true if numeric only
    * @throws ExportException if the data could not be retrieved
    */
   protected boolean isNumericOnly() throws ExportException
   {
      // True only when the descriptor exists and holds exactly one data segment.
      return util.isNumericOnly();
   }

   /**
    * Return the values for the row header (row labels)
    *
    * @return row header table
    * @throws ExportException if the table could not be built
    */
   protected String[][] getRowHeaderTable() throws ExportException
   {
      // For graph type 4 these are the point labels when their count matches the rows, else "Value
      // i"; other types get "Row i".
      return util.getRowHeaderTable();
   }

}
