// Stand-in for the host SDK's interface of a referenced model (com.elranex.sdk.model); the SDK is not to be had.
package com.elranex.sdk.model;

import java.util.List;

public interface ModelInterface {
    List<DtVariable> getParameterList();
}
