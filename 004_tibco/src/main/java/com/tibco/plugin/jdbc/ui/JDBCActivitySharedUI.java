/*
 * Designer-side base for JDBC activity panels: it keeps a reference to a JDBC shared connection
 * resource in the "jdbcSharedConfig" property, expands %%var%% global variable references in that
 * resource's values, and opens a live connection from them through a driver URL, a JNDI lookup or
 * an XA data source. buildConnection closes any XA connection left by the previous call before
 * opening a new one, and afterClose closes it too, so the xaConnection field refers to at most one
 * XA connection opened here. afterInspect registers this object as a listener on the
 * "Configuration" form and afterClose removes it. While the panel is open, edits to the statement
 * or to the parameter table rerun checkFields, which flags both fields when their counts disagree.
 */
package com.tibco.plugin.jdbc.ui;

import com.tibco.ae.designerapi.AEResourceOperations;
import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.forms.TextAreaFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.processapi.BWSharedResource;
import com.tibco.ae.processapi.ui.table.TableFormField;
import com.tibco.plugin.jdbc.JDBCCommon;
import com.tibco.plugin.jdbc.JDBCPluginConstants;
import com.tibco.plugin.jdbc.JDBCPluginException;
import com.tibco.plugin.jdbc.JDBCUtil;
import com.tibco.plugin.jdbc.JNDIConfig;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;
import javax.sql.XAConnection;
import javax.sql.XADataSource;
import javax.swing.JTextArea;

public abstract class JDBCActivitySharedUI extends BWActivityResource implements FieldChangeListener {
	/**
	 * Resource type of the shared connection; it filters the reference picker and prefixes every
	 * display-name property key below.
	 */
	static final String RESOURCE_TYPE = "ae.shared.JDBCSharedResource";

	/**
	 * Each label is looked up per instance, at construction, from the property RESOURCE_TYPE + "."
	 * + key, e.g. "ae.shared.JDBCSharedResource.SharedConfiguration".
	 */
	protected final String SHAREDCONFIGURATION = AEResourceUtils.getDisplayNameForProperty(RESOURCE_TYPE + ".SharedConfiguration");
	protected final String SQLSTATEMENT = AEResourceUtils.getDisplayNameForProperty(RESOURCE_TYPE + ".SQLStatement");

	protected final String COMMIT = AEResourceUtils.getDisplayNameForProperty(RESOURCE_TYPE + ".Commit");
	protected final String TIMEOUT = AEResourceUtils.getDisplayNameForProperty(RESOURCE_TYPE + ".Timeout");
	protected final String MAXROWS = AEResourceUtils.getDisplayNameForProperty(RESOURCE_TYPE + ".MaximumRows");

	// UI Strings
	protected final String DESIGNERTITLE = AEResourceUtils.getDisplayNameForProperty(RESOURCE_TYPE + ".DesignerTitle");
	protected final String PANELTITLE = AEResourceUtils.getDisplayNameForProperty(RESOURCE_TYPE + ".PanelTitle");
	protected final String WIZBUTTON = AEResourceUtils.getDisplayNameForProperty(RESOURCE_TYPE + ".WizardButton");
	protected final String SHAREDCONFIGERR = AEResourceUtils.getDisplayNameForProperty(RESOURCE_TYPE + ".SharedConfigErr");
	protected final String SHAREDCONFIGERRMUSTSELECT = AEResourceUtils.getDisplayNameForProperty(RESOURCE_TYPE + ".SharedConfigErrMustSelect");
	protected final String JDBCDRIVERERR = AEResourceUtils.getDisplayNameForProperty(RESOURCE_TYPE + ".JDBCDriverErr");

    protected final String CONFIGURATION =  AEResourceUtils.getDisplayNameForProperty(RESOURCE_TYPE + ".Configuration");
    protected final String OPTIONAL_OR_NILLABLE =  AEResourceUtils.getDisplayNameForProperty(RESOURCE_TYPE + ".OptionalOrNillable");
    protected final String MANUAL_REFRESH =  AEResourceUtils.getDisplayNameForProperty(RESOURCE_TYPE + ".ManualRefresh");
    protected final String REFRESH =  AEResourceUtils.getDisplayNameForProperty(RESOURCE_TYPE + ".Refresh");
    protected final String FETCH =  AEResourceUtils.getDisplayNameForProperty(RESOURCE_TYPE + ".Fetch");
	protected final String IMPROPER_SELECT_STATEMENT = AEResourceUtils.getDisplayNameForProperty(RESOURCE_TYPE + ".ImproperSelectStatement");  //$NON-NLS-1$
	protected final String IMPROPER_UPDATE_STATEMENT = AEResourceUtils.getDisplayNameForProperty(RESOURCE_TYPE + ".ImproperUpdateStatement");  //$NON-NLS-1$

    protected final String NOSTATEMENTVALIDATION =  AEResourceUtils.getDisplayNameForProperty(RESOURCE_TYPE + ".NoStatementValidation");
    protected final String PARAMETERNAME =  AEResourceUtils.getDisplayNameForProperty(RESOURCE_TYPE + ".ParameterName");
    protected final String DATATYPE =  AEResourceUtils.getDisplayNameForProperty(RESOURCE_TYPE + ".DataType");
    protected final String PREPAREDPARAMETERS =  AEResourceUtils.getDisplayNameForProperty(RESOURCE_TYPE + ".PreparedParameters");

    /**
     * Static, so shared by all instances; checkFields uses it as both message and detail of the
     * DesignerError it sets.
     */
    static final String PARAM_COUNT_ERROR = AEResourceUtils.getDisplayNameForProperty(RESOURCE_TYPE + ".countError");  //$NON-NLS-1$

	protected final String EMPTY_STR_AS_NIL = AEResourceUtils.getDisplayNameForProperty(RESOURCE_TYPE + ".EmptyStrAsNil");
	protected final String BATCH_UPDATE = AEResourceUtils.getDisplayNameForProperty(RESOURCE_TYPE + ".BatchUpdate");
	protected final String PROCESS_IN_SUBSETS = AEResourceUtils.getDisplayNameForProperty(RESOURCE_TYPE + ".ProcessInSubsets");
	protected final String RESULTSETS_USE_SCHEMA = AEResourceUtils.getDisplayNameForProperty(RESOURCE_TYPE + ".ResultsetsUseSchema");

	/**
	 * Advanced Tab
	 */
	protected final String ADV_TAB = "Advanced"; //$NON-NLS-1$

	/**
	 * Delimiter around global variable references (%%var%%)
	 */
	private final static String GLOBAL_VAR_DELIMITER =	"%%"; //$NON-NLS-1$

	public JDBCActivitySharedUI() {

	}

	/**
	 * Basic constructor
	 * @param init
	 */
	public JDBCActivitySharedUI(boolean init) {
		super(init);
	}

	@Override
    protected void initModel()  throws Exception {
		super.initModel();
	}


	/**
	 * Convenience method for getting a given resource value, resolving any global vars embedded in it.
	 * @param bWSharedResource
	 * @param name
	 * @return
     * @throws Exception
	 */
	protected String resGetValue(BWSharedResource bWSharedResource, String name) throws Exception {
		// Reads the raw value and expands %%var%% references with getGlobalVariable; a null raw
		// value stays null.
		return getGlobalVariable(getDesignerDocument(), bWSharedResource.getValue(name));
	}

	/**
	 * Returns false only when the referenced shared resource resolves and its connectionType
	 * equals connectionTypes[1] or connectionTypes[2]. A missing or blank reference, an
	 * unresolvable resource, a null type or any exception all give true.
	 */
	protected boolean isJDBCConnectionType() {
		boolean res = true;
		
		try {
			String sharedConfig = getGlobalVariable(getDesignerDocument(), (String) getValue("jdbcSharedConfig"));
			if (sharedConfig != null) {
				sharedConfig = sharedConfig.trim();
			}
			
			if (sharedConfig == null || sharedConfig.equals("")) {
				throw (new Exception(SHAREDCONFIGERRMUSTSELECT));
			}									
			
	    	BWSharedResource shared = (BWSharedResource) AEResourceOperations.resolveResourceReferenceFor(this, sharedConfig, true);
	    	if (shared == null) {
	    		throw (new Exception(SHAREDCONFIGERR + ": " + sharedConfig));
	    	}
	    	
	    	
    		String connectionType = resGetValue(shared, "connectionType");
	    	if(
				connectionType != null &&	
	    		(connectionType.equals(JDBCPluginConstants.connectionTypes[1])	||	//JNDI DataSource
				connectionType.equals(JDBCPluginConstants.connectionTypes[2]))
			)
	    	{
	    		res = false;
			}
		}
		catch(Exception e)
		{
			// Every failure above, including the two exceptions thrown on purpose, ends here, so
			// callers never see an exception.
			res = true;
		}
		
		return res;
	}

	/**
	 * Retrieves the connection for this connection context based on the properties shared by the connection
	 * referenced by the context
	 * @return
	 * @throws Exception 
	 */
	protected ConnectionInfo buildConnection() throws Exception
	{
		// The branch is chosen by the shared resource's connectionType: null, empty or
		// connectionTypes[0] takes the driver URL path, connectionTypes[1] the JNDI path, and any
		// other value the path that builds an XA data source from "xaDsClass".
		ConnectionInfo connInfo = null;
		// Closed first because the XA branches overwrite xaConnection; without this the previous
		// XA connection would stay open with nothing referring to it.
		closeXAConnection();
		
		// Same resolution and checks as isJDBCConnectionType, but here a blank or unresolvable
		// reference is thrown to the caller instead of being turned into a result.
		String sharedConfig = getGlobalVariable(getDesignerDocument(), (String) getValue("jdbcSharedConfig"));
		if (sharedConfig != null) {
			sharedConfig = sharedConfig.trim();
		}
		
		if (sharedConfig == null || sharedConfig.equals("")) {
			throw (new Exception(SHAREDCONFIGERRMUSTSELECT));
		}
		
    	BWSharedResource shared = (BWSharedResource) AEResourceOperations.resolveResourceReferenceFor(this, sharedConfig, true);
    	if (shared == null) {
    		throw (new Exception(SHAREDCONFIGERR + ": " + sharedConfig));
    	}

    	
		String connectionType = resGetValue(shared, "connectionType");
		if(connectionType == null || connectionType.equals("") || connectionType.equals(JDBCPluginConstants.connectionTypes[0])) { //URL
			String url = resGetValue(shared, "location");		    		

			String user = resGetValue(shared, "user");
			// The password does not go through resGetValue: getPasswordValue expands it only when
			// JDBCSharedResource.isGlobalVar accepts it, and then decrypts it.
			String pswd = getPasswordValue(shared.getValue("password"));
			
			String driver = resGetValue(shared, "driver");
			String timeout = resGetValue(shared, "loginTimeout");

			int time_out = 0;
			driver = JDBCCommon.trimDriverString(driver);
			
			try
			{										
				// A blank or non-numeric loginTimeout, e.g. "" or "abc", leaves time_out at 0, and
				// then no login timeout is set.
				time_out = Integer.parseInt(timeout);
			}
			catch (Exception ex)
			{
				time_out = 0;
			}
			
			boolean driverErr = false;
			try
			{
				// Loading the named class lets DriverManager find the driver; any failure,
				// including a null name, is reported as JDBCDRIVERERR with the driver name.
				Class.forName(driver);
			}
			catch (Exception ex)
			{
				driverErr = true;
			}
			
			if (driverErr)
			{
				throw (new Exception(JDBCDRIVERERR + ": " + driver));									
			}

			if (time_out > 0)
			{
				// DriverManager.setLoginTimeout is JVM-wide, so a positive value stays in effect
				// for later DriverManager connections until something resets it.
				DriverManager.setLoginTimeout(time_out);
			}

			Connection connection =  DriverManager.getConnection(url, user, pswd);			
			// The record keeps the connection with the shared resource path, URL, user, decrypted
			// password and driver class name.
			connInfo = new ConnectionInfo(connection, sharedConfig, url, user, pswd, driver);

			if (connInfo != null) {
				JDBCCommon.merantUnlock(connInfo.connection, driver);		
			}			
		}
		else if(connectionType.equals(JDBCPluginConstants.connectionTypes[1]))	{ //JNDI DataSource
		    // define variables for use in try
			Connection connection = null;
			DatabaseMetaData dbMetaData = null;
			String connectString = "";
			
			// define jndi variables.
			String jndi_contextFactory = null;
			String jndi_providerUrl = null;
			String jndi_username = null;
			String jndi_password = null;
			String jndi_dataSourceName = null;

			// new Boolean(String) is true only for "true" in any letter case, so null, blank or
			// any other text selects the inline JNDI settings in the else branch.
			boolean useSharedJndiConfig = new Boolean(resGetValue(shared, "UseSharedJndiConfig")).booleanValue();
			
			if (useSharedJndiConfig) {
				String shardConfigJndiRes = resGetValue(shared, "JndiSharedConfiguration");
				JNDIConfig jndiConfig = null;

				try {
					// A failure reading the referenced JNDI configuration is rethrown with the
					// shared resource name; it is raised before the outer try, so it is not
					// rewrapped with connectionFailedMessage.
					jndiConfig = JDBCUtil.getJNDIConfigurationFromSharedResource(shared, shardConfigJndiRes);
				} catch (Exception ex) {
					throw (new Exception(SHAREDCONFIGERR + ": " + sharedConfig + "- " + ex.getLocalizedMessage()));
				}
				
				// get jndi variables.
				jndi_contextFactory = jndiConfig.getInitialContextFactory();
				jndi_providerUrl = jndiConfig.getProviderUrl();
				jndi_username = jndiConfig.getSecurityPrincipal();
				jndi_password = jndiConfig.getSecurityCredentials();
			} else {
				jndi_contextFactory = resGetValue(shared, "ContextFactory");
				jndi_providerUrl = resGetValue(shared, "ProviderUrl");
				jndi_username = resGetValue(shared, "UserName");
				jndi_password = getPasswordValue(shared.getValue("UserPassword"));
			}

			// The data source name always comes from this resource, whichever source supplied the
			// JNDI environment.
			jndi_dataSourceName = resGetValue(shared, "jndiDataSourceName");
			try {
				// Setup initial context and lookup the datasource
				Context initialContext = null;
				
				try {
					Hashtable ht = new Hashtable();
					ht.put(Context.INITIAL_CONTEXT_FACTORY, jndi_contextFactory);
					ht.put(Context.PROVIDER_URL, jndi_providerUrl);
					// Credentials enter the environment only with a non-empty user name, and the
					// password only together with it; a password without a user name is left out.
					if (jndi_username != null && jndi_username.length()> 0 ) {
						ht.put(Context.SECURITY_PRINCIPAL, jndi_username);
						if (jndi_password != null && jndi_password.length()>0) {
							ht.put(Context.SECURITY_CREDENTIALS, jndi_password);
						}
					}
					
					initialContext = new InitialContext(ht);
										
					Object objDataSource = null;				
					objDataSource = initialContext.lookup(jndi_dataSourceName);
					if (objDataSource == null) {
						throw new Exception(JDBCSharedResource.dataSourceLookupFailedMessage + ": " + jndi_dataSourceName);
					}

					// A plain DataSource gives the connection directly; an XADataSource gives an
					// XAConnection kept in xaConnection and only its handle is returned, so the XA
					// connection itself is closed later by closeXAConnection.
					if (objDataSource instanceof DataSource) {
						connection = ((DataSource)objDataSource).getConnection();
					} else if (objDataSource instanceof XADataSource) {
						xaConnection = ((XADataSource)objDataSource).getXAConnection();
						connection = xaConnection.getConnection();
					} else {
						throw new Exception(JDBCSharedResource.invalidDataSourceMessage + ": " + jndi_dataSourceName);
					}

					JDBCCommon.merantUnlock(connection, jndi_dataSourceName);
					dbMetaData = connection.getMetaData();
					// The driver name is used when available; when it is empty or throws, the
					// product name is tried, and connectString stays "" if both fail.
					try {
						connectString = dbMetaData.getDriverName();
					} catch (Exception dbMetaDataEx) {
						connectString = "";
					}
					if (connectString.equals("")) {
						try {
							connectString = dbMetaData.getDatabaseProductName();
						} catch (Exception dbMetaDataEx2) {
							connectString = "";
						}
					}
					// The JNDI path records no URL, user or password; the last slot holds the
					// driver or product name instead of a driver class.
					connInfo = new ConnectionInfo(connection, sharedConfig, "", "", "", connectString);
				} finally {
					// The context is closed on success and failure alike, and errors while closing
					// it are ignored so they cannot replace the result or the original exception.
					try {
						if (initialContext != null) {
							initialContext.close();
							initialContext = null;
						}
					} catch (Exception ex) {}
				}
			} catch (Exception e) {
				// Every failure in the lookup and connect steps, including the null and wrong-type
				// lookups above, reaches the caller as connectionFailedMessage plus the cause's
				// message.
				throw new Exception(JDBCSharedResource.connectionFailedMessage + ": " + e.getLocalizedMessage());
			}
		}
		else {
			String url = resGetValue(shared, "location");		    		

			String user = resGetValue(shared, "user");
			String pswd = getPasswordValue(shared.getValue("password"));
			// The XA data source class comes from "xaDsClass" and is built by
			// JDBCUtil.createXADataSource with the same location and credentials the driver path
			// uses.
			String driverKey = resGetValue(shared, "xaDsClass");
				
			try {
				XADataSource dataSource = JDBCUtil.createXADataSource(driverKey, url, user, pswd);
				xaConnection = dataSource.getXAConnection();
				Connection connection = xaConnection.getConnection();
				DatabaseMetaData dbMetaData = connection.getMetaData();
	
				String connectString = "";
				try {
					connectString = dbMetaData.getDriverName();
				} catch (Exception dbMetaDataEx) {
					connectString = "";
				}
				if (connectString.equals("")) {
					try {
						connectString = dbMetaData.getDatabaseProductName();
					} catch (Exception dbMetaDataEx2) {
						connectString = "";
					}
				}
				// Unlike the JNDI path, the URL, user and password are kept, with the driver or
				// product name in the last slot.
				connInfo = new ConnectionInfo(connection, sharedConfig, url, user, pswd, connectString);
		
				if (connInfo != null) {
					JDBCCommon.merantUnlock(connInfo.connection, driverKey);		
				}			
			} catch (Exception e) {
				throw new Exception(JDBCSharedResource.connectionFailedMessage + ": " + e.getLocalizedMessage());
			}
		}
		
		return connInfo;
	}

	/**
	 * The XA connection behind the handle of the last build on an XA data source (the XA type, or a
	 * JNDI name giving an XADataSource). The callers close only the handle, so it is closed at the
	 * next build or when the panel closes.
	 */
	private XAConnection xaConnection;

	/**
	 * Any close error is ignored and the field is cleared either way, so a second call does
	 * nothing.
	 */
	private void closeXAConnection() {
		try {
			if (xaConnection != null)
				xaConnection.close();
		} catch (Exception e) {
		}
		xaConnection = null;
	}

	/**
	 * Reads the data type of each child of "Prepared_Param_DataType" in document order, using
	 * "VARCHAR" where a child has no "dataType" value. Returns null, not an empty array, when that
	 * element is missing or has no children; otherwise the array is a String[].
	 */
	public static Object[] getDataTypesArray(XiNode node) {
		Object[] dataTypes = null;

		XiNode paramDataTypeNode =
			XiChild.getChild(node, ExpandedName.makeName("Prepared_Param_DataType"));
		if (paramDataTypeNode != null && paramDataTypeNode.hasChildNodes()) {
			Iterator dataTypeNodes = XiChild.getIterator(paramDataTypeNode);
			Vector dataTypeList = new Vector();
			while (dataTypeNodes.hasNext()) {
				dataTypeList.addElement(
					XiChild.getString(
						(XiNode) dataTypeNodes.next(),
						ExpandedName.makeName("dataType"),
						"VARCHAR"));
			}
			dataTypes = dataTypeList.toArray(new String[dataTypeList.size()]);
		}
		return dataTypes;
	}

	@Override
	protected void addProperties(ArrayList list) {
		super.addProperties(list);
		// Registers the shared connection reference as a property on top of those added by the
		// superclass.
		list.add("jdbcSharedConfig");
	}

	@Override
	public List getHiddenReferences() {
		List superList = super.getHiddenReferences();
		// A null list from the superclass is replaced with a new one so the reference can still be
		// added.
		List retVal = (superList == null? new ArrayList() : superList);

		// add extra references
		try {
			// Exposes the expanded shared connection path as a reference; if expansion fails, e.g.
			// on an undefined global variable, nothing is added and the list is returned as it is.
			retVal.add(new DesignerResourceReference(getGlobalVariable(getDesignerDocument(), (String) getValue("jdbcSharedConfig"))));
		}
		catch (Exception e) {	}

		return (retVal);
	}

	@Override
	public boolean referenceChanged(String oldReference, String newReference) {
		try {
			// Compared after %%var%% expansion, so a stored value like "%%conn%%" that expands to
			// the old path also matches, and is then overwritten with the literal new path. An
			// exception skips the update, but the superclass is still notified.
			if (oldReference.equals(getGlobalVariable(getDesignerDocument(), (String) getValue("jdbcSharedConfig")))) {
				setValue("jdbcSharedConfig", newReference);
			}
		}
		catch (Exception e) {	}

		return (super.referenceChanged(oldReference, newReference));
	}

	@Override
	public void afterInspect(DesignerDocument document) {
		// checkFields runs once on open, so a count mismatch saved earlier is shown at once rather
		// than after the next edit.
		ConfigForm form = PaletteHelper.getForm("Configuration", this);
		form.addFieldChangeListener(this);
		checkFields();

		super.afterInspect(document);
	}

	@Override
	public void afterClose(DesignerDocument document) {
		ConfigForm form = PaletteHelper.getForm("Configuration", this);
		form.removeFieldChangeListener(this);
		// Releases the XA connection left by the last buildConnection, if any.
		closeXAConnection();

		super.afterClose(document);
	}

	@Override
	public void buildConfigurationForm(ConfigForm configForm, DesignerDocument doc) {
		super.buildConfigurationForm(configForm, doc);

		//Shared connection
		ConfigFormField sharedConfigName = new ReferenceURIFormField("jdbcSharedConfig", SHAREDCONFIGURATION);
		((ReferenceURIFormField) sharedConfigName).addFilter(new ResourceTypeTreeFilter(RESOURCE_TYPE));
		sharedConfigName.setRequired(true);
		configForm.addField(sharedConfigName);
	}

	@Override
	public void buttonPressed(ConfigForm form, String name ) {

		// The count check runs before the superclass handles the button.
		checkFields();
		super.buttonPressed(form, name);
	}

	/**
	 * check that the number of parameters in the Statement textarea is the same as the number of rows in the table
	 * make sure the red highlight is properly reflected on the corresponding field
	 */
	protected void checkFields() {
		// Does nothing unless both the "statement" field and the "Prepared_Param_DataType" table
		// are on the Configuration form; a null statement counts as "".
		ConfigFormField statement = (ConfigFormField) this.getField("statement");
		if (statement == null) return;

		String curStatement = (String)statement.getValue();
		if (curStatement == null) curStatement="";

		TableFormField table = (TableFormField) this.getField("Prepared_Param_DataType");
		if (table == null) return;

		// Example: a statement with 3 parameters, as counted by JDBCCommon.getNoOfParams, and a
		// table of 2 rows marks both fields with PARAM_COUNT_ERROR; adding a third row clears
		// both.
		int paramNum = JDBCCommon.getNoOfParams(curStatement);
		int tableRow = table.getRowCount();

		if ( paramNum == tableRow ) {
			statement.setFieldVerificationError(null);
			table.setFieldVerificationError(null);
		}
		else {
			DesignerError err = new DesignerError(PARAM_COUNT_ERROR, PARAM_COUNT_ERROR);
			statement.setFieldVerificationError(err);
			table.setFieldVerificationError(err);
		}
	}

	@Override
	public void fieldChanged(FieldChangeEvent event) {
		if ("statement".equals(event.getPropertyName()) ) {
			Object source = event.getSource();

			//find the ConfigFormField
			ConfigFormField configField = null;
			// Events whose source is not a ConfigFormField are ignored.
			if (source instanceof ConfigFormField)
				configField = (ConfigFormField) source;
			if (configField != null) {
				/**
				 * Transfer focus from the textarea to the table object
				 */
				if (configField instanceof TextAreaFormField) {
					// Focus is moved off the text area and then requested back before the check
					// runs.
					JTextArea textArea = ((TextAreaFormField)configField).getTextArea();
					textArea.transferFocus();
					textArea.requestFocus();
				}
				checkFields();
			}
		} else if (event.getPropertyName().equals("Prepared_Param_DataType")) {
			// Edits to the parameter table rerun the same check.
			checkFields();
		}
	}

	/**
	 * Replaces %%var%% references with the values of the global variables.
	 */
	public String getGlobalVariable(DesignerDocument document, String inputStr) throws JDBCPluginException {
		if (inputStr == null) {
			return (null);
		}

		// Only the first %%...%% pair is replaced in each call, and the result is then expanded
		// again. For example, "jdbc:%%h%%:%%p%%" with h="db" and p="1521" becomes "jdbc:db:%%p%%"
		// and then "jdbc:db:1521". Text with no closing delimiter, such as "a%%b", is returned
		// unchanged, and a substituted value that itself holds a %% pair is expanded in turn.
		int firstIndex = inputStr.indexOf(GLOBAL_VAR_DELIMITER);
		if (firstIndex != -1) {
			int lastIndex = inputStr.indexOf(GLOBAL_VAR_DELIMITER, firstIndex + GLOBAL_VAR_DELIMITER.length());
			if (lastIndex == -1) {
				return (inputStr);
			}

			StringBuffer strBuf = new StringBuffer(inputStr.substring(0, firstIndex));
			// getVarVal throws on an unknown name, so one undefined variable fails the whole
			// expansion.
			String value = getVarVal(document, inputStr.substring(firstIndex + GLOBAL_VAR_DELIMITER.length(), lastIndex));
			if (value != null) {
				strBuf.append(value);
				strBuf.append(inputStr.substring(lastIndex + GLOBAL_VAR_DELIMITER.length()));

				// recursive call for more replacement...
				return (getGlobalVariable(document, strBuf.toString()));
			}
		}

		return (inputStr);
	}
	
	/**
	 * A null name returns null; a failed lookup or a null value becomes JDBCPluginException
	 * "BW-JDBC-100022" with the variable name.
	 */
	public String getVarVal(DesignerDocument document, String varname) throws JDBCPluginException {
		if (varname == null) {
			return (null);
		}

		String varval = null;		
		try {				
			varval = document.getResourceStore().getGlobalVar(varname);
			
			if (varval == null) {
				throw new JDBCPluginException("BW-JDBC-100022", varname);
			}										
		} catch (Throwable t) {
			// Catching Throwable also catches the exception thrown just above and replaces it with
			// an equivalent one.
			throw new JDBCPluginException("BW-JDBC-100022", varname);
		}		
		
		return (varval);
	}	

	public Object getField(String name) {
		// checkFields treats a null result as the field not being on the form.
		return PaletteHelper.getFormField("Configuration", name, this);

	}
	
	/**
	 * Null and empty passwords are returned unchanged; any other value is first expanded if
	 * JDBCSharedResource.isGlobalVar accepts it, then passed through JDBCCommon.decryptPassword.
	 */
	public String getPasswordValue(String password) throws JDBCPluginException
	{
			String pswd = password;
			
			if (pswd != null && !pswd.equals(""))
			{
				if (JDBCSharedResource.isGlobalVar(pswd))	
				{
					pswd = getGlobalVariable(getDesignerDocument(), pswd);
				}
	
				pswd = JDBCCommon.decryptPassword(pswd);
			}
			
			return (pswd);
	}

    public boolean wantsInputBindingsInitialized() {
		return (true);
	}	
	
	/**
	 * Clears the specified node of all child nodes with a tag of the specified name
	 * 
	 * @param parentNode
	 * @param childElementName
	 */
	public void clearChildNodes(XiNode parentNode, String childElementName)
	{
		try {
			// Matching children are removed through the iterator during the scan; any exception,
			// including one from remove, ends the scan silently and keeps the removals already
			// made.
			Iterator nodes = XiChild.getIterator(parentNode);
			while(nodes.hasNext()) {
				XiNode node = (XiNode)nodes.next();
				if(childElementName.equals(node.getName().castAsString()))
					nodes.remove();
			}
		} catch (Exception e) {
			// continue...
		}
	}
}
