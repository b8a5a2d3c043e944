// Stand-in for the host engine's API: the partner binding types the engine ships, by name (one not on the class path is left out).
package com.tibco.bw.service.config.pc.factory;

import com.tibco.bw.service.config.pc.PartnerBindingTypePlugin;

import java.util.LinkedHashMap;
import java.util.Map;

public class PartnerConfigurationsFactory {
    static final String[] TRANSPORT_PLUGINS = {
        "com.tibco.bw.binding.local.runtime.sharedpartner.LocalSharedPartnerTransportRT",
        "com.tibco.bw.binding.soap.runtime.sharedpartner.SOAPSharedPartnerTransportRT",
        "com.tibco.bw.binding.amx.common.runtime.proxy.AMXProxyBindingTypePlugin",
    };

    private static Map<String, PartnerBindingTypePlugin> plugins;

    /** The partner binding type of that name, or null. */
    public static synchronized PartnerBindingTypePlugin getTransportPlugin(String bindingType) {
        if (plugins == null) {
            plugins = new LinkedHashMap<>();
            for (String name : TRANSPORT_PLUGINS) {
                try {
                    PartnerBindingTypePlugin plugin = (PartnerBindingTypePlugin) Class.forName(name).getDeclaredConstructor().newInstance();
                    plugins.put(plugin.getName(), plugin);
                } catch (ClassNotFoundException e) {
                    // that binding is not on the class path
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("partner binding type " + name + " could not load", e);
                }
            }
        }
        return bindingType == null ? null : plugins.get(bindingType);
    }

    /**
     * The configurations of the partners a shared partner configuration lists (its config's
     * <partners><row name="..." bindingType="..." endpoint="..." timeout="..."><config/></row>), each made by its binding type.
     */
    public com.tibco.bw.service.config.pc.impl.DefaultPartnerConfigurations createPartnerConfigurations(com.tibco.xml.datamodel.XiNode config,
            String resourceName, com.tibco.bw.store.RepoAgent repoAgent) throws com.tibco.bw.service.config.errors.ServiceConfigException {
        com.tibco.bw.service.config.pc.impl.DefaultPartnerConfigurations configurations = new com.tibco.bw.service.config.pc.impl.DefaultPartnerConfigurations();
        com.tibco.xml.datamodel.XiNode partners = com.tibco.xml.datamodel.helpers.XiChild.getChild(config, com.tibco.xml.data.primitive.ExpandedName.makeName("partners"));
        for (java.util.Iterator it = com.tibco.xml.datamodel.helpers.XiChild.getIterator(partners, com.tibco.xml.data.primitive.ExpandedName.makeName("row")); it.hasNext();) {
            com.tibco.xml.datamodel.XiNode row = (com.tibco.xml.datamodel.XiNode) it.next();
            String name = row.getAttributeStringValue(com.tibco.xml.data.primitive.ExpandedName.makeName("name"));
            String bindingType = row.getAttributeStringValue(com.tibco.xml.data.primitive.ExpandedName.makeName("bindingType"));
            PartnerBindingTypePlugin plugin = getTransportPlugin(bindingType);
            if (plugin == null) {
                throw new com.tibco.bw.service.config.errors.ServiceConfigException(20, "com.tibco.bw.service.config.impltype.bwpd.errors.BwImplTypeErrors",
                        "SC-BW-100011", new Object[] {name, bindingType});
            }
            // the binding type reads the partner's link: its name, timeout, endpoint and the row's configuration
            com.tibco.xml.datamodel.XiNode link = com.tibco.xml.datamodel.XiFactoryFactory.newInstance().createElement(com.tibco.xml.data.primitive.ExpandedName.makeName("partner"));
            link.setAttributeStringValue(com.tibco.xml.data.primitive.ExpandedName.makeName("partnerName"), name);
            String timeout = row.getAttributeStringValue(com.tibco.xml.data.primitive.ExpandedName.makeName("timeout"));
            link.setAttributeStringValue(com.tibco.xml.data.primitive.ExpandedName.makeName("timeout"), timeout == null ? "0" : timeout);
            String endpoint = row.getAttributeStringValue(com.tibco.xml.data.primitive.ExpandedName.makeName("endpoint"));
            if (endpoint != null) {
                link.setAttributeStringValue(com.tibco.xml.data.primitive.ExpandedName.makeName("endpoint"), endpoint);
            }
            for (java.util.Iterator children = com.tibco.xml.datamodel.helpers.XiChild.getIterator(row); children.hasNext();) {
                link.appendChild(((com.tibco.xml.datamodel.XiNode) children.next()).copy());
            }
            configurations.addPartnerConfiguration(plugin.createPartnerConfiguration(link, resourceName, "1", null, repoAgent));
        }
        return configurations;
    }
}
