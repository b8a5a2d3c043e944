/*
 * Serves as the runtime plugin for the "local" partner transport: it turns a partner configuration
 * node into a partner configuration aimed at an endpoint of a service resource, and checks whether
 * an endpoint URI names a local endpoint in a service document. Endpoint URIs take the form
 * servicePath#endpointName, split at the first '#' by getServiceURI and getEndpointName.
 * acceptsEndpointURI calls getEndpoints, which loads and parses the service document through the
 * RepoAgent's file factory and walks it down to the local endpoint bindings.
 * getMessageExchangeContext builds a new context on each call, carrying only the reply handler.
 */
package com.tibco.bw.binding.local.runtime.sharedpartner;

import com.tibco.bw.service.ExchangeContext;
import com.tibco.bw.service.client.ServicePartner;
import com.tibco.bw.service.config.common.impl.DefaultLocalEndpointReference;
import com.tibco.bw.service.config.errors.ServiceConfigException;
import com.tibco.bw.service.config.pc.PartnerConfiguration;
import com.tibco.bw.service.config.pc.errors.ServiceImplTypeErrors;
import com.tibco.bw.service.config.pc.impl.DefaultPartnerBindingTypePlugin;
import com.tibco.bw.service.config.pc.impl.DefaultPartnerConfiguration;
import com.tibco.bw.service.impl.DefaultExchangeContext;
import com.tibco.bw.store.RepoAgent;
import com.tibco.io.xml.XMLStreamReader;
import com.tibco.objectrepo.vfile.VFileFactory;
import com.tibco.objectrepo.vfile.VFileStream;
import com.tibco.pe.plugin.GlobalVariablesUtils;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiAttribute;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.InputSource;

public class LocalSharedPartnerTransportRT extends DefaultPartnerBindingTypePlugin {

	
	/**
	 * Element and attribute names walked from the parsed service document's root:
	 * config/interfaceImpl/tab/config/detail/tab, then config/epBindings inside the tab whose
	 * tabType is "ep".
	 */
	private static final ExpandedName TAB_EN = ExpandedName.makeName("tab"); //$NON-NLS-1$ //$NON-NLS-2$
	private static final ExpandedName CONFIG_EN = ExpandedName.makeName("config"); //$NON-NLS-1$
	private static final ExpandedName DETAIL_EN = ExpandedName.makeName("detail");  //$NON-NLS-1$ 
	private static final ExpandedName TAB_TYPE_EN = ExpandedName.makeName("tabType");  //$NON-NLS-1$
	private static final ExpandedName BINDING_EN = ExpandedName.makeName("epBindings"); //$NON-NLS-1$
	private static final ExpandedName EP_TYPE_EN = ExpandedName.makeName("epType");//$NON-NLS-1$
	private static final ExpandedName EP_NAME_EN = ExpandedName.makeName("epName"); //$NON-NLS-1$
	

	/**
	 * Type of local endpoint
	 */
	private static final String LOCAL_ENDPOINT_TYPE = "local"; //$NON-NLS-1$
	
	private static final String ENDPOINT_TAB_TYPE = "ep"; //$NON-NLS-1$
	
	private static final ExpandedName INTERFACE_IMPL_EN = ExpandedName.makeName("interfaceImpl"); //$NON-NLS-1$
	

	public String getName() {
		return "local";
	}

	/**
	 * Returns null when the partner node has no endpoint attribute; otherwise the configuration is
	 * keyed by the partner name and bound to this plugin's name.
	 */
	public PartnerConfiguration createPartnerConfiguration(
			XiNode partnerConfigNode,
			String processName, String processVersion,
			String serviceUri, RepoAgent rla)
			throws ServiceConfigException {
		DefaultPartnerConfiguration config = null;
		String partnerName = XiAttribute.getStringValue(partnerConfigNode,
				"partnerName"); //$NON-NLS-1$

		ExpandedName partnerNameEN = ExpandedName.makeName(partnerName);

		String invokeTimeoutStr = XiAttribute.getStringValue(
				partnerConfigNode, "timeout"); //$NON-NLS-1$

		// Stays 0 when the timeout text is a valid global variable name, so it is parsed only when
		// it is literal text; text such as "abc" raises SC-SERVICE-100003.
		int invokeTimeout = 0;
		if (GlobalVariablesUtils.isValidGVName(invokeTimeoutStr)==false) {
			try {
				invokeTimeout = Integer.parseInt(invokeTimeoutStr);
			} catch (NumberFormatException exception) {

				throw new ServiceConfigException(
						20,
						ServiceImplTypeErrors.RSC,
						"SC-SERVICE-100003",//$NON-NLS-1$
						new Object[] { processName, partnerName,
								invokeTimeoutStr });
			}
		}

		String endpointUri = XiAttribute.getStringValue(partnerConfigNode,
				"endpoint"); //$NON-NLS-1$

		if (endpointUri != null) {
			// Everything before the first '#' is the service resource path and everything after it
			// is the endpoint name.
			String svcUri = getServiceURI(endpointUri);
			String endpointName = getEndpointName(endpointUri);
			// if the callback's service URI is provided and the same resource
			// is being configured
			// it means a partner is trying to invoke its own endpoint
			if (serviceUri != null && svcUri.equals(serviceUri)) {
				// partner invokes its own service - throw error
				throw new ServiceConfigException(
						20,
						ServiceImplTypeErrors.RSC,
						"SC-SERVICE-100011",//$NON-NLS-1$
						new Object[] { serviceUri, processName, partnerName });
			}


			// The resolved service path and endpoint name are stored; the first argument is left
			// null.
			DefaultLocalEndpointReference endpointRef = new DefaultLocalEndpointReference(
					null, svcUri, endpointName);

			config = new DefaultPartnerConfiguration(partnerNameEN,
					getName(), endpointRef, null, invokeTimeout);
		}

		return config;
	}

	public boolean acceptsEndpointURI(String endpointURI, RepoAgent rla)
			throws ServiceConfigException {
		// indexOf > 0 needs at least one character before '#', and the extension test ignores
		// case; for "Svc/Orders.serviceagent#OrderEP", "OrderEP" must equal one of the names
		// getEndpoints reads from that document.
		if (endpointURI.indexOf("#") > 0 //$NON-NLS-1$
				&& endpointURI
						.substring(0, endpointURI.indexOf("#"))//$NON-NLS-1$
						.toLowerCase().endsWith(".serviceagent")) { //$NON-NLS-1$

			String serviceURI = getServiceURI(endpointURI);
			String endpointName = getEndpointName(endpointURI);

			String[] ees = getEndpoints(serviceURI, rla);

			if (ees != null) {
				for (int i = 0; i < ees.length; i++) {
					if (ees[i].equals(endpointName)) {
						return true;
					}
				}
			}
		}

		return false;
	}

	@Override
	public ExchangeContext getMessageExchangeContext(
			ServicePartner servicePartner, ExchangeContextFactoryCallback ecfc) {

		// A fresh context per call, so contexts share no state between partners.
		DefaultExchangeContext ec = new DefaultExchangeContext();
		
		ec.setReplyMessageHandler(ecfc.getReplyHandler());

		return ec;
	}

	protected String getServiceURI(String endpointURI) {
		// For "a#b#c" the service URI is "a" and, in getEndpointName, the endpoint name is "b#c";
		// with no '#' both return null.
		int index = endpointURI.indexOf("#");//$NON-NLS-1$
		if (index != -1)
			return endpointURI.substring(0, index);
		else {
			return null;
		}
	}

	protected String getEndpointName(String endpointURI) {
		int index = endpointURI.indexOf("#");//$NON-NLS-1$
		if (index != -1)
			return endpointURI.substring(index + 1);
		else {
			return null;
		}
	}

	public String[] getEndpoints(String serviceResourcePath, RepoAgent rla)
			throws ServiceConfigException {

		// Parsing failures surface from loadServiceDocument as ServiceConfigException, so only a
		// parsed document reaches the walk below.
		XiNode serviceNode = loadServiceDocument(rla, serviceResourcePath);
		
		XiNode rootNode = serviceNode.getFirstChild();
		XiNode configNode = XiChild.getChild(rootNode,
				CONFIG_EN);
		XiNode implNode = XiChild.getChild(configNode,
				INTERFACE_IMPL_EN);
		
		// An absent interfaceImpl yields an empty list, giving an empty array rather than null.
		ArrayList endpoints = getEndpointNodes(implNode);
		ArrayList eps = new ArrayList(endpoints.size());
		Iterator it = endpoints.iterator();
		while (it.hasNext()) {
			XiNode ep = (XiNode) it.next();
			// Names come out in document order, one per local binding across all tabs.
			eps.add(ep.getAttributeStringValue(EP_NAME_EN));
		}
		return (String[]) eps.toArray(new String[eps.size()]);
	}

	protected ArrayList getEndpointNodes(XiNode interfaceImpl) {
		ArrayList epNodes = new ArrayList();

		if (interfaceImpl != null) {
			Iterator iter = XiChild.getIterator(interfaceImpl,
					TAB_EN);
			while (iter.hasNext()) {
				XiNode tabNode = (XiNode) iter.next();
				XiNode configNode = XiChild.getChild(
						tabNode, CONFIG_EN);
				XiNode detailNode = XiChild.getChild(configNode,
						DETAIL_EN);

				if (detailNode != null) {

					Iterator tabIt = XiChild.getIterator(detailNode,
							TAB_EN);

					// Only the first detail tab whose tabType is "ep" is taken; later tabs are not
					// looked at.
					XiNode epTab = null;
					while (tabIt.hasNext()) {
						XiNode implOrEp = (XiNode) tabIt.next();
						XiNode tabTypeNode = XiChild.getChild(implOrEp,
								TAB_TYPE_EN);

						if (tabTypeNode.getStringValue().equals(ENDPOINT_TAB_TYPE)) {
							epTab = implOrEp;
							break;
						}
					}
					retrieveEndpoint(epTab, epNodes);

				}
			}
		}

		return epNodes;
	}

	protected void retrieveEndpoint(XiNode epTab, List eps) {
		XiNode epTabConfigNode = XiChild.getChild(epTab, CONFIG_EN);
		XiNode epBindings = XiChild.getChild(epTabConfigNode,
				BINDING_EN);

		Iterator it = XiChild.getIterator(epBindings);
		while (it.hasNext()) {
			XiNode ep = (XiNode) it.next();
			// Bindings whose epType is not "local" are skipped, so other transports' endpoints
			// never match.
			if (!ep.getAttributeStringValue(EP_TYPE_EN).equals(LOCAL_ENDPOINT_TYPE)) {
				continue;
			}
			eps.add(ep);
		}
	}

	
	
	private XiNode loadServiceDocument(RepoAgent rla, String resourceUri)
			throws ServiceConfigException {
		XiNode service = null;

		try {
			VFileFactory repo = rla.getVFileFactory();

			InputSource inputSource = null;
			InputStream istream = null;

			// The repository entry is cast to VFileStream to read its content.
			istream = ((VFileStream) repo.get(resourceUri)).getInputStream();

			inputSource = new InputSource(istream);

			// The system id is set to the absolute form of the project-relative path.
			inputSource
					.setSystemId(rla.getAbsoluteURIFromProjectRelativeURI(resourceUri));
			// An InputSource built from a stream has no character stream, so the bytes are wrapped
			// in an XMLStreamReader and the byte stream is cleared, leaving the parser only the
			// character source.
			if (inputSource.getCharacterStream() == null) {
				XMLStreamReader reader = new XMLStreamReader(
						inputSource.getByteStream());
				inputSource.setCharacterStream(reader);
				inputSource.setByteStream(null);
			}

			// Any exception from the lookup, the stream or the parse is wrapped as SC-100010 with
			// the resource URI and the cause.
			service = XiParserFactory.newInstance().parse(inputSource);
		} catch (Exception e) {

			throw new ServiceConfigException(
					20,
					"com.tibco.bw.service.config.errors.ServiceConfigErrors", //$NON-NLS-1$
					"SC-100010", //$NON-NLS-1$
					new Object[] { resourceUri }, e);
		}

		return service;

	}

}
