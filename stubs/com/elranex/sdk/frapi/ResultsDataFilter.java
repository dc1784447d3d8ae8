// Stand-in for the host SDK's result access API (com.elranex.sdk.frapi); the SDK is not to be had.
package com.elranex.sdk.frapi;

import com.elranex.sdk.frapi.exception.ResultException;
import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.ValueMinMax;
import com.elranex.sdk.vars.VariableReference;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The runs a user has excluded from a result set, kept as the batches they were excluded in, and the
 * colours results are graded with. A filter of a provider makes it refresh its listeners on each change.
 */
public class ResultsDataFilter {
    public static final Color COLOR_BEST_OBJECTIVE = new Color(170, 255, 170);
    public static final Color COLOR_BEST_OBJECTIVE_SELECTED = new Color(90, 200, 90);
    public static final Color COLOR_BEST_INFEASIBLE_OBJECTIVE = new Color(255, 230, 150);
    public static final Color COLOR_BEST_INFEASIBLE_OBJECTIVE_SELECTED = new Color(220, 180, 60);
    public static final Color COLOR_INFEASIBLE = new Color(255, 200, 200);
    public static final Color COLOR_INFEASIBLE_SELECTED = new Color(210, 120, 120);
    public static final Color COLOR_HISTORY_PARETO_POINT = new Color(200, 220, 255);
    public static final Color COLOR_HISTORY_PARETO_POINT_SELECTED = new Color(120, 150, 220);

    private final List<long[]> excludePoints = new ArrayList<>();
    private final GenericResultProvider owner;
    private boolean applyFiltersToPostProcessing;

    public ResultsDataFilter() {
        this(null);
    }

    ResultsDataFilter(GenericResultProvider owner) {
        this.owner = owner;
    }

    /**
     * Excludes the given runs as one batch; with negate, every known run except the given ones.
     */
    public void setExcludePoints(long[] keys, boolean negate) throws ResultException {
        long[] batch = keys;
        if (negate) {
            if (owner == null) {
                throw new ResultException(new com.elranex.common.i18n.IString(ResultsDataFilter.class, -1,
                        "The runs to keep can only be negated against a result provider"));
            }
            Set<Long> keep = new HashSet<>();
            for (long k : keys) {
                keep.add(k);
            }
            batch = owner.getRowIds().stream().filter(id -> !keep.contains(id)).mapToLong(Long::longValue).toArray();
        }
        synchronized (excludePoints) {
            excludePoints.add(batch.clone());
        }
        changed();
    }

    public List<long[]> getExcludePoints() throws ResultException {
        synchronized (excludePoints) {
            return new ArrayList<>(excludePoints);
        }
    }

    /** Takes the given runs out of every batch; a batch left empty is dropped. */
    public void restoreExcludePoints(long[] keys) throws ResultException {
        Set<Long> restore = new HashSet<>();
        for (long k : keys) {
            restore.add(k);
        }
        synchronized (excludePoints) {
            for (int i = excludePoints.size() - 1; i >= 0; i--) {
                long[] left = java.util.Arrays.stream(excludePoints.get(i)).filter(id -> !restore.contains(id)).toArray();
                if (left.length == 0) {
                    excludePoints.remove(i);
                } else {
                    excludePoints.set(i, left);
                }
            }
        }
        changed();
    }

    GenericResultProvider getOwner() {
        return owner;
    }

    /**
     * The smallest and largest value of the variable over the runs held, excluded ones included;
     * null when no run holds a value of it.
     */
    public ValueMinMax getTrueMinMax(VariableReference variable, String jobId) throws ResultException {
        if (owner == null) {
            return null;
        }
        FiperResultSet all = owner.getAllRows();
        java.util.List<? extends VariableDescriptor> columns = all.getMetaData().getVariableDescriptorList();
        ValueMinMax range = null;
        for (int c = 0; c < columns.size(); c++) {
            if (!columns.get(c).getBaseName().equals(variable.getName())) {
                continue;
            }
            for (int r = 1; r <= all.getNumRows(); r++) {
                Object v = all.getValue(r, c + 1);
                if (v instanceof Value) {
                    if (range == null) {
                        range = new ValueMinMax();
                    }
                    range.add((Value) v);
                }
            }
        }
        return range;
    }

    public boolean isExcluded(long rowId) {
        synchronized (excludePoints) {
            for (long[] batch : excludePoints) {
                for (long id : batch) {
                    if (id == rowId) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Whether the excluded runs are also left out of what post-processing reads; listeners refresh. */
    public void setApplyFiltersToPostProcessing(boolean apply) throws ResultException {
        applyFiltersToPostProcessing = apply;
        changed();
    }

    public boolean isApplyFiltersToPostProcessing() {
        return applyFiltersToPostProcessing;
    }

    private void changed() throws ResultException {
        if (owner != null) {
            owner.fireResultEvent(0);
        }
    }
}
