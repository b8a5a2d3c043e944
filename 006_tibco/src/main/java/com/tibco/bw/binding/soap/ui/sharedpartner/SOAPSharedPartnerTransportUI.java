/*
 * Provides the SOAP transport page for shared partner configuration. It lists WSDL service ports
 * as endpoints and builds each partner row's form: HTTP or JMS fields, chosen by the transport of
 * the port's WSDL binding, plus an attachment style choice and a per-operation SOAP details field.
 * Change listeners keep field visibility and enablement in step. It also walks the saved partner
 * XML to gather or rename resource references. Endpoint URIs have the form "resourceUri#portName".
 * getServiceURI and getEndpointName split them, and getEndpointType turns one into a WSDLBinding
 * snapshot. setCallback must run before any method that reaches the designer document or BW
 * resource, because those calls go through the callback field.
 */
package com.tibco.bw.binding.soap.ui.sharedpartner;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.ext.ssl.SslConfigurationManager;
import com.tibco.ae.designerapi.ext.ssl.SslConfigurationManagerFactory;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.NumberFormField;
import com.tibco.ae.designerapi.forms.PasswordFormField;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.designerapi.models.TreeFilter;
import com.tibco.ae.processapi.BWResource;
import com.tibco.ae.processapi.XiNodeActivityModel;
import com.tibco.ae.processapi.ui.tab.ChoiceDialogFormField;
import com.tibco.ae.processapi.ui.tab.ChoiceDialogItem;
import com.tibco.ae.processapi.ui.tab.FormBuilder;
import com.tibco.ae.processapi.ui.tab.TabPanelFormField;
import com.tibco.ae.tools.palettes.servicepalette.shared.PartnerConfigurationResource;
import com.tibco.ae.tools.palettes.servicepalette.sharedpartner.SharedPartnerTransportUI;
import com.tibco.ae.tools.palettes.servicepalette.sharedpartner.SharedPartnerTransportUICallback;
import com.tibco.ae.tools.palettes.wsdl.Constants;
import com.tibco.ae.tools.palettes.wsdl.WsdlEditor;
import com.tibco.plugin.helper.SchemaUtilities;
import com.tibco.plugin.share.soap.util.LocationUtils;
import com.tibco.plugin.soap.transport.ui.copy.JMSDestinationFormField;
import com.tibco.plugin.soap.transport.ui.copy.SiblingValueProvider;
import com.tibco.plugin.ui.UsernamePasswordIdentityFilter;
import com.tibco.spin.config.SingleOpXiUtils;
import com.tibco.spin.wsdl.BindingOperation;
import com.tibco.util.ResourceManager;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.nsutils.ImportRegistry;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsBinding;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsOperationReference;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapOperation;
import com.tibco.xml.ws.wsdl.ext.soap12.WsSoapOperation_12;
import com.tibco.xml.ws.wsdl.helpers.mep.Notification;
import com.tibco.xml.ws.wsdl.helpers.mep.OneWay;
import com.tibco.xml.ws.wsdl.helpers.mep.RequestResponse;
import com.tibco.xml.ws.wsdl.helpers.mep.SolicitResponse;
import com.tibco.xml.xdata.NamespaceMapper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * One instance serves one partner configuration page. Every form it builds and every reference
 * walk shares the single callback set by setCallback.
 */
public class SOAPSharedPartnerTransportUI implements SharedPartnerTransportUI {
    /**
     * Shared ResourceManager. The static block registers this package's Resources bundle with the
     * global manager, so getPropertyDisplayName and the icon lookups can resolve keys prefixed
     * with PLUGIN_RESOURCE.
     */
    protected static ResourceManager bundle;

    static {
        // load resource bundle out of this class's package
        ResourceBundle soapBundle = ResourceBundle.getBundle("com.tibco.bw.binding.soap.ui.sharedpartner.Resources");
        // add to manager
        ResourceManager.manager.addResource(soapBundle);
        // expose the manager through the bundle field
        bundle = ResourceManager.manager;
    }

    protected static final String PLUGIN_NAME = "soap";
    protected static final String DISPLAY_NAME = "SOAP";
    /**
     * Resource type passed to PaletteHelper.buildChoiceFieldFor when buildHttpForm creates the
     * authScheme choice field.
     */
    protected static final String RESOURCE_TYPE = "shared.partner.soap.transport";
    /**
     * Prefix for every bundle key this class reads. For example, the endpoint URI label is looked
     * up as PLUGIN_RESOURCE + ".endpointURI.property.display.name".
     */
    protected static final String PLUGIN_RESOURCE = "shared.partner.soap.transport.ui";
    protected static final String ENDPOINT_URI = "endpointURI";
    protected static final String USE_PROXY_PROPERTY = "useProxy";
    
    protected static final String USE_AUTH_PROPERTY = "requireBasicAuth";
    
    /**
     * Namespace-qualified property of the SSL fields. Change events from their checkbox arrive
     * with this name plus "_useSsl", and getSslNode reads an element with the same namespace and
     * local name "ssl".
     */
    protected static final String SSL_PROPERTY = "{http://www.tibco.com/xmlns/aemeta/services/2002}ssl";
    protected static final String EMPTY_STRING = "";
    protected static final String TRUE_STRING = "true";
    protected static final String IDENTITY_STRING = "Identity";
    protected static final String PROXY_NAME_STRING = "Proxy Name";
    protected static final String PARAM_BASIC_AUTH_IDENTITY = "basicHttpAuthIdentity";
    /**
     * Property of the proxy reference field. inParamWalkProxyReferences reads and rewrites the
     * stored proxy location under this name.
     */
    protected static final String PARAM_PROXY_NAME = "proxyName";
    /**
     * Path from the BW resource's data to the partner rows; syncAuthScheme reads and writes the
     * binding config of the row it is given.
     */
    protected static final String PARTNERS_CONFIG_NODE = "config/partners";
    /**
     * Holds one of AUTH_SCHEME_NONE, AUTH_SCHEME_BASIC or AUTH_SCHEME_NTLM. updateAuthFields shows
     * or hides the identity and domain fields from this value.
     */
    protected static final String PARAM_AUTH_SCHEME = "authScheme";
    // To contain the value of NT domain
    protected static final String PARAM_NTLM_DOMAIN = "domain";
    protected static final String AUTH_SCHEME_NONE = "NONE";
    protected static final String AUTH_SCHEME_BASIC = "BASIC";
    protected static final String AUTH_SCHEME_NTLM = "NTLM";
    protected static final ExpandedName QN_PARAM_BASIC_AUTH_IDENTITY = ExpandedName.makeName(PARAM_BASIC_AUTH_IDENTITY);
    protected static final ExpandedName QN_PARAM_AUTH_SCHEME = ExpandedName.makeName(PARAM_AUTH_SCHEME);
    protected static final ExpandedName QN_PARAM_NTLM_DOMAIN = ExpandedName.makeName(PARAM_NTLM_DOMAIN);
    protected static final ExpandedName QN_USE_AUTH_PROPERTY = ExpandedName.makeName(USE_AUTH_PROPERTY);
    protected static final ExpandedName QN_PARAM_PROXY_NAME = ExpandedName.makeName(PARAM_PROXY_NAME);
    /**
     * Local name shared by the WSDL binding element and its nested SOAP binding element.
     * getWSDLBindingType matches both by this local name in any namespace.
     */
    protected static final String WSDL_BINDING = "binding";
    protected static final String TRANSPORT_JMS = "jms";
    protected static final String TRANSPORT_HTTP = "http";
    protected static final ExpandedName NAME_EN = ExpandedName.makeName("name");
    protected static final ExpandedName WSDL_BINDING_EN = ExpandedName.makeName(WSDL_BINDING);
    protected static final ExpandedName WSDL_TRANSPORT_EN = ExpandedName.makeName("transport");

    protected static final String JMS_PANEL_PROPERTY = "jmsPanel";
    protected static final String TAB_JMS = "jms";
    protected static final String TAB_JNDI = "jndi";

    protected static final String JMS_DELIVERY_MODE_PERSISTENT = "PERSISTENT";
    protected static final String JMS_DELIVERY_MODE_NON_PERSISTENT = "NON_PERSISTENT";
    protected static final String JMS_DELIVERY_MODE_RELIABLE = "RELIABLE_DELIVERY";
    protected static final String JMS_DELIVERY_MODE_NO_ACK = "NO_ACKNOWLEDGE";
    /**
     * Stored values for the delivery mode choice, kept index-aligned with DELIVERY_MODE_DISPLAY;
     * for example, index 2 shows "TIBCO EMS Reliable" and stores RELIABLE_DELIVERY.
     * JMS_DELIVERY_MODE_NO_ACK is not in this list, so the choice field never offers it.
     */
    protected static final String[] JMS_DELIVERY_MODES = {
        JMS_DELIVERY_MODE_PERSISTENT, JMS_DELIVERY_MODE_NON_PERSISTENT, JMS_DELIVERY_MODE_RELIABLE
    };
    protected static final String DELIVERY_MODE_DISPLAY[] = {"Persistent", "Non-Persistent","TIBCO EMS Reliable"};
    /**
     * Name of the "config" element that gatherEndpointReferences and syncAuthScheme descend into.
     */
    protected static ExpandedName CONFIG_EN = ExpandedName.makeName("config");

    // SOAP DETAILS on operation tab
    protected static final String SOAP_DETAIL_PROPERTY = "soap";
    protected static final String SOAP_ATTACHMENT_STYLE = "soapAttachmentStyle";
    protected static final String MTOM = "MTOM";
    protected static final String SwA = "SwA";
    /**
     * Attachment style choices; buildExtendedForm forces DEFAULT_ATTACHMENT_STYLE and disables the
     * field when the binding is SOAP 1.1.
     */
    protected static final String[] ATTACHMENT_STYLES = {
        SwA, MTOM
    };
    protected static final String DEFAULT_ATTACHMENT_STYLE = SwA;
    protected static final String SOAP_OPERATION_NAME_PROPERTY = "name";
    protected static final String SOAP_OPERATION_PROPERTY = "operation";
    protected static final String SOAP_ADVANCED_PROPERTY = "advanced";
    protected static final String OPERATION_DETAIL_PROPERTY = "opDetail";
    public static final String SOAP_ACTION = "soapAction";
    protected static final ExpandedName EN_SOAP_DETAIL = ExpandedName.makeName(SOAP_DETAIL_PROPERTY);
    protected static final ExpandedName EN_SOAP_OPERATION_NAME = ExpandedName.makeName(SOAP_OPERATION_NAME_PROPERTY);
    protected static final ExpandedName EN_SOAP_OPERATION = ExpandedName.makeName(SOAP_OPERATION_PROPERTY);
    protected static final ExpandedName EN_SOAP_ADVANCED = ExpandedName.makeName(SOAP_ADVANCED_PROPERTY);
    protected static final ExpandedName EN_OP_DETAIL = ExpandedName.makeName(OPERATION_DETAIL_PROPERTY);
    protected static final ExpandedName EN_SOAP_ACTION = ExpandedName.makeName(SOAP_ACTION);
    
    /**
     * Per-instance factory that createDefaultSoapOperationData uses to build the default operation
     * XML.
     */
    protected final XiFactory xiFactory = XiFactoryFactory.newInstance();

    // JMS fields
    protected static final String USE_SHARED_CONNECTION = "shareJms";
    protected static final String USE_SHARED_CONNECTION_LABEL = "Use Shared JMS Connection";
    protected static final String JMS_SHARED_CONNECTION_KEY = "ConnectionReference";
    protected static final String JMS_DESTINATION = "JMSDestination";
    protected static final String JMS_DESTINATION_LABEL = "JMS Destination";
    protected static final String JMS_DESTINATION_TYPE_PROP = "destination";
    protected static final String JMS_USER_NAME = "JMSUserName";
    protected static final String JMS_PASSWORD = "JMSPassword";
    protected static final String NAMING_URL = "NamingURL";
    protected static final String NAMING_PRINCIPAL = "NamingPrincipal";
    protected static final String NAMING_CREDENTIAL = "NamingCredential";
    protected static final String SSL_CON_FACTORY_PASSWORD = "ConnectionFactorySSLPassword";
    protected static final String CONNECTION_FACTORY = "ConnectionFactory";

    /**
     * Host callback giving access to the designer document and the BW resource; it stays null
     * until setCallback runs.
     */
    private SharedPartnerTransportUICallback callback;

    public String getDisplayName() {
        return DISPLAY_NAME;
    }

    public String getName() {
        return PLUGIN_NAME;
    }

    public Icon getPluginIcon() {
        return ResourceManager.manager.getIcon(getPluginResource() + ".icon");
    }

    public void setCallback(SharedPartnerTransportUICallback callback) {
        this.callback = callback;
    }

    /**
     * Turns "folder/Svc.wsdl#Port" into "folder/Svc   Port" by dropping everything from the last
     * '.' of the part before '#' and joining the two parts with three spaces. Text without '#' is
     * returned unchanged.
     */
    public String getDisplayTextFor(String rawText) {
        String displayText = rawText;

        String wsdlNamespace = ""; 
        String endpointName = "";
        int hashMarkIndex = displayText.indexOf("#");
        if (hashMarkIndex != -1) {
            wsdlNamespace = displayText.substring(0, hashMarkIndex);
            endpointName = displayText.substring(hashMarkIndex + 1);
            // get rid of the ".wsdl" extension of the namespace, then show service name as method name.
            int wsdlExtensionIndex = wsdlNamespace.lastIndexOf(".");
            wsdlNamespace = wsdlNamespace.substring(0, wsdlExtensionIndex);
            displayText = wsdlNamespace + "   " + endpointName;  
        }
        return displayText;
    }

    public boolean isApplicableToProcess() {
        return true;
    }

    /**
     * A single filter, so only resources accepted by WsdlServiceTreeFilter are offered as endpoint
     * sources.
     */
    public TreeFilter[] getEndpointAEResourceTypes() {
        TreeFilter[] filters = new TreeFilter[1];
        
        filters[0] = new WsdlServiceTreeFilter();
        
        return filters;
    }

    @Override
    public String[] getEndpoints(AEResource aeResource) {
        // A resource that is not a WSDL editor, including a null lookup result, yields null.
        // acceptsEndpointURI relies on that null to mean the resource was not found.
        if (! (aeResource instanceof WsdlEditor)) { 
            return null;
        }
        ArrayList endpoints = getServiceEndpoints((WsdlEditor) aeResource);

        ArrayList endpointNames = new ArrayList(endpoints.size());
        for (Iterator it = endpoints.iterator(); it.hasNext();) {
            XiNode endpoint = (XiNode) it.next();
            endpointNames.add(endpoint.getAttributeStringValue(NAME_EN));
        }
        // Returns the name attribute of every port element across all services, in document order.
        // A port name repeated in two services appears twice.
        return (String[]) endpointNames.toArray(new String[endpointNames.size()]);
    }
    
    /**
     * Uses only the part before '#', for example "a/S.wsdl" from "a/S.wsdl#P", and looks it up
     * from the designer document's root folder. A URI without '#' is looked up whole.
     */
    public AEResource getResourceReference(String endpointUri) {
        int hashMarkIndex = endpointUri.indexOf("#");
        String resourceUri = endpointUri;
        if (hashMarkIndex != -1) {
            resourceUri = endpointUri.substring(0, hashMarkIndex);
        }
        return callback.getDesignerDocument().getRootFolder().findResource(resourceUri);
    }

    public boolean acceptsEndpointURI(String endpointUri) {
        // if there's a "#" in the string and the portion to the left of the "#" ends in ".wsdl"
        if (endpointUri.indexOf("#") > 0 
                && endpointUri.substring(0, endpointUri.indexOf("#")).toLowerCase().endsWith(".wsdl")) {
            String wsdlServiceUri = getServiceURI(endpointUri);
            String wsdlPortName = getEndpointName(endpointUri);
            // check to see if there's a port with that namespace.
            AEResource aeResource = callback.getDesignerDocument().getRootFolder().findResource(wsdlServiceUri);
            String[] endPoints = getEndpoints(aeResource);
            // portExists is never set to true; a matching port returns true directly. The method
            // therefore returns false both when the port is missing and when the resource is not a
            // WSDL editor.
            boolean portExists = false;
            if (endPoints != null) {
                // check if the portname is found in the WSDL Editor resource and return 
                for (int i = 0; i < endPoints.length; i++) {
                    if (endPoints[i].equals(wsdlPortName)) {
                        return true;
                    }
                }
                // we didn't find the port name, therefore this endpoint URI is invalid
                return portExists;
            }
            // we didn't find the resource, therefore this endpoint URI is invalid
            return portExists;
        }
        // there wasn't a ".wsdl#...."
        return false;
    }

    /**
     * Inverse of getServiceURI and getEndpointName; for example, ("a/S.wsdl", "P") gives
     * "a/S.wsdl#P".
     */
    public String generateEndpointURI(String aeResourceUri, String endpoint) {
        return aeResourceUri + "#" + endpoint;
    }

    /**
     * Runs after a partner table row changes; fields[2] is that row's endpoint URI. Empty
     * connection fields are filled from the WSDL binding, and a FieldChangeEvent is fired for each
     * one so form listeners and stored data see the programmatic value. For HTTP, the SSL, proxy
     * and auth fields are then brought in line; for both transports, the operation list may be
     * refilled.
     */
    public void afterTableUpdate(ConfigForm updatedForm, String newRowName, String[] fields) {
        final String endpointName = fields[2];
        WSDLBinding binding = getEndpointType(endpointName);
        String bindingType = binding.getEndPointType();
        // if a shared JMS connection is used, disable the JNDI and JMS connection fields
        if (bindingType.equals(TRANSPORT_JMS)) {
            // The checkbox value is the string "true" when a shared connection is used, and null
            // when the field is absent, in which case enablement is left as it is.
            String useConnValue = getProperty(updatedForm, "JMS", USE_SHARED_CONNECTION);
            if (useConnValue != null) {
                boolean setting = Boolean.parseBoolean(useConnValue);
                // A shared connection supplies its own settings, so the JNDI and JMS credential
                // fields are disabled while it is selected and enabled otherwise.
                setJndiFieldsEnabled(updatedForm, !setting);
                setJmsFieldsEnabled(updatedForm, !setting);
            }
            // if the JMS destination is empty, set it from the  WSDL binding
            ConfigFormField jmsDestinationField = getPropertyField(updatedForm, "JMS", JMS_DESTINATION);
            if (jmsDestinationField != null) {
                String value = (String) jmsDestinationField.getValue();
                if (value == null || value.equals(EMPTY_STRING)) {
                    // Copies the WSDL port's targetAddress text. A port without one leaves
                    // WSDLBinding's default empty string.
                    jmsDestinationField.setValue(binding.getDestination());
                    FieldChangeEvent event = new FieldChangeEvent(jmsDestinationField, JMS_DESTINATION, null, null);
                    updatedForm.fieldHasChanged(event);
                }
            }
            // if the connection factory is empty, set it from the WSDL binding
            ConfigFormField connectionFactoryField = getPropertyField(updatedForm, "JNDI", CONNECTION_FACTORY);
            if (connectionFactoryField != null) {
                String value = (String) connectionFactoryField.getValue();
                if (value == null || value.equals(EMPTY_STRING)) {
                    // Copies the WSDL port's connectionFactory text, or the empty default when the
                    // port has none.
                    connectionFactoryField.setValue(binding.getConnectionFactory());
                    FieldChangeEvent event = new FieldChangeEvent(connectionFactoryField, CONNECTION_FACTORY, null, null);
                    updatedForm.fieldHasChanged(event);
                }
            }
        // HTTP BINDING 
        } else if (bindingType.equals(TRANSPORT_HTTP)) {
            // set the connection parameters (URL, Proxy, SSL)
            String endpointUrlValue = null;
            // if the end point URI is empty, set it from the WSDL binding
            TextFormField endpointURIField = (TextFormField) updatedForm.getFieldForProperty(ENDPOINT_URI);
            if (null != endpointURIField) {
                String value = (String) endpointURIField.getValue(); 
                if (value==null || value.equals(EMPTY_STRING)) {
                    // binding.getLocation() is null when the port has no SOAP address element; the
                    // SSL check below then treats the endpoint as empty.
                    value = binding.getLocation();
                    endpointUrlValue = value;
                    endpointURIField.setValue(value);
                    // ...and fire the event since this ConfigFormField doesn't do it automatically
                    FieldChangeEvent event = new FieldChangeEvent(endpointURIField, ENDPOINT_URI, null, null);
                    updatedForm.fieldHasChanged(event);
                } else {
                    endpointUrlValue = value;
                }
                // enable SSL for https
                ConfigFormField sslField = updatedForm.getFieldForProperty(SSL_PROPERTY);
                // SSL stays disabled while there is no endpoint URL and is enabled only when
                // LocationUtils.isHttps accepts it. This matches the ENDPOINT_URI listener added
                // in buildHttpForm.
                if ( endpointUrlValue == null || endpointUrlValue.equals( "" ) ) {
                    if ( sslField != null ) {
                        sslField.setEnabled( false );
                    }
                }
                else {
                    if ( sslField != null ) {
                        sslField.setEnabled( LocationUtils.isHttps(endpointUrlValue) );
                    }
                }

                CheckBoxFormField useProxyField = (CheckBoxFormField)updatedForm.getFieldForProperty(USE_PROXY_PROPERTY);
                ReferenceURIFormFieldExt proxyNameField = (ReferenceURIFormFieldExt)updatedForm.getFieldForProperty(PARAM_PROXY_NAME);
                if ( null != useProxyField ) {
                    String useProxy = (String)useProxyField.getValue();
                    // The checkbox value is compared as the string "true"; any other value,
                    // including null, hides the proxy reference field.
                    if ( TRUE_STRING.equals( useProxy ) ) {
                        proxyNameField.setVisible( true );
                    }
                    else {
                        proxyNameField.setVisible( false );
                    }
                }
                
                //Show the appropriate auth fields if this uses authentication
                syncAuthScheme( updatedForm, newRowName );
            }
        }
        // update the operation tab!
        AdvancedConfigurationFormField operationFormField =
            (AdvancedConfigurationFormField) updatedForm.getFieldForProperty(SOAP_DETAIL_PROPERTY);

        // The operation list is refilled with WSDL defaults when at least one stored operation has
        // an empty SOAP action. The refill replaces every operation entry, not only the empty
        // ones. With no stored SOAP data, nothing is changed.
        boolean populateOperation = false;
        XiNode soapData = (XiNode) operationFormField.getValue();
        if (soapData != null) {
            // if any operation has no SOAP action, pre-populate the operations from the WSDL
            for (Iterator opIt = XiChild.getIterator(soapData, EN_SOAP_OPERATION); opIt.hasNext();) {
                XiNode soapOperation = (XiNode) opIt.next();

                // The SOAP action sits under general/config/soapAction of each operation, the
                // nesting written by createDefaultSoapOperationData and edited through
                // buildSoapGeneralForm.
                XiNode opGeneral = SingleOpXiUtils.getChildOnPath(soapOperation, "general/config/soapAction");
                String soapAction = opGeneral.getStringValue();
                if (soapAction == null || soapAction.equals("")) {
                    populateOperation = true;
                    break;
                }

            }
            if (populateOperation) {
                operationFormField.populateOperationChoicesFor(fields[2], binding);
            }
        }        
    }
    
    /**
     * Builds the form for one partner row, with fields[2] holding its endpoint URI. The binding's
     * transport selects the HTTP or the JMS field set. A URI without '#' gives an empty endpoint
     * type, so neither set is added, but the attachment style and operation fields still are.
     * Listeners attached here re-run updateVisibility when proxy, auth or SSL choices change.
     */
    public ConfigForm buildExtendedForm(FormBuilder formBuilder, String formName, final String[] fields) {
        final ConfigForm form = formBuilder.createConfigForm(formName);
        WSDLBinding binding = getEndpointType(fields[2]);
        String bindingType = binding.getEndPointType();
        if (bindingType.equals(TRANSPORT_HTTP)) {
            buildHttpForm(form);
        } else if (bindingType.equals(TRANSPORT_JMS)) {
            buildJMSForm(form, binding);
        }

        // add attachment style dropdown field -- disabled if SOAP 1.1
        ChoiceFormField soapAttField =
            new ChoiceFormField(SOAP_ATTACHMENT_STYLE, getPropertyDisplayName(SOAP_ATTACHMENT_STYLE),
                                ATTACHMENT_STYLES, false);
        form.addField(soapAttField);
        // SOAP 1.1 bindings are pinned to SwA with the field disabled; other bindings let the user
        // pick SwA or MTOM.
        if (binding.isSOAP11()) {
            soapAttField.setValue(DEFAULT_ATTACHMENT_STYLE);
            soapAttField.setEnabled(false);
        } else {
            soapAttField.setEnabled(true);
        }

        
        // add custom field for the operation tab
        final AdvancedConfigurationFormField operationFormField = 
            new AdvancedConfigurationFormField(SOAP_DETAIL_PROPERTY, getPropertyDisplayName(SOAP_DETAIL_PROPERTY), bundle.getString(getPluginResource() + ".soap.operation.tooltip"), formBuilder, fields);
        // The designer frame is handed to the field, which opens an edit dialog (see
        // useEditDialog).
        operationFormField.setFrame(callback.getDesignerDocument().getFrame());
        // Fills the operation choices from the binding before the field is added, so a new row
        // starts with one default entry per WSDL operation.
        operationFormField.populateOperationChoicesFor(fields[2], binding);
        form.addField(operationFormField);
        
        // add listener to display/hide form fields for proxy, authentication and SSL settings
        form.addFieldChangeListener(new FieldChangeListener() {
            @Override
            public void fieldChanged(FieldChangeEvent event) {
                String propertyName = event.getPropertyName();
                // Proxy and auth scheme changes re-run the HTTP visibility rules on this outer
                // form. An SSL checkbox change runs the JMS rules with no JNDI form, and the null
                // checks in updateVisibility skip any field this form lacks.
                if (propertyName.equals(USE_PROXY_PROPERTY) || propertyName.equals( PARAM_AUTH_SCHEME )) {
                    updateVisibility(form, TRANSPORT_HTTP, null);
                } else if (propertyName.equals(SSL_PROPERTY + "_useSsl")) {
                    updateVisibility(form, TRANSPORT_JMS, null);
                }
            }
            
        });
        return form;
    }

    /**
     * Adds the HTTP fields in display order: endpoint URI, proxy checkbox and reference, hidden
     * requireBasicAuth flag, auth scheme choice, identity, NTLM domain and SSL. The proxy,
     * identity and domain fields start hidden, and updateVisibility and updateAuthFields reveal
     * them.
     */
    protected void buildHttpForm(ConfigForm form) {
        // the endpoint URI tells which protocol, hostname, port and  URL to use for the SOAP service
        TextFormField endpointURI = new TextFormField(ENDPOINT_URI, getPropertyDisplayName(ENDPOINT_URI));
        form.addField(endpointURI);

        // add field for user to say to use a Proxy-Connection Shared Resource
        CheckBoxFormField exposeAsService =
            new CheckBoxFormField(USE_PROXY_PROPERTY, getPropertyDisplayName(USE_PROXY_PROPERTY)); 
        form.addField(exposeAsService);

        // add 'proxy-connection' field
        ReferenceURIFormFieldExt proxyConnection = 
            new ReferenceURIFormFieldExt(PARAM_PROXY_NAME, PROXY_NAME_STRING);
        form.addField(proxyConnection);
        proxyConnection.addFilter(new ResourceTypeTreeFilter("ae.shared.proxyConnection"));
        proxyConnection.setVisible(false);

        // Add use auth field and options for alternate means of authentication
        CheckBoxFormField usesAuth = new CheckBoxFormField(USE_AUTH_PROPERTY, getPropertyDisplayName(USE_AUTH_PROPERTY));
        form.addField(usesAuth);
        // Kept hidden; updateAuthFields sets it from the chosen scheme, and syncAuthScheme reads
        // it to derive a scheme when none is stored.
        usesAuth.setVisible(false);

        form.addField(  PaletteHelper.buildChoiceFieldFor( RESOURCE_TYPE, PARAM_AUTH_SCHEME, false ) );
        
        // add 'security-identity' field
        ReferenceURIFormFieldExt securityIdentity =
            new ReferenceURIFormFieldExt(PARAM_BASIC_AUTH_IDENTITY, IDENTITY_STRING);
        form.addField(securityIdentity);
        // Stores the identity's resource URI rather than its path. inParamWalkAuthReferences
        // compares that stored value with renamed locations.
        securityIdentity.setReturnURIInsteadOfPath(true);
        securityIdentity.addFilter(new UsernamePasswordIdentityFilter("ae.ssl.identity"));
        securityIdentity.setVisible(false);
        // Marked required but only shown for BASIC or NTLM schemes; updateAuthFields clears its
        // value whenever it is hidden.
        securityIdentity.setRequired(true);   
        
        //Add domain for NT domain auth
        
        TextFormField domainField =  new TextFormField(PARAM_NTLM_DOMAIN, getPropertyDisplayName(PARAM_NTLM_DOMAIN));
        domainField.setRequired(true);
        domainField.setVisible(false);
        
        form.addField(domainField);

        // set the parent resource for the reference fields
        AEResource baseResource = PaletteHelper.getForm("Configuration", callback.getBWResource())
                .getResource();
        securityIdentity.setParentAEResource(baseResource);
        proxyConnection.setParentAEResource(baseResource);
        
        // add 'use SSL' field
        final SSLConfigFormFieldExt sslField =
            new SSLConfigFormFieldExt(SSL_PROPERTY, "SSL", "tibco_bw_request_activity_ssl", 3);
        sslField.setParentAEResource(baseResource);
        form.addField(sslField);
        // and add listener to detect if 'https' is chosen
        form.addFieldChangeListener(ENDPOINT_URI, new FieldChangeListener() {
            @Override
            public void fieldChanged(FieldChangeEvent event) {
                boolean ssl = LocationUtils.isHttps((String) event.getNewValue());
                sslField.setEnabled(ssl);
            }
        });
    }

    /**
     * Adds a two-tab panel, JNDI and JMS. PartnerTabPanelFormField.buildConfigForm fills each tab
     * by tab name. The outer form is passed along so the JMS tab can reach the JNDI tab through
     * getPropertyField.
     */
    protected void buildJMSForm(ConfigForm form, WSDLBinding binding) {
        PartnerTabPanelFormField jmsTabPanelFormField =
                new PartnerTabPanelFormField(JMS_PANEL_PROPERTY, "", binding, form);
        jmsTabPanelFormField.createTab(TAB_JNDI, "JNDI");
        jmsTabPanelFormField.createTab(TAB_JMS, "JMS");
        form.addField(jmsTabPanelFormField);
    }
    
    /**
     * Gets the value of a field on one of the tabs of the JMS panel.
     * 
     * @param configForm form holding the JMS panel
     * @param tabProp tab to look in
     * @param propertyName property of the field
     * @return the field value, or <code>null</code> if there is no such field
     */
    public String getProperty( ConfigForm configForm, String tabProp, String propertyName ) {
        String value = null;
        ConfigFormField field = getPropertyField( configForm, tabProp, propertyName );
        if (field != null) {
            value = (String) field.getValue();
        }
        return value;
    }

    /**
     * The form must contain the JMS panel that buildJMSForm adds. The field is found by going
     * through the panel, then the named tab's form, then the property. A property absent from that
     * tab gives null.
     */
    public ConfigFormField getPropertyField( ConfigForm configForm, String tabName, String property ) {
        ConfigFormField tabPanelFormField = 
            configForm.getFieldForProperty( JMS_PANEL_PROPERTY );
        return ((PartnerTabPanelFormField)tabPanelFormField).getTabForm( tabName).getFieldForProperty(property);
    }

    /**
     * Fills the JNDI tab: context URL, credentials, connection factory, SSL, an SSL password that
     * starts hidden, and a hidden useSsl checkbox. updateVisibility keeps the checkbox mirroring
     * the SSL selection.
     */
    protected void buildJNDIConfigForm( ConfigForm jndiForm, WSDLBinding binding ) {
        // add fields on JNDI tab
        ConfigFormField namingUrlField = new TextFormField(NAMING_URL, "Context URL");
        jndiForm.addField(namingUrlField);
        namingUrlField.setRequired(true);
        namingUrlField.setGVarModeToggleButtonVisible(true);
        

        ConfigFormField namingUserNameField =
            new TextFormField( NAMING_PRINCIPAL, "User Name");
        jndiForm.addField(namingUserNameField);
        namingUserNameField.setGVarModeToggleButtonVisible(true);

        ConfigFormField namingPasswordField =
            new PasswordFormField(NAMING_CREDENTIAL, "Password", true);
        jndiForm.addField(namingPasswordField);
        namingPasswordField.setGVarModeToggleButtonVisible(true);

        ConfigFormField connectionFactory = new TextFormField(CONNECTION_FACTORY, "Connection Factory");
        connectionFactory.setGVarModeToggleButtonVisible(true);
        connectionFactory.setRequired(true);
        jndiForm.addField(connectionFactory);

        // add SSL fields
        SSLConfigFormFieldExt sslField =
            new SSLConfigFormFieldExt(SSL_PROPERTY, "SSL", "tibco_e4jms_ssl", 1);
        sslField.setParentAEResource(PaletteHelper.getForm("Configuration",
                callback.getBWResource()).getResource());
        jndiForm.addField(sslField);

        ConfigFormField localClientProtocolPasswordField =
            new PasswordFormField(SSL_CON_FACTORY_PASSWORD, "SSL Password", true);
        jndiForm.addField(localClientProtocolPasswordField);
        localClientProtocolPasswordField.setGVarModeToggleButtonVisible(true);
        // Shown only while the SSL checkbox is selected; updateVisibility toggles it.
        localClientProtocolPasswordField.setVisible(false);

        // hidden checkbox mirroring whether SSL is selected
        ConfigFormField isFieldUseShared = new CheckBoxFormField("useSsl", "");
        isFieldUseShared.setVisible(false);
        jndiForm.addField(isFieldUseShared);

        // add listener to display/hide the SSL password field
        jndiForm.addFieldChangeListener(new FieldChangeListener() {
            @Override
            public void fieldChanged(FieldChangeEvent event) {
                String propertyName = event.getPropertyName();
                if (propertyName.equals(SSL_PROPERTY + "_useSsl")) {
                    updateVisibility(jndiForm, TRANSPORT_JMS, null);
                }
            }
        });
    }

    /**
     * Fills the JMS tab with the shared-connection checkbox and reference, credentials,
     * destination, delivery mode, expiration and priority. The jndiForm parameter is the outer
     * form holding the JMS panel, not the JNDI tab. getProperty and getPropertyField need that
     * outer form to reach either tab.
     */
    protected void buildJMSConfigForm(final ConfigForm jmsForm, WSDLBinding binding, final ConfigForm jndiForm) {
        // On the JMS tab add a field for the shared JMS connection. 
        // Shared JMS connection first, then regular JMS fields. 
        // If shared JMS connection is not set, then check JNDI tab.

        // Add field for shared connection checkbox
        CheckBoxFormField useConnFormField = new CheckBoxFormField( USE_SHARED_CONNECTION, USE_SHARED_CONNECTION_LABEL);
        jmsForm.addField(useConnFormField);

        // add listener to display/hide form fields for shared JMS connection
        jmsForm.addFieldChangeListener(new FieldChangeListener() {
            @Override
            public void fieldChanged(FieldChangeEvent event) {
                String propertyName = event.getPropertyName();
                if (propertyName.equals(USE_SHARED_CONNECTION)) {
                    // Toggling the shared connection enables the reference field and disables or
                    // enables the JNDI and JMS credential fields through the outer form.
                    updateVisibility(jmsForm, TRANSPORT_JMS, jndiForm);
                }
            }
        });

        // add fields on shared connection tab
        ReferenceURIFormField jmsConnectionField =
                new ReferenceURIFormField(JMS_SHARED_CONNECTION_KEY, "JMS Connection") {
                    @Override
                    public AEResource getResource() {
                        // Resolves the connection reference against the BW resource of the outer
                        // callback.
                        return (AEResource) SOAPSharedPartnerTransportUI.this.callback.getBWResource();
                    }
                };
        jmsConnectionField.addFilter(new ResourceTypeTreeFilter("ae.shared.JMSConnectionKey"));
        jmsForm.addField(jmsConnectionField);
        // Starts disabled; updateVisibility enables it only while USE_SHARED_CONNECTION is
        // selected.
        jmsConnectionField.setEnabled(false);
        jmsConnectionField.setRequired(true);

        ConfigFormField userNameField = new TextFormField(JMS_USER_NAME, "User Name");
        userNameField.setGVarModeToggleButtonVisible(true);
        jmsForm.addField(userNameField);
        // pass-in the callback to a ConfigFormField in order to gather values from other ConfigFormFields,
        // in this case, gather the selected item in the JMS Connection ReferenceURIFormField
        SiblingValueProvider sibValProvider = new SiblingValueProvider() {
            @Override
            public String getSiblingValue(String fieldProperty){
                String propertyValue = null;
                // if the sibling field is the selected connection object URI
                if (fieldProperty.equals(JMS_SHARED_CONNECTION_KEY)) {
                    propertyValue = null;
                    
                    // the shared JMS connection
                    Boolean isShared = ((ConfigFormField)useConnFormField).getValueAsBoolean();
                    if (isShared) {
                        propertyValue = (String) jmsConnectionField.getValue();
                    }
                // if the sibling field is the destination type
                } else if (fieldProperty.equals(JMS_DESTINATION_TYPE_PROP)) {
                    // The destination type is the "destination" attribute of the WSDL port's
                    // targetAddress element, or the empty default.
                    propertyValue = binding.getDestinationType();
                // else not shared, so return the naming URL
                } else {
                    String sharedJndiPropertyName = fieldProperty;
                    propertyValue = SOAPSharedPartnerTransportUI.this.getProperty(jndiForm, "JNDI", sharedJndiPropertyName);
                    if (propertyValue == null) {
                        ConfigFormField field = (ConfigFormField)jmsForm.getFieldForProperty(sharedJndiPropertyName);
                        propertyValue = (String)field.getValue(); 
                    }
                }
                return propertyValue;
            }
        };
        // jms password field is masked and encrypted
        ConfigFormField jmsPasswordField = new PasswordFormField( JMS_PASSWORD, "Password", true);
        jmsForm.addField(jmsPasswordField);
        jmsPasswordField.setGVarModeToggleButtonVisible(true);

        // add button FormField with Dialog
        JMSDestinationFormField.JMSDestinationFormParams destinationParams =
                new JMSDestinationFormField.JMSDestinationFormParams();
        destinationParams.setProperty(JMS_DESTINATION);
        destinationParams.setLabelName(JMS_DESTINATION_LABEL);
        destinationParams.setProvider(sibValProvider);
        destinationParams.setBwResource(callback.getBWResource());
        destinationParams.setDocument(callback.getDesignerDocument());
        destinationParams.setUseConnectionProp(USE_SHARED_CONNECTION);
        destinationParams.setDestinationTypeProperty(JMS_DESTINATION_TYPE_PROP);
        destinationParams.setConnectionProperty(JMS_SHARED_CONNECTION_KEY);
        destinationParams.setUseOnlyConnField(false);
        // the following 3 are for the NoConnection case
        destinationParams.setUserNameProperty(JMS_USER_NAME);
        destinationParams.setPasswordProperty(JMS_PASSWORD);
        destinationParams.setNamingURLProperty(NAMING_URL);
        JMSDestinationFormField destinationField = new JMSDestinationFormField(destinationParams);
        jmsForm.addField(destinationField);
        destinationField.setGVarModeToggleButtonVisible(true);
        destinationField.setRequired(true);

        // add "delivery mode", "expiration" and "priority" fields
        ConfigFormField deliveryField =
            new ChoiceFormField("JMSDeliveryMode", "Delivery Mode", DELIVERY_MODE_DISPLAY, JMS_DELIVERY_MODES, false);
        jmsForm.addField(deliveryField);
        deliveryField.setGVarModeToggleButtonVisible(true);

        ConfigFormField expirationField = new NumberFormField("JMSTimeToLive", "Expiration (sec)", 0L, Long.MAX_VALUE, 10);
        jmsForm.addField(expirationField);
        expirationField.setGVarModeToggleButtonVisible(true);

        // Priority choices "0" through "9", with the same strings used for display and for the
        // stored value.
        String[] priorities = new String [10];
        for (int i=0; i<10; i++) {
            priorities[i] = String.valueOf(i);
        }
        ConfigFormField priorityField = new ChoiceFormField("JMSPriority", "Priority", priorities, priorities);
        jmsForm.addField(priorityField);
        priorityField.setGVarModeToggleButtonVisible(true);        
    }
    
    /**
     * Gather mode: a non-null list selects collection in walkReferences, and the null locations
     * leave the data unchanged.
     */
    public void gatherReferences(XiNode data, List appendInto) {
        walkReferences(data, appendInto, null, null);
    }

    /**
     * Rename mode: a null list selects rewriting of references that equal oldLocation.
     */
    public boolean referenceChanged(XiNode data, String oldLocation, String newLocation) {
        return walkReferences(data, null, oldLocation, newLocation);
    }

    /**
     * Walks the endpoint, operation, SSL, proxy and auth references of one partner row. A non-null
     * appendInto collects references; otherwise matches of oldLoc are rewritten to newLoc. Every
     * walker is called before its result is combined, so all of them run. The result is true if
     * any walker reports a change.
     */
    private boolean walkReferences(XiNode data, List appendInto, String oldLoc, String newLoc) {
        boolean mod = false;
        // gather endpoint references
        mod = gatherEndpointReferences(data, appendInto, oldLoc, newLoc) || mod;
        // SSL, proxy and auth settings live under the row's config child; without it only endpoint
        // and operation references are walked.
        XiNode config = XiChild.getChild(data, SOAPSharedPartnerBindingConstants.CONFIG_QN);
        if (config != null) {
            boolean sslMod = walkSslReferences(config, appendInto, oldLoc, newLoc);
            if (sslMod || mod) mod = true;
            boolean httpMod = inParamWalkProxyReferences(config, appendInto, oldLoc, newLoc);
            if (httpMod || sslMod) mod = true;
            boolean authMod = inParamWalkAuthReferences(config, appendInto, oldLoc, newLoc);
            if (authMod || httpMod) mod = true;
        }
        return mod;
    }

    /**
     * Handles the WSDL reference in the endpoint URI, then the resources inside each operation's
     * advanced settings. Rename example: oldLoc "a/S.wsdl", newLoc "b/S.wsdl" and endpoint
     * "a/S.wsdl#P" become "b/S.wsdl#P". An empty or null newLoc stores newLoc itself, or "" when
     * it is null, without the port name.
     */
    private boolean gatherEndpointReferences(XiNode data, List appendInto, String oldLoc, String newLoc) {
        boolean changed = false;
        String endpointUri = getEndpointUri(data);
        // An endpoint URI without '#' gives a null resource URI; addReference then skips it and no
        // rename can match.
        String resourceUri = getServiceURI(endpointUri);

        if (appendInto != null) {
            addReference( appendInto, resourceUri );
        // rename by swizzling the string
        } else if (oldLoc != null && oldLoc.equals(resourceUri)) {
            String wsdlPortName = null;
            String newEndpointUri = newLoc;
            if (newLoc != null && newLoc.length() > 0) {
                // grab the port name after the # URI-delimiter from the existing URL
                wsdlPortName = getEndpointName(endpointUri);
                // append the port name to the new location
                newEndpointUri = generateEndpointURI(newLoc, wsdlPortName);
            }
            data.setAttributeStringValue(PartnerConfigurationResource.ENDPOINT_QN, newEndpointUri != null ? newEndpointUri : "");
            changed = true;
        }

        // operations can have resources embedded in them
        XiNode configNode = XiChild.getChild( data, CONFIG_EN );
        if ( configNode != null ) {
            XiNode operationListNode = XiChild.getChild( configNode, EN_SOAP_DETAIL );
            if ( operationListNode != null ) {
                Iterator operationIt = XiChild.getIterator( operationListNode, EN_SOAP_OPERATION );

                // Every operation is walked because the recursive call comes before the "||
                // changed" test, and any single change makes the result true.
                while ( operationIt.hasNext() ) {
                    XiNode operationInfo = (XiNode) operationIt.next();
                    XiNode advancedNode = XiChild.getChild( operationInfo, EN_SOAP_ADVANCED );
                    if ( advancedNode != null ) {
                        // Follows operation/advanced/config/opDetail, where the operation dialog
                        // stores its tab data, and hands that node to SOAPOperationTabFormField in
                        // either mode.
                        XiNode childOp =
                            XiChild.getChild( XiChild.getChild(advancedNode, TabPanelFormField.CONFIG_EXPANDED_NAME) , EN_OP_DETAIL );
                        changed = SOAPOperationTabFormField
                                .walkResourceReferences(childOp, appendInto, oldLoc, newLoc) || changed;
                    }
                }
            }
        }
        return changed; 
    }

    /**
     * Picks where the SSL node lives and which SSL configuration manager reads it. With a JMS
     * panel, it uses the JNDI tab's config and the JMS SSL key; without one, it uses the given
     * config and the request-activity key. If the panel has no JNDI tab, the given config is
     * searched. In rename mode, a present SSL node is passed to the manager and reported as
     * modified whether or not anything matched.
     */
    private boolean walkSslReferences(XiNode data, List appendInto, String oldLoc, String newLoc) {
        // find out if we're in the top level config or in a parameterized one
        if (data == null) return false;
        XiNode config = data;
        XiNode jmsPanelNode = XiChild.getChild(data, SOAPSharedPartnerBindingConstants.JMS_PANEL_QN);
        String localName = null;
        if (jmsPanelNode != null) {
            // look through the tab rows and find the jndi
            Iterator it = XiChild.getIterator(jmsPanelNode, SOAPSharedPartnerBindingConstants.TAB_QN);
            while (it.hasNext()) {
                localName = "tibco_e4jms_ssl";
                XiNode tabRow = (XiNode) it.next();
                XiNode tabRowConfig = XiChild.getChild(tabRow,
                        SOAPSharedPartnerBindingConstants.CONFIG_QN);
                String type = XiChild.getString(tabRow, SOAPSharedPartnerBindingConstants.TYPE_QN);
                // if this tab is JNDI
                if (type.equals(TAB_JNDI)) {
                    config = tabRowConfig;
                    break;
                }
            }
        } else {
            localName = "tibco_bw_request_activity_ssl";
        }

        SslConfigurationManager sslManager = SslConfigurationManagerFactory.getSslConfigurationManager( localName );

        // look in the appropriate SSL node (either a resource reference or a parameterized ssl node)
        XiNode sslRow =  getSslNode(config);          

        boolean mod = false;
        if ( sslRow != null ) {
            if (appendInto != null) {
                List refs = sslManager.getHiddenReferences(sslRow);
                // Only the manager knows which references an SSL node holds; they are appended as
                // returned.
                if (refs.size() > 0) appendInto.addAll(refs);
            } else {
                sslManager.referenceChanged(oldLoc, newLoc, sslRow);
                mod = true; 
            }
        }
        return mod;
    }

    /**
     * Gather mode adds the stored proxy location when present; rename mode replaces it with newLoc
     * only on an exact match with oldLoc.
     */
    private boolean inParamWalkProxyReferences(XiNode data, List appendInto, String oldLoc, String newLoc) {
        boolean mod = false;
        String proxyName = getProxyName(data);        
        if (appendInto != null) {
            addReference(appendInto, proxyName);
        } else if (oldLoc != null && proxyName != null && oldLoc.equals(proxyName)) {
            XiChild.setString(data, SOAPSharedPartnerBindingConstants.PROXY_NAME_QN, newLoc);
            mod = true;
        }
        return mod;        
    }

    /**
     * Same gather and rename rule as the proxy walker, applied to the stored basic-auth identity.
     */
    private boolean inParamWalkAuthReferences(XiNode data, List appendInto, String oldLoc, String newLoc) {
        boolean mod = false;
        String authName = getAuthIdentity(data);
        if (appendInto != null) {
            addReference(appendInto, authName);
        } else if (oldLoc != null && authName != null && oldLoc.equals(authName)) {
            XiChild.setString(data, SOAPSharedPartnerBindingConstants.AUTH_NAME_QN, newLoc);
            mod = true;
        }
        return mod;
    }
    
    private String getEndpointUri( XiNode data ) {
        return data.getAttributeStringValue(PartnerConfigurationResource.ENDPOINT_QN);
    }

    /**
     * Null URIs are skipped, so callers can pass absent values directly.
     */
    private void addReference( List appendInto, String resourceUri ) {
        if ( resourceUri != null ) {
            appendInto.add(new DesignerResourceReference(resourceUri));
        }
    }

    /**
     * Reads the SSL element in the same namespace as SSL_PROPERTY.
     */
    private static XiNode getSslNode( XiNode data ) {
        return (XiNode) XiChild.getChild(data, ExpandedName.makeName(
                "http://www.tibco.com/xmlns/aemeta/services/2002", "ssl"));
    }

    private static String getProxyName( XiNode data ) {
        return (String) XiChild.getString(data, ExpandedName.makeName(PARAM_PROXY_NAME));
    }
    
    private static String getAuthIdentity( XiNode data ) {
        // Returns null rather than a default when the identity element is absent, so the auth
        // walker adds nothing and matches nothing.
        return (String) XiChild.getString(data, QN_PARAM_BASIC_AUTH_IDENTITY, null);
    }

    /**
     *   Returns <code>WSDL Resource URI</code>.  The end-point URI field is
     *   resource URI joined with end-point name by the character:
     *   "<code>#</code>".
     */
    protected String getServiceURI(String endpointURI) {
        // Splits at the first '#': "a/S.wsdl#P" gives "a/S.wsdl"; a URI without '#' gives null.
        int hashIndex = endpointURI.indexOf("#");
        if (hashIndex != -1) return endpointURI.substring(0, hashIndex);
        else return null;
    }
    
    /**
     *   Returns <code>WSDL endpoint</code> name.  The end-point URI field is
     *   WSDL resource URI joined with endpoint name by the character:
     *   "<code>#</code>".
     */
    protected String getEndpointName(String endpointURI) {
        // Splits at the first '#': "a/S.wsdl#P" gives "P"; a URI without '#' gives null.
        int hashIndex = endpointURI.indexOf("#");
        if (hashIndex != -1) return endpointURI.substring(hashIndex+1);
        else return null;
    }

	/**
	 * Applies visibility rules to whichever form the calling listener owns: the outer form, the
	 * JNDI tab or the JMS tab. The HTTP branch expects the proxy and auth fields to exist. The JMS
	 * branch null-checks each field and skips those this form lacks. jndiForm must be the outer
	 * form holding the JMS panel whenever configForm contains the shared connection reference.
	 */
	protected void updateVisibility(ConfigForm configForm, String bindingType, ConfigForm jndiForm) {
	    /* http stuff */
	    if (bindingType.equals(TRANSPORT_HTTP)) {
            // 1.  check if 'use proxy' checkbox field has been clicked
	        ConfigFormField useProxyFormField =
	            configForm.getFieldForProperty(USE_PROXY_PROPERTY);
            // 'proxy-connection' ReferenceURIFormField
            ConfigFormField proxyConnFormField =
                configForm.getFieldForProperty(PARAM_PROXY_NAME);
            // update visibility for a the proxy-connection field
	        proxyConnFormField.setVisible(useProxyFormField.getValue().equals(TRUE_STRING));

            // 2.  do security related fields
	        ConfigFormField authSchemeField =
                configForm.getFieldForProperty( PARAM_AUTH_SCHEME );
	        updateAuthFields( configForm, (String)authSchemeField.getValue() );
	    // NOTE: JMS stuff
	    } else if (bindingType.equals(TRANSPORT_JMS)) {
            /* mirror the SSL selection and show the SSL password when SSL is used */
	        SSLConfigFormFieldExt jmsSslField =
	            (SSLConfigFormFieldExt)configForm.getFieldForProperty(SSL_PROPERTY);
	        
	        if (jmsSslField != null) {
	            ConfigFormField isSharedSslField =
	                (ConfigFormField) configForm.getFieldForProperty("useSsl");
	            ((CheckBoxFormField)isSharedSslField).setSelected(jmsSslField.isCheckBoxSelected());
	            ConfigFormField useClientCertField =
                        (ConfigFormField) configForm.getFieldForProperty(SSL_CON_FACTORY_PASSWORD);
        
	            useClientCertField.setVisible(jmsSslField.isCheckBoxSelected());
	        }

            /* enable the connection reference only when a shared JMS connection is used */
	        CheckBoxFormField sharedJmsField = (CheckBoxFormField) configForm.getFieldForProperty(USE_SHARED_CONNECTION);
	        boolean selected = false;
	        if (sharedJmsField != null) {
	            selected = sharedJmsField.getValueAsBoolean();
	        }
	        ConfigFormField sharedConnForm = configForm.getFieldForProperty(JMS_SHARED_CONNECTION_KEY);

	        // update visibility for the shared connection field
            if (sharedConnForm != null) {
                // With a shared connection selected, its reference is enabled and the JNDI and JMS
                // credential fields are disabled; clearing it reverses both.
                sharedConnForm.setEnabled(selected);
                // if not using a connection, enable the JNDI fields, 
                setJndiFieldsEnabled(jndiForm, !selected);
                setJmsFieldsEnabled(jndiForm, !selected);
            }
	    }
	}
	
    /**
     * Sets the auth scheme choice from the configuration of the named partner, deriving it
     * from the requireBasicAuth flag when it is not set.
     */
    private void syncAuthScheme( ConfigForm form, String rowName ) {
        XiNode exposedData = ((XiNodeActivityModel)callback.getBWResource().getModel()).getData();

        // data without partner rows yet has no binding config to sync
        XiNode partners = null == exposedData ? null : SingleOpXiUtils.getChildOnPath(exposedData, PARTNERS_CONFIG_NODE);
        if ( null != partners ) {
            XiNode bindingConfig = null;
            for (Iterator rows = XiChild.getIterator(partners, ExpandedName.makeName("row"));
                 rows.hasNext() && null == bindingConfig;) {
                XiNode row = (XiNode) rows.next();
                if (rowName.equals(row.getAttributeStringValue(PartnerConfigurationResource.NAME_QN)))
                    bindingConfig = XiChild.getChild(row, CONFIG_EN);
            }
            if ( null != bindingConfig ) {
                ChoiceFormField field = (ChoiceFormField)form.getFieldForProperty(PARAM_AUTH_SCHEME);

                XiNode authSchemeNode = XiChild.getChild( bindingConfig, QN_PARAM_AUTH_SCHEME );
                if ( null == authSchemeNode || EMPTY_STRING.equals( authSchemeNode.getStringValue() )) {
                    authSchemeNode = XiFactoryFactory.newInstance().createElement(QN_PARAM_AUTH_SCHEME);
                    XiNode useAuthNode = XiChild.getChild( bindingConfig, QN_USE_AUTH_PROPERTY );
                    if ( useAuthNode.getStringValue().equals( TRUE_STRING ) ) {
                        authSchemeNode.setStringValue( AUTH_SCHEME_BASIC );
                    }
                    else {
                        authSchemeNode.setStringValue( AUTH_SCHEME_NONE );
                    }
                    bindingConfig.appendChild( authSchemeNode );
                }
                field.setValue( authSchemeNode.getStringValue() );
            }
        }
    }
	
	/**
	 * Any non-null scheme other than NONE shows the identity field and sets requireBasicAuth to
	 * true. NTLM also shows the domain, while other schemes clear and hide it. A null or NONE
	 * scheme clears and hides both and sets the flag to false. For example, "BASIC" gives a
	 * visible identity, a hidden empty domain and the flag true.
	 */
	private void updateAuthFields( ConfigForm form, String value ) {
	    ReferenceURIFormFieldExt identityField =
                            (ReferenceURIFormFieldExt)form.getFieldForProperty( PARAM_BASIC_AUTH_IDENTITY );
        TextFormField domainField =  (TextFormField) form.getFieldForProperty(PARAM_NTLM_DOMAIN);
        CheckBoxFormField usesAuth = (CheckBoxFormField) form.getFieldForProperty( USE_AUTH_PROPERTY );
	    
	    if ( identityField != null && null != value && !AUTH_SCHEME_NONE.equals( value ) ) {
	        identityField.setVisible( true );
            if ( null != usesAuth ) {
                usesAuth.setValue( true );
            }
            // show domain field only in case of NTLM
            if ( null != domainField ) { 
                if ( AUTH_SCHEME_NTLM.equals(value) ) {
                    domainField.setVisible( true );
                    
                } else {
                    domainField.setValue( "" );
                    domainField.setVisible( false );
                }
            }
	    }
	    else {
	        identityField.setValue( "" );
	        identityField.setVisible( false );
	        if ( null != usesAuth ) {
	            usesAuth.setValue( false );
	        }
		    // hide domain field
	        if ( null != domainField ) { 
	            domainField.setValue( "" );
	            domainField.setVisible( false );
	        }
	    }
	}

	
    /**
     * jndiForm is the outer form holding the JMS panel; each field is reached through
     * getPropertyField on the JMS tab.
     */
    private void setJmsFieldsEnabled(ConfigForm jndiForm, boolean enabled) {
        getPropertyField(jndiForm, "JMS", JMS_USER_NAME).setEnabled(enabled);
        getPropertyField(jndiForm, "JMS", JMS_PASSWORD).setEnabled(enabled);
    }
    
    /**
     * Toggles every JNDI tab field except the SSL reference field itself, including the hidden
     * useSsl mirror.
     */
    private void setJndiFieldsEnabled(ConfigForm jndiForm, boolean enabled) {
        getPropertyField(jndiForm, "JNDI", NAMING_URL).setEnabled(enabled);
        getPropertyField(jndiForm, "JNDI", NAMING_PRINCIPAL).setEnabled(enabled);
        getPropertyField(jndiForm, "JNDI", NAMING_CREDENTIAL).setEnabled(enabled);
        getPropertyField(jndiForm, "JNDI", CONNECTION_FACTORY).setEnabled(enabled);
        getPropertyField(jndiForm, "JNDI", SSL_CON_FACTORY_PASSWORD).setEnabled(enabled);
        getPropertyField(jndiForm, "JNDI", "useSsl").setEnabled(enabled);
    }


    /**
     * A URI without '#' gets a default WSDLBinding with an empty endpoint type and SOAP 1.1.
     * Callers comparing the type with "http" or "jms" then take neither branch.
     */
    protected WSDLBinding getEndpointType(String endpointUri) {
        String serviceUri = getServiceURI(endpointUri);
        String endpointName = getEndpointName(endpointUri);
        
        WSDLBinding binding = null;
        if (serviceUri != null) {
            binding = getWSDLBindingType(serviceUri, endpointName);
        } else {
            binding = new WSDLBinding();
        }
        return binding;
    }

    /**
     * Finds the port named endpointName in the WSDL resource and follows its binding attribute to
     * the matching binding element. It reads that element's nested SOAP binding to get the SOAP
     * version and transport. The transport decides whether the location (HTTP) or the destination
     * and connection factory (JMS) are copied. The type defaults to HTTP when no port matches or
     * the transport ends in neither "http" nor "jms".
     */
    protected WSDLBinding getWSDLBindingType(String serviceUri, String endpointName) {
        WSDLBinding binding = new WSDLBinding();
        WsdlEditor dm = (WsdlEditor) callback.getDesignerDocument().getRootFolder().findResource(serviceUri);
        String endpointType = TRANSPORT_HTTP;
        
        ArrayList portList = getServiceEndpoints(dm);
        for (Iterator it = portList.iterator(); it.hasNext();) {
            XiNode port = (XiNode) it.next();
            // Ports with other names are skipped; only the first port with a matching name is
            // examined (see the break below).
            if (!endpointName.equals(port.getAttributeStringValue(NAME_EN))) continue;
            // else endpoint names match - proceed...
            // find the binding node's namespace to match the binding node in the wsdl
            String wsdlBinding = port.getAttributeStringValue(WSDL_BINDING_EN);
            // Drops a namespace prefix from the binding QName, so "tns:MyBinding" is matched as
            // "MyBinding".
            int nsDelim = wsdlBinding.indexOf(":");
            if (nsDelim != -1) {
                wsdlBinding = wsdlBinding.substring(nsDelim+1);
            }
            
            // try to find the binding in the root node of the wsdl
            for (Iterator iter = XiChild.getIterator(dm.getRootNode()); iter.hasNext();) {
                XiNode child = (XiNode) iter.next();
                // if we found the binding node in the root node
                if (child.getName().getLocalName().equals(WSDL_BINDING) && wsdlBinding.equals(child.getAttributeStringValue(NAME_EN))) {
                    // now train our sights down to the binding node looking for the transport attribute
                    for (Iterator iterator = XiChild.getIterator(child); iterator.hasNext();) {
                        XiNode grandChild = (XiNode) iterator.next();
                        if (grandChild.getName().getLocalName().equals(WSDL_BINDING)) {
                            // we found the binding node under the binding node, which is where
                            // the transport is specified.  test to see if it is "http" or JMS...
                            String wsdlTransport = grandChild.getAttributeStringValue(WSDL_TRANSPORT_EN);
                            // Nested binding elements without a transport attribute are ignored.
                            if (wsdlTransport == null) continue;
                            // else continue ...
                            // mark that we're using SOAP version and use that later in the
                            // attchmentStyle check
                            if ("http://schemas.xmlsoap.org/wsdl/soap/".equals(grandChild.getName().getNamespaceURI())) {
                                binding.setSOAP11(true);
                            } else {
                                binding.setSOAP11(false);
                            }
                            
                            // take the endpoint details based upon the end-point type
                            if (wsdlTransport.toLowerCase().endsWith(TRANSPORT_HTTP)) {
                                endpointType = TRANSPORT_HTTP;
                                // look for the SOAP address "location" attribute
                                String location = null;
                                XiNode elem;
                                if(binding.isSOAP11())
                                    elem = XiChild.getChild(port, ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/soap/","address"));
                                else
                                elem = XiChild.getChild(port, ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/soap12/","address"));
                                if (elem != null) {
                                    location = elem.getAttributeStringValue(ExpandedName.makeName("location"));
                                    binding.setLocation(location);
                                }
                                // Leaves only the loop over this binding element's children; the
                                // search over the other root children continues.
                                break;
                            } else if (wsdlTransport.toLowerCase().endsWith(TRANSPORT_JMS)) {
                                endpointType = TRANSPORT_JMS;
                                // look for the JMS destination
                                XiNode jmsDestElem = XiChild.getChild(port, ExpandedName.makeName(
                                    "http://www.tibco.com/namespaces/ws/2004/soap/binding/JMS", "targetAddress"));
                                if (jmsDestElem != null) {
                                    binding.setDestination(jmsDestElem.getStringValue());
                                    binding.setDestinationType(jmsDestElem.
                                        getAttributeStringValue(ExpandedName.makeName("destination"))); 
                                }
                                // set connection factory, if set
                                XiNode conFact = XiChild.getChild(port, ExpandedName.makeName(
                                    "http://www.tibco.com/namespaces/ws/2004/soap/binding/JMS", "connectionFactory"));
                                if (conFact != null) {
                                    binding.setConnectionFactory(conFact.getStringValue());
                                }
                                break; // from namespace for loop
                            }
                        }
                    }
                }
            }
            // Stops after the first port whose name matches.
            break; // from list of ports loop
        }
        binding.setEndPointType(endpointType);
        return binding;
    }
    
    /**
     * Returns every element with local name "port", in any namespace, under each service element.
     * A null editor gives an empty list.
     */
    protected ArrayList getServiceEndpoints(WsdlEditor wsdlDM) {
        ArrayList ports = new ArrayList();

        if (wsdlDM == null) return ports;
        for (Iterator iter = XiChild.getIterator(wsdlDM.getRootNode(), Constants.WSDL_SERVICE);
            iter.hasNext();) {
            XiNode child = (XiNode) iter.next();

            for (Iterator iterator = XiChild.getIterator(child); iterator.hasNext();) {
                XiNode elem = (XiNode) iterator.next();
                
                if (elem.getName().getLocalName().equals("port")) {
                    ports.add(elem);
                }
            }
        }
        return ports;
    }
    
    /**
     * Returns the first operation whose local name equals operationName, or null when none matches
     * or the binding has no operation iterator.
     */
    protected WsOperationReference getOperation(String endpointUri, String operationName) {
        WsOperationReference op = null;
        WsBinding binding = getWsBindingForEndpoint(endpointUri);
        Iterator opIt = binding.getOperations();
        if (opIt != null) {
            while (opIt.hasNext()) {
                WsOperationReference test = (WsOperationReference) opIt.next();
                if (operationName.equals(test.getLocalName())) {
                    op = test;
                    break;
                }
            }
        }
        return op;
    }
    
    /**
     * Resolves the binding through SchemaUtilities from the port name and the WSDL resource URI,
     * both split out of the endpoint URI.
     */
    protected WsBinding getWsBindingForEndpoint( String endpointUri ) {
        DesignerDocument frame = callback.getDesignerDocument();
        final String servicerUri = getServiceURI(endpointUri);
        final String endpointName = getEndpointName(endpointUri);

        return SchemaUtilities.getBindingFromPort(frame, endpointName, servicerUri);
    }
    
    protected static String getPluginResource() {
        return PLUGIN_RESOURCE;
    }
    
    /**
     * Builds a bundle key such as "shared.partner.soap.transport.ui.soap.property.display.name"
     * for the property "soap".
     */
    protected String getPropertyDisplayName(String propertyName) {
        StringBuilder builder = new StringBuilder();
        builder.append(getPluginResource());
        builder.append('.');
        builder.append(propertyName);
        builder.append(".property.display.name");
        return bundle.getString(builder.toString());
    }

    /**
     * Tab panel whose tab forms are built through buildConfigForm. The binding and parent form are
     * kept so the JNDI and JMS builders can use them.
     */
    protected class PartnerTabPanelFormField extends TabPanelFormField {
        private WSDLBinding binding = null;
        private ConfigForm parentForm = null;

        public PartnerTabPanelFormField(String property, String displayName, WSDLBinding binding, ConfigForm parentForm) {
            super(property, displayName, 0);
            this.binding = binding;
            this.parentForm = parentForm;
        }
        protected boolean useResourceForTabName() {
            return false;
        }
        @Override
        public ConfigForm buildConfigForm(String tabName) {
            // The superclass creates the empty tab form; the tab name then selects the builder.
            // Tab names other than "jndi" and "jms" get an empty form.
            ConfigForm form = super.buildConfigForm(tabName);
            if (tabName.equals(TAB_JNDI)) {
                buildJNDIConfigForm( form,binding );
            } else if (tabName.equals(TAB_JMS)) {
                // Passes the outer form so the JMS tab can reach JNDI tab fields through
                // getPropertyField.
                buildJMSConfigForm(form, binding, parentForm);
            }
            return form;
        }
        
        /**
         * Looks the tab up in tabMap by the given name; null when no tab is stored under it.
         */
        public ConfigForm getTabForm( String tab ) {
            return (ConfigForm)tabMap.get( tab );
        }
    }
    
    /**
     * Callback given to each operation's detail tab and bound to one endpoint URI. Document,
     * resource and namespace requests go to the outer instance's callback. The transport type is
     * computed once in the constructor and stays null for endpoint types other than "http" and
     * "jms", such as a URI without '#'.
     */
    protected class SOAPSharedPartnerTransportUICallback extends SharedPartnerTransportUICallback {
        private String endpointUri = null;
        private TransportType transportType = null;
        
        public SOAPSharedPartnerTransportUICallback(String endpointUri) {
            this(null, endpointUri);
        }
        public SOAPSharedPartnerTransportUICallback(SharedPartnerTransportUICallback callback, String endpointUri) {
            super(callback);
            this.endpointUri = endpointUri;
            // initialize the transport type
            String endpointType = SOAPSharedPartnerTransportUI.this.getEndpointType(endpointUri).getEndPointType();
            if (endpointType.equals(TRANSPORT_HTTP)) {
                transportType = TransportType.HTTP;
            } else if (endpointType.equals(TRANSPORT_JMS)) {
                transportType = TransportType.JMS;
            }
        }

        public String getPropertyDisplayName(String propertyName) {
            return SOAPSharedPartnerTransportUI.this.getPropertyDisplayName(propertyName);
        }
        
        @Override
        public DesignerDocument getDesignerDocument() {
            return SOAPSharedPartnerTransportUI.this.callback.getDesignerDocument();
        }
        @Override
        public BWResource getBWResource() {
            return SOAPSharedPartnerTransportUI.this.callback.getBWResource();
        }
        /**
         * Looks up the operation by its qualified name (service namespace plus operationName) in
         * the endpoint's WSDL binding, then wraps that binding and operation. The binding is
         * resolved separately for the lookup and for the wrapper.
         */
        public BindingOperation getBindingOperation( String operationName ) {
            WsOperationReference operationReference = 
                SOAPSharedPartnerTransportUI.this.getWsBindingForEndpoint(endpointUri).getOperation(ExpandedName.makeName(getServiceNamespace(), operationName));
            WsOperation wsOperation = operationReference.getOperation();
            BindingOperation bindingOperation = 
                new BindingOperation( SOAPSharedPartnerTransportUI.this.getWsBindingForEndpoint(endpointUri), wsOperation);
            return bindingOperation;
        }

        /**
         * Returns the namespace SchemaUtilities reports for the WSDL resource named before '#'.
         */
        public String getServiceNamespace() {
            String resourceUri = SOAPSharedPartnerTransportUI.this.getServiceURI(endpointUri);
            return SchemaUtilities.getNamespace(getDesignerDocument(), resourceUri);
        }

        public TransportType getTransportType() {
            return this.transportType;
        }

        @Override
        public WsNamespaceProvider getWsNamespaceProvider() {
            return SOAPSharedPartnerTransportUI.this.callback.getWsNamespaceProvider();
        }

        @Override
        public SmNamespaceProvider getSmNamespaceProvider() {
            return SOAPSharedPartnerTransportUI.this.callback.getSmNamespaceProvider();
        }
        @Override
        public NamespaceMapper getWSDLNamespaceMapper() {
            return SOAPSharedPartnerTransportUI.this.callback.getWSDLNamespaceMapper();
        }
        @Override
        public ImportRegistry getWSDLImportRegistry() {
            return SOAPSharedPartnerTransportUI.this.callback.getWSDLImportRegistry();
        }
    }
    
    /**
     * Operation list for one partner row. row is the partner table row, and row[2] is its endpoint
     * URI. Each list item is one WSDL operation with default SOAP data, edited in a dialog with a
     * detail tab and a general tab.
     */
    protected class AdvancedConfigurationFormField extends ChoiceDialogFormField {
        private final String[] row;
        protected AdvancedConfigurationFormField(String property, String displayName, String tooltip, 
            FormBuilder formBuilder, String[] row) {
            super(property, displayName, tooltip, formBuilder);
            this.row = row;
        }

        /**
         * These three properties name the stored XML: an "operation" element per item, its "name"
         * attribute, and an "advanced" child for dialog data. gatherEndpointReferences reads the
         * same path.
         */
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
        protected ListCellRenderer getRenderer() {
            return new OperationRenderer();
        }
        @Override
        protected ConfigForm buildDialogForm(ChoiceDialogItem dialogItem) {
            ConfigForm tabForm = super.buildDialogForm(dialogItem);
            // The detail tab gets a callback bound to this row's endpoint, so binding operations
            // resolve against the same WSDL port.
            ConfigFormField tabPanel = new SOAPOperationTabFormField(OPERATION_DETAIL_PROPERTY, dialogItem.getValue(),
                new SOAPSharedPartnerTransportUICallback(row[2]));
            tabForm.addField(tabPanel);
            return tabForm;
        }

        @Override
        protected ConfigForm buildNestedForm(ChoiceDialogItem item) {
            ConfigForm jmsForm = super.buildNestedForm(item);
            // Each operation's nested form carries the SOAP action under the property
            // "soapAction", the value afterTableUpdate checks for emptiness.
            buildSoapGeneralForm(jmsForm);
            return jmsForm;
        }
        
        protected void buildSoapGeneralForm(ConfigForm jmsForm) {
        	TextFormField soapActionField = new TextFormField( SOAP_ACTION , "SOAP Action" );
        	soapActionField.setRequired( true );
        	jmsForm.addField(soapActionField);
        }

        @Override
        protected XiNode getFieldNode( ConfigForm form ) {
            return super.getFieldNode( form );
        }

        @Override
        public void reset() {
            // Stored data is reloaded normally. With nothing stored, the items are rebuilt from
            // the WSDL, because the item model is not kept between resets. The field is then
            // marked dirty so the defaults are saved. isAdjusting is raised only while the items
            // are replaced.
            if (getPropertyValue() != null) {
                super.reset();
            } else {
                WSDLBinding binding = SOAPSharedPartnerTransportUI.this.getEndpointType(row[2]);
                
                // need to repopulate the 'items' model every time we reset().
                isAdjusting = true;
                populateOperationChoicesFor(row[2], binding);
                
                // mark the field dirty so the repopulated selection is saved
                dirty = true;
                isAdjusting = false;
            }
        }
        /**
         * Builds one item per operation of the endpoint's WSDL binding, labelled with the
         * operation's local name, with default data from createDefaultSoapOperationData. The
         * binding argument only supplies the SOAP version. When the binding yields no operation
         * iterator, the current items are kept.
         */
        public void populateOperationChoicesFor(String endpointUri, WSDLBinding binding) {
            WsBinding wsBinding = SOAPSharedPartnerTransportUI.this.getWsBindingForEndpoint(endpointUri);

            Iterator operationIt = wsBinding.getOperations();
            if ( operationIt != null ) {
                ArrayList items = new ArrayList();

                while ( operationIt.hasNext() ) {
                    WsOperationReference next =
                        (WsOperationReference) operationIt.next();

                    String opName = next.getLocalName();
                    items.add( new ChoiceDialogItem( opName,
                        createDefaultSoapOperationData(opName, next, binding) ) );
                }
                setItems( items );
            }

        }
        
        
        protected XiNode createDefaultSoapOperationData( 
            String operationName, WsOperationReference bindingOperation, WSDLBinding binding) {
            String soapAction = null; 
            // create an "operation" node
            XiNode soapOp = 
                xiFactory.createElement(SOAPSharedPartnerTransportUI.EN_SOAP_OPERATION);
            // sets the "name" attribute to the given operation name
            soapOp.setAttributeStringValue( SOAPSharedPartnerTransportUI.EN_SOAP_OPERATION_NAME,
                operationName );
            // create an empty "soapAction" node
            XiNode soapAction_node =
                xiFactory.createElement(SOAPSharedPartnerTransportUI.EN_SOAP_ACTION);
            
            // set the soap action, if soap 1.1 use the 11 construct to get soap action
            if(binding.soap11 ){
                soapAction = WsSoapOperation.getFrom( bindingOperation ).getSoapAction();
            }
            else{
                soapAction = WsSoapOperation_12.getFrom( bindingOperation ).getSoapAction();
            }
            
            soapAction_node.setStringValue(soapAction);
    
            
            // create a "general" node
            XiNode general = xiFactory.createElement(ExpandedName.makeName("general"));
            // create a "config" node
            XiNode config = xiFactory.createElement(CONFIG_EXPANDED_NAME);
            // append the "soapAction" node
            config.appendChild(soapAction_node);
            // append the "config" node
            general.appendChild(config);
            // append "general" node
            soapOp.appendChild(general);
            return soapOp;
        }

        /**
         * Render each entry in the "Operations" ListCellRenderer with icons.
         */
        protected class OperationRenderer extends DefaultListCellRenderer {
            @Override
            public Component getListCellRendererComponent( JList list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus ) {
                // The superclass call sets the selection colours before the icon and text are
                // replaced.
                super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );
                if ( value != null ) {
                    String label = ( (ChoiceDialogItem)value ).getLabel();
                    // The label is the operation's local name, so the operation is looked up again
                    // by that name in the row's binding for every render.
                    WsOperationReference op = SOAPSharedPartnerTransportUI.this.getOperation(AdvancedConfigurationFormField.this.row[2], label);
                    
                    setIcon( getOperationIcon( op ) );
                    setText( label );
                }
                else {
                    // A null entry gets red text and no icon.
                    setForeground( Color.red );
                }
                
                return this;
            }
            
            /**
             * Checks the patterns in order (one-way, request-response, solicit-response,
             * notification) and returns the first matching icon. A null operation or one matching
             * none of them gives null.
             */
            protected Icon getOperationIcon( WsOperationReference operation ) {
                Icon icon = null;

                // choose the icon by message exchange pattern
                if ( operation != null ) {
                    if ( OneWay.isOneWay( operation ) ) {
                        icon = bundle.getIcon( "service.definition.operation.oneway.icon" ); //$NON-NLS-1$
                    }
                    else if ( RequestResponse.isRequestResponse( operation ) ) {
                        icon = bundle.getIcon( "service.definition.operation.requestresponse.icon" ); //$NON-NLS-1$
                    }
                    else if ( SolicitResponse.isSolicitResponse( operation ) ) {
                        icon = bundle.getIcon( "service.definition.operation.solicitresponse.icon" ); //$NON-NLS-1$
                    }
                    else if ( Notification.isNotification( operation ) ) {
                        icon = bundle.getIcon( "service.definition.operation.notification.icon" ); //$NON-NLS-1$
                    }
                }

                return icon;
            }

        }
    }
    
    
    /**
     * Snapshot of what getWSDLBindingType reads from one WSDL port: SOAP version, transport type,
     * and either the HTTP address or the JMS destination, destination type and connection factory.
     */
    protected class WSDLBinding {
        private boolean soap11;
        private String endPointType;
        private String location;
        private String destination;
        private String destinationType;
        private String connectionFactory;
        
        /**
         * Defaults are SOAP 1.1 and empty strings, except location, which stays null until an HTTP
         * address is found.
         */
        WSDLBinding() {
            this.soap11 = true;
            this.endPointType = "";
            this.destination = "";
            this.destinationType = "";
            this.connectionFactory = "";
        }
        public boolean isSOAP11() {
            return soap11;
        }
        public void setSOAP11(boolean soap11) {
            this.soap11 = soap11;
        }
        public String getEndPointType() {
            return endPointType;
        }
        public void setEndPointType(String endPointType) {
            this.endPointType = endPointType;
        }
        public String getDestination() {
            return destination;
        }
        public void setDestination(String destination) {
            this.destination = destination;
        }
        public String getDestinationType() {
            return destinationType;
        }
        public void setDestinationType(String destinationType) {
            this.destinationType = destinationType;
        }
        public String getConnectionFactory() {
            return connectionFactory;
        }
        public void setConnectionFactory(String connectionFactory) {
            this.connectionFactory = connectionFactory;
        }
        
        public String getLocation() {
            return location;
        }
        public void setLocation(String location) {
            this.location = location;
        }
        
    }
}
