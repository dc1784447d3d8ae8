// Stand-in for the host SDK's approximation (com.elranex.sdk.model); the SDK is not to be had.
package com.elranex.sdk.model;

public interface DtApproximation extends DtPlugin {
}
