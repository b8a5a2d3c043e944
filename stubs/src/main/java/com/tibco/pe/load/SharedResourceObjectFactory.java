// Stand-in for the host engine's API: reads a shared resource file as a node tree (its root element).
package com.tibco.pe.load;

import com.tibco.objectrepo.object.ObjectFactory;
import com.tibco.objectrepo.object.SubstitutionVariableAccessor;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.xml.sax.InputSource;

import java.io.InputStream;
import java.util.Iterator;

public class SharedResourceObjectFactory extends ObjectFactory {
    public Object newInstance(String name, InputStream stream, Iterator iterator, Class type,
            SubstitutionVariableAccessor accessor) throws Exception {
        return readFromStream(stream);
    }

    /** The resource file's root element. */
    public Object readFromStream(InputStream stream) throws java.io.IOException {
        try {
            return XiChild.getFirstChild(XiParserFactory.newInstance().parse(new InputSource(stream)));
        } catch (org.xml.sax.SAXException e) {
            throw new java.io.IOException(e);
        }
    }
}
