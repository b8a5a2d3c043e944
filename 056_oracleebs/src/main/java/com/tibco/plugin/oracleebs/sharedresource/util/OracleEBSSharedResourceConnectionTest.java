/*
 * Checks the Oracle database settings of a shared resource and shows the result in a dialog. The
 * constructor reads the URL, the APPS login and the plugin login from the resource. doConnection
 * runs testAll behind a busy-wait dialog. testAll runs the steps in order: load the driver, reach
 * the URL, log in as the plugin user, then log in as the APPS user. Each step adds its text to
 * errorMessage or dbInfoMessage and may clear pastTest, which decides whether the info dialog or
 * the error dialog is shown.
 */
package com.tibco.plugin.oracleebs.sharedresource.util;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.tools.designer.WindowTracker;
import com.tibco.plugin.oracleebs.OracleEBSDataConstants;
import com.tibco.plugin.oracleebs.exception.OracleEBSPluginException;
import com.tibco.plugin.oracleebs.sharedresource.ui.OracleEBSSharedResource;
import com.tibco.plugin.oracleebs.util.OracleEBSFieldValueUtil;
import com.tibco.ui.BusyWait;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JOptionPane;

public class OracleEBSSharedResourceConnectionTest implements OracleEBSDataConstants {

	private String databaseUrl;
	private String user;
	private String password;
	private String adapteruser;
	private String adapterpassword;
	private String url;
	private String errorMessage = "";
	private String dbInfoMessage = "";
	/**
	 * Stays false once a step fails, and doConnection reads it to choose the dialog.
	 */
	boolean pastTest = true;

	public OracleEBSSharedResourceConnectionTest(
			OracleEBSSharedResource sharedResource) throws OracleEBSPluginException {
		databaseUrl = OracleEBSFieldValueUtil.getGlobalFieldValue("DatabaseURL",
				sharedResource);
		user = OracleEBSFieldValueUtil.getGlobalFieldValue("APPSUser",
				sharedResource);
		password = OracleEBSFieldValueUtil.getPasswordValue("APPSPassword",
				sharedResource);
		adapteruser = OracleEBSFieldValueUtil.getGlobalFieldValue("PluginUser",
				sharedResource);
		adapterpassword =OracleEBSFieldValueUtil.getPasswordValue("PluginPassword",
			sharedResource);
		url = databaseUrl.trim();

	}

	public void doConnection() {

		// Both messages are cleared so text from an earlier run does not carry over, since the
		// later steps append to them.
		errorMessage = "";
		dbInfoMessage = "";
		Class[] type = new Class[0];
		Object[] args = new Object[0];

		BusyWait progress = new BusyWait(
				WindowTracker.getDialogParent(), "Please wait...",
				"Working....");

		progress.updateStatus("Please wait...");

		try {
			// testAll is found by name with an empty parameter list, so it must stay public, take
			// no arguments and keep its name. Any throwable is swallowed here, so the outcome is
			// taken from pastTest, not from the return value.
			progress.executeAllowException(this, "testAll", type, args);
		} catch (Throwable e1) {
		}

		if (pastTest) {
			JOptionPane
			.showMessageDialog(
					WindowTracker.getDialogParent(),
					dbInfoMessage,
					AEResourceUtils
					.getDisplayNameForProperty("ae.activities.oracleEBSShared.TestResult"),
					JOptionPane.INFORMATION_MESSAGE);
		} else {
			JOptionPane
			.showMessageDialog(
					WindowTracker.getDialogParent(),
					errorMessage,
					AEResourceUtils
					.getDisplayNameForProperty("ae.activities.oracleEBSShared.TestResult"),
					JOptionPane.ERROR_MESSAGE);
		}

		return;
	}

	public boolean testAll() {

		// Without a driver or a reachable URL the login checks would only repeat the same failure,
		// so testAll stops early. The two login checks both run, so a failure in each is reported
		// together.
		if (!testDriverLoading()) {
			return pastTest = false;
		}
		if (!testUrl()) {
			return pastTest = false;
		}
		// This must run before testAppsUser: it replaces dbInfoMessage, and testAppsUser then
		// appends the application version to it.
		if (!testPluginUser()) {
			pastTest = false;
		}
		if (!testAppsUser()) {
			pastTest = false;
		}

		return pastTest;
	}

	/**
	 * Test by loading the driver class.
	 */
	private boolean testDriverLoading() {
		
		try {
			// The driver class is loaded so that DriverManager can serve the Oracle URLs used by
			// the later steps.
			Class.forName("oracle.jdbc.driver.OracleDriver");
			return true;
			
		} catch (UnsupportedClassVersionError e) {

			errorMessage = AEResourceUtils
			.getDisplayNameForProperty("ae.activities.oracleEBSShared.BadJavaVersion");
			return false;
		} catch (ClassNotFoundException e) {

			errorMessage = AEResourceUtils
			.getDisplayNameForProperty("ae.activities.oracleEBSShared.DriverNotFound");
			return false;
		}

	}

	private boolean testUrl() {

	
			Connection connection;
			String err;
	       
			try {
				connection = DriverManager.getConnection(url, user,
						password);
				
				if (connection != null)
					connection.close();

				return true;
			} catch (SQLException e) {
				
				// ORA-01017 (invalid username/password) still means the URL is reachable
				err = e.getMessage();
				// A null message or any other error code counts as an unreachable URL.
				if (err == null || !err.startsWith("ORA-01017")) {
					errorMessage = AEResourceUtils
							.getDisplayNameForProperty("ae.activities.oracleEBSShared.ConnectionNotFound");
					// The driver's own message follows the localized text, so the dialog shows the
					// real cause.
					errorMessage += e.getMessage();
					return false;
				}

			}
			return true;
		
	}

	private boolean testAppsUser() {
		try {
			Connection connection = DriverManager.getConnection(url, user, password);
			if (connection != null) {
				Statement st = null;
				ResultSet rs = null;
				
				try {
					st = connection.createStatement();
					// The first row's release name is appended to the success text. An empty table
					// adds nothing and still passes.
					rs = st.executeQuery("SELECT release_name FROM FND_PRODUCT_GROUPS");
					if (rs.next()) {
							dbInfoMessage += "\n\n" + "-Oracle Application Version: " + rs.getString(1);
					}
				} finally {
					if (rs != null) {
						rs.close();
					}
					rs = null;
					if (st != null) {
						st.close();
					}
					st = null;
				}
				connection.close();
			}
			return true;
		} catch (SQLException e) {
			// The text is appended with += so it follows any plugin-user error already recorded.
			errorMessage += AEResourceUtils
			.getDisplayNameForProperty("ae.activities.oracleEBSShared.ConnectionFailedWithAPPS");
			errorMessage += e.getMessage();
			return false;
		}
	}
	private boolean testPluginUser() {
		
		Connection c;
		try {
			c = DriverManager.getConnection(url, adapteruser,
					adapterpassword);
			if (c != null) {
				// The text is assigned with = rather than +=, which starts the success message
				// with the database product version.
				dbInfoMessage = AEResourceUtils
				.getDisplayNameForProperty("ae.activities.oracleEBSShared.ConnectionSecessful");
				dbInfoMessage += c.getMetaData().getDatabaseProductVersion();
				c.close();
			}
			return true;
		} catch (SQLException e) {
			errorMessage += AEResourceUtils
			.getDisplayNameForProperty("ae.activities.oracleEBSShared.ConnectionFailedWithPlugin");
			errorMessage += e.getMessage();
			return false;
		}
	}

}
