/*
 * Defines the designer-side shared resource for an RV transport. It registers the property names,
 * seeds default values, and builds two forms: a Configuration form with daemon, network, service
 * and SSL fields, and an Advanced form with a mode choice (reliable, certified, distributed queue)
 * plus the fields for each mode. Changes to the mode field reach fieldChanged, which calls
 * updateFieldVisibility; that method reads the current choice from the Advanced form and calls one
 * of three helpers, each of which sets the visibility of every expert field. validateForDeployment
 * checks the fields of the selected mode, resolving global-variable names through the repository
 * before parsing numbers, and checks the SSL block when useSsl is "true". afterInspect registers
 * the listener, and afterClose removes it and writes the current configuration into the repository
 * object.
 */
package com.tibco.plugin.tibrv;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.ext.ssl.SslConfigFormField;
import com.tibco.ae.designerapi.ext.ssl.SslConfigurationManagerFactory;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.NumberFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWSharedResource;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.ae.processapi.DesignerErrorsHelperBW;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.NotFoundException;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.GlobalVariablesUtils;
import com.tibco.plugin.tibrv.classic.RVXiNodeObjectFactory;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the UI class that represents the RV Transport shared resource.
 */
public class RVTransportUI extends BWSharedResource implements
        FieldChangeListener {

    /**
     * Returned by getResourceType and used as the prefix for display-name lookups, so the label
     * key for the ledger name becomes "ae.shared.RVTransportResource.cmName".
     */
    public final static String TYPE = "ae.shared.RVTransportResource";

    // PROPERTY LABELS

    /** ae.shared.RVTransportResource.showExpertSettings */
    private static final String SHOW_EXPERT_SETTINGS_PROPERTY = "showExpertSettings";

    /** ae.shared.RVTransportResource.reliable */
    private static final String RELIABLE_MODE = "reliable";

    /** ae.shared.RVTransportResource.certified */
    private static final String CERTIFIED_MODE = "certified";

    /** ae.shared.RVTransportResource.certifiedQ */
    private static final String CERTIFIED_Q_MODE = "certifiedQ";

    /** ae.shared.RVTransportResource.daemon */
    private static final String DAEMON_PROPERTY = "daemon";

    /** ae.shared.RVTransportResource.network */
    private static final String NETWORK_PROPERTY = "network";

    /** ae.shared.RVTransportResource.service */
    private static final String SERVICE_PROPERTY = "service";

    /** ae.shared.RVTransportResource.cmName */
    private static final String CM_NAME_PROPERTY = "cmName";

    /** ae.shared.RVTransportResource.ledgerFile */
    private static final String LEDGER_FILE_PROPERTY = "ledgerFile";

    /** ae.shared.RVTransportResource.syncLedger */
    private static final String SYNC_LEDGER_PROPERTY = "syncLedger";

    /** ae.shared.RVTransportResource.relayAgent */
    private static final String RELAY_AGENT_PROPERTY = "relayAgent";

    /** ae.shared.RVTransportResource.requireOld */
    private static final String REQUIRE_OLD_PROPERTY = "requireOld";

    /** ae.shared.RVTransportResource.operationTimeout */
    private static final String OPERATION_TIMEOUT_PROPERTY = "operationTimeout";

    /** ae.shared.RVTransportResource.cmqName */
    private static final String CMQ_NAME_PROPERTY = "cmqName";

    /** ae.shared.RVTransportResource.workerWeight */
    private static final String WORKER_WEIGHT_PROPERTY = "workerWeight";

    /** ae.shared.RVTransportResource.workerTasks */
    private static final String WORKER_TASKS_PROPERTY = "workerTasks";

    /** ae.shared.RVTransportResource.workerCompleteTime */
    private static final String WORKER_COMPLETE_TIME_PROPERTY = "workerCompleteTime";

    /** ae.shared.RVTransportResource.schedulerWeight */
    private static final String SCHEDULER_WEIGHT_PROPERTY = "schedulerWeight";

    /** ae.shared.RVTransportResource.scheduleHeartbeat */
    private static final String SCHEDULE_HEARTBEAT_PROPERTY = "scheduleHeartbeat";

    /** ae.shared.RVTransportResource.scheduleActivation */
    private static final String SCHEDULE_ACTIVATION_PROPERTY = "scheduleActivation";

    /** namespace for the ssl resource */
    private static final String SERVICES_NAMESPACE = "http://www.tibco.com/xmlns/aemeta/services/2002"; //$NON-NLS-1$

    /**
     * Key under which syncConfigurationToRepo registers an RVXiNodeObjectFactory, but only when
     * the object provider has no XiNode factory for this key yet.
     */
    private static final String FACTORY_TYPE = "rvtransport";

    /**
     * Name of the child element that syncConfigurationToRepo looks for and replaces in the
     * repository node; it is built without a namespace.
     */
    private static final ExpandedName CONFIG_ELEMENT_NAME = ExpandedName
            .makeName("config"); //$NON-NLS-1$

    /**
     * field in the XML string for just the ssl resource
     */
    private static final String SSL_ELEMENT_KEY = "{" //$NON-NLS-1$
            + SERVICES_NAMESPACE + "}ssl"; //$NON-NLS-1$

    // END OF LABELS

    String showExpertSettings = RELIABLE_MODE;

    boolean resetToReliable = false;

    boolean first;

    RVConfigClass configClass;

    /**
     * Paired with MESSAGE_CODE_PACKAGE when the static block registers the plugin's message bundle
     * with DesignerErrorsHelperBW.
     */
    static String RESOURCE_BUNDLE_KEY = "RVPLUGIN";

    static String MESSAGE_CODE_PACKAGE = "com.tibco.plugin.tibrv.MessageCode";

    static {
        // Runs once at class load, so both bundles are registered before any instance creates
        // errors in validateForDeployment.
        DesignerErrorsHelperBW.addResourceBundle(RESOURCE_BUNDLE_KEY,
                MESSAGE_CODE_PACKAGE);
        DesignerErrorsHelperBW.addResourceBundle("COMMON",
                CommonCode.COMMON_MESSAGE_PACKAGE);
    }

    /**
     * Delegates to the boolean constructor with true and then creates configClass; a resource
     * built through the boolean constructor alone has configClass left null.
     */
    public RVTransportUI() {
        this(true);
        configClass = new RVConfigClass(1);
    }

    public RVTransportUI(boolean builtIn) {
        super(builtIn);
    }

    /**
     * Extends the superclass list with the connection, certified and distributed-queue property
     * names that the forms and getValue/setValue read and write. The superclass entries come first
     * because super runs before the additions.
     */
    protected void addProperties(ArrayList v) {
        super.addProperties(v);

        // create the list of properties and their names to define property names
        v.add(DAEMON_PROPERTY);
        v.add(NETWORK_PROPERTY);
        v.add(SERVICE_PROPERTY);

        v.add(CM_NAME_PROPERTY);
        v.add(LEDGER_FILE_PROPERTY);
        v.add(RELAY_AGENT_PROPERTY);
        v.add(OPERATION_TIMEOUT_PROPERTY);
        v.add(CMQ_NAME_PROPERTY);
        v.add(WORKER_WEIGHT_PROPERTY);
        v.add(WORKER_TASKS_PROPERTY);
        v.add(WORKER_COMPLETE_TIME_PROPERTY);
        v.add(SCHEDULER_WEIGHT_PROPERTY);
        v.add(SCHEDULE_HEARTBEAT_PROPERTY);
        v.add(SCHEDULE_ACTIVATION_PROPERTY);
    }

    /**
     * Seeds defaults after the superclass has set up its model. Worker weight 1, tasks 10,
     * complete time 0, scheduler weight 1, heartbeat "1.0" and activation "3.5" all parse as
     * doubles, and a scheduler weight of 1 passes the zero check in validateForDeployment, so a
     * fresh resource switched to distributed-queue mode validates except for the required queue
     * name.
     */
    public void initModel() throws Exception {
        super.initModel();
        setValue(WORKER_WEIGHT_PROPERTY, "1");
        setValue(WORKER_TASKS_PROPERTY, "10");
        setValue(WORKER_COMPLETE_TIME_PROPERTY, "0");

        setValue(SCHEDULER_WEIGHT_PROPERTY, "1");
        setValue(SCHEDULE_HEARTBEAT_PROPERTY, "1.0");
        setValue(SCHEDULE_ACTIVATION_PROPERTY, "3.5");

        // Starting in reliable mode means updateFieldVisibility hides every expert field on first
        // inspection.
        setValue(SHOW_EXPERT_SETTINGS_PROPERTY, RELIABLE_MODE);
    }

    public String getResourceType() {
        return TYPE;
    }

    /**
     * Keeps the superclass views in their order and appends one view named "Advanced", which is
     * the form that afterInspect, afterClose and the visibility helpers later fetch by that name.
     * When the superclass returns null, only the Advanced view is returned.
     */
    protected NamedView[] createConfigViews(DesignerDocument document) {
        ArrayList al = new ArrayList();
        NamedView[] superVal = super.createConfigViews(document);
        if (superVal != null) {
            for (int i = 0; i < superVal.length; i++) {
                al.add(superVal[i]);
            }
        }
        al.add(PaletteHelper.buildForm(document, this,
                "Advanced"));
        // Passing a zero-length array makes toArray allocate and return a NamedView[] of the right
        // size.
        return (NamedView[]) al.toArray(new NamedView[0]);
    }

    /**
     * Removes this listener from both forms before syncing. Each lookup is null-checked because
     * either form may not exist when the document closes. The Advanced form is detached for the
     * mode property only, which matches the registration made in afterInspect.
     */
    public void afterClose(DesignerDocument document) {
        ConfigForm configForm = PaletteHelper.getForm(
                "Configuration", this);
        if (configForm != null)
            configForm.removeFieldChangeListener(RVTransportUI.this);

        configForm = PaletteHelper.getForm("Advanced", this);
        if (configForm != null)
            configForm.removeFieldChangeListener(
                    SHOW_EXPERT_SETTINGS_PROPERTY, RVTransportUI.this);

        // Copies the current configuration into the repository object before the superclass close
        // handling runs.
        syncConfigurationToRepo();
        super.afterClose(document);
    }


    /**
     * Adds the mode choice first, then every certified field and every distributed-queue field,
     * whatever the current mode is. Visibility is applied afterwards by updateFieldVisibility, so
     * each field exists on the form in every mode and the show/hide helpers can look all of them
     * up.
     */
    public void buildAdvancedForm(ConfigForm configForm,
            DesignerDocument document) {
        final String[] MODES = new String[] { "Reliable", "Certified",
                "Distributed Queue" };

        final String[] MODES_VALUES = new String[] { RELIABLE_MODE,
                CERTIFIED_MODE, CERTIFIED_Q_MODE };

        // updateFieldVisibility acts only when this field holds reliable, certified or certifiedQ.
        // Any other value, including null, leaves the visibility unchanged.
        configForm.addField(PaletteHelper.buildChoiceFieldFor(this,
                SHOW_EXPERT_SETTINGS_PROPERTY));
                
        /* begin: certified mode properties */
        TextFormField cmName = new TextFormField(
                CM_NAME_PROPERTY,
                AEResourceUtils
                        .getDisplayNameForProperty(getResourceType() + "." //$NON-NLS-1$
                                + CM_NAME_PROPERTY));
        // Marked required on the form. validateForDeployment separately reports an empty ledger
        // name, but only in certified mode.
        cmName.setRequired(true);

        TextFormField ledgerFile = new TextFormField(
                LEDGER_FILE_PROPERTY,
                AEResourceUtils
                        .getDisplayNameForProperty(getResourceType() + "." //$NON-NLS-1$
                                + LEDGER_FILE_PROPERTY));

        CheckBoxFormField syncLedger = new CheckBoxFormField(
                SYNC_LEDGER_PROPERTY,
                AEResourceUtils
                        .getDisplayNameForProperty(getResourceType() + "." //$NON-NLS-1$
                                + SYNC_LEDGER_PROPERTY));

        // Turns on the field's global-variable mode, as is done here for every checkbox and number
        // field. The text fields leave it unset.
        syncLedger.setWantsGVarMode(true);

        TextFormField relayAgent = new TextFormField(
                RELAY_AGENT_PROPERTY,
                AEResourceUtils
                        .getDisplayNameForProperty(getResourceType() + "." //$NON-NLS-1$
                                + RELAY_AGENT_PROPERTY));

        CheckBoxFormField requireOld = new CheckBoxFormField(
                REQUIRE_OLD_PROPERTY,
                AEResourceUtils
                        .getDisplayNameForProperty(getResourceType() + "." //$NON-NLS-1$
                                + REQUIRE_OLD_PROPERTY));
        requireOld.setWantsGVarMode(true);

        // Accepts 0 through Integer.MAX_VALUE. validateForDeployment does not check this property
        // in any mode.
        NumberFormField operationTimeout = new NumberFormField(
                OPERATION_TIMEOUT_PROPERTY,
                AEResourceUtils
                        .getDisplayNameForProperty(getResourceType() + "." //$NON-NLS-1$
                                + OPERATION_TIMEOUT_PROPERTY), 0, Integer.MAX_VALUE, 12,
                false);
        operationTimeout.setWantsGVarMode(true);
        /* end: certified mode properties */

        /* begin: distributed queue properties */

        NumberFormField workerWeight = new NumberFormField(
                WORKER_WEIGHT_PROPERTY,
                AEResourceUtils
                        .getDisplayNameForProperty(getResourceType() + "." //$NON-NLS-1$
                                + WORKER_WEIGHT_PROPERTY), 0, Integer.MAX_VALUE, 12,
                false);
        workerWeight.setWantsGVarMode(true);

        // The minimum here is 1, whereas worker weight and scheduler weight accept 0.
        NumberFormField workerTasks = new NumberFormField(
                WORKER_TASKS_PROPERTY,
                AEResourceUtils
                        .getDisplayNameForProperty(getResourceType() + "." //$NON-NLS-1$
                                + WORKER_TASKS_PROPERTY), 1, Integer.MAX_VALUE, 12,
                false);
        workerTasks.setWantsGVarMode(true);

        // This is a text field, so the form does not restrict it to numbers. validateForDeployment
        // is what rejects text that neither resolves as a global variable nor parses as a double.
        TextFormField workerCompleteTime = new TextFormField(
                WORKER_COMPLETE_TIME_PROPERTY,
                AEResourceUtils
                        .getDisplayNameForProperty(getResourceType() + "." //$NON-NLS-1$
                                + WORKER_COMPLETE_TIME_PROPERTY));

        // Range 0 to 65535, the same bounds passed as arguments with BW-COMMON-100003 when the
        // value fails to parse. A 0 is accepted by the form, but validateForDeployment reports it
        // with BW-TIBRV-100020.
        NumberFormField schedulerWeight = new NumberFormField(
                SCHEDULER_WEIGHT_PROPERTY,
                AEResourceUtils
                        .getDisplayNameForProperty(getResourceType() + "." //$NON-NLS-1$
                                + SCHEDULER_WEIGHT_PROPERTY), 0,
                65535, 12, false);
        schedulerWeight.setWantsGVarMode(true);

        // Heartbeat and activation are plain text fields with defaults "1.0" and "3.5";
        // validateForDeployment checks each one by parsing it as a double.
        TextFormField scheduleHeartbeat = new TextFormField(
                SCHEDULE_HEARTBEAT_PROPERTY,
                AEResourceUtils
                        .getDisplayNameForProperty(getResourceType() + "." //$NON-NLS-1$
                                + SCHEDULE_HEARTBEAT_PROPERTY));

        TextFormField scheduleActivation = new TextFormField(
                SCHEDULE_ACTIVATION_PROPERTY,
                AEResourceUtils
                        .getDisplayNameForProperty(getResourceType() + "." //$NON-NLS-1$
                                + SCHEDULE_ACTIVATION_PROPERTY));

        /* end: distributed queue properties */

        TextFormField cmqName = new TextFormField(
                CMQ_NAME_PROPERTY,
                AEResourceUtils
                        .getDisplayNameForProperty(getResourceType() + "." //$NON-NLS-1$
                                + CMQ_NAME_PROPERTY));
        // Required on the form, and also reported as missing by validateForDeployment in
        // distributed-queue mode.
        cmqName.setRequired(true);

        // The certified group is added first, then the queue name and the queue group. The
        // visibility helpers show at most one of these groups at a time.
        configForm.addField(cmName);
        configForm.addField(ledgerFile);
        configForm.addField(syncLedger);
        configForm.addField(relayAgent);
        configForm.addField(requireOld);
        configForm.addField(operationTimeout);

        configForm.addField(cmqName);
        configForm.addField(workerWeight);
        configForm.addField(workerTasks);
        configForm.addField(workerCompleteTime);
        configForm.addField(schedulerWeight);
        configForm.addField(scheduleHeartbeat);
        configForm.addField(scheduleActivation);
    }


    /**
     * The Advanced form is used without a null check, so it must already exist when inspection
     * ends. The listener is registered for the mode property only, and visibility is then applied
     * once so that it matches the stored mode before any change event occurs.
     */
    public void afterInspect(DesignerDocument document) {
        ConfigForm configForm = PaletteHelper.getForm(
                "Advanced", this);
        configForm.addFieldChangeListener(SHOW_EXPERT_SETTINGS_PROPERTY, this);

        // update expert fields visibility
        updateFieldVisibility();

        super.afterInspect(document);
    }

    /**
     * Adds the daemon, network and service text fields after the superclass fields, then the SSL
     * block. The SSL block is bound to SSL_ELEMENT_KEY, the key that validateForDeployment,
     * getHiddenReferences and referenceChanged read through getObject, and "tibco_rv_ssl" is the
     * same identifier passed to SslConfigurationManagerFactory in those methods.
     */
    public void buildConfigurationForm(ConfigForm configForm,
            DesignerDocument document) {
        super.buildConfigurationForm(configForm, document);

        configForm.addField(new TextFormField(DAEMON_PROPERTY,
                getPropertyDisplayName(DAEMON_PROPERTY)));
        configForm.addField(new TextFormField(NETWORK_PROPERTY,
                getPropertyDisplayName(NETWORK_PROPERTY)));
        configForm.addField(new TextFormField(SERVICE_PROPERTY,
                getPropertyDisplayName(SERVICE_PROPERTY)));

        configForm.addField(new SslConfigFormField(SSL_ELEMENT_KEY, "SSL", //$NON-NLS-1$
                "tibco_rv_ssl", 1));
    }

    /**
     * Only events for the mode property trigger a visibility update; events for any other property
     * are ignored.
     */
    public void fieldChanged(FieldChangeEvent field) {
        String value = (String) field.getNewValue();

        if (field.getPropertyName().equals(SHOW_EXPERT_SETTINGS_PROPERTY)) {
            updateFieldVisibility();
        }
    }

    /**
     * Returns the stored ledger name as it is, which can be null or empty when it was never set.
     */
    public String getCmName() {
        return getValue(RVTransportUI.CM_NAME_PROPERTY);
    }

    /**
     * Starts from the superclass errors. In distributed-queue mode it reports a missing queue name
     * and runs each of six values through checkNumericOrGvValue: a global-variable name that does
     * not resolve gives BW-TIBRV-100019, and text that does not parse gives a code specific to
     * that field. In certified mode only the ledger name is checked. Reliable mode, or any other
     * mode value, adds no mode errors. The SSL check runs in every mode.
     */
    public DesignerError[] validateForDeployment() {
        List errors = DesignerErrorsHelperBW.initErrorList(super
                .validateForDeployment());

        // error if advanced field values not set if property set to non-default
        // and certified modes set and name missing
        String expertProps = getValue(SHOW_EXPERT_SETTINGS_PROPERTY);
        // A null or empty mode skips all mode-specific checks and goes straight to the SSL check.
        if (expertProps != null && expertProps.length() > 0) {
            if (expertProps.equals(CERTIFIED_Q_MODE)) {
                // CMQ name
                String cmqName = getValue(CMQ_NAME_PROPERTY);
                if (cmqName == null || cmqName.length() <= 0)
                    errors.add(DesignerErrorsHelperBW
                            .createDesignerError(this,
                                    "BW-COMMON-100004",
                                    getPropertyDisplayName(CMQ_NAME_PROPERTY)));

                // worker weight
                String workerWeight = getValue(WORKER_WEIGHT_PROPERTY);

                // Only double parsing is tested, not integer form or range. A value of "1.5"
                // therefore raises no error here, and an empty value also passes because
                // checkNumericOrGvValue returns early for it.
                try {
                    checkNumericOrGvValue(workerWeight);
                }
                catch (NotFoundException nfe) {
                    errors
                            .add(DesignerErrorsHelperBW
                                    .createDesignerError(
                                            this,
                                            "BW-TIBRV-100019",
                                            getPropertyDisplayName(WORKER_WEIGHT_PROPERTY)));
                }
                catch (java.lang.NumberFormatException e) {
                    errors
                            .add(DesignerErrorsHelperBW
                                    .createDesignerError(
                                            this,
                                            "BW-COMMON-100046",
                                            getPropertyDisplayName(WORKER_WEIGHT_PROPERTY)));
                }
                // worker tasks
                String workerTasks = getValue(WORKER_TASKS_PROPERTY);

                try {
                    checkNumericOrGvValue(workerTasks);
                }
                catch (NotFoundException nfe) {
                    errors
                            .add(DesignerErrorsHelperBW
                                    .createDesignerError(
                                            this,
                                            "BW-TIBRV-100019",
                                            getPropertyDisplayName(WORKER_TASKS_PROPERTY)));
                }
                catch (java.lang.NumberFormatException e) {
                    errors
                            .add(DesignerErrorsHelperBW
                                    .createDesignerError(
                                            this,
                                            "BW-COMMON-100046",
                                            getPropertyDisplayName(WORKER_TASKS_PROPERTY)));
                }

                // worker complete time
                String workerCompleteTime = getValue(WORKER_COMPLETE_TIME_PROPERTY);

                try {
                    checkNumericOrGvValue(workerCompleteTime);
                }
                catch (NotFoundException nfe) {
                    errors
                            .add(DesignerErrorsHelperBW
                                    .createDesignerError(
                                            this,
                                            "BW-TIBRV-100019",
                                            getPropertyDisplayName(WORKER_COMPLETE_TIME_PROPERTY)));
                }
                catch (java.lang.NumberFormatException e) {
                    // A complete-time value that fails to parse is reported under a different code
                    // from the one used for worker weight and worker tasks.
                    errors
                            .add(DesignerErrorsHelperBW
                                    .createDesignerError(
                                            this,
                                            "BW-COMMON-100020",
                                            getPropertyDisplayName(WORKER_COMPLETE_TIME_PROPERTY)));
                }

                // scheduler wt
                String schedulerWt = getValue(SCHEDULER_WEIGHT_PROPERTY);

                try {
                    checkNumericOrGvValue(schedulerWt);
                }
                catch (NotFoundException nfe) {
                    errors.add(DesignerErrorsHelperBW.createDesignerError(this,
                            "BW-TIBRV-100019",
                            getPropertyDisplayName(SCHEDULER_WEIGHT_PROPERTY)));
                }
                catch (java.lang.NumberFormatException e) {
                    // The parse error for scheduler weight carries 0 and 65535 as arguments, the
                    // same bounds set on the form field.
                    errors
                            .add(DesignerErrorsHelperBW
                                    .createDesignerError(
                                            this,
                                            "BW-COMMON-100003",
                                            getPropertyDisplayName(SCHEDULER_WEIGHT_PROPERTY),
                                            new Integer(0),
                                            new Integer(65535)));
                }

                // heartbeat
                String hb = getValue(SCHEDULE_HEARTBEAT_PROPERTY);

                try {
                    checkNumericOrGvValue(hb);
                }
                catch (NotFoundException nfe) {
                    errors
                            .add(DesignerErrorsHelperBW
                                    .createDesignerError(
                                            this,
                                            "BW-TIBRV-100019",
                                            getPropertyDisplayName(SCHEDULE_HEARTBEAT_PROPERTY)));
                }
                catch (java.lang.NumberFormatException e) {
                    errors
                            .add(DesignerErrorsHelperBW
                                    .createDesignerError(
                                            this,
                                            "BW-COMMON-100020",
                                            getPropertyDisplayName(SCHEDULE_HEARTBEAT_PROPERTY)));
                }
                // activation
                String activation = getValue(SCHEDULE_ACTIVATION_PROPERTY);

                try {
                    checkNumericOrGvValue(activation);
                }
                catch (NotFoundException nfe) {
                    errors
                            .add(DesignerErrorsHelperBW
                                    .createDesignerError(
                                            this,
                                            "BW-TIBRV-100019",
                                            getPropertyDisplayName(SCHEDULE_ACTIVATION_PROPERTY)));
                }
                catch (java.lang.NumberFormatException e) {
                    errors
                            .add(DesignerErrorsHelperBW
                                    .createDesignerError(
                                            this,
                                            "BW-COMMON-100020",
                                            getPropertyDisplayName(SCHEDULE_ACTIVATION_PROPERTY)));
                }

                // error if the scheduler weight is zero; values that cannot be
                // resolved or parsed were reported above and are ignored here
                try {
                    // Resolves and parses the values a second time to get numbers. Any failure
                    // here was already reported by the checks above, so the catches below drop it
                    // instead of adding a duplicate error. An empty scheduler weight raises
                    // NoValueException and adds no error at all.
                    double schedulerWtDouble = parseNumericOrGvValue(getValue(SCHEDULER_WEIGHT_PROPERTY));
                    double hbDouble = parseNumericOrGvValue(getValue(WORKER_COMPLETE_TIME_PROPERTY));
                    // Both "0" and "0.0" parse to 0.0 and are reported, as is a global variable
                    // that resolves to either of them. A weight of "2" parses to 2.0 and passes.
                    if (schedulerWtDouble == 0)
                        errors
                                .add(DesignerErrorsHelperBW
                                        .createDesignerError(
                                                this,
                                                "BW-TIBRV-100020",
                                                getPropertyDisplayName(SCHEDULER_WEIGHT_PROPERTY)));
                } // end of outer try
                catch (NotFoundException e) {
                    // Consume this exception
                }
                catch (java.lang.NumberFormatException e) {
                    // Consume this exception
                }
                catch (NoValueException noVal) {
                    // Consume this exception
                }
            }
            else if (expertProps.equals(CERTIFIED_MODE)) {
                // ledger name
                String cmName = getValue(CM_NAME_PROPERTY);
                // In certified mode an empty or missing ledger name is reported with no field
                // argument, unlike the queue-name error above.
                if (cmName == null || cmName.length() <= 0)
                    errors.add(DesignerErrorsHelperBW.createDesignerError(this,
                            "BW-TIBRV-100018"));
            }
        }

        // error if use ssl true and either field blank
        String useSsl = getValue("useSsl");

        if (useSsl != null && useSsl.length() > 0) {
            if (useSsl.equals("true")) {
                // When no SSL node is stored, cert and identity both stay null and both errors are
                // added.
                XiNode config = (XiNode) getObject(SSL_ELEMENT_KEY);
                String cert = null;
                String identityObject = null;
                if (config != null) {
                    // Both children are looked up by namespaced name in the services namespace. A
                    // missing child or an empty text leads to the matching error below.
                    cert = XiChild
                            .getString(
                                    config,
                                    ExpandedName
                                            .makeName(
                                                    RVTransportUI.SERVICES_NAMESPACE,
                                                    "cert"));
                    identityObject = XiChild
                            .getString(
                                    config,
                                    ExpandedName
                                            .makeName(
                                                    RVTransportUI.SERVICES_NAMESPACE,
                                                    "identity"));
                }
                if (cert == null || cert.length() <= 0) {
                    errors.add(DesignerErrorsHelperBW.createDesignerError(this,
                            "BW-TIBRV-100014"));
                }
                if (identityObject == null || identityObject.length() <= 0) {
                    errors.add(DesignerErrorsHelperBW.createDesignerError(this,
                            "BW-TIBRV-100015"));
                }

            }

        }
        // Converts the accumulated list, superclass errors included, into the array the caller
        // expects.
        return DesignerErrorsHelperBW.toDesignerErrorArray(errors);
    }

    /**
     * Returns normally when the value is null, empty, or parses as a double after any
     * global-variable substitution. The parsed number is thrown away; only the exceptions matter,
     * and callers use them to choose an error code.
     */
    private void checkNumericOrGvValue(String value)
            throws NotFoundException, java.lang.NumberFormatException {
        if (value != null && value.length() > 0) {

            double valueDouble;
            // Does the value of this property look like a GV name?
            if (GlobalVariablesUtils.isValidGVName(value)) {
                // Value looks like GV name so resolve it
                RepoAgent repoAgent = BWUtilities
                        .getRepoAgent(getDesignerDocument());

                ObjectProvider objProv = repoAgent.getObjectProvider();

                // The project id comes from the repo agent's VFile factory and scopes the
                // substitution that follows.
                String projectId = objProv.getProjectId(repoAgent
                        .getVFileFactory());

                // also supply the theAllowGVsWhereUsed flag as 'true'
                String valueString = objProv.substitute(value, projectId, true);
                // Did the substitute really do anything
                if (value.equals(valueString)) {
                    throw new NotFoundException("");
                }
                else {
                    value = valueString;
                }
            }
            // Is the value a valid number?
            valueDouble = new Double(value).doubleValue();
        }
    }

    /**
     * Works the same way as checkNumericOrGvValue but returns the parsed double. Null or empty
     * input raises NoValueException instead of returning silently, which lets the caller tell an
     * empty value apart from a bad one.
     */
    private double parseNumericOrGvValue(String value)
            throws NotFoundException, java.lang.NumberFormatException,
            NoValueException {
        double returnValue;
        if (value != null && value.length() > 0) {

            // Does the value of this property look like a GV name?
            if (GlobalVariablesUtils.isValidGVName(value)) {
                // Value looks like GV name so resolve it
                RepoAgent repoAgent = BWUtilities
                        .getRepoAgent(getDesignerDocument());

                ObjectProvider objProv = repoAgent.getObjectProvider();

                String projectId = objProv.getProjectId(repoAgent
                        .getVFileFactory());

                // also supply the theAllowGVsWhereUsed flag as 'true'
                String valueString = objProv.substitute(value, projectId, true);
                // Did the substitute really do anything
                if (value.equals(valueString)) {
                    // An unchanged string after substitution is taken as an unresolved name; the
                    // exception message is empty.
                    throw new NotFoundException("");
                }
                else {
                    value = valueString;
                }
            }

            // Is the value a valid number?
            returnValue = new Double(value).doubleValue();
        }
        else {
            // The zero check in validateForDeployment relies on this exception to skip empty
            // values without adding an error.
            throw new NoValueException();
        }
        return returnValue;
    }

    /**
     * Inner checked exception, thrown only by parseNumericOrGvValue for null or empty input and
     * consumed in validateForDeployment.
     */
    class NoValueException extends Exception {
        public NoValueException() {
        }
    }

    /**
     * Extends the superclass references with those the SSL configuration manager finds in the
     * stored SSL node. When the superclass returns null, a new list is used. When no SSL node is
     * stored, or the stored object is not an XiNode, the list is returned without additions.
     */
    public List getHiddenReferences() {
        List list = super.getHiddenReferences();

        if (list == null)
            list = new ArrayList();

        Object config = getObject(SSL_ELEMENT_KEY);

        // add the references held by the ssl configuration, if any
        if (config != null && config instanceof XiNode) {
            // Uses the same manager identifier as the SSL form field built in
            // buildConfigurationForm.
            list.addAll(SslConfigurationManagerFactory.getSslConfigurationManager("tibco_rv_ssl")
                    .getHiddenReferences(((XiNode) config)));
        }

        return list;
    }

    /**
     * First offers the change to the SSL configuration manager for the stored SSL node. If that
     * manager reports a modification, the resource is touched and true is returned without calling
     * the superclass. Otherwise the superclass decides the result, including when no SSL node is
     * stored.
     */
    public boolean referenceChanged(String uri, String changeAction) {
        boolean res = false;
        XiNode responseElement = null;
        Object config = getObject(SSL_ELEMENT_KEY);
        if (config != null && config instanceof XiNode) {
            XiNode sslNode = (XiNode) config;

            if (sslNode != null) {
                res = SslConfigurationManagerFactory.getSslConfigurationManager("tibco_rv_ssl")
                        .referenceChanged(uri, changeAction, sslNode);

            }
        }

        if (res) {
            // some sort of modifications made, tag resources so
            // that the file will be written

            getDesignerDocument().touchResource(this);
            return true;
        }

        // call super on our listener
        return super.referenceChanged(uri, changeAction);
    }

    /**
     * Reads the mode from the Advanced form's field rather than from getValue, and needs both the
     * form and that field to exist. Each helper it calls sets all thirteen expert fields, so the
     * outcome does not depend on what was visible before.
     */
    private void updateFieldVisibility() {
        ConfigForm form = PaletteHelper.getForm("Advanced", this);
        ConfigFormField fld = form
                .getFieldForProperty(SHOW_EXPERT_SETTINGS_PROPERTY);
        String value = (String) fld.getValue();
        if (CERTIFIED_MODE.equals(value)) {
            showCertifiedFields();
        }
        else if (CERTIFIED_Q_MODE.equals(value)) {
            showCertifiedQFields();
        }
        else if (RELIABLE_MODE.equals(value)) {
            hideAllExpertFields();
        }

    }

    /**
     * Shows the six certified fields (ledger name, ledger file, sync ledger, relay agent, require
     * old, operation timeout) and hides the seven distributed-queue fields. Every field is looked
     * up by property name, so each must have been added in buildAdvancedForm.
     */
    private void showCertifiedFields() {
        ConfigForm form = PaletteHelper.getForm("Advanced", this);

        // obtain the fields
        ConfigFormField cmName = form.getFieldForProperty(CM_NAME_PROPERTY);
        ConfigFormField ledgerFile = form
                .getFieldForProperty(LEDGER_FILE_PROPERTY);
        ConfigFormField syncLedger = form
                .getFieldForProperty(SYNC_LEDGER_PROPERTY);
        ConfigFormField relayAgent = form
                .getFieldForProperty(RELAY_AGENT_PROPERTY);
        ConfigFormField requireOld = form
                .getFieldForProperty(REQUIRE_OLD_PROPERTY);
        ConfigFormField operationTimeout = form
                .getFieldForProperty(OPERATION_TIMEOUT_PROPERTY);
        ConfigFormField cmqName = form.getFieldForProperty(CMQ_NAME_PROPERTY);
        ConfigFormField workerWeight = form
                .getFieldForProperty(WORKER_WEIGHT_PROPERTY);
        ConfigFormField workerTasks = form
                .getFieldForProperty(WORKER_TASKS_PROPERTY);
        ConfigFormField workerCompleteTime = form
                .getFieldForProperty(WORKER_COMPLETE_TIME_PROPERTY);
        ConfigFormField schedulerWeight = form
                .getFieldForProperty(SCHEDULER_WEIGHT_PROPERTY);
        ConfigFormField scheduleHeartbeat = form
                .getFieldForProperty(SCHEDULE_HEARTBEAT_PROPERTY);
        ConfigFormField scheduleActivation = form
                .getFieldForProperty(SCHEDULE_ACTIVATION_PROPERTY);

        // show some properties
        cmName.setVisible(true);
        ledgerFile.setVisible(true);
        syncLedger.setVisible(true);
        relayAgent.setVisible(true);
        requireOld.setVisible(true);
        operationTimeout.setVisible(true);

        // hide the others
        cmqName.setVisible(false);
        workerWeight.setVisible(false);
        workerTasks.setVisible(false);
        workerCompleteTime.setVisible(false);
        schedulerWeight.setVisible(false);
        scheduleHeartbeat.setVisible(false);
        scheduleActivation.setVisible(false);

    }

    /**
     * The mirror image of showCertifiedFields: it shows the queue name and the six queue settings
     * and hides the six certified fields.
     */
    private void showCertifiedQFields() {
        ConfigForm form = PaletteHelper.getForm("Advanced", this);

        // obtain the fields
        ConfigFormField cmName = form.getFieldForProperty(CM_NAME_PROPERTY);
        ConfigFormField ledgerFile = form
                .getFieldForProperty(LEDGER_FILE_PROPERTY);
        ConfigFormField syncLedger = form
                .getFieldForProperty(SYNC_LEDGER_PROPERTY);
        ConfigFormField relayAgent = form
                .getFieldForProperty(RELAY_AGENT_PROPERTY);
        ConfigFormField requireOld = form
                .getFieldForProperty(REQUIRE_OLD_PROPERTY);
        ConfigFormField operationTimeout = form
                .getFieldForProperty(OPERATION_TIMEOUT_PROPERTY);
        ConfigFormField cmqName = form.getFieldForProperty(CMQ_NAME_PROPERTY);
        ConfigFormField workerWeight = form
                .getFieldForProperty(WORKER_WEIGHT_PROPERTY);
        ConfigFormField workerTasks = form
                .getFieldForProperty(WORKER_TASKS_PROPERTY);
        ConfigFormField workerCompleteTime = form
                .getFieldForProperty(WORKER_COMPLETE_TIME_PROPERTY);
        ConfigFormField schedulerWeight = form
                .getFieldForProperty(SCHEDULER_WEIGHT_PROPERTY);
        ConfigFormField scheduleHeartbeat = form
                .getFieldForProperty(SCHEDULE_HEARTBEAT_PROPERTY);
        ConfigFormField scheduleActivation = form
                .getFieldForProperty(SCHEDULE_ACTIVATION_PROPERTY);

        // show some properties
        cmqName.setVisible(true);
        workerWeight.setVisible(true);
        workerTasks.setVisible(true);
        workerCompleteTime.setVisible(true);
        schedulerWeight.setVisible(true);
        scheduleHeartbeat.setVisible(true);
        scheduleActivation.setVisible(true);

        // hide the others
        cmName.setVisible(false);
        ledgerFile.setVisible(false);
        syncLedger.setVisible(false);
        relayAgent.setVisible(false);
        requireOld.setVisible(false);
        operationTimeout.setVisible(false);

    }

    /**
     * Used for reliable mode and hides all thirteen expert fields; validateForDeployment checks
     * none of them in this mode.
     */
    private void hideAllExpertFields() {
        ConfigForm form = PaletteHelper.getForm("Advanced", this);

        // obtain the fields
        ConfigFormField cmName = form.getFieldForProperty(CM_NAME_PROPERTY);
        ConfigFormField ledgerFile = form
                .getFieldForProperty(LEDGER_FILE_PROPERTY);
        ConfigFormField syncLedger = form
                .getFieldForProperty(SYNC_LEDGER_PROPERTY);
        ConfigFormField relayAgent = form
                .getFieldForProperty(RELAY_AGENT_PROPERTY);
        ConfigFormField requireOld = form
                .getFieldForProperty(REQUIRE_OLD_PROPERTY);
        ConfigFormField operationTimeout = form
                .getFieldForProperty(OPERATION_TIMEOUT_PROPERTY);
        ConfigFormField cmqName = form.getFieldForProperty(CMQ_NAME_PROPERTY);
        ConfigFormField workerWeight = form
                .getFieldForProperty(WORKER_WEIGHT_PROPERTY);
        ConfigFormField workerTasks = form
                .getFieldForProperty(WORKER_TASKS_PROPERTY);
        ConfigFormField workerCompleteTime = form
                .getFieldForProperty(WORKER_COMPLETE_TIME_PROPERTY);
        ConfigFormField schedulerWeight = form
                .getFieldForProperty(SCHEDULER_WEIGHT_PROPERTY);
        ConfigFormField scheduleHeartbeat = form
                .getFieldForProperty(SCHEDULE_HEARTBEAT_PROPERTY);
        ConfigFormField scheduleActivation = form
                .getFieldForProperty(SCHEDULE_ACTIVATION_PROPERTY);

        // hide all of the fields
        cmName.setVisible(false);
        ledgerFile.setVisible(false);
        syncLedger.setVisible(false);
        relayAgent.setVisible(false);
        requireOld.setVisible(false);
        operationTimeout.setVisible(false);
        cmqName.setVisible(false);
        workerWeight.setVisible(false);
        workerTasks.setVisible(false);
        workerCompleteTime.setVisible(false);
        schedulerWeight.setVisible(false);
        scheduleHeartbeat.setVisible(false);
        scheduleActivation.setVisible(false);

    }

    /**
     * Writes the current configuration into the repository's XiNode for this resource. It looks up
     * the object provider, registers the RV XiNode factory if no such factory is present yet, maps
     * the resource URI to a repository URI, and then replaces that node's config child.
     * NotAllowedException and ObjectRepoException are swallowed, so afterClose carries on when the
     * sync fails; other exceptions propagate.
     */
    private void syncConfigurationToRepo() {

        try {
            DesignerDocument document = getDesignerDocument();
            ObjectProvider objectProvider = document.getApplication()
                    .getObjectProvider();

            // The null check keeps the factory from being registered a second time when several
            // resources close against the same provider.
            if (objectProvider.getFactory(XiNode.class, FACTORY_TYPE) == null) {
                RVXiNodeObjectFactory rvXiNodeFactory = new RVXiNodeObjectFactory();
                objectProvider.registerFactory(FACTORY_TYPE, XiNode.class
                        .getName(), rvXiNodeFactory, true);
            }

            RepoAgent repoAgent = BWUtilities.getRepoAgent(document);
            XiNode xiNode = null;

            String repoURI = repoAgent.getRepoURI(this.getURI());

            xiNode = (XiNode) objectProvider.getObject(repoURI, XiNode.class,
                    true);

            XiNode configElement = (XiNode) XiChild.getChild(xiNode,
                    CONFIG_ELEMENT_NAME);

            // Both branches append a copy of the current configuration; the check only decides
            // whether an existing config child is removed first. The node therefore never keeps
            // the old config, and the new one ends up as its last child.
            if (configElement != null) {
                xiNode.removeChild(configElement);
                xiNode.appendChild(getConfiguration().copy());
            }
            else {
                xiNode.appendChild(getConfiguration().copy());
            }
        }
        catch (NotAllowedException nae) {
            // Can't do anything
        }
        catch (ObjectRepoException e) {
            // Can't do anything
        }
    }
}
