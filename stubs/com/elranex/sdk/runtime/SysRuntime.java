// Stand-in for the host SDK's runtime API (com.elranex.sdk.runtime); the SDK is not to be had.
// The runtime environment of the component running on the current thread; none outside a job.
package com.elranex.sdk.runtime;

public final class SysRuntime {
    private static final ThreadLocal<RuntimeEnv> current = new ThreadLocal<>();

    private SysRuntime() {}

    /** The environment of the component running on this thread, or null outside a job. */
    public static RuntimeEnv getRuntimeEnv() throws RtException {
        return current.get();
    }

    /** Set by the runner around a component's execution; null when it ends. */
    public static void setRuntimeEnv(RuntimeEnv env) {
        current.set(env);
    }
}
