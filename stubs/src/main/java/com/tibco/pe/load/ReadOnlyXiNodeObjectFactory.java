// Stand-in for the host engine's API: reads a repository file as a node tree whose root has the expected name.
package com.tibco.pe.load;

import com.tibco.objectrepo.object.ObjectFactory;
import com.tibco.objectrepo.object.ObjectReadException;
import com.tibco.objectrepo.object.SubstitutionVariableAccessor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.xml.sax.InputSource;

import java.io.InputStream;
import java.util.Iterator;

public class ReadOnlyXiNodeObjectFactory extends ObjectFactory {
    private final ExpandedName rootName;

    public ReadOnlyXiNodeObjectFactory(ExpandedName rootName) {
        this.rootName = rootName;
    }

    /** The root element of the stream (as newInstance reads it, with no name). */
    public Object readFromStream(InputStream stream) throws java.io.IOException {
        try {
            return newInstance(null, stream, null, null, null);
        } catch (ObjectReadException e) {
            throw new java.io.IOException(e.getMessage(), e);
        }
    }

    /** The name the root element must have. */
    public ExpandedName getRootElement() {
        return rootName;
    }

    /** The root element; a root of another name can't be read. */
    public Object newInstance(String name, InputStream stream, Iterator iterator, Class type,
            SubstitutionVariableAccessor accessor) throws ObjectReadException {
        XiNode root;
        try {
            root = XiChild.getFirstChild(XiParserFactory.newInstance().parse(new InputSource(stream)));
        } catch (Exception e) {
            throw new ObjectReadException("can't parse " + name + ": " + e, e);
        }
        if (root == null || !rootName.equals(root.getName())) {
            throw new ObjectReadException(name + ": expected root " + rootName + ", got " + (root == null ? null : root.getName()));
        }
        return root;
    }
}
