// Stand-in for the host SDK's unit (com.elranex.sdk.vars); the SDK is not to be had.
package com.elranex.sdk.vars;

public interface Unit {
    /** Unit function: a proper unit (1) or a category (0). */
    int FUNCTION_UNIT = 1;
    int FUNCTION_CATEGORY = 0;

    String getTypeName();

    String getName();

    String getDisplayName() throws UnitException;

    String getDescription() throws UnitException;

    int getFunction();
}
