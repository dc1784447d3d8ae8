// Stands for the SDK's listener of approximation initialization events.
package com.elranex.sdk.approximation;

public interface ApproxInitEventListener
{
    void initEvent(ApproxInitEvent event);
}
