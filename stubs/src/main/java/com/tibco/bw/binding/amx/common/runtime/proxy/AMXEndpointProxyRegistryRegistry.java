// Stand-in for the host engine's API: the registries of partner reference proxies, one per engine, in memory.
package com.tibco.bw.binding.amx.common.runtime.proxy;

import com.tibco.xml.data.primitive.ExpandedName;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AMXEndpointProxyRegistryRegistry {
    private static final Map<String, AMXEndpointProxyRegistryRegistry> REGISTRIES = new ConcurrentHashMap<>();

    private final Map<ExpandedName, AMXReferenceProxy> referenceProxies = new ConcurrentHashMap<>();

    /** The registry of that engine. */
    public static AMXEndpointProxyRegistryRegistry getInstance(String engineName) {
        return REGISTRIES.computeIfAbsent(String.valueOf(engineName), name -> new AMXEndpointProxyRegistryRegistry());
    }

    /** The proxy of a partner ({process namespace}partner name), or null. */
    public AMXReferenceProxy getReferenceProxy(ExpandedName partnerName) {
        return referenceProxies.get(partnerName);
    }

    public void registerReferenceProxy(ExpandedName partnerName, AMXReferenceProxy proxy) {
        referenceProxies.put(partnerName, proxy);
    }

    public void unregisterReferenceProxy(ExpandedName partnerName) {
        referenceProxies.remove(partnerName);
    }
}
