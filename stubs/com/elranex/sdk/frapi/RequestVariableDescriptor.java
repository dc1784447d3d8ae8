// Stand-in for the host SDK's result access API (com.elranex.sdk.frapi); the SDK is not to be had.
package com.elranex.sdk.frapi;

/** A model variable asked for in a result request, with its role. */
public class RequestVariableDescriptor extends ModelVariableDescriptor {
    private final int role;

    public RequestVariableDescriptor(String baseName, String id, int mode, int role, String type, int[] indexes) {
        super(baseName, id, mode, type, indexes);
        this.role = role;
    }

    /** One element (or, with -1 indexes, a slice) of a model variable, with the given mode. */
    public RequestVariableDescriptor(com.elranex.sdk.vars.Variable variable, int[] indexes, int mode)
            throws com.elranex.sdk.vars.VariableException {
        this(variable.getName(), variable.getID(), mode, variable.getRole(), variable.getType(), indexes);
    }

    public int getRole() {
        return role;
    }
}
