// Stand-in for the host's designer API: what an SSL configuration node refers to (certificate and identity resources).
package com.tibco.ae.designerapi.ext.ssl;

import com.tibco.xml.datamodel.XiNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SslConfigurationManager {
    /** The resource paths the configuration names (the text of its cert and identity elements). */
    public List getHiddenReferences(XiNode config) {
        List<String> refs = new ArrayList<>();
        for (Iterator<XiNode> i = config.getChildren(); i.hasNext();) {
            XiNode c = i.next();
            if (c.getNodeType() == XiNode.ELEMENT && ("cert".equals(c.getName().getLocalName()) || "identity".equals(c.getName().getLocalName()))
                    && c.getStringValue() != null && c.getStringValue().length() > 0) {
                refs.add(c.getStringValue());
            }
        }
        return refs;
    }

    /** The configuration's errors before deployment: a reference to a resource the project doesn't have. */
    public List validateForDeployment(XiNode config, com.tibco.ae.processapi.BWResource resource) {
        List<String> errors = new ArrayList<>();
        com.tibco.ae.designerapi.DesignerDocument document = resource.getDesignerDocument();
        for (Object ref : getHiddenReferences(config)) {
            if (document != null && document.getRepoAgent() != null) {
                java.io.File f = new java.io.File(java.net.URI.create(document.getRepoAgent().getAbsoluteURIFromProjectRelativeURI((String) ref)));
                if (!f.exists()) {
                    errors.add("no resource " + ref);
                }
            }
        }
        return errors;
    }

    /** Points the configuration's references from oldUri to newUri; true when one changed. */
    public boolean referenceChanged(String oldUri, String newUri, XiNode config) {
        boolean changed = false;
        for (Iterator<XiNode> i = config.getChildren(); i.hasNext();) {
            XiNode c = i.next();
            if (c.getNodeType() == XiNode.ELEMENT && oldUri != null && oldUri.equals(c.getStringValue())) {
                c.setStringValue(newUri);
                changed = true;
            }
        }
        return changed;
    }
}
