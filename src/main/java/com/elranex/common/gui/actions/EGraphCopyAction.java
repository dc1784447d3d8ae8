package com.elranex.common.gui.actions;

import com.elranex.common.gui.EGraph;
import com.elranex.common.gui.export.AbstractCopyToClipboardAction;
import com.elranex.common.gui.export.ExportException;

import java.awt.image.BufferedImage;

/**
* This action copies an E/Xplore graph to the clipboard, given an EGraph instance
*
*/
public class EGraphCopyAction extends AbstractCopyToClipboardAction
{
   /**
    * Copy action that takes its image and text-export pieces from a shared EGraphExportUtil built
    * over the same graph.
    */
   private static final transient Class CLASS = EGraphCopyAction.class;
   private EGraphExportUtil util;

   public EGraphCopyAction(EGraph egraph, boolean exportAsText)
   {
      // The base class takes whether to copy an image, so a text copy is asked for with false.
      super(egraph, !exportAsText, false);
      // Every getter below delegates here, so the copied image and text always come from this
      // graph.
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
      // A fresh ARGB snapshot sized to the graph's current on-screen width and height.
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
      return util.getNumericDataTable();
   }

}
