/*
 * Provides the designer-side editor for a SOAP request/reply activity. It builds three views: a
 * Configuration form (service, port, operation, soapAction, timeout, attachment style), a
 * Transport form whose tabs are rebuilt as either one HTTP tab or JNDI plus JMS tabs depending on
 * the selected WSDL port's endpoint, and an output attachment policy form. A SoapRequestConfig
 * held in mConfig is rebuilt from the current configuration on inspection, field changes and
 * button presses; it decides which transport tabs appear and supplies the WSDL address values used
 * to prefill fields. afterInspect registers this object as field-change and button listener and
 * afterClose removes those registrations, so the two must stay paired. The isAdjusting flag stops
 * fieldChanged from reacting to changes the handlers make themselves.
 */
package com.tibco.plugin.soap.ui;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.ext.ssl.SslConfigFormField;
import com.tibco.ae.designerapi.ext.ssl.SslConfigurationManager;
import com.tibco.ae.designerapi.ext.ssl.SslConfigurationManagerFactory;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.ConfigFormGroup;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.FormButtonListener;
import com.tibco.ae.designerapi.forms.NumberFormField;
import com.tibco.ae.designerapi.forms.PasswordFormField;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.designerapi.ui.AEErrorDialog;
import com.tibco.ae.designerapi.ui.DialogUtils;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.ae.processapi.ui.QNameFormField;
import com.tibco.ae.processapi.ui.QNameSubFormField;
import com.tibco.ae.processapi.ui.table.DefaultTableController;
import com.tibco.ae.processapi.ui.table.TableFormColumn;
import com.tibco.ae.processapi.ui.table.TableFormField;
import com.tibco.ae.tools.palettes.processpalette.xmlui.WsConcreteOperationFormField;
import com.tibco.ae.tools.palettes.processpalette.xmlui.WsOperationQNamePluginSubField;
import com.tibco.ae.tools.palettes.processpalette.xmlui.WsPortQNamePluginSubField;
import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.share.http.SSLServerUtilities;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;
import com.tibco.plugin.share.soap.PluginConstants;
import com.tibco.plugin.share.soap.errors.SoapPluginException;
import com.tibco.plugin.share.soap.util.LocationUtils;
import com.tibco.plugin.share.soap.util.NamespaceUtils;
import com.tibco.plugin.share.soap.xdata.SoapRequestConfig;
import com.tibco.plugin.share.ui.AdvancedFormForFilePolicy;
import com.tibco.plugin.soap.SOAPActivitiesConfValidator;
import com.tibco.plugin.soap.SOAPEventData;
import com.tibco.plugin.ui.BusyWaitRunner;
import com.tibco.plugin.ui.BusyWaitWorker;
import com.tibco.plugin.ui.DestinationFormField;
import com.tibco.plugin.ui.TabbedConfigForm;
import com.tibco.plugin.ui.UsernamePasswordIdentityFilter;
import com.tibco.share.util.Path;
import com.tibco.spin.config.address.JmsPortAddress;
import com.tibco.spin.config.address.JndiContext;
import com.tibco.spin.schema.XiDataHelper;
import com.tibco.spin.utils.ConfigUtils;
import com.tibco.spin.utils.DebugUtils;
import com.tibco.spin.wsdl.SoapBindingHelper;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.nsutils.ImportRegistry;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.impl.DefaultSchemaFragment;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsInclude;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsPortType;
import com.tibco.xml.ws.wsdl.WsWsdl;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapOperation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * Acts as its own field-change listener, form button listener, Swing action listener for the
 * destination Browse button, and busy-wait worker for the destination browse and the JMS naming
 * test.
 */
public class SOAPSendReceiveUI extends BWActivityResource
        implements PluginConstants, FieldChangeListener, FormButtonListener, ActionListener, BusyWaitWorker {

    public final static String[] KEYSTORE_TYPES = new String[] {
            "JKS", "PKCS12"
    };
    public final static String[] KEYSTORE_OPTIONS = { "jks", "p12" };
    public final static String[] CERT_TYPES = new String[] {
            "PKCS7", "NETSCAPE"
    };

    /**
     * Resource type id, also used as the prefix for display-name lookups in getDisplayName and for
     * the timeoutType and authScheme choice definitions, e.g. key timeout resolves to
     * ae.activities.SOAPSendReceiveUI.timeout.
     */
    public final static String TYPE = "ae.activities.SOAPSendReceiveUI";

    /**
     * Initial timeout written by initModel; the timeout field built in buildConfigurationForm
     * accepts 0 to 32000.
     */
    public final static String DEFAULT_TIMEOUT = "0";
    /**
     * Default timeoutType that afterInspect writes only when the field is still empty.
     */
    public final static String SECONDS = "Seconds";
    /**
     * Qualified name of the SSL configuration property; it is the field key of the SSL field on
     * both the HTTP tab and the JNDI tab, and fieldChanged watches the same name with the suffix
     * _useSsl.
     */
    private final static String sslPropertyName = "{http://www.tibco.com/xmlns/aemeta/services/2002}ssl";
    /**
     * Attachment style choice field, either created in buildConfigurationForm or taken from the
     * Configuration form in afterInspect when no endpoint type is known yet.
     */
    private ConfigFormField attachmentStyle;
    /**
     * View of the configuration plus its WSDL lookups; null until createServiceConfig runs, and
     * reset to null by afterClose, by a field change that finds no configuration, and by a reset
     * with an invalid service. populateJndiProperties, doWork and the attachment style checks use
     * it without a null check, so they expect it to be built.
     */
    private SoapRequestConfig mConfig;
    /**
     * Re-entrancy guard: while true, fieldChanged returns at once, so values written by one
     * handler do not start another round of updates.
     */
    protected boolean isAdjusting = false;

    public boolean isPickable() {
        return true;
    }

    public String getResourceType() {
        return TYPE;
    }

    /**
     * Seeds a new activity with timeout 0 and the SwA attachment style before any form exists.
     */
    protected void initModel() throws Exception {
        super.initModel();
        setValue("timeout", DEFAULT_TIMEOUT);
        setValue("soapAttachmentStyle", "SwA");
    }

    /**
     * Runs when the editor opens. Order matters: the service config must exist before
     * rebuildTransportForm picks the HTTP or JMS tabs, and those tabs must exist before the
     * shared-JMS, target-service and naming-test updates look their fields up by name.
     */
    public void afterInspect(DesignerDocument designer) {
        createServiceConfig();
        rebuildTransportForm();
        updateSharedJmsState();
        initTargetServiceVisibility();
        // enable the JMS DestinationBrowser if sufficient information is known
        updateNamingTestButton(false);
        // Listening on the Configuration form lets a service or operation change rebuild the
        // transport tabs.
        ConfigForm cf = PaletteHelper.getForm("Configuration", this);
        if (cf != null)
            cf.addFieldChangeListener(this);

        // With a known endpoint the field kept from buildConfigurationForm is enabled; otherwise
        // the field is fetched from the form first, so the attachment style ends up enabled either
        // way whenever the field exists.
        if (mConfig != null && (mConfig.hasJmsEndpoint() || mConfig.hasHttpEndpoint())) {
            if (attachmentStyle != null) {
                attachmentStyle.setEnabled(true);
            }
        } else if (cf != null) {
            ConfigFormField cff = cf.getFieldForProperty("soapAttachmentStyle");
            if (cff != null) {
                attachmentStyle = cff;
                attachmentStyle.setEnabled(true);
            }
        }

        cf = PaletteHelper.getForm("Transport", this); // Set up listener for
                                                                // Transport View
        if (cf != null) {
            cf.addFieldChangeListener(this);
        }

        UIUtils.setImportRegistry(this, "service");
        // Set defaults for fields in RefreshWSDL
        setDefaultFieldValue("useProxy", "false");
        setDefaultFieldValue("timeoutType", SECONDS);
        setDefaultFieldValue("requireBasicAuth", "false");
        // The enabled and visible states depend on values just loaded, so they are recomputed here
        // after the defaults are in place.
        updateProxyFieldEnabled();
        updateBasicAuthFields();
        // Set ssl field enabled state
        updateSslEnabled();
        updateSslPasswordEnabled();
        getConfigFormGroup().addFormButtonListener(this); // add a form button listener
                                                          // for the Refresh Button
        // listener for the attachmentPolicy form
        cf = PaletteHelper.getForm("OutputAttachmentPolicy", this);
        if (cf != null) {
            cf.addFieldChangeListener(this);
        }
        // Registers with the file policy helper and brings the OutputAttachmentPolicy fields into
        // the state matching their current values.
        AdvancedFormForFilePolicy.registerListener(this);
        AdvancedFormForFilePolicy.updateState(this, "OutputAttachmentPolicy");

        // The superclass hook runs last, after all listeners and field states are set up.
        super.afterInspect(designer);

    }

    /**
     * Undoes each registration afterInspect made, so a closed editor receives no further form
     * events, then drops mConfig; later callers rebuild it through createServiceConfig when they
     * find it null.
     */
    public void afterClose(DesignerDocument designer) {
        ConfigForm cf = PaletteHelper.getForm("Configuration", this);
        if (cf != null)
            cf.removeFieldChangeListener(this);
        this.getConfigFormGroup().removeFormButtonListener(this);

        cf = PaletteHelper.getForm("Transport", this);
        if (cf != null)
            cf.removeFieldChangeListener(this);

        cf = PaletteHelper.getForm("OutputAttachmentPolicy", this);
        if (cf != null) {
            cf.removeFieldChangeListener(this);
        }
        AdvancedFormForFilePolicy.removeListener(this);

        // release config reference
        mConfig = null;

        super.afterClose(designer);
    }

    /**
     * NamingProperties is stored under sharedChannels/jmsChannel/ rather than at the configuration
     * root; a root-level NamingProperties child, if present, is removed first so only the nested
     * copy remains.
     */
    public void setObject(String objectName, Object value) throws ContentException {
        if ("NamingProperties".equals(objectName)) {
            final XiNode newNamingProperties = (XiNode) value;
            XiNode existing = XiChild.getChild(this.getConfiguration(), ExpandedName.makeName(objectName));
            if (existing != null) {
                getConfiguration().removeChild(existing);
            }
            UIUtils.setObjectUsingPath("sharedChannels/jmsChannel/", getConfiguration(), objectName,
                    newNamingProperties);
        } else {
            super.setObject(objectName, value);
        }
    }

    /**
     * Reads NamingProperties from the same nested path that setObject writes, so the table and the
     * stored data refer to one node.
     */
    public Object getObject(String objectName) {
        if ("NamingProperties".equals(objectName)) {
            return UIUtils.getObjectUsingPath("sharedChannels/jmsChannel/", getConfiguration(), objectName);
        }
        return super.getObject(objectName);
    }

    /**
     * Reset also reads the nested copy, so resetting the naming properties table restores the
     * stored JMS channel values.
     */
    public Object getResetObject(String property) {
        if ("NamingProperties".equals(property)) {
            return UIUtils.getObjectUsingPath("sharedChannels/jmsChannel/", getConfiguration(), property);
        }
        return super.getResetObject(property);
    }

    /**
     * Builds a fresh SoapRequestConfig from the current configuration on every call. The WSDL and
     * schema namespace providers are scoped to the process owning this activity, found by turning
     * the parent's project-relative path into an absolute URI through the repository agent.
     */
    private void createServiceConfig() {
        NamespaceImporter baseNsi = BWUtilities.getNamespaceImporterFor(this);
        RepoAgent repo = BWUtilities.getRepoAgent(getDesignerDocument());
        ImportRegistry wsImportRegistry = BWUtilities.getWsdlImportRegistryFor(this);
        ImportRegistry schemaImportRegistry = BWUtilities.getSchemaImportRegistryFor(this);
        final String resourcePath = getParent().getPath();
        final String resourceUri = repo.getAbsoluteURIFromProjectRelativeURI(resourcePath);
        WsNamespaceProvider wsnsp = NamespaceUtils.getProcessScopeWsNsProvider(resourceUri, repo, wsImportRegistry);
        SmNamespaceProvider nsp = NamespaceUtils.getProcessScopeSmNsProvider(resourceUri, repo, schemaImportRegistry);
        mConfig = new SoapRequestConfig(repo, this.getConfiguration(), resourcePath, baseNsi, wsnsp, nsp, true);
    }

    /**
     * Lists resources the activity depends on without exposing them as normal references: SSL ones
     * from the base list, the proxy when useProxy is on or is a global variable, the auth identity
     * when basic auth is required, the two JMS application property resources when non-empty, and
     * the WSDL operation and include locations. mConfig is built first because the WSDL locations
     * come from it.
     */
    public List getHiddenReferences() {
        List l = getBaseHiddenReferences();
        if (mConfig == null) {
            createServiceConfig();
        }

        if (shouldIncludeProxy(getConfiguration())) {
            String proxyName = (String) getValue("proxyName");
            addHiddenReference(l, proxyName);
        }

        if (SOAPEventData.getReqBasAuthInSendReceive(getConfiguration())) {
            String authIdentity = (String) getValue("basicHttpAuthIdentity");
            addHiddenReference(l, authIdentity);
        }

        // Empty strings are skipped here because addHiddenReference filters only null.
        String applicationPropertiesInMessage = (String) getValue("sharedChannels/jmsChannel/ApplicationPropertiesInMessage");
        if (applicationPropertiesInMessage != null && !"".equals(applicationPropertiesInMessage)) {
            addHiddenReference(l, applicationPropertiesInMessage);
        }
        String applicationPropertiesOutMessage = (String) getValue("sharedChannels/jmsChannel/ApplicationPropertiesOutMessage");
        if (applicationPropertiesOutMessage != null && !"".equals(applicationPropertiesOutMessage)) {
            addHiddenReference(l, applicationPropertiesOutMessage);
        }

        // The locations arrive as a set, so a file reached through several includes is referenced
        // once.
        for (String loc : (Set<String>) getWsdlHiddenLocations()) {
            addHiddenReference(l, loc);
        }

        return l;
    }

    /**
     * Keeps the proxy reference when useProxy is true or holds a global variable. Example: "true"
     * gives true; "%%UseProxy%%" parses as false but contains %%, so it is still true; null or
     * "false" give false.
     */
    public boolean shouldIncludeProxy(XiNode configuration) {
        String value = XiChild.getString(configuration, ExpandedName.makeName("useProxy"));
        boolean addProxy = Boolean.valueOf(value);
        if (!addProxy) {
            // initial value may be a gvar, which may resolve to 'true', so keep 'useProxy' reference alive in that case
            addProxy = value != null && value.contains("%%");
        }
        return addProxy;
    }

    /**
     * Wraps each non-null location or path as a designer resource reference; null values add
     * nothing.
     */
    private void addHiddenReference(List hiddenRefs, String ref) {
        if (ref != null) {
            hiddenRefs.add(new DesignerResourceReference(ref));
        }
    }

    /**
     * Starts from the superclass list and appends whatever references the SSL configuration
     * manager finds in the SSL node, when the configuration has one.
     */
    private List getBaseHiddenReferences() {
        List l = super.getHiddenReferences();
        SslConfigurationManager sslManager = SslConfigurationManagerFactory.getSslConfigurationManager("tibco_bw_request_activity_ssl");
        XiNode xn = SSLServerUtilities.getSslInfo(getConfiguration());
        if (xn != null) {
            List hiddenRefs = sslManager.getHiddenReferences(xn);
            if (hiddenRefs.size() > 0) {
                l.addAll(hiddenRefs);
            }
        }
        return l;
    }

    /**
     * Adds the concrete operation's hidden location in both forms makeHiddenLocation offers, the
     * abstract operation's location, and every include location resolved against the directory of
     * the abstract operation's WSDL.
     */
    private Set getWsdlHiddenLocations() {
        final Set locs = new HashSet();
        final RepoAgent repo = BWUtilities.getRepoAgent(getDesignerDocument());
        locs.add(LocationUtils.makeHiddenLocation(repo, mConfig.getWsOperation()));
        locs.add(LocationUtils.makeHiddenLocation(repo, mConfig.getWsOperation(), true));
        String absLocation = LocationUtils.makeHiddenLocation(repo, mConfig.getAbstractOperation(), true);
        locs.add(absLocation);
        // Directory of the abstract WSDL with a trailing slash, used as the base for relative
        // include locations.
        String absParent = getWsdlBaseDirectory(absLocation);
        addWsdlIncludeLocations(locs, absParent);
        return locs;
    }

    /**
     * Walks every schema fragment of the port type's WSDL and adds each include location it
     * declares. A missing port type, WSDL or single fragment leaves the set unchanged, and
     * includes without a location are skipped. Relative locations are resolved against absParent,
     * while those starting with a slash are prefixed with absParent as it stands.
     */
    private void addWsdlIncludeLocations(final Set locs, final String absParent) {
        WsPortType wsPortType = mConfig.getWsPortType();
        if (wsPortType != null) {
            WsWsdl wsWsdl = wsPortType.getWsdl();
            if (wsWsdl != null) {
                TnsFragment tnsFragment = wsWsdl.getSingleFragment();
                if (tnsFragment != null) {
                    Iterator f = tnsFragment.getFragments();
                    while (f.hasNext()) {
                        DefaultSchemaFragment sf = (DefaultSchemaFragment) f.next();
                        Iterator includes = sf.getIncludes();
                        while (includes.hasNext()) {
                            TnsInclude include = (TnsInclude) includes.next();
                            String location = include.getLocation();
                            if (location != null) {
                                String includeLoc = location;
                                if (!includeLoc.startsWith("/")) {
                                    includeLoc = resolveRelativeLocation(location, absParent);
                                } else {
                                    includeLoc = absParent + includeLoc;
                                }
                                locs.add(includeLoc);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only leading "." and ".." names are processed: "." is skipped and each ".." drops one name
     * from the base directory. From the first other name on, the rest of relative is appended
     * unchanged, so a later ".." stays in the result.
     */
    private String resolveRelativeLocation(final String relative, final String base) {
        final Path queryPath = new Path(relative, "/");
        final Path resolvedPath = new Path(base, "/");
        // The base is already a directory, so the relative part is applied to it directly.
        final Path resolvedParent = resolvedPath;
        // Example: relative ../../common/types.xsd with a base whose names are proj, wsdl, svc:
        // the two ".." entries shrink the base to proj, the loop stops at i = 2, and
        // common/types.xsd is appended, giving the names proj, common, types.xsd.
        final int size = queryPath.size();
        int i;
        for (i = 0; i < size; i++) {
            String name = queryPath.nameAt(i);
            if (name.equals(".")) {
                continue; // same as parent
            }
            if (name.equals("..")) {
                // resolvedParent is the same object as resolvedPath, so shrink changes the base
                // path in place.
                resolvedParent.shrink(); // one parent up
                continue;
            }
            // the first name that is neither '.' nor '..' starts the
            // remainder that is appended to the resolved parent
            break;
        }
        // i is the index of the first ordinary name, or size when relative had only "." and ".."
        // names.
        final Path resolvedLocationPath = resolvedParent.append(queryPath.subPath(i));

        // Joins the resulting names with '/' as the separator.
        return resolvedLocationPath.pathStr("/".charAt(0));
    }

    /**
     * Returns everything up to and including the last slash of a .wsdl location, e.g.
     * /proj/svc/a.wsdl gives /proj/svc/. A null or non-.wsdl location falls back to "/", and a
     * .wsdl name with no slash gives the empty string because lastIndexOf returns -1.
     */
    private String getWsdlBaseDirectory(String wsdlLocation) {
        String root = "/";
        if (wsdlLocation != null && wsdlLocation.endsWith(".wsdl")) {
            int pos = wsdlLocation.lastIndexOf("/");
            root = wsdlLocation.substring(0, pos + 1);
        }
        return root;
    }

    /**
     * Called when a referenced resource moves. Only the first match is updated, checked in this
     * order: proxy, auth identity, then the concrete operation's hidden location. For the
     * operation, the new hidden location is turned back into an operation value, or an empty
     * string when toLocation is null. The superclass receives the call in every case.
     */
    public boolean referenceChanged(String fromLocation, String toLocation) {
        if (mConfig == null) {
            createServiceConfig();
        }
        String property = null;
        String value = null;
        final RepoAgent repo = BWUtilities.getRepoAgent(getDesignerDocument());
        if (fromLocation.equals(getValue("proxyName"))) {
            property = "proxyName";
            value = toLocation;
        } else if (fromLocation.equals(getValue("basicHttpAuthIdentity"))) {
            property = "basicHttpAuthIdentity";
            value = toLocation;
        } else if (fromLocation.equals(LocationUtils.makeHiddenLocation(repo, mConfig.getWsOperation()))) {
            property = "operation";
            value = toLocation == null ? "" : LocationUtils.breakHiddenLocation(repo, toLocation);
        }

        if (property != null) {
            DebugUtils.report("Updating HIDDEN REF " + value);
            UIUtils.setPropertyValue(this, property, value);
        }
        return super.referenceChanged(fromLocation, toLocation);
    }

    /**
     * Keeps only the first superclass view (the Configuration form) and adds the Transport and
     * OutputAttachmentPolicy forms, giving three views. Each button is removed before it is added
     * again, so repeated calls do not duplicate the NamingTest or WsdlReload buttons.
     */
    protected NamedView[] createConfigViews(DesignerDocument designer) {
        NamedView[] forms = super.createConfigViews(designer);
        NamedView[] nv = new NamedView[3];
        int i = 1;
        nv[0] = forms[0];
        nv[i++] = TabbedConfigForm.buildForm(designer, this, "Transport");
        nv[i++] = PaletteHelper.buildForm(designer, this, "OutputAttachmentPolicy");
        if (getConfigFormGroup().hasButtonForProperty("sharedChannels/jmsChannel/NamingTest")) {
            getConfigFormGroup().removeButton("sharedChannels/jmsChannel/NamingTest");
        }
        // add test button and method
        String disName = getPropertyDisplayName("sharedChannels/jmsChannel/NamingTest");
        getConfigFormGroup().addLeftButton(disName, "sharedChannels/jmsChannel/NamingTest");
        if (getConfigFormGroup().hasButtonForProperty("WsdlReload")) {
            getConfigFormGroup().removeButton("WsdlReload");
        }
        disName = getPropertyDisplayName("WsdlReload");
        getConfigFormGroup().addLeftButton(disName, "WsdlReload");
        return nv;
    }

    /**
     * Adds the service, port, operation, soapAction, timeout, timeout unit and attachment style
     * fields. servicePort is built as a sub-field of service, and operation as a sub-field of
     * servicePort.
     */
    public void buildConfigurationForm(ConfigForm form, DesignerDocument designer) {
        super.buildConfigurationForm(form, designer);
        ImportRegistry reg = BWUtilities.getWsdlImportRegistryFor(this);
        NamespaceImporter nsi = BWUtilities.getNamespaceImporterFor(this);
        QNameFormField field = new WsConcreteOperationFormField(designer, nsi, reg, "service",
                getDisplayName("service"));
        form.addField(field);
        field.setRequired(true);
        // Setting a value on the service field from code raises a change event; buttonPressed
        // turns this off while it writes values back on reset.
        field.setIssueChangeOnSetValue(true);

        QNameSubFormField ps = new QNameSubFormField(field, WsPortQNamePluginSubField.INSTANCE, "servicePort",
                getPropertyDisplayName("servicePort"));

        form.addField(ps);
        ps.setRequired(true);

        QNameSubFormField os = new QNameSubFormField(ps, WsOperationQNamePluginSubField.INSTANCE, "operation",
                getPropertyDisplayName("operation"));
        form.addField(os);
        os.setRequired(true);
        TextFormField soapActionField = new TextFormField("soapAction", getDisplayName("soapAction"));
        form.addField(soapActionField);

        // Timeout range is 0 to 32000, and the value can be switched to a global variable.
        NumberFormField timeout = new NumberFormField("timeout", getDisplayName("timeout"), 0, 32000, 13, false);
        timeout.setGVarModeToggleButtonVisible(true);
        timeout.setRequired(true);
        form.addField(timeout);

        // The choices for the timeout unit come from the palette definition under TYPE.
        ChoiceFormField timeoutType = PaletteHelper.buildChoiceFieldFor(TYPE, "timeoutType", false);
        timeoutType.setRequired(true);
        timeoutType.setGVarModeToggleButtonVisible(false);
        form.addField(timeoutType);

        // Kept in attachmentStyle so afterInspect can enable it without looking it up on the form.
        attachmentStyle = new ChoiceFormField(
                "soapAttachmentStyle",
                getPropertyDisplayName("soapAttachmentStyle"), ATTACHMENT_STYLES, false);
        form.addField(attachmentStyle);
    }

    /**
     * Property paths edited on the JMS and JNDI tabs. addProperties adds this list, the HTTP list
     * and the advanced list, so a transport property appears among the registered properties only
     * if it is in one of them.
     */
    public String[] getJMSTransportFields() {
        return new String[] {
                "sharedChannels/jmsChannel/NamingURL",
                "sharedChannels/jmsChannel/NamingInitialContextFactory",
                "sharedChannels/jmsChannel/NamingPrincipal",
                "sharedChannels/jmsChannel/NamingCredential",
                "sharedChannels/jmsChannel/JMSUserName",
                "sharedChannels/jmsChannel/JMSPassword",
                "sharedChannels/jmsChannel/ConnectionFactory",
                "sharedChannels/jmsChannel/JMSTo",
                "sharedChannels/jmsChannel/JMSMessageType",
                "sharedChannels/jmsChannel/JMSDeliveryMode",
                "sharedChannels/jmsChannel/JMSPriority",
                "sharedChannels/jmsChannel/JMSTimeToLive",
                "sharedChannels/jmsChannel/shareJms",
                "sharedChannels/jmsChannel/JMSType" 
        };
    }
    /**
     * NamingProperties here is the logical name that getObject and setObject map onto the nested
     * JMS channel path.
     */
    public String[] getJMSAdvancedFields() {
        return new String[] {
                "sharedChannels/jmsChannel/ConnectionFactory",
                sslPropertyName,
                "sharedChannels/jmsChannel/JMSNamingValidateSecurityContext",
                "sharedChannels/jmsChannel/ConnectionFactorySSLPassword",
                "NamingProperties",
        };
    }

    /**
     * Property names edited on the HTTP tab; the SSL entry is the same qualified name as
     * sslPropertyName.
     */
    public String[] getHTTPTransportFields() {
        return new String[] {
                "endpointURL",
                "useProxy",
                "proxyName",
                "requireBasicAuth",
                "basicHttpAuthIdentity",
                "{http://www.tibco.com/xmlns/aemeta/services/2002}ssl",
        };
    }

    /**
     * Returns the tabbed form without tabs; rebuildTransportForm adds them once the endpoint type
     * is known.
     */
    public NamedView buildTransportForm(TabbedConfigForm form, DesignerDocument designer) {
        return form;
    }

    /**
     * Adds the HttpView tab with endpoint, proxy, authentication and SSL fields. requireBasicAuth
     * stays hidden, and updateBasicAuthFields sets it from the chosen authScheme so the stored
     * flag follows the scheme.
     */
    public NamedView buildHTTPView(TabbedConfigForm form, DesignerDocument designer) {
        addViewTab(form, "HttpView");
        // endpointurl
        EndpointFormField endPointField = new EndpointFormField("endpointURL", getDisplayName("endpointURL"));
        addField(form, "HttpView", endPointField);

        endPointField.setRequired(true);
        // Endpoint edits reach fieldChanged, which re-evaluates SSL and restores focus and caret.
        endPointField.setWantsFieldChangeEvents(true);

        // useProxyField
        CheckBoxFormField bool = new CheckBoxFormField("useProxy", getDisplayName("useProxy"));
        bool.setWantsGVarMode(true);
        addField(form, "HttpView", bool);
        // proxy reference
        ReferenceURIFormField proxyField = new ReferenceURIFormField("proxyName", getDisplayName("proxyName"));
        addField(form, "HttpView", proxyField);
        // add filter for proxyField
        proxyField.addFilter(new ResourceTypeTreeFilter("ae.shared.proxyConnection"));
        // reqAuth
        CheckBoxFormField reqBasAuthField = new CheckBoxFormField("requireBasicAuth",
                getPropertyDisplayName("requireBasicAuth"));
        addField(form, "HttpView", reqBasAuthField);
        reqBasAuthField.setVisible(false);
        // auth scheme
        ConfigFormField schemeField = PaletteHelper.buildChoiceFieldFor(TYPE, "authScheme", false);
        addField(form, "HttpView", schemeField);

        // Basic Auth reference
        ReferenceURIFormField refField = new ReferenceURIFormField("basicHttpAuthIdentity",
                getPropertyDisplayName("basicHttpAuthIdentity"));
        addField(form, "HttpView", refField);
        refField.setReturnURIInsteadOfPath(true);
        // add a filter for the username password field
        refField.addFilter(new UsernamePasswordIdentityFilter("ae.ssl.identity"));
        refField.setRequired(true);
        // domain for NTLM
        TextFormField domainField = new TextFormField("domain", getDisplayName("domain"));
        domainField.setRequired(true);
        addField(form, "HttpView", domainField);

        // The HTTP SSL field uses the request activity SSL profile, the same profile
        // getBaseHiddenReferences uses to collect SSL references.
        SslConfigFormField valueField2 = new SslConfigFormField(sslPropertyName, "SSL",
                "tibco_bw_request_activity_ssl", 3);
        addField(form, "HttpView", valueField2);

        return form;
    }

    /**
     * Handles configurations that have a requireBasicAuth element but no auth scheme element: a
     * scheme of BASIC is appended when the flag is "true" (ignoring case), otherwise NONE, before
     * the superclass takes the node. An existing scheme element is left as it is.
     */
    public void setConfiguration(XiNode config) {
        XiNode child = XiChild.getChild(config, QN_SEND_HTTP_TRANPORT_REQUIRE_BASIC_AUTH);
        if (null != child) {
            boolean basic = child.getStringValue().equalsIgnoreCase("true");
            child = XiChild.getChild(config, QN_SEND_HTTP_TRANPORT_REQUIRE_AUTH_SCHEME);
            if (null == child) {
                child = XiFactoryFactory.newInstance().createElement(PluginConstants.QN_SEND_HTTP_TRANPORT_REQUIRE_AUTH_SCHEME);
                if (basic) {
                    child.setStringValue("BASIC");
                } else {
                    child.setStringValue("NONE");
                }
                config.appendChild(child);
            }
        }
        super.setConfiguration(config);
    }
    
    /**
     * Adds the JmsView tab with credentials, destination, message type, delivery mode, time to
     * live, priority, the shared connection reference, the W3C flag, target service and
     * application property resources. When shareJms is on, updateSharedJmsState disables the
     * per-activity fields and shows the shared connection reference.
     */
    public NamedView buildJMSView(TabbedConfigForm form, DesignerDocument DesignerDocument) {
        addViewTab(form, "JmsView");

        ConfigFormField tf = new TextFormField("sharedChannels/jmsChannel/JMSUserName", getPropertyDisplayName("sharedChannels/jmsChannel/JMSUserName"));
        addField(form, "JmsView", tf);

        PasswordFormField ppf = new PasswordFormField("sharedChannels/jmsChannel/JMSPassword", getPropertyDisplayName("sharedChannels/jmsChannel/JMSPassword"), true);
        addField(form, "JmsView", ppf);
        enableGVarMode(ppf);

        ConfigFormField tdf0 = new DestinationFormField("sharedChannels/jmsChannel/JMSTo", getPropertyDisplayName("sharedChannels/jmsChannel/JMSTo"),"Browse", this);
        addField(form, "JmsView", tdf0);
        enableGVarMode(tdf0);
        tdf0.setRequired(true);

        // Each display label is looked up under the key JMSMessageType.<type>, keeping labels in
        // the same order as the stored values.
        String[] displ = new String[JMS_ALLOWED_MESSAGE_TYPES.length];
        for (int i = 0; i < JMS_ALLOWED_MESSAGE_TYPES.length; i++) {
            displ[i] = getPropertyDisplayName("sharedChannels/jmsChannel/JMSMessageType." + JMS_ALLOWED_MESSAGE_TYPES[i]);
        }
        ConfigFormField cmt = new ChoiceFormField("sharedChannels/jmsChannel/JMSMessageType", getPropertyDisplayName("sharedChannels/jmsChannel/JMSMessageType"), displ, JMS_ALLOWED_MESSAGE_TYPES);
        addField(form, "JmsView", cmt);
        cmt.setGVarModeToggleButtonVisible(false);
        cmt.setRequired(true);

        String[] displ2 = new String[JMSDataConstants.JMS_DELIVERY_MODES.length];
        for (int i = 0; i < JMSDataConstants.JMS_DELIVERY_MODES.length; i++) {
            displ2[i] = getPropertyDisplayName("sharedChannels/jmsChannel/JMSDeliveryMode." + JMSDataConstants.JMS_DELIVERY_MODES[i]);
        }
        ConfigFormField cdf = new ChoiceFormField(
                "sharedChannels/jmsChannel/JMSDeliveryMode",
                getPropertyDisplayName("sharedChannels/jmsChannel/JMSDeliveryMode"),
                displ2, JMSDataConstants.JMS_DELIVERY_MODES, false);
        addField(form, "JmsView", cdf);
        enableGVarMode(cdf);

        // Time to live accepts any non-negative long; updateJmsTimeToLive fills it with a value in
        // seconds taken from the address.
        NumberFormField ttlField = new NumberFormField("sharedChannels/jmsChannel/JMSTimeToLive", getPropertyDisplayName("sharedChannels/jmsChannel/JMSTimeToLive"), 0L, Long.MAX_VALUE, 10);
        addField(form, "JmsView", ttlField);
        enableGVarMode(ttlField);

        // priorities 0-9
        String[] labels = new String[10];
        for(int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(i);
        }
        // Labels and values are the same ten strings, "0" to "9".
        ConfigFormField jmsPriorityField = new ChoiceFormField("sharedChannels/jmsChannel/JMSPriority", getPropertyDisplayName("sharedChannels/jmsChannel/JMSPriority"), labels, labels);
        addField(form, "JmsView", jmsPriorityField);
        enableGVarMode(jmsPriorityField);

        // The field key is the local name of the JMS connection reference constant, and the picker
        // is limited to shared JMS connection resources.
        ReferenceURIFormField refField = new ReferenceURIFormField(JMSDataConstants.JMS_CONNECTION_REFERENCE.getLocalName(),
                AEResourceUtils.getDisplayNameForProperty("ae.activities.JMSDisplayProperties."+JMSDataConstants.JMS_CONNECTION_REFERENCE));
        refField.addFilter( new ResourceTypeTreeFilter("ae.shared.JMSConnectionKey") );
        refField.setRequired(true);
        addField(form, "JmsView", refField);
        
        CheckBoxFormField shareJms = new CheckBoxFormField("sharedChannels/jmsChannel/shareJms", getPropertyDisplayName("sharedChannels/jmsChannel/shareJms"));
        shareJms.setSelected(false);
        addField(form, "JmsView", shareJms);
        
        CheckBoxFormField jmsFlag = new CheckBoxFormField("sharedChannels/jmsChannel/SoapJmsW3cFlag", getPropertyDisplayName("sharedChannels/jmsChannel/SoapJmsW3cFlag"));
        jmsFlag.setSelected(false);
        jmsFlag.setGVarModeToggleButtonVisible(true);
        addField(form, "JmsView", jmsFlag);
        // The W3C flag is disabled for editing; populateJmsFields sets it from the transport of
        // the WSDL SOAP binding.
        jmsFlag.setEnabled(false);
        
        TextFormField targetService = new TextFormField("sharedChannels/jmsChannel/targetService", getPropertyDisplayName("sharedChannels/jmsChannel/targetService"));
        targetService.setGVarModeToggleButtonVisible(true);
        addField(form,"JmsView", targetService);
        // Hidden until the W3C flag is true; see setTargetServiceVisible.
        targetService.setVisible(false);
        
        ReferenceURIFormField appPropsInRefField = new ReferenceURIFormField("sharedChannels/jmsChannel/ApplicationPropertiesInMessage", getPropertyDisplayName("sharedChannels/jmsChannel/ApplicationPropertiesInMessage"));
        appPropsInRefField.addFilter(new ResourceTypeTreeFilter("ae.shared.JMSAppPropResource"));
        // Pick-only, so the value must come from the picker, which is filtered to JMS application
        // property resources.
        appPropsInRefField.setPickOnly(true);
        addField(form, "JmsView", appPropsInRefField);
        
        ReferenceURIFormField appPropsOutRefField = new ReferenceURIFormField("sharedChannels/jmsChannel/ApplicationPropertiesOutMessage", getPropertyDisplayName("sharedChannels/jmsChannel/ApplicationPropertiesOutMessage"));
        appPropsOutRefField.addFilter(new ResourceTypeTreeFilter("ae.shared.JMSAppPropResource"));
        appPropsOutRefField.setPickOnly(true);
        addField(form, "JmsView", appPropsOutRefField);
 
        return form;
    }

    /**
     * Adds the JndiView tab: naming URL, principal and credential, initial context factory,
     * connection factory, SSL with its password, a validate-security-context flag and the extra
     * naming properties table.
     */
    public NamedView buildJNDIView(TabbedConfigForm form, DesignerDocument DesignerDocument) {
        addViewTab(form, "JndiView");

        ConfigFormField tf = new TextFormField("sharedChannels/jmsChannel/NamingURL", getPropertyDisplayName("sharedChannels/jmsChannel/NamingURL"));
        addField(form, "JndiView", tf);
        tf.setRequired(true);

        tf = new TextFormField("sharedChannels/jmsChannel/NamingPrincipal", getPropertyDisplayName("sharedChannels/jmsChannel/NamingPrincipal"));
        addField(form, "JndiView", tf);

        PasswordFormField pf = new PasswordFormField("sharedChannels/jmsChannel/NamingCredential", getPropertyDisplayName("sharedChannels/jmsChannel/NamingCredential"), true);
        addField(form, "JndiView", pf);
        enableGVarMode(pf);

        ConfigFormField cf = new ChoiceFormField("sharedChannels/jmsChannel/NamingInitialContextFactory", getPropertyDisplayName("sharedChannels/jmsChannel/NamingInitialContextFactory"), contextFactoryOptions, true);
        addField(form, "JndiView", cf);
        cf.setRequired(true);
        cf.setGVarModeToggleButtonVisible(false);

        ConfigFormField gtf = new TextFormField("sharedChannels/jmsChannel/ConnectionFactory", getPropertyDisplayName("sharedChannels/jmsChannel/ConnectionFactory"));
        addField(form, "JndiView", gtf);
        gtf.setRequired(true);

        // This SSL field uses the JMS SSL profile but the same property name as the HTTP tab's SSL
        // field; rebuildTransportForm shows either the HTTP tab or the JNDI and JMS tabs, so only
        // one of the two fields is on the form at a time.
        SslConfigFormField valueField2 = new SslConfigFormField("{http://www.tibco.com/xmlns/aemeta/services/2002}ssl", "SSL", "tibco_e4jms_ssl", 1);
        addField(form, "JndiView", valueField2);

        PasswordFormField connFacPF = new PasswordFormField("sharedChannels/jmsChannel/ConnectionFactorySSLPassword", getPropertyDisplayName("sharedChannels/jmsChannel/ConnectionFactorySSLPassword"), true);
        addField(form, "JndiView", connFacPF);
        enableGVarMode(connFacPF);

        ConfigFormField validateCheckBox = new CheckBoxFormField("sharedChannels/jmsChannel/JMSNamingValidateSecurityContext", getDisplayName("sharedChannels/jmsChannel/JMSNamingValidateSecurityContext"));
        addField(form, "JndiView", validateCheckBox);
        validateCheckBox.setGVarModeToggleButtonVisible(false);

        // Three columns: a free-text name, a type choice defaulting to the first JMS property
        // type, and a free-text value.
        TableFormColumn[] columns = new TableFormColumn[3];
        columns[0] = new TableFormColumn("NamingPropertyName", getPropertyDisplayName("NamingPropertyName"),
                1, "", true);
        columns[1] = new TableFormColumn("NamingPropertyType", getPropertyDisplayName("NamingPropertyType"),
                JMSDataConstants.JMS_PROPERTY_TYPES, JMSDataConstants.JMS_PROPERTY_TYPES,
                JMSDataConstants.JMS_PROPERTY_TYPES[0], true);
        columns[2] = new TableFormColumn("NamingPropertyValue", getPropertyDisplayName("NamingPropertyValue"),
                1, "", true);

        TableFormField tableField = new TableFormField("NamingProperties",
                getPropertyDisplayName("NamingProperties"), columns, 15, 5);
        // Each table row is written as a NamingProperty element, the same element
        // populateJndiProperties creates.
        tableField.setTableController(new DefaultTableController(tableField) {
            public String getRowTag() {
                return "NamingProperty";
            }
        });
        addField(form, "JndiView", tableField);

        return form;
    }

    /**
     * Tab names, icons and tooltips are resolved through UIUtils from the view key, so addField
     * and removeTab must be given the same key to reach the tab.
     */
    private void addViewTab(TabbedConfigForm form, String viewName) {
        form.addTab(UIUtils.getViewName(this, viewName), UIUtils.getViewIcon(this, viewName), UIUtils.getViewTooltip(this, viewName));
    }

    public void removeTab(TabbedConfigForm form, String viewName) {
        form.removeTab(UIUtils.getViewName(this, viewName));
    }

    public void addField(TabbedConfigForm form, String viewName, ConfigFormField field) {
        form.addField(UIUtils.getViewName(this, viewName), field);
    }

    /**
     * The policy form is built by AdvancedFormForFilePolicy with only a help text; afterInspect
     * and fieldChanged route its events back to that helper.
     */
    public NamedView buildOutputAttachmentPolicyForm(ConfigForm form, DesignerDocument d) {
        AdvancedFormForFilePolicy.create(form, null, null, getPropertyDisplayName("fileSinkLimitHelp"));
        return form;
    }


    public void __tabChanged(int fromIndex, int toIndex) {
        super.tabChanged(fromIndex, toIndex);
        ConfigFormGroup cf = super.getConfigFormGroup();
        if (cf != null && toIndex >= 0 && toIndex < cf.getForms().length) {
            String current = cf.getForms()[toIndex].getName();
            if (UIUtils.getViewName(this, "Transport").equals(current)) {
            }
        }
    }

    // Over riding method for ConfigFormGroup Listener.
    public void buttonPressed(ConfigForm form, String buttonProperty) {
        // Handles the NamingTest, WsdlReload and reset buttons. The service config is rebuilt
        // first so each branch works on the values currently in the configuration.
        super.buttonPressed(form, buttonProperty);
        createServiceConfig();

        if (mConfig != null && mConfig.hasJmsEndpoint() && "sharedChannels/jmsChannel/NamingTest".equals(buttonProperty)) {
            // The test runs through BusyWaitRunner, which calls doWork with the property string as
            // its field. An empty error array is replaced by a single success message, so one
            // dialog shows either outcome.
            DesignerError[] de = BusyWaitRunner.processAction(this, "sharedChannels/jmsChannel/NamingTest");
            String message = null;
            if (de.length == 0) {
                message = UIUtils.getMessage("Success.title");
                DesignerError[] desMessage = new DesignerError[1];
                desMessage[0] = new DesignerError(UIUtils.getMessage("Success"), UIUtils.getMessage("Success"));
                de = desMessage;
            } else {
                message = UIUtils.getMessage("Error.title");
            }

            // show the error dialog
            final AEErrorDialog dialog;
            dialog = new UIUtils.ErrorDialog(this.getDesignerDocument().getFrame(), message, true, de);
            dialog.setTitle(message);
            dialog.show();
        } else
        // reload the wsdl, only for a valid wsdl and after the user confirmed
        if ("WsdlReload".equals(buttonProperty) && mConfig != null && mConfig.isValid()
                && DialogUtils.showPreferenceDialog(form, 2, 2, "WSDL_Refresh_Key",
                    "ae.activities.SOAPSendReceiveUI.WsdlReload.property.display.name",
                    new String[] {
                        UIUtils.getMessage("reload_configuration_warning")
                    }) == 0) {
            // change the Activity settings from Wsdl
            updateSoapAction(true);
            // These updates, like the soapAction update just before them, run with testMode true
            // and overwrite the fields with values from the WSDL address instead of filling only
            // empty ones.
            updateTargetService(true);
            updateJmsPriority(true);
            updateJmsTimeToLive(true);
            updateJmsDeliveryMode(true);
            populateJmsFields(true);
            // Apply changes to get the new values
            UIUtils.applyForm(this, "Configuration");
            // populateJmsFields runs again after the Configuration form is applied, so the JMS
            // fields are filled once more with the applied values in place.
            populateJmsFields(true);
            // Now rebuild the JNDI and JMS views
            rebuildTransportForm();
            // populate JNDI properties
            populateJndiProperties();
            // Update proxy field
            updateProxyFieldEnabled();
            // Update basic fields
            updateBasicAuthFields();
            // enable sslEtc..
            updateSslEnabled();
            updateSslPasswordEnabled();
        }
        // The flag is cleared here, so the reset branch below runs whenever the button is reset.
        isAdjusting = false;
        if (!isAdjusting && buttonProperty.equals("reset")) {
            isAdjusting = true;
            // While the four Configuration values are written back, the service field raises no
            // change events, and isAdjusting, set just above, also makes fieldChanged ignore the
            // other fields' events.
            getServiceField().setIssueChangeOnSetValue(false);
            UIUtils.setFieldValue(this, "service", getValue("service"));
            UIUtils.setFieldValue(this, "servicePort", getValue("servicePort"));
            UIUtils.setFieldValue(this, "operation", getValue("operation"));
            UIUtils.setFieldValue(this, "soapAction", getValue("soapAction"));
            getServiceField().setIssueChangeOnSetValue(true);
            createServiceConfig();
            rebuildTransportForm();
            // With a valid service the transport fields are refreshed; otherwise mConfig is
            // dropped and the transport form is rebuilt with no tabs.
            if (mConfig != null && mConfig.isValid()) {
                populateJndiProperties();
                updateSslEnabled();
                updateSslPasswordEnabled();
                updateProxyFieldEnabled();
                updateBasicAuthFields();
            } else {
                mConfig = null;
                rebuildTransportForm();
            }
            isAdjusting = false;
        }
    }

    // Override Methods for FieldChangeListener.
    public void fieldChanged(FieldChangeEvent event) {
        // Events raised while the handlers change fields are ignored. Both normal exits below
        // clear isAdjusting again, so later user edits are handled.
        if (this.isAdjusting) {
            return;
        }

        this.isAdjusting = true;
        String fieldName = event.getPropertyName();
        if (this.getConfiguration() != null) {
            createServiceConfig(); // recreate the service configuration object...
            // enable the button if sufficient information is known
            updateNamingTestButton(false);
        } else {
            mConfig = null;
        }
        // see if the advanced form event should be processed first
        if (AdvancedFormForFilePolicy.processEvent(this, "OutputAttachmentPolicy", event)) {
            isAdjusting = false;
            return;
        }
        // setup for fields on Transport form
        if (fieldName.equals("operation") || fieldName.equals("service")) {
            if (mConfig != null && mConfig.isValid()) {
                rebuildTransportForm();
                updateSoapAction(true);
                updateTargetService(true);
                updateJmsPriority(true);
                updateJmsTimeToLive(true);
                updateJmsDeliveryMode(true);
                updateJmsMessageType(true);
                populateJmsFields(false);
                populateJndiProperties();
                updateSslEnabled();
                updateSslPasswordEnabled();
                updateProxyFieldEnabled();
                updateBasicAuthFields();
            } else if (UIUtils.isNotEmpty(event.getOldValue()) && UIUtils.isEmpty(event.getNewValue())) {
                clearJndiFields();
                clearHttpFields();
                rebuildTransportForm();
                clearSoapAction();
                clearTargetService();
                resetJmsDeliveryMode();
                resetJmsPriority();
                resetJmsTimeToLive();
                resetJmsMessageType();
                clearServiceOperation();
            }
        } else if (fieldName.equals("useProxy")) {
            updateProxyFieldEnabled();
        } else if (fieldName.equals("requireBasicAuth")) {
            updateBasicAuthFields();
        } else if (fieldName.equals("authScheme")) {
            updateBasicAuthFields();
        } else if (fieldName.equals("sharedChannels/jmsChannel/shareJms")) {
            this.updateSharedJmsState();
        } else if (fieldName.equals("{http://www.tibco.com/xmlns/aemeta/services/2002}ssl_useSsl")) {
            // Enables the connection factory SSL password field according to the new value of the
            // SSL checkbox.
            setSslPasswordEnabled(event.getNewValue().toString());
        } else if (fieldName.equals("endpointURL")) {
            // Changing the endpoint re-evaluates SSL, which is enabled only for https, and then
            // restores focus and caret. The caret is clamped to the text length, e.g. caret 20 on
            // a 15-character URL moves to 15, and an empty URL puts it at 0.
            String endpoint = (String) event.getNewValue();
            EndpointFormField endpointField = getEndpointField();
            int caret = endpointField.getCaret();
            updateSslEnabled();
            endpointField.requestFocus();
            if (endpoint == null || endpoint.length() == 0) {
                endpointField.setCaret(0);
            } else if (caret > endpoint.length()) {
                endpointField.setCaret(endpoint.length());
            } else {
                endpointField.setCaret(caret);
            }
        } else if (fieldName.equals("soapAttachmentStyle")) {
            // MTOM over JMS needs a Bytes message, so choosing MTOM with another JMS message type
            // shows a message and reverts to SwA. The config is then rebuilt so it holds the final
            // style.
            if (event.getNewValue().equals("MTOM") && "jms".equals(mConfig.getTransportProtocolScheme())
                    && !"Bytes".equals(mConfig.getJmsMessageType())) {
                JOptionPane.showMessageDialog(PaletteHelper.getForm("Transport", this),
                        "Use Bytes Message to Select MTOM");
                UIUtils.setFieldValue(this, "soapAttachmentStyle", "SwA");
            }
            createServiceConfig();

        } else if (fieldName.equals("sharedChannels/jmsChannel/JMSMessageType")
                && ("Text").equals(event.getNewValue())) {
            // The reverse check: switching the message type to Text while the style is MTOM shows
            // a message and sets Bytes back.
            String attachStyle = mConfig.getAttachmentStyle();
            if (attachStyle != null && attachStyle.equals("MTOM")) {
                JOptionPane.showMessageDialog(PaletteHelper.getForm("Transport", this),
                        "Text Message can not be used with MTOM");
                UIUtils.setFieldValue(this, "sharedChannels/jmsChannel/JMSMessageType", "Bytes");
            }
        }
        isAdjusting = false;
    }

    /**
     * A missing shareJms counts as false. The value is read with global variables resolved, so a
     * variable that resolves to true also disables the fields. Any exception from the field
     * updates is ignored, leaving the fields not yet reached as they were.
     */
    private void updateSharedJmsState() {
        final String shareStr = this.getRealValue("sharedChannels/jmsChannel/shareJms");
        String shareValue = shareStr != null ? shareStr : "false";
        if (shareValue.equalsIgnoreCase("true")) {
            try {
                // disable all other fields
                this.setJmsTransportFieldsEnabled(false);
            } catch (Exception e) {}
        } else {
            try {
                // otherwise enable all fields
                this.setJmsTransportFieldsEnabled(true);
            } catch (Exception e) {}

        }

    }
    /**
     * Enables or disables the WsdlReload button and each per-activity JNDI and JMS field, and
     * shows the shared connection reference only while the others are disabled.
     */
    private void setJmsTransportFieldsEnabled(boolean enabled) {
        this.getConfigFormGroup().getButton("WsdlReload").setEnabled(enabled); 
        PaletteHelper.getFormField("Transport", "sharedChannels/jmsChannel/NamingURL",this).setEnabled(enabled);
        PaletteHelper.getFormField("Transport", "sharedChannels/jmsChannel/NamingPrincipal",this).setEnabled(enabled);
        PaletteHelper.getFormField("Transport", "sharedChannels/jmsChannel/NamingCredential",this).setEnabled(enabled);                         
        PaletteHelper.getFormField("Transport", "sharedChannels/jmsChannel/NamingInitialContextFactory",this).setEnabled(enabled);
        PaletteHelper.getFormField("Transport", "sharedChannels/jmsChannel/ConnectionFactory",this).setEnabled(enabled);
        PaletteHelper.getFormField("Transport", "{http://www.tibco.com/xmlns/aemeta/services/2002}ssl",this).setEnabled(enabled);
        PaletteHelper.getFormField("Transport", "sharedChannels/jmsChannel/ConnectionFactorySSLPassword",this).setEnabled(enabled);
        PaletteHelper.getFormField("Transport", "sharedChannels/jmsChannel/JMSNamingValidateSecurityContext",this).setEnabled(enabled);
        PaletteHelper.getFormField("Transport", "NamingProperties",this).setEnabled(enabled);
        PaletteHelper.getFormField("Transport", "sharedChannels/jmsChannel/JMSUserName",this).setEnabled(enabled);
        PaletteHelper.getFormField("Transport", "sharedChannels/jmsChannel/JMSPassword",this).setEnabled(enabled);
        // shared channel jms connection factory
     PaletteHelper.getFormField("Transport", JMSDataConstants.JMS_CONNECTION_REFERENCE.getLocalName(), this).setVisible(!enabled);
 
    }

    /**
     * Shows or hides the target service field together with its global-variable toggle; nothing
     * happens when the field is not on the Transport form.
     */
    private void setTargetServiceVisible(final boolean visible) {
        ConfigFormField xx = PaletteHelper.getFormField("Transport", "sharedChannels/jmsChannel/targetService", this);
        if (xx != null) {
            xx.setVisible(visible);
            xx.setGVarModeToggleButtonVisible(visible);
        }
    }
    /**
     * Reads the saved W3C flag with global variables resolved; a missing value counts as false.
     */
    private void initTargetServiceVisibility() {
        String stringVal = getRealValue("sharedChannels/jmsChannel/SoapJmsW3cFlag");
        boolean booVal = stringVal != null ? Boolean.parseBoolean(stringVal) : false;
        setTargetServiceVisible(booVal);
    }
    /**
     * Brings up the destination browser dialog
     * 
     * @param ae
     *                ActionEvent
     */
    public void actionPerformed(ActionEvent ae) {
        DestinationFormField ss = null;

        // Only the Browse command of the JMSTo destination field is handled; any other command, or
        // a missing field, is ignored.
        if ("Browse".equals(ae.getActionCommand())) {
            ss = (DestinationFormField) UIUtils.findField(this, "sharedChannels/jmsChannel/JMSTo");
        }

        if (ss == null) {
            return;
        }

        ss.browseButtonPressed(ae);
    }

    /**
     * Required by the <code>BusyWaitWorker</code> Interface
     * 
     * @param runner
     *                BusyWaitRunner
     * @return Object
     */
    public Object doWork(BusyWaitRunner runner) {
        // Handles two kinds of work. A DestinationFormField asks for a destination browse, done as
        // queue or topic according to mConfig. The NamingTest property string runs the JMS client
        // validation and returns the filled error list. Any other source yields null.
        Object source = runner.getField();

        if (source != null && source instanceof DestinationFormField) {
            return ((DestinationFormField) source).doBrowseButtonWork(mConfig.isJmsQueue() ? "queue" : "topic", runner);
        } else if (source != null && "sharedChannels/jmsChannel/NamingTest".equals(source)) {
            final List list = new LinkedList();
            // Values are read with global variables resolved, so the test uses the values the
            // activity would run with.
            final String urlString = this.getRealValue("sharedChannels/jmsChannel/NamingURL");
            final String namingFactoryString = this.getRealValue("sharedChannels/jmsChannel/NamingInitialContextFactory");
            final String connectionFactString = this.getRealValue("sharedChannels/jmsChannel/ConnectionFactory");
            final String destinationString = this.getRealValue("sharedChannels/jmsChannel/JMSTo");
            final String jmsMsgType = this.getRealValue("sharedChannels/jmsChannel/JMSMessageType");
            SOAPActivitiesConfValidator.validateJmsClientConfiguration(list, mConfig, urlString,
                    namingFactoryString, connectionFactString, destinationString, jmsMsgType, true);

            return list;
        } else {
            return null;
        }
    }
    /*
     * Methods for setting field values.
     */

    private String getDisplayName(String key) {
        // Looks up the label under TYPE plus the key, e.g.
        // ae.activities.SOAPSendReceiveUI.soapAction.
        return AEResourceUtils.getDisplayNameForProperty(getResourceType() + "." + key);
    }

    /**
     * testMode true always overwrites the field, while false writes only into an empty field. In
     * both cases the form is not marked dirty, and a null value is written as null rather than as
     * the text "null".
     */
    private void setConfigFieldValue(String fieldName, Object value, boolean testMode) {
        final boolean setDirty = false;
        if (!testMode) {
            setFieldValueIfEmpty(fieldName, value, setDirty);
        } else {
            UIUtils.setFieldValue(this, fieldName, value == null ? null : value.toString(), setDirty);
        }
    }

    private void setDefaultFieldValue(String fieldName, Object value) {
        setFieldValueIfEmpty(fieldName, value, false);
    }

    /**
     * Does nothing when the field is not found. A field counts as empty when its value is null or
     * its string form has length 0, so whitespace counts as content.
     */
    private void setFieldValueIfEmpty(String fieldName, Object value, boolean setDirty) {
        ConfigFormField field = UIUtils.findField(this, fieldName);
        if (field == null) {
            return;
        }
        Object oldValue = field.getValue();
        if (oldValue == null || oldValue.toString().length() == 0) {
            UIUtils.setFieldValue(this, fieldName, value == null ? null : value.toString(), setDirty);
        }
    }

    /**
     * Updates the JMS connect button based on the current client configuration.
     * 
     * @param showErrors
     *                if <code>true</code> then display error dialog box if
     *                error(s) occur
     * @return <code>true</code> if button is enabled
     */
    private boolean updateNamingTestButton(boolean showErrors) {
        boolean enable = false;
        DestinationFormField ss = (DestinationFormField) UIUtils.findField(this, "sharedChannels/jmsChannel/JMSTo");
        if (ss == null) {
            return enable;
        }
        boolean isTibjms = false;
        boolean useSSL = false;
        boolean canEnable = true;
        // The button ends up enabled only with a non-null naming URL, useSsl not "true", and a
        // context factory class name starting with com.tibco.tibjms. Example: that factory, no SSL
        // and a URL set gives enabled; the same with useSsl "true" gives disabled.
        String url = this.getRealValue("sharedChannels/jmsChannel/NamingURL");
        if(null != url) {
            canEnable = true;
        } else {
            canEnable = false;
            if (showErrors) {
                // show error dialog if needed
                JOptionPane.showMessageDialog(this.getDesignerDocument().getFrame(),
                        UIUtils.getMessage("Invalid_context_url") + " " + url);
            }
        }
        if (canEnable) {
            String sslProp = this.getRealValue("useSsl");
            if (sslProp != null && "true".equals(sslProp)) {
                useSSL = true;
            }
            String factoryString = this.getRealValue("sharedChannels/jmsChannel/NamingInitialContextFactory");
            if (!useSSL && factoryString != null && factoryString.startsWith("com.tibco.tibjms.")) {
                isTibjms = true;
            }
            final String userStr = this.getRealValue("sharedChannels/jmsChannel/NamingPrincipal");
            final String passwordStr = this.getRealValue("sharedChannels/jmsChannel/NamingCredential");
            // The URL and credentials are handed to the destination field even when the button
            // ends up disabled.
            ss.setNamingUrl(url, userStr, passwordStr, isTibjms, useSSL);
            if ((!isTibjms || useSSL) && showErrors) {
                // show error dialog if needed
                JOptionPane.showMessageDialog(this.getDesignerDocument().getFrame(),
                        UIUtils.getMessage("Invalid_context_factory") + " " + factoryString);
            }
        }
        enable = isTibjms && !useSSL && canEnable;

        ss.setButtonEnabled(enable);

        return enable;
    }

    /**
     * Gets the endpoint URL field.
     * 
     * @return EndpointFormField
     */
    private EndpointFormField getEndpointField() {
        return (EndpointFormField) PaletteHelper.getFormField("Transport", "endpointURL", this);
    }

    /**
     * Gets the service field.
     * 
     * @return QNameFormField
     */
    private QNameFormField getServiceField() {
        return (QNameFormField) PaletteHelper.getFormField("Configuration", "service", this);
    }

    /**
     * Takes soapAction from the SOAP operation binding; without a config or a binding, the field
     * only gets an empty default when it is empty.
     */
    private void updateSoapAction(boolean testMode) {
        if (mConfig != null) {
            WsSoapOperation soapOperation = mConfig.getWsSoapOperation();
            if (soapOperation != null) {
                this.setConfigFieldValue("soapAction", soapOperation.getSoapAction(), testMode);
                return;
            }
        }
        this.setDefaultFieldValue("soapAction", "");
    }

    /**
     * Updates the target service string.
     */
    private void updateTargetService(boolean testMode) {
        // Reads the targetService entry from the '&'-separated properties of the SOAP address
        // location.
        if (mConfig != null) {
            final String propertyVal = ConfigUtils.getHeaderValueFromURIPropertyMap(mConfig.getWsSoapAddress()
                    .getLocation(), "targetService", "&");
            this.setConfigFieldValue("sharedChannels/jmsChannel/targetService", propertyVal, testMode);
            return;
        } else {
            setDefaultFieldValue("targetService", "");
        }
    }
    
    /**
     * Updates the JMS Time To Live string.
     */
    private void updateJmsTimeToLive(boolean testMode) {
        // Example: timeToLive=60000 in the address gives 60; a missing or empty entry gives 0.
        // Integer division drops the remainder, so 1500 gives 1.
        if (mConfig != null) {
            final String propertyValStr = ConfigUtils.getHeaderValueFromURIPropertyMap(
                    mConfig.getWsSoapAddress().getLocation(), "timeToLive", "&");
            // convert to seconds from milliseconds, default to 0 if not found
            final int timeToLiveAsMilliSeconds = propertyValStr != null && !propertyValStr.equals("") ? Integer.parseInt(propertyValStr) / 1000
                    : 0;
            final String timeToLiveVal = Integer.toString(timeToLiveAsMilliSeconds);
            this.setConfigFieldValue("sharedChannels/jmsChannel/JMSTimeToLive", timeToLiveVal, testMode);
            return;
        } else {
            this.setDefaultFieldValue("sharedChannels/jmsChannel/JMSTimeToLive", "0");
        }
    }

    /**
     * Reset the JMS Time To Live string to 0 if invalid selected Item
     */
    private void resetJmsTimeToLive() {
        UIUtils.setFieldValue(this, "sharedChannels/jmsChannel/JMSTimeToLive", "0");
    }
    
    
    /**
     * Updates the JMS Priority string.
     */
    private void updateJmsPriority(boolean testMode) {
        // Example: priority=7 in the address keeps 7, while priority=12, a non-number or no entry
        // falls back to 4.
        if (mConfig != null) {
            final String propertyValStr = ConfigUtils.getHeaderValueFromURIPropertyMap(
                    mConfig.getWsSoapAddress().getLocation(), "priority", "&");
            String priorityVal;
            if (validPriority(propertyValStr)) {
                priorityVal = propertyValStr;
            } else {
                // default to mid-range between 0-9
                priorityVal = Integer.toString(4);
            }
            this.setConfigFieldValue("sharedChannels/jmsChannel/JMSPriority", priorityVal, testMode);
            return;
        } else {
            this.setDefaultFieldValue("sharedChannels/jmsChannel/JMSPriority", Integer.toString(4));
        }
    }

    /**
     * True only for an integer from 0 to 9; null, blank or unparseable text gives false.
     * Surrounding spaces, as in " 5", make parseInt fail, so the result is false.
     */
    public boolean validPriority(String priorityStr) {
        boolean validPriority = false;
        if (priorityStr != null && priorityStr.trim().length() > 0) {
          try {
            int priority = Integer.parseInt(priorityStr);
            validPriority = (0 <= priority && priority <= 9);
          } catch (NumberFormatException nfe) {}
        }
        return validPriority;
    }

    /**
     * Reset the JMS Priority string to the mid value if invalid selected Item
     */
    private void resetJmsPriority() {
        UIUtils.setFieldValue(this, "sharedChannels/jmsChannel/JMSPriority", Integer.toString(4));
    }

    /**
     * Updates the JMS Delivery Mode string.
     */
    private void updateJmsDeliveryMode(boolean testMode) {
        // A deliveryMode entry matching one of the known modes, ignoring case, is used as written;
        // otherwise the first mode is used.
        if (mConfig != null) {
            final String propertyValStr = ConfigUtils.getHeaderValueFromURIPropertyMap(
                    mConfig.getWsSoapAddress().getLocation(), "deliveryMode", "&");
            String modeVal;
            if (validDeliveryMode(propertyValStr)) {
                modeVal = propertyValStr;
            }
            else {
                // default to the first one
                modeVal = JMSDataConstants.JMS_DELIVERY_MODES[0];
            }
            this.setConfigFieldValue("sharedChannels/jmsChannel/JMSDeliveryMode", modeVal, testMode);
            return;
        } else {
            this.setDefaultFieldValue("sharedChannels/jmsChannel/JMSDeliveryMode", JMSDataConstants.JMS_DELIVERY_MODES[0]);
        }
    }
    
    


    /**
     * Uses the message type declared in the WSDL, else Bytes. fieldChanged calls it with testMode
     * true, so it overwrites the current choice.
     */
    private void updateJmsMessageType(boolean testMode) {
        if (mConfig != null && mConfig.getJmsMessageTypeFromWSDL() != null) {
            setConfigFieldValue("sharedChannels/jmsChannel/JMSMessageType", mConfig.getJmsMessageTypeFromWSDL(), testMode);

        } else {
            setConfigFieldValue("sharedChannels/jmsChannel/JMSMessageType", "Bytes", testMode);
        }
    }

    /**
     * Compares against each known mode, ignoring case; null matches nothing because
     * equalsIgnoreCase returns false for null.
     */
    public boolean validDeliveryMode(String modeStr) {
        boolean validMode = false;

        for (String modeStr2 : JMSDataConstants.JMS_DELIVERY_MODES) {
            if (modeStr2.equalsIgnoreCase(modeStr)) {
                validMode = true;
                break;
            }
        }
        return validMode;
    }

    private void resetJmsMessageType() {
        UIUtils.setFieldValue(this, "sharedChannels/jmsChannel/JMSMessageType", "Bytes");

    }

    /**
     * Reset the JMS Delivery Mode to the first one if invalid selected Item
     */
    private void resetJmsDeliveryMode() {
        UIUtils.setFieldValue(this, "sharedChannels/jmsChannel/JMSDeliveryMode", JMSDataConstants.JMS_DELIVERY_MODES[0]);
    }

    private void clearSoapAction() {
        UIUtils.setFieldValue(this, "soapAction", "");
    }
    
    private void clearTargetService() {
        UIUtils.setFieldValue(this, "targetService", "");
    }

    private void clearServiceOperation() {
        UIUtils.setFieldValue(this, "servicePort", "");
        UIUtils.setFieldValue(this, "operation", "");
    }

    public boolean wantsReinspectAfterApply() {
        return true;
    }

    private void populateJndiProperties() {
        // Fills the naming properties table only for a JMS endpoint with no JNDI properties
        // configured yet, so an existing table is kept. Provider URL, initial factory, principal
        // and credentials are skipped because they have their own fields, and values whose class
        // is outside java.* are skipped too.
        if (mConfig.hasJmsEndpoint() && !mConfig.hasJndiPropertiesConfiguration()) {
            final JmsPortAddress jmsAddress = mConfig.getBaseJmsAddress();
            final JndiContext jndiContext = jmsAddress.getJndiContext();
            final XiNode node = mConfig.getOrAddJndiPropertiesNode();
            if (jndiContext == null || node == null) {
                return;
            }
            Set omitProps = new HashSet();
            omitProps.add("java.naming.provider.url");
            omitProps.add("java.naming.factory.initial");
            omitProps.add("java.naming.security.principal");
            omitProps.add("java.naming.security.credentials");
            Map contextMap = jndiContext.getAll();
            if (contextMap == null) {
                return;
            }
            Set keys = contextMap.keySet();
            for (Iterator it = keys.iterator(); it.hasNext();) {
                String namingPropertyName = (String) it.next();
                if (omitProps.contains(namingPropertyName)) {
                    continue;
                }

                Object namingPropertyValue = contextMap.get(namingPropertyName);
                String className = namingPropertyValue.getClass().getName();

                // do not handle third party classes
                if (!className.startsWith("java.")) {
                    continue;
                }

                // The type column gets the lowercased simple class name, e.g. a java.lang.Integer
                // value gives "integer".
                String namingPropertyTypeShortClassName = className.substring(className.lastIndexOf(".") + 1)
                        .toLowerCase();
                if (node != null) {
                    // see if there is already one
                    if (!mConfig.hasJndiPropertyConfiguration(node, namingPropertyName)) {
                        final XiNode xiProp = XiDataHelper.create("NamingProperty");
                        XiDataHelper.setString(xiProp, "NamingPropertyName", namingPropertyName);
                        XiDataHelper.setString(xiProp, "NamingPropertyType", namingPropertyTypeShortClassName);
                        XiDataHelper.setString(xiProp, "NamingPropertyValue", namingPropertyValue.toString());
                        node.appendChild(xiProp);
                    }
                }
            }
            // The table is reloaded from the node even when nothing was appended.
            setNamingPropertiesTable(node);
        }
    }

    /**
     * Writes the node through setObject, which stores it under the JMS channel path, then resets
     * the table so it shows the node. Nothing happens without the table field, and a
     * ContentException from setObject is ignored.
     */
    private void setNamingPropertiesTable(final XiNode node) {
        try {
            TableFormField t = (TableFormField) UIUtils.findField(this, "NamingProperties");
            if (t != null) {
                setObject("NamingProperties", node);
                t.reset();
            }
        } catch (ContentException ce) {
           
        }
    }

    private void clearJndiFields() {
        // JNDI and JMS values are cleared without marking the form dirty, and the naming
        // properties table is given a null node.
        UIUtils.setFieldValue(this, "sharedChannels/jmsChannel/NamingURL", null, false);
        UIUtils.setFieldValue(this, "sharedChannels/jmsChannel/NamingInitialContextFactory", null, false);
        UIUtils.setFieldValue(this, "sharedChannels/jmsChannel/NamingPrincipal", null, false);
        UIUtils.setFieldValue(this, "sharedChannels/jmsChannel/NamingCredential", null, false);
        setNamingPropertiesTable(null);
        UIUtils.setFieldValue(this, "sharedChannels/jmsChannel/ConnectionFactorySSLPassword", null, false);
        UIUtils.setFieldValue(this, "sharedChannels/jmsChannel/ConnectionFactory", null, false);
        UIUtils.setFieldValue(this, "sharedChannels/jmsChannel/JMSTo", null, false);
        UIUtils.setFieldValue(this, "sharedChannels/jmsChannel/JMSMessageType", null, false);
        UIUtils.setFieldValue(this, "sharedChannels/jmsChannel/shareJms", null, false);
    }

    private void clearHttpFields() {
        // Clears the endpoint and identity and sets the proxy and basic auth flags to false,
        // without marking the form dirty.
        UIUtils.setFieldValue(this, "endpointURL", null, false);
        UIUtils.setFieldValue(this, "useProxy", "false", false);
        UIUtils.setFieldValue(this, "requireBasicAuth", "false", false);
        UIUtils.setFieldValue(this, "basicHttpAuthIdentity", null, false);
    }

    /**
     * Sets the JMS fields from the configuration.
     */
    private void populateJmsFields(boolean testMode) {
        if (mConfig != null && mConfig.hasJmsEndpoint()) {
            JmsPortAddress jmsAddress = mConfig.getBaseJmsAddress();
            final JndiContext jndiContext = jmsAddress.getJndiContext();

            // The validate-security-context flag is set to true for any JMS endpoint, subject to
            // testMode.
            setConfigFieldValue("sharedChannels/jmsChannel/JMSNamingValidateSecurityContext", "true", testMode);

            // For naming URL, initial factory and connection factory the order is: entry in the
            // address location properties, then the JNDI context (the JMS address for the
            // connection factory), then a built-in default. Values from the address or context
            // always overwrite, and only the default respects testMode.
            final String location = mConfig.getJmsAddressLocation();
            String propertyVal = ConfigUtils.getHeaderValueFromURIPropertyMap(location, "jndiURL", "&");
           
            if (propertyVal != null && !propertyVal.equals("")) {
                setConfigFieldValue("sharedChannels/jmsChannel/NamingURL", propertyVal, true);
            } else {
                Object contextVal = jndiContext != null ? jndiContext.getProperty("java.naming.provider.url") : null;
                if (contextVal != null && contextVal.toString().length() > 0) {
                    setConfigFieldValue("sharedChannels/jmsChannel/NamingURL", contextVal, true);
                } else {
                    setConfigFieldValue("sharedChannels/jmsChannel/NamingURL", "tibjmsnaming://localhost:7222",
                            testMode);
                }
            }

            propertyVal = ConfigUtils.getHeaderValueFromURIPropertyMap(location, "jndiInitialContextFactory", "&");
            if (propertyVal != null && !propertyVal.equals("")) {
                setConfigFieldValue("sharedChannels/jmsChannel/NamingInitialContextFactory", propertyVal, true);
            } else {
                Object contextVal = jndiContext != null ? jndiContext.getProperty("java.naming.factory.initial")
                        : null;
                if (contextVal != null && contextVal.toString().length() > 0) {
                    setConfigFieldValue("sharedChannels/jmsChannel/NamingInitialContextFactory", contextVal, true);
                } else {
                    setConfigFieldValue("sharedChannels/jmsChannel/NamingInitialContextFactory",
                            "com.tibco.tibjms.naming.TibjmsInitialContextFactory", testMode);
                }
            }

            // The principal falls back to admin and the credential to an empty string; both
            // respect testMode.
            Object principalVal = jndiContext != null ? jndiContext.getProperty("java.naming.security.principal")
                    : null;
            if (principalVal != null && principalVal.toString().length() > 0) {
                setConfigFieldValue("sharedChannels/jmsChannel/NamingPrincipal", principalVal, testMode);
            } else {
                setConfigFieldValue("sharedChannels/jmsChannel/NamingPrincipal", "admin", testMode);
            }
            if (jndiContext != null) {
                setConfigFieldValue("sharedChannels/jmsChannel/NamingCredential",
                        jndiContext.getProperty("java.naming.security.credentials"), testMode);
            } else {
                setConfigFieldValue("sharedChannels/jmsChannel/NamingCredential", "", testMode);
            }

            // the connection factory name from the address location wins over
            // the one of the JMS address, else keep the default
            propertyVal = ConfigUtils.getHeaderValueFromURIPropertyMap(location, "jndiConnectionFactoryName", "&");
            if (propertyVal != null && !propertyVal.equals("")) {
                setConfigFieldValue("sharedChannels/jmsChannel/ConnectionFactory", propertyVal, true);
            } else {
                String conFactory = jmsAddress != null ? jmsAddress.getConnectionFactory() : null;
                if (conFactory != null && conFactory.toString().length() > 0) {
                    setConfigFieldValue("sharedChannels/jmsChannel/ConnectionFactory", conFactory, true);
                } else {
                    setConfigFieldValue("sharedChannels/jmsChannel/ConnectionFactory", "QueueConnectionFactory",
                            testMode);
                }
            }

            // The destination comes from the JMS address target; without one, JMSTo is set to
            // empty, subject to testMode.
            if (jmsAddress!=null && jmsAddress.getTargetAddress()!=null) {
                setConfigFieldValue("sharedChannels/jmsChannel/JMSTo", jmsAddress.getTargetAddress().getValue(), true);
            } else {
                setConfigFieldValue("sharedChannels/jmsChannel/JMSTo", "", testMode);
            }

            if (mConfig.getJmsMessageTypeFromWSDL() != null) {
                setConfigFieldValue("sharedChannels/jmsChannel/JMSMessageType", mConfig.getJmsMessageTypeFromWSDL(),
                        testMode);

            } else {
                setConfigFieldValue("sharedChannels/jmsChannel/JMSMessageType", "Bytes", testMode);
            }

            // Delivery mode, priority and time to live follow the same address lookup as when a
            // service is chosen.
            updateJmsDeliveryMode(testMode);
            updateJmsPriority(testMode);
            updateJmsTimeToLive(testMode);
            // Add JMS type
            setConfigFieldValue("sharedChannels/jmsChannel/JMSType", "", testMode);

            // Add standard defaults
            setConfigFieldValue("sharedChannels/jmsChannel/JMSUserName", "admin", testMode);
            setConfigFieldValue("sharedChannels/jmsChannel/JMSPassword", "", testMode);
            // The flag is true when the SOAP binding transport equals the W3C SOAP/JMS URI,
            // ignoring case, and it is always written; it also decides whether the target service
            // field is visible.
            final boolean w3cScheme = "http://www.w3.org/2010/soapjms/".equalsIgnoreCase(
                    SoapBindingHelper.getSoapBindingFor(mConfig.getWsPort().getBinding()).getTransport());
            setConfigFieldValue("sharedChannels/jmsChannel/SoapJmsW3cFlag", w3cScheme, true);
            setTargetServiceVisible(w3cScheme);

        } else if (mConfig != null && mConfig.hasHttpEndpoint() && mConfig.getWsSoapAddress() != null) {
            setConfigFieldValue("endpointURL", mConfig.getWsSoapAddress().getLocation(), testMode);
        }
    }

    /**
     * Removes every field from the Transport form and rebuilds its tabs for the endpoint type:
     * JNDI and JMS tabs for a JMS endpoint, the HTTP tab for an HTTP endpoint, and no tabs when
     * mConfig is null or has neither. The NamingTest button is enabled only in the JMS case.
     * Anything that looks up Transport fields by name, such as updateSslEnabled, must run after
     * this.
     */
    private void rebuildTransportForm() {
        TabbedConfigForm form = (TabbedConfigForm) PaletteHelper.getForm("Transport", this);
        boolean enabled = false;
        if (mConfig != null && mConfig.hasJmsEndpoint()) {
            Iterator fields = form.getFields();
            while (fields.hasNext()) {
                form.removeField((ConfigFormField) fields.next());
            }
            // The other transport's tab is removed before the chosen transport's tabs are built.
            removeTab(form, "HttpView");
            buildJNDIView(form, getDesignerDocument());
            buildJMSView(form, getDesignerDocument());
            form.rebuildView();
            enabled = true;
        } else if (mConfig != null && mConfig.hasHttpEndpoint()) {
            Iterator fields = form.getFields();
            while (fields.hasNext()) {
                form.removeField((ConfigFormField) fields.next());
            }
            removeTab(form, "JmsView");
            removeTab(form, "JndiView");
            buildHTTPView(form, getDesignerDocument());
            form.rebuildView();
        } else {
            Iterator fields = form.getFields();
            while (fields.hasNext()) {
                form.removeField((ConfigFormField) fields.next());
            }
            removeTab(form, "HttpView");
            removeTab(form, "JmsView");
            removeTab(form, "JndiView");
        }

        if (getConfigFormGroup().hasButtonForProperty("sharedChannels/jmsChannel/NamingTest")) {
            getConfigFormGroup().getButton("sharedChannels/jmsChannel/NamingTest").setEnabled(enabled);
        }
        if (form != null) {
            form.reset();
        }
    }

    /**
     * SSL is enabled for any JMS endpoint; for HTTP it is enabled only when the endpoint field
     * value is an https URL. With no config both cases fail and the SSL field is disabled.
     */
    private void updateSslEnabled() {
        boolean sslEnabled = false;
        if (mConfig != null && mConfig.hasJmsEndpoint()) {
            sslEnabled = true;
        } else if (mConfig != null && mConfig.hasHttpEndpoint()) {
            EndpointFormField endpointField = getEndpointField();
            String endpoint = endpointField == null ? null : (String) UIUtils.getValue(this, endpointField, true);
            sslEnabled = LocationUtils.isHttps(endpoint);
        }

        // enable or disable combo for ssl options
        ConfigFormField formField = PaletteHelper.getFormField("Transport",
                "{http://www.tibco.com/xmlns/aemeta/services/2002}ssl", this);
        if (formField != null) {
            formField.setEnabled(sslEnabled);
        }
    }

    private void updateSslPasswordEnabled() {
        // Enables the SSL password field according to the saved useSsl value;
        // setSslPasswordEnabled does the same with a value taken from a change event.
        UIUtils.enableCheckBoxControlledField(this, "Transport",
                "{http://www.tibco.com/xmlns/aemeta/services/2002}ssl",
                "sharedChannels/jmsChannel/ConnectionFactorySSLPassword", getValue("useSsl"));
    }

    private void setSslPasswordEnabled(final String value) {
        UIUtils.enableCheckBoxControlledField(this, "Transport", "{http://www.tibco.com/xmlns/aemeta/services/2002}ssl",
                "sharedChannels/jmsChannel/ConnectionFactorySSLPassword", value);
    }

    /**
     * Updates whether the proxy field is enabled or not.
     */
    private void updateProxyFieldEnabled() {
        // Enables proxyName according to the useProxy checkbox.
        UIUtils.enableCheckBoxControlledField(this, "Transport", "useProxy", "proxyName");
    }


    /**
     * Enables the Basic Auth fields.
     */
    private void updateBasicAuthFields() {
        // An unset scheme becomes NONE. Any other scheme shows the identity field and sets the
        // hidden requireBasicAuth flag; NTLM also shows the domain field, while other schemes
        // clear and hide it. NONE clears and hides the identity and domain and clears the flag.
        // Nothing happens when the identity field is absent, as on the JMS tabs.
        CheckBoxFormField basicReqAuth = (CheckBoxFormField) PaletteHelper.getFormField("Transport",
                "requireBasicAuth", this);
        ChoiceFormField authSchemeCh = (ChoiceFormField) PaletteHelper.getFormField("Transport",
                "authScheme", this);
        ReferenceURIFormField refField = (ReferenceURIFormField) PaletteHelper.getFormField("Transport",
                "basicHttpAuthIdentity", this);
        String authScheme = null;
        if( null != authSchemeCh ) {
            if( null == authSchemeCh.getValue() ) {
                authSchemeCh.setValue("NONE");
            }
            authScheme = (String) authSchemeCh.getValue();
        }
       
        TextFormField domain = (TextFormField) PaletteHelper.getFormField("Transport",
                "domain", this);
        if (refField != null) {
            if(null != authScheme && !"NONE".equals(authScheme) ) {
                refField.setVisible(true);
                basicReqAuth.setValue(true);
                if("NTLM".equals(authScheme)) {
                    domain.setVisible(true); 
                } else {
                    domain.setValue("");
                    domain.setVisible(false);
                }
            } else {
                refField.setValue("");
                refField.setVisible(false);
                basicReqAuth.setValue(false);
                if(null != domain) {
                    domain.setValue("");
                    domain.setVisible(false);
                }
            }
        }
    }
      
    public DesignerError[] validateForDeployment() {
        return super.validateForDeployment();
    }

    /**
     * After the superclass properties, adds the JMS, HTTP and advanced JMS property names, then
     * timeout and the incoming attachment policy directory and size limit.
     */
    protected void addProperties(ArrayList props) {
        super.addProperties(props);
        String[] jmsprops = getJMSTransportFields();
        for (int i = 0; i < jmsprops.length; i++)
            props.add(jmsprops[i]);

        String[] httpprops = getHTTPTransportFields();
        for (int i = 0; i < httpprops.length; i++)
            props.add(httpprops[i]);
        String[] jmsAdvancedFields = getJMSAdvancedFields();
        for (int i = 0; i < jmsAdvancedFields.length; i++) {
            props.add(jmsAdvancedFields[i]);
        }       
        // Attachment properties
        props.add("timeout");
        props.add("policies/incomingAttachmentPolicy/writeToFileDir");
        props.add("policies/incomingAttachmentPolicy/writeToFileLimit");
    }

    /**
     * Shows the global-variable toggle and switches the field into that mode when its current
     * value contains %%, e.g. %%JMSPassword%%.
     */
    private void enableGVarMode(ConfigFormField field) {
        field.setGVarModeToggleButtonVisible(true);
        String value = (String) field.getValue();
        if (value != null && value.indexOf("%%") > -1) {
            field.setInGVarMode(true);
            field.reset();
            return;
        }
    }

    /**
     * Resolves global variable references in a stored value; when resolution throws, the raw value
     * is returned, so callers may still get text containing %%.
     */
    public String getRealValue(String property) {
        String value = super.getValue(property);
        String result = null;
        try {
            result = UIUtils.getGlobalVariable(this, value);
        } catch (SoapPluginException spe) {
            DebugUtils.report(spe);
            result = value;
        }

        return result;
    }

    public Object getValue(ConfigFormField field) {
        return UIUtils.getValue(this, field, false);
    }

    /**
     * Lets other classes rebuild mConfig; getServiceConfig returns the current one, which may be
     * null.
     */
    public void initializeServiceConfig() {
        createServiceConfig();
    }

    public SoapRequestConfig getServiceConfig() {
        return mConfig;
    }

    public void buildInputAttachmentsForm(final TabbedConfigForm form, DesignerDocument d) {
        // Attachment forms are built only when mConfig exists; the input and output builders
        // differ only in the message kind given to the controller.
        if (mConfig == null) {
            return;
        }
        AttachmentBindingController controller = new AttachmentBindingController(this, WsMessageKind.INPUT, mConfig, 0);
        controller.buildForm(form);
    }

    public void buildOutputAttachmentsForm(final TabbedConfigForm form, DesignerDocument d) {

        if (mConfig == null) {
            return;
        }

        AttachmentBindingController controller = new AttachmentBindingController(this, WsMessageKind.OUTPUT, mConfig, 0);
        controller.buildForm(form);
    }
}
