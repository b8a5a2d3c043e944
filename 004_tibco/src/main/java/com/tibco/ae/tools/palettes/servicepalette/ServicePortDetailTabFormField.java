package com.tibco.ae.tools.palettes.servicepalette;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.Iterator;

/**
 * The implementation tab of a service's port: each operation of the interface and the process
 * (starter) that implements it, "path.process#activity".
 */
public class ServicePortDetailTabFormField {

    protected static final ExpandedName OPERATIONS_EN = ExpandedName.makeName("operations");
    protected static final ExpandedName OPERATION_EN = ExpandedName.makeName("operation");
    /**
     * Its value has the form "path.process#activity".
     */
    protected static final ExpandedName OPERATION_IMPL_EN = ExpandedName.makeName("operationImpl");

    /** The operation nodes of an implementation tab's configuration. */
    public static Iterator getOperations(XiNode config) {
        // Reads config/operations/operation; each node is one operation of the interface.
        return XiChild.getIterator(XiChild.getChild(config, OPERATIONS_EN), OPERATION_EN);
    }

    /** The implementation of one operation node; "" when none is set. */
    public static String getOperationImpl(XiNode operation) {
        // A missing operationImpl reads as "", so callers test for empty rather than null.
        return XiChild.getString(operation, OPERATION_IMPL_EN, "");
    }
}
