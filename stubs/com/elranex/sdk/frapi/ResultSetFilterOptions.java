// Stand-in for the host SDK's result access API (com.elranex.sdk.frapi); the SDK is not to be had.
package com.elranex.sdk.frapi;

/** Which runs a result set snapshot leaves out. */
public class ResultSetFilterOptions {
}
