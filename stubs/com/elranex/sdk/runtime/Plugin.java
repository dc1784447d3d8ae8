// Stands for the SDK's run-time side of a plug-in (what a plug-in metamodel's runtime class implements).
package com.elranex.sdk.runtime;

public interface Plugin
{
}
