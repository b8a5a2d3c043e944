/*
 * Defines a designer shared resource for one HCatalog database, kept as an XML model element whose
 * name lives in the model and whose location, comment and key/value properties are edited on a
 * single "Configuration" form. The config view adds buttons, and buttonPressed runs each action
 * through AbortableBusyWait by method name (getTableList, introspectTable, addTable, createDB), so
 * those names must stay in step with the strings passed. Remote calls use the parent
 * HcatalogConnection's resolved URL and user together with the database name read from the form.
 * Results become child table resources or message dialogs, and failures are gathered into one
 * error dialog.
 */
package com.tibco.plugin.hadoop.sharedresources;

import com.sun.jersey.api.client.ClientResponse;
import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.IllegalChildResourceException;
import com.tibco.ae.designerapi.NameConflictException;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.ConfigFormGroup;
import com.tibco.ae.designerapi.forms.FormButtonListener;
import com.tibco.ae.designerapi.forms.GroupableView;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.ui.AEErrorDialog;
import com.tibco.ae.designerapi.ui.MoveVetoException;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.designerapi.xml.BasicXiNodeFolder;
import com.tibco.ae.designerapi.xml.XiNodeUtilities;
import com.tibco.ae.processapi.ui.DescriptionTextForm;
import com.tibco.ae.processapi.ui.table.TableFormField;
import com.tibco.ae.tools.designer.WindowTracker;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatDatabase;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatTable;
import com.tibco.plugin.hadoop.rest.hcatalog.operation.HcatalogDBOperation;
import com.tibco.plugin.hadoop.rest.hcatalog.operation.HcatalogTableOperation;
import com.tibco.plugin.hadoop.rest.helper.DBHelper;
import com.tibco.plugin.hadoop.rest.helper.TableHelper;
import com.tibco.plugin.hadoop.AbortableBusyWait;
import com.tibco.plugin.hadoop.BigDataConstants;
import com.tibco.plugin.hadoop.BigDataPluginException;
import com.tibco.plugin.hadoop.MessageCode;
import com.tibco.plugin.hadoop.ParametersTableUtils;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.XiNodeHelper;
import com.tibco.plugin.hadoop.connection.HcatalogConnectionConfigration;
import com.tibco.plugin.hadoop.dialog.HcatalogListDialog;
import com.tibco.ui.busywait.Abortable;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

public class HcatalogDatabases  extends BasicXiNodeFolder  implements FormButtonListener,Abortable{

	public static final String NAMESPACE = XiNodeUtilities.NO_NAMESPACE;
	/**
	 * Type string reported by getResourceType; the introspect subclass reports its own type
	 * instead.
	 */
	public static final String RESOURCE_TYPE = "hadoop.sharedresource.HcatalogDatabases";
	public static final String ROOT_TAG = "database";
	public static final String ADD_TABLE_BUTTON = "addTable";
	public static final String INTROSPECT_TABLE_BUTTON = "introspectTable";
	public static final String CREATE_DB_BUTTON = "createDB";
	public static final String DB_NAME = "name";
	public static final String DATABASE_LOCATION = "databaseLocation";
	/**
	 * Location written into every newly created model by initModel.
	 */
	public static final String DATABASE_LOCATION_DEFAULT = "hdfs://namenodehosts:8020/apps/hive/warehouse";
	public static final ExpandedName DATABASE_LOCATION_EN = ExpandedName.makeName(DATABASE_LOCATION);
	public static final String DATABASE_PARAM = "properties";
	public static final ExpandedName DATABASE_PARAM_EN = ExpandedName.makeName(DATABASE_PARAM);
	public static final String DATABASE_COMMENTS = "databaseComment";
	public static final String DATABASE_COMMENTS_DEFAULT = "Database comment";
	public static final ExpandedName DATABASE_COMMENTS_EN = ExpandedName.makeName(DATABASE_COMMENTS);
	
	@Override
    public String getResourceType() { return RESOURCE_TYPE; }
	
	public HcatalogDatabases() {
		super() ;
	}
	public HcatalogDatabases(boolean createModel) {
		super(createModel) ;
	}
	@Override
	protected void addProperties(ArrayList list) {
		super.addProperties(list);
		list.add(DB_NAME);
		list.add(DATABASE_LOCATION);
		list.add(DATABASE_PARAM);
		list.add(DATABASE_COMMENTS);
	}
	protected void initModel() throws Exception {
		super.initModel();
		// The root element is named by getRootTag, so a subclass that overrides getRootTag gets a
		// differently tagged model from the same code.
		XiNode m = XiFactoryFactory.newInstance().createElement(ExpandedName.makeName(NAMESPACE,getRootTag())) ;
		XiSerializer.serialize(m);
		setModel(m) ;
		// Defaults are written only after setModel, so they go into the freshly created element.
		setValue(DATABASE_LOCATION, DATABASE_LOCATION_DEFAULT);
		setValue(DATABASE_COMMENTS, DATABASE_COMMENTS_DEFAULT);
	}
	
	/**
	 * Builds the single "Configuration" form whose name must match the lookups in
	 * getConfigurationStringValue and getDatabase. Add Table and Create DB appear only when
	 * TableHelper.enbaleDBTableCreation() is true, while Introspect is always shown. Registering
	 * this object as listener routes every button to buttonPressed.
	 */
	protected NamedView[] createConfigViews(DesignerDocument doc) {
		GroupableView fixedViews[] = { PaletteHelper.buildForm(doc, this, "Configuration")};
		ConfigFormGroup group = new ConfigFormGroup();
		group.setShowOKButton(true);
		group.setShowResetButton(true);
		for (int i = 0; i < fixedViews.length; ++i) {
			group.addForm(fixedViews[i]);
		}
		if (TableHelper.enbaleDBTableCreation())
			group.addLeftButton(getPropertyDisplayName(ADD_TABLE_BUTTON),ADD_TABLE_BUTTON);
		group.addLeftButton(getPropertyDisplayName(INTROSPECT_TABLE_BUTTON),INTROSPECT_TABLE_BUTTON);
		if (TableHelper.enbaleDBTableCreation())
			group.addLeftButton(getPropertyDisplayName(CREATE_DB_BUTTON), CREATE_DB_BUTTON);
		
		group.addFormButtonListener(this);
		return (NamedView[]) (Object) fixedViews;
	}
	/**
	 * The DB_NAME field is created without a display label, unlike the others. The properties
	 * table holds key/value rows that getProperty later reads by column 0 and column 1.
	 */
	public void buildConfigurationForm(ConfigForm configForm,
			DesignerDocument designerDoc) {
		

		TextFormField databaseName = new TextFormField(DB_NAME);
		configForm.addField(databaseName);
		configForm.addField(new DescriptionTextForm("description", getPropertyDisplayName("description")));
		TextFormField databaseLocation = new TextFormField(DATABASE_LOCATION,getPropertyDisplayName(DATABASE_LOCATION));
		configForm.addField(databaseLocation);
		TextFormField databaseParams = new TextFormField(DATABASE_COMMENTS,getPropertyDisplayName(DATABASE_COMMENTS));
		configForm.addField(databaseParams);
		
		TableFormField columnField = ParametersTableUtils.createPropertiesTable(DATABASE_PARAM,getPropertyDisplayName(DATABASE_PARAM),this);
		configForm.addField(columnField);
	}
	
	protected String getRootTag() {
		return ROOT_TAG;
	}
	public String getNamespaceURL() {
		return NAMESPACE;
	}
	@Override
	public AEResource add(AEResource resourceToAdd, int index)
			throws NameConflictException, IllegalChildResourceException {
		if (resourceToAdd !=null && "hadoop.sharedresource.HcatalogTables".equals(resourceToAdd.getResourceType())) {
			throw new IllegalChildResourceException();
		} else
		{
		return super.add(resourceToAdd, index);
		}	
	}
	
	/**
	 * A refused child does not reach the caller as an exception; it is logged under a message key
	 * and the document's error check is rerun.
	 */
	public void addResourceAt(AEResource resource, int index) throws NameConflictException, IllegalChildResourceException {
		try {
			super.addResourceAt(resource, index);
		} catch (		IllegalChildResourceException e) {
			DesignerError.logError("hadoop.sharedresource.HcatalogDatabases.forbidded.table"); 
			getDesignerDocument().checkForErrors();
		}
	}
	
	/**
	 * Together with storesNameInModel, this keeps the database name in the model, which is why
	 * setValue maps DB_NAME to setName.
	 */
	public boolean isNamePropertyModelAttribute() {
		return true;
	}

	public boolean storesNameInModel() {
		return true;
	}
	@Override
	public boolean supportsCopyAndPaste() {
		return false ;
	}

	/**
	 * The superclass handler always runs first, then one branch is chosen by the button key; an
	 * unrecognised key does nothing more. Each branch catches every Throwable and records a
	 * DesignerError with its own code, so one press yields at most one entry.
	 */
	public void buttonPressed(ConfigForm configform, String buttonProperty) {
		super.buttonPressed(configform,buttonProperty);
		ArrayList<DesignerError> errorList = new ArrayList<DesignerError>();
		if(buttonProperty.equals(INTROSPECT_TABLE_BUTTON)){
			try {
			    Object returnObject = 
					AbortableBusyWait.executeAllowsAborting(this, "getTableList",new Object[]{});
			    if (returnObject != null) {
			    	String tableNames[] = (String[])returnObject;
			    	// An empty table list becomes BigDataPluginException 100023, which the catch
			    	// below reports under code 100011.
			    	if (tableNames == null || tableNames.length <=0) {
			    		throw new BigDataPluginException("BW-BigData-100023");
			    	}
					HcatalogListDialog dlg = new HcatalogListDialog(
							getDesignerDocument().getFrame(), "Introspect Tables", tableNames,0);
					dlg.setVisible(true);
					String selectedTableName = (String) dlg.getSelectedValue();
			    	// A null or empty selection, such as a closed dialog, ends the action quietly
			    	// with no introspection and no error.
			    	if (Utils.isEmpty(selectedTableName)) return;
			    	//Introspect table
			    	Object relValue = 
							AbortableBusyWait.executeAllowsAborting(this, "introspectTable",new Object[]{selectedTableName});
					// The result text is passed through getPropertyDisplayName before it is shown.
					if (relValue != null)
						JOptionPane.showMessageDialog(WindowTracker
								.getDialogParent(), getPropertyDisplayName(relValue.toString()),
								getPropertyDisplayName("Test Connection"), JOptionPane.INFORMATION_MESSAGE);
			    }
			} catch (Throwable e) {
				errorList.add(new DesignerError("BW-BigData-100011",
						MessageCode.getMessege("BW-BigData-100011", e.toString())));

			}
		
		} else if(buttonProperty.equals(ADD_TABLE_BUTTON)){
			try {
				Object relValue = 
						AbortableBusyWait.executeAllowsAborting(this, "addTable",new Object[]{});
				if (relValue != null)
					JOptionPane.showMessageDialog(WindowTracker
							.getDialogParent(), getPropertyDisplayName(relValue.toString()),
							getPropertyDisplayName("Test Connection"), JOptionPane.INFORMATION_MESSAGE);
			} catch (Throwable e) {
				errorList.add(new DesignerError("BW-BigData-100013",
						MessageCode.getMessege("BW-BigData-100013", e.toString())));

			}
		}else if (buttonProperty.equals(CREATE_DB_BUTTON)) {
			try {
				Object relValue = 
						AbortableBusyWait.executeAllowsAborting(this, "createDB",new Object[]{});
				// createDB returns the server's response body, so the dialog shows that text.
				if (relValue != null)
					JOptionPane.showMessageDialog(WindowTracker
							.getDialogParent(), getPropertyDisplayName(relValue.toString()),
							getPropertyDisplayName("Test Connection"), JOptionPane.INFORMATION_MESSAGE);
			} catch (Throwable e) {
				errorList.add(new DesignerError("BW-BigData-100007",
						MessageCode.getMessege("BW-BigData-100007", e.toString())));

			}
		}
		// The error dialog opens only when the chosen branch failed.
		if (errorList.size() >0)
		{
		AEErrorDialog dialog = new AEErrorDialog(getDesignerDocument().getFrame(),"error", true, errorList.toArray(new DesignerError[0]));
        dialog.show();
		}
		
	}
	/*
	 * Add Table into DataBase
	 */
	public void addTable() throws NameConflictException, IllegalChildResourceException {
		// Picks a child name not yet used: the default name for the table type, then that name
		// with _1, _2 and so on. For example, if children T and T_1 exist, the loop tries T
		// (taken), then T_1 (taken), then T_2 (free). The post-increment makes the suffixes start
		// at 1.
		HcatalogTables hcatalogTableResource = new HcatalogTables();
		String defaultSpaceName = AEResourceUtils
        .getDefaultNameForType("hadoop.sharedresource.HcatalogTables");
		String spaceName = defaultSpaceName;
		int i=1;
		//check this space name whether exist.
		while (hcatalogDatabaseExsit(this,spaceName)){
			spaceName = defaultSpaceName + "_" + i++;
		}
		hcatalogTableResource.setName(spaceName);
		// The final conflict check runs after the loop and before the resource is attached; the
		// new table is then opened in the inspector.
		AEResourceUtils.checkForNameConflicts(this, hcatalogTableResource, true);
		addResource(hcatalogTableResource);
		getDesignerDocument().inspectResource(hcatalogTableResource);
	}
	public String createDB() throws Exception{
		// Current form values, not saved model values, are turned into JSON. DBHelper.throwErrors
		// examines the response text before it is returned to buttonPressed for display.
		String json = DBHelper.getCreateDBJsonString(getDatabase());
		HcatalogDBOperation operation = getDBOperation();
		ClientResponse response = 
				operation.createDB(getDatabase().getName(), json);
		String responseString = response.getEntity(String.class);
		DBHelper.throwErrors(responseString);
		return responseString;
	}
	
	/**
	 * Every string goes through getConfigurationStringValue, so global-variable references in the
	 * fields are resolved before use.
	 */
	private HcatDatabase getDatabase() throws Exception{
		HcatDatabase db = new HcatDatabase();
		db.setComment(getConfigurationStringValue(DATABASE_COMMENTS));
		db.setLocation(getConfigurationStringValue(DATABASE_LOCATION));
		db.setName(getConfigurationStringValue(DB_NAME));
		db.setParams(getProperty((TableFormField) PaletteHelper
				.getFormField("Configuration", DATABASE_PARAM, this)));
		return db;
	}
	/**
	 * Reads the live field value from the "Configuration" form, so that form must already be
	 * built. A null field value returns null; anything else is converted to text and resolved
	 * through Utils.getGlobalVariable.
	 */
	public String getConfigurationStringValue(String propertyName) throws Exception{
		ConfigFormField field  = PaletteHelper.getFormField("Configuration", propertyName, this);
		Object value = field.getValue();
		if (value!=null)
		{
			return Utils.getGlobalVariable(this, value.toString());
		}else
		{
			return null;
		}
	}
	
	/**
	 * Asks the table operation bound to this database for tables matching "*". TableHelper
	 * extracts the names from the response text.
	 */
	public String[] getTableList() throws Exception{
		HcatalogTableOperation dbOperation = getTableOperation();
		ClientResponse response = 
				dbOperation.getAllTables("*");
		String returnString = response.getEntity(String.class);
		return TableHelper.getAllTableNames(returnString);
	}
	/**
	 * A null name does nothing, and a table that already exists under this database raises error
	 * 100024. Otherwise two remote calls run, table details and then table properties, and the
	 * merged result is copied into a new read-only child resource.
	 */
	public void introspectTable(String selectedTableName) throws Exception {
		if (selectedTableName !=null) {
			if (Utils.tableExists(this, selectedTableName)){
				throw new BigDataPluginException("BW-BigData-100024", new String[]{"Table ["+selectedTableName+"] already exists, If you want to modify database settings, remove and re-create it please."});
			}
		HcatalogTableOperation dbOperation = getTableOperation();
		ClientResponse response = 
				dbOperation.getTable(selectedTableName);
		String returnString = response.getEntity(String.class);
		HcatTable table = TableHelper.getTableExtend(returnString);
		//add properties
		response = 
				dbOperation.getTableProperties(selectedTableName);
		returnString = response.getEntity(String.class);
		Map<String, String> tableProperties = TableHelper.getTableProperties(returnString);
		table.setProperties(tableProperties);
		HcatalogIntrospectTable introspectTableResrouce = new HcatalogIntrospectTable();
		// The child is named after the selected table, while its "name" value comes from the
		// server response.
		introspectTableResrouce.setName(selectedTableName);
		introspectTableResrouce.setValue("name",table.getName());
		introspectTableResrouce.setValue("location",table.getLocation());
		introspectTableResrouce.setValue("partitioned",table.getPartitioned());
		introspectTableResrouce.setValue("inputFormat",table.getInputFormat());
		introspectTableResrouce.setValue("outputFormat",table.getOutputFormat());
		introspectTableResrouce.setValue("owner",table.getOwner());
		introspectTableResrouce.setValue("group",table.getGroup());
		introspectTableResrouce.setValue("external",table.getExternal());
		introspectTableResrouce.setValue("permission",table.getPermission());
		// Columns, partition columns and properties are stored as XML child nodes through
		// setObject, not as plain string values.
		introspectTableResrouce.setObject("columns",XiNodeHelper.convertColumnNode(table));
		introspectTableResrouce.setObject("partitionColumns",XiNodeHelper.convertPartitionColumnNode(table));
		introspectTableResrouce.setObject("properties",XiNodeHelper.convertPropertyNode(table.getProperties()));
		AEResourceUtils.checkForNameConflicts(this, introspectTableResrouce, true);
		addResource(introspectTableResrouce);
		getDesignerDocument().inspectResource(introspectTableResrouce);
		}
	}
	
	/**
	 * The parent must be an HcatalogConnection, or the cast throws. A new connection configuration
	 * is built on every call, carrying only the database name taken from the form.
	 */
	public HcatalogTableOperation getTableOperation() throws Exception {
		String dbName = getConfigurationStringValue(DB_NAME);
		HcatalogConnection connections = (HcatalogConnection) getParent();
		HcatalogConnectionConfigration connection = new HcatalogConnectionConfigration(
				connections.getResolvedHcatalogUrl(), connections.getResolvedUserName(), null, BigDataConstants.URL_TYPE_WEBHCAT, false, null);
		connection.setDatabase(new HcatDatabase());
		connection.getDatabase().setName(dbName);
		return new HcatalogTableOperation(connection);
	}
	/**
	 * Same connection setup as getTableOperation, but it returns a database-level operation.
	 */
	public HcatalogDBOperation getDBOperation() throws Exception {
		String dbName = getConfigurationStringValue(DB_NAME);
		HcatalogConnection connections = (HcatalogConnection) getParent();
		HcatalogConnectionConfigration connection = new HcatalogConnectionConfigration(
				connections.getResolvedHcatalogUrl(), connections.getResolvedUserName(), null, BigDataConstants.URL_TYPE_WEBHCAT, false, null);
		connection.setDatabase(new HcatDatabase());
		connection.getDatabase().setName(dbName);
		return new HcatalogDBOperation(connection);
	}
	
	/**
	 * Compares spaceName with the names of the given resource's children. Each child is cast to
	 * HcatalogTables, so every child must be that type or a subclass of it.
	 */
	public boolean hcatalogDatabaseExsit(HcatalogDatabases hcatalogDatabase,String spaceName)
	{
		for (AEResource child : hcatalogDatabase.getChildren()) {
			HcatalogTables hcatalogTable = (HcatalogTables) child;
			if(spaceName.equals(hcatalogTable.getName())){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Column 0 becomes the key and column 1 the value. A repeated key keeps the later row: rows
	 * (a,1) and (a,2) give {a=2}. A table with no rows gives an empty map.
	 */
	public Map<String, String> getProperty(TableFormField formField){
		Map<String, String> map = new HashMap<String, String>();
		TableModel model = formField.getTableModel();
		int rowCount =model.getRowCount();
		if (rowCount <= 0) {
			return map;
		}
		for(int i= 0;i<rowCount;i++){
			map.put(model.getValueAt(i, 0).toString(), model.getValueAt(i, 1).toString());
		}
		return map;
	}
	
	/**
	 * Replaces the first child whose name matches, then appends the new node at the end and fires
	 * a change event with the old node, or null if there was none. getObject finds the node by its
	 * own element name, so the node passed in should carry that same name.
	 */
	public void setObject(String name,Object value) throws ContentException {
		XiNode root = (XiNode)getModel();
		final XiNode oldValue = XiChild.getChild(root,ExpandedName.makeName(name));
		if (oldValue != null) {
			root.removeChild(oldValue);
		}	
		root.appendChild((XiNode) value);
		firePropertyChange(name,oldValue,value);
	}
	public Object getObject(String key){
		XiNode root = (XiNode)getModel();
		return XiChild.getChild(root,ExpandedName.makeName(key));
	}
	public void setValue(final String property, final String value) throws ContentException
	{
		if (property.startsWith("#")) {
			return;
		} 
		String key;
		if (property.startsWith("@")) {
			key = property.substring(1);
		} else {
			key = property;
		}
		if (DB_NAME.equals(key)) {
			 try {
				setName(value);
			} catch (Exception e) {
				throw new ContentException(e);
			}
		} else {
			setProperty(key, value);
		}
		
	}
	/**
	 * Unlike setValue, no "@" or "#" prefix is stripped here; only the plain DB_NAME key maps to
	 * getName.
	 */
	public String getValue(final String key)
	{
		String retVal = null;
		if (DB_NAME.equals(key)) {
			retVal = getName();
		} else {
			retVal = getProperty(key);
		}
		return retVal;
	
	}
	@Override
	public void abort(String message, Object[] objects) {
		// not used
		
	}
	/**
	 * Every move is vetoed, so this resource stays where it was created.
	 */
	public void willBeMoved(DesignerDocument doc) throws MoveVetoException {
		throw new MoveVetoException();		
	}
}
