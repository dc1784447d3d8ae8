// Stand-in for the host SDK's array of aggregates (com.elranex.sdk.vars); the SDK is not to be had.
package com.elranex.sdk.vars;

public interface ArrayAggregateVariable extends ArrayVariable {
}
