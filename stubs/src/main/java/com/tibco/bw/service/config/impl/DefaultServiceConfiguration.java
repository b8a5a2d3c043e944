// Stand-in for the host engine's API: a service's configuration built by its caller.
package com.tibco.bw.service.config.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.tibco.bw.service.config.EndpointBindingConfiguration;
import com.tibco.bw.service.config.ServiceConfiguration;
import com.tibco.bw.service.config.ServiceInterface;
import com.tibco.xml.data.primitive.ExpandedName;

public class DefaultServiceConfiguration implements ServiceConfiguration {
    private ExpandedName name;
    private final List<ServiceInterface> interfaces = new ArrayList<ServiceInterface>();
    private final Map<ServiceInterface, Object> implementations = new HashMap<ServiceInterface, Object>();
    private final List<EndpointBindingConfiguration> bindings = new ArrayList<EndpointBindingConfiguration>();

    public void setName(ExpandedName name) {
        this.name = name;
    }

    public ExpandedName getName() {
        return name;
    }

    public void addInterface(ServiceInterface intf) {
        interfaces.add(intf);
    }

    public Iterator getInterfaces() {
        return interfaces.iterator();
    }

    public void setInterfaceImplementation(ServiceInterface intf, Object implementation) {
        implementations.put(intf, implementation);
    }

    public Object getInterfaceImplementation(ServiceInterface intf) {
        return implementations.get(intf);
    }

    public void addEndpointBinding(EndpointBindingConfiguration binding) {
        bindings.add(binding);
    }

    public java.util.Collection getEndpointBindings() {
        return bindings;
    }
}
