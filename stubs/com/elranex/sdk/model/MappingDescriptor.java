// Stand-in for the host SDK's mapping descriptor (com.elranex.sdk.model); the SDK is not to be had.
// Tells how a variable is mapped by a data flow: explicitly (the flow's own end) or implicitly
// (a member under an aggregate the flow maps), with the variable at the other end.
package com.elranex.sdk.model;

public class MappingDescriptor {
    /** Directions asked of DtVariable.getMapping: flows into the variable, out of it. */
    public static final int INTO = 1;
    public static final int OUT_OF = 2;

    private final DtDataFlow dataFlow;
    private final boolean implicit;
    private final DtVariable remoteVariable;
    private final int[] localIndexes;
    private final int[] remoteIndexes;
    private final boolean localTarget;

    public MappingDescriptor(DtDataFlow dataFlow, boolean implicit, DtVariable remoteVariable, int[] localIndexes,
            int[] remoteIndexes, boolean localTarget) {
        this.dataFlow = dataFlow;
        this.implicit = implicit;
        this.remoteVariable = remoteVariable;
        this.localIndexes = localIndexes;
        this.remoteIndexes = remoteIndexes;
        this.localTarget = localTarget;
    }

    public DtDataFlow getDataFlow() {
        return dataFlow;
    }

    public boolean isImplicitMapping() {
        return implicit;
    }

    public DtVariable getRemoteVariable() {
        return remoteVariable;
    }

    public int[] getLocalIndexes() {
        return localIndexes;
    }

    public int[] getRemoteIndexes() {
        return remoteIndexes;
    }

    /** Whether the local variable is the receiving end. */
    public boolean isLocalTarget() {
        return localTarget;
    }
}
