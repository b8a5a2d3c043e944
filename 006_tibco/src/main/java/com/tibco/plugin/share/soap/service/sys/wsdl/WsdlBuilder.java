package com.tibco.plugin.share.soap.service.sys.wsdl;

import com.tibco.ae.processapi.ui.QNamePanel;
import com.tibco.bw.store.RepoAgent;
import com.tibco.io.uri.URI;
import com.tibco.plugin.share.jms.ConnectionConfiguration;
import com.tibco.plugin.share.jms.impl.JMSPluginException;
import com.tibco.plugin.share.soap.conf.AttachmentBindingDesc;
import com.tibco.plugin.share.soap.conf.BodyBindingDesc;
import com.tibco.plugin.share.soap.conf.HeaderBindingDesc;
import com.tibco.plugin.share.soap.conf.MessageBindingDesc;
import com.tibco.plugin.share.soap.conf.OperationBindingDesc;
import com.tibco.plugin.share.soap.conf.OperationEndpointDesc;
import com.tibco.plugin.share.soap.conf.PortBindingDesc;
import com.tibco.plugin.share.soap.conf.PortEndpointDesc;
import com.tibco.plugin.share.soap.conf.SoapJmsTransportConf;
import com.tibco.plugin.share.soap.util.NamespaceUtils;
import com.tibco.plugin.share.soap.util.TNSCacheUtils;
import com.tibco.plugin.share.soap.xdata.SoapServiceConfig;
import com.tibco.plugin.share.soap.util.CommonConstants;
import com.tibco.plugin.share.soap.util.DebugUtils;
import com.tibco.plugin.share.soap.util.PrefixUtils;
import com.tibco.spin.utils.WsConstants;
import com.tibco.spin.wsdl.JmsBindingHelper;
import com.tibco.plugin.share.soap.wsdl.WsMessagePartHelper;
import com.tibco.plugin.share.soap.wsdl.WsOperationHelper;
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
import com.tibco.xml.ws.wsdl.ext.soap12.WsSoapBinding_12;
import com.tibco.xml.ws.wsdl.ext.soap12.WsSoapBody_12;
import com.tibco.xml.ws.wsdl.ext.soap12.WsSoapUse_12;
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

public class WsdlBuilder
		implements WsConstants, CommonConstants
{
	/**
	 * The policy flags are distinct bits of one mask, so several combine with OR; for example the
	 * default WSDL 1.1 plus SOAP 1.1 is 0x0008 | 0x0004 = 0x000C.
	 */
	public static final int POLICY_EMBED_WSDL = 0x0001;
	public static final int POLICY_EMBED_SCHEMA = 0x0002;
	public static final int POLICY_USE_SOAP11 = 0x0004;
	public static final int POLICY_USE_WSDL11 = 0x0008;
	public static final int POLICY_EMBED_JNDI = 0x0010;
	public static final int POLICY_USE_SOAP12 = 0x0020;
	/**
	 * Holds String pairs of namespace and location, recorded by importNamespace when WSDL
	 * embedding is off; build replays them as imports at the end when schema embedding is on. It
	 * is initialized here so that recycle, which the constructor calls, can clear it.
	 */
	private ArrayList pendingImports = new ArrayList();

	private String wsdlName;
	private String targetNamespace;
	private String wsdlDocumentation;

	private DefaultFactory factory;
	private DefaultExtensionsRegistry extensionRegistry;
	private Map serviceConfs;

	private RepoAgent repoAgent;
	/**
	 * Schema fragments reached through message parts by importPart; inlineSchemaFragments groups
	 * them by namespace when WSDL embedding is on.
	 */
	private Set fragments;
	/**
	 * Receives names through NamespaceUtils.updateWsdlSet each time a port type or message
	 * definition is copied into the output.
	 */
	private Set updatedNames;

	private String wsdlImportRootLocation;
	private String xsdImportRootLocation;
	private String xmlEncoding;
	private WsNamespaceProvider wsNamespaceProvider;
	private SmNamespaceProvider smNamespaceProvider;
	/**
	 * Used in editor mode by resolveLocation as the reference for relative paths when no root
	 * location is set.
	 */
	private String fallbackLocation;
	/**
	 * Normalized full name of the output location, or null when unset; build stores it as the WSDL
	 * location and resolveLocation uses it to compute relative paths.
	 */
	private String rootLocation;

	private String soapVersion;

	/**
	 * Bitmask of POLICY_ flags that steers every build decision: the SOAP version and whether
	 * WSDL, schema and JNDI data are embedded.
	 */
	private int policy;

	public WsdlBuilder(
			String wsdlName,
			String targetNamespace,
			String wsdlDocumentation,
			RepoAgent repoAgent,
			WsNamespaceProvider wsProvider,
			SmNamespaceProvider schemaProvider,
			String fallbackLocation,
			String soapVersion)
	{
		// recycle must run first because it creates the factory, the extension registry and the
		// service map; pendingImports already exists here since field initializers run before the
		// constructor body.
		recycle();
		this.wsdlName = wsdlName;
		this.targetNamespace = targetNamespace;
		this.wsdlDocumentation = wsdlDocumentation;
		this.repoAgent = repoAgent;
		this.wsNamespaceProvider = wsProvider;
		this.smNamespaceProvider = schemaProvider;
		// The default mask is 0x000C, which selects SOAP 1.1 for every later version check.
		this.policy = POLICY_USE_WSDL11 | POLICY_USE_SOAP11;
		this.wsdlImportRootLocation = "";
		this.xsdImportRootLocation = "";
		this.xmlEncoding = "utf-8";
		this.fallbackLocation = fallbackLocation;
		this.rootLocation = null;
		this.soapVersion = soapVersion;

		// Only the exact string "SOAP 1.2" switches the mask to 0x0028; this drops
		// POLICY_USE_SOAP11, so every later hasPolicy(POLICY_USE_SOAP11) test takes the SOAP 1.2
		// branch.
		if ("SOAP 1.2".equals(this.soapVersion))
			this.policy = POLICY_USE_WSDL11 | POLICY_USE_SOAP12;
	}

	public void setRootLocation(String location)
	{
		// A null or empty location unsets the root; any other value is normalized through
		// URI.getFullName so that resolveLocation can compare it by prefix with the repository
		// root path.
		if (null == location || 0 == location.length())
			rootLocation = null;
		else
			rootLocation = new URI(location).getFullName();
	}

	public String getRootLocation()
	{
		return rootLocation;
	}

	//--------------------------------------------------------------------------

	public synchronized void recycle()
	{
		// Resets the per-build state while keeping names, policy and locations: a fresh extension
		// registry and factory, plus an emptied service map, fragment and name sets and pending
		// import list, so the builder can take a new set of services.
		extensionRegistry = new DefaultExtensionsRegistry();
		factory = DefaultFactory.newInstance();

		if (null != serviceConfs)
			serviceConfs.clear();
		else
			serviceConfs = new HashMap(); // maps ExpandedName -> ServiceConf

		if (null == fragments)
		{
			fragments = new HashSet();
			updatedNames = new HashSet();
		}
		else
		{
			fragments.clear();
			updatedNames.clear();
		}
		pendingImports.clear(); // String[namespace, wsdl location]
	}

	/**
	 * Registers a service under its name with an empty operation list; a name already present
	 * throws IllegalArgumentException, so each name yields one binding, service and port in build.
	 */
	public void addServiceConf(
			ExpandedName serviceName,
			ExpandedName portTypeName,
			String documentation,
			PortBindingDesc bindingDesc,
			PortEndpointDesc endpointDesc)
			throws IllegalArgumentException
	{
		if (null != serviceConfs.get(serviceName))
			throw new IllegalArgumentException("Service " + serviceName + " already added");

		ServiceConf serviceConf = new ServiceConf();
		serviceConf.serviceName = serviceName;
		serviceConf.portTypeName = portTypeName;
		serviceConf.operations = new ArrayList();
		serviceConf.documentation = documentation;
		serviceConf.bindingDesc = bindingDesc;
		serviceConf.endpointDesc = endpointDesc;
		serviceConfs.put(serviceName, serviceConf);
	}

	/**
	 * Appends an operation to a service added earlier, or throws IllegalArgumentException when the
	 * service is missing. Operations keep their insertion order, which build follows when writing
	 * port type and binding operations. The port type name is stored per operation, and the
	 * lookups for messages and the exchange pattern use it.
	 */
	public void addOperationConf(
			ExpandedName serviceName,
			ExpandedName portTypeName,
			String operationName,
			String documentation,
			OperationBindingDesc bindingDesc,
			OperationEndpointDesc endpointDesc)
			throws IllegalArgumentException
	{
		ServiceConf serviceConf = (ServiceConf) serviceConfs.get(serviceName);
		if (null == serviceConf)
			throw new IllegalArgumentException("Service " + serviceName + " not found");

		OperationConf op = new OperationConf();
		op.serviceName = serviceName;
		op.portTypeName = portTypeName;
		op.operationName = operationName;
		op.documentation = documentation;
		op.bindingDesc = bindingDesc;
		op.endpointDesc = endpointDesc;
		serviceConf.operations.add(op);
	}

	//--------------------------------------------------------------------------

	/**
	 * See POLICY_ xxx
	 */
	public void setPolicy(int policy)
	{
		// OR adds the given bits and leaves all other bits as they are.
		this.policy |= policy;
	}

	/**
	 * See POLICY_ xxx
	 */
	public void clearPolicy(int policy)
	{
		// The check keeps XOR from turning a bit on: XOR clears a single flag that is set, and a
		// flag that is clear stays unchanged.
		if (hasPolicy(policy))
			this.policy ^= policy;
	}

	private boolean hasPolicy(int policy)
	{
		// True when any bit of the argument is set in the mask; for example, mask 0x000C tested
		// with 0x0004 gives 0x0004, so true.
		return 0 != (this.policy & policy);
	}

	//--------------------------------------------------------------------------

	public WsMutableWsdl build()
			throws WsException
	{
		// Creates the WSDL 1.1 definitions element; its parser is the same factory that creates
		// every other component in this build.
		WsMutableWsdl wsdl = factory.createWsdl(
				"http://schemas.xmlsoap.org/wsdl/", wsdlName);
		wsdl.setParser(factory);

		wsdl.setTargetNamespace(targetNamespace);
		wsdl.setLocation(getRootLocation());

		if (hasPolicy(POLICY_EMBED_SCHEMA))
		{
			// With schema embedding, both import roots become the repository's absolute root,
			// overriding values set earlier through the setters, so resolveLocation builds runtime
			// locations under it.
			String rootDir = repoAgent.getAbsoluteURIFromProjectRelativeURI("/");
			this.setWsdlImportRootLocation(rootDir);
			this.setXsdImportRootLocation(rootDir);
		}

		// Declare the target and SOAP namespace prefixes
		PrefixUtils.defineQName(wsdl, targetNamespace);
		if (hasPolicy(POLICY_USE_SOAP11))
			PrefixUtils.defineQName(wsdl, "http://schemas.xmlsoap.org/wsdl/soap/");
		else
			PrefixUtils.defineQName(wsdl, "http://schemas.xmlsoap.org/wsdl/soap12/");

		addDocumentation(wsdl, wsdlDocumentation);

		// The JMS binding and JNDI namespace prefixes are declared once, on the first service
		// found that uses JMS transport.
		boolean addJmsNamespaces = true;

		// Using the service conf specified.
		Iterator serviceConfNames = serviceConfs.keySet().iterator();
		// Services come out in HashMap iteration order, not in registration order.
		while (serviceConfNames.hasNext())
		{
			ExpandedName serviceConfName = (ExpandedName) serviceConfNames.next();
			ServiceConf serviceConf = (ServiceConf) serviceConfs.get(serviceConfName);
			if (addJmsNamespaces && isJmsTransport(serviceConf))
			{
				PrefixUtils.defineQName(wsdl, "http://www.tibco.com/namespaces/ws/2004/soap/binding/JMS");
				PrefixUtils.defineQName(wsdl, "http://www.tibco.com/namespaces/ws/2004/soap/apis/jndi");
				addJmsNamespaces = false;
			}

			// Import messages for each operation
			for (OperationConf operation : (ArrayList<OperationConf>) serviceConf.operations)
			{
				// Each operation's abstract messages are defined in, or imported into, the output
				// before the port type and binding refer to them.
				addOperationMessages(wsdl, operation.portTypeName, operation.operationName);
			}

			// Add the port type for this service conf
			if (embedsWsdl(wsdl, serviceConf.portTypeName))
			{
				// With WSDL embedding, the port type is copied into the target namespace and
				// filled with the registered operations; otherwise the source WSDL holding it is
				// imported and its namespace prefix declared.
				WsMutablePortType portType = ensurePortType(wsdl, serviceConf.portTypeName);
            	for (OperationConf operation : (ArrayList<OperationConf>) serviceConf.operations)
            		addOperationToPortType(wsdl, portType, serviceConf.portTypeName, operation.operationName);
			} else
			{
				importNamespace(wsdl, serviceConf.portTypeName, 2);
				PrefixUtils.defineQName(wsdl, serviceConf.portTypeName);
			}

			// The binding is named after the service local name plus "Binding" and points at the
			// port type created or imported above.
			WsMutableBinding binding = createBinding(wsdl, serviceConf);

			if (isJmsTransport(serviceConf))
			{
				addJmsBindingExtension(binding, serviceConf);
			}

			// Each registered operation gets a binding operation carrying its SOAP operation,
			// message, fault and header bindings.
			for (OperationConf operation : (ArrayList<OperationConf>) serviceConf.operations)
				addOperation(wsdl, binding, serviceConf, operation);

			// The port refers to the binding by the full name it received in this WSDL.
			addService(wsdl, serviceConf, binding.getName());
		}

		// Inline any local schema fragments we need
		TnsDocumentProvider tnsCache = TNSCacheUtils.getTargetNamespaceCache(repoAgent);
		// Schema inlining depends on the namespace cache, so without it build stops here.
		if (null == tnsCache)
			throw new RuntimeException("Unable to get TNSCache");

		// The provider given to inlining resolves namespaces through the repository and both
		// namespace providers passed to the constructor.
		ScopedTargetNamespaceProvider tnsProvider =
				new ScopedTargetNamespaceProvider(repoAgent, smNamespaceProvider, wsNamespaceProvider);

		// Schema embedding takes priority, and the library then inlines with no prepared cache;
		// WSDL embedding alone goes through inlineSchemaFragments, which first attaches the
		// collected fragments and builds a location cache.
		if (hasPolicy(POLICY_EMBED_SCHEMA))
		{
			wsdl.inlineSchemas(tnsCache, tnsProvider, null);
		}
		else if (hasPolicy(POLICY_EMBED_WSDL))
		{
			inlineSchemaFragments(tnsCache, tnsProvider, wsdl);
		}

		if (!hasPolicy(POLICY_EMBED_WSDL) && hasPolicy(POLICY_EMBED_SCHEMA))
		{
			// With schema embedding on and WSDL embedding off, the imports recorded by
			// importNamespace are created again after inlining, one per recorded namespace and
			// location pair.
			for (int i = 0, size = pendingImports.size(); i < size; i++)
			{
				String[] ni = (String[]) pendingImports.get(i);
				factory.createImport(wsdl, ni[0], ni[1]);
			}
		}

		return wsdl;
	}

	/**
	 * Groups the collected fragments by namespace into two list maps: fragmentMap receives every
	 * fragment, while the returned map receives only the locations of documents that have one. Two
	 * fragments of one namespace from different documents give that namespace two locations.
	 */
	private ListHashMap collectFragments(ListHashMap fragmentMap)
	{
		ListHashMap tnslMap = new ListHashMap();
		for (Iterator iter = fragments.iterator(); iter.hasNext();)
		{
			TnsFragment fragment = (TnsFragment) iter.next();
			String namespaceURI = fragment.getNamespaceURI();

			String location = fragment.getDocument().getLocation();
			if (null != location)
			{
				tnslMap.put(namespaceURI, location);
			}
			fragmentMap.put(namespaceURI, fragment);
		}
		return tnslMap;
	}

	private void inlineSchemaFragments(
			TnsDocumentProvider docProvider,
			TargetNamespaceProvider tnsProvider,
			WsMutableWsdl wsdl)
			throws WsException
	{
		// Keys are a fixed prefix plus a location or namespace; values are resolved locations or
		// null, and inlineSchemas reads them.
		Map inlineCache = new HashMap();

		ListHashMap fragmentMap = new ListHashMap();
		ListHashMap tnslMap = collectFragments(fragmentMap);

		// The output WSDL's own fragment receives every schema fragment added below.
		TnsFragmentBase wsdlFragment = (TnsFragmentBase) wsdl.getSingleFragment();

		for (Iterator nsIter = tnslMap.keySet().iterator(); nsIter.hasNext();)
		{
			DefaultSchemaFragment includedFragment = null;
			String namespace = (String) nsIter.next();
			List locationList = tnslMap.getList(namespace);
			for (int i = 0, size = locationList.size(); i < size; i++)
			{
				String location = (String) locationList.get(i);
				TnsDocument document = docProvider.getDocument(location);
				// A location the provider cannot load makes the whole build fail with WsException.
				if (null == document)
					throw new WsException("Unable to find document at " + location);

				TnsFragment schema = document.getSingleFragment();
				// Only a document whose single fragment is of schema kind is included by
				// reference; the first such location of a namespace creates the shared include
				// container, and later ones add to it.
				if (null != schema && schema.getNamespaceKind() == SmNamespaceKind.getInstance())
				{
					if (null == includedFragment)
					{
						includedFragment = new DefaultSchemaFragment(7);
						includedFragment.setDocument(wsdl);
						includedFragment.setNamespaceURI(namespace);
						wsdlFragment.addFragment(includedFragment);
					}
					TnsIncludeImpl include = new TnsIncludeImpl((String) locationList.get(i), null);
					include.setDocument(document);
					includedFragment.addInclude(include);

					// Add the inline TNS resource.
					inlineCache.put("com.tibco.xml.ws.wsdl.TNS_INCLUDE_LOC." + document.getLocation()
							,resolveLocation(namespace, document.getLocation(), true));
					continue;
				}
				else
				{
					// For a document that is not a plain schema, the namespace's fragments are
					// moved in themselves; their include locations are cached with null values and
					// their imports are registered through addImportLocations.
					List docFragments = fragmentMap.getList(namespace);
					for (int j = 0, jSize = docFragments.size(); j < jSize; j++)
					{
						TnsFragment docFragment = (TnsFragment) docFragments.get(j);
						for (Iterator revIter = docFragment.getIncludes(); revIter.hasNext();)
						{
							TnsInclude include = (TnsInclude) revIter.next();
							// Add the inline TNS resource.
							inlineCache.put("com.tibco.xml.ws.wsdl.TNS_INCLUDE_LOC." + include.getLocation(), null);
						}
						wsdlFragment.addFragment(docFragment);
						addImportLocations(docFragment, inlineCache);
					}
				}
			}
		}

		// This pass adds the fragments of namespaces that had no document location; it runs only
		// when fragmentMap holds more lists than tnslMap.
		if (fragmentMap.listCount() > tnslMap.listCount())
		{
			for (Iterator revIter = fragmentMap.keySet().iterator(); revIter.hasNext();)
			{
				String namespace = (String) revIter.next();
				if (!tnslMap.containsKey(namespace))
				{
					List docFragments = fragmentMap.getList(namespace);
					for (int i = 0, size = docFragments.size(); i < size; i++)
					{
						TnsFragment docFragment = (TnsFragment) docFragments.get(i);
						wsdlFragment.addFragment(docFragment);
						addImportLocations(docFragment, inlineCache);
					}
				}
			}
		}

		// Inlining runs last so that it sees every fragment and cache entry prepared above.
		wsdl.inlineSchemas(docProvider, tnsProvider, inlineCache);
	}

	private static void addImportLocations(TnsFragment fragment, Map inlineCache)
	{
		// Adds one null entry per imported namespace under the static-location prefix; an entry
		// already present for that namespace keeps its value.
		Iterator imIter = fragment.getImports();
		while (imIter.hasNext())
		{
			TnsImport im = (TnsImport) imIter.next();
			String locKey = "com.tibco.xml.ws.wsdl.TNS_STATIC_LOC." + im.getNamespaceURI();
			if (!inlineCache.containsKey(locKey))
				inlineCache.put(locKey, null);
		}
	}

	public static String write(WsWsdl wsdl)
			throws IOException, WsException
	{
		// Serializes with a fresh factory rather than a builder's own, so the method is static and
		// accepts any WSDL; the formatted text is built in memory.
		StringWriter sw = new StringWriter();
		DefaultFactory.newInstance().writeFormatted(wsdl, sw);
		return sw.toString();
	}

	public String buildAndWrite()
			throws IOException, WsException
	{
		// Build errors propagate before any writing starts.
		return write(build());
	}

	//--------------------------------------------------------------------------

	private void addOperationMessages(
			WsMutableWsdl wsdl,
			ExpandedName endPointName,
			String operationName)
	{
		// Looks up the source operation by port type and name, and an unknown operation adds
		// nothing. Every message of the operation goes through addMessage, which defines it or
		// imports it.
		WsOperation operation = WsOperationHelper.getOperation(
				wsNamespaceProvider, endPointName, operationName);

		if (null != operation)
		{
			Iterator opMessageIt = operation.getMessages();
			while (opMessageIt.hasNext())
			{
				WsOperationMessage opMessage = (WsOperationMessage) opMessageIt.next();
				addMessage(wsdl, opMessage.getMessage());
			}
		}
	}

	/**
	 * Makes the same choice as addMessage but starts from a name: with WSDL embedding the message
	 * is looked up and copied, throwing if unknown; otherwise its namespace is imported, passing 1
	 * as the component type as every message import here does, and the prefix is declared.
	 */
	private void addMessageReference(
			WsMutableWsdl wsdl,
			ExpandedName messageName)
	{
		if (embedsWsdl(wsdl, messageName))
		{
			addMessageByName(wsdl, messageName);
		}
		else
		{
			importNamespace(wsdl, messageName, 1);
			PrefixUtils.defineQName(wsdl, messageName);
		}
	}

	private void addMessage(
			WsMutableWsdl wsdl,
			WsMessage message)
	{
		// When embedding, the message is defined in the output; otherwise the source WSDL of its
		// namespace is imported once and its prefix declared so references can be written as
		// qualified names.
		if (embedsWsdl(wsdl, message.getName()))
		{
			addMessageDefinition(wsdl, message);
		}
		else
		{
			importNamespace(wsdl, message.getName(), 1);
			PrefixUtils.defineQName(wsdl, message.getName());
		}
	}

	private void addPortTypeReference(
			WsMutableWsdl wsdl,
			ExpandedName portTypeName)
	{
		if (embedsWsdl(wsdl, portTypeName))
		{
			ensurePortType(wsdl, portTypeName);
		}
		else
		{
			importNamespace(wsdl, portTypeName, 2);
			PrefixUtils.defineQName(wsdl, portTypeName);
		}
	}

	/**
	 * Creates the binding and its SOAP binding extension. With WSDL embedding, the port type
	 * reference moves into the target namespace to match the copy made by ensurePortType;
	 * otherwise it keeps the qualified name of the imported port type. Style and transport come
	 * from the service's binding description, written in the SOAP 1.1 or 1.2 form that the policy
	 * selects. Example: service {urn:s}Order yields binding OrderBinding.
	 */
	private WsMutableBinding createBinding(
			WsMutableWsdl wsdl,
			ServiceConf serviceConf)
	{
		// Add the service binding
		WsMutableBinding binding = factory.createBinding(
				wsdl, serviceConf.serviceName.getLocalName() + "Binding");
		
		if (embedsWsdl(wsdl, serviceConf.portTypeName))
		{
			binding.setPortType(toTargetName(serviceConf.portTypeName));
		}
		else
		{
			binding.setPortType(serviceConf.portTypeName);
		}

		if (hasPolicy(POLICY_USE_SOAP11))
		{
			// Add the 1.1 binding extension
			ExpandedName qn = ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/soap/", "binding");
			WsSoapBinding wsBinding =
					(WsSoapBinding) extensionRegistry.createExtensionElement(qn, binding);
			wsBinding.setStyle(serviceConf.bindingDesc.getStyle());
			wsBinding.setTransport(serviceConf.bindingDesc.getTransportIdentification());
		} else
		{
			// Add the 1.2 binding extension
			ExpandedName qn = ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/soap12/", "binding");
			WsSoapBinding_12 wsBinding =
					(WsSoapBinding_12) extensionRegistry.createExtensionElement(qn, binding);
			wsBinding.setStyle(serviceConf.bindingDesc.getStyle());
			wsBinding.setTransport(serviceConf.bindingDesc.getTransportIdentification());
		}

		return binding;
	}

	/**
	 * Builds one binding operation: documentation, the SOAP operation extension with style and
	 * action, then message bindings in the order the exchange pattern sets, and finally faults,
	 * which are added for every pattern.
	 */
	private void addOperation(
			WsMutableWsdl wsdl,
			WsMutableBinding binding,
			ServiceConf serviceConf,
			OperationConf operation)
	{
		WsMutableOperationReference operRef =
				factory.createOperationReference(binding, operation.operationName);

		ExpandedName qname;
		if (hasPolicy(POLICY_USE_SOAP11))
			qname = ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/soap/", "operation");
		else
			qname = ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/soap12/", "operation");

		addDocumentation(operRef, operation.documentation);

		WsSoapOperation wsSOperation =
				(WsSoapOperation) extensionRegistry.createExtensionElement(qname, operRef);

		wsSOperation.setStyle(operation.bindingDesc.getStyle());
		wsSOperation.setSoapAction(operation.bindingDesc.getAction());

		// soapActionRequired is a soap 12 only property
		if (hasPolicy(POLICY_USE_SOAP12))
		{
			// Under SOAP 1.2 the flag is written as an unqualified attribute whose text is true or
			// false.
			wsSOperation.getContent().setAttributeStringValue(
					ExpandedName.makeName(null, "soapActionRequired"),
						new Boolean(operation.bindingDesc.isActionRequired()).toString());
		}

		// A pattern value outside 0 to 3 matches no case, so only faults are bound.
		int mep = WsOperationHelper.getMEP(wsNamespaceProvider,
				operation.portTypeName, operation.operationName);
		// 0: one-way, 1: request-response, 2: solicit-response, 3: notification
		switch (mep)
		{
		case 0:
			addOperationMessagesOfKind(wsdl, operRef, WsMessageKind.INPUT, serviceConf, operation);
			break;
		case 1:
			addOperationMessagesOfKind(wsdl, operRef, WsMessageKind.INPUT, serviceConf, operation);
			addOperationMessagesOfKind(wsdl, operRef, WsMessageKind.OUTPUT, serviceConf, operation);
			break;
		case 2:
			addOperationMessagesOfKind(wsdl, operRef, WsMessageKind.OUTPUT, serviceConf, operation);
			addOperationMessagesOfKind(wsdl, operRef, WsMessageKind.INPUT, serviceConf, operation);
			break;
		case 3:
			addOperationMessagesOfKind(wsdl, operRef, WsMessageKind.OUTPUT, serviceConf, operation);
			break;
		}

		// Faults follow the input and output bindings, so they come last in the binding operation.
		addOperationMessagesOfKind(wsdl, operRef, WsMessageKind.FAULT, serviceConf, operation);
	}

	private void addOperationMessagesOfKind(
			WsMutableWsdl wsdl,
			WsMutableOperationReference operRef,
			WsMessageKind kind,
			ServiceConf serviceConf,
			OperationConf operation)
	{
		// Pairs the abstract messages of one kind with the binding descriptions of that kind by
		// position: message i uses msgBindings[i], so both arrays must be in the same order and of
		// equal length, which DebugUtils.assertEquals checks. Nothing is added when the operation
		// is unknown or getMessages returns null.
		WsOperation wsOperation = WsOperationHelper.getOperation(
				wsNamespaceProvider, operation.portTypeName, operation.operationName);
		WsOperationMessage[] operMessages = null;

		if (null != wsOperation)
		{
			operMessages = wsOperation.getMessages(kind);
		}

		if (null != operMessages)
		{
			MessageBindingDesc[] msgBindings = operation.bindingDesc.getMessages(kind);

			DebugUtils.assertEquals(
					operMessages.length,
					msgBindings.length);

			// Each operation message has a concrete message implementation
			for (int i = 0; i < operMessages.length; i++)
			{
				String messageName = operMessages[i].getMessage().getLocalName();
				msgBindings[i].getMessageName();

				// Each message reference takes the local name of its abstract message.
				WsMutableOperationMessageReference operMessageRef =
						factory.createOperationMessageReference(operRef, messageName, kind);

				// Add the body or fault binding, then any header bindings
				if (WsMessageKind.FAULT == kind)
				{
					// Faults get a SOAP fault element, while input and output get a body binding,
					// possibly wrapped for MIME attachments; header bindings are added to either.
					addFaultBinding(wsdl, operMessageRef, serviceConf, operation, msgBindings[i]);
				}
				else
				{
					addMessageBinding(wsdl, operMessageRef, serviceConf, operation, msgBindings[i], kind);
				}

				addHeaderBindings(wsdl, operMessageRef, operation, msgBindings[i]);
			} // for each operation message
		}
	}

	private void addMessageBinding(
			WsMutableWsdl wsdl,
			WsMutableOperationMessageReference operMessageRef,
			ServiceConf serviceConf,
			OperationConf operation,
			MessageBindingDesc msgBinding,
			WsMessageKind msgKind)
	{
		// With attachments, the message reference gets a MIME multipart element: its first part
		// holds the SOAP body, and each further part describes one attachment part with one
		// content element per allowed type. Without attachments, the body sits directly under the
		// reference. Without a body binding, no body or attachment parts are written.
		AttachmentBindingDesc attachmentBinding = operation.bindingDesc.getAttachmentBinding(msgKind);
		boolean areAttachmentsPresent = attachmentBinding.areAttachmentsPresent();

		WsMimeMultipartRelated multipart = null;

		if (areAttachmentsPresent)
		{
			multipart = (WsMimeMultipartRelated) extensionRegistry.createExtensionElement(
					ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/mime/", "multipartRelated"), operMessageRef);
		}

		ExpandedName bodyQName = null;

		if (hasPolicy(POLICY_USE_SOAP11))
			bodyQName = ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/soap/", "body");
		else
			bodyQName = ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/soap12/", "body");

		BodyBindingDesc bodyBinding = msgBinding.getBodyBinding();

		if (null != bodyBinding)
		{
			WsSoapBody body = null;
			WsSoapBody_12 body12 = null;

			if (areAttachmentsPresent)
			{
				WsMimePart bpart = (WsMimePart) extensionRegistry.createExtensionElement(
						ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/mime/", "part"), multipart);
				bpart.setNameAttribute("dummyName");
				if (hasPolicy(POLICY_USE_SOAP11))
				{
					body = (WsSoapBody) extensionRegistry.createExtensionElement(
							bodyQName, bpart);
				}
				else
					body12 = (WsSoapBody_12) extensionRegistry.createExtensionElement(
							bodyQName, bpart);
			}
			else
			{
				if (hasPolicy(POLICY_USE_SOAP11))
				{
					body = (WsSoapBody) extensionRegistry.createExtensionElement(
							bodyQName, operMessageRef);
				}
				else
				{
					body12 = (WsSoapBody_12) extensionRegistry.createExtensionElement(
							bodyQName, operMessageRef);
				}
			}
			// configureBody repeats the same policy test, so the element created above has the
			// type that configureBody casts it to.
			if (hasPolicy(POLICY_USE_SOAP11))
			{
				configureBody(body, bodyBinding);
			}
			else
			{
				configureBody(body12, bodyBinding);
			}

			if (areAttachmentsPresent)
			{
				// Example: a map from part photo to the types image/jpeg and image/png yields one
				// MIME part with two content elements, each naming part photo and one of the
				// types.
				HashMap attachmentForParts = attachmentBinding.getAttachmentDetailForParts();
				for (String part : (Set<String>) attachmentForParts.keySet())
				{
					Vector<String> types = (Vector<String>) attachmentForParts.get(part);
					WsMimePart cpart = (WsMimePart) extensionRegistry.createExtensionElement(
							ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/mime/", "part"), multipart);
					cpart.setNameAttribute("dummyName");
					for (int i = 0; i < types.size(); i++)
					{
						String type = types.get(i);
						WsMimeContent mimeContent = (WsMimeContent) extensionRegistry.createExtensionElement(
								ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/mime/", "content"), cpart);
						mimeContent.setPart(part);
						mimeContent.setType(type);
					}
				}
			}
		} // if bodyBinding != null
	}

	private void configureBody(Object element, BodyBindingDesc bodyBinding)
	{
		// Takes Object because the SOAP 1.1 and 1.2 body types differ, and picks the cast by the
		// same policy test as addMessageBinding. Use is encoded or literal; encodingStyle is
		// written only for encoded bodies, and namespace only when non-empty; parts are copied as
		// given.
		if (hasPolicy(POLICY_USE_SOAP11))
		{
			WsSoapBody body = (WsSoapBody) element;
			body.setUse(bodyBinding.isEncoded() ? WsSoapUse.ENCODED : WsSoapUse.LITERAL);
			if (bodyBinding.isEncoded())
			{
				body.setEncodingStyle(bodyBinding.getEncodingStyle());
			}
			if (bodyBinding.getNamespace() != null && bodyBinding.getNamespace().length() > 0)
			{
				body.setNamespace(bodyBinding.getNamespace());
			}
			body.setParts(bodyBinding.getParts());
		}
		else
		{
			WsSoapBody_12 body12 = (WsSoapBody_12) element;
			body12.setUse(bodyBinding.isEncoded() ? WsSoapUse_12.ENCODED : WsSoapUse_12.LITERAL);
			if (bodyBinding.isEncoded())
			{
				body12.setEncodingStyle(bodyBinding.getEncodingStyle());
			}
			if (bodyBinding.getNamespace() != null && bodyBinding.getNamespace().length() > 0)
			{
				body12.setNamespace(bodyBinding.getNamespace());
			}
			body12.setParts(bodyBinding.getParts());
		}

	}

	private void addFaultBinding(
			WsMutableWsdl wsdl,
			WsMutableOperationMessageReference operMessageRef,
			ServiceConf serviceConf,
			OperationConf operation,
			MessageBindingDesc msgBinding)
	{
		// Writes a SOAP fault under the message reference only when a body binding exists. Use,
		// encoding style and namespace follow the same rules as bodies. The fault name is the
		// binding's name attribute or, when that is null, the local name of the binding's message;
		// for example, message {urn:x}OrderFault gives OrderFault.
		Object fault = null;
		WsSoapFault fault11 = null;

		ExpandedName faultQName = null;

		if (hasPolicy(POLICY_USE_SOAP11))
			faultQName = ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/soap/", "fault");
		else
			faultQName = ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/soap12/", "fault");

		BodyBindingDesc bodyBinding = msgBinding.getBodyBinding();

		if (null != bodyBinding)
		{
			fault =
					extensionRegistry.createExtensionElement(faultQName, operMessageRef);
			fault11 = (WsSoapFault) fault;
			fault11.setUse(bodyBinding.isEncoded() ? WsSoapUse.ENCODED : WsSoapUse.LITERAL);
			if (bodyBinding.isEncoded())
			{
				fault11.setEncodingStyle(bodyBinding.getEncodingStyle());
			}
			if (null != bodyBinding.getNamespace() && bodyBinding.getNamespace().length() > 0)
			{
				fault11.setNamespace(bodyBinding.getNamespace());
			}
			String nameAttribute = bodyBinding.getNameAttribute();
			if (null == nameAttribute)
			{
				nameAttribute = bodyBinding.getMessageName().getLocalName();
			}
			fault11.setNameAttribute(nameAttribute);
		}
	}

	private void addHeaderBindings(
			WsMutableWsdl wsdl,
			WsMutableOperationMessageReference operMessageRef,
			OperationConf operation,
			MessageBindingDesc msgBinding)
	{
		// Adds one SOAP header per header binding description. Encoding style and namespace are
		// written only for encoded headers, whereas for bodies the namespace does not depend on
		// use. Each header message is defined or imported through addMessageReference, and when
		// embedding it is named in the target namespace to match the copied message. Only the
		// first listed part is bound, so getParts must return at least one entry.
		Object header = null;
		WsSoapHeader header11 = null;

		ExpandedName headerQName = null;
		if (hasPolicy(POLICY_USE_SOAP11))
			headerQName = ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/soap/", "header");
		else
			headerQName = ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/soap12/", "header");

		Iterator headerBindings = msgBinding.getHeaderBinding();

		while (headerBindings.hasNext())
		{
			HeaderBindingDesc headerBinding = (HeaderBindingDesc) headerBindings.next();

			header =
					extensionRegistry.createExtensionElement(headerQName, operMessageRef);
			header11 = (WsSoapHeader) header;
			header11.setUse(headerBinding.isEncoded() ? WsSoapUse.ENCODED : WsSoapUse.LITERAL);
			if (headerBinding.isEncoded())
			{
				header11.setEncodingStyle(headerBinding.getEncodingStyle());
				header11.setNamespace(headerBinding.getNamespace());
			}
			WsMessagePartHelper.getPart(wsNamespaceProvider,
					headerBinding.getMessageName(), headerBinding.getParts()[0]);

			addMessageReference(wsdl, headerBinding.getMessageName());
			if (embedsWsdl(wsdl, headerBinding.getMessageName()))
			{
				header11.setMessage(toTargetName(headerBinding.getMessageName()));
			}
			else
			{
				header11.setMessage(headerBinding.getMessageName());
			}
			header11.setPart(headerBinding.getParts()[0]);
		}
	}

	private void addService(
			WsMutableWsdl wsdl,
			ServiceConf serviceConf,
			ExpandedName bindingName)
	{
		// Creates the service, one port bound to the given binding, and a SOAP address; for JMS
		// transport it also adds the port extensions. The port name is the service local name plus
		// HttpPort, or JMSPort when the transport is JMS rather than HTTP; for example, service
		// Order over JMS gives OrderJMSPort.
		String serviceLocalName = serviceConf.serviceName.getLocalName();

		WsMutableService service = factory.createService(wsdl,
				serviceLocalName);

		String serviceEndPoint = "HttpPort";
		if (!isHttpTransport(serviceConf) && isJmsTransport(serviceConf))
		{
			serviceEndPoint = "JMSPort";
		}

		WsMutablePort port = factory.createPort(service,
				serviceLocalName + serviceEndPoint);

		port.setBinding(bindingName);

		addDocumentation((WsMutableComponent) service, serviceConf.documentation);

		ExpandedName qn = null;

		if (hasPolicy(POLICY_USE_SOAP11))
			qn = ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/soap/", "address");
		else
			qn = ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/soap12/", "address");

		WsSoapAddress address =
				(WsSoapAddress) extensionRegistry.createExtensionElement(qn, port);

		String transportIdentification = null;
		String serviceLocation = null;

		// The address location is empty for JMS, the configured endpoint (or empty when there is
		// none) for HTTP, and null for any other or missing transport identification.
		transportIdentification = serviceConf.bindingDesc.getTransportIdentification();
		if (null != transportIdentification)
		{
			if ("http://www.tibco.com/namespaces/ws/2004/soap/binding/JMS".equals(transportIdentification))
			{
				serviceLocation = "";
			}
			else if (transportIdentification.equals("http://schemas.xmlsoap.org/soap/http"))
			{
				serviceEndPoint = serviceEndpoint(serviceConf.endpointDesc);
				if (null == serviceEndPoint)
				{
					serviceEndPoint = "";
				}
				serviceLocation = serviceEndPoint;
			}
		}

		address.setLocation(serviceLocation);

		// The JNDI context is written only under POLICY_EMBED_JNDI, while the connection factory
		// and target address are written for every JMS service.
		if ("http://www.tibco.com/namespaces/ws/2004/soap/binding/JMS".equals(transportIdentification))
		{
			addJndiContext(port, serviceConf);
			addJmsConnectionFactory(port, serviceConf);
			addJmsTargetAddress(port, serviceConf);
		}
	}

	//--------------------------------------------------------------------------

	private boolean importPartNamespace(WsMutableWsdl wsdl, WsMessagePart part)
	{
		// Returns false and reports when the part's component has no usable namespace. Namespaces
		// that PrefixUtils treats as known schemas are not imported, but every valid namespace
		// gets a prefix so element and type references can be written qualified. The result tells
		// whether importPart found a containing fragment.
		String namespace = WsMessagePartHelper.getPartComponentNamespace(part);
		if (null == namespace || NoNamespace.URI == namespace || 0 == namespace.length())
		{
			DebugUtils.report("Namespace is invalid for part " + part.getLocalName());
			return false;
		}
		else
		{
			boolean result = false;

			if (!PrefixUtils.isKnownSchema(namespace))
			{
				result = importPart(wsdl, part);
			}
			PrefixUtils.defineQName(wsdl, namespace);
			return result;
		}
	}

	//--------------------------------------------------------------------------

	public String getXsdImportRootLocation()
	{
		return this.xsdImportRootLocation;
	}

	public void setXsdImportRootLocation(String xsdingRoot)
	{
		this.xsdImportRootLocation = xsdingRoot;
	}

	public String getWsdlImportRootLocation()
	{
		return this.wsdlImportRootLocation;
	}

	public void setWsdlImportRootLocation(String wsdlingRoot)
	{
		this.wsdlImportRootLocation = wsdlingRoot;
	}

	public void setXmlEncoding(String encodingName)
	{
		this.xmlEncoding = encodingName;
	}

	private void addDocumentation(WsMutableComponent component, String text)
	{
		// A null text adds nothing; any other text, even an empty one, creates a documentation
		// element.
		if (null != text)
		{
			factory.createDocumentation(component).setStringValue(text);
		}
	}

	private static String serviceEndpoint(PortEndpointDesc endpointDesc)
	{
		// The result may be null, and addService turns null into an empty address.
		return SoapServiceConfig.getServiceEndpoint(endpointDesc);
	}

	private String componentLocation(WsComponent component)
	{
		// Location of the WSDL that holds the component, resolved as a WSDL location rather than a
		// schema one, for use in WSDL imports.
		WsWsdl wsdl = component.getWsdl();
		return resolveLocation(
				wsdl.getTargetNamespace(), wsdl.getLocation(), false);
	}

	private String fragmentLocation(TnsFragment fragment)
	{
		// Location of the fragment's document, resolved as a schema location.
		return resolveLocation(
				fragment.getNamespaceURI(), fragment.getDocument().getLocation(), true);
	}

	private String namespaceLookupUrl(String namespace, boolean requireSchema)
	{
		// Outside runtime mode this returns an empty string. In runtime mode it builds a lookup
		// query under the XSD or WSDL import root; for example, root /r, namespace urn:a and
		// requireSchema give /r/bw/namespace/lookup?xsd=urn:a, with the namespace appended as is.
		if (!repoAgent.isRuntime())
		{
			return "";
		}

		if (requireSchema)
		{
			return getXsdImportRootLocation() + "/bw/namespace/lookup" +
					"?" +
					"xsd" +
					"=" +
					namespace;
		}
		else
		{
			return getWsdlImportRootLocation() + "/bw/namespace/lookup" +
					"?" +
					"wsdl" +
					"=" +
					namespace;
		}
	}

	private String resolveLocation(String namespace, String location, boolean requireSchema)
	{
		// Turns a source location into one usable from the output. A null location, or one outside
		// the repository root, falls back to the namespace lookup query. Inside the root, runtime
		// mode joins the path below the root to the XSD or WSDL import root; editor mode makes it
		// relative to the root location or the fallback location. Runtime example: root path
		// /repo, location /repo/s/a.xsd and XSD root /r give /r/s/a.xsd through joinPaths.
		if (null == location)
		{
			String result = namespaceLookupUrl(namespace, requireSchema);
			return result;
		}

		if (location.endsWith("#types/schema"))
		{
			// A location pointing at a schema inside a WSDL's types section is cut back to the
			// document itself, so x.wsdl#types/schema becomes x.wsdl.
			location = location.substring(0, location.length() - "#types/schema".length());
		}

		// The repository root and the location both go through URI.getFullName, so the prefix test
		// compares names in the same form.
		String rootDir = repoAgent.getVFileFactory().getRootDirectory().getFullURI();
		String rootPath = new URI(rootDir).getFullName();
		String fullPath = new URI(location).getFullName();

		if (fullPath.startsWith(rootPath))
		{
			// Need to return a path rooted at the import url root
			String resourcePath = fullPath.substring(rootPath.length());

			String result;
			if (repoAgent.isRuntime())
			{
				// In the runtime mode, resources may need to be accessible
				// via urls that are not derived from the source urls
				if (requireSchema)
				{
					result = joinPaths(getXsdImportRootLocation(), resourcePath);
				}
				else
				{
					result = joinPaths(getWsdlImportRootLocation(), resourcePath);
				}
			} else
			{
				// In the editor mode, try to obtain a relative path from the root target url
				String tempLocation = null;

				// A root location outside the repository leaves tempLocation null, so the full
				// path is returned unchanged.
				if (null != rootLocation && rootLocation.startsWith(rootPath))
				{
					String targetResourcePath = rootLocation.substring(rootPath.length());
					// Example: target /svc and target /svc/ both give /svc/foo, so the relative
					// path is computed against /svc itself.
					if (targetResourcePath.endsWith("/"))
					{
						// Fake out the relative path algorithm, which is interested in the
						// path of the _directory_ containing the file of interest.
						tempLocation = targetResourcePath + "foo";
					}
					else
					{
						tempLocation = targetResourcePath + "/foo";
					}
				} else if (null == rootLocation)
				{
					// Without a root location, use the fallback location to calculate the relative path.
					tempLocation = fallbackLocation;
				}

				// QNamePanel computes resourcePath relative to tempLocation.
				if (null != tempLocation)
					result = QNamePanel.getResourceRelativePath(resourcePath, tempLocation);
				else
					result = fullPath;
			}
			return result;
		}
		else
		{
			String result = namespaceLookupUrl(namespace, requireSchema);
			return result;
		}
	}

	//--------------------------------------------------------------------------

	private boolean embedsWsdl(WsMutableWsdl wsdl, ExpandedName name)
	{
		// The answer depends only on POLICY_EMBED_WSDL and is the same for every WSDL and name
		// passed.
		return hasPolicy(POLICY_EMBED_WSDL);
	}

	private boolean importNamespace(WsMutableWsdl wsdl, ExpandedName name, int componentType)
			throws IllegalArgumentException
	{
		// Imports the source WSDL of a namespace at most once; an existing import for that
		// namespace makes this return false. An unknown namespace throws. The location is that of
		// the WSDL holding the named component, resolved through componentLocation. Without WSDL
		// embedding, the pair is also recorded so that build can replay it.
		String namespaceURI = name.getNamespaceURI();
		if (null != wsdl.getImport(namespaceURI))
			return false;

		WsNamespace namespace = wsNamespaceProvider.getNamespace(namespaceURI);
		if (namespace == null)
			throw new IllegalArgumentException(
					"Unable to find WsNamespace " + namespaceURI);

		String location = componentLocation((WsComponent) namespace.getComponent(
				name.getLocalName(), componentType));

		factory.createImport(wsdl, namespaceURI, location);

		if (!hasPolicy(POLICY_EMBED_WSDL))
		{
			pendingImports.add(new String[]{namespaceURI, location});
		}
		return true;
	}

	private boolean importPart(WsMutableWsdl wsdl, WsMessagePart part)
			throws IllegalArgumentException
	{
		// Records the part's containing schema fragment for later inlining. Under schema
		// embedding, it also imports the fragment's namespace at its resolved location, unless an
		// import for that namespace with the same location already exists. Returns false only when
		// the part has neither an element nor a type.
		TnsFragment fragment = fragmentOfPart(part);
		if (null == fragment)
			return false;

		fragments.add(fragment);

		if (hasPolicy(POLICY_EMBED_SCHEMA))
		{
			WsImport imp = wsdl.getImport(fragment.getNamespaceURI());
			String location = fragmentLocation(fragment);

			if (null == imp || !location.equals(imp.getLocationURI()))
			{
				factory.createImport(wsdl, fragment.getNamespaceURI(), location);
			}
		}
		return true;
	}

	//--------------------------------------------------------------------------

	private WsMutablePortType ensurePortType(
			WsMutableWsdl wsdl,
			ExpandedName portTypeName)
			throws IllegalArgumentException
	{
		// Returns a port type already found in the output under that name. Otherwise it creates an
		// empty one named after the source port type and records the name; operations are added
		// separately by addOperationToPortType. An unknown port type throws.
		WsMutablePortType portType = (WsMutablePortType) wsdl.getPortType(portTypeName);
		if (null != portType)
			return portType;

		WsPortType srcPortType = WsOperationHelper.getPortType(wsNamespaceProvider, portTypeName);
		if (null == srcPortType)
			throw new IllegalArgumentException("Port type not found: " + portTypeName);

		portType = factory.createPortType(wsdl, srcPortType.getLocalName());
		NamespaceUtils.updateWsdlSet(wsNamespaceProvider, updatedNames, portTypeName);

		return portType;
	}

	private boolean addOperationToPortType(
			WsMutableWsdl wsdl,
			WsMutablePortType portType,
			ExpandedName portTypeName,
			String operationName)
	{
		// Copies one source operation into the port type: each message keeps its local name and
		// kind, and its message reference moves into the target namespace to match the messages
		// defined there by addMessageDefinition. Returns false and adds nothing when the operation
		// is unknown.
		WsOperation operation = WsOperationHelper.getOperation(
				wsNamespaceProvider, portTypeName, operationName);
		if (null == operation)
			return false;

		WsMutableOperation newOperation = factory.createOperation(portType, operation.getLocalName());
		for (Iterator msgIter = operation.getMessages();msgIter.hasNext();)
		{
			WsOperationMessage message = (WsOperationMessage) msgIter.next();
			factory.createOperationMessage(
					newOperation, message.getLocalName(), message.getMessageKind())
					.setMessage(toTargetName(message.getMessageName()));
		}

		return true;
	}

	private boolean addMessageByName(WsMutableWsdl wsdl, ExpandedName messageName)
			throws IllegalArgumentException
	{
		// Looks up a message by qualified name and copies it; an unknown name throws
		// IllegalArgumentException.
		WsMessage message = WsOperationHelper.getMessage(wsNamespaceProvider, messageName);
		if (null == message)
		{
			throw new IllegalArgumentException("Message not found: " + messageName);
		}
		else
		{
			return addMessageDefinition(wsdl, message);
		}
	}

	private boolean addMessageDefinition(WsMutableWsdl wsdl, WsMessage wsMessage)
			throws IllegalArgumentException
	{
		// Copies a message and its parts unless a message with the same local name is already
		// present, so a second message with that local name from another namespace is skipped and
		// false returned. Each part keeps its element reference or, failing that, its type
		// reference in the original namespace, and importPartNamespace makes that namespace
		// resolvable.
		if (!hasMessage(wsdl, wsMessage.getName()))
		{
			WsMutableMessage newMessage = factory.createMessage(
					wsdl, wsMessage.getLocalName());

			for (Iterator partIter = wsMessage.getMessageParts(); partIter.hasNext();)
			{
				WsMessagePart part = (WsMessagePart) partIter.next();
				WsMutableMessagePart newPart =
						factory.createMessagePart(newMessage, part.getLocalName());

				importPartNamespace(wsdl, part);

				if (null != part.getElementName())
				{
					newPart.setElement(part.getElementName());
				}
				else if (null != part.getTypeName())
				{
					newPart.setType(part.getTypeName());
				}
			}
			NamespaceUtils.updateWsdlSet(wsNamespaceProvider, updatedNames, wsMessage.getName());
			return true;
		}
		return false;
	}

	//--------------------------------------------------------------------------

	private static boolean hasMessage(WsMutableWsdl wsdl, ExpandedName messageName)
	{
		Iterator msgIter = wsdl.getMessages();
		while (msgIter.hasNext())
		{
			WsMessage existingMessage = (WsMessage) msgIter.next();
			// Compared only on local name
			if (existingMessage.getLocalName().equals(messageName.getLocalName()))
				return true;
		}
		return false;
	}

	private ExpandedName toTargetName(ExpandedName messageName)
	{
		// Keeps the local name and replaces the namespace, so {urn:src}OrderRequest becomes
		// {targetNamespace}OrderRequest; references to components copied into the output use this
		// form.
		return ExpandedName.makeName(targetNamespace, messageName.getLocalName());
	}

	private SmSchema findInternalSchema(WsMutableWsdl wsdl, String namespaceURI)
	{
		Iterator sIter = wsdl.getInternalSchemas();
		SmSchema schema = null;
		while (sIter.hasNext())
		{
			SmSchema iSchema = (SmSchema) sIter.next();
			if (namespaceURI.equals(iSchema.getNamespace()))
				return iSchema;
		}
		return null;
	}

	private static TnsFragment fragmentOfPart(WsMessagePart part)
	{
		// The element takes precedence over the type; a null part, or one with neither, yields
		// null.
		if (null != part)
		{
			if (null != part.getElementName())
				return part.getElement().getContainingFragment();
			else if (null != part.getTypeName())
				return part.getType().getContainingFragment();
		}
		return null;
	}

	private SmSchema schemaFromTns(String namespaceURI)
	{
		DebugUtils.todo("This is a hack to get SmSchema from TNS");
		SmNamespace smNamespace =
				repoAgent.getSmNamespaceProvider().getNamespace(namespaceURI);
		if (null != smNamespace)
		{
			Iterator eIter = SmNamespaceHelper.getElements(smNamespace);
			if (eIter.hasNext())
			{
				SmElement element = (SmElement) eIter.next();
				if (null != element)
					return element.getSchema();
			}

			Iterator tIter = SmNamespaceHelper.getTypes(smNamespace);
			if (tIter.hasNext())
			{
				SmType smtype = (SmType) tIter.next();
				if (null != smtype)
					return smtype.getSchema();
			}
		}
		return null;
	}

	private SmSchema schemaFromNamespace(String systemID, String namespaceURI)
	{
		DebugUtils.todo("This is a hack to get SmSchema from TNS");

		WsNamespace wsNamespace = wsNamespaceProvider.getNamespace(systemID);
		if (null != wsNamespace)
		{
			Iterator ii = wsNamespace.getInternalSchemas();
			if (ii.hasNext())
			{
				SmSchema schema = (SmSchema) ii.next();
				if (namespaceURI.equals(schema.getNamespaceURI()))
				{
					return schema;
				}
			}
		}
		return null;
	}

	private boolean isTargetNamespace(String namespaceURI)
	{
		return targetNamespace.equals(namespaceURI);
	}

	/**
	 * Sets the embed policy. A <code>null</code> parameter clears the corresponding policy.
	 *
	 * @param embedWsdl The value "true" for the string is significant, any other
	 *                  is considered <code>false</code>
	 * @param embedSchema As above
	 * @param embedJndi As above
	 */
	public void setEmbedPolicy(String embedWsdl, String embedSchema, String embedJndi)
	{
		// The comparison is exact and case sensitive, so "True" clears the flag just as null does.
		// Each call sets or clears all three embed flags, replacing any earlier setPolicy for
		// them.
		if (null != embedWsdl && "true".equals(embedWsdl))
			setPolicy(POLICY_EMBED_WSDL);
		else
			clearPolicy(POLICY_EMBED_WSDL);

		if (null != embedSchema && "true".equals(embedSchema))
			setPolicy(POLICY_EMBED_SCHEMA);
		else
			clearPolicy(POLICY_EMBED_SCHEMA);

		if (null != embedJndi && "true".equals(embedJndi))
			setPolicy(POLICY_EMBED_JNDI);
		else
			clearPolicy(POLICY_EMBED_JNDI);
	}

	private static String joinPaths(String top, String path)
	{
		// Joins with exactly one slash between the two parts: ("/r", "/s/a.xsd") and ("/r/",
		// "s/a.xsd") both give /r/s/a.xsd. A null or empty side returns the other side unchanged,
		// and two nulls give null.
		if (null == top && null == path)
			return null;

		if (null == top || 0 == top.length())
			return path;

		if (null == path || 0 == path.length())
			return top;

		if (!top.endsWith("/"))
			top += "/";

		if (path.startsWith("/"))
			path = path.substring("/".length());

		return top + path;
	}

	private static boolean isJmsTransport(ServiceConf serviceConf)
	{
		boolean jmsTransport = false;
		// True only when the binding's transport identification exactly equals the JMS binding
		// namespace; null gives false.
		String transportIdentification = serviceConf.bindingDesc.getTransportIdentification();
		if (null != transportIdentification && "http://www.tibco.com/namespaces/ws/2004/soap/binding/JMS".equals(transportIdentification))
		{
			jmsTransport = true;
		}
		return jmsTransport;
	}

	private static boolean isHttpTransport(ServiceConf serviceConf)
	{
		boolean httpTransport = false;
		// True only when the binding's transport identification exactly equals the SOAP over HTTP
		// transport string; null gives false.
		String transportIdentification = serviceConf.bindingDesc.getTransportIdentification();
		if (null != transportIdentification && "http://schemas.xmlsoap.org/soap/http".equals(transportIdentification))
		{
			httpTransport = true;
		}
		return httpTransport;
	}

	//--------------------------------------------------------------------------

	private static class OperationConf
	{
		/**
		 * One operation registered by addOperationConf; bindingDesc supplies the message, fault,
		 * header and attachment bindings, looked up by message kind.
		 */
		public ExpandedName serviceName;
		public ExpandedName portTypeName;
		public String operationName;
		public String documentation;
		public OperationBindingDesc bindingDesc;
		public OperationEndpointDesc endpointDesc;

		public MessageBindingDesc findBindingDesc(WsMessageKind msgKind, ExpandedName msgName)
		{
			MessageBindingDesc[] bindingDescriptors = bindingDesc.getMessages(msgKind);
			MessageBindingDesc result = null;
			for (int i = 0; i < bindingDescriptors.length; i++)
			{
				if (bindingDescriptors[i].getMessageName().equals(msgName))
				{
					result = bindingDescriptors[i];
					break;
				}
			}
			return result;
		}
	}

	//--------------------------------------------------------------------------

	private static class ServiceConf
	{
		/**
		 * Set by addServiceConf; operations holds OperationConf entries in the order
		 * addOperationConf appended them.
		 */
		public ExpandedName serviceName;
		public ExpandedName portTypeName;
		public String documentation;
		public PortBindingDesc bindingDesc;
		public PortEndpointDesc endpointDesc;
		public ArrayList operations;
	}

	//--------------------------------------------------------------------------

	private void addJmsBindingExtension(WsMutableBinding binding, ServiceConf serviceConf)
	{
		// Writes the JMS binding extension with a message format attribute that JmsBindingHelper
		// translates from the configured message type; a null message type leaves the attribute
		// value null. The endpoint's transport configuration must be a SoapJmsTransportConf.
		SoapJmsTransportConf transportConf =
				(SoapJmsTransportConf) serviceConf.endpointDesc.getTransportConfiguration();
		String messageFormat = transportConf.getMessageType();
		String messageTypeFormat = null;
		if (null != messageFormat)
		{
			messageTypeFormat = JmsBindingHelper.translateMessageType(messageFormat);
		}

		XiNode jmsBinding = XiFactoryFactory.newInstance().createElement(WsConstants.QN_JMS_BINDING);
		jmsBinding.setAttribute(jmsBinding.getNodeFactory().createAttribute(
				WsConstants.QN_ATTR_JMS_MESSAGE_FORMAT, messageTypeFormat));

		binding.addExtensionElement(extensionRegistry.createExtensionElement(
				WsConstants.QN_JMS_BINDING, binding, jmsBinding));
	}

	private void addJndiContext(WsMutablePort port, ServiceConf serviceConf)
	{
		// Writes a JNDI context element only under POLICY_EMBED_JNDI, with one property element
		// per remaining naming entry of the JMS connection.
		if (hasPolicy(POLICY_EMBED_JNDI))
		{
			XiNode jndiContext = XiFactoryFactory.newInstance().createElement(WsConstants.QN_JNDI_CONTEXT);
			ConnectionConfiguration connConf = null;
			try
			{
				connConf = ((SoapJmsTransportConf) serviceConf.endpointDesc.getTransportConfiguration())
						.getJmsConnection();
			}
			catch (JMSPluginException x)
			{
			}

			Hashtable ht = connConf.getNamingEntries();
			Enumeration enu = ht.keys();
			ExpandedName attrName = ExpandedName.makeName("name");
			ExpandedName attrType = ExpandedName.makeName("type");

			// Properties follow Hashtable key order, which is not defined, so their order in the
			// output can vary.
			while (enu.hasMoreElements())
			{
				String key = (String) enu.nextElement();

				// Exclude credentials
				if (key.equals("java.naming.security.credentials") || key.equals("java.naming.security.principal"))
				{
					continue;
				}
				// Exclude Tibco internals
				if (key.startsWith("com.tibco.tibjms"))
				{
					continue;
				}

				Object value = ht.get(key);
				XiNode node = XiFactoryFactory.newInstance().createElement(WsConstants.QN_JNDI_PROPERTY);
				node.setAttributeStringValue(attrName, key);


				// The type attribute records the value's runtime class name, for example
				// java.lang.String for a string entry, and the text is its toString form.
				node.setAttributeStringValue(attrType, value.getClass().getName());
				node.setStringValue(value.toString());
				jndiContext.appendChild(node);
			}
			port.addExtensionElement(extensionRegistry.createExtensionElement(
					WsConstants.QN_JNDI_CONTEXT, port, jndiContext));
		}
	}

	private void addJmsConnectionFactory(WsMutablePort port, ServiceConf serviceConf)
	{
		ConnectionConfiguration connConf = null;
		try
		{
			connConf = ((SoapJmsTransportConf) serviceConf.endpointDesc.getTransportConfiguration())
					.getJmsConnection();
		}
		catch (JMSPluginException x)
		{
		}
		XiNode connectionFactory = XiFactoryFactory.newInstance().createElement(WsConstants.QN_JMS_CONNECTION_FACTORY);
		// The element text is the queue connection factory name when the connection is a queue,
		// and the topic factory name otherwise.
		connectionFactory.setStringValue(connConf.isQueue() ?
				connConf.getQueueFac() :
				connConf.getTopicFac());

		port.addExtensionElement(extensionRegistry.createExtensionElement(
				WsConstants.QN_JMS_CONNECTION_FACTORY, port, connectionFactory));
	}

	private void addJmsTargetAddress(WsMutablePort port, ServiceConf serviceConf)
	{
		// The destination type becomes an attribute, and the destination name becomes the text of
		// the target address element.
		String destinationType =
				((SoapJmsTransportConf) serviceConf.endpointDesc.getTransportConfiguration()).getDestinationType();

		XiNode jmsTargetAddress = XiFactoryFactory.newInstance().createElement(WsConstants.QN_JMS_TARGET_ADDRESS);
		jmsTargetAddress.setAttribute(jmsTargetAddress.getNodeFactory().createAttribute(
				WsConstants.QN_ATTR_JMS_DESTINATION, destinationType));

		jmsTargetAddress.setStringValue(
				((SoapJmsTransportConf) serviceConf.endpointDesc.getTransportConfiguration()).getDestinationName());

		port.addExtensionElement(extensionRegistry.createExtensionElement(
				WsConstants.QN_JMS_TARGET_ADDRESS, port, jmsTargetAddress));
	}
}
