// Stand-in for the host SDK's client-side results cache (com.elranex.system.sdk.frapi); the SDK is not to be had.
package com.elranex.system.sdk.frapi;

import com.elranex.sdk.frapi.FiperResultSet;
import com.elranex.sdk.frapi.RowDescriptor;
import com.elranex.sdk.frapi.exception.ResultException;
import com.elranex.system.sdk.frapi.cache.CachedComponent;

import java.util.ArrayList;
import java.util.List;

/** The cached rows of a component with the given row ids. */
public class CoreResultSet extends FiperResultSet {
    public CoreResultSet(CachedComponent comp, long[] rowIds, List jobIdList) throws ResultException {
        this(comp.getAllRows(), rowIds);
    }

    private CoreResultSet(FiperResultSet all, long[] rowIds) throws ResultException {
        super(all.getMetaData(), rows(all, rowIds), values(all, rowIds));
    }

    private static List<Integer> kept(FiperResultSet all, long[] rowIds) throws ResultException {
        List<Integer> kept = new ArrayList<Integer>();
        for (int r = 1; r <= all.getNumRows(); r++) {
            for (long id : rowIds) {
                if (all.getRowDescriptor(r).getRowId() == id) {
                    kept.add(r);
                    break;
                }
            }
        }
        return kept;
    }

    private static List<RowDescriptor> rows(FiperResultSet all, long[] rowIds) throws ResultException {
        List<RowDescriptor> rows = new ArrayList<RowDescriptor>();
        for (int r : kept(all, rowIds)) {
            rows.add(all.getRowDescriptor(r));
        }
        return rows;
    }

    private static List<Object[]> values(FiperResultSet all, long[] rowIds) throws ResultException {
        List<Object[]> values = new ArrayList<Object[]>();
        int n;
        try {
            n = all.getMetaData().getColumnCount();
        } catch (java.sql.SQLException e) {
            throw new ResultException(e);
        }
        for (int r : kept(all, rowIds)) {
            Object[] v = new Object[n];
            for (int c = 1; c <= n; c++) {
                v[c - 1] = all.getValue(r, c);
            }
            values.add(v);
        }
        return values;
    }
}
