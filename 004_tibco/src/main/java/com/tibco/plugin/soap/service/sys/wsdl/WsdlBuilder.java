/*
 * Builds a WSDL 1.1 document in memory from service and operation configurations registered
 * beforehand, and can write it out as formatted text. For each service, build copies or imports
 * the operation messages and the port type, then creates a SOAP binding with its operations and
 * their body, fault and header bindings, and finally a service with one port, an address and JMS
 * extensions where needed. An int bit mask of policies chooses between SOAP 1.1 and 1.2 extension
 * namespaces and decides whether referenced WSDL components and schemas are copied inline or
 * referenced through imports. Import locations are computed against the repository root. The
 * service map, collected schema fragments and pending imports build up across one build and are
 * emptied by recycle.
 */
package com.tibco.plugin.soap.service.sys.wsdl;

import com.tibco.ae.processapi.ui.QNamePanel;
import com.tibco.bw.store.RepoAgent;
import com.tibco.io.uri.URI;
import com.tibco.plugin.share.jms.ConnectionConfiguration;
import com.tibco.plugin.share.jms.impl.JMSPluginException;
import com.tibco.plugin.share.soap.util.DebugUtils;
import com.tibco.plugin.share.soap.util.NamespaceUtils;
import com.tibco.plugin.share.soap.util.PrefixUtils;
import com.tibco.plugin.share.soap.util.TNSCacheUtils;
import com.tibco.plugin.share.soap.wsdl.WsMessagePartHelper;
import com.tibco.plugin.share.soap.wsdl.WsOperationHelper;
import com.tibco.plugin.soap.conf.AttachmentBindingDesc;
import com.tibco.plugin.soap.conf.BodyBindingDesc;
import com.tibco.plugin.soap.conf.HeaderBindingDesc;
import com.tibco.plugin.soap.conf.MessageBindingDesc;
import com.tibco.plugin.soap.conf.OperationBindingDesc;
import com.tibco.plugin.soap.conf.OperationEndpointDesc;
import com.tibco.plugin.soap.conf.PortBindingDesc;
import com.tibco.plugin.soap.conf.PortEndpointDesc;
import com.tibco.plugin.soap.conf.SoapJmsTransportConf;
import com.tibco.plugin.soap.wsdl.WsConstants;
import com.tibco.plugin.share.soap.util.CommonConstants;
import com.tibco.spin.wsdl.JmsBindingHelper;
import com.tibco.util.coll.ListHashMap;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.helpers.SmNamespaceHelper;
import com.tibco.xml.schema.impl.DefaultSchemaFragment;
import com.tibco.xml.schema.impl.SmNamespaceKind;
import com.tibco.xml.tns.TargetNamespaceProvider;
import com.tibco.xml.tns.cache.TnsDocumentProvider;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsImport;
import com.tibco.xml.tns.parse.TnsInclude;
import com.tibco.xml.tns.parse.helpers.TnsFragmentBase;
import com.tibco.xml.tns.parse.impl.TnsIncludeImpl;
import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsException;
import com.tibco.xml.ws.wsdl.WsImport;
import com.tibco.xml.ws.wsdl.WsMessage;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsMessagePart;
import com.tibco.xml.ws.wsdl.WsNamespace;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsOperationMessage;
import com.tibco.xml.ws.wsdl.WsPortType;
import com.tibco.xml.ws.wsdl.WsWsdl;
import com.tibco.xml.ws.wsdl.build.WsMutableBinding;
import com.tibco.xml.ws.wsdl.build.WsMutableComponent;
import com.tibco.xml.ws.wsdl.build.WsMutableMessage;
import com.tibco.xml.ws.wsdl.build.WsMutableMessagePart;
import com.tibco.xml.ws.wsdl.build.WsMutableOperation;
import com.tibco.xml.ws.wsdl.build.WsMutableOperationMessageReference;
import com.tibco.xml.ws.wsdl.build.WsMutableOperationReference;
import com.tibco.xml.ws.wsdl.build.WsMutablePort;
import com.tibco.xml.ws.wsdl.build.WsMutablePortType;
import com.tibco.xml.ws.wsdl.build.WsMutableService;
import com.tibco.xml.ws.wsdl.build.WsMutableWsdl;
import com.tibco.xml.ws.wsdl.ext.mime.WsMimeContent;
import com.tibco.xml.ws.wsdl.ext.mime.WsMimeMultipartRelated;
import com.tibco.xml.ws.wsdl.ext.mime.WsMimePart;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapAddress;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapBinding;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapBody;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapFault;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapHeader;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapOperation;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapUse;
import com.tibco.xml.ws.wsdl.helpers.DefaultExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.DefaultFactory;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * The QN_ constants used by the JMS helpers are not declared here and come from the two
 * implemented constant interfaces.
 */
public class WsdlBuilder implements WsConstants, CommonConstants {
	/**
	 * Each policy flag is a distinct power of two, so flags combine in the single policy int with
	 * bitwise OR; the constructor starts with USE_SOAP11 | USE_WSDL11, which is 4 + 8 = 12.
	 */
	public static final int POLICY_EMBED_WSDL = 1;
	public static final int POLICY_EMBED_SCHEMA = 2;
	public static final int POLICY_USE_SOAP11 = 4;
	public static final int POLICY_USE_WSDL11 = 8;
	public static final int POLICY_EMBED_JNDI = 16;

	/**
	 * Holds String[]{namespace, location} pairs recorded by importNamespaceComponent while WSDL
	 * components are not embedded; build replays them as extra imports only when schemas are
	 * embedded and WSDL is not.
	 */
	private ArrayList pendingImports = new ArrayList();

	private String wsdlName;
	private String targetNamespace;
	private String documentation;
	private DefaultFactory factory;
	private DefaultExtensionsRegistry extensionsRegistry;
	/**
	 * Maps a service ExpandedName to its ServiceConf; a second registration under the same name is
	 * rejected by addServiceConf.
	 */
	private Map serviceConfs;
	private RepoAgent repoAgent;

	// Set<TnsFragment>
	private Set collectedFragments;

	// Set<ExpandedName>
	private Set wsdlSetNames;
	/**
	 * Prefixes for runtime import locations and lookup URLs; both default to empty, and build
	 * replaces them with the repository root URI when schema embedding is on.
	 */
	private String wsdlImportRootLocation;
	private String xsdImportRootLocation;
	private String xmlEncoding;
	/**
	 * Used by resolveLocation as the base path for relative imports at design time when no root
	 * location has been set.
	 */
	private String fallbackLocation;
	/**
	 * Normalized full URI of the folder the generated WSDL belongs to, or null when unset.
	 */
	private String rootLocation;
	/**
	 * Bit mask of the POLICY_ flags, tested with hasPolicy.
	 */
	private int policy;

	private WsNamespaceProvider wsNamespaceProvider;
	private SmNamespaceProvider smNamespaceProvider;

	/**
	 * recycle runs first because it creates the factory, the extensions registry and the
	 * collections; without it serviceConfs would be null and addServiceConf would throw.
	 */
	public WsdlBuilder(String wsdlName, String targetNamespace,
			String documentation, RepoAgent repoAgent,
			WsNamespaceProvider wsNamespaceProvider,
			SmNamespaceProvider smNamespaceProvider, String fallbackLocation) {

		recycle();

		this.wsdlName = wsdlName;
		this.targetNamespace = targetNamespace;
		this.documentation = documentation;
		this.repoAgent = repoAgent;
		this.wsNamespaceProvider = wsNamespaceProvider;
		this.smNamespaceProvider = smNamespaceProvider;
		policy = POLICY_USE_SOAP11 | POLICY_USE_WSDL11;
		wsdlImportRootLocation = "";
		xsdImportRootLocation = "";
		xmlEncoding = "utf-8";
		this.fallbackLocation = fallbackLocation;
		rootLocation = null;
	}

	/**
	 * A null or empty value clears the root; any other value is normalized through URI.getFullName
	 * so that resolveLocation can compare it by prefix with the repository base, which is
	 * normalized the same way.
	 */
	public void setRootLocation(String aRootLocation) {
		if (aRootLocation == null || aRootLocation.length() == 0) {
			rootLocation = null;
		} else {
			rootLocation = (new URI(aRootLocation)).getFullName();
		}
	}

	public String getRootLocation() {
		return rootLocation;
	}

	/**
	 * Resets the builder state.
	 */
	public synchronized void recycle() {
		extensionsRegistry = new DefaultExtensionsRegistry();
		factory = DefaultFactory.newInstance();

		if (serviceConfs != null) {
			serviceConfs.clear();
		} else {
			serviceConfs = new HashMap();
		}

		if (collectedFragments == null) {
			collectedFragments = new HashSet();
			wsdlSetNames = new HashSet();
		} else {
			collectedFragments.clear();
			wsdlSetNames.clear();
		}

		pendingImports.clear();
	}

	/**
	 * Must be called for a service before any addOperationConf naming it. The operation list
	 * starts empty and is filled in call order.
	 */
	public void addServiceConf(ExpandedName serviceName,
			ExpandedName portTypeName, String documentation,
			PortBindingDesc bindingDesc, PortEndpointDesc endpointDesc)
			throws IllegalArgumentException {
		if (serviceConfs.get(serviceName) != null) {
			throw new IllegalArgumentException("Service " + serviceName
					+ " already added");
		}

		ServiceConf conf = new ServiceConf();

		conf.serviceName = serviceName;
		conf.portTypeName = portTypeName;
		conf.operations = new ArrayList();
		conf.documentation = documentation;
		conf.bindingDesc = bindingDesc;
		conf.endpointDesc = endpointDesc;
		serviceConfs.put(serviceName, conf);
	}

	/**
	 * Appends to the service's list in call order, and that order becomes the order of operations
	 * in the port type and binding. Repeated operation names are not checked here.
	 */
	public void addOperationConf(ExpandedName serviceName,
			ExpandedName portTypeName, String operationName,
			String documentation, OperationBindingDesc bindingDesc,
			OperationEndpointDesc endpointDesc) throws IllegalArgumentException {
		ServiceConf conf = (ServiceConf) serviceConfs.get(serviceName);

		if (conf == null) {
			throw new IllegalArgumentException("Service " + serviceName
					+ " not found");
		}

		OperationConf conf1 = new OperationConf();

		conf1.serviceName = serviceName;
		conf1.portTypeName = portTypeName;
		conf1.operationName = operationName;
		conf1.documentation = documentation;
		conf1.bindingDesc = bindingDesc;
		conf1.endpointDesc = endpointDesc;
		conf.operations.add(conf1);
	}

	public void setPolicy(int policyValue) {
		// Only sets bits: e.g. policy 12 with setPolicy(1) becomes 13.
		policy |= policyValue;
	}

	public void clearPolicy(int policyValue) {
		// The hasPolicy check matters because XOR would switch a cleared flag back on: with policy
		// 12, clearPolicy(4) gives 8, while clearPolicy(1) leaves 12.
		if (hasPolicy(policyValue))
			policy ^= policyValue;
	}

	private boolean hasPolicy(int policyValue) {
		return (policy & policyValue) != 0;
	}

	/**
	 * Runs the four steps per service in the order messages, port type, binding, service, then
	 * inlines schemas or fragments as the policy asks, and finally replays pending imports.
	 * Messages and port types come from wsNamespaceProvider, so every referenced port type and
	 * message must be resolvable there.
	 */
	public WsMutableWsdl build() throws WsException {
		// ensure WS namespace
		final WsMutableWsdl wsdl = factory.createWsdl("http://schemas.xmlsoap.org/wsdl/", wsdlName);
		wsdl.setParser(factory);
		wsdl.setTargetNamespace(targetNamespace);
		// The location may be null when no root location was set.
		wsdl.setLocation(getRootLocation());

		// Overwrites any import roots set by the caller with the repository root URI.
		if (hasPolicy(POLICY_EMBED_SCHEMA)) {
			String rootWsdlLocation = repoAgent
					.getAbsoluteURIFromProjectRelativeURI("/");
			setWsdlImportRootLocation(rootWsdlLocation);
			setXsdImportRootLocation(rootWsdlLocation);
		}
		// Declaring prefixes up front lets later QName references to the target and SOAP
		// namespaces serialize with prefixes.
		PrefixUtils.defineQName(wsdl, targetNamespace);

		if (hasPolicy(POLICY_USE_SOAP11)) {
			PrefixUtils.defineQName(wsdl, "http://schemas.xmlsoap.org/wsdl/soap/");
		} else {
			PrefixUtils.defineQName(wsdl, "http://schemas.xmlsoap.org/wsdl/soap12/");
		}

		addDocumentation(wsdl, documentation);

		// Stays true until the first JMS service declares the JMS binding and JNDI prefixes, so
		// later JMS services skip the repeat.
		boolean definedJMSPrefix = true;

		// Services are visited in HashMap key order, which need not match the order they were
		// added.
		for (Iterator srvIt = serviceConfs.keySet().iterator(); srvIt.hasNext();) {
			ServiceConf conf = (ServiceConf) serviceConfs.get(srvIt.next());
			if (definedJMSPrefix && isJmsTransport(conf)) {
				PrefixUtils.defineQName(wsdl, "http://www.tibco.com/namespaces/ws/2004/soap/binding/JMS");
				PrefixUtils.defineQName(wsdl, "http://www.tibco.com/namespaces/ws/2004/soap/apis/jndi");
				definedJMSPrefix = false;
			}
			// 1. ensure messages.

			for (Iterator optIt = conf.operations.iterator(); optIt.hasNext();) {
				OperationConf opt = (OperationConf) optIt.next();

				addOperationMessages(wsdl, opt.portTypeName, opt.operationName);
			}

			// 2. ensure PortType & operations
			if (shouldEmbedWsdl(wsdl, conf.portTypeName)) {
				// The port type is reused when already present in the document, for example when
				// two services share it.
				final WsMutablePortType pt = getOrCreatePortType(wsdl,
						conf.portTypeName);

				for (final Iterator optIt = conf.operations.iterator(); optIt
						.hasNext();) {
					final OperationConf opt = (OperationConf) optIt.next();

					addOperation(wsdl, pt, conf.portTypeName, opt.operationName);
				}
			} else {
				// ensure import (component kind 2: port type)
				importNamespaceComponent(wsdl, conf.portTypeName, 2);
				PrefixUtils.defineQName(wsdl, conf.portTypeName);
			}

			// 3. ensure binding & operation
			final WsMutableBinding binding = buildBinding(wsdl, conf);

			if (isJmsTransport(conf)) {
				addJmsBindingExtension(binding, conf);
			}

			for (final Iterator optIt = conf.operations.iterator(); optIt
					.hasNext();) {
				OperationConf opt = (OperationConf) optIt.next();

				buildOperation(wsdl, binding, conf, opt);
			}

			// 4. ensure service & port
			buildService(wsdl, conf, binding.getName());
		}

		// The namespace cache is required even when no inlining policy is set, because it is
		// checked before the policies.
		TnsDocumentProvider tnsCache = TNSCacheUtils
				.getTargetNamespaceCache(repoAgent);
		if (tnsCache == null) {
			throw new RuntimeException("Unable to get TNSCache");
		}

		ScopedTargetNamespaceProvider scopedTNS = new ScopedTargetNamespaceProvider(
				repoAgent, smNamespaceProvider, wsNamespaceProvider);

		// Schema embedding takes precedence: with both EMBED_SCHEMA and EMBED_WSDL set, only
		// inlineSchemas runs, with no location map, and inlineFragments is skipped.
		if (hasPolicy(POLICY_EMBED_SCHEMA)) {
			wsdl.inlineSchemas(tnsCache, scopedTNS, null);
		} else {
			if (hasPolicy(POLICY_EMBED_WSDL))
				inlineFragments(tnsCache, scopedTNS, wsdl);
		}

		// Imports recorded while WSDL components were referenced are created again here only when
		// schemas are embedded as well.
		if (!hasPolicy(POLICY_EMBED_WSDL) && hasPolicy(POLICY_EMBED_SCHEMA)) {
			int cnt = pendingImports.size();
			for (int i = 0; i < cnt; i++) {
				String[] data = (String[]) pendingImports.get(i);
				factory.createImport(wsdl, data[0], data[1]);
			}
		}

		return wsdl;
	}

	/**
	 * Fills the given map with the collected fragments by namespace and
	 * returns a map of their document locations by namespace.
	 */
	private ListHashMap indexFragments(ListHashMap fragmentMap) {
		// Both maps are keyed by namespace and gather several values per key; e.g. fragments f1
		// and f2 of namespace A from a.xsd and b.xsd give location lists A to [a.xsd, b.xsd] and
		// fragment lists A to [f1, f2]. A fragment whose document has no location appears only in
		// the fragment map.
		ListHashMap locationMap = new ListHashMap();
		for (Iterator it = collectedFragments.iterator(); it.hasNext();) {
			TnsFragment fgmt = (TnsFragment) it.next();
			String tns = fgmt.getNamespaceURI();
			String loc = fgmt.getDocument().getLocation();
			if (loc != null) {
				locationMap.put(tns, loc);
			}
			fragmentMap.put(tns, fgmt);
		}
		return locationMap;
	}

	/**
	 * Moves the collected schema fragments into the WSDL's top fragment, per namespace, then lets
	 * inlineSchemas resolve includes and imports through the location map built here.
	 */
	private void inlineFragments(TnsDocumentProvider provider,
			TargetNamespaceProvider tgnsProvider, WsMutableWsdl wsdl)
			throws WsException {
		// Keys are the TNS_INCLUDE_LOC prefix plus a document location, or the TNS_STATIC_LOC
		// prefix plus a namespace; values are the location to write, or null.
		Map tnsLocationMap = new HashMap();
		ListHashMap m = new ListHashMap();
		ListHashMap fragments = indexFragments(m);
		// Every fragment or synthetic schema added below is attached under this single top
		// fragment of the WSDL document.
		TnsFragmentBase top = (TnsFragmentBase) wsdl.getSingleFragment();

		for (Iterator it = fragments.keySet().iterator(); it.hasNext();) {
			// Both are reset for each namespace: the synthetic fragment is created at the first
			// schema document, and fragmentsAdded limits the wholesale copy to once per namespace.
			DefaultSchemaFragment incSchemaFgmt = null;
			boolean fragmentsAdded = false;

			String tns = (String) it.next();
			List locList = fragments.getList(tns);
			for (int i0 = 0, n0 = locList.size(); i0 < n0; i0++) {
				String location = (String) locList.get(i0);

				TnsDocument doc = provider.getDocument(location);
				if (doc == null) {
					// A location that the provider cannot load stops the whole build.
					throw new WsException("Unable to find document at "
							+ location);
				}

				TnsFragment singleFgmt = doc.getSingleFragment();
				// If the document is not a single schema fragment, every collected fragment of
				// this namespace is copied into the WSDL directly. This happens only once per
				// namespace.
				if (singleFgmt == null
						|| singleFgmt.getNamespaceKind() != SmNamespaceKind
								.getInstance()) {
					if (fragmentsAdded) {
						continue;
					}
					fragmentsAdded = true;
					List fragmentList = m.getList(tns);
					for (int i = 0, n = fragmentList.size(); i < n; i++) {
						TnsFragment _fgmt = (TnsFragment) fragmentList.get(i);
						// register every include location without a replacement.
						for (Iterator itIncl = _fgmt.getIncludes(); itIncl
								.hasNext();) {
							TnsInclude incl = (TnsInclude) itIncl.next();
							tnsLocationMap.put("com.tibco.xml.ws.wsdl.TNS_INCLUDE_LOC."
									+ incl.getLocation(), null);
						}

						top.addFragment(_fgmt);

						// Namespaces these fragments import are registered too, so inlineSchemas
						// treats them as known.
						collectImports(_fgmt, tnsLocationMap);
					}
					continue;
				}

				// toplevel xsd
				if (incSchemaFgmt == null) {
					// One synthetic schema fragment per namespace, owned by the WSDL document,
					// gathers an include for each schema document of that namespace.
					incSchemaFgmt = new DefaultSchemaFragment(7);
					incSchemaFgmt.setDocument(wsdl);
					incSchemaFgmt.setNamespaceURI(tns);
					top.addFragment(incSchemaFgmt);
				}

				// The include keeps the original location but points at the already loaded
				// document.
				TnsIncludeImpl incl = new TnsIncludeImpl(location, null);
				incl.setDocument(doc);
				incSchemaFgmt.addInclude(incl);

				// The include location maps to the resolved schema location, computed as an xsd
				// location.
				tnsLocationMap.put("com.tibco.xml.ws.wsdl.TNS_INCLUDE_LOC." + doc.getLocation(),
						resolveLocation(tns, doc.getLocation(), true));
			}
		}

		// add fragments whose namespace has no document location
		if (m.listCount() > fragments.listCount()) {
			// The fragment map has more lists only when some namespace had no document location at
			// all; e.g. namespaces A and B in m but only A with a location gives 2 > 1, so B's
			// fragments are added here.
			for (Iterator it = m.keySet().iterator(); it.hasNext();) {
				String tns = (String) it.next();
				if (fragments.containsKey(tns)) {
					continue;
				}

				List list = m.getList(tns);
				for (int i = 0, n = list.size(); i < n; i++) {
					TnsFragment _fgmt = (TnsFragment) list.get(i);
					top.addFragment(_fgmt);
					collectImports(_fgmt, tnsLocationMap);
				}
			}
		}

		// The location map tells the inliner which include and import locations to rewrite or
		// drop.
		wsdl.inlineSchemas(provider, tgnsProvider, tnsLocationMap);
	}

	/**
	 * Registers each imported namespace under its static key with a null value; the containsKey
	 * check keeps an entry already present untouched.
	 */
	private static void collectImports(TnsFragment fragment,
			Map tnsLocationMap) {
		for (Iterator itImpt = fragment.getImports(); itImpt.hasNext();) {
			String tns = ((TnsImport) itImpt.next()).getNamespaceURI();
			String key = "com.tibco.xml.ws.wsdl.TNS_STATIC_LOC." + tns;
			if (tnsLocationMap.containsKey(key)) {
				continue;
			}
			tnsLocationMap.put(key, null);
		}
	}

	/**
	 * Uses a fresh factory, so it needs no builder state and works for any WSDL.
	 */
	public static String write(WsWsdl wsdl) throws IOException, WsException {
		StringWriter writer = new StringWriter();

		DefaultFactory.newInstance().writeFormatted(wsdl, writer);

		return writer.toString();
	}

	/**
	 * Equivalent to write(build()); build failures surface as WsException.
	 */
	public String buildAndWrite() throws IOException, WsException {
		return write(build());
	}

	// Operation Helpers

	private void addOperationMessages(WsMutableWsdl wsdl,
			ExpandedName portTypeName, String operationName) {
		// If the operation is not found in the namespace provider, nothing is added.
		WsOperation wsOperation = WsOperationHelper.getOperation(
				wsNamespaceProvider, portTypeName, operationName);

		if (wsOperation != null) {
			for (Iterator it = wsOperation.getMessages(); it.hasNext();) {
				WsOperationMessage oprtMessage = (WsOperationMessage) it.next();

				addMessage(wsdl, oprtMessage.getMessage());
			}
		}
	}

	/**
	 * Used for header messages, which are looked up by name; when embedding, an unknown message
	 * throws IllegalArgumentException from addMessageByName.
	 */
	private void addMessageImport(WsMutableWsdl wsdl, ExpandedName ename) {
		if (shouldEmbedWsdl(wsdl, ename)) {
			addMessageByName(wsdl, ename);
		} else {
			// component kind 1: message
			importNamespaceComponent(wsdl, ename, 1);
			PrefixUtils.defineQName(wsdl, ename);
		}
	}

	/**
	 * Generate a message based on the given message
	 *
	 * @param wsdl
	 *            WsMutableWsdl
	 * @param message
	 *            message
	 */
	private void addMessage(WsMutableWsdl wsdl, WsMessage message) {
		// When embedding, createMessage skips a message whose local name is already present;
		// otherwise the message's namespace is imported once and given a prefix.
		if (shouldEmbedWsdl(wsdl, message.getName())) {
			createMessage(wsdl, message);
		} else {
			importNamespaceComponent(wsdl, message.getName(), 1);
			PrefixUtils.defineQName(wsdl, message.getName());
		}
	}

	/**
	 * Generate a port type based on the port type name
	 *
	 * @param wsdl
	 *            WsMutableWsdl
	 * @param portTypeName
	 *            port type name
	 */
	private void addPortType(WsMutableWsdl wsdl, ExpandedName portTypeName) {
		if (shouldEmbedWsdl(wsdl, portTypeName)) {
			getOrCreatePortType(wsdl, portTypeName);
		} else {
			importNamespaceComponent(wsdl, portTypeName, 2);
			PrefixUtils.defineQName(wsdl, portTypeName);
		}
	}

	// Binding builder

	private WsMutableBinding buildBinding(final WsMutableWsdl wsdl,
			ServiceConf serviceConf) {
		WsMutableBinding binding = factory.createBinding(wsdl,
				serviceConf.serviceName.getLocalName() + "Binding");

		if (shouldEmbedWsdl(wsdl, serviceConf.portTypeName)) {
			binding.setPortType(toTargetName(serviceConf.portTypeName));
		} else {
			binding.setPortType(serviceConf.portTypeName);
		}

		final ExpandedName bindingQName;

		// SOAP 1.1 and 1.2 use the same local name under different namespaces; the same choice
		// repeats for operation, body, fault, header and address.
		if (hasPolicy(POLICY_USE_SOAP11)) {
			bindingQName = ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/soap/", "binding");
		} else {
			bindingQName = ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/soap12/",
					"binding");
		}

		WsSoapBinding soapBinding = (WsSoapBinding) extensionsRegistry
				.createExtensionElement(bindingQName, binding);

		soapBinding.setStyle(serviceConf.bindingDesc.getStyle());
		soapBinding.setTransport(serviceConf.bindingDesc
				.getTransportIdentification());

		return binding;
	}

	/**
	 * Adds the binding operation with its SOAP operation extension (style and action), then
	 * message bindings in the order the exchange pattern gives, and fault bindings last. An
	 * unknown pattern code still gets fault bindings, and only those.
	 */
	private void buildOperation(WsMutableWsdl wsdl, WsMutableBinding binding,
			ServiceConf serviceConf, OperationConf conf) {
		WsMutableOperationReference operationRef = factory
				.createOperationReference(binding, conf.operationName);
		final ExpandedName operationDescQName;
		if (hasPolicy(POLICY_USE_SOAP11)) {
			operationDescQName = ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/soap/",
					"operation");
		} else {
			operationDescQName = ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/soap12/",
					"operation");
		}

		addDocumentation(operationRef, conf.documentation);

		WsSoapOperation soapOperation = (WsSoapOperation) extensionsRegistry
				.createExtensionElement(operationDescQName, operationRef);

		soapOperation.setStyle(conf.bindingDesc.getStyle());
		soapOperation.setSoapAction(conf.bindingDesc.getAction());

		int operationType = WsOperationHelper.getMEP(wsNamespaceProvider,
				conf.portTypeName, conf.operationName);

		// message exchange pattern: 0 in-only, 1 in-out, 2 out-in, 3 out-only
		switch (operationType) {
		case 0:
			buildOperationMessages(wsdl, operationRef, WsMessageKind.INPUT,
					serviceConf, conf);
			break;
		case 1:
			buildOperationMessages(wsdl, operationRef, WsMessageKind.INPUT,
					serviceConf, conf);
			buildOperationMessages(wsdl, operationRef, WsMessageKind.OUTPUT,
					serviceConf, conf);
			break;
		case 2:
			buildOperationMessages(wsdl, operationRef, WsMessageKind.OUTPUT,
					serviceConf, conf);
			buildOperationMessages(wsdl, operationRef, WsMessageKind.INPUT,
					serviceConf, conf);
			break;
		case 3:
			buildOperationMessages(wsdl, operationRef, WsMessageKind.OUTPUT,
					serviceConf, conf);
			break;
		default:
			break;
		}

		buildOperationMessages(wsdl, operationRef, WsMessageKind.FAULT,
				serviceConf, conf);
	}

	/**
	 * Returns without change when the operation is unknown or has no messages of this kind. Port
	 * messages and binding descriptors are paired by array index, so both arrays must list the
	 * same messages in the same order; e.g. the second output message uses messages[1].
	 */
	private void buildOperationMessages(WsMutableWsdl wsdl,
			WsMutableOperationReference operationRef, WsMessageKind messageType,
			ServiceConf serviceConf, OperationConf conf) {
		WsOperation operation = WsOperationHelper.getOperation(
				wsNamespaceProvider, conf.portTypeName, conf.operationName);

		WsOperationMessage[] portMessages = null;

		if (operation != null)
			portMessages = operation.getMessages(messageType);

		if (portMessages == null) {
			return;
		}

		MessageBindingDesc[] messages = conf.bindingDesc
				.getMessages(messageType);

		DebugUtils.assertEquals(portMessages.length, messages.length);

		for (int i = 0; i < portMessages.length; i++) {
			String msgLocalName = portMessages[i].getMessage().getLocalName();
			messages[i].getMessageName();

			// The message reference is named by the local name of the port type message.
			WsMutableOperationMessageReference msgRef = factory
					.createOperationMessageReference(operationRef,
							msgLocalName, messageType);

			// Body
			if (WsMessageKind.FAULT == messageType)
				buildFaultBinding(wsdl, msgRef, serviceConf, conf, messages[i]);
			else
				buildMessageBinding(wsdl, msgRef, serviceConf, conf,
						messages[i], messageType);

			// Header
			buildHeaderBindings(wsdl, msgRef, conf, messages[i]);
		}
	}

	/**
	 * Without attachments, soap:body sits directly under the message reference. With attachments,
	 * a mime:multipartRelated wraps one mime:part holding the soap:body plus one mime:part per
	 * attachment part, each with a mime:content per MIME type; e.g. parts {img: [image/png,
	 * image/jpeg]} give one part with two contents, both with part img.
	 */
	private void buildMessageBinding(WsMutableWsdl wsdl,
			WsMutableOperationMessageReference messageRef,
			ServiceConf serviceConf, OperationConf conf,
			MessageBindingDesc messageBindingDesc, WsMessageKind messageType) {
		BodyBindingDesc bodyBindingDesc;

		WsSoapBody soapBody;
		WsMimeMultipartRelated multiPart = null;

		AttachmentBindingDesc attch = conf.bindingDesc
				.getAttachmentBinding(messageType);
		// The attachment descriptor is dereferenced directly, so the operation binding must supply
		// one for every message kind it binds.
		boolean hasAttachment = attch.areAttachmentsPresent();

		if (hasAttachment) {
			multiPart = (WsMimeMultipartRelated) extensionsRegistry
					.createExtensionElement(ExpandedName.makeName(
							"http://schemas.xmlsoap.org/wsdl/mime/", "multipartRelated"), messageRef);
		}

		final ExpandedName bodyQName;
		if (hasPolicy(POLICY_USE_SOAP11)) {
			bodyQName = ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/soap/", "body");
		} else {
			bodyQName = ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/soap12/", "body");
		}

		bodyBindingDesc = messageBindingDesc.getBodyBinding();

		// With no body descriptor, no soap:body is written, although the multipart wrapper may
		// already exist.
		if (bodyBindingDesc != null) {
			if (hasAttachment) {
				WsMimePart bodyPart = (WsMimePart) extensionsRegistry
						.createExtensionElement(ExpandedName.makeName(
								"http://schemas.xmlsoap.org/wsdl/mime/", "part"),
								multiPart);
				bodyPart.setNameAttribute("dummyName");
				soapBody = (WsSoapBody) extensionsRegistry
						.createExtensionElement(bodyQName, bodyPart);
			} else {
				soapBody = (WsSoapBody) extensionsRegistry
						.createExtensionElement(bodyQName, messageRef);
			}
			// encodingStyle is written only for encoded use, and namespace only when it is
			// non-empty.
			soapBody.setUse(bodyBindingDesc.isEncoded() ? WsSoapUse.ENCODED
					: WsSoapUse.LITERAL);
			if (bodyBindingDesc.isEncoded()) {
				soapBody.setEncodingStyle(bodyBindingDesc.getEncodingStyle());
			}
			if (bodyBindingDesc.getNamespace() != null
					&& bodyBindingDesc.getNamespace().length() > 0) {
				soapBody.setNamespace(bodyBindingDesc.getNamespace());
			}
			soapBody.setParts(bodyBindingDesc.getParts());

			if (hasAttachment) {
				HashMap parts = attch.getAttachmentDetailForParts();
				Iterator itr = parts.keySet().iterator();
				while (itr.hasNext()) {
					String partName = (String) itr.next();
					Vector mimeTypes = (Vector) parts.get(partName);
					WsMimePart part = (WsMimePart) extensionsRegistry
							.createExtensionElement(ExpandedName.makeName(
									"http://schemas.xmlsoap.org/wsdl/mime/", "part"), multiPart);
					part.setNameAttribute("dummyName");
					for (int i = 0; i < mimeTypes.size(); i++) {
						WsMimeContent content = (WsMimeContent) extensionsRegistry
								.createExtensionElement(ExpandedName.makeName(
										"http://schemas.xmlsoap.org/wsdl/mime/", "content"), part);
						content.setPart(partName);
						content.setType((String) mimeTypes.get(i));
					}
				}
			}
		}
	}

	/**
	 * Writes a soap:fault only when the message has a body descriptor. The name attribute falls
	 * back to the descriptor's message local name; e.g. a null attribute with message
	 * {urn:x}OrderFault gives OrderFault.
	 */
	private void buildFaultBinding(WsMutableWsdl wsdl,
			WsMutableOperationMessageReference messageRef,
			ServiceConf serviceConf, OperationConf conf,
			MessageBindingDesc messageBindingDesc) {
		WsSoapFault soapFault;

		ExpandedName soapFaultQN = null;

		if (hasPolicy(POLICY_USE_SOAP11)) {
			soapFaultQN = ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/soap/", "fault");
		} else {
			soapFaultQN = ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/soap12/",
					"fault");
		}

		BodyBindingDesc bodyBindingDesc;
		bodyBindingDesc = messageBindingDesc.getBodyBinding();

		if (bodyBindingDesc != null) {
			soapFault = (WsSoapFault) extensionsRegistry
					.createExtensionElement(soapFaultQN, messageRef);
			soapFault
					.setUse(bodyBindingDesc.isEncoded() ? WsSoapUse.ENCODED
							: WsSoapUse.LITERAL);
			if (bodyBindingDesc.isEncoded()) {
				soapFault.setEncodingStyle(bodyBindingDesc.getEncodingStyle());
			}
			if (bodyBindingDesc.getNamespace() != null
					&& bodyBindingDesc.getNamespace().length() > 0) {
				soapFault.setNamespace(bodyBindingDesc.getNamespace());
			}
			String fNameAttr = bodyBindingDesc.getNameAttribute();
			if (fNameAttr == null) {
				fNameAttr = bodyBindingDesc.getMessageName().getLocalName();
			}
			soapFault.setNameAttribute(fNameAttr);
		}

	}

	/**
	 * Writes one soap:header per header descriptor, using only the first listed part, so each
	 * descriptor needs at least one part. Unlike the body, the namespace is written only for
	 * encoded use.
	 */
	private void buildHeaderBindings(WsMutableWsdl wsdl,
			WsMutableOperationMessageReference messageRef, OperationConf conf,
			MessageBindingDesc messageBindingDesc) {
		final ExpandedName headerDescQName;
		WsSoapHeader soapHeader;

		HeaderBindingDesc headerBindingDesc;

		if (hasPolicy(POLICY_USE_SOAP11)) {
			headerDescQName = ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/soap/",
					"header");
		} else {
			headerDescQName = ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/soap12/",
					"header");
		}

		final Iterator itHeader = messageBindingDesc.getHeaderBinding();

		while (itHeader.hasNext()) {
			headerBindingDesc = (HeaderBindingDesc) itHeader.next();
			soapHeader = (WsSoapHeader) extensionsRegistry
					.createExtensionElement(headerDescQName, messageRef);
			soapHeader
					.setUse(headerBindingDesc.isEncoded() ? WsSoapUse.ENCODED
							: WsSoapUse.LITERAL);
			if (headerBindingDesc.isEncoded()) {
				soapHeader.setEncodingStyle(headerBindingDesc.getEncodingStyle());
				soapHeader.setNamespace(headerBindingDesc.getNamespace());
			}

			WsMessagePartHelper.getPart(wsNamespaceProvider,
					headerBindingDesc.getMessageName(),
					headerBindingDesc.getParts()[0]);

			// add or import the header message if needed
			addMessageImport(wsdl, headerBindingDesc.getMessageName());

			// The reference follows the same rule as port types: target namespace when copied,
			// original name when imported.
			if (shouldEmbedWsdl(wsdl, headerBindingDesc.getMessageName())) {
				soapHeader.setMessage(toTargetName(headerBindingDesc
						.getMessageName()));
			} else {
				soapHeader.setMessage(headerBindingDesc.getMessageName());
			}
			soapHeader.setPart(headerBindingDesc.getParts()[0]);

		}
	}

	// Service builder

	private void buildService(WsMutableWsdl wsdl, ServiceConf serviceConf,
			ExpandedName bindingName) {
		final String serviceName = serviceConf.serviceName.getLocalName();
		final WsMutableService service = factory.createService(wsdl,
				serviceName);

		String portPostfix;

		if (isHttpTransport(serviceConf)) {
			portPostfix = "HttpPort";
		} else if (isJmsTransport(serviceConf)) {
			portPostfix = "JMSPort";
		} else {
			portPostfix = "HttpPort";
		}

		final WsMutablePort port = factory.createPort(service, serviceName
				+ portPostfix);
		port.setBinding(bindingName);

		addDocumentation(service, serviceConf.documentation);

		ExpandedName addressQName;
		if (hasPolicy(POLICY_USE_SOAP11)) {
			addressQName = ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/soap/",
					"address");
		} else {
			addressQName = ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/soap12/",
					"address");
		}

		WsSoapAddress address = (WsSoapAddress) extensionsRegistry
				.createExtensionElement(addressQName, port);
		// The address is empty for JMS, the resolved endpoint or empty for HTTP, and stays null
		// for any other or missing transport.
		String loc = null;
		String transportIdentification = serviceConf.bindingDesc.getTransportIdentification();

		if (transportIdentification != null) {
			if ("http://www.tibco.com/namespaces/ws/2004/soap/binding/JMS".equals(transportIdentification)) {
				loc = "";
			} else if (transportIdentification.equals("http://schemas.xmlsoap.org/soap/http")) {
				loc = resolveEndpointAddress(serviceConf.endpointDesc);
				if (loc == null) {
					loc = "";
				}
			}
		}

		address.setLocation(loc);

		// JMS ports get JNDI context (only under POLICY_EMBED_JNDI), connection factory and target
		// address extensions, in that order.
		if ("http://www.tibco.com/namespaces/ws/2004/soap/binding/JMS".equals(transportIdentification)) {
			addJndiContext(port, serviceConf);
			addJmsConnectionFactory(port, serviceConf);
			addJmsTargetAddress(port, serviceConf);
		}
	}

	/**
	 * Collects the schema fragment of a part only for a real namespace that is not a known schema
	 * namespace; a prefix is defined for any valid namespace. A null, empty or no-namespace value
	 * is reported rather than thrown. Returns whether a fragment was collected.
	 */
	private boolean importPartSchema(WsMutableWsdl wsdl, WsMessagePart part) {
		boolean created = false;

		String ns = WsMessagePartHelper.getPartComponentNamespace(part);

		if (ns != null && ns != NoNamespace.URI && ns.length() != 0) {
			if (!PrefixUtils.isKnownSchema(ns)) {
				created = importPartFragment(wsdl, part);
			}
			PrefixUtils.defineQName(wsdl, ns);
		} else {
			DebugUtils.report("Namespace is invalid for part "
					+ part.getLocalName());
		}
		return created;
	}

	/**
	 * Returned value may be empty; build replaces it when schemas are embedded.
	 */
	public String getXsdImportRootLocation() {
		return xsdImportRootLocation;
	}

	public void setXsdImportRootLocation(String _xsdImportRootLocation) {
		xsdImportRootLocation = _xsdImportRootLocation;
	}

	public String getWsdlImportRootLocation() {
		return wsdlImportRootLocation;
	}

	public void setWsdlImportRootLocation(String _wsdlLocation) {
		wsdlImportRootLocation = _wsdlLocation;
	}

	public void setXmlEncoding(String xmlEncoding) {
		this.xmlEncoding = xmlEncoding;
	}

	// Utils
	private void addDocumentation(WsMutableComponent component, String docStr) {
		if (docStr != null) {
			factory.createDocumentation(component).setStringValue(docStr);
		}
	}

	private static String resolveEndpointAddress(PortEndpointDesc ep) {
		return null;
	}

	/**
	 * Resolves the location of the WSDL declaring the component, as a WSDL rather than an xsd
	 * location.
	 */
	private String getComponentLocation(WsComponent wsComponent) {
		final WsWsdl wsdl = wsComponent.getWsdl();

		return resolveLocation(wsdl.getTargetNamespace(), wsdl.getLocation(),
				false);
	}

	/**
	 * Fragments resolve as xsd locations, using the location of their containing document.
	 */
	private String getFragmentLocation(TnsFragment fragment) {
		return resolveLocation(fragment.getNamespaceURI(), fragment
				.getDocument().getLocation(), true);
	}

	private String buildLookupUrl(String tns, boolean isXsd) {
		if (!repoAgent.isRuntime())
			return "";

		return isXsd ? getXsdImportRootLocation() + "/bw/namespace/lookup" + "?"
				+ "xsd" + "=" + tns : getWsdlImportRootLocation()
				+ "/bw/namespace/lookup" + "?" + "wsdl" + "=" + tns;
	}

	/**
	 * A null location or one outside the repository root becomes a lookup URL. Inside the root,
	 * the repository-relative path is joined to the import root at runtime, or made relative to
	 * the root location at design time. A root location outside the repository yields the absolute
	 * document URI.
	 */
	private String resolveLocation(String tns, String location, boolean isXsd) {
		if (location == null)
			return buildLookupUrl(tns, isXsd);

		// The "#types/schema" suffix is stripped so the remaining path names the containing file.
		if (location.endsWith("#types/schema")) {
			location = location.substring(0, location.length()
					- "#types/schema".length());
		}

		String f = repoAgent.getVFileFactory().getRootDirectory().getFullURI();
		String base = new URI(f).getFullName();
		String doc = new URI(location).getFullName();

		String retLoc;
		// E.g. base file:/repo/ and document file:/repo/schemas/a.xsd leave schemas/a.xsd.
		if (doc.startsWith(base)) {
			retLoc = doc.substring(base.length());
			if (repoAgent.isRuntime()) {
				retLoc = isXsd ? joinLocation(getXsdImportRootLocation(),
						retLoc) : joinLocation(getWsdlImportRootLocation(),
						retLoc);
			} else {
				// relative import for resources.
				String fullRootPath = null;
				if (rootLocation != null && rootLocation.startsWith(base)) {
					String relativerootLocation = rootLocation.substring(base.length());
					if (relativerootLocation.endsWith("/")) {
						// Appending foo after a separator makes the argument name an entry inside
						// the root folder; e.g. /proj/wsdl becomes /proj/wsdl/foo.
						fullRootPath = relativerootLocation + "foo";
					} else {
						fullRootPath = relativerootLocation + "/foo";
					}
				} else if (rootLocation == null) {
					fullRootPath = fallbackLocation;
				} else {
					fullRootPath = null;
				}

				if (fullRootPath != null) {
					retLoc = QNamePanel.getResourceRelativePath(retLoc,
							fullRootPath);
				} else {
					retLoc = doc;
				}
			}
		} else {
			retLoc = buildLookupUrl(tns, isXsd);
		}
		return retLoc;
	}

	/**
	 * Both arguments are ignored; the answer depends only on POLICY_EMBED_WSDL.
	 */
	private boolean shouldEmbedWsdl(WsMutableWsdl wsdl, ExpandedName qName) {
		return hasPolicy(POLICY_EMBED_WSDL);
	}

	/**
	 * Adds at most one import per namespace and returns false when one exists. An unknown
	 * namespace throws IllegalArgumentException. componentType selects the component kind looked
	 * up.
	 */
	private boolean importNamespaceComponent(WsMutableWsdl wsdl,
			ExpandedName qName, int componentType)
			throws IllegalArgumentException {
		final String namespace = qName.getNamespaceURI();
		if (wsdl.getImport(namespace) != null) {
			return false;
		}

		WsNamespace ns = wsNamespaceProvider.getNamespace(namespace);

		if (ns == null) {
			throw new IllegalArgumentException("Unable to find WsNamespace "
					+ namespace);
		}

		WsComponent component = (WsComponent) ns.getComponent(
				qName.getLocalName(), componentType);

		String loc = getComponentLocation(component);

		factory.createImport(wsdl, namespace, loc);
		// Callers reach this only when WSDL is not embedded, so the import is also recorded for
		// build to replay.
		if (!hasPolicy(POLICY_EMBED_WSDL)) {
			pendingImports.add(new String[] { namespace, loc });
		}
		return true;
	}

	/**
	 * Returns false when the part has neither element nor type. With schema embedding, a new
	 * import is added when the namespace has none or its existing import points elsewhere, so one
	 * namespace can gain imports to several locations.
	 */
	private boolean importPartFragment(WsMutableWsdl wsdl, WsMessagePart part)
			throws IllegalArgumentException {
		TnsFragment fragment = getPartFragment(part);

		if (fragment == null) {
			return false;
		}

		collectedFragments.add(fragment);

		if (hasPolicy(POLICY_EMBED_SCHEMA)) {
			String namespaceURI = fragment.getNamespaceURI();
			WsImport imported = wsdl.getImport(namespaceURI);
			String location = getFragmentLocation(fragment);
			if (imported == null || !location.equals(imported.getLocationURI())) {
				factory.createImport(wsdl, namespaceURI, location);
			}
		}

		return true;
	}

	/**
	 * Looks in the document being built first; a new port type takes only the source local name
	 * and so lands in the target namespace. An unknown port type throws IllegalArgumentException.
	 */
	private WsMutablePortType getOrCreatePortType(WsMutableWsdl wsdl,
			ExpandedName qName) throws IllegalArgumentException {
		WsMutablePortType portType = (WsMutablePortType) wsdl
				.getPortType(qName);

		if (portType == null) {
			final WsPortType wsPortType = WsOperationHelper.getPortType(
					wsNamespaceProvider, qName);

			if (wsPortType == null) {
				// failure
				throw new IllegalArgumentException("Port type not found: "
						+ qName);
			}

			portType = factory.createPortType(wsdl, wsPortType.getLocalName());
			NamespaceUtils.updateWsdlSet(wsNamespaceProvider, wsdlSetNames,
					qName);
		}

		return portType;
	}

	/**
	 * Copies the operation name and each message reference's name and kind, retargeting message
	 * names to the target namespace where embedded messages live. Returns false, adding nothing,
	 * when the operation is not found.
	 */
	private boolean addOperation(WsMutableWsdl wsdl,
			WsMutablePortType portType, ExpandedName ptName,
			String operationName) {
		WsOperation op = WsOperationHelper.getOperation(wsNamespaceProvider,
				ptName, operationName);
		if (op != null) {
			WsMutableOperation newOperation = factory.createOperation(portType,
					op.getLocalName());

			Iterator it = op.getMessages();
			while (it.hasNext()) {
				final WsOperationMessage existingRef = (WsOperationMessage) it
						.next();

				factory.createOperationMessage(newOperation, existingRef
						.getLocalName(), existingRef.getMessageKind())
						.setMessage(toTargetName(existingRef.getMessageName()));
			}

			return true;
		}

		return false;
	}

	/**
	 * Throws IllegalArgumentException for an unknown message; otherwise returns createMessage's
	 * result.
	 */
	private boolean addMessageByName(WsMutableWsdl wsdl, ExpandedName messageName)
			throws IllegalArgumentException {
		WsMessage message = WsOperationHelper.getMessage(wsNamespaceProvider,
				messageName);

		if (message == null) {
			// failure
			throw new IllegalArgumentException("Message not found: "
					+ messageName);
		}

		return createMessage(wsdl, message);
	}

	/**
	 * create a message and return true; return false if this message exists.
	 */
	private boolean createMessage(WsMutableWsdl wsdl, WsMessage message)
			throws IllegalArgumentException {
		// Duplicates are detected by local name alone, so messages with the same local name from
		// two namespaces yield one message.
		if (!hasMessage(wsdl, message.getName())) {
			WsMutableMessage newMessage = factory.createMessage(wsdl,
					message.getLocalName());

			Iterator it = message.getMessageParts();
			WsMessagePart part;
			WsMutableMessagePart newPart;

			while (it.hasNext()) {
				part = (WsMessagePart) it.next();
				newPart = factory.createMessagePart(newMessage, part
						.getLocalName());
				// Each part's schema is collected or imported so its element or type reference can
				// resolve.
				importPartSchema(wsdl, part);
				// An element reference wins over a type reference; a part with neither gets no
				// reference.
				if (part.getElementName() != null) {
					newPart.setElement(part.getElementName());
				} else if (part.getTypeName() != null) {
					newPart.setType(part.getTypeName());
				}
			}
			NamespaceUtils.updateWsdlSet(wsNamespaceProvider, wsdlSetNames,
					message.getName());
			return true;
		}

		return false;
	}

	/**
	 * Linear scan comparing local names only.
	 */
	private static boolean hasMessage(WsMutableWsdl wsdl,
			ExpandedName messageName) {
		for (Iterator it = wsdl.getMessages(); it.hasNext();) {
			WsMessage m = (WsMessage) it.next();

			if (m.getLocalName().equals(messageName.getLocalName())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Keeps the local name and swaps the namespace, e.g. {urn:src}OrderRequest becomes
	 * {targetNamespace}OrderRequest.
	 */
	private ExpandedName toTargetName(ExpandedName qname) {
		return ExpandedName.makeName(targetNamespace, qname.getLocalName());
	}

	private SmSchema findInternalSchema(WsMutableWsdl wsdl, String namespace) {
		for (Iterator it = wsdl.getInternalSchemas(); it.hasNext();) {
			SmSchema schema = (SmSchema) it.next();

			if (namespace.equals(schema.getNamespace())) {
				return schema;
			}
		}

		return null;
	}

	/**
	 * Returns the fragment declaring the part's element, else its type, else null.
	 */
	private static TnsFragment getPartFragment(WsMessagePart part) {
		if (part != null) {
			if (part.getElementName() != null) {
				return part.getElement().getContainingFragment();
			}
			if (part.getTypeName() != null) {
				return part.getType().getContainingFragment();
			}
		}

		return null;
	}

	private SmSchema findSchemaFromTns(String namespace) {
		DebugUtils.todo("This is a hack to get SmSchema from TNS");

		SmNamespace smNamespace = repoAgent.getSmNamespaceProvider().getNamespace(
				namespace);

		if (smNamespace != null) {
			Iterator e = SmNamespaceHelper.getElements(smNamespace);
			if (e.hasNext()) {
				SmElement element = (SmElement) e.next();

				if (element != null) {
					return element.getSchema();
				}
			}

			e = SmNamespaceHelper.getTypes(smNamespace);
			if (e.hasNext()) {
				SmType type = (SmType) e.next();

				if (type != null) {
					return type.getSchema();
				}
			}
		}

		return null;
	}

	private SmSchema findSchemaInNamespace(String namespaceName,
			String schemaName) {
		DebugUtils.todo("This is a hack to get SmSchema from TNS");

		WsNamespace ns = wsNamespaceProvider.getNamespace(namespaceName);

		if (ns != null) {
			Iterator i = ns.getInternalSchemas();
			if (i.hasNext()) {
				SmSchema schema = (SmSchema) i.next();

				if (schemaName.equals(schema.getNamespaceURI())) {
					return schema;
				}
			}
		}

		return null;
	}

	private boolean isTargetNamespace(String namespace) {
		return (targetNamespace.equals(namespace));
	}

	/**
	 * internal class to keep config info;
	 *
	 */
	private static class OperationConf {
		public ExpandedName serviceName;
		public ExpandedName portTypeName;
		public String operationName;
		public String documentation;
		public OperationBindingDesc bindingDesc;
		public OperationEndpointDesc endpointDesc;

		public MessageBindingDesc findBindingDesc(WsMessageKind kind,
				ExpandedName messageName) {
			MessageBindingDesc[] descs = bindingDesc.getMessages(kind);
			for (int i = 0; i < descs.length; i++) {
				if (descs[i].getMessageName().equals(messageName)) {
					return descs[i];
				}
			}
			return null;
		}
	}

	/**
	 * operations holds OperationConf entries in addOperationConf call order.
	 */
	private static class ServiceConf {
		public ExpandedName serviceName;
		public ExpandedName portTypeName;
		public String documentation;
		public PortBindingDesc bindingDesc;
		public PortEndpointDesc endpointDesc;
		public ArrayList operations;
	}

	/**
	 * Each flag is set only for the exact string "true"; null, "TRUE" or anything else clears it.
	 */
	public void setEmbedPolicy(String embedWsdl, String embedXsd, String jndi) {
		if (embedWsdl != null && "true".equals(embedWsdl)) {
			this.setPolicy(POLICY_EMBED_WSDL);
		} else {
			this.clearPolicy(POLICY_EMBED_WSDL);
		}

		if (embedXsd != null && "true".equals(embedXsd)) {
			this.setPolicy(POLICY_EMBED_SCHEMA);
		} else {
			this.clearPolicy(POLICY_EMBED_SCHEMA);
		}

		if (jndi != null && "true".equals(jndi)) {
			this.setPolicy(POLICY_EMBED_JNDI);
		} else {
			this.clearPolicy(POLICY_EMBED_JNDI);
		}

	}

	/**
	 * Joins with one slash at the seam: "a" + "/b" and "a/" + "b" both give "a/b". A null or empty
	 * side returns the other side, and both null gives null.
	 */
	private static String joinLocation(String left, String right) {
		if (left == null && right == null)
			return null;

		if (left == null || left.length() == 0) {
			return right;
		} else if (left.length() == 0 && right.length() == 0) {
			return "";
		} else if (right == null || right.length() == 0) {
			return left;
		}

		if (!left.endsWith("/")) {
			left += "/";
		}

		if (right.startsWith("/")) {
			right = right.substring("/".length());
		}

		return left + right;
	}

	// ***************************************************
	// Jms related API
	// ***************************************************

	/**
	 * Add jms binding extension to the binding extension element list
	 * 
	 * @param binding
	 *            Binding extension
	 * @param serviceConf
	 *            Service configuration
	 */
	private void addJmsBindingExtension(WsMutableBinding binding,
			ServiceConf serviceConf) {

		// The transport configuration is cast to SoapJmsTransportConf, so a JMS service must carry
		// that type; a null message type leaves the attribute value null.
		String messageFormat = ((SoapJmsTransportConf) serviceConf.endpointDesc.getTransportConfiguration()).getMessageType();
		if (messageFormat != null) {
			messageFormat = JmsBindingHelper.translateMessageType(messageFormat);
		}
		XiNode ele = XiFactoryFactory.newInstance().createElement(QN_JMS_BINDING);
		ele.setAttribute(ele.getNodeFactory().createAttribute(
				QN_ATTR_JMS_MESSAGE_FORMAT, messageFormat));

		binding.addExtensionElement(extensionsRegistry
				.createExtensionElement(QN_JMS_BINDING, binding, ele));
	}

	/**
	 * Add jndi naming entries as the jms port extension
	 *
	 * @param port
	 *            Port
	 * @param serviceConf
	 *            Service configuration
	 */
	private void addJndiContext(WsMutablePort port, ServiceConf serviceConf) {
		// Without POLICY_EMBED_JNDI the port gets no JNDI context.
		if (!hasPolicy(POLICY_EMBED_JNDI)) {
			return;
		}
		XiNode ele = XiFactoryFactory.newInstance().createElement(
				QN_JNDI_CONTEXT);

		ConnectionConfiguration jmsConnConf = null;

		try {
			jmsConnConf = ((SoapJmsTransportConf) serviceConf.endpointDesc.getTransportConfiguration()).getJmsConnection();
		} catch (JMSPluginException ex) {

		}

		// Each naming entry becomes a property element whose type is the value's class name and
		// whose text is its string form; Hashtable enumeration order is unspecified, so property
		// order may vary.
		Hashtable props = jmsConnConf.getNamingEntries();

		Enumeration keyList = props.keys();

		ExpandedName nameAttr = ExpandedName.makeName("name");
		ExpandedName typeAttr = ExpandedName.makeName("type");
		while (keyList.hasMoreElements()) {
			String name = (String) keyList.nextElement();
			// Add this check to skip the user name & password
			if (name.equals("java.naming.security.credentials")
					|| name.equals("java.naming.security.principal")) {
				continue;
			}

			// skip TIBCO EMS specific entries
			if ( name.startsWith( "com.tibco.tibjms" ) ) {
			    continue;
			}

			Object value = props.get(name);
			XiNode child = XiFactoryFactory.newInstance().createElement(
					QN_JNDI_PROPERTY);
			child.setAttributeStringValue(nameAttr, name);
			child.setAttributeStringValue(typeAttr, value.getClass().getName());
			child.setStringValue(value.toString());

			ele.appendChild(child);
		}
		port.addExtensionElement(extensionsRegistry.createExtensionElement(
				QN_JNDI_CONTEXT, port, ele));

		int i = 0;
	}

	/**
	 * Add jms connection factory as the jms port extension
	 *
	 * @param port
	 *            Port
	 * @param serviceConf
	 *            Service configuration
	 */
	private void addJmsConnectionFactory(WsMutablePort port,
			ServiceConf serviceConf) {

		// The factory name comes from the queue factory for queue connections, otherwise from the
		// topic factory.
		ConnectionConfiguration jmsConnConf = null;

		try {
			jmsConnConf = ((SoapJmsTransportConf) serviceConf.endpointDesc.getTransportConfiguration()).getJmsConnection();
		} catch (JMSPluginException ex) {

		}

		XiNode ele = XiFactoryFactory.newInstance().createElement(
				QN_JMS_CONNECTION_FACTORY);
		ele.setStringValue(jmsConnConf.isQueue() ? jmsConnConf.getQueueFac()
				: jmsConnConf.getTopicFac());
		port.addExtensionElement(extensionsRegistry.createExtensionElement(
				QN_JMS_CONNECTION_FACTORY, port, ele));
	}

	/**
	 * Add jms target address as the jms port extension
	 *
	 * @param port
	 *            Port
	 * @param serviceConf
	 *            Service configuration
	 */
	private void addJmsTargetAddress(WsMutablePort port, ServiceConf serviceConf) {

		// The destination type becomes an attribute and the destination name the element text.
		String desType = ((SoapJmsTransportConf) serviceConf.endpointDesc.getTransportConfiguration()).getDestinationType();

		XiNode ele = XiFactoryFactory.newInstance().createElement(
				QN_JMS_TARGET_ADDRESS);
		ele.setAttribute(ele.getNodeFactory().createAttribute(
				QN_ATTR_JMS_DESTINATION, desType));

		ele.setStringValue(((SoapJmsTransportConf) serviceConf.endpointDesc.getTransportConfiguration())
				.getDestinationName());
		port.addExtensionElement(extensionsRegistry.createExtensionElement(
				QN_JMS_TARGET_ADDRESS, port, ele));
	}

	/**
	 * Determine if it is jms transport protocol
	 *
	 * @param serviceConf
	 *            Service configuration
	 * @return true if it is jms transport protocol, otherwise return false
	 */
	private static boolean isJmsTransport(ServiceConf serviceConf) {
		boolean ret = false;
		// A null transport gives false; only an exact match with the JMS binding URI counts.
		String transportProtocol = serviceConf.bindingDesc.getTransportIdentification();

		if (transportProtocol != null
				&& "http://www.tibco.com/namespaces/ws/2004/soap/binding/JMS".equals(transportProtocol)) {
			ret = true;
		}

		return ret;
	}

	/**
	 * Determine if it it http transport protocol
	 *
	 * @param serviceConf
	 *            Service configuration
	 * @return true if it it http transport protocol, otherwise return false
	 */
	private static boolean isHttpTransport(ServiceConf serviceConf) {
		boolean ret = false;
		// A null transport gives false; only an exact match with the SOAP HTTP transport URI
		// counts.
		String transportProtocol = serviceConf.bindingDesc.getTransportIdentification();

		if (transportProtocol != null
				&& "http://schemas.xmlsoap.org/soap/http".equals(transportProtocol)) {
			ret = true;
		}

		return ret;
	}
}
