// Stand-in for the host engine's API: reads a partner's configuration from a shared partner configuration resource (the designer's
// <partners><row name="..." bindingType="soap|local" endpoint="..." timeout="..."><config>...</config></row>) through its binding type.
package com.tibco.bw.service.config.impltype.bwpd.impl;

import com.tibco.bw.service.config.errors.ServiceConfigException;
import com.tibco.bw.service.config.impltype.bwpd.errors.BwImplTypeErrors;
import com.tibco.bw.service.config.pc.PartnerBindingTypePlugin;
import com.tibco.bw.service.config.pc.PartnerConfiguration;
import com.tibco.bw.service.config.pc.factory.PartnerConfigurationsFactory;
import com.tibco.bw.service.config.pc.impl.DefaultPartnerConfiguration;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.vfile.VFileStream;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import org.xml.sax.InputSource;

import java.io.InputStream;
import java.util.Iterator;

public class BwInterfaceImplConfigFactory {
    private static final ExpandedName ROW = ExpandedName.makeName("row");
    private static final ExpandedName NAME = ExpandedName.makeName("name");

    /** The configuration of the partner of that name in the resource; its binding type makes it. */
    public static PartnerConfiguration getPartnerConfiguration(Object errorReporter, String resourcePath, String partnerName,
            RepoAgent repoAgent) throws ServiceConfigException {
        XiNode root;
        try (InputStream in = ((VFileStream) repoAgent.getVFileFactory().get(resourcePath)).getInputStream()) {
            root = XiParserFactory.newInstance().parse(new InputSource(in));
        } catch (Exception e) {
            throw new ServiceConfigException(20, "com.tibco.bw.service.config.errors.ServiceConfigErrors", "SC-100010",
                    new Object[] {resourcePath}, e);
        }
        XiNode node = find(root, partnerName);
        if (node == null) {
            throw new ServiceConfigException(20, BwImplTypeErrors.RSC, "SC-BW-100010", new Object[] {resourcePath, partnerName});
        }
        String bindingType = node.getAttributeStringValue(ExpandedName.makeName("bindingType"));
        PartnerBindingTypePlugin plugin = PartnerConfigurationsFactory.getTransportPlugin(bindingType);
        if (plugin == null) {
            throw new ServiceConfigException(20, BwImplTypeErrors.RSC, "SC-BW-100011", new Object[] {partnerName, bindingType});
        }
        // the binding types read the partner's link: its name, invocation timeout (ms, 0: none given) and endpoint, and the row's configuration
        XiNode link = XiFactoryFactory.newInstance().createElement(ExpandedName.makeName("partner"));
        link.setAttributeStringValue(ExpandedName.makeName("partnerName"), partnerName);
        String timeout = node.getAttributeStringValue(ExpandedName.makeName("timeout"));
        link.setAttributeStringValue(ExpandedName.makeName("timeout"), timeout == null ? "0" : timeout);
        if (node.getAttributeStringValue(ExpandedName.makeName("endpoint")) != null) {
            link.setAttributeStringValue(ExpandedName.makeName("endpoint"), node.getAttributeStringValue(ExpandedName.makeName("endpoint")));
        }
        for (Iterator<XiNode> children = node.getChildren(); children.hasNext();) {
            link.appendChild(children.next().copy());
        }
        PartnerConfiguration configuration = plugin.createPartnerConfiguration(link, resourcePath, "1", null, repoAgent);
        if (configuration instanceof DefaultPartnerConfiguration) {
            ((DefaultPartnerConfiguration) configuration).setResourcePath(resourcePath);
        }
        return configuration;
    }

    private static XiNode find(XiNode node, String partnerName) {
        for (Iterator<XiNode> children = node.getChildren(); children.hasNext();) {
            XiNode child = children.next();
            if (child.getNodeType() != XiNode.ELEMENT) {
                continue;
            }
            if (ROW.equals(child.getName()) && partnerName.equals(child.getAttributeStringValue(NAME))) {
                return child;
            }
            XiNode found = find(child, partnerName);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
