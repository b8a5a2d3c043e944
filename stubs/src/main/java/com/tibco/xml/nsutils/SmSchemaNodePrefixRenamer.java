// Stand-in for the host engine's API: renames prefix uses in a schema's tree: the qualified names in its type, ref, base, itemType, memberTypes and substitutionGroup attributes.
package com.tibco.xml.nsutils;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SmSchemaNodePrefixRenamer implements PrefixRenamer {
    public static final SmSchemaNodePrefixRenamer INSTANCE = new SmSchemaNodePrefixRenamer();

    private static final List<String> QNAME_ATTRIBUTES = List.of("type", "ref", "base", "itemType", "memberTypes", "substitutionGroup");

    public void renamePrefixes(XiNode node, Map prefixes) {
        if (node.getNodeType() == XiNode.ELEMENT) {
            for (String a : QNAME_ATTRIBUTES) {
                ExpandedName name = ExpandedName.makeName(a);
                String value = node.getAttributeStringValue(name);
                if (value != null) {
                    StringBuilder sb = new StringBuilder();
                    for (String qname : value.trim().split("\\s+")) {
                        int colon = qname.indexOf(':');
                        Object to = colon > 0 ? prefixes.get(qname.substring(0, colon)) : null;
                        sb.append(sb.length() > 0 ? " " : "").append(to == null ? qname : to + qname.substring(colon));
                    }
                    if (!sb.toString().equals(value.trim())) {
                        node.removeAttribute(name);
                        node.setAttributeStringValue(name, sb.toString());
                    }
                }
            }
        }
        for (Iterator<XiNode> it = node.getChildren(); it.hasNext();) {
            renamePrefixes(it.next(), prefixes);
        }
    }
}
