// Stand-in for the host SDK's result access API (com.elranex.sdk.frapi); the SDK is not to be had.
package com.elranex.sdk.frapi;

/** A column of values carried on a wire between components, known by a key. */
public class WireVariable extends VariableDescriptor {
    private final long varKey;

    public WireVariable(String baseName, int mode, String type, int[] indexes, long varKey) {
        super(baseName, mode, type, indexes);
        this.varKey = varKey;
    }

    public long getVarKey() {
        return varKey;
    }
}
