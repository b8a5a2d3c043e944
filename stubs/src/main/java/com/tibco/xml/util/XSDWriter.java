// Stand-in for the host engine's API: writes a schema as XSD text (named complex types, top-level elements, local elements, enumerations).
package com.tibco.xml.util;

import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableTypeFacet;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.impl.DefaultType;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class XSDWriter {
    private final Map<String, String> prefixes = new HashMap<>();

    /** imported: the namespaces the schema refers to besides its own (NamespaceCounter's). */
    /** A fragment is written as its whole schema. */
    public void write(com.tibco.xml.schema.SmSchemaFragment fragment, Writer out) throws IOException {
        write(fragment, out, null);
    }

    public void write(SmSchema schema, Writer out, Collection<String> imported) throws IOException {
        String ns = schema.getNamespace();
        prefixes.put(XSDL.NAMESPACE, "xsd");
        prefixes.put(ns, "tns");
        out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<xsd:schema xmlns:xsd=\"" + XSDL.NAMESPACE
                + "\" xmlns:tns=\"" + escape(ns) + "\"");
        for (String other : imported) {
            String prefix = "ns" + prefixes.size();
            prefixes.put(other, prefix);
            out.write(" xmlns:" + prefix + "=\"" + escape(other) + "\"");
        }
        out.write(" targetNamespace=\"" + escape(ns) + "\" elementFormDefault=\"unqualified\">\n");
        for (String other : imported) {
            out.write("  <xsd:import namespace=\"" + escape(other) + "\"/>\n");
        }
        for (Iterator it = ((MutableSchema) schema).getTypes(); it.hasNext();) {
            SmType type = (SmType) it.next();
            out.write("  <xsd:complexType name=\"" + escape(type.getName()) + "\">\n");
            writeContent(type, out, "    ");
            out.write("  </xsd:complexType>\n");
        }
        for (Iterator it = SmSupport.getElements(schema); it.hasNext();) {
            SmElement e = (SmElement) it.next();
            out.write("  <xsd:element name=\"" + escape(e.getName()) + "\"");
            writeType(e.getType(), out, "  ");
        }
        out.write("</xsd:schema>\n");
        out.flush();
    }

    private void writeContent(SmType type, Writer out, String indent) throws IOException {
        SmModelGroup group = type.getContentModel();
        if (group == null) {
            return;
        }
        out.write(indent + "<xsd:sequence>\n");
        for (Iterator it = group.getParticles(); it.hasNext();) {
            SmParticle p = (SmParticle) it.next();
            SmElement e = (SmElement) p.getTerm();
            out.write(indent + "  <xsd:element name=\"" + escape(e.getName()) + "\" minOccurs=\"" + p.getMinOccurrence()
                    + "\" maxOccurs=\"" + (p.getMaxOccurrence() == Integer.MAX_VALUE ? "unbounded" : String.valueOf(p.getMaxOccurrence())) + "\"");
            writeType(e.getType(), out, indent + "  ");
        }
        out.write(indent + "</xsd:sequence>\n");
    }

    /** Ends the element's start tag: a type reference, or the anonymous type inline. */
    private void writeType(SmType type, Writer out, String indent) throws IOException {
        if (type == null) {
            out.write("/>\n");
        } else if (type.getName() != null) {
            out.write(" type=\"" + prefixes.get(type.getNamespace()) + ":" + escape(type.getName()) + "\"/>\n");
        } else if (type instanceof DefaultType) {
            DefaultType simple = (DefaultType) type;
            out.write(">\n" + indent + "  <xsd:simpleType>\n" + indent + "    <xsd:restriction base=\"xsd:"
                    + simple.getBaseType().getName() + "\">\n");
            for (MutableTypeFacet facet : simple.getFacets()) {
                out.write(indent + "      <xsd:" + facet.getName() + " value=\"" + escape(facet.getValue().castAsString()) + "\"/>\n");
            }
            out.write(indent + "    </xsd:restriction>\n" + indent + "  </xsd:simpleType>\n" + indent + "</xsd:element>\n");
        } else {
            out.write(">\n" + indent + "  <xsd:complexType>\n");
            writeContent(type, out, indent + "    ");
            out.write(indent + "  </xsd:complexType>\n" + indent + "</xsd:element>\n");
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private final Map<String, Object> properties = new HashMap<>();

    /** A writer property, e.g. "com.tibco.xml.util.XSDWriter.NamespaceContext". */
    /** The XML declaration, with the encoding. */
    public void writeXmlHeader(Writer out, String encoding) throws IOException {
        out.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n");
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }
}
