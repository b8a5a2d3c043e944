/*
 * Reads the HTTP connection name from a configuration node given at construction, returning the
 * text of that node's sharedChannel child.
 */
package com.tibco.bw.service.binding.soap.config.factory;

import com.tibco.plugin.share.http.IHttpConnectionNameProvider;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

public class HttpConnectionNameProvider implements IHttpConnectionNameProvider {

	private static ExpandedName SHARED_CHANNEL_QN = ExpandedName.makeName("sharedChannel");
	protected XiNode configData;

	public String getHttpConnectionName() {
		// Looked up again on every call rather than cached, so changes made to configData show
		// through.
		return XiChild.getString(configData, SHARED_CHANNEL_QN);
	}

	public HttpConnectionNameProvider(XiNode configData) {
		this.configData = configData;
	}

}
