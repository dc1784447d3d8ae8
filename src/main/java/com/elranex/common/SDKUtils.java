package com.elranex.common;

import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.vars.ProblemInfo;
import com.elranex.sdk.vars.ScalarVariable;
import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.Variable;
import com.elranex.sdk.vars.VariableException;
import com.elranex.sdk.vars.VariableReference;
import com.elranex.sdk.vars.VariableUtil;
import com.elranex.system.sdk.model.DtModelElementImpl;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers over the SDK's model: tables of a component's parameters and problem formulation, the
 * database exact-lookup settings of a component, and the export of tables to text and HTML.
 */
public final class SDKUtils {
    /** The view data where a component keeps its exact-lookup filter mode. */
    private static final String LOOKUP_VIEW = "fiper";
    private static final String LOOKUP_KEY = "exactLookupFilterMode";

    private SDKUtils() {
    }

    /**
     * A copy of the variable that keeps its ID, so that the copy stands for the same variable.
     */
    public static Variable cloneVariableAndID(DtVariable variable) throws CloneNotSupportedException, VariableException {
        DtVariable copy = (DtVariable) variable.clone();
        if (copy instanceof DtModelElementImpl) {
            ((DtModelElementImpl) copy).setID(variable.getID());
        }
        return copy;
    }

    /**
     * The parameters of the component, one row each (every element of an array, every member of an
     * aggregate), after a header row: Name, Mode, Type, Structure, Value, Units, Description.
     */
    public static String[][] getParameterTable(DtComponent component) throws DtModelException, VariableException {
        List<String[]> rows = new ArrayList<String[]>();
        rows.add(new String[] {"Name", "Mode", "Type", "Structure", "Value", "Units", "Description"});
        for (VariableReference ref : VariableUtil.flattenVariableCollectionToVariableReferenceList(
                component.getParameterList(), true)) {
            Variable var = ref.getVariable();
            Value value = ref.getValueObj();
            rows.add(new String[] {ref.getFullPathName(), VariableUtil.getModeDesc(var.getMode()),
                VariableUtil.getTypeDesc(var.getType()), VariableUtil.getStructDesc(var.getStructure()),
                value == null ? "" : value.getAsString(), VariableUtil.getTypeDesc(var.getUnitType()),
                Util.toStr(var.getDescription())});
        }
        return rows.toArray(new String[0][]);
    }

    /**
     * The problem formulation of the component's parameters, one row for each parameter (or array
     * element) that has one, after a header row: Name, Lower, Upper, Objective, Target.
     */
    public static String[][] getProblemInfoTable(DtComponent component) throws DtModelException, VariableException {
        String[] attribs = {"Lower", "Upper", "Objective", "Target"};
        List<String[]> rows = new ArrayList<String[]>();
        rows.add(new String[] {"Name", "Lower", "Upper", "Objective", "Target"});
        for (VariableReference ref : VariableUtil.flattenVariableCollectionToVariableReferenceList(
                component.getParameterList(), true)) {
            ProblemInfo pi = ref.getProblemInfo();
            if (pi == null || pi.isEmpty()) {
                continue;
            }
            String[] row = new String[attribs.length + 1];
            row[0] = ref.getFullPathName();
            for (int i = 0; i < attribs.length; i++) {
                String s = pi.getAttributeValueAsString(attribs[i]);
                row[i + 1] = s == null ? "" : s;
            }
            // Objective codes: 1 minimize, 2 maximize, 3 target.
            int objective = pi.getObjectiveType();
            row[3] = objective == 1 ? "minimize" : objective == 2 ? "maximize" : objective == 3 ? "target" : "";
            rows.add(row);
        }
        return rows.toArray(new String[0][]);
    }

    /**
     * Exact database lookup of earlier results is offered for activities and processes.
     */
    public static boolean isExactLookupSupported(DtComponent component) throws DtModelException {
        return component.isInstanceOf("com.elranex.system.component.Activity")
                || component.isInstanceOf("com.elranex.system.component.Process");
    }

    /**
     * The exact-lookup filter mode of the component: 0 when files are not filtered (the default).
     */
    public static int getExactLookupFilterMode(DtComponent component) throws DtModelException {
        String mode = component.getViewData(LOOKUP_VIEW, LOOKUP_KEY);
        return mode == null ? 0 : Integer.parseInt(mode);
    }

    public static void setExactLookupFilterMode(DtComponent component, int mode) throws DtModelException {
        component.setViewData(LOOKUP_VIEW, LOOKUP_KEY, Integer.toString(mode));
    }

    /**
     * The text a table cell is exported as: a value's text, a number's digits, nothing for null.
     */
    public static String objectToExportString(Object cellValue, boolean fromCombined) throws VariableException {
        if (cellValue == null) {
            return "";
        }
        if (cellValue instanceof Value) {
            return ((Value) cellValue).getAsString();
        }
        if (cellValue instanceof ScalarVariable) {
            return ((ScalarVariable) cellValue).getValueObj().getAsString();
        }
        return cellValue.toString();
    }

    /**
     * Writes the table as text: the header line (if any), a line of column names, then one line a
     * row, the cells separated by the delimiter, or, with a fixed width above 0, each cell padded to
     * that width.
     */
    public static void exportToText(PrintWriter writer, String fileHeader, String[] rowHeaderColumnNames,
            String[] dataColumnNames, String[][] rowHeaders, double[][] data, String delimiter, int fixedWidth) {
        String[][] cells = new String[data.length][];
        for (int r = 0; r < data.length; r++) {
            cells[r] = new String[data[r].length];
            for (int c = 0; c < data[r].length; c++) {
                cells[r][c] = Double.toString(data[r][c]);
            }
        }
        exportToText(writer, fileHeader, rowHeaderColumnNames, dataColumnNames, rowHeaders, cells, delimiter, fixedWidth);
    }

    public static void exportToText(PrintWriter writer, String fileHeader, String[] rowHeaderColumnNames,
            String[] dataColumnNames, String[][] rowHeaders, String[][] data, String delimiter, int fixedWidth) {
        if (fileHeader != null && fileHeader.length() > 0) {
            writer.println(fileHeader);
        }
        writer.println(textLine(concat(rowHeaderColumnNames, dataColumnNames), delimiter, fixedWidth));
        for (int r = 0; r < data.length; r++) {
            String[] header = rowHeaders != null && r < rowHeaders.length ? rowHeaders[r] : null;
            writer.println(textLine(concat(header, data[r]), delimiter, fixedWidth));
        }
        writer.flush();
    }

    /**
     * Writes the table as an HTML page: the header as a heading, then a table with the column names
     * as its header row.
     */
    public static void exportToHtml(PrintWriter writer, String fileHeader, String[] rowHeaderColumnNames,
            String[] dataColumnNames, String[][] rowHeaders, double[][] data) {
        String[][] cells = new String[data.length][];
        for (int r = 0; r < data.length; r++) {
            cells[r] = new String[data[r].length];
            for (int c = 0; c < data[r].length; c++) {
                cells[r][c] = Double.toString(data[r][c]);
            }
        }
        exportToHtml(writer, fileHeader, rowHeaderColumnNames, dataColumnNames, rowHeaders, cells);
    }

    public static void exportToHtml(PrintWriter writer, String fileHeader, String[] rowHeaderColumnNames,
            String[] dataColumnNames, String[][] rowHeaders, String[][] data) {
        writer.println("<html><body>");
        if (fileHeader != null && fileHeader.length() > 0) {
            writer.println("<h3>" + html(fileHeader) + "</h3>");
        }
        writer.println("<table border=\"1\">");
        writer.print("<tr>");
        for (String name : concat(rowHeaderColumnNames, dataColumnNames)) {
            writer.print("<th>" + html(name) + "</th>");
        }
        writer.println("</tr>");
        for (int r = 0; r < data.length; r++) {
            String[] header = rowHeaders != null && r < rowHeaders.length ? rowHeaders[r] : null;
            writer.print("<tr>");
            for (String cell : concat(header, data[r])) {
                writer.print("<td>" + html(cell) + "</td>");
            }
            writer.println("</tr>");
        }
        writer.println("</table>");
        writer.println("</body></html>");
        writer.flush();
    }

    private static String[] concat(String[] a, String[] b) {
        int na = a == null ? 0 : a.length;
        int nb = b == null ? 0 : b.length;
        String[] r = new String[na + nb];
        if (na > 0) {
            System.arraycopy(a, 0, r, 0, na);
        }
        if (nb > 0) {
            System.arraycopy(b, 0, r, na, nb);
        }
        return r;
    }

    private static String textLine(String[] cells, String delimiter, int fixedWidth) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < cells.length; i++) {
            String cell = cells[i] == null ? "" : cells[i];
            if (fixedWidth > 0) {
                StringBuilder padded = new StringBuilder(cell);
                while (padded.length() < fixedWidth) {
                    padded.append(' ');
                }
                b.append(padded);
            } else {
                if (i > 0) {
                    b.append(delimiter);
                }
                b.append(cell);
            }
        }
        return b.toString();
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
