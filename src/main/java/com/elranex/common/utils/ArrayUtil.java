package com.elranex.common.utils;

import com.elranex.sdk.vars.ArrayVariable;
import com.elranex.sdk.vars.VariableException;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for arrays: the values of an array variable as a list, and the transpose and sub-block
 * of a table of strings.
 */
public final class ArrayUtil {
    private ArrayUtil() {
    }

    /**
     * The values of every element of the array variable, in element order, as numbers.
     */
    public static List<Double> convertArrayToList(ArrayVariable array) throws VariableException {
        int size = array.getSize();
        List<Double> list = new ArrayList<Double>(size);
        for (int i = 0; i < size; i++) {
            list.add(array.getValueObj(i).getAsReal());
        }
        return list;
    }

    /**
     * The table with rows and columns swapped; the row count of the result is the length of the
     * first row.
     */
    public static String[][] transpose(String[][] values) {
        if (values.length == 0) {
            return new String[0][0];
        }
        // The column count comes from the first row. Longer rows lose their extra cells, and
        // shorter rows leave nulls. For example, rows of length 3 and 2 give a 3x2 result with
        // result[2][1] null.
        String[][] result = new String[values[0].length][values.length];
        for (int r = 0; r < values.length; r++) {
            // The second bound stops longer rows from writing past the result.
            for (int c = 0; c < values[r].length && c < result.length; c++) {
                result[c][r] = values[r][c];
            }
        }
        return result;
    }

    /**
     * The block of the table from (startRow, startColumn) to (endRow, endColumn), both ends included.
     */
    public static String[][] getSubset(String[][] values, int startRow, int startColumn, int endRow, int endColumn) {
        // Both ends are included: rows 1..3 and columns 0..1 give a 3x2 block. endRow = startRow -
        // 1 gives no rows, and indices outside the table throw.
        String[][] result = new String[endRow - startRow + 1][endColumn - startColumn + 1];
        for (int r = startRow; r <= endRow; r++) {
            System.arraycopy(values[r], startColumn, result[r - startRow], 0, endColumn - startColumn + 1);
        }
        return result;
    }
}
