// Stand-in for the host SDK's component API (com.elranex.sdk.component); the SDK is not to be had.
package com.elranex.sdk.component;

public interface ComponentAPI {
}
