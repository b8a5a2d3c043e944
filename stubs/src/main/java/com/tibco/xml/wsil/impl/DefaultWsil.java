// Stand-in for the host engine's API: a WS-Inspection 1.0 document (abstracts and services), written as XML.
package com.tibco.xml.wsil.impl;

import com.tibco.xml.wsil.WsiException;
import com.tibco.xml.wsil.WsiSupport;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class DefaultWsil {
    private final List<DefaultAbstract> abstracts = new ArrayList<>();
    private final List<DefaultService> services = new ArrayList<>();

    public void addAbstract(DefaultAbstract a) {
        abstracts.add(a);
    }

    public void addService(DefaultService s) {
        services.add(s);
    }

    /** Writes the document: inspection, its abstracts, each service with its abstracts and descriptions. */
    public void write(Writer w) throws WsiException {
        try {
            w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<inspection xmlns=\"" + WsiSupport.NS_WSIL + "\">\n");
            writeAbstracts(w, abstracts, "  ");
            for (DefaultService s : services) {
                w.write("  <service>\n");
                writeAbstracts(w, s.abstracts, "    ");
                for (DefaultDescription d : s.descriptions) {
                    w.write("    <description referencedNamespace=\"" + escape(d.getReferencedNamespace()) + "\" location=\""
                            + escape(d.getLocation()) + "\"");
                    if (d.abstracts.isEmpty()) {
                        w.write("/>\n");
                    } else {
                        w.write(">\n");
                        writeAbstracts(w, d.abstracts, "      ");
                        w.write("    </description>\n");
                    }
                }
                w.write("  </service>\n");
            }
            w.write("</inspection>\n");
            w.flush();
        } catch (IOException e) {
            throw new WsiException(e.getMessage(), e);
        }
    }

    private static void writeAbstracts(Writer w, List<DefaultAbstract> list, String indent) throws IOException {
        for (DefaultAbstract a : list) {
            w.write(indent + "<abstract>" + escape(a.getValue()) + "</abstract>\n");
        }
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
