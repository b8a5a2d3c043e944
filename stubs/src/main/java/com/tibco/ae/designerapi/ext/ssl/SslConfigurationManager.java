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

    /** The elements of an SSL configuration node, in the services namespace (the node's own); cert and identity name resources. */
    private static final String[] ELEMENTS = { "cert", "identity", "verifyHostName", "strongCipherSuitesOnly" };

    /** The forms the configuration is edited in: one, a field per element. */
    public com.tibco.ae.designerapi.forms.ConfigForm[] getConfigForms() {
        com.tibco.ae.designerapi.forms.ConfigForm form = new com.tibco.ae.designerapi.forms.ConfigForm("SSL");
        form.addField(new com.tibco.ae.designerapi.forms.ReferenceURIFormField("cert", "Trusted Certificates Folder"));
        form.addField(new com.tibco.ae.designerapi.forms.ReferenceURIFormField("identity", "Identity"));
        form.addField(new com.tibco.ae.designerapi.forms.CheckBoxFormField("verifyHostName", "Verify Host Name"));
        form.addField(new com.tibco.ae.designerapi.forms.CheckBoxFormField("strongCipherSuitesOnly", "Strong Cipher Suites Only"));
        return new com.tibco.ae.designerapi.forms.ConfigForm[] { form };
    }

    public String getConfigurationDialogTitle() {
        return "SSL Configuration";
    }

    /** The properties naming other resources. */
    public List getReferenceTypeProperties() {
        return java.util.Arrays.asList("cert", "identity");
    }

    /** Gives an empty configuration node its elements (empty references, false flags). */
    public void initialize(XiNode config) {
        String namespace = config.getName().getNamespaceURI();
        for (String name : ELEMENTS) {
            com.tibco.xml.datamodel.helpers.XiChild.setString(config, com.tibco.xml.data.primitive.ExpandedName.makeName(namespace, name),
                    name.equals("cert") || name.equals("identity") ? "" : "false");
        }
    }

    /** The forms' fields show their resource's values again. */
    public void updateConfigFormFields(com.tibco.ae.designerapi.forms.ConfigForm[] forms) {
        for (com.tibco.ae.designerapi.forms.ConfigForm form : forms) {
            for (Iterator it = form.getFields(); it.hasNext();) {
                ((com.tibco.ae.designerapi.forms.ConfigFormField) it.next()).reset();
            }
        }
    }
}
