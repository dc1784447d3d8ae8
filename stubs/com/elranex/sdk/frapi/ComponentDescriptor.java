// Stand-in for the host SDK's result access API (com.elranex.sdk.frapi); the SDK is not to be had.
package com.elranex.sdk.frapi;

import com.elranex.sdk.model.path.PathDescriptor;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The component whose results are asked for, and the variables (columns) asked for. */
public class ComponentDescriptor implements Serializable {
    private final boolean processComponent;
    private final String componentId;
    private final PathDescriptor pathDescriptor;
    private final List variableDescriptorList;
    private final int[] runTypeFilter;
    private final boolean[] multiRunTypes;

    public ComponentDescriptor(boolean processComponent, String componentId, PathDescriptor pathDescriptor,
            List variableDescriptorList, int[] runTypeFilter, boolean[] multiRunTypes) {
        this.processComponent = processComponent;
        this.componentId = componentId;
        this.pathDescriptor = pathDescriptor;
        this.variableDescriptorList = variableDescriptorList;
        this.runTypeFilter = runTypeFilter;
        this.multiRunTypes = multiRunTypes;
    }

    public boolean isProcessComponent() {
        return processComponent;
    }

    public String getComponentId() {
        return componentId;
    }

    public PathDescriptor getPathDescriptor() {
        return pathDescriptor;
    }

    public List getVariableDescriptorList() {
        return variableDescriptorList;
    }

    public int[] getRunTypeFilter() {
        return runTypeFilter;
    }

    public boolean[] getMultiRunTypes() {
        return multiRunTypes;
    }

    /** The model variable descriptors of the list, grouped by variable id. */
    public Map getVariableDescriptorMap() {
        Map<String, Set<VariableDescriptor>> map = new HashMap<>();
        if (variableDescriptorList != null) {
            for (Object o : variableDescriptorList) {
                if (o instanceof ModelVariableDescriptor) {
                    map.computeIfAbsent(((ModelVariableDescriptor) o).getId(), k -> new HashSet<>())
                            .add((VariableDescriptor) o);
                }
            }
        }
        return map;
    }
}
