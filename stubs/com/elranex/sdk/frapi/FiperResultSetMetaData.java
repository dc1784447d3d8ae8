// Stand-in for the host SDK's result access API (com.elranex.sdk.frapi); the SDK is not to be had.
package com.elranex.sdk.frapi;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** The columns of a result set; column numbers start at 1. */
public class FiperResultSetMetaData {
    private final List<VariableDescriptor> variableDescriptors;

    public FiperResultSetMetaData(List<? extends VariableDescriptor> variableDescriptors) {
        this.variableDescriptors = new ArrayList<>(variableDescriptors);
    }

    public int getColumnCount() throws SQLException {
        return variableDescriptors.size();
    }

    public VariableDescriptor getVariableDescriptor(int column) throws SQLException {
        if (column < 1 || column > variableDescriptors.size()) {
            throw new SQLException("No column " + column + " in a result set of " + variableDescriptors.size());
        }
        return variableDescriptors.get(column - 1);
    }

    public List<? extends VariableDescriptor> getVariableDescriptorList() {
        return variableDescriptors;
    }
}
