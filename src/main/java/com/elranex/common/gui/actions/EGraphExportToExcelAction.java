package com.elranex.common.gui.actions;

import com.elranex.common.gui.EGraph;
import com.elranex.common.gui.export.AbstractExportToExcelAction;
import com.elranex.common.gui.export.ExportDataDescriptor;
import com.elranex.common.gui.export.ExportException;
import com.elranex.sdk.visual.VisualOptions;

/**
* This action exports a specified E/Xplore graph to Excel, given an EGraph instance
*
*/
public class EGraphExportToExcelAction extends AbstractExportToExcelAction
{

   /**
    * Excel export delegates all data to the util; it supplies no plot options of its own.
    */
   private EGraphExportUtil util;

   public EGraphExportToExcelAction(EGraph egraph)
   {
      super(egraph);
      this.util = new EGraphExportUtil(egraph);
   }

   /**
    * Return the ExportDataDescriptor that is the source of the data
    *
    * @return ExportDataDescriptor for this graph
    * @throws ExportException
    */
   protected ExportDataDescriptor getExportDataDescriptor() throws ExportException
   {
      return util.getExportDataDescriptor();
   }

   /**
    * Return the VisualOptions that is the source plot information
    *
    * @return null, no VisualOptions for this graph
    * @throws ExportException
    */
   protected VisualOptions getVisualOptions() throws ExportException
   {
      // Returning null means the base class receives no plot settings for this graph, only data.
      return null;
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
    * Return the data table for this particular graph
    *
    * @return double[][] data table
    * @throws ExportException if the table could not be built
    */
   protected double[][] getNumericDataTable() throws ExportException
   {
      return util.getNumericDataTable();
   }

   /**
    * Return the column names for the row header
    *
    * @return row header column names
    * @throws ExportException if the table could not be built
    */
   protected String[] getRowHeaderColumnNames() throws ExportException
   {
      // The util returns null here, so the row header has no column names even when row labels
      // exist.
      return util.getRowHeaderColumnNames();
   }

   /**
    * Return the values for the row header (row labels)
    *
    * @return row header table
    * @throws ExportException if the table could not be built
    */
   protected String[][] getRowHeaderTable() throws ExportException
   {
      // One label per x value, or null for one-dimensional graphs, where no row header is built.
      return util.getRowHeaderTable();
   }

}
