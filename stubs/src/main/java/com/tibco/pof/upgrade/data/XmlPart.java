// Stand-in for the host's deployment migration API: the XML writing its data classes share.
package com.tibco.pof.upgrade.data;

import java.util.List;

class XmlPart {
    static String attr(String name, Object value) {
        return value == null ? "" : " " + name + "=\"" + esc(value.toString()) + "\"";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    static String list(String name, List<?> items) {
        StringBuilder sb = new StringBuilder("<" + name + ">");
        for (Object o : items) {
            sb.append(o == null ? "" : ((XmlWritable) o).toXML());
        }
        return sb.append("</" + name + ">").toString();
    }

    interface XmlWritable {
        String toXML();
    }
}
