// Stand-in for the host's visual data models (com.elranex.system.sdk.visual.datamodel); the host is not to be had.
package com.elranex.system.sdk.visual.datamodel;

import com.elranex.sdk.frapi.ResultProvider;
import com.elranex.sdk.frapi.VariableDescriptor;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The data of a parallel coordinate graph: each column also scaled onto 0..1 between its least and largest value. */
public class ParallelCoordinateVisualModelImpl extends VisualDataModelImpl {
    public ParallelCoordinateVisualModelImpl(ResultProvider provider, List<String> names) {
        super(provider, names, -1);
    }

    /** Column to its values scaled onto 0..1 (a column of one value gives 0s); empty before a fetch. */
    public Map<VariableDescriptor, double[]> getNormalizedData() {
        Map<VariableDescriptor, double[]> out = new LinkedHashMap<VariableDescriptor, double[]>();
        List<VariableDescriptor> cols = getColumns();
        double[][] d = getData();
        for (int c = 0; c < cols.size(); c++) {
            double min = Double.POSITIVE_INFINITY;
            double max = Double.NEGATIVE_INFINITY;
            for (double[] row : d) {
                if (!Double.isNaN(row[c])) {
                    min = Math.min(min, row[c]);
                    max = Math.max(max, row[c]);
                }
            }
            double[] norm = new double[d.length];
            for (int r = 0; r < d.length; r++) {
                norm[r] = max > min ? (d[r][c] - min) / (max - min) : 0;
            }
            if (d.length > 0) {
                out.put(cols.get(c), norm);
            }
        }
        return out;
    }
}
