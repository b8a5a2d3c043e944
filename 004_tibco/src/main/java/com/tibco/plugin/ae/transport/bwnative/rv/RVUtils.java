/*
 * Builds Rendezvous transports from string settings and reads SSL settings from a configuration
 * node. createRVTransport opens the Tibrv environment and builds a daemon transport. The certified
 * and distributed-queue builders each call it first and wrap the result, parsing their numeric and
 * boolean options from strings. initializeRVSSLContext fills a new RVSSLContext from child
 * elements when they are present.
 */
package com.tibco.plugin.ae.transport.bwnative.rv;

import com.tibco.plugin.NewRVResourceFactory;
import com.tibco.plugin.tibrv.RVSSLContext;
import com.tibco.tibrv.Tibrv;
import com.tibco.tibrv.TibrvCmQueueTransport;
import com.tibco.tibrv.TibrvCmTransport;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvRvdTransport;
import com.tibco.tibrv.TibrvTransport;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

public class RVUtils
{

	/** License ticket passed to the transport */
	private static final String transportDescription = "<LICENSE_TICKET>";


	public static TibrvTransport createRVTransport(String daemon, String network, String service) throws TibrvException
	{
		// Empty strings become null, so the library falls back to its default daemon, network and
		// service.
		if (daemon != null && daemon.equals("")) daemon = null;
		if (network != null && network.equals("")) network = null;
		if (service != null && service.equals("")) service = null;
		
		// open the Rendezvous environment
		Tibrv.open();

		TibrvTransport transport = new TibrvRvdTransport(daemon, network, service, transportDescription); 

		return transport;
	}

	public static TibrvTransport createRVCMTransport(String daemon, String network, String service, String cmName, 
	String ledgerName, String syncLedger, String requestOld, String explicitConf, String defaultTimeLimit) throws TibrvException 
	{
		Boolean config = null;
		
		if ((ledgerName != null) && ledgerName.equals("")) ledgerName = null;
		if ((explicitConf != null) && explicitConf.equals("")) explicitConf = null;
		
		TibrvTransport transport = null;
		
		TibrvTransport rvTransport = createRVTransport(daemon, network, service);
		
		// Boolean(String) is true only for "true" in any case; null, "" or "yes" all give false
		// for requestOld and syncLedger.
		TibrvCmTransport cmTransport = new TibrvCmTransport((TibrvRvdTransport) rvTransport,
				cmName, new Boolean(requestOld), ledgerName, new Boolean(syncLedger), explicitConf);
			
		transport = cmTransport;
		
		// A numeric value such as "60" sets a limit of 60.0, while a non-numeric value such as
		// "abc" is ignored and the transport keeps its default.
		if (defaultTimeLimit != null) {
        	
        	try {
        		cmTransport.setDefaultTimeLimit(new Double(defaultTimeLimit));
        	} catch (NumberFormatException nfe) { }
        }

		return transport;

	}

	public static TibrvTransport createRVCMQTransport(String daemon, String network, String service, String name, 
	String worker, String weight, String completion, String schedWeight, String schedHeartbeat, String schedActivity) 
																								throws TibrvException {

		TibrvTransport transport = null;
		
		TibrvTransport rvTransport = createRVTransport(daemon, network, service);
		
        // The string options are parsed here without a catch, so a null or non-numeric value
        // throws NumberFormatException to the caller.
        TibrvCmQueueTransport cmqTransport = new TibrvCmQueueTransport((TibrvRvdTransport) rvTransport, name,	new Integer(worker),
			 				new Integer(weight), new Integer(schedWeight), new Double(schedHeartbeat), 
			 				new Double(schedActivity));
		    
        transport = cmqTransport;
		    
		// The completion time is parsed the same way, so a bad value fails after the transport has
		// been built.
		cmqTransport.setCompleteTime(new Double(completion));

		// -1 means no backlog limit configured
		if (NewRVResourceFactory.sTaskBacklogLimitInBytes != -1) {
			
			// A failure to apply the backlog limit is ignored, and the transport is returned
			// anyway.
			try {
        		cmqTransport.setTaskBacklogLimitInBytes(NewRVResourceFactory.sTaskBacklogLimitInBytes);
        	} catch (TibrvException tibEx) {
        		
        	}
        }


		return transport;
	}
	
	public static RVSSLContext initializeRVSSLContext(XiNode node)
	{
		// A new context is always returned; when the settings are absent, its fields keep their
		// initial values.
		RVSSLContext retCtx = new RVSSLContext();
		
		XiNode sslRoot;
		
		XiNode sslNeededNode = XiChild.getChild(node, NewRVResourceFactory.ISSSLNEEDED_EXPANDED_NAME);
      
		if(sslNeededNode != null)
		{
			try {
	        	
				// A value that cannot be read as a boolean is printed, and the context is returned
				// with only what was set before the failure.
				retCtx.bSSLNeeded = XiChild.getBoolean(node, NewRVResourceFactory.ISSSLNEEDED_EXPANDED_NAME);

	        	if(retCtx.bSSLNeeded)
	        	{
	        		sslRoot  = XiChild.getChild(node, NewRVResourceFactory.SSL_EXPANDED_NAME);
  	
	        		// The certificate and identity are read only when SSL is enabled and its
	        		// subtree exists.
	        		if(sslRoot != null)
	        		{
	        			retCtx.daemonCertificate = XiChild.getString(sslRoot, NewRVResourceFactory.CERT_EXPANDED_NAME);
	        			retCtx.identityReference = XiChild.getString(sslRoot, NewRVResourceFactory.IDENTITY_EXPANDED_NAME);
	        		}
	        	}
	        	
			} catch (XmlAtomicValueCastException atomEx) {
				atomEx.printStackTrace();
			}			
		}
		
		return retCtx;
	}

}
