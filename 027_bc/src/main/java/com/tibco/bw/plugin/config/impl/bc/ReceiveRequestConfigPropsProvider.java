/*
 * Answers property lookups for a receive-request activity by reading named children of the
 * activity's configuration XML. Ids 11, 12 and 16 return the shared B2B config, operation name and
 * smart routing id as strings. Ids 13 to 15 return the parse-payload, use-smart-routing and
 * shared-smart-id flags as booleans. The config node is fetched on every call, so no call order is
 * needed. Unknown ids and read failures both end in an IllegalArgumentException.
 */
package com.tibco.bw.plugin.config.impl.bc;

import com.tibco.bw.plugin.config.bc.ReceiveRequestConfigProps;
import com.tibco.bw.plugin.config.impl.DefaultConfigPropsProvider;
import com.tibco.bw.plugin.descr.ActivityDescriptor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

public class ReceiveRequestConfigPropsProvider extends DefaultConfigPropsProvider implements ReceiveRequestConfigProps {
    public final static String FLD_SHARED_B2BCONFIG = "sharedB2BConfig";
    public final static String FLD_OPERATION_NAME = "operationName";
    public final static String FLD_PARSE_XML_PAYLOAD = "parsePayload";
    public final static String FLD_USE_SMART_ROUTING = "eventSmartidOK";
    public final static String FLD_SHARED_SMART_ID = "eventSmartidShared";
    public final static String FLD_SMART_ROUTING_ID = "eventSmartid";

    private String cachedSharedB2BConfig = null;

    public ReceiveRequestConfigPropsProvider(ActivityDescriptor actReport) {
        super(actReport);
    }

    @Override
    public String getPropertyValueAsString(byte id) {
        System.out.println("getPropertyValueAsString id:" + id);
        XiNode node = actReport.getActivity().getConfigParms();

        try {
            switch (id) {
            // Ids are matched by value, so case order has no effect. An id outside 11, 12 and 16,
            // such as 13, skips the switch and reaches the throw below.
            case 12:
                return XiChild.getString(node, ExpandedName.makeName(FLD_OPERATION_NAME));
            case 11:
                cachedSharedB2BConfig = XiChild.getString(node, ExpandedName.makeName(FLD_SHARED_B2BCONFIG));
                return cachedSharedB2BConfig;
            case 16:
                return XiChild.getString(node, ExpandedName.makeName(FLD_SMART_ROUTING_ID));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        throw new IllegalArgumentException("The property[" + id + "] is not defined for type String");
    }

    @Override
    public boolean getPropertyValueAsBoolean(byte id) {
        System.out.println("getPropertyValueAsBoolean id:" + id);
        XiNode node = actReport.getActivity().getConfigParms();
        try {
            switch (id) {
            // Id 13 is handled here but not by the misc-message provider, which has no
            // payload-parsing flag.
            case 13:
                return XiChild.getBoolean(node, ExpandedName.makeName(FLD_PARSE_XML_PAYLOAD));
            case 14:
                return XiChild.getBoolean(node, ExpandedName.makeName(FLD_USE_SMART_ROUTING));
            case 15:
                return XiChild.getBoolean(node, ExpandedName.makeName(FLD_SHARED_SMART_ID));
            }
        } catch (XmlAtomicValueCastException ex) {
            throw new IllegalArgumentException("The property[" + id + "] is not defined for type Boolean", ex);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        throw new IllegalArgumentException("The property[" + id + "] is not defined for type Boolean");
    }
}
