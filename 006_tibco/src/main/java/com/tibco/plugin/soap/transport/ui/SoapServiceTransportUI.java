/*
 * Provides the designer UI for a SOAP service transport: it builds a two-tab endpoint form
 * (transport and SOAP details), derives schema elements for each operation message, decorates tree
 * nodes and edits the stored endpoint configuration in place. buildExtendedForm creates a tab
 * panel whose tabs are built lazily through buildTransportDetailForm and buildSoapDetailsForm, and
 * those builders assign the instance fields that getTransportTreeTerm, createSoapType and
 * createSecurityContextPolicy later read, so forms must be built before message types are
 * requested. setCallback must run before any form is built, because nearly every path reads the
 * callback. HTTP versus JMS is decided everywhere by whether the shared channel reference ends
 * with "sharedjmscon".
 */
package com.tibco.plugin.soap.transport.ui;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.NumberFormField;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.processapi.AdornTreeNode;
import com.tibco.ae.processapi.ui.tab.ChoiceDialogFormField;
import com.tibco.ae.processapi.ui.tab.ChoiceDialogItem;
import com.tibco.ae.processapi.ui.tab.FormBuilder;
import com.tibco.ae.processapi.ui.tab.NestedConfigFormField;
import com.tibco.ae.processapi.ui.tab.TabPanelFormField;
import com.tibco.ae.tools.palettes.servicepalette.ServiceTransportUI;
import com.tibco.ae.tools.palettes.servicepalette.ServiceTransportUICallback;
import com.tibco.bw.jms.share.JMSEventData;
import com.tibco.bw.service.binding.bwhttp.config.BwHttpPortConfiguration;
import com.tibco.bw.service.binding.jms.config.JmsEndpointConfiguration;
import com.tibco.bw.service.binding.soap.config.adapter4mops.DefaultNamesGenerator;
import com.tibco.bw.service.binding.soap.config.impl.DefaultSoapEndpointConfiguration;
import com.tibco.bw.service.config.EndpointBindingConfiguration;
import com.tibco.bw.service.config.ServiceInterface;
import com.tibco.bw.service.config.ec.EndpointConfiguration;
import com.tibco.bw.service.config.impl.WsServiceInterface;
import com.tibco.plugin.share.SoapTypeUtilities;
import com.tibco.plugin.share.http.objFact.HttpConnectionUtilities;
import com.tibco.plugin.share.soap.PluginConstants;
import com.tibco.plugin.soap.transport.ui.copy.JMSDestinationFormField;
import com.tibco.plugin.soap.transport.ui.copy.SiblingValueProvider;
import com.tibco.plugin.soap.transport.ui.copy.UIUtils;
import com.tibco.spin.schema.SecurityContextPolicy;
import com.tibco.spin.share.IFilePolicyReader;
import com.tibco.util.ResourceManager;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsPortType;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapStyle;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapUse;
import com.tibco.xml.xdata.DefaultSchemaErrorHandler;
import com.tibco.xml.xdata.NamespaceMapper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.util.URIUtil;

/**
 * Implements the service palette transport contract; JMS_ALLOWED_MESSAGE_TYPES, used in
 * buildJMSTransportCommonForm, is not declared here and so comes from an implemented interface.
 */
public class SoapServiceTransportUI implements ServiceTransportUI, PluginConstants {

    protected HashMap mColumns = new HashMap();
    protected static final String RESOURCE_TYPE = "soap.service.transport";
    protected static final String PLUGIN_NAME = "soap";
    protected static final String PLUGIN_RESOURCE = "soap.service.transport.ui";
    /**
     * Static fields initialise in textual order, so both bundles and the manager below exist
     * before the static block registers the bundles.
     */
    protected static ResourceBundle myBundle =  ResourceBundle.getBundle("com.tibco.plugin.soap.transport.ui.Resources");
    protected static ResourceBundle copyBundle =  ResourceBundle.getBundle("com.tibco.plugin.soap.transport.ui.copy.Resources");
    /**
     * The shared manager that every bundle.getString and getIcon call goes through; it only
     * resolves this class's keys after the static block has added both bundles.
     */
    protected static ResourceManager bundle = ResourceManager.manager;

    protected HashMap namespaceProviderMap = new HashMap();
    protected HashMap schemaImporterMap = new HashMap();

    //TAB names
    protected static final String TAB_TRANSPORT = "transport";
    /**
     * Tab ids serve two purposes: they are the keys passed to createTab, and they are the tab-type
     * strings compared when stored configuration is walked in getTransportIcon, updateOperation
     * and walkResourceReferences.
     */
    protected static final String TAB_SOAP_DETAILS = "details";

    /**
     * Form fields in this group stay null until the matching form or dialog is built, and are then
     * read by the schema-building methods.
     */
    protected ChoiceDialogFormField operationChoiceField;
    /**
     * Reassigned by each buildDialogForm call, so it always refers to the operation dialog opened
     * most recently; createSoapType, createSecurityContextPolicy and createInputFilePolicyReader
     * all read it.
     */
    protected SoapOperationTabFormField soapDetailTabField;
    /**
     * Assigned in buildSoapGeneralForm each time an operation's nested form is built, so this
     * field and operationUseField follow the latest nested form and not one fixed operation.
     */
    protected ChoiceFormField operationStyleField;
    protected ChoiceFormField operationUseField;
    /**
     * Assigned in buildSoapCommonOperationForm; shares the property name "operationStyle" with
     * operationStyleField but lives on the SOAP details tab, not in an operation's nested form.
     */
    protected ChoiceFormField defaultStyleField;
    protected ChoiceFormField cfSOAPVersion;
    protected ChoiceFormField attachmentStyleField;

    /**
     * Property names used as form field properties and, through the ExpandedName constants below,
     * as element names in the stored configuration, so renaming one changes the saved format.
     */
    protected static final String SOAP_DETAIL_PROPERTY = "soap";
    protected static final String EP_DETAIL_PROPERTY = "epDetail";
    protected static final String OPERATION_DETAIL_PROPERTY = "opDetail";
    protected static final String TRANSPORT_PROPERTY = "transport";
    protected static final String JMS_OPERATIONS_PROPERTY = "operations";
    protected static final String SOAP_OPERATION_NAME_PROPERTY = "name";
    protected static final String SOAP_OPERATION_PROPERTY = "operation";
    protected static final String SOAP_ADVANCED_PROPERTY = "advanced";

    /**
     * The shared channel picker; its string value is tested for the "sharedhttp" and
     * "sharedjmscon" suffixes to choose the transport.
     */
    protected ReferenceURIFormField sharedTransportField;
    /**
     * Holds the HTTP or JMS sub-form that follows the chosen shared channel; its value's "config"
     * child is passed to JMSEventData when JMS properties are typed.
     */
    protected NestedConfigFormField nestedTransportField;
    /**
     * Kept from buildExtendedForm because the ChoiceDialogFormField constructors in later builders
     * need it.
     */
    protected FormBuilder formBuilder;

    /**
     * Creates the XiNode elements for default operation data and for JMS operation entries.
     */
    protected XiFactory xiFactory = XiFactoryFactory.newInstance();

    static {
        com.tibco.util.ResourceManager.manager.addResource(myBundle);
        com.tibco.util.ResourceManager.manager.addResource(copyBundle);
    }


    /**
     * Element names used to navigate stored configuration: config, epDetail, then tab nodes, whose
     * config children hold sharedChannel, soap, transport and so on.
     */
    protected static final com.tibco.xml.data.primitive.ExpandedName EN_EP_DETAIL = com.tibco.xml.data.primitive.ExpandedName.makeName(SoapServiceTransportUI.EP_DETAIL_PROPERTY);
    protected static final com.tibco.xml.data.primitive.ExpandedName EN_SHARED_CHANNEL = com.tibco.xml.data.primitive.ExpandedName.makeName("sharedChannel");
    protected static final com.tibco.xml.data.primitive.ExpandedName EN_SOAP_DETAIL = com.tibco.xml.data.primitive.ExpandedName.makeName(SoapServiceTransportUI.SOAP_DETAIL_PROPERTY);
    protected static final com.tibco.xml.data.primitive.ExpandedName EN_SOAP_OPERATION = com.tibco.xml.data.primitive.ExpandedName.makeName(SoapServiceTransportUI.SOAP_OPERATION_PROPERTY);
    protected static final com.tibco.xml.data.primitive.ExpandedName EN_SOAP_ADVANCED = com.tibco.xml.data.primitive.ExpandedName.makeName(SoapServiceTransportUI.SOAP_ADVANCED_PROPERTY);
    protected static final com.tibco.xml.data.primitive.ExpandedName EN_OP_DETAIL = com.tibco.xml.data.primitive.ExpandedName.makeName(SoapServiceTransportUI.OPERATION_DETAIL_PROPERTY);
    protected static final com.tibco.xml.data.primitive.ExpandedName EN_SOAP_ACTION = com.tibco.xml.data.primitive.ExpandedName.makeName("soapAction");
    protected static final com.tibco.xml.data.primitive.ExpandedName EN_SOAP_USE = com.tibco.xml.data.primitive.ExpandedName.makeName("soapUse");
    protected static final com.tibco.xml.data.primitive.ExpandedName EN_SOAP_OPERATION_NAME = com.tibco.xml.data.primitive.ExpandedName.makeName(SoapServiceTransportUI.SOAP_OPERATION_NAME_PROPERTY);
    protected static final com.tibco.xml.data.primitive.ExpandedName EN_TRANSPORT = com.tibco.xml.data.primitive.ExpandedName.makeName(SoapServiceTransportUI.TRANSPORT_PROPERTY);
    protected static final com.tibco.xml.data.primitive.ExpandedName EN_JMS_OPERATIONS = com.tibco.xml.data.primitive.ExpandedName.makeName(SoapServiceTransportUI.JMS_OPERATIONS_PROPERTY);
    public static final com.tibco.xml.data.primitive.ExpandedName CONFIG_EXPANDED_NAME = com.tibco.xml.data.primitive.ExpandedName.makeName("config");

    protected static final String SOAP_TRANSPORT_CLASS = "SoapTransport";

    /**
     * Set by setCallback and read by nearly every method, so it must be set before forms are built
     * or types derived.
     */
    protected ServiceTransportUICallback callback;
    protected String implementationType;


    /**
     * The plugin name "soap".
     */
    public String getName() {
        return PLUGIN_NAME;
    }

    protected static String getPluginResource() {
        return PLUGIN_RESOURCE;

    }

    /**
     * The display name is looked up from the bundles registered in the static block.
     */
    public String getDisplayName() {
        return bundle.getString("soap.service.transport.ui.plugin.display.name");
    }

    public void setCallback(ServiceTransportUICallback callback) {
        this.callback = callback;
    }

    public String getResourceType() {
        return RESOURCE_TYPE;
    }

    /**
     * Starts from the HTTP icon and switches to the JMS icon only when the stored transport tab's
     * sharedChannel ends with "sharedjmscon"; a null config, a missing top-level config or a
     * missing sharedChannel keeps the HTTP icon.
     */
    public Icon getTransportIcon(XiNode config) {

        Icon result = ResourceManager.manager.getIcon(PLUGIN_RESOURCE + ".http.icon");
        if (config != null) {
            XiNode transportConfig = XiChild.getChild(config, TabPanelFormField.CONFIG_EXPANDED_NAME);
            if (transportConfig != null) {
                XiNode epDetail =  XiChild.getChild(transportConfig, EN_EP_DETAIL);
                // Walks the tab nodes under epDetail; each one carries a tab-type child and a
                // config child.
                Iterator i = XiChild.getIterator(epDetail, com.tibco.xml.data.primitive.ExpandedName.makeName(TabPanelFormField.getTabProperty()));
                while (i.hasNext()) {
                    XiNode n = (XiNode) i.next();
                    String type = XiChild.getChild(n, com.tibco.xml.data.primitive.ExpandedName.makeName(TabPanelFormField.getTabTypeProperty())).getStringValue();
                    XiNode nodeConfig = XiChild.getChild(n, TabPanelFormField.CONFIG_EXPANDED_NAME);
                    // Only the transport tab holds the shared channel, so other tab types are
                    // passed over.
                    if (type.equals(TAB_TRANSPORT)) {
                        XiNode sharedChannel = XiChild.getChild(nodeConfig, EN_SHARED_CHANNEL);
                        if (sharedChannel != null) {
                            // A reference such as "Conn.sharedjmscon" selects JMS and returns at
                            // once; any other suffix leaves the loop running and the HTTP default
                            // in place.
                            if (sharedChannel.getStringValue().endsWith("sharedjmscon")) {
                                result = ResourceManager.manager.getIcon(PLUGIN_RESOURCE + ".jms.icon");
                                return result;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Reads the live values of the operation style and default style fields, so both forms must
     * already be built; the result is the element from createSoapType.
     */
    public SmParticleTerm getTransportTreeTerm(WsOperation wsOperation, WsMessageKind kind) {
        return createSoapType((String) operationStyleField.getValue(), (String)defaultStyleField.getValue(), wsOperation, kind);
    }

    /**
     * Gathers the service namespace, an attachment file policy, the namespace provider and the
     * WSDL mapper from the callback, picks the attachment and header nodes for the message kind,
     * has SoapTypeUtilities build the message element, and then appends a TransportProperties
     * element for HTTP or JMS.
     */
    public SmElement createSoapType(String operationStyle,
                            String defaultStyle,
                            WsOperation wsOperation,
                            WsMessageKind kind) {
          String serviceNamespace = callback.getServiceDefinitionCallback().getServiceNamespace();
          IFilePolicyReader filePolicyReader = createInputFilePolicyReader();
          WsNamespaceProvider namespaceProvider = callback.getWsNamespaceProvider();
          NamespaceMapper mapper = callback.getWSDLNamespaceMapper();

          // This value comes from the soapUse choice field, whose values are the literal and
          // encoded use strings, and it is passed on to SoapTypeUtilities as nsPrefix.
          String nsPrefix = (String) operationUseField.getValue();
          XiNode attachmentRoot = null;
          XiNode headerRoot = null;
          // Stays true for INPUT; OUTPUT and FAULT ask the operation dialog whether an attachment
          // element is wanted in that context.
          boolean needAttachmentElem = true;
          if(kind.equals(WsMessageKind.INPUT)){
              attachmentRoot = SoapOperationTabFormField.getAttachmentNode((XiNode) soapDetailTabField.getValue(),kind);
               headerRoot = SoapOperationTabFormField.getHeaderNode((XiNode) soapDetailTabField.getValue(),kind);
          }else if(kind.equals(WsMessageKind.OUTPUT)){
              needAttachmentElem = this.soapDetailTabField.needAttachmentElemenOnOutputContext();
              attachmentRoot = SoapOperationTabFormField.getAttachmentNode((XiNode) soapDetailTabField.getValue(),kind);
               headerRoot = SoapOperationTabFormField.getHeaderNode((XiNode) soapDetailTabField.getValue(),kind);
          }else if(kind.equals(WsMessageKind.FAULT)){
               needAttachmentElem = this.soapDetailTabField.needAttachmentElemenOnFaultContext();
              headerRoot = SoapOperationTabFormField.getHeaderNode((XiNode) soapDetailTabField.getValue(),kind);
              // When the current value has no fault header node, the property value of the same
              // field is tried as a fallback.
              if(headerRoot == null){
                   headerRoot = SoapOperationTabFormField.getHeaderNode((XiNode) soapDetailTabField.getPropertyValue(),kind);
              }

          }
          SoapTypeUtilities soapTypeUtilities = new SoapTypeUtilities(serviceNamespace, filePolicyReader, namespaceProvider, mapper,createSecurityContextPolicy());
          SmElement type =  soapTypeUtilities.createSoapType(operationStyle, defaultStyle, nsPrefix,
                  wsOperation, kind,attachmentRoot,headerRoot,needAttachmentElem);

          // Assumes a shared channel has been chosen, as the field is marked required; any
          // reference not ending in "sharedjmscon" is treated as HTTP.
          String sharedChannelResourceName = (String) sharedTransportField.getValue();
          boolean isHttp = true;
          if (sharedChannelResourceName.endsWith("sharedjmscon")) {
              isHttp = false;
          }

            // The HTTP branch adds properties only for INPUT messages, while the JMS branch adds
            // them for every kind.
            if (isHttp) {
              addHttpTransportProperties(type, kind);
          } else {
              addJmsTransportProperties(type, kind);
          }
        return type;
    }
    
    /**
     * Combines three flags into the policy: whether the operation dialog exposes the security
     * context, whether the transport is HTTP, and, for HTTP only, the isEnableLookups flag of the
     * shared HTTP connection.
     */
    public SecurityContextPolicy createSecurityContextPolicy() {
        boolean isexposeSecurity = SoapOperationTabFormField.isExposeSecurityContextEnabled((XiNode) soapDetailTabField.getValue());

        String sharedChannelResourceName = (String) sharedTransportField.getValue();
        boolean isHttp = true;
        if (sharedChannelResourceName.endsWith("sharedjmscon")) {
            isHttp = false;
        }
        
        boolean isSOAPActionRequiredInHeader = false;
        if (isHttp) {
            // Any failure while fetching the HTTP connection leaves the SOAP-action flag false
            // rather than stopping type creation.
            try {
                isSOAPActionRequiredInHeader = HttpConnectionUtilities.fetchHttpConnection(sharedChannelResourceName, callback.getServiceDefinitionCallback().getRepoAgent()).isEnableLookups();
            } catch (Exception exception) {
            }
        }
        SecurityContextPolicy securityContextPolicy = new SecurityContextPolicy(isexposeSecurity, isHttp, isSOAPActionRequiredInHeader);
        return securityContextPolicy;
      }

    /**
     * Builds a TransportProperties type in a temporary schema, fills it according to the message
     * kind and the connection's custom property types, locks the schema and appends the element as
     * required to the operation's message type.
     */
    private void addJmsTransportProperties(SmElement opType, WsMessageKind kind) {
        SmFactory factory = SmFactory.newInstance();

        MutableSchema tempSchema = factory.createMutableSchema();
        MutableType transportType = MutableSupport.createType(tempSchema, "TransportProperties");

        // Only request messages get the JMS header element, exactly once, plus the properties
        // element when the JMS event schema defines it.
        if (kind == WsMessageKind.INPUT) {
            // The cast assumes the JMS event schema defines the JmsHeaders component.
            SmType jmsHeaders = (SmType) JMSEventData.getSchema().getComponent(0, "JmsHeaders");
            MutableSupport.addLocalElement(transportType, "JMSHeaders", jmsHeaders, 1, 1);

            SmComponent jmsProperties = JMSEventData.getSchema().getComponent(0, "JmsProperties");
            if (jmsProperties != null) {
                MutableSupport.addLocalElement(transportType, "JMSProperties", (SmType) jmsProperties, 1, 1);
            }

        }
        
        try {
            // The nested transport value's "config" child is the JMS connection configuration,
            // from which the request and response custom property types are resolved with the
            // repository agent.
            XiNode sharedTransport = (XiNode) nestedTransportField.getValue();
            XiNode connectionConfig = XiChild.getChild(sharedTransport, com.tibco.xml.data.primitive.ExpandedName.makeName("config"));
            SmType customPropType = JMSEventData.getCustomPropsClass(connectionConfig, callback.getServiceDefinitionCallback().getRepoAgent());
            SmType customResposeProType = JMSEventData.getCustomPropsClassForResponse(connectionConfig, callback.getServiceDefinitionCallback().getRepoAgent());
 
            // OtherProperties choice: INPUT uses the request type; OUTPUT prefers the response
            // type and falls back to the request type; every other case, including INPUT with no
            // request type, uses the response type when one exists.
            if( kind == WsMessageKind.INPUT && customPropType != null){
                MutableSupport.addOptionalLocalElement(transportType, "OtherProperties", customPropType);
            }else if(kind == WsMessageKind.OUTPUT){
                 if(null != customResposeProType){
                      MutableSupport.addOptionalLocalElement(transportType, "OtherProperties", customResposeProType);
                 }else if(null != customPropType){
                       MutableSupport.addOptionalLocalElement(transportType, "OtherProperties", customPropType);
                 }

            }else if(null != customResposeProType){
                 MutableSupport.addOptionalLocalElement(transportType, "OtherProperties", customResposeProType);
            }
            
        } catch (Exception ex) {
            // ignore
        }
        MutableElement transportContext = MutableSupport.createElement(tempSchema, "TransportProperties", transportType);

        // Locking finalises the temporary schema before its element is attached; a schema error
        // here is ignored.
        try {
            tempSchema.lock(new DefaultSchemaErrorHandler());
        } catch (SmException e) {
        }

        // The cast assumes the element built by SoapTypeUtilities has a mutable type, so transport
        // properties can be appended to it.
        MutableType messageType = (MutableType) opType.getType();

        MutableSupport.addRequiredElement(messageType, transportContext);
    }

    /**
     * Only request messages receive HTTP transport properties; for other kinds the message type is
     * left unchanged.
     */
    private void addHttpTransportProperties(SmElement opType, WsMessageKind kind) {
       if(kind != WsMessageKind.INPUT){
           return ;
       }
      try{

            // Builds a TransportProperties type of optional string elements with a nested Headers
            // type, then appends it as a required element of the message type.
            SmFactory factory = SmFactory.newInstance();

            MutableSchema tempSchema = factory.createMutableSchema();
            MutableType transportType = MutableSupport.createType(tempSchema, "TransportProperties");

            MutableSupport.addOptionalLocalElement(transportType, "Method", XSDL.STRING);
            MutableSupport.addOptionalLocalElement(transportType, "RequestURI", XSDL.STRING);
            MutableSupport.addOptionalLocalElement(transportType, "HTTPVersion", XSDL.STRING);

            MutableSupport.addOptionalLocalElement(transportType, "Command", XSDL.STRING);
            MutableSupport.addOptionalLocalElement(transportType, "QueryString", XSDL.STRING);
            MutableSupport.addOptionalLocalElement(transportType, "Header", XSDL.STRING);
            MutableSupport.addOptionalLocalElement(transportType, "Protocol", XSDL.STRING);
            MutableSupport.addOptionalLocalElement(transportType, "Port", XSDL.STRING);

            // Common request headers, each optional and typed as string.
            MutableType headerType = MutableSupport.createType(tempSchema, "Headers");

            MutableSupport.addOptionalLocalElement(headerType, "Accept", XSDL.STRING);
            MutableSupport.addOptionalLocalElement(headerType, "Accept-Charset", XSDL.STRING);
            MutableSupport.addOptionalLocalElement(headerType, "Accept-Encoding", XSDL.STRING);
            MutableSupport.addOptionalLocalElement(headerType, "Content-Type", XSDL.STRING);
            MutableSupport.addOptionalLocalElement(headerType, "Content-Length", XSDL.STRING);
            MutableSupport.addOptionalLocalElement(headerType, "Connection", XSDL.STRING);
            MutableSupport.addOptionalLocalElement(headerType, "Cookie", XSDL.STRING);
            MutableSupport.addOptionalLocalElement(headerType, "Pragma", XSDL.STRING);

            MutableSupport.addOptionalLocalElement(transportType, "Headers", headerType);

            MutableSchema schema = (MutableSchema) transportType.getSchema();

            SmElement transportContext = MutableSupport.createElement(schema, "TransportProperties", transportType);

            ((MutableSchema) transportContext.getSchema()).lock();

            MutableType messageType = (MutableType) opType.getType();
            MutableSupport.addRequiredElement(messageType, transportContext);

        }catch (Exception ex){
            ex.printStackTrace();
        }
    
    }

    /**
     * Reads the input attachment policy from the current operation dialog (override flag,
     * directory, create-directory flag, and a threshold that also needs the designer document) and
     * turns it into a file policy reader; the dialog must already have been built.
     */
    private IFilePolicyReader createInputFilePolicyReader(){

        boolean isOverrideCM = SoapOperationTabFormField.getInputAttachmentFilePolicy((XiNode) soapDetailTabField.getValue());
           String inputAttachmentDir = SoapOperationTabFormField.getInputAttachmentDir((XiNode) soapDetailTabField.getValue());
           long unit =  SoapOperationTabFormField.getInputAttachmentThreshold(callback.getServiceDefinitionCallback().getDesignerDocument(),(XiNode) soapDetailTabField.getValue());
          boolean createDir =  SoapOperationTabFormField.getInputAttachmentCreateDir((XiNode) soapDetailTabField.getValue());

           IFilePolicyReader reader = SoapTypeUtilities.createFilePolicyReader(isOverrideCM, inputAttachmentDir, createDir,unit);
           return reader;
    }
    /**
     * Maps a property to its display name under the event-source key prefix; for example "soapUse"
     * looks up "ae.activities.SOAPEventSourceUI.soapUse", and slashed paths such as
     * "sharedChannels/jmsChannel/JMSTo" are appended unchanged.
     */
    protected static String getPropertyDisplayName(String prop) {
        return AEResourceUtils.getDisplayNameForProperty("ae.activities.SOAPEventSourceUI."+prop);
    }

    /**
     * Decorates a tree node only when it is a DefaultMutableTreeNode with an AdornTreeNode user
     * object; endpoint bindings get their endpoint URI and a transport icon, and WSDL service
     * interfaces get their port type's namespace.
     */
    public void adornTree(Object object, TreeNode treeNode) {

        DefaultMutableTreeNode dmtn = null;
        if (treeNode instanceof DefaultMutableTreeNode) {
            dmtn = (DefaultMutableTreeNode) treeNode;
        }

        if (dmtn == null) {
            return;
        }

        AdornTreeNode atn = (AdornTreeNode) dmtn.getUserObject();
        if (atn == null ) {
            return;
        }

        if(object instanceof EndpointBindingConfiguration){
            EndpointBindingConfiguration epBinding = (EndpointBindingConfiguration)object;
            // If the binding configuration is not a DefaultSoapEndpointConfiguration, or the URI
            // is missing, no text is added but the icon is still set.
            try {
                DefaultSoapEndpointConfiguration epConfiguration = (DefaultSoapEndpointConfiguration) epBinding.getConfiguration();
                String uri = epConfiguration.getEndpointUri().toExternalForm();
                atn.addData(uri);
            } catch (Exception e) {

            }
            Icon ic = null;
            String type = getTransportType(epBinding.getConfiguration());
            // Only a "jms" result picks the JMS icon; "http" and null both fall to the HTTP icon.
            if("jms".equals(type)){
                ic = ResourceManager.manager.getIcon(PLUGIN_RESOURCE + ".jms.icon");
            }else {
                ic = ResourceManager.manager.getIcon(PLUGIN_RESOURCE + ".http.icon");
            }
            atn.setIcon(ic);

        }else if (object instanceof ServiceInterface) {
            ServiceInterface si = (ServiceInterface) object;
            if (si instanceof WsServiceInterface) {
                WsServiceInterface wsSi = (WsServiceInterface) si;
                WsPortType pt = wsSi.getPortType();
                if (pt != null) {
                    atn.addData(pt.getExpandedName().getNamespaceURI());
                }
            }

        }
    }

    /**
     * Classifies the endpoint's transport as "jms" or "http" by the class of its transport
     * configuration; an unknown class or any exception, such as a failed cast, yields null.
     */
    private String getTransportType(EndpointConfiguration epConfig){
        try{
            DefaultSoapEndpointConfiguration defaultConfig  = (DefaultSoapEndpointConfiguration)epConfig;
            EndpointConfiguration transport = defaultConfig.getTransportConfiguration();
            if(transport instanceof JmsEndpointConfiguration){
                return "jms";
            }else if(transport instanceof BwHttpPortConfiguration){
                return "http";
            }else{
                return null;
            }
        }catch (Exception ex){
            return null;
        }
    }

    /**
     * Makes every field read-only when the BW resource is not writable and editable otherwise; the
     * item and values arguments are not used.
     */
    public void afterTableUpdate(ConfigForm cf, String item, String[] values) {

        // disable components if needed
        Iterator i = cf.getFields();
        while(i.hasNext()) {
            ConfigFormField cff = (ConfigFormField) i.next();
            cff.setReadOnly(!callback.getServiceDefinitionCallback().getBWResource().isWritable());
        }


    }

    /**
     * Keeps the form builder for later builders and returns a form named by epNames[1], so epNames
     * must hold at least two entries; the tab panel builds each tab's form on demand.
     */
    public ConfigForm buildExtendedForm(FormBuilder formBuilder, String uri, String[] epNames) {

        this.formBuilder = formBuilder;
        final ConfigForm form = formBuilder.createConfigForm(epNames[1]);

        //Create the main level
        TabPanelFormField tabField = new TabPanelFormField(EP_DETAIL_PROPERTY, "", 0) {
            // Dispatches on tab id to fill the base tab form; an unknown id returns the base form
            // unchanged.
            public ConfigForm buildConfigForm(String tabId) {

                ConfigForm cf = super.buildConfigForm(tabId);

                if (tabId.equals(TAB_TRANSPORT)) {
                    buildTransportDetailForm(cf);
                } else if (tabId.equals(TAB_SOAP_DETAILS)) {
                    buildSoapDetailsForm(cf);
                }

                return cf;
            }
        };
        // Tab labels are bundle keys built from the plugin resource and tab id, for example
        // "soap.service.transport.ui.transport.tab.label".
        tabField.createTab(TAB_TRANSPORT, getPluginResource() + "." + TAB_TRANSPORT + ".tab.label");
        tabField.createTab(TAB_SOAP_DETAILS, getPluginResource() + "." + TAB_SOAP_DETAILS + ".tab.label");
        form.addField(tabField);
        return form;
    }

      /**
       * Adds the default style and SOAP version fields first, then an operation list whose entries
       * each open a nested general form and an edit dialog holding the detailed operation tabs.
       */
      protected void buildSoapDetailsForm(final ConfigForm cf) {
          buildSoapCommonOperationForm(cf);


        operationChoiceField = new ChoiceDialogFormField(SOAP_DETAIL_PROPERTY, getPropertyDisplayName(SOAP_DETAIL_PROPERTY),
             bundle.getString("soap.service.transport.ui.soap.operation.tooltip"), formBuilder) {

            // Items are identified by the name attribute of each operation element, and dialog
            // data is stored under the "advanced" child.
            public String getChoiceProperty() {
                return SOAP_OPERATION_NAME_PROPERTY;
            }

          public String getItemProperty() {
            return SOAP_OPERATION_PROPERTY;
          }

          public String getDialogProperty() {
            return SOAP_ADVANCED_PROPERTY;
          }

          protected Dimension getDefaultDialogSize() {
                return new Dimension(900, 570);
            }

          protected boolean useEditDialog() {
              return true;
          }


            protected Icon getButtonIcon() {
                return null;
            }

          protected String getButonLabel() {

              return bundle.getString("soap.service.transport.ui.soap.operation.label");
          }

          // Shows each operation with its icon and paints it red when the value is null or its
          // SOAP action is missing or blank, as decided by isInvalidSoapOperationNode.
          protected ListCellRenderer getRenderer() {

            DefaultListCellRenderer dlcr = new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value != null) {
                    setIcon(callback.getOperationIcon(value.toString()));
                }

                if (value == null) {
                    setForeground(Color.RED);
                } else {
                    ChoiceDialogItem cdi = (ChoiceDialogItem) value;
                    if (isInvalidSoapOperationNode(cdi.getNode())) {
                        setForeground(Color.RED);
                    }
                }
                return this;

            }
        };
        return dlcr;

          }

          /**
           * Shows the namespace fields only when the SOAP use is encoded
           */
          protected void updateVisibility() {
            // A null soapUse value does not equal the encoded string, so the namespace fields stay
            // hidden.
            String soapUse = (String) nestedForm.getFieldForProperty("soapUse").getValue();
            boolean isEncoded = WsSoapUse.ENCODED.toString().equals(soapUse);
            nestedForm.getFieldForProperty("inputNamespace").setVisible(isEncoded);
            nestedForm.getFieldForProperty("outputNamespace").setVisible(isEncoded);
            nestedForm.getFieldForProperty("faultNamespace").setVisible(isEncoded);
          }

          // After the base class loads an item's data, visibility is refreshed so the namespace
          // fields match that item's SOAP use.
          protected void setNestedValue(ChoiceDialogItem cdi) {
            super.setNestedValue(cdi);
            //Update the visibility of relevant fields
            updateVisibility();
          }

          // Adds the general SOAP fields to each operation's nested form, which also reassigns
          // operationStyleField and operationUseField, and listens for soapUse changes to toggle
          // the namespace fields.
          protected ConfigForm buildNestedForm(final ChoiceDialogItem item) {

            final ConfigForm nestedForm = super.buildNestedForm(item);
            buildSoapGeneralForm(nestedForm);
            //When encoded, allow user to edit namespace
              nestedForm.addFieldChangeListener(new FieldChangeListener() {

                public void fieldChanged(FieldChangeEvent event) {

                  if (event.getPropertyName().equals("soapUse")) {
                    updateVisibility();
                  }
                }
              });

              return nestedForm;
            }

            // Each dialog gets a new SoapOperationTabFormField built with the SOAP version
            // selected at that moment; it replaces soapDetailTabField, so later schema building
            // reads the dialog opened last.
            protected ConfigForm buildDialogForm(ChoiceDialogItem item) {
             ConfigForm dialogForm = super.buildDialogForm(item);
              soapDetailTabField = new SoapOperationTabFormField(OPERATION_DETAIL_PROPERTY, item.getValue(), SoapServiceTransportUI.this, callback, (String)cfSOAPVersion.getValue());
              dialogForm.addField(soapDetailTabField);
             return dialogForm;
           }

        };

        // One item per operation reported by the callback, each seeded with default data; the
        // frame makes the dialog a child of the designer window.
        String[] operations = callback.getOperations();
        ArrayList l = new ArrayList();
        for (int i = 0; i < operations.length; i++) {
            l.add(new ChoiceDialogItem(operations[i], createDefaultSoapOperationData(operations[i])));
        }
        operationChoiceField.setItems(l);
        operationChoiceField.setFrame(callback.getServiceDefinitionCallback().getDesignerDocument().getFrame());
        cf.addField(operationChoiceField);

    }


    /**
     * Treats an operation as valid only when its nested child, then that child's config, holds a
     * soapAction whose trimmed text is not empty; for example a soapAction of "  " trims to "" and
     * stays invalid, as does a missing nested node.
     */
    protected boolean isInvalidSoapOperationNode(XiNode operationNode) {
        boolean isInvalid = true;
        XiNode soapNode = XiChild.getChild(operationNode, com.tibco.xml.data.primitive.ExpandedName.makeName(operationChoiceField.getNestedProperty()));
        if (soapNode != null) {
            XiNode generalNode = XiChild.getChild(soapNode, CONFIG_EXPANDED_NAME);
            XiNode soapActionNode = XiChild.getChild(generalNode, EN_SOAP_ACTION);
            if ((soapActionNode != null) && (!soapActionNode.getStringValue().trim().equals(""))) {
                isInvalid = false;
            }
        }
        return isInvalid;
    }
    /**
     * Builds the default operation entry: an operation element named by the name attribute,
     * holding general/config with a generated soapAction, an empty operationStyle and a literal
     * soapUse.
     */
    protected XiNode createDefaultSoapOperationData(String operationName) {

        XiNode opNode = xiFactory.createElement(EN_SOAP_OPERATION);
        opNode.setAttributeStringValue(EN_SOAP_OPERATION_NAME, operationName);

        XiNode generalNode = xiFactory.createElement(com.tibco.xml.data.primitive.ExpandedName.makeName("general"));
        XiNode config = xiFactory.createElement(CONFIG_EXPANDED_NAME);
        generalNode.appendChild(config);
        XiNode soapActionNode = xiFactory.createElement(EN_SOAP_ACTION);
        // The SOAP action is generated from the service URI, the endpoint name and the operation
        // name, so renaming the endpoint changes defaults only for newly created entries.
        soapActionNode.setStringValue(DefaultNamesGenerator.generateSoapAction(callback.getServiceDefinitionCallback().getServiceUri(), callback.getEndpointName(), operationName));
        config.appendChild(soapActionNode);

        XiNode styleNode = xiFactory.createElement(com.tibco.xml.data.primitive.ExpandedName.makeName("operationStyle"));
        // The empty style matches the first, "default" entry of the style choice built in
        // buildSoapGeneralForm.
        styleNode.setStringValue("");
        config.appendChild(styleNode);
        XiNode soapUseNode = xiFactory.createElement(EN_SOAP_USE);
        soapUseNode.setStringValue(WsSoapUse.LITERAL.toString());
        config.appendChild(soapUseNode);

        opNode.appendChild(generalNode);

        return opNode;
    }

  /**
   * Fills an operation's nested form: required soapAction, an optional style override, required
   * soap use, namespace fields that stay hidden until use is encoded, and a port address prefix
   * that is always hidden.
   */
  protected void buildSoapGeneralForm(ConfigForm cf) {

      //soapAction
      TextFormField tfSoapAction = new TextFormField(EN_SOAP_ACTION.getLocalName(), getPropertyDisplayName(EN_SOAP_ACTION.getLocalName()));
      tfSoapAction.setRequired(true);
        cf.addField(tfSoapAction);

        // The empty value is paired with the "default" label, so an operation with no style of its
        // own shows that label.
        String[] vals = new String[]{"", WsSoapStyle.DOCUMENT.toString(), WsSoapStyle.RPC.toString()};
        String[] labels = new String[]{bundle.getString("soap.service.transport.ui.default.operationStyle.label"),
        getPropertyDisplayName(WsSoapStyle.DOCUMENT.toString()),
        getPropertyDisplayName(WsSoapStyle.RPC.toString())
        };
        // Replaces the field kept on the instance; getTransportTreeTerm reads this latest
        // instance.
        operationStyleField = new ChoiceFormField("operationStyle", getPropertyDisplayName("operationStyle"), labels, vals);
        cf.addField(operationStyleField);


        //Soap Use
        vals = new String[]{WsSoapUse.LITERAL.toString(), WsSoapUse.ENCODED.toString()};
        labels = new String[]{getPropertyDisplayName(WsSoapUse.LITERAL.toString()),
            getPropertyDisplayName(WsSoapUse.ENCODED.toString())
        };

        operationUseField = new ChoiceFormField("soapUse", getPropertyDisplayName("soapUse"), labels, vals);
        operationUseField.setRequired(true);
        cf.addField(operationUseField);



        TextFormField tfInputNamespace = new TextFormField("inputNamespace", getPropertyDisplayName("inputNamespace"));
        tfInputNamespace.setVisible(false);
        cf.addField(tfInputNamespace);

        TextFormField tfOutputNamespace = new TextFormField("outputNamespace", getPropertyDisplayName("outputNamespace"));
        tfOutputNamespace.setVisible(false);
        cf.addField(tfOutputNamespace);


        TextFormField tfFaultNamespace = new TextFormField("faultNamespace", getPropertyDisplayName("faultNamespace"));
        tfFaultNamespace.setVisible(false);
        cf.addField(tfFaultNamespace);

        // Added and then hidden, so it takes part in the form's data while never being shown.
        TextFormField tfPortAddressPrefix = new TextFormField("portAddressPrefix", getPropertyDisplayName("portAddressPrefix"));
        cf.addField(tfPortAddressPrefix);
        tfPortAddressPrefix.setVisible(false);


    }

    /**
     * The shared channel picker accepts only HTTP shared and JMS connection resources and is
     * required; the nested transport field below rebuilds its sub-form from the picker's suffix,
     * and a listener rebuilds it whenever the picker changes.
     */
    protected void buildTransportDetailForm(ConfigForm cf) {
        sharedTransportField = new ReferenceURIFormField("sharedChannel", getPropertyDisplayName("sharedChannel")) {
         public AEResource getResource() {
            AEResource bwRes = callback.getServiceDefinitionCallback().getBWResource();
            return bwRes;
        }
};
        sharedTransportField.addFilter(new ResourceTypeTreeFilter("httppalette.shared"));
        sharedTransportField.addFilter(new ResourceTypeTreeFilter("ae.shared.JMSConnectionKey"));
        sharedTransportField.setRequired(true);
        sharedTransportField.setPickOnly(true);
        cf.addField(sharedTransportField);

        nestedTransportField = new NestedConfigFormField(TRANSPORT_PROPERTY, sharedTransportField) {

        // Reacts to a changed JMS property name: when UIUtils reports a conflict between the SOAP
        // configuration and the message type it warns and forces JMSMessageType to "Bytes"; a
        // destination type change shows the operations list only for "topic", and an
        // acknowledgement mode change shows max sessions only for modes "2" and "4".
        protected void updateVisibility(String name) {
             if (UIUtils.checkSoapStyleWithMessageType(callback.getServiceDefinitionCallback().getBWResource().getConfiguration(), name)) {
                JOptionPane.showMessageDialog(PaletteHelper.getForm("Transport", callback.getServiceDefinitionCallback().getBWResource()), "Text Message can not be used with MTOM");
                // lastTag trims the path to its last segment, so the nested form's property here
                // is just "JMSMessageType".
                this.nestedForm.getFieldForProperty(lastTag("sharedChannels/jmsChannel/JMSMessageType")).setValue("Bytes");
                
              }
            if (name.equals(lastTag("sharedChannels/jmsChannel/JMSDestinationType"))) {
            String val = (String) nestedForm.getFieldForProperty(lastTag("sharedChannels/jmsChannel/JMSDestinationType")).getValue();
            boolean visible = false;
            if (val != null) {
              visible = val.equals("topic");
            }
          nestedForm.getFieldForProperty(JMS_OPERATIONS_PROPERTY).setVisible(visible);
        } else if (name.equals(lastTag("sharedChannels/jmsChannel/JMSAcknowledgementMode"))) {
                String val = (String) nestedForm.getFieldForProperty(lastTag("sharedChannels/jmsChannel/JMSAcknowledgementMode")).getValue();
                boolean visible = false;
                if (val != null) {
                    // For example, a mode of "4" shows max sessions while "1" hides it; a null
                    // mode hides it.
                    visible = val.equals("4") || val.equals("2");
                }
                nestedForm.getFieldForProperty(lastTag("sharedChannels/jmsChannel/JMSMaxSessions")).setVisible(visible);
            }
        }

                protected void enableDisableFields() {
                    // For a topic with acknowledgement mode "2", max sessions is fixed to 1 and cannot be changed
                    String ackMode = (String) nestedForm.getFieldForProperty(lastTag("sharedChannels/jmsChannel/JMSAcknowledgementMode")).getValue();
            String destType = (String) nestedForm.getFieldForProperty(lastTag("sharedChannels/jmsChannel/JMSDestinationType")).getValue();
            // lockVal can only be true when a destination type is set; when locked, max sessions
            // is disabled and reset to its default.
            boolean lockVal = false;
                    if (destType != null) {
                        lockVal = (destType.equals("topic") && ackMode.equals("2"));
                    }
            nestedForm.getFieldForProperty(lastTag("sharedChannels/jmsChannel/JMSMaxSessions")).setEnabled(!lockVal);
                if (lockVal) {
                    setDefaultJMSValues();
                }
            }

            // Forces max sessions to "1" when it holds another non-null value and leaves global
            // variable mode; it runs on every acknowledgement mode change as well as when the
            // field is locked.
            protected void setDefaultJMSValues() {
                    String maxSessions = (String) nestedForm.getFieldForProperty(lastTag("sharedChannels/jmsChannel/JMSMaxSessions")).getValue();
                if (maxSessions != null && (!maxSessions.equals("1"))) {
                nestedForm.getFieldForProperty(lastTag("sharedChannels/jmsChannel/JMSMaxSessions")).setValue("1");
                }
                nestedForm.getFieldForProperty(lastTag("sharedChannels/jmsChannel/JMSMaxSessions")).setInGVarMode(false);
            }
            // Runs only when the nested form holds the JMS fields, so HTTP forms are skipped;
            // after data loads it reapplies both visibility rules and the lock so the display
            // matches the stored values.
            protected void afterUpdate() {
                if (nestedForm.getFieldForProperty(lastTag("sharedChannels/jmsChannel/JMSDestinationType")) != null) {
                    updateVisibility(lastTag("sharedChannels/jmsChannel/JMSDestinationType"));
                    updateVisibility(lastTag("sharedChannels/jmsChannel/JMSAcknowledgementMode"));
                    enableDisableFields();
                }
            }

        // Chooses the sub-form by the shared channel suffix: "sharedhttp" gets the HTTP fields,
        // "sharedjmscon" the JMS fields and listeners, and any other value just the base form.
        public ConfigForm buildNestedConfigForm() {

          ConfigForm curConfigForm = super.buildNestedConfigForm();

          String sharedRef = (String) sharedTransportField.getValue();
          if (sharedRef.endsWith("sharedhttp") == true) {
            buildHttpTransportDetailForm(curConfigForm);
          } else if (sharedRef.endsWith("sharedjmscon") == true) {
            // Gives the JMS destination field the values of its siblings; "sharedChannel" lives on
            // the outer form, so it is read from the picker rather than from the nested form.
            SiblingValueProvider provider = new SiblingValueProvider() {
              public String getSiblingValue(String propertyName){
			          if (propertyName.equals("sharedChannel")){
                  return (String) sharedTransportField.getValue();
                }else{
                  return (String) nestedForm.getFieldForProperty(propertyName).getValue();
                }
              }
            };
            buildJMSTransportDetailForm(provider,curConfigForm);

            //Update the visibility of relevant fields
            curConfigForm.addFieldChangeListener(new FieldChangeListener() {

            public void fieldChanged(FieldChangeEvent event) {
              updateVisibility(event.getPropertyName());
              if(event.getPropertyName().equals(lastTag("sharedChannels/jmsChannel/JMSAcknowledgementMode")))
              {
                setDefaultJMSValues();
                enableDisableFields();
              }
              else if(event.getPropertyName().equals(lastTag("sharedChannels/jmsChannel/JMSDestinationType")))
              {
                enableDisableFields();
              }
            }
          });

        }
        return curConfigForm;
        }
      };
        nestedTransportField.setExpandVertically(true);
        cf.addField(nestedTransportField);

        // Changing the shared channel rebuilds the nested panel so the HTTP and JMS sub-forms
        // swap, then signals that the data changed.
        cf.addFieldChangeListener(new FieldChangeListener() {

            public void fieldChanged(FieldChangeEvent event) {
                if (event.getPropertyName().equals("sharedChannel")) {
                    nestedTransportField.rebuildNestedPanel();
                    nestedTransportField.dataChanged();
                }
            }
        });
    }

    /**
     * Adds the endpoint-wide default style, which is required and has no empty entry unlike the
     * per-operation choice, and the SOAP version choice whose value is handed to each operation
     * dialog.
     */
    protected void buildSoapCommonOperationForm(ConfigForm cf) {
         String[] vals = new String[]{WsSoapStyle.DOCUMENT.toString(), WsSoapStyle.RPC.toString()};
       String[] labels = new String[]{
           getPropertyDisplayName(WsSoapStyle.DOCUMENT.toString()),
           getPropertyDisplayName(WsSoapStyle.RPC.toString())
       };
       defaultStyleField = new ChoiceFormField("operationStyle", bundle.getString("soap.service.transport.ui.default.operationStyle.property.display.name"), labels, vals);
        defaultStyleField.setRequired(true);
        cf.addField(defaultStyleField);

        vals = new String[] {"SOAP 1.1","SOAP 1.2"};
        cfSOAPVersion = new ChoiceFormField("soapVersion",getPropertyDisplayName("soapVersion"),vals,false);
        cf.addField(cfSOAPVersion);
    }

    /**
     * Returns the text after the last slash; "sharedChannels/jmsChannel/JMSTo" gives "JMSTo", and
     * a string with no slash comes back whole because lastIndexOf returns -1.
     */
    protected String lastTag(String str) {
          return str.substring(str.lastIndexOf("/") + 1);
    }

    /**
     * Adds the basic authentication checkbox and the HTTP URI field; in global variable mode the
     * checkbox reports the variable text instead of its boolean value.
     */
    protected void buildHttpTransportDetailForm(ConfigForm cf){

         CheckBoxFormField basicAuthentication = new CheckBoxFormField("useBasicAuthentication", getPropertyDisplayName("useBasicAuthentication")){
                public Object getValue() {
                  return inGVarMode() ? getGVarField().getText() : super.getValue();
                }

              };
          basicAuthentication.setGVarModeToggleButtonVisible(true);
          cf.addField(basicAuthentication);


        TextFormField tfHttpURI = new TextFormField("httpURI", bundle.getString("soap.service.transport.ui.httpURI.property.display.name"));
        try{
        // The default URI is the service URI, a slash, and the path-encoded endpoint name, so an
        // endpoint "My Endpoint" ends in "/My%20Endpoint"; if encoding fails the field gets no
        // default and the trace is printed.
        tfHttpURI.setValue(callback.getServiceDefinitionCallback().getServiceUri() + "/" + URIUtil.encodePath(callback.getEndpointName()));
        }catch (URIException ex){
            ex.printStackTrace();
        }
        cf.addField(tfHttpURI);

    }

    /**
     * Adds the common JMS fields, then a per-operation list, hidden at first, which
     * updateVisibility of the nested transport field shows only for topic destinations.
     */
    protected void buildJMSTransportDetailForm(SiblingValueProvider provider,ConfigForm cf)
    {
      buildJMSTransportCommonForm(provider,cf);

      ChoiceDialogFormField operationsField = new ChoiceDialogFormField(JMS_OPERATIONS_PROPERTY,
                getPropertyDisplayName("JMS.operations"),"", formBuilder) {

            protected boolean useEditDialog() {
                return false;
            }

            public String getChoiceProperty() {
                return SOAP_OPERATION_NAME_PROPERTY;
            }

            public String getItemProperty() {
                return SOAP_OPERATION_PROPERTY;
            }

            protected ListCellRenderer getRenderer() {
                DefaultListCellRenderer dlcr = new DefaultListCellRenderer() {
                    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                        if (value != null) {
                            setIcon(callback.getOperationIcon(value.toString()));
                        }
                        return this;
                    }
                };
                return dlcr;

            }

            // Lays out the container and each of its ancestors, so showing or hiding the durable
            // name resizes the enclosing panels too.
            protected void doLayout(Container c) {
              while (c != null) {
                c.doLayout();
                c = c.getParent();
              }
            }

            // Shows the durable name only when the durable checkbox value is "true"; relayout is
            // queued on the Swing event thread so it runs after the current change finishes.
            protected void updateVisibility() {
            String durable = (String) nestedForm.getFieldForProperty(lastTag("sharedChannels/jmsChannel/JMSDurable")).getValue();
            nestedForm.getFieldForProperty(lastTag("sharedChannels/jmsChannel/JMSDurableName")).setVisible(durable.equals("true"));
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                        doLayout(nestedForm);
                }
            });
            }

            // After an operation's data is loaded, the durable name visibility is made to match
            // it.
            protected void setNestedValue(ChoiceDialogItem cdi) {
                super.setNestedValue(cdi);
                //Update the visibility of relevant fields
                updateVisibility();
            }

            // Each operation's nested form gets the durable fields and a listener that refreshes
            // visibility when the durable checkbox changes.
            public ConfigForm buildNestedForm(ChoiceDialogItem item) {
              ConfigForm nestedForm = super.buildNestedForm(item);
              buildJMSTransportOperationForm(nestedForm);
              //Update the visibility of relevant fields
              nestedForm.addFieldChangeListener(new FieldChangeListener() {
                public void fieldChanged(FieldChangeEvent event) {
                    if (event.getPropertyName().equals(lastTag("sharedChannels/jmsChannel/JMSDurable"))) {
                        updateVisibility();
                    }
                }
              });
              return nestedForm;
          }
        };
        operationsField.setExpandVertically(true);
        operationsField.setVisible(false);
        String[] operations = callback.getOperations();
        ArrayList l = new ArrayList(operations.length);
        for (int i = 0; i < operations.length; i++) {
            // Items start with null data; their nodes come from the stored configuration or from
            // updateOperation.
            l.add(new ChoiceDialogItem(operations[i], null));
        }
        operationsField.setItems(l);
        operationsField.setFrame(callback.getServiceDefinitionCallback().getDesignerDocument().getFrame());
        cf.addField(operationsField);

    }

    /**
     * Builds the JMS fields shared by all operations: destination, destination type, message type,
     * acknowledgement mode, request and response application property pickers, and a max sessions
     * field that starts hidden.
     */
    protected void buildJMSTransportCommonForm(SiblingValueProvider provider,ConfigForm configForm)
    {
      // The destination field reads the connection from "sharedChannel" and the destination type
      // from "JMSDestinationType" through the sibling provider.
      JMSDestinationFormField.JMSDestinationFormParams arg = new JMSDestinationFormField.JMSDestinationFormParams();
		  arg.setProperty(lastTag("sharedChannels/jmsChannel/JMSTo"));
		  arg.setLabelName(getPropertyDisplayName("sharedChannels/jmsChannel/JMSTo"));
      arg.setConnectionProperty("sharedChannel");
      arg.setDestinationTypeProperty(lastTag("sharedChannels/jmsChannel/JMSDestinationType"));
      arg.setCallback(callback);
      arg.setProvider(provider);

      JMSDestinationFormField jmsToField = new JMSDestinationFormField(arg);

      jmsToField.setRequired(true);
      configForm.addField(jmsToField);

      // Seeds the destination with a sample queue name.
      jmsToField.setValue("queue.sample");

	    ChoiceFormField destinationType = PaletteHelper.buildChoiceFieldFor("ae.activities.SOAPEventSourceUI", lastTag("sharedChannels/jmsChannel/JMSDestinationType"),false);
			destinationType.setRequired(true);
			destinationType.setGVarModeToggleButtonVisible(false);
			configForm.addField(destinationType);

      // Labels follow the allowed message types in order; for each type T the key is the
      // event-source prefix plus "sharedChannels/jmsChannel/JMSMessageType.T".
      String[] labels = new String[JMS_ALLOWED_MESSAGE_TYPES.length];
      for (int i = 0; i < JMS_ALLOWED_MESSAGE_TYPES.length; i++)
      {
        labels[i] = getPropertyDisplayName("sharedChannels/jmsChannel/JMSMessageType"+"."+JMS_ALLOWED_MESSAGE_TYPES[i]);
      }

      ChoiceFormField type = new ChoiceFormField(lastTag("sharedChannels/jmsChannel/JMSMessageType"), getPropertyDisplayName("sharedChannels/jmsChannel/JMSMessageType"), labels, JMS_ALLOWED_MESSAGE_TYPES);
      type.setRequired(true);
      type.setGVarModeToggleButtonVisible(false);
      configForm.addField(type);

	    ChoiceFormField jmsAcknowledgementMode =  PaletteHelper.buildChoiceFieldFor("ae.activities.SOAPEventSourceUI",lastTag("sharedChannels/jmsChannel/JMSAcknowledgementMode"),false);
			jmsAcknowledgementMode.setRequired(true);
			jmsAcknowledgementMode.setGVarModeToggleButtonVisible(false);
			configForm.addField(jmsAcknowledgementMode);

      ReferenceURIFormField jmsAppPropertiesField = new ReferenceURIFormField("ApplicationProperties", getPropertyDisplayName("ApplicationProperties"))
      {
        public AEResource getResource()
        {
          AEResource bwRes = callback.getServiceDefinitionCallback().getBWResource();
          return bwRes;
        }
      };
      jmsAppPropertiesField.addFilter(new ResourceTypeTreeFilter("ae.shared.JMSAppPropResource"));
      jmsAppPropertiesField.setPickOnly(true);
      configForm.addField(jmsAppPropertiesField);

      ReferenceURIFormField jmsAppPropertiesOutField = new ReferenceURIFormField("ApplicationPropertiesOutMessage", "JMS Application Properties(Response)")
      {
        public AEResource getResource()
        {
          AEResource bwRes = callback.getServiceDefinitionCallback().getBWResource();
          return bwRes;
        }
      };
      jmsAppPropertiesOutField.addFilter(new ResourceTypeTreeFilter("ae.shared.JMSAppPropResource"));
      jmsAppPropertiesOutField.setPickOnly(true);
      configForm.addField(jmsAppPropertiesOutField);

      /**
       * maxSessions field
       */
      NumberFormField maxSessions = new NumberFormField(lastTag("sharedChannels/jmsChannel/JMSMaxSessions"),
                                                           getPropertyDisplayName("sharedChannels/jmsChannel/JMSMaxSessions"),
                                                           0,
                                                           Integer.MAX_VALUE,
                                                           10)
      {   
        // In global variable mode the value is the variable text, so code reading this field can
        // see a String instead of a number.
        public Object getValue()
        {
          return inGVarMode() ? getGVarField().getText() : super.getValue();
        }
      };
      maxSessions.setIgnoreWhenHidden(true);
      maxSessions.setGVarModeToggleButtonVisible(true);
      // Hidden until updateVisibility sees acknowledgement mode "2" or "4".
      maxSessions.setVisible(false);
      configForm.addField(maxSessions);
    }

    /**
     * Adds the per-operation durable checkbox and a required durable name that stays hidden until
     * updateVisibility in the operations field sees "true".
     */
    protected void buildJMSTransportOperationForm(ConfigForm configForm)
    {
      /**
       * JMSDurable field: type : checkbox
       */
      CheckBoxFormField durable = new CheckBoxFormField(lastTag("sharedChannels/jmsChannel/JMSDurable"), getPropertyDisplayName("sharedChannels/jmsChannel/JMSDurable"));
      configForm.addField(durable);

       /**
     * JMSDurableName field: type : string
     */
    TextFormField durableName = new TextFormField(lastTag("sharedChannels/jmsChannel/JMSDurableName"), getPropertyDisplayName("sharedChannels/jmsChannel/JMSDurableName"));
    durableName.setRequired(true);
	  durableName.setIgnoreWhenHidden(true);
        durableName.setVisible(false);
        configForm.addField(durableName);
      }


    // Adds or removes the named operation in the SOAP details and, for a JMS connection, in the transport operations
    public XiNode updateOperation(XiNode config, String operationName, boolean add) {
        // Walks the stored tab nodes: the SOAP details tab gets default operation data appended,
        // or loses its first operation with that name; for a JMS connection, the transport tab's
        // operations list gets a bare operation element appended or loses its first match.
        XiNode top = XiChild.getChild(config, TabPanelFormField.CONFIG_EXPANDED_NAME);
        XiNode epDetail =  XiChild.getChild(top, EN_EP_DETAIL);
        Iterator i = XiChild.getIterator(epDetail, ExpandedName.makeName(TabPanelFormField.getTabProperty()));
        while (i.hasNext()) {
            XiNode n = (XiNode) i.next();
            String type = XiChild.getChild(n, com.tibco.xml.data.primitive.ExpandedName.makeName(TabPanelFormField.getTabTypeProperty())).getStringValue();
            XiNode nodeConfig = XiChild.getChild(n, TabPanelFormField.CONFIG_EXPANDED_NAME);
            if (type.equals(TAB_SOAP_DETAILS)) {
                XiNode soap_details =  XiChild.getChild(nodeConfig, EN_SOAP_DETAIL);
                // Adding does not check for an existing entry, so adding the same name twice
                // leaves two entries.
                if (add) {
                    soap_details.appendChild(createDefaultSoapOperationData(operationName));
                } else {
                    Iterator it = XiChild.getIterator(soap_details, EN_SOAP_OPERATION);
                    while (it.hasNext()) {
                        XiNode op_node = (XiNode) it.next();
                        String name = op_node.getAttributeStringValue(EN_SOAP_OPERATION_NAME);
                        // Removal stops after the first match, so only one duplicate is removed
                        // per call.
                        if (name.equals(operationName)) {
                            soap_details.removeChild(op_node);
                            break;
                        }
                    }
                }
            } else if (type.equals(TAB_TRANSPORT)) {
                XiNode shared = XiChild.getChild(nodeConfig, EN_SHARED_CHANNEL);
                if (shared != null) {
                    // HTTP transports keep no per-operation list, so only JMS connections are
                    // updated, and only when the transport config and operations nodes exist.
                    if (shared.getStringValue().endsWith("sharedjmscon")) {
                        XiNode config1 = XiChild.getChild(nodeConfig, EN_TRANSPORT);
                        XiNode config2 = XiChild.getChild(config1, TabPanelFormField.CONFIG_EXPANDED_NAME);
                        if (config2 != null) {
                            XiNode jms_ops = XiChild.getChild(config2, EN_JMS_OPERATIONS);
                            if (jms_ops != null) {
                                if (add) {
                                    XiNode node = xiFactory.createElement(EN_SOAP_OPERATION);
                                    node.setAttributeStringValue(EN_SOAP_OPERATION_NAME, operationName);
                                    jms_ops.appendChild(node);
                                } else {
                                    Iterator it = XiChild.getIterator(jms_ops, EN_SOAP_OPERATION);
                                    while (it.hasNext()) {
                                        XiNode op_node = (XiNode) it.next();
                                        String name = op_node.getAttributeStringValue(EN_SOAP_OPERATION_NAME);
                                        if (name.equals(operationName)) {
                                            jms_ops.removeChild(op_node);
                                            break;
                                        }
                                    }
                                }

                            }
                        }
                    }

                } //if there is shared reference


            } //if transport details

        } // for each

        // The same node is returned, modified in place.
        return config;
    }

   /**
      * Walks the resource references of the configuration and either collects them in the given list
      * or replaces each reference equal to the old value with the new value.
      *
      * @param configuration The business works configuration to check
      * @param referenceList If non-null, add all references found to this list
      * @param oldReferenceValue The old reference value to be replaced if found
      * @param replaceWithValue The new reference value to replace the old with
      * @return true if a reference was replaced
      */
     public boolean walkResourceReferences(XiNode configuration, List referenceList, String oldReferenceValue, String replaceWithValue)
     {
          // Works in two modes: with a non-null list it only collects references and replaces
          // nothing; with a null list it replaces matches and reports whether any changed.
          if (configuration == null)
          {
               return false;
          }

          boolean result = false;
          XiNode top = XiChild.getChild(configuration, TabPanelFormField.CONFIG_EXPANDED_NAME);
          XiNode epDetailNode = XiChild.getChild(top, EN_EP_DETAIL);
          Iterator i = XiChild.getIterator(epDetailNode, ExpandedName.makeName(TabPanelFormField.getTabProperty()));
          while (i.hasNext()) {
              XiNode n = (XiNode) i.next();
              String type = XiChild.getChild(n, ExpandedName.makeName(TabPanelFormField.getTabTypeProperty())).getStringValue();
              XiNode nodeConfig = XiChild.getChild(n, TabPanelFormField.CONFIG_EXPANDED_NAME);
              if (type.equals(TAB_TRANSPORT)) {
                  XiNode shared = XiChild.getChild(nodeConfig, EN_SHARED_CHANNEL);
                  if (shared != null) {
                      String resValue = shared.getStringValue();
                      if (referenceList != null) {
                          // Empty shared channel values are not collected.
                          if (!resValue.equals("")) { //not empty
                              referenceList.add(new DesignerResourceReference(resValue));
                          }
                      } else {
                          if (resValue.equals(oldReferenceValue)) {
                              shared.setStringValue(replaceWithValue);
                              result = true;
                          }
                      }


                  }

              } else if (type.equals(TAB_SOAP_DETAILS)) {
		// SOAP details references live inside each operation's advanced dialog data at
		// advanced/config/opDetail and are handled by SoapOperationTabFormField.
		XiNode soap_details =  XiChild.getChild(nodeConfig, EN_SOAP_DETAIL);
                Iterator it = XiChild.getIterator(soap_details, EN_SOAP_OPERATION);
                while(it.hasNext()) {
                    XiNode op_node = (XiNode)it.next();
                    XiNode advancedNode = XiChild.getChild(op_node, EN_SOAP_ADVANCED);
                    if (advancedNode != null) {
                        XiNode op_detail = XiChild.getChild(advancedNode, TabPanelFormField.CONFIG_EXPANDED_NAME);
                        op_detail = XiChild.getChild(op_detail, EN_OP_DETAIL);
                        // The delegate runs before the OR, so every operation is visited even
                        // after a replacement has already set result.
                        boolean newVal = SoapOperationTabFormField.walkResourceReferences(op_detail,referenceList,oldReferenceValue,replaceWithValue);
                        result = result || newVal;
                    }
                }
              }
          }
          return result;
     }

  /**
   * Stores the implementation type on the instance.
   */
  public void setImplementationType(String type)  {
      this.implementationType = type;
  }


  /**
   * Reports that this transport UI is not a singleton.
   */
  public boolean isSingleton() {
    return false;
  }

     /**
      * Reports that this transport can be described externally.
      */
     public boolean isDescribableForExternal()
     {
          return true;
     }
}
