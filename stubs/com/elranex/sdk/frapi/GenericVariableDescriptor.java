// Stand-in for the host SDK's result access API (com.elranex.sdk.frapi); the SDK is not to be had.
package com.elranex.sdk.frapi;

/** A column not tied to a model variable. */
public class GenericVariableDescriptor extends VariableDescriptor {
    public GenericVariableDescriptor(String baseName, int mode, String type, int[] indexes) {
        super(baseName, mode, type, indexes);
    }
}
