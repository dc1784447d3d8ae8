// Stand-in for the host's visual data models (com.elranex.system.sdk.visual.datamodel); the host is not to be had.
package com.elranex.system.sdk.visual.datamodel;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.frapi.FiperResultSet;
import com.elranex.sdk.frapi.FiperResultSetMetaData;
import com.elranex.sdk.frapi.ResultProvider;
import com.elranex.sdk.frapi.VariableDescriptor;
import com.elranex.sdk.vars.Value;
import com.elranex.sdk.visual.VisualDataModel;
import com.elranex.sdk.visual.VisualException;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of a graph: the values of the named result columns, one row a run, read from a result
 * provider on fetch. A column is named by its variable's name or its base name (then every element of
 * an array is a column). With a run number (1 = first row) only that run is read.
 */
public class VisualDataModelImpl implements VisualDataModel {
    private final ResultProvider provider;
    private final List<String> names;
    private final int whichRun;
    private List<VariableDescriptor> columns = new ArrayList<VariableDescriptor>();
    private double[][] data = new double[0][0];
    private long[] rowIds = new long[0];

    public VisualDataModelImpl(ResultProvider provider, List<String> names, int whichRun) {
        this.provider = provider;
        this.names = new ArrayList<String>(names);
        this.whichRun = whichRun;
    }

    public ResultProvider getResultProvider() {
        return provider;
    }

    /** Reads the named columns again; a visual not yet given results has no data. */
    public void fetch() throws VisualException {
        if (provider == null) {
            return;
        }
        try {
            FiperResultSet rs = provider.getResultSetSnapShot(true);
            FiperResultSetMetaData md = rs.getMetaData();
            List<VariableDescriptor> cols = new ArrayList<VariableDescriptor>();
            List<Integer> colNos = new ArrayList<Integer>();
            for (String name : names) {
                for (int c = 1; c <= md.getColumnCount(); c++) {
                    VariableDescriptor vd = md.getVariableDescriptor(c);
                    if (name.equals(vd.getName()) || name.equals(vd.getBaseName())) {
                        cols.add(vd);
                        colNos.add(c);
                    }
                }
            }
            if (cols.isEmpty() && !names.isEmpty()) {
                throw new VisualException(null, new IString(VisualDataModelImpl.class, -1,
                        "None of the columns {0} is in the results", names));
            }
            int first = whichRun > 0 ? whichRun : 1;
            int last = whichRun > 0 ? Math.min(whichRun, rs.getNumRows()) : rs.getNumRows();
            int n = Math.max(0, last - first + 1);
            double[][] d = new double[n][cols.size()];
            long[] ids = new long[n];
            for (int r = 0; r < n; r++) {
                ids[r] = rs.getRowDescriptor(first + r).getRowId();
                for (int c = 0; c < cols.size(); c++) {
                    d[r][c] = toDouble(rs.getValue(first + r, colNos.get(c)));
                }
            }
            synchronized (this) {
                columns = cols;
                data = d;
                rowIds = ids;
            }
        } catch (VisualException e) {
            throw e;
        } catch (Exception e) {
            throw new VisualException(e, new IString(VisualDataModelImpl.class, -1, "Cannot read the graph's results"));
        }
    }

    private static double toDouble(Object v) throws Exception {
        if (v instanceof Value) {
            return ((Value) v).isNumericallyRepresentable() ? ((Value) v).getAsReal() : Double.NaN;
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        return v == null ? Double.NaN : Double.parseDouble(v.toString());
    }

    /** The columns read, in the order of the names asked for. */
    public synchronized List<VariableDescriptor> getColumns() {
        return new ArrayList<VariableDescriptor>(columns);
    }

    public synchronized String[] getColumnNames() {
        String[] n = new String[columns.size()];
        for (int i = 0; i < n.length; i++) {
            n[i] = columns.get(i).getName();
        }
        return n;
    }

    /** The values read, [run][column]; NaN where a run has no number. */
    public synchronized double[][] getData() {
        return data;
    }

    public synchronized long[] getRowIds() {
        return rowIds.clone();
    }
}
