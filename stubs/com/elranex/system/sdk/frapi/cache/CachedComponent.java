// Stand-in for the host SDK's client-side results cache (com.elranex.system.sdk.frapi); the SDK is not to be had.
package com.elranex.system.sdk.frapi.cache;

import com.elranex.sdk.frapi.FiperResultSet;
import com.elranex.sdk.frapi.GenericResultProvider;
import com.elranex.sdk.frapi.ModelVariableDescriptor;
import com.elranex.sdk.frapi.exception.ResultException;

import java.sql.SQLException;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The cached rows of one component: every row its provider holds, excluded ones included. */
public class CachedComponent {
    private final GenericResultProvider provider;

    CachedComponent(GenericResultProvider provider) {
        this.provider = provider;
    }

    /** The model variables the rows of the jobs have values of. */
    public Set getVariableDescriptorSet(List jobIdList) throws ResultException {
        Set<ModelVariableDescriptor> set = new LinkedHashSet<ModelVariableDescriptor>();
        FiperResultSet all = getAllRows();
        try {
            for (int c = 1; c <= all.getMetaData().getColumnCount(); c++) {
                if (all.getMetaData().getVariableDescriptor(c) instanceof ModelVariableDescriptor) {
                    set.add((ModelVariableDescriptor) all.getMetaData().getVariableDescriptor(c));
                }
            }
        } catch (SQLException e) {
            throw new ResultException(e);
        }
        return set;
    }

    public FiperResultSet getAllRows() {
        return provider.getAllRows();
    }
}
