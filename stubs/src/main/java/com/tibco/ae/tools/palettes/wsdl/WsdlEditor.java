// Stand-in for the host engine's API: the designer's resource of a WSDL file: its document's element tree (each top-level element the file holds, in order).
package com.tibco.ae.tools.palettes.wsdl;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.ContentException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;

public class WsdlEditor extends AEResource {
    public static final ExpandedName WSDL_SERVICE = Constants.WSDL_SERVICE;

    private final XiNode root = XiFactoryFactory.newInstance().createElement(Constants.WSDL_DEFINITIONS);

    public String getResourceType() {
        return "ae.wsdl";
    }

    /** The document's definitions element. */
    public XiNode getRootNode() {
        return root;
    }

    /** A top-level element of the file, as the project loads it: added to the document, in order. */
    public void setObject(String property, XiNode node) throws ContentException {
        root.appendChild(node.copy());
    }
}
