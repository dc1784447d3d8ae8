package com.elranex.common;

import com.elranex.common.gui.export.ExportException;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.frapi.FiperResultSet;
import com.elranex.sdk.frapi.FiperResultSetMetaData;
import com.elranex.sdk.frapi.RowDescriptor;
import com.elranex.sdk.frapi.VariableDescriptor;
import com.elranex.sdk.frapi.exception.ResultException;
import com.elranex.sdk.model.path.RuntimePathDescriptor;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.vars.ProblemInfo;
import com.elranex.sdk.vars.ScalarVariable;
import com.elranex.sdk.vars.Variable;
import com.elranex.sdk.vars.VariableReference;
import com.elranex.sdk.vars.VariableUtil;
import com.elranex.system.sdk.model.DtModelElementImpl;
import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.VariableException;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Helpers over the SDK: writing tables out as delimited text or HTML, and reading a result set as
 * row headers (the run number at each level of a run's path) and a data table (one column a
 * variable descriptor). A null row set means every row, a null column set every column.
 */
public class SDKUtils
{
    /**
     * The resource key class for ResMgr and IString; the message numbers below are looked up under
     * it.
     */
    private static final transient Class CLASS = SDKUtils.class;

    /** The tag of the component property that holds its exact-lookup filter mode. */
    public static final String EXACT_LOOKUP_FILTER_MODE = "exactLookupFilterMode";

    private SDKUtils()
    {
    }

    /**
     * Writes a table of numbers as text: the file header on its own line, a line of column names
     * (row header names first), then one line a row, cells joined by the delimiter. NaN cells are
     * written empty. A fixed width above 0 pads every cell to that many characters.
     */
    public static void exportToText(PrintWriter writer, String fileHeader, String[] rowHeaderColumnNames, String[] dataColumnNames,
            String[][] rowHeaders, double[][] table, String delimiter, int fixedWidth)
    {
        // NaN becomes an empty cell and any other number its Double.toString text; for example 2.5
        // gives "2.5" and 1e10 gives "1.0E10".
        exportToText(writer, fileHeader, rowHeaderColumnNames, dataColumnNames, rowHeaders, toStrings(table), delimiter, fixedWidth);
    }

    /** As for numbers; null cells are written empty. */
    public static void exportToText(PrintWriter writer, String fileHeader, String[] rowHeaderColumnNames, String[] dataColumnNames,
            String[][] rowHeaders, String[][] table, String delimiter, int fixedWidth)
    {
        // A null delimiter means a tab.
        if (delimiter == null) {
            delimiter = "\t";
        }
        // A null or empty file header writes no line at all, not a blank one.
        if (fileHeader != null && fileHeader.length() > 0) {
            writer.println(fileHeader);
        }
        // The row header width is the larger of the name count and the first row's header count.
        // For example, 2 names and a first row of 3 cells give 3 columns, with the third named "".
        int rowHeaderColumns = rowHeaderColumnCount(rowHeaderColumnNames, rowHeaders);
        // The column-name line is written when either name array is given, even an empty one,
        // which can then give an empty line.
        if (rowHeaderColumnNames != null || dataColumnNames != null) {
            writer.println(join(names(rowHeaderColumnNames, rowHeaderColumns), dataColumnNames, delimiter, fixedWidth));
        }
        // Lines follow the table: row headers beyond its length are ignored, and missing ones are
        // written empty.
        int rows = table == null ? 0 : table.length;
        for (int r = 0; r < rows; r++) {
            writer.println(join(rowHeaderCells(rowHeaders, r, rowHeaderColumns), table[r], delimiter, fixedWidth));
        }
        // The writer is flushed but not closed; the caller owns it, and resultSetToString reads
        // the text right after.
        writer.flush();
    }

    /** The table as an HTML page: the file header as a heading, then a table with a header row. */
    public static void exportToHtml(PrintWriter writer, String fileHeader, String[] rowHeaderColumnNames, String[] dataColumnNames,
            String[][] rowHeaders, double[][] table)
    {
        exportToHtml(writer, fileHeader, rowHeaderColumnNames, dataColumnNames, rowHeaders, toStrings(table));
    }

    public static void exportToHtml(PrintWriter writer, String fileHeader, String[] rowHeaderColumnNames, String[] dataColumnNames,
            String[][] rowHeaders, String[][] table)
    {
        writer.println("<html>");
        writer.println("<body>");
        if (fileHeader != null && fileHeader.length() > 0) {
            // Escaping comes before the newline replacement, so the inserted br tags are not
            // escaped themselves.
            writer.println("<h3>" + html(fileHeader).replace("\n", "<br>") + "</h3>");
        }
        writer.println("<table border=\"1\">");
        int rowHeaderColumns = rowHeaderColumnCount(rowHeaderColumnNames, rowHeaders);
        if (rowHeaderColumnNames != null || dataColumnNames != null) {
            writer.print("<tr>");
            for (String s : concat(names(rowHeaderColumnNames, rowHeaderColumns), dataColumnNames)) {
                writer.print("<th>" + html(s) + "</th>");
            }
            writer.println("</tr>");
        }
        int rows = table == null ? 0 : table.length;
        for (int r = 0; r < rows; r++) {
            writer.print("<tr>");
            // Row header cells are th cells, like the column names, so they stand apart from the
            // data cells.
            for (String s : rowHeaderCells(rowHeaders, r, rowHeaderColumns)) {
                writer.print("<th>" + html(s) + "</th>");
            }
            for (String s : table[r]) {
                writer.print("<td>" + html(s) + "</td>");
            }
            writer.println("</tr>");
        }
        writer.println("</table>");
        writer.println("</body>");
        writer.println("</html>");
        writer.flush();
    }

    /**
     * The text a table cell is exported as: a Value or scalar variable gives its value as text,
     * NaN and null give an empty string, anything else its toString.
     */
    public static String objectToExportString(Object cellValue, boolean fromCombined) throws VariableException
    {
        // Null is tested first, so the recursion on a scalar variable with a null value object
        // also ends here as "".
        if (cellValue == null) {
            return "";
        }
        // Value is tested before ScalarVariable, so an object that is both is read as a Value.
        if (cellValue instanceof Value) {
            return ((Value) cellValue).getAsString();
        }
        if (cellValue instanceof ScalarVariable) {
            return objectToExportString(((ScalarVariable) cellValue).getValueObj(), fromCombined);
        }
        if (cellValue instanceof Double && ((Double) cellValue).isNaN()) {
            return "";
        }
        return cellValue.toString();
    }

    /** The number of row header columns: the levels of the first row's run path; 0 with no rows. */
    public static int getNumRowHdrColumns(FiperResultSet rs) throws ExportException
    {
        // Result set rows count from 1; an empty set returns before row 1 is read.
        if (rs == null || rs.getNumRows() == 0) {
            return 0;
        }
        try {
            RuntimePathDescriptor path = rs.getRowDescriptor(1).getPathDescriptor();
            // Only row 1 sets the width: later rows with longer paths are cut to it, and shorter
            // ones are padded with "".
            return path == null ? 0 : path.getIterationArray().length;
        } catch (ResultException e) {
            throw new ExportException(e);
        }
    }

    /** The names of the row header columns: the component names of the first row's run path. */
    public static String[] getRowHdrColumnNames(FiperResultSet rs) throws ExportException
    {
        int n = getNumRowHdrColumns(rs);
        String[] names = new String[n];
        if (n > 0) {
            String[] path;
            try {
                // This is reached only when n > 0, which getNumRowHdrColumns gives only for a
                // non-null path on row 1.
                path = rs.getRowDescriptor(1).getPathDescriptor().getNameArray();
            } catch (ResultException e) {
                throw new ExportException(e);
            }
            for (int i = 0; i < n; i++) {
                // A name array shorter than the iteration array leaves the extra columns named "".
                names[i] = i < path.length ? path[i] : "";
            }
        }
        return names;
    }

    /** For each row (of the given RowDescriptors), the run number at each level of its path. */
    public static String[][] getRowHdrDataTable(FiperResultSet rs, Set rows) throws ExportException
    {
        int n = getNumRowHdrColumns(rs);
        List<RowDescriptor> kept;
        try {
            kept = getObjectDataTableRowDesc(rs, rows);
        } catch (ResultException e) {
            throw new ExportException(e);
        }
        String[][] table = new String[kept.size()][n];
        for (int r = 0; r < kept.size(); r++) {
            RuntimePathDescriptor path = kept.get(r).getPathDescriptor();
            // A row without a path gets only empty cells.
            long[] iterations = path == null ? new long[0] : path.getIterationArray();
            for (int c = 0; c < n; c++) {
                // For example, iterations {1, 3} with n = 3 give "1", "3", "".
                table[r][c] = c < iterations.length ? Long.toString(iterations[c]) : "";
            }
        }
        return table;
    }

    /** The rows of the result set that are in the given set of RowDescriptors, in result set order. */
    public static List<RowDescriptor> getObjectDataTableRowDesc(FiperResultSet rs, Set rows) throws ResultException
    {
        // A null result set gives an empty list.
        List<RowDescriptor> kept = new ArrayList<RowDescriptor>();
        int count = rs == null ? 0 : rs.getNumRows();
        for (int r = 1; r <= count; r++) {
            RowDescriptor rd = rs.getRowDescriptor(r);
            // Membership uses the set's contains, so it depends on the equals and hashCode of
            // RowDescriptor. A null set keeps every row.
            if (rows == null || rows.contains(rd)) {
                kept.add(rd);
            }
        }
        return kept;
    }

    /** For each column, whether its variable descriptor is in the given set. */
    public static boolean[] getDataTableColumnNamesToFilter(FiperResultSetMetaData md, Set columns) throws SQLException
    {
        // Metadata columns count from 1 and the array from 0, so keep[c] is column c + 1.
        boolean[] keep = new boolean[md.getColumnCount()];
        for (int c = 0; c < keep.length; c++) {
            // A null column set keeps every column.
            keep[c] = columns == null || columns.contains(md.getVariableDescriptor(c + 1));
        }
        return keep;
    }

    /** The names of the kept columns: the display name of each variable, else its name. */
    public static String[] getObjectDataTableColumnNames(FiperResultSetMetaData md, Set columns) throws SQLException
    {
        boolean[] keep = getDataTableColumnNamesToFilter(md, columns);
        List<String> names = new ArrayList<String>();
        for (int c = 0; c < keep.length; c++) {
            if (keep[c]) {
                VariableDescriptor vd = md.getVariableDescriptor(c + 1);
                // The display name wins when the variable has metadata with one; otherwise the
                // plain name is used.
                names.add(vd.getVariableMetaData() != null && vd.getVariableMetaData().getDisplayName() != null
                        ? vd.getVariableMetaData().getDisplayName() : vd.getName());
            }
        }
        return names.toArray(new String[names.size()]);
    }

    /** The kept rows and columns of the result set as export text. */
    public static String[][] getObjectDataTable(FiperResultSet rs, Set rows, Set columns)
        throws ResultException, SQLException
    {
        if (rs == null) {
            // A null result set gives an empty table, not null.
            return new String[0][0];
        }
        boolean[] keep = getDataTableColumnNamesToFilter(rs.getMetaData(), columns);
        // The line length is the number of kept columns, counted once for all rows.
        int kept = 0;
        for (boolean k : keep) {
            kept += k ? 1 : 0;
        }
        List<String[]> table = new ArrayList<String[]>();
        for (int r = 1; r <= rs.getNumRows(); r++) {
            // This is the same row test as getObjectDataTableRowDesc, so these lines line up with
            // the rows of getRowHdrDataTable.
            if (rows != null && !rows.contains(rs.getRowDescriptor(r))) {
                continue;
            }
            String[] line = new String[kept];
            // c walks all columns and k only the kept ones. With keep {true, false, true}, columns
            // 1 and 3 fill line[0] and line[1].
            for (int c = 0, k = 0; c < keep.length; c++) {
                if (keep[c]) {
                    try {
                        line[k++] = objectToExportString(rs.getValue(r, c + 1), false);
                    } catch (VariableException e) {
                        // The exception is wrapped so callers see only ResultException and
                        // SQLException.
                        throw new ResultException(e);
                    }
                }
            }
            table.add(line);
        }
        return table.toArray(new String[table.size()][]);
    }

    /**
     * The kept rows as text: a line of column names, then a line a row, row headers first, cells
     * joined by the delimiter.
     */
    public static String resultSetToString(FiperResultSet rs, String delimiter, Set<RowDescriptor> rows, Set columns)
        throws ResultException, SQLException, ExportException
    {
        java.io.StringWriter out = new java.io.StringWriter();
        // No file header and width 0 mean no header line and no padding. Row headers and data use
        // the same row filter, so line r of each belongs to the same row.
        exportToText(new PrintWriter(out), null, getRowHdrColumnNames(rs),
                rs == null ? new String[0] : getObjectDataTableColumnNames(rs.getMetaData(), columns),
                getRowHdrDataTable(rs, rows), getObjectDataTable(rs, rows, columns), delimiter, 0);
        return out.toString();
    }

    private static String[][] toStrings(double[][] table)
    {
        // A null table stays null, which both writers treat as no rows.
        if (table == null) {
            return null;
        }
        String[][] s = new String[table.length][];
        for (int r = 0; r < table.length; r++) {
            s[r] = new String[table[r].length];
            for (int c = 0; c < table[r].length; c++) {
                s[r][c] = Double.isNaN(table[r][c]) ? "" : Double.toString(table[r][c]);
            }
        }
        return s;
    }

    private static int rowHeaderColumnCount(String[] names, String[][] rowHeaders)
    {
        int n = names == null ? 0 : names.length;
        // Only the first row of headers is looked at.
        if (rowHeaders != null && rowHeaders.length > 0 && rowHeaders[0] != null) {
            n = Math.max(n, rowHeaders[0].length);
        }
        return n;
    }

    private static String[] names(String[] names, int count)
    {
        String[] s = new String[count];
        for (int i = 0; i < count; i++) {
            s[i] = names != null && i < names.length ? names[i] : "";
        }
        return s;
    }

    private static String[] rowHeaderCells(String[][] rowHeaders, int row, int count)
    {
        String[] s = new String[count];
        for (int i = 0; i < count; i++) {
            s[i] = rowHeaders != null && row < rowHeaders.length && rowHeaders[row] != null && i < rowHeaders[row].length
                    ? rowHeaders[row][i] : "";
        }
        return s;
    }

    private static String[] concat(String[] a, String[] b)
    {
        String[] x = a == null ? new String[0] : a;
        String[] y = b == null ? new String[0] : b;
        String[] s = new String[x.length + y.length];
        System.arraycopy(x, 0, s, 0, x.length);
        System.arraycopy(y, 0, s, x.length, y.length);
        return s;
    }

    private static String join(String[] a, String[] b, String delimiter, int fixedWidth)
    {
        StringBuilder sb = new StringBuilder();
        String[] all = concat(a, b);
        for (int i = 0; i < all.length; i++) {
            if (i > 0) {
                sb.append(delimiter);
            }
            String cell = all[i] == null ? "" : all[i];
            sb.append(cell);
            // Cells are padded, never cut: with width 5, "ab" becomes "ab   " and "abcdefg" stays
            // whole.
            for (int p = cell.length(); p < fixedWidth; p++) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    private static String html(String s)
    {
        if (s == null) {
            return "";
        }
        // The ampersand is replaced first, else the ampersands of the entities made after it would
        // be escaped again: "<" must give "&lt;", not "&amp;lt;".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * The name of a work item's evaluation type: 0 run, 1 looked up exactly in the results database,
     * 2 approximated.
     */
    public static String evalTypeName(int evalType)
    {
        // Message numbers 1 to 4 are looked up under CLASS; an unknown code is shown with its
        // number in place of {0}.
        switch (evalType)
        {
            case 0:
                return ResMgr.getMessage(CLASS, 1, "Execution");
            case 1:
                return ResMgr.getMessage(CLASS, 2, "Exact Lookup");
            case 2:
                return ResMgr.getMessage(CLASS, 3, "Approximation");
            default:
                return ResMgr.getMessage(CLASS, 4, "Unknown ({0})", Integer.toString(evalType));
        }
    }

    /** The component's exact-lookup filter mode; 0 (lookup off) when it has none. */
    public static int getExactLookupFilterMode(DtComponent comp) throws DtModelException, VariableException
    {
        // A component without the property counts as mode 0.
        if (!comp.hasPropertyByTag(EXACT_LOOKUP_FILTER_MODE))
        {
            return 0;
        }
        return (int) ((DtScalarVariable) comp.getPropertyByTag(EXACT_LOOKUP_FILTER_MODE)).getValueObj().getAsInteger();
    }

    /** Sets the component's exact-lookup filter mode, adding the property when it has none. */
    public static void setExactLookupFilterMode(DtComponent comp, int mode) throws DtModelException, VariableException
    {
        if (!comp.hasPropertyByTag(EXACT_LOOKUP_FILTER_MODE))
        {
            // The property is added only once; later calls only change its value.
            comp.addProperty(DtModelManager.createScalarVariableByTag(EXACT_LOOKUP_FILTER_MODE,
                    "com.elranex.datatype.Integer", 2, 4, null, null));
        }
        ((DtScalarVariable) comp.getPropertyByTag(EXACT_LOOKUP_FILTER_MODE)).getValueObj().setValue(mode);
    }

    /** Exact database lookup of earlier results is offered for activities and processes. */
    public static boolean isExactLookupSupported(DtComponent comp) throws DtModelException
    {
        return comp.isInstanceOf("com.elranex.system.component.Activity")
                || comp.isInstanceOf("com.elranex.system.component.Process");
    }

    /** A copy of the variable that keeps its ID, so that the copy stands for the same variable. */
    public static Variable cloneVariableAndID(DtVariable variable) throws CloneNotSupportedException, VariableException
    {
        DtVariable copy = (DtVariable) variable.clone();
        // Only DtModelElementImpl copies get the ID set; any other copy is returned as the clone
        // made it.
        if (copy instanceof DtModelElementImpl)
        {
            ((DtModelElementImpl) copy).setID(variable.getID());
        }
        return copy;
    }

    /**
     * The parameters of the component, one row each (every element of an array, every member of an
     * aggregate), after a header row: Name, Mode, Type, Structure, Value, Units, Description.
     */
    public static String[][] getParameterTable(DtComponent component) throws DtModelException
    {
        List<String[]> rows = new ArrayList<String[]>();
        try {
            // The header is row 0, so parameter rows start at index 1.
            rows.add(new String[] {"Name", "Mode", "Type", "Structure", "Value", "Units", "Description"});
            for (VariableReference ref : VariableUtil.flattenVariableCollectionToVariableReferenceList(
                    component.getParameterList(), true))
            {
                Variable var = ref.getVariable();
                Value value = ref.getValueObj();
                // A null value gives an empty Value cell.
                rows.add(new String[] {ref.getFullPathName(), VariableUtil.getModeDesc(var.getMode()),
                    VariableUtil.getTypeDesc(var.getType()), VariableUtil.getStructDesc(var.getStructure()),
                    value == null ? "" : value.getAsString(), VariableUtil.getTypeDesc(var.getUnitType()),
                    Util.toStr(var.getDescription())});
            }
        } catch (VariableException e) {
            // Any VariableException becomes a DtModelException that names the component.
            throw new DtModelException(e, new IString(CLASS, 0, "Cannot read the parameters of {0}", component.getName()));
        }
        return rows.toArray(new String[0][]);
    }

    /**
     * The problem formulation of the component's parameters, one row for each parameter (or array
     * element) that has one, after a header row: Name, Lower, Upper, Objective, Target.
     */
    public static String[][] getProblemInfoTable(DtComponent component) throws DtModelException
    {
        try {
            // These are in the order of header columns 1 to 4, so attribute i goes to row[i + 1].
            String[] attribs = {"Lower", "Upper", "Objective", "Target"};
            List<String[]> rows = new ArrayList<String[]>();
            rows.add(new String[] {"Name", "Lower", "Upper", "Objective", "Target"});
            for (VariableReference ref : VariableUtil.flattenVariableCollectionToVariableReferenceList(
                    component.getParameterList(), true))
            {
                ProblemInfo pi = ref.getProblemInfo();
                // Parameters without a formulation get no row, so there can be fewer rows than
                // parameters.
                if (pi == null || pi.isEmpty())
                {
                    continue;
                }
                String[] row = new String[attribs.length + 1];
                row[0] = ref.getFullPathName();
                for (int i = 0; i < attribs.length; i++)
                {
                    String a = pi.getAttributeValueAsString(attribs[i]);
                    row[i + 1] = a == null ? "" : a;
                }
                // Objective codes: 1 minimize, 2 maximize, 3 target.
                int objective = pi.getObjectiveType();
                // Column 3 is Objective; its attribute text is replaced by a word, and any other
                // code leaves it empty.
                row[3] = objective == 1 ? "minimize" : objective == 2 ? "maximize" : objective == 3 ? "target" : "";
                rows.add(row);
            }
            return rows.toArray(new String[0][]);
        } catch (VariableException e) {
            throw new DtModelException(e, new IString(CLASS, 0, "Cannot read the problem formulation of {0}", component.getName()));
        }
    }
}
