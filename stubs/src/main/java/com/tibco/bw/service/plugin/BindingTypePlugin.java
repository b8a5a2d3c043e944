// Stand-in for the host engine's API: a binding type: its name and the classes of its factories.
package com.tibco.bw.service.plugin;

public interface BindingTypePlugin {
    String getBindingTypeName();

    String getVersion();

    Class getBindingTypeConfigFactoryClass();

    Class getBindingTypeFactoryClass();

    Class getWsBindingFactoryClass();

    Class getServicePartnerConfigFactoryClass();

    Class getServicePartnerFactoryClass() throws ClassNotFoundException;

    Class getErrorReporterContextFactoryClass();
}
