package com.elranex.common.gui.actions;

import com.elranex.common.gui.EGraph;
import com.elranex.common.gui.export.AbstractExportToPrinterAction;
import com.elranex.common.gui.export.ExportException;

import java.awt.image.BufferedImage;

/**
* This action prints an Egraph, given an EGraph instance
*
*/
public class EGraphPrintAction extends AbstractExportToPrinterAction
{
   /**
    * Print action that takes its image and text pieces from a shared EGraphExportUtil.
    */
   private static final transient Class CLASS = EGraphPrintAction.class;
   private EGraphExportUtil util;

   public EGraphPrintAction(EGraph egraph, boolean doCopy)
   {
      // doCopy is passed to the base class as is; this class does not read it.
      super(egraph, doCopy);
      this.util = new EGraphExportUtil(egraph);
   }

   /**
    * Return the copy image for the clipboard
    *
    * @return BufferedImage for clipboard
    * @throws ExportException if the image could not be built
    */
   protected BufferedImage getCopyImageForClipboard() throws ExportException
   {
      // The same ARGB snapshot of the graph's current size that the copy action uses.
      return util.getCopyImageForClipboard();
   }

   /**
    * Return flag for fixed width export format
    *
    * @return 0
    */
   protected int getFixedWidthFormat()
   {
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
    * Return the data table for this particular graph
    *
    * @return double[][] data table
    * @throws ExportException
    */
   protected double[][] getNumericDataTable() throws ExportException
   {
      // For graph type 4 the first column is dropped, matching getDataTableColumnNames.
      return util.getNumericDataTable();
   }

}
