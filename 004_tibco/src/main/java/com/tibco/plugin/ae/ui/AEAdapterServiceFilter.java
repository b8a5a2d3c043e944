/*
 * Accepts a tree node only when it is an AdapterOperation whose endpoint has the endpoint type
 * given at construction. Shared instances cover the publisher, subscriber, client and server
 * types.
 */
package com.tibco.plugin.ae.ui;

import com.tibco.ae.designerapi.models.TreeFilter;
import com.tibco.ae.tools.palettes.adapteradministrator.adapterutils.EndPointType;
import com.tibco.ae.tools.palettes.adapteradministrator.genericadapter.AdapterOperation;
import com.tibco.ae.tools.palettes.sessionspalette.endpoints.EndPoint;

/**
 * Tree filter implementation that will only allow the user to pick nodes
 * of the given EndPointType.
 */
class AEAdapterServiceFilter implements TreeFilter {

    public static final AEAdapterServiceFilter PUBLICATION_SERVICE_FILTER = new AEAdapterServiceFilter(EndPointType.PUBLISHER);
    public static final AEAdapterServiceFilter SUBSCRIPTION_SERVICE_FILTER = new AEAdapterServiceFilter(EndPointType.SUBSCRIBER);
    public static final AEAdapterServiceFilter AERPC_CLIENT_SERVICE_FILTER = new AEAdapterServiceFilter(EndPointType.CLIENT);
    public static final AEAdapterServiceFilter AERPC_SERVER_SERVICE_FILTER = new AEAdapterServiceFilter(EndPointType.SERVER);
    /**
     * The reply filter, like the fault filter below, is built with the server type, so it accepts
     * exactly the nodes the server filter accepts.
     */
    public static final AEAdapterServiceFilter AERPC_REPLY_SERVICE_FILTER = new AEAdapterServiceFilter(EndPointType.SERVER);
    public static final AEAdapterServiceFilter AERPC_FAULT_SERVICE_FILTER = new AEAdapterServiceFilter(EndPointType.SERVER);

    private EndPointType endPointType;

    /**
     * The constructor is private, so the constants above are the only instances.
     */
    private AEAdapterServiceFilter(EndPointType type) {

        endPointType = type;
    }

    /**
     * Any node that is not an AdapterOperation, or whose operation has no endpoint, returns false.
     * Otherwise the result is the equals comparison of the stored type with the endpoint's type.
     */
    public boolean allowNode(Object node) {

        if (node instanceof AdapterOperation) {

            AdapterOperation op = (AdapterOperation)node;
            EndPoint ep = op.getEndPoint();

            if (ep != null) {
                
                return endPointType.equals(ep.getEndpointType());
            }

        }

        return false;
    }

}
