// Stand-in for the host engine's API: makes a designer resource from a saved node tree.
package com.tibco.ae.designerapi.objectfactories;

import com.tibco.xml.datamodel.XiNode;

public abstract class XiNodeObjectFactory extends com.tibco.objectrepo.object.ObjectFactory {
    public abstract Object createObjectForData(XiNode data);

    /** The resource of a repository file: its root element's tree made into the resource. */
    public Object newInstance(String name, java.io.InputStream stream, java.util.Iterator iterator, Class type,
            com.tibco.objectrepo.object.SubstitutionVariableAccessor accessor) throws Exception {
        return createObjectForData(com.tibco.xml.datamodel.helpers.XiChild.getFirstChild(
                com.tibco.xml.datamodel.XiParserFactory.newInstance().parse(new org.xml.sax.InputSource(stream))));
    }

    /** Whether the resource keeps the designer's node as its model. */
    public boolean usesDesignerNode() {
        return false;
    }
}
