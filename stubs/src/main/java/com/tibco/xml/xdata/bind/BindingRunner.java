// Stand-in for the host engine's API: validates a tree against a schema term (root name and required child elements).
package com.tibco.xml.xdata.bind;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmParticleTerm;
import org.xml.sax.SAXException;

public class BindingRunner {
    private final TemplateBinding template;

    public BindingRunner(TemplateBinding template, StylesheetContext context, com.tibco.xml.nsutils.NamespaceImporter namespaces,
            SmParticleTerm outputType, javax.xml.transform.URIResolver resolver, boolean straightCopy, String[] variableNames) {
        // Only the template is kept in this stub; the context, namespaces, output type, resolver,
        // straight-copy flag and variable names are ignored, while the engine's runner evaluates
        // the template with them.
        this.template = template;
    }

    /**
     * Runs the template once over the variables: literal elements are written; value-of of a string literal writes its
     * text, copy-of "$name" copies the variable's node; another formula is an error the result reports.
     */
    public com.tibco.xml.xdata.InputData getOnceOnlyBinding(final com.tibco.xml.xdata.xpath.VariableList variables) {
        final com.tibco.xml.datamodel.XiFactory factory = com.tibco.xml.datamodel.XiFactoryFactory.newInstance();
        final XiNode doc = factory.createDocument();
        final java.util.List<String> errors = new java.util.ArrayList<String>();
        run(template, doc, variables, factory, errors);
        return new com.tibco.xml.xdata.InputData() {
            public XiNode getXiNode() {
                return doc;
            }

            public void stream(com.tibco.xml.channel.infoset.XmlContentHandler handler) throws SAXException {
                doc.serialize(handler);
            }

            public void assertNoErrors() throws SAXException {
                if (!errors.isEmpty()) {
                    throw new SAXException(errors.toString());
                }
            }
        };
    }

    private static void run(Binding b, XiNode parent, com.tibco.xml.xdata.xpath.VariableList variables,
            com.tibco.xml.datamodel.XiFactory factory, java.util.List<String> errors) {
        XiNode target = parent;
        String f = b.getFormula();
        if (b instanceof ElementBinding) {
            target = factory.createElement(b.getName());
            parent.appendChild(target);
        } else if (b instanceof ValueOfBinding && f != null && f.length() > 1 && f.startsWith("'") && f.endsWith("'")) {
            parent.appendText(f.substring(1, f.length() - 1));
            return;
        } else if (b instanceof CopyOfBinding && f != null && f.startsWith("$") && variables.getVariable(f.substring(1)) != null) {
            XiNode value = variables.getVariable(f.substring(1)).getValue();
            XiNode top = value != null && value.getNodeType() == XiNode.DOCUMENT ? XiChild.getFirstChild(value) : value;
            if (top != null) {
                parent.appendChild(top.copy());
            }
            return;
        } else if (!(b instanceof TemplateBinding)) {
            // Only a quoted literal in value-of or a bare $variable in copy-of is evaluated in
            // this stub, and any other formula is reported as an error, while the engine's runner
            // evaluates full XPath.
            errors.add("the mapper can't evaluate " + b.getClass().getSimpleName() + " " + f);
            return;
        }
        for (Binding c : b.getChildren()) {
            run(c, target, variables, factory, errors);
        }
    }
    public static XiNode validate(XiNode node, SmNamespaceProvider schemas, SmParticleTerm term) throws SAXException {
        XiNode root = node.getNodeType() == XiNode.DOCUMENT ? XiChild.getFirstChild(node) : node;
        if (term == null || root == null) {
            return node;
        }
        if (!term.getExpandedName().equals(root.getName())) {
            throw new SAXException("expected element " + term.getExpandedName() + " but found " + root.getName());
        }
        if (term instanceof SmElement && ((SmElement) term).getType() != null) {
            for (SmElement local : ((SmElement) term).getType().getLocalElements()) {
                if (local.getMinOccurs() > 0 && XiChild.getChild(root, local.getExpandedName()) == null) {
                    throw new SAXException("missing element " + local.getExpandedName() + " in " + root.getName());
                }
            }
        }
        return node;
    }
}
