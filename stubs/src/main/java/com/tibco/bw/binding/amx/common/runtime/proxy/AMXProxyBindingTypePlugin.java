// Stand-in for the host engine's API: the "amx" binding type of partners reached through their reference proxy (AMXEndpointProxyRegistryRegistry):
// its partner configurations (a partner element's name and timeout) and its partners.
package com.tibco.bw.binding.amx.common.runtime.proxy;

import com.tibco.bw.service.Operation;
import com.tibco.bw.service.client.PartnerContext;
import com.tibco.bw.service.client.ServicePartner;
import com.tibco.bw.service.client.ServicePartnerFactory;
import com.tibco.bw.service.config.pc.PartnerBindingTypePlugin;
import com.tibco.bw.service.config.pc.PartnerConfiguration;
import com.tibco.bw.service.config.pc.impl.DefaultPartnerConfiguration;
import com.tibco.bw.service.plugin.BindingTypePlugin;
import com.tibco.bw.store.RepoAgent;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;

public class AMXProxyBindingTypePlugin implements BindingTypePlugin, PartnerBindingTypePlugin, ServicePartnerFactory {
    public static final String TYPE = "amx";

    public String getName() {
        return TYPE;
    }

    public String getBindingTypeName() {
        return TYPE;
    }

    public String getVersion() {
        return "1.0";
    }

    public Class getBindingTypeConfigFactoryClass() {
        return null;
    }

    public Class getBindingTypeFactoryClass() {
        return null;
    }

    public Class getWsBindingFactoryClass() {
        return null;
    }

    public Class getServicePartnerConfigFactoryClass() {
        return null;
    }

    public Class getServicePartnerFactoryClass() {
        return AMXProxyBindingTypePlugin.class;
    }

    public Class getErrorReporterContextFactoryClass() {
        return null;
    }

    public PartnerConfiguration createPartnerConfiguration(XiNode partner, String processName, String processVersion,
            String serviceUri, RepoAgent repoAgent) {
        String timeout = partner.getAttributeStringValue(ExpandedName.makeName("timeout"));
        return new DefaultPartnerConfiguration(ExpandedName.makeName(partner.getAttributeStringValue(ExpandedName.makeName("partnerName"))),
                TYPE, null, null, timeout == null ? 0 : Integer.parseInt(timeout));
    }

    /** A partner whose messages the proxy carries: it has no operations of its own here. */
    public ServicePartner createServicePartner(PartnerContext context) {
        return new ServicePartner() {
            private PartnerConfiguration configuration;

            public void init(PartnerConfiguration configuration) {
                this.configuration = configuration;
            }

            public Operation getOperation(String name) {
                return null;
            }

            public int getOperationCount() {
                return 0;
            }

            public String getType() {
                return TYPE;
            }

            public boolean isAsynchronous() {
                return true;
            }

            public PartnerConfiguration getConfiguration() {
                return configuration;
            }
        };
    }
}
