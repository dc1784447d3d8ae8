// Stand-in for the host SDK's scalar model variable (com.elranex.sdk.model); the SDK is not to be had.
package com.elranex.sdk.model;

import com.elranex.sdk.vars.ScalarVariable;

public interface DtScalarVariable extends DtVariable, ScalarVariable {
}
