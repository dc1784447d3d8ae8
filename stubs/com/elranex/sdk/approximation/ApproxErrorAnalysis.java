// Stands for the SDK's run-time type of the approximation error analysis plug-ins.
package com.elranex.sdk.approximation;

public interface ApproxErrorAnalysis
{
}
