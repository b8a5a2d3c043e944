// Stand-in for the host engine's API: a type reference stored in a configuration (here an inline xsd:element), resolved to a schema term.
package com.tibco.pe.model;

import com.tibco.bw.store.RepoAgent;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.schema.SmSupport;
import org.xml.sax.InputSource;

import java.io.StringReader;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.flavor.XSDL;

import java.util.ArrayList;
import java.util.List;

public class TypeReference {
    private final XiNode node;
    private final List<String> errors = new ArrayList<>();

    public TypeReference(XiNode node) {
        this.node = node;
    }

    /**
     * The xsd:element held by the node: its name (in the target namespace, when one is set), and its built-in type (xsd:string when none).
     * resolver maps the type's prefix (a PrefixToNamespaceResolver, or else ignored).
     */
    public SmParticleTerm resolveTerm(RepoAgent agent, Object resolver, SmNamespaceProvider schemas, Object wsdls)
            throws SmException, PrefixToNamespaceResolver.PrefixNotFoundException {
        XiNode decl = XiChild.getFirstChild(node);
        if (decl == null && node.getFirstChild() != null && node.getFirstChild().getNodeType() == XiNode.DOCUMENT) {
            decl = XiChild.getFirstChild(node.getFirstChild()); // held in a fragment (XiFragment.copyAsFragment)
        }
        if (decl == null || !XSDL.NAMESPACE.equals(decl.getName().getNamespaceURI())
                || !"element".equals(decl.getName().getLocalName())) {
            errors.add("no xsd:element in " + node.getName());
            throw new SmException(errors.get(0));
        }
        String name = decl.getAttributeStringValue(ExpandedName.makeName("name"));
        String type = decl.getAttributeStringValue(ExpandedName.makeName("type"));
        SmType smType = XSDL.STRING;
        if (type != null) {
            int colon = type.indexOf(':');
            String typeNamespace = colon > 0 && resolver instanceof PrefixToNamespaceResolver
                    ? ((PrefixToNamespaceResolver) resolver).getNamespaceURIForPrefix(type.substring(0, colon)) : null;
            // a prefix the resolver does not know is taken as the parsed document's own xsd prefix
            if (typeNamespace != null && !XSDL.NAMESPACE.equals(typeNamespace)) {
                errors.add("not a built-in type: " + type);
                throw new SmException(errors.get(0));
            }
            smType = XSDL.builtIn(type.substring(colon + 1));
        } else if (XiChild.getFirstChild(decl) != null) {
            // an anonymous complex type: the declaration is read as a one-element schema
            try {
                return SmSupport.getBestRoot(SmFactory.newInstance().parse(new InputSource(new StringReader(
                        "<schema xmlns='" + XSDL.NAMESPACE + "'" + (targetNamespace == null ? "" : " targetNamespace='" + targetNamespace + "'")
                        + ">" + XiSerializer.serialize(decl) + "</schema>")), null, null));
            } catch (Exception e) {
                errors.add("bad element declaration " + name + ": " + e.getMessage());
                throw new SmException(errors.get(errors.size() - 1));
            }
        }
        MutableSchema schema = SmFactory.newInstance().createMutableSchema();
        schema.setNamespace(targetNamespace);
        return MutableSupport.createElement(schema, name, smType);
    }

    /** The element the node declares. */
    public com.tibco.xml.schema.SmElement resolve(RepoAgent agent, Object resolver)
            throws SmException, PrefixToNamespaceResolver.PrefixNotFoundException {
        return (com.tibco.xml.schema.SmElement) resolveTerm(agent, resolver, null, null);
    }

    /** Null when resolution reported nothing. */
    public String[] getErrorMessages() {
        return errors.isEmpty() ? null : errors.toArray(new String[0]);
    }

    /** The configuration node holding the reference. */
    public XiNode getNode() {
        return node;
    }

    private String targetNamespace;

    /** The namespace the referenced schema's own names are in, when it is given. */
    public void setTargetNamespace(String targetNamespace) {
        this.targetNamespace = targetNamespace;
    }

    public String getTargetNamespace() {
        return targetNamespace;
    }
}
