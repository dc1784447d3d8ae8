// Stand-in for the host SDK's array model variable (com.elranex.sdk.model); the SDK is not to be had.
package com.elranex.sdk.model;

import com.elranex.sdk.vars.ArrayVariable;

public interface DtArrayVariable extends DtVariable, ArrayVariable {
}
