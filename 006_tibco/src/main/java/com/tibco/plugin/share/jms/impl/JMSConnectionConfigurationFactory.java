/*
 * Loads a named JMS connection shared resource from the repository as an XiNode, substitutes
 * global variables in it, and builds a JMSConnectionConfiguration from the result.
 */
package com.tibco.plugin.share.jms.impl;

import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.load.SharedResourceObjectFactory;
import com.tibco.pe.plugin.GlobalVariablesUtils;
import com.tibco.xml.datamodel.XiNode;

public class JMSConnectionConfigurationFactory implements JMSDataConstants
{
	public static JMSConnectionConfiguration create(boolean queue, String jmsConnectionResourceName, RepoAgent agent,
			boolean allowDynamicDestination)
			throws JMSPluginException
	{
		// A null or empty resource name fails before the repository is touched.
		if (jmsConnectionResourceName == null || jmsConnectionResourceName.length()==0)
			throw new JMSPluginException("BW-JMS-100000");

		XiNode config = null;
		try {
		  ObjectProvider factory = agent.getObjectProvider();
		  try {
		    // Registration may be refused with NotAllowedException; the refusal is ignored and the
		    // lookup still goes ahead.
		    factory.registerFactory("sharedjmscon", XiNode.class.getName(),
		    		new SharedResourceObjectFactory(), false);
		  } catch (NotAllowedException nae) {
		  }
		  config = (XiNode) factory.getObject(agent.getRepoURI(jmsConnectionResourceName), XiNode.class, false);
		  config = GlobalVariablesUtils.resolveGlobalVariables(config, factory, factory.getProjectId(agent.getVFileFactory())); // GVs
		}
		catch (Exception e) {          
		  // Any lookup or substitution failure becomes a null config, so it is reported below as
		  // BW-JMS-100002 with the resource name.
		  config = null;
		}

		if (config == null)
			throw new JMSPluginException("BW-JMS-100002", jmsConnectionResourceName);

		return new JMSConnectionConfiguration(queue, config, agent, allowDynamicDestination);
	}
}
