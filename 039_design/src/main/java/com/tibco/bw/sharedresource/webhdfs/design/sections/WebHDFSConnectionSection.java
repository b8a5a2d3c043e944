/*
 * Provides the design-time editor section for a WebHDFS connection shared resource.
 * createChildControl builds the widgets, and initBindings binds them to WebHDFSConnection
 * attributes and sets which rows are visible for the stored URL type. SWT listeners change that
 * visibility when the URL type, SSL box, Kerberos box or Kerberos method changes. The Test
 * Connection button schedules a background Job, which resolves each attribute through the
 * connection's substitution bindings, decrypts prefixed secrets and passes the values to
 * HDFSUtils. A static tokenizer-based reader parses Kerberos login module files into
 * AppConfigurationEntry arrays, keeping its state in static fields.
 */
package com.tibco.bw.sharedresource.webhdfs.design.sections;

import com.tibco.bw.design.field.AttributeBindingField;
import com.tibco.bw.design.field.BWFieldFactory;
import com.tibco.bw.design.field.FilePickerField;
import com.tibco.bw.design.field.PasswordField;
import com.tibco.bw.design.field.ResourcePickerField;
import com.tibco.bw.design.field.SRAttributeBindingField;
import com.tibco.bw.design.field.viewer.CustomComboViewer;
import com.tibco.bw.design.util.BWResourceUtil;
import com.tibco.bw.design.util.ModelHelper;
import com.tibco.bw.design.util.PropertyTypeQnameConstants;
import com.tibco.bw.sharedresource.common.design.sr.AbstractBWSharedResourceSection;
import com.tibco.bw.sharedresource.webhdfs.model.helper.Messages;
import com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection;
import com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebhdfsPackage;
import com.tibco.neo.svar.svarmodel.SubstitutionBinding;
import com.tibco.plugin.hadoop.BigDataConstants;
import com.tibco.plugin.hadoop.hdfs.HDFSUtils;
import com.tibco.plugin.hadoop.kerberos.KerberosParameter;
import com.tibco.plugin.hadoop.logging.LogUtil;
import com.tibco.security.AXSecurityException;
import com.tibco.security.ObfuscationEngine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.net.Authenticator;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

import javax.security.auth.login.AppConfigurationEntry;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.util.EList;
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
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A property section whose widget fields are all assigned by createChildControl; initBindings and
 * every visibility routine dereference those fields, so createChildControl must have run before
 * any of them is called.
 */
@SuppressWarnings("restriction")
public class WebHDFSConnectionSection extends AbstractBWSharedResourceSection {
    /**
     * Binding wrapper built around the hdfsurl text box; initBindings ties it to the HDFS URL
     * attribute, and it is shown or hidden together with urlLabel whenever the URL type changes.
     */
    private SRAttributeBindingField hdfsurlSBF;

    private Text hdfsurl;

    private SRAttributeBindingField usernameSBF;

    private Label usernameLabel;

    private Text username;

    private Label authenticationTypeLabel;

    /**
     * Combo filled from BigDataConstants.AUTH_TYPES; it is not bound itself, only through
     * authenticationTypeSBF, which wraps its control and is bound to the authentication type
     * attribute.
     */
    private CustomComboViewer authenticationType;

    private SRAttributeBindingField authenticationTypeSBF;

    private SRAttributeBindingField dataLakeNameSBF;

    private Text dataLakeName;

    Label dataLakeNameLabel;

    private SRAttributeBindingField directoryTenantIDSBF;

    private Text directoryTenantID;

    Label directoryTenantIDLabel;

    private SRAttributeBindingField applicationClientIDSBF;

    private Text applicationClientID;

    Label applicationClientIDLabel;

    private SRAttributeBindingField clientSecretSBF;

    private PasswordField clientSecret;

    Label clientSecretLabel;

    private SRAttributeBindingField tokenExpirationTimeSBF;

    /**
     * Spinner created with the bounds 1 and 2048 and bound as an integer through
     * tokenExpirationTimeSBF; during the test its value may be replaced by a module property
     * parsed with Integer.parseInt.
     */
    private Spinner tokenExpirationTime;

    Label tokenExpirationTimeLabel;

    Label passwordLabel;

    private PasswordField passwordF;

    private SRAttributeBindingField passwordSBF;

    private Label enableKerberosLabel;

    /**
     * Check box bound directly to the enable-Kerberos attribute. Its listener fills in a default
     * method and switches the Kerberos rows, while the method combo's listener acts only while
     * this box is checked.
     */
    private Button enableKerberos;

    Label kerberosMethodLabel;

    /**
     * Combo fed from BigDataConstants.KERBEROS_METHONDS and bound with bindCustomViewer; the
     * visibility code recognises the texts Keytab and Cached and treats every other value as the
     * password method.
     */
    private CustomComboViewer kerberosMethod;

    Label kerberosPrincipalLabel;

    private Text kerberosPrincipal;

    Label keytabLabel;

    /**
     * Declared with the wider AttributeBindingField type but assigned an SR binding field in
     * createChildControl, as keytabSBF and loginModuleFileSBF also are.
     */
    private AttributeBindingField kerberosPrincipalSBF;

    private Text keytab;

    private AttributeBindingField keytabSBF;

    Label kerberosPasswordLabel;

    private PasswordField kerberosPasswordF;

    private SRAttributeBindingField kerberosPasswordSBF;

    private Button testConnection;

    /**
     * Parent composite of every widget in the section; each visibility change ends with
     * UIUtils.reLayout on it so the panel is laid out again after rows are shown or hidden.
     */
    private Composite configurationPanel;

    Label loginModuleFileLabel;

    private AttributeBindingField loginModuleFileSBF;

    /**
     * Name patterns for the login module file picker; the chosen file is later read by
     * getAppConfigurationEntryFromFile through the static parser.
     */
    private String[] loginModuleFileFilter = new String[] { "*.conf", "*.config" };

    /**
     * Pattern for the keytab picker; the chosen path is later resolved to an absolute path in
     * getKerberosParameter.
     */
    private String[] keyTabFileFilter = new String[] { "*.keytab" };

    private SRAttributeBindingField kerberosSBF;

    private Label HDFSUrlTypeLabel;

    private CustomComboViewer HDFSUrlType;

    private Button sSLField;

    private Label sslLabel;

    private Label keyStorePathLabel;

    private FilePickerField keyStorePath;

    private SRAttributeBindingField keyStorePathSBF;

    private Label keyStorePasswordLabel;

    private PasswordField keyStorePassword;

    private SRAttributeBindingField keyStorePasswordSBF;

    private Label trustStorePathLabel;

    private FilePickerField trustStorePath;

    private SRAttributeBindingField trustStorePathSBF;

    private Label trustStorePasswordLabel;

    private PasswordField trustStorePassword;

    private SRAttributeBindingField trustStorePasswordSBF;

    /**
     * Single pattern shared by the keystore and the truststore pickers.
     */
    private String[] certsFileFilter = new String[] { "*.jks" };

    /**
     * Label of the URL row; its text switches between the gateway URL and HDFS URL messages, and
     * the label is hidden with its row for any URL type other than those two.
     */
    Label urlLabel;

    /**
     * Binds every SBF, both check boxes and both custom combo viewers to their attributes, then
     * sets visibility from the model's stored URL type rather than from widget text.
     * getHDFSUrlType must return non-null here because equals is called on it.
     */
    protected void initBindings() {

        // Each bind pairs a widget with one EMF attribute literal; the resolver methods below
        // compare that same literal's getName() with SubstitutionBinding templates, so a renamed
        // attribute changes both sides together.
        getBindingManager().bind(hdfsurlSBF, getInput(), WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__HDFS_URL);
        getBindingManager().bind(usernameSBF, getInput(), WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__USER_NAME);
        getBindingManager().bind(passwordSBF, getInput(), WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__PASSWORD);
        getBindingManager().bind(enableKerberos, getInput(), WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__ENABLE_KERBEROS);
        getBindingManager().bindCustomViewer(kerberosMethod, getInput(), WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__KERBEROS_METHOD);
        getBindingManager().bind(kerberosPrincipalSBF, getInput(), WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__KERBEROS_PRINCIPAL);
        getBindingManager().bind(keytabSBF, getInput(), WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__KEY_TAB);
        getBindingManager().bind(kerberosPasswordSBF, getInput(), WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__KERBEROS_PASSWORD);
        getBindingManager().bind(loginModuleFileSBF, getInput(), WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__LOGIN_MODULE_FILE_PATH);
        getBindingManager().bindCustomViewer(HDFSUrlType, getInput(), WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__HDFS_URL_TYPE);
        getBindingManager().bind(sSLField, getInput(), WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__SSL);
        getBindingManager().bind(keyStorePathSBF, getInput(), WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__KEY_STORE);
        getBindingManager().bind(keyStorePasswordSBF, getInput(), WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__KEY_STORE_PASSWORD);
        getBindingManager().bind(trustStorePathSBF, getInput(), WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__TRUST_STORE);
        getBindingManager().bind(trustStorePasswordSBF, getInput(),WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__TRUST_STORE_PASSWORD);
        getBindingManager().bind(authenticationTypeSBF, getInput(),WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__AUTHENTICATION_TYPE);
        getBindingManager().bind(dataLakeNameSBF, getInput(), WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__DATA_LAKE_NAME);
        getBindingManager().bind(directoryTenantIDSBF, getInput(),WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__DIRECTORY_TENANT_ID);
        getBindingManager().bind(applicationClientIDSBF, getInput(),WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__APPLICATION_CLIENT_ID);
        getBindingManager().bind(clientSecretSBF, getInput(), WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__CLIENT_SECRET);
        getBindingManager().bind(tokenExpirationTimeSBF, getInput(),WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__TOKEN_EXPIRATION_TIME);
        
        WebHDFSConnection connection = (WebHDFSConnection) getInput();
                
        // The URL type row is always shown; only the rows beneath it vary with the selected type.
        UIUtils.setVisiableTo(new Object[]{ this.HDFSUrlType.getControl(), this.HDFSUrlTypeLabel }, true);
        // Gateway shows the URL, user, Kerberos and SSL rows plus the password row and hides the
        // second credential set; the SSL and Kerberos detail rows then follow the model's flags.
        if (connection.getHDFSUrlType().equals("Gateway")) {
            urlLabel.setText(Messages.WEBHDFSCONNECTION_GATEWAYURL);
            UIUtils.setVisiableTo(new Object[] { this.usernameLabel, this.usernameSBF, this.enableKerberosLabel,
                    this.enableKerberos, this.sslLabel, this.sSLField, this.urlLabel,this.hdfsurlSBF }, true);
            UIUtils.setVisiableTo(new Object[] { this.passwordLabel, this.passwordSBF }, true);
            UIUtils.setVisiableTo(new Object[] { this.authenticationTypeSBF, this.authenticationTypeLabel,
                this.dataLakeNameLabel, this.dataLakeNameSBF, this.directoryTenantIDLabel, this.directoryTenantIDSBF,
                this.applicationClientIDLabel, this.applicationClientIDSBF, this.clientSecretLabel,
                this.clientSecretSBF, this.tokenExpirationTimeLabel, this.tokenExpirationTimeSBF }, false);
            changeSSLKerberosVisibility(connection);
        }
        else  if(connection.getHDFSUrlType().equals("Namenode"))
        {
        	// Namenode differs from Gateway only in hiding the password row and in the URL label
        	// text.
        	urlLabel.setText(Messages.WEBHDFSCONNECTION_HDFSURL);
            UIUtils.setVisiableTo(new Object[] { this.usernameLabel, this.usernameSBF, this.enableKerberosLabel,
                    this.enableKerberos, this.sslLabel, this.sSLField, this.urlLabel,this.hdfsurlSBF }, true);
            UIUtils.setVisiableTo(new Object[] { this.passwordLabel, this.passwordSBF }, false);
            UIUtils.setVisiableTo(new Object[] { this.authenticationTypeSBF, this.authenticationTypeLabel,
                    this.dataLakeNameLabel, this.dataLakeNameSBF, this.directoryTenantIDLabel, this.directoryTenantIDSBF,
                    this.applicationClientIDLabel, this.applicationClientIDSBF, this.clientSecretLabel,
                    this.clientSecretSBF, this.tokenExpirationTimeLabel, this.tokenExpirationTimeSBF }, false);
            changeSSLKerberosVisibility(connection);
        }
        else {
            // Any other type hides the URL, user, password, SSL and Kerberos rows with all their
            // details and shows the authentication, data lake, tenant, client, secret and token
            // rows. changeSSLKerberosVisibility is skipped because every row it manages is hidden
            // here.
            UIUtils.setVisiableTo(new Object[] { this.usernameLabel, this.usernameSBF, this.enableKerberosLabel,
                    this.enableKerberos, this.sslLabel, this.sSLField, this.urlLabel,this.hdfsurlSBF }, false);
            UIUtils.setVisiableTo(new Object[] { this.passwordLabel, this.passwordSBF }, false);
            UIUtils.setVisiableTo(new Object[] { this.keyStorePathLabel, this.keyStorePathSBF,this.keyStorePasswordLabel, this.keyStorePasswordSBF, this.trustStorePathLabel,
                this.trustStorePathSBF, this.trustStorePasswordLabel, this.trustStorePasswordSBF }, false);
            UIUtils.setVisiableTo(new Object[] { this.kerberosPrincipalLabel, this.kerberosPrincipalSBF,this.keytabSBF, this.keytabLabel, this.kerberosPasswordSBF,this.kerberosPasswordLabel,this.kerberosMethod.getControl(), this.kerberosMethodLabel,this.loginModuleFileSBF, this.loginModuleFileLabel }, false);
            UIUtils.setVisiableTo(new Object[] { this.authenticationTypeSBF, this.authenticationTypeLabel,
                this.dataLakeNameLabel, this.dataLakeNameSBF, this.directoryTenantIDLabel, this.directoryTenantIDSBF,
                this.applicationClientIDLabel, this.applicationClientIDSBF, this.clientSecretLabel,
                this.clientSecretSBF, this.tokenExpirationTimeLabel, this.tokenExpirationTimeSBF }, true);
            
        }
        // Layout runs once after all visibility calls on every branch.
        UIUtils.reLayout(configurationPanel);
    }
    
    /** Changes the visibility of the SSL and Kerberos widgets according to the connection. */ 
    private void changeSSLKerberosVisibility(WebHDFSConnection connection){
        // Reads the stored model flags, not the widgets, so it reflects the last committed values;
        // callers invoke it only after their branch has made the SSL and Kerberos check boxes
        // visible.
        if (connection.isSSL()) {
            UIUtils.setVisiableTo(new Object[]{ this.keyStorePathLabel,this.keyStorePathSBF }, true);
            UIUtils.setVisiableTo(new Object[]{ this.keyStorePasswordLabel,this.keyStorePasswordSBF }, true);
            UIUtils.setVisiableTo(new Object[]{ this.trustStorePathLabel,this.trustStorePathSBF }, true);
            UIUtils.setVisiableTo(new Object[]{ this.trustStorePasswordLabel,this.trustStorePasswordSBF }, true);
        }
        else {
            // With SSL off, all four store rows are hidden together in one call.
            UIUtils.setVisiableTo(new Object[] { this.keyStorePathLabel, this.keyStorePathSBF,this.keyStorePasswordLabel, this.keyStorePasswordSBF, this.trustStorePathLabel,
                this.trustStorePathSBF, this.trustStorePasswordLabel, this.trustStorePasswordSBF }, false);
        }
        UIUtils.reLayout(configurationPanel);
        // Kerberos rows follow the method: Keytab shows principal, keytab and login module file;
        // Cached shows the principal only; any other value, null included, shows principal and
        // password. The same three-way rule is repeated in both Kerberos listeners.
        if (connection.isEnableKerberos()) {      
           UIUtils.setVisiableTo(new Object[]{ this.kerberosMethod.getControl(), this.kerberosMethodLabel }, true);
           if("Keytab".equals(connection.getKerberosMethod())){
               UIUtils.setVisiableTo(new Object[]{ this.kerberosPrincipalLabel, this.kerberosPrincipalSBF,this.keytabSBF, this.keytabLabel }, true);
               UIUtils.setVisiableTo(new Object[]{ this.kerberosPasswordSBF,this.kerberosPasswordLabel }, false);
               UIUtils.setVisiableTo(new Object[]{ this.loginModuleFileSBF, this.loginModuleFileLabel }, true);
           }else if( "Cached".equals(connection.getKerberosMethod())){
               UIUtils.setVisiableTo(new Object[]{ this.kerberosPrincipalLabel, this.kerberosPrincipalSBF }, true);
               UIUtils.setVisiableTo(new Object[]{ this.keytabSBF, this.keytabLabel }, false);
               UIUtils.setVisiableTo(new Object[]{ this.kerberosPasswordSBF,this.kerberosPasswordLabel }, false);
               UIUtils.setVisiableTo(new Object[]{ this.loginModuleFileSBF, this.loginModuleFileLabel }, false);
          }else{
              UIUtils.setVisiableTo(new Object[]{ this.kerberosPrincipalLabel, this.kerberosPrincipalSBF }, true);
              UIUtils.setVisiableTo(new Object[]{ this.keytabSBF, this.keytabLabel }, false);
              UIUtils.setVisiableTo(new Object[]{ this.kerberosPasswordSBF,this.kerberosPasswordLabel }, true);
              UIUtils.setVisiableTo(new Object[]{ this.loginModuleFileSBF, this.loginModuleFileLabel }, false);
          }
         }
        else {
            // Kerberos off hides the method combo as well as every detail row; the stored values
            // stay in the model.
            UIUtils.setVisiableTo(new Object[]{ this.kerberosPrincipalLabel, this.kerberosPrincipalSBF,this.keytabSBF, this.keytabLabel,this.kerberosPasswordSBF,this.kerberosPasswordLabel,this.kerberosMethod.getControl(),this.kerberosMethodLabel,this.loginModuleFileSBF, this.loginModuleFileLabel }, false);
        }
        UIUtils.reLayout(configurationPanel);
    }
    
    /**
     * Writes Namenode as the URL type only when the model holds none. The write runs inside a
     * RecordingCommand executed on the editing domain's command stack, because a transactional EMF
     * editing domain requires model changes to run within a transaction; this also makes the
     * change undoable.
     */
    public void setDefaultHDFSUrlTypeWhileNull() {
    	final WebHDFSConnection connection = (WebHDFSConnection)getInput();
        if (connection.getHDFSUrlType() == null) {
        	final Command cmd = new RecordingCommand(getTransactionalEditingDomain(), "Delete property") {
                @Override
				protected void doExecute() {
                    connection.setHDFSUrlType("Namenode");
                }
            };
            getTransactionalEditingDomain().getCommandStack().execute(cmd);
        } 
    }
    
    /**
     * Builds every widget once on configurationPanel and attaches the listeners; it sets no
     * values, since values arrive through the bindings made later in initBindings.
     */
    protected void createChildControl(final FormToolkit formToolkit, final Composite sectionComposite) {
        
        this.configurationPanel = BWFieldFactory.getInstance().createComposite(sectionComposite, 2);
        
        this.HDFSUrlTypeLabel = BWFieldFactory.getInstance().createLabel(this.configurationPanel, Messages.WEBHDFSCONNECTION_HDFSTYPEURL, false);
        this.HDFSUrlType = BWFieldFactory.getInstance().createComboViewer(this.configurationPanel);
        this.HDFSUrlType.setContentProvider(new ArrayContentProvider());
        // The URL type choices come from BigDataConstants.URL_TYPES; the listener below compares
        // the selected item's display text with Gateway and Namenode.
        this.HDFSUrlType.setInput(BigDataConstants.URL_TYPES);
        this.HDFSUrlType.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
			public void selectionChanged(final SelectionChangedEvent event) {
            	// The connection is fetched when the event fires, so the listener works on the
            	// current input.
            	final WebHDFSConnection connection = (WebHDFSConnection)getInput();
                if (event.getSource() == WebHDFSConnectionSection.this.HDFSUrlType) {
                	// A null model URL type is first filled with Namenode; the branch that follows
                	// decides from the combo's selected item text, not from the model.
                	WebHDFSConnectionSection.this.setDefaultHDFSUrlTypeWhileNull(); 
                	UIUtils.reLayout(WebHDFSConnectionSection.this.configurationPanel);
                	// Same three-way rule as in initBindings, but keyed on widget text;
                	// changeSSLKerberosVisibility still reads the SSL and Kerberos flags from the
                	// model.
                	if(WebHDFSConnectionSection.this.HDFSUrlType.getControl().getSelectedTableItem().getText().equals("Gateway"))
                	{
                		WebHDFSConnectionSection.this.urlLabel.setText(Messages.WEBHDFSCONNECTION_GATEWAYURL);
                		UIUtils.setVisiableTo(new Object[] { WebHDFSConnectionSection.this.usernameLabel, WebHDFSConnectionSection.this.usernameSBF, WebHDFSConnectionSection.this.enableKerberosLabel,
                                WebHDFSConnectionSection.this.enableKerberos, WebHDFSConnectionSection.this.sslLabel, WebHDFSConnectionSection.this.sSLField, 
                                WebHDFSConnectionSection.this.urlLabel,WebHDFSConnectionSection.this.hdfsurlSBF }, true);
	                    UIUtils.setVisiableTo(new Object[] { WebHDFSConnectionSection.this.passwordLabel, WebHDFSConnectionSection.this.passwordSBF }, true);
	                    UIUtils.setVisiableTo(new Object[] { WebHDFSConnectionSection.this.authenticationTypeSBF, WebHDFSConnectionSection.this.authenticationTypeLabel,WebHDFSConnectionSection.this.dataLakeNameLabel,
                            WebHDFSConnectionSection.this.dataLakeNameSBF,WebHDFSConnectionSection.this.directoryTenantIDLabel,WebHDFSConnectionSection.this.directoryTenantIDSBF,
                            WebHDFSConnectionSection.this.applicationClientIDLabel,WebHDFSConnectionSection.this.applicationClientIDSBF,WebHDFSConnectionSection.this.clientSecretLabel,
	                    		WebHDFSConnectionSection.this.clientSecretSBF,WebHDFSConnectionSection.this.tokenExpirationTimeLabel,WebHDFSConnectionSection.this.tokenExpirationTimeSBF }, false);
                		WebHDFSConnectionSection.this.changeSSLKerberosVisibility(connection);
                	}
                	else if(WebHDFSConnectionSection.this.HDFSUrlType.getControl().getSelectedTableItem().getText().equals("Namenode"))
                	{
                		WebHDFSConnectionSection.this.urlLabel.setText(Messages.WEBHDFSCONNECTION_HDFSURL);
                		UIUtils.setVisiableTo(new Object[] { WebHDFSConnectionSection.this.usernameLabel, WebHDFSConnectionSection.this.usernameSBF, WebHDFSConnectionSection.this.enableKerberosLabel,
                                WebHDFSConnectionSection.this.enableKerberos, WebHDFSConnectionSection.this.sslLabel, WebHDFSConnectionSection.this.sSLField,
                                WebHDFSConnectionSection.this.urlLabel,WebHDFSConnectionSection.this.hdfsurlSBF }, true);
	                    UIUtils.setVisiableTo(new Object[] { WebHDFSConnectionSection.this.passwordLabel, WebHDFSConnectionSection.this.passwordSBF }, false);
	                    UIUtils.setVisiableTo(new Object[] { WebHDFSConnectionSection.this.authenticationTypeSBF, WebHDFSConnectionSection.this.authenticationTypeLabel,WebHDFSConnectionSection.this.dataLakeNameLabel,
	                    		WebHDFSConnectionSection.this.dataLakeNameSBF,WebHDFSConnectionSection.this.directoryTenantIDLabel,WebHDFSConnectionSection.this.directoryTenantIDSBF,
	                    		WebHDFSConnectionSection.this.applicationClientIDLabel,WebHDFSConnectionSection.this.applicationClientIDSBF,WebHDFSConnectionSection.this.clientSecretLabel,
	                    		WebHDFSConnectionSection.this.clientSecretSBF,WebHDFSConnectionSection.this.tokenExpirationTimeLabel,WebHDFSConnectionSection.this.tokenExpirationTimeSBF }, false);
                		WebHDFSConnectionSection.this.changeSSLKerberosVisibility(connection);
                	}
                	else
                	{
                		// On this path the SSL and Kerberos detail rows are hidden directly,
                		// because changeSSLKerberosVisibility is not called for this type.
                		UIUtils.setVisiableTo(new Object[] { WebHDFSConnectionSection.this.usernameLabel, WebHDFSConnectionSection.this.usernameSBF, WebHDFSConnectionSection.this.enableKerberosLabel,
                                WebHDFSConnectionSection.this.enableKerberos, WebHDFSConnectionSection.this.sslLabel, WebHDFSConnectionSection.this.sSLField,
                                WebHDFSConnectionSection.this.urlLabel,WebHDFSConnectionSection.this.hdfsurlSBF }, false);
	                    UIUtils.setVisiableTo(new Object[] { WebHDFSConnectionSection.this.passwordLabel, WebHDFSConnectionSection.this.passwordSBF }, false);
	                    UIUtils.setVisiableTo(new Object[] { WebHDFSConnectionSection.this.keyStorePathLabel, WebHDFSConnectionSection.this.keyStorePathSBF,WebHDFSConnectionSection.this.keyStorePasswordLabel, WebHDFSConnectionSection.this.keyStorePasswordSBF, WebHDFSConnectionSection.this.trustStorePathLabel,
	                    		WebHDFSConnectionSection.this.trustStorePathSBF, WebHDFSConnectionSection.this.trustStorePasswordLabel, WebHDFSConnectionSection.this.trustStorePasswordSBF }, false);
	                    UIUtils.setVisiableTo(new Object[] { WebHDFSConnectionSection.this.kerberosPrincipalLabel, WebHDFSConnectionSection.this.kerberosPrincipalSBF,WebHDFSConnectionSection.this.keytabSBF, WebHDFSConnectionSection.this.keytabLabel, WebHDFSConnectionSection.this.kerberosPasswordSBF,
	                                WebHDFSConnectionSection.this.kerberosPasswordLabel,WebHDFSConnectionSection.this.kerberosMethod.getControl(), WebHDFSConnectionSection.this.kerberosMethodLabel,
	                                WebHDFSConnectionSection.this.loginModuleFileSBF, WebHDFSConnectionSection.this.loginModuleFileLabel }, false);
	                    UIUtils.setVisiableTo(new Object[] { WebHDFSConnectionSection.this.authenticationTypeSBF, WebHDFSConnectionSection.this.authenticationTypeLabel,WebHDFSConnectionSection.this.dataLakeNameLabel,
	                    		WebHDFSConnectionSection.this.dataLakeNameSBF,WebHDFSConnectionSection.this.directoryTenantIDLabel,WebHDFSConnectionSection.this.directoryTenantIDSBF,
	                    		WebHDFSConnectionSection.this.applicationClientIDLabel,WebHDFSConnectionSection.this.applicationClientIDSBF,WebHDFSConnectionSection.this.clientSecretLabel,
	                    		WebHDFSConnectionSection.this.clientSecretSBF,WebHDFSConnectionSection.this.tokenExpirationTimeLabel,WebHDFSConnectionSection.this.tokenExpirationTimeSBF }, true);
                	}
                	
                    
                }
                    
                // Layout also runs when the event came from another source, in which case no rows
                // were changed.
                UIUtils.reLayout(WebHDFSConnectionSection.this.configurationPanel);
            }
        });
        
        // Created with the URL type message as starting text; initBindings and the URL type
        // listener overwrite it with the gateway or HDFS URL message.
        this.urlLabel = BWFieldFactory.getInstance().createLabel(this.configurationPanel, Messages.WEBHDFSCONNECTION_HDFSTYPEURL, true);
        this.hdfsurl = BWFieldFactory.getInstance().createTextBox(this.configurationPanel);
        this.hdfsurlSBF = BWFieldFactory.getInstance().createSRAttributeBindingField(this.configurationPanel, this.hdfsurl, PropertyTypeQnameConstants.STRING_PRIMITIVE);
       
        this.username = BWFieldFactory.getInstance().createTextBox(this.configurationPanel);
        this.usernameLabel = BWFieldFactory.getInstance().createLabel(this.configurationPanel, Messages.WEBHDFSCONNECTION_USERNAME, false);
        this.usernameSBF = BWFieldFactory.getInstance().createSRAttributeBindingField(this.configurationPanel, this.username, PropertyTypeQnameConstants.STRING_PRIMITIVE);
        
        this.passwordLabel = BWFieldFactory.getInstance().createLabel(this.configurationPanel, Messages.WEBHDFSCONNECTION_PASSWORD, false);
        this.passwordF = BWFieldFactory.getInstance().createPasswordField(this.configurationPanel);
        this.passwordSBF = BWFieldFactory.getInstance().createSRAttributeBindingField(this.configurationPanel, this.passwordF, PropertyTypeQnameConstants.PASSWORD_PRIMITIVE);
        
        /* Adding Azure specific fields */
        this.dataLakeName = BWFieldFactory.getInstance().createTextBox(this.configurationPanel);
        this.dataLakeNameLabel = BWFieldFactory.getInstance().createLabel(this.configurationPanel, Messages.WEBHDFSCONNECTION_DATALAKE_NAME, false);
        this.dataLakeNameSBF = BWFieldFactory.getInstance().createSRAttributeBindingField(this.configurationPanel, this.dataLakeName, PropertyTypeQnameConstants.STRING_PRIMITIVE);
        
        this.authenticationTypeLabel = BWFieldFactory.getInstance().createLabel(this.configurationPanel, Messages.WEBHDFSCONNECTION_AUTHENTICATION_TYPE, false);
        this.authenticationType = BWFieldFactory.getInstance().createComboViewer(this.configurationPanel);
        this.authenticationType.setContentProvider(new ArrayContentProvider());
        this.authenticationType.setInput(BigDataConstants.AUTH_TYPES);
        this.authenticationTypeSBF = BWFieldFactory.getInstance().createSRAttributeBindingField(this.configurationPanel, this.authenticationType.getControl(), PropertyTypeQnameConstants.STRING_PRIMITIVE);
        
        this.directoryTenantID = BWFieldFactory.getInstance().createTextBox(this.configurationPanel);
        this.directoryTenantIDLabel = BWFieldFactory.getInstance().createLabel(this.configurationPanel, Messages.WEBHDFSCONNECTION_DIRECTORY_TENANT_ID, false);
        this.directoryTenantIDSBF = BWFieldFactory.getInstance().createSRAttributeBindingField(this.configurationPanel, this.directoryTenantID, PropertyTypeQnameConstants.STRING_PRIMITIVE);
        
        this.applicationClientID = BWFieldFactory.getInstance().createTextBox(this.configurationPanel);
        this.applicationClientIDLabel = BWFieldFactory.getInstance().createLabel(this.configurationPanel, Messages.WEBHDFSCONNECTION_APPLICATION_CLIENT_ID, false);
        this.applicationClientIDSBF = BWFieldFactory.getInstance().createSRAttributeBindingField(this.configurationPanel, this.applicationClientID, PropertyTypeQnameConstants.STRING_PRIMITIVE);
        
        this.clientSecret = BWFieldFactory.getInstance().createPasswordField(this.configurationPanel);
        this.clientSecretLabel = BWFieldFactory.getInstance().createLabel(this.configurationPanel, Messages.WEBHDFSCONNECTION_CLIENT_SECRET, false);
        this.clientSecretSBF = BWFieldFactory.getInstance().createSRAttributeBindingField(this.configurationPanel, this.clientSecret, PropertyTypeQnameConstants.PASSWORD_PRIMITIVE);
        
        // The spinner factory receives the bounds 1 and 2048, so the token time is always entered
        // within that range.
        this.tokenExpirationTime = BWFieldFactory.getInstance().createSpinner(this.configurationPanel, 1, 2048);
        this.tokenExpirationTimeLabel = BWFieldFactory.getInstance().createLabel(this.configurationPanel, Messages.WEBHDFSCONNECTION_TOKEN_EXPIRATION_TIME, false);
        this.tokenExpirationTimeSBF = BWFieldFactory.getInstance().createSRAttributeBindingField(this.configurationPanel, this.tokenExpirationTime, PropertyTypeQnameConstants.INTEGER_PRIMITIVE);
        
        // The SSL check box, store pickers and store passwords are created here, between the
        // credential rows and the Kerberos rows.
        createSSLConfigurationUI();
        
        this.enableKerberosLabel = BWFieldFactory.getInstance().createLabel(this.configurationPanel, Messages.WEBHDFSCONNECTION_ENABLE_KERBEROS, false);
        this.enableKerberos = BWFieldFactory.getInstance().createCheckBox(this.configurationPanel);
        this.enableKerberos.addSelectionListener(new SelectionListener() {
        	@Override
			public void widgetSelected(SelectionEvent e) {
                 // Checking the box first stores Keytab as the method when none is set, so a new
                 // connection lands in the Keytab case; the method is read from the model here,
                 // unlike the method combo's listener, which reads combo text.
                 if (((Button)e.getSource()).getSelection()) {
                	 WebHDFSConnectionSection.this.setDefaultKerberosMethodWhileNull();
                	 UIUtils.setVisiableTo(new Object[]{ WebHDFSConnectionSection.this.kerberosMethod.getControl(), WebHDFSConnectionSection.this.kerberosMethodLabel }, true); 
                      if("Keytab".equals(((WebHDFSConnection)WebHDFSConnectionSection.this.getInput()).getKerberosMethod())){
                          UIUtils.setVisiableTo(new Object[]{ WebHDFSConnectionSection.this.kerberosPrincipalLabel, WebHDFSConnectionSection.this.kerberosPrincipalSBF,WebHDFSConnectionSection.this.keytabSBF, WebHDFSConnectionSection.this.keytabLabel }, true);
                          UIUtils.setVisiableTo(new Object[]{ WebHDFSConnectionSection.this.kerberosPasswordSBF,WebHDFSConnectionSection.this.kerberosPasswordLabel }, false);
                          UIUtils.setVisiableTo(new Object[]{ WebHDFSConnectionSection.this.loginModuleFileSBF, WebHDFSConnectionSection.this.loginModuleFileLabel }, true);
                      }else if( "Cached".equals(((WebHDFSConnection)WebHDFSConnectionSection.this.getInput()).getKerberosMethod())){
                          UIUtils.setVisiableTo(new Object[]{ WebHDFSConnectionSection.this.kerberosPrincipalLabel, WebHDFSConnectionSection.this.kerberosPrincipalSBF }, true);
                          UIUtils.setVisiableTo(new Object[]{ WebHDFSConnectionSection.this.keytabSBF, WebHDFSConnectionSection.this.keytabLabel }, false);
                          UIUtils.setVisiableTo(new Object[]{ WebHDFSConnectionSection.this.kerberosPasswordSBF,WebHDFSConnectionSection.this.kerberosPasswordLabel }, false);
                          UIUtils.setVisiableTo(new Object[]{ WebHDFSConnectionSection.this.loginModuleFileSBF, WebHDFSConnectionSection.this.loginModuleFileLabel }, false);
                     }else{
                         UIUtils.setVisiableTo(new Object[]{ WebHDFSConnectionSection.this.kerberosPrincipalLabel, WebHDFSConnectionSection.this.kerberosPrincipalSBF }, true);
                         UIUtils.setVisiableTo(new Object[]{ WebHDFSConnectionSection.this.keytabSBF, WebHDFSConnectionSection.this.keytabLabel }, false);
                         UIUtils.setVisiableTo(new Object[]{ WebHDFSConnectionSection.this.kerberosPasswordSBF,WebHDFSConnectionSection.this.kerberosPasswordLabel }, true);
                         UIUtils.setVisiableTo(new Object[]{ WebHDFSConnectionSection.this.loginModuleFileSBF, WebHDFSConnectionSection.this.loginModuleFileLabel }, false);
                     }
                 } 
                 else {
                	 // Unchecking hides every Kerberos row including the method combo; the model
                	 // keeps the method and its values.
                	 UIUtils.setVisiableTo(new Object[]{ WebHDFSConnectionSection.this.kerberosPrincipalLabel, WebHDFSConnectionSection.this.kerberosPrincipalSBF,WebHDFSConnectionSection.this.keytabSBF, WebHDFSConnectionSection.this.keytabLabel,WebHDFSConnectionSection.this.kerberosPasswordSBF,WebHDFSConnectionSection.this.kerberosPasswordLabel,WebHDFSConnectionSection.this.kerberosMethod.getControl(),WebHDFSConnectionSection.this.kerberosMethodLabel,WebHDFSConnectionSection.this.loginModuleFileSBF, WebHDFSConnectionSection.this.loginModuleFileLabel }, false);
                 }
                 UIUtils.reLayout(configurationPanel);
               } 
               @Override
			   public void widgetDefaultSelected(SelectionEvent e) {}
            });
        this.kerberosMethodLabel = BWFieldFactory.getInstance().createLabel(this.configurationPanel, Messages.WEBHDFSCONNECTION_KERBEROS_METHOD, false);
        this.kerberosMethod = BWFieldFactory.getInstance().createComboViewer(this.configurationPanel);
        this.kerberosMethod.setContentProvider(new ArrayContentProvider());
        this.kerberosMethod.setInput(BigDataConstants.KERBEROS_METHONDS);
      
        this.kerberosMethod.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
			public void selectionChanged(final SelectionChangedEvent event) {
                // Acts only while Kerberos is checked, so choosing a method with the box unchecked
                // leaves the rows hidden.
                if (event.getSource() == WebHDFSConnectionSection.this.kerberosMethod && WebHDFSConnectionSection.this.enableKerberos.getSelection()) {
                    // Compared against the combo's displayed text; as in the other two places,
                    // anything other than Keytab or Cached shows the password rows.
                    if(WebHDFSConnectionSection.this.kerberosMethod.getControl().getText().equals("Keytab")){
                        UIUtils.setVisiableTo(new Object[]{ WebHDFSConnectionSection.this.kerberosPrincipalLabel, WebHDFSConnectionSection.this.kerberosPrincipalSBF }, true);
                        UIUtils.setVisiableTo(new Object[]{ WebHDFSConnectionSection.this.keytabSBF, WebHDFSConnectionSection.this.keytabLabel }, true);
                        UIUtils.setVisiableTo(new Object[]{ WebHDFSConnectionSection.this.kerberosPasswordSBF,WebHDFSConnectionSection.this.kerberosPasswordLabel }, false);
                        UIUtils.setVisiableTo(new Object[]{ WebHDFSConnectionSection.this.loginModuleFileSBF, WebHDFSConnectionSection.this.loginModuleFileLabel }, true);
                    }else if( WebHDFSConnectionSection.this.kerberosMethod.getControl().getText().equals("Cached")){
                        UIUtils.setVisiableTo(new Object[]{ WebHDFSConnectionSection.this.kerberosPrincipalLabel, WebHDFSConnectionSection.this.kerberosPrincipalSBF }, true);
                        UIUtils.setVisiableTo(new Object[]{ WebHDFSConnectionSection.this.keytabSBF, WebHDFSConnectionSection.this.keytabLabel }, false);
                        UIUtils.setVisiableTo(new Object[]{ WebHDFSConnectionSection.this.kerberosPasswordSBF,WebHDFSConnectionSection.this.kerberosPasswordLabel }, false);
                        UIUtils.setVisiableTo(new Object[]{ WebHDFSConnectionSection.this.loginModuleFileSBF, WebHDFSConnectionSection.this.loginModuleFileLabel }, false);
                   }else{
                       UIUtils.setVisiableTo(new Object[]{ WebHDFSConnectionSection.this.kerberosPrincipalLabel, WebHDFSConnectionSection.this.kerberosPrincipalSBF }, true);
                       UIUtils.setVisiableTo(new Object[]{ WebHDFSConnectionSection.this.keytabSBF, WebHDFSConnectionSection.this.keytabLabel }, false);
                       UIUtils.setVisiableTo(new Object[]{ WebHDFSConnectionSection.this.kerberosPasswordSBF,WebHDFSConnectionSection.this.kerberosPasswordLabel }, true);
                       UIUtils.setVisiableTo(new Object[]{ WebHDFSConnectionSection.this.loginModuleFileSBF, WebHDFSConnectionSection.this.loginModuleFileLabel }, false);
                   }
                   UIUtils.reLayout(WebHDFSConnectionSection.this.configurationPanel);
               }
            }
        });
        this.kerberosPrincipalLabel = BWFieldFactory.getInstance().createLabel(this.configurationPanel, Messages.WEBHDFSCONNECTION_KERBEROS_PRINCIPAL, false);
        this.kerberosPrincipal = BWFieldFactory.getInstance().createTextBox(this.configurationPanel);
        this.kerberosPrincipalSBF = BWFieldFactory.getInstance().createSRAttributeBindingField(this.configurationPanel, this.kerberosPrincipal, PropertyTypeQnameConstants.STRING_PRIMITIVE);
        this.keytabLabel = BWFieldFactory.getInstance().createLabel(this.configurationPanel, Messages.WEBHDFSCONNECTION_KERBEROS_KEYTAB, false);
        // The keytab picker is limited to the keytab pattern; keytab keeps the picker's inner text
        // field while keytabSBF wraps the whole picker.
        ResourcePickerField keyTabSelectField=new ResourcePickerField(this.configurationPanel,keyTabFileFilter,"Select Keytab");
        keyTabSelectField.ignoreURISchema(true);
        this.keytab = keyTabSelectField.getTextField();
        this.keytabSBF = BWFieldFactory.getInstance().createSRAttributeBindingField(this.configurationPanel,keyTabSelectField, PropertyTypeQnameConstants.STRING_PRIMITIVE);
          
 
        this.loginModuleFileLabel = BWFieldFactory.getInstance().createLabel(this.configurationPanel, Messages.WEBHDFSCONNECTION_LOGINMODULEFILE, false);
        // The login module picker is limited to the conf and config patterns; its path feeds
        // getLoginModuleFile and then the static parser.
        ResourcePickerField loginModuleSelectField=new ResourcePickerField(this.configurationPanel,loginModuleFileFilter,"Select Login module File");
        loginModuleSelectField.ignoreURISchema(true);
        this.loginModuleFileSBF = BWFieldFactory.getInstance().createSRAttributeBindingField(this.configurationPanel,loginModuleSelectField, PropertyTypeQnameConstants.STRING_PRIMITIVE);
        
        this.kerberosPasswordLabel = BWFieldFactory.getInstance().createLabel(this.configurationPanel,Messages.WEBHDFSCONNECTION_KERBEROS_PASSWORD, false);
        this.kerberosPasswordF = BWFieldFactory.getInstance().createPasswordField(this.configurationPanel);
        this.kerberosPasswordSBF = BWFieldFactory.getInstance().createSRAttributeBindingField(this.configurationPanel, this.kerberosPasswordF, PropertyTypeQnameConstants.PASSWORD_PRIMITIVE);

        // The button only schedules the background test; it hands over the panel's shell so the
        // result dialog can be parented to it later on the UI thread.
        this.testConnection = BWFieldFactory.getInstance().createButton(this.configurationPanel, "Test Connection", "Test Connection", null);
        this.testConnection.addSelectionListener(new SelectionAdapter() {
            /**
             * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
             */
        	@Override
            public void widgetSelected(final SelectionEvent e) {
                WebHDFSConnectionSection.this.testConnection(WebHDFSConnectionSection.this.configurationPanel.getShell());
            }
        });
        
    }
    
    /**
     * Creates the SSL check box and the four store rows. The listener shows or hides all four
     * together and does not consult the URL type, because the check box itself is hidden for types
     * other than Gateway and Namenode.
     */
    private void createSSLConfigurationUI(){
    	this.sslLabel = BWFieldFactory.getInstance().createLabel(this.configurationPanel,Messages.WEBHDFSCONNECTION_SSL, false);
        this.sSLField = BWFieldFactory.getInstance().createCheckBox(this.configurationPanel);
        this.sSLField.addSelectionListener(new SelectionListener() {
        	@Override
			public void widgetSelected(final SelectionEvent e) {
                if (((Button)e.getSource()).getSelection()) {
                    UIUtils.setVisiableTo(new Object[]{ keyStorePathLabel, WebHDFSConnectionSection.this.keyStorePathSBF }, true);
                    UIUtils.setVisiableTo(new Object[]{ keyStorePasswordLabel, WebHDFSConnectionSection.this.keyStorePasswordSBF }, true);
                    UIUtils.setVisiableTo(new Object[]{ trustStorePathLabel, WebHDFSConnectionSection.this.trustStorePathSBF }, true);
                    UIUtils.setVisiableTo(new Object[]{ trustStorePasswordLabel, WebHDFSConnectionSection.this.trustStorePasswordSBF }, true);
                }
                else {
                    UIUtils.setVisiableTo(new Object[]{ keyStorePathLabel,WebHDFSConnectionSection.this.keyStorePathSBF,keyStorePasswordLabel, WebHDFSConnectionSection.this.keyStorePasswordSBF, trustStorePathLabel,
                    		WebHDFSConnectionSection.this.trustStorePathSBF, trustStorePasswordLabel, WebHDFSConnectionSection.this.trustStorePasswordSBF }, false);
                }
                UIUtils.reLayout(configurationPanel);
            }
        	@Override
			public void widgetDefaultSelected(final SelectionEvent e) {
            }
        });
               
        this.keyStorePathLabel= BWFieldFactory.getInstance().createLabel(this.configurationPanel,Messages.WEBHDFSCONNECTION_KEY_STORE_PATH, false);
        // Keystore and truststore pickers share the jks pattern; a path that is not a file on disk
        // is looked up in the project by getKerberosParameter.
        ResourcePickerField keystoreField=new ResourcePickerField(this.configurationPanel,certsFileFilter,"Select KeyStore File");
        keystoreField.ignoreURISchema(true);
        this.keyStorePathSBF = BWFieldFactory.getInstance().createSRAttributeBindingField(this.configurationPanel,keystoreField, PropertyTypeQnameConstants.STRING_PRIMITIVE);
         
                
        this.keyStorePasswordLabel= BWFieldFactory.getInstance().createLabel(this.configurationPanel,Messages.WEBHDFSCONNECTION_KEY_STORE_PASSWORD, false);
        this.keyStorePassword=BWFieldFactory.getInstance().createPasswordField(this.configurationPanel);
        this.keyStorePasswordSBF = BWFieldFactory.getInstance().createSRAttributeBindingField(this.configurationPanel,this.keyStorePassword, PropertyTypeQnameConstants.PASSWORD_PRIMITIVE);
               
        this.trustStorePathLabel= BWFieldFactory.getInstance().createLabel(this.configurationPanel,Messages.WEBHDFSCONNECTION_TRUST_STORE_PATH,false);
        ResourcePickerField truststoreField=new ResourcePickerField(this.configurationPanel,certsFileFilter,"Select TrustStore File");
        truststoreField.ignoreURISchema(true);
        this.trustStorePathSBF = BWFieldFactory.getInstance().createSRAttributeBindingField(this.configurationPanel,truststoreField, PropertyTypeQnameConstants.STRING_PRIMITIVE);
        
        
        this.trustStorePasswordLabel= BWFieldFactory.getInstance().createLabel(this.configurationPanel,Messages.WEBHDFSCONNECTION_TRUST_STORE_PASSWORD, false);
        this.trustStorePassword=BWFieldFactory.getInstance().createPasswordField(this.configurationPanel);
        this.trustStorePasswordSBF= BWFieldFactory.getInstance().createSRAttributeBindingField(this.configurationPanel,this.trustStorePassword, PropertyTypeQnameConstants.PASSWORD_PRIMITIVE);
    }
 
    /**
     * Same recorded-command pattern as setDefaultHDFSUrlTypeWhileNull, storing Keytab as the
     * Kerberos method only when the model has none.
     */
    public void setDefaultKerberosMethodWhileNull() {
    	final WebHDFSConnection connection = (WebHDFSConnection)getInput();
        if (connection.getKerberosMethod() == null) {
        	final Command cmd = new RecordingCommand(getTransactionalEditingDomain(), "Delete property") {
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
        // Header text is a fixed literal rather than a Messages entry.
        return "HDFSConnection";
    }
    
	/**
	 * Runs the test as an Eclipse Job so the UI thread is not blocked. Inside the job the work
	 * runs on a separate executor thread while the job thread polls it, so a cancel from the
	 * progress monitor can reach the worker through Future.cancel(true).
	 */
	private void testConnection(final Shell shell) {		
		Job testJob = new Job ("Test HDFS Connection") {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				monitor.beginTask("Test HDFS Connection", IProgressMonitor.UNKNOWN);
				IStatus status;
		        // Each run creates its own single-thread executor whose thread carries a fixed
		        // name.
		        ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		            @Override
		            public Thread newThread(final Runnable r) {
		                return new Thread(r, "HDFS Connection Test Thread");
		            }
		        });
		        Future<String> innerJob = executor.submit(new Callable<String>() {
		            @Override
					public String call() throws Exception {	                
		                String hdfsurltype;
		                String connInfo = null;
		                // The worker reads the input on its own thread and resolves each value
		                // with the helper methods, so module property values replace bound
		                // attributes before anything reaches HDFSUtils.
		                final WebHDFSConnection webhdfsConn = (WebHDFSConnection)WebHDFSConnectionSection.this.getInput();
		                hdfsurltype = getHDFSUrlType(webhdfsConn);
		                // Gateway and Namenode use the URL, credentials, SSL stores and Kerberos
		                // parameters; any other URL type goes to the second HDFSUtils entry point
		                // with the data lake, tenant, client and token values.
		                if (hdfsurltype.equals("Gateway") || hdfsurltype.equals("Namenode")) {
		                String url = getWebhdfsURL(webhdfsConn);
		                // A null or empty resolved URL returns a message string instead of
		                // throwing, so it is shown in the information dialog like a normal result.
		                if (url == null || url.length() <= 0) {
		                    return "HDFS Url cannot be empty!";
		                }
		                // Installs a default Authenticator that supplies no credentials, replacing
		                // any earlier process-wide one while the connection is tried; the earlier
		                // one is put back afterwards.
		                final Authenticator previousAuthenticator = Authenticator.getDefault();
		                Authenticator.setDefault(new Authenticator() {});
		                try {
		                final boolean isSSL=isSSL(webhdfsConn);
		                final String keystore = getKeyStore(webhdfsConn);
		                final String keystorepassword = getKeyStorePassword(webhdfsConn);
		                final String truststore = getTrustStore(webhdfsConn);
		                final String truststorepassword = getTrustStorePassword(webhdfsConn);
		                final String password = getWebhdfsPassword(webhdfsConn);
		                final String userName = getWebhdfsUserName(webhdfsConn);
		                // Kerberos parameters are built inside the same try, so the default
		                // Authenticator stays replaced while project files are resolved and any
		                // login module file is parsed.
		                connInfo=HDFSUtils.getHDFSConnectionInfo(url, userName, password, hdfsurltype, isSSL, keystore, 
		                        keystorepassword, truststore, truststorepassword, getKerberosParameter(webhdfsConn));
		                } finally {
		                	Authenticator.setDefault(previousAuthenticator);
		                }
		                } else {
		                	// For the other URL type each value is resolved through the generic
		                	// getSRProperty using its attribute name; the default Authenticator is
		                	// left untouched on this path.
		                	final String dataLakeName = getSRProperty(webhdfsConn, webhdfsConn.getDataLakeName(), WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__DATA_LAKE_NAME.getName());
		                	final String authenticationType = getSRProperty(webhdfsConn, webhdfsConn.getAuthenticationType(), WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__AUTHENTICATION_TYPE.getName());
		                	final String directoryTenantID = getSRProperty(webhdfsConn, webhdfsConn.getDirectoryTenantID(), WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__DIRECTORY_TENANT_ID.getName());
		                	final String applicationClientID = getSRProperty(webhdfsConn, webhdfsConn.getApplicationClientID(), WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__APPLICATION_CLIENT_ID.getName());
		                	final String clientSecret = getSRProperty(webhdfsConn, webhdfsConn.getClientSecret(), WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__CLIENT_SECRET.getName());
		                	// Token time uses the int overload; a bound property that is not a
		                	// number throws NumberFormatException, which reaches the job as an
		                	// ERROR status through Future.get.
		                	final int tokenExpirationTime = getSRProperty(webhdfsConn, webhdfsConn.getTokenExpirationTime(), WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__TOKEN_EXPIRATION_TIME.getName());
		                	connInfo=HDFSUtils.getHDFSConnectionInfoForAzure(dataLakeName, authenticationType, directoryTenantID,
		                			applicationClientID, clientSecret, tokenExpirationTime, hdfsurltype, "DUMMY_SRNAME");
		                }
		                return connInfo;
		            }
		        });
		        
		        // Polls until the worker is done, the job is cancelled or the sleep is
		        // interrupted. Example: a test taking 1.2 s is seen not done at 0, 0.5 and 1.0 s
		        // and done at 1.5 s, so results can lag by up to half a second.
		        while (monitor.isCanceled() == false && innerJob.isCancelled() == false) {
		            if(innerJob.isDone()) {
		                break;
		            }
		            else {
		                try {
		                    Thread.sleep(500);
		                } catch (InterruptedException e) {
		                    break;
		                }
		            }
		        }
		        // On cancel the worker is interrupted and CANCEL_STATUS is returned, which the
		        // done listener uses to skip any dialog.
		        if (monitor.isCanceled()) {
		            innerJob.cancel(true);
		            status = Status.CANCEL_STATUS;
		        } else {
		            try {
		                // If the loop ended by interruption before the worker finished, get blocks
		                // until it does. A worker failure arrives wrapped in an
		                // ExecutionException, and that wrapper's message becomes the ERROR status
		                // text.
		                final String result = innerJob.get();
		                status = new Status(IStatus.OK, "com.tibco.bw.sharedresource.webhdfs.design", result);
		            } catch (Exception ex) {
		                final String errorMsg = ex.getMessage();
		                status = new Status(IStatus.ERROR, "com.tibco.bw.sharedresource.webhdfs.design",errorMsg);
		            }
		        }
		        return status;
			}
		};	
		IJobChangeListener jobCL = new JobChangeAdapter() {
			@Override
			public void done(IJobChangeEvent event) {
				final IStatus status = event.getResult();
				// Compared by identity with the CANCEL_STATUS that run returns on cancel.
				// Otherwise the dialog is posted with asyncExec, because job listeners may run off
				// the UI thread and SWT widgets may be touched only from it; only OK statuses open
				// a dialog here.
				if (Status.CANCEL_STATUS != status){ 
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
		// Marks the job as user-initiated so the platform reports its progress to the user;
		// schedule returns immediately.
		testJob.setUser(true);
		testJob.schedule();   
	}
	
	/**
	 * Starts from the model value and, for every substitution binding whose template names the
	 * HDFS URL attribute, replaces it with that module property's value, so the last matching
	 * binding wins. Example: an empty model URL with one binding to property P returns P's module
	 * value. No decryption is applied.
	 */
	public String getWebhdfsURL(final WebHDFSConnection connection) {
        String url = connection.getHDFSUrl();
        final EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
        for (final SubstitutionBinding substitutionBinding : ds_substvars) {
            final String propName = substitutionBinding.getPropName();
            final String templateName = substitutionBinding.getTemplate();
            if (templateName.equals(WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__HDFS_URL.getName())) {
                url = ModelHelper.INSTANCE.getModulePropertyValue(connection, propName);
            }
        }
        return url;
    }
	/**
	 * Generic resolver: the given value is overridden by the module property of each binding whose
	 * template equals Literal, then decrypted if it carries an encryption prefix. A decryption
	 * failure prints its stack trace and the undecrypted value is returned.
	 */
	public String getSRProperty(final WebHDFSConnection connection, final String value, final String Literal) {
		String v = value;
        final EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
        for (final SubstitutionBinding substitutionBinding : ds_substvars) {
            final String propName = substitutionBinding.getPropName();
            final String templateName = substitutionBinding.getTemplate();
            if (templateName.equals(Literal)) {
                v = ModelHelper.INSTANCE.getModulePropertyValue(connection, propName);
            }
        }
        try {
        	v=this.unobfuscate(v);
        } catch (AXSecurityException e) {
			e.printStackTrace();
		}
        return v;
    }
	
	/**
	 * Int form without decryption; a matching binding's property goes through Integer.parseInt, so
	 * a null or non-numeric value throws NumberFormatException, and without a match the given
	 * value comes back unchanged.
	 */
	public int getSRProperty(final WebHDFSConnection connection, final int value, final String Literal) {
		int v = value;
        final EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
        for (final SubstitutionBinding substitutionBinding : ds_substvars) {
            final String propName = substitutionBinding.getPropName();
            final String templateName = substitutionBinding.getTemplate();
            if (templateName.equals(Literal)) {
            	v=Integer.parseInt(ModelHelper.INSTANCE.getModulePropertyValue(connection, propName));
            }
        }
         return v;
    }
	
    /**
     * Resolved the same way as the URL, without decryption.
     */
    public String getWebhdfsUserName(final WebHDFSConnection connection) {
        String url = connection.getUserName();
        final EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
        for (final SubstitutionBinding substitutionBinding : ds_substvars) {
            final String propName = substitutionBinding.getPropName();
            final String templateName = substitutionBinding.getTemplate();
            if (templateName.equals(WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__USER_NAME.getName())) {
                url = ModelHelper.INSTANCE.getModulePropertyValue(connection, propName);
            }
        }
        return url;
    }
    
    /**
     * Resolves through the bindings, then decrypts when prefixed; on AXSecurityException the trace
     * is printed and the resolved text is returned unchanged, so the test proceeds with that
     * value.
     */
    public String getWebhdfsPassword(final WebHDFSConnection connection) {
        String password =connection.getPassword();
        final EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
        for (final SubstitutionBinding substitutionBinding : ds_substvars) {
            final String propName = substitutionBinding.getPropName();
            final String templateName = substitutionBinding.getTemplate();
            if (templateName.equals(WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__PASSWORD.getName())) {
            	password = ModelHelper.INSTANCE.getModulePropertyValue(connection, propName);
            }
        }
        try {
           password = this.unobfuscate(password);
        } catch (AXSecurityException e) {
			e.printStackTrace();
		}
        return password;
    }
    
    /**
     * The URL type is also resolved through bindings, so the test's branch follows a bound module
     * property while the editor's visibility uses the stored model value.
     */
    public String getHDFSUrlType(final WebHDFSConnection connection) {
        String password = connection.getHDFSUrlType();
        final EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
        for (final SubstitutionBinding substitutionBinding : ds_substvars) {
            final String propName = substitutionBinding.getPropName();
            final String templateName = substitutionBinding.getTemplate();
            if (templateName.equals(WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__HDFS_URL_TYPE.getName())) {
            	password = ModelHelper.INSTANCE.getModulePropertyValue(connection, propName);
            }
        }
        return password;
    }
    
    /**
     * Boolean.parseBoolean yields true only for the text true in any letter case; null or any
     * other bound text gives false.
     */
    public boolean isEnableKerbers(final WebHDFSConnection connection) {
        boolean enbaleKerberos = connection.isEnableKerberos();
        final EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
        for (final SubstitutionBinding substitutionBinding : ds_substvars) {
            final String propName = substitutionBinding.getPropName();
            final String templateName = substitutionBinding.getTemplate();
            if (templateName.equals(WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__ENABLE_KERBEROS.getName())) {
                enbaleKerberos = Boolean.parseBoolean(ModelHelper.INSTANCE.getModulePropertyValue(connection, propName));
            }
        }
        return enbaleKerberos;
    }
    
    /**
     * Resolved without decryption; the result drives the Kerberos method in the parameter passed
     * to HDFSUtils.
     */
    public String getKerberosMethod(final WebHDFSConnection connection) {
        String kerberosMethod = connection.getKerberosMethod();
        final EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
        for (final SubstitutionBinding substitutionBinding : ds_substvars) {
            final String propName = substitutionBinding.getPropName();
            final String templateName = substitutionBinding.getTemplate();
            if (templateName.equals(WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__KERBEROS_METHOD.getName())) {
                kerberosMethod = ModelHelper.INSTANCE.getModulePropertyValue(connection, propName);
            }
        }
        return kerberosMethod;
    }
    
    /**
     * Principal text is resolved through bindings and used as is, without decryption.
     */
    public String getKerberosPrincipal(final WebHDFSConnection connection) {
        String kerberosPrincipal = connection.getKerberosPrincipal();
        final EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
        for (final SubstitutionBinding substitutionBinding : ds_substvars) {
            final String propName = substitutionBinding.getPropName();
            final String templateName = substitutionBinding.getTemplate();
            if (templateName.equals(WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__KERBEROS_PRINCIPAL.getName())) {
            	kerberosPrincipal = ModelHelper.INSTANCE.getModulePropertyValue(connection, propName);
            }
        }
        return kerberosPrincipal;
    }
    
    /**
     * Returns the keytab path as written or bound; getKerberosParameter turns it into an absolute
     * path.
     */
    public String getKerberosKettab(final WebHDFSConnection connection) {
        String keytab = connection.getKeyTab();
        final EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
        for (final SubstitutionBinding substitutionBinding : ds_substvars) {
            final String propName = substitutionBinding.getPropName();
            final String templateName = substitutionBinding.getTemplate();
            if (templateName.equals(WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__KEY_TAB.getName())) {
                keytab = ModelHelper.INSTANCE.getModulePropertyValue(connection, propName);
            }
        }
        return keytab;
    }
    /**
     * Resolves through the bindings and decrypts when prefixed, logging the trace and keeping the
     * text if decryption fails.
     */
    public String getKerberosPassword(final WebHDFSConnection connection) {
        String password =connection.getKerberosPassword();
        final EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
        for (final SubstitutionBinding substitutionBinding : ds_substvars) {
            final String propName = substitutionBinding.getPropName();
            final String templateName = substitutionBinding.getTemplate();
            if (templateName.equals(WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__KERBEROS_PASSWORD.getName())) {
                 password=ModelHelper.INSTANCE.getModulePropertyValue(connection, propName);
            }
        }
        try {
        	password=this.unobfuscate(password);
        } catch (AXSecurityException e) {
			e.printStackTrace();
		}
        return password;
    }
    /**
     * Gathers every resolved setting into one KerberosParameter, including URL, user, password and
     * SSL stores. File paths are made absolute: a path that exists as a file is kept, otherwise it
     * is looked up as a member of the project that owns the connection's resource.
     */
    public KerberosParameter  getKerberosParameter(final WebHDFSConnection connection){
        
        final KerberosParameter param=new KerberosParameter();
        param.setUrl(getWebhdfsURL(connection));
        param.setUserName(getWebhdfsUserName(connection));
        param.setPassword(getWebhdfsPassword(connection));
        param.setEnableKerberos(this.isEnableKerbers(connection));
        param.setKerberosMethod(this.getKerberosMethod(connection));
        param.setHDFSUrlType(getHDFSUrlType(connection));
        // The project comes from the connection's own resource, so BWResourceUtil must find an
        // IFile for it before any of the project-relative lookups below.
        IProject iProject = BWResourceUtil.getIFile(connection.eResource()).getProject();        
        IResource keyTabRelative = null;        
        String keytabAbsPath = "";
        String keytabPath = this.getKerberosKettab(connection);
        // A keytab missing from disk and from the project becomes null, while the other three
        // paths fall back to the text as given. Example: conf/a.keytab absent relative to the
        // working directory but present in the project resolves to its location on disk; a blank
        // path stays empty.
        if (keytabPath != null && !keytabPath.trim().isEmpty()) {
        	File file = new File(keytabPath);
        	if (!file.exists()) {
        		keyTabRelative = iProject.findMember(keytabPath);
                keytabAbsPath = (keyTabRelative != null && keyTabRelative.exists()) ? keyTabRelative.getLocation().toOSString() : null;
        	} else {
        		keytabAbsPath = keytabPath;
        	}                
        }
        param.setKeyTab(keytabAbsPath);
        IResource loginModuleRelative = null;
        String loginModuleAbsPath = "";
        String loginModuleFilePath = this.getLoginModuleFile(connection);
        // The login module file is parsed only when a path is set, looking up the entry named
        // HDFSClient; a file without that entry leaves null in the parameter, and a parse failure
        // escapes as SecurityException.
        if (loginModuleFilePath != null && !loginModuleFilePath.trim().isEmpty()) {
        	File file = new File(loginModuleFilePath);
            if(!file.exists()) {
            	loginModuleRelative = iProject.findMember(loginModuleFilePath);
                loginModuleAbsPath = (loginModuleRelative != null && loginModuleRelative.exists()) ? loginModuleRelative.getLocation().toOSString() : loginModuleFilePath;
            } else {
            	loginModuleAbsPath = loginModuleFilePath;
            }
            param.setAppConfigurationEntry(getAppConfigurationEntry("HDFSClient", loginModuleAbsPath, iProject));
        }
        param.setLoginModuleFilePath(loginModuleAbsPath);
        // Principal and Kerberos password are set after the file paths, each resolved separately.
        param.setPrincipal(this.getKerberosPrincipal(connection));
        param.setKerberosPassword(this.getKerberosPassword(connection));
        param.setSSL(this.isSSL(connection));
        String keystore = this.getKeyStore(connection);
        IResource keystoreRelative = null;
        String keystoreAbsPath = "";
        // Keystore and truststore use the same disk-then-project lookup, keeping the path as typed
        // when neither finds the file.
        if (keystore != null && !keystore.trim().isEmpty()) {
            File file = new File(keystore);
            if(!file.exists()) {
            	keystoreRelative = iProject.findMember(keystore);
                keystoreAbsPath = (keystoreRelative != null && keystoreRelative.exists()) ? keystoreRelative.getLocation().toOSString(): keystore;
            } else {
            	keystoreAbsPath = keystore;
            }
        }
        param.setKeyStore(keystoreAbsPath);
        param.setKeyStorePassword(this.getKeyStorePassword(connection));
        String truststore = this.getTrustStore(connection);
        IResource truststoreRelative = null;
        String truststoreAbsPath = "";
        if (truststore != null && !truststore.trim().isEmpty()) {
            File file = new File(truststore);
           	if (!file.exists()) {
           		truststoreRelative = iProject.findMember(truststore);
                truststoreAbsPath = (truststoreRelative != null && truststoreRelative.exists()) ? truststoreRelative.getLocation().toOSString() : truststore;
           	} else {
           		truststoreAbsPath = truststore;
           	}
        }
        param.setTrustStore(truststoreAbsPath);
        param.setTrustStorePassword(this.getTrustStorePassword(connection));
        return param;
    }
    /**
     * Decrypts only text that carries the engine's encryption prefix; null and plain text pass
     * through unchanged, and the decrypted characters are turned into a String.
     */
    private String unobfuscate(String text) throws AXSecurityException {
        if (text != null && ObfuscationEngine.hasEncryptionPrefix(text)) {
            text = String.valueOf(ObfuscationEngine.decrypt(text));
        }
        return text;
    } 		
    /**
     * Unlike the keytab path, the login module path is also decrypted when prefixed before it is
     * returned.
     */
    public String getLoginModuleFile(final WebHDFSConnection connection) {
        String loginmodulefile = connection.getLoginModuleFilePath();
        final EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
        for (final SubstitutionBinding substitutionBinding : ds_substvars) {
            final String propName = substitutionBinding.getPropName();
            final String templateName = substitutionBinding.getTemplate();
            if (templateName.equals(WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__LOGIN_MODULE_FILE_PATH.getName())) {
            	loginmodulefile = ModelHelper.INSTANCE.getModulePropertyValue(connection, propName);
            }
        }
        try {
            loginmodulefile = this.unobfuscate(loginmodulefile);
         } catch (AXSecurityException e) {
 			e.printStackTrace();
 		}
        return loginmodulefile;
    }
    
    
    /**
     * Bound text other than true in any letter case turns SSL off for the test.
     */
    public boolean isSSL(final WebHDFSConnection connection) {
        boolean isSSL = connection.isSSL();
        final EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
        for (final SubstitutionBinding substitutionBinding : ds_substvars) {
            final String propName = substitutionBinding.getPropName();
            final String templateName = substitutionBinding.getTemplate();
            if (templateName.equals(WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__SSL.getName())) {
                isSSL = Boolean.parseBoolean(ModelHelper.INSTANCE.getModulePropertyValue(connection, propName));
            }
        }
        return isSSL;
    }
    
    /**
     * Resolved through bindings and decrypted when prefixed; getKerberosParameter later turns it
     * into an absolute path.
     */
    public  String getKeyStore(final WebHDFSConnection connection) {
        String keyStore = connection.getKeyStore();
        final EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
        for (final SubstitutionBinding substitutionBinding : ds_substvars) {
            final String propName = substitutionBinding.getPropName();
            final String templateName = substitutionBinding.getTemplate();
            if (templateName.equals(WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__KEY_STORE.getName())) {
               keyStore = ModelHelper.INSTANCE.getModulePropertyValue(connection, propName);
            }
        }
        try {
        	keyStore=this.unobfuscate(keyStore);
         } catch (AXSecurityException e) {
			e.printStackTrace();
		}
        return keyStore;
    }
    
    
    /**
     * Resolves through bindings, then decrypts; a failed decryption returns the resolved text.
     */
    public  String getKeyStorePassword(final WebHDFSConnection connection) {
        String keyStorePassword =connection.getKeyStorePassword();
        final EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
        for (final SubstitutionBinding substitutionBinding : ds_substvars) {
            final String propName = substitutionBinding.getPropName();
            final String templateName = substitutionBinding.getTemplate();
            if (templateName.equals(WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__KEY_STORE_PASSWORD.getName())) {
            	keyStorePassword = ModelHelper.INSTANCE.getModulePropertyValue(connection, propName);
            }
        }
        try {
        	keyStorePassword=this.unobfuscate(keyStorePassword);
         } catch (AXSecurityException e) {
			e.printStackTrace();
		}
        return keyStorePassword;
    }
    
    /**
     * Same resolution and decryption as the keystore path.
     */
    public  String getTrustStore(final WebHDFSConnection connection) {
        String trustStore = connection.getTrustStore();
        final EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
        for (final SubstitutionBinding substitutionBinding : ds_substvars) {
            final String propName = substitutionBinding.getPropName();
            final String templateName = substitutionBinding.getTemplate();
            if (templateName.equals(WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__TRUST_STORE.getName())) {
               trustStore =ModelHelper.INSTANCE.getModulePropertyValue(connection, propName);
            }
        }
        try {
        	trustStore=this.unobfuscate(trustStore);
        } catch (AXSecurityException e) {
			e.printStackTrace();
		}
        return trustStore;
    }
    
    /**
     * Same resolution and decryption as the keystore password.
     */
    public  String getTrustStorePassword(final WebHDFSConnection connection) {
        String trustStorePassword = connection.getTrustStorePassword();
        final EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
        for (final SubstitutionBinding substitutionBinding : ds_substvars) {
            final String propName = substitutionBinding.getPropName();
            final String templateName = substitutionBinding.getTemplate();
            if (templateName.equals(WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__TRUST_STORE_PASSWORD.getName())) {
            	trustStorePassword =ModelHelper.INSTANCE.getModulePropertyValue(connection, propName);
            }
        }
        try {
        	trustStorePassword=this.unobfuscate(trustStorePassword);
        } catch (AXSecurityException e) {
			e.printStackTrace();
		}
        return trustStorePassword;
    }
    
    /**
     * With a login module file, the file's entry for name is returned and the options built here
     * go unused. Without one, a single REQUIRED Krb5LoginModule entry is built, its class picked
     * by the java.vendor property; debug is added only when LogUtil reports debug enabled.
     */
    public static AppConfigurationEntry[] getAppConfigurationEntry(final String name, final String loginModuleFile, IProject iproject)
    {
    	HashMap<String, String> options = new HashMap<String, String>();
        if (LogUtil.isDebugEnabled()) {
            options.put("debug", Boolean.toString(true));
        }
        if (loginModuleFile != null && !loginModuleFile.isEmpty()) {
        	return getAppConfigurationEntryFromFile(name,iproject, loginModuleFile);
        }
        // Only the non-matching branch adds doNotPrompt and storeKey; the matching branch passes
        // the debug option alone.
        if (System.getProperty("java.vendor").contains("IBM")) {
            return (new AppConfigurationEntry[] { new AppConfigurationEntry(
    				"com.ibm.security.auth.module.Krb5LoginModule", AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options) });
    	} 	
        else {
            // Sun Krb5LoginModule: never prompt and do not store the key
            options.put("doNotPrompt", "true");
            options.put("storeKey", "false");
          
            return (new AppConfigurationEntry[] { new AppConfigurationEntry(
    				"com.sun.security.auth.module.Krb5LoginModule", AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options) });
    	}
    	
    }
    /**
     * When true, the parser traces every entry and option it reads to standard output.
     */
    private static boolean testing = false;
    /**
     * Static parser state: st tokenizes the current file, lookahead holds the type of the next
     * unconsumed token, linenum counts skipped line ends, configuration maps application names to
     * entry lists, and initialized marks a completed load.
     */
    private static StreamTokenizer st;
    private static int lookahead;
    private static int linenum;
    private static HashMap configuration;
    private static boolean initialized;
    static {
        WebHDFSConnectionSection.initialized = false;
    }
    
    /**
     * Loads the login module file. After a successful parse, the static initialized flag makes
     * later calls return at once until the flag is cleared; getAppConfigurationEntryFromFile
     * clears it before each load, so the current file and project are always read.
     */
    private static void init(final IProject iProject, final String loginmoduleFile) throws IOException {
        if (WebHDFSConnectionSection.initialized) {
            return;
        }
        // A fresh table is created before every parse, so entries from an earlier file never
        // remain and duplicate names are detected only within one file.
        WebHDFSConnectionSection.configuration = new HashMap();
        try {
            // Runs the read with this code's own permissions; checked exceptions thrown inside
            // return wrapped in PrivilegedActionException and are unwrapped as IOException, the
            // only checked exception the parsing path throws.
            AccessController.doPrivileged(new PrivilegedExceptionAction<Object>() {
                @Override
                public Object run() throws Exception {
                    try {                              
                    	File file = new File(loginmoduleFile);
                        // The path is made canonical and prefixed with file:, so getInputStream
                        // takes its file branch and opens it by path.
                        URL url = new URL("file:" + file.getCanonicalPath());                        
                        init(url, iProject);
                    }
                    catch (Exception ex) {
                        throw ex;
                    }
                    // Set only after a full parse, so a failed parse leaves initialized false.
                    WebHDFSConnectionSection.initialized = true;
                    return null;
                }
            });
        }
        catch (PrivilegedActionException pE) {
            throw (IOException)pE.getException();
        }
    }
    
    private static void init(final URL url, IProject iProject) throws IOException {
        // InputStreamReader is built without a charset, so the file is decoded with the platform
        // default.
        Reader config = new InputStreamReader(getInputStream(url));
        readConfig(config,iProject);
        config.close();
    }
    
    /**
     * Returns the entries parsed for the given application name, reading the file on every call. A
     * parse or read failure is rethrown as an unchecked SecurityException that keeps the original
     * message. An unknown name, or a name with no modules, yields null rather than an empty array.
     */
    public static AppConfigurationEntry[] getAppConfigurationEntryFromFile(final String name,  final IProject iproject, final String loginmoduleFile) {
        // With the flag cleared first, the following check always passes and init reparses the
        // file.
        WebHDFSConnectionSection.initialized = false;
        if (!WebHDFSConnectionSection.initialized) {
            try {
                init(iproject,loginmoduleFile);
            }
            catch (IOException iOE) {
                throw new SecurityException(iOE.getMessage());
            }
        }
        final LinkedList configList = (LinkedList) WebHDFSConnectionSection.configuration.get(name);
        if (configList == null || configList.size() == 0) {
            return null;
        }
        // Each parsed entry is rebuilt from its module name, control flag and options into a new
        // array, one slot per module in file order.
        final AppConfigurationEntry[] returnList = new AppConfigurationEntry[configList.size()];
        int i = 0;
        Iterator li = configList.iterator();
        while (li.hasNext()) {
            final AppConfigurationEntry config = (AppConfigurationEntry)li.next();
            returnList[i] = new AppConfigurationEntry(config.getLoginModuleName(), config.getControlFlag(), config.getOptions());
            ++i;
        }
        return returnList;
    }
    
    /**
     * Sets up the tokenizer for the JAAS-style grammar: code 34 (double quote) delimits quoted
     * strings, case is kept, slash comments are skipped, and line ends become tokens so nextToken
     * can count them. Values that start with a digit or slash must therefore be quoted.
     */
    private static void readConfig(Reader config,  IProject iProject) throws IOException {
        if (!(config instanceof BufferedReader)) {
            config = new BufferedReader(config);
        }
        WebHDFSConnectionSection.st = new StreamTokenizer(config);
        WebHDFSConnectionSection.st.quoteChar(34);
        WebHDFSConnectionSection.st.lowerCaseMode(false);
        WebHDFSConnectionSection.st.slashSlashComments(true);
        WebHDFSConnectionSection.st.slashStarComments(true);
        WebHDFSConnectionSection.st.eolIsSignificant(true);
        // Primes lookahead with the first token; each parse step consumes through match or
        // nextToken, keeping lookahead one token ahead until end of file (-1).
        WebHDFSConnectionSection.lookahead = nextToken();
        while (WebHDFSConnectionSection.lookahead != -1) {
            if (WebHDFSConnectionSection.testing) {
                System.out.print("\tReading next config entry: ");
            }
            parseLoginEntry(iProject);
        }
    }
    
    /**
     * Parses one entry of the form Name { Module Flag key=value ... ; ... };. Example: HDFSClient
     * { a.b.Module required useTicketCache="true"; }; stores one REQUIRED entry with option
     * useTicketCache=true under HDFSClient.
     */
    private static void parseLoginEntry(final IProject  iProject) throws IOException {
        LinkedList configEntry = new LinkedList();
        AppConfigurationEntry appConfigurationEntry = null;
        // The name is whatever st.sval holds for the current token and is consumed with nextToken
        // rather than match, so its token type is not checked.
        final String appName = WebHDFSConnectionSection.st.sval;
        WebHDFSConnectionSection.lookahead = nextToken();
        if (WebHDFSConnectionSection.testing) {
            System.out.println("appName = " + appName);
        }
        match("{");
        // Modules are read until a closing brace is next; peek inspects lookahead without
        // consuming it.
        while (!peek("}")) {
            final HashSet configModules = new HashSet();
            final String configModule = match("module class name");
            final String flag = match("controlFlag");
            AppConfigurationEntry.LoginModuleControlFlag controlFlag;
            // Flags are compared ignoring case; anything other than the four JAAS flags raises a
            // configuration IOException.
            if (flag.equalsIgnoreCase("REQUIRED")) {
                controlFlag = AppConfigurationEntry.LoginModuleControlFlag.REQUIRED;
            }
            else if (flag.equalsIgnoreCase("REQUISITE")) {
                controlFlag = AppConfigurationEntry.LoginModuleControlFlag.REQUISITE;
            }
            else if (flag.equalsIgnoreCase("SUFFICIENT")) {
                controlFlag = AppConfigurationEntry.LoginModuleControlFlag.SUFFICIENT;
            }
            else {
                if (!flag.equalsIgnoreCase("OPTIONAL")) {
                    throw new IOException("Configuration Error:\n\tInvalid control flag, " + flag);
                }
                controlFlag = AppConfigurationEntry.LoginModuleControlFlag.OPTIONAL;
            }
            final HashMap<String, String> options = new HashMap<String, String>();
            // Options are read as key = value pairs until the semicolon ending the module; commas
            // between pairs are rejected because match has no case for them.
            while (!peek(";")) {
                final String key = match("option key");
                match("=");
                String value = match("option value");
                // The keytab option, keyed useKeytab or keyTab according to the java.vendor test,
                // is made absolute as in getKerberosParameter: missing from disk and project gives
                // null, and with a null project the value is kept as written.
                if (System.getProperty("java.vendor").contains("IBM")) {
	                if (key.equals("useKeytab")) {
	                	IResource keyTabRelative = null;        
	                	String keytabAbsPath = "";
	                    if (value != null && !value.trim().isEmpty()) {
	                    	File file = new File(value);
	                    	if (!file.exists() & iProject != null) {
	                    		keyTabRelative = iProject.findMember(value);
	                            keytabAbsPath = (keyTabRelative != null && keyTabRelative.exists()) ? keyTabRelative.getLocation().toOSString(): null;
	                    	} else {
	                    		keytabAbsPath = value;
	                    	}
	                    }
	                    value = keytabAbsPath;
	                }
                } else {
                    if (key.equals("keyTab")) {
                    	IResource keyTabRelative = null;        
	                	String keytabAbsPath = "";
	                    if (value != null && !value.trim().isEmpty()) {
	                    	File file = new File(value);
	                    	if (!file.exists() & iProject != null) {
	                    		keyTabRelative = iProject.findMember(value);
	                            keytabAbsPath = (keyTabRelative != null && keyTabRelative.exists()) ? keyTabRelative.getLocation().toOSString(): null;
	                    	} else {
	                    		keytabAbsPath = value;
	                    	}
	                    }
	                    value = keytabAbsPath;
                    } 
                }
                // A repeated key within one module overwrites the earlier value.
                options.put(key, value);
            }
            // Consumes the semicolon ending the module, which peek saw but did not advance past.
            WebHDFSConnectionSection.lookahead = nextToken();
            if (WebHDFSConnectionSection.testing) {
                System.out.print("\t\t" + configModule + ", " + flag);
                for (final String key2 : options.keySet()) {
                    System.out.print(", " + key2 + "=" + options.get(key2));
                }
                System.out.println("");
            }
            appConfigurationEntry = new AppConfigurationEntry(configModule, controlFlag, options);
            configEntry.add(appConfigurationEntry);
        }
        // An entry must end with a brace then a semicolon; a second entry with the same name in
        // the file throws.
        match("}");
        match(";");
        if (WebHDFSConnectionSection.configuration.containsKey(appName)) {
            throw new IOException("Configuration Error:\n\tCan not specify multiple entries for " + appName);
        }
        WebHDFSConnectionSection.configuration.put(appName, configEntry);
        if (WebHDFSConnectionSection.testing) {
            System.out.println("\t\t***Added entry for " + appName + " to overall configuration***");
        }
    }
    
    /**
     * Consumes lookahead if it fits expect, returning the text for word (-3) or quoted (34) tokens
     * and null for punctuation; braces, equals and semicolon are matched by their character codes.
     * Word and quoted tokens are accepted only where a module name, flag, option key or value is
     * expected.
     */
    private static String match(final String expect) throws IOException {
        String value = null;
        switch (WebHDFSConnectionSection.lookahead) {
            case 123: {
                if (expect.equalsIgnoreCase("{")) {
                    WebHDFSConnectionSection.lookahead = nextToken();
                    break;
                }
                throw new IOException("Configuration Error:\n\tLine " + WebHDFSConnectionSection.linenum + ": expected '" + expect + "', found '" + WebHDFSConnectionSection.st.sval + "'");
            }
            case 125: {
                if (expect.equalsIgnoreCase("}")) {
                    WebHDFSConnectionSection.lookahead = nextToken();
                    break;
                }
                throw new IOException("Configuration Error:\n\tLine " + WebHDFSConnectionSection.linenum + ": expected '" + expect + "', found '" + WebHDFSConnectionSection.st.sval + "'");
            }
            case 34: 
            case -3: 
            {
                if (!expect.equalsIgnoreCase("module class name") && !expect.equalsIgnoreCase("controlFlag") && !expect.equalsIgnoreCase("option key") && !expect.equalsIgnoreCase("option value")) {
                    throw new IOException("Configuration Error:\n\tLine " + WebHDFSConnectionSection.linenum + ": expected '" + expect + "', found '" + WebHDFSConnectionSection.st.sval + "'");
                }
                value = WebHDFSConnectionSection.st.sval;
                WebHDFSConnectionSection.lookahead = nextToken();
                break;
            }
            // End of file yields a message without a line number.
            case -1: {
                throw new IOException("Configuration Error:\n\tExpected " + expect + ", read end of file");
            }
            case 61: {
                if (expect.equalsIgnoreCase("=")) {
                    WebHDFSConnectionSection.lookahead = nextToken();
                    break;
                }
                throw new IOException("Configuration Error:\n\tLine " + WebHDFSConnectionSection.linenum + ": expected '" + expect + "', found '" + WebHDFSConnectionSection.st.sval + "'");
            }
            case 59: {
                if (expect.equalsIgnoreCase(";")) {
                    WebHDFSConnectionSection.lookahead = nextToken();
                    break;
                }
                throw new IOException("Configuration Error:\n\tLine " + WebHDFSConnectionSection.linenum + ": expected '" + expect + "', found '" + WebHDFSConnectionSection.st.sval + "'");
            }
            default: {
                throw new IOException("Configuration Error:\n\tLine " + WebHDFSConnectionSection.linenum + ": expected '" + expect + "', found '" + WebHDFSConnectionSection.st.sval + "'");
            }
        }
        return value;
    }
    
    /**
     * Reports whether lookahead is the given punctuation without consuming it; it also recognises
     * a comma, which match never accepts.
     */
    private static boolean peek(final String expect) {
        boolean found = false;
        switch (WebHDFSConnectionSection.lookahead) {
            case 123: {
                if (expect.equalsIgnoreCase("{")) {
                    found = true;
                    break;
                }
                break;
            }
            case 125: {
                if (expect.equalsIgnoreCase("}")) {
                    found = true;
                    break;
                }
                break;
            }
            case 44: {
                if (expect.equalsIgnoreCase(",")) {
                    found = true;
                }
                break;
            }
            case 59: {
                if (expect.equalsIgnoreCase(";")) {
                    found = true;
                    break;
                }
                break;
            }
        }
        return found;
    }
    
    /**
     * Skips end-of-line tokens (type 10), counting each in linenum for error messages; linenum is
     * static and is only ever incremented here.
     */
    private static int nextToken() throws IOException {
        int next;
        while ((next = WebHDFSConnectionSection.st.nextToken()) == 10) {
            ++WebHDFSConnectionSection.linenum;
        }
        return next;
    }
    
    /**
     * File URLs are opened by path after forward slashes become the platform separator; any other
     * protocol uses URL.openStream. Example: file:/home/u/a.conf opens /home/u/a.conf where the
     * separator is a slash.
     */
    private static InputStream getInputStream(final URL url) throws IOException {
        if ("file".equals(url.getProtocol())) {
            final String path = url.getFile().replace('/', File.separatorChar);
            return new FileInputStream(path);
        }
        return url.openStream();
    }
}
