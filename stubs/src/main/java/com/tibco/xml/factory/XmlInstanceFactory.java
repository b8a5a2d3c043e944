// Stand-in for the host engine's API: writes an instance of a schema element as content events, asking the choices for the counts, choices and values.
package com.tibco.xml.factory;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmVisitorHost;
import org.xml.sax.SAXException;

import java.util.Iterator;

public class XmlInstanceFactory {
    public static void generateDocument(SmVisitorHost host, XmlInstanceChoices choices, XmlContentHandler handler,
            SmNamespaceProvider schemas) throws SmException {
        try {
            write(host, choices, handler);
        } catch (SAXException e) {
            throw new SmException(e);
        }
    }

    private static void write(SmVisitorHost host, XmlInstanceChoices choices, XmlContentHandler handler)
            throws SmException, SAXException {
        handler.startDocument();
        SmElement root = host instanceof SmElement ? (SmElement) host
                : (SmElement) choices.getRootComponent(SmSupport.getElements(((SmComponent) host).getSchema()));
        if (root != null) {
            element(root, choices, handler);
        }
        handler.endDocument();
    }

    public static void generateDocument(SmVisitorHost host, XmlInstanceChoices choices, SmNamespaceProvider schemas,
            XmlContentHandler handler) throws SmException {
        generateDocument(host, choices, handler, schemas);
    }

    private static void element(SmElement element, XmlInstanceChoices choices, XmlContentHandler handler)
            throws SmException, SAXException {
        SmType type = element.getType();
        if (choices instanceof XmlInstanceChoicesTypeOverride) {
            SmType override = ((XmlInstanceChoicesTypeOverride) choices).getTypeOverride(element, type);
            if (override != null) {
                type = override;
            }
        }
        handler.startElement(element.getExpandedName(), element, type);
        if (type == null || type.getContentModel() == null) {
            XmlTypedValue value = choices.getValue(element, type);
            if (value != null) {
                handler.text(value, false);
            }
        } else {
            group(type.getContentModel(), choices, handler);
        }
        handler.endElement(element.getExpandedName(), element, type);
    }

    private static void group(SmModelGroup group, XmlInstanceChoices choices, XmlContentHandler handler)
            throws SmException, SAXException {
        if (group.getCompositor() == 1) {
            SmParticle chosen = choices.chooseParticle(group);
            if (chosen != null) {
                particle(chosen, choices, handler);
            }
            return;
        }
        for (Iterator i = group.getParticles(); i.hasNext();) {
            particle((SmParticle) i.next(), choices, handler);
        }
    }

    private static void particle(SmParticle particle, XmlInstanceChoices choices, XmlContentHandler handler)
            throws SmException, SAXException {
        int count = choices.getParticleOccurrence(particle);
        SmParticleTerm term = particle.getTerm();
        for (int i = 0; i < count; i++) {
            XmlInstanceChoices termChoices = choices.getParticleTermChoices(term);
            if (term instanceof SmElement) {
                element((SmElement) term, termChoices != null ? termChoices : choices, handler);
            } else if (term instanceof SmModelGroup) {
                group((SmModelGroup) term, termChoices != null ? termChoices : choices, handler);
            }
        }
    }
}
