/*
 * Turns an XML configuration tree for a SOAP service endpoint into a
 * DefaultSoapEndpointConfiguration with its transport, operations and per-message settings.
 * createEndpointConfiguration walks the endpoint's detail tabs, building an HTTP or JMS transport
 * configuration from a shared resource and remembering the SOAP binding tab, which readOperations
 * then reads once the loop ends. Each operation gets input, output and fault message
 * configurations, filled from a general tab (SOAP action, style, encoding) and from advanced tabs
 * (attachments, headers, context). When the transport is JMS, readOperation derives a message
 * selector from the operation's SOAP action and stores it on the matching JMS receiver
 * configuration, so the transport has to be built before operations are read.
 */
package com.tibco.bw.service.binding.soap.config.factory;

import com.tibco.bw.jms.share.JMSEventData;
import com.tibco.bw.service.binding.bwhttp.config.impl.DefaultBwHttpPortConfiguration;
import com.tibco.bw.service.binding.bwhttp.config.impl.DefaultBwHttpsConfiguration;
import com.tibco.bw.service.binding.jms.config.impl.DefaultJmsEndpointConfiguration;
import com.tibco.bw.service.binding.jms.config.impl.DefaultJmsOperationConfiguration;
import com.tibco.bw.service.binding.jms.config.impl.DefaultJmsReceiverConfiguration;
import com.tibco.bw.service.binding.jms.config.impl.DefaultJmsSenderConfiguration;
import com.tibco.bw.service.binding.soap.config.impl.DefaultAttachmentBinding;
import com.tibco.bw.service.binding.soap.config.impl.DefaultAttachmentPolicy;
import com.tibco.bw.service.binding.soap.config.impl.DefaultSoapEndpointConfiguration;
import com.tibco.bw.service.binding.soap.config.impl.DefaultSoapHeaderBinding;
import com.tibco.bw.service.binding.soap.config.impl.DefaultSoapMessageConfiguration;
import com.tibco.bw.service.binding.soap.config.impl.DefaultSoapOperationConfiguration;
import com.tibco.bw.service.config.ServiceInterface;
import com.tibco.bw.service.config.common.context.impl.DefaultContextBinding;
import com.tibco.bw.service.config.ec.EndpointConfiguration;
import com.tibco.bw.service.config.ec.MessageConfiguration;
import com.tibco.bw.service.config.ec.OperationConfiguration;
import com.tibco.bw.service.config.factory.DefaultServiceConstants;
import com.tibco.bw.service.config.factory.EndpointConfigurationFactory;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.plugin.BasePluginException;
import com.tibco.plugin.share.http.objFact.HttpConnection;
import com.tibco.plugin.share.http.objFact.HttpConnectionUtilities;
import com.tibco.plugin.share.jms.impl.JMSConnectionConfigurationFactory;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;
import com.tibco.plugin.share.jms.impl.JMSPluginException;
import com.tibco.plugin.share.soap.OperationMessageBindingConstants;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiAttribute;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.xdata.DefaultSchemaErrorHandler;

import java.util.Iterator;

import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.util.URIUtil;

/**
 * Stateless factory: every method works only on its arguments and on the static constants below,
 * and the inherited constant interfaces supply the remaining element names such as CONFIG_QN,
 * TAB_TYPE_QN and the transport keys.
 */
public class SoapEndpointConfigurationFactory implements EndpointConfigurationFactory,
		DefaultServiceConstants, SoapHttpEndpointConfigurationConstants,
		SoapJmsEndpointConfigurationConstants
{

    /**
     * Element names read from the SOAP binding tab and from each operation's general tab; they
     * must match the element names in the configuration XML exactly.
     */
    public final static ExpandedName SOAP_QN = ExpandedName.makeName("soap");
    public final static ExpandedName SOAP_ACTION_QN = ExpandedName.makeName("soapAction");
    public final static ExpandedName STYLE_QN = ExpandedName.makeName("operationStyle");
    public final static ExpandedName SOAP_VERSION_QN = ExpandedName.makeName("soapVersion");
    public final static ExpandedName ENCODING_QN = ExpandedName.makeName("soapUse");
    public final static ExpandedName INPUT_NS_QN = ExpandedName.makeName("inputNamespace");
    public final static ExpandedName OUTPUT_NS_QN = ExpandedName.makeName("outputNamespace");
    public final static ExpandedName FAULT_NS_QN = ExpandedName.makeName("faultNamespace");

    /**
     * Names used to locate the operation lists and the general and advanced tabs of an operation.
     */
    public final static ExpandedName OPERATIONS_QN = ExpandedName.makeName("operations");
    public final static ExpandedName OPERATION_QN = ExpandedName.makeName("operation");

    public final static ExpandedName GENERAL_QN = ExpandedName.makeName("general");
    public final static ExpandedName ADVANCED_QN = ExpandedName.makeName("advanced");
    public final static ExpandedName OP_CONFIG_QN = ExpandedName.makeName("opConfig");
    public final static ExpandedName OP_DETAIL_QN = ExpandedName.makeName("opDetail");

    /**
     * Values of a detail tab's type element; any other value makes createEndpointConfiguration
     * throw.
     */
    public final static String EP_BINDING_TRANSPORT = "transport";
    public final static String EP_BINDING_DETAILS = "details";

    public final static String COMMON = "common";
    public final static String OPERATION = "operation";
    public final static String NAME = "name";

    /**
     * Advanced-tab type values paired with the child element that holds that tab's bindings node.
     */
    public final static String INPUT_ATTACHMENTS = "inputAttachments";
    public final static ExpandedName INPUT_ATTACHMENT_BINDINGS_QN = ExpandedName
    		.makeName("inputAttachmentBindings");
    public final static String OUTPUT_ATTACHMENTS = "outputAttachments";
    public final static ExpandedName OUTPUT_ATTACHMENT_BINDINGS_QN = ExpandedName
    		.makeName("outputAttachmentBindings");

    public final static String INPUT_HEADERS = "inputHeaders";
    public final static ExpandedName INPUT_HEADERS_BINDING_QN = ExpandedName
    		.makeName("inputHeadersMessage");
    public final static String OUTPUT_HEADERS = "outputHeaders";
    public final static ExpandedName OUTPUT_HEADERS_BINDING_QN = ExpandedName
    		.makeName("outputHeadersMessage");
    public final static String FAULT_HEADERS = "faultHeaders";
    public final static ExpandedName FAULT_HEADERS_BINDING_QN = ExpandedName
    		.makeName("faultHeadersMessage");
    /**
     * Child of the fault headers tab that is stored unparsed on the fault message configuration.
     */
    public final static ExpandedName SOAP_FAULTS_QN = ExpandedName.makeName("soapFaults");
    public final static ExpandedName FAULT_MESSAGE_QN = ExpandedName.makeName("faultMessage");

    public final static String INPUT_CONTEXT = "inputContext";
    public final static String OUTPUT_CONTEXT = "outputContext";
    public final static String FAULT_CONTEXT = "faultContext";

    /**
     * Element names inside a single attachment binding and its write-to-file policy.
     */
    public final static ExpandedName BINDING_QN = ExpandedName.makeName("binding");
    public final static ExpandedName ATTACHMENT_PART_TYPE_QN = ExpandedName.makeName("type");
    public final static ExpandedName ATTACHMENT_PART_NAME_QN = ExpandedName.makeName("part");
    public final static ExpandedName WRITE_TO_FILE_QN = ExpandedName.makeName("writeToFile");
    public final static ExpandedName ATTACHMENT_POLICY_QN = ExpandedName.makeName("inputPolicy");
    public final static ExpandedName ATTACHMENT_FOLDER_NAME_QN = ExpandedName
    		.makeName("writeToFileDir");
    public final static ExpandedName ATTACHMENT_TRASHHOLD_QN = ExpandedName
    		.makeName("writeToFileLimit");
    public final static ExpandedName ATTACHMENT_CREATEDIR_QN = ExpandedName
    		.makeName("createNonExistDir");

    /**
     * Element names inside a single header binding and its binding-details child.
     */
    public final static ExpandedName HEADER_MESSAGE_NAME_QN = ExpandedName.makeName("messageName");
    public final static ExpandedName HEADER_PART_NAME_QN = ExpandedName.makeName("partName");
    public final static ExpandedName HEADER_BINDING_DETAILS_QN = ExpandedName
    		.makeName("bindingDetails");
    public final static ExpandedName HEADER_NAMESPACE_QN = ExpandedName.makeName("soap.namespace");
    public final static ExpandedName HEADER_ENCODING_QN = ExpandedName.makeName("soap.encoding");
    public final static ExpandedName HEADER_TYPE_QN = ExpandedName.makeName("mime.type");
    public final static ExpandedName HEADER_LAYOUT_QN = ExpandedName.makeName("dime.layout");

    /**
     * Element names of the context block read by readContext.
     */
    public final static ExpandedName CONTEXT_QN = ExpandedName.makeName("context");
    public final static ExpandedName CONTEXT_REF_QN = ExpandedName.makeName("ref");
    public final static ExpandedName EXPOSE_SECURITY_CTX_QN = ExpandedName
    		.makeName("exposeSecurityContext");
    public final static ExpandedName CONTEXT_BINDINGS_QN = ExpandedName.makeName("bindings");


    /**
     * Allowed operation styles; readOperation falls back to document when neither the operation
     * nor the endpoint gives one.
     */
    public final static String STYLE_DOCUMENT = "document";
    public final static String STYLE_RPC = "rpc";

    public final static String ENCODING_LITERAL = "literal";
    public final static String ENCODING_SOAP = "soap";

    /**
     * Fallbacks used in readOperation when the style or soapUse element is missing or empty.
     */
    public final static String DEFAULT_STYLE = STYLE_DOCUMENT;
    public final static String DEFAULT_ENCODING = ENCODING_LITERAL;

    /**
     * Read from the output attachments tab and set once per endpoint, so the last operation that
     * has such a tab decides the value.
     */
    public final static ExpandedName ATTACHMENT_STYLE_QN = ExpandedName
    		.makeName("soapAttachmentStyle");

    /**
     * The four spellings of the SOAP action property that the JMS selector tests; readOperation
     * writes two clauses per spelling, eight in total.
     */
    public static String[] SOAP_ACTIONS = new String[] {"soapaction", "SoapAction",
    																											"SOAPAction", "soapAction"};

    /**
     * Arguments registered in the static initializer so that plugin exceptions of this kind can
     * find their message resources.
     */
    public static String HTTP_PLUGIN_MSG = "HTTPPLUGIN";
    public static String HTTP_PACKAGE ="com.tibco.plugin.share.http.exceptions.MessageCode";
    public static String HTTP_MAPPING_RESOURCE = "/com/tibco/plugin/share/http/exceptions/MessageCodeMap.xml";

    /**
     * Runs once when the class loads, before any configuration is built.
     */
    static
    {
        BasePluginException.addResourceBundle("JMSPLUGIN", "com.tibco.plugin.share.jms.impl.MessageCode",
                				"/com/tibco/plugin/share/http/exceptions/MessageCodeMap.xml");
        BasePluginException.addResourceBundle(HTTP_PLUGIN_MSG, HTTP_PACKAGE, HTTP_MAPPING_RESOURCE);
    }


    /**
     * Builds the endpoint even when the config child is missing; in that case it holds only the
     * name taken from the endpoint name attribute, with no transport and no operations.
     */
    @Override
    public EndpointConfiguration createEndpointConfiguration(String endpoint, XiNode configNode,
    																							ServiceInterface si,
    																							RepoAgent repo)
    {
        // The name attribute becomes the endpoint's expanded name; a null value is passed on
        // unchanged.
        String bwServiceName = configNode.getAttributeStringValue(ENDPOINT_NAME_QN);
        DefaultSoapEndpointConfiguration endpointConfig = new DefaultSoapEndpointConfiguration(
        																			ExpandedName.makeName(bwServiceName));


        // Everything else hangs under config/details, and each child of details is one tab tagged
        // by its type element.
        XiNode configuration = XiChild.getChild(configNode, CONFIG_QN);

        if (configuration != null)
        {
        	// Read end-point details
            XiNode details = XiChild.getChild(configuration, EP_DETAIL_QN);

            if (details != null)
            {
            	XiNode binding = null;

                // Tabs are read in document order; if several details tabs exist, the last one is
                // the binding passed to readOperations.
                Iterator iterator = XiChild.getIterator(details);

            	while (iterator.hasNext())
            	{
        			XiNode node = (XiNode)iterator.next();
		            String type = XiChild.getString(node, TAB_TYPE_QN);

		            // A transport tab sets the transport configuration right away, which may be
		            // null when no shared resource is named.
		            if (type.equals(EP_BINDING_TRANSPORT))
		            {
		                EndpointConfiguration transportConfig = createTransportConfiguration(node, repo);
		                endpointConfig.setTransportConfiguration(transportConfig);
		            } else if (type.equals(EP_BINDING_DETAILS))
		            {
		            	binding = node;
		            } else
		            {
		            	// An unknown tab type stops the whole build with an unchecked exception
		            	// carrying the offending type.
		            	throw new RuntimeException(
				           "The configuration of the endpoint binding is not recognized: " + type);
		            }
		        }

		        // Called after the loop so the transport configuration is already set even if the
		        // details tab came before the transport tab; readOperation relies on this to set
		        // JMS selectors.
		        readOperations(binding, endpointConfig);
            }


        }

        return endpointConfig;
    }


    /**
     * Reads the binding's config node; the endpoint style and SOAP version are set first, because
     * readOperation falls back to the endpoint style and every message configuration is created
     * with this SOAP version.
     */
    private void readOperations(XiNode details, DefaultSoapEndpointConfiguration endpointConfig) {

		XiNode node = XiChild.getChild(details, CONFIG_QN);
		endpointConfig.setStyle(XiChild.getString(node, STYLE_QN));
		String soapVersion = XiChild.getString(node, SOAP_VERSION_QN);
		endpointConfig.setSoapVersion(soapVersion);


		XiNode operations = XiChild.getChild(node, SOAP_QN);
		// Each operation element under the soap child yields one operation configuration
		// registered under its name attribute.
		Iterator iterator = XiChild.getIterator(operations, OPERATION_QN);

		while (iterator.hasNext())
		{
			XiNode opNode = (XiNode)iterator.next();
			String opName = XiAttribute.getStringValue(opNode, NAME);

            // The operation is registered before its messages are attached and read, so all three
            // message configurations exist before any tab fills them.
            DefaultSoapOperationConfiguration opConfig = new DefaultSoapOperationConfiguration(endpointConfig, opName);
            endpointConfig.addOperationConfiguration(opName, opConfig);
            // message kinds: 0 = input, 1 = output, 2 = fault
            DefaultSoapMessageConfiguration inputMsgConfig = new DefaultSoapMessageConfiguration(0, soapVersion);
            opConfig.setInputConfiguration(inputMsgConfig);
            DefaultSoapMessageConfiguration outputMsgConfig = new DefaultSoapMessageConfiguration(1, soapVersion);
            opConfig.setOutputConfiguration(outputMsgConfig);
            DefaultSoapMessageConfiguration faultMsgConfig = new DefaultSoapMessageConfiguration(2, soapVersion);
            opConfig.setFaultConfiguration(faultMsgConfig);

			// General tab: SOAP action, style, encoding and namespaces, applied through
			// readOperation.
			XiNode general = XiChild.getChild(opNode, GENERAL_QN);
			if (general != null)
			{
				XiNode generalConfig = XiChild.getChild(general, CONFIG_QN);
				if (generalConfig != null) {
					readOperation(opName, generalConfig, endpointConfig, opConfig);
			    }
			}

			// Advanced tab: a list of sub-tabs, each dispatched on its type to the input, output
			// or fault message configuration.
			XiNode advanced = XiChild.getChild(opNode, ADVANCED_QN);
			if (advanced != null)
			{
				XiNode advancedConfig = XiChild.getChild(advanced, CONFIG_QN);
				if (advancedConfig != null)
				{
					node = XiChild.getChild(advancedConfig, OP_DETAIL_QN);
					if (node != null)
					{
						// Sub-tabs without a config child are skipped; a type matching none of the
						// branches below is ignored rather than rejected.
						Iterator iterator1 = XiChild.getIterator(node, TAB_QN);
						while (iterator1.hasNext())
						{
							XiNode aux = (XiNode)iterator1.next();
							XiNode config = XiChild.getChild(aux, CONFIG_QN);
							// Skipping here also means tabs of unknown types are silently
							// tolerated.
							if (config == null)
							{
								continue;
							}

							String type = XiChild.getString(aux, TAB_TYPE_QN);

                            // Input attachments are read from inputAttachmentBindings; output
                            // attachments use their own element name and also set the
                            // endpoint-wide attachment style.
                            if (type.equals(INPUT_ATTACHMENTS))
                            {
                                readAttachments(config, inputMsgConfig, INPUT_ATTACHMENT_BINDINGS_QN);

                            } else if (type.equals(INPUT_HEADERS))
                            {
                                XiNode inputHeaderBinding = XiChild.getChild(config,
                                		INPUT_HEADERS_BINDING_QN);

                                if (inputHeaderBinding != null) {
                                    readHeaders(inputHeaderBinding, inputMsgConfig);
                                }
                            } else if (type.equals(INPUT_CONTEXT))
                            {
                                readContext(config, inputMsgConfig);
                            } else if (type.equals(OUTPUT_ATTACHMENTS))
                            {
								readAttachments(config, outputMsgConfig,
																OUTPUT_ATTACHMENT_BINDINGS_QN);
								// Endpoint-level value, so it is overwritten by every operation
								// that has an output attachments tab.
								readOutputAttachmentStyle(config, endpointConfig, ATTACHMENT_STYLE_QN);

							} else if (type.equals(OUTPUT_HEADERS))
							{
                                XiNode outputHeaderBinding = XiChild.getChild(config,
                                														OUTPUT_HEADERS_BINDING_QN);

                                if (outputHeaderBinding != null) {
                                    readHeaders(outputHeaderBinding, outputMsgConfig);
                                }
							} else if (type.equals(FAULT_HEADERS))
							{
								// Fault headers are only stored as the raw soapFaults node; unlike
								// input and output headers, no individual header bindings are
								// created here.
								XiNode faultHeaders = XiChild.getChild(config, SOAP_FAULTS_QN);

                                if (faultHeaders != null) {
                                    faultMsgConfig.setHeadersBindingsAsXiNode(faultHeaders);
                                }
                            } else if (type.equals(OUTPUT_CONTEXT))
							{
								readContext(config, outputMsgConfig);
							} else if (type.equals(FAULT_CONTEXT))
							{
								readContext(config, faultMsgConfig);
							}
						}
					}
				}
			}
        }
    }

    /**
     * Copies the style string as is, including null when the element is absent.
     */
    private void readOutputAttachmentStyle(XiNode root,
																					DefaultSoapEndpointConfiguration endpointConfig,
																					ExpandedName attachmentStyleQn)
    {
    		String style = XiChild.getString(root, attachmentStyleQn);
    		endpointConfig.setOutputAttachmentStyle(style);
    }

    /**
     * Reads both the binding list and the write-to-file policy from the same tab node; the policy
     * is read even when there are no bindings.
     */
    private void readAttachments(XiNode root,
    														DefaultSoapMessageConfiguration msgConfig,
    														ExpandedName attachmentBindingsQn)
    {
		XiNode attachmentBindings = XiChild.getChild(root, attachmentBindingsQn);
		if (attachmentBindings != null)
		{
			// The raw bindings node is kept alongside the parsed list, so callers can use either
			// form.
			msgConfig.setAttachmentBindingsAsXiNode(attachmentBindings);

			Iterator iterator = XiChild.getIterator(attachmentBindings, BINDING_QN);

			while (iterator.hasNext())
			{
				XiNode bindingNode = (XiNode)iterator.next();

				if (bindingNode != null)
                {
					// One attachment binding per binding child, holding its type and part name.
					DefaultAttachmentBinding attachmentBinding = new DefaultAttachmentBinding();

					String type = XiChild.getString(bindingNode, ATTACHMENT_PART_TYPE_QN);
					attachmentBinding.setType(type);

					String name = XiChild.getString(bindingNode, ATTACHMENT_PART_NAME_QN);
					attachmentBinding.setPartName(name);

					msgConfig.addAttachmentBinding(attachmentBinding);
				}
			}
		}


    		// A policy is attached only when writeToFile is true and an inputPolicy/config node
    		// exists; otherwise the message keeps whatever policy it had.
    		boolean writeToFile = XiChild.getBoolean(root, WRITE_TO_FILE_QN, false);

    		if (writeToFile)
    		{
    			XiNode attachmentPolicyNode = XiChild.getChild(root, ATTACHMENT_POLICY_QN);
    			if (attachmentPolicyNode != null)
    			{
    				XiNode policyConfig = XiChild.getChild(attachmentPolicyNode, CONFIG_QN);

        			if (policyConfig != null)
        			{
        				DefaultAttachmentPolicy policy = new DefaultAttachmentPolicy();

	    				policy.setFolderName(XiChild.getString(policyConfig, ATTACHMENT_FOLDER_NAME_QN));
	    				// Missing threshold becomes -1 and a missing create-directory flag becomes
	    				// false, for example a policy with only a folder name gives folder, -1,
	    				// false.
	    				policy.setTrashhold(XiChild.getLong(policyConfig, ATTACHMENT_TRASHHOLD_QN, -1));
	    				policy.setCreateNonExistingDirs(XiChild.getBoolean(policyConfig, ATTACHMENT_CREATEDIR_QN, false));

	    				msgConfig.setAttachmentPolicy(policy);
        			}
    			}
    		}
    }

	/**
	 * Stores the raw header bindings node, then adds one header binding per binding child that
	 * passes the undescribed test below.
	 */
	private void readHeaders(XiNode headerBinding, DefaultSoapMessageConfiguration msgConfig)
	{
	   msgConfig.setHeadersBindingsAsXiNode(headerBinding);
	   Iterator iterator = XiChild.getIterator(headerBinding, BINDING_QN);

	   while (iterator.hasNext())
       {
           XiNode binding = (XiNode)iterator.next();
           XiNode details = XiChild.getChild(binding, HEADER_BINDING_DETAILS_QN);
           // The undescribed marker sits in the binding-details child; a binding is kept when the
           // marker is absent or equals undefined, and any other value drops it.
           String un = XiChild.getString(details, OperationMessageBindingConstants.SOAP_BINDING_UNDESCRIBED_QN);

           // For example a binding whose marker is absent is added, while one whose marker is some
           // other string contributes nothing to the list.
           if (un == null || "undefined".equals(un))
           {
               DefaultSoapHeaderBinding headerDetails = new DefaultSoapHeaderBinding();

               String messageName = XiChild.getString(binding, HEADER_MESSAGE_NAME_QN);
               headerDetails.setMessageName(messageName);
               String partName = XiChild.getString(binding, HEADER_PART_NAME_QN);
               headerDetails.setPartName(partName);

               // Without a bindingDetails child the header keeps only its message and part names;
               // namespace, encoding, MIME type and layout stay unset.
               if (details != null)
               {
                   String namespace = XiChild.getString(details, HEADER_NAMESPACE_QN);
                   headerDetails.setNamespace(namespace);
                   String encoding = XiChild.getString(details, HEADER_ENCODING_QN);
                   headerDetails.setEncoding(encoding);
                   String type = XiChild.getString(details, HEADER_TYPE_QN);
                   headerDetails.setMimeType(type);
                   String layout = XiChild.getString(details, HEADER_LAYOUT_QN);
                   headerDetails.setLayout(layout);
               }

               msgConfig.addHeaderBinding(headerDetails);
           }
       }
    }

	private void readFaultHeaders(XiNode faultHeader, DefaultSoapMessageConfiguration msgConfig)
	{
	   msgConfig.setHeadersBindingsAsXiNode(faultHeader);
	   Iterator iterator = XiChild.getIterator(faultHeader, FAULT_MESSAGE_QN);

	   while (iterator.hasNext())
       {
           XiNode faultNode = (XiNode) iterator.next();
           String faultName = XiAttribute.getStringValue(faultNode, NAME);

           XiNode faultBinding = XiChild.getChild(faultNode, GENERAL_QN);
           faultBinding = XiChild.getChild(faultBinding, CONFIG_QN);
           faultBinding = XiChild.getChild(faultBinding, FAULT_HEADERS_BINDING_QN);

           Iterator iterator3 = XiChild.getIterator(faultBinding, BINDING_QN);
           while (iterator3.hasNext())
           {
               XiNode binding = (XiNode)iterator3.next();
               XiNode details = XiChild.getChild(binding, HEADER_BINDING_DETAILS_QN);
               String un = XiChild.getString(details, OperationMessageBindingConstants.SOAP_BINDING_UNDESCRIBED_QN);

               if (un == null || "undefined".equals(un))
               {
                   DefaultSoapHeaderBinding headerDetails = new DefaultSoapHeaderBinding();

                   String messageName = XiChild.getString(binding, HEADER_MESSAGE_NAME_QN);
                   headerDetails.setMessageName(messageName);
                   String partName = XiChild.getString(binding, HEADER_PART_NAME_QN);
                   headerDetails.setPartName(partName);

                   if (details != null)
                   {
                       String namespace = XiChild.getString(details, HEADER_NAMESPACE_QN);
                       headerDetails.setNamespace(namespace);
                       String encoding = XiChild.getString(details, HEADER_ENCODING_QN);
                       headerDetails.setEncoding(encoding);
                       String type = XiChild.getString(details, HEADER_TYPE_QN);
                       headerDetails.setMimeType(type);
                       String layout = XiChild.getString(details, HEADER_LAYOUT_QN);
                       headerDetails.setLayout(layout);
                   }

                   msgConfig.addHeaderBinding(headerDetails);
               }
            }
       }
    }

	/**
	 * Nothing is set when the context child is missing, so the message keeps its earlier context
	 * binding, if any.
	 */
	private void readContext(XiNode root, DefaultSoapMessageConfiguration msgConfig)
	{
		XiNode context = XiChild.getChild(root, CONTEXT_QN);
		if (context != null){
	            DefaultContextBinding binding = new DefaultContextBinding();

	            // Copies the context resource reference and the expose-security flag, which
	            // defaults to false when absent.
	            binding.setContextResourceName(XiChild.getString(context, CONTEXT_REF_QN));
	            binding.setExposeSecurityContextEnabled(XiChild.getBoolean(context,
	            														EXPOSE_SECURITY_CTX_QN, false));

	 		    // The bindings node is optional and stored unparsed.
	 		    XiNode bindings = XiChild.getChild(context, CONTEXT_BINDINGS_QN);
	 		    if ( bindings != null){
	 			       binding.setBindingNode(bindings);
	 		    }

	              msgConfig.setContextBinding(binding);

	       }
	}

	/**
	 * Applies the general tab of one operation: SOAP action, optional JMS selector, style with
	 * fallbacks, encoding for all three messages, and namespaces when encoded.
	 */
	private void readOperation(String opName,
																		XiNode operation,
            														DefaultSoapEndpointConfiguration epConfig,
            														DefaultSoapOperationConfiguration soapOpConfig)
    {
        String soapAction = XiChild.getString(operation, SOAP_ACTION_QN);
        soapOpConfig.setSoapAction(soapAction);

        // The selector is only set when the transport is JMS and has an operation of the same name
        // whose input is a JMS receiver; for HTTP transports this block does nothing.
        EndpointConfiguration ec = epConfig.getTransportConfiguration();
        if (ec != null)
        {
            OperationConfiguration op = ec.getOperationConfiguration(opName);
            if (op != null)
            {
                MessageConfiguration msg = op.getInputConfiguration();
                // The instanceof check also rejects null, so the separate null test does not
                // change the outcome.
                if (msg != null && msg instanceof DefaultJmsReceiverConfiguration)
                {
                    DefaultJmsReceiverConfiguration jmsMsg = (DefaultJmsReceiverConfiguration)msg;

                    String selectorExp;
                    // A prefix match is used only when the action ends in /opName and the part
                    // before that ends in /localName; otherwise exact matching is used.
                    if (soapAction != null && soapAction.endsWith("/" + opName)
                    				&& soapAction.substring(0, soapAction.lastIndexOf("/"))
                    													.endsWith("/" + epConfig.getLocalName())){
                        // Example: operation getQuote, local name Stock, action
                        // /svc/Stock/getQuote gives the selector value /svc/Stock% for the LIKE
                        // tests.
                        String selector = soapAction.substring(0, soapAction.lastIndexOf("/")) + "%";

                        // Each spelling gets two clauses, the value wrapped in double quotes and
                        // bare, so the example gives soapaction LIKE '"/svc/Stock%"' OR soapaction
                        // LIKE '/svc/Stock%' and the same for the three other spellings.
                        selectorExp = SOAP_ACTIONS[0] + " LIKE "
                        										+"'" + "\"" + selector + "\"" + "'"
                        										+ " OR " + SOAP_ACTIONS[0] + " LIKE "
                        										+ "'" + selector + "'";

                        for (int i = 1; i < SOAP_ACTIONS.length; i ++)
                        {
                            selectorExp += (" OR " + SOAP_ACTIONS[i] + " LIKE "
                            									+"'" + "\"" + selector + "\"" + "'"
                            									+ " OR " + SOAP_ACTIONS[i] + " LIKE "
                            									+ "'" + selector + "'");
                        }
                    } else {
                        // Exact form: for action urn:a it yields soapaction='"urn:a"' OR
                        // soapaction='urn:a', repeated for every spelling in SOAP_ACTIONS.
                        selectorExp = SOAP_ACTIONS[0] + "=" +"'" + "\"" + soapAction + "\"" + "'"
                        										+ " OR " + SOAP_ACTIONS[0] + "=" + "'" + soapAction + "'";

                        for (int i = 1; i < SOAP_ACTIONS.length; i ++)
                        {
                            selectorExp += (" OR " + SOAP_ACTIONS[i] + "="+"'" + "\"" + soapAction + "\"" + "'"
            												+ " OR " + SOAP_ACTIONS[i] + "=" + "'" + soapAction + "'");
                        }
                    }

                    jmsMsg.setSelector(selectorExp);
                }
            }
        }

        // Style fallback chain: the operation's own value, then the endpoint style read in
        // readOperations, then document; an empty string counts as missing at each step.
        String style = XiChild.getString(operation, STYLE_QN);
        if (style == null || style.equals(""))
        {
        	style = epConfig.getStyle();
        	if (style == null || style.equals(""))
        	{
        		style = DEFAULT_STYLE;
        	}
        }
        soapOpConfig.setStyle(style);

        // A missing or empty soapUse gives literal, and the same encoding is set on the input,
        // output and fault messages.
        String encoding = XiChild.getString(operation, ENCODING_QN);
        if (encoding == null || encoding.equals(""))
        {
        	encoding = DEFAULT_ENCODING;
        }

        ((DefaultSoapMessageConfiguration)soapOpConfig.getInputConfiguration()).setEncoding(encoding);
        ((DefaultSoapMessageConfiguration)soapOpConfig.getOutputConfiguration()).setEncoding(encoding);
        ((DefaultSoapMessageConfiguration)soapOpConfig.getFaultConfiguration()).setEncoding(encoding);

        // Only the exact value encoded triggers reading the three per-message namespaces; with
        // literal they remain unset.
        if (encoding.equals("encoded"))
        {
            // configure inputNamespace
            String inputNs = XiChild.getString(operation, INPUT_NS_QN);
        		((DefaultSoapMessageConfiguration)soapOpConfig.getInputConfiguration()).setNamespace(inputNs);

            // configure outputNamespace
            String outputNs = XiChild.getString(operation, OUTPUT_NS_QN);
        		((DefaultSoapMessageConfiguration)soapOpConfig.getOutputConfiguration()).setNamespace(outputNs);

            // configure faultNamespace
            String faultNs = XiChild.getString(operation, FAULT_NS_QN);
        		((DefaultSoapMessageConfiguration)soapOpConfig.getFaultConfiguration()).setNamespace(faultNs);
        }
    }

	/**
	 * Picks the transport builder from the suffix of the shared resource reference; a null or
	 * blank reference yields a null transport rather than an error.
	 */
	private EndpointConfiguration createTransportConfiguration(XiNode transport, RepoAgent repo)
	{
		XiNode communication = XiChild.getChild(transport, CONFIG_QN);
       	String sharedChannel = XiChild.getString(communication, SHARED_CHANNEL_QN);

        EndpointConfiguration transportConfig = null;

           // Trimming means a reference of only spaces also counts as blank.
           if (sharedChannel != null && !sharedChannel.trim().equals(""))
           {
               // Example: a reference ending in .sharedhttp builds an HTTP port configuration, one
               // ending in .sharedjmscon builds a JMS endpoint, and any other suffix throws.
               if (sharedChannel.endsWith("sharedhttp"))
               {
                   transportConfig = createHttpPortConfiguration(communication, sharedChannel, repo);
               }
               else if (sharedChannel.endsWith("sharedjmscon"))
               {
                   transportConfig = createJmsEndpointConfiguration(communication, sharedChannel, repo);
               }
               else {
                   throw new RuntimeException(
                     "The type of the following shared resource is not supported: " + sharedChannel);
               }
           }

        return transportConfig;
    }


    /**
     * Fills server settings from the shared HTTP connection when a repository is given, then reads
     * basic authentication and the endpoint URI from the transport tab regardless of the
     * repository.
     */
    private EndpointConfiguration createHttpPortConfiguration(XiNode wsTransportConfig,
    																	String sharedChannel,
    																	RepoAgent repo)
    {
        DefaultBwHttpPortConfiguration config = new DefaultBwHttpPortConfiguration();

        // With no repository only the transport-tab settings below are filled, and the resource
        // name stays unset.
        if (repo != null)
        {
        		HttpConnection httpChannel = null;

            try {
            		// The resource name is set before the fetch, so it is recorded even when the
            		// lookup throws.
            		config.setHttpResourceName(sharedChannel);

                httpChannel = HttpConnectionUtilities.fetchHttpConnection(sharedChannel, repo);
            } catch (ObjectRepoException e) {
            }

            if (httpChannel != null)
            {
                String hostname = httpChannel.getHost();

                // A null or blank host becomes localhost.
                if (hostname == null || hostname.trim().equals("")) {
                    hostname = "localhost";
                }

                config.setServerName(hostname);

                String port = httpChannel.getPort();

                // A port that cannot be parsed leaves -1, and a null port also gives -1.
                int serverPort = -1;
                try {
                    serverPort = Integer.parseInt(port);
                } catch (Exception e) {
                }

                config.setServerPort((port != null)?serverPort: -1);

                config.setEnableLookups(httpChannel.isEnableLookups());
                // These counts are parsed with Integer.parseInt, so the connection must supply
                // numeric strings; anything else throws NumberFormatException out of this method.
                config.setAcceptCount(Integer.parseInt(httpChannel.getAcceptCount()));
                config.setCompressableMimeType(httpChannel.getCompressableMimeType());
                config.setCompression(httpChannel.getCompression());
                config.setConnectionTimeOut(Integer.parseInt(httpChannel.getConnectionTimeOut()));
                config.setMaxPostSize(Integer.parseInt(httpChannel.getMaxPostSize()));
                config.setMaxSavePostSize(Integer.parseInt(httpChannel.getMaxSavePostSize()));
                config.setUriEncoding(httpChannel.getUriEncoding());
                config.setNewMimeSupport(false);

                config.setServerType(httpChannel.getServerType());

                // HTTPS connections also mark the port secure and copy identity,
                // client-authentication, cipher and trust-store settings into a separate HTTPS
                // configuration.
                if (httpChannel.isHttps())
                {
                    config.setSecure(true);

                    DefaultBwHttpsConfiguration httpsConfig = new DefaultBwHttpsConfiguration();
                    httpsConfig.setIdentityName(httpChannel.getIdentityName());
                    httpsConfig.setRequiresClientAuthentication(httpChannel.requiresClientAuthentication());
                    httpsConfig.setStrongCipherSuitesOnly(httpChannel.isStrongCipherSuitesOnly());
                    httpsConfig.setTrustedCertificatesStoreLocation(httpChannel.getTrustedCertificatesStoreLocation());
                    config.setHttpsConfiguration(httpsConfig);
                }
            }
        }

              // Read from transport/config; when either node is missing, basic authentication and
              // the address are left at their defaults.
              XiNode transport = XiChild.getChild(wsTransportConfig, TRANSPORT_QN);

              if (transport != null){
                   XiNode config1 = XiChild.getChild(transport, CONFIG_QN);

                   if (config1 != null){
                        boolean basicAuth = XiChild.getBoolean(config1, USE_BASIC_AUTHENTICATION_QN, false);
                        config.setRequireBasicAuthentication(basicAuth);

                        // The URI is path-encoded before being stored, for example /my service
                        // becomes /my%20service; if encoding fails the original string is stored.
                        String uri = XiChild.getString(config1, ENDPOINT_URI_QN);

                        try {
                            uri = URIUtil.encodePath(uri);
                        } catch (URIException e) {
                             e.printStackTrace();
                        }
                        config.setAddressInChannel(uri);
                }
              }

        return config;
    }

    /**
     * Builds the JMS endpoint in a fixed order: transport settings and operations first, then the
     * connection, whose creation depends on isQueue, then the session count, which depends on the
     * ack mode and maximum sessions read earlier.
     */
    private EndpointConfiguration createJmsEndpointConfiguration(XiNode transport,
																String jmsConnectionReference,
																RepoAgent repo)
	{
    		DefaultJmsEndpointConfiguration jmsEndpoint = new DefaultJmsEndpointConfiguration();

        // Transport settings live at transport/config; if either node is missing, none of them,
        // nor any operation, is read.
        XiNode tnode = XiChild.getChild(transport, TRANSPORT_QN);

        if (tnode != null)
        {
        		XiNode tab = XiChild.getChild(tnode, CONFIG_QN);

        		if (tab != null)
            {
                // Reads destination, ack mode, session limits and the transport schema before the
                // operations, which only add per-operation durable settings.
                readJmsTransport(jmsEndpoint, tab, repo);

                // Each JMS operation is registered by name; readOperation later looks it up by the
                // SOAP operation name to set the selector, so the two names must match.
                XiNode operations = XiChild.getChild(tab, OPERATIONS_QN);
                if (operations != null)
            		{
                    Iterator iterator = XiChild.getIterator(operations, OPERATION_QN);

                    while (iterator.hasNext())
                    {
                        XiNode operation = (XiNode)iterator.next();
                        String name = XiAttribute.getStringValue(operation, NAME);

                        DefaultJmsOperationConfiguration opConfig = new DefaultJmsOperationConfiguration();
                        jmsEndpoint.addOperationConfiguration(name, opConfig);

                        // Every operation gets a receiver for input and senders for output and
                        // fault, all tied to the same endpoint.
                        opConfig.setInputConfiguration(new DefaultJmsReceiverConfiguration(jmsEndpoint));
                        opConfig.setOutputConfiguration(new DefaultJmsSenderConfiguration(jmsEndpoint, 1));
                        opConfig.setFaultConfiguration(new DefaultJmsSenderConfiguration(jmsEndpoint, 2));

                     // The durable flag and subscription name of an operation come from its
                     // general/config node.
                     XiNode general = XiChild.getChild(operation, GENERAL_QN);
                     if (general != null) {
                         XiNode config = XiChild.getChild(general, CONFIG_QN);
                         if (config != null) {
                             readJmsDurable(config, opConfig);
                         }
                     }
                 }
            }
        }
    }

    // The connection is created from the reference and repository using the destination kind read
    // above; if creation fails the endpoint is still returned without a connection configuration.
    try {
        jmsEndpoint.setConnectionConfiguration(JMSConnectionConfigurationFactory.create(jmsEndpoint.isQueue(),
                jmsConnectionReference, repo,
                true));
    } catch (JMSPluginException e) {
        // the connection may not be in the repository; the endpoint is still usable
    }

    jmsEndpoint.setConnectionReference(jmsConnectionReference);
    jmsEndpoint.setNoLocal(false);

    // One session by default; only ack modes 2 and 4 use the configured maximum, and only when it
    // is positive, for example ack mode 2 with maximum 5 gives 5, while ack mode 1 with maximum 5
    // gives 1.
    int sessions = 1;

    if (jmsEndpoint.getAckMode() == 2 ||
            jmsEndpoint.getAckMode() == 4) {
        int maxSessions = jmsEndpoint.getMaxSessions();
        if (maxSessions > 0) {
            sessions = maxSessions;
        }
    }

    jmsEndpoint.setNumSessionsToCreate(sessions);

    // The no-local flag and transacted flag are always set to false, whatever the configuration
    // says.
    jmsEndpoint.setTransacted(false);


		return jmsEndpoint;
	}


	/**
	 * Copies the JMS settings of the transport tab onto the endpoint, applying defaults for
	 * missing values, and finishes by building the transport schema from the application
	 * properties reference.
	 */
	private void readJmsTransport(DefaultJmsEndpointConfiguration jmsEndpoint,
																      				  XiNode tab, RepoAgent repo)
	{
		    String type = XiChild.getString(tab, DESTINATION_TYPE_QN);
        // A missing type or queue means a queue; any other value, for example topic, means not a
        // queue.
        jmsEndpoint.setQueue(type == null || type.equals("queue"));

        String destination = XiChild.getString(tab, DESTINATION_NAME_QN);
        jmsEndpoint.setDestinationName(destination);

        String durable = XiChild.getString(tab, DURABLE_QN);
        // Durable is only set when present; Boolean.valueOf makes true in any letter case true and
        // every other string false.
        if (durable != null)
        {
            jmsEndpoint.setDurable(Boolean.valueOf(durable));
        }

        String subName = XiChild.getString(tab, DURABLE_NAME_QN);
        jmsEndpoint.setSubName(subName);

        // Defaults when absent: message type Bytes, ack mode 1 and one concurrent session.
        String messageType = XiChild.getString(tab, MESSAGE_TYPE_QN, "Bytes");
        jmsEndpoint.setMessageType(messageType);

        int ackMode = XiChild.getInt(tab, ACK_MODE_QN, 1);
        jmsEndpoint.setAckMode(ackMode);

        int maxConcurrentSessions = XiChild.getInt(tab, MAX_SESSIONS_QN, 1);
        jmsEndpoint.setMaxSessions(maxConcurrentSessions);

        // read JMS Application Properties information
        String jmsApplicationProperties = XiChild.getString(tab, JMSDataConstants.JMS_APPLICATION_PROPERTIES);
        jmsEndpoint.setApplicationPropertiesReference(jmsApplicationProperties);

        String jmsApplicationPropertiesOut = XiChild.getString(tab, JMSDataConstants.JMS_APPLICATION_PROPERTIES_OUT_QN);
        jmsEndpoint.setApplicationPropertiesReferenceForResponse(jmsApplicationPropertiesOut);

        // read JMS Transport XML Schema
        SmElement jmsTransportSchemaElement = createTransportSchema(jmsEndpoint
																														.getApplicationPropertiesReference(),
																														repo);

        // The schema is built from the inbound application properties reference only; the response
        // reference is stored but not used for the schema.
        jmsEndpoint.setTransportSchema(jmsTransportSchemaElement);
    }

    /**
     * Builds a TransportProperties element whose type holds required JMSHeaders, JMSProperties
     * when that component exists, and optional OtherProperties from the custom properties; returns
     * null without a repository or a non-empty properties reference.
     */
    private SmElement createTransportSchema(String jmsApplicationProperties,
						        									RepoAgent repo)
    {
                       // Both guards return null, so callers must accept an endpoint without a
                       // transport schema.
                       if (repo == null)
                       {
                           return null;
                       }
                       else if (jmsApplicationProperties == null || jmsApplicationProperties.length() == 0)
                       {
                           return null;
                       }
			    			// A fresh mutable schema per call; the type and the element share the
			    			// name TransportProperties.
			    			MutableSchema schema = SmFactory.newInstance().createMutableSchema();
			    			MutableType type = MutableSupport.createType(schema, "TransportProperties");

			    			// Header and property types are taken from the JMS event schema; the
			    			// 1, 1 bounds make each element required exactly once.
			    			SmType jmsHeader = (SmType)JMSEventData.getSchema().getComponent(0, "JmsHeaders");
			    			MutableSupport.addLocalElement(type, "JMSHeaders", jmsHeader, 1, 1);

                                               // add the jms properties, if any
                                               SmComponent jmsProperties = JMSEventData.getSchema().getComponent(0, "JmsProperties");
                                               if (jmsProperties != null)
                                               {
                                                   MutableSupport.addLocalElement(type, "JMSProperties", (SmType) jmsProperties, 1, 1);
                                               }


			    			// When the custom properties cannot be resolved, the element is built
			    			// without OtherProperties.
			    			try
                            {
				    				SmType types = JMSEventData.getCustomPropsClass(jmsApplicationProperties,repo);

				    				if (types != null)
			            {
			            		MutableSupport.addOptionalLocalElement(type, "OtherProperties", types);
			            }
			    			}
				    			catch(Exception e)
                            {
				    			}
			            // The element is created before the schema is locked, since locking ends
			            // changes to the schema.
			            MutableElement element = MutableSupport.createElement(schema, "TransportProperties", type);
			    			try
                            {
				    			// A lock failure is ignored and the element is returned anyway.
				    			schema.lock(new DefaultSchemaErrorHandler());
			    			}
			    			catch(SmException e)
                            {

			    			}

    		return element;


    }

    /**
     * Sets durability on the operation's input receiver, which must already be a JMS receiver, as
     * createJmsEndpointConfiguration makes it before calling this; a missing flag means not
     * durable.
     */
    private void readJmsDurable(XiNode config, DefaultJmsOperationConfiguration opConfig)
	{
	    boolean dur = XiChild.getBoolean(config, DURABLE_QN, false);
	    ((DefaultJmsReceiverConfiguration)opConfig.getInputConfiguration()).setDurable(dur);

	    // The subscription name is read only for durable operations, so a non-durable operation
	    // keeps its earlier name.
	    if (dur)
	    {
	        String subName = XiChild.getString(config, DURABLE_NAME_QN);
	        ((DefaultJmsReceiverConfiguration)opConfig.getInputConfiguration()).setSubName(subName);
	    }
    }

}
