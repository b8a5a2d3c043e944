/*
 * Builds the Configuration and Transport forms of an adapter activity in the designer and keeps
 * the activity's stored properties in line with the adapter service it references. The constructor
 * sets role flags from the service filter, and these flags decide which fields each build method
 * adds. afterInspect rebuilds the transport form and registers this object as field listener, and
 * afterClose removes it. fieldChanged routes each edit to update methods that copy endpoint,
 * session and metadata settings from the selected adapter operation into resource properties and
 * form fields. The refresh path, validation, reference reporting and property listing all read
 * these same property keys, so any key changed in one method must change in all of them.
 */
package com.tibco.plugin.ae.ui;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceOperations;
import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.ext.ssl.SslConfigFormField;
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
import com.tibco.ae.designerapi.ui.DialogUtils;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.designerapi.ui.NamedViewGroup;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.ae.tools.palettes.adapteradministrator.AEAdapterInstance;
import com.tibco.ae.tools.palettes.adapteradministrator.genericadapter.AdapterOperation;
import com.tibco.ae.tools.palettes.metadatapalette.ClassType;
import com.tibco.ae.tools.palettes.metadatapalette.RPCClassType;
import com.tibco.ae.tools.palettes.metadatapalette.RPCField;
import com.tibco.ae.tools.palettes.metadatapalette.RPCOperation;
import com.tibco.ae.tools.palettes.pluginresource.PluginResource;
import com.tibco.ae.tools.palettes.processpalette.InlineTreeEditorNamedView;
import com.tibco.ae.tools.palettes.sessionspalette.endpoints.EndPoint;
import com.tibco.ae.tools.palettes.sessionspalette.endpoints.jms.JmsEndPoint;
import com.tibco.ae.tools.palettes.sessionspalette.sessions.AESession;
import com.tibco.ae.tools.palettes.sessionspalette.sessions.JmsSession;
import com.tibco.ae.tools.palettes.sessionspalette.sessions.RvCmSession;
import com.tibco.ae.tools.palettes.sessionspalette.sessions.RvCmqSession;
import com.tibco.ae.tools.palettes.sessionspalette.sessions.RvSession;
import com.tibco.plugin.ae.AEProperties;
import com.tibco.plugin.ae.util.AEUtils;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;
import com.tibco.plugin.ui.HiddenTextFormField;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Helper that builds and maintains the configuration and transport forms of AE adapter activities.
 */
public class AEAdapterResourceHelper implements FieldChangeListener {

    /**
     * Name under which the transport form is built in createConfigViews and looked up through
     * PaletteHelper everywhere else; the two must match or every transport field lookup returns
     * nothing.
     */
    private static final String transportFormName = "Transport";
    /**
     * Shared factory used by refreshOutputMeta to create the empty outputMeta element that it then
     * fills with aeMeta children.
     */
    private static final XiFactory xiFactory = XiFactoryFactory.newInstance();
    /**
     * Set for RPC server and client filters; it makes the service field required, adds the
     * operations choice, hides the custom-output and request-reply checkboxes, and skips the
     * message format field and format comparison.
     */
    private boolean rpcService = false;
    /**
     * Set for reply and fault filters; such activities get only the reply configuration form, no
     * transport form, no Refresh button and no transport listener.
     */
    private boolean replyService = false;
    /**
     * Set only for the fault filter; its single effect is the display label of the endpoint choice
     * in buildReplyConfigurationForm.
     */
    private boolean faultService = false;
    private boolean pendingFlag = false;
    /**
     * Set for the subscription and RPC server filters; it adds request-reply fields, JMS delivery
     * mode and time-to-live, the RVCM preregister field, and makes RVCMQ sessions be handled as
     * RVCM.
     */
    private boolean requestReply = false;
    /**
     * Set only for the RPC server filter; it adds the read-only one-way checkbox and triggers
     * updateIsOneWay whenever the operation changes.
     */
    private boolean serverService = false;
    /**
     * The activity this helper edits; many methods cast it to BWActivityResource, so it must be of
     * that type at run time.
     */
    private AEResource resource;
    private AEAdapterServiceFilter serviceFilter;
    /**
     * Re-entrancy guard for fieldChanged: while true, field events raised by this helper's own
     * form updates are ignored.
     */
    private boolean updating;

    /**
     * Expanded-name key of the SSL setting; it serves both as the SSL form field name and as the
     * key of the SSL node stored on the resource.
     */
    public static final String USE_SSL = "{http://www.tibco.com/xmlns/aemeta/services/2002}ssl";

    /**
     * Restricts the transaction manager picker to XA transaction manager shared configurations;
     * applied in updatePreCreateTransaction when the picker becomes visible.
     */
    private static ResourceTypeTreeFilter[] transactionManagerFilters = { new ResourceTypeTreeFilter("ae.shared.XATMSharedConfiguration"), };

    /**
     * Create a new AdapterResourceHelper
     * @param resource the resource this helper works on
     * @param serviceFilter the serviceFilter for this resource
     */
    public AEAdapterResourceHelper(AEResource resource, AEAdapterServiceFilter serviceFilter) {
        // The flags are computed once here and never change afterwards. For example the RPC server
        // filter sets rpcService, requestReply and serverService; the fault filter sets
        // replyService and faultService; the subscription filter sets only requestReply.
        this.resource = resource;
        this.serviceFilter = serviceFilter;
        if (serviceFilter.equals(AEAdapterServiceFilter.AERPC_SERVER_SERVICE_FILTER) ||
                serviceFilter.equals(AEAdapterServiceFilter.AERPC_CLIENT_SERVICE_FILTER)) {
            rpcService = true;
        }
        if (serviceFilter.equals(AEAdapterServiceFilter.AERPC_REPLY_SERVICE_FILTER) ||
                serviceFilter.equals(AEAdapterServiceFilter.AERPC_FAULT_SERVICE_FILTER)) {
            replyService = true;
        }
        if (serviceFilter.equals(AEAdapterServiceFilter.AERPC_FAULT_SERVICE_FILTER)) {
            faultService = true;
        }
        if (serviceFilter.equals(AEAdapterServiceFilter.SUBSCRIPTION_SERVICE_FILTER) ||
                serviceFilter.equals(AEAdapterServiceFilter.AERPC_SERVER_SERVICE_FILTER)) {
            requestReply = true;
        }
        if (serviceFilter.equals(AEAdapterServiceFilter.AERPC_SERVER_SERVICE_FILTER)) {
            serverService = true;
        }
    }

    /**
     * Create views for this resource
     * @param doc The designer document that this resource belongs to
     * @return a group of named views which are added to this resource's configuration wizard
     */
    public NamedView[] createConfigViews(DesignerDocument doc) {

        // The configuration form and, except for reply activities, the transport form
        ArrayList configs = new ArrayList();
        // The Configuration form is always first; reply activities stop here because their
        // endpoint and operation come from the requestor rather than from a transport.
        configs.add(PaletteHelper.buildForm(doc, resource, "Configuration"));
        if (!replyService) {
            configs.add(PaletteHelper.buildForm(doc, resource, transportFormName));
        }
        // Create all the views
        NamedView[] views = (NamedView[])configs.toArray(new NamedView[configs.size()]);
        // The Refresh button is removed by its key and then added again on the left side of the
        // group; its enabled state is afterwards driven by updateRefreshButton.
        if (!replyService) {
            // Remove the old Refresh button
            ((BWActivityResource)resource).getConfigFormGroup().removeButton("ae.aepalette.sharedProperties.refresh");
            // Add a new Refresh button
            ((BWActivityResource)resource).getConfigFormGroup().addLeftButton(
                    AEResourceUtils.getDisplayNameForProperty("ae.aepalette.sharedProperties.refresh"),
                    "ae.aepalette.sharedProperties.refresh");
        }
        return views;

    }

    /**
     * Builds the fields of the Configuration form from the role flags; reply and fault activities
     * are diverted to buildReplyConfigurationForm and get none of the fields below.
     */
    public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
        if (replyService) {
            buildReplyConfigurationForm(form, doc);
            return;
        }
        // Add all the fields in the "Configuration" form

        ReferenceURIFormField adapterService = new ReferenceURIFormField("ae.aepalette.sharedProperties.adapterService");
        // The service filter limits the picker to services of this activity's kind, and pick-only
        // means a service can only be chosen from the tree, not typed.
        adapterService.setFilters(new TreeFilter[] { serviceFilter });
        adapterService.setPickOnly(true);
        form.addField(adapterService);

        // Non-RPC activities get the custom-output checkbox, plus the request-reply checkbox when
        // requestReply is set; RPC activities instead must always name a service.
        if (!rpcService) {
            if (requestReply) {
                form.addField(new CheckBoxFormField("ae.aepalette.sharedProperties.useRequestReply"));
            }
            form.addField(new CheckBoxFormField("ae.aepalette.sharedProperties.useCustomOutput"));
        } else {
            adapterService.setRequired(true);
        }

        // The custom output metadata field is added for every non-reply activity;
        // updateOutputFields shows it only while useCustomOutput is "true".
        ReferenceURIFormField outputMeta = new ReferenceURIFormField("ae.aepalette.sharedProperties.customOutputMeta");
        outputMeta.setFilters(new TreeFilter[] { AEMetadataFilter.INSTANCE });
        outputMeta.setPickOnly(true);
        // The operations choice starts empty; updateOutputFields and appendTypeMetadata fill it
        // from the operations of the RPC class that outputMeta resolves to.
        if (rpcService) {
            ChoiceFormField ops = new ChoiceFormField("ae.aepalette.aeOpClientReqActivity.ops",
                                                      AEResourceUtils.getDisplayNameForProperty("ae.aepalette.aeOpClientReqActivity.ops"),
                                                      null, null, false);
            form.addField(ops);
            ops.setRequired(true);
        }
        form.addField(outputMeta);

        // Custom request and reply pickers exist only for non-RPC request-reply activities;
        // fieldChanged and updateOutputFields show them only while useRequestReply is "true".
        if (!rpcService) {
            if (requestReply) {
                ReferenceURIFormField customRequest = new ReferenceURIFormField("ae.aepalette.sharedProperties.customRequest");
                customRequest.setFilters(new TreeFilter[] { AEMetadataFilter.INSTANCE });
                customRequest.setPickOnly(true);
                form.addField(customRequest);

                ReferenceURIFormField customReply = new ReferenceURIFormField("ae.aepalette.sharedProperties.customReply");
                customReply.setFilters(new TreeFilter[] { AEMetadataFilter.INSTANCE });
                customReply.setPickOnly(true);
                form.addField(customReply);
            }
        }

        // Disabled so the user cannot edit it; its value is copied from the selected RPC operation
        // by updateIsOneWay.
        if (serverService) {
            CheckBoxFormField oneway = new CheckBoxFormField("ae.aepalette.aeOpClientReqActivity.oneway");
            oneway.setEnabled(false);    // read-only
            form.addField(oneway);
        }

        // Hidden fields that carry the transformation plugin class, plugin name and endpoint name
        // written by setPluginProperties.
        form.addField(new HiddenTextFormField("tpPluginClassName"));
        form.addField(new HiddenTextFormField("tpPluginName"));
        form.addField(new HiddenTextFormField("tpPluginEndpointName"));

        // Sets the Refresh button state right after the form is built, using the stored transport
        // choice and service.
        updateRefreshButton();
    }

    /**
     * Reply and fault activities pick the listening event source they answer; both variants store
     * the same endpoint property key and differ only in the label shown.
     */
    public void buildReplyConfigurationForm(ConfigForm form, DesignerDocument doc) {

        ChoiceFormField endpointField = null;
        if (!faultService) {
            endpointField = new ChoiceFormField(
                  "ae.aepalette.aeOpServerReplyActivity.endpoint",
                  AEResourceUtils.getDisplayNameForProperty("ae.aepalette.aeOpServerReplyActivity.endpoint"),
                  null, null, false);
        } else {
            endpointField = new ChoiceFormField(
                  "ae.aepalette.aeOpServerReplyActivity.endpoint",
                  AEResourceUtils.getDisplayNameForProperty("ae.aepalette.aeOpServerFaultActivity.endpoint"),
                  null, null, false);
        }
        // The stored endpoint is read before the choices are installed and reapplied afterwards,
        // and only when it is non-empty, so a new activity starts without a selection.
        String currentEndpoint = resource.getValue("ae.aepalette.aeOpServerReplyActivity.endpoint");
        form.addField(endpointField);

        // Operations and output metadata are hidden here because updateRPCReplyUI copies them from
        // the requestor's configuration when the endpoint changes.
        HiddenTextFormField operations = new HiddenTextFormField("ae.aepalette.aeOpClientReqActivity.ops");
        HiddenTextFormField outputMeta = new HiddenTextFormField("ae.aepalette.sharedProperties.outputMeta");
        form.addField(operations);
        form.addField(outputMeta);

        endpointField.setRequired(true);
        // Event sources of this process with the "ae" kind; each name serves as both display
        // choice and stored value, hence the same array passed twice below.
        String[] endpoints = BWUtilities.getAllEventSources((BWActivityResource)resource, "ae");

        Object[] vals = new Object[endpoints.length];

        for (int i = 0; i < endpoints.length; i++) {
            vals[i] = endpoints[i];
        }
        endpointField.setChoicesAndValues(vals,vals);
        if (currentEndpoint != null && !currentEndpoint.equals("")) {
            endpointField.setValue(currentEndpoint);
        }
        
    }
    
    /**
     * Enables the Refresh button only when the transport choice is "default" and a service
     * property exists, since only then can settings be pulled from an endpoint. A non-null empty
     * service string still enables it; "rv" or any explicit transport disables it. Any exception,
     * such as a missing button, leaves the button as it was.
     */
    private void updateRefreshButton() {
        try {
            String transportType = (String)resource.getValue("ae.aepalette.sharedProperties.transportChoice");
            String adapterService = (String)resource.getValue("ae.aepalette.sharedProperties.adapterService");
            JButton refreshButton;
            try {
                refreshButton = ((BWActivityResource)resource).getConfigFormGroup().getButton("ae.aepalette.sharedProperties.refresh");
            } catch (Exception ex) {
                return;
            }
            if ("default".equals(transportType) && adapterService != null) {
                refreshButton.setEnabled(true);
            } else {
                refreshButton.setEnabled(false);
            }
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * Build the transport form
     * @param form The transport form
     * @param doc the designer document
     */
    public void buildTransportForm(ConfigForm form, DesignerDocument doc) {

        // The transport choice lists the values of AEProperties.TRANSPORT; the transport-specific
        // fields are added later by rebuildTransportForm according to the chosen value.
        ChoiceFormField transportChoice = PaletteHelper.buildChoiceFieldFor(
                resource.getResourceType(),
                AEProperties.TRANSPORT,
                "ae.aepalette.sharedProperties.transportChoice",
                false);

        // Add the transport choice field to the list of fields
        form.addField(transportChoice);

        // Add the transport choice field to the list of fields
        form.addField(transportChoice);

        transportChoice.setRequired(true);
    }

    /**
     * Adds the fields for both JMS topic and queue sessions; rebuildTransportForm then calls
     * showTransportFields to hide them all and a setJms...FieldsVisibility helper to show the
     * subset for the actual destination type.
     */
    public void buildJMSTransportForm(ConfigForm form, DesignerDocument doc) {
        TextFormField topic = new TextFormField("ae.aepalette.sharedProperties.jmsTopicSessionTopic");
        form.addField(topic);
        topic.setRequired(true);

        TextFormField queue = new TextFormField("ae.aepalette.sharedProperties.jmsQueueSessionQueue");
        form.addField(queue);
        queue.setRequired(true);

        // Acknowledgement and transaction options exist only for activities without request-reply.
        // Precreate and the transaction manager start hidden; updateTransactional and
        // updatePreCreateTransaction reveal them.
        if (!requestReply) {
            form.addField(new CheckBoxFormField("ae.aepalette.sharedProperties.isAutoConfirm"));
            form.addField(new CheckBoxFormField("ae.aepalette.sharedProperties.isTransactional"));
            CheckBoxFormField transacted = new CheckBoxFormField("Transacted",
                    AEResourceUtils.getDisplayNameForProperty("ae.activities.JMSDisplayProperties.Transacted"));
            transacted.setRequired(false);
            form.addField(transacted);
            CheckBoxFormField precreate = new CheckBoxFormField("PrecreateTransaction",
                    AEResourceUtils.getDisplayNameForProperty("ae.activities.JMSDisplayProperties.PrecreateTransaction"));
            precreate.setRequired(false);
            precreate.setVisible(false);
            form.addField(precreate);
            ReferenceURIFormField transactionMgr = new ReferenceURIFormField("transactionMgr",
                    AEResourceUtils.getDisplayNameForProperty("ae.activities.JMSDisplayProperties.transactionMgr"));
            transactionMgr.setRequired(true);
            transactionMgr.setPickOnly(true);
            transactionMgr.setVisible(false);
            transactionMgr.setEnabled(false);
            form.addField(transactionMgr);
        }
        // Non-request-reply activities get durable subscription fields; request-reply activities
        // instead get delivery mode, time-to-live and the transaction override checkbox.
        if (!requestReply) {
            form.addField(new CheckBoxFormField("ae.aepalette.sharedProperties.jmsTopicIsDurableName"));
            form.addField(new TextFormField("ae.aepalette.sharedProperties.jmsTopicDurableName"));
        } else {
            form.addField(new ChoiceFormField("ae.aepalette.sharedProperties.deliveryMode",
                    AEResourceUtils.getDisplayNameForProperty("ae.aepalette.sharedProperties.deliveryMode"),
                    AEProperties.AE_JMS_DELIVERYMODE_NAME_CHOICES, AEProperties.AE_JMS_DELIVERYMODE_CHOICES, false));
            // Time-to-live accepts 0 through Integer.MAX_VALUE; global-variable mode lets the
            // field hold a variable reference instead of a number.
            NumberFormField timeToLive = new NumberFormField("ae.aepalette.sharedProperties.timeToLive", 0L, 2147483647L, 10);
            timeToLive.setWantsGVarMode(true);
            form.addField(timeToLive);
            form.addField(new CheckBoxFormField("OverrideTransaction"));
        }
        form.addField(new CheckBoxFormField("ae.aepalette.sharedProperties.autoGenClientID"));
        form.addField(new TextFormField("ae.aepalette.sharedProperties.clientID"));
        form.addField(new CheckBoxFormField("ae.aepalette.sharedProperties.jmsSessionJNDILookups"));
        // The SSL field uses USE_SSL as its key, which is how getHiddenReferences,
        // referenceChanged and updateTransportFromService find it again.
        form.addField(new SslConfigFormField(USE_SSL, "SSL", "tibco_e4jms_ssl", 1));
        TextFormField connFactory = new TextFormField("ae.aepalette.sharedProperties.jmsTopicSessionConnectionFactory");
        form.addField(connFactory);
        connFactory.setRequired(true);
        TextFormField queueConn = new TextFormField("ae.aepalette.sharedProperties.jmsQueueSessionConnectionFactory");
        form.addField(queueConn);
        queueConn.setRequired(true);
        TextFormField username = new TextFormField("ae.aepalette.sharedProperties.jmsSessionUsername");
        form.addField(username);
        // removeAllFieldsFromTransportForm leaves the password field on the form, so on a rebuild
        // it is found here and re-added instead of created twice; a new one is only made the first
        // time.
        ConfigFormField field = PaletteHelper.getFormField(
            transportFormName, "ae.aepalette.sharedProperties.jmsSessionPassword", resource);
        if (field == null) {
            PasswordFormField password = new PasswordFormField("ae.aepalette.sharedProperties.jmsSessionPassword", true);
            password.setWantsGVarMode(true);
            form.addField(password);
        } else {
            form.removeField(field);
            form.addField(field);
        }
        TextFormField url = new TextFormField("ae.aepalette.sharedProperties.jmsSessionProviderURL");
        form.addField(url);
        url.setRequired(true);
        // The application properties picker is keyed by the local name from JMSDataConstants, the
        // same key used in the removal and visibility lists, and accepts only JMS application
        // property resources.
        ReferenceURIFormField applicationProperties = new ReferenceURIFormField(
                JMSDataConstants.JMS_APPLICATION_PROPERTIES.getLocalName(),
                AEResourceUtils.getDisplayNameForProperty("ae.activities.JMSDisplayProperties." + JMSDataConstants.JMS_CONFIG_HEADERS + "/" + "ApplicationProperties"));
        applicationProperties.addFilter(new ResourceTypeTreeFilter("ae.shared.JMSAppPropResource"));
        applicationProperties.setPickOnly(true);
        form.addField(applicationProperties);
    }

    /**
     * One form carries the fields of plain RV, RVCM and RVCMQ sessions together; the
     * setRv...FieldsVisibility helpers later show the subset for the actual session type.
     */
    public void buildRVTransportForm(ConfigForm form, DesignerDocument doc) {
        // RPC activities have no message format field; applyRvSession and isRvChanged skip the
        // format for them as well.
        if (!rpcService) {
            ChoiceFormField mf = PaletteHelper.buildChoiceFieldFor(
                    resource.getResourceType(),
                    AEProperties.FORMAT,
                    "ae.aepalette.sharedProperties.msgFormat",
                    false);
            form.addField(mf);
            mf.setRequired(true);
        }

        TextFormField subject = new TextFormField("ae.aepalette.sharedProperties.rvSubject");
        form.addField(subject);
        subject.setRequired(true);

        form.addField(new TextFormField("ae.aepalette.sharedProperties.rvSessionService"));
        form.addField(new TextFormField("ae.aepalette.sharedProperties.rvSessionNetwork"));
        form.addField(new TextFormField("ae.aepalette.sharedProperties.rvSessionDaemon"));

        form.addField(new SslConfigFormField(USE_SSL, "SSL", "tibco_rv_ssl", 1));

        TextFormField cmName = new TextFormField("ae.aepalette.sharedProperties.rvCmSessionName");
        form.addField(cmName);
        cmName.setRequired(true);

        // The preregister field is added only for request-reply activities, matching
        // setRvCmFieldsVisibility and addRvCmProperties.
        if (requestReply) {
            form.addField(new TextFormField("ae.aepalette.sharedProperties.rvCmpreregister"));
        }
        form.addField(new TextFormField("ae.aepalette.sharedProperties.rvCmSessionRelayAgent"));
        form.addField(new TextFormField("ae.aepalette.sharedProperties.rvCmSessionLedgerFile"));
        if (!requestReply) {
        }
        CheckBoxFormField croc = new CheckBoxFormField("ae.aepalette.sharedProperties.rvCmSessionSyncLedger");
        croc.setWantsGVarMode(true);
        form.addField(croc);
        // The default time limit accepts 0 through Integer.MAX_VALUE and may hold a global
        // variable instead.
        NumberFormField timeLimit = new NumberFormField("ae.aepalette.sharedProperties.rvCmSessionDefaultTimeLimit", 0L, 2147483647L, 10);
        timeLimit.setWantsGVarMode(true);
        form.addField(timeLimit);
        CheckBoxFormField requireOld = new CheckBoxFormField("ae.aepalette.sharedProperties.rvCmSessionRequireOldMessages");
        requireOld.setWantsGVarMode(true);
        form.addField(requireOld);
        TextFormField cmqName = new TextFormField("ae.aepalette.sharedProperties.rvCmqSessionName");
        form.addField(cmqName);
        cmqName.setRequired(true);
        form.addField(new TextFormField("ae.aepalette.sharedProperties.rvCmqSessionCompleteTime"));
        // Scheduler weight and worker tasks start at 1, worker weight at 0; all accept
        // global-variable mode.
        NumberFormField weight = new NumberFormField("ae.aepalette.sharedProperties.rvCmqSessionSchedulerWeight", 1, Integer.MAX_VALUE, 12, false);
        weight.setWantsGVarMode(true);
        form.addField(weight);
        form.addField(new TextFormField("ae.aepalette.sharedProperties.rvCmqSessionSchedulerHeartbeat"));
        form.addField(new TextFormField("ae.aepalette.sharedProperties.rvCmqSessionSchedulerActivation"));
        NumberFormField workerWeight = new NumberFormField("ae.aepalette.sharedProperties.rvCmqSessionWorkerWeight", 0, Integer.MAX_VALUE, 12, false);
        workerWeight.setWantsGVarMode(true);
        form.addField(workerWeight);
        NumberFormField workerTasks = new NumberFormField("ae.aepalette.sharedProperties.rvCmqSessionWorkerTasks", 1, Integer.MAX_VALUE, 12, false);
        workerTasks.setWantsGVarMode(true);
        form.addField(workerTasks);
    }

    /**
     * Removes every transport-specific field so rebuildTransportForm can add a fresh set for the
     * new transport. Each field is looked up by name and removed only if found, so this works on a
     * form built for any transport and on an empty form. The transport choice and the JMS password
     * field are not in the list and stay on the form.
     */
    public void removeAllFieldsFromTransportForm(ConfigForm form, DesignerDocument doc) {

        ChoiceFormField field = (ChoiceFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.msgFormat", resource);
        if (field != null) {
            form.removeField(field);
        }

        TextFormField subject = (TextFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.rvSubject", resource);
        if (subject != null) {
            form.removeField(subject);
        }

        subject = (TextFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.rvSessionService", resource);
        if (subject != null) {
            form.removeField(subject);
        }

        subject = (TextFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.rvSessionNetwork", resource);
        if (subject != null) {
            form.removeField(subject);
        }

        subject = (TextFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.rvSessionDaemon", resource);
        if (subject != null) {
            form.removeField(subject);
        }

        TextFormField cmName = (TextFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.rvCmSessionName", resource);
        if (cmName != null) {
            form.removeField(cmName);
        }

        cmName = (TextFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.rvCmpreregister", resource);
        if (cmName != null) {
            form.removeField(cmName);
        }

        subject = (TextFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.rvCmSessionRelayAgent", resource);
        if (subject != null) {
            form.removeField(subject);
        }

        subject = (TextFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.rvCmSessionLedgerFile", resource);
        if (subject != null) {
            form.removeField(subject);
        }

        ConfigFormField croc = PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.rvCmSessionSyncLedger", resource);

        if (croc != null) {
            form.removeField(croc);
        }

        ConfigFormField timeLimit = PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.rvCmSessionDefaultTimeLimit", resource);

        if (timeLimit != null) {
            form.removeField(timeLimit);
        }

        ConfigFormField requireOld = PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.rvCmSessionRequireOldMessages", resource);

        if (requireOld != null) {
            form.removeField(requireOld);
        }
        
        ConfigFormField cmqName = PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.rvCmqSessionName", resource);
        if (cmqName != null) {
            form.removeField(cmqName);
        }

        ConfigFormField completeTime = PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.rvCmqSessionCompleteTime", resource);
        if (completeTime != null) {
            form.removeField(completeTime);
        }
        ConfigFormField schedulerWeight = PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.rvCmqSessionSchedulerWeight", resource);
        if (schedulerWeight != null) {
            form.removeField(schedulerWeight);
        }
        ConfigFormField schedulerHeartbeat = PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.rvCmqSessionSchedulerHeartbeat", resource);
        if (schedulerHeartbeat != null) {
            form.removeField(schedulerHeartbeat);
        }

        ConfigFormField schedulerActivation = PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.rvCmqSessionSchedulerActivation", resource);
        if (schedulerActivation != null) {
            form.removeField(schedulerActivation);
        }

        ConfigFormField workerWeight = PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.rvCmqSessionWorkerWeight", resource);
        if (workerWeight != null) {
            form.removeField(workerWeight);
        }

        ConfigFormField workerTasks = PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.rvCmqSessionWorkerTasks", resource);
        if (workerTasks != null) {
            form.removeField(workerTasks);
        }

        ConfigFormField jmsField = PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.jmsTopicSessionTopic", resource);
        if (jmsField != null) {
            form.removeField(jmsField);
        }
        jmsField = PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.jmsQueueSessionQueue", resource);
        if (jmsField != null) {
            form.removeField(jmsField);
        }

        ConfigFormField cbField = PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.isAutoConfirm", resource);
        if (cbField != null) {
            form.removeField(cbField);
        }

        cbField = PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.isTransactional", resource);
        if (cbField != null) {
            form.removeField(cbField);
        }

        cbField = PaletteHelper.getFormField(transportFormName, "OverrideTransaction", resource);
        if (cbField != null) {
            form.removeField(cbField);
        }

        cbField = PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.jmsTopicIsDurableName", resource);
        if (cbField != null) {
            form.removeField(cbField);
        }

        jmsField = PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.jmsTopicDurableName", resource);
        if (jmsField != null) {
            form.removeField(jmsField);
        }

        ConfigFormField deliveryMode = PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.deliveryMode", resource);
        if (deliveryMode != null) {
            form.removeField(deliveryMode);
        }

        ConfigFormField nff = PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.timeToLive", resource);
        if (nff != null) {
            form.removeField(nff);
        }

        cbField = PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.jmsSessionJNDILookups", resource);
        if (cbField != null) {
            form.removeField(cbField);
        }

        cbField = PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.autoGenClientID", resource);
        if (cbField != null) {
            form.removeField(cbField);
        }

        cbField = PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.clientID", resource);
        if (cbField != null) {
            form.removeField(cbField);
        }

        // The SSL field is removed by its USE_SSL key; the JMS and RV builders each add a new one.
        ConfigFormField cff = PaletteHelper.getFormField(transportFormName, USE_SSL, resource);
        if (cff != null) {
            form.removeField(cff);
        }

        jmsField = PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.jmsTopicSessionConnectionFactory", resource);
        if (jmsField != null) {
            form.removeField(jmsField);
        }

        jmsField = PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.jmsQueueSessionConnectionFactory", resource);
        if (jmsField != null) {
            form.removeField(jmsField);
        }

        jmsField = PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.jmsSessionUsername", resource);
        if (jmsField != null) {
            form.removeField(jmsField);
        }

        cff = PaletteHelper.getFormField(
            transportFormName, JMSDataConstants.JMS_APPLICATION_PROPERTIES.getLocalName(), resource);
        if (cff != null) {
            form.removeField(cff);
        }
        cff = PaletteHelper.getFormField(
            transportFormName, "ae.aepalette.sharedProperties.jmsSessionProviderURL", resource);
        if (cff != null) {
            form.removeField(cff);
        }
        cff = PaletteHelper.getFormField(transportFormName, "Transacted", resource);
        if (cff != null) {
            form.removeField(cff);
        }
        cff = PaletteHelper.getFormField(transportFormName, "PrecreateTransaction", resource);
        if (cff != null) {
            form.removeField(cff);
        }
        // The transaction manager picker holds a reference; its value stays in the resource
        // property "transactionMgr", which referenceChanged still updates.
        cff = PaletteHelper.getFormField(transportFormName, "transactionMgr", resource);
        if (cff != null) {
            form.removeField(cff);
        }
    }

    /**
     * Handles the Refresh button: after the user confirms, it copies endpoint and metadata
     * settings again if they differ from what the activity stores.
     */
    public void buttonPressed(ConfigForm configForm) {

        String[] message = new String[] {
                AEResourceUtils.getDisplayNameForProperty("ae.aepalette.sharedProperties.refresh.message")
        };

        // The user's response here
        int selected = -1;
        // Ask the user to confirm the refresh
        selected = DialogUtils.showPreferenceDialog(
                configForm, // The current form, used to locate the parent frame
                2,
                2,
                "AdapterService_Refresh_Key", // The property for tracking to stop showing
                "ae.aepalette.sharedProperties.refresh.property.display.name", // The title of this dialog
                message // The actual message
        );

        // Only a result of 0 goes on; any other answer leaves the activity unchanged.
        if (selected != 0) {
            return;
        }

        try {
            // Both steps run whenever either check reports a difference. isOutputMetaChanged
            // always reports one for the RPC activity classes, so those always refresh. Any
            // failure is printed and swallowed, so the dialog never surfaces an error.
            if (isTransportChanged(resource.getDesignerDocument()) || isOutputMetaChanged(resource.getDesignerDocument())) {
                updateTransportFromService(resource.getDesignerDocument());
                refreshOutputMeta(resource.getDesignerDocument());
            }
            // For RPC servers the one-way flag is recopied even when nothing else changed, since
            // the operation's one-way setting may differ.
            if (serverService) {
                updateIsOneWay(); 
            }
        } catch (Exception ex) {
           ex.printStackTrace();
        }

    }

    /**
     * Initialize values for this resource as it gets set up.
     */
    protected void initModel() throws ContentException {
        // A new activity starts on the "default" transport, so its settings are pulled from the
        // selected service's endpoint, and with request-reply off.
        this.resource.setValue("ae.aepalette.sharedProperties.transportChoice", "default");
        this.resource.setValue("ae.aepalette.sharedProperties.useRequestReply", "false");
    }

    /**
     * Turns a stored property into designer references. The three metadata keys hold an XiNode
     * whose children each carry one reference string, e.g. an outputMeta node with two aeMeta
     * children gives two references. Any other key is a plain string, giving a one-element array
     * whose element is null when the value is absent or empty.
     */
    private DesignerResourceReference[] getResourceReferences(String propPath) {
        DesignerResourceReference[] refs = null;

        // This property is actually an XiNode stored as a property
        if (propPath.equals("ae.aepalette.sharedProperties.outputMeta")
            || propPath.equals("ae.aepalette.sharedProperties.customOutputMeta")
            || propPath.equals("ae.aepalette.sharedProperties.customInputMeta")) {

            // A missing metadata node leaves refs null, which callers must check before reading.
            XiNode folder = (XiNode)(resource.getObject(propPath));
            if (folder != null) {
                Iterator items = folder.getChildren();
                int count = 0;
                // The first pass only counts children so the array can be sized before the second
                // pass fills it.
                while (items.hasNext()) {
                    count++;
                    XiNode childNode = (XiNode)items.next();
                }
                refs = new DesignerResourceReference[count];

                items = folder.getChildren();
                int i = 0;
                while (items.hasNext()) {
                    XiNode childNode = (XiNode)items.next();
                    DesignerResourceReference ref = new DesignerResourceReference(childNode.getStringValue());
                    refs[i] = ref;
                    i++;
                }
            }
        } else {
            // Simple string property
            refs = new DesignerResourceReference[1];
            String prop = (String) resource.getValue(propPath);
            if (prop != null && !prop.equals("")) {
                DesignerResourceReference ref = new DesignerResourceReference(prop);
                refs[0] = ref;
            }
        }
        return refs;
    }
    
    /**
     * Adds to the caller's list, and returns that same list, every resource this activity depends
     * on without showing it as a reference field: the service, all metadata entries, SSL
     * configuration resources, and for replies the partner endpoint.
     */
    public List getHiddenReferences(List refs) {
        
        DesignerResourceReference[] metaRefs;
        metaRefs = getResourceReferences("ae.aepalette.sharedProperties.adapterService");
        // Only the first entry is looked at because a string property always yields a
        // single-element array.
        if (metaRefs != null && metaRefs[0] != null) {
            refs.add(metaRefs[0]);
        }
        
        metaRefs = getResourceReferences("ae.aepalette.sharedProperties.outputMeta");
        if (metaRefs != null) {
            for (int i = 0; i < metaRefs.length; i++) {
                if (metaRefs[i] != null) {
                    refs.add(metaRefs[i]);
                }
            }
        }
        metaRefs = getResourceReferences("ae.aepalette.sharedProperties.customOutputMeta");
        if (metaRefs != null) {
            for (int i = 0; i < metaRefs.length; i++) {
                if (metaRefs[i] != null) {
                    refs.add(metaRefs[i]);
                }
            }
        }
        metaRefs = getResourceReferences("ae.aepalette.sharedProperties.customInputMeta");
        if (metaRefs != null) {
            for (int i = 0; i < metaRefs.length; i++) {
                if (metaRefs[i] != null) {
                    refs.add(metaRefs[i]);
                }
            }
        }
        ConfigFormField cff = null;
        // The SSL node stored on the resource is inspected through its form field; if the
        // Transport form or SSL field is absent nothing is added.
        cff = PaletteHelper.getFormField("Transport", USE_SSL, resource);
        if (cff != null) {
            Object sslNode = (Object)((SslConfigFormField)cff).getValue();
            if (sslNode instanceof XiNode) {
                XiNode sslParent = (XiNode)sslNode;
                if (sslParent != null) {
                     // The SSL configuration manager walks the SSL node and reports the resources
                     // it refers to.
                     refs.addAll(SslConfigurationManagerFactory.getSslConfigurationManager("tibco_e4jms_ssl").getHiddenReferences(sslParent));
                }
            }
        }
        // Reply activities depend on the requestor endpoint they answer, reported through the
        // partner hidden reference only when an endpoint is set.
        if (replyService) {
            Object listener = resource.getValue("ae.aepalette.aeOpServerReplyActivity.endpoint");
            if(listener != null) {
                ((BWActivityResource)resource).partnerHiddenReference(refs, "ae.aepalette.aeOpServerReplyActivity.endpoint");
            }
        }
        return refs;

    }

    /**
     * Update references when they change
     * @param oldRefString old Reference String
     * @param newRefString new Reference String
     * @return true if reference really changed
     */
    public boolean referenceChanged(String oldRefString, String newRefString) {
        // Renames a reference in the first property whose current value equals oldRefString,
        // checked in the fixed order service, outputMeta, customOutputMeta, customInputMeta,
        // transactionMgr; only that one property is changed. If none match, the partner endpoint
        // and then the SSL node are tried. A null oldRefString throws inside the try, is printed,
        // and false is returned.
        boolean hasChanged = false;
        try {
            if (oldRefString.equals(resource.getValue("ae.aepalette.sharedProperties.adapterService"))) {
	            resource.setValue("ae.aepalette.sharedProperties.adapterService", newRefString);
                hasChanged = true;
            } else {
                if (oldRefString.equals(resource.getValue("ae.aepalette.sharedProperties.outputMeta"))) {
	                resource.setValue("ae.aepalette.sharedProperties.outputMeta", newRefString);
                    hasChanged = true;
                } else {
                    if (oldRefString.equals(resource.getValue("ae.aepalette.sharedProperties.customOutputMeta"))) {
                        resource.setValue("ae.aepalette.sharedProperties.customOutputMeta", newRefString);
                        hasChanged = true;
                    } else {
                        if (oldRefString.equals(resource.getValue("ae.aepalette.sharedProperties.customInputMeta"))) {
                            resource.setValue("ae.aepalette.sharedProperties.customInputMeta", newRefString);
                            hasChanged = true;
                        } else {
                            if (oldRefString.equals(resource.getValue("transactionMgr"))) {
                                resource.setValue("transactionMgr", newRefString);
                                hasChanged = true;
                            } else {
                                // A partner hit returns at once, so the SSL node is not touched in
                                // that case.
                                boolean partnerChanged = ((BWActivityResource)resource).partnerReferenceChanged(oldRefString, newRefString, "ae.aepalette.aeOpServerReplyActivity.endpoint");
                                if (partnerChanged) {
                                    return true;
                                }
                                ConfigFormField cff = null;
                                cff = PaletteHelper.getFormField("Transport", USE_SSL, resource);
                                if (cff != null) {
                                    Object sslNode = (Object)((SslConfigFormField)cff).getValue();
                                    if (sslNode instanceof XiNode) {
                                        XiNode sslParent = (XiNode)sslNode;

                                        if (sslParent != null) {
                                             // The SSL node is rewritten on the resource and the
                                             // resource touched; the method then reports a change
                                             // whenever an SSL node is present, whatever the
                                             // manager returned.
                                             hasChanged = SslConfigurationManagerFactory.getSslConfigurationManager("tibco_e4jms_ssl").referenceChanged(oldRefString, newRefString, sslParent);
                                             resource.setObject(USE_SSL, sslParent);
                                             resource.getDesignerDocument().touchResource(resource);
                                             hasChanged = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasChanged;
    }

    /**
     * Activities need to perform some tasks just after Open button is pressed,
     * and before new Inspector comes up.
     * This is useful, for example, to rebuild the Transport Form after
     * a new activity was dropped into the process.
     */
    public void afterInspect(DesignerDocument doc) {
       // Non-reply activities rebuild the transport form from the stored choice, then set output
       // fields and checkbox states before the inspector shows.
       if (!replyService) {
           rebuildTransportForm(doc);
           updateOutputFields(doc);
           try {
              // These JMS checkbox helpers assume their fields exist; on RV or request-reply forms
              // the lookups yield null and the resulting exception is ignored, which is why they
              // share one try block.
              updateAutoConfirm(); updateTransactional(); updateIsLocalTransaced(); updatePreCreateTransaction();        
           } catch(Exception e) {
               
           }
           // Called last so it sees the transport choice as it stands after the rebuild.
           updateRefreshButton();
       } else {
            // Reply activities reload the event-source choices on every open, since sources may
            // have been added or removed in the process.
            String[] endpoints = BWUtilities.getAllEventSources((BWActivityResource)resource, "ae");

            Object[] vals = new Object[endpoints.length];

            for (int i = 0; i < endpoints.length; i++) {
                vals[i] = endpoints[i];
            }
            ((ChoiceFormField)PaletteHelper.getFormField("Configuration", "ae.aepalette.aeOpServerReplyActivity.endpoint", resource)).setChoicesAndValues(vals, vals);
        }
        // Listeners are added on every open; afterClose removes the same registrations, one per
        // form.
        PaletteHelper.getForm("Configuration", resource).addFieldChangeListener(this);
        if (!replyService) {
            PaletteHelper.getForm(transportFormName, resource).addFieldChangeListener(this);
        }
    }

    /**
     * Removes the field change listeners added in afterInspect when the inspector is closed.
     */
    public void afterClose(DesignerDocument doc) {
        // Must mirror afterInspect: reply activities never registered on the transport form, so it
        // is skipped for them.
        PaletteHelper.getForm("Configuration", resource).removeFieldChangeListener(this);
        if (!replyService) {
            PaletteHelper.getForm(transportFormName, resource).removeFieldChangeListener(this);
        }
    }

    /**
     * method from FieldChangeListener
     */
    @Override
    public void fieldChanged(FieldChangeEvent event) {
        // Events raised while this helper updates forms are dropped here, so updates made in
        // response to one edit do not trigger further rebuilds.
        if (updating) {
            return;
        }
        try {
            updating = true;
            // Run for every event because the service or transport choice may be the field that
            // changed.
            updateRefreshButton(); 
            String propertyName = event.getPropertyName();
            Object newValue = event.getNewValue();

            // A new service means a new endpoint and new schemas, so the transport form and
            // outputMeta are both rebuilt from it.
            if ("ae.aepalette.sharedProperties.adapterService".equals(propertyName)) {
                String serviceField = (String)resource.getValue("ae.aepalette.sharedProperties.adapterService");

                // An empty service clears the guard early, so events raised by the refresh below
                // are handled rather than dropped.
                if (serviceField != null && serviceField.equals("")) {
                    updating = false;
                }

                updateTransportFromService(resource.getDesignerDocument());
                refreshOutputMeta(resource.getDesignerDocument());

            } else if ("ae.aepalette.sharedProperties.transportChoice".equals(propertyName)) {
                String serviceField = (String)resource.getValue("ae.aepalette.sharedProperties.adapterService");
                boolean noService = true;

                if (serviceField != null && !serviceField.equals("")) {
                    noService = false;
                }

                // Nothing to update when the default transport is chosen and no service is selected yet
                if ((resource.getValue("ae.aepalette.sharedProperties.transportChoice").equals("default")) && noService) {
                    ;
                }
                else {
                    updateTransportFromService(resource.getDesignerDocument());
                }

            } else if ("ae.aepalette.sharedProperties.useCustomOutput".equals(propertyName)) {
                // Custom output and request-reply exclude each other: checking one disables the
                // other. The value arrives as the string "true" or "false".
                if (requestReply) {
                    CheckBoxFormField req = (CheckBoxFormField)PaletteHelper.getFormField("Configuration", "ae.aepalette.sharedProperties.useRequestReply", resource);
                    req.setEnabled(!new Boolean((String)newValue).booleanValue());
                }
                refreshOutputMeta(resource.getDesignerDocument());
            } else if ("ae.aepalette.aeOpServerReplyActivity.endpoint".equals(propertyName)) {
               // Reply activities copy operation and output metadata from the requestor
               // configuration of the newly selected endpoint.
               updateRPCReplyUI();
            } else if ("ae.aepalette.aeOpClientReqActivity.ops".equals(propertyName)) {
                 // Only RPC servers carry the one-way flag, which depends on the chosen operation.
                 if (serverService) {
                    updateIsOneWay(); 
                 }
            } else if ("ae.aepalette.sharedProperties.jmsTopicIsDurableName".equals(propertyName)) {
                updateDurableField();
            } else if ("ae.aepalette.sharedProperties.isAutoConfirm".equals(propertyName)) {
                updateAutoConfirm();
            } else if ("ae.aepalette.sharedProperties.isTransactional".equals(propertyName)) {
                updateTransactional();
            } else if ("PrecreateTransaction".equals(propertyName)) {
                updatePreCreateTransaction();
            } else if ("Transacted".equals(propertyName)) {
                updateIsLocalTransaced();
            } else if ("ae.aepalette.sharedProperties.useRequestReply".equals(propertyName)) {
                CheckBoxFormField req = (CheckBoxFormField)PaletteHelper.getFormField("Configuration", "ae.aepalette.sharedProperties.useCustomOutput", resource);
                req.setEnabled(!new Boolean((String)newValue).booleanValue());
                ConfigFormField request = PaletteHelper.getFormField("Configuration", "ae.aepalette.sharedProperties.customRequest", resource);
                ConfigFormField reply = PaletteHelper.getFormField("Configuration", "ae.aepalette.sharedProperties.customReply", resource);
                request.setVisible(new Boolean((String)newValue).booleanValue());
                reply.setVisible(new Boolean((String)newValue).booleanValue());
            }

        } catch (ContentException e) {
            e.printStackTrace();
        } finally {
            // The guard is cleared later on the event queue, not immediately, so field events that
            // were queued by the updates above still find it set and are dropped.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    updating = false;
                }
            });
        }
    }

    /**
     * The method to be called when the autoConfirm checkBox is checked.
     *
     */
    public void updateAutoConfirm()
    {
        // Auto-confirm excludes both transaction options: when checked, transactional and local
        // transacted are unchecked and disabled; when unchecked, all three are enabled. All three
        // fields must exist on the form, which holds only for JMS transports without
        // request-reply.
        CheckBoxFormField autoConfirm = (CheckBoxFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.isAutoConfirm", resource);
        CheckBoxFormField transactional = (CheckBoxFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.isTransactional", resource);
        CheckBoxFormField local = (CheckBoxFormField)PaletteHelper.getFormField(transportFormName, "Transacted", resource);
        if (autoConfirm.getValueAsBoolean() == true) {
            // if autoconfirm is set, always transactional should be disabled
            autoConfirm.setEnabled(true);
            transactional.setEnabled(false);
            transactional.setSelected(false);
            local.setEnabled(false);
            local.setSelected(false);
        } else {
            autoConfirm.setEnabled(true);
            transactional.setEnabled(true);
            local.setEnabled(true);
        }

    }

    /**
     * The method to be called when the transactional checkBox is checked.
     *
     */
    public void updateTransactional()
    {
        // When transactional is checked, auto-confirm and local transacted are unchecked and
        // disabled, and the precreate option is shown with the transaction manager updated to
        // match it; when unchecked, the others are enabled again and precreate is hidden.
        CheckBoxFormField autoConfirm = (CheckBoxFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.isAutoConfirm", resource);
        CheckBoxFormField transactional = (CheckBoxFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.isTransactional", resource);
        CheckBoxFormField precreateTransaction = (CheckBoxFormField)PaletteHelper.getFormField(transportFormName, "PrecreateTransaction", resource);
        CheckBoxFormField local = (CheckBoxFormField)PaletteHelper.getFormField(transportFormName, "Transacted", resource);
        if (transactional.getValueAsBoolean() == true) {
            // if transactional is set, always AutoConfirm should be disabled
            autoConfirm.setEnabled(false);
            transactional.setEnabled(true);
            autoConfirm.setSelected(false);
            local.setEnabled(false);
            local.setSelected(false);
            precreateTransaction.setVisible(true);
            updatePreCreateTransaction();
        } else {
            autoConfirm.setEnabled(true);
            local.setEnabled(true);
            precreateTransaction.setVisible(false);
            transactional.setEnabled(true);
        }

    }

    /**
     * Updates the oneway checkBox from the selected operation.
     *
     */
    public void updateIsOneWay()
    {
        // Copies the one-way flag of the chosen RPC operation into the read-only checkbox. It
        // returns without change when no operation is selected, the operation has no RPC
        // operations, or none matches the stored operations value.
        CheckBoxFormField oneway = (CheckBoxFormField)PaletteHelper.getFormField("Configuration", "ae.aepalette.aeOpClientReqActivity.oneway", resource);
        AdapterOperation op = getSelectedOperation(resource.getDesignerDocument());
        if (op == null) {
            return;
        }
        RPCOperation[] rpcOps = op.getRPCOperations();
        if (rpcOps == null || rpcOps.length <= 0 || rpcOps[0] == null) {
            return;
        }

        // The stored operations property names the operation; AEUIUtilities.getOperation finds the
        // matching one in the list.
        RPCOperation rpcOp = AEUIUtilities.getOperation(rpcOps, (String) resource.getValue("ae.aepalette.aeOpClientReqActivity.ops"));
        if (rpcOp == null) {
            return;
        }
        oneway.setSelected(rpcOp.isOneWay());
        ((BWActivityResource)resource).getActivityModel().apply();
    }

    /**
     * The method to be called when the Local checkBox is checked.
     *
     */
    public void updateIsLocalTransaced()
    {
        // Local transacted disables auto-confirm and transactional while checked and enables them
        // again when unchecked; unlike the other two helpers it does not change their checked
        // state.
        ConfigFormField local = PaletteHelper.getFormField(transportFormName, "Transacted", resource);
        CheckBoxFormField autoConfirm = (CheckBoxFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.isAutoConfirm", resource);
        CheckBoxFormField transactional = (CheckBoxFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.isTransactional", resource);
        if (local.getValueAsBoolean()== true) {
            // if local transacted is set, AutoConfirm and transactional are disabled
            if (autoConfirm != null) {
                autoConfirm.setEnabled(false);
            }
            if (transactional != null) {
                transactional.setEnabled(false);
            }
        } else {
            autoConfirm.setEnabled(true);
            transactional.setEnabled(true);
        }

    }

    /**
     * The method to be called when the precreate transaction checkBox is checked.
     *
     */
    public void updatePreCreateTransaction()
    {
        // The transaction manager picker is shown, enabled and given its filter only while
        // precreate is checked and the picker exists; otherwise it is hidden and disabled.
        CheckBoxFormField precreateTransaction = (CheckBoxFormField)PaletteHelper.getFormField(transportFormName, "PrecreateTransaction", resource);
        ReferenceURIFormField transactionMgr = (ReferenceURIFormField)PaletteHelper.getFormField(transportFormName, "transactionMgr", resource);
        if (precreateTransaction.getValueAsBoolean()== true && transactionMgr != null) {
            transactionMgr.setVisible(true);
            transactionMgr.setEnabled(true);
            transactionMgr.setFilters(transactionManagerFilters);
        }
        else {
            transactionMgr.setVisible(false);
            transactionMgr.setEnabled(false);
        }
    }

    /**
     * Enables the output view unless the operation is one-way.
     */
    public void setOutputView()
    {
        // The output view is found by the resource type followed by ".output.view" and is enabled
        // unless the operation is one-way; if the view is not found or not in the group, nothing
        // changes.
        String uri = resource.getResourceType() + ".output.view";
        NamedViewGroup group = resource.getDesignerDocument().getWindowManager().getConfigViewGroup();
        InlineTreeEditorNamedView tree = InlineTreeEditorNamedView.findView((BWActivityResource)resource, uri);
        if (tree == null) {
            return;
        }
        int viewIndex = group.getIndexOf(tree);

        if (viewIndex >= 0)
            group.setEnabledAt(viewIndex, !isOneWay());

    }

    /**
     * An absent or empty value counts as one-way; otherwise only "true" in any letter case does.
     * For example null gives true, "True" gives true, "false" gives false.
     */
    public boolean isOneWay() {
        String oneway = (String) resource.getValue("ae.aepalette.aeOpClientReqActivity.oneway");
        if (oneway == null || oneway.equals("")) {
            return true;
        }

        if (oneway.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }

    /**
     * The method to be called when the Durable checkBox is checked.
     *
     */
    public void updateDurableField()
    {
        // The durable name field is visible only while the durable checkbox is checked;
        // setJmsTopicFieldsVisibility applies the same rule after a rebuild.
        CheckBoxFormField durable = (CheckBoxFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.jmsTopicIsDurableName", resource);
        if (durable.getValueAsBoolean() == false) {
            AEUIUtilities.setFieldsVisibility(transportFormName, new String[] {"ae.aepalette.sharedProperties.jmsTopicDurableName"}, resource, false);
        } else {
            AEUIUtilities.setFieldsVisibility(transportFormName, new String[] {"ae.aepalette.sharedProperties.jmsTopicDurableName"}, resource, true);
        }
    }

    /**
     *
     * This method will update the request reply UI based on the selected operation.
     */
    public void updateRPCReplyUI() {

        // Reads the requestor configuration of the selected endpoint and copies its operation and
        // output metadata strings into the hidden fields of a reply. Any failure, such as no
        // endpoint chosen yet, is ignored and leaves the old values.
        BWUtilities utils = new BWUtilities();
        XiNode pConfig;
        try {
             pConfig = utils.getRequestorConfigParm((BWActivityResource)resource, (String)resource.getValue("ae.aepalette.aeOpServerReplyActivity.endpoint"));
             resource.setValue("ae.aepalette.aeOpClientReqActivity.ops",XiChild.getString(pConfig, ExpandedName.makeName("ae.aepalette.aeOpClientReqActivity.ops")));
             resource.setValue("ae.aepalette.sharedProperties.outputMeta", XiChild.getString(pConfig, ExpandedName.makeName("ae.aepalette.sharedProperties.outputMeta")));
        } catch (Exception ex) {
            // Do nothing since this is allowed
        }
    }

    /**
     * Removes all transport fields and adds the set for the current choice. With "default", the
     * session class of the selected operation's endpoint decides, and the fields are locked
     * because their values come from the session; an explicit choice passes false so the user can
     * edit them.
     */
    private void rebuildTransportForm(DesignerDocument doc) {
        removeAllFieldsFromTransportForm(PaletteHelper.getForm(transportFormName, resource), doc);
        String transportType = (String)resource.getValue("ae.aepalette.sharedProperties.transportChoice");
        showMsgFormatField();
        if ("default".equals(transportType)) {
            AdapterOperation op = getSelectedOperation(doc);
            if (op != null && op.getEndPoint() != null) {
                EndPoint ep = op.getEndPoint();
                // RvCmSession and RvCmqSession are passed where RvSession is expected elsewhere in
                // this class, so they are subtypes of it; checking them before RvSession keeps
                // them from falling into the plain RV branch.
                AESession ces = (AESession) ep.getParent();
                if (ces instanceof JmsSession) {
                    buildJMSTransportForm(PaletteHelper.getForm(transportFormName, resource), doc);
                    showTransportFields();
                     try {
                        // A connection factory type of "1" selects the queue fields, anything else
                        // the topic fields; any exception here, such as a null type, falls back to
                        // queue.
                        if (((JmsSession)ces).getConnectionFactoryType().equals("1")) {
                            setJmsQueueFieldsVisibility(true);
                        } else {
                            setJmsTopicFieldsVisibility(true);
                        }
                     } catch (Exception ex) {
                        setJmsQueueFieldsVisibility(true);
                     }
                    // SSL for a default JMS transport is copied from the session by
                    // updateTransportFromService, so the field is disabled.
                    SslConfigFormField sslField = (SslConfigFormField)PaletteHelper.getFormField(transportFormName, USE_SSL, resource);
                    if (sslField != null) {
                        sslField.setEnabled(false);
                    }
                } else if (ces instanceof RvCmSession) {
                    buildRVTransportForm(PaletteHelper.getForm(transportFormName, resource), doc);
                    showTransportFields();
                    setRvCmFieldsVisibility(true);
                } else if (ces instanceof RvCmqSession) {
                    buildRVTransportForm(PaletteHelper.getForm(transportFormName, resource), doc);
                    showTransportFields();
                    // Request-reply activities treat an RVCMQ session as RVCM, matching
                    // updateTransportFromService, which converts it with toRvCmSession.
                    if (!requestReply) {
                        setRvCmqFieldsVisibility(true);
                    } else {
                        setRvCmFieldsVisibility(true);
                    }
                } else if (ces instanceof RvSession) {
                    buildRVTransportForm(PaletteHelper.getForm(transportFormName, resource), doc);
                    showTransportFields();
                    setRvFieldsVisibility(true);
                }
            }
        } else if ("rv".equals(transportType)) {
            buildRVTransportForm(PaletteHelper.getForm(transportFormName, resource), doc);
            showTransportFields();
            setRvFieldsVisibility(false);
        } else if ("rvcm".equals(transportType)) {
            buildRVTransportForm(PaletteHelper.getForm(transportFormName, resource), doc);
            showTransportFields();
            setRvCmFieldsVisibility(false);
        } else if ("rvcmq".equals(transportType)) {
            buildRVTransportForm(PaletteHelper.getForm(transportFormName, resource), doc);
            showTransportFields();
            setRvCmqFieldsVisibility(false);
        } else if ("jmsTopic".equals(transportType)) {
            buildJMSTransportForm(PaletteHelper.getForm(transportFormName, resource), doc);
            showTransportFields();
            setJmsTopicFieldsVisibility(false);
        } else if ("jmsQueue".equals(transportType)) {
            buildJMSTransportForm(PaletteHelper.getForm(transportFormName, resource), doc);
            showTransportFields();
            setJmsQueueFieldsVisibility(false);
        }
    }

    private void hideMsgFormatField() {
        AEUIUtilities.setFieldsVisibility(transportFormName, new String[] {"ae.aepalette.sharedProperties.msgFormat"}, resource, false);
    }

    private void showMsgFormatField() {
        AEUIUtilities.setFieldsVisibility(transportFormName, new String[] {"ae.aepalette.sharedProperties.msgFormat"}, resource, true);
    }

    /**
     * Update the plugin class name and plugin name properties if
     * a service has been selected and there is a plugin attached
     * @param op AdapterOperation model
     * @param designerDoc document
     */
    private void setPluginProperties(AdapterOperation op, DesignerDocument designerDoc) throws ContentException {
            // Any exception, including the null operation that updateTransportFromService can pass
            // in, is swallowed and leaves the three plugin properties as they were.
            try {
                String pluginClassName = getPluginClassName(op, designerDoc);
                String pluginName = getPluginName(op, designerDoc);
                resource.setValue("tpPluginClassName", pluginClassName);
                resource.setValue("tpPluginName", pluginName);
                resource.setValue("tpPluginEndpointName", op.getEndPoint().getName());
            } catch (Exception ex1) {
                // Do nothing, those props should be hidden anyway
            }
    }

    /**
     * Get the transformation plugin resource from endpoint
     * @param op AdapterOperation model
     * @param designerDoc document
     * @returns java implementation class of the plugin
     */
    private String getPluginClassName(AdapterOperation op, DesignerDocument designerDoc) {
        // The operation's parent is its endpoints folder and that folder's parent should be the
        // adapter instance; only then is the instance's transformation plugin reference resolved.
        // Null is returned when the instance, reference or plugin resource is missing.
        AEResource opFolder = (AEResource) op;
        AEResource endpoints = (AEResource) opFolder.getParent();
        AEResource instance = (AEResource) endpoints.getParent();
        if (instance instanceof AEAdapterInstance) {
            AEResource tp = null;
            String ref = null;
            ref = ((AEAdapterInstance)instance).getTransformationPlugin();
            if (ref != null) {
                tp = AEResourceOperations.resolveResourceReferenceFor(ref, designerDoc, false);
                if (tp instanceof PluginResource) {
                    return ((PluginResource)tp).getImplementation();
                }
            }
        }
        return null;
    }

    /**
     * Get the transformation plugin resource from endpoint
     * @param op AdapterOperation model
     * @param designerDoc document
     * @returns name of the plugin
     */
    private String getPluginName(AdapterOperation op, DesignerDocument designerDoc) {
        // Same walk up from the operation as getPluginClassName, returning the plugin's name
        // instead of its implementation class.
        AEResource opFolder = (AEResource) op;
        AEResource endpoints = (AEResource) opFolder.getParent();
        AEResource instance = (AEResource) endpoints.getParent();
        if (instance instanceof AEAdapterInstance) {
            AEResource tp = null;
            String ref = null;
            ref = ((AEAdapterInstance)instance).getTransformationPlugin();
            if (ref != null) {
                tp = AEResourceOperations.resolveResourceReferenceFor(ref, designerDoc, false);
                if (tp instanceof PluginResource) {
                    return ((PluginResource)tp).getName();
                }
            }
        }
        return null;
    }

    /**
     * Update tranport and ev properties from service reference
     * @param doc document
     * @throws ContentException if the transport choice is not recognized
     */
    private void updateTransportFromService(DesignerDocument doc) throws ContentException {
        // The form is rebuilt first because the apply methods below fetch and fill fields that
        // must already exist for the new transport. With "default" the settings are copied from
        // the endpoint's session and transportType records the resolved kind; with an explicit
        // choice transportType is the choice and only defaults are filled in.
        rebuildTransportForm(doc);
        String transportType = (String)resource.getValue("ae.aepalette.sharedProperties.transportChoice");
        if ("default".equals(transportType)) {
            AdapterOperation op = getSelectedOperation(doc);
            // Called before the null check on op; setPluginProperties swallows the failure a null
            // operation causes.
            setPluginProperties(op, doc);
            if (op != null) {
                EndPoint ep = op.getEndPoint();
                if (ep != null) {
                    String dest = ep.getSubject();
                    AESession ces = (AESession) ep.getParent();
                    String format = ep.getWireFormat();
                    if (ces instanceof JmsSession) {
                        // Set to topic first, then overwritten in the branch below with the
                        // destination type actually applied.
                        resource.setValue("ae.aepalette.sharedProperties.transportType", "jmsTopic");
                         try {
                            if (((JmsSession)ces).getConnectionFactoryType().equals("1")) {
                                applyJmsQueueSession((JmsSession) ces, ((JmsEndPoint)ep).getDestination());
                                resource.setValue("ae.aepalette.sharedProperties.transportType", "jmsQueue");
                            } else {
                                applyJmsTopicSession((JmsSession) ces, ((JmsEndPoint)ep).getDestination());
                                resource.setValue("ae.aepalette.sharedProperties.transportType", "jmsTopic");
                            }
                            // Copy the session's SSL setting and configuration into the activity
                            SslConfigFormField cff = (SslConfigFormField) PaletteHelper.getFormField("Transport", USE_SSL, resource);
                            JmsSession jms = (JmsSession)ces;
                            Component[] comps = cff.getComponents();
                            for (int i = 0; i < comps.length; i++) {
                                if (comps[i] instanceof JPanel) {
                                    Component[] jpanels = ((JPanel)comps[i]).getComponents();
                                    for (int j = 0; j < jpanels.length; j++) {
                                        if (jpanels[j] instanceof JCheckBox) {
                                            ((JCheckBox)jpanels[j]).setSelected(jms.getUseSsl());
                                            break;
                                        }
                                    }
                                }
                            }
                            // When the session uses SSL, a copy of its SSL node replaces the one
                            // in the activity's configuration, found as a sibling of the transport
                            // choice node. Copying keeps the session's own model unaltered.
                            if (jms.getUseSsl()) {
                                XiNode model = (XiNode) jms.getModel();
                                XiNode sslNode = XiChild.getChild(model, ExpandedName.makeName("http://www.tibco.com/xmlns/aemeta/services/2002", "ssl"));
                                sslNode = sslNode.copy();
                                XiNode input = (XiNode)resource.getObject("ae.aepalette.sharedProperties.transportChoice");
                                XiNode inputParent = input.getParentNode();
                                inputParent.removeChild(XiChild.getChild(inputParent, ExpandedName.makeName("http://www.tibco.com/xmlns/aemeta/services/2002", "ssl")));
                                cff.setEnabled(false);
                                inputParent.appendChild(sslNode);
                            }
                         }
                         catch (Exception ex) {
                            // Any exception in the try, from the factory type check or from the
                            // SSL copy, ends here and applies queue settings even for a topic
                            // session.
                            applyJmsQueueSession((JmsSession) ces, ((JmsEndPoint)ep).getDestination());
                            resource.setValue("ae.aepalette.sharedProperties.transportType", "jmsQueue");
                         }
                    } else if (ces instanceof RvCmSession) {
                        resource.setValue("ae.aepalette.sharedProperties.transportType", "rvcm");
                        applyRvCmSession((RvCmSession) ces, dest, format);
                    } else if (ces instanceof RvCmqSession) {
                        // Request-reply activities cannot use RVCMQ settings, so the session is
                        // converted and applied as RVCM.
                        if (!requestReply) {
                            resource.setValue("ae.aepalette.sharedProperties.transportType", "rvcmq");
                            applyRvCmqSession((RvCmqSession) ces, dest, format);
                        } else {
                            resource.setValue("ae.aepalette.sharedProperties.transportType", "rvcm");
                            applyRvCmSession(toRvCmSession((RvCmqSession) ces), dest, format);
                        }
                    } else if ((ces instanceof RvSession)) {
                        resource.setValue("ae.aepalette.sharedProperties.transportType", "rv");
                        applyRvSession((RvSession) ces, dest, format);
                    }
                }
            }
        } else {
            // With an explicit choice no session is known, so each apply call receives nulls and
            // only fills empty properties with defaults; a null choice does nothing and any other
            // unknown value throws.
            resource.setValue("ae.aepalette.sharedProperties.transportType", transportType);
            if ("rv".equals(transportType)) {
                applyRvSession(null, null, null);
            } else if ("rvcm".equals(transportType)) {
                applyRvCmSession((RvCmSession) null, (String) null, (String) null);
            } else if ("rvcmq".equals(transportType)) {
                applyRvCmqSession((RvCmqSession) null, (String) null, (String) null);
            } else if ("jmsTopic".equals(transportType)) {
                applyJmsTopicSession(null, null);
            } else if ("jmsQueue".equals(transportType)) {
                applyJmsQueueSession(null, null);
            } else if (transportType != null) {
                throw new ContentException("Unrecognized transport choice: " + transportType);
            }
        }
    }
    
    /**
     * Builds a transient RVCM session from an RVCMQ one: daemon, network and service are copied
     * and the CMQ name serves as CM name; every other CM setting is left as a new RvCmSession has
     * it.
     */
    private RvCmSession toRvCmSession(RvCmqSession ces) {
        RvCmSession ret = new RvCmSession();
        ret.setDaemon(ces.getDaemon());
        ret.setNetwork(ces.getNetwork());
        ret.setService(ces.getService());
        ret.setCmName(ces.getCmqName());
        return ret;
    }

    /**
     * Hides all transport fields; callers then show the ones of the chosen transport.
     */
    private void showTransportFields() {
        // Hides every transport field; callers call it after building a form and before the
        // set...FieldsVisibility helper that shows the subset for the actual transport. The
        // request-reply list includes preregister, delivery mode and time-to-live, the other list
        // durable fields and auto-confirm.
        if (requestReply) {
            AEUIUtilities.setFieldsVisibility(transportFormName,
               new String[] {
                        "ae.aepalette.sharedProperties.rvSubject",
                        "ae.aepalette.sharedProperties.rvSessionService",
                        "ae.aepalette.sharedProperties.rvSessionNetwork",
                        "ae.aepalette.sharedProperties.rvSessionDaemon",
                        "ae.aepalette.sharedProperties.rvCmSessionName",
                        "ae.aepalette.sharedProperties.rvCmSessionRelayAgent",
                        "ae.aepalette.sharedProperties.rvCmSessionLedgerFile",
                        "ae.aepalette.sharedProperties.rvCmSessionSyncLedger",
                        "ae.aepalette.sharedProperties.rvCmSessionDefaultTimeLimit",
                        "ae.aepalette.sharedProperties.rvCmSessionRequireOldMessages",
                        "ae.aepalette.sharedProperties.rvCmqSessionName",
                        "ae.aepalette.sharedProperties.rvCmqSessionSchedulerWeight",
                        "ae.aepalette.sharedProperties.rvCmpreregister",
                        "ae.aepalette.sharedProperties.rvCmqSessionWorkerTasks",
                        "ae.aepalette.sharedProperties.rvCmqSessionWorkerWeight",
                        "ae.aepalette.sharedProperties.rvCmqSessionCompleteTime",
                        "ae.aepalette.sharedProperties.rvCmqSessionSchedulerActivation",
                        "ae.aepalette.sharedProperties.rvCmqSessionSchedulerHeartbeat",
                        "ae.aepalette.sharedProperties.jmsSessionJNDILookups",
                        "ae.aepalette.sharedProperties.autoGenClientID",
                        "ae.aepalette.sharedProperties.clientID",
                        "ae.aepalette.sharedProperties.jmsSessionPassword",
                        "ae.aepalette.sharedProperties.jmsSessionProviderURL",
                        "ae.aepalette.sharedProperties.jmsSessionUseSSL",
                        "ae.aepalette.sharedProperties.jmsSessionUsername",
                        "ae.aepalette.sharedProperties.jmsTopicSessionConnectionFactory",
                        "ae.aepalette.sharedProperties.jmsQueueSessionQueue",
                        "ae.aepalette.sharedProperties.jmsQueueSessionConnectionFactory",
                        "ae.aepalette.sharedProperties.jmsTopicSessionTopic",
                        "ae.aepalette.sharedProperties.deliveryMode",
                        "ae.aepalette.sharedProperties.timeToLive",
            JMSDataConstants.JMS_APPLICATION_PROPERTIES.getLocalName()
               }, resource, false);
            
        } else {
            AEUIUtilities.setFieldsVisibility(transportFormName,
               new String[] {
                        "ae.aepalette.sharedProperties.rvSubject",
                        "ae.aepalette.sharedProperties.rvSessionService",
                        "ae.aepalette.sharedProperties.rvSessionNetwork",
                        "ae.aepalette.sharedProperties.rvSessionDaemon",
                        "ae.aepalette.sharedProperties.rvCmSessionName",
                        "ae.aepalette.sharedProperties.rvCmSessionRelayAgent",
                        "ae.aepalette.sharedProperties.rvCmSessionLedgerFile",
                        "ae.aepalette.sharedProperties.rvCmSessionSyncLedger",
                        "ae.aepalette.sharedProperties.rvCmSessionDefaultTimeLimit",
                        "ae.aepalette.sharedProperties.rvCmSessionRequireOldMessages",
                        "ae.aepalette.sharedProperties.rvCmqSessionName",
                        "ae.aepalette.sharedProperties.rvCmqSessionSchedulerWeight",
                        "ae.aepalette.sharedProperties.rvCmqSessionCompleteTime",
                        "ae.aepalette.sharedProperties.rvCmqSessionWorkerTasks",
                        "ae.aepalette.sharedProperties.rvCmqSessionWorkerWeight",
                        "ae.aepalette.sharedProperties.rvCmqSessionSchedulerActivation",
                        "ae.aepalette.sharedProperties.rvCmqSessionSchedulerHeartbeat",
                        "ae.aepalette.sharedProperties.jmsSessionJNDILookups",
                        "ae.aepalette.sharedProperties.autoGenClientID",
                        "ae.aepalette.sharedProperties.clientID",
                        "ae.aepalette.sharedProperties.jmsSessionPassword",
                        "ae.aepalette.sharedProperties.jmsSessionProviderURL",
                        "ae.aepalette.sharedProperties.jmsSessionUseSSL",
                        "ae.aepalette.sharedProperties.jmsSessionUsername",
                        "ae.aepalette.sharedProperties.jmsTopicSessionConnectionFactory",
                        "ae.aepalette.sharedProperties.jmsQueueSessionQueue",
                        "ae.aepalette.sharedProperties.jmsQueueSessionConnectionFactory",
                        "ae.aepalette.sharedProperties.jmsTopicSessionTopic",
                        "ae.aepalette.sharedProperties.jmsTopicIsDurableName",
                        "ae.aepalette.sharedProperties.jmsTopicDurableName",
                        "ae.aepalette.sharedProperties.isAutoConfirm",
            JMSDataConstants.JMS_APPLICATION_PROPERTIES.getLocalName()
               }, resource, false);
        }
    }

    /**
     * Shows the subject, session and format fields and locks the session and format fields when
     * locked is true; the subject is never locked, so it stays editable even for a default
     * transport.
     */
    private void setRvFieldsVisibility(boolean locked) {
        AEUIUtilities.setFieldsVisibility(transportFormName,
                new String[] { "ae.aepalette.sharedProperties.rvSubject",
                    "ae.aepalette.sharedProperties.rvSessionService",
                    "ae.aepalette.sharedProperties.rvSessionNetwork",
                    "ae.aepalette.sharedProperties.rvSessionDaemon",
                    "ae.aepalette.sharedProperties.msgFormat"
                }, resource, true);
        AEUIUtilities.setPropertyLocks(transportFormName,
                new String[] { "ae.aepalette.sharedProperties.rvSessionService",
                    "ae.aepalette.sharedProperties.rvSessionNetwork",
                    "ae.aepalette.sharedProperties.rvSessionDaemon",
                    "ae.aepalette.sharedProperties.msgFormat"
                }, resource, locked);
    }

    /**
     * Adds the CM fields on top of the RV ones, including preregister only for request-reply.
     * Ledger file and CM name are never locked, since applyRvCmSession derives them with a "bw"
     * prefix rather than copying them.
     */
    private void setRvCmFieldsVisibility(boolean locked) {
        setRvFieldsVisibility(locked);
        if (requestReply) {
            AEUIUtilities.setFieldsVisibility(transportFormName,
                new String[] { "ae.aepalette.sharedProperties.rvCmSessionDefaultTimeLimit",
                    "ae.aepalette.sharedProperties.rvCmSessionSyncLedger",
                    "ae.aepalette.sharedProperties.rvCmSessionLedgerFile",
                    "ae.aepalette.sharedProperties.rvCmSessionName",
                    "ae.aepalette.sharedProperties.rvCmpreregister",
                    "ae.aepalette.sharedProperties.rvCmSessionRelayAgent",
                    "ae.aepalette.sharedProperties.rvCmSessionRequireOldMessages"
                }, resource, true);
        } else {
            AEUIUtilities.setFieldsVisibility(transportFormName,
                    new String[] { "ae.aepalette.sharedProperties.rvCmSessionDefaultTimeLimit",
                        "ae.aepalette.sharedProperties.rvCmSessionSyncLedger",
                        "ae.aepalette.sharedProperties.rvCmSessionLedgerFile",
                        "ae.aepalette.sharedProperties.rvCmSessionName",
                        "ae.aepalette.sharedProperties.rvCmSessionRelayAgent",
                        "ae.aepalette.sharedProperties.rvCmSessionRequireOldMessages"
                    }, resource, true);
        }
        AEUIUtilities.setPropertyLocks(transportFormName,
                new String[] { "ae.aepalette.sharedProperties.rvCmSessionDefaultTimeLimit",
                    "ae.aepalette.sharedProperties.rvCmSessionSyncLedger",
                    "ae.aepalette.sharedProperties.rvCmSessionRelayAgent",
                    "ae.aepalette.sharedProperties.rvCmSessionRequireOldMessages"
                }, resource, locked);

    }

    /**
     * Shows the RVCMQ fields and locks all of them except the scheduler weight.
     */
    private void setRvCmqFieldsVisibility(boolean locked) {
        setRvFieldsVisibility(locked);
        AEUIUtilities.setFieldsVisibility(transportFormName,
                new String[] { "ae.aepalette.sharedProperties.rvCmqSessionSchedulerWeight",
                    "ae.aepalette.sharedProperties.rvCmqSessionWorkerTasks",
                    "ae.aepalette.sharedProperties.rvCmqSessionWorkerWeight",
                    "ae.aepalette.sharedProperties.rvCmqSessionName",
                    "ae.aepalette.sharedProperties.rvCmqSessionCompleteTime",
                    "ae.aepalette.sharedProperties.rvCmqSessionSchedulerActivation",
                    "ae.aepalette.sharedProperties.rvCmqSessionSchedulerHeartbeat"
                }, resource, true);
        AEUIUtilities.setPropertyLocks(transportFormName,
                new String[] { "ae.aepalette.sharedProperties.rvCmqSessionWorkerTasks",
                    "ae.aepalette.sharedProperties.rvCmqSessionWorkerWeight",
                    "ae.aepalette.sharedProperties.rvCmqSessionName",
                    "ae.aepalette.sharedProperties.rvCmqSessionCompleteTime",
                    "ae.aepalette.sharedProperties.rvCmqSessionSchedulerActivation",
                    "ae.aepalette.sharedProperties.rvCmqSessionSchedulerHeartbeat"
                }, resource, locked);
    }

    /**
     * The request-reply variant shows delivery mode and time-to-live but leaves them unlocked; the
     * other variant shows durable and auto-confirm fields instead and leaves the connection
     * factory unlocked.
     */
    private void setJmsTopicFieldsVisibility(boolean locked) {
        if (requestReply) {
            AEUIUtilities.setFieldsVisibility(transportFormName,
                    new String[] { "ae.aepalette.sharedProperties.jmsSessionUsername", "ae.aepalette.sharedProperties.jmsSessionPassword",
                        "ae.aepalette.sharedProperties.jmsSessionProviderURL", "ae.aepalette.sharedProperties.jmsSessionJNDILookups",
                        "ae.aepalette.sharedProperties.autoGenClientID",
                        "ae.aepalette.sharedProperties.clientID",
                        "ae.aepalette.sharedProperties.jmsSessionUseSSL",
                        "ae.aepalette.sharedProperties.jmsTopicSessionTopic",
                        "ae.aepalette.sharedProperties.jmsTopicSessionConnectionFactory",
                        "ae.aepalette.sharedProperties.deliveryMode",
                        "ae.aepalette.sharedProperties.timeToLive",
            JMSDataConstants.JMS_APPLICATION_PROPERTIES.getLocalName()
                    }, resource, true);
            AEUIUtilities.setPropertyLocks(transportFormName,
                new String[] { "ae.aepalette.sharedProperties.jmsSessionUsername", "ae.aepalette.sharedProperties.jmsSessionPassword",
                    "ae.aepalette.sharedProperties.jmsSessionProviderURL", "ae.aepalette.sharedProperties.jmsSessionJNDILookups",
                    "ae.aepalette.sharedProperties.autoGenClientID",
                    "ae.aepalette.sharedProperties.clientID",
                    "ae.aepalette.sharedProperties.jmsSessionUseSSL",
                    "ae.aepalette.sharedProperties.jmsTopicSessionTopic",
                    "ae.aepalette.sharedProperties.jmsTopicSessionConnectionFactory"
                }, resource, locked);
        } else {
            AEUIUtilities.setFieldsVisibility(transportFormName,
                    new String[] { "ae.aepalette.sharedProperties.jmsSessionUsername", "ae.aepalette.sharedProperties.jmsSessionPassword",
                        "ae.aepalette.sharedProperties.jmsSessionProviderURL", "ae.aepalette.sharedProperties.jmsSessionJNDILookups",
                        "ae.aepalette.sharedProperties.autoGenClientID",
                        "ae.aepalette.sharedProperties.clientID",
                        "ae.aepalette.sharedProperties.jmsSessionUseSSL",
                        "ae.aepalette.sharedProperties.jmsTopicSessionTopic",
                        "ae.aepalette.sharedProperties.jmsTopicSessionConnectionFactory",
                        "ae.aepalette.sharedProperties.jmsTopicIsDurableName",
                        "ae.aepalette.sharedProperties.jmsTopicDurableName",
                        "ae.aepalette.sharedProperties.isAutoConfirm",
            JMSDataConstants.JMS_APPLICATION_PROPERTIES.getLocalName()
                    }, resource, true);
            AEUIUtilities.setPropertyLocks(transportFormName,
                new String[] { "ae.aepalette.sharedProperties.jmsSessionUsername", "ae.aepalette.sharedProperties.jmsSessionPassword",
                    "ae.aepalette.sharedProperties.jmsSessionProviderURL", "ae.aepalette.sharedProperties.jmsSessionJNDILookups",
                    "ae.aepalette.sharedProperties.autoGenClientID",
                    "ae.aepalette.sharedProperties.clientID",
                    "ae.aepalette.sharedProperties.jmsSessionUseSSL",
                    "ae.aepalette.sharedProperties.jmsTopicSessionTopic"
                }, resource, locked);
        }
	    // After a rebuild the durable name is hidden again when the durable checkbox is unchecked,
	    // matching updateDurableField.
	    CheckBoxFormField durable = (CheckBoxFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.jmsTopicIsDurableName", resource);
        if (durable != null) {
            if (durable.getValueAsBoolean() == false) {
                AEUIUtilities.setFieldsVisibility(transportFormName, new String[] {"ae.aepalette.sharedProperties.jmsTopicDurableName"}, resource, false);
            }
        }
    }

    /**
     * Queue counterpart of setJmsTopicFieldsVisibility; the lock list is the same for both
     * variants and covers the queue but not its connection factory.
     */
    private void setJmsQueueFieldsVisibility(boolean locked) {
        if (requestReply) {
            AEUIUtilities.setFieldsVisibility(transportFormName,
                new String[] { "ae.aepalette.sharedProperties.jmsSessionUsername", "ae.aepalette.sharedProperties.jmsSessionPassword",
                    "ae.aepalette.sharedProperties.jmsSessionProviderURL", "ae.aepalette.sharedProperties.jmsSessionJNDILookups",
                    "ae.aepalette.sharedProperties.autoGenClientID",
                    "ae.aepalette.sharedProperties.clientID",
                    "ae.aepalette.sharedProperties.jmsSessionUseSSL",
                    "ae.aepalette.sharedProperties.jmsQueueSessionQueue",
                    "ae.aepalette.sharedProperties.jmsQueueSessionConnectionFactory",
                    "ae.aepalette.sharedProperties.deliveryMode",
                    "ae.aepalette.sharedProperties.timeToLive",
            JMSDataConstants.JMS_APPLICATION_PROPERTIES.getLocalName()
                }, resource, true);
        } else {
            AEUIUtilities.setFieldsVisibility(transportFormName,
                new String[] { "ae.aepalette.sharedProperties.jmsSessionUsername", "ae.aepalette.sharedProperties.jmsSessionPassword",
                    "ae.aepalette.sharedProperties.jmsSessionProviderURL", "ae.aepalette.sharedProperties.jmsSessionJNDILookups",
                    "ae.aepalette.sharedProperties.autoGenClientID",
                    "ae.aepalette.sharedProperties.clientID",
                    "ae.aepalette.sharedProperties.jmsSessionUseSSL",
                    "ae.aepalette.sharedProperties.jmsQueueSessionQueue",
                    "ae.aepalette.sharedProperties.jmsQueueSessionConnectionFactory",
                    "ae.aepalette.sharedProperties.isAutoConfirm",
            JMSDataConstants.JMS_APPLICATION_PROPERTIES.getLocalName()
                }, resource, true);
        }
        AEUIUtilities.setPropertyLocks(transportFormName,
            new String[] { "ae.aepalette.sharedProperties.jmsSessionUsername", "ae.aepalette.sharedProperties.jmsSessionPassword", "ae.aepalette.sharedProperties.jmsSessionProviderURL",
                "ae.aepalette.sharedProperties.jmsSessionJNDILookups", "ae.aepalette.sharedProperties.jmsSessionUseSSL",
                "ae.aepalette.sharedProperties.jmsQueueSessionQueue"
            }, resource, locked);
 
    }

    /**
     * A null destination leaves the subject alone, and a null session leaves service, network and
     * daemon alone. With a session, the resource always gets the three values, but a form field is
     * updated only when its value is non-null. The activity model is applied at the end so the
     * changes are committed.
     */
    private void applyRvSession(RvSession ces, String dest, String format) throws ContentException {
        TextFormField tf = null;
        ChoiceFormField cff = null;

        if (dest != null) {
            resource.setValue("ae.aepalette.sharedProperties.rvSubject", dest);
            tf = (TextFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.rvSubject", resource);
            tf.setValue(dest);
        }
        if (ces != null) {
            resource.setValue("ae.aepalette.sharedProperties.rvSessionService", ces.getService());
            resource.setValue("ae.aepalette.sharedProperties.rvSessionNetwork", ces.getNetwork());
            resource.setValue("ae.aepalette.sharedProperties.rvSessionDaemon", ces.getDaemon());
            tf = (TextFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.rvSessionService", resource);
            String temp = ces.getService();
            if (temp != null) {
                tf.setValue(temp);
            }
            tf = (TextFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.rvSessionNetwork", resource);
            temp = ces.getNetwork();
            if (temp != null) {
                tf.setValue(temp);
            }
            temp = ces.getDaemon();
            tf = (TextFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.rvSessionDaemon", resource);
            if (temp != null) {
                tf.setValue(temp);
            }
        }
	    // Only non-RPC forms have the message format field, and it is set only when the endpoint
	    // reports a wire format.
	    if (!rpcService) { 
            cff = (ChoiceFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.msgFormat", resource);
            if (format != null) {
    	        cff.setValue(format);
    	    }
        }
        ((BWActivityResource)resource).getActivityModel().apply();
    }

    /**
     * Applies the RV part first, then the CM settings. The CM name is stored with a "bw" prefix,
     * e.g. CM name "orders" becomes "bworders", and the ledger file is renamed by
     * getLedgerFileName; isRvCmChanged expects exactly these derived forms.
     */
    private void applyRvCmSession(RvCmSession ces, String dest, String format) throws ContentException {
        TextFormField tf = null;

        applyRvSession(ces, dest, format);

        if (ces != null) {
             resource.setValue("ae.aepalette.sharedProperties.rvCmSessionDefaultTimeLimit", ces.getDefaultTimeLimitVal());
            NumberFormField nff = (NumberFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.rvCmSessionDefaultTimeLimit", resource);
            nff.setValue(ces.getDefaultTimeLimitVal());

            // Booleans are stored as "true" or "false", which is the form isRvCmChanged compares
            // against.
            resource.setValue("ae.aepalette.sharedProperties.rvCmSessionSyncLedger", new Boolean(ces.getSyncLedger()).toString());
            CheckBoxFormField croc = (CheckBoxFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.rvCmSessionSyncLedger", resource);
            croc.setSelected(new Boolean(ces.getSyncLedger()));

            tf = (TextFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.rvCmSessionLedgerFile", resource);

            String temp = getLedgerFileName(ces);
            if (temp != null) {
                resource.setValue("ae.aepalette.sharedProperties.rvCmSessionLedgerFile", temp);
                tf.setValue(temp);
            }
            tf = (TextFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.rvCmSessionName", resource);
            temp = ces.getCmName();
            if (temp != null) {
                resource.setValue("ae.aepalette.sharedProperties.rvCmSessionName", "bw" + temp);
                tf.setValue("bw" + temp);
            }

            resource.setValue("ae.aepalette.sharedProperties.rvCmSessionRelayAgent", ces.getRelayAgent());
	        tf = (TextFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.rvCmSessionRelayAgent", resource);
            if (ces.getRelayAgent() != null) {
                tf.setValue(ces.getRelayAgent());
            }

            resource.setValue("ae.aepalette.sharedProperties.rvCmSessionRequireOldMessages", new Boolean(ces.getRequireOldMessages()).toString());
            croc = (CheckBoxFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.rvCmSessionRequireOldMessages", resource);
            croc.setSelected(new Boolean(ces.getRequireOldMessages()));
        }
        
        ((BWActivityResource)resource).getActivityModel().apply();
    }

    /**
     * Prefixes the ledger file name with "bw", skipping %%...%% variable
     * references that follow the last slash.
     */
    private String getLedgerFileName(RvCmSession rvCM) {
        // Returns null for an absent or empty path, so no ledger file property is written for such
        // sessions.
        String path = rvCM.getLedgerFile();
        if (path == null) {
            return null;
        }
        if (path.equals("")) {
            return null;
        }
        int slashIndex = -1;
        int percentIndex = path.length();
        int pos = path.length();
        try {
            // Searches back for a slash that does not lie inside a %%...%% reference. Tracing
            // "d/%%A/B%%": the last "%%" is at 7, after the slash at 5, so the search restarts
            // before the opening "%%" at 2, finds the slash at 1 and no earlier "%%", and yields
            // "d/bw%%A/B%%". With "%%DIR%%/cm.ldg" the "%%" at 5 is before the slash at 7, giving
            // "%%DIR%%/bwcm.ldg".
            while (true) {
                percentIndex = path.lastIndexOf("%%", percentIndex);
                slashIndex   = path.lastIndexOf("/", pos);
                if (percentIndex != -1 && slashIndex != -1) {
                    if (percentIndex <= slashIndex) {
                        break;
                    }
                    percentIndex = path.lastIndexOf("%%", percentIndex - 1);
                    percentIndex = percentIndex - 1;
                    pos = percentIndex;
                } else {
                    break;
                }
            }
            // A path with no forward slash falls back to the last backslash; with neither,
            // "cm.ldg" becomes "bwcm.ldg". Any exception returns the path as it was read.
            if (slashIndex == -1) {
                slashIndex = path.lastIndexOf("\\");
            }
            if (slashIndex > -1) {
                String fileName = path.substring(slashIndex + 1, path.length());
                String filePath = path.substring(0, slashIndex + 1);
                fileName = "bw" + fileName;
                path = filePath + fileName;
            } else {
                path = "bw" + path;
            }
        } catch (Exception e) {
            
        }

        return path;
    }

    /**
     * Sets only the resource properties of the RVCMQ settings, not their form fields; the
     * completion time is not copied.
     */
    private void applyRvCmqSession(RvCmqSession ces, String dest, String format) throws ContentException {
        applyRvSession(ces, dest, format);
        if (ces != null) {
            resource.setValue("ae.aepalette.sharedProperties.rvCmqSessionSchedulerWeight", ces.getSchedulerWeightVal());
            resource.setValue("ae.aepalette.sharedProperties.rvCmqSessionWorkerTasks", ces.getListenerTasksVal());
            resource.setValue("ae.aepalette.sharedProperties.rvCmqSessionWorkerWeight", ces.getListenerWeightVal());
            resource.setValue("ae.aepalette.sharedProperties.rvCmqSessionName", ces.getCmqName());
            resource.setValue("ae.aepalette.sharedProperties.rvCmqSessionSchedulerActivation", ces.getSchedulerActivationVal());
            resource.setValue("ae.aepalette.sharedProperties.rvCmqSessionSchedulerHeartbeat", ces.getSchedulerHeartbeatVal());
        }
    }

    /**
     * With request-reply, an empty delivery mode is stored as NONPERSISTENT while the field
     * selects index 1, so the order of AE_JMS_DELIVERYMODE_CHOICES must keep those in agreement;
     * an empty time-to-live becomes "0". With a session, JNDI, factory, user, password and URL are
     * copied; without one, empty properties get defaults.
     */
    private void applyJmsTopicSession(JmsSession ces, String destination) throws ContentException {
        TextFormField tf = null;
        ChoiceFormField cff = null;
        CheckBoxFormField cbx = null;

        if (destination != null) {
            resource.setValue("ae.aepalette.sharedProperties.jmsTopicSessionTopic", destination);
            tf = (TextFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.jmsTopicSessionTopic", resource);
            tf.setValue(destination);
        }

        if (requestReply) {
            String reply = (String)resource.getValue("ae.aepalette.sharedProperties.deliveryMode");
            if (reply == null || reply.equals("")) {
                resource.setValue("ae.aepalette.sharedProperties.deliveryMode", "NONPERSISTENT");
                cff = (ChoiceFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.deliveryMode", resource);
                cff.setSelectedIndex(1);
            }
            reply = (String)resource.getValue("ae.aepalette.sharedProperties.timeToLive");
            if (reply == null || reply.equals("")) {
                resource.setValue("ae.aepalette.sharedProperties.timeToLive", "0");
                NumberFormField nff = (NumberFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.timeToLive", resource);
                nff.setValue("0");
            }            
        }

        if (ces != null) {

            cbx = (CheckBoxFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.jmsSessionJNDILookups", resource);
            cbx.setSelected(new Boolean(ces.getJndiLookups()));
            cbx.setEnabled(false);

	        tf = (TextFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.jmsTopicSessionConnectionFactory", resource);
            resource.setValue("ae.aepalette.sharedProperties.jmsTopicSessionConnectionFactory", ces.getConnectionFactoryName());
            tf.setValue(ces.getConnectionFactoryName());

	        tf = (TextFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.jmsSessionUsername", resource);
            resource.setValue("ae.aepalette.sharedProperties.jmsSessionUsername", ces.getConnectionUsername());
            tf.setValue(ces.getConnectionUsername());

	        PasswordFormField pff = (PasswordFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.jmsSessionPassword", resource);
            String password = ces.getConnectionPassword();
            // A password written as %%...%% is a global variable reference, shown as is in
            // variable mode; any other value is decrypted before it is put in the field.
            if (password.startsWith("%%") && password.endsWith("%%")) {
                pff.setInGVarMode(true);
            } else {
                pff.setInGVarMode(false);
                password = AEUtils.decryptPassword(password);
            }
            pff.setValue(password);

	        tf = (TextFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.jmsSessionProviderURL", resource);
            resource.setValue("ae.aepalette.sharedProperties.jmsSessionProviderURL", ces.getProviderUrl());
            tf.setValue(ces.getProviderUrl());

        } else {
            String temp = (String)resource.getValue("ae.aepalette.sharedProperties.jmsTopicSessionConnectionFactory");
            if (temp == null || temp.equals("")) {
                resource.setValue("ae.aepalette.sharedProperties.jmsTopicSessionConnectionFactory", "TopicConnectionFactory");
	            tf = (TextFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.jmsTopicSessionConnectionFactory", resource);
                tf.setValue("TopicConnectionFactory");
            }

            temp = (String)resource.getValue("ae.aepalette.sharedProperties.jmsSessionProviderURL");
            if (temp == null || temp.equals("")) {
                resource.setValue("ae.aepalette.sharedProperties.jmsSessionProviderURL", "%%JmsProviderUrl%%");
	            tf = (TextFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.jmsSessionProviderURL", resource);
                tf.setValue("%%JmsProviderUrl%%");
            }

            temp = (String)resource.getValue("ae.aepalette.sharedProperties.autoGenClientID");
            if (temp == null || temp.equals("")) {
                resource.setValue("ae.aepalette.sharedProperties.autoGenClientID", "true");
                cbx = (CheckBoxFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.autoGenClientID", resource);
	            cbx.setValue("true");
            }
        }


        ((BWActivityResource)resource).getActivityModel().apply();
    }

    /**
     * Queue counterpart of applyJmsTopicSession: the same request-reply defaults, session copying
     * and password handling, with queue keys and "QueueConnectionFactory" as default factory.
     */
    private void applyJmsQueueSession(JmsSession ces, String destination) throws ContentException {
        TextFormField tf = null;
        ChoiceFormField cff = null;

        if (destination != null) {
	        tf = (TextFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.jmsQueueSessionQueue", resource);

            resource.setValue("ae.aepalette.sharedProperties.jmsQueueSessionQueue", destination);
            tf.setValue(destination);
        }

        if (requestReply) {
            String reply = (String)resource.getValue("ae.aepalette.sharedProperties.deliveryMode");
            if (reply == null || reply.equals("")) {
                resource.setValue("ae.aepalette.sharedProperties.deliveryMode", "NONPERSISTENT");
                cff = (ChoiceFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.deliveryMode", resource);
                cff.setSelectedIndex(1);
            }
            reply = (String)resource.getValue("ae.aepalette.sharedProperties.timeToLive");
            if (reply == null || reply.equals("")) {
                resource.setValue("ae.aepalette.sharedProperties.timeToLive", "0");
                NumberFormField nff = (NumberFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.timeToLive", resource);
                nff.setValue("0");
            }            
        }

        if (ces != null) {

            CheckBoxFormField cbx = (CheckBoxFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.jmsSessionJNDILookups", resource);
            cbx.setSelected(new Boolean(ces.getJndiLookups()));
            cbx.setEnabled(false);

	        tf = (TextFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.jmsQueueSessionConnectionFactory", resource);
            resource.setValue("ae.aepalette.sharedProperties.jmsQueueSessionConnectionFactory", ces.getConnectionFactoryName());
            tf.setValue(ces.getConnectionFactoryName());

	        tf = (TextFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.jmsSessionUsername", resource);
            resource.setValue("ae.aepalette.sharedProperties.jmsSessionUsername", ces.getConnectionUsername());
            tf.setValue(ces.getConnectionUsername());

	        PasswordFormField pff = (PasswordFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.jmsSessionPassword", resource);
            String password = ces.getConnectionPassword();
            if (password.startsWith("%%") && password.endsWith("%%")) {
                pff.setInGVarMode(true);
            } else {
                pff.setInGVarMode(false);
                password = AEUtils.decryptPassword(password);
            }
            pff.setValue(password);

	        tf = (TextFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.jmsSessionProviderURL", resource);
            resource.setValue("ae.aepalette.sharedProperties.jmsSessionProviderURL", ces.getProviderUrl());
            tf.setValue(ces.getProviderUrl());

        } else {
            String temp = (String)resource.getValue("ae.aepalette.sharedProperties.jmsQueueSessionConnectionFactory");
            if (temp == null || temp.equals("")) {
                resource.setValue("ae.aepalette.sharedProperties.jmsQueueSessionConnectionFactory", "QueueConnectionFactory");
	            tf = (TextFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.jmsQueueSessionConnectionFactory", resource);
                tf.setValue("QueueConnectionFactory");
            }

            temp = (String)resource.getValue("ae.aepalette.sharedProperties.jmsSessionProviderURL");
            if (temp == null || temp.equals("")) {
                resource.setValue("ae.aepalette.sharedProperties.jmsSessionProviderURL", "%%JmsProviderUrl%%");
	            tf = (TextFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.jmsSessionProviderURL", resource);
                tf.setValue("%%JmsProviderUrl%%");
            }

            temp = (String)resource.getValue("ae.aepalette.sharedProperties.autoGenClientID");
            if (temp == null || temp.equals("")) {
                resource.setValue("ae.aepalette.sharedProperties.autoGenClientID", "true");
                CheckBoxFormField cbx = (CheckBoxFormField)PaletteHelper.getFormField(transportFormName, "ae.aepalette.sharedProperties.autoGenClientID", resource);
	            cbx.setValue("true");
            }
        }

        ((BWActivityResource)resource).getActivityModel().apply();
    }

    /**
     * Sets the visibility and enablement of output fields and returns whether custom output is on;
     * Boolean.valueOf makes an absent value count as false. For RPC activities it instead refills
     * the operations choice from the RPC class in outputMeta, keeping the current operation.
     */
    private boolean updateOutputFields(DesignerDocument doc) {
        ConfigFormField cff = (ConfigFormField) PaletteHelper.getFormField("Configuration", "ae.aepalette.sharedProperties.useCustomOutput", resource);
        ConfigFormField off = (ConfigFormField) PaletteHelper.getFormField("Configuration", "ae.aepalette.sharedProperties.customOutputMeta", resource);
        boolean useCustom = Boolean.valueOf((String)resource.getValue("ae.aepalette.sharedProperties.useCustomOutput")).booleanValue();
        off.setVisible(useCustom);

        if (!rpcService) {

	        // Custom output and request-reply disable each other, and the custom request and reply
	        // pickers follow the request-reply value.
	        if (requestReply) {
	            boolean reqReply = Boolean.valueOf((String) resource.getValue("ae.aepalette.sharedProperties.useRequestReply")).booleanValue();

	            cff.setEnabled(!reqReply);

	            cff = (ConfigFormField) PaletteHelper.getFormField("Configuration", "ae.aepalette.sharedProperties.useRequestReply", resource);
	            cff.setEnabled(!useCustom);

	            ConfigFormField request = PaletteHelper.getFormField("Configuration", "ae.aepalette.sharedProperties.customRequest", resource);
	            ConfigFormField reply = PaletteHelper.getFormField("Configuration", "ae.aepalette.sharedProperties.customReply", resource);
	            request.setVisible(reqReply);
	            reply.setVisible(reqReply);
	        }
        } else {
            ChoiceFormField ops = (ChoiceFormField)BWUtilities.getConfigurationField(resource, "ae.aepalette.aeOpClientReqActivity.ops");
            AEResource meta = AEResourceOperations.resolveResourceReference((String)resource.getValue("ae.aepalette.sharedProperties.outputMeta"), doc.getRootFolder());
            String currentOp = (String) resource.getValue("ae.aepalette.aeOpClientReqActivity.ops");
            // When outputMeta resolves to nothing the choices are cleared, and any failure from
            // that is ignored.
            if (meta == null) {
                try {
                ops.setChoicesAndValues(null, null);
                } catch (Exception ex) {

                }
            }
            // The current operation is reselected by its index among the new choices and written
            // back, so the stored value survives the reload.
            if (meta instanceof RPCClassType) {
                ops.setChoices(AEUIUtilities.getOperations((RPCClassType)meta));
                ops.setSelectedIndex(AEUIUtilities.getIndexFromArray(AEUIUtilities.getOperations((RPCClassType)meta), currentOp));
                try {
                    resource.setValue("ae.aepalette.aeOpClientReqActivity.ops", currentOp);
                } catch (Exception ex) {

                }
                ops.setValue(currentOp);
                ((BWActivityResource)resource).getActivityModel().apply();
            }
        }
        return useCustom;
    }

    /**
     * With custom output off, rebuilds outputMeta as a fresh element holding one aeMeta string per
     * schema. No operation or endpoint, or an RPC operation list without a first entry, stores the
     * empty element. RPC uses the class owning the first operation; otherwise input schemas are
     * used, or output schemas when there are no input schemas. Custom output leaves outputMeta as
     * it is and only applies the model.
     */
    private void refreshOutputMeta(DesignerDocument doc) throws ContentException {

        if (!updateOutputFields(doc)) {
            XiNode storageFolderNode = xiFactory.createElement(ExpandedName.makeName("ae.aepalette.sharedProperties.outputMeta"));

            AdapterOperation op = getSelectedOperation(doc);
            if (op == null || op.getEndPoint() == null) {
    	        resource.setObject("ae.aepalette.sharedProperties.outputMeta", storageFolderNode);
                ((BWActivityResource)resource).setDirty(true);
                ((BWActivityResource)resource).getActivityModel().apply();
                return;
            }
            if (rpcService) {
                RPCOperation[] rpcOps = op.getRPCOperations();
                if (rpcOps == null || rpcOps.length <= 0 || rpcOps[0] == null) {
                    resource.setObject("ae.aepalette.sharedProperties.outputMeta", storageFolderNode);
                    ((BWActivityResource)resource).setDirty(true);
                    ((BWActivityResource)resource).getActivityModel().apply();
                    return;
                }
                ClassType[] metas = {(ClassType)rpcOps[0].getParent()};
                appendTypeMetadata(metas, storageFolderNode, doc, false);
            } else {
                ClassType[] input = op.getInputSchemas();
                ClassType[] output = op.getOutputSchemas();
                ClassType[] metas = null;
                if (input != null && input.length > 0 && input[0] != null) {
                    metas = input;
                } else {
                    metas = output;
                }

                // Operations whose class lies in the COM palette package are flagged so
                // appendTypeMetadata takes the parameter type rather than the class URI.
                String packageName = op.getClass().getName();
                boolean isCOM = false;
                if (packageName.startsWith("com.tibco.ae.tools.palettes.COM")) {
                    isCOM = true;
                }

                if (metas != null && metas.length > 0 && metas[0] != null) {
                    appendTypeMetadata(metas, storageFolderNode, doc, isCOM);
                }
            }
	        resource.setObject("ae.aepalette.sharedProperties.outputMeta", storageFolderNode);
            ((BWActivityResource)resource).setDirty(true);
        }
        ((BWActivityResource)resource).getActivityModel().apply();
    }

    /**
     * Appends one aeMeta string per schema: the class URI normally, or for COM with an RPC class
     * the first parameter type of cts[0]. For RPC activities each resolved RPC class also reloads
     * the operations choice, selecting the first operation when none is stored.
     */
    private void appendTypeMetadata(ClassType[] cts, XiNode storageFolderNode, DesignerDocument doc, boolean isCOM) {
        for (int i = 0; i < cts.length; i++) {
            String pName = null;
            if (isCOM && cts[0] instanceof RPCClassType) {
                RPCClassType ct = null;
                ct = (RPCClassType)cts[0];
                pName = getFirstParameterType(ct);
            } else {
                pName = cts[i].getURI();
            }
            XiChild.appendString(storageFolderNode, ExpandedName.makeName("aeMeta"), pName);
            if (rpcService) {
                ChoiceFormField ops = (ChoiceFormField)BWUtilities.getConfigurationField(resource, "ae.aepalette.aeOpClientReqActivity.ops");
                AEResource meta = AEResourceOperations.resolveResourceReference(pName, doc.getRootFolder());
                if (meta instanceof RPCClassType) {
                    String value = (String) resource.getValue("ae.aepalette.aeOpClientReqActivity.ops");
                    ops.setChoices(AEUIUtilities.getOperations((RPCClassType)meta));
                    if (value != null && !value.equals("")) {
                        ops.setValue(resource.getValue(value));
                        ops.setSelectedIndex(AEUIUtilities.getIndexFromArray(AEUIUtilities.getOperations((RPCClassType)meta), (String) resource.getValue("ae.aepalette.aeOpClientReqActivity.ops")));
                    } else {
                        ops.setSelectedIndex(0);
                    }
                    if (serverService) {
                       updateIsOneWay();
                    }
                }
            }
        }
    }

    /**
     * Takes the second operation when there is more than one, else the only one, and returns the
     * type reference of its first parameter. For example operations [a, b, c] give b's first
     * parameter; no operations or a non-field first child give null.
     */
    private String getFirstParameterType(RPCClassType ct) {
        String typeName = null;
        RPCOperation[] rpcOps = ct.getOperations();
        if (rpcOps.length > 0) {
            RPCOperation op = null;
            if (rpcOps.length > 1) {
                op = rpcOps[1];
            } else {
                op = rpcOps[0];
            }
            if (op == null) {
                return null;
            }
        
            AEResource param = (AEResource)op.getParametersFolder().getChildAt(0);
            if (param != null && param instanceof RPCField) {
                typeName = ((RPCField)param).getParameterTypeReference();
            }
        }
        return typeName;
    }

    /**
     * Reads the service from the Configuration form field, not the resource property, so it
     * returns null when that form or field is absent, the value is empty, or the reference does
     * not resolve to an adapter operation.
     */
    private AdapterOperation getSelectedOperation(DesignerDocument doc) {
        ConfigFormField serviceField = (ConfigFormField)PaletteHelper.getFormField("Configuration", "ae.aepalette.sharedProperties.adapterService", resource);
        if (serviceField != null && serviceField.getValue() != null && !((String)serviceField.getValue()).equals("")) {
            AEResource resource = AEResourceOperations.resolveResourceReferenceFor((String)serviceField.getValue(), doc, false);
            if (resource instanceof AdapterOperation) {
                return (AdapterOperation)resource;
            }
        }
        return null;
    }

    /**
     * Shared error list: getValidationErrors clears it and passes it to validate, and the JMS
     * checks append to it directly.
     */
    ArrayList validationErrors = new ArrayList();

    List getValidationErrors() {
        validationErrors.clear();
        validate(validationErrors);
        if (validationErrors != null) {
            return validationErrors;
        }
        return null;
    }

    public void validate(ArrayList errors) {
        collectValidationErrors(errors);
    }

    /**
     * Checks only activities on the "default" transport with a service set, comparing the stored
     * values against the current endpoint and session, with the same session-type dispatch as
     * rebuildTransportForm.
     */
    private void collectValidationErrors(ArrayList errors) {
        String transportChoice = (String)resource.getValue("ae.aepalette.sharedProperties.transportChoice");
        String ref = (String)resource.getValue("ae.aepalette.sharedProperties.adapterService");
        DesignerDocument doc = resource.getDesignerDocument();
        
        if ("default".equals(transportChoice) && ref != null) {
            AEResource s = AEResourceOperations.resolveResourceReferenceFor(ref, doc, false);
            if (s instanceof AdapterOperation) {
                AdapterOperation op = (AdapterOperation) s;
                if (op != null) {
                    EndPoint ep = op.getEndPoint();
                    if (ep != null) {
                        String dest = ep.getSubject();
                        AESession ces = (AESession) ep.getParent();
                        if (ces instanceof JmsSession) {
                            try {
                                if (((JmsSession)ces).getConnectionFactoryType().equals("1")) {
                                    validateQueue(((JmsEndPoint)ep).getDestination(), (JmsSession) ces);
                                } else {
                                    validateTopic(((JmsEndPoint)ep).getDestination(), (JmsSession) ces);
                                }
                            }catch (Exception e) {
                                validateQueue(((JmsEndPoint)ep).getDestination(), (JmsSession) ces);
                            }
                        } else if (ces instanceof RvCmSession) {
                            validateRvCm();
                        } else if (ces instanceof RvCmqSession) {
                            if (!requestReply) {
                                validateRvCm();
                            } else {
                                validateRvSession(dest, (RvSession) ces, errors);
                            }
                        } else if ((ces instanceof RvSession)) {
                            validateRvSession(dest, (RvSession) ces, errors);
                        }
                    }
                }
            }
        }
    }

    /**
     * A stored queue that differs from the endpoint destination adds BW-AE-100020, then the
     * session-level checks run.
     */
    private void validateQueue(String dest, JmsSession jms) {
        if (!dest.equals(resource.getValue("ae.aepalette.sharedProperties.jmsQueueSessionQueue"))) {
            validationErrors.add(new DesignerError("BW-AE-100020"));
        }
        validateJmsSession(jms);
    }

    /**
     * Topic counterpart: a differing topic adds BW-AE-100019 before the session-level checks.
     */
    private void validateTopic(String dest, JmsSession jms) {
        if (!dest.equals(resource.getValue("ae.aepalette.sharedProperties.jmsTopicSessionTopic"))) {
            validationErrors.add(new DesignerError("BW-AE-100019"));
        }
        validateJmsSession(jms);
    }

    /**
     * Compares the session's SSL flag with the stored "useSsl" value, absent or empty counting as
     * false, adding BW-AE-100021 on a difference; a differing provider URL adds BW-AE-100022.
     */
    private void validateJmsSession(JmsSession jmsSess) {
        if (jmsSess == null) {
            return;
        }
        boolean use_ssl = jmsSess.getUseSsl();
        String tempSSL = (String)resource.getValue("useSsl");
        boolean currentUseSsl = false;
        if (tempSSL == null || tempSSL.equals("")) {
            currentUseSsl = false;
        } else {
            if (tempSSL.equalsIgnoreCase("true")) {
                currentUseSsl = true;
            }
        }

        if (use_ssl != currentUseSsl) {
            validationErrors.add(new DesignerError("BW-AE-100021"));
        }
        if (!jmsSess.getProviderUrl().equals(resource.getValue("ae.aepalette.sharedProperties.jmsSessionProviderURL"))) {
            validationErrors.add(new DesignerError("BW-AE-100022"));
        }
    }

    private void validateRvCm() {

    }

    /**
     * Each of subject, service, network and daemon that differs from the session adds its own
     * error, from BW-AE-100015 through BW-AE-100018; the session checks are skipped when rvSess is
     * null.
     */
    private void validateRvSession(String dest, RvSession rvSess, ArrayList errors) {
        if (!dest.equals((String)resource.getValue("ae.aepalette.sharedProperties.rvSubject"))) {
            errors.add(new DesignerError("BW-AE-100015"));
        }
        if (rvSess != null) {
            if (!rvSess.getService().equals(resource.getValue("ae.aepalette.sharedProperties.rvSessionService"))) {
                errors.add(new DesignerError("BW-AE-100016"));
            }
            if (!rvSess.getNetwork().equals(resource.getValue("ae.aepalette.sharedProperties.rvSessionNetwork"))) {
                errors.add(new DesignerError("BW-AE-100017"));
            }
            if (!rvSess.getDaemon().equals(resource.getValue("ae.aepalette.sharedProperties.rvSessionDaemon"))) {
                errors.add(new DesignerError("BW-AE-100018"));
            }
        }
    }

    /**
     * Adds AEAdapter properties Transport plugin properties
     * @param list list of properties to which the properties are added to
     */
    public void addProperties(ArrayList list) {
        // Lists the property keys of the active transport, using the same dispatch on session type
        // as rebuildTransportForm for "default"; an unknown or null choice adds nothing.
        DesignerDocument doc = resource.getDesignerDocument();
        String transportType = (String)resource.getValue("ae.aepalette.sharedProperties.transportChoice");
        if ("default".equals(transportType)) {
            AdapterOperation op = getSelectedOperation(doc);
            if (op != null) {
                EndPoint ep = op.getEndPoint();
                if (ep != null) {
                    AESession ces = (AESession) ep.getParent();
                    if (ces instanceof JmsSession) {
                         try {
                            if (((JmsSession)ces).getConnectionFactoryType().equals("1")) {
                                addJmsQueueProperties(list);
                            } else {
                                addJmsTopicProperties(list);
                            }
                         } catch (Exception ex) {
                            addJmsQueueProperties(list);
                         }
                    } else if (ces instanceof RvCmSession) {
                        addRvCmProperties(list);
                    } else if (ces instanceof RvCmqSession) {
                        if (!requestReply) {
                            addRvCmqProperties(list);
                        } else {
                            addRvProperties(list);
                        }
                    } else if ((ces instanceof RvSession)) {
                        addRvProperties(list);
                    }
                }
            }
        } else if ("rv".equals(transportType)) {
            addRvProperties(list);
        } else if ("rvcm".equals(transportType)) {
            addRvCmProperties(list);
        } else if ("rvcmq".equals(transportType)) {
            addRvCmqProperties(list);
        } else if ("jmsTopic".equals(transportType)) {
            addJmsTopicProperties(list);
        } else if ("jmsQueue".equals(transportType)) {
            addJmsQueueProperties(list);
        }
    }

    /**
     * The RV base set; the RVCM and RVCMQ lists start from it.
     */
    private void addRvProperties(ArrayList list) {
        list.add("ae.aepalette.sharedProperties.rvSubject");
        list.add("ae.aepalette.sharedProperties.rvSessionService");
        list.add("ae.aepalette.sharedProperties.rvSessionNetwork");
        list.add("ae.aepalette.sharedProperties.rvSessionDaemon");
    }

    private void addRvCmProperties(ArrayList list) {
        addRvProperties(list);
        list.add("ae.aepalette.sharedProperties.rvCmSessionLedgerFile");
        list.add("ae.aepalette.sharedProperties.rvCmSessionName");
        list.add("ae.aepalette.sharedProperties.rvCmSessionRelayAgent");
        list.add("ae.aepalette.sharedProperties.rvCmSessionSyncLedger");
        list.add("ae.aepalette.sharedProperties.rvCmSessionDefaultTimeLimit");
        list.add("ae.aepalette.sharedProperties.rvCmSessionRequireOldMessages");
        // Preregister is listed only for request-reply, matching the fields buildRVTransportForm
        // adds.
        if (requestReply) {
            list.add("ae.aepalette.sharedProperties.rvCmpreregister");
        }
    }

    private void addRvCmqProperties(ArrayList list) {
        addRvProperties(list);
        list.add("ae.aepalette.sharedProperties.rvCmqSessionName");
        list.add("ae.aepalette.sharedProperties.rvCmqSessionCompleteTime");
        list.add("ae.aepalette.sharedProperties.rvCmqSessionSchedulerWeight");
        list.add("ae.aepalette.sharedProperties.rvCmqSessionSchedulerHeartbeat");
        list.add("ae.aepalette.sharedProperties.rvCmqSessionSchedulerActivation");
        list.add("ae.aepalette.sharedProperties.rvCmqSessionWorkerWeight");
        list.add("ae.aepalette.sharedProperties.rvCmqSessionWorkerTasks");
     }

    /**
     * Keys shared by topic and queue; time-to-live is listed even for activities that have no
     * time-to-live field.
     */
    private void addJmsCommonProperties(ArrayList list) {
         list.add("ae.aepalette.sharedProperties.jmsSessionUsername");
        list.add("ae.aepalette.sharedProperties.jmsSessionPassword");
         list.add("ae.aepalette.sharedProperties.jmsSessionProviderURL");
         list.add("ae.aepalette.sharedProperties.clientID");
        list.add("ae.aepalette.sharedProperties.timeToLive");
   }

    private void addJmsTopicProperties(ArrayList list) {
        addJmsCommonProperties(list);
        list.add("ae.aepalette.sharedProperties.jmsTopicSessionConnectionFactory");
         list.add("ae.aepalette.sharedProperties.jmsTopicSessionTopic");
        list.add("ae.aepalette.sharedProperties.jmsTopicDurableName");
    }

    private void addJmsQueueProperties(ArrayList list) {
        addJmsCommonProperties(list);
        list.add("ae.aepalette.sharedProperties.jmsQueueSessionConnectionFactory");
         list.add("ae.aepalette.sharedProperties.jmsQueueSessionQueue");
    }

    /**
     * check if the trasport has been changed
     * @param doc The designer document that this resource belongs to
     * @return if the transport settings of the selected operation's endpoint differ from the activity's
     */
    private boolean isTransportChanged(DesignerDocument doc) throws ContentException {

        String transportChoice = (String)resource.getValue("ae.aepalette.sharedProperties.transportChoice");
        if ("default".equals(transportChoice)) {
            AdapterOperation op = getSelectedOperation(doc);
            if (op != null) {
                EndPoint ep = op.getEndPoint();
                if (ep != null) {
                    String dest = ep.getSubject();
                    AESession ces = (AESession) ep.getParent();
                    String format = ep.getWireFormat();

                    if (ces instanceof JmsSession) {
                        try {
                            if (((JmsSession)ces).getConnectionFactoryType().equals("1")) {
                                return isJmsQueueChanged((JmsSession) ces, ((JmsEndPoint)ep).getDestination());
                            } else {
                                return isJmsTopicChanged((JmsSession) ces, ((JmsEndPoint)ep).getDestination());
                            }
                        } catch (Exception ex) {
                            return isJmsQueueChanged((JmsSession) ces, ((JmsEndPoint)ep).getDestination());
                        }
                    } else if (ces instanceof RvCmSession) {
                        return isRvCmChanged((RvCmSession) ces, dest, format);
                    } else if (ces instanceof RvCmqSession) {
                        if (!requestReply) {
                            return isRvCmqChanged((RvCmqSession) ces, dest, format);
                        } else {
                            return isRvChanged((RvSession) ces, dest, format);
                        }
                    } else if ((ces instanceof RvSession)) {
                        return isRvChanged((RvSession) ces, dest, format);
                    }
                }
            }
        }
        return false;
    }
    
        /**
         * Stored values that are absent compare as "" or, for JNDI lookups, "false"; the first
         * difference returns true. When all match, a copy of the session's SSL node is compared
         * with the stored SSL object. Any exception, such as a session without SSL node, makes it
         * report a change.
         */
        private boolean isJmsQueueChanged(JmsSession jmsSess, String destination) {
        String tempContent = null;
        boolean needRefresh = false;
        try {
            if (destination != null) {
                tempContent = (String)resource.getValue("ae.aepalette.sharedProperties.jmsQueueSessionQueue");
                if (tempContent == null) {
                    tempContent = "";
                }
                needRefresh = !tempContent.equals(destination);
                if (needRefresh) {
                    return true;
                }
            }
            if (jmsSess == null) {
                return false;
            }
            tempContent = (String)resource.getValue("ae.aepalette.sharedProperties.jmsSessionJNDILookups");
            if (tempContent == null) {
                tempContent = "false";
            }
            // The JNDI flag is compared as text, "true" or "false", the form a Boolean's toString
            // gives.
            needRefresh = !tempContent.equals(new Boolean(jmsSess.getJndiLookups()).toString());
            if (needRefresh) {
                return true;
            }
            
            tempContent = (String)resource.getValue("ae.aepalette.sharedProperties.jmsQueueSessionConnectionFactory");
            if (tempContent == null) {
                tempContent = "";
            }
            needRefresh = !tempContent.equals(jmsSess.getConnectionFactoryName());
            if (needRefresh) {
                return true;
            }

	        tempContent = (String)resource.getValue("ae.aepalette.sharedProperties.jmsSessionUsername");
            if (tempContent == null) {
                tempContent = "";
            }
            needRefresh = !tempContent.equals(jmsSess.getConnectionUsername());
            if (needRefresh) {
                return true;
            }

            tempContent = (String)resource.getValue("ae.aepalette.sharedProperties.jmsSessionPassword");
            if (tempContent == null) {
                tempContent = "";
            }
            needRefresh = !tempContent.equals(jmsSess.getConnectionPassword());
            if (needRefresh) {
                return true;
            }

	        tempContent = (String)resource.getValue("ae.aepalette.sharedProperties.jmsSessionProviderURL");
            if (tempContent == null) {
                tempContent = "";
            }
            needRefresh = !tempContent.equals(jmsSess.getProviderUrl());
            if (needRefresh) {
                return true;
            }
            
            boolean tempC = XiChild.getChild((XiNode)jmsSess.getModel(), ExpandedName.makeName("http://www.tibco.com/xmlns/aemeta/services/2002", "ssl")).copy().
            equals((XiNode)resource.getObject(USE_SSL));
            return !tempC;
        } catch (Exception ex) {

        }
        return true;

    }

    /**
     * Topic counterpart of isJmsQueueChanged, comparing the topic and topic connection factory
     * keys instead of the queue ones.
     */
    private boolean isJmsTopicChanged(JmsSession jmsSess, String destination) {
        String tempContent = null;
        boolean needRefresh = false;
        try {
            if (destination != null) {
                tempContent = (String)resource.getValue("ae.aepalette.sharedProperties.jmsTopicSessionTopic");
                if (tempContent == null) {
                    tempContent = "";
                }
                needRefresh = !tempContent.equals(destination);
                if (needRefresh) {
                    return true;
                }
            }
            if (jmsSess == null) {
                return false;
            }
            tempContent = (String)resource.getValue("ae.aepalette.sharedProperties.jmsSessionJNDILookups");
            if (tempContent == null) {
                tempContent = "false";
            }
            needRefresh = !tempContent.equals(new Boolean(jmsSess.getJndiLookups()).toString());
            if (needRefresh) {
                return true;
            }
            
            tempContent = (String)resource.getValue("ae.aepalette.sharedProperties.jmsTopicSessionConnectionFactory");
            if (tempContent == null) {
                tempContent = "";
            }
            needRefresh = !tempContent.equals(jmsSess.getConnectionFactoryName());
            if (needRefresh) {
                return true;
            }

	        tempContent = (String)resource.getValue("ae.aepalette.sharedProperties.jmsSessionUsername");
            if (tempContent == null) {
                tempContent = "";
            }
            needRefresh = !tempContent.equals(jmsSess.getConnectionUsername());
            if (needRefresh) {
                return true;
            }

            tempContent = (String)resource.getValue("ae.aepalette.sharedProperties.jmsSessionPassword");
            if (tempContent == null) {
                tempContent = "";
            }
            needRefresh = !tempContent.equals(jmsSess.getConnectionPassword());
            if (needRefresh) {
                return true;
            }

	        tempContent = (String)resource.getValue("ae.aepalette.sharedProperties.jmsSessionProviderURL");
            if (tempContent == null) {
                tempContent = "";
            }
            needRefresh = !tempContent.equals(jmsSess.getProviderUrl());
            if (needRefresh) {
                return true;
            }
            
            boolean tempC = XiChild.getChild((XiNode)jmsSess.getModel(), ExpandedName.makeName("http://www.tibco.com/xmlns/aemeta/services/2002", "ssl")).copy().
            equals((XiNode)resource.getObject(USE_SSL));
            return !tempC;
        } catch (Exception ex) {

        }
        return true;

    }

    
    /**
     * RVCMQ activities are compared on the RV-level settings only; their queue-specific values are
     * not checked.
     */
    private boolean isRvCmqChanged(RvCmqSession rvSess, String dest, String format) {
        if (isRvChanged((RvSession)rvSess, dest, format)) {
            return true;
        }
        return false;
    }

    /**
     * Compares RV settings first, then the CM ones using the same derivations as applyRvCmSession.
     * For example session CM name "orders" matches a stored "bworders", and the ledger file is
     * compared with getLedgerFileName's result. Any exception reports a change.
     */
    private boolean isRvCmChanged(RvCmSession rvSess, String dest, String format) {
        try {
            if (isRvChanged((RvSession) rvSess, dest, format)) {
                return true;
            }
            if (rvSess == null) {
                return false;
            }
            String tempContent = (String)resource.getValue("ae.aepalette.sharedProperties.rvCmSessionDefaultTimeLimit");
            if (tempContent == null) {
                tempContent = "";
            }
            boolean needRefresh = !tempContent.equals(rvSess.getDefaultTimeLimitVal());
            if (needRefresh) {
                return true;
            }
            tempContent = (String)resource.getValue("ae.aepalette.sharedProperties.rvCmSessionSyncLedger");
            if (tempContent == null) {
                tempContent = "false";
            }
            needRefresh = !tempContent.equals(new Boolean(rvSess.getSyncLedger()).toString());
            if (needRefresh) {
                return true;
            }

            tempContent = (String)resource.getValue("ae.aepalette.sharedProperties.rvCmSessionLedgerFile");
            if (tempContent == null) {
                tempContent = "";
            }
            needRefresh = !tempContent.equals(getLedgerFileName(rvSess));
            if (needRefresh) {
                return true;
            }

            tempContent = (String)resource.getValue("ae.aepalette.sharedProperties.rvCmSessionName");
            if (tempContent == null) {
                tempContent = "";
            }
            needRefresh = !tempContent.equals("bw" + rvSess.getCmName());
            if (needRefresh) {
                return true;
            }

            tempContent = (String)resource.getValue("ae.aepalette.sharedProperties.rvCmSessionRequireOldMessages");
            if (tempContent == null) {
                tempContent = "false";
            }
            needRefresh = tempContent.equals(new Boolean(rvSess.getRequireOldMessages()).toString()) ? false : true;
            if (needRefresh) {
                return true;
            }
            return false;
        } catch (Exception ex) {

        }
        return true;
    }

    /**
     * The subject is compared only when the endpoint gives one, and a null session stops after
     * that with no change. RPC activities skip the message format, since they have no format
     * field. Any exception reports a change.
     */
    private boolean isRvChanged(RvSession rvSess, String dest, String format) {
        try {
            String tempContent = null;
            boolean needRefresh = false;
            if (dest != null) {
                tempContent = (String)resource.getValue("ae.aepalette.sharedProperties.rvSubject");
                if (tempContent == null) {
                    tempContent = "";
                }
                needRefresh = !tempContent.equals(dest);
                if (needRefresh) {
                    return true;
                }
            }

            if (rvSess == null) {
                return false;
            }

	        tempContent = (String)resource.getValue("ae.aepalette.sharedProperties.rvSessionService");
            if (tempContent == null) {
                tempContent = "";
            }
            needRefresh = !tempContent.equals(rvSess.getService());
            if (needRefresh) {
                return true;
            }
            tempContent = (String)resource.getValue("ae.aepalette.sharedProperties.rvSessionNetwork");
            if (tempContent == null) {
                tempContent = "";
            }
            needRefresh = !tempContent.equals(rvSess.getNetwork());
            if (needRefresh) {
                return true;
            }
            tempContent = (String)resource.getValue("ae.aepalette.sharedProperties.rvSessionDaemon");
            if (tempContent == null) {
                tempContent = "";
            }
            needRefresh = !tempContent.equals(rvSess.getDaemon());
            if (needRefresh) {
                return true;
            }

            if (rpcService) {
                return false;
            }

	        tempContent = (String)resource.getValue("ae.aepalette.sharedProperties.msgFormat");
            if (tempContent == null) {
                tempContent = "";
            }
            if (!tempContent.equals(format)) {
                return true;
            }
            return false;
        } catch (Exception ex) {
            return true;
        }
    }

    /**
     * The RPC request and server activity classes always report a change. With custom output on,
     * no operation or an RPC service it reports none. Otherwise it compares stored outputMeta with
     * the URI of the first input schema, or of the first output schema without inputs; a null
     * stored value throws and reports a change.
     */
    private boolean isOutputMetaChanged(DesignerDocument doc) throws ContentException {
        if ((resource instanceof AERPCRequestActivityUI) || (resource instanceof AERPCServerSignalInUI) || (resource instanceof AERPCServerUI)) {
            return true;
        }

        try {
            boolean useCustom = updateOutputFields(doc);
            if (useCustom) {
                return false;
            }
            AdapterOperation op = getSelectedOperation(doc);
            if (op == null || rpcService) {
                return false;
            }

            ClassType[] input = op.getInputSchemas();
            ClassType[] output = op.getOutputSchemas();
            ClassType[] metas = null;
            if (input != null && input.length > 0 && input[0] != null) {
                metas = input;
            } else {
                metas = output;
            }

            if (metas != null && metas.length > 0 && metas[0] != null) {
               String current = (String)resource.getValue("ae.aepalette.sharedProperties.outputMeta");
               return !(current.equals(metas[0].getURI()));
            }
        } catch (Exception ex) {
            return true;
        }
        return false;
    }
}
