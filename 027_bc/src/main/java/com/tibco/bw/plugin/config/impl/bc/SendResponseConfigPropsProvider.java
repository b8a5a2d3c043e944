/*
 * Answers property lookups for a send-response activity from its configuration XML. Ids 11, 12 and
 * 15 return the shared B2B config, operation name and request name as strings. Id 13 returns the
 * parse-payload flag. Id 14 reports whether the chosen request name is the custom-request label.
 * Nothing is cached, so calls may come in any order.
 */
package com.tibco.bw.plugin.config.impl.bc;

import com.tibco.bw.plugin.config.bc.SendResponseConfigProps;
import com.tibco.bw.plugin.config.impl.DefaultConfigPropsProvider;
import com.tibco.bw.plugin.descr.ActivityDescriptor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

public class SendResponseConfigPropsProvider extends DefaultConfigPropsProvider implements SendResponseConfigProps {
    final static private String FLD_SHARED_B2BCONFIG = "sharedB2BConfig";
    final static private String FLD_PARSE_XML_PAYLOAD = "parsePayload";
    final static private String FLD_OPERATION_NAME = "operationName";
    final static private String FLD_REQUEST_NAME = "requestName";
    final static private String CUSTOM_REQUEST_LABEL = "-- <Custom Request> --";

    public SendResponseConfigPropsProvider(ActivityDescriptor actReport) {
        super(actReport);
    }

    @Override
    public String getPropertyValueAsString(byte id) {

        XiNode node = actReport.getActivity().getConfigParms();
        // There is no try block here, so exceptions from reading reach the caller unchanged
        // instead of being printed.
        switch (id) {
        case 11:
            return XiChild.getString(node, ExpandedName.makeName(FLD_SHARED_B2BCONFIG));

        case 12:
            return XiChild.getString(node, ExpandedName.makeName(FLD_OPERATION_NAME));

        case 15:
            return XiChild.getString(node, ExpandedName.makeName(FLD_REQUEST_NAME));
        }
        throw new IllegalArgumentException("The property[" + id + "] is not defined for type String");
    }

    @Override
    public boolean getPropertyValueAsBoolean(byte id) {
        XiNode node = actReport.getActivity().getConfigParms();
        try {
            switch (id) {

            case 13:
                return XiChild.getBoolean(node, ExpandedName.makeName(FLD_PARSE_XML_PAYLOAD));

            // Returns true only when the stored request name matches the label text exactly; a
            // null name gives false, since equals rejects null.
            case 14:
                String request_name = XiChild.getString(node, ExpandedName.makeName(FLD_REQUEST_NAME));
                return CUSTOM_REQUEST_LABEL.equals(request_name);
            }
        } catch (XmlAtomicValueCastException ex) {
            throw new IllegalArgumentException("The property[" + id + "] is not defined for type String", ex);
        }
        throw new IllegalArgumentException("The property[" + id + "] is not defined for type String");
    }
}
