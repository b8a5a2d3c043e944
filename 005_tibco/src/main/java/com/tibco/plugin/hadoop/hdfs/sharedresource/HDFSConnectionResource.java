/*
 * Defines a designer shared resource that holds a WebHDFS URL and an optional user name, with a
 * Test Connection button. initModel gives the URL a default, buildConfigurationForm adds both text
 * fields, and initFormGroup adds the button. Pressing the button runs testConnection behind an
 * abortable busy wait. testConnection reads form values through getConfigurationFieldValue and
 * asks HDFSUtils for connection details, and the result or the error is shown to the user.
 * getKerberosParameter reads the Kerberos settings the same way, and the setUIVisblity methods
 * show or hide the Kerberos fields for the chosen method.
 */
package com.tibco.plugin.hadoop.hdfs.sharedresource;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.ConfigFormGroup;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.FormButtonListener;
import com.tibco.ae.designerapi.forms.GroupableView;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.ui.AEErrorDialog;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWSharedResource;
import com.tibco.ae.tools.designer.WindowTracker;
import com.tibco.plugin.hadoop.AbortableBusyWait;
import com.tibco.plugin.hadoop.BigDataConstants;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.hdfs.HDFSUtils;
import com.tibco.plugin.hadoop.hdfs.exception.HDFSPluginException;
import com.tibco.plugin.hadoop.kerberos.KerberosParameter;
import com.tibco.ui.busywait.Abortable;

import java.util.ArrayList;

import javax.swing.JOptionPane;

public class HDFSConnectionResource extends BWSharedResource implements
		FormButtonListener, FieldChangeListener, BigDataConstants,Abortable {

	private static final long serialVersionUID = 1L;

	public static final String ROOT_TAG = "hdfsconnection";

	/**
	 * Used both as the display-name key for the button label and as the button property matched in
	 * buttonPressed.
	 */
	public static final String TEST_CONNECTION_BUTTON = "testConnection";

	public static final String TYPE = "hadoop.sharedresource.HDFSSharedResource";

	public String getResourceType() {
		return TYPE;
	}

	protected void initModel() throws Exception {
		super.initModel();
		// Gives a new resource a default value for the required URL field.
		setValue("webhdfsUrl", "http://localhost:50070");
	}

	@Override
	protected void addProperties(java.util.ArrayList properties) {
		super.addProperties(properties);
	}

	@Override
	public void buildConfigurationForm(ConfigForm configForm,
			DesignerDocument doc) {
		super.buildConfigurationForm(configForm, doc);

		TextFormField hdfsURL = new TextFormField("webhdfsUrl",
				getPropertyDisplayName("webhdfsUrl"));
		// Marked required; testConnection also rejects a missing or empty value on its own.
		hdfsURL.setRequired(true);
		configForm.addField(hdfsURL);

		// Optional; its value, possibly null, is passed to HDFSUtils by testConnection.
		TextFormField hadoopuserNameField = new TextFormField(
				"userName", getPropertyDisplayName("userName"));
		configForm.addField(hadoopuserNameField);
	};

	protected NamedView[] createConfigViews(DesignerDocument doc) {
		GroupableView[] views = new GroupableView[1];
		views[0] = PaletteHelper.buildForm(doc, this, "Configuration");

		// The group gets OK and Reset buttons and holds the one form, but only the view array is
		// returned.
		ConfigFormGroup formGroup = new ConfigFormGroup();
		formGroup.setShowOKButton(Boolean.TRUE.booleanValue());
		formGroup.setShowResetButton(Boolean.TRUE.booleanValue());
		for (GroupableView view : views)
			formGroup.addForm(view);

		return views;
	}

	public void initFormGroup() {
		super.initFormGroup();

		addButton(getPropertyDisplayName(TEST_CONNECTION_BUTTON),
				TEST_CONNECTION_BUTTON);
	}

	public boolean supportsCopyAndPaste() {
		return true;
	}

	/**
	 * Reads the current checkbox and method selection and applies them. A method with no value
	 * counts as the empty string, which hides all four credential fields when Kerberos is on.
	 */
	private void setUIVisblity() {
		ConfigFormField kerberosMethodsField = PaletteHelper.getFormField(
				"Configuration", "kerberosMethod",
				this);
		CheckBoxFormField ennableKerberosField = (CheckBoxFormField) PaletteHelper
				.getFormField("Configuration",
						"enableKerberos", this);
		setUIVisblity(ennableKerberosField.isSelected(), kerberosMethodsField
				.getValue() == null ? "" : kerberosMethodsField.getValue()
				.toString());

	}

	private void setUIVisblity(boolean enableKerberos, String kerberosMethod) {
		ConfigFormField kerberosMethodsField = PaletteHelper.getFormField(
				"Configuration", "kerberosMethod",
				this);

		ConfigFormField keytabField = PaletteHelper.getFormField(
				"Configuration", "keytab",
				this);
		ConfigFormField kerberosPrincipalField = PaletteHelper.getFormField(
				"Configuration",
				"kerberosPrincipal", this);
		ConfigFormField kerberosUserNameField = PaletteHelper.getFormField(
				"Configuration",
				"kerberosUserName", this);
		ConfigFormField kerberosPasswordField = PaletteHelper.getFormField(
				"Configuration",
				"kerberosPassword", this);

		// With Kerberos on, the first entry of AUTHTICATION_METHONDS shows keytab and principal,
		// the second shows user name and password, and any other value hides all four. With it
		// off, the method field is hidden as well.
		if (enableKerberos) {
			kerberosMethodsField.setVisible(true);
			if (AUTHTICATION_METHONDS[0].equals(kerberosMethod)) {
				keytabField.setVisible(true);
				kerberosPrincipalField.setVisible(true);
				kerberosUserNameField.setVisible(false);
				kerberosPasswordField.setVisible(false);
			} else if (AUTHTICATION_METHONDS[1].equals(kerberosMethod)) {
				keytabField.setVisible(false);
				kerberosPrincipalField.setVisible(false);
				kerberosUserNameField.setVisible(true);
				kerberosPasswordField.setVisible(true);
			} else {
				keytabField.setVisible(false);
				kerberosPrincipalField.setVisible(false);
				kerberosUserNameField.setVisible(false);
				kerberosPasswordField.setVisible(false);
			}
		} else {
			kerberosPrincipalField.setVisible(false);
			kerberosMethodsField.setVisible(false);
			keytabField.setVisible(false);
			kerberosUserNameField.setVisible(false);
			kerberosPasswordField.setVisible(false);
		}
	}

	public void fieldChanged(FieldChangeEvent event) {
	}

	/**
	 * The superclass handler runs first for every button, and only the test button adds work here.
	 * Any Throwable that test raises, including an HDFSPluginException from testConnection, is
	 * collected and shown in an AEErrorDialog.
	 */
	public void buttonPressed(ConfigForm configForm, String buttonProperty) {
		super.buttonPressed(configForm, buttonProperty);
		ArrayList<DesignerError> errorList = new ArrayList<DesignerError>();
		if (buttonProperty.equals(TEST_CONNECTION_BUTTON)) {
			try {
				// runs testConnection() reflectively behind an abortable busy dialog
				Object relValue = AbortableBusyWait.executeAllowsAborting(
						this, "testConnection", new Object[0]);
				// A non-null result string is looked up as a display-name key before it is shown.
				if (relValue != null) {
					JOptionPane.showMessageDialog(WindowTracker.getDialogParent(), getPropertyDisplayName(relValue.toString()), getPropertyDisplayName("Test Connection"),
							JOptionPane.INFORMATION_MESSAGE);
				}
			} catch (Throwable e) {
				errorList.add(new DesignerError(e));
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
	 * Needs a non-empty URL, while the user name may be null. Both values come through
	 * getConfigurationFieldValue, so they are what Utils.getGlobalVariable returns for the field
	 * text rather than the raw text.
	 */
	public String testConnection() throws Exception {
		Object value = this.getConfigurationFieldValue("webhdfsUrl");
		if (value == null || !Utils.isNotEmpty(value.toString())) {
			throw new HDFSPluginException("BW-HDFS-1000005");
		}
		return HDFSUtils.getHDFSConnectionInfo(value.toString(), this.getConfigurationFieldValue("userName"));
	}

	/**
	 * An absent or unset enableKerberos field gives null, which Boolean.parseBoolean treats as
	 * false. The other four values are passed on as returned, possibly null.
	 */
	public KerberosParameter getKerberosParameter() throws Exception {
		KerberosParameter parameter = new KerberosParameter();
		parameter.setEnableKerberos(Boolean
				.parseBoolean(this
						.getConfigurationFieldValue("enableKerberos")));
		parameter.setKeyTab(this
				.getConfigurationFieldValue("keytab"));
		parameter.setPrincipal(this
				.getConfigurationFieldValue("kerberosPrincipal"));
		parameter.setUserName(this
				.getConfigurationFieldValue("kerberosUserName"));
		parameter.setPassword(this
				.getConfigurationFieldValue("kerberosPassword"));
		return parameter;
	}

	/**
	 * Returns null when the Configuration form has no such field or the field has no value.
	 * Otherwise the field text goes through Utils.getGlobalVariable with this resource.
	 */
	public String getConfigurationFieldValue(String propertyName)
			throws Exception {
		ConfigFormField field = PaletteHelper.getFormField(
				"Configuration", propertyName, this);
		if (field == null)
			return null;
		Object value = field.getValue();
		if (value != null) {
			return Utils.getGlobalVariable(this, value.toString());
		} else {
			return null;
		}
	}

	public void abort(String methodName, Object[] parameters) {
	}
}
