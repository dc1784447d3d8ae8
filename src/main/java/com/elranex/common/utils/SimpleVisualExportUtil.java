/*
 * Finds a Visual from a source object, caches its UI, configuration, dimension count, component
 * and graph type, and uses them to answer export questions and write image, delimited-text or
 * Excel files. The answers cover whether the Visual is a table, and which row headers, column
 * names and data cells to export. Table detection, 3D status and graph type together decide which
 * headers are exported and how they are shaped: graph type 9 collapses row headers to one column,
 * type 13 drops them, type 6 uses normalized data, and types 0 and 3 expand array slices into
 * elements. Several methods assume the constructor found a Visual. Each file export first calls
 * ensureProperLineage so the UI has a top-level window before data or images are taken from it.
 */
package com.elranex.common.utils;

import com.elranex.common.SDKUtils;
import com.elranex.common.frapi.gui.FrapiTable;
import com.elranex.common.gui.EFrame;
import com.elranex.common.gui.ERowHeaderTable;
import com.elranex.common.gui.FixedColumnTable;
import com.elranex.common.gui.Utility;
import com.elranex.common.gui.export.ExcelEmulator;
import com.elranex.common.gui.export.ExportDataDescriptor;
import com.elranex.common.gui.export.ExportException;
import com.elranex.common.i18n.IString;
import com.elranex.common.i18n.NumberUtils;
import com.elranex.common.io.IOUtil;
import com.elranex.sdk.frapi.FiperResultSet;
import com.elranex.sdk.frapi.FiperResultSetMetaData;
import com.elranex.sdk.frapi.GenericResultProvider;
import com.elranex.sdk.frapi.RequestVariableDescriptor;
import com.elranex.sdk.frapi.ResultProvider;
import com.elranex.sdk.frapi.VariableDescriptor;
import com.elranex.sdk.frapi.exception.ResultException;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.ArrayVariable;
import com.elranex.sdk.vars.Variable;
import com.elranex.sdk.visual.Visual;
import com.elranex.sdk.visual.VisualComponent;
import com.elranex.sdk.visual.VisualComponentParentage;
import com.elranex.sdk.visual.VisualConfigEditor;
import com.elranex.sdk.visual.VisualException;
import com.elranex.sdk.visual.VisualGraphComponent;
import com.elranex.sdk.visual.VisualImageSupport;
import com.elranex.sdk.visual.VisualOptions;
import com.elranex.sdk.visual.VisualParentage;
import com.elranex.sdk.visual.VisualTableComponent;
import com.elranex.system.sdk.visual.datamodel.ParallelCoordinateVisualModelImpl;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * SimpleVisualExportUtil is a utility class for performing data export from a
 * Visual component.
 */
public class SimpleVisualExportUtil
{
    /**
     * Message Bundle locator for i18n messages
     */
    private static final transient Class<SimpleVisualExportUtil> CLASS = SimpleVisualExportUtil.class;

    /**
     * The Visual's UI component. It stays null when no Visual was found, which makes isTable false
     * and the row header table null.
     */
    protected JComponent jcomp;
    private Visual visual;
    private VisualConfigEditor visConf;
    /**
     * Dimension count from the configuration; exactly 3 makes is3D true, which limits which graph
     * types export headers.
     */
    private int numDim;
    private VisualComponent visComp;
    /**
     * Stays -1 unless the component is a VisualGraphComponent, so for tables and other components
     * every switch on it takes its default branch.
     */
    private int graphType = -1;

    /** Constructor - determines the Visual from the given source object
     * and caches its UI, configuration and component.
     */
    public SimpleVisualExportUtil(Object source) throws ExportException
    {
        // The three checks run in order, so a source matching more than one type keeps the Visual
        // from the last check that yields one. The third check only replaces it when the parent
        // component is itself a VisualParentage.
        if (source instanceof com.elranex.sdk.visual.VisualParentage)
        {
            visual = ((VisualParentage)source).getVisualParent();
        }
        if (source instanceof com.elranex.sdk.visual.Visual)
        {
            visual = (Visual) source;
        }
        if (source instanceof com.elranex.sdk.visual.VisualComponentParentage)
        {
            VisualComponent vc = ((VisualComponentParentage)source).getVisualComponentParent();
            if ( vc instanceof VisualParentage)
            {
                visual = ((VisualParentage)vc).getVisualParent();
            }
        }
        // With no Visual the constructor does not throw; it logs at level 3 and leaves every
        // cached field at its default (null, 0 or -1).
        if (visual != null)
        {
            try
            {
                jcomp = visual.getVisualUI();
                visConf  = visual.getVisualConfig();
                numDim   = visConf.getNumDimensions();
                visComp  = visual.getVisualComponent();

                if (visComp instanceof VisualGraphComponent)
                {
                    graphType = ((VisualGraphComponent)visComp).getGraphType();
                }
            }
            catch (VisualException ve)
            {
                // A VisualException from any of the four lookups aborts construction, so no partly
                // cached instance is returned.
                throw new ExportException(ve, new IString(CLASS, 56485, "Error getting visual configuration info."));
            }
        }
        else
        {
            // The log text names the source's class, or the word "null" when no source was given.
            final String src = (source == null ? "null" : source.getClass().getName());
            SysLog.log(3,new IString(CLASS, 70677, "Visual Object could not be determined from src =")
                    + src);
        }


    }

    /**
     * Reads the configuration from the Visual on each call rather than returning the cached
     * visConf; returns null when no Visual was found.
     */
    protected VisualConfigEditor getVisualConfig() throws ExportException
    {
        VisualConfigEditor vce = null;
        if (visual != null)
        {
            try
            {
                vce = visual.getVisualConfig();
            }
            catch (VisualException vis)
            {
                throw new ExportException(vis, new IString(CLASS, 62967, "Error getting Visual configuration."));

            }
        }

        return vce;
    }

    public boolean is3D()
    {
        // True only when the configuration reported exactly 3 dimensions; 2D and any other count
        // give false.
        return (numDim == 3);
    }

    /**
     * getExportDataDescriptor
     * @return ExportDataDescriptor describing the Visual.  Note, this
     * is used to construct the data table.
     * @throws ExportException
     */
    public ExportDataDescriptor getExportDataDescriptor() throws ExportException
    {
        ExportDataDescriptor edd = null;

        // Returns null when there is no Visual or component, or when the component is neither a
        // table nor a graph component; both supported kinds report failure with the same message.
        if ((visual != null) && (visComp != null))
        {
            if (visComp instanceof VisualTableComponent)
            {
                VisualTableComponent visCompTable = (VisualTableComponent)visComp;
                try
                {
                    edd = visCompTable.getExportDataDescriptor();
                }
                catch (VisualException vis)
                {
                    throw new ExportException(vis, new IString(CLASS, 6211, "Can't get ExportDataDescriptor from Visual."));
                }
            }
            else if (visComp instanceof VisualGraphComponent)
            {
                VisualGraphComponent visCompGraph = (VisualGraphComponent)visComp;
                try
                {
                    edd = visCompGraph.getExportDataDescriptor();
                }
                catch (VisualException vis)
                {
                    throw new ExportException(vis, new IString(CLASS, 6211, "Can't get ExportDataDescriptor from Visual."));
                }
            }
        }

        return edd;
    }

    public VisualOptions getVisualOptions() throws ExportException
    {
        VisualOptions vo = null;
        // Prefers the component's options and falls back to the Visual's own options only when
        // there is no component; returns null without a Visual.
        if (visual != null)
        {
            if (visComp != null)
            {
                try
                {
                    vo = visComp.getVisualOptions();
                }
                catch (VisualException vis)
                {
                    throw new ExportException(vis, new IString(CLASS, 1754, "Can't get VisualOptions from Visual"));
                }
            }
            else
            {
                try
                {
                    vo = visual.getVisualOptions();
                }
                catch (VisualException vis)
                {
                    throw new ExportException(vis, new IString(CLASS, 1754, "Can't get VisualOptions from Visual"));
                }
            }
        }

        return vo;
    }

    /**
     * isTable
     * @return true is the Visual displays a table of data.  False if it is a graph, etc.
     */
    public boolean isTable()
    {
        boolean isTab = false;

        // Either test alone is enough: a UI class name containing "VisualTablePanel", or a first
        // child (or the UI itself when it has no children) that is one of the three table classes.
        if (jcomp != null)
        {

            String className = jcomp.getClass().getName();
            if ( className != null && className.indexOf("VisualTablePanel") >= 0)
            {
                isTab = true;
            }

            // Check the first child (or the UI itself if it has none) for a known table type.
            Component comp;
            if   (jcomp.getComponentCount() > 0) { comp = jcomp.getComponent(0); } else { comp = jcomp; }

            if (comp instanceof FixedColumnTable ||
                comp instanceof ERowHeaderTable  ||
                comp instanceof FrapiTable )
            {
                isTab = true;
            }
        }


        return isTab;
    }

    protected boolean isGeneric() throws ExportException
    {
        // True only for a GenericResultProvider; a null provider gives false rather than an error.
        boolean isGen = false;
        try
        {
            ResultProvider rp = visual.getResultProvider();
            if (rp != null &&  (rp instanceof GenericResultProvider))
            {
                isGen = true;
            }
        }
        catch (VisualException ve)
        {
            throw new ExportException(ve, new IString(CLASS, 80285, "Error getting resultProvider from visual."));
        }
        return isGen;
    }

    protected FiperResultSet getResultSet() throws ExportException
    {
        FiperResultSet frs = null;
        try
        {
            ResultProvider rp = visual.getResultProvider();
            if (rp == null)  return null;
            // The snapshot includes or excludes failed runs according to includeFailedRuns, which
            // is true here; a Visual without a provider yields null instead of an exception.
            frs = rp.getResultSetSnapShot(includeFailedRuns());
        }
        catch (VisualException ve)
        {
            throw new ExportException(ve, new IString(CLASS, 80285, "Error getting resultProvider from visual."));
        }
        catch (ResultException re)
        {
            throw new ExportException(re, new IString(CLASS, 55731, "Error getting resultSnapshot from provider from visual."));
        }

        return frs;
    }

    /**
     * includeFailedRuns
     * Must be used with form snapshot of resultSet
     * @return true if failed runs are included in the snapshot
     */
    protected boolean includeFailedRuns()
    {
        // Protected so a subclass can override it and change what every snapshot from getResultSet
        // contains; the base version always includes failed runs.
        boolean failed = true;

        return failed;
    }

    public String getFileHeader() throws ExportException
    {
        // Returns the title with a newline appended, or null when the Visual has no title.
        String title = visual.getTitle();
        if (title != null)
        {
            title += "\n";
        }
        return title;
    }

    /**
     * isNumericOnly.
     * Indicates whether only numeric data is exported.
     * @return always false
     */
    public boolean isNumericOnly()
    {
        boolean numOnly = false;
        return numOnly;
    }

    /**
     * getRowHeaderTable.  Retrieve the complete row header table (cells) to place in any
     * export format supporting this capability.
     * @return the row header cells, or null if none are exported
     */
    public String[][] getRowHeaderTable() throws ExportException
    {
        String [][] rowData;

        // Returns null when there is no UI. Tables get the full row header table from the snapshot
        // with no slice filter; graphs return null early when exportGraphHeadersToText says
        // headers are not exported for this 3D graph type.
        if (jcomp != null)
        {
            Set sliceSelection = null;

            FiperResultSet frs = getResultSet();
            if (isTable())
            {
                rowData = SDKUtils.getRowHdrDataTable( frs, sliceSelection );
            }
            else
            {
                if (!exportGraphHeadersToText()) return null;

                rowData = SDKUtils.getRowHdrDataTable(frs, sliceSelection);
                switch (graphType)
                {
                    case 9:
                    {
                        // Graph type 9 keeps only column index 2 of each row, so every row header
                        // row must have at least 3 columns; for example, 4 rows of width 5 become
                        // a 4 by 1 array holding each row's third cell.
                        int rowhdrSize = rowData.length;

                        // Keep only the name column (index 2) as a single row header column.
                        String[][] copy = new String[rowhdrSize][1];
                        for (int phRow = 0; phRow < rowhdrSize; phRow++)
                        {
                            copy[phRow][0] = rowData[phRow][2];
                        }
                        rowData = copy;
                    }
                    break;

                    case 13:
                    {
                        // Graph type 13 exports no row headers even though headers pass the export
                        // check.
                        rowData = null;
                    }
                    break;

                    default:
                        break;
                }
            }
        }
        else
        {
            rowData = null;
        }

        return rowData;
    }

    public int getNumRowHeaderColumns() throws ExportException
    {
        int numCols = 0;
        // Count matches getRowHeaderTable for type 9 (one column). Every other type, including 13,
        // takes the default branch and counts the snapshot's row header columns.
        if (isTable() || exportGraphHeadersToText())
        {
            switch (graphType)
            {
                case 9:
                    numCols = 1;
                    break;
                default:
                    numCols = SDKUtils.getNumRowHdrColumns(getResultSet());
                    break;
            }
        }

        return numCols;
    }

    public String[] getRowHeaderColumnNames() throws ExportException
    {
        String [] rowHeaderColumnNames = null;
        // Type 9 gets the single localized name "Source" to match its one-column row header; type
        // 13 gets null; other types read names from the snapshot only when a UI exists.
        if (isTable() || exportGraphHeadersToText())
        {
            switch (graphType)
            {
                case 9:
                    rowHeaderColumnNames = new String [] {ResMgr.getMessage(CLASS, 57357, "Source") };
                    break;
                case 13:
                    rowHeaderColumnNames = null;
                    break;
                default:
                {
                    if (jcomp != null)
                    {
                        rowHeaderColumnNames = SDKUtils.getRowHdrColumnNames(getResultSet());
                    }
                }
                break;
            }
        }

       return rowHeaderColumnNames;
    }

    /**
     * getDataTableColumnNames.
     * @return the data table column names, or null if none are exported
     * @throws ExportException
     */
    public String[] getDataTableColumnNames() throws ExportException
    {
        try
        {
            String [] dataTableColumnNames = null;

            // No column names are exported for a 3D graph whose type is not among those
            // exportGraphHeadersToText allows, nor when there is no UI.
            if (!(isTable() || exportGraphHeadersToText()))
            {
                return null;
            }

            if (jcomp == null) return null;

            FiperResultSet frs = getResultSet();
            FiperResultSetMetaData md = (FiperResultSetMetaData)frs.getMetaData();

            // getColumnSet returns null for tables; for graphs it holds the configured parameters,
            // with slices expanded for graph types 0 and 3.
            Set sliceSelection = getColumnSet();
            dataTableColumnNames = SDKUtils.getObjectDataTableColumnNames(md, sliceSelection);

            switch (graphType)
            {
                case 9:
                     // Type 9 rewrites each name in place through the localized pattern, so with
                     // the default message a column "x" becomes "% effect on x".
                     for (int col=0; col < dataTableColumnNames.length ; col++)
                    {
                        dataTableColumnNames[col] = ResMgr.getMessage(CLASS, 43503, "% effect on {0}", dataTableColumnNames[col]);
                    }
                    break;
                default:
                    break;
            }


            return dataTableColumnNames;
        }
        catch (ExportException ee)
        {
            // ExportException is rethrown unchanged so that only SQLException gets wrapped with
            // the result set message.
            throw ee;
        }
        catch (java.sql.SQLException sql)
        {
            throw new ExportException(sql, new IString(CLASS, 24158, "Error getting data from resultSet."));
        }
    }

    public String [][]getObjectDataTable(boolean selection) throws ExportException
    {
        try
        {
            // Returns null when no Visual was found. With selection true, rows are limited to the
            // container's selection points, each mapped to its row descriptor by row id; with
            // false the set stays null.
            if (visual != null)
            {
                FiperResultSet frs = getResultSet();
                Set selectedRowIds = null;

                Set<VariableDescriptor> columnSet = getColumnSet();

                if (selection)
               {
                   selectedRowIds = new HashSet<>();
                   long[] pts = visual.getVisualContainer().getSelectionPoints();
                   for (long pt : pts)
                   {
                       selectedRowIds.add(frs.getRowDescriptorWithRowId(pt));
                   }
               }

               // For parallel coordinates with normalized data, build the table
               // from the normalized values instead of the raw result set.
               String[][] data = null;
               boolean isNormalized = false;
               // Only graph type 6 is checked for normalized data, and the component's data model
               // is cast to the parallel coordinate model; an empty normalized map falls through
               // to the ordinary result set table.
               if  (this.graphType ==  6)
               {
                   ParallelCoordinateVisualModelImpl pcm = (ParallelCoordinateVisualModelImpl) visComp.getVisualDataModel();
                   Map<VariableDescriptor, double[]>   nmd =  pcm.getNormalizedData();
                   if (!nmd.isEmpty())
                   {
                       isNormalized = true;
                       FiperResultSetMetaData md = (FiperResultSetMetaData)frs.getMetaData();
                       // hasMatch is indexed from 0 while metadata columns are numbered from 1,
                       // hence cix = colNo - 1; a true entry marks a column to leave out.
                       boolean[] hasMatch = SDKUtils.getDataTableColumnNamesToFilter(md, columnSet);

                       final int  colCount = md.getColumnCount();

                       int cols = 0;
                       ArrayList<VariableDescriptor> cv = new ArrayList<>();

                       {
                           VariableDescriptor[] ZtableauColumnVds = new VariableDescriptor[colCount];
                           String[] ZtableauColumnNames  = new String[colCount];

                           for (int colNo = 1; colNo <= colCount; colNo++)   // for all columnMetadata
                           {
                               int cix=colNo-1;
                               VariableDescriptor vd = md.getVariableDescriptor(colNo);
                               ZtableauColumnVds[cix] =vd;
                               ZtableauColumnNames[cix] = vd.getVariableMetaData().getFullPathName();
                               // Kept descriptors are collected in metadata order, and cols counts
                               // them to set the output width, so output column order follows the
                               // metadata.
                               if (!hasMatch[cix])                   // keep columns that are not filtered out
                               {
                                   cols++;
                                  cv.add(vd);
                               }

                           }

                           int rows = 0;
                           // Normalized arrays are indexed by position among all rows, so each
                           // exported row is looked up by its position in the full row list.
                           List<?> selRows = SDKUtils.getObjectDataTableRowDesc(frs, selectedRowIds);
                           List<?> allRows = SDKUtils.getObjectDataTableRowDesc(frs, null);
                           // The row count comes from the selected row list, so the output has one
                           // row per selected row, in that list's order.
                           rows =  selRows.size();

                           data = new String[rows][cols];

                           int nixRaster = 0; // fill raster across
                           for (VariableDescriptor vd: cv)
                           {
                               double[] rows_ofdata= nmd.get(vd);

                                for (int nixRow = 0; nixRow < rows ; nixRow ++)   //  down rows
                                {
                                    // Each cell is the kept column's normalized value at the row's
                                    // position in the full list; for example, the first selected
                                    // row sitting at position 7 among all rows reads index 7 of
                                    // that column's array. indexOf scans allRows for every cell.
                                    data[nixRow][nixRaster] = NumberUtils.doubleToString(rows_ofdata[allRows.indexOf(selRows.get(nixRow))]);
                                }
                               nixRaster++; // move across
                           }
                      }

                   }

               }
               // Without normalized data, the table is built from the snapshot filtered by the
               // selected rows and the column set.
               if (!isNormalized)
               {
                    return SDKUtils.getObjectDataTable(frs,selectedRowIds,columnSet);
                }
               return data;
            }
        }
        catch (VisualException ve)
        {
            // All three checked exceptions are wrapped without an added message.
            throw new ExportException(ve);
        }
        catch (ResultException resEx)
        {
            throw new ExportException(resEx);
        }
        catch (java.sql.SQLException sq)
        {
            throw new ExportException(sq);
        }


        return (String [][]) null;
    }

    /**
     * getColumnSet.
     * Gets the set of columns to export based on the visual configuration.
     * Slice variables are expanded into one descriptor per element for some graph types.
     * Returns null for tables.
    */
    private Set<VariableDescriptor> getColumnSet() throws ExportException
    {
        Set<VariableDescriptor> columnSet = null;

        try
        {
            // Tables return null here; only graphs read the parameter set from the configuration.
            if (!isTable())
            {
                VisualConfigEditor vce = visual.getVisualConfig();

                columnSet = vce.getParameterSet();

                // Only graph types 3 and 0 expand slices.
                if ((graphType == 3)
                    || (graphType == 0))
                {
                    // Expanded descriptors are gathered in a separate set and merged after the
                    // loop, so columnSet is not changed while it is being iterated.
                    Set<VariableDescriptor> respSet = new HashSet<>();

                    // Expand each array slice into one descriptor per element of every
                    // dimension that selects all items.
                    final DtComponent dt = visual.getComponent();
                    for (VariableDescriptor vd : columnSet)
                    {
                        if (vd.isSlice())
                        {
                            // The variable is found by the slice's base name, and only variables
                            // of structure 2 are treated as arrays and expanded.
                            Variable variable = dt.getParameter(vd.getBaseName());
                            int structure=variable.getStructure();
                            if (structure == 2)                        {
                               int[] sliceIndices = ((ArrayVariable)variable).getDimSize();
                               int[] tempIndices = vd.getIndexes();

                               // Each dimension marked -1 is expanded on its own with the other
                               // indexes kept, not as a cross product. Indexes {-1, 2} with sizes
                               // {3, 5} give {0,2}, {1,2} and {2,2}; {-1,-1} with sizes {2,3}
                               // gives {0,-1}, {1,-1}, {-1,0}, {-1,1} and {-1,2}. The original
                               // slice descriptor stays in the set.
                               for (int nix=0; nix < tempIndices.length; nix++)
                                   {
                                       if (tempIndices[nix] ==  -1)
                                       {
                                           for (int six=0; six < sliceIndices[nix]; six++)
                                           {
                                               // expand with each index
                                               int[] vdIx = tempIndices.clone();
                                               vdIx[nix] = six;

                                               respSet.add (new RequestVariableDescriptor(variable, vdIx, vd.getMode()));
                                           }
                                       }
                                   }

                               }
                        }


                     }
                    columnSet.addAll(respSet);

                }

            }
        }
        catch (VisualException ve)
        {
            throw new ExportException(ve, new IString(CLASS, 33494, "Error getting set of columns to display"));
        }
        catch (Exception e)
        {
            // Any other exception, including runtime ones raised during expansion, is wrapped
            // without a message.
            throw new ExportException(e);
        }

        return  columnSet;
    }

    public boolean exportToImage(File selectedFile, String imageType) throws ExportException
    {
        boolean success = false;
        // Returns false for a null file, a Visual without VisualImageSupport, an empty or null
        // image, or any Throwable; the image is requested at 300 by 300 in the given type.
        if (selectedFile != null)
        {
            // Runs first so the UI has a top-level window, and so can be laid out, before the
            // image is taken.
            ensureProperLineage(visual);

            if (visual  instanceof VisualImageSupport )
            {
                try
                {
                    final byte[] imageContents = ((VisualImageSupport)visual).getImage(300, 300, imageType);

                    if (imageContents != null && imageContents.length != 0)
                    {

                        ByteArrayInputStream imageIS = new ByteArrayInputStream(imageContents);

                        IOUtil.writeFile(imageIS, selectedFile);
                        success = true;
                    }

                }
                catch (Throwable th)
                {
                    // Any failure to retrieve the image or write the file counts as no export.
                    success = false;
                }


            }
        }
        return success;
    }

    /**
     * exportToText.
     * Writes the component name, title and visual type followed by the
     * export data table, with columns separated by the given delimiter.
     */

    public boolean exportToText(File selectedFile, String delim)
    {
        boolean success = false;
        // Returns false for a null file or any exception, which is logged; FileWriter replaces any
        // existing file content.
        if (selectedFile != null)
        {
            ensureProperLineage(visual);

            PrintWriter out = null;
            try
            {
                FileWriter fw = new FileWriter(selectedFile);
                BufferedWriter bw = new BufferedWriter(fw);
                out = new java.io.PrintWriter(bw);

                DtComponent comp  = visual.getComponent();
                String compName = comp.getName();
                String title    = visual.getTitle();
                String classType = visual.getClass().getName();

                // Three header lines and a blank line precede the data: component name, title
                // (printed as "null" when absent) and the Visual's class name.
                out.write("Component: " + compName + "\n");
                out.write("    Title: " + title + "\n");
                out.write("     Type: " + classType + "\n\n");

                ExportDataDescriptor edd = getExportDataDescriptor();
                int nc = edd.getNumColumns();
                int nr = edd.getNumRows();
                String [] cn = edd.getColumnNames();
                double[][]      dat = edd.getData();

                // Delimiters go only between columns, never after the last one; an empty column
                // name is written as "Series".
                for (int ic = 0; ic < nc; ic ++)
                {
                    String name = cn[ic];
                    if (name.equals(""))
                    {
                        name = "Series";
                    }

                    out.write(name);
                    if (ic < (nc-1))
                    {
                        out.write(delim);
                    }
                }

                // Each row starts with a newline, so the file ends without a trailing newline;
                // values use Double.toString, so 2 is written as "2.0" and 1.5 as "1.5".
                for (int ir = 0; ir < nr; ir ++)
                {
                    out.write("\n");
                    for (int ic = 0; ic < nc; ic ++)
                    {

                        String value = Double.toString(dat[ir][ic]);
                        out.write(value);
                        if (ic < (nc-1))
                        {
                            out.write(delim);
                        }
                    }
                }
                out.flush();

                success = true;
            }
            catch (Exception e)
            {
                SysLog.log(3,e, new IString(CLASS, 94388,  "Error exporting TableData to text output file."));
                success = false;
            }

            finally
            {
                // Closing runs in finally even after a failure, and any error while closing is
                // ignored so it cannot change the result.
                try
                {
                    if (out != null)
                    {
                        out.close();
                    }
                }
                catch (Exception e2)
                {  }
            }
        }

        return success;
    }

    /**
     * Exports the visual's data descriptor and options to an Excel file.
     */
    public boolean exportToExcel(File selectedFile)
    {
        boolean success= false;
        // Returns false for a null file; any failure while building the descriptor, options or
        // file is logged and also gives false.
        if (selectedFile != null)
        {
            ensureProperLineage(visual);

            try
            {
               ExcelEmulator.saveGraphAsExcel(getExportDataDescriptor(), getVisualOptions(), selectedFile);
               success = true;
            }
            catch (Exception ioe)
            {
                SysLog.log(3,ioe, new IString(CLASS, 10587, "Error exporting to Excel file."));
            }
        }

        return success;
    }

    private static void ensureProperLineage(Visual visual)
    {
        // When the UI has no top-level JFrame or JDialog, it is moved into a new 350 by 350 frame
        // with a one-cell grid, centered, shown for 200 ms and hidden. The frame is hidden, not
        // disposed, so the UI keeps it as its parent and a later call finds a JFrame and skips
        // this step.
        try
        {
            int width = 350;
            int height= 350;

            // Make sure the UI has a top-level window so that it can lay itself out
            // before export; if it has none, show it briefly in a temporary frame.
            Container parent = null;
            parent = visual.getVisualUI().getTopLevelAncestor();

            if (parent == null || !((parent instanceof JFrame) || (parent instanceof JDialog)))
            {
              EFrame myTest  = new EFrame();
                   myTest.setIconImage(IconMgr.getIcon(CLASS, "com/elranex/sdk/resources/FIPER_16.gif").getImage());
                   myTest.setSize(width,height);
                   // addNotify creates the frame's native peer before the UI is added and the
                   // frame is shown.
                   myTest.addNotify();

               myTest.getContentPane().setLayout(new GridLayout(1,1));
               myTest.getContentPane().add(visual.getVisualUI());

               Utility.centerWindow(myTest);

               myTest.setVisible(true);
                // Blocks the calling thread for 200 ms while the frame is visible.
                Thread.sleep(200);
               myTest.setVisible(false);
            }
        }
        catch (com.elranex.sdk.visual.VisualException ve)
        {
            // Both exceptions are only printed, so the export that called this continues either
            // way.
            ve.printStackTrace();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * exportGraphHeadersToText.
     *
     * Tells whether graph row and column headers are exported to text/csv.
     * Always true for 2D graphs; for 3D graphs only for some graph types.
     * @return true if headers are exported
     */
    private  boolean exportGraphHeadersToText()
    {
        // 2D graphs always export headers; for 3D graphs only types 0, 20, 23 and 24 do, and every
        // other type, including -1, gives false.
        boolean exportAsTableToText = true;

        if (is3D())
        {
            switch (graphType)
            {
            case 0:
            case 20:
            case 23:
            case 24:
              exportAsTableToText=true;
                       break;
           default:
           exportAsTableToText=false;
           break;
           }
        }

         return exportAsTableToText;
    }
}
