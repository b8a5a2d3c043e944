/*
 * Maps numeric property ids to values read from the configuration XML of an activity that receives
 * a miscellaneous message. Each call to either getter fetches the activity's config-parameter node
 * afresh. A switch then picks a child element by name: ids 11, 12 and 16 give strings, and ids 14
 * and 15 give booleans. Neither getter relies on an earlier call, so callers may use them in any
 * order. Any other id ends in an IllegalArgumentException.
 */
package com.tibco.bw.plugin.config.impl.bc;

import com.tibco.bw.plugin.config.bc.ReceiveMiscMsgConfigProps;
import com.tibco.bw.plugin.config.impl.DefaultConfigPropsProvider;
import com.tibco.bw.plugin.descr.ActivityDescriptor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

public class ReceiveMiscMsgConfigPropsProvider extends DefaultConfigPropsProvider implements ReceiveMiscMsgConfigProps {
    public final static String FLD_SHARED_B2BCONFIG = "sharedB2BConfig";

    public final static String FLD_USE_SMART_ROUTING = "eventSmartidOK";
    public final static String FLD_SHARED_SMART_ID = "eventSmartidShared";
    public final static String FLD_SMART_ROUTING_ID = "eventSmartid";

    public final static String FLD_MESSAGE_NAME = "miscMsgName";

    private String cachedSharedB2BConfig = null;

    public ReceiveMiscMsgConfigPropsProvider(ActivityDescriptor actReport) {
        super(actReport);
    }

    @Override
    public String getPropertyValueAsString(byte id) {
        System.out.println("getPropertyValueAsString id:" + id);
        XiNode node = actReport.getActivity().getConfigParms();
        try {
            switch (id) {
            // Id 12 reads the message name element here, whereas the request providers read an
            // operation name under the same id.
            case 12:
                return XiChild.getString(node, ExpandedName.makeName(FLD_MESSAGE_NAME));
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
            // Ids 14 and 15 read the smart-routing switch and the shared-smart-id flag; id 13 is
            // not handled here and reaches the throw below.
            switch (id) {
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
