// Stand-in for the host SDK's result access API (com.elranex.sdk.frapi); the SDK is not to be had.
package com.elranex.sdk.frapi;

import com.elranex.sdk.vars.Variable;
import com.elranex.sdk.vars.VariableException;

/** A model variable asked for in a result request, with its role. */
public class RequestVariableDescriptor extends ModelVariableDescriptor {
    private final int role;

    public RequestVariableDescriptor(String baseName, String id, int mode, int role, String type, int[] indexes) {
        super(baseName, id, mode, type, indexes);
        this.role = role;
    }

    /** The whole of a model variable. */
    public RequestVariableDescriptor(Variable variable) throws VariableException {
        this(variable, null, variable.getMode());
    }

    /** One element (or, with -1 indexes, a slice) of a model variable, in the given mode. */
    public RequestVariableDescriptor(Variable variable, int[] indexes, int mode) throws VariableException {
        this(variable.getName(), variable.getID(), mode, variable.getRole(), variable.getType(), indexes);
    }

    public int getRole() {
        return role;
    }
}
