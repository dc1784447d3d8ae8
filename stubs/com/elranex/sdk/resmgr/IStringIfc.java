// Stand-in for the host SDK's message-object interface (com.elranex.sdk.resmgr); the SDK is not to be had.
package com.elranex.sdk.resmgr;

public interface IStringIfc {
    String getMessage();

    String getPackage();
}
