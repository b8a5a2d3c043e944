/*
 * Drives the designer configuration of a SOAP process starter. It builds the Configuration,
 * Transport and Advanced forms and a generated-WSDL view, and it keeps a SoapServiceConfig that is
 * rebuilt from the activity's configuration XML. Field edits reach fieldChanged, which adjusts
 * visibility, defaults and cross-field rules (JMS versus HTTP channel, durable topics, MTOM versus
 * message type) and then reloads the service config so later steps read current values. Listeners
 * are attached in afterInspect and detached in afterClose. Methods such as updateServiceDefaults
 * and buildOutputHeadersForm dereference serviceConfig without a null check, so a reload must come
 * first. The class also reports hidden repository references, rewrites properties when referenced
 * resources move, and flags soap actions and WSDL namespace roots that repeat across processes.
 */
package com.tibco.plugin.soap.ui;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.ConfigFormGroup;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.NumberFormField;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.ae.processapi.BasicEventSourceResource;
import com.tibco.ae.processapi.DesignerErrorsHelperBW;
import com.tibco.ae.processapi.ui.DisplayOnlyTextFormField;
import com.tibco.ae.processapi.ui.QNameSubFormField;
import com.tibco.ae.processapi.ui.table.TableFormField;
import com.tibco.ae.tools.palettes.processpalette.ProcessDefinition;
import com.tibco.ae.tools.palettes.processpalette.xmlui.WsAbstractOperationFormField;
import com.tibco.ae.tools.palettes.processpalette.xmlui.WsOperationQNamePluginSubField;
import com.tibco.bw.store.RepoAgent;
import com.tibco.io.uri.URI;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.pe.model.ProcessStarterDefinition;
import com.tibco.plugin.jms.ui.JMSConnectionKeyUI;
import com.tibco.plugin.share.jms.ConnectionConfiguration;
import com.tibco.plugin.share.jms.impl.JMSConnectionConfiguration;
import com.tibco.plugin.share.jms.impl.JMSPluginException;
import com.tibco.plugin.share.soap.PluginConstants;
import com.tibco.plugin.share.soap.errors.SoapPluginException;
import com.tibco.plugin.share.soap.util.DebugUtils;
import com.tibco.plugin.share.soap.util.LocationUtils;
import com.tibco.plugin.share.soap.util.NameUtils;
import com.tibco.plugin.share.soap.util.NamespaceUtils;
import com.tibco.plugin.share.soap.util.TraceUtils;
import com.tibco.plugin.share.soap.xdata.SoapServiceConfig;
import com.tibco.plugin.share.ui.AdvancedFormForFilePolicy;
import com.tibco.plugin.share.validation.ProjectScopedProcessValidationVisitor;
import com.tibco.plugin.share.validation.ProjectValidationTool;
import com.tibco.plugin.ui.BusyWaitRunner;
import com.tibco.plugin.ui.BusyWaitWorker;
import com.tibco.plugin.ui.DestinationFormField;
import com.tibco.plugin.ui.TabbedConfigForm;
import com.tibco.share.util.Path;
import com.tibco.spin.config.SoapServiceConfigurationException;
import com.tibco.spin.config.impl.ServiceImplementationConfig;
import com.tibco.spin.config.impl.SoapEngineConfig;
import com.tibco.spin.schema.XiDataHelper;
import com.tibco.spin.utils.Policy;
import com.tibco.spin.wsdl.MultiOpWsdlBuilder;
import com.tibco.util.Pair;
import com.tibco.util.ResourceManager;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.nsutils.ImportRegistry;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.schema.impl.DefaultSchemaFragment;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsInclude;
import com.tibco.xml.ws.wsdl.WsException;
import com.tibco.xml.ws.wsdl.WsMessage;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsPortType;
import com.tibco.xml.ws.wsdl.WsWsdl;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapStyle;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapUse;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.util.URIUtil;

/**
 * Plays four roles: form-field listener (fieldChanged), Browse-button listener (actionPerformed),
 * background worker for destination browsing (doWork), and project-scoped validation visitor
 * (visitProcessDefinitions), alongside its role as an event-source resource.
 */
public class SOAPEventSourceUI extends
        BasicEventSourceResource implements
        PluginConstants,
        FieldChangeListener,
        ProjectScopedProcessValidationVisitor,
        ActionListener,
        BusyWaitWorker {

    /**
     * Tracks whether this object is currently registered on the forms, so toggleFormListeners adds
     * listeners at most once and removes them only when they were added.
     */
    private boolean activeListeners = false;
    /**
     * Rebuilt wholesale by reloadServiceConfig and set to null by afterClose. The attachment
     * binding controllers hold their own reference, so every reload pushes the new object to them.
     */
    private SoapServiceConfig serviceConfig = null;

    /**
     * Resource type key, returned by getResourceType and getStarterFilter and used to look up
     * palette-defined choice lists for the destination type and acknowledgement mode.
     */
    public static final String TYPE = "ae.activities.SOAPEventSourceUI";

    /**
     * Property name of the display-only service URI field on the general tab.
     * updateServiceUriDisplay looks that field up by this same name.
     */
    protected final static String SERVICE_URI_PROPERTY = "serviceURI";

    /**
     * The two attachment controllers stay null until buildInputAttachmentsForm or
     * buildOutputAttachmentsForm runs, so reloadServiceConfig and updateServiceDefaults check them
     * for null first. The output controller stays null for one-way operations.
     */
    private AttachmentBindingController attachmentInputBindingController;
    private AttachmentBindingController attachmentOutputBindingController;
    /**
     * Assigned only when the output attachments tab is built, that is, for request-reply
     * operations.
     */
    private ChoiceFormField attachmentStyleField;

    public SOAPEventSourceUI() {
        // does nothing
    }

    public SOAPEventSourceUI(boolean review) {
        super(review);
    }

    @Override
    protected void initModel() throws Exception {
        super.initModel();
    }

    /**
     * Allows this resource to start a process but not to act as a signal-in activity.
     */
    public boolean canBeProcessStarter() {
        return true;
    }

    public boolean canBeSignalIn() {
        return false;
    }


    @Override
    public void didAddToDocument(DesignerDocument doc) {
       super.didAddToDocument(doc);
        //add the errors handler to the ProjectValidationTool
        ProjectValidationTool pvt = (ProjectValidationTool)doc.getTool(ProjectValidationTool.NAME);
        if(pvt != null) {
            pvt.accept("SOAP",this);
        }
    }

    @Override
    public void beforeInspect(DesignerDocument doc) {
        super.beforeInspect(doc);
        // Rebuilds the service config from the current XML before the inspector opens, because
        // later steps such as updateServiceDefaults read it without a null check.
        reloadServiceConfig();
    }

    @Override
    public void afterInspect(DesignerDocument doc) {
        super.afterInspect(doc);

        // Attaching the listeners here, rather than while the forms are built, means that setting
        // up the forms does not fire fieldChanged. The activeListeners flag makes a repeated
        // afterInspect harmless.
        toggleFormListeners(true);

        UIUtils.setImportRegistry(this, "service");
        // Defaults are filled in before updateTransport so that transport visibility works on a
        // complete field set. updateServiceDefaults returns at once while no operation is chosen.
        updateServiceDefaults();
        updateTransport();

        // Acknowledgement mode and the destination Browse button only apply when the selected
        // shared channel is a JMS connection.
        if(UIUtils.isJMS(this, "sharedChannel")) {
           updateAckMode();

           // update the state of the destination browse button
           updateBrowseButton("sharedChannels/jmsChannel/JMSTo");
        }
        
        // Brings the attachment file-policy controls on the Advanced form into line with the
        // loaded values.
        AdvancedFormForFilePolicy.updateState(this, "Advanced");
    }

    @Override
    public void afterClose(DesignerDocument doc) {
        super.afterClose(doc);

        // Detaches the listeners before dropping the config, so that a field event arriving after
        // close does not run against a null serviceConfig.
        toggleFormListeners(false);
        serviceConfig = null;
    }

    @Override
    protected NamedView[] createConfigViews(DesignerDocument doc) {
        // Only the first view from the superclass is kept. The Transport form, the tabbed Advanced
        // form and the shared WSDL view follow it, giving exactly four views. Any further
        // superclass views are left out.
        NamedView[] views = super.createConfigViews(doc);

        NamedView[] arr = new NamedView[4];
        // j starts at 1 because slot 0 already holds the superclass view, so the three increments
        // fill slots 1 to 3.
        int j = 1;
        arr[0] = views[0];
        arr[j++] = PaletteHelper.buildForm(doc, this, "Transport");
        arr[j++] = TabbedConfigForm.buildForm(doc, this, "Advanced");
        arr[j++] = createWsdlView(doc);
        return arr;
    }

    /**
     * Returns the shared WSDL source view, creating and registering it on first use.
     */
    public NamedView createWsdlView(DesignerDocument doc) {
    	
        // The view is stored in the document under the name UIUtils.getViewName(this,
        // "WsdlSource"). getWsdlSourceView looks it up by the same name, so both places must
        // derive the name the same way.
        WsdlSourceView existingWsdlView = getWsdlSourceView();

        if (existingWsdlView != null) {
            // It's here already, and we already have a reference to it below
        } else {
            String viewName = UIUtils.getViewName(this, "WsdlSource");
            existingWsdlView = new WsdlSourceView(viewName, this);
            // Registration is what lets getWsdlSourceView, and so tabChanged and updateWsdlView,
            // find this view later.
            doc.registerReusableView(viewName, existingWsdlView);
        }
        return existingWsdlView;
    }

   

    @Override
    public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
        super.buildConfigurationForm(form, doc);

        // populate the operation choices
        ImportRegistry wsdlImportRegistry = null;
        // The operation picker reads port types from the WSDL import registry and resolves
        // prefixes through the namespace importer of this activity.
        wsdlImportRegistry = BWUtilities.getWsdlImportRegistryFor(this);
        NamespaceImporter nsImporter = BWUtilities.getNamespaceImporterFor(this);
        WsAbstractOperationFormField operationsField = new WsAbstractOperationFormField(doc, nsImporter, wsdlImportRegistry, "service", getPropertyDisplayName("service")); 
        operationsField.setRequired(true);
        form.addField(operationsField);
        DebugUtils.todo("Remove this as it is done in afterInspect()");
        UIUtils.setImportRegistry(this, "service");

        // The operation field is a sub-field of the service field, so the operations it offers
        // come from the port type currently chosen in operationsField.
        ConfigFormField operationNameField = new QNameSubFormField(operationsField,
                WsOperationQNamePluginSubField.INSTANCE,
                "operation", getPropertyDisplayName("operation"));
        operationNameField.setRequired(true);
        form.addField(operationNameField);

        // The channel picker only offers resources of the two filtered types (HTTP shared resource
        // and JMS connection key), and setPickOnly restricts it to picking instead of free text.
        // updateTransport later branches on which kind was picked.
        ConfigFormField jmsConnectionField = new ReferenceURIFormField("sharedChannel", getPropertyDisplayName("sharedChannel"));
        ((ReferenceURIFormField) jmsConnectionField).addFilter(new ResourceTypeTreeFilter("httppalette.shared"));
        ((ReferenceURIFormField) jmsConnectionField).addFilter(new ResourceTypeTreeFilter("ae.shared.JMSConnectionKey"));
        jmsConnectionField.setRequired(true);
        ((ReferenceURIFormField) jmsConnectionField).setPickOnly(true);
        form.addField(jmsConnectionField);

        // The same label array is given both to the constructor and to setChoices, so the stored
        // value of each choice is its visible label.
        String versions[] = { "SOAP 1.1", "SOAP 1.2" };
        ChoiceFormField soapVersion = new ChoiceFormField("soapVersion", getPropertyDisplayName("soapVersion"), versions, false);
        soapVersion.setChoices(versions);
        form.addField(soapVersion);
        
        CheckBoxFormField exposeSecurityField = new CheckBoxFormField("exposeSecurityContext", getPropertyDisplayName("exposeSecurityContext"));
        form.addField(exposeSecurityField);

    }

    /**
     * Builds every HTTP and JMS transport field at once. updateTransport later shows only those
     * that fit the selected channel type. The form passed in is returned as the view.
     */
    public NamedView buildTransportForm(ConfigForm form, DesignerDocument doc) {
        CheckBoxFormField useBasicAuthField = new CheckBoxFormField("useBasicAuthentication", getPropertyDisplayName("useBasicAuthentication"));
        // Lets the basic-auth checkbox be switched to a global-variable expression, which is why
        // readers such as updateAckMode resolve values through getRealValue.
        useBasicAuthField.setGVarModeToggleButtonVisible(true);
        form.addField(useBasicAuthField);

        TextFormField httpUrl = new TextFormField("httpURI", getPropertyDisplayName("httpURI"));
        form.addField(httpUrl);

        // The "Browse" action command and this object as listener connect the button to
        // actionPerformed. The last two arguments point the field at the "sharedChannel" value on
        // the "Configuration" form.
        DestinationFormField jmsTo = new DestinationFormField("sharedChannels/jmsChannel/JMSTo", getPropertyDisplayName("sharedChannels/jmsChannel/JMSTo"), "Browse", this, "Configuration", "sharedChannel");
        jmsTo.setRequired(true);
        form.addField(jmsTo);

        // JMS destination type
        ChoiceFormField destinationType = PaletteHelper.buildChoiceFieldFor(this.TYPE,
                "sharedChannels/jmsChannel/JMSDestinationType", false);
        destinationType.setRequired(true);
        destinationType.setGVarModeToggleButtonVisible(false);
        form.addField(destinationType);
        
        CheckBoxFormField durableField = new CheckBoxFormField("sharedChannels/jmsChannel/JMSDurable", getPropertyDisplayName("sharedChannels/jmsChannel/JMSDurable"));
        durableField.setWantsGVarMode(true);
        form.addField(durableField);

        TextFormField durableNameField = new TextFormField("sharedChannels/jmsChannel/JMSDurableName", getPropertyDisplayName("sharedChannels/jmsChannel/JMSDurableName"));
        form.addField(durableNameField);
        // Marked required but enabled only while the durable checkbox is true (see
        // updateDurableName), and shown only for topics (see updateDurable).
        durableNameField.setRequired(true);

        // The labels come from display names keyed as "…JMSMessageType.<type>", while the stored
        // values are the raw JMS_ALLOWED_MESSAGE_TYPES entries. Index i keeps each label paired
        // with its value, so both arrays have the same length and order.
        String[] jmsMessageTypes = new String[JMS_ALLOWED_MESSAGE_TYPES.length];
        for (int i = 0; i < JMS_ALLOWED_MESSAGE_TYPES.length; i++) {
            jmsMessageTypes[i] = getPropertyDisplayName("sharedChannels/jmsChannel/JMSMessageType." + JMS_ALLOWED_MESSAGE_TYPES[i]);
        }
        ChoiceFormField jmsMessageType = new ChoiceFormField("sharedChannels/jmsChannel/JMSMessageType", getPropertyDisplayName("sharedChannels/jmsChannel/JMSMessageType"), jmsMessageTypes, JMS_ALLOWED_MESSAGE_TYPES);
        jmsMessageType.setRequired(true);
        jmsMessageType.setGVarModeToggleButtonVisible(false);
        form.addField(jmsMessageType);


        // Acknowledgement mode choices also come from palette metadata. updateAckMode compares the
        // resolved value with "2" and "4" to decide whether max sessions is shown.
        ChoiceFormField jmsAcknowledgementMode = PaletteHelper.buildChoiceFieldFor(this.TYPE, "sharedChannels/jmsChannel/JMSAcknowledgementMode",false);
        jmsAcknowledgementMode.setRequired(true);
        jmsAcknowledgementMode.setGVarModeToggleButtonVisible(false);
        form.addField(jmsAcknowledgementMode);

        // Accepts 0 to 2147483647, the largest int. Because it is ignored while hidden, its value
        // does not count when updateAckMode hides it.
        NumberFormField jmsMaxSession = new NumberFormField("sharedChannels/jmsChannel/JMSMaxSessions", getPropertyDisplayName("sharedChannels/jmsChannel/JMSMaxSessions"), 0L, 2147483647L, 10);
        form.addField(jmsMaxSession);
        jmsMaxSession.setIgnoreWhenHidden(true);
        jmsMaxSession.setGVarModeToggleButtonVisible(true);

        ReferenceURIFormField jmsApplicationProperties = new ReferenceURIFormField("sharedChannels/jmsChannel/ApplicationProperties", getPropertyDisplayName("sharedChannels/jmsChannel/ApplicationProperties"));
        jmsApplicationProperties.addFilter(new ResourceTypeTreeFilter("ae.shared.JMSAppPropResource"));
        jmsApplicationProperties.setPickOnly(true);
        form.addField(jmsApplicationProperties);
        
        // When this flag resolves to "true", updateTargetServiceVisibility shows the targetService
        // field. Otherwise that field is hidden.
        CheckBoxFormField jmsW3cFlag = new CheckBoxFormField("sharedChannels/jmsChannel/SoapJmsW3cFlag", getPropertyDisplayName("sharedChannels/jmsChannel/SoapJmsW3cFlag"));
        form.addField(jmsW3cFlag);
        
        TextFormField jmsTargetService = new TextFormField("sharedChannels/jmsChannel/targetService", getPropertyDisplayName("sharedChannels/jmsChannel/targetService"));
        jmsTargetService.setRequired(false);
        form.addField(jmsTargetService);
        
        return form;
        
    }

    // If destination is not yet selected then use the first from the list
    private void initDefaultDestinationType() {
        // ensure that the field starts at the first destination
        Object value = getValue("sharedChannels/jmsChannel/JMSDestinationType");

        if (value == null) {
            try {
                setValue("sharedChannels/jmsChannel/JMSDestinationType", JMS_DESTINATION_TYPES[0]);
                // The field lookup can return null when the Transport form has not been built yet.
                // In that case only the model value is set.
                ConfigFormField destinationType = PaletteHelper.getFormField("Transport", "sharedChannels/jmsChannel/JMSDestinationType", this);
                if (destinationType != null) {
                    ((ChoiceFormField)destinationType).setSelectedIndex(0);
                    ((ChoiceFormField)destinationType).setValue(JMS_DESTINATION_TYPES[0]);
                }
            } catch (Exception ex) {
                // TODO - log error
            }
        }
    }

    /**
     * Chooses one of three layouts from the type of the referenced shared channel: JMS shows the
     * JMS fields, HTTP shows the URI and basic-auth fields, and anything else, including no
     * channel at all, hides both groups.
     */
    protected void updateTransport() {
        // update JMS visibility
        if (UIUtils.isJMS(this, "sharedChannel")) {

            // Destination Type
            // Durable Subscription
            // Durable Subscription Name
            // Message Payload Type
            // Commit Mode (ack mode)
            // Sessions

            initDefaultDestinationType();

            UIUtils.setVisibleFields(this, new String[]{
                        "sharedChannels/jmsChannel/JMSTo",
                        "sharedChannels/jmsChannel/JMSMessageType",
                        "sharedChannels/jmsChannel/JMSDestinationType",
                        "sharedChannels/jmsChannel/JMSDurable",
                        "sharedChannels/jmsChannel/JMSDurableName",
                        "sharedChannels/jmsChannel/JMSMaxSessions", 
                        "sharedChannels/jmsChannel/JMSAcknowledgementMode", 
                        "sharedChannels/jmsChannel/ApplicationProperties",
                        "sharedChannels/jmsChannel/SoapJmsW3cFlag",
                        "sharedChannels/jmsChannel/targetService"},
                    true);

            // Embedding JNDI properties is offered only for JMS. The HTTP branch and
            // updateServiceDefaults hide the checkbox again.
            UIUtils.setVisibleField(this, "embedJndiProperties", true);

            UIUtils.setVisibleField(this, "useBasicAuthentication", false);
            UIUtils.setVisibleField(this, "httpURI", false);

            // The message type is defaulted to the first allowed message type, and the
            // acknowledgement mode to "1".
            setFieldIfBlank("sharedChannels/jmsChannel/JMSMessageType", JMS_ALLOWED_MESSAGE_TYPES[0]);
            setFieldIfBlank("sharedChannels/jmsChannel/JMSAcknowledgementMode", "1");

            // The order matters: updateDurable also calls updateAckMode, updateDurableName then
            // enables or disables the name field, and the target service field follows the W3C
            // flag.
            updateDurable(); // toggles durable name
            updateDurableName();//toggles enabled
            updateTargetServiceVisibility();//toggles target service field

        } else if (UIUtils.isHttp(this, "sharedChannel")) {
            // http
            // URI
            // basic authentication

            UIUtils.setVisibleFields(this, new String[]{
                        "sharedChannels/jmsChannel/JMSTo",
                        "sharedChannels/jmsChannel/JMSMessageType",
                        "sharedChannels/jmsChannel/JMSDestinationType",
                        "sharedChannels/jmsChannel/JMSDurable",
                        "sharedChannels/jmsChannel/JMSDurableName",
                        "sharedChannels/jmsChannel/JMSMaxSessions", 
                        "sharedChannels/jmsChannel/JMSAcknowledgementMode", 
                        "sharedChannels/jmsChannel/ApplicationProperties",
                        "sharedChannels/jmsChannel/SoapJmsW3cFlag",
                        "sharedChannels/jmsChannel/targetService"},
                    false);

            // HTTP channels have no JNDI data, so the embed checkbox is hidden and the HTTP URI
            // and basic-auth fields are shown instead.
            UIUtils.setVisibleField(this, "embedJndiProperties", false);

            UIUtils.setVisibleField(this, "useBasicAuthentication", true);
            UIUtils.setVisibleField(this, "httpURI", true);

        } else {

            // With no channel, or a type that is neither JMS nor HTTP, the transport fields listed
            // here are all hidden.
            UIUtils.setVisibleFields(this, new String[]{
                        "sharedChannels/jmsChannel/JMSTo",
                        "sharedChannels/jmsChannel/JMSMessageType",
                        "sharedChannels/jmsChannel/JMSAcknowledgementMode",
                        "sharedChannels/jmsChannel/JMSDestinationType",
                        "sharedChannels/jmsChannel/JMSDurable",
                        "sharedChannels/jmsChannel/JMSDurableName",
                        "sharedChannels/jmsChannel/JMSMaxSessions", 
                        "useBasicAuthentication",
                        "httpURI",
                        "sharedChannels/jmsChannel/SoapJmsW3cFlag",
                        "sharedChannels/jmsChannel/targetService"},
                    false);
        }
    }

    public NamedView buildAdvancedForm(TabbedConfigForm form, DesignerDocument doc) {
        form.setTabPlacement(1);
        
        // Tabs are added in this fixed order. The output headers and output attachments builders
        // return early for operations that are not request-reply, so those two tabs only appear
        // when serviceConfig says the operation has a reply. All five builders need serviceConfig
        // to be loaded.
        buildGeneralForm(form, doc);
        buildInputHeadersForm(form, doc);
        buildOutputHeadersForm(form, doc);
        buildInputAttachmentsForm(form, doc);
        buildOutputAttachmentsForm(form, doc);
        return form;
    }



    public void buildGeneralForm(TabbedConfigForm form, DesignerDocument doc) {
        // Every addField call here names the "general" tab, so the tab must exist before fields
        // are added to it.
        addTab(form, "general");

        // Read-only field whose text is filled by updateServiceUriDisplay with the encoded process
        // path. Its tooltip comes from the resource bundle.
        ConfigFormField field = new DisplayOnlyTextFormField(SERVICE_URI_PROPERTY, getPropertyDisplayName(SERVICE_URI_PROPERTY),
                ResourceManager.manager.getString("ae.activities.SOAPEventSourceUI.serviceURI.tooltip"), false);
        addField(form, "general", field);

        field = new TextFormField("soapAction", getPropertyDisplayName("soapAction"));
        field.setRequired(true);
        addField(form, "general", field);

        field = new TextFormField("wsdlNamespaceRoot", getPropertyDisplayName("wsdlNamespaceRoot"));
        field.setRequired(true);
        addField(form, "general", field);

        // The stored values are the enum toString results, and the labels are looked up by those
        // same strings. isDocumentStyle and isLiteralEncoding compare against the same toString
        // values, so the value arrays and those checks must stay in step.
        String[] soapStylePairs = new String[]{
           WsSoapStyle.DOCUMENT.toString(),
           WsSoapStyle.RPC.toString()};
        String[] soapStylePairsLabels = new String[]{
           getPropertyDisplayName(WsSoapStyle.DOCUMENT.toString()),
           getPropertyDisplayName(WsSoapStyle.RPC.toString())};
        field = new ChoiceFormField("operationStyle", getPropertyDisplayName("operationStyle"), soapStylePairsLabels, soapStylePairs);
        field.setRequired(true);
        addField(form, "general", field);

        String[] encodedPairs = new String[]{
           WsSoapUse.LITERAL.toString(),
           WsSoapUse.ENCODED.toString()};
        String[] encodedPairsLabels = new String[]{
           getPropertyDisplayName(WsSoapUse.LITERAL.toString()),
           getPropertyDisplayName(WsSoapUse.ENCODED.toString())};
        field = new ChoiceFormField("soapUse", getPropertyDisplayName("soapUse"), encodedPairsLabels, encodedPairs);
        field.setRequired(true);
        addField(form, "general", field);

        field = new TextFormField("inputNamespace", getPropertyDisplayName("inputNamespace"));
        addField(form, "general", field);

        field = new TextFormField("outputNamespace", getPropertyDisplayName("outputNamespace"));
        addField(form, "general", field);

        field = new TextFormField("faultNamespace", getPropertyDisplayName("faultNamespace"));
        addField(form, "general", field);

        // The prefix field is added but hidden right away. updateServiceDefaults still gives it an
        // empty value when blank.
        field = new TextFormField("portAddressPrefix", getPropertyDisplayName("portAddressPrefix"));
        addField(form, "general", field);
        field.setVisible(false);

        CheckBoxFormField checkbox = new CheckBoxFormField("embedWsdlComponents", getPropertyDisplayName("embedWsdlComponents"));
        checkbox.setGVarModeToggleButtonVisible(true);
        addField(form, "general", checkbox);

        checkbox = new CheckBoxFormField("embedSchemaComponents", getPropertyDisplayName("embedSchemaComponents"));
         checkbox.setGVarModeToggleButtonVisible(true);
        addField(form, "general", checkbox);
        
        // Its visibility follows the channel type: updateTransport and updateServiceDefaults show
        // it only for JMS.
        checkbox = new CheckBoxFormField("embedJndiProperties", getPropertyDisplayName("embedJndiProperties"));
         checkbox.setGVarModeToggleButtonVisible(true);
        addField(form, "general", checkbox);
    }

    /**
     * The headers form.
     * 
     * @param form
     *            the TabbedConfigForm on which tabs are built
     * @param doc
     *            the designer document
     */
    public void buildInputHeadersForm(TabbedConfigForm form, DesignerDocument doc) {
        // Input headers are built for every operation. Output headers depend on request-reply; see
        // buildOutputHeadersForm.
        buildOperationMessageForm(form, doc, "inputHeadersMessage", WsMessageKind.INPUT);
    }

    /**
     * The headers form.
     * 
     * @param form
     *            the TabbedConfigForm on which tabs are built
     * @param doc
     *            the designer document
     */
    public void buildOutputHeadersForm(TabbedConfigForm form, DesignerDocument doc) {
        // One-way operations have no reply message, so no output headers tab is created.
        // rebuildHeaderTabs still removes the tab by name, which covers a switch from
        // request-reply to one-way.
        if (!serviceConfig.isRequestReply()) {
            return;
        }
        buildOperationMessageForm(form, doc, "outputHeadersMessage", WsMessageKind.OUTPUT);
    }

    /**
     * viewId names both the tab and the editor. The tab is created first, then the editor for the
     * given message kind fills the form.
     */
    private void buildOperationMessageForm(TabbedConfigForm form, DesignerDocument doc, String viewId, WsMessageKind kind) {
        addTab(form, viewId);
        OperationMessageBindingEditor editor = new OperationMessageBindingEditor(doc, viewId, this, kind, true);
        editor.buildForm(form);
    }
           
    /**
     * Construct the input (incoming) Attachment bindings form
     * @param form
     * @param doc
     */
    public void buildInputAttachmentsForm(TabbedConfigForm form, DesignerDocument doc) {
        addTab(form, "inputAttachmentBindings");
        // The controller takes the current serviceConfig at construction. Since
        // reloadServiceConfig replaces that object, it later pushes the new one through setConfig.
        this.attachmentInputBindingController = new AttachmentBindingController(this,
                 WsMessageKind.INPUT, this.serviceConfig, 1);
        attachmentInputBindingController.buildForm(form);

        // create the advanced attachment form controls
        AdvancedFormForFilePolicy.create(form, null ,UIUtils.getViewName(this, "inputAttachmentBindings"),
                getPropertyDisplayName("fileSinkLimitHelp"));
        // Syncs the file-policy controls just added with the stored values, as afterInspect also
        // does.
        AdvancedFormForFilePolicy.updateState(this, "Advanced");

    }


    /**
     * Construct the output (outgoing) Attachment bindings form
     * @param form
     * @param doc
     */
    public void buildOutputAttachmentsForm(TabbedConfigForm form, DesignerDocument doc) {
        // Same request-reply guard as buildOutputHeadersForm: one-way operations get neither the
        // tab nor attachmentStyleField nor the output controller.
        if (!serviceConfig.isRequestReply()) {
            return;
        }
        addTab(form, "outputAttachmentBindings");

        // add attachment style: MTOM or SwA
        this.attachmentStyleField = new ChoiceFormField("soapAttachmentStyle", getPropertyDisplayName("soapAttachmentStyle"), ATTACHMENT_STYLES, false);
        // The attachment style choice goes onto the output tab ahead of the controller's table.
        // fieldChanged allows MTOM on JMS only with Bytes messages, and updateServiceDefaults
        // disables the output bindings while MTOM is selected.
        addField(form, "outputAttachmentBindings", attachmentStyleField);

        this.attachmentOutputBindingController = new AttachmentBindingController(this,
                 WsMessageKind.OUTPUT, this.serviceConfig, 1);
        attachmentOutputBindingController.buildForm(form);
    }


    ///////////////////////////////////////////////////
    // Other UTIL

    private void addTab(TabbedConfigForm form, String viewId) {
        // Tab name, icon and tooltip are all derived from viewId. removeTab and addField rebuild
        // the same name from viewId, so callers must pass identical view ids to reach the same
        // tab.
        form.addTab(UIUtils.getViewName(this, viewId), UIUtils.getViewIcon(this, viewId),  UIUtils.getViewTooltip(this, viewId));
    }
    public void removeTab(TabbedConfigForm form, String viewId) {
        form.removeTab(UIUtils.getViewName(this, viewId));
    }
    public void addField(TabbedConfigForm form, String viewId, ConfigFormField field) {
        form.addField(UIUtils.getViewName(this, viewId), field);
    }

    @Override
    public void fieldChanged(FieldChangeEvent event) {
        String name = event.getPropertyName();
        Object value = event.getNewValue();

        // File-policy events are handled by the helper, and this method returns without the
        // service-config reload done at its end.
        if (AdvancedFormForFilePolicy.processEvent(this, event)) {
            return;
        }

        // A new service or operation changes the port type and messages, so defaults and
        // attachment tables depend on it.
        if (name.equals("operation") || name.equals("service")) {

            // Advanced tab has service namespace if exists
            updateServiceDefaults();

            // Clearing a previously set value resets the operation and attachment tables and
            // reloads at once. Any other change keeps the operation, clears the attachment tables
            // and writes a fresh namespace root. Example: the operation changes from one name to
            // another, so the tables are cleared and wsdlNamespaceRoot becomes getImplNamespace()
            // for the config loaded before this event.
            if (UIUtils.isNotEmpty(event.getOldValue()) && UIUtils.isEmpty(event.getNewValue())) {
                resetOperationAndTables();
                reloadServiceConfig();
            } else {
                clearAttachmentTables();
                setFieldValueSilently("wsdlNamespaceRoot", getImplNamespace()); // Set wsdl namespace for new operation
            }

        } else if (name.equals("sharedChannel")) {

            // A channel cleared to null or "" turns basic authentication off in the HTTP channel
            // XML, creating that node if needed (see getHttpTransport).
            if (value == null || value.equals("")) {
                setUseBasicAuth("false");
            }

            // Visibility is recomputed for the new channel type before the JMS-only steps, which
            // read the channel kind again.
            updateTransport();
            if (UIUtils.isJMS(this, "sharedChannel")) {
               updateBrowseButton("sharedChannels/jmsChannel/JMSTo");
               updateAckMode();
            }
        } else if (name.equals("soapUse")) {
            // For literal use, including a blank value, the three message namespace fields are
            // hidden. For encoded use they are shown, and the false argument keeps the displayed
            // values as they are.
            setNamespaceFieldsVisible(!isLiteralEncoding((String)value), false);

        } else if (name.equals("sharedChannels/jmsChannel/JMSAcknowledgementMode")) {
            updateAckMode();

        } else if (name.equals("sharedChannels/jmsChannel/JMSDestinationType")) {
            // A change of destination type affects the durable fields and, through updateDurable,
            // the max-sessions field.
            updateDurable();
            
        } else if (name.equals("sharedChannels/jmsChannel/JMSDurable")) {
            updateDurableName();

        } else if (name.equals("soapAttachmentStyle")) {
            // Re-applying defaults also enables or disables the output attachment bindings
            // according to the new style.
            updateServiceDefaults();
            // Reverts only when all three hold: the new style is MTOM, the transport scheme is
            // "jms", and the message type is not "Bytes". Then the user is told and the style is
            // set back to SwA. Transport and message type are read from serviceConfig as loaded
            // before this event.
            if (!event.getNewValue().equals("MTOM")
                    || !"jms".equals(serviceConfig.getTransportProtocolScheme())
                    || "Bytes".equals(serviceConfig.getJmsMessageType())) {
                // if not MTOM, or not JMS, or already Bytes, do nothing
            } else {
                 JOptionPane.showMessageDialog(PaletteHelper.getForm(
                        "Transport", SOAPEventSourceUI.this),
                        "Use Bytes Message to Select MTOM");
                UIUtils.setFieldValue(this, "soapAttachmentStyle", "SwA");
            }
        } else if (name.equals("sharedChannels/jmsChannel/JMSMessageType")) {
            // The converse rule: switching the message type to Text while the stored attachment
            // style is MTOM shows a message and puts the type back to Bytes.
            if ("Text".equals(event.getNewValue())) {
                // can not be MTOM
                String attachStyle = this.serviceConfig.getAttachmentStyle();
                if (attachStyle != null && attachStyle.equals("MTOM")) {
                   JOptionPane.showMessageDialog(PaletteHelper.getForm(
                           "Transport", SOAPEventSourceUI.this),
                           "Text Message can not be used with MTOM");
                   UIUtils.setFieldValue(this, "sharedChannels/jmsChannel/JMSMessageType", "Bytes");
               }
            }
            
        } else if (name.equals("sharedChannels/jmsChannel/SoapJmsW3cFlag")) {
        	updateTargetServiceVisibility();
        	
        }

        // Reached for every event except file-policy events, including names no branch handles. It
        // rebuilds serviceConfig from the XML so it reflects the edit just made.
        reloadServiceConfig();
    }

    /**
     * Max sessions is shown only for a JMS channel whose resolved acknowledgement mode is "4" or
     * "2". For a topic destination it is forced to "1" and disabled, otherwise it is enabled.
     * Example: topic with mode "2" gives a visible, disabled field holding 1. Queue with mode "1"
     * gives a hidden, enabled field.
     */
    public void updateAckMode() {
       // getRealValue resolves global variables, so a destination type held in a variable is
       // compared by its resolved value.
       String destinationType = this.getRealValue("sharedChannels/jmsChannel/JMSDestinationType");
       ConfigFormField maxSessions = PaletteHelper.getFormField(
               "Transport","sharedChannels/jmsChannel/JMSMaxSessions", this);
       if (maxSessions != null) {
           if (UIUtils.isJMS(this, "sharedChannel") && (String.valueOf(4).equals(getRealValue("sharedChannels/jmsChannel/JMSAcknowledgementMode")) || String.valueOf(2).equals(getRealValue("sharedChannels/jmsChannel/JMSAcknowledgementMode")))) {
             maxSessions.setVisible(true);
           } else {
             maxSessions.setVisible(false);
           }
       }
       // Returns when the Transport form or the field is not built yet. Visibility has already
       // been skipped above in that case.
       if (maxSessions == null) {
           return;
       }
       if(destinationType != null && destinationType.equalsIgnoreCase("topic")) {
          maxSessions.setValue("1");
          maxSessions.setEnabled(false);
       } else {
           maxSessions.setEnabled(true);
       }
    }



    /**
     * A topic destination, matched without regard to case, shows both the durable checkbox and the
     * durable name field. Any other type hides both. updateAckMode follows because max sessions
     * also depends on the destination type.
     */
    public void updateDurable() {
    	
    	String destType=getRealValue("sharedChannels/jmsChannel/JMSDestinationType");
    	ConfigFormField durableCheckBoxField=PaletteHelper.getFormField("Transport","sharedChannels/jmsChannel/JMSDurable", this);
    	ConfigFormField durableNameTextField=PaletteHelper.getFormField("Transport","sharedChannels/jmsChannel/JMSDurableName", this);
    	
    	if(destType.equalsIgnoreCase("topic")){
    		
    		if (durableCheckBoxField != null) {
    			durableCheckBoxField.setVisible(true);
    			
    		}
    		
    		if (durableNameTextField != null) {
    			durableNameTextField.setVisible(true);
    			
    		}
    	}
    	else{
    		
    		if (durableCheckBoxField != null) {
    			durableCheckBoxField.setVisible(false);
    		}

    		if (durableNameTextField != null) {
    			
    			durableNameTextField.setVisible(false);
    		}
    	}    	
        updateAckMode();
    }

    /**
     * Shows targetService only when the W3C flag resolves to "true", ignoring case. A null or
     * other value hides it. Nothing happens when the Transport form field is absent.
     */
    public void updateTargetServiceVisibility() {
    	
    	String w3cFlag=getRealValue("sharedChannels/jmsChannel/SoapJmsW3cFlag");
    	ConfigFormField targetServiceField=PaletteHelper.getFormField("Transport","sharedChannels/jmsChannel/targetService", this);
    	if(w3cFlag!=null && w3cFlag.equalsIgnoreCase("true")){
    		
    		if(targetServiceField!=null){
    		    targetServiceField.setVisible(true);
    		}
    	}
    	else{
    		if(targetServiceField!=null){
    		    targetServiceField.setVisible(false);
    		}
    	}
    
    }
            
    /**
     * Unlike updateDurable, this toggles enabled state, not visibility: the durable name is
     * editable only when the durable flag resolves to "true", ignoring case.
     */
    public void updateDurableName() {
    	
    	String durableField=getRealValue("sharedChannels/jmsChannel/JMSDurable");
    	ConfigFormField durableNameField=PaletteHelper.getFormField("Transport","sharedChannels/jmsChannel/JMSDurableName", this);
    	if(durableField!=null && durableField.equalsIgnoreCase("true")){
    		
    		if(durableNameField!=null){
    		    durableNameField.setEnabled(true);
    		}
    	}
    	else{
    		if(durableNameField!=null){
    		    durableNameField.setEnabled(false);
    		}
    	}
       
    }
                           
    /**
     * Removes both header tabs, and when rebuild is true builds them again from the current
     * serviceConfig. This lets the output tab appear or disappear when the operation changes
     * between request-reply and one-way. rebuildView then refreshes the form so the tab changes
     * show.
     */
    private void rebuildHeaderTabs(boolean rebuild) {
        TabbedConfigForm advancedForm = (TabbedConfigForm) PaletteHelper.getForm("Advanced", this);

        removeTab(advancedForm, "inputHeadersMessage");
        removeTab(advancedForm, "outputHeadersMessage");

        if (rebuild) {
            buildInputHeadersForm(advancedForm, getDesignerDocument());
            buildOutputHeadersForm(advancedForm, getDesignerDocument());
            advancedForm.rebuildView();
        }
    }

    @Override
    public void tabChanged(int oldTabIndex, int tabIndex)  {
        // The superclass handles the switch first. The rest refreshes whichever of this class's
        // views was just selected.
        super.tabChanged(oldTabIndex, tabIndex);
        ConfigFormGroup formGroup = super.getConfigFormGroup();
        if(formGroup == null) {
        	return;
        }

        // Ignores indexes outside the current form array, for example -1 when nothing is selected.
        if (tabIndex < 0 || tabIndex >= formGroup.getForms().length) {
            return;
        }

        // Advanced and Transport are matched by comparing the tab name with UIUtils.getViewName,
        // while the WSDL view is matched by its class.
        String tabTitle = formGroup.getForms()[tabIndex].getName();

        if (formGroup.getForms()[tabIndex] instanceof WsdlSourceView) {
           // Any Throwable from WSDL generation is reported and not passed on, so a failing build
           // never stops the tab switch.
           try {
              updateWsdlView();
           } catch (Throwable ex) {
              DebugUtils.report("Exception while updating wsdl view " + ex.getMessage() );
           }
           
        } else if (UIUtils.getViewName(this, "Advanced").equals(tabTitle)) {
        	updateServiceDefaults();
        } else if (UIUtils.getViewName(this, "Transport").equals(tabTitle)) {
            updateTransport();
            
            if(UIUtils.isJMS(this, "sharedChannel")) {
               // update the state of the destination browse button
               updateBrowseButton("sharedChannels/jmsChannel/JMSTo");
               updateAckMode();
            }

        }
    }

    /**
     * Builds a new SoapServiceConfig from the repository agent, the activity's configuration XML,
     * the process description, name and description, the parent's path, and process-scoped WSDL
     * and schema namespace providers. It then applies the current XML with reconfig and hands the
     * new object to any attachment controllers already built. It needs a designer document and a
     * parent resource.
     */
    private void reloadServiceConfig() {

    	serviceConfig = null;
        if (serviceConfig == null) {
           RepoAgent repoAgent = BWUtilities.getRepoAgent(getDesignerDocument());
           // The parent's path is project-relative. It is turned into an absolute URI so the
           // namespace providers are scoped to this process.
           String referencingUri = getParent().getPath();


           ImportRegistry wsdlImportRegistry = BWUtilities.getWsdlImportRegistryFor(this);
           ImportRegistry schemaImportRegistry = BWUtilities.getSchemaImportRegistryFor(this);
           String processURI = repoAgent.getAbsoluteURIFromProjectRelativeURI(referencingUri);


           serviceConfig = new SoapServiceConfig(
               repoAgent,
               this.getActivityModel().getConfigurationXML(),
               getProcessDescription(),
               getName(),
               getDescription(),
               referencingUri,
               BWUtilities.getNamespaceImporterFor(this),
               NamespaceUtils.getProcessScopeWsNsProvider(processURI, repoAgent, wsdlImportRegistry),
               NamespaceUtils.getProcessScopeSmNsProvider(processURI, repoAgent, schemaImportRegistry),
               true
           );
        }

        XiNode config = this.getActivityModel().getConfigurationXML();
        // reconfig applies the configuration XML as it stands at this point, after construction.
        serviceConfig.reconfig(config);

        // also update the attachment binding controllers
        if (this.attachmentInputBindingController != null) {
            this.attachmentInputBindingController.setConfig(serviceConfig);
        }
        if (this.attachmentOutputBindingController != null) {
            this.attachmentOutputBindingController.setConfig(serviceConfig);
        }
    }


    /**
     * Adds or removes this object on the file-policy helper and on the Configuration, Advanced and
     * Transport forms together. The flag makes repeated calls with the same argument do nothing.
     * All three forms must exist, since the results of getForm are used directly.
     */
    private void toggleFormListeners(boolean enable) {
        if (!enable && activeListeners) {
            AdvancedFormForFilePolicy.removeListener(this);
            PaletteHelper.getForm("Configuration", this).removeFieldChangeListener(this);
            PaletteHelper.getForm("Advanced", this).removeFieldChangeListener(this);
            PaletteHelper.getForm("Transport", this).removeFieldChangeListener(this);
            activeListeners = false;
        } else if (enable && !activeListeners) {
            AdvancedFormForFilePolicy.registerListener(this);
            PaletteHelper.getForm("Configuration", this).addFieldChangeListener(this);
            PaletteHelper.getForm("Advanced", this).addFieldChangeListener(this);
            PaletteHelper.getForm("Transport", this).addFieldChangeListener(this);
            activeListeners = true;
        }
    }

    /**
     * Fills defaults only into fields that are blank or null, so values the user entered survive.
     * It returns at once until an abstract operation is chosen. It also refreshes the service URI
     * display, namespace visibility, header tabs, JNDI visibility and the output attachment
     * controller.
     */
    private void updateServiceDefaults() {

       if (this.serviceConfig.getAbstractOperation() == null) {
          return; // not yet set
       }
       updateServiceUriDisplay();

       // set port address prefix
       // set wsdl namespace
       // set soap style/use
       // set input namespace
       // set output namespace
       // set fault namespace
       // set embedded components


       // this is not exposed as user editable at the moment
       setFieldIfBlank("portAddressPrefix", ""); //$NON-NLS-1$

       // Example: port type namespace "urn:ex:ns" with operation "getQuote" gives
       // "urn:ex:ns/getQuoteImpl" (see getImplNamespace). An existing root is never overwritten
       // here.
       setFieldIfBlank("wsdlNamespaceRoot", getImplNamespace());

       // for the style and use combination, if not set, then set to doc/lit default
       Pair /*<WsSoapStyle, WsSoapUse>*/ styleuse = serviceConfig.suggestStyleUse();
       if (styleuse == null || styleuse.getFirst() == null || styleuse.getSecond() == null) {
           // not enough info suggest doc/lit
           styleuse = new Pair(WsSoapStyle.DOCUMENT, WsSoapUse.LITERAL);
       }
       // Only blank style and use fields are filled, so the checks just below use the stored
       // values, which may differ from the suggestion.
       setFieldIfBlank("operationStyle", styleuse.getFirst().toString());
       setFieldIfBlank("soapUse", styleuse.getSecond().toString());

       // if doc/lit, then no specific namespaces in general
       if (!isDocumentStyle(getValue("operationStyle"))) {
          // not doc style - visible
          updateNamespaceFields(true);
       } else if (isLiteralEncoding(getValue("soapUse"))) {
          // doc/lit
          updateNamespaceFields(false);
       } else {
          // doc/enc
          updateNamespaceFields(true);
       }

       // enable by default
       setFieldIfBlank("embedWsdlComponents", "true"); //$NON-NLS-1$
       // Both embed flags default to "true" and are only written when blank.
       setFieldIfBlank("embedSchemaComponents", "true"); //$NON-NLS-1$

       // set soap action - use the encoded process uri by default
       setFieldIfNull("soapAction", getEncodedProcessUri());

       // Header tabs are rebuilt on every call, because the operation may have changed between
       // request-reply and one-way.
       rebuildHeaderTabs(true);

       // set up jndi embedding
       if(UIUtils.isJMS(this, "sharedChannel")) {
        UIUtils.setVisibleField(this, "embedJndiProperties", true);
       } else {
       //set the invisible
        UIUtils.setVisibleField(this, "embedJndiProperties", false);
       }

       // attachment style
       setFieldIfBlank("soapAttachmentStyle", "SwA");

       // The style choice is enabled on every call. Only the output bindings table depends on the
       // chosen style.
       UIUtils.setEnableField(this, "soapAttachmentStyle", true);

       // MTOM disables the output attachment binding table and any other style enables it.
       // Example: "SwA" gives enabled, "MTOM" gives disabled. Skipped when the output tab was
       // never built.
       if (this.attachmentOutputBindingController != null) {
           if ("MTOM".equals(getValue("soapAttachmentStyle"))) {
              attachmentOutputBindingController.setEnabled(false);
           } else {
              attachmentOutputBindingController.setEnabled(true);
           }
       }
    }

    /**
     * Null and "" count as literal, so an unset use hides the namespace fields. Only a value other
     * than LITERAL's toString, such as ENCODED, returns false.
     */
    public boolean isLiteralEncoding(String use) {
       if (use == null || use.equals("") || use.equals(WsSoapUse.LITERAL.toString())) {
          // literal
          return true;
       }
          // encoded
       return false;
    }

    /**
     * Null and "" count as document style. Only a value other than DOCUMENT's toString returns
     * false.
     */
    public boolean isDocumentStyle(String style) {
       if (style == null || style.equals("") || style.equals(WsSoapStyle.DOCUMENT.toString())) {
          // document style
          return true;
       }
          // rpc style
       return false;
    }

    private void updateNamespaceFields(boolean visible) {
       // Passes overwriteDisplay as true, while fieldChanged passes false for soapUse edits.
       setNamespaceFieldsVisible(visible, true);
    }

    /**
     * Shows or hides the input, output and fault namespace fields as one group. Hiding leaves
     * their values untouched. On showing, each field whose resolved value is null gets a default
     * from the display-name keys "Default…MessageNamespace". A field holding "" keeps it.
     */
    private void setNamespaceFieldsVisible(boolean visible, boolean overwriteDisplay) {
        UIUtils.setVisibleField(this, "inputNamespace", visible);
        UIUtils.setVisibleField(this, "outputNamespace", visible);
        UIUtils.setVisibleField(this, "faultNamespace", visible);
        if (!visible) {
            return;
        }
        // set the field if not previously set, using default
        if (getRealValue("inputNamespace") == null) {
           UIUtils.setFieldValue(this, "inputNamespace",
           getPropertyDisplayName("DefaultInputMessageNamespace"), overwriteDisplay);
        }
        if (getRealValue("outputNamespace") == null) {
           UIUtils.setFieldValue(this, "outputNamespace",
            getPropertyDisplayName("DefaultOutputMessageNamespace"), overwriteDisplay);
        }
        if (getRealValue("faultNamespace") == null) {
           UIUtils.setFieldValue(this, "faultNamespace",
           getPropertyDisplayName("DefaultFaultMessageNamespace"), overwriteDisplay);
        }
    }

    /**
     * Takes the parent process URI, removes the process extension and path-encodes the result. On
     * an encoding error it prints the trace and returns null, which updateServiceDefaults passes
     * to setFieldIfNull.
     */
    private String getEncodedProcessUri() {
       try {
         return URIUtil.encodePath(NameUtils.removeProcessExtension(getParent().getURI()));
       } catch (org.apache.commons.httpclient.URIException ex) {
          ex.printStackTrace();
          return null;
       }
    }

    /**
     * Builds "<portTypeNamespace>/<encoded operation>Impl" with no separator before "Impl".
     * Example: "urn:ex:ns" with operation "get Quote" gives "urn:ex:ns/get+QuoteImpl", since
     * URLEncoder encodes a space as '+'. Without an operation name it gives "urn:ex:ns/Impl".
     * Without a config or port type it returns "".
     */
    private String getImplNamespace() {
        if (serviceConfig != null && serviceConfig.getWsPortType() != null) {
            String portTypeNamespace = serviceConfig.getWsPortType().getName().getNamespaceURI();

            // A slash is added only when missing, so "urn:ex:ns/" is not doubled.
            if (!portTypeNamespace.endsWith("/")) {
                portTypeNamespace += "/";
            }

            if (serviceConfig.getWsOperationName() != null) {
                try {
                    portTypeNamespace += URLEncoder.encode(serviceConfig.getWsOperationName(), "UTF8");
                } catch (UnsupportedEncodingException ex) {
                    // Used if the encoding name is rejected, so the result still has an operation
                    // segment.
                    portTypeNamespace += "Operation";
                }
            }
            return portTypeNamespace + "Impl";
        } else {
            return "";
        }
    }



    /**
     * Sets up a default engine config for the repository root, registers this service and one
     * operation on it, and has a multi-operation WSDL builder produce the text shown in the view.
     * The service is removed from the engine in finally, whatever the outcome. Each error type is
     * shown in the view as a trace message and not thrown.
     */
    private void updateWsdlView() throws ObjectRepoException, SoapServiceConfigurationException {

        // serviceConfig is used here, before the reload inside the try, so it must already be
        // loaded on entry.
        String baseKey = serviceConfig.getRepoAgent().getRepoURI("/");

        WsdlSourceView wsdlView = getWsdlSourceView();

        SoapEngineConfig engine = SoapEngineConfig.getDefaultInstance(baseKey,  serviceConfig.getScopedProvider());

        try {
            // update the service config given the enclosing process definition
            reloadServiceConfig();

            // An invalid config puts a trace message into the view and stops. finally still runs.
            if (serviceConfig == null || !serviceConfig.isValid()) {
               wsdlView.setText(TraceUtils.toString("SOAPPLUGIN-100505"));
               return;
            }

            // specify the wsdl location to the process location
            ServiceImplementationConfig scfg = new ServiceImplementationConfig(baseKey, engine, serviceConfig.getScopedProvider());
            // Service name and parent path are both derived from the process URL, so the generated
            // WSDL sits with the process.
            scfg.setService(NameUtils.getServiceImplName(serviceConfig.getProcessURL()),
                            NameUtils.getParentPath(serviceConfig.getProcessURL()),
                            0);

            scfg.addOperation(serviceConfig.getOperationName(),
                getName(),
                serviceConfig.getProcessURL(),
                1);
            engine.addService(serviceConfig, scfg);

            // multi-operation
            String ns = serviceConfig.getConcreteWsdlNamespace() + NameUtils.mangleParentPath(serviceConfig.getBareProcessURL());
            MultiOpWsdlBuilder builder = new MultiOpWsdlBuilder(serviceConfig.getWsdlName(),
                ns,
                serviceConfig,
                scfg.getResourceProvider(),
                scfg.getServiceImplResourcePath(),
                false);

            // The three embed settings are passed as their stored values, without global-variable
            // resolution.
            builder.setEmbedPolicy(
                getValue("embedWsdlComponents"),
                getValue("embedSchemaComponents"),
                getValue("embedJndiProperties"));

            // set the root location of the schemas

            String rootSchemaLocation = getProjectRootUri();
            // Schema locations in the WSDL are written relative to the absolute URI from
            // getProjectRootUri.
            builder.setRootLocation(rootSchemaLocation);
            wsdlView.setBuilder(builder);

            wsdlView.updateView();

        } catch (WsException ex) {
           wsdlView.setText(TraceUtils.toString("SOAPPLUGIN-100503", ex));
        } catch (IOException ex) {
           wsdlView.setText(TraceUtils.toString("SOAPPLUGIN-100504", ex));
        } catch (IllegalArgumentException ex)  {
            wsdlView.setText(TraceUtils.toString("SOAPPLUGIN-100502", ex));
        } catch (Exception ex) {
           wsdlView.setText(TraceUtils.toString("SOAPPLUGIN-100501", ex.getClass(), ex));
        }   finally {
            engine.removeService(serviceConfig);
        }
    }


    @Override
    public String getResourceType() {
        return SOAPEventSourceUI.TYPE;
    }

    private String getProcessDescription() {
        // Casts the parent to ProcessDefinition, so this resource must sit inside a process
        // definition.
        return ((ProcessDefinition) this.getParent()).getDescription();
    }

    /**
     * getHiddenReferences
     * add connection spec reference to the ui
     *
     */
    @Override
    public List getHiddenReferences() {

        // Reloads first so the references reflect the current XML. It then adds the shared channel
        // and every WSDL-related location. addHiddenReference drops nulls, for example when no
        // channel is set.
        List hidden = super.getHiddenReferences();
        // Collect the jms and http uris
        reloadServiceConfig();

        String jms = getRealValue("sharedChannel");
        addHiddenReference(hidden, jms);

        // Collect the local wsdl files
        Set hiddenLocations = this.collectHiddenLocations();
        for (Iterator iter = hiddenLocations.iterator(); iter.hasNext();) {
            String loc = (String) iter.next();
            addHiddenReference(hidden, loc);
        }
        return hidden;
    }

    private void addHiddenReference(List list, String uri) {
        if (uri != null) {
           DebugUtils.report("Adding HIDDEN REF " + uri);
           list.add(new DesignerResourceReference(uri));
        }
    }

    private Set collectHiddenLocations() {

       // A HashSet removes duplicates, for example when the operation and the port type give the
       // same location. A null from makeHiddenLocation may land in the set, and addHiddenReference
       // skips it later.
       Set locations = new HashSet();
       RepoAgent repoAgent = BWUtilities.getRepoAgent(getDesignerDocument());

       // Collect the abstract operation location
       locations.add(LocationUtils.makeHiddenLocation(repoAgent, serviceConfig.getAbstractOperation()));

       // The port type location
       locations.add(LocationUtils.makeHiddenLocation(repoAgent, serviceConfig.getWsPortType()));

       // collect the wsdl source
       String wsdlUri = LocationUtils.makeHiddenLocation(repoAgent, serviceConfig.getAbstractOperation(), true);
       // The WSDL source location is also what include paths are resolved against, through
       // getWsdlDirectory.
       locations.add(wsdlUri);

       // Collect the relative location of included files
       addIncludeLocations(locations, getWsdlDirectory(wsdlUri));

       // and collect the headers messages
       WsMessage[] messages = serviceConfig.getInputHeadersMessages();
       // Each input and each output header message adds its own location, so header types from
       // other files are referenced too.
       for (int i = 0; i < messages.length; i++) {
          locations.add(LocationUtils.makeHiddenLocation(repoAgent, messages[i]));
       }
       messages = serviceConfig.getOutputHeadersMessages();
       for (int i = 0; i < messages.length; i++) {
          locations.add(LocationUtils.makeHiddenLocation(repoAgent, messages[i]));
       }
       return locations;
    }

    /**
     * Walks every schema fragment of the port type's WSDL and records each include location.
     * Relative locations are resolved against the WSDL directory by resolveRelativePath, and
     * locations starting with "/" are appended to wsdlDir. Returns quietly when the port type,
     * WSDL or fragment is missing. Each fragment is cast to DefaultSchemaFragment.
     */
    private void addIncludeLocations(Set locations, String wsdlDir) {

       WsPortType portType = serviceConfig.getWsPortType();
       if (portType == null){ return; }
       WsWsdl wsdl = portType.getWsdl();
       if (wsdl == null) { return; }
       TnsFragment fragment = wsdl.getSingleFragment();
       if (fragment == null)  { return; }
       Iterator itSchema = fragment.getFragments();
       while (itSchema.hasNext()) {
          DefaultSchemaFragment schemaFragment = (DefaultSchemaFragment) itSchema.next();
          Iterator itInclude = schemaFragment.getIncludes();
          while (itInclude.hasNext()) {
             TnsInclude include = (TnsInclude)itInclude.next();
             String loc = include.getLocation();
             if (loc != null) {
                // they may be relative to the wsdl directory or absolute
                // resolve the path, adding the wsdl parent path
                // the elements "." or ".." are intepreted
                String path;
                if (!loc.startsWith("/")) {
                   path = resolveRelativePath(loc, wsdlDir);
                } else {
                   path = wsdlDir + loc;
                }
                locations.add(path);
             }
          }
       }
    }

    /**
     * Both paths are split on "/". The result is the parent path with the leading "."/".."
     * segments applied, followed by the remaining child segments, joined with "/".
     */
    private String resolveRelativePath(String childPath, String parentPath) {
       // name uses '.' and '..' to navigate the parent hierarchy
       Path ancestorPath = new Path(childPath, "/");
       Path refPath = new Path(parentPath, "/");
       // The parent path is already the WSDL directory, so the working path starts as it is.
       // Leading "." segments then leave it as is, and each leading ".." removes one element.
       Path workingPath = refPath;

       int i;
       int pathSize = ancestorPath.size();
       // Only the leading run of "." and ".." segments is consumed. The first ordinary name stops
       // the loop, and i then marks where the rest of the child path is appended. Example:
       // "../b/c.xsd" against "/a/d/" gives "/a/b/c.xsd".
       for(i=0;i<pathSize;i++){
          String name = ancestorPath.nameAt(i);
          if(name.equals(".")) {
             // returns same parent
          } else if (name.equals("..")) {
             // shrink path
             workingPath.shrink();
          } else {
             // shrink not permitted beyond this point
           break;
          }
       }
       // append the ancestor path and return
       return workingPath.append(ancestorPath.subPath(i)).pathStr("/".charAt(0));
    }

    /**
     * Example: "/proj/wsdl/svc.wsdl" gives "/proj/wsdl/", keeping the trailing slash. A ".wsdl"
     * name with no slash gives "" because lastIndexOf returns -1. Any URI not ending in ".wsdl"
     * gives "/".
     */
    private String getWsdlDirectory(String wsdlUri) {
       // corresponding to the wsdl path, also return the directory
       // get the directory from this path
       String dir = "/";
       if (wsdlUri.endsWith(".wsdl")) {
          dir =  wsdlUri.substring(0, wsdlUri.lastIndexOf("/") + 1);
       }
       return dir;
    }
    /**
     * referenceChanged
     *
     * if a referenced resource changes URI then this is detected here and
     * the matching property is updated accordingly
     *
     */
    @Override
    public boolean referenceChanged(String oldReference, String newReference) {

       // Reloads so the current operation, port type and header messages are compared against the
       // old reference.
       reloadServiceConfig();

       String prop = null;
       String value = null;
       RepoAgent repoAgent = BWUtilities.getRepoAgent(getDesignerDocument());

       // Shared channel reference
       if (oldReference.equals(getValue("sharedChannel"))) {
          prop = "sharedChannel";
          value = newReference;
       }
       // Abstract operation reference
       else if (oldReference.equals(LocationUtils.makeHiddenLocation(repoAgent, serviceConfig.getAbstractOperation()))) {
         prop = "operation";
         // A null new reference means the resource is gone, so the property is cleared to "".
         // Otherwise the new location is turned back into an operation value.
         if (newReference == null) {
           value = "";
         }
         else {
          value = LocationUtils.breakHiddenLocation(repoAgent, newReference);
         }
       }
       // Port type reference
       else if (oldReference.equals(LocationUtils.makeHiddenLocation(repoAgent, serviceConfig.getWsPortType()))) {
         prop = "service";
         if (newReference == null) {
           value = "";
         }
         else {
           // The stored QName value is rewritten against the new reference location.
           value = LocationUtils.reQName(repoAgent, getValue(prop), newReference);
         }
       }
       else {
          // The header message references
          WsMessage[] messages = serviceConfig.getInputHeadersMessages();
          // Each matching input message overwrites prop and value, so the last match wins. Output
          // messages are checked only when no input message matched.
          for (int i = 0; i < messages.length; i++) {
             if (oldReference.equals(LocationUtils.makeHiddenLocation(repoAgent, messages[i]))) {
                prop = "inputHeadersMessage";
                if (newReference == null)
                  value = "";
                else
                  value = LocationUtils.reQName(repoAgent, getValue(prop), newReference);
             }
          }
          if (prop == null) {
           messages = serviceConfig.getOutputHeadersMessages();
           for (int i = 0; i < messages.length; i++) {
              if (oldReference.equals(LocationUtils.makeHiddenLocation(repoAgent, messages[i]))) {
                 prop = "outputHeadersMessage";
                 if (newReference == null)
                   value = "";
                 else
                   value = LocationUtils.reQName(repoAgent, getValue(prop), newReference);
              }
           }
          }
       }
       if (prop != null) {
          // Properties are only written when something matched. super.referenceChanged still runs
          // in every case.
          UIUtils.setPropertyValue(this, prop, value);
       }

       // Deleting the port type also clears the operation, which belongs to that port type.
       if ("service".equals(prop) && newReference == null) {
          // the service is gone, so clear the operation as well
          UIUtils.setPropertyValue(this, "operation", "");
       }

       return super.referenceChanged(oldReference, newReference);
    }


    protected void setUseBasicAuth(String value) {
        // getHttpTransport creates sharedChannels/httpChannel when missing, so this writes the
        // flag even before an HTTP channel is set up.
        XiNode node = getHttpTransport();

        if (node != null) {
            // The Boolean(String) constructor yields true only for "true" ignoring case, so null
            // or any other text stores false.
            XiDataHelper.setBoolean(node, "useBasicAuthentication", new Boolean(value));
        }
    }


   private WsdlSourceView getWsdlSourceView() {
       String titleBase = UIUtils.getViewName(this, "WsdlSource");
       DesignerDocument doc = getDesignerDocument();
       // Returns null when there is no designer document or when no view was registered under that
       // name, which createWsdlView does.
       return (WsdlSourceView) (doc != null ? doc.getReusableView(titleBase) : null);
    }


    /**
     * Returns the httpChannel node under sharedChannels, creating each level that is missing and
     * attaching it to the configuration XML. Even a read therefore changes the XML.
     */
    protected XiNode getHttpTransport() {
        XiNode config = this.getActivityModel().getConfigurationXML();
        XiNode sharedChannels;
        XiNode http = null;

        // ensure sharedChannels exist
        if (!XiDataHelper.isSet(config, "sharedChannels")) {
            sharedChannels = XiDataHelper.create("sharedChannels");
            XiDataHelper.setComplex(config, sharedChannels);
        } else {
            sharedChannels = XiDataHelper.getComplex(config, "sharedChannels");
        }

        // ensure httpChannel exist
        if (!XiDataHelper.isSet(sharedChannels, "httpChannel")) {
            http = XiDataHelper.create("httpChannel");
            XiDataHelper.setComplex(sharedChannels, http);
        } else {
            http = XiDataHelper.getComplex(sharedChannels, "httpChannel");
        }

        return http;
    }


    /**
     * getActivityFilter
     *
     * @return Set of activity types
     */
    @Override
    public Set getActivityFilter() {
        // Activity filter uses the "anyActivityType" marker, and the starter filter below contains
        // only TYPE.
        Set set = new HashSet();
        set.add("anyActivityType"); //$NON-NLS-1$

        return set;
    }

    /**
     * getStarterFilter
     *
     * @return Set of starter types
     */
    @Override
    public Set getStarterFilter() {
        Set set = new HashSet();
        set.add(TYPE);
        return set;
    }


    /**
     * visitProcessDefinitions
     *
     * reports soap actions and wsdl namespace roots that are not unique
     * across the given process definitions
     *
     * @param defs
     * @return DesignerError[]
     */
    @Override
    public DesignerError[] visitProcessDefinitions(ProcessDefinition[] defs) {

        // The first process with a given soap action or namespace root claims it. Every later
        // process with the same value gets an error. Example: three processes with soap action "x"
        // give errors on the second and third, not the first. Soap actions that are null, empty or
        // the two-character text of two double quotes are never recorded, so they never clash.
        // Only null roots are skipped.
        List list = DesignerErrorsHelperBW.initErrorList(new DesignerError[0]);

        Set soapActionSet = new HashSet();
        Set wsdlNSRootSet = new HashSet();
        for (int i = 0; i < defs.length; i++) {
           defs[i].getName();

           // extract the soapAction and wsdlNamespaceRoot properties
           ProcessStarterDefinition psd =  defs[i].cachedProcessReport().getStarter().getProcessStarterDefinition();
           String soapAction = XiChild.getString(psd.getProperties(), ExpandedName.makeName("soapAction"));
           String wsdlRoot = XiChild.getString(psd.getProperties(), ExpandedName.makeName("wsdlNamespaceRoot"));
           if (soapActionSet.contains(soapAction)) {
           list.add(DesignerErrorsHelperBW.createDesignerError(defs[i], "SOAPPLUGIN-100032", soapAction));
           } else {
           // do not add if it is "" or if empty
           if (soapAction != null
               && soapAction.length()>0 && !"\"\"".equals(soapAction)) {
           soapActionSet.add(soapAction);
          }
        }
        // The root check is independent of the soap action check, so one process can get both
        // errors.
        if (wsdlNSRootSet.contains(wsdlRoot)) {
          list.add(DesignerErrorsHelperBW.createDesignerError(defs[i], "SOAPPLUGIN-100033", wsdlRoot));
        } else {
          if (wsdlRoot != null) {
            wsdlNSRootSet.add(wsdlRoot);
          }
        }
       }
       return DesignerErrorsHelperBW.toDesignerErrorArray(list);
    }

    /**
     * This implementation is used to validate the configuration
     * for deployability.
     * @return list with errors
     */
    @Override
    public DesignerError[] validateForDeployment() {
       // Adds no checks of its own and returns the superclass result.
       return super.validateForDeployment();
    }


    ///////////////////////////////////////////
    // properties - support TCI or GV definition
    @Override
    protected void addProperties(ArrayList props) {
       // Adds these names to the superclass list so they can be set through TCI or global
       // variables. The two policy paths expose the incoming-attachment file settings.
       super.addProperties(props);
       props.add("sharedChannel");
       props.add("useBasicAuthentication");
       props.add("httpURI");
       props.add("soapAction");

       props.add("embedWsdlComponents");
       props.add("embedSchemaComponents");

       // expose the incoming attachment file policy
       props.add("policies/incomingAttachmentPolicy/writeToFileDir");
       props.add("policies/incomingAttachmentPolicy/writeToFileLimit");
    }

    /**
     * Reads the stored value and resolves it through global variables. If resolution throws, the
     * error is reported and the unresolved value is returned.
     */
    public String getRealValue(String name) {
       String value = super.getValue(name);
       try {
         value = UIUtils.getGlobalVariable(this, value);
       } catch (SoapPluginException ex) {
          // fall back to the unresolved value
          DebugUtils.report(ex);
       }

       return value;
    }
    /*
     * Returns the value of the setting, or performs resolution on GVars,
     * but only if a GVar is used. Otherwise the setting value is returned
     * as is.
     */
    public Object getValue(ConfigFormField field) {
        // Null fields give null and non-string values are returned as they are. Only strings go
        // through global-variable resolution, falling back to the raw string on failure.
        if (field == null) {
            return null;
        }

        Object ver = field.getValue();

        try { // resolve value if GVar or return value as is

            if (!(ver instanceof String)) {
                  return ver;
            }
            return (Object) UIUtils.getGlobalVariable(this, (String) ver);

        } catch (SoapPluginException ex) {
          DebugUtils.report(ex);
        }

        return ver;
    }

    private void setFieldValueSilently(String fieldName, String value) {
        UIUtils.setFieldValue(this, fieldName, value, false);
    }

    /**
     * Writes the value when the stored one is null or "". Example: soapUse "" is replaced,
     * "encoded" is kept.
     */
    private void setFieldIfBlank(String field, String value) {
       // get the field value
       String fieldValue = getValue(field);
       if (fieldValue == null || fieldValue.length() == 0) {
          UIUtils.setFieldValue(this, field, value, false);
       }
    }

    /**
     * Unlike setFieldIfBlank, only null triggers the write, so a soapAction stored as "" is kept
     * while a missing one gets the encoded process URI.
     */
    private void setFieldIfNull(String field, String value) {
       if (getValue(field) == null) {
          UIUtils.setFieldValue(this, field, value, false);
       }
    }



    /**
     * Acts only when the named field is a MessagePartConfigField. A message installs it as the
     * field's model and copies the field value into the property. A null message resets the field.
     */
    private void setMessagePartModel(String fieldName, WsMessage msg) {
       ConfigFormField field = UIUtils.findField(this, fieldName);
       if (field instanceof MessagePartConfigField) {
          MessagePartConfigField mppf = (MessagePartConfigField)field;
          if (msg != null) {
             mppf.setModel(msg);
             UIUtils.setPropertyObjectValue(this, fieldName, mppf.getValue());
          } else {
             mppf.reset();
          }
       }
    }



   @Override
   public void actionPerformed(ActionEvent evt) {
       DestinationFormField destField = null;

       // Three action commands map to three destination fields. Only the JMSTo field is built with
       // "Browse" in this class, and any field that cannot be found leads to an early return.
       if ("Browse".equals(evt.getActionCommand())) {
           destField = findDestinationField("sharedChannels/jmsChannel/JMSTo");
       } else if ("BrowseReplyTo".equals(evt.getActionCommand())) {
           destField = findDestinationField("sharedChannels/jmsChannel/JMSReplyTo");
       } else if ("BrowseFaultTo".equals(evt.getActionCommand())) {
           destField =  findDestinationField("sharedChannels/jmsChannel/JMSFaultTo");
       }

       if (destField == null) {
           return;
       }

       // Set the connection to use
       destField.setJmsConnection("Configuration", "sharedChannel");

       destField.browseButtonPressed(evt);
   }


   /**
    * Runs the browse work for the field held by the busy-wait runner. It passes the stored
    * destination type without resolution and returns null for a missing field or any other field
    * type.
    */
   @Override
   public Object doWork(BusyWaitRunner runner) {
    Object fieldObject = runner.getField();

    if (fieldObject == null) {
        return null;
    }

    if (fieldObject instanceof DestinationFormField) {
        return ((DestinationFormField) fieldObject).doBrowseButtonWork(getValue(
                 "sharedChannels/jmsChannel/JMSDestinationType"), runner);
    }

    return null;
  }

   private DestinationFormField findDestinationField(String fieldName) {
      // find destination form field
      ConfigFormField field = UIUtils.findField(this, fieldName);

      if (field != null && field instanceof DestinationFormField) {
         return (DestinationFormField) field;
      }

      return null;
   }

   /**
    * Enables Browse only when a JMS connection configuration can be built and reports TIBJMS
    * without SSL. The tooltip reflects both flags. Nothing happens if the field is missing or
    * serviceConfig is null.
    */
   private void updateBrowseButton(String field){
      DestinationFormField destField = findDestinationField(field);

      if (destField != null) {
          if(serviceConfig == null) return;

          ConnectionConfiguration conConfig = getConnectionConfiguration();
          boolean enabled = conConfig != null && conConfig.isTIBJMS() && !conConfig.isUseSsl();

          destField.updateButtonTooltip((conConfig != null && conConfig.isTIBJMS()), (conConfig != null && conConfig.isUseSsl()));
          destField.setButtonEnabled(enabled);
      }
      
   }

   private ConnectionConfiguration getConnectionConfiguration() {
       // Returns null unless the "sharedChannel" reference resolves to a JMS connection key
       // resource. A failure while building the configuration also gives null, and is reported
       // only when debugging is on.
       AEResource jmsConfig = UIUtils.getRefResource(this, "sharedChannel");
       if(jmsConfig == null || !(jmsConfig instanceof JMSConnectionKeyUI)) return null;

       ConnectionConfiguration conConfig = null;
       if (jmsConfig != null) {
           RepoAgent ra = BWUtilities.getRepoAgent(getDesignerDocument());

           try {
               conConfig = new JMSConnectionConfiguration(
                   true, ((JMSConnectionKeyUI)jmsConfig).getConfiguration(), ra, false);
           } catch (JMSPluginException e) {
               if (Policy.isDebugging()) {
                   DebugUtils.report(e);
               }

               return null;
           }
       }

       return conConfig;
   }

   /**
    * Returns the absolute URI of the folder that contains the parent
    * of this resource's parent, or "" if either parent is missing.
    */
   private String getProjectRootUri() {

       String result = "";
       AEResource parent = this.getParent();
       if (parent == null) { 
           return result;
       }
       parent = parent.getParent();     
       if (parent == null) {
           return result;
       }

       // A null path becomes "/" and a path without a trailing slash gets one. Example: "/procs"
       // becomes "/procs/" before it is made absolute.
       String parentParentUri = parent.getPath();
       // ensure the path ends with a slash
       if (parentParentUri == null) {
    	   parentParentUri = "/";
       }
       else if (!parentParentUri.endsWith("/")) {
           parentParentUri += '/';
       }

       RepoAgent ra = BWUtilities.getRepoAgent(getDesignerDocument());
       // The project-relative folder is turned into an absolute repository URI, and its full name
       // is what the WSDL builder uses as the schema root.
       String absoluteUri = ra.getAbsoluteURIFromProjectRelativeURI(parentParentUri);
       URI uriObject = new URI(absoluteUri);                    
       result = uriObject.getFullName();
       
       return result;
   }

 private void resetOperationAndTables() {

     // Clears the operation field and then the attachment tables, whose bindings belonged to the
     // old operation.
     clearOperation();
     clearAttachmentTables();
 }


 private void clearOperation() {
     // remove the operation
     UIUtils.setFieldValue(this, "operation", "");
 }

 /**   
  * Clears all tables in the attachment view
  */

 private void clearAttachmentTables() {
    // clear the input
    ConfigFormField field = PaletteHelper.getFormField(
           "Advanced", "inputAttachmentBindings", this); 
    // Each table is cleared only if its field exists on the Advanced form. The field is cast to
    // TableFormField.
    if (field != null) {
       ((TableFormField)field).clearTable();
    }
    // clear the output
    field = PaletteHelper.getFormField(
           "Advanced", "outputAttachmentBindings", this); 
    if (field != null) {
       ((TableFormField)field).clearTable();
    }
 }


/**
 * Returns the config from the last reload, or null after afterClose.
 */
public SoapServiceConfig getServiceConfig() {
    return serviceConfig;
}

public void initServiceConfig() {
    // Public entry point for callers outside this class that need a fresh serviceConfig.
    reloadServiceConfig();
}
   
   private String encodeProcessPath(String uri) {
      
      String encodedUri = uri;
      // Cuts the URI at the first ".process" only when it occurs after position 0. Example: "/a/my
      // proc.process" becomes "/a/my proc", then "/a/my%20proc" after path encoding. If encoding
      // fails, the cut path is returned unencoded.
      int pi = uri.indexOf(".process");
      if (pi > 0) {
         encodedUri = encodedUri.substring(0, pi);
      }
         try {
            encodedUri = URIUtil.encodePath(encodedUri);
         } catch (org.apache.commons.httpclient.URIException ex) {
            ex.printStackTrace();
         }
         return encodedUri;
   }

   private void updateServiceUriDisplay() {
       // Does nothing until the Advanced form holds the service URI field. Unlike
       // getEncodedProcessUri, it encodes this resource's own URI.
       DisplayOnlyTextFormField field =(DisplayOnlyTextFormField) PaletteHelper.getFormField("Advanced", SERVICE_URI_PROPERTY, this);
       if (field != null) {
         // use the process Uri encoded
         String processUri = getURI();
         field.setText(encodeProcessPath(processUri));
       }
   }
}
