/*
 * Supplies property values for a send-request activity, reading most from the activity's
 * configuration XML and one from the shared B2B configuration object it references. The two
 * getters share state. String id 11 stores the shared config path, which the boolean getter needs
 * to look up the shared object. Boolean id 15 stores the async flag, which decides boolean id 16
 * and string id 17. The expected order is therefore string 11, then boolean 15, before boolean 16
 * or string 17.
 */
package com.tibco.bw.plugin.config.impl.bc;

import com.tibco.bw.plugin.config.bc.SendRequestConfigProps;
import com.tibco.bw.plugin.config.impl.DefaultConfigPropsProvider;
import com.tibco.bw.plugin.descr.ActivityDescriptor;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

public class SendRequestConfigPropsProvider extends DefaultConfigPropsProvider implements SendRequestConfigProps {
    final static private String TRANSPORT_RV = "RV_TRANSPORT";
    final static private String TRANSPORT_JMS = "JMS_TRANSPORT";
    final static private String TRANSPORT_UNKNOWN = "UNKNOWN_TRANSPORT";

    final static private String FLD_SHARED_B2BCONFIG = "sharedB2BConfig";
    final static private String FLD_OPERATION_NAME = "operationName";
    final static private String FLD_PARSE_XML_PAYLOAD = "parsePayload";
    final static private String FLD_GENERATE_TRAN_ID = "generateTranID";
    final static private String FLD_ASYNC_REQUEST = "asyncRequest";
    final static private String FLD_RESEND_LAST_ON_RECOVERY = "resendlastonrecovery";
    final static private String FLD_RESPONSE_WAIT_TIME = "responseWaitTime";
    final static private String FLD_CONFIG = "config";

    /**
     * Set only by boolean id 15; until then it stays false, so ids 16 and 17 treat the request as
     * synchronous.
     */
    private boolean asyncRequested = false;
    /**
     * Set by string id 11; the boolean getter later cuts it down in place to its last path
     * segment.
     */
    private String sharedB2BConfigPath = null;

    public SendRequestConfigPropsProvider(ActivityDescriptor actReport) {
        super(actReport);
    }

    @Override
    public String getPropertyValueAsString(byte id) {
        System.out.println("getPropertyValueAsString id:" + id);

        XiNode node = actReport.getActivity().getConfigParms();
        try {
            switch (id) {
            case 11:
                // Stored so the boolean getter can find the shared object. If this id is never
                // read first, the path stays null.
                sharedB2BConfigPath = XiChild.getString(node, ExpandedName.makeName(FLD_SHARED_B2BCONFIG));
                return sharedB2BConfigPath;

            case 12:
                return XiChild.getString(node, ExpandedName.makeName(FLD_OPERATION_NAME));

            // An async request reports a wait time of "0" whatever is configured; otherwise the
            // configured text is returned as is.
            case 17:
                if (!asyncRequested) {
                    return XiChild.getString(node, ExpandedName.makeName(FLD_RESPONSE_WAIT_TIME));
                } else {
                    return "0";
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        throw new IllegalArgumentException(" aaa The property[" + id + "] is not defined for type String");
    }

    @Override
    public boolean getPropertyValueAsBoolean(byte id) {
        System.out.println("getPropertyValueAsBoolean id:" + id);
        XiNode node = actReport.getActivity().getConfigParms();
        XiNode sharedConfigFE = null;
        // Requires string id 11 to have been read first. This lookup runs for every boolean id,
        // including those that never use the shared node.
        try {
            // look up the shared B2B config by the last part of its path
            int index = sharedB2BConfigPath.lastIndexOf('/');
            // Example: "/Shared/B2B/Partner" has its last '/' at index 11, leaving "Partner". A
            // later call finds no '/', so lastIndexOf gives -1 and substring(0) leaves the value
            // unchanged.
            sharedB2BConfigPath = sharedB2BConfigPath.substring(index + 1);
            sharedConfigFE = (XiNode) actReport.getParentReport().getRepoAgent().getObjectProvider().getObject(sharedB2BConfigPath, XiNode.class, false);
            // Transport and recovery settings sit under the shared object's config child, not at
            // its root.
            sharedConfigFE = XiChild.getChild(sharedConfigFE, ExpandedName.makeName(FLD_CONFIG));
        } catch (ObjectRepoException e1) {
            e1.printStackTrace();
        }
        try {
            switch (id) {

            case 13:
                return XiChild.getBoolean(node, ExpandedName.makeName(FLD_PARSE_XML_PAYLOAD));

            case 14:
                return XiChild.getBoolean(node, ExpandedName.makeName(FLD_GENERATE_TRAN_ID));

            case 15:
                // Stored so that boolean id 16 and string id 17 see the async choice on later
                // calls.
                asyncRequested = XiChild.getBoolean(node, ExpandedName.makeName(FLD_ASYNC_REQUEST));
                return asyncRequested;

            case 16:
                // Resend-on-recovery applies only to synchronous requests on a non-RV transport.
                // JMS with asyncRequest false reaches the inner check, while Tibrv or an async
                // request gives false.
                if (!asyncRequested && !TRANSPORT_RV.equals(getTransportType(sharedConfigFE))) {
                    // Whether the element is present in the shared config decides if the flag
                    // applies, but its value is read from the activity's own config.
                    if (XiChild.getChild(sharedConfigFE, ExpandedName.makeName(FLD_RESEND_LAST_ON_RECOVERY)) != null) {
                        return XiChild.getBoolean(node, ExpandedName.makeName(FLD_RESEND_LAST_ON_RECOVERY));
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        } catch (XmlAtomicValueCastException ex) {
            throw new IllegalArgumentException("The property[" + id + "] is not defined for type Boolean", ex);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        throw new IllegalArgumentException("The property[" + id + "] is not defined for type Boolean");
    }

    /**
     * Reads the shared config's pptransport text and maps "Tibrv" and "JMS" to the internal
     * constants, and any other text to unknown. The comparison is case-sensitive, and the
     * pptransport child must exist because getAtomicValue is called on it directly.
     */
    private String getTransportType(XiNode sharedNode) {
        String transport = XiChild.getChild(sharedNode, ExpandedName.makeName("pptransport")).getAtomicValue().castAsString();
        if ("Tibrv".equals(transport)) {
            return TRANSPORT_RV;

        }
        if ("JMS".equals(transport)) {
            return TRANSPORT_JMS;
        }

        return TRANSPORT_UNKNOWN;
    }
}
