/*
 * Builds the editor section for an Oozie connection shared resource: a two-column panel holding
 * the server URL, an SSL checkbox with an SSL client provider picker, a Kerberos toggle with a
 * method combo and method-dependent fields, and a Test Connection button. createChildControl
 * creates every widget, and initBindings then binds them to OozieConnection features and sets the
 * starting visibility from the model. The SSL checkbox, Kerberos checkbox and method combo
 * listeners repeat the same show/hide rules when the user edits. The connection test runs as an
 * Eclipse Job that hands the remote call to a one-thread executor, polls it so cancelling the
 * progress monitor is honoured, and shows successes in a dialog on the UI thread.
 */
package com.tibco.bw.sharedresource.oozie.design.sections;

import com.tibco.bw.design.field.AttributeBindingField;
import com.tibco.bw.design.field.BWFieldFactory;
import com.tibco.bw.design.field.PasswordField;
import com.tibco.bw.design.field.ResourcePickerField;
import com.tibco.bw.design.field.SRAttributeBindingField;
import com.tibco.bw.design.field.viewer.CustomComboViewer;
import com.tibco.bw.design.security.exception.InvalidIdentityTrustConfigurationException;
import com.tibco.bw.design.util.PropertyTypeQnameConstants;
import com.tibco.bw.sharedresource.common.design.sr.AbstractBWSharedResourceSection;
import com.tibco.bw.sharedresource.common.design.util.BWSRFieldFactory;
import com.tibco.bw.sharedresource.common.design.viewer.IdentityReferenceViewer;
import com.tibco.bw.sharedresource.oozie.model.helper.Messages;
import com.tibco.bw.sharedresource.oozie.model.oozie.OozieConnection;
import com.tibco.bw.sharedresource.oozie.model.oozie.OoziePackage;
import com.tibco.bw.sharedresource.trinity.design.utils.SSLUtils;
import com.tibco.bw.sharedresource.trinity.ssl.sslclient.SslclientPackage;
import com.tibco.bw.sharedresource.webhdfs.design.sections.UIUtils;
import com.tibco.identity.IdentityReferenceType;
import com.tibco.org.oasis.sca.IdentitySet;
import com.tibco.org.oasis.sca.IntentMap;
import com.tibco.org.oasis.sca.Qualifier;
import com.tibco.plugin.hadoop.BigDataConstants;
import com.tibco.plugin.hadoop.kerberos.KerberosParameter;
import com.tibco.plugin.oozie.rest.client.OozieOperation;
import com.tibco.trinity.runtime.base.provider.identity.IdentityTrust;

import java.net.Authenticator;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.xml.namespace.QName;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * initBindings dereferences the widget fields filled in by createChildControl, so the widgets must
 * exist before bindings are made or the binding calls fail with null fields.
 */
public class OozieConnectionSection extends AbstractBWSharedResourceSection {

	private SRAttributeBindingField oozieServerURLSBF;
	private Text oozieServerURL;

	private Composite sslGroup;
	/**
	 * Layout data for the SSL group; the spans set in createChildControl let the group take a full
	 * row of the two-column configuration panel.
	 */
	private GridData sslGD = new GridData(GridData.FILL_HORIZONTAL);
	private Button ssl;

	private IdentityReferenceViewer sslClientProviderViewer;
	/**
	 * Identity reference type shared by the SSL client picker and its binding, so both work on the
	 * same kind of resource.
	 */
	private QName sslClientQname = SslclientPackage.SSL_CLIENT_CONFIGURATION_TYPE_QNAME;
	private String sslClientSRFileExtension = "sslClientResource";
	/**
	 * Parent of every row; it is re-laid out after each visibility change so hidden rows do not
	 * leave gaps.
	 */
	private Composite configurationPanel;
	private Button testConnection;

	private Button enableKerberos;

	private CustomComboViewer kerberosMethod;
	Label kerberosPrincipalLabel;
	private Text kerberosPrincipal;
	private AttributeBindingField kerberosPrincipalSBF;

	Label kerberosMethodLabel;
	Label keytabLabel;
	private Text keytab;
	private AttributeBindingField keytabSBF;
	Label kerberosPasswordLabel;
	private PasswordField kerberosPasswordF;
	private SRAttributeBindingField kerberosPasswordSBF;

	Label loginModuleFileLabel;
	private AttributeBindingField loginModuleFileSBF;
	/**
	 * Filters passed to the resource pickers to limit which files the user can choose.
	 */
	private String[] loginModuleFileFilter = new String[] { "*.conf", "*.config" };
	private String[] keyTabFileFilter = new String[] { "*.keytab" };

	/**
	 * Binds each wrapper field to its OozieConnection feature and then applies the visibility
	 * rules from the model's current values, because no listener fires for the initial state.
	 */
	@Override
	protected void initBindings() {
		getBindingManager().bind(oozieServerURLSBF, getInput(), OoziePackage.Literals.OOZIE_CONNECTION__OOZIE_SERVER_URL);
		getBindingManager().bind(ssl, getInput(), OoziePackage.Literals.OOZIE_CONNECTION__SSL);
		bindIndentityReference(sslClientProviderViewer, sslClientQname);

		getBindingManager().bind(enableKerberos, getInput(), OoziePackage.Literals.OOZIE_CONNECTION__ENABLE_KERBEROS);

		getBindingManager().bindCustomViewer(kerberosMethod, getInput(),
				OoziePackage.Literals.OOZIE_CONNECTION__KERBEROS_METHOD);
		getBindingManager().bind(kerberosPrincipalSBF, getInput(),
				OoziePackage.Literals.OOZIE_CONNECTION__KERBEROS_PRINCIPAL);
		getBindingManager().bind(keytabSBF, getInput(), OoziePackage.Literals.OOZIE_CONNECTION__KEY_TAB);
		getBindingManager().bind(kerberosPasswordSBF, getInput(),
				OoziePackage.Literals.OOZIE_CONNECTION__KERBEROS_PASSWORD);
		getBindingManager().bind(loginModuleFileSBF, getInput(),
				OoziePackage.Literals.OOZIE_CONNECTION__LOGIN_MODULE_FILE_PATH);

		// The section input is cast to OozieConnection here and in the listeners, so it must be of
		// that type.
		OozieConnection connection = (OozieConnection) getInput();
		if (connection.isSSL()) {
			UIUtils.setVisiableTo(new Object[] { sslGroup }, true);
		} else {
			UIUtils.setVisiableTo(new Object[] { sslGroup }, false);
		}
		UIUtils.reLayout(configurationPanel);

		if (connection.isEnableKerberos()) {
			UIUtils.setVisiableTo(new Object[] { kerberosMethod.getControl(), kerberosMethodLabel }, true);
			// Branches compare the stored method with string literals; a null or unrecognised
			// method falls to the last branch. For example, Kerberos enabled with no method stored
			// shows the principal and password rows and hides keytab and login module.
			if ("Keytab".equals(connection.getKerberosMethod())) {
				UIUtils.setVisiableTo(new Object[] { kerberosPrincipalLabel, kerberosPrincipalSBF, keytabSBF,
						keytabLabel }, true);
				UIUtils.setVisiableTo(new Object[] { kerberosPasswordSBF, kerberosPasswordLabel }, false);
				UIUtils.setVisiableTo(new Object[] { loginModuleFileSBF, loginModuleFileLabel }, true);
			} else if ("Cached".equals(connection.getKerberosMethod())) {
				UIUtils.setVisiableTo(new Object[] { kerberosPrincipalLabel, kerberosPrincipalSBF }, true);
				UIUtils.setVisiableTo(new Object[] { keytabSBF, keytabLabel }, false);
				UIUtils.setVisiableTo(new Object[] { kerberosPasswordSBF, kerberosPasswordLabel }, false);
				UIUtils.setVisiableTo(new Object[] { loginModuleFileSBF, loginModuleFileLabel }, false);
			} else {
				UIUtils.setVisiableTo(new Object[] { kerberosPrincipalLabel, kerberosPrincipalSBF }, true);
				UIUtils.setVisiableTo(new Object[] { keytabSBF, keytabLabel }, false);
				UIUtils.setVisiableTo(new Object[] { kerberosPasswordSBF, kerberosPasswordLabel }, true);
				UIUtils.setVisiableTo(new Object[] { loginModuleFileSBF, loginModuleFileLabel }, false);
			}
		} else {
			UIUtils.setVisiableTo(new Object[] { kerberosPrincipalLabel, kerberosPrincipalSBF, keytabSBF, keytabLabel,
					kerberosPasswordSBF, kerberosPasswordLabel, kerberosMethod.getControl(), kerberosMethodLabel,
					loginModuleFileSBF, loginModuleFileLabel }, false);
		}
		// Second re-layout picks up the Kerberos rows shown or hidden after the first one.
		UIUtils.reLayout(configurationPanel);
	}

	/**
	 * Widgets are added to a two-column grid in creation order, so each label must be created
	 * directly before its field to stay on the same row.
	 */
	@Override
	protected void createChildControl(FormToolkit formToolkit, Composite sectionComposite) {

		configurationPanel = BWFieldFactory.getInstance().createComposite(sectionComposite, 2);

		BWFieldFactory.getInstance().createLabel(configurationPanel, Messages.OOZIECONNECTION_OOZIE_SERVER_URL, true);
		oozieServerURL = BWFieldFactory.getInstance().createTextBox(configurationPanel);
		// The raw text box is wrapped in a string-typed binding field; the wrapper, not the text
		// box, is what initBindings binds to the model.
		oozieServerURLSBF = BWFieldFactory.getInstance().createSRAttributeBindingField(configurationPanel,
				oozieServerURL, PropertyTypeQnameConstants.STRING_PRIMITIVE);

		BWFieldFactory.getInstance().createLabel(configurationPanel, Messages.OOZIECONNECTION_SSL, false);
		ssl = BWFieldFactory.getInstance().createCheckBox(configurationPanel);
		// Shows or hides the SSL provider group as the checkbox toggles; the model value itself is
		// updated by the binding made in initBindings.
		ssl.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				if (((Button) e.getSource()).getSelection()) {
					UIUtils.setVisiableTo(new Object[] { sslGroup }, true);
				} else {
					UIUtils.setVisiableTo(new Object[] { sslGroup }, false);
				}
				UIUtils.reLayout(configurationPanel);
			}
		});

		// The SSL group is a nested composite with its own five-column grid so the identity
		// reference viewer can lay out its parts inside one full-width row.
		this.sslGroup = new Composite(this.configurationPanel, SWT.NONE);
		this.sslGroup.setLayout(new GridLayout(5, false));
		this.sslGD.horizontalSpan = 2;
		this.sslGD.verticalSpan = 2;
		this.sslGroup.setLayoutData(this.sslGD);

		this.sslClientProviderViewer = BWSRFieldFactory.createIdentityReferenceViewer(formToolkit, sslGroup,
				Messages.OOZIECONNECTION_SSL_CLIENT_PROVIDER, null, this.sslClientQname, this.sslClientSRFileExtension);

		BWFieldFactory.getInstance().createLabel(configurationPanel, Messages.OOZIECONNECTION_ENABLE_KERBEROS, false);
		enableKerberos = BWFieldFactory.getInstance().createCheckBox(configurationPanel);
		// On enabling, a missing method is first defaulted to Keytab through the model, so the
		// Keytab rows appear instead of the password rows that a null method would select in
		// initBindings.
		enableKerberos.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				if (((Button) e.getSource()).getSelection()) {
					setDefaultKerberosMethodWhileNull();
					UIUtils.setVisiableTo(new Object[] { kerberosMethod.getControl(), kerberosMethodLabel }, true);
					if ("Keytab".equals(((OozieConnection) getInput()).getKerberosMethod())) {
						UIUtils.setVisiableTo(new Object[] { kerberosPrincipalLabel, kerberosPrincipalSBF, keytabSBF,
								keytabLabel }, true);
						UIUtils.setVisiableTo(new Object[] { kerberosPasswordSBF, kerberosPasswordLabel }, false);
						UIUtils.setVisiableTo(new Object[] { loginModuleFileSBF, loginModuleFileLabel }, true);
					} else if ("Cached".equals(((OozieConnection) getInput()).getKerberosMethod())) {
						UIUtils.setVisiableTo(new Object[] { kerberosPrincipalLabel, kerberosPrincipalSBF }, true);
						UIUtils.setVisiableTo(new Object[] { keytabSBF, keytabLabel }, false);
						UIUtils.setVisiableTo(new Object[] { kerberosPasswordSBF, kerberosPasswordLabel }, false);
						UIUtils.setVisiableTo(new Object[] { loginModuleFileSBF, loginModuleFileLabel }, false);
					} else {
						UIUtils.setVisiableTo(new Object[] { kerberosPrincipalLabel, kerberosPrincipalSBF }, true);
						UIUtils.setVisiableTo(new Object[] { keytabSBF, keytabLabel }, false);
						UIUtils.setVisiableTo(new Object[] { kerberosPasswordSBF, kerberosPasswordLabel }, true);
						UIUtils.setVisiableTo(new Object[] { loginModuleFileSBF, loginModuleFileLabel }, false);
					}
				} else {
					// Disabling Kerberos hides every Kerberos row, including the method combo,
					// without clearing the stored values.
					UIUtils.setVisiableTo(new Object[] { kerberosPrincipalLabel, kerberosPrincipalSBF, keytabSBF,
							kerberosPasswordSBF, kerberosPasswordLabel, keytabLabel, kerberosMethod.getControl(),
							kerberosMethodLabel, loginModuleFileSBF, loginModuleFileLabel }, false);
				}
				UIUtils.reLayout(configurationPanel);
			}
		});

		kerberosMethodLabel = BWFieldFactory.getInstance().createLabel(configurationPanel,
				Messages.OOZIECONNECTION_KERBEROS_METHOD, false);
		kerberosMethod = BWFieldFactory.getInstance().createComboViewer(configurationPanel);
		kerberosMethod.setContentProvider(new ArrayContentProvider());
		kerberosMethod.setInput(BigDataConstants.KERBEROS_METHONDS);
		// Decides from the combo's displayed text rather than the model, and only while the
		// Kerberos checkbox is checked, so selection changes made while Kerberos is off reveal
		// nothing.
		kerberosMethod.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				if (event.getSource() == kerberosMethod && enableKerberos.getSelection()) {
					// Keytab shows principal, keytab and login module rows; Cached shows only the
					// principal; any other text shows principal and password.
					if (kerberosMethod.getControl().getText().equals("Keytab")) {
						UIUtils.setVisiableTo(new Object[] { kerberosPrincipalLabel, kerberosPrincipalSBF }, true);
						UIUtils.setVisiableTo(new Object[] { keytabSBF, keytabLabel }, true);
						UIUtils.setVisiableTo(new Object[] { kerberosPasswordSBF, kerberosPasswordLabel }, false);
						UIUtils.setVisiableTo(new Object[] { loginModuleFileSBF, loginModuleFileLabel }, true);
					} else if (kerberosMethod.getControl().getText().equals("Cached")) {
						UIUtils.setVisiableTo(new Object[] { kerberosPrincipalLabel, kerberosPrincipalSBF }, true);
						UIUtils.setVisiableTo(new Object[] { keytabSBF, keytabLabel }, false);
						UIUtils.setVisiableTo(new Object[] { kerberosPasswordSBF, kerberosPasswordLabel }, false);
						UIUtils.setVisiableTo(new Object[] { loginModuleFileSBF, loginModuleFileLabel }, false);
					} else {
						UIUtils.setVisiableTo(new Object[] { kerberosPrincipalLabel, kerberosPrincipalSBF }, true);
						UIUtils.setVisiableTo(new Object[] { keytabSBF, keytabLabel }, false);
						UIUtils.setVisiableTo(new Object[] { kerberosPasswordSBF, kerberosPasswordLabel }, true);
						UIUtils.setVisiableTo(new Object[] { loginModuleFileSBF, loginModuleFileLabel }, false);
					}
					UIUtils.reLayout(configurationPanel);
				}
			}
		});

		kerberosPrincipalLabel = BWFieldFactory.getInstance().createLabel(configurationPanel,
				Messages.OOZIECONNECTION_KERBEROS_PRINCIPAL, false);
		kerberosPrincipal = BWFieldFactory.getInstance().createTextBox(configurationPanel);
		kerberosPrincipalSBF = BWFieldFactory.getInstance().createSRAttributeBindingField(configurationPanel,
				kerberosPrincipal, PropertyTypeQnameConstants.STRING_PRIMITIVE);

		keytabLabel = BWFieldFactory.getInstance().createLabel(configurationPanel,
				Messages.OOZIECONNECTION_KERBEROS_KEYTAB, false);
		// The keytab picker only offers files matching the keytab filter; its text field is kept,
		// but the binding wraps the whole picker.
		ResourcePickerField keyTabSelectField = new ResourcePickerField(configurationPanel, keyTabFileFilter,
				"Select Keytab");
		keyTabSelectField.ignoreURISchema(true);
		keytab = keyTabSelectField.getTextField();
		keytabSBF = BWFieldFactory.getInstance().createSRAttributeBindingField(configurationPanel, keyTabSelectField,
				PropertyTypeQnameConstants.STRING_PRIMITIVE);

		loginModuleFileLabel = BWFieldFactory.getInstance().createLabel(configurationPanel,
				Messages.OOZIECONNECTION_LOGINMODULE_FILE, false);
		ResourcePickerField loginModuleSelectField = new ResourcePickerField(configurationPanel,
				loginModuleFileFilter, "Select Login module File");
		loginModuleSelectField.ignoreURISchema(true);
		loginModuleFileSBF = BWFieldFactory.getInstance().createSRAttributeBindingField(configurationPanel,
				loginModuleSelectField, PropertyTypeQnameConstants.STRING_PRIMITIVE);

		kerberosPasswordLabel = BWFieldFactory.getInstance().createLabel(configurationPanel,
				Messages.OOZIECONNECTION_KERBEROS_PASSWORD, false);
		// The password field is bound with the password primitive type rather than the string type
		// used by the other fields.
		kerberosPasswordF = BWFieldFactory.getInstance().createPasswordField(configurationPanel);
		kerberosPasswordSBF = BWFieldFactory.getInstance().createSRAttributeBindingField(configurationPanel,
				kerberosPasswordF, PropertyTypeQnameConstants.PASSWORD_PRIMITIVE);

		// The button passes the panel's shell so the result dialog opens over this editor.
		testConnection = BWFieldFactory.getInstance().createButton(configurationPanel, "Test Connection",
				"Test Connection", null);
		testConnection.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				testConnection(configurationPanel.getShell());
			}
		});
	}

	/**
	 * Sets the method to Keytab only when none is stored; an existing choice is left untouched.
	 */
	public void setDefaultKerberosMethodWhileNull() {
		final OozieConnection connection = (OozieConnection) this.getInput();
		if (connection.getKerberosMethod() == null) {
			// default the Kerberos method to Keytab when none is set
			Command cmd = new RecordingCommand(getTransactionalEditingDomain(), "Delete property") {
				@Override
				protected void doExecute() {
					connection.setKerberosMethod("Keytab");
				}
			};
			getTransactionalEditingDomain().getCommandStack().execute(cmd);
		}

	}

	@Override
	protected String getSectionHeaderLabel() {
		return "Oozie Connection Configuration";
	}

	/**
	 * Runs the test off the UI thread; the Job thread waits on a separate executor thread so that
	 * a cancel request can be noticed while the remote call is still blocked.
	 */
	private void testConnection(final Shell shell) {
		Job testJob = new Job("Test Connection") {

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				// UNKNOWN total work gives an indeterminate progress bar, since no steps are
				// reported.
				monitor.beginTask("Test Connection", IProgressMonitor.UNKNOWN);
				// A named thread makes the test call easy to spot in thread dumps.
				ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
					public Thread newThread(Runnable r) {
						Thread th = new Thread(r, "Oozie Connection Test Thread");
						return th;
					}
				});

				Future<String> innerJob = executor.submit(new Callable<String>() {

					public String call() throws Exception {
						OozieConnection connection = (OozieConnection) getInput();
						String oozieServerURL = SRUtils.getOozieServerURL(connection);
						// Validation failures are returned as text, not thrown, so an empty URL
						// reaches the user as an OK status in the information dialog with this
						// message.
						if (oozieServerURL == null || oozieServerURL.length() <= 0) {
							return "Oozie Server URL cannot be empty!";
						}
						// Authenticator.setDefault is JVM-wide, so the previous default authenticator
						// is put back once this test call ends.
						final Authenticator previousAuthenticator = Authenticator.getDefault();
						// The anonymous subclass overrides nothing, so its
						// getPasswordAuthentication returns null and no credentials are supplied
						// on request during the test.
						Authenticator.setDefault(new Authenticator() {
						});
						try {

						boolean isSSL = SRUtils.isSSL(connection);
						SSLContext sslCtx = null;
						HostnameVerifier hostnameVerifier = null;
						// The SSL context and hostname verifier come from the SSL client resource
						// referenced by this shared resource; without SSL both stay null.
						if(isSSL){
							sslCtx=getIdentityTrust().getSSLContext();
							hostnameVerifier = getIdentityTrust().getHostnameVerifier();
						}
						KerberosParameter param = SRUtils.getKerberosParameter(connection);
						OozieOperation oozieOpr = new OozieOperation(oozieServerURL, isSSL, sslCtx, hostnameVerifier,
								param, Long.valueOf(180000L));
						// Reaching the build version call without an exception counts as success;
						// its result is appended to the success message.
						return "Connection Successful! \nOozie : " + oozieOpr.getOozieBuildVersion();
						} finally {
							Authenticator.setDefault(previousAuthenticator);
						}
					}
				});

				// Polls every 500 ms until the user cancels, the future finishes or is cancelled,
				// or the Job thread is interrupted; after an interrupt the following get() blocks
				// until the call ends.
				while (!monitor.isCanceled() && !innerJob.isCancelled() && !innerJob.isDone()) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e1) {
						break;
					}
				}

				IStatus status = null;
				// Cancelling interrupts the executor thread through cancel(true) and returns
				// CANCEL_STATUS, which the done listener deliberately ignores.
				if (monitor.isCanceled()) {
					innerJob.cancel(true);
					status = Status.CANCEL_STATUS;

				} else {
					String result;
					try {
						// Exceptions thrown inside call arrive wrapped in ExecutionException,
						// whose message is the cause's toString; an IOException saying refused
						// would give "Test Connection Failed : java.io.IOException: refused".
						result = innerJob.get();
						status = new Status(IStatus.OK, "com.tibco.bw.sharedresource.oozie.design", result);
					} catch (Exception ex) {
						ex.getMessage();
						status = createMultiStatus("Test Connection Failed : " + ex.getMessage(), ex);
					}
				}

				return status;
			}
		};

		// done runs on the Job's thread, so the dialog is posted to the UI thread with asyncExec;
		// only OK statuses open a dialog here, and error statuses stay as the Job result.
		IJobChangeListener jobCL = new JobChangeAdapter() {
			@Override
			public void done(IJobChangeEvent e) {
				final IStatus status = e.getResult();
				if (Status.CANCEL_STATUS != status) {
					Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run() {
							if (status.isOK()) {
								MessageDialog.openInformation(shell, "Message", status.getMessage());
							}
						}
					});
				}
			}

		};

		testJob.addJobChangeListener(jobCL);
		// Marking the Job as a user job makes its progress visible to the user, who can cancel it
		// and so end the polling loop.
		testJob.setUser(true);
		testJob.schedule();
	}

	/**
	 * Builds an ERROR MultiStatus with one child per stack frame of the throwable, and the
	 * throwable's toString as the top-level message, so the details view lists the full trace.
	 */
	private static MultiStatus createMultiStatus(String msg, Throwable t) {

		List<Status> childStatuses = new ArrayList<Status>();
		for (StackTraceElement element : t.getStackTrace()) {
			Status status = new Status(IStatus.ERROR, "com.tibco.bw.sharedresource.oozie.design", element.toString());
			childStatuses.add(status);
		}

		MultiStatus ms = new MultiStatus("com.tibco.bw.sharedresource.oozie.design", IStatus.ERROR,
				childStatuses.toArray(new Status[] {}), t.toString(), t);
		return ms;
	}

	/**
	 * Follows the first identity set, its first group entry read as an IntentMap, that map's first
	 * qualifier and that qualifier's first entry read as an identity reference, then builds trust
	 * from its URI. It returns null when the identity set or qualifier list is empty, the group is
	 * null, or the URI is null.
	 */
	private IdentityTrust getIdentityTrust() throws InvalidIdentityTrustConfigurationException {
		IdentityTrust idTrust = null;
		EList<IdentitySet> identitySet = getNamedResource().getIdentitySet();
		// Only the first entry at each level is read; any further identity sets or qualifiers are
		// ignored.
		if (!identitySet.isEmpty()) {
			IdentitySet set = getNamedResource().getIdentitySet().get(0);

			FeatureMap group = set.getGroup();
			if (group != null) {
				IntentMap intentMap = (IntentMap) set.getGroup().get(0).getValue();
				EList<Qualifier> qualifiers = intentMap.getQualifier();
				if (!qualifiers.isEmpty()) {
					Qualifier qualifier = intentMap.getQualifier().get(0);
					FeatureMap featureMap = qualifier.getGroup();
					FeatureMap.Entry entry = featureMap.get(0);
					IdentityReferenceType idRef = (IdentityReferenceType) entry.getValue();
					String sslClientResourceName = idRef.getURI();
					if (sslClientResourceName != null) {
						idTrust = SSLUtils.createIdentityTrust(getNamedResource(),
								new StringBuilder(sslClientResourceName).toString());
					}
				}
			}
		}
		return idTrust;
	}
}
