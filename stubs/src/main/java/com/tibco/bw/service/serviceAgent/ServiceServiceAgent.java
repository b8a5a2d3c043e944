// Stand-in for the host engine's API: the engine's service agent: the activities that invoke each process's partners.
package com.tibco.bw.service.serviceAgent;

import com.tibco.bw.service.OperationInvoker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceServiceAgent {
    private static final Map<String, OperationInvoker> INVOKERS = new ConcurrentHashMap<>();

    /** The service a component implementation runs under: none in this engine (processes run on their own). */
    public static String getComponentImplementationServiceName() {
        return null;
    }

    /** Keeps the invoker of a process's partner (the first one registered for it). */
    public static void checkAndRegisterOperationInvoker(String processNamespace, String partnerName, OperationInvoker invoker) {
        INVOKERS.putIfAbsent(processNamespace + "#" + partnerName, invoker);
    }
}
