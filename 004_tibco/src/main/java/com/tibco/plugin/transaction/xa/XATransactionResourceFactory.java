/*
 * Adds a loader for shared XA transaction-manager configuration files and, when such a file is
 * found, may turn on transaction monitoring. fileDetected registers an XiNode object factory for
 * the file extension if the provider has none, then reads the file as an XiNode tree. It takes the
 * text of config/TMName and, when that name qualifies, registers the monitoring methods with the
 * engine context and marks the manager as registered for monitoring. The resource-manager factory
 * methods build nothing.
 */
package com.tibco.plugin.transaction.xa;

import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.objectrepo.vfile.VFile;
import com.tibco.pe.core.Engine;
import com.tibco.pe.load.ReadOnlyXiNodeObjectFactory;
import com.tibco.pe.plugin.ResourceFactory;
import com.tibco.pe.plugin.transaction.BWTransactionManager;
import com.tibco.pe.plugin.transaction.monitor.XATransactionMonitor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.Properties;

public class XATransactionResourceFactory
	implements ResourceFactory 
{
	/**
	 * Extension under which the XiNode factory is registered and looked up, so files with this
	 * extension are parsed by XAXiNodeObjectFactory.
	 */
	public static final String EXTENSION = "sharedxatmconfig";
	
	public XATransactionResourceFactory()  
	{
	}
	
/*********************************************************************************************************************
 *	Factory methods
 *********************************************************************************************************************/
	
	public Object createResourceManagerInstance(XiNode node, Properties configProperties)
		throws Exception 
	{
		// No resource manager instance is built here; every caller gets null.
		return null;
	}
	
	public void releaseResourceManagerInstance(Object resourceManager)
		throws Exception
	{
		resourceManager = null;
	}
	
	/*********************************************************************************************************************
	*	ResourceFactory factory methods
	*********************************************************************************************************************/
	
	/**
	 * To let the transaction monitoring only be started for the configured custom TM
	 */
	public static void fileDetected(VFile vfile, ObjectProvider provider) throws Exception
	{
		// All the work is skipped once the wrapper already reports that monitoring is registered.
		if (!XATransactionManagerWrapper.isRegisteredForMonitoring())
		{
			// The factory is registered only when the provider has none for this extension. The
			// inner class needs an enclosing instance, hence the throwaway outer object.
			if (provider.getFactory(XiNode.class, EXTENSION) == null)
			{
					XAXiNodeObjectFactory factory = new XATransactionResourceFactory().new XAXiNodeObjectFactory();

					provider.registerFactory(EXTENSION, XiNode.class.getName(), factory, true);
			}
			XiNode model = (XiNode) provider.getObject(vfile, XiNode.class, true);
			
			// Expects the root to hold a config element with a TMName child; that element's text
			// decides whether monitoring starts.
			String transactionName = XiChild.getChild(XiChild.getChild(model, ExpandedName.makeName("config")), 
					               ExpandedName.makeName("TMName")).getStringValue();
			
			// The first name starts monitoring unconditionally, the second only while the wrapper
			// still reports no registration, and any other name leaves monitoring off.
			if (transactionName.equals("TibcoBusinessWorksXATransactionManager") || 
					(transactionName.equals("ArjunaTransactionService") && !XATransactionManagerWrapper.isRegisteredForMonitoring()))
			{
				XATransactionMonitor.registerTransactionMonitoringMethods(Engine.getEngineContext());
				
				BWTransactionManager.registeredForMonitoring();
			}
		}
	}
	
	
	/*********************************************************************************************************************
	*	XiNode object factory
	*********************************************************************************************************************/
	
	class XAXiNodeObjectFactory 
		extends ReadOnlyXiNodeObjectFactory
	{
		public XAXiNodeObjectFactory() {
			super(ExpandedName.makeName("BWSharedResource"));
		}
	} // End of class
}
