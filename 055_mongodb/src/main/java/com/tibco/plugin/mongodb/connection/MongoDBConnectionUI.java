/*
 * Defines the design-time shared resource for a MongoDB connection: it seeds default values,
 * builds a Configuration form and a Security form, and checks that the connection URL and database
 * name are filled in. Pressing the test button runs those checks, then resolves each setting
 * through global variables. It builds either the plain URL or one assembled from host/port,
 * timeout and pool settings, adds optional MongoCR or GSSAPI credentials, and runs a
 * MongoDBConnectionTest on its own thread. A BusyWait dialog calls connectionTestController by
 * reflection to poll the shared Result. afterInspect attaches field listeners that afterClose
 * removes, and updateUI shows or hides fields to match the three check boxes.
 */
package com.tibco.plugin.mongodb.connection;

import com.mongodb.MongoCredential;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.ConfigFormGroup;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.FormValidator;
import com.tibco.ae.designerapi.forms.GroupableView;
import com.tibco.ae.designerapi.forms.PasswordFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWSharedResource;
import com.tibco.ae.processapi.DesignerErrorsHelper;
import com.tibco.ae.tools.designer.WindowTracker;
import com.tibco.pe.errors.CommonCode;
import com.tibco.plugin.mongodb.util.MongoDBUtils;
import com.tibco.plugin.mongodb.util.NumericFormField;
import com.tibco.plugin.mongodb.util.PluginUtils;
import com.tibco.plugin.mongodb.util.StringUtils;
import com.tibco.ui.BusyWait;
import com.tibco.ui.busywait.Abortable;
import com.tibco.xml.data.primitive.ExpandedName;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Serves as its own form validator, field-change listener and BusyWait target; the
 * connectionTestThread field links testMongoDBConnection to connectionTestController.
 */
public class MongoDBConnectionUI extends BWSharedResource implements Abortable,
		FormValidator, FieldChangeListener {

	/**
	 * Each FLD_ string is a property key stored on the resource, passed to getPropertyDisplayName
	 * for its label and listed in addProperties; the paired ExpandedName is built once from the
	 * same string.
	 */
	public static final String FLD_CONNECTION_URL = "ConnectionURL";
	public static final ExpandedName FLD_CONNECTION_URL_EXP_NAME = ExpandedName
			.makeName(FLD_CONNECTION_URL);
	public static final String FLD_USERNAME = "Username";
	public static final ExpandedName FLD_USERNAME_EXP_NAME = ExpandedName
			.makeName(FLD_USERNAME);
	public static final String FLD_PASSWORD = "Password";
	public static final String FLD_KERBEROS_USERNAME = "KerberosUsername";
	public static final ExpandedName FLD_KERBEROS_USERNAME_EXP_NAME = ExpandedName
			.makeName(FLD_KERBEROS_USERNAME);
	public static final ExpandedName FLD_PASSWORD_EXP_NAME = ExpandedName
			.makeName(FLD_PASSWORD);
	public static final String FLD_DB_NAME = "DatabaseName";
	public static final ExpandedName FLD_DB_NAME_EXP_NAME = ExpandedName
			.makeName(FLD_DB_NAME);

	public static final String FLD_CREDENTIALS = "CRCredential";
	public static final ExpandedName FLD_CREDENTIALS_EXP_NAME = ExpandedName
			.makeName(FLD_CREDENTIALS);
	
	public static final String FLD_KERBEROS = "Kerberos";
	public static final ExpandedName FLD_KERBEROS_EXP_NAME = ExpandedName
			.makeName(FLD_KERBEROS);
	
	public static final String FLD_CONNECTION_TIMEOUT = "ConnectTimeout";
	public static final ExpandedName FLD_CONNECTION_TIMEOUT_EXP_NAME = ExpandedName
			.makeName(FLD_CONNECTION_TIMEOUT);
	public static final String FLD_SOCKET_TIMEOUT = "SocketTimeout";
	public static final ExpandedName FLD_SOCKET_TIMEOUT_EXP_NAME = ExpandedName
			.makeName(FLD_SOCKET_TIMEOUT);
	public static final String FLD_WAIT_TIME = "MaxWaitTime";
	public static final ExpandedName FLD_WAIT_TIME_EXP_NAME = ExpandedName
			.makeName(FLD_WAIT_TIME);
	public static final String FLD_MAX_POOL_SIZE = "MaxPoolSize";
	public static final ExpandedName FLD_MAX_POOL_SIZE_EXP_NAME = ExpandedName
			.makeName(FLD_MAX_POOL_SIZE);

	/**
	 * Name of the second view, used both to build it and to find it again with
	 * PaletteHelper.getForm.
	 */
	public static final String SECURITY_VIEW_NAME = "Security";

	public static final String FLD_PLAIN_URL = "PlainURL";
	public static final ExpandedName FLD_PLAIN_URL_EXP_NAME = ExpandedName
			.makeName(FLD_PLAIN_URL);

	public static final String FLD_HOST_AND_PORT = "HostPort";
	public static final ExpandedName FLD_HOST_AND_PORT_EXP_NAME = ExpandedName
			.makeName(FLD_HOST_AND_PORT);

	/**
	 * Keys for the test button and its dialogs; every one is turned into text through
	 * getPropertyDisplayName rather than shown as is.
	 */
	public static final String BTN_TEST_CONNECTION = "ButtonTestConnection";
	public static final String BTN_TEST_CONNECTION_ACTION = "ButtonTestConnectionAction";
	public static final String WIN_TEST_CONNECTION_TITLE = "WindowTestConnectionTitle";
	public static final String WIN_TEST_CONNECTION_MESSAGE = "WindowTestConnectionMessage";
	public static final String WIN_TEST_CONNECTION_ELAPSED_TIME_MESSAGE = "WindowTestConnectionElapsedTimeMessage";
	public static final String WIN_TEST_CONNECTION_SUCCESSFUL_MESSAGE = "WindowTestConnectionSuccessfulMessage";
	public static final String WIN_TEST_CONNECTION_ABORTED_MESSAGE = "WindowTestConnectionAbortedMessage";

	/**
	 * Assigned by testMongoDBConnection and interrupted by connectionTestController once polling
	 * ends; it keeps pointing at the last test thread afterwards.
	 */
	private Thread connectionTestThread = null;

	static {
		// Runs once when the class loads; the properties bundle is registered under the same key
		// that getResourceType returns.
		DesignerErrorsHelper.addResourceBundle(
				"MongoDBPlugin",  //$NON-NLS-1$
				"com.tibco.plugin.mongodb.MessageCodes"); //$NON-NLS-1$
		DesignerErrorsHelper.addResourceBundle("COMMON", CommonCode.COMMON_MESSAGE_PACKAGE); //$NON-NLS-1$
		DesignerErrorsHelper.addPropertiesBundle(
				"ae.shared.MongoDBConnection", //$NON-NLS-1$
				"com.tibco.plugin.mongodb.Resources"); //$NON-NLS-1$
	}

	/**
	 * Seeds a new resource: connect timeout 10000, wait time 120000, socket timeout 0, pool size
	 * 100, and all three check boxes off, so host/port mode is active. Both the host/port field
	 * and the full URL field get sample values, so either mode starts filled in.
	 */
	protected void initModel() throws Exception {
		super.initModel();

		PluginUtils.setFieldValue(this, FLD_HOST_AND_PORT, MongoDBUtils.getSampleConnectionURL());
		PluginUtils.setFieldValue(this, FLD_DB_NAME, "databaseName"); //$NON-NLS-1$
		PluginUtils.setFieldValue(this, FLD_CONNECTION_TIMEOUT, "10000");
		PluginUtils.setFieldValue(this, FLD_WAIT_TIME, "120000");
		PluginUtils.setFieldValue(this, FLD_SOCKET_TIMEOUT, "0");
		PluginUtils.setFieldValue(this, FLD_MAX_POOL_SIZE, "100");
		PluginUtils.setFieldValue(this, FLD_CREDENTIALS, "false");
		PluginUtils.setFieldValue(this, FLD_KERBEROS, "false");
		PluginUtils.setFieldValue(this, FLD_PLAIN_URL, "false");
		PluginUtils.setFieldValue(this, FLD_CONNECTION_URL, MongoDBUtils.getCombinationConnectionURL());
	}

	/**
	 * The action key given here is what buttonPressed compares against to start a test.
	 */
	public void initFormGroup() {
		super.initFormGroup();
		addButton(getPropertyDisplayName(BTN_TEST_CONNECTION),
				BTN_TEST_CONNECTION_ACTION);
	}

	/**
	 * Fields are added in display order; the URL, host/port and database name are marked required.
	 * Numeric fields accept 0 up to Integer.MAX_VALUE, except pool size, whose minimum of 1 keeps
	 * it positive. Which URL mode's fields are visible is decided later by updateUI, not here.
	 */
	public void buildConfigurationForm(ConfigForm configForm,
			DesignerDocument doc) {
		super.buildConfigurationForm(configForm, doc);

		CheckBoxFormField isPlainURL = new CheckBoxFormField(FLD_PLAIN_URL,
				getPropertyDisplayName(FLD_PLAIN_URL));
		isPlainURL.setGVarModeToggleButtonVisible(true);
		configForm.addField(isPlainURL);

		TextFormField connectionURLFld = new TextFormField(FLD_CONNECTION_URL,
				getPropertyDisplayName(FLD_CONNECTION_URL));
		connectionURLFld.setRequired(true);
		configForm.addField(connectionURLFld);

		TextFormField combinationURLFld = new TextFormField(FLD_HOST_AND_PORT,
				getPropertyDisplayName(FLD_HOST_AND_PORT));
		combinationURLFld.setRequired(true);
		configForm.addField(combinationURLFld);

		TextFormField dbNameFld = new TextFormField(FLD_DB_NAME,
				getPropertyDisplayName(FLD_DB_NAME));
		dbNameFld.setRequired(true);
		configForm.addField(dbNameFld);

		NumericFormField connectTimeoutFld = new NumericFormField(
				FLD_CONNECTION_TIMEOUT,
				getPropertyDisplayName(FLD_CONNECTION_TIMEOUT), 0, Integer.MAX_VALUE, 10);
		configForm.addField(connectTimeoutFld);

		NumericFormField socketTimeoutFld = new NumericFormField(
				FLD_SOCKET_TIMEOUT,
				getPropertyDisplayName(FLD_SOCKET_TIMEOUT), 0, Integer.MAX_VALUE, 10);
		configForm.addField(socketTimeoutFld);

		NumericFormField waitTimeFld = new NumericFormField(FLD_WAIT_TIME,
				getPropertyDisplayName(FLD_WAIT_TIME), 0, Integer.MAX_VALUE, 10);
		configForm.addField(waitTimeFld);

		NumericFormField maxpoolsizeFld = new NumericFormField(FLD_MAX_POOL_SIZE,
				getPropertyDisplayName(FLD_MAX_POOL_SIZE), 1, Integer.MAX_VALUE, 10);
		configForm.addField(maxpoolsizeFld);

	}

	/**
	 * Username and password start hidden until updateUI sees the credentials box checked. The
	 * Kerberos username starts visible, but updateUI makes it follow the Kerberos box.
	 */
	public void buildSecurityForm(ConfigForm configForm, DesignerDocument doc) {

		CheckBoxFormField isCredentials = new CheckBoxFormField(
				FLD_CREDENTIALS,
				getPropertyDisplayName(FLD_CREDENTIALS));
		isCredentials.setGVarModeToggleButtonVisible(true);
		configForm.addField(isCredentials);

		TextFormField userNameFld = new TextFormField(FLD_USERNAME,
				getPropertyDisplayName(FLD_USERNAME));
		userNameFld.setGVarModeToggleButtonVisible(true);
		userNameFld.setVisible(false);
		configForm.addField(userNameFld);
		
		PasswordFormField pwdFld = new PasswordFormField(FLD_PASSWORD,
				getPropertyDisplayName(FLD_PASSWORD));
		pwdFld.setGVarModeToggleButtonVisible(true);
		pwdFld.setVisible(false);
		configForm.addField(pwdFld);
		
		CheckBoxFormField isKerberos = new CheckBoxFormField(
				FLD_KERBEROS,
				getPropertyDisplayName(FLD_KERBEROS));
		isKerberos.setGVarModeToggleButtonVisible(true);
		configForm.addField(isKerberos);
		
		TextFormField kerberosUserNameFld = new TextFormField(FLD_KERBEROS_USERNAME,
				getPropertyDisplayName(FLD_KERBEROS_USERNAME));
		kerberosUserNameFld.setGVarModeToggleButtonVisible(true);
		kerberosUserNameFld.setVisible(true);
		configForm.addField(kerberosUserNameFld);
	}

	/**
	 * Builds the Configuration and Security views in that order; updateUI, afterInspect and
	 * afterClose look them up by these same names, so a rename must be made in all of them.
	 */
	protected NamedView[] createConfigViews(DesignerDocument doc) {

		GroupableView[] m = new GroupableView[2];
		m[0] = PaletteHelper.buildForm(doc, this, "Configuration"); //$NON-NLS-1$
		m[1] = PaletteHelper.buildForm(doc, this, SECURITY_VIEW_NAME);
		ConfigFormGroup cfg = new ConfigFormGroup();
		cfg.setShowOKButton(true);
		cfg.setShowResetButton(true);
		for (GroupableView v : m) {
			cfg.addForm(v);
		}
		return (NamedView[]) m;
	}

	/**
	 * Handles only the test action and passes every other button to the superclass.
	 */
	public void buttonPressed(ConfigForm form, String buttonProperty) {
		if (buttonProperty.equals(BTN_TEST_CONNECTION_ACTION)) {
			List<DesignerError> errorList = new ArrayList<DesignerError>();

			validateConfigFormFields(errorList);

			// Only the first error is shown, so with both URL and database name empty the user
			// sees just the URL message; the test never starts while any error exists.
			if (errorList.size() > 0) {// just pick up one error in group of errors
				PluginUtils.displayErrorMessage(this,
						errorList.get(0));
				return;
			}

			testMongoDBConnection();
		} else {
			super.buttonPressed(form, buttonProperty);
		}
	}

	/**
	 * Shared by the test button, form validation and deployment validation. It checks stored
	 * values as they are, not resolved global variables, so a field holding a variable reference
	 * passes here even if the variable is empty at test time. Both checks use code
	 * BW-MONGODB-100027 with the field label as argument, and errors are appended to the caller's
	 * list, never cleared.
	 */
	private void validateConfigFormFields(List<DesignerError> errorList) {

		String connectionURL = (String) getValue(FLD_CONNECTION_URL);

		if (StringUtils.isEmpty(connectionURL)) {
			errorList.add(DesignerErrorsHelper.createDesignerError( null,
					"BW-MONGODB-100027",
					new Object[] { getPropertyDisplayName(FLD_CONNECTION_URL) }));
		}
		
		String databaseName = (String) getValue(FLD_DB_NAME);
		if (StringUtils.isEmpty(databaseName)) {
			errorList.add(DesignerErrorsHelper.createDesignerError(null,
					"BW-MONGODB-100027",
					new Object[] { getPropertyDisplayName(FLD_DB_NAME) }));
		}
	}

	public void abort(String arg0, Object[] arg1) {
		// NOOP
	}

	public List validateField(ConfigFormField arg0) {
		// NOOP
		return null;
	}

	/**
	 * Returns an empty list when both the URL and database name hold text.
	 */
	public List validateForm(ConfigForm arg0) {
		List<DesignerError> errorList = new ArrayList<DesignerError>();
		validateConfigFormFields(errorList);
		return errorList;
	}

	@Override
	public DesignerError[] validateForDeployment() {
		// Starts from the superclass's errors so the shared checks add to them instead of
		// replacing them.
		List errorList = DesignerErrorsHelper.initErrorList(super.validateForDeployment());
		validateConfigFormFields(errorList);
		return DesignerErrorsHelper.toDesignerErrorArray(errorList);
	}

	public String getResourceType() {
		// Must equal the key of the properties bundle registered in the static block.
		return "ae.shared.MongoDBConnection"; //$NON-NLS-1$
	}

	/**
	 * Registers all thirteen keys used by the two forms, after the superclass's own properties.
	 */
	protected void addProperties(ArrayList list) {
		super.addProperties(list);

		list.add(FLD_CONNECTION_URL);
		list.add(FLD_DB_NAME);
		list.add(FLD_USERNAME);
		list.add(FLD_PASSWORD);
		list.add(FLD_CONNECTION_TIMEOUT);
		list.add(FLD_SOCKET_TIMEOUT);
		list.add(FLD_MAX_POOL_SIZE);
		list.add(FLD_WAIT_TIME);
		list.add(FLD_PLAIN_URL);
		list.add(FLD_HOST_AND_PORT);
		list.add(FLD_CREDENTIALS);
		list.add(FLD_KERBEROS);
		list.add(FLD_KERBEROS_USERNAME);

	}

	/**
	 * Test connection
	 */

	private void testMongoDBConnection() {

		// fieldDis records an empty input so error messages can name it; it stays empty if every
		// field read had a value.
		String isPlainURL = null;
		String url = null;
		String defaultDatabaseName = null;
		MongoCredential credential = null;
		MongoCredential kerberosCredential = null;
		MongoCredential x509Credential = null;
		String fieldDis = ""; //$NON-NLS-1$

		// errors from reading any of the fields are handled in one place
		try {
			// Values go through PluginUtils.getGlobalVariable so global-variable references are
			// tested with their resolved values; Boolean.valueOf then treats anything but a
			// case-insensitive "true", including null, as false.
			isPlainURL = PluginUtils.getGlobalVariable(this, (String)getValue(FLD_PLAIN_URL));
			if (Boolean.valueOf(isPlainURL)) {
				url = PluginUtils.getGlobalVariable(this, (String)getValue(FLD_CONNECTION_URL));
				if (StringUtils.isEmpty(url)) {
					fieldDis = "URL "; //$NON-NLS-1$
				}
			} else {
				// false, use combination URL to construct connection URL
				String hostPort = PluginUtils.getGlobalVariable(this, (String)getValue(FLD_HOST_AND_PORT));
				String connectTimeout = PluginUtils.getGlobalVariable(this, (String)getValue(FLD_CONNECTION_TIMEOUT));
				// Each later empty check overwrites fieldDis, so only the last empty field is
				// named: with both connect timeout and pool size empty, the message says
				// MaxPoolSize.
				if (StringUtils.isEmpty(connectTimeout)) {
					fieldDis = FLD_CONNECTION_TIMEOUT + " ";
				}
				String socketTimeout = PluginUtils.getGlobalVariable(this, (String)getValue(FLD_SOCKET_TIMEOUT));
				if (StringUtils.isEmpty(socketTimeout)) {
					fieldDis = FLD_SOCKET_TIMEOUT + " ";
				}
				String maxWaitTime = PluginUtils.getGlobalVariable(this, (String)getValue(FLD_WAIT_TIME));
				if (StringUtils.isEmpty(maxWaitTime)) {
					fieldDis = FLD_WAIT_TIME + " ";
				}
				String maxPoolSize = PluginUtils.getGlobalVariable(this, (String)getValue(FLD_MAX_POOL_SIZE));
				if (StringUtils.isEmpty(maxPoolSize)) {
					fieldDis = FLD_MAX_POOL_SIZE + " ";
				}
				
				// The URL is built even when some values are empty; fieldDis only appears if this
				// or a later step throws, or the test itself fails.
				url = MongoDBUtils.constructConnectionURL(hostPort, connectTimeout, socketTimeout, maxPoolSize, maxWaitTime);
			}

			// This name is both the default database for the test and the source database of the
			// MongoCR credential below.
			defaultDatabaseName = PluginUtils.getGlobalVariable(this, (String)getValue(FLD_DB_NAME));

			String isCredentials = PluginUtils.getGlobalVariable(this, (String)getValue(FLD_CREDENTIALS));
			if (Boolean.valueOf(isCredentials)) {
				String userName = PluginUtils.getGlobalVariable(this, (String)getValue(FLD_USERNAME));
				String pwd = PluginUtils.getGlobalVariable(this, (String) getValue(FLD_PASSWORD));
				if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(pwd)) {
					fieldDis = "Credentials"; //$NON-NLS-1$
				}
				// A null password is passed on as null rather than converted to an empty array.
				credential = MongoCredential.createMongoCRCredential(userName,
						defaultDatabaseName, ((pwd != null) ? pwd.toCharArray() : null));
			}
			
			// Kerberos is checked independently of the credentials box, so both credentials can be
			// built and handed to the test together.
			String isKerberos = PluginUtils.getGlobalVariable(this, (String)getValue(FLD_KERBEROS));
			if (Boolean.valueOf(isKerberos)) {
				String userNameKerberos = PluginUtils.getGlobalVariable(this, (String)getValue(FLD_KERBEROS_USERNAME));
				if (StringUtils.isEmpty(userNameKerberos)) {
					fieldDis = "Kerberos"; //$NON-NLS-1$
				}
				kerberosCredential = MongoCredential
						.createGSSAPICredential(userNameKerberos);
			}
		} catch (Exception e) {
			// Any failure while resolving values or building credentials ends here, before a
			// thread is started, naming the last empty field with the exception text.
			PluginUtils.displayErrorMessage(null,
					"BW-MONGODB-100001", fieldDis,
					e.getLocalizedMessage());
			return;
		}

		// The dialog is parented to the current designer window, with title and message from the
		// properties bundle.
		BusyWait bw = new BusyWait(WindowTracker.getDialogParent(),
				getPropertyDisplayName(WIN_TEST_CONNECTION_TITLE),
				getPropertyDisplayName(WIN_TEST_CONNECTION_MESSAGE));

		MongoDBConnectionTest.Result res = new MongoDBConnectionTest.Result();
		// The test reports through res, which connectionTestController polls; the thread starts
		// before the dialog so the attempt is already under way while the dialog waits.
		connectionTestThread = new Thread(new MongoDBConnectionTest(bw, url,
				defaultDatabaseName, credential, kerberosCredential, x509Credential, res));
		connectionTestThread.start();// just start the thread

		try {
			// BusyWait calls connectionTestController by name with exactly these parameter types,
			// so that method's name, public visibility and signature must stay in step with this
			// call.
			bw.executeAllowsAborting(
					this,
					"connectionTestController", new Class[] { //$NON-NLS-1$
							BusyWait.class, MongoDBConnectionTest.Result.class },
					new Object[] { bw, res });
		} catch (Throwable th) {
			// Records the dialog failure in the shared result, then reports it under a separate
			// error code.
			res.markFailed(th);
			PluginUtils.displayErrorMessage(null,
					"BW-MONGODB-100028", this.getClass().getName(),
					"testMongoDBConnection", "BusyWait failed: "
							+ th.getLocalizedMessage());
			return;
		}

		// Success is checked before aborted; any other outcome reads the exception stored in res,
		// with fieldDis naming an empty field found earlier.
		if (res.isSuccessful()) {
			JOptionPane
					.showMessageDialog(
							WindowTracker.getDialogParent(),
							getPropertyDisplayName(WIN_TEST_CONNECTION_SUCCESSFUL_MESSAGE));
		} else if (res.isAborted()) {
			JOptionPane.showMessageDialog(WindowTracker.getDialogParent(),
					getPropertyDisplayName(WIN_TEST_CONNECTION_ABORTED_MESSAGE));
		} else {
			PluginUtils.displayErrorMessage(null,
					"BW-MONGODB-100001", fieldDis,
					res.getException().getLocalizedMessage());
		}

	}

	/**
	 * Updates the elapsed time shown in the busy-wait dialog while the
	 * connection test runs, then stops the test thread.
	 */
	public void connectionTestController(BusyWait me,
			MongoDBConnectionTest.Result res) {

		// Polls every 250 ms until the test stops running or the user aborts. Below one second the
		// status shows milliseconds (250ms, 500ms, 750ms); from then on whole seconds by integer
		// division, so 1000 through 1750 all show 1secs and 2000 shows 2secs.
		long timeElapsed = 0;
		String formattedTimeElapsed = ""; //$NON-NLS-1$
		String elapsedTimeMsg = getPropertyDisplayName(
				WIN_TEST_CONNECTION_ELAPSED_TIME_MESSAGE) + " = "; //$NON-NLS-1$
		while (res.isRunning() && !me.wasAborted()) {
			try {
				// An interrupted sleep or failed status update is ignored and the loop condition
				// is checked again.
				Thread.sleep(250);
				timeElapsed += 250;
				if (timeElapsed < 1000)
					formattedTimeElapsed = String.valueOf(timeElapsed) + "ms"; //$NON-NLS-1$
				else
					formattedTimeElapsed = String.valueOf(timeElapsed / 1000)
							+ "secs"; //$NON-NLS-1$
				me.updateStatus(elapsedTimeMsg + formattedTimeElapsed);
			} catch (Exception x) {
				// ignore
			}
		}

		// The test thread is interrupted whether it finished or was aborted, so an abort asks the
		// connection attempt to stop instead of leaving it running.
		if (connectionTestThread != null) {
			try {
				connectionTestThread.interrupt();
			} catch (Exception xxx) {
				// ignore
			}
		}

		// Set after the loop so that testMongoDBConnection, which reads res once this method
		// returns, can show the aborted message.
		if (me.wasAborted()) {
			res.markAborted();
		}
	}
	
	@Override
	public void afterClose(DesignerDocument document) {
		// Each listener added in afterInspect has a matching removal here, on the same form and
		// property.
		super.afterClose(document);		
		ConfigForm configFormConfiguration = PaletteHelper.getForm(
				"Configuration", this); //$NON-NLS-1$
		configFormConfiguration.removeFieldChangeListener(FLD_PLAIN_URL, this);
		ConfigForm configFormSecurity = PaletteHelper.getForm(
				SECURITY_VIEW_NAME, this); //$NON-NLS-1$
		configFormSecurity.removeFieldChangeListener(FLD_CREDENTIALS, this);
		configFormSecurity.removeFieldChangeListener(FLD_KERBEROS, this);
	}
	
	@Override
	public void afterInspect(DesignerDocument document){
		super.afterInspect(document);
		
		// updateUI runs before the listeners are attached so visibility already matches the stored
		// check-box values when the forms open.
		updateUI();
		ConfigForm configFormConfiguration = PaletteHelper.getForm(
				"Configuration", this);
		configFormConfiguration.addFieldChangeListener(FLD_PLAIN_URL, this);
		ConfigForm configFormSecurity = PaletteHelper.getForm(
				SECURITY_VIEW_NAME, this);
		configFormSecurity.addFieldChangeListener(FLD_CREDENTIALS, this);
		configFormSecurity.addFieldChangeListener(FLD_KERBEROS, this);
		
	}

	@Override
	public void fieldChanged(FieldChangeEvent event) {
		// The event is not inspected; any change to a watched box recomputes visibility for every
		// field.
		updateUI();	
	}

	/**
	 * Recomputes visibility from all three boxes every time, so repeated calls give the same
	 * result. With the plain URL box checked, only the URL field shows in the mode-dependent group
	 * and host/port, both timeouts, wait time and pool size are hidden; unchecked reverses that.
	 * The database name field is never touched and stays visible in both modes.
	 */
	private void updateUI(){
		ConfigForm configuraionForm = PaletteHelper.getForm("Configuration", this);
		ConfigForm securityForm = PaletteHelper.getForm(SECURITY_VIEW_NAME, this);
		ConfigFormField isCredentialsField = securityForm.getFieldForProperty(FLD_CREDENTIALS);
		ConfigFormField userNameField = securityForm.getFieldForProperty(FLD_USERNAME);
		ConfigFormField pwdField = securityForm.getFieldForProperty(FLD_PASSWORD);
		boolean isCredentials = isCredentialsField.getValueAsBoolean();
		userNameField.setVisible(isCredentials);
		pwdField.setVisible(isCredentials);
		
		ConfigFormField isKerberosField = securityForm.getFieldForProperty(FLD_KERBEROS);
		ConfigFormField kerberosUserNameField = securityForm.getFieldForProperty(FLD_KERBEROS_USERNAME);
		kerberosUserNameField.setVisible(isKerberosField.getValueAsBoolean());
		
		ConfigFormField plainURLField = configuraionForm.getFieldForProperty(FLD_PLAIN_URL);
		ConfigFormField connectionURLField = configuraionForm.getFieldForProperty(FLD_CONNECTION_URL);
		ConfigFormField hostAndPortField = configuraionForm.getFieldForProperty(FLD_HOST_AND_PORT);
		ConfigFormField connectTimeOutField = configuraionForm.getFieldForProperty(FLD_CONNECTION_TIMEOUT);
		ConfigFormField socketTimeoutField  = configuraionForm.getFieldForProperty(FLD_SOCKET_TIMEOUT);
		ConfigFormField maxWaitTimeField = configuraionForm.getFieldForProperty(FLD_WAIT_TIME);
		ConfigFormField maxPoolSizeField = configuraionForm.getFieldForProperty(FLD_MAX_POOL_SIZE);
		boolean isPlainURL = plainURLField.getValueAsBoolean();
		connectionURLField.setVisible(isPlainURL);
		connectTimeOutField.setVisible(!isPlainURL);
		socketTimeoutField.setVisible(!isPlainURL);
		maxWaitTimeField.setVisible(!isPlainURL);
		maxPoolSizeField.setVisible(!isPlainURL);
		hostAndPortField.setVisible(!isPlainURL);
	}
	

}
