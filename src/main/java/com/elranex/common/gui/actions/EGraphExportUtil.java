package com.elranex.common.gui.actions;

import com.elranex.common.gui.EGraph;
import com.elranex.common.gui.export.ExportDataDescriptor;
import com.elranex.common.gui.export.ExportException;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

/**
* This utility class exports data from an E/Xplore graph
*
*/
public class EGraphExportUtil
{
   /**
    * Shared logic for every EGraph export action; each action builds its own instance over the
    * same graph.
    */
   private static final transient Class CLASS = EGraphExportUtil.class;
   private EGraph egraph;

   EGraphExportUtil(EGraph egraph)
   {
      this.egraph = egraph;
   }

   /**
    * Return the ExportDataDescriptor that is the source of the data
    *
    * @return ExportDataDescriptor for this graph
    * @throws ExportException
    */
   ExportDataDescriptor getExportDataDescriptor() throws ExportException
   {
      return egraph.getExportDataDescriptor();
   }

   /**
    * Whether or not this is a table export
    *
    * @return false
    */
   boolean isTable()
   {
      return false;
   }

   /**
    * Return the copy image for the clipboard
    *
    * @return BufferedImage for clipboard
    * @throws ExportException if the image could not be built
    */
   BufferedImage getCopyImageForClipboard() throws ExportException
   {
      // The image matches the component's current size, so a zero width or height makes the
      // BufferedImage constructor throw.
      int width = egraph.getWidth();
      int height = egraph.getHeight();
      BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2d = bufferedImage.createGraphics();
      // The graph paints into the offscreen image instead of the screen; dispose frees the
      // graphics context.
      egraph.paint(g2d);
      g2d.dispose();
      return bufferedImage;
   }

   /**
    * Return flag for fixed width export format
    *
    * @return 0
    */
   int getFixedWidthFormat()
   {
      return 0;
   }

   /**
    * Get the file header for this export
    *
    * @return file header
    */
   protected String getFileHeader() throws ExportException
   {
      if (egraph != null)
      {
         // For one-dimensional graphs the header holds the z, x and y axis labels;
         // for graph type 20 they are separated by \t so each lands in its own cell.
         if (egraph.getDimensions() == 1)
         {
            String xLabel = egraph.getXAxisLabel();
            String yLabel = egraph.getYAxisLabel();
            String zLabel = egraph.getZAxisLabel();

            if (egraph.getGraphType() == 20)
               return ResMgr.getMessage(CLASS, 23738, "{0}\t{1}\t{2}\n", new Object[] { zLabel, xLabel, yLabel });
            else
               return ResMgr.getMessage(CLASS, 34040, "{0} vs. {1} and {2}\n", new Object[] { zLabel, xLabel, yLabel });
         }
         else
         {
            // Title first, then a newline only if a label follows, then "y vs. x" or whichever
            // single label is present; with all three empty the header is "".
            String fileHeader = new String();

            String title = egraph.getTitle();
            String xLabel = egraph.getXAxisLabel();
            String yLabel = egraph.getYAxisLabel();

            boolean hasTitle = (title != null && title.length() > 0);
            boolean hasXLabel = (xLabel != null && xLabel.length() > 0);
            boolean hasYLabel = (yLabel != null && yLabel.length() > 0);

            if (hasTitle)
               fileHeader += title;
            // The newline is added only when there is something after the title, so the header
            // never ends with a bare line break.
            if (hasTitle && (hasXLabel || hasYLabel))
               fileHeader += "\n"; // add a return if there will be anything else
            if (hasXLabel && hasYLabel)
               fileHeader += ResMgr.getMessage(CLASS, 79459, "{0} vs. {1}", new Object[] { yLabel, xLabel });
            else if (hasXLabel)
               fileHeader += ResMgr.getMessage(CLASS, 23008, "{0}", xLabel);
            else if (hasYLabel)
               fileHeader += ResMgr.getMessage(CLASS, 23008, "{0}", yLabel);

            return fileHeader;
         }
      }
      // Reached only when no graph is set.
      return null;
   }

   /**
    * Return the copy text for the clipboard
    *
    * @return null
    * @throws ExportException if the data for this export could not be retrieved
    */
   String getCopyTextForClipboard() throws ExportException
   { 
      return null;
   }

   /**
    * Whether the data consists of a single numeric data segment
    *
    * @return true if numeric only
    * @throws ExportException
    */
   boolean isNumericOnly() throws ExportException
   {
      ExportDataDescriptor descriptor = getExportDataDescriptor();
      // A missing descriptor counts as not numeric only.
      if (descriptor != null && descriptor.getNumDataSegments() == 1)
         return true;

      return false;
   }

   /**
    * Return the column names for the data table
    *
    * @return table column names
    */
   String[] getDataTableColumnNames() throws ExportException
   {
      if (egraph != null)
      {
         // One-dimensional graphs put their axis labels in the file header instead, so no column
         // names are returned.
         if (egraph.getDimensions() == 1)
            return null;

         int graphType = egraph.getGraphType();
         if (graphType == 4)
         {
            // Graph type 4 drops the first descriptor column to match getNumericDataTable, which
            // drops the same column.
            String[] columnNames = getExportDataDescriptor().getColumnNames();
            String[] newColumnNames = new String[columnNames.length-1];
            for(int k=0;k<newColumnNames.length;k++)
               newColumnNames[k] = columnNames[k+1];
            return newColumnNames;
         }
         else if (graphType == 1 || graphType == 0)
         {
            String xLabel = egraph.getXAxisLabel();
            String yLabel = egraph.getYAxisLabel();
            // Order is y then x, matching the "y vs. x" header.
            return new String[] { yLabel, xLabel };
         }
         else // Other graph types
         {
            ExportDataDescriptor descriptor = getExportDataDescriptor();
            if (descriptor != null)
            {
               int numSegments = descriptor.getNumDataSegments();
               if (numSegments == 1)
               {
                  // The outer branch already handled type 4, so in practice this test is always
                  // false here.
                  if (egraph.getGraphType() == 4)
                  {
                     String[] columnNames = descriptor.getColumnNames();
                     String[] newColumnNames = new String[columnNames.length-1];
                     for(int k=0;k<newColumnNames.length;k++)
                        newColumnNames[k] = columnNames[k+1];
                     return newColumnNames;
                  }
                  else
                     return descriptor.getColumnNames();
               }
               else
               {
                  // Several segments: names are joined in segment order, the same order their data
                  // columns take in getNumericDataTable.
                  ArrayList list = new ArrayList();
                  for (int i = 0; i < numSegments; i++)
                  {
                     ExportDataDescriptor ds = descriptor.getDataSegment(i);
                     String[] columnNames = ds.getColumnNames();
                     for (int j = 0; j < columnNames.length; j++)
                        list.add(columnNames[j]);
                  }
                  return (String[])list.toArray(new String[list.size()]);
               }
            }
         }
      }
      return null;
   }

   /**
    * Return the data table for this particular graph
    *
    * @return double[][] data table
    * @throws ExportException if the table could not be built
    */
   protected double[][] getNumericDataTable() throws ExportException
   {
      ExportDataDescriptor descriptor = getExportDataDescriptor();
      int numSegments = descriptor.getNumDataSegments();
      double[][] dataTable = null;

      // With several segments the table is as tall as the longest one; shorter segments leave
      // trailing rows at 0.0. For example, segments of 3x2 and 5x1 give a 5x3 table.
      if (numSegments > 1)
      {
         // Size the table for the longest segment and all segment columns
         int maxRows = 0;
         int numColumns = 0;
         for (int i = 0; i < numSegments; i++)
         {
            ExportDataDescriptor ds = descriptor.getDataSegment(i);
            maxRows = Math.max(maxRows, ds.getNumRows());
            numColumns += ds.getNumColumns();
         }
         dataTable = new double[maxRows][numColumns];
         // The data table is double[numRows][numColumns]; each segment's
         // columns are placed after those of the previous segment
         int startColumn = 0;
         for (int i = 0; i < numSegments; i++)
         {
            ExportDataDescriptor ds = descriptor.getDataSegment(i);
            double[][] data = ds.getData();
            int rows = data.length;
            // Each segment is assumed to have at least one row, since the column count is read
            // from row 0.
            int columns = data[0].length;
            for (int j = 0; j < rows; j++)
            {
               for (int k = 0; k < columns; k++)
               {
                  dataTable[j][startColumn + k] = data[j][k];
               }
            }
            startColumn += columns;
         }
      }
      else
      {
         // With a single segment the descriptor's own array is returned, not a copy.
         dataTable = descriptor.getData();
      }

      // For graph type 4 drop the first column, the row header is exported separately
      if (egraph.getGraphType() == 4)
      {
         int rows = dataTable.length;
         int cols = dataTable[0].length;

         double[][] newDataTable = new double[rows][cols-1];
         for(int j=0;j<rows;j++)
         {
            for(int k=1;k<cols;k++)
            {
               newDataTable[j][k-1] = dataTable[j][k];
            }
         }
         dataTable = newDataTable;
      }

      return dataTable;
   }

   /**
    * Return the data table as strings, one column per segment column
    *
    * @return table
    * @throws ExportException if the table could not be built
    */
   String[][] getObjectDataTable() throws ExportException
   {
      ArrayList dataSegments = new ArrayList();
      int maxRows = 0;
      int numColumns = 0;

      ExportDataDescriptor descriptor = getExportDataDescriptor();
      if (descriptor != null)
      {
         int numSegments = descriptor.getNumDataSegments();
         for (int i = 0; i < numSegments; i++)
         {
            ExportDataDescriptor ds = descriptor.getDataSegment(i);
            double[][] data = ds.getData();
            if (data.length > maxRows)
               maxRows = data.length;
            // Width comes from row 0, so every segment needs at least one row.
            numColumns += data[0].length;
            dataSegments.add(data);
         }
      }

      String[][] dataTable = new String[maxRows][numColumns];
      int currentColumn = 0;
      for (int i = 0; i < dataSegments.size(); i++)
      {
         double[][] ds = (double[][])dataSegments.get(i);
         for (int j = 0; j < ds[0].length; j++)
         {
            for (int k = 0; k < maxRows; k++)
            {
               // Rows past a shorter segment's end become null cells, not "0.0".
               if (ds.length <= k)
                  dataTable[k][currentColumn] = null;
               else
                  dataTable[k][currentColumn] = String.valueOf(ds[k][j]);
            }
            currentColumn++;
         }
      }

      return dataTable;
   }

   /**
    * Exports a rendered rectangle of the graph to the file specified.
    *
    * @param outputFile the file to which to write results
    * @param imageFormat the format with which to save.
    * @return true iff success
    */
   protected boolean exportToImage(File outputFile, String imageFormat)
   {
      return egraph.exportImageToFile(outputFile, imageFormat);
   }

   /**
    * Return the # row header columns
    *
    * @return 0
    * @throws ExportException if the table could not be built
    */
   int getNumRowHeaderColumns() throws ExportException
   {
      // Always 0; the row labels from getRowHeaderTable are not counted here.
      return 0;
   }

   /**
    * Return the column names for the row header
    *
    * @return null
    * @throws ExportException if the table could not be built
    */
   String[] getRowHeaderColumnNames() throws ExportException
   {
      return null;
   }

   /**
    * Return the values for the row header (row labels)
    *
    * @return row header table, or null for one-dimensional graphs
    * @throws ExportException if the table could not be built
    */
   String[][] getRowHeaderTable() throws ExportException
   {
      String rowHeaderTable[][] = null;
      if (egraph.getDimensions() != 1)
      {
         double[] x = egraph.getXValues();
         int gType = egraph.getGraphType();
         int numRows = x.length;

         rowHeaderTable = new String[numRows][1];

         if (gType == 4)
         {
            String[] pLabels = egraph.getPointLabels();
            // Point labels are used only when there is exactly one per x value; otherwise numbered
            // labels starting at 0 are made.
            if (pLabels.length == numRows)
            {
               for (int i = 0; i < numRows; i++)
                  rowHeaderTable[i][0] = pLabels[i];
            }
            else
            {
               for (int i = 0; i < numRows; i++)
                  rowHeaderTable[i][0] = ResMgr.getMessage(CLASS, 30187, "Value {0}", Integer.toString(i));
            }
         }
         else
         {
            for (int i = 0; i < numRows; i++)
            {
               rowHeaderTable[i][0] = ResMgr.getMessage(CLASS, 6452, "Row {0}", Integer.toString(i));
            }
         }
      }
      return rowHeaderTable;
   }

}
