/*
 * Design-time editor for the Oracle EBS shared connection resource. It builds the Configuration
 * form, which holds the database URL, APPS and plug-in credentials, retry count, time interval,
 * maximum connections and login timeout. It registers the same names as stored properties and
 * seeds defaults the first time a resource is inspected. Getters read these values through
 * OracleEBSFieldValueUtil, and the connection test is constructed with this resource. The Test
 * Connection button calls testConnection, which first checks that the four numeric settings parse
 * as integers and logs a designer error if not. Pressing OK releases the connection pools.
 */
package com.tibco.plugin.oracleebs.sharedresource.ui;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.NumberFormField;
import com.tibco.ae.designerapi.forms.PasswordFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWSharedResource;
import com.tibco.ae.processapi.DesignerErrorsHelper;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.errors.CommonCode;
import com.tibco.plugin.oracleebs.OracleEBSDataConstants;
import com.tibco.plugin.oracleebs.exception.OracleEBSPluginException;
import com.tibco.plugin.oracleebs.sharedresource.util.OracleEBSSharedResourceConnectionTest;
import com.tibco.plugin.oracleebs.util.OracleEBSConnectionPoolManager;
import com.tibco.plugin.oracleebs.util.OracleEBSFieldValueUtil;
import com.tibco.sdk.MMessageBundle;
import com.tibco.ui.busywait.Abortable;

import java.util.ArrayList;

public class OracleEBSSharedResource extends BWSharedResource implements
		FieldChangeListener, Abortable, OracleEBSDataConstants {
	private static final long serialVersionUID = 1L;

	public static RepoAgent repoAgent = null;
	public static ObjectProvider objectProvider = null;

	public static String RESOURCE_TYPE = "ae.activities.oracleEBSShared";

	/**
	 * Rebuilt on each testConnection call. If a later construction throws, the previous instance
	 * stays here.
	 */
	OracleEBSSharedResourceConnectionTest oraappsConnectionTest = null;

	static {
		// Registers the plug-in and common message bundles once, when the class is loaded, before
		// any resource instance exists.
		MMessageBundle.addResourceBundle("ORACLEEBSPLUGIN",
				"com.tibco.plugin.oracleebs.MessageCode");
		MMessageBundle.addResourceBundle(
				"COMMON",
				CommonCode.COMMON_MESSAGE_PACKAGE);
	}

	public String getResourceType() {
		return RESOURCE_TYPE;
	}

	public void initFormGroup() {
		// The superclass sets up the standard form group first. The added button's name,
		// TestConnectionButton, is the key that buttonPressed matches.
		super.initFormGroup();
		addButton(
				getPropertyDisplayName("TestingConnection"),
				"TestConnectionButton");
	}

	@Override
	public void initModel() throws Exception {
		super.initModel();
	}

	@Override
	public void beforeInspect(DesignerDocument designerDocument) {
		try {
			// A null retry count is taken to mean a fresh resource, so five defaults are written
			// together: 3 retries, a 5000 interval, a URL template, 3 connections and a 30 login
			// timeout. The plug-in credentials get no default. Once ReTryCount is set, none of
			// these values are rewritten.
			if (getValue("ReTryCount") == null) {
				setValue("ReTryCount",
						String.valueOf(3));
				setValue("TimeInterval",
						String.valueOf(5000));
				setValue("DatabaseURL",
						"jdbc:oracle:thin:@<host>:<port#>:<db_instancename>");
				setValue("MaxConnection",
						String.valueOf(3));
				setValue("LoginTimeout",
						String.valueOf(30));
			}
		} catch (ContentException e) {
			// A failed write is only printed, and inspection still continues through the
			// superclass.
			e.printStackTrace();
		}

		super.beforeInspect(designerDocument);
	}

	@Override
	protected NamedView[] createConfigViews(DesignerDocument designerDocument) {
		// Copies the superclass views one by one, so a null result becomes a zero-length array.
		// Three views come back in the same order.
		ArrayList<NamedView> list = new ArrayList<NamedView>();
		NamedView[] namedView = super.createConfigViews(designerDocument);

		if (namedView != null) {
			for (int i = 0; i < namedView.length; i++) {
				list.add(namedView[i]);
			}
		}

		NamedView[] ret = new NamedView[list.size()];
		return list.toArray(ret);
	}

	@Override
	public void afterClose(DesignerDocument designerDocument) {
		super.afterClose(designerDocument);
		ConfigForm form = PaletteHelper.getForm("Configuration", this);
		// Detaches the listener added in afterInspect, so repeated inspect and close cycles do not
		// stack registrations on the Configuration form.
		form.removeFieldChangeListener(this);
	}

	@Override
	public void afterInspect(DesignerDocument designerDocument) {
		super.afterInspect(designerDocument);
		ConfigForm form = PaletteHelper.getForm("Configuration", this);
		form.addFieldChangeListener(this);
	}

	@Override
	public void buildConfigurationForm(ConfigForm form,
			DesignerDocument designerDocument) {
		super.buildConfigurationForm(form, designerDocument);

		// Field names here must match the keys in addProperties and in the getters below, since
		// values are stored and read under those names.
		TextFormField databaseURLField = new TextFormField(
				"DatabaseURL",
				getPropertyDisplayName("DatabaseURL"));

		databaseURLField.setRequired(true);
		form.addField(databaseURLField);

		TextFormField appsUserNameField = new TextFormField(
				"APPSUser",
				getPropertyDisplayName("APPSUser"));
		appsUserNameField.setRequired(true);
		form.addField(appsUserNameField);

		PasswordFormField passwordField = new PasswordFormField(
				"APPSPassword",
				getPropertyDisplayName("APPSPassword"),
				true);
		passwordField.setRequired(true);
		passwordField.setGVarModeToggleButtonVisible(true);
		form.addField(passwordField);

		TextFormField pluginUserNameField = new TextFormField("PluginUser",
				getPropertyDisplayName("PluginUser"));
		pluginUserNameField.setRequired(true);
		form.addField(pluginUserNameField);

		PasswordFormField pluginPasswordField = new PasswordFormField(
				"PluginPassword", getPropertyDisplayName("PluginPassword"), true);
		pluginPasswordField.setRequired(true);
		pluginPasswordField.setGVarModeToggleButtonVisible(true);
		form.addField(pluginPasswordField);

		// Retry count accepts -1 to 999999, while the other numeric fields start at 1. The
		// beforeInspect defaults of 3, 5000, 3 and 30 all fall within these ranges.
		NumberFormField reTryCountField = new NumberFormField(
				"ReTryCount",
				getPropertyDisplayName("ReTryCount"),
				-1l, 999999l, 10);
		reTryCountField.setGVarModeToggleButtonVisible(true);
		form.addField(reTryCountField);

		NumberFormField timeIntervalField = new NumberFormField(
				"TimeInterval",
				getPropertyDisplayName("TimeInterval"),
				1l, 999999l, 10);
		timeIntervalField.setGVarModeToggleButtonVisible(true);
		form.addField(timeIntervalField);

		NumberFormField maxConField = new NumberFormField(
				"MaxConnection",
				getPropertyDisplayName("MaxConnection"),
				1l, 999999l, 10);
		maxConField.setGVarModeToggleButtonVisible(true);
		form.addField(maxConField);

		NumberFormField loginTimeoutField = new NumberFormField(
				"LoginTimeout",
				getPropertyDisplayName("LoginTimeout"),
				1l, 999999l, 10);
		loginTimeoutField.setGVarModeToggleButtonVisible(true);
		form.addField(loginTimeoutField);

	}

	@Override
	public void buttonPressed(ConfigForm form, String buttonName) {
		// Test Connection takes the interactive path, with flag set to true. OK first asks the
		// pool manager to release its pools and then continues with the default handling, as every
		// other button does.
		if (buttonName
				.equals("TestConnectionButton")) {
			testConnection(true);
		} else if (buttonName.equals("ok")) {
			OracleEBSConnectionPoolManager.getInstance().releasePools();
			super.buttonPressed(form, buttonName);
		} else {
			super.buttonPressed(form, buttonName);
		}
	}

	/**
	 * Returns false when the test object cannot be built or when validation fails. With flag true,
	 * it calls doConnection and reports true once that call returns. With flag false, it returns
	 * the result of testAll.
	 */
	public boolean testConnection(boolean flag) {

		try {
			oraappsConnectionTest = new OracleEBSSharedResourceConnectionTest(
					this);
		} catch (OracleEBSPluginException e) {

			// A construction failure is logged as BW-ORACLEEBS-100008 with the exception text, and
			// then the document is asked to check for errors.
			DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(
					this, "BW-ORACLEEBS-100008", e.toString());

			DesignerError.addToErrorLog(dsnErr);

			getDesignerDocument().checkForErrors();
			return false;
		}
		if (validateConnectionParam()) {
			boolean test = false;
			if (oraappsConnectionTest != null) {
				if (flag) {
					oraappsConnectionTest.doConnection();

					test = true;
				} else {
					test = oraappsConnectionTest.testAll();
				}
			}

			return test;
		} else {
			return false;
		}
	}

	@Override
	protected void addProperties(ArrayList properties) {
		// These nine names are the properties the resource stores, appended after the superclass's
		// own. Each form field and getter uses one of them.
		super.addProperties(properties);
		properties.add("DatabaseURL");
		properties.add("APPSUser");
		properties.add("APPSPassword");
		properties.add("PluginUser");
		properties.add("PluginPassword");
		properties.add("ReTryCount");
		properties.add("TimeInterval");
		properties.add("MaxConnection");
		properties.add("LoginTimeout");
	}

	public void fieldChanged(FieldChangeEvent event) {
	}

	public void abort(String methodName, Object[] params) {
	}

	public Object getField(String key) {
		// Looks the key up among the fields of the Configuration view and returns whatever
		// PaletteHelper gives back, untyped.
		String viewName = "Configuration";
		return PaletteHelper.getFormField(viewName, key, this);
	}

	public String getAppsUserName() {
		// If the lookup throws OracleEBSPluginException, the trace is printed and null is
		// returned. getPluginUserName and getUrl follow the same pattern.
		String appsUsername = null;
		try {
			appsUsername = OracleEBSFieldValueUtil.getGlobalFieldValue(
					"APPSUser", this);
		} catch (OracleEBSPluginException e) {
			e.printStackTrace();
		}

		return appsUsername;
	}

	public String getAppsPassword() {
		// Password values go through getPasswordValue, which throws no checked exception here, so
		// no try block is needed.
		return OracleEBSFieldValueUtil.getPasswordValue(
				"APPSPassword", this);
	}

	public String getPluginUserName() {
		String pluginUsername = null;
		try {
			pluginUsername = OracleEBSFieldValueUtil.getGlobalFieldValue(
					"PluginUser", this);
		} catch (OracleEBSPluginException e) {
			e.printStackTrace();
		}

		return pluginUsername;
	}

	public String getPluginPassword() {
		return OracleEBSFieldValueUtil.getPasswordValue("PluginPassword", this);
	}

	public String getUrl() {
		String url = null;
		try {
			url = OracleEBSFieldValueUtil.getGlobalFieldValue(
					"DatabaseURL", this);
		} catch (OracleEBSPluginException e) {
			e.printStackTrace();
		}
		return url;
	}

	public int getRetryCount() {
		// Returns -1 if the lookup throws OracleEBSPluginException. A value that is not an integer
		// makes Integer.valueOf throw NumberFormatException, which is not caught and reaches the
		// caller. The three other numeric getters behave the same way.
		int retryCount = -1;
		try {
			retryCount = Integer
					.valueOf(OracleEBSFieldValueUtil
							.getGlobalFieldValue(
									"ReTryCount",
									this));
		} catch (OracleEBSPluginException e) {
			e.printStackTrace();
		}
		return retryCount;
	}

	public int getTimeInterval() {
		int timeInterval = -1;
		try {
			timeInterval = Integer
					.valueOf(OracleEBSFieldValueUtil
							.getGlobalFieldValue(
									"TimeInterval",
									this));
		} catch (OracleEBSPluginException e) {
			e.printStackTrace();
		}
		return timeInterval;
	}

	public int getMaxConnectionNum() {
		int maxConnections = -1;
		try {
			maxConnections = Integer
					.valueOf(OracleEBSFieldValueUtil
							.getGlobalFieldValue(
									"MaxConnection",
									this));
		} catch (OracleEBSPluginException e) {
			e.printStackTrace();
		}
		return maxConnections;
	}

	public int getLoginTimeout() {
		int loginTimeout = -1;
		try {
			loginTimeout = Integer
					.valueOf(OracleEBSFieldValueUtil
							.getGlobalFieldValue(
									"LoginTimeout",
									this));
		} catch (OracleEBSPluginException e) {
			e.printStackTrace();
		}
		return loginTimeout;
	}

	private boolean validateConnectionParam() {
		// Checks that the four numeric settings parse as int and collects one message per failure,
		// joined by newlines. For example, a non-numeric retry count and login timeout give the
		// retry message, a newline, then the login-timeout message.
		boolean valid = true;
		String errorMessage = "";
		String retryCount = "";
		String timeInerval = "";
		String maxConnections = "";
		String loginTimeout = "";

		// If a lookup throws, that value and the later ones stay empty strings, so each fails
		// parsing below and is reported as invalid. A null value fails the same way.
		try {
			retryCount = OracleEBSFieldValueUtil.getGlobalFieldValue(
					"ReTryCount", this);
			timeInerval = OracleEBSFieldValueUtil.getGlobalFieldValue(
					"TimeInterval", this);
			maxConnections = OracleEBSFieldValueUtil.getGlobalFieldValue(
					"MaxConnection", this);
			loginTimeout = OracleEBSFieldValueUtil.getGlobalFieldValue(
					"LoginTimeout", this);
		} catch (OracleEBSPluginException e) {
			e.printStackTrace();
		}

		try {
			Integer.parseInt(retryCount);
		} catch (Exception ex) {
			valid = false;
			errorMessage = AEResourceUtils
					.getDisplayNameForProperty("ae.activities.oracleEBSShared.ReTryCountInvalid");
		}

		try {
			Integer.parseInt(timeInerval);
		} catch (Exception ex) {
			valid = false;
			// The separator is added only when an earlier message exists, so a single failure has
			// no leading newline.
			if (!errorMessage.equals("")) {
				errorMessage += "\n";
			}

			errorMessage += AEResourceUtils
					.getDisplayNameForProperty("ae.activities.oracleEBSShared.TimeIntervalInvalid");
		}

		try {
			Integer.parseInt(maxConnections);
		} catch (Exception ex) {
			valid = false;

			if (!errorMessage.equals("")) {
				errorMessage += "\n";
			}
			errorMessage += AEResourceUtils
					.getDisplayNameForProperty("ae.activities.oracleEBSShared.MaxConnectionInvalid");
		}

		try {
			Integer.parseInt(loginTimeout);
		} catch (Exception ex) {
			valid = false;

			if (!errorMessage.equals("")) {
				errorMessage += "\n";
			}
			errorMessage += AEResourceUtils
					.getDisplayNameForProperty("ae.activities.oracleEBSShared.LoginTimeoutInvalid");
		}

		// The error is raised only after all four checks, so every bad value is reported together
		// in one BW-ORACLEEBS-100015 entry.
		if (!valid) {
			DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(
					this, "BW-ORACLEEBS-100015", errorMessage);
			DesignerError.addToErrorLog(dsnErr);

			getDesignerDocument().checkForErrors();
		}
		return valid;
	}
}
