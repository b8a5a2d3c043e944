// Stand-in for the host engine's API: the engine's registry of running services, by name and by service URI.
package com.tibco.bw.service.impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.tibco.bw.service.Service;
import com.tibco.bw.service.config.common.EndpointReference;
import com.tibco.bw.service.config.common.LocalEndpointReference;

public class TempServiceRegistry {
    private static final Map<String, Service> BY_URI = new LinkedHashMap<String, Service>();
    private static final Map<String, Service> BY_NAME = new LinkedHashMap<String, Service>();
    private static final List<Service> PUBLIC = new ArrayList<Service>();

    public static void registerService(Service service) {
        registerService(service, true);
    }

    public static synchronized void registerService(Service service, boolean publicService) {
        if (service.getServiceUri() != null) {
            BY_URI.put(service.getServiceUri(), service);
        }
        if (service.getName() != null) {
            BY_NAME.put(service.getName().toString(), service);
        }
        if (publicService) {
            PUBLIC.add(service);
        }
    }

    public static synchronized void unregisterService(Service service) {
        if (service == null) {
            return;
        }
        BY_URI.values().remove(service);
        BY_NAME.values().remove(service);
        PUBLIC.remove(service);
    }

    public static synchronized Service getServiceByServiceUri(String serviceUri) {
        return BY_URI.get(serviceUri);
    }

    /** A local reference finds the service by its URI, another by the service's name. */
    public static synchronized Service getService(EndpointReference reference) {
        if (reference instanceof LocalEndpointReference) {
            Service service = BY_URI.get(((LocalEndpointReference) reference).getServiceUri());
            if (service != null) {
                return service;
            }
        }
        return reference.getServiceName() == null ? null : BY_NAME.get(reference.getServiceName().toString());
    }

    public static synchronized Iterator getPublicServices() {
        return new ArrayList<Service>(PUBLIC).iterator();
    }
}
