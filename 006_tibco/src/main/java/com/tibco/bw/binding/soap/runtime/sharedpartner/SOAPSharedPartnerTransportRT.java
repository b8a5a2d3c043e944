/*
 * Runtime plugin for the "soap" shared-partner binding type. createPartnerConfiguration reads the
 * partner name, timeout and endpoint attributes from a partner link config node. The endpoint has
 * the form "wsdlPath#portName" and is split by getServiceURI and getEndpointName; getWsWsdl loads
 * the WSDL, and createEndpointConfiguration builds the SOAP endpoint settings. acceptsEndpointURI
 * uses the same split to check that the named port exists. getMessageExchangeContext builds a
 * fresh SoapMessageExchangeContext for each invocation, and for request/reply over JMS it also
 * parks that context on the process context under a per-invocation key.
 */
package com.tibco.bw.binding.soap.runtime.sharedpartner;

import com.tibco.bw.service.ExchangeContext;
import com.tibco.bw.service.client.ServicePartner;
import com.tibco.bw.service.config.IEndpointConfiguration;
import com.tibco.bw.service.config.common.impl.DefaultWsdlEndpointReference;
import com.tibco.bw.service.config.errors.ServiceConfigException;
import com.tibco.bw.service.config.pc.PartnerConfiguration;
import com.tibco.bw.service.config.pc.errors.ServiceImplTypeErrors;
import com.tibco.bw.service.config.pc.impl.DefaultPartnerBindingTypePlugin;
import com.tibco.bw.service.config.pc.impl.DefaultPartnerConfiguration;
import com.tibco.bw.soap.share.reqrep.JMSRequestReplyEx;
import com.tibco.bw.soap.share.reqrep.SoapConfigurationUtil;
import com.tibco.bw.soap.share.reqrep.SoapEndpointConfiguration;
import com.tibco.bw.soap.share.reqrep.SoapMessageExchangeContext;
import com.tibco.bw.store.RepoAgent;
import com.tibco.io.xml.XMLStreamReader;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.vfile.VFileFactory;
import com.tibco.objectrepo.vfile.VFileStream;
import com.tibco.pe.core.Engine;
import com.tibco.pe.core.RepoAgentImpl;
import com.tibco.pe.plugin.GlobalVariablesUtils;
import com.tibco.spin.utils.NameUtils;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiAttribute;
import com.tibco.xml.tns.cache.TnsDocumentProvider;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsOperationMessage;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.WsService;
import com.tibco.xml.ws.wsdl.WsWsdl;
import com.tibco.xml.ws.wsdl.helpers.DefaultFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.xml.sax.InputSource;

public class SOAPSharedPartnerTransportRT extends
		DefaultPartnerBindingTypePlugin {

	/**
	 * Returned by getName, which createPartnerConfiguration passes on as the binding type of each
	 * configuration it builds.
	 */
	public static final String BINDING_TYPE = "soap";

	protected static final ExpandedName NAME_EN = ExpandedName.makeName("name");

	@Override
	public String getName()
	{
		return BINDING_TYPE;
	}

	@Override
	public PartnerConfiguration createPartnerConfiguration(
			XiNode partnerLinkConfig, String partnerLinkConfigPath,
			String processURI, String serviceURI, RepoAgent rs)
			throws ServiceConfigException
	{
		// Stays null when the node has no endpoint attribute, so the caller then gets null back
		// instead of a configuration.
		PartnerConfiguration pc = null;
		String pName = XiAttribute.getStringValue(partnerLinkConfig, "partnerName");
		ExpandedName partnerName = ExpandedName.makeName(pName);

		// Only a literal number replaces this 0; a timeout given as a global variable name is not
		// resolved here and leaves 0.
		int defaultTimeout = 0;

		// timeout may have GV name
		String timeoutStr = XiAttribute.getStringValue(partnerLinkConfig, "timeout");

		// Any value that is not a valid global variable name must parse as an int; for example
		// "abc" fails and raises SC-SERVICE-100003 with the config path, partner name and raw
		// text.
		if(!GlobalVariablesUtils.isValidGVName(timeoutStr))
		{
			try
			{
				defaultTimeout = Integer.parseInt(timeoutStr);
			}
			catch (NumberFormatException e)
			{
				throw new ServiceConfigException(20,
						ServiceImplTypeErrors.RSC,
						"SC-SERVICE-100003",
						new Object[]
						{ partnerLinkConfigPath, pName, timeoutStr });
			}
		}
		
		String endpointURI = XiAttribute.getStringValue(partnerLinkConfig, "endpoint");
		String endpointServiceURI = null;

		if (endpointURI != null)
		{
			// For example "/Resources/Svc.wsdl#PortA" gives the service URI "/Resources/Svc.wsdl"
			// and the port name "PortA".
			endpointServiceURI = getServiceURI(endpointURI);
			String wsdlPortName = getEndpointName(endpointURI);

			// check to see if we are referring back to this serviceURI
			if ((serviceURI != null) && (endpointServiceURI.equals(serviceURI)))
			{
				// A partner whose endpoint names the very service being configured is rejected, so
				// a service cannot be its own partner.
				throw new ServiceConfigException(20,
						ServiceImplTypeErrors.RSC,
						"SC-SERVICE-100011", 
						new Object[]
						{ serviceURI, partnerLinkConfigPath, pName });
			}

			// get the wsdl
			WsWsdl wsWsdl =	getWsWsdl(endpointServiceURI, rs);
			
			// The reference resolves the port by name inside the loaded WSDL, and that port feeds
			// the endpoint configuration.
			DefaultWsdlEndpointReference ref = new DefaultWsdlEndpointReference(wsWsdl, wsdlPortName);

			WsPort port = ref.getPort();

			// processURI is used only as the relative URI reported if endpoint initialization
			// fails.
			IEndpointConfiguration epConfig = createEndpointConfiguration(processURI, port, partnerLinkConfig, defaultTimeout, rs);

			// The same timeout goes both into the endpoint configuration and into the partner
			// configuration.
			pc = new DefaultPartnerConfiguration(partnerName, getName(), ref, epConfig, defaultTimeout);
		}

		return pc;
	}

	/**
	 * A ws plugin needs to know whether to accept the endpoint uri
	 */
	@Override
	public boolean acceptsEndpointURI(String endpointURI, RepoAgent rs) 
			throws ServiceConfigException
	{
		// The '#' must be present and not be the first character, so "#PortA" and URIs without a
		// fragment are rejected without touching the repository.
		if (endpointURI.indexOf("#") > 0)
		{
			String wsdlRelativeURI = endpointURI.substring(0, endpointURI.indexOf("#"));
			// The test on the path before '#' ignores case, so "Svc.WSDL#P" also qualifies.
			if(wsdlRelativeURI.toLowerCase().endsWith(".wsdl"))
			{
				// get service URI
				String serviceURI = getServiceURI(endpointURI);
				String wsdlPortName = getEndpointName(endpointURI);
	
				// A WSDL that cannot be loaded surfaces as a ServiceConfigException here, not as a
				// false result.
				WsWsdl wsdl = getWsWsdl(serviceURI, rs);
				// get endpoint names
				String[] endpointNames = getEndpoints(wsdl);
	
				// compare wsdlPortName to names
				if (endpointNames != null)
				{
					for (int i = 0; i < endpointNames.length; i++)
					{
						// Port local names are compared exactly; a match in any service of the
						// WSDL accepts the URI.
						if (endpointNames[i].equals(wsdlPortName))
						{
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	@Override
	public ExchangeContext getMessageExchangeContext(ServicePartner sp, ExchangeContextFactoryCallback creq)
	{
		SoapMessageExchangeContext smec = new SoapMessageExchangeContext();

		String servicePath = NameUtils.getServicePath(creq.getProcessDefinitionContext().getName());

		// The slash is kept, so "a/b/Svc" gives the service name "/Svc".
		smec.setServiceName(servicePath.substring(servicePath.lastIndexOf("/")));
		smec.setActivityContext(creq.getActivityContext());
		smec.setContainer(Engine.getEngineContext().getEngineName());
		smec.setProcessContext(creq.getProcessContext());

		// The project name is the repository URI of the root path "/".
		smec.setProjectName(creq.getRepoAgent().getRepoURI("/"));
		smec.setRepoAgent(creq.getProvider());
		smec.setServicePath(servicePath);

		smec.setReplyHandler(creq.getReplyHandler());
		smec.setErrorHandler(creq.getErrorHandler());
		smec.setEngineContext(creq.getEngineContext());
		smec.setFaultNames(creq.getFaultNames());

		PartnerConfiguration pc = sp.getConfiguration();
		if (pc != null)
		{
			// For example resource path "/Partners/P" and partner local name "Stock" give
			// "/Partners/P/Stock".
			smec.setPartnerLinkConfigPath(pc.getResourcePath() + "/" + pc.getName().getLocalName());
		}

		// Only a JMS endpoint whose operation has an output message keeps the context; one-way or
		// non-JMS calls just return it.
		if (isOverJms(sp) && !isOneWay(creq))
		{
			// save soap exchange context for request/reply over JMS
			JMSRequestReplyEx.HeldSoapMessageExchangeContext heldMsgContext = new JMSRequestReplyEx.HeldSoapMessageExchangeContext(smec);
	
			// The key combines a fixed prefix with the invocation name, so each invocation of the
			// process gets its own held entry.
			creq.getProcessContext().addToHeldResource(JMSRequestReplyEx.HeldSoapMessageExchangeContext.SOAP_EXCHANGE_CONTEXT_PREFIX + 
	  				  creq.getProcessContext().getInvocationName(), heldMsgContext);
		}

		return smec;
	}

	protected WsWsdl getWsWsdl(String wsName, RepoAgent ra) throws ServiceConfigException
	{
		WsWsdl wsdl = null;
				
		VFileFactory vff = ra.getVFileFactory();
		VFileStream vfs = null;
		
		InputStream is = null;

		try
		{
			// try to load from the cached documents first before reading the project file
			String wsName_abs = ra.getAbsoluteURIFromProjectRelativeURI(wsName);

			TnsDocument td = getTnsDocument(ra, "file:///"+ wsName_abs);
			if (td != null && td instanceof WsWsdl)
			{
				// previously cached document
				return (WsWsdl) td;
			}
			
			
			vfs = (VFileStream) vff.get(wsName);

			is = vfs.getInputStream();
			InputSource is2 = new InputSource(is);
			
			// The absolute path is the SAX system id, so relative references inside the WSDL are
			// resolved against the file's own location.
			is2.setSystemId(wsName_abs);

			String url = wsName;
			int ix = url.lastIndexOf("/");
			String basename = ix >= 0 ? url.substring(ix + 1) : url;

			// An InputSource built from a byte stream has no character stream, so as written this
			// branch always runs and the WSDL is always parsed here.
			if (is2.getCharacterStream() == null)
			{
				// The bytes are wrapped in XMLStreamReader and the byte stream is cleared, so the
				// parser reads only the character stream.
				is2.setCharacterStream(new XMLStreamReader(is2.getByteStream()));
				is2.setByteStream(null);
				
				wsdl = (WsWsdl) DefaultFactory.getInstance().parse(is2);
			}
		}
		catch (ObjectRepoException ore)
		{
			throw new ServiceConfigException(20,
					"com.tibco.bw.service.config.errors.ServiceConfigErrors",
					"SC-100011",
					new Object[] {wsName}, ore);
		}
		catch (Exception e)
		{
			throw new ServiceConfigException(20,
					"com.tibco.bw.service.config.errors.ServiceConfigErrors",
					"SC-100010",
					new Object[] {wsName}, e);
		}
		
		return wsdl;
		
	}
	
	private TnsDocument getTnsDocument(RepoAgent ra, String uri) {
		ra.getWsNamespaceProvider();
		return getTnsDocumentProvider(ra).getDocument(uri);
	
	}
	
	private TnsDocumentProvider getTnsDocumentProvider(RepoAgent ra) {
		// The cast means a RepoAgent that is not a RepoAgentImpl throws ClassCastException, which
		// getWsWsdl reports as SC-100010.
		return ((RepoAgentImpl)ra).getTnsDocumentProvider();
	}
	
	protected IEndpointConfiguration createEndpointConfiguration(String relativeURI,
			WsPort port, XiNode partnerLinkConfig, int tiemout, RepoAgent rs)
			throws ServiceConfigException
	{

		String pName = XiAttribute.getStringValue(partnerLinkConfig, "partnerName");
	
		IEndpointConfiguration ifc = null;

		SoapEndpointConfiguration sec = new SoapEndpointConfiguration();
		// The timeout is set before initialize runs; any exception from initialize is wrapped as
		// SC-SERVICE-100004 with the relative URI and partner name.
		sec.setTimeout(tiemout);
		try
		{
			SoapConfigurationUtil.initialize(sec, port, partnerLinkConfig, rs);
		}
		catch (Exception e)
		{
			throw new ServiceConfigException(20,
					ServiceImplTypeErrors.RSC,
					"SC-SERVICE-100004",
					new Object[]
					{ relativeURI, pName }, e);
		}

		ifc = sec;

		return ifc;
	}

	/**
	 * Splits at the first '#': "x.wsdl#P#Q" gives "x.wsdl" here and "P#Q" from getEndpointName;
	 * without a '#' both return null.
	 */
	protected String getServiceURI(String endpointName)
	{
		int ix = endpointName.indexOf("#");
		return ix != -1 ? endpointName.substring(0, ix) : null;
	}

	protected String getEndpointName(String endpointName)
	{
		int ix = endpointName.indexOf("#");
		return ix != -1 ? endpointName.substring(ix + 1) : null;
	}

	/**
	 * Collects the local names of all ports of all services in iteration order, keeping duplicates
	 * across services; a WSDL with no ports gives an empty array.
	 */
	public String[] getEndpoints(WsWsdl wsdl)
	{

		ArrayList al = new ArrayList();

		Iterator iter = wsdl.getServices();

		while (iter.hasNext())
		{

			WsService wsService = (WsService) iter.next();

			Iterator iter2 = wsService.getPorts();

			while (iter2.hasNext())
			{

				WsPort p = (WsPort) iter2.next();

				al.add(p.getLocalName());

			}
		}

		return (String[]) al.toArray(new String[al.size()]);
	}
	
	private boolean isOneWay(ExchangeContextFactoryCallback creq)
	{
		// The operation is looked up on the process definition by partner name and operation name,
		// and is one-way when it has no output message.
		WsOperation partnerOperation = creq.getProcessDefinitionContext().getPartnerOperation(creq.getPartnerName(), creq.getOperationName());
		return (getOneWayFlag(partnerOperation) == 1);
	}
	
	private boolean isOverJms(ServicePartner sp)
	{
		PartnerConfiguration pc = sp.getConfiguration();
		// Assumes a DefaultPartnerConfiguration; a null configuration is treated as not over JMS.
		if (pc == null)
		{
			return false;
		}
		// The extension configuration is cast to SoapEndpointConfiguration; a null extension
		// counts as not over JMS.
		SoapEndpointConfiguration sec = (SoapEndpointConfiguration) ((DefaultPartnerConfiguration)pc).getConfigurationExt();
		return (sec != null)? sec.isOverJms(): false;
	}
	
	// 1 when the operation has no output message, 0 otherwise
	private static int getOneWayFlag(WsOperation wsOperation) 
	{
		// Starts as one-way and drops to 0 only for a non-null, non-empty output message array.
		int oneway = 1;
		WsOperationMessage[] opOutMessages = wsOperation.getMessages(WsMessageKind.OUTPUT);
		if (opOutMessages != null && opOutMessages.length > 0) 
		{
			oneway = 0;
		}
		return oneway;
	}
}
