/*
 * Builds the design-time form for editing an HCatalog connection shared resource and testing it.
 * createChildControl creates the labels, fields and listeners on a two-column panel. initBindings
 * then binds each field to its HCatalogConnection attribute and sets which rows are visible from
 * the saved model values. Selection listeners on the URL type, SSL and Kerberos controls keep that
 * visibility in step as the user edits. The widget fields are shared state: initBindings and every
 * listener read them, so they must already exist when those run. The Test Connection button starts
 * a background job that reads the model, checks the HCatalog endpoint and any referenced HDFS
 * connection, and shows the combined text in a dialog.
 */
package com.tibco.bw.sharedresource.hadoop.design.sections;

import com.tibco.amf.model.sharedresource.jndi.NamedResource;
import com.tibco.amf.model.sharedresource.jndi.NamedResourceReference;
import com.tibco.bw.design.field.AttributeBindingField;
import com.tibco.bw.design.field.BWFieldFactory;
import com.tibco.bw.design.field.FilePickerField;
import com.tibco.bw.design.field.PasswordField;
import com.tibco.bw.design.field.ResourcePickerField;
import com.tibco.bw.design.field.SRAttributeBindingField;
import com.tibco.bw.design.field.viewer.CustomComboViewer;
import com.tibco.bw.design.util.ModelHelper;
import com.tibco.bw.design.util.PropertyTypeQnameConstants;
import com.tibco.bw.sharedresource.common.design.sr.AbstractBWSharedResourceSection;
import com.tibco.bw.sharedresource.common.design.util.BWSRFieldFactory;
import com.tibco.bw.sharedresource.common.design.viewer.BWResourceReferenceViewer;
import com.tibco.bw.sharedresource.common.design.viewer.ResourceReferenceComposite;
import com.tibco.bw.sharedresource.hadoop.design.utils.SRUtils;
import com.tibco.bw.sharedresource.webhdfs.design.sections.UIUtils;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.HCatalogConnection;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.HadoopPackage;
import com.tibco.bw.sharedresource.hadoop.model.helper.Messages;
import com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection;
import com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebhdfsPackage;
import com.tibco.plugin.hadoop.BigDataConstants;
import com.tibco.plugin.hadoop.BigdataResponseException;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.connection.HcatalogConnectionConfigration;
import com.tibco.plugin.hadoop.hdfs.HDFSUtils;
import com.tibco.plugin.hadoop.rest.hcatalog.operation.HcatalogDBOperation;

import java.net.Authenticator;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

import javax.xml.namespace.QName;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class HCatalogConnectionSection extends AbstractBWSharedResourceSection {
	public static final QName SHAREDRESOURCE_QNAME = new QName(
			"http://ns.tibco.com/bw/sharedresource/webhdfs",
			"WebHDFSConnection");
	/*
	 * Components for Name hcatalogurl
	 */
	private SRAttributeBindingField hcatalogurlSBF;
	/**
	 * Raw text box for the URL. initBindings binds its wrapper hcatalogurlSBF, not this Text, to
	 * the model.
	 */
	private Text hcatalogurl;

	/*
	 * Components for Name username
	 */
	private SRAttributeBindingField usernameSBF;
	private Text username;

	/*
	 * Component for password
	 */

	Label passwordLabel;
	/**
	 * Password input and its binding wrapper. Both are visible only when the URL type is exactly
	 * "Gateway".
	 */
	private PasswordField passwordF;
	private SRAttributeBindingField passwordSBF;

	/*
	 * Components for Name hdfsconnection
	 */
	private BWResourceReferenceViewer hdfsconnection;

	private Button testConnection;
	private Composite configurationPanel;

	/*
	 * Components for Name enableKerberos
	 */
	private Button enableKerberos;
	/*
	 * Components for Name kerberosMethod
	 */

	Label kerberosMethodLabel;
	/**
	 * Offers the values in BigDataConstants.KERBEROS_METHONDS. The chosen value decides which of
	 * the principal, keytab, password and login module rows are shown.
	 */
	private CustomComboViewer kerberosMethod;
	/*
	 * Components for Name kerberosPrincipal
	 */

	Label kerberosPrincipalLabel;
	private Text kerberosPrincipal;
	/**
	 * Declared as AttributeBindingField but assigned an SRAttributeBindingField in
	 * createChildControl, so the binding manager receives the SR wrapper.
	 */
	private AttributeBindingField kerberosPrincipalSBF;
	/*
	 * Components for Name keytab
	 */

	Label keytabLabel;
	/**
	 * Holds the inner text field of the keytab ResourcePickerField. The binding goes through
	 * keytabSBF, which wraps the whole picker.
	 */
	private Text keytab;
	private AttributeBindingField keytabSBF;
	/*
	 * Components for Name kerberosPassword
	 */

	Label kerberosPasswordLabel;
	private PasswordField kerberosPasswordF;
	private SRAttributeBindingField kerberosPasswordSBF;
	/*
	 * Components for Name loginModuleFile
	 */

	Label loginModuleFileLabel;
	private AttributeBindingField loginModuleFileSBF;
	/**
	 * File-name filters passed to the login module and keytab resource pickers.
	 */
	private String[] loginModuleFileFilter = { "*.conf", "*.config" };
	private String[] keyTabFileFilter = { "*.keytab" };
	private Label HcatalogUrlTypeLabel;
	/**
	 * URL type combo, filled from BigDataConstants.URL_TYPES_WEBHCAT. Its selection switches the
	 * URL caption and the password row.
	 */
	private CustomComboViewer HcatalogType;
	/**
	 * SSL checkbox. It shows or hides the keystore and truststore path and password rows together.
	 */
	private Button sSLField;
	/*
	 * Components for Name Key Store Path
	 */
	private Label keyStorePathLabel;
	private FilePickerField keyStorePath;
	private SRAttributeBindingField keyStorePathSBF;
	/*
	 * Components for Name keystore password
	 */
	private Label keyStorePasswordLabel;
	private PasswordField keyStorePassword;
	private SRAttributeBindingField keyStorePasswordSBF;

	/*
	 * Components for Name trust store path
	 */
	private Label trustStorePathLabel;
	private FilePickerField trustStorePath;
	private SRAttributeBindingField trustStorePathSBF;

	/*
	 * Components for Name TrustStore password
	 */
	private Label trustStorePasswordLabel;
	private PasswordField trustStorePassword;
	private SRAttributeBindingField trustStorePasswordSBF;
	/**
	 * Shared by both the keystore and the truststore pickers.
	 */
	private String[] certsFileFilter = { "*.jks" };
	/**
	 * Kept as a field so the URL type listener can swap its caption between the gateway URL and
	 * the HCatalog URL messages.
	 */
	Label urlLabel;

	/**
	 * Binds each wrapper, checkbox and combo to its model attribute, then sets the initial
	 * visibility from the current model values. The visibility rules match the SSL, Kerberos and
	 * URL type listeners, so a reopened resource shows the same rows the user last saw. The panel
	 * is re-laid out after each visibility group.
	 */
	@Override
	protected void initBindings() {
		getBindingManager().bind(hcatalogurlSBF, getInput(),
				HadoopPackage.Literals.HCATALOG_CONNECTION__HCATALOG_URL);
		getBindingManager().bind(usernameSBF, getInput(),
				HadoopPackage.Literals.HCATALOG_CONNECTION__USER_NAME);
		getBindingManager().bind(passwordSBF, getInput(),
				HadoopPackage.Literals.HCATALOG_CONNECTION__PASSWORD);
		// The property name given here is the same one passed when the reference viewer is created
		// in createChildControl.
		bindBWNamedResourceReference(hdfsconnection, "hdfsconncetion");

		getBindingManager().bind(enableKerberos, getInput(),
				HadoopPackage.Literals.HCATALOG_CONNECTION__ENABLE_KERBEROS);
		getBindingManager().bindCustomViewer(
				kerberosMethod,
				getInput(),
				HadoopPackage.Literals.HCATALOG_CONNECTION__KERBEROS_METHOD);
		getBindingManager().bind(
				kerberosPrincipalSBF,
				getInput(),
				HadoopPackage.Literals.HCATALOG_CONNECTION__KERBEROS_PRINCIPAL);
		getBindingManager().bind(keytabSBF, getInput(),
				HadoopPackage.Literals.HCATALOG_CONNECTION__KEY_TAB);
		getBindingManager().bind(
				kerberosPasswordSBF,
				getInput(),
				HadoopPackage.Literals.HCATALOG_CONNECTION__KERBEROS_PASSWORD);
		getBindingManager().bind(
				loginModuleFileSBF,
				getInput(),
				HadoopPackage.Literals.HCATALOG_CONNECTION__LOGIN_MODULE_FILE_PATH);
		getBindingManager().bindCustomViewer(
				HcatalogType,
				getInput(),
				HadoopPackage.Literals.HCATALOG_CONNECTION__HCATALOG_URL_TYPE);
		getBindingManager().bind(sSLField, getInput(),
				HadoopPackage.Literals.HCATALOG_CONNECTION__SSL);
		getBindingManager().bind(keyStorePathSBF, getInput(),
				HadoopPackage.Literals.HCATALOG_CONNECTION__KEY_STORE);
		getBindingManager().bind(keyStorePasswordSBF, getInput(),
				HadoopPackage.Literals.HCATALOG_CONNECTION__KEY_STORE_PASSWORD);
		getBindingManager().bind(trustStorePathSBF, getInput(),
				HadoopPackage.Literals.HCATALOG_CONNECTION__TRUST_STORE);
		getBindingManager().bind(trustStorePasswordSBF, getInput(),
				HadoopPackage.Literals.HCATALOG_CONNECTION__TRUST_STORE_PASSWORD);

		// The section input is cast to HCatalogConnection. The checks below read its saved values,
		// not the widgets.
		HCatalogConnection connection = (HCatalogConnection) getInput();

		UIUtils.setVisiableTo(
				new Object[] { HcatalogType.getControl(), HcatalogUrlTypeLabel },
				true);

		// The password row shows only for an exact "Gateway" match. A null or any other value, for
		// example "WebHcat", hides it.
		if ("Gateway".equals(connection.getHCatalogURLType())) {
			UIUtils.setVisiableTo(new Object[] { passwordLabel, passwordSBF },
					true);
		} else {
			UIUtils.setVisiableTo(new Object[] { passwordLabel, passwordSBF },
					false);
		}

		UIUtils.reLayout(configurationPanel);

		// With SSL on, the four label and field pairs are shown. With it off, all eight controls
		// are hidden in one call.
		if (connection.isSSL()) {
			UIUtils.setVisiableTo(new Object[] { keyStorePathLabel,
					keyStorePathSBF }, true);
			UIUtils.setVisiableTo(new Object[] { keyStorePasswordLabel,
					keyStorePasswordSBF }, true);
			UIUtils.setVisiableTo(new Object[] { trustStorePathLabel,
					trustStorePathSBF }, true);
			UIUtils.setVisiableTo(new Object[] { trustStorePasswordLabel,
					trustStorePasswordSBF }, true);

		} else {
			UIUtils.setVisiableTo(new Object[] { keyStorePathLabel,
					keyStorePathSBF, keyStorePasswordLabel, keyStorePasswordSBF,
					trustStorePathLabel, trustStorePathSBF,
					trustStorePasswordLabel, trustStorePasswordSBF }, false);
		}
		UIUtils.reLayout(configurationPanel);
		// There are three Kerberos cases. "Keytab" shows principal, keytab and login module and
		// hides password. "Cached" shows only principal. Any other value, null included, shows
		// principal and password. When Kerberos is off, all ten controls are hidden.
		if (connection.isEnableKerberos()) {
			UIUtils.setVisiableTo(new Object[] { kerberosMethod.getControl(),
					kerberosMethodLabel }, true);
			if ("Keytab".equals(connection.getKerberosMethod())) {
				UIUtils.setVisiableTo(new Object[] { kerberosPrincipalLabel,
						kerberosPrincipalSBF, keytabSBF, keytabLabel }, true);
				UIUtils.setVisiableTo(new Object[] { kerberosPasswordSBF,
						kerberosPasswordLabel }, false);
				UIUtils.setVisiableTo(new Object[] { loginModuleFileSBF,
						loginModuleFileLabel }, true);
			} else if ("Cached".equals(connection.getKerberosMethod())) {
				UIUtils.setVisiableTo(new Object[] { kerberosPrincipalLabel,
						kerberosPrincipalSBF }, true);

				UIUtils.setVisiableTo(new Object[] { keytabSBF, keytabLabel },
						false);
				UIUtils.setVisiableTo(new Object[] { kerberosPasswordSBF,
						kerberosPasswordLabel }, false);
				UIUtils.setVisiableTo(new Object[] { loginModuleFileSBF,
						loginModuleFileLabel }, false);
			} else {
				UIUtils.setVisiableTo(new Object[] { kerberosPrincipalLabel,
						kerberosPrincipalSBF }, true);
				UIUtils.setVisiableTo(new Object[] { keytabSBF, keytabLabel },
						false);
				UIUtils.setVisiableTo(new Object[] { kerberosPasswordSBF,
						kerberosPasswordLabel }, true);
				UIUtils.setVisiableTo(new Object[] { loginModuleFileSBF,
						loginModuleFileLabel }, false);
			}
		} else {
			UIUtils.setVisiableTo(
					new Object[] { kerberosPrincipalLabel,
							kerberosPrincipalSBF, keytabSBF, keytabLabel,
							kerberosPasswordSBF, kerberosPasswordLabel,
							kerberosMethod.getControl(), kerberosMethodLabel,
							loginModuleFileSBF, loginModuleFileLabel }, false);

		}
		UIUtils.reLayout(configurationPanel);
	}

	@Override
	protected void createChildControl(FormToolkit toolkit, Composite root) {
		// Two-column composite that every control in this section is added to. Controls fill the
		// grid in creation order, so moving a creation call moves its row.
		configurationPanel = BWFieldFactory.getInstance().createComposite(root,
				2);

		HcatalogUrlTypeLabel = BWFieldFactory.getInstance().createLabel(configurationPanel, Messages.HCATALOGCONNECTION_HCATALOGURLTYPE, false);
				HcatalogType = BWFieldFactory.getInstance().createComboViewer(
						configurationPanel);
				HcatalogType.setContentProvider(new ArrayContentProvider());
				HcatalogType.setInput(BigDataConstants.URL_TYPES_WEBHCAT);
				// On a URL type change, a null or "Namenode" stored type is first rewritten to
				// "WebHcat" through the command stack. The caption and password row then follow
				// the text of the selected item.
				HcatalogType.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
						public void selectionChanged(SelectionChangedEvent event) {
				if (event.getSource() == HcatalogType) {
					// set default value here
					setDefaultHcatalogUrlTypeWhileNull();
					UIUtils.reLayout(configurationPanel);
					// The text of the selected table item is compared with "Gateway". A match
					// switches to the gateway URL caption and shows the password row.
					if (HcatalogType.getControl().getSelectedTableItem()
							.getText().equals("Gateway")) {
						urlLabel.setText(Messages.HCATALOGCONNECTION_GATEWAYURL);
						UIUtils.setVisiableTo(new Object[] { passwordLabel,
								passwordSBF }, true);
					} else {
						urlLabel.setText(Messages.HCATALOGCONNECTION_HCATALOGURL);
						UIUtils.setVisiableTo(new Object[] { passwordLabel,
								passwordSBF }, false);
					}
				}
				UIUtils.reLayout(configurationPanel);
			}
		});

		urlLabel = BWFieldFactory.getInstance().createLabel(
				configurationPanel, Messages.HCATALOGCONNECTION_HCATALOGURL,
				true);
		hcatalogurl = BWFieldFactory.getInstance().createTextBox(
				configurationPanel);
		 // The text box is wrapped in a binding field typed as a string primitive. The wrapper is
		 // the object initBindings binds.
		 hcatalogurlSBF =
		 BWFieldFactory.getInstance().createSRAttributeBindingField(configurationPanel,
		 hcatalogurl, PropertyTypeQnameConstants.STRING_PRIMITIVE);
		username = BWFieldFactory.getInstance().createTextBox(
				configurationPanel);
		BWFieldFactory.getInstance().createLabel(configurationPanel,
				Messages.HCATALOGCONNECTION_USERNAME, true);
		 usernameSBF =
		 BWFieldFactory.getInstance().createSRAttributeBindingField(configurationPanel,
		username, PropertyTypeQnameConstants.STRING_PRIMITIVE);

		passwordLabel = BWFieldFactory.getInstance().createLabel(
				configurationPanel, Messages.HCATALOGCONNECTION_PASSWORD,false);
		passwordF = BWFieldFactory.getInstance().createPasswordField(
				configurationPanel);
		// Typed as a password primitive, unlike the string-typed URL and user name wrappers.
		passwordSBF = BWFieldFactory.getInstance()
				.createSRAttributeBindingField(configurationPanel, passwordF,
						PropertyTypeQnameConstants.PASSWORD_PRIMITIVE);
		// Creates the reference picker limited by WebhdfsPackage.HDFS_CONNECTION_TYPE_QNAME.
		// getHDFSConnection later resolves the chosen reference.
		this.hdfsconnection = BWSRFieldFactory.createBWResourceReferenceViewer(
				toolkit, configurationPanel, "HDFS Connection",
				"HDFS Connection", "hdfsconncetion",
				WebhdfsPackage.HDFS_CONNECTION_TYPE_QNAME, "sharedhdfsresource");
		// Tooltips are set only when the control and each button exist. The cast assumes the
		// viewer's control is a ResourceReferenceComposite.
		if (hdfsconnection.getControl() != null) {
			ResourceReferenceComposite co = (ResourceReferenceComposite) hdfsconnection
					.getControl();
			if (co.getBtnBrowse() != null) {
				co.getBtnBrowse().setToolTipText(
						Messages.SELECT_HDFS_CONNECTION);
		}
			if (co.getBtnClear() != null) {
				co.getBtnClear().setToolTipText(Messages.CLEAR_VALUE);
			}
		}

		// Called here so the SSL rows sit between the HDFS reference and the Kerberos rows in the
		// grid.
		createSSLConfigurationUI();

		BWFieldFactory.getInstance().createLabel(configurationPanel,
				Messages.HCATALOGCONNECTION_ENABLE_KERBEROS, false);
		enableKerberos = BWFieldFactory.getInstance().createCheckBox(
				configurationPanel);
		// When the box is checked, a null Kerberos method is first defaulted to "Keytab" and the
		// method is then read back from the model. A new resource therefore shows the Keytab rows,
		// not the password rows. Unchecking hides all ten Kerberos controls.
		enableKerberos.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				if (((Button) e.getSource()).getSelection()) {
					// set default value here
					setDefaultKerberosMethodWhileNull();
					UIUtils.setVisiableTo(new Object[] {
							kerberosMethod.getControl(), kerberosMethodLabel },
							true);
					if ("Keytab".equals(((HCatalogConnection) getInput())
							.getKerberosMethod())) {
						UIUtils.setVisiableTo(new Object[] {
								kerberosPrincipalLabel, kerberosPrincipalSBF,
								keytabSBF, keytabLabel }, true);
						UIUtils.setVisiableTo(new Object[] { kerberosPasswordSBF,
								kerberosPasswordLabel }, false);
						UIUtils.setVisiableTo(new Object[] { loginModuleFileSBF,
								loginModuleFileLabel }, true);
					} else if ("Cached".equals(((HCatalogConnection) getInput())
							.getKerberosMethod())) {
						UIUtils.setVisiableTo(new Object[] {
								kerberosPrincipalLabel, kerberosPrincipalSBF },
								true);
						UIUtils.setVisiableTo(new Object[] { keytabSBF,
								keytabLabel }, false);
						UIUtils.setVisiableTo(new Object[] { kerberosPasswordSBF,
								kerberosPasswordLabel }, false);
						UIUtils.setVisiableTo(new Object[] { loginModuleFileSBF,
								loginModuleFileLabel }, false);
					} else {
						UIUtils.setVisiableTo(new Object[] {
								kerberosPrincipalLabel, kerberosPrincipalSBF },
								true);
						UIUtils.setVisiableTo(new Object[] { keytabSBF,
								keytabLabel }, false);
						UIUtils.setVisiableTo(new Object[] { kerberosPasswordSBF,
								kerberosPasswordLabel }, true);
						UIUtils.setVisiableTo(new Object[] { loginModuleFileSBF,
								loginModuleFileLabel }, false);
					}
				} else {
					UIUtils.setVisiableTo(
							new Object[] { kerberosPrincipalLabel,
									kerberosPrincipalSBF, keytabSBF,
									kerberosPasswordSBF, kerberosPasswordLabel,
									keytabLabel, kerberosMethod.getControl(),
									kerberosMethodLabel, loginModuleFileSBF,
									loginModuleFileLabel }, false);
				}
				UIUtils.reLayout(configurationPanel);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});

		kerberosMethodLabel = BWFieldFactory.getInstance().createLabel(
				configurationPanel, Messages.HCATALOGCONNECTION_KERBEROS_METHOD,
				false);
		kerberosMethod = BWFieldFactory.getInstance().createComboViewer(
				configurationPanel);
		kerberosMethod.setContentProvider(new ArrayContentProvider());
		kerberosMethod.setInput(BigDataConstants.KERBEROS_METHONDS);
		// Acts only while the Kerberos box is checked, so changing the method with Kerberos off
		// changes no visibility. It reads the combo control's text, not the model, and applies the
		// same three-case mapping as initBindings.
		kerberosMethod.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				if (event.getSource() == kerberosMethod
						&& enableKerberos.getSelection()) {
					if (kerberosMethod.getControl().getText().equals("Keytab")) {
						UIUtils.setVisiableTo(new Object[] {
								kerberosPrincipalLabel, kerberosPrincipalSBF },
								true);
						UIUtils.setVisiableTo(new Object[] { keytabSBF,
								keytabLabel }, true);
						UIUtils.setVisiableTo(new Object[] { kerberosPasswordSBF,
								kerberosPasswordLabel }, false);
						UIUtils.setVisiableTo(new Object[] { loginModuleFileSBF,
								loginModuleFileLabel }, true);
					} else if (kerberosMethod.getControl().getText()
							.equals("Cached")) {
						UIUtils.setVisiableTo(new Object[] {
								kerberosPrincipalLabel, kerberosPrincipalSBF },
								true);
						UIUtils.setVisiableTo(new Object[] { keytabSBF,
								keytabLabel }, false);
						UIUtils.setVisiableTo(new Object[] { kerberosPasswordSBF,
								kerberosPasswordLabel }, false);
						UIUtils.setVisiableTo(new Object[] { loginModuleFileSBF,
								loginModuleFileLabel }, false);
					} else {
						UIUtils.setVisiableTo(new Object[] {
								kerberosPrincipalLabel, kerberosPrincipalSBF },
								true);
						UIUtils.setVisiableTo(new Object[] { keytabSBF,
								keytabLabel }, false);
						UIUtils.setVisiableTo(new Object[] { kerberosPasswordSBF,
								kerberosPasswordLabel }, true);
						UIUtils.setVisiableTo(new Object[] { loginModuleFileSBF,
								loginModuleFileLabel }, false);
					}
					UIUtils.reLayout(configurationPanel);
				}
			}
		});

		kerberosPrincipalLabel = BWFieldFactory.getInstance().createLabel(
				configurationPanel,
				Messages.HCATALOGCONNECTION_KERBEROS_PRINCIPAL, false);
		kerberosPrincipal = BWFieldFactory.getInstance().createTextBox(
				configurationPanel);

		kerberosPrincipalSBF = BWFieldFactory.getInstance()
				.createSRAttributeBindingField(configurationPanel,
						kerberosPrincipal,
						PropertyTypeQnameConstants.STRING_PRIMITIVE);

		keytabLabel = BWFieldFactory.getInstance().createLabel(
				configurationPanel, Messages.HCATALOGCONNECTION_KERBEROS_KEYTAB,false);
		ResourcePickerField keyTabSelectField = new ResourcePickerField(configurationPanel,
				keyTabFileFilter, "Select Keytab");

		// The keytab picker keeps the *.keytab filter. keytab keeps the picker's text field while
		// keytabSBF binds the picker as a whole.
		keyTabSelectField.ignoreURISchema(true);
		keytab = keyTabSelectField.getTextField();
		keytabSBF = BWFieldFactory.getInstance()
				.createSRAttributeBindingField(configurationPanel, keyTabSelectField,
						PropertyTypeQnameConstants.STRING_PRIMITIVE);
		loginModuleFileLabel = BWFieldFactory.getInstance().createLabel(
				configurationPanel, Messages.HCATALOGCONNECTION_LOGINMODULEFILE,
				false);
		ResourcePickerField loginModuleSelectField = new ResourcePickerField(configurationPanel,
				loginModuleFileFilter, "Select Login module File");

		// The login module picker accepts *.conf and *.config files and is shown only for the
		// Keytab method.
		loginModuleSelectField.ignoreURISchema(true);
		loginModuleFileSBF = BWFieldFactory.getInstance()
				.createSRAttributeBindingField(configurationPanel, loginModuleSelectField,
						PropertyTypeQnameConstants.STRING_PRIMITIVE);

		kerberosPasswordLabel = BWFieldFactory.getInstance().createLabel(
				configurationPanel,
				Messages.HCATALOGCONNECTION_KERBEROS_PASSWORD, false);
		kerberosPasswordF = BWFieldFactory.getInstance()
				.createPasswordField(configurationPanel);
		kerberosPasswordSBF = BWFieldFactory.getInstance()
				.createSRAttributeBindingField(configurationPanel,
						kerberosPasswordF,
						PropertyTypeQnameConstants.PASSWORD_PRIMITIVE); 
		
		// The panel's shell is passed on so the result dialog is parented to this editor's window.
		testConnection = BWFieldFactory.getInstance().createButton(configurationPanel, "Test Connection", "Test Connection",
				null);
		testConnection.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				testConnection(configurationPanel.getShell());
			}
		});
	}
	
	
	/**
	 * Adds the SSL checkbox and the four keystore and truststore rows to configurationPanel, so it
	 * must run after that panel exists. The checkbox listener applies the same show and hide rule
	 * that initBindings uses for a saved SSL flag.
	 */
	private void createSSLConfigurationUI() {
		BWFieldFactory.getInstance().createLabel(configurationPanel, Messages.HCATALOGCONNECTION_SSL, false);
		sSLField = BWFieldFactory.getInstance().createCheckBox(configurationPanel);
		sSLField.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				if (((Button) e.getSource()).getSelection()) {
					UIUtils.setVisiableTo(new Object[] { keyStorePathLabel,
							keyStorePathSBF }, true);
					UIUtils.setVisiableTo(new Object[] { keyStorePasswordLabel,
							keyStorePasswordSBF }, true);
					UIUtils.setVisiableTo(new Object[] { trustStorePathLabel,
							trustStorePathSBF }, true);
					UIUtils.setVisiableTo(new Object[] { trustStorePasswordLabel,
							trustStorePasswordSBF }, true);

				} else {
					UIUtils.setVisiableTo(
							new Object[] { keyStorePathLabel, keyStorePathSBF,
									keyStorePasswordLabel, keyStorePasswordSBF,
									trustStorePathLabel, trustStorePathSBF,
									trustStorePasswordLabel,
									trustStorePasswordSBF }, false);
				}
				UIUtils.reLayout(configurationPanel);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});
		keyStorePathLabel = BWFieldFactory.getInstance().createLabel(configurationPanel,
				Messages.HCATALOGCONNECTION_KEY_STORE_PATH, false);
		
		// Both the keystore and the truststore pickers use certsFileFilter, which accepts only
		// *.jks files.
		ResourcePickerField keystoreField = new ResourcePickerField(configurationPanel,
				certsFileFilter, "Select KeyStore File");

		keystoreField.ignoreURISchema(true);
		keyStorePathSBF = BWFieldFactory.getInstance()
				.createSRAttributeBindingField(configurationPanel, keystoreField,
						PropertyTypeQnameConstants.STRING_PRIMITIVE);

		keyStorePasswordLabel = BWFieldFactory.getInstance().createLabel(configurationPanel,
				Messages.HCATALOGCONNECTION_KEY_STORE_PASSWORD, false);
		keyStorePassword = BWFieldFactory.getInstance().createPasswordField(configurationPanel);
		keyStorePasswordSBF = BWFieldFactory.getInstance()
				.createSRAttributeBindingField(configurationPanel, keyStorePassword,
						PropertyTypeQnameConstants.PASSWORD_PRIMITIVE);

		trustStorePathLabel = BWFieldFactory.getInstance().createLabel(configurationPanel,
				Messages.HCATALOGCONNECTION_TRUST_STORE_PATH, false);
		
		ResourcePickerField truststoreField = new ResourcePickerField(configurationPanel,
				certsFileFilter, "Select TrustStore File");

		truststoreField.ignoreURISchema(true);
		trustStorePathSBF = BWFieldFactory.getInstance()
				.createSRAttributeBindingField(configurationPanel,truststoreField ,
						PropertyTypeQnameConstants.STRING_PRIMITIVE);

		trustStorePasswordLabel = BWFieldFactory.getInstance().createLabel(configurationPanel,
				Messages.HCATALOGCONNECTION_TRUST_STORE_PASSWORD, false);
		trustStorePassword = BWFieldFactory.getInstance().createPasswordField(configurationPanel);
		trustStorePasswordSBF = BWFieldFactory.getInstance()
				.createSRAttributeBindingField(configurationPanel, trustStorePassword,
						PropertyTypeQnameConstants.PASSWORD_PRIMITIVE);

	}

	/**
	 * Reads the value of the first reference on this shared resource, so at least one reference
	 * must exist or get(0) throws. An empty value, or a name that ModelHelper cannot resolve,
	 * gives null. Otherwise the resolved resource's configuration is cast to WebHDFSConnection.
	 */
	public WebHDFSConnection getHDFSConnection() {
		String hdfsconneconRef= ((NamedResourceReference) getNamedResource().getReferences().get(0)).getValue();
		if(Utils.isEmpty(hdfsconneconRef)) {
			return null;
		}
		NamedResource hdfsResource = (NamedResource) ModelHelper.INSTANCE.getNamedResource(getInput(), hdfsconneconRef);
		if(hdfsResource == null) {
			return null;
		}
		return (WebHDFSConnection) hdfsResource.getConfiguration();
	}

	/**
	 * Sets the Kerberos method to "Keytab" only when it is null, so an existing choice is never
	 * overwritten. The write runs as a RecordingCommand on the transactional editing domain's
	 * command stack, which makes it an undoable model change.
	 */
	public void setDefaultKerberosMethodWhileNull() {
		final HCatalogConnection connection = (HCatalogConnection) getInput();
		if (connection.getKerberosMethod() == null) {
			Command cmd = new RecordingCommand(
					getTransactionalEditingDomain(), "Delete property") {

				protected void doExecute() {
					connection.setKerberosMethod("Keytab");
				}
			};
			getTransactionalEditingDomain().getCommandStack().execute(cmd);
		}
	}

	/**
	 * Rewrites the URL type to "WebHcat" when it is null or "Namenode". For example, a resource
	 * saved with "Namenode" becomes "WebHcat" the first time the URL type combo fires. Any other
	 * stored value is left unchanged.
	 */
	public void setDefaultHcatalogUrlTypeWhileNull() {
		final HCatalogConnection connection = (HCatalogConnection) getInput();
		if (connection.getHCatalogURLType() == null
				|| connection.getHCatalogURLType().equals("Namenode")) {
			Command cmd = new RecordingCommand(
					getTransactionalEditingDomain(), "Default property") {

				protected void doExecute() {
					connection.setHCatalogURLType("WebHcat");
				}
			};
			getTransactionalEditingDomain().getCommandStack().execute(cmd);
		}
	}

	@Override
	protected String getSectionHeaderLabel() {
		return "HcatalogConnection Configuration";
	}
	
	/**
	 * Runs the test in an Eclipse Job, with the actual work on a single-thread executor. This lets
	 * the job poll for cancellation while a blocking network call is in progress. The job returns
	 * CANCEL_STATUS when cancelled, OK with the result text on success, and ERROR with the
	 * exception message on failure.
	 */
	private void testConnection(final Shell shell) {
		Job testJob = new Job("Test Connection") {

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				monitor.beginTask("Test Connection", IProgressMonitor.UNKNOWN);
				
				// The worker thread gets a fixed name so it can be picked out in thread dumps.
				ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
					
					@Override
					public Thread newThread(Runnable r) {
						return new Thread(r, "HDFS Connection Test Thread");
					}
				});
				// The callable reads every setting from the model through SRUtils, not from the
				// widgets.
				Future<String> innerJob = executor.submit(new Callable<String>() {
					@Override
					public String call() throws Exception {

						HCatalogConnection hcatalogconnection = (HCatalogConnection) getInput();
						
						String hostUrl = SRUtils.getHCatalogURL(hcatalogconnection);
						

						// A null or empty URL skips all network work. The returned message becomes
						// the text of an OK status and is shown in the information dialog.
						if (hostUrl != null && hostUrl.length() > 0) {
							String userName = SRUtils.getHcatalogUserName(hcatalogconnection);
							String password = SRUtils.getPassword(hcatalogconnection);
							String hcatalogurltype = SRUtils.getHCatalogURLType(hcatalogconnection);
							boolean isSSL = SRUtils.isSSL(hcatalogconnection);
							String keystore = SRUtils.getKeyStore(hcatalogconnection);
							String keystorepassword = SRUtils.getKeyStorePassword(hcatalogconnection);
							String truststore = SRUtils.getTrustStore(hcatalogconnection);
							String truststorepassword = SRUtils.getTrustStorePassword(hcatalogconnection);
							if(Utils.isEmpty(hostUrl)) {
								MessageDialog.openError(shell, "Error",
										"Hcatalog Url cannot be empty.");
							}
							
							// Replaces the JVM-wide default Authenticator with one that overrides
							// nothing. The base class answers every credential request with null,
							// so no cached or interactive HTTP credentials are supplied to the
							// test requests. It is JVM-wide, so the previous default
							// authenticator is put back once this test call ends.
							final Authenticator previousAuthenticator = Authenticator.getDefault();
							Authenticator.setDefault(new Authenticator() {
							});
							try {
							HcatalogConnectionConfigration connection = null;
							// SSL selects the constructor that takes keystore and truststore paths
							// and passwords. Without SSL those are left out. Both constructors
							// receive the Kerberos parameters.
							if (isSSL){
								connection = new HcatalogConnectionConfigration(hostUrl, userName, password,
										hcatalogurltype,isSSL,keystore,keystorepassword,truststore,truststorepassword, SRUtils.getKerberosParameter(hcatalogconnection));
							} else {
								connection = new HcatalogConnectionConfigration(hostUrl, userName, password,
										hcatalogurltype,isSSL, SRUtils.getKerberosParameter(hcatalogconnection));	
							}
							// test the hcatalog target
							StringBuilder builder = new StringBuilder(
									"Hcatalog: \n ");
							String status = "";
							
							try {
								// On success the text is "Connection Successful!" followed by
								// whatever getStatus returns for this configuration.
								status = "Connection Successful! \n " + new HcatalogDBOperation(connection).getStatus();
							} catch (Exception e) {
								status = "Connection Error! \n ";
								if (e instanceof BigdataResponseException) {
									String message = e.getMessage();
									if(message != null) {
										try {
											// The exception message is split on "#@_#" into a
											// status code and a body. For example, "404#@_#Not
											// Found" gives "Status code: 404" and "Not Found" on
											// the next line. With no separator, messages[1] throws
											// and the catch appends e.toString() instead. A null
											// message leaves only "Connection Error!".
											String[] messages = message.split("#@_#");
											status = status + "Status code: "+messages[0]+"\n"+messages[1];
										} catch (Throwable e2) {
											status = status + e.toString();
										}
									}
								} else {
									status = status + e.toString();
								}
							}
							
							builder.append(status);
							
							// test the referenced hdfs connection, if any
							WebHDFSConnection webhdfsConn = getHDFSConnection();
							if(webhdfsConn != null) {
								String url = SRUtils.getWebhdfsURL(webhdfsConn);
								
								// An empty HDFS URL adds a note instead of attempting the HDFS
								// call.
								if(Utils.isEmpty(url)) {
									builder.append(" \n \n HDFS: \n ").append("HDFS Url cannot be empty.");
								} else {
									String webHdfsUserName = SRUtils.getWebhdfsUserName(webhdfsConn);
									String webHdfsPassword = SRUtils.getWebhdfsPassword(webhdfsConn);
									String HDFSUrlType = SRUtils.getHDFSUrlType(webhdfsConn);
									boolean isSSLhdfs = SRUtils.isSSL(webhdfsConn);
									String keystorehdfs = SRUtils.getKeyStore(webhdfsConn);
									String keystorepasswordhdfs = SRUtils.getKeyStorePassword(webhdfsConn);
									String truststorehdfs = SRUtils.getTrustStore(webhdfsConn);
									String truststorepasswordhdfs = SRUtils.getTrustStorePassword(webhdfsConn);
									// Uses the HDFS connection's own URL type, SSL stores and
									// Kerberos parameters, separate from the HCatalog values
									// above.
									builder.append(" \n \n HDFS: \n ").append(HDFSUtils.getHDFSConnectionInfo(url,
											webHdfsUserName, webHdfsPassword,HDFSUrlType,isSSLhdfs,keystorehdfs,keystorepasswordhdfs,truststorehdfs,truststorepasswordhdfs, SRUtils.getKerberosParameter(webhdfsConn)));
								}
							}
							// The builder's text is returned from inside the try, so the finally
							// block restores the previous authenticator on both the return path
							// and any exception that escapes.
							return builder.toString();
							} finally {
								Authenticator.setDefault(previousAuthenticator);
							}

						} else {
							return "HCatalog Url cannot be empty!";
						}
					
					}
				});
				
				// Checks every 500 ms until the monitor is cancelled or the future has finished.
				// An interrupt ends the wait early. If the monitor was not cancelled, the get()
				// below then blocks until the worker is done.
				while (!monitor.isCanceled() && !innerJob.isCancelled() && !innerJob.isDone()) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						break;
					}
				}
				
				IStatus status = null;
				if (monitor.isCanceled()) {
					// cancel(true) interrupts the worker thread, which can end a blocking call in
					// progress.
					innerJob.cancel(true);
					status = Status.CANCEL_STATUS;
				} else {
					try {
						// An exception thrown inside call() reaches this point wrapped by the
						// future, and its message becomes the ERROR status text.
						String result = innerJob.get();
						status = new Status(IStatus.OK,
								"com.tibco.bw.sharedresource.hadoop.design",
								result);
					} catch (Exception ex) {
						String errorMsg = ex.getMessage();

						status = new Status(IStatus.ERROR,
								"com.tibco.bw.sharedresource.hadoop.design",
								errorMsg);
					}
				}
				return status;
			}
		};
		IJobChangeListener jobCL = new JobChangeAdapter() {
			
			public void done(IJobChangeEvent event) {
				final IStatus status = event.getResult();
				// A reference comparison is enough here, because run returns the shared
				// CANCEL_STATUS instance itself.
				if (Status.CANCEL_STATUS != status) {
				// The listener runs off the UI thread, so the dialog is posted to the display
				// thread. Only OK results open a dialog.
				Display.getDefault().asyncExec(new Runnable() {

					@Override
					public void run() {
						if (status.isOK()) {
							MessageDialog.openInformation(shell, "Message",
									status.getMessage());
						}
					}
				});
				}
			}
		};
		testJob.addJobChangeListener(jobCL);
		// Marks the job as user-started, so the platform shows its progress to the user, who can
		// cancel it there.
		testJob.setUser(true);
		testJob.schedule();
	}

}
