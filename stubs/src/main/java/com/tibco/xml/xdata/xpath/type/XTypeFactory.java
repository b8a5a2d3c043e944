// Stand-in for the host engine's API: the XPath type of a schema element or type.
package com.tibco.xml.xdata.xpath.type;

import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class XTypeFactory {
    /** An element's type: its name and its child elements; no term gives the empty type. */
    public static XType create(SmParticleTerm term) {
        if (term == null) {
            return XType.group(XType.EMPTY_SET, new ArrayList<>());
        }
        XType type = new XType(term.getName(), term instanceof SmElement ? children(((SmElement) term).getType()) : new ArrayList<>());
        type.setParticleTerm(term);
        return type;
    }

    /** The type of a document whose root is of that type. */
    public static XType createDocument(XType root) {
        return root.asDocument();
    }

    /** An element of that type. */
    public static XType createElement(SmType type) {
        return new XType(type.getName(), children(type));
    }

    /** A type's content: its particles' element types with their occurrences, as a sequence or choice. */
    static XType content(SmType type) {
        List<XType> items = new ArrayList<>();
        SmModelGroup group = type == null ? null : type.getContentModel();
        for (Iterator it = group == null ? null : group.getParticles(); it != null && it.hasNext();) {
            SmParticle p = (SmParticle) it.next();
            XType item = p.getTerm() instanceof SmModelGroup ? content(p.getTerm()) : create(p.getTerm());
            items.add(item.occurring(p.getMinOccurrence(), p.getMaxOccurrence()));
        }
        return XType.group(group == null ? XType.EMPTY_SET : group.getCompositor() == 1 ? XType.CHOICE : XType.SEQUENCE, items);
    }

    private static XType content(SmParticleTerm group) {
        List<XType> items = new ArrayList<>();
        for (Iterator it = ((SmModelGroup) group).getParticles(); it.hasNext();) {
            SmParticle p = (SmParticle) it.next();
            items.add((p.getTerm() instanceof SmModelGroup ? content(p.getTerm()) : create(p.getTerm())).occurring(p.getMinOccurrence(), p.getMaxOccurrence()));
        }
        return XType.group(((SmModelGroup) group).getCompositor() == 1 ? XType.CHOICE : XType.SEQUENCE, items);
    }

    private static List<String> children(SmType type) {
        List<String> names = new ArrayList<>();
        SmModelGroup group = type == null ? null : type.getContentModel();
        for (Iterator it = group == null ? null : group.getParticles(); it != null && it.hasNext();) {
            SmParticleTerm child = ((SmParticle) it.next()).getTerm();
            names.add(child.getName());
        }
        return names;
    }
}
