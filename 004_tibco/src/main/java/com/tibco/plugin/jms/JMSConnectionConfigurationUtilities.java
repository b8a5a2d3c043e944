/*
 * Builds a JMS connection configuration from an activity's XML config by reading its queue flag
 * and connection reference and passing both to the shared factory.
 */
package com.tibco.plugin.jms;

import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.share.jms.impl.JMSConnectionConfiguration;
import com.tibco.plugin.share.jms.impl.JMSConnectionConfigurationFactory;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;
import com.tibco.plugin.share.jms.impl.JMSPluginException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

public class JMSConnectionConfigurationUtilities implements JMSDataConstants{
	public static JMSConnectionConfiguration create(XiNode xmlConfig, RepoAgent store) throws JMSPluginException
	{
		// Boolean.valueOf on a string gives true only for "true" in any case, so a missing or
		// different value yields false, the non-queue setting.
		Boolean isQueue = Boolean.valueOf(XiChild.getString(xmlConfig,ExpandedName.makeName("queue")));
		String connRef = XiChild.getString(xmlConfig, JMS_CONNECTION_REFERENCE);
		return JMSConnectionConfigurationFactory.create(isQueue, connRef, store,true);
	}
}
