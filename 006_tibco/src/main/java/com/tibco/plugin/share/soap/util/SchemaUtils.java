package com.tibco.plugin.share.soap.util;

import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.build.MutableSchema;

import java.util.Iterator;

public class SchemaUtils {
    /**
     * Create a new mutablSchema with given namespace
     */
    public static MutableSchema createSchema(String nsUri) {
        MutableSchema msm = com.tibco.xml.schema.SmFactory.newInstance().createMutableSchema();
        msm.setNamespace(nsUri);
        return msm;
    }

    /**
     * Get a child element of the given element. If name is null, returns first child element.
     */
    public static SmElement getChildElement(SmElement elem, String name) {
        if (elem == null)
            return null;
        // Expects the element's type to have a content model. Only direct particles are searched.
        Iterator it = elem.getType().getContentModel().getParticles();
        while (it.hasNext()) {
            SmParticle ptc = (SmParticle) it.next();
            SmParticleTerm term = ptc.getTerm();

            // component type 1 is an element
            if (term.getComponentType() == 1) {
                if (name == null) {
                    return (SmElement) term;
                }
                if (term.getName().equals(name))
                    return (SmElement) term;
            }
        }

        return null;
    }

}
