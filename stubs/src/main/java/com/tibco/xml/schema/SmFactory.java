// Stand-in for the host engine's API: makes schemas, empty ones or parsed from XSD text.
package com.tibco.xml.schema;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import javax.xml.parsers.DocumentBuilderFactory;

public class SmFactory {
    private static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public static SmFactory newInstance() {
        return new SmFactory();
    }

    public static SmSchemaSpace createSchemaSpace() {
        return new SmSchemaSpace();
    }

    /** The handler told of schema errors; the parse here reports none. */
    public void setErrorHandler(Object handler) {
    }

    public MutableSchema createMutableSchema() {
        return new MutableSchema();
    }

    /** Reads the named top-level types and elements (with their local elements and attributes) of an XSD. */
    public SmSchema parse(InputSource source, SmSchemaSpace space, Object options) throws org.xml.sax.SAXException, SmException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        Element root;
        try {
            root = dbf.newDocumentBuilder().parse(source).getDocumentElement();
        } catch (java.io.IOException | javax.xml.parsers.ParserConfigurationException e) {
            throw new org.xml.sax.SAXException(e);
        }
        MutableSchema schema = createMutableSchema();
        schema.setNamespace(root.getAttribute("targetNamespace"));
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getLocalName().endsWith("Type") && XSD.equals(n.getNamespaceURI())) {
                MutableSupport.createType(schema, ((Element) n).getAttribute("name"));
            }
        }
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && XSD.equals(n.getNamespaceURI())) {
                Element e = (Element) n;
                if (e.getLocalName().endsWith("Type")) {
                    addLocals((MutableType) schema.getComponent(SmSchema.TYPE, e.getAttribute("name")), e, schema);
                } else if (e.getLocalName().equals("element")) {
                    MutableSupport.createElement(schema, e.getAttribute("name"), typeOf(e, schema));
                }
            }
        }
        if (space != null) {
            space.schemas.add(schema);
        }
        schema.lock();
        return schema;
    }

    private SmType typeOf(Element decl, MutableSchema schema) {
        String ref = decl.getAttribute("type");
        if (ref.length() > 0) {
            // The prefix of the type reference is dropped, not resolved: the local name is looked
            // up among this schema's own types and then among the built-ins, whatever namespace
            // the prefix is bound to. An XML Schema processor instead resolves the prefix to its
            // namespace, so "xs:string" and a same-named type of the target namespace are told
            // apart there but not here.
            String local = ref.substring(ref.indexOf(':') + 1);
            SmType t = (SmType) schema.getComponent(SmSchema.TYPE, local);
            return t != null ? t : XSDL.builtIn(local);
        }
        MutableType anonymous = new MutableType(schema, null);
        addLocals(anonymous, decl, schema);
        return anonymous;
    }

    private void addLocals(MutableType type, Element parent, MutableSchema schema) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element) || !XSD.equals(n.getNamespaceURI())) {
                continue;
            }
            Element e = (Element) n;
            if (e.getLocalName().equals("element")) {
                String min = e.getAttribute("minOccurs"), max = e.getAttribute("maxOccurs");
                MutableElement local = new MutableElement(null, e.getAttribute("name"), typeOf(e, schema),
                        min.length() == 0 ? 1 : Integer.parseInt(min),
                        max.length() == 0 ? 1 : max.equals("unbounded") ? Integer.MAX_VALUE : Integer.parseInt(max));
                type.addLocalElement(local);
            } else if (e.getLocalName().equals("attribute")) {
                String name = e.getAttribute("name");
                SmType attributeType = typeOf(e, schema);
                type.addAttribute(new SmAttribute() {
                    public SmType getType() {
                        return attributeType;
                    }

                    public ExpandedName getExpandedName() {
                        return ExpandedName.makeName(name);
                    }

                    public String getName() {
                        return name;
                    }

                    public String getNamespace() {
                        return "";
                    }
                }, "required".equals(e.getAttribute("use")));
            } else {
                addLocals(type, e, schema);
            }
        }
    }
}
