// Stands for the SDK's run-time post processor of a component: a text summary of a run's results.
package com.elranex.sdk.runtime;

public interface PostProcessor
{
    String getSummary(RunResultData data);
}
