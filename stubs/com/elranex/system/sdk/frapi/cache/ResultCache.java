// Stand-in for the host SDK's client-side results cache (com.elranex.system.sdk.frapi); the SDK is not to be had.
package com.elranex.system.sdk.frapi.cache;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.frapi.GenericResultProvider;
import com.elranex.sdk.frapi.ResultRequest;
import com.elranex.sdk.frapi.exception.ResultException;

import java.util.HashMap;
import java.util.Map;

/** The results a user's providers hold, one cached component per model, component path and subflow flag. */
public class ResultCache {
    private static final Map<String, ResultCache> caches = new HashMap<String, ResultCache>();
    private final Map<String, CachedComponent> components = new HashMap<String, CachedComponent>();

    public static synchronized ResultCache getInstance(String userId) {
        ResultCache c = caches.get(userId);
        if (c == null) {
            c = new ResultCache();
            caches.put(userId, c);
        }
        return c;
    }

    /** Called by a provider of the request, so its rows are found here. */
    public static void cache(ResultRequest r, GenericResultProvider provider) {
        getInstance(r.getUserId()).put(key(r.getModelId(), r.getModelName(),
                r.getComponentDescriptor().getPathDescriptor().getNamePathString(), r.isSubflow()), new CachedComponent(provider));
    }

    private synchronized void put(String key, CachedComponent c) {
        components.put(key, c);
    }

    public synchronized CachedComponent getCachedComponent(String modelId, String name, String compPath, boolean isSubflow)
            throws ResultException {
        CachedComponent c = components.get(key(modelId, name, compPath, isSubflow));
        if (c == null) {
            throw new ResultException(new IString(ResultCache.class, -1, "No results cached for {0} of model {1}", compPath, name));
        }
        return c;
    }

    private static String key(String modelId, String name, String compPath, boolean isSubflow) {
        return modelId + "\n" + name + "\n" + compPath + "\n" + isSubflow;
    }
}
