/*
 * Models an HTTP connection shared resource in the designer, keeping host, port, server type, SSL
 * settings and a seven-row table of connector properties in the resource's XiNode configuration.
 * initModel, or createConfigViews for resources saved without them, fills in defaults;
 * buildConfigurationForm and buildAdvancedForm lay out the two form pages. Once the resource is
 * inspected, changes to serverType reach ChangeAdvanceForm, which hides or restores three table
 * rows through cachedTableRows and the shared propertyIndexes map. validateForDeployment checks
 * the stored values and the SSL block. Pressing OK pushes the current configuration into the
 * object provider cache, which only happens after buildConfigurationForm has set the static
 * repoAgent and objectProvider.
 */
package com.tibco.plugin.http.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.ext.ssl.SslConfigFormField;
import com.tibco.ae.designerapi.ext.ssl.SslConfigurationManager;
import com.tibco.ae.designerapi.ext.ssl.SslConfigurationManagerFactory;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.NumberFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWSharedResource;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.ae.processapi.DesignerErrorsHelperBW;
import com.tibco.ae.processapi.XiNodeActivityModel;
import com.tibco.ae.processapi.ui.table.TableFormColumn;
import com.tibco.ae.processapi.ui.table.TableFormField;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.plugin.share.http.SSLServerUtilities;
import com.tibco.plugin.share.http.objFact.HttpConnection;
import com.tibco.plugin.share.http.objFact.HttpConnectionConstants;
import com.tibco.plugin.share.http.objFact.HttpConnectionFactory;
import com.tibco.plugin.share.http.objFact.HttpConnectionXiNodeUtilities;
import com.tibco.plugin.share.util.JavaEncoding;
import com.tibco.plugin.share.util.ObjectFactoryUtilitiesRT;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Listens to its own Configuration form so that a new serverType choice can reshape the Advanced
 * property table.
 */
public class HttpConnectionResource extends BWSharedResource implements
        HttpConnectionConstants, FieldChangeListener {

    /**
     * Expanded name in "{namespace}local" form for the ssl element, used as the key of the SSL
     * form field.
     */
    private static final String sslElementName = "{http://www.tibco.com/xmlns/aemeta/services/2002}ssl";

    /**
     * Maps a property's display name to its row position in the full seven-row table. It is
     * static, so every instance shares it and each constructor writes the same entries again.
     * ChangeAdvanceForm and TableRow use it to put removed rows back where they were.
     */
    private static HashMap<String, Integer> propertyIndexes = new HashMap<String, Integer>();

    /**
     * Set once, by the first buildConfigurationForm call, and then shared by all instances; while
     * it is null, updateOFCache does nothing.
     */
    public static RepoAgent repoAgent;

    /**
     * Taken from repoAgent in the same step, so the two are either both null or both set.
     */
    public static ObjectProvider objectProvider;

    /**
     * Holds the last server type passed to ChangeAdvanceForm.
     */
    private String serverName;

    /**
     * Holds rows removed while the server type is HttpComponent, in removal order, so that the
     * user's values return when another type is chosen.
     */
    private Vector<TableRow> cachedTableRows;

    static {
        // Registers the message bundle under the COMMON key, which matches the prefix of the error
        // codes used in validateForDeployment.
        ConfigErrorsHelperBW.addResourceBundle("COMMON", CommonCode.COMMON_MESSAGE_PACKAGE);
        repoAgent = null;
        objectProvider = null;
    }

    /**
     * Pairs the cell vector of a removed table row with its property name, so the row can be
     * reinserted at its original position.
     */
    public class TableRow {
        private Vector rowData;

        private String propertyName;

        public TableRow(Vector rowData, String propertyName) {
            this.rowData = rowData;
            this.propertyName = propertyName;
        }

        public Vector getRowData() {
            return this.rowData;
        }

        /**
         * Looks the position up by the stored name, so that name must be a key of propertyIndexes;
         * otherwise get returns null and the unboxing throws.
         */
        public int getTableIndex() {
            return HttpConnectionResource.propertyIndexes.get(this.propertyName).intValue();
        }
    }

    public HttpConnectionResource() {
        // Positions 0 to 6 follow the order in which createDefaultProperties appends the rows, so
        // each index equals the row's place in the complete table.
        propertyIndexes.put(getPropertyDisplayName("maxPostSize"), new Integer(0));
        propertyIndexes.put(getPropertyDisplayName("maxSavePostSize"), new Integer(1));
        propertyIndexes.put(getPropertyDisplayName("uriEncoding"), new Integer(2));
        propertyIndexes.put(getPropertyDisplayName("acceptCount"), new Integer(3));
        propertyIndexes.put(getPropertyDisplayName("compressableMimeType"), new Integer(4));
        propertyIndexes.put(getPropertyDisplayName("compression"), new Integer(5));
        propertyIndexes.put(getPropertyDisplayName("connectionTimeOut"), new Integer(6));
        cachedTableRows = new Vector<TableRow>();
    }

    /** setup class resource type name */
    public String getResourceType() {
        // The same type string that HttpConnectionResourceFactory returns, which ties the stored
        // resource back to this class.
        return "httppalette.shared";
    }

    /**
     * Initialise the shared resource, then set up default properties for the
     * {@link #QN_HTTP_CONNECTION_PROPERTIES} node.
     */
    public void initModel() throws Exception {
        super.initModel();

        // Set defaults for properties that always appear on the first page.
        setValue("Host", "localhost");
        // Tomcat keeps all seven property rows visible; only HttpComponent hides some of them.
        setValue("serverType", "Tomcat");

        createDefaultProperties();
    }

    /**
     * Create the default property blocks when a new resource instance is
     * created.
     * 
     * @throws Exception
     */
    private void createDefaultProperties() throws Exception {
        // Every row gets a name, an empty value and a default value. An empty value element leaves
        // the setting unset while the default column shows what is assumed.
        XiFactory fx = XiFactoryFactory.newInstance();
        XiNode httpConnectionPropertiesNode = fx.createElement(QN_HTTP_CONNECTION_PROPERTIES);
        XiNode maxPostSize = fx.createElement(QN_HTTP_CONNECTION_PROPERTY_ROW);
        String propertyName = getPropertyDisplayName("maxPostSize");
        maxPostSize.appendElement(QN_HTTP_CONNECTION_PROPERTY_NAME, propertyName);
        maxPostSize.appendElement(QN_HTTP_CONNECTION_PROPERTY_VALUE);
        maxPostSize.appendElement(QN_HTTP_CONNECTION_PROPERTY_DEFAULT_VALUE, "2097152");

        XiNode maxSavePostSize = fx.createElement(QN_HTTP_CONNECTION_PROPERTY_ROW);
        propertyName = getPropertyDisplayName("maxSavePostSize");
        maxSavePostSize.appendElement(QN_HTTP_CONNECTION_PROPERTY_NAME, propertyName);
        maxSavePostSize.appendElement(QN_HTTP_CONNECTION_PROPERTY_VALUE);
        maxSavePostSize.appendElement(QN_HTTP_CONNECTION_PROPERTY_DEFAULT_VALUE,
                "4096");

        XiNode uriEncoding = fx.createElement(QN_HTTP_CONNECTION_PROPERTY_ROW);
        propertyName = getPropertyDisplayName("uriEncoding");
        uriEncoding.appendElement(QN_HTTP_CONNECTION_PROPERTY_NAME, propertyName);
        uriEncoding.appendElement(QN_HTTP_CONNECTION_PROPERTY_VALUE);
        // uriEncoding and acceptCount carry no default, so their default cell stays empty.
        uriEncoding.appendElement(QN_HTTP_CONNECTION_PROPERTY_DEFAULT_VALUE);

        XiNode acceptCount = fx.createElement(QN_HTTP_CONNECTION_PROPERTY_ROW);
        propertyName = getPropertyDisplayName("acceptCount");
        acceptCount.appendElement(QN_HTTP_CONNECTION_PROPERTY_NAME, propertyName);
        acceptCount.appendElement(QN_HTTP_CONNECTION_PROPERTY_VALUE);
        acceptCount.appendElement(QN_HTTP_CONNECTION_PROPERTY_DEFAULT_VALUE);

        XiNode compressableMimeType = fx.createElement(QN_HTTP_CONNECTION_PROPERTY_ROW);
        propertyName = getPropertyDisplayName("compressableMimeType");
        compressableMimeType.appendElement(QN_HTTP_CONNECTION_PROPERTY_NAME, propertyName);
        compressableMimeType.appendElement(QN_HTTP_CONNECTION_PROPERTY_VALUE);
        compressableMimeType.appendElement(QN_HTTP_CONNECTION_PROPERTY_DEFAULT_VALUE,
                "text/html,text/xml,text/plain");

        XiNode compression = fx.createElement(QN_HTTP_CONNECTION_PROPERTY_ROW);
        propertyName = getPropertyDisplayName("compression");
        compression.appendElement(QN_HTTP_CONNECTION_PROPERTY_NAME, propertyName);
        compression.appendElement(QN_HTTP_CONNECTION_PROPERTY_VALUE);
        compression.appendElement(QN_HTTP_CONNECTION_PROPERTY_DEFAULT_VALUE, "off");

        XiNode connectionTimeOut = fx.createElement(QN_HTTP_CONNECTION_PROPERTY_ROW);
        propertyName = getPropertyDisplayName("connectionTimeOut");
        connectionTimeOut.appendElement(QN_HTTP_CONNECTION_PROPERTY_NAME, propertyName);
        connectionTimeOut.appendElement(QN_HTTP_CONNECTION_PROPERTY_VALUE);
        connectionTimeOut.appendElement(QN_HTTP_CONNECTION_PROPERTY_DEFAULT_VALUE,
                "60000");

        // add all property node to parent
        httpConnectionPropertiesNode.appendChild(maxPostSize);
        httpConnectionPropertiesNode.appendChild(maxSavePostSize);
        httpConnectionPropertiesNode.appendChild(uriEncoding);
        httpConnectionPropertiesNode.appendChild(acceptCount);
        httpConnectionPropertiesNode.appendChild(compressableMimeType);
        httpConnectionPropertiesNode.appendChild(compression);
        httpConnectionPropertiesNode.appendChild(connectionTimeOut);

        // Stored under the key that createConfigViews reads back and that the Advanced table field
        // is bound to.
        setObject("HttpConnectionProperties", httpConnectionPropertiesNode);
    }

    public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
        super.buildConfigurationForm(form, doc);

        TextFormField field = new TextFormField("Host", getPropertyDisplayName("Host"));
        field.setRequired(false);
        // Host is optional and may be given as a global variable instead of a literal.
        field.setWantsGVarMode(true);
        form.addField(field);

        // The port is limited to 0 through Integer.MAX_VALUE and is required in the form;
        // validateForDeployment separately reports a blank port.
        NumberFormField portField = new NumberFormField("Port", getPropertyDisplayName("Port"), 0,
                Integer.MAX_VALUE, 10, false);
        portField.setRequired(true);
        portField.setWantsGVarMode(true);
        form.addField(portField);

        // The configuration id passed here is the same one used to fetch the
        // SslConfigurationManager in getHiddenReferences, referenceChanged and
        // addSslValidationErrors.
        SslConfigFormField sslFormField = new SslConfigFormField(sslElementName, "SSL",
                "tibco_bw_http_connection_ssl",
                1);

        form.addField(sslFormField);

        // Save the reference to the form
        doc.registerReusableView(BWUtilities.getConfigurationViewName(this), form);

        // element for ChoiceFormField
        String[] serverTypes = getServerTypes();
        // The server type choice is added only when getServerTypes returns non-null, so a subclass
        // can drop the field by returning null.
        if (serverTypes != null) {
            ChoiceFormField choiceFormField = PaletteHelper.buildChoiceFieldFor(this,
                    "serverType");
            form.addField(choiceFormField);
            choiceFormField.setChoicesAndValues(serverTypes, serverTypes);
            choiceFormField.setMaximumRowCount(2);
        }

        // Only the first call fetches these, so the repo agent of the first document to build this
        // form stays in use for every later instance.
        if (repoAgent == null) {
            repoAgent = BWUtilities.getRepoAgent(doc);
            objectProvider = repoAgent.getObjectProvider();
        }
    }

    /**
     * Add properties that should be editable in the palette.
     * 
     * @param props
     */
    protected void addProperties(ArrayList props) {
        super.addProperties(props);
        props.add("Host");
        props.add("Port");
        // Slash paths name the cert and identity children of the ssl configuration.
        props.add("ssl/cert");
        props.add("ssl/identity");
    }

    /**
     * Overridable hook that supplies the server type choices; both the labels and the values come
     * from this array.
     */
    protected String[] getServerTypes() {
        return SERVER_TYPE_OPTIONS;
    }

    /**
     * Allow extra views to be added by overriding this method.
     * <p>
     * Note: views are inserted in the order in which they are returned.
     */
    protected NamedView[] createConfigViews(DesignerDocument doc) {
        List<NamedView> views = new ArrayList<NamedView>();
        // Add any views inherited from the super class
        NamedView[] superViews = super.createConfigViews(doc);
        if (superViews != null) {
            for (int i = 0; i < superViews.length; i++) {
                views.add(superViews[i]);
            }
        }

        // Checks for resources saved before the server type or the property table existed.
        String serverType = getValue("serverType");
        XiNode nodeProperty = (XiNode) getObject("HttpConnectionProperties");

        // Resources saved without these settings get the defaults filled in.
        if (nodeProperty == null || serverType == null) {
            // super.initModel can reset the model, so the current name is read first and written
            // back afterwards to keep the resource's name.
            String activityName = ((XiNodeActivityModel) getModel()).getValue("name");
            try {
                super.initModel();
                ((XiNodeActivityModel) getModel()).setValue("name", activityName);
                if (serverType == null) {
                    setValue("serverType", "Tomcat");
                }
                if (nodeProperty == null) {
                    createDefaultProperties();
                }
            } catch (Exception e) {
                // The error is only printed, and the views are still built with whatever defaults
                // were set before the failure.
                System.out.println(e);
            }
        }

        // Create the advanced view.
        NamedView advancedView = PaletteHelper.buildForm(doc, this, "Advanced");
        // Added after any inherited views, so Advanced appears last.
        views.add(advancedView);

        return views.toArray(new NamedView[0]);
    }

    /**
     * Builds the advanced view: the lookup option and the connection property table.
     */
    public void buildAdvancedForm(ConfigForm form, DesignerDocument doc) {
        form.addField(new CheckBoxFormField("enableLookups",
                getPropertyDisplayName("enableLookups")));

        TableFormColumn[] columns = new TableFormColumn[3];
        columns[0] = new TableFormColumn("PropertyName",
                getPropertyDisplayName("PropertyName"),
                1, "", false);
        columns[1] = new TableFormColumn("PropertyValue",
                getPropertyDisplayName("PropertyValue"),
                1, "", true);
        columns[2] = new TableFormColumn("PropertyDefaultValue",
                getPropertyDisplayName("PropertyDefaultValue"),
                1, "", false);
        // Only the display widths are set here; the name and default columns are built the same
        // way as the value column except for the last constructor flag.
        columns[0].defaultWidth = 150;
        columns[1].defaultWidth = 200;
        columns[2].defaultWidth = 200;

        // Bound to the same HttpConnectionProperties key that createDefaultProperties fills and
        // that ChangeAdvanceForm edits through PaletteHelper.
        form.addField(new TableFormField("HttpConnectionProperties",
                getPropertyDisplayName("HttpConnectionProperties"), columns, 0,
                172));
    }

    /**
     * Adds the references held in the SSL block to the inherited list. With no SSL node, the
     * inherited list is returned unchanged.
     */
    public List getHiddenReferences() {
        List entities = super.getHiddenReferences();

        SslConfigurationManager sslConfigurationManager = SslConfigurationManagerFactory.getSslConfigurationManager("tibco_bw_http_connection_ssl");
        XiNode sslNode = SSLServerUtilities.getSslInfo(getConfiguration());

        if (null != sslNode) {
            List references = sslConfigurationManager.getHiddenReferences(sslNode);
            if (0 < references.size()) {
                entities.addAll(references);
            }
        }

        return entities;

    }

    /**
     * If the SSL manager reports a change, the || short-circuits and super.referenceChanged is not
     * called; otherwise the inherited references get their chance to update.
     */
    public boolean referenceChanged(String oldRef, String newRef) {

        boolean changed = false;
        SslConfigurationManager sslConfigurationManager = SslConfigurationManagerFactory.getSslConfigurationManager("tibco_bw_http_connection_ssl");

        XiNode sslNode = SSLServerUtilities.getSslInfo(getConfiguration());
        if (null != sslNode) {
            changed = sslConfigurationManager.referenceChanged(oldRef, newRef, sslNode);
        }

        return 
                (changed || super.referenceChanged(oldRef, newRef));
    }

    public DesignerError[] validateForDeployment() {
        // Starts from the inherited errors and appends one error for each check that fails, so
        // several problems can be reported at once.
        List<DesignerError> list = DesignerErrorsHelperBW.initErrorList(super.validateForDeployment());

        String portValue = HttpConnectionXiNodeUtilities.getConnectionPort(getConfiguration());
        // A null port or one made only of whitespace gives error 100009.
        if (portValue == null || portValue.trim().equals("")) {
            list.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100009", getPropertyDisplayName("Port")));
        }

        String maxPostSizeString = null;
        maxPostSizeString = HttpConnectionXiNodeUtilities.getConnectionMaxPostSize(getConfiguration());
        // The pattern "-?\\d*" also matches the empty string, so an unset value passes. For
        // example, "4096" passes and "4k" fails with 100010.
        if (!maxPostSizeString.matches("-?\\d*")) {
            list.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100010",
                    getPropertyDisplayName("maxPostSize")));
        }

        String maxSavePostSizeString = null;
        maxSavePostSizeString = HttpConnectionXiNodeUtilities.getConnectionMaxSavePostSize(getConfiguration());

        if (!maxSavePostSizeString.matches("-?\\d*")) {
            list.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100010",
                    getPropertyDisplayName("maxSavePostSize")));
        }
        String acceptCountString = null;
        acceptCountString = HttpConnectionXiNodeUtilities.getConnectionAcceptCount(getConfiguration());
        if (!acceptCountString.matches("-?\\d*")) {
            list.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100010",
                    getPropertyDisplayName("acceptCount")));
        }
        String connectionTimeOutString = null;
        connectionTimeOutString = HttpConnectionXiNodeUtilities.getConnectionConnectionTimeOut(getConfiguration());
        if (!connectionTimeOutString.matches("-?\\d*")) {
            // The timeout uses its own code, 100011, where the other numeric checks use 100010.
            list.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100011",
                    getPropertyDisplayName("connectionTimeOut")));
        }

        String compressionString = null;
        compressionString = HttpConnectionXiNodeUtilities.getConnectionCompression(getConfiguration());
        // compression accepts an integer, an empty value, or exactly "off", "on" or "force". The
        // comparison is case-sensitive, so "force" passes but "Force" and "yes" fail.
        if (!compressionString.matches("-?\\d*") && !compressionString.equals("off")
                && !compressionString.equals("on") && !compressionString.equals("force")) {
            list.add(DesignerErrorsHelperBW.createDesignerError(this,
                    "BW-COMMON-100005",
                    getPropertyDisplayName("compression"),
                    "numerical integer value or \"off\" or \"on\" or \"force\""));
        }

        String uriEncoding = null;
        uriEncoding = HttpConnectionXiNodeUtilities.getConnectionUriEncoding(getConfiguration());
        // The encoding must equal one of the names from JavaEncoding exactly; the loop stops at
        // the first match.
        String[] encodings = JavaEncoding.getEncodings();
        boolean checkFlag = false;
        for (int i = 0; i < encodings.length; ++i) {
            if (uriEncoding.equals(encodings[i])) {
                checkFlag = true;
                break;
            }
        }
        // An empty encoding counts as not set and raises no error.
        if (checkFlag == false && !uriEncoding.equals("")) {
            list.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100021",
                    getPropertyDisplayName("uriEncoding")));
        }

        // SSL errors are appended after all the field checks.
        addSslValidationErrors(list);

        return list.toArray(new DesignerError[list.size()]);
    }

    /**
     * Delegates SSL checking to the manager for this configuration id; when no SSL node exists,
     * nothing is added.
     */
    private void addSslValidationErrors(List<DesignerError> list) {

        SslConfigurationManager sslConfigurationManager = SslConfigurationManagerFactory.getSslConfigurationManager("tibco_bw_http_connection_ssl");

        XiNode sslNode = SSLServerUtilities.getSslInfo(getConfiguration());

        if (null != sslNode) {
            List errors = sslConfigurationManager.validateForDeployment(sslNode, this);

            if (0 < errors.size()) {
                list.addAll(errors);
            }
        }
    }

    public void buttonPressed(ConfigForm form, String id) {
        super.buttonPressed(form, id);

        // Only the OK button refreshes the cache, and any failure is swallowed so the button
        // handling still finishes.
        if ("ok".equals(id)) {
            try {
                updateOFCache(this);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds a fresh HttpConnection from the resource's current configuration. The first time, it
     * stores that object under the resource's repository URI; afterwards it copies the new
     * parameters into the cached object instead of replacing it. Nothing happens when repoAgent or
     * objectProvider is null, or when no object is created.
     */
    public static void updateOFCache(BWSharedResource resource) throws ObjectRepoException {
        if (repoAgent != null) {
            String resourceURI = repoAgent.getRepoURI(resource.getURI());
            HttpConnection httpConnection = (HttpConnection) (Object) ObjectFactoryUtilitiesRT.createSharedConfiguration(resourceURI, buildSharedConfigNode(resource), new HttpConnectionFactory().getResourceClassName());

            if (httpConnection != null) {
                if (objectProvider != null) {
                    // The sharedhttp factory is registered on demand, the first time the provider
                    // lacks it.
                    if (objectProvider.getFactory(HttpConnection.class, "sharedhttp") == null) {
                        objectProvider.registerFactory("sharedhttp",
                                HttpConnection.class.getName(), new HttpConnectionFactory(), false);
                    }

                    HttpConnection currentObject = (HttpConnection) objectProvider.getObject(
                            resourceURI, HttpConnection.class, false);

                    if (currentObject == null) {
                        objectProvider.setObject(resourceURI, httpConnection);
                    } else {
                        currentObject.setConfigParms(httpConnection.getConfigParms(),
                                repoAgent);
                    }
                }
            }
        }
    }

    /**
     * Copies the configuration so the live model is not changed, detaches the copy from any
     * parent, and wraps it in the factory's root element, which is the layout that
     * createSharedConfiguration is given.
     */
    private static XiNode buildSharedConfigNode(BWSharedResource resource) {
        XiNode configNode = resource.getActivityModel().getConfigurationXML().copy();
        XiNode parent = configNode.getParentNode();
        if (parent != null) {
            parent.removeChild(configNode);
        }
        XiNode topNode = XiFactoryFactory.newInstance()
                .createElement(HttpConnectionFactory.root);
        topNode.appendChild(configNode);
        return topNode;
    }

    /**
     * Subscribes to serverType changes when the resource is opened; afterClose removes the same
     * listener, so reopening the resource does not stack listeners.
     */
    public void afterInspect(DesignerDocument doc) {
        super.afterInspect(doc);
        ConfigForm cf = PaletteHelper.getForm("Configuration",
                this);
        if (cf != null) {
            cf.addFieldChangeListener("serverType", this);
        }

    }

    public void afterClose(DesignerDocument doc) {
        super.afterClose(doc);
        ConfigForm cf = PaletteHelper.getForm("Configuration",
                this);
        if (cf != null) {
            cf.removeFieldChangeListener("serverType", this);
        }
    }

    /**
     * Only serverType changes are acted on. Errors are printed and otherwise ignored, leaving the
     * table as it was at the point of failure.
     */
    public void fieldChanged(FieldChangeEvent evt) {
        if (evt.getPropertyName().equals("serverType")) {
            try {
                this.ChangeAdvanceForm((String) evt.getNewValue());
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    /**
     * For HttpComponent (case-insensitive), the maxPostSize, maxSavePostSize and acceptCount rows
     * are cached and then removed; caching must come first because removeRow drops the row from
     * the model. For any other value, the cached rows are reinserted with their values, or, if
     * nothing is cached, fresh rows with default values are inserted.
     */
    public void ChangeAdvanceForm(String value) {
        serverName = value;
        TableFormField fField = (TableFormField) PaletteHelper.getFormField("Advanced",
                "HttpConnectionProperties", this);
        DefaultTableModel tableModel = (DefaultTableModel) fField.getTableModel();

        if (value != null && value.equalsIgnoreCase("HttpComponent")) {
            cacheRow(fField, getPropertyDisplayName("maxPostSize"));
            cacheRow(fField, getPropertyDisplayName("maxSavePostSize"));
            cacheRow(fField, getPropertyDisplayName("acceptCount"));

            removeRow(fField, getPropertyDisplayName("maxPostSize"));
            removeRow(fField, getPropertyDisplayName("maxSavePostSize"));
            removeRow(fField, getPropertyDisplayName("acceptCount"));

        } else {
            // The cache is empty when no rows were hidden in this session, for example the first
            // time HttpComponent is left after a resource was opened with it.
            if (cachedTableRows.size() == 0) {
                String rowDataMaxPostSize[] = { getPropertyDisplayName("maxPostSize"), "",
                        "2097152" };
                String rowDataMaxSavePostSize[] = { getPropertyDisplayName("maxSavePostSize"), "",
                        "4096" };
                String rowDataAcceptCount[] = { getPropertyDisplayName("acceptCount"), "", "" };
                // Rows are inserted at ascending positions 0, 1 and 3, so each one lands in its
                // final place. For example, [uriEncoding, compressableMimeType, compression,
                // connectionTimeOut] becomes maxPostSize, maxSavePostSize, uriEncoding,
                // acceptCount and so on.
                tableModel.insertRow(propertyIndexes.get(getPropertyDisplayName("maxPostSize")).intValue(),
                        rowDataMaxPostSize);
                tableModel.insertRow(propertyIndexes.get(getPropertyDisplayName("maxSavePostSize")).intValue(),
                        rowDataMaxSavePostSize);
                tableModel.insertRow(propertyIndexes.get(getPropertyDisplayName("acceptCount")).intValue(),
                        rowDataAcceptCount);

            } else {
                TableRow currentTableRow;
                // Cached rows are in the same ascending order 0, 1, 3, so the inserts line up as
                // in the fresh-row case; the cache is then cleared so the rows are not restored
                // twice.
                for (int i = 0; i < cachedTableRows.size(); i++) {
                    currentTableRow = cachedTableRows.elementAt(i);
                    tableModel.insertRow(currentTableRow.getTableIndex(),
                            currentTableRow.getRowData());
                }
                cachedTableRows.removeAllElements();
            }
        }

        // Tells the form field that its model changed, so the table redraws.
        fField.dataChanged();
    }

    /**
     * Caches the first row whose name matches, ignoring case. The row vector itself is kept, taken
     * from the model's own data vector, so it still holds the user's current cell values. If no
     * row matches, nothing is cached.
     */
    public void cacheRow(TableFormField fField, String columnName) {
        TableRow tableRow;
        DefaultTableModel tableModel = (DefaultTableModel) fField.getTableModel();
        Vector data = tableModel.getDataVector();
        for (int i = 0; i < data.size(); i++) {
            Vector row = (Vector) data.elementAt(i);
            String name = (String) row.elementAt(0);
            if (name.equalsIgnoreCase(columnName)) {
                tableRow = new TableRow(row, name);
                cachedTableRows.add(tableRow);
                break;
            }
        }
    }

    /**
     * Removes only the first row whose name matches, ignoring case. The loop ends straight after
     * the removal, so the index shift it causes never affects the scan.
     */
    public void removeRow(TableFormField fField, String columnName) {
        DefaultTableModel tableModel = (DefaultTableModel) fField.getTableModel();
        Vector dataVector = tableModel.getDataVector();
        for (int i = 0; i < dataVector.size(); i++) {
            Vector row = (Vector) dataVector.elementAt(i);
            String name = (String) row.elementAt(0);
            if (name.equalsIgnoreCase(columnName)) {
                tableModel.removeRow(i);
                break;
            }
        }
    }
}
