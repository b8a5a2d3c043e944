/*
 * Builds the tabbed configuration field for one SOAP operation of a shared partner binding, with
 * header-message tabs for input and output and context-mapper tabs for input, output and fault.
 * Each context tab's mapper asks the outer object for a transport schema tree, which is built from
 * the stored tab configuration (the field's XiNode value) and from binding data reached through
 * the callback. Tab settings are found by scanning the value's tab children for a matching tab
 * type and taking that tab's config child. The JMS schema used for transport trees is parsed once
 * from a classpath resource and cached in a static field shared by every instance. The static
 * reference walker works on saved configuration alone, without needing a form instance.
 */
package com.tibco.bw.binding.soap.ui.sharedpartner;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.processapi.BWResource;
import com.tibco.ae.processapi.ui.tab.NestedConfigFormField;
import com.tibco.ae.processapi.ui.tab.TabPanelFormField;
import com.tibco.ae.tools.palettes.servicepalette.mapper.ContextMapperFormField;
import com.tibco.ae.tools.palettes.servicepalette.sharedpartner.SharedPartnerTransportUICallback;
import com.tibco.plugin.share.SoapTypeUtilities;
import com.tibco.share.log.MessageBundleManager;
import com.tibco.spin.config.PartConfigList;
import com.tibco.spin.schema.SecurityContextPolicy;
import com.tibco.spin.schema.Wsdl2SchemaHelper;
import com.tibco.plugin.share.soap.util.SchemaUtils;
import com.tibco.spin.wsdl.BindingOperation;
import com.tibco.spin.wsdl.WsdlHelper;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.xdata.DefaultSchemaErrorHandler;
import com.tibco.xml.xdata.NamespaceMapper;
import com.tibco.xml.xdata.UtilitySchema;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class SOAPOperationTabFormField extends TabPanelFormField {
	/**
	 * Used both as the type name and as the element name of the transport properties subtree added
	 * to HTTP and JMS schemas.
	 */
	public static final String TRANSPORT_PROPERTIES = "TransportProperties";
	public static final String PARAM_METHOD = "Method";
	public static final String PARAM_HEADER = "Header";
	public static final String PARAM_PROTOCOL = "Protocol";
	public static final String PARAM_PORT = "Port";
	
	public static final String PARAM_REQUEST_URI = "RequestURI";
	public static final String PARAM_POST_DATA = "PostData";
	public static final String PARAM_HTTP_VERSION = "HTTPVersion";
	public static final String PARAM_COMMAND = "Command";
	public static final String PARAM_QUERY_STRING = "QueryString";
	public static final String PARAM_HEADERS = "Headers";
	
	public static final String HEADER_ACCEPT = "Accept";
	public static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
	public static final String HEADER_ACCEPT_CHARSET = "Accept-Charset";
	public static final String HEADER_CONTENT_TYPE = "Content-Type";
	public static final String HEADER_CONTENT_LENGTH = "Content-Length";
	public static final String HEADER_CONNECTION = "Connection";
	public static final String HEADER_PRAGMA = "Pragma";
	public static final String HEADER_COOKIE = "Cookie";

	/**
	 * Classpath resource parsed by getJMSEventData, with PLUGIN_ID passed to the parser alongside
	 * it.
	 */
	public static final String PLUGIN_SCHEMA = "com/tibco/bw/jms/share/tnt-jms.xsd";
	public static final String PLUGIN_ID = "jms";
	/**
	 * Message keys whose bundled text prefixes the exception message when the JMS schema cannot be
	 * loaded.
	 */
	public static final String JMS_SCHEMA_PARSE_ERROR = "BW-JMS-100044";
	public static final String JMS_SCHEMA_PARSE_FATAL_ERROR = "BW-JMS-100045";
	public static final String JMS_SCHEMA_MODEL_ERROR = "BW-JMS-100046";

	/**
	 * Tab identifiers serve both as the stored tab type values and as the ids passed to
	 * buildConfigForm, so the two must stay identical.
	 */
	public final static String TAB_INPUT_HEADER = "inputHeaders";
	public final static String TAB_OUTPUT_HEADER = "outputHeaders";
	public final static String TAB_INPUT_CONTEXT = "inputContext";
	public final static String TAB_OUTPUT_CONTEXT = "outputContext";
	public final static String TAB_FAULT_CONTEXT = "faultContext";
	public final static String PARAM_INPUT_HEADERS_MSG = "inputHeadersMessage";
	public final static String PARAM_OUTPUT_HEADERS_MSG = "outputHeadersMessage";
	public final static String CONTEXT_PROPERTY = "context";
	/**
	 * Names the context child inside a context tab's config node, where the expose-security flag
	 * and the resource reference are read.
	 */
	public static final ExpandedName EN_CONTEXT = ExpandedName.makeName(CONTEXT_PROPERTY);

	/**
	 * Resolved once at class initialization from the static bundle; they are the mapper tree
	 * titles whose order buildContextForm swaps by message kind.
	 */
	protected static String CONTEXT_TREE_LABEL = SOAPOperationTabFormField.bundle.getString("shared.partner.config.context.tree.label");
	protected static String TRANSPORT_TREE_LABEL = SOAPOperationTabFormField.bundle.getString("shared.partner.config.transport.tree.label");
	protected SOAPSharedPartnerTransportUI.SOAPSharedPartnerTransportUICallback callback;
	protected String operationName;
	protected CheckBoxFormField fileSinkOn;
	protected NestedConfigFormField nestedInputFileField;

	/**
	 * Registers the five tabs in a fixed order; every id given to createTab here has a matching
	 * branch in buildConfigForm.
	 */
	public SOAPOperationTabFormField(String bindingElementName, String operationName, SOAPSharedPartnerTransportUI.SOAPSharedPartnerTransportUICallback callback)
	{
		super(bindingElementName, "", 0);
		
		this.operationName = operationName;
		this.callback = callback;

		this.createTab(TAB_INPUT_HEADER, "shared.partner.config.inputHeaders.tab.label");
		this.createTab(TAB_OUTPUT_HEADER, "shared.partner.config.outputHeaders.tab.label");
		this.createTab(TAB_INPUT_CONTEXT, "shared.partner.config.inputContext.tab.label");
		this.createTab(TAB_OUTPUT_CONTEXT, "shared.partner.config.outputContext.tab.label");
		this.createTab(TAB_FAULT_CONTEXT, "shared.partner.config.faultContext.tab.label");
	}

	/**
	 * Returns the config child of the first tab whose tab type text equals tabType, or null when
	 * no tab matches. Each tab is expected to carry a tab type child, since its string value is
	 * read without a null check.
	 */
	protected static XiNode getTabConfigNode(XiNode parent, String tabType)
	{
		Iterator tabs = XiChild.getIterator(parent, ExpandedName.makeName(TabPanelFormField.getTabProperty()));
		XiNode result = null;
		while(tabs.hasNext())
		{
			XiNode tab = ((XiNode)tabs.next());
			XiNode type = XiChild.getChild(tab, ExpandedName.makeName(getTabTypeProperty()));
			if (type.getStringValue().equals(tabType))
			{
				result = XiChild.getChild(tab, CONFIG_EXPANDED_NAME);
				break;
			}
		}

		return result;
	}

	/**
	 * Any kind other than INPUT, FAULT included, reads the output headers tab. The result is null
	 * when that tab is absent, and otherwise the headers-message child of its config node.
	 */
	protected XiNode getHeaderNode(XiNode parent, WsMessageKind type)
	{
		XiNode header = getTabConfigNode(parent, (type == WsMessageKind.INPUT) ? TAB_INPUT_HEADER : TAB_OUTPUT_HEADER);
		if (header != null)
		{
			header = XiChild.getChild(header, ExpandedName.makeName((type == WsMessageKind.INPUT) ? PARAM_INPUT_HEADERS_MSG : PARAM_OUTPUT_HEADERS_MSG));
		}
		return header;


	}

	/**
	 * The base form comes from the superclass, and each known tab id adds its own fields to it; an
	 * unrecognised id gets the base form back unchanged.
	 */
	public ConfigForm buildConfigForm(String id) {
		ConfigForm form = super.buildConfigForm(id);
		if (id.equals(TAB_INPUT_HEADER))
		{
			new OperationMessageBindingEditor(PARAM_INPUT_HEADERS_MSG, this.callback).buildForm(form);
		}
		else if (id.equals(TAB_OUTPUT_HEADER))
		{
			new OperationMessageBindingEditor(PARAM_OUTPUT_HEADERS_MSG, this.callback).buildForm(form);
		}
		else if (id.equals(TAB_INPUT_CONTEXT))
		{
			buildContextForm(form, WsMessageKind.INPUT);
		}
		else if (id.equals(TAB_OUTPUT_CONTEXT))
		{
			buildContextForm(form, WsMessageKind.OUTPUT);
		}
		else if (id.equals(TAB_FAULT_CONTEXT))
		{
			buildContextForm(form, WsMessageKind.FAULT);
		}

		return form;
	}

	/**
	 * INPUT maps context as input with parameters not at the root, while OUTPUT and FAULT both map
	 * context as output with parameters at the root.
	 */
	protected void buildContextForm(ConfigForm form, WsMessageKind type)
	{
		ContextMapperFormField contextField = null;

		if (WsMessageKind.INPUT.equals(type))
		{
			contextField = new PartnerConfigurationContextMapperFormField(CONTEXT_PROPERTY, getPropertyDisplayName(CONTEXT_PROPERTY), ContextMapperFormField.MapperType.CONTEXT_AS_INPUT, false, type);
		}
		else if (WsMessageKind.OUTPUT.equals(type))
		{
			contextField = new PartnerConfigurationContextMapperFormField(CONTEXT_PROPERTY, getPropertyDisplayName(CONTEXT_PROPERTY), ContextMapperFormField.MapperType.CONTEXT_AS_OUTPUT, true, type);
		}
		else
		{
            contextField = new PartnerConfigurationContextMapperFormField(CONTEXT_PROPERTY, getPropertyDisplayName(CONTEXT_PROPERTY), ContextMapperFormField.MapperType.CONTEXT_AS_OUTPUT, true, type);
		}

		// For INPUT the context tree title comes first and the transport tree title second; for
		// output and fault the order is reversed, matching the mapping direction.
		contextField.initializeMapper(type.equals(WsMessageKind.INPUT) ? CONTEXT_TREE_LABEL : TRANSPORT_TREE_LABEL, type.equals(WsMessageKind.INPUT) ? TRANSPORT_TREE_LABEL : CONTEXT_TREE_LABEL);
		form.addField(contextField);
	}

	/**
	 * Returns null for any message kind other than INPUT, OUTPUT or FAULT.
	 */
	protected SmParticleTerm getTransportTreeTerm(WsMessageKind type) {
		SmElement transport = null;
		if (type == WsMessageKind.INPUT)
			transport = (SmElement)getInputTransportTreeTerm();
		else if (type == WsMessageKind.OUTPUT)
			transport = (SmElement)getOutputTransportTreeTerm();
		else if (type == WsMessageKind.FAULT)
			transport = (SmElement)getFaultTransportTreeTerm();

		return transport;
	}

	/**
	 * Builds an anonymous-namespace schema whose root type holds the undescribed headers from the
	 * input headers tab, then wraps that type in a single element.
	 */
	protected SmParticleTerm getInputTransportTreeTerm() {
		XiNode inputHeaderNode = getHeaderNode((XiNode)getValue(), WsMessageKind.INPUT);
		PartConfigList headerList = PartConfigList.createFromConfig(inputHeaderNode, this.callback.getWsNamespaceProvider(), this.callback.getWSDLNamespaceMapper());
		MutableSchema schema = SchemaUtils.createSchema(NoNamespace.URI);
		MutableType type = (MutableType)Wsdl2SchemaHelper.INSTANCE.createRootType(schema, false);
		Wsdl2SchemaHelper.addUndescribedHeaders(type, headerList, schema);
		String partName = "inputMessage";
		// Document-style operations name the element inputMessage, while RPC-style ones use the
		// operation name instead.
		boolean isDocument = WsdlHelper.isDocumentOriented(this.callback.getBindingOperation(this.operationName));
		if (!isDocument) {
			partName = this.operationName;
		}
		// A document-style operation with no configured headers yields the shared empty element;
		// an RPC-style one still gets its named element even when there are no headers.
		if (headerList.isEmpty() && isDocument) {
			return UtilitySchema.EMPTY_ELEMENT;
		}
		return (SmParticleTerm)MutableSupport.createElement(schema, partName, type);
	}

	/**
	 * Builds the output tree from the binding operation, passing the output headers node, no body
	 * node and the expanded flag, with a security policy taken from the output context tab.
	 */
	protected SmParticleTerm getOutputTransportTreeTerm() {
		BindingOperation bindingOperation = this.callback.getBindingOperation(this.operationName);
		String serviceNS = this.callback.getServiceNamespace();
		WsNamespaceProvider wsNsProvider = this.callback.getWsNamespaceProvider();
		NamespaceMapper nsMap = this.callback.getWSDLNamespaceMapper();
		SoapTypeUtilities gen = new SoapTypeUtilities(serviceNS, null, wsNsProvider, nsMap, createSecurityContextPolicy(WsMessageKind.OUTPUT));
		XiNode outputNode = null;
		XiNode outputHeaderNode = getHeaderNode((XiNode)getValue(), WsMessageKind.OUTPUT);
		boolean expanded = true;
		return gen.createSoapType(bindingOperation, WsMessageKind.OUTPUT, outputNode, outputHeaderNode, expanded, Wsdl2SchemaHelper.DEFAULT_RESPONSE_SUFFIX, Wsdl2SchemaHelper.DEFAULT_REQUEST_SUFFIX);
	}

	/**
	 * Builds the fault tree unexpanded and without header or body nodes, then adds a transport
	 * properties child chosen by transport type.
	 */
	protected SmParticleTerm getFaultTransportTreeTerm() {
		BindingOperation bindingOperation = this.callback.getBindingOperation(this.operationName);
		String serviceNS = this.callback.getServiceNamespace();
		WsNamespaceProvider wsNsProvider = this.callback.getWsNamespaceProvider();
		NamespaceMapper nsMap = this.callback.getWSDLNamespaceMapper();
		SoapTypeUtilities gen = new SoapTypeUtilities(serviceNS, null, wsNsProvider, nsMap, createSecurityContextPolicy(WsMessageKind.FAULT));
		XiNode outputHeaderNode = null;
		boolean expanded = false;
		SmElement result = gen.createSoapType(bindingOperation, WsMessageKind.FAULT, (XiNode) null, outputHeaderNode, expanded, Wsdl2SchemaHelper.DEFAULT_RESPONSE_SUFFIX, Wsdl2SchemaHelper.DEFAULT_REQUEST_SUFFIX);
		boolean isHTTP = callback.getTransportType() == SharedPartnerTransportUICallback.TransportType.HTTP;
		// Both builders receive FAULT, so the HTTP branch adds nothing because
		// buildHTTPTransportSchema only handles INPUT, while the JMS branch adds an empty
		// TransportProperties element.
		if (isHTTP) {
			buildHTTPTransportSchema(result, WsMessageKind.FAULT);
		} else {
			buildJMSTransportSchema(result, WsMessageKind.FAULT);
		}
		return (SmParticleTerm)result;
	}

	/**
	 * Combines the kind's expose-security-context flag with whether the transport is HTTP.
	 */
	protected SecurityContextPolicy createSecurityContextPolicy(WsMessageKind kind)
	{
		XiNode parent = (XiNode)getValue();
		boolean isExposeSecurityContextEnabled = isExposeSecurityContextEnabled(parent, kind);
		// The transport security context is never exposed.
		boolean isExposeTransportSecurityContextEnabled = false;
		boolean isHTTP = callback.getTransportType() == SharedPartnerTransportUICallback.TransportType.HTTP;
		return new SecurityContextPolicy(isExposeSecurityContextEnabled, isHTTP, isExposeTransportSecurityContextEnabled);
	}

	/**
	 * OUTPUT reads the output context tab and FAULT reads the fault context tab; INPUT and any
	 * other kind fall back to the input context tab.
	 */
	protected boolean isExposeSecurityContextEnabled(XiNode parent, WsMessageKind kind)
	{
		String tabType = TAB_INPUT_CONTEXT;
		if (kind.equals(WsMessageKind.OUTPUT)) {
			tabType = TAB_OUTPUT_CONTEXT;
		} else if (kind.equals(WsMessageKind.FAULT)) {
			tabType = TAB_FAULT_CONTEXT;
		}
		XiNode configNode = SOAPOperationTabFormField.getTabConfigNode(parent, tabType);
		XiNode contextNode = XiChild.getChild(configNode, EN_CONTEXT);
		// The stored expose-security-context setting is read with false given as the fallback
		// value.
		return XiChild.getBoolean(contextNode, ContextMapperFormField.EN_EXPOSE_SECURITY_CONTEXT, false);
	}

	/**
	 * Only INPUT gets HTTP transport properties; for every other kind the base element is left
	 * unchanged.
	 */
	protected void buildHTTPTransportSchema(SmElement base, WsMessageKind kind)
	{
		if (kind != WsMessageKind.INPUT) {
			return;
		}
		MutableSchema schema;
		try
		{
			// A fresh schema holds a TransportProperties type of optional string fields plus a
			// nested Headers type of optional string header fields.
			schema = SmFactory.newInstance().createMutableSchema();
			MutableType mType = MutableSupport.createType(schema, TRANSPORT_PROPERTIES);
			MutableSupport.addOptionalLocalElement(mType, PARAM_METHOD, XSDL.STRING);
			MutableSupport.addOptionalLocalElement(mType, PARAM_REQUEST_URI, XSDL.STRING);
			MutableSupport.addOptionalLocalElement(mType, PARAM_HTTP_VERSION, XSDL.STRING);
			MutableSupport.addOptionalLocalElement(mType, PARAM_COMMAND, XSDL.STRING);
			MutableSupport.addOptionalLocalElement(mType, PARAM_QUERY_STRING, XSDL.STRING);
			MutableSupport.addOptionalLocalElement(mType, PARAM_HEADER, XSDL.STRING);
			MutableSupport.addOptionalLocalElement(mType, PARAM_PROTOCOL, XSDL.STRING);
			MutableSupport.addOptionalLocalElement(mType, PARAM_PORT, XSDL.STRING);
			MutableType headerType = MutableSupport.createType(schema, PARAM_HEADERS);
			MutableSupport.addOptionalLocalElement(headerType, HEADER_ACCEPT, XSDL.STRING);
			MutableSupport.addOptionalLocalElement(headerType, HEADER_ACCEPT_CHARSET, XSDL.STRING);
			MutableSupport.addOptionalLocalElement(headerType, HEADER_ACCEPT_ENCODING, XSDL.STRING);
			MutableSupport.addOptionalLocalElement(headerType, HEADER_CONTENT_TYPE, XSDL.STRING);
			MutableSupport.addOptionalLocalElement(headerType, HEADER_CONTENT_LENGTH, XSDL.STRING);
			MutableSupport.addOptionalLocalElement(headerType, HEADER_CONNECTION, XSDL.STRING);
			MutableSupport.addOptionalLocalElement(headerType, HEADER_COOKIE, XSDL.STRING);
			MutableSupport.addOptionalLocalElement(headerType, HEADER_PRAGMA, XSDL.STRING);
			MutableSupport.addOptionalLocalElement(mType, PARAM_HEADERS, headerType);
			// The element is created in the schema owning mType, which is the schema built just
			// above, and that schema is then locked.
			SmElement element = MutableSupport.createElement((MutableSchema) mType.getSchema(), TRANSPORT_PROPERTIES, mType);
			((MutableSchema) element.getSchema()).lock();
			// Appended as a required child of the base element's type, which must be mutable for
			// the cast to succeed.
			MutableSupport.addRequiredElement((MutableType) base.getType(), element);
		}
		catch (Exception e)
		{
			// Any failure is only printed, so callers get the base element back with no transport
			// properties added.
			e.printStackTrace();
		}
	}

	/**
	 * For INPUT, the type gets exactly one JMSHeaders element typed by JmsHeaders from the cached
	 * JMS schema, plus one JMSProperties element only if that schema defines JmsProperties. For
	 * other kinds the TransportProperties type stays empty.
	 */
	protected void buildJMSTransportSchema(SmElement base, WsMessageKind type) {
		MutableSchema schema = (MutableSchema)SmFactory.newInstance().createMutableSchema();
		MutableType tibType = MutableSupport.createType(schema, TRANSPORT_PROPERTIES);
		if (type == WsMessageKind.INPUT) {
			MutableSupport.addLocalElement(tibType, "JMSHeaders",
					(SmType)getJMSEventData().getComponent(0, "JmsHeaders"), 1, 1);
			SmComponent jmsProps = getJMSEventData().getComponent(0, "JmsProperties");
			if (jmsProps != null) {
				MutableSupport.addLocalElement(tibType, "JMSProperties",
						(SmType)jmsProps, 1, 1);
			}
		}
		MutableElement element = MutableSupport.createElement(schema, TRANSPORT_PROPERTIES, tibType);
		try {
			// A lock failure is only printed, and the element is still added to the base type
			// afterwards.
			schema.lock((ErrorHandler)new DefaultSchemaErrorHandler());
		} catch (SmException smException) {
			smException.printStackTrace();
		}
		MutableSupport.addRequiredElement((MutableType)base.getType(), (SmElement)element);
	}

	/**
	 * Lazily filled cache of the parsed JMS schema, shared by every instance.
	 */
	protected static SmSchema schema = null;

	/**
	 * Parses and locks the JMS schema on first use and returns the cached copy on later calls.
	 */
	protected SmSchema getJMSEventData() {
		if (schema == null) {
			SmFactory factory = SmFactory.newInstance();
			// Warnings and non-fatal errors are ignored; a fatal parse error becomes an
			// IllegalStateException that prefixes the bundled message to the parser's text.
			factory.setErrorHandler(new ErrorHandler()
			{
				public void warning(SAXParseException arg0) {}

				public void fatalError(SAXParseException exception)
				{
					throw new IllegalStateException(MessageBundleManager.getMessage(JMS_SCHEMA_PARSE_FATAL_ERROR, new Object[0]) + exception.getMessage());
				}

				public void error(SAXParseException arg0) {}
			});

			try
			{
				// The schema is loaded through this class's class loader, so the resource must be
				// on that loader's path.
				InputStream is = SOAPOperationTabFormField.class.getClassLoader().getResourceAsStream(PLUGIN_SCHEMA);
				schema = factory.parse(new InputSource(is), SmFactory.createSchemaSpace(), PLUGIN_ID);
			}
			catch (SAXException saxException) {
				// Parse and model failures are wrapped in IllegalStateException; the cache stays
				// null, so the next call tries again.
				throw new IllegalStateException(MessageBundleManager.getMessage(JMS_SCHEMA_PARSE_ERROR, new Object[0]) + saxException.getMessage());
			} catch (SmException smException) {
				throw new IllegalStateException(MessageBundleManager.getMessage(JMS_SCHEMA_MODEL_ERROR, new Object[0]) + smException.getMessage());
			}
			((MutableSchema)schema).lock();
		}
		return schema;
	}

	/**
	 * Visits input, output and fault context tabs. When
	 * resourceReferences is not null, it collects every non-empty reference and changes nothing.
	 * Otherwise, references equal to resourceId are replaced.
	 */
	public static boolean walkResourceReferences(XiNode node, List resourceReferences, String resourceId, String replaceResourceId)
	{
		boolean isModified = false;
		Iterator it = XiChild.getIterator(node, ExpandedName.makeName(getTabProperty()));
		while (it.hasNext())
		{
			XiNode tab = ((XiNode)it.next());
			XiNode type = XiChild.getChild(tab, ExpandedName.makeName(getTabTypeProperty()));
			String typeStr = type.getStringValue();

			// Only the three context tabs are examined; header tabs carry no resource reference
			// here.
			if ((typeStr.equals(TAB_INPUT_CONTEXT)) || (typeStr.equals(TAB_OUTPUT_CONTEXT)) || (typeStr.equals(TAB_FAULT_CONTEXT)))
			{
				XiNode configNode = XiChild.getChild(tab, CONFIG_EXPANDED_NAME);
				XiNode contextNode = XiChild.getChild(configNode, EN_CONTEXT);
				XiNode refNode = XiChild.getChild(contextNode, ContextMapperFormField.EN_REFERENCE);
				// Tabs with no reference node, or with an empty one, are skipped in both modes.
				if ((refNode != null) && (!refNode.getStringValue().equals("")))
				{
					String refName = refNode.getStringValue();
					if (resourceReferences != null)
					{
						DesignerResourceReference ref = new DesignerResourceReference(refName);
						resourceReferences.add(ref);
					}
					else if (refName.equals(resourceId))
					{
						refNode.setStringValue(replaceResourceId);
						// Clearing a reference also removes the context's bindings child, so no
						// mappings remain tied to the removed resource.
						if (replaceResourceId == null)
						{
							XiNode bindingsNode = XiChild.getChild(contextNode, ExpandedName.makeName("bindings"));
							if (bindingsNode != null)
							{
								contextNode.removeChild(bindingsNode);
							}
						}
						// Set only in replace mode, so collecting always returns false; replacing
						// returns true if at least one tab matched.
						isModified = true;
					}
				}

			}

		}

		return isModified;
	}

	/**
	 * Display names come from the callback, so labels follow the owning partner UI.
	 */
	protected String getPropertyDisplayName(String propName)
	{
		return this.callback.getPropertyDisplayName(propName);
	}

	/**
	 * Non-static so that each mapper can reach the enclosing field's callback; it stores its
	 * message kind so its transport tree matches the tab it sits on.
	 */
	private class PartnerConfigurationContextMapperFormField extends ContextMapperFormField
	{
		private WsMessageKind msgKind;
		public PartnerConfigurationContextMapperFormField(String contextPropName, String displayName, ContextMapperFormField.MapperType type, boolean paramsAtRoot, WsMessageKind msgKind)
		{
			super(contextPropName, displayName, type, paramsAtRoot);
			this.msgKind = msgKind;
		}

		/**
		 * The resource is the callback's BWResource, cast to AEResource.
		 */
		public AEResource getResource() {
			return (AEResource)getBWResource();
		}
		protected DesignerDocument getDesignerDocument() {
			return SOAPOperationTabFormField.this.callback.getDesignerDocument();
		}
		protected BWResource getBWResource() {
			return SOAPOperationTabFormField.this.callback.getBWResource();
		}
		protected NamespaceMapper getWSDLNamespaceMapper() {
			return SOAPOperationTabFormField.this.callback.getWSDLNamespaceMapper();
		}

		/**
		 * Hands the stored kind to the enclosing field, which returns null for kinds it does not
		 * handle.
		 */
		protected SmParticleTerm getTransportTreeTerm() {
			return SOAPOperationTabFormField.this.getTransportTreeTerm(msgKind);
		}
	}
}
