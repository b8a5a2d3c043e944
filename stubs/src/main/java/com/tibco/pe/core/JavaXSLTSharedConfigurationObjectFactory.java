// Stand-in for the host engine's API: writes the Java custom XPath functions resource as its file.
package com.tibco.pe.core;

import com.tibco.objectrepo.object.ObjectWriteException;
import com.tibco.objectrepo.object.ObjectWriteState;
import com.tibco.objectrepo.object.ObjectWriteStateImpl;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class JavaXSLTSharedConfigurationObjectFactory {
    /** The resource's file; one without the classes' bytes can't be written. */
    public ObjectWriteState write(Object object, Object provider) throws ObjectWriteException {
        JavaXSLTSharedConfiguration config = (JavaXSLTSharedConfiguration) object;
        if (config.getBytecode() == null) {
            throw new ObjectWriteException("Java custom function resource without classes");
        }
        XiNode doc = XiFactoryFactory.newInstance().createDocument();
        XiNode root = doc.appendElement(ExpandedName.makeName("javaXPathFunctions"));
        if (config.getSuggestedPrefix() != null) {
            XiChild.appendString(root, ExpandedName.makeName("suggestedPrefix"), config.getSuggestedPrefix());
        }
        if (config.getDescription() != null) {
            XiChild.appendString(root, ExpandedName.makeName("description"), config.getDescription());
        }
        if (config.getLoadedFromLocation() != null) {
            XiChild.appendString(root, ExpandedName.makeName("loadedFromLocation"), config.getLoadedFromLocation());
        }
        XiChild.appendBytes(root, ExpandedName.makeName("bytecode"), config.getBytecode());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            XiSerializer.serialize(doc, out, "UTF-8", true);
        } catch (java.io.IOException e) {
            throw new ObjectWriteException(e.getMessage());
        }
        return new ObjectWriteStateImpl(null, new ByteArrayInputStream(out.toByteArray()), null);
    }
}
