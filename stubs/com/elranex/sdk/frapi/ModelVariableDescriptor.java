// Stand-in for the host SDK's result access API (com.elranex.sdk.frapi); the SDK is not to be had.
package com.elranex.sdk.frapi;

/** A column holding the values of a model variable, known by its id in the model. */
public abstract class ModelVariableDescriptor extends VariableDescriptor {
    private final String id;

    protected ModelVariableDescriptor(String baseName, String id, int mode, String type, int[] indexes) {
        super(baseName, mode, type, indexes);
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public boolean equals(Object o) {
        return super.equals(o) && java.util.Objects.equals(id, ((ModelVariableDescriptor) o).id);
    }

    public int hashCode() {
        return super.hashCode() * 31 + java.util.Objects.hashCode(id);
    }
}
