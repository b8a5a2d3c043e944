/*
 * Configures a JDBC connection resource in the designer in one of three modes: a plain JDBC
 * driver, a JNDI data source, or an XA data source class. It also checks the settings and can test
 * the connection on demand. buildConfigurationForm adds every field at once. afterInspect
 * registers this object as the form's change listener and calls showFields, which shows only the
 * fields for the chosen mode. fieldChanged then fills URL templates and reruns showFields whenever
 * the user edits a field. The test button runs collectValidationErrors, resolves %%name%%
 * variables and decrypts passwords, then starts a ConnectionTest thread. BusyWait calls
 * testController through reflection, and testController polls the TestResult that both threads
 * share. validateForDeployment reuses the same error list.
 */
package com.tibco.plugin.jdbc.ui;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.PaletteHelper;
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
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWSharedResource;
import com.tibco.ae.processapi.DesignerErrorsHelperBW;
import com.tibco.ae.tools.designer.WindowTracker;
import com.tibco.pe.errors.CommonCode;
import com.tibco.plugin.jdbc.JDBCCommon;
import com.tibco.plugin.jdbc.JDBCPluginConstants;
import com.tibco.plugin.jdbc.JDBCPluginException;
import com.tibco.plugin.jdbc.JDBCUtil;
import com.tibco.plugin.jdbc.JNDIConfig;
import com.tibco.plugin.ui.TextWithComboFormField;
import com.tibco.share.log.MessageBundleManager;
import com.tibco.ui.BusyWait;
import com.tibco.ui.busywait.Abortable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Implements FieldChangeListener so that the Configuration form reports edits to fieldChanged.
 * Implements Abortable so it can be passed to BusyWait.executeAllowsAborting; cancelling the
 * dialog is detected through dialog.wasAborted in testController, not through abort.
 */
public class JDBCSharedResource extends BWSharedResource
	implements FieldChangeListener,Abortable
{
   
	/**
	 * Command string passed to addButton and compared in buttonPressed; the user sees
	 * testConnectionLabel instead.
	 */
	protected static final String TEST_BUTTON = "test";

    /**
     * Returned by getResourceType to identify this resource kind.
     */
    public static final String TYPE = "ae.shared.JDBCSharedResource";

	/**
	 * Labels and messages are resolved once, when the class loads, from property keys. The labels
	 * name form fields and also appear as the field name inside validation errors.
	 */
	static final String connectionIdLabel          = AEResourceUtils.getDisplayNameForProperty("ae.shared.JDBCSharedResource.ConnectionID");
	static final String jdbcDriverLabel            = AEResourceUtils.getDisplayNameForProperty("ae.shared.JDBCSharedResource.JDBCDriver");
	static final String databaseUrlLabel           = AEResourceUtils.getDisplayNameForProperty("ae.shared.JDBCSharedResource.DatabaseURL");
	static final String dataSourceConfigLabel      = AEResourceUtils.getDisplayNameForProperty("ae.shared.JDBCSharedResource.DataSourceConfiguration");
	static final String maxConnectionsLabel        = AEResourceUtils.getDisplayNameForProperty("ae.shared.JDBCSharedResource.MaximumConnections");
	static final String loginTimeoutLabel          = AEResourceUtils.getDisplayNameForProperty("ae.shared.JDBCSharedResource.LoginTimeout");

	static final String userNameLabel              = AEResourceUtils.getDisplayNameForProperty("ae.shared.JDBCSharedResource.UserName");
	static final String passwordLabel              = AEResourceUtils.getDisplayNameForProperty("ae.shared.JDBCSharedResource.Password");

	static final String testConnectionLabel        = AEResourceUtils.getDisplayNameForProperty("ae.shared.JDBCSharedResource.TestConnection");
	/**
	 * Shown by the connection test when every connection parameter resolves to null or empty.
	 */
	static final String missingParametersMessage   = AEResourceUtils.getDisplayNameForProperty("ae.shared.JDBCSharedResource.LDUP");
	static final String jdbcDriverErrorMessage     = AEResourceUtils.getDisplayNameForProperty("ae.shared.JDBCSharedResource.JDBCDriverErr");
	static final String connectionFailedMessage    = AEResourceUtils.getDisplayNameForProperty("ae.shared.JDBCSharedResource.ConnectionFailed");

	static final String connectionSuccessfulMessage= AEResourceUtils.getDisplayNameForProperty("ae.shared.JDBCSharedResource.ConnectionSuccessful");

    static final String passwordErrorMessage       = AEResourceUtils.getDisplayNameForProperty("ae.shared.JDBCSharedResource.Password.errormsg");
    static final String maxConnectionsPositiveMessage = AEResourceUtils.getDisplayNameForProperty("ae.shared.JDBCSharedResource.MaxConnectionsMustBeGreaterThanZero");

	static final  String selectDriverLabel         = AEResourceUtils.getDisplayNameForProperty("ae.shared.JDBCSharedResource.SelectDriver");
	static final  String connectionTypeLabel       = AEResourceUtils.getDisplayNameForProperty("ae.shared.JDBCSharedResource.ConnectionType");
    static final  String useSharedJndiConfigLabel  = AEResourceUtils.getDisplayNameForProperty("ae.shared.JDBCSharedResource.UseSharedJndiConfig");
    static final  String jndiSharedConfigLabel     = AEResourceUtils.getDisplayNameForProperty("ae.shared.JDBCSharedResource.JndiSharedConfiguration");
	static final  String contextFactoryLabel       = AEResourceUtils.getDisplayNameForProperty("ae.shared.JDBCSharedResource.ContextFactory");
	static final  String providerUrlLabel          = AEResourceUtils.getDisplayNameForProperty("ae.shared.JDBCSharedResource.ProviderUrl");
	static final  String jndiUserNameLabel       = AEResourceUtils.getDisplayNameForProperty("ae.shared.JDBCSharedResource.JNDIUserName");
	static final  String userPasswordLabel         = AEResourceUtils.getDisplayNameForProperty("ae.shared.JDBCSharedResource.UserPassword");
	static final  String dataSourceNameLabel       = AEResourceUtils.getDisplayNameForProperty("ae.shared.JDBCSharedResource.DataSourceName");

    static final String connectionTestLabel        = AEResourceUtils.getDisplayNameForProperty("ae.shared.JDBCSharedResource.ConnectionTest");
	static final String testingConnectionMessage   = AEResourceUtils.getDisplayNameForProperty("ae.shared.JDBCSharedResource.TestinConnection");
	static final String connectionAbortedMessage   = AEResourceUtils.getDisplayNameForProperty("ae.shared.JDBCSharedResource.ConnectionAborted");

	static final String elapsedTimeLabel           = AEResourceUtils.getDisplayNameForProperty("ae.shared.JDBCSharedResource.ElapsedTime");

	static final String xaDataSourceClassLabel     = AEResourceUtils.getDisplayNameForProperty("ae.shared.JDBCSharedResource.XADataSourceClass");

	static final String invalidDataSourceMessage   = AEResourceUtils.getDisplayNameForProperty("ae.shared.JDBCSharedResource.InvalidDataSource");
	static final String dataSourceLookupFailedMessage = AEResourceUtils.getDisplayNameForProperty("ae.shared.JDBCSharedResource.FailedDataSourceLookup");

	static final String dbmsTypeLabel              = AEResourceUtils.getDisplayNameForProperty("ae.shared.JDBCSharedResource.DBMSType");
	static final String dbVersionLabel             = AEResourceUtils.getDisplayNameForProperty("ae.shared.JDBCSharedResource.DBVersion");
	static final String driverVersionLabel         = AEResourceUtils.getDisplayNameForProperty("ae.shared.JDBCSharedResource.DriverVersion");

	/**
	 * Display list for the driver combo. It runs parallel to driverClassNames and
	 * driverUrlTemplates, all 14 entries long, so one selected index refers to the same driver in
	 * all three arrays. Only index 0 differs: it shows the select prompt here and stores an empty
	 * string in driverClassNames.
	 */
	static final String[] driverClassNamesWithSelect = { selectDriverLabel,
		"com.sybase.jdbc2.jdbc.SybDriver",
		"com.timesten.jdbc.TimesTenDriver",
		"oracle.jdbc.driver.OracleDriver (oci)",
		"oracle.jdbc.driver.OracleDriver (thin)",
		"tibcosoftwareinc.jdbc.db2.DB2Driver",
		"tibcosoftwareinc.jdbc.oracle.OracleDriver",
		"tibcosoftwareinc.jdbc.oracle.OracleDriver (RAC)",
		"tibcosoftwareinc.jdbc.sqlserver.SQLServerDriver",
		"tibcosoftwareinc.jdbc.sybase.SybaseDriver",
		"weblogic.jdbc.mssqlserver4.Driver",
		"com.ibm.db2.jcc.DB2Driver",
		"com.mysql.jdbc.Driver",
		"com.microsoft.sqlserver.jdbc.SQLServerDriver"};

    /**
     * Stored values for the driver field, matched by index to the display list. Entry 0 is the
     * empty default that initModel writes. Some entries carry a suffix such as " (thin)", which is
     * why buttonPressed passes the driver through JDBCCommon.trimDriverString before loading it.
     */
    static final String[] driverClassNames = { "",
        "com.sybase.jdbc2.jdbc.SybDriver",
        "com.timesten.jdbc.TimesTenDriver",
        "oracle.jdbc.driver.OracleDriver (oci)",
        "oracle.jdbc.driver.OracleDriver (thin)",
        "tibcosoftwareinc.jdbc.db2.DB2Driver",
        "tibcosoftwareinc.jdbc.oracle.OracleDriver",
        "tibcosoftwareinc.jdbc.oracle.OracleDriver (RAC)",
        "tibcosoftwareinc.jdbc.sqlserver.SQLServerDriver",
        "tibcosoftwareinc.jdbc.sybase.SybaseDriver",
        "weblogic.jdbc.mssqlserver4.Driver",
        "com.ibm.db2.jcc.DB2Driver",
        "com.mysql.jdbc.Driver",
        "com.microsoft.sqlserver.jdbc.SQLServerDriver"};

	/**
	 * URL templates indexed by the driver combo's selected index in fieldChanged. For example,
	 * selecting index 4 (the thin Oracle entry) fills location with the jdbc:oracle:thin template.
	 * Selecting index 0 writes an empty string.
	 */
	static final String[]  driverUrlTemplates   = {
        "",
        "jdbc:sybase:Tds:<host>:<port#>/<databaseName>",
        "jdbc:timesten:<dsn>",
        "jdbc:oracle:oci8:@<db_connectstring>",
        "jdbc:oracle:thin:@<host>:<port#>:<db_instancename>",
        "jdbc:tibcosoftwareinc:db2://<host>:<port#>;databaseName=<databaseName>",
        "jdbc:tibcosoftwareinc:oracle://<host>:<port#>;SID=<db_instancename>",
        "jdbc:tibcosoftwareinc:oracle://<host1>:<port1>;ServiceName=<db_instancename>;AlternateServers=(<host2>:<port2>,<host3>:<port3>,...,<hostN>:<portN>)",
		"jdbc:tibcosoftwareinc:sqlserver://<host>:<port#>;databaseName=<databaseName>",
        "jdbc:tibcosoftwareinc:sybase://<host>:<port#>;databaseName=<databaseName>",
        "jdbc:weblogic:mssqlserver4:<db_instancename>@<host>:<port#>",
        "jdbc:db2://<hostname>:<port>/<databasename>",
        "jdbc:mysql://<hostname>:<port>/<databasename>",
        "jdbc:sqlserver://<host>:<port>;databaseName=<databaseName>"};

	/**
	 * Indexed by the XA class choice's selected index plus one, so entry 0 is never used and XA
	 * choice 0 gets entry 1. The XA choice list must not have more than nine entries, or the
	 * lookup passes the end of this array.
	 */
	static final String[]  xaDriverUrlTemplates   = {"",
        "jdbc:sqlserver://<host>:<port#>;DatabaseName=<databaseName>",           //odbc
        "jdbc:oracle:thin:@<host>:<port#>:<db_instancename>",                    //oracle
        "jdbc:sybase:Tds:<host>:<port#>/<databaseName>",                         //odbc
		"jdbc:db2://<host>:<port#>/<databaseName>",                              //odbc
		"jdbc:tibcosoftwareinc:sqlserver://<host>:<port#>;DatabaseName=<databaseName>",  //odbc
		"jdbc:tibcosoftwareinc:oracle://<host>:<port#>;SID=<db_instancename>",   //oracle
		"jdbc:tibcosoftwareinc:sybase://<host>:<port#>;DatabaseName=<databaseName>;SelectMethod=Cursor",  //sybase
        "jdbc:timesten:<dsn>",
        "jdbc:mysql://<hostname>:<port>/<databasename>"};


	static final String[]  jndiProviderUrls = {"",
                                               "iiop://localhost:900",
                                               "jnp://localhost:1099",
                                               "t3://localhost:7001"
		                                      };

    /**
     * Registers the plugin message bundle and the common message bundle with MessageBundleManager
     * once per class load, before any instance builds a DesignerError from a code.
     */
    static
    {
        MessageBundleManager.addResourceBundle(JDBCPluginConstants.JDBC_PLUGIN_MSG, JDBCPluginConstants.JDBC_PACKAGE);
        MessageBundleManager.addResourceBundle("COMMON", CommonCode.COMMON_MESSAGE_PACKAGE );
    }

	/**
	 * Shared by buttonPressed, which assigns and starts the test thread, and testController, which
	 * interrupts it after polling ends. The field keeps the last thread after a test completes.
	 */
	Thread testThread = null;

	public JDBCSharedResource() {
		super();
	}

    /**
     * Passes the flag straight to the superclass constructor.
     */
    public JDBCSharedResource(boolean addDefaultRefNode) {
        super(addDefaultRefNode);
    }

    @Override
    public String getResourceType()
    {
        return TYPE;
    }

    /**
     * Initializes the fields of a new JDBCSharedResource to default values.
     */
        @Override
    protected void initModel() throws Exception {
        // Calls the superclass first so its own properties exist before these defaults are
        // written.
        super.initModel();

        //set some defaults
        setValue("driver", driverClassNames[0]);
		// Values are stored as strings. Validation resolves and parses them later, so a field may
		// also hold a %%name%% variable.
		setValue("maxConnections","10");
        setValue("loginTimeout", "0");
		// connectionTypes[0] is the plain-driver mode handled by index 0 in showFields and by the
		// first branch in buttonPressed and collectValidationErrors.
		setValue("connectionType", JDBCPluginConstants.connectionTypes[0]);
        // Stored as the string "false" because every reader parses it with new Boolean(String).
        setValue("UseSharedJndiConfig", "false");
    }

    /**
     * Builds the configuration views from those provided by the superclass.
     * @param document The parent designer document
     * @return The NamedView array which wants to contain all the desired views.
     */
    @Override
    protected NamedView[] createConfigViews(DesignerDocument document)
    {
        // Copies the superclass views into a list and back into a new array. The result holds the
        // same views in the same order; no views are added here.
        final NamedView[] superViews = super.createConfigViews(document);
        final List l = new ArrayList();
        for(int i=0; i<superViews.length; i++) l.add(superViews[i]);
        return (NamedView[])(l.toArray(new NamedView[ l.size() ]));
    }

        @Override
	public void initFormGroup() {
		super.initFormGroup();
		// Adds the test button. Its command, TEST_BUTTON, is what buttonPressed receives.
		addButton(testConnectionLabel, TEST_BUTTON);
	}

    /**
     * Does nothing. Cancelling the busy dialog ends testController's loop through
     * dialog.wasAborted, and testController then marks the result as status 2.
     */
    public void abort(String string, Object[] 
         objs)
    {
    }

    //stop listening for configuration form field changes once the resource is closed
        @Override
	public void afterClose(DesignerDocument design) {
		super.afterClose(design);
		// Removes the listener added in afterInspect, so a closed resource stops reacting to edits
		// on the Configuration form.
		PaletteHelper.getForm("Configuration", this).removeFieldChangeListener(JDBCSharedResource.this);
	}

    /**
     * Initialize the content pane's list of field change listeners.
     */
        @Override
	public void afterInspect(DesignerDocument aeDesigner) {
		super.afterInspect(aeDesigner);

		// Registers for edits. The following showFields(1) needs the fields built by
		// buildConfigurationForm to already exist, because it fetches each one by name.
		PaletteHelper.getForm("Configuration", this).addFieldChangeListener(this);

        //force contents of the dialog pane to contain the correct visible components
        showFields(1);
	}

    /**
     * Initialize the form: add fields and set validators
     */
        @Override
	public void buildConfigurationForm(ConfigForm form, DesignerDocument designer) {
    		// Every field name below must match the property names in addProperties and the
    		// getValue/getField keys used elsewhere. A renamed field would no longer be saved or
    		// read.
    		super.buildConfigurationForm(form, designer);
    		
            // The selected index of this choice (0 plain driver, 1 JNDI, 2 XA) decides which
            // fields showFields makes visible.
            ChoiceFormField connTypes = new ChoiceFormField("connectionType",
                                                            connectionTypeLabel,
                                                            JDBCPluginConstants.connectionTypes,
                                                            false);
            connTypes.setRequired(true);
            form.addField(connTypes);

            // Starts hidden; showFields makes it visible only in XA mode. fieldChanged uses its
            // selected index to fill the location URL.
            ChoiceFormField xaTypes = new ChoiceFormField("xaDsClass",
						                                      xaDataSourceClassLabel, 
						                                      JDBCPluginConstants.xaDataSourceClasses, 
                                                              true);
            xaTypes.setRequired(true);
            xaTypes.setVisible(false);
            form.addField(xaTypes);

		// Shows driverClassNamesWithSelect and stores the matching driverClassNames entry. Its
		// selected index also picks the URL template in fieldChanged.
		ConfigFormField jdbcDriverField = new TextWithComboFormField(
				"driver", jdbcDriverLabel, driverClassNamesWithSelect, driverClassNames);
		jdbcDriverField.setRequired(true);
		form.addField(jdbcDriverField);
		
		// Database URL
		ConfigFormField databaseField = new TextFormField(
				"location", databaseUrlLabel);
		databaseField.setRequired(true);
		form.addField(databaseField);

		// Number of Connections
		ConfigFormField numConnElement = new NumberFormField(
				"maxConnections",
				maxConnectionsLabel,
                1, 999999, 10, false);
		numConnElement.setWantsGVarMode(true);
		numConnElement.setRequired(true);
		form.addField(numConnElement);

		// User name
		ConfigFormField userNameElement = new TextFormField(
				"user", userNameLabel);
		form.addField(userNameElement);

		// Password
		PasswordFormField passwordElement = new PasswordFormField(
				"password", passwordLabel, true);
		passwordElement.setWantsGVarMode(true);
		form.addField(passwordElement);

        // Server login timeout (seconds)
        NumberFormField loginTimeoutField = new NumberFormField(
                "loginTimeout", 
                loginTimeoutLabel, 
                0, 999999, 10, false);
        loginTimeoutField.setWantsGVarMode(true);
        loginTimeoutField.setRequired(true);
        form.addField(loginTimeoutField);

        // Use Shared JNDI Configuration checkbox
        CheckBoxFormField sharedJndiBox = new CheckBoxFormField("UseSharedJndiConfig", 
                                                                useSharedJndiConfigLabel,
                                                                false);
        // Every JNDI and XA field below starts hidden; showFields decides their visibility from
        // the connection type and this checkbox.
        sharedJndiBox.setVisible(false);
		form.addField(sharedJndiBox);

        // Shared JNDI Config pull-down chooser
        ReferenceURIFormField jndiConfig = new ReferenceURIFormField("JndiSharedConfiguration",
                                                                     jndiSharedConfigLabel);
        // Limits the chooser to resources of the JNDI shared configuration type, whose path
        // getHiddenReferences and referenceChanged track.
        jndiConfig.addFilter(new ResourceTypeTreeFilter("ae.shared.JNDISharedConfiguration"));
        jndiConfig.setRequired(true);
        jndiConfig.setVisible(false);
        form.addField(jndiConfig);

        // JNDI context factory pull-down chooser
        ChoiceFormField contextFactoryChoice = new ChoiceFormField("ContextFactory",
                                                                   contextFactoryLabel,
                                                                   JDBCPluginConstants.contextFactoryOptions,
                                                                   true);
        contextFactoryChoice.setRequired(true);
        contextFactoryChoice.setVisible(false);
		form.addField(contextFactoryChoice);

        // Provider URL
        TextFormField providerUrlField = new TextFormField("ProviderUrl", providerUrlLabel);
        providerUrlField.setRequired(true);
        providerUrlField.setVisible(false);
		form.addField(providerUrlField);

        // Provider UserName
        TextFormField userNameField = new TextFormField("UserName", jndiUserNameLabel);
        userNameField.setVisible(false);
		form.addField(userNameField);

		// User Password
		PasswordFormField jndiPasswordField = new PasswordFormField(
				"UserPassword", userPasswordLabel, true);
        jndiPasswordField.setWantsGVarMode(true);
        jndiPasswordField.setVisible(false);
		form.addField(jndiPasswordField);

        // Data source name
        TextFormField jndiDsField = new TextFormField("jndiDataSourceName", dataSourceNameLabel);
        jndiDsField.setRequired(true);
        jndiDsField.setVisible(false);
        form.addField(jndiDsField);
	}

        @Override
	public List getHiddenReferences() {
        // Starts from the superclass list, or from a new list if that is null, so the result is
        // never null.
        List refs = super.getHiddenReferences();
        if (refs == null) {
          refs = new ArrayList();
        }
        try {
          // Adds the JNDI configuration path after variable resolution. Any failure, such as an
          // unknown %%name%%, is swallowed, and the reference is left out without a message.
          refs.add(new DesignerResourceReference(getGlobalVariable(this, (String)getValue("JndiSharedConfiguration"))));
        } catch (Exception ex) {
        }

        return refs;
    }

        @Override
    public boolean referenceChanged(String oldPath, String newPath) {
        try {
          // Resolves the stored value before comparing it, so a field holding a variable that
          // resolves to oldPath also matches. On a match the field is overwritten with the literal
          // newPath, which replaces the variable.
          final String fldValue = (String) getValue("JndiSharedConfiguration");
          if (oldPath.equals(getGlobalVariable(this, fldValue))) {
            setValue("JndiSharedConfiguration", newPath);
          }
        } catch (Exception ex) {
            // ignore
        }
        // Always delegates afterwards, so the superclass still updates its own references even
        // when the check above throws.
        return super.referenceChanged(oldPath, newPath);
    }

        @Override
	public void buttonPressed(ConfigForm form, String buttonText) {
		if (buttonText.equals(TEST_BUTTON)) {
            // Runs the same checks as deployment validation. Only the first error is shown, and
            // the test does not start while any error exists.
            final List errors = collectValidationErrors();
			if (errors.size() > 0) {
				DesignerError err = (DesignerError)errors.get(0);
				JDBCUtil.displayErrorDialog(this, err);
				return;
			}

			// progress dialog shown while the connection test thread runs
			BusyWait dialog = new BusyWait(WindowTracker.getDialogParent(),
					connectionTestLabel, testingConnectionMessage);
			// Status 0 means the test is still running; testController polls while it stays 0.
			// Afterwards this method treats 2 as aborted, 3 as failed, and any other value as
			// success.
			TestResult result = new TestResult(0);

            final String connType = (String) getValue("connectionType");
            if (connType.equals(JDBCPluginConstants.connectionTypes[0]))
            {
    			String 	location = null
			,		user = null
			,		passwordEncrypted = null
            ,		password = null
			,       loginTimeoutString
			,		driver = null;

                // Check the basic configuration
                try {
                    // Each value goes through getGlobalVariable, so %%name%% references are
                    // replaced. An undefined variable throws and is reported below as
                    // BW-JDBC-100033, and no test is started.
                    location = getGlobalVariable(this,
                            (String) getValue("location"));

                    user = getGlobalVariable(this, (String) getValue("user"));

                    driver = getGlobalVariable(this,
                            (String) getValue("driver"));

                    passwordEncrypted = (String) getValue("password");
                    // Resolves a whole-value variable if present, then decrypts the result; null
                    // or empty passwords pass through unchanged.
                    password = getPasswordValue(passwordEncrypted);

                    loginTimeoutString = getGlobalVariable(this, (String) getValue("loginTimeout"));
                } catch (Exception e) {
                    JDBCUtil.displayErrorDialog(this, DesignerErrorsHelperBW.createDesignerError(this,"BW-JDBC-100033",e.toString())); //$NON-NLS-1$
                    return;
                }

                // Normalize the driver string before the class is loaded
                driver = JDBCCommon.trimDriverString(driver);

                // Stops only when all four values are empty. If any one is set, the code goes on,
                // and a bad URL or driver then fails in the later steps.
                if (((location == null)       || location.equals(""))
                        && ((user == null)          || user.equals(""))
                        && ((password == null)      || password.equals(""))
                        && ((driver == null)        || driver.equals("")))
                {
                    // Nothing to test when every connection parameter is empty.
                    JDBCUtil.displayErrorDialog(this, DesignerErrorsHelperBW.createDesignerError(this,
                            "BW-JDBC-100033",missingParametersMessage)); //$NON-NLS-1$
                    return;
                }

                // Extract loginTimeout so we can set it as a driver property
                int loginTimeout = 0;
                try
                {
                    // A value that does not parse, including null, leaves the timeout at 0 instead
                    // of stopping the test.
                    loginTimeout = Integer.parseInt(loginTimeoutString);
                }
                catch (Exception ignore)
                {
                    // No op
                }

    			// Try to instantiate JDBC driver
    			try {
    				// Loads the driver class before any thread starts, so a missing driver is
    				// reported at once with the driver name appended to the message.
    				Class.forName(driver);
    			} catch (Exception e) {
                    JDBCUtil.displayErrorDialog(this, DesignerErrorsHelperBW.createDesignerError(this,
                            "BW-JDBC-100033",jdbcDriverErrorMessage + ": " + driver));
    				return;
    			}

    			// The XA branch uses the same constructor with the XA class name in place of the
    			// driver and 3 and 0 in place of 1 and loginTimeout.
    			testThread = new ConnectionTest(dialog, result, location, user, password, driver, 1, loginTimeout);
            }
            else if (connType.equals(JDBCPluginConstants.connectionTypes[1]))
            {
                String	contextFactory = null
                ,		providerUrl = null
                ,		userName = null
                ,		passwordEncrypted = null
                ,		password = null
                ,		jndiDataSource = null;

                // Check if using shared JNDI configuration resource or not
                Boolean sharedJndi = new Boolean((String)getValue("UseSharedJndiConfig"));
                if (sharedJndi.booleanValue())
                {
                    // Gather up context factory, provider URL, user name, and password from the shared resource
                    String path = (String)getValue("JndiSharedConfiguration");
                    JNDIConfig config = null;
                    Exception exception = null;
                    try 
                    {
                         // Unlike the other values, this path is used as stored, without variable
                         // resolution.
                         config = JDBCUtil.getJNDIConfigurationFromSharedResource(this, path);
                    }
                    catch (Exception e)
                    {
                        exception = e;
                    }
                    // The exception is kept and checked here so that the error dialog is shown and
                    // the method returns before config is read.
                    if (exception != null)
                    {
                        JDBCUtil.displayErrorDialog(this, DesignerErrorsHelperBW.createDesignerError(this,
                                "BW-JDBC-100033",exception.getLocalizedMessage()));
                        return;
                    }
                    contextFactory = config.getInitialContextFactory();
                    providerUrl = config.getProviderUrl();
                    userName = config.getSecurityPrincipal();
                    password = config.getSecurityCredentials();
                 }
                else
                {
                    // Gather up context factory, provider URL, user name, and password
                    try {
                        contextFactory = getGlobalVariable(this, (String)getValue("ContextFactory"));
                        providerUrl = getGlobalVariable(this, (String)getValue("ProviderUrl"));
                        userName = getGlobalVariable(this, (String)getValue("UserName"));

                        passwordEncrypted = (String)getValue("UserPassword");
                        password = getPasswordValue(passwordEncrypted);
                     }
                    catch (Exception e)
                    {
                        JDBCUtil.displayErrorDialog(this, DesignerErrorsHelperBW.createDesignerError(this,"BW-JDBC-100033",e.getLocalizedMessage()));
                        return;
                    }
                }

                try {
                    // Resolved in both JNDI sub-modes, since only the context settings come from
                    // the shared configuration.
                    jndiDataSource = getGlobalVariable(this, (String)getValue("jndiDataSourceName"));
                }
                catch (Exception e)
                {
                    JDBCUtil.displayErrorDialog(this, DesignerErrorsHelperBW.createDesignerError(this,"BW-JDBC-100033",e.getLocalizedMessage()));
                    return;
                }
                testThread = new ConnectionTest(dialog, result, contextFactory, providerUrl, userName, password, jndiDataSource);
            }
            else // XA data source
            {
                // The XA branch reads no login timeout and does not load any class before the
                // test.
                String location = null
                ,		user = null
                ,		passwordEncrypted = null
                ,		password = null
                ,		xaDriverClass = null;

                // Check the basic configuration
                try {
                    location = getGlobalVariable(this, (String)getValue("location"));
                    user = getGlobalVariable(this, (String)getValue("user"));
                    xaDriverClass = getGlobalVariable(this, (String)getValue("xaDsClass"));

                    passwordEncrypted = (String)getValue("password");
                    password = getPasswordValue(passwordEncrypted);

                 } catch (Exception e) {
                    JDBCUtil.displayErrorDialog(this, DesignerErrorsHelperBW.createDesignerError(this,"BW-JDBC-100033",e.toString()));
                    return;
                }

                // The same all-empty rule as the plain-driver branch, with the XA class in place
                // of the driver.
                if (((location == null)       || location.equals(""))
                   && ((user == null)          || user.equals(""))
                   && ((password == null)      || password.equals(""))
                   && ((xaDriverClass == null) || xaDriverClass.equals("")))
                {
                    // Nothing to test when every connection parameter is empty.
                    JDBCUtil.displayErrorDialog(this, DesignerErrorsHelperBW.createDesignerError(this,"BW-JDBC-100033",missingParametersMessage));
                    return;
                }

                testThread = new ConnectionTest(dialog, result, location, user, password, xaDriverClass, 3, 0);
            }

            // The thread starts first, so the dialog opened next polls a test that is already
            // running.
            if (testThread != null)
            {
                testThread.start();

                // BusyWait calls testController by name through reflection with exactly these
                // parameter types. Renaming that method or changing its signature breaks the call
                // at run time.
                Class[] paramTypes = new Class[] { BusyWait.class, TestResult.class };
                Object[] paramValues = new Object[] { dialog, result };
                try
                {
                    dialog.executeAllowsAborting(this, "testController", paramTypes, paramValues);
                }
                catch (Throwable e)
                {
                    // Sets status 3 for consistency, but this method returns right after showing
                    // the error, so the status checks below never see it.
                    result.status = 3;
                    final String msg = "BusyWait failed: Exception=" + e.toString();
                    DesignerError err = DesignerErrorsHelperBW.createDesignerError(this,"BW-COMMON-101005",
                            this.getClass().getName(), "testConnection", msg);
                    JDBCUtil.displayErrorDialog(this, err);
                    return;
                }

                if (result.status == 2)
                {
                    String connectionAbortedMessageText = connectionAbortedMessage;
                    // An aborted test only shows a notice; no error is raised.
                    JOptionPane.showMessageDialog(this.getDesignerDocument().getFrame(), connectionAbortedMessageText);
                    return;
                }
                else if (result.status == 3)
                {
                    String message = null;
                    // result.message may remain null, and it is passed on as null in that case.
                    // result.exception is expected to be set whenever status is 3, because its
                    // toString is used here.
                    if(result.message!=null){
                        message = result.message; //$NON-NLS-1$
                    }
        			JDBCUtil.displayErrorDialog(this, DesignerErrorsHelperBW.createDesignerError(this,
                            "BW-JDBC-100034",message,result.exception.toString())); //$NON-NLS-1$

                    return;
                }
            }

            // Reached on success, and also when no thread was set. Each non-null field of result
            // adds one labelled line to the message.
            String connectionSuccessfulText = connectionSuccessfulMessage;
            if(result.url != null)
                connectionSuccessfulText += "\n  - " + dbmsTypeLabel + ": " + result.url;
            if(result.driverName != null)
                connectionSuccessfulText += "\n  - " + dbVersionLabel + ": " + result.driverName;
            if(result.detail != null)
                connectionSuccessfulText += "\n  - " + driverVersionLabel + ": " + result.detail;

            JOptionPane.showMessageDialog(this.getDesignerDocument().getFrame(), connectionSuccessfulText);
		} else {
			super.buttonPressed(form, buttonText);
		}
	}


    // Callback run by BusyWait while the connection test is in progress
    public Object testController(BusyWait dialog, TestResult result)
    {
        long elapsedTime = 0;
        String statusMsg = "";

        // Polls every 250 ms until the test changes the status or the user aborts. For example,
        // after 3 ticks the status reads "750ms", and after 6 ticks 1500/1000 gives "1secs"
        // because of integer division.
        String elapsedTimeText = elapsedTimeLabel + " = ";
        while((result.status == 0) && (!dialog.wasAborted()))
        {
            try
            {
                Thread.sleep(250);
                elapsedTime += 250;
                if(elapsedTime < 1000)
                {
                    statusMsg = String.valueOf(elapsedTime);
                    statusMsg += "ms";
                }
                else
                {
                    statusMsg = String.valueOf(elapsedTime / 1000);
                    statusMsg += "secs";
                }
                dialog.updateStatus(elapsedTimeText + statusMsg);
            }
            catch(Exception e)
            {
                // An interrupted sleep or a failed status update is ignored, and polling carries
                // on with the same elapsed count.
                continue;
            }
        }

        if(testThread != null)
        {
            try
            {
                // Interrupts the test thread whether it finished or the dialog was cancelled, so
                // an aborted test is told to stop.
                testThread.interrupt();
            }
            catch(Exception e)
            {
            }
        }

        if(dialog.wasAborted())
        {
            // An abort overrides any status the test thread may have set, so buttonPressed reports
            // it as aborted.
            result.status = 2;
        }

        // buttonPressed ignores the return value; results travel only through the shared
        // TestResult.
        return null;
    }


        @Override
	protected void addProperties(ArrayList props) {
		// Names the properties to be kept for this resource. These must match the form field names
		// and the getValue keys, or values would be lost or read back as null.
		super.addProperties(props);
		props.add("driver");
		props.add("location");
		props.add("user");
		props.add("password");
        props.add("maxConnections");
        props.add("ContextFactory");
        props.add("ProviderUrl");
        props.add("UserName");
        props.add("UserPassword");
        props.add("jndiDataSourceName");
        props.add("loginTimeout");
        props.add("xaDsClass");
        props.add("connectionType");
        props.add("UseSharedJndiConfig");
        props.add("JndiSharedConfiguration");
	}

    @Override
    public DesignerError[] validateForDeployment()
    {
        final List l = collectValidationErrors();
        // Returns null, not an empty array, when no checks fail.
        if ( !l.isEmpty() ) {
            DesignerError[] r = new DesignerError[ l.size() ];
            l.toArray(r);
            return r;
        }
        return null;
    }

    //helper method to return a list of validation errors...
    private List collectValidationErrors(){
        // Not read-only: an empty connection type or empty login timeout is written back to the
        // resource with its default before the checks run.
        final List l = new ArrayList();

        String connType = (String)getValue("connectionType");
        if ((connType == null) || connType.equals("")) {
            try {
            // The local value is set before setValue, so the checks below use the first mode even
            // if setValue throws.
            connType =  JDBCPluginConstants.connectionTypes[0];
                setValue("connectionType", JDBCPluginConstants.connectionTypes[0] );
            } catch (Exception e) { }
        }

        if (connType.equals(JDBCPluginConstants.connectionTypes[0]))
        {
            // Driver and URL are checked as raw stored text, without resolution, so a value such
            // as %%X%% passes here even if X is undefined.
            String driver = (String)getValue("driver");
            if ((driver == null) || driver.equals("")) {
                l.add( DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100004", jdbcDriverLabel ) );
            }

            String url = (String)getValue("location");
            if ((url == null) || url.equals("")) {
                l.add( DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100004", databaseUrlLabel ) );
            }

            String loginTimeoutStr = (String)getValue("loginTimeout");
            if ((loginTimeoutStr == null) || loginTimeoutStr.equals("")) {
                try {
                loginTimeoutStr = "0";
                    setValue("loginTimeout","0" );
                } catch (Exception e) { }
            }

            try {
                // Resolves the timeout, then parses it. For example, a variable resolving to "-1"
                // adds BW-COMMON-100005, an undefined variable adds BW-COMMON-100043 with the
                // exception's text, and "abc" fails parsing and also adds BW-COMMON-100005.
                if (Integer.parseInt(getGlobalVariable(this, loginTimeoutStr)) >= 0)
                {
                    // Everything is fine - fall through
                }
                else
                {
                    // generate error code
                    l.add( DesignerErrorsHelperBW.createDesignerError(this,
                            "BW-COMMON-100005", loginTimeoutLabel, "integer greater than or equal to '0'" ) );
                }
            } 
            catch (JDBCPluginException jpe) {
                // generic error, the exception holds the error text
                l.add( DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100043", jpe.getLocalizedMessage()) );
            }
            catch (Exception e) {
                // generate error code
                l.add( DesignerErrorsHelperBW.createDesignerError(this,
                        "BW-COMMON-100005", loginTimeoutLabel, "integer greater than or equal to '0'" ) );
            } 


            // Here no default is written back first. A null value resolves to null, parseInt(null)
            // throws, and that is reported as a non-positive maximum.
            String connectionsValue = (String)getValue("maxConnections");
            try {
                if (Integer.parseInt(getGlobalVariable(this, connectionsValue)) > 0) {
                    // nothing
                } else {
                    // generate error code
                    l.add( DesignerErrorsHelperBW.createDesignerError(this,
                            "BW-COMMON-100005", maxConnectionsLabel, "integer greater than '0'" ) );
                }
            } catch (JDBCPluginException jpe) {
                // generic error, the exception holds the error text
                l.add( DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100043", jpe.getLocalizedMessage()) );
            }

            catch (Exception e) {
                // generate error code
                l.add( DesignerErrorsHelperBW.createDesignerError(this,
                        "BW-COMMON-100005", maxConnectionsLabel, "integer greater than '0'" ) );
            }
        }
        else if (connType.equals(JDBCPluginConstants.connectionTypes[1]))
        {
            Boolean sharedJndi = new Boolean((String)getValue("UseSharedJndiConfig"));
            // In shared mode only the configuration path is required. Otherwise both context
            // factory and provider URL are required. The data source name is checked in both
            // cases.
            if (sharedJndi.booleanValue())
            {
                String configPath = (String)getValue("JndiSharedConfiguration");
                if ((configPath == null) || (configPath.length() <= 0)) 
                {
                    l.add( DesignerErrorsHelperBW.createDesignerError(this,"BW-COMMON-100004", jndiSharedConfigLabel ) );
                }
            }
            else 
            {
                String contextFactory = (String)getValue("ContextFactory");
                if ((contextFactory == null) || (contextFactory.length() <= 0)) 
                {
                    l.add( DesignerErrorsHelperBW.createDesignerError(this,"BW-COMMON-100004", contextFactoryLabel ) );
                }

                String providerUrl = (String)getValue("ProviderUrl");
                if ((providerUrl == null) || (providerUrl.length() <= 0)) 
                {
                    l.add( DesignerErrorsHelperBW.createDesignerError(this,"BW-COMMON-100004", providerUrlLabel ) );
                }
             }
            String dataSourceName = (String)getValue("jndiDataSourceName");
            if ((dataSourceName == null) || (dataSourceName.length() <= 0)) 
            {
                l.add( DesignerErrorsHelperBW.createDesignerError(this,"BW-COMMON-100004", dataSourceNameLabel ) );
             }
        }
        else // XA data source
        {
            // XA mode checks the class, the URL and the maximum connections, but not the login
            // timeout.
            String xaDriverClass = (String)getValue("xaDsClass");
            if ((xaDriverClass == null) || xaDriverClass.equals("")) {
                l.add( DesignerErrorsHelperBW.createDesignerError(this,"BW-COMMON-100004", xaDataSourceClassLabel ) );
            }

            String url = (String)getValue("location");
            if ((url == null) || url.equals("")) {
                l.add( DesignerErrorsHelperBW.createDesignerError(this,"BW-COMMON-100004", databaseUrlLabel ) );
            }

            String connectionsValue = (String)getValue("maxConnections");
            try {
                if (Integer.parseInt(getGlobalVariable(this, connectionsValue)) > 0) {
                    // nothing
                } else {
                    // generate error code
                    l.add( DesignerErrorsHelperBW.createDesignerError(this,
                            "BW-COMMON-100005", maxConnectionsLabel, "integer greater than '0'" ) );
                }
            } catch (JDBCPluginException jpe) {
                // generic error, the exception holds the error text
                l.add( DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100043", jpe.getLocalizedMessage()) );
            } catch (Exception e) {
                // generate error code
                l.add( DesignerErrorsHelperBW.createDesignerError(this,
                        "BW-COMMON-100005", maxConnectionsLabel, "integer greater than '0'" ) );
            }
        }
        // The list may be empty but is never null; buttonPressed and validateForDeployment both
        // rely on that.
        return l;
    }


    // A common method for showing/controlling the various fields
    // (1: connection type changed, 2: shared JNDI checkbox changed)
    protected void showFields(int fieldChanged)
    {
        // Fetches every field from the Configuration form by name, so the form must already be
        // built. The casts must match the field types created in buildConfigurationForm.
        ChoiceFormField connTypes = (ChoiceFormField)getField("connectionType");
        TextWithComboFormField drivers = (TextWithComboFormField)getField("driver");
        TextFormField url = (TextFormField)getField("location");
        NumberFormField numConn = (NumberFormField)getField("maxConnections");
        TextFormField userName = (TextFormField)getField("user");
        PasswordFormField passWd = (PasswordFormField)getField("password");
        NumberFormField loginTimeout = (NumberFormField)getField("loginTimeout");

        CheckBoxFormField useSharedJndi = (CheckBoxFormField)getField("UseSharedJndiConfig");
        ReferenceURIFormField jndiSharedConfig = (ReferenceURIFormField)getField("JndiSharedConfiguration");
        ChoiceFormField contextFactory = (ChoiceFormField)getField("ContextFactory");
        TextFormField providerUrl = (TextFormField)getField("ProviderUrl");
        TextFormField jndiUser = (TextFormField)getField("UserName");
        PasswordFormField jndiPass = (PasswordFormField)getField("UserPassword");
        TextFormField dataSource = (TextFormField)getField("jndiDataSourceName");

        ChoiceFormField xaDriverField = (ChoiceFormField)getField("xaDsClass");

        // Mode 1 sets every field's visibility from the connection type index, which follows the
        // connectionTypes order. An index outside 0 to 2 leaves every field as it was.
        if(fieldChanged == 1) 
        {
            int index = connTypes.getSelectedIndex();
            if(index == 0)
            {
                drivers.setVisible(true);
                url.setVisible(true);
                numConn.setVisible(true);
                userName.setVisible(true);
                passWd.setVisible(true);
                loginTimeout.setVisible(true);

                useSharedJndi.setVisible(false);
                jndiSharedConfig.setVisible(false);
                contextFactory.setVisible(false);
                providerUrl.setVisible(false);
                jndiUser.setVisible(false);
                jndiPass.setVisible(false);
                dataSource.setVisible(false);
                xaDriverField.setVisible(false);
            }
            else if(index == 1)
            {
                drivers.setVisible(false);
                url.setVisible(false);
                numConn.setVisible(false);
                userName.setVisible(false);
                passWd.setVisible(false);
                loginTimeout.setVisible(false);
                xaDriverField.setVisible(false);

                useSharedJndi.setVisible(true);
                // In JNDI mode the checkbox's current value decides whether the shared chooser or
                // the four individual context fields are shown.
                Boolean sharedJndi = new Boolean((String)useSharedJndi.getValue());
                if (sharedJndi.booleanValue())
                {
                    jndiSharedConfig.setVisible(true);
                    contextFactory.setVisible(false);
                    providerUrl.setVisible(false);
                    jndiUser.setVisible(false);
                    jndiPass.setVisible(false);
                }
                else
                {
                    jndiSharedConfig.setVisible(false);
                    contextFactory.setVisible(true);
                    providerUrl.setVisible(true);
                    jndiUser.setVisible(true);
                    jndiPass.setVisible(true);
                 }
                dataSource.setVisible(true);
            }
            else if(index == 2)
            {
                // XA mode reuses the URL, maximum connections, user and password fields of the
                // driver mode, but hides the driver and login timeout.
                url.setVisible(true);
                numConn.setVisible(true);
                userName.setVisible(true);
                passWd.setVisible(true);
                xaDriverField.setVisible(true);

                drivers.setVisible(false);
                useSharedJndi.setVisible(false);
                jndiSharedConfig.setVisible(false);
                contextFactory.setVisible(false);
                providerUrl.setVisible(false);
                jndiUser.setVisible(false);
                jndiPass.setVisible(false);
                dataSource.setVisible(false);
                loginTimeout.setVisible(false);
            }
        }
        else if(fieldChanged == 2)
        {
            // Mode 2 only switches between the shared chooser and the individual JNDI fields. It
            // leaves the checkbox and data source name unchanged, so it is only correct while JNDI
            // mode is selected.
            Boolean enableSharedJndi = new Boolean((String)useSharedJndi.getValue());
            if (enableSharedJndi.booleanValue())
            {
                jndiSharedConfig.setVisible(true);
                contextFactory.setVisible(false);
                providerUrl.setVisible(false);
                jndiUser.setVisible(false);
                jndiPass.setVisible(false);
            }
            else
            {
                jndiSharedConfig.setVisible(false);
                contextFactory.setVisible(true);
                providerUrl.setVisible(true);
                jndiUser.setVisible(true);
                jndiPass.setVisible(true);
            }
        }
    }


    //Field change event handler
        @Override
	public void fieldChanged(FieldChangeEvent evt) {
		String propertyName = evt.getPropertyName();
		if ("driver".equals(propertyName)) {
			TextWithComboFormField drivers = (TextWithComboFormField)getField("driver");
			TextFormField url = (TextFormField)getField("location");
			// The URL template is written only for events whose new and old values are both null.
			// An event carrying values leaves the location text as the user typed it.
			if (evt.getNewValue() == null && evt.getOldValue() == null) {
	            int si = drivers.getSelectedIndex();
				// With no selection the URL is cleared. Otherwise index 0 writes an empty
				// template, and later indexes write their driver's template.
				if (si >= 0) url.setValue(driverUrlTemplates[si]) ;
				else		url.setValue("");
			}
		}
        else if(propertyName.equals("xaDsClass"))
        {
            ChoiceFormField drivers = (ChoiceFormField)getField("xaDsClass");
            TextFormField url = (TextFormField)getField("location");
            // != compares references, so two distinct but equal strings still count as a change
            // and reset the URL.
            if (evt.getNewValue() != evt.getOldValue())
            {
                int si = drivers.getSelectedIndex();
                // The +1 skips entry 0 of xaDriverUrlTemplates, so XA choice 0 gets entry 1.
                if(si >= 0)
                    url.setValue(xaDriverUrlTemplates[si+1]);
                else
                    url.setValue("");
            }
        }
        else if(propertyName.equals("ContextFactory"))
        {
            ChoiceFormField drivers = (ChoiceFormField)getField("ContextFactory");
            TextFormField url = (TextFormField)getField("ProviderUrl");
            if (evt.getNewValue() != evt.getOldValue())
            {
                int si = drivers.getSelectedIndex();
                // Same +1 offset: context factory choice 0 gets jndiProviderUrls[1].
                if(si >= 0)
                    url.setValue(jndiProviderUrls[si+1]);
                else
                    url.setValue("");
            }
        }
        else if(propertyName.equals("connectionType"))
        {
            // A new connection type reruns the full visibility logic for every field.
            showFields(1);
        }
        else if(propertyName.equals("UseSharedJndiConfig"))
        {
            // Only the JNDI sub-fields depend on the checkbox, so the narrower mode 2 is used.
            showFields(2);
        }
	}


	/**
	 * Decrypts the password obtained from AE.
	 *
	 * If password content is a global variable, get the global variable
	 * and then decryt password.
	 *
	 * @param passwordEncrypted String: The password to be decrypted
	 * @return String: The decrypted password
	 *
	 * @throws JDBCPluginException
	 * on error
	 */
	public String getPasswordValue(String passwordEncrypted)
			throws JDBCPluginException {
		// Null and empty values are returned unchanged and are never decrypted.
		if(passwordEncrypted == null || passwordEncrypted.equals("")) {
			return passwordEncrypted;
		}
		String ppt = passwordEncrypted;
		// Only a value that is wholly a %%name%% variable is resolved first. For example,
		// "%%DBPass%%" is replaced by that variable's value, and the result is then decrypted.
		if (isGlobalVar(ppt))
		{
			ppt = getGlobalVariable(this, ppt);
		}

		return JDBCCommon.decryptPassword(ppt);
	}

    /**
     * Determine is input be encoded GV(e.g. %%db_user%% ).
     */
    public static boolean isGlobalVar(String aaInput) {
        // Requires more than four characters, so "%%%%" is false and "%%a%%" is true. Only the
        // ends are checked, so "%%a%%b" is false.
        if (aaInput == null || aaInput.length() <= 4) {
            return false;
        }
        if (aaInput.startsWith(globalVarDelimiter)
                && aaInput.endsWith(globalVarDelimiter)) {
            return true;
        }
        return false;
    }


	/**
	 * Substitutes the global variables contained in a string with their values.
	 *
	 * @param resource
	 *      AEResource: The resource whose designer document holds the variables
	 * @param toBeParse
	 * 		String: Input Global Variable
	 * @return String: The value of the corresponding global variable
	 */
	public String getGlobalVariable(AEResource resource,
			String toBeParse) throws JDBCPluginException {
		// A null input returns null without a lookup. Callers that parse the result then fail in
		// parseInt and report that.
		if (toBeParse == null)
			return null;


		// Format for Global Variable is %%Name%%
		int indx;
		// search output for Global Variables denoted by %%
		indx = toBeParse.indexOf(globalVarDelimiter);
		if (indx != -1) {
			// Find the next %%
			int nextTwo = toBeParse.indexOf(globalVarDelimiter,
					indx + globalVarDelimiter.length());
			// A single unmatched %% leaves the text unchanged.
			if (nextTwo == -1)
				return toBeParse;
			// Valid global variable found - exchange it !
			StringBuffer builder = new StringBuffer(toBeParse.substring(0, indx));
			// The offset 2 is the delimiter length, so the name between the two delimiters is
			// looked up.
			String tmp = getVarVal(resource, toBeParse.substring(indx + 2,
					nextTwo));
			if (tmp != null) {
				builder.append(tmp);
				builder.append(toBeParse.substring(nextTwo + 2));
				tmp = builder.toString();
				// Recursing on the full result also resolves variables that appear inside the
				// substituted value.
				tmp = getGlobalVariable(resource, tmp);
				return tmp;
			}
		}
		return toBeParse;
	}

	/**
	 * Get the value of the project/application global variable.
	 *
	 *
	 * @param gVarName
	 *            String: The name of the global variable
	 *
	 * @return String: The value of the global variable
	 *
	 * @throws JDBCPluginException
	 *             on error
	 */
	public String getVarVal(AEResource resource, String gVarName)
			throws JDBCPluginException {
		if (gVarName == null) {
			return null;
		}
		String value = null;
		try {
			// Reads the variable from the resource store of the resource's designer document.
			value = resource.getDesignerDocument().getResourceStore().getGlobalVar(gVarName);
			if (value == null) {
				throw new JDBCPluginException("BW-JDBC-100022", gVarName);
			}
		} catch (Throwable e) {
			// A missing value and any failure during lookup both become BW-JDBC-100022 with the
			// variable name. The caller cannot tell the two cases apart.
			throw new JDBCPluginException("BW-JDBC-100022", gVarName);
		}
		return value;
	}

	/**
	 * To get field component from Form
	 * @param fieldName String: The field name
	 * @return Object: The Field component
	 */
    public Object getField(String fieldName)
    {
        // Uses the same "Configuration" form name as afterInspect and afterClose. It returns
        // Object, so callers cast to the type created in buildConfigurationForm.
        return PaletteHelper.getFormField("Configuration", fieldName, this);
    }

    // delimiter identifying a gobal variable
    private static final String globalVarDelimiter = "%%";
}
