// Stand-in for the host engine's API: the names of the service layer's configuration nodes.
package com.tibco.bw.service.config.factory;

import com.tibco.xml.data.primitive.ExpandedName;

public interface DefaultServiceConstants {
    /** The attribute naming an endpoint. */
    ExpandedName ENDPOINT_NAME_QN = ExpandedName.makeName("name");
    ExpandedName CONFIG_QN = ExpandedName.makeName("config");
    ExpandedName TAB_QN = ExpandedName.makeName("tab");
    ExpandedName TAB_TYPE_QN = ExpandedName.makeName("tabType");
    ExpandedName EP_DETAIL_QN = ExpandedName.makeName("epDetail");
    ExpandedName TRANSPORT_QN = ExpandedName.makeName("transport");
    ExpandedName SHARED_CHANNEL_QN = ExpandedName.makeName("sharedChannel");
    /** A partner activity's partner and operation. */
    ExpandedName PARTNER_QN = ExpandedName.makeName("partner");
    ExpandedName OPERATION_QN = ExpandedName.makeName("operation");
}
