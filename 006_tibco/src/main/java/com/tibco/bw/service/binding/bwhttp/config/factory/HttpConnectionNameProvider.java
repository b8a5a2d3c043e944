/*
 * Supplies the HTTP connection name by reading the sharedChannel child of the configuration node
 * given to the constructor.
 */
package com.tibco.bw.service.binding.bwhttp.config.factory;

import com.tibco.plugin.share.http.IHttpConnectionNameProvider;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

public class HttpConnectionNameProvider implements IHttpConnectionNameProvider, HttpEventSourceConstants {
    protected XiNode configData;

    @Override
    public String getHttpConnectionName() {
        // The node is read on every call rather than cached, so later changes to it are seen.
        return XiChild.getString(configData, HttpEventSourceConstants.QN_PARAM_SHARED_CHANNEL);
    }

    public HttpConnectionNameProvider(XiNode configData) {
        this.configData = configData;
    }

}
