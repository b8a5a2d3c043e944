/*
 * Defines a design-time shared resource for an HCatalog (WebHCat) connection. It holds a URL, a
 * user name and an optional reference to an HDFS connection resource as properties on an XiNode
 * model. The configuration view pairs a form with buttons. buttonPressed sends each button, by
 * method name through AbortableBusyWait, to testConnection, getDBList then introspectDB, or addDB,
 * and gathers any failures into one error dialog. Those methods read the live form values through
 * getConfigurationFieldValue, resolve global variables, and build a new HcatalogDBOperation on
 * each call. Databases are kept as child resources of this connection.
 */
package com.tibco.plugin.hadoop.sharedresources;

import com.sun.jersey.api.client.ClientResponse;
import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceOperations;
import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.IllegalChildResourceException;
import com.tibco.ae.designerapi.NameConflictException;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.ConfigFormGroup;
import com.tibco.ae.designerapi.forms.FormButtonListener;
import com.tibco.ae.designerapi.forms.GroupableView;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.designerapi.ui.AEErrorDialog;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.designerapi.xml.BasicXiNodeFolder;
import com.tibco.ae.designerapi.xml.XiNodeUtilities;
import com.tibco.ae.processapi.ui.DescriptionTextForm;
import com.tibco.ae.tools.designer.WindowTracker;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatDatabase;
import com.tibco.plugin.hadoop.rest.hcatalog.operation.HcatalogDBOperation;
import com.tibco.plugin.hadoop.rest.helper.DBHelper;
import com.tibco.plugin.hadoop.rest.helper.TableHelper;
import com.tibco.plugin.hadoop.AbortableBusyWait;
import com.tibco.plugin.hadoop.BigDataConstants;
import com.tibco.plugin.hadoop.BigDataPluginException;
import com.tibco.plugin.hadoop.MessageCode;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.XiNodeHelper;
import com.tibco.plugin.hadoop.connection.HcatalogConnectionConfigration;
import com.tibco.plugin.hadoop.dialog.HcatalogListDialog;
import com.tibco.plugin.hadoop.hdfs.HDFSUtils;
import com.tibco.plugin.hadoop.hdfs.sharedresource.HDFSConnectionResource;
import com.tibco.ui.busywait.Abortable;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiSerializer;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Implements Abortable so AbortableBusyWait can call its public methods by name. The abort body is
 * empty, so aborting does nothing inside this class.
 */
public class HcatalogConnection extends BasicXiNodeFolder implements
		FormButtonListener, BigDataConstants,Abortable {

	/**
	 * Used both for the root element name and for getNamespaceURL.
	 */
	public final static String NAMESPACE = XiNodeUtilities.NO_NAMESPACE;
	
	public final static String RESOURCE_TYPE = "hadoop.sharedresource.HcatalogConnection";

	public final static String USER_NAME = "userName";
	
	public final static ExpandedName USER_NAME_EN = ExpandedName
			.makeName(USER_NAME);

	public final static String ROOT_TAG = "hcatalogConnection";

	public final static String ADD_DB_BUTTON = "addDatabase";

	public final static String INTROSPECT_DB_BUTTON = "introspectDB";

	public final static String TEST_CONNECTION_BUTTON = "testConnection";
	
	/**
	 * Property holding a resource reference path, which may contain global variables.
	 * getHDFSConnection resolves it.
	 */
	public static final String HDFS_REFERENCE = "hdfsReference";

	public void setHdfsReference(String hdfsRef) {
		setProperty(HDFS_REFERENCE, hdfsRef);
	}

	public String getHdfsReference() {
		return getProperty(HDFS_REFERENCE);
	}

	@Override
	public String getResourceType() {
		return RESOURCE_TYPE;
	}
	
	public HcatalogConnection() {

	}

	public HcatalogConnection(boolean createModel) {
		super(createModel);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void addProperties(ArrayList list) {
		super.addProperties(list);
		list.add("hcatalogUrl");

	}

	/**
	 * The root element must be set as the model before setValue, because setValue writes the
	 * default URL into that model.
	 */
	@Override
	protected void initModel() throws Exception {
		super.initModel();
		XiNode node = XiFactoryFactory.newInstance().createElement(
				ExpandedName.makeName(NAMESPACE, ROOT_TAG));
		XiSerializer.serialize(node);
		setModel(node);
		setValue("hcatalogUrl", "http://localhost:50111");

	}

	/**
	 * The form is built under the name "Configuration", which is the name
	 * getConfigurationFieldValue uses to look fields up again.
	 */
	protected NamedView[] createConfigViews(DesignerDocument doc) {
		NamedView[] views;
		GroupableView[] forms = new GroupableView[] { PaletteHelper.buildForm(
				doc, this, "Configuration") };
		ConfigFormGroup group = new ConfigFormGroup();
		group.setShowOKButton(true);
		group.setShowResetButton(true);
		for (GroupableView form : forms) {
			group.addForm(form);
		}
		// The add-database button appears only when TableHelper enables table creation. The other
		// two buttons are always added.
		if (TableHelper.enbaleDBTableCreation()) {
			group.addLeftButton(getPropertyDisplayName(ADD_DB_BUTTON),
					ADD_DB_BUTTON);
		}
		group.addLeftButton(getPropertyDisplayName(INTROSPECT_DB_BUTTON),
				INTROSPECT_DB_BUTTON);
		group.addLeftButton(getPropertyDisplayName(TEST_CONNECTION_BUTTON),
				TEST_CONNECTION_BUTTON);
		// Registering this object is what routes button clicks to buttonPressed.
		group.addFormButtonListener(this);
		views = (NamedView[]) forms;
		return views;
	}

	/**
	 * Each field is keyed by its property name, so the same name finds the field's live value
	 * later.
	 */
	public void buildConfigurationForm(ConfigForm configForm,
			DesignerDocument designerDoc) {

		TextFormField nameField = new TextFormField("name");
		configForm.addField(nameField);

		configForm.addField(new DescriptionTextForm("description",
				getPropertyDisplayName("description")));

		TextFormField hcatalogUrlField = new TextFormField(
				"hcatalogUrl",
				getPropertyDisplayName("hcatalogUrl"));
		hcatalogUrlField.setRequired(true);
		configForm.addField(hcatalogUrlField);

		TextFormField userNameField = new TextFormField(HcatalogConnection.USER_NAME,
				this.getPropertyDisplayName(HcatalogConnection.USER_NAME));
		userNameField.setRequired(true);
		configForm.addField(userNameField);
		
		ReferenceURIFormField hadoopSharedResourceRef = new ReferenceURIFormField(HDFS_REFERENCE,   
				getPropertyDisplayName(HDFS_REFERENCE));
		// Limits the reference picker to resources of the HDFS shared resource type.
		hadoopSharedResourceRef.addFilter(new ResourceTypeTreeFilter(
				"hadoop.sharedresource.HDFSSharedResource"));
		configForm.addField(hadoopSharedResourceRef);

	}

	/**
	 * Refuses children whose type is exactly the plain database type. A null child, or any other
	 * type, passes through to the superclass.
	 */
	@Override
	public AEResource add(AEResource child, int position)
			throws NameConflictException, IllegalChildResourceException {
		if (child != null
				&& "hadoop.sharedresource.HcatalogDatabases".equals(child
						.getResourceType())) {
			throw new IllegalChildResourceException();
		}
		return super.add(child, position);
	}

	/**
	 * Does not pass on an illegal-child failure. It logs a designer error and rechecks the
	 * document, so the caller sees a normal return.
	 */
	@Override
	public void addResourceAt(AEResource resource, int position)
			throws NameConflictException, IllegalChildResourceException {
		try {
			super.addResourceAt(resource, position);
		} catch (IllegalChildResourceException e) {
			DesignerError
					.logError("hadoop.sharedresource.HcatalogConnection.forbidded.addDatabase");
			this.getDesignerDocument().checkForErrors();
		}
	}

	public String getNamespaceURL() {
		return NAMESPACE;
	}

	public boolean hasChildrenForTree() {
		return true;
	}

	public boolean supportsCopyAndPaste() {
		return true;
	}

	public boolean mapsToVFile() {
		return true;
	}

	public void setHcatalogUrl(String url) {
		setProperty("hcatalogUrl", url);
	}

	public String getHcatalogUrl() {
		return getProperty("hcatalogUrl");
	}

	public String getUserName() {
		return getProperty(USER_NAME);
	}

	public void setUserName(String userName) {
		setProperty(USER_NAME, userName);
	}
	

	/**
	 * Each branch collects its failure into errorList instead of throwing, so one dialog at the
	 * end shows it. A successful non-null return is shown as an information message, using the
	 * returned text as a display-name key.
	 */
	@Override
	public void buttonPressed(ConfigForm configform, String buttonProperty) {
		super.buttonPressed(configform, buttonProperty);
		java.util.ArrayList<DesignerError> errorList = new ArrayList<DesignerError>();
		if (buttonProperty.equals(TEST_CONNECTION_BUTTON)) {
			try {
				Object relValue = AbortableBusyWait.executeAllowsAborting(this, "testConnection", new Object[]{});
				if (relValue != null) {
					javax.swing.JOptionPane.showMessageDialog(WindowTracker
							.getDialogParent(), getPropertyDisplayName(relValue.toString()),
							getPropertyDisplayName("Test Connection"),
							JOptionPane.INFORMATION_MESSAGE);
				}
			} catch (Throwable e) {
				// Plugin exceptions keep their own code. Any other Throwable is wrapped as a
				// generic designer error.
				if(e instanceof BigDataPluginException) {
					BigDataPluginException bigEx = (BigDataPluginException)e;
					errorList.add(new DesignerError(bigEx.getCode(),bigEx.toString()));
				}else {
					errorList.add(new DesignerError(e));
				}
				
			}
		} else if (buttonProperty.equals(INTROSPECT_DB_BUTTON)) {
			try {
				Object returnObject = AbortableBusyWait.executeAllowsAborting(this, "getDBList", new Object[]{});
				// A null list skips the dialog entirely. An empty array raises 100022, which the
				// catch below reports wrapped in code 100010.
				if(returnObject != null) {
					String[] dbNames = (String[])returnObject;
					if(dbNames== null|| dbNames.length<=0) {
						throw new BigDataPluginException("BW-BigData-100022");
					}
					HcatalogListDialog dlg = new HcatalogListDialog(
							getDesignerDocument().getFrame(), "Introspect Databases", dbNames,
							0);
					dlg.setVisible(true);
					String selectedDBName = (String) dlg.getSelectedValue();
					// Cancelling the dialog, or choosing nothing, returns quietly with no error.
					if(Utils.isEmpty(selectedDBName)) {
						return;
					}
					Object relValue = AbortableBusyWait.executeAllowsAborting(this, "introspectDB", new Object[]{selectedDBName});
					if (relValue != null) {
						javax.swing.JOptionPane.showMessageDialog(WindowTracker
								.getDialogParent(), getPropertyDisplayName(relValue.toString()),
								getPropertyDisplayName("Introspect Database"),
								JOptionPane.INFORMATION_MESSAGE);
					}
				}
			} catch (Throwable e) {
				// Every failure in the introspect flow, including the empty-list case and an
				// existing-database error, is reported under code 100010.
				errorList.add(new DesignerError("BW-BigData-100010", MessageCode.getMessege("BW-BigData-100010", e.getLocalizedMessage())));
			}
		} else if (buttonProperty.equals(ADD_DB_BUTTON)) {
			try {
				Object relValue = AbortableBusyWait.executeAllowsAborting(this, "addDB", new Object[]{});
				if (relValue != null) {
					javax.swing.JOptionPane.showMessageDialog(WindowTracker
							.getDialogParent(), getPropertyDisplayName(relValue.toString()),
							getPropertyDisplayName("Add Database"),
							JOptionPane.INFORMATION_MESSAGE);
				}
			} catch (Throwable e) {
				errorList.add(new DesignerError("BW-BigData-100012", MessageCode.getMessege("BW-BigData-100012", e.getLocalizedMessage())));
			}
		}
		if (errorList.size() > 0) {
			AEErrorDialog dialog = new AEErrorDialog(getDesignerDocument()
					.getFrame(), "error", true, errorList
					.toArray(new DesignerError[0]));
			dialog.show();
		}
	}

	/**
	 * Picks the first free child name. For example, if the default name is "Database" and both
	 * "Database" and "Database_1" exist, the loop settles on "Database_2". It then adds the
	 * resource and opens it in the inspector.
	 */
	public void addDB() throws NameConflictException,
			IllegalChildResourceException {
		HcatalogDatabases hcatalogDatabaseResource = new HcatalogDatabases();
		String defaultSpaceName = AEResourceUtils
				.getDefaultNameForType("hadoop.sharedresource.HcatalogDatabases");
		String spaceName = defaultSpaceName;

		int i = 1;
		while (hcatalogDatabaseExsit(this, spaceName)) {
			spaceName = defaultSpaceName + "_" + i;
			i++;
		}
		hcatalogDatabaseResource.setName(spaceName);
		AEResourceUtils.checkForNameConflicts(this, hcatalogDatabaseResource,
				true);
		addResource(hcatalogDatabaseResource);
		getDesignerDocument().inspectResource(hcatalogDatabaseResource);
	}

	/**
	 * Compares names against the direct children. Each child is cast to HcatalogDatabases, so
	 * every child must be that type or a subtype.
	 */
	public boolean hcatalogDatabaseExsit(HcatalogConnection metaspaceResource,
			String spaceName) {
		AEResource[] resourcrArray = metaspaceResource.getChildren();
		for (AEResource child : resourcrArray) {
			HcatalogDatabases hcatalogDatabase = (HcatalogDatabases) child;
			if (spaceName.equals(hcatalogDatabase.getName())) {
				return true;
			}
		}
		return false;
	}

	public String[] getDBList() throws Exception {
		HcatalogDBOperation dbOperation = getDBOperation();
		// Asks the server for all databases using the "*" pattern. DBHelper parses the raw
		// response body into a name array.
		ClientResponse response = dbOperation.getAllDBs("*");
		String databases = response.getEntity(String.class);
		String[] dbNames = DBHelper.getAllDBNames(databases);
		return dbNames;
	}

	/**
	 * A null name does nothing. A name already present under this connection fails with 100024
	 * before any request is sent.
	 */
	public void introspectDB(String selectedDBName) throws Exception {
		if(selectedDBName!=null) {
			if(Utils.dbExists(this, selectedDBName)) {
				throw new BigDataPluginException("BW-BigData-100024", new String[] {"Database ["+selectedDBName+"] already exists, If you want to modify database settings, remove and re-create it please."});
			}
			HcatalogDBOperation dbOperation = getDBOperation();
			ClientResponse response = dbOperation.getDB(selectedDBName);
			String respnoseMessage = response.getEntity(String.class);
			HcatDatabase database = DBHelper.getDB(respnoseMessage);
			HcatalogIntrospectDatabase introspectDatabase = new HcatalogIntrospectDatabase();
			introspectDatabase.setName(selectedDBName);
			// Copies the server's location, comment and parameters onto the new child, with the
			// parameters converted into a properties node.
			introspectDatabase.setValue("databaseLocation", database.getLocation());
			introspectDatabase.setValue("databaseComment", database.getComment());
			introspectDatabase.setObject("properties", XiNodeHelper.convertPropertyNode(database.getParams()));
			AEResourceUtils.checkForNameConflicts(this, introspectDatabase,
					true);
			addResource(introspectDatabase);
			getDesignerDocument().inspectResource(introspectDatabase);

		}
	}

	/**
	 * A failure in the HCatalog status call is caught and written into the returned text, not
	 * thrown. Errors while resolving the HDFS reference do propagate.
	 */
	public String testConnection() throws Exception {
		String hcatalogStr = "Hcatalog: \n ";
		String status = "";
		try {
			status = "Connection Successfully! \n "
					+ getDBOperation().getStatus();
		} catch (Exception e) {
			status = "Connection Error! \n " + e.toString();
		}
		hcatalogStr += status;
		
		HDFSConnectionResource hdfsResource = getHDFSConnection();
		// The HDFS section is appended only when the reference resolves and the WebHDFS URL is
		// non-empty. Each of getWebhdfsUrl and getWebhdfsUserName resolves the reference again.
		if(hdfsResource!=null&&Utils.isNotEmpty(getWebhdfsUrl())) {
			hcatalogStr += " \n \n HDFS: \n "+HDFSUtils.getHDFSConnectionInfo(getWebhdfsUrl(), getWebhdfsUserName());
		}
		return hcatalogStr;
	}

	/**
	 * Uses the values currently in the form, so unsaved edits take effect. An empty URL fails with
	 * 100004. The user name may be null or empty.
	 */
	public HcatalogDBOperation getDBOperation() throws Exception {

		String hostUrl = getConfigurationFieldValue("hcatalogUrl");
		String userName = getConfigurationFieldValue(USER_NAME);
		if (Utils.isEmpty(hostUrl)) {
			throw new BigDataPluginException("BW-BigData-100004");
		}
		HcatalogConnectionConfigration connection = new HcatalogConnectionConfigration(
				hostUrl, userName, null, URL_TYPE_WEBHCAT, false, null);
		return new HcatalogDBOperation(connection);
	}

	public void abort(String methodName, Object[] args) {

	}

	/**
	 * Reads the open form field if there is one, and otherwise the stored property. It then
	 * resolves global variables and returns null when no value exists.
	 */
	public String getConfigurationFieldValue(String propertyName)
			throws Exception {
		ConfigFormField field = PaletteHelper.getFormField(
				"Configuration", propertyName, this);
		Object value = null;
		if (field != null) {
			value = field.getValue();
		} else {
			value = getProperty(propertyName);
		}
		if (value != null) {
			return Utils.getGlobalVariable(this, value.toString());
		}
		return null;
	}

	/**
	 * Returns null when no reference is set. A reference that does not resolve fails with 100019
	 * rather than returning null.
	 */
	public HDFSConnectionResource getHDFSConnection() throws Exception {
		String hdfsReference = getConfigurationFieldValue(HDFS_REFERENCE);
		if (Utils.isEmpty(hdfsReference)) {
			return null;
		}
		HDFSConnectionResource resrouce = (HDFSConnectionResource) AEResourceOperations
				.resolveResourceReferenceFor(this, hdfsReference, true);
		if (resrouce == null) {
			throw new BigDataPluginException("BW-BigData-100019", hdfsReference);
		}
		return resrouce;

	}

	/**
	 * Unlike getDBOperation, this reads the stored property, not the live form value.
	 */
	public String getResolvedHcatalogUrl() throws Exception {
		return Utils.getGlobalVariable(this, getHcatalogUrl());
	}
	
	public String getResolvedUserName() throws Exception {
		return Utils.getGlobalVariable(this, getUserName());
	}
	/**
	 * The URL is read from the HDFS resource and its global variables are resolved in that
	 * resource's context.
	 */
	public String getWebhdfsUrl() throws Exception {
		HDFSConnectionResource hdfsResource = getHDFSConnection();
		if(hdfsResource!=null) {
			return Utils.getGlobalVariable(hdfsResource, hdfsResource.getValue("webhdfsUrl"));
		}
		return null;
	}
	
	public String getWebhdfsUserName() throws Exception {
		HDFSConnectionResource hdfsResource = getHDFSConnection();
		if(hdfsResource!=null) {
			return Utils.getGlobalVariable(hdfsResource, hdfsResource.getValue("userName"));
		}
		return null;
	}

	/**
	 * Reports the HDFS reference to the designer as a dependency. On failure it logs the error and
	 * returns an empty list.
	 */
	public List getHiddenReferences() {
		ArrayList<DesignerResourceReference> references = new ArrayList<DesignerResourceReference>();
		try {
			String reference = Utils.getGlobalVariable(this, getValue(HDFS_REFERENCE));
			if(reference != null && !"".equals(reference)) {
				DesignerResourceReference drr = new DesignerResourceReference(this, reference);
				references.add(drr);
			}
		} catch (ContentException e) {
			e.printStackTrace();
			showErrorDialog("hdfs.DesignerError.error", e.getMessage());
		} catch (Exception e2) {
			e2.printStackTrace();
			showErrorDialog("hadoop.activity.DesignerError.globalVariableNotDefined",e2.getMessage());
		}
		return references;
	}

	/**
	 * Returns true only when the resolved current reference equals from. In that case it stores to
	 * as given, without resolving it.
	 */
	public boolean referenceChanged(String from, String to) {
		try {
			String currentReference = Utils.getGlobalVariable(this, getValue(HDFS_REFERENCE));
			if(currentReference != null) {
				if(from.equals(currentReference)) {
					setValue(HDFS_REFERENCE, to);
					return true;
				}
			} 
		} catch (ContentException e) {
			e.printStackTrace();
			showErrorDialog("hdfs.DesignerError.error", e.getMessage());
			return false;
		} catch (Exception e2) {
			e2.printStackTrace();
			showErrorDialog("hadoop.activity.DesignerError.globalVariableNotDefined",e2.getMessage());
		}
		return false;
	}
	
	/**
	 * Shows no dialog directly. It adds the error to the designer log and rechecks the document so
	 * the error surfaces there.
	 */
	public void showErrorDialog(String errorKey, String ... params) {
		DesignerError.addToErrorLog(new DesignerError(errorKey , params));
		getDesignerDocument().checkForErrors();
	}
}
