/*
 * Backs a design-time connection resource that holds SharePoint credentials plus JMS, JNDI and SSL
 * settings. initModel seeds defaults, buildConfigurationForm adds the fields and registers this
 * object as their change listener, and afterInspect and fieldChanged keep dependent fields shown
 * or hidden. initFormGroup adds three buttons whose presses reach mybuttonPressed, which starts a
 * worker thread for a SharePoint test, a JMS test or a JMS configuration fetch and blocks in a
 * BusyWait that calls testController to poll for completion, timeout or user abort. A
 * configuration fetch writes server values into the form through getConfig and stores the server's
 * client id, which a later JMS test checks. Every field read goes through getFormFieldValue, which
 * treats a hidden field as null.
 */
package com.tibco.plugin.sharepoint.activities;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.DesignerResourceStore;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.FileFormField;
import com.tibco.ae.designerapi.forms.PasswordFormField;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.forms.SeparatorFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.designerapi.util.ObfuscationUtils;
import com.tibco.ae.processapi.BWSharedResource;
import com.tibco.ae.processapi.CommonsBWUtilities;
import com.tibco.ae.tools.designer.WindowTracker;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.plugin.sharepoint.ConnectionUtils;
import com.tibco.plugin.sharepoint.LogUtil;
import com.tibco.plugin.sharepoint.MessageConstants;
import com.tibco.plugin.sharepoint.activities.sharedresource.ConnectionTestResult;
import com.tibco.plugin.sharepoint.activities.sharedresource.RunGetJMSConfig;
import com.tibco.plugin.sharepoint.activities.sharedresource.RunJMSConnectionTest;
import com.tibco.plugin.sharepoint.activities.sharedresource.RunSPConnectionTest;
import com.tibco.plugin.sharepoint.constants.SharedResourceProperties;
import com.tibco.plugin.sharepoint.jms.JMSConnectionParameter;
import com.tibco.plugin.sharepoint.utilites.SPPDialog;
import com.tibco.plugin.sharepoint.ws.SPAuthTypeEnum;
import com.tibco.plugin.sharepoint.ws.client.SPConnection;
import com.tibco.plugin.sharepoint.ws.soap.EMSServerConfigManagementStub;
import com.tibco.ui.BusyWait;
import com.tibco.ui.busywait.Abortable;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.rmi.RemoteException;
import java.util.UUID;

import javax.swing.JOptionPane;

public class SharePointConnectionSharedResource extends BWSharedResource implements Abortable,FieldChangeListener,SharedResourceProperties,MessageConstants{
	private static final long serialVersionUID = 1L;
	/**
	 * Client id taken from the server by getConfig after a GetJMSConfig fetch; null until then.
	 * The JMS test refuses to run when the form's client id equals its trimmed value.
	 */
	private String serverSideJMSClientId=null;
	/**
	 * Resource type id returned by getResourceType and used as the key for every display-name
	 * lookup on the form.
	 */
	public static final String TYPE = "sharepoint.shared.SharepointSharedResource";
	
	@Override
	public String getResourceType() {
		return TYPE;
	}
	/* (non-Javadoc)
	 * @see com.tibco.ae.designerapi.models.DesignerResource#initModel()
	 */
	@Override
	protected void initModel() throws Exception {
		super.initModel();
		// All defaults share one try block, so a ContentException from any setValue is only logged
		// and the defaults after the failing one are not applied.
		try{
			setValue("SharePointUrl", "http://localhost:8080");
			setValue("AuthenticationType", SPAuthTypeEnum.NTLM.toString());
			// Starting with autoGenClientID "true" and useJNDI "false" means afterInspect hides
			// clientID and the JNDI fields and shows providerUrl on first display.
			setValue("autoGenClientID","true");
			setValue("useJNDI","false");
			setValue("providerUrl","tcp://localhost:7222");
			setValue("jndiContextURL","tibjmsnaming://localhost:7222");
			setValue("jndiContextFactory","com.tibco.tibjms.naming.TibjmsInitialContextFactory");
			setValue("topicConnFactory","TopicConnectionFactory");
			setValue("queueConnFactory","QueueConnectionFactory");
		}catch(ContentException e){
			LogUtil.errorTrace(e.toString());
		}
	}
	/* (non-Javadoc)
	 * @see com.tibco.ae.designerapi.models.ResourceInst#buildConfigurationForm(com.tibco.ae.designerapi.forms.ConfigForm, com.tibco.ae.designerapi.DesignerDocument)
	 */
	@Override
	public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
		super.buildConfigurationForm(form, doc);
		
		// add sharepoint site url field
		TextFormField choiceFormField = new TextFormField("SharePointUrl",
				AEResourceUtils.getDisplayNameForProperty(TYPE, "SharePointUrl"));
		choiceFormField.setRequired(true);
		form.addField(choiceFormField);
		
		//add authentication Type field
		ChoiceFormField authenticationTypeFiled=PaletteHelper.buildChoiceFieldFor(  
		        TYPE, "AuthenticationType",false);
		authenticationTypeFiled.setRequired(true);
		authenticationTypeFiled.setVisible(true);
		form.addField(authenticationTypeFiled);
		
		// Both Kerberos file fields start hidden; afterInspect and fieldChanged show them only
		// while AuthenticationType equals KERBEROS, ignoring case.
		FileFormField krb5ConfigFile = new FileFormField(
			"kerberosKrb5ConfigFile"    ,
			AEResourceUtils.getDisplayNameForProperty(TYPE, "kerberosKrb5ConfigFile"),
			null );
		krb5ConfigFile.setRequired(false);
		krb5ConfigFile.setVisible(false);
		form.addField(krb5ConfigFile);
		
		FileFormField kerberosLoginConfigFile = new FileFormField(
			"kerberosLoginConfigFile" ,
			AEResourceUtils.getDisplayNameForProperty(TYPE, "kerberosLoginConfigFile"),
			null );
		kerberosLoginConfigFile.setRequired(false);
		kerberosLoginConfigFile.setVisible(false);
		form.addField(kerberosLoginConfigFile);
		
		// add sharepoint user name field
		TextFormField userNameField = new TextFormField("UserName",
				AEResourceUtils.getDisplayNameForProperty(TYPE, "UserName"));
		userNameField.setRequired(true);
		form.addField(userNameField);

		// add sharepoint user password field
		PasswordFormField userPasswordField = new PasswordFormField("Password",
				AEResourceUtils.getDisplayNameForProperty(TYPE, "Password"),true);
		userPasswordField.setRequired(true);
		// The toggle lets the password be entered as a global variable reference; for the JMS and
		// JNDI passwords getJMSConnectionParameter resolves such references before use.
		userPasswordField.setGVarModeToggleButtonVisible(true);
		form.addField(userPasswordField);

		// add sharepoint GetMetadataUser name field
		TextFormField userNameField2 = new TextFormField("GetMetadataUserName",
				AEResourceUtils.getDisplayNameForProperty(TYPE, "GetMetadataUserName"));
		userNameField2.setRequired(true);
		form.addField(userNameField2);
		
		// add sharepoint GetMetadataUser password field
		PasswordFormField userPasswordField2 = new PasswordFormField("GetMetadataPassword",
				AEResourceUtils.getDisplayNameForProperty(TYPE, "GetMetadataPassword"),true);
		userPasswordField2.setGVarModeToggleButtonVisible(true);
		userPasswordField2.setRequired(true);
		form.addField(userPasswordField2);
		
		form.addField(new SeparatorFormField(null));
		
		// add EMS user name
		ConfigFormField jmsUserNameField=new TextFormField("jmsUserName",AEResourceUtils.getDisplayNameForProperty(TYPE, "jmsUserName"));
		form.addField(jmsUserNameField);
		
		// add JMS password
		ConfigFormField jmsPasswordField=new PasswordFormField("jmsPassword",AEResourceUtils.getDisplayNameForProperty(TYPE, "jmsPassword"),true);
		((PasswordFormField)jmsPasswordField).setGVarModeToggleButtonVisible(true);
		form.addField(jmsPasswordField);
		
		// add auto generate client id field
		ConfigFormField autoGenClientIdField = new CheckBoxFormField("autoGenClientID",AEResourceUtils.getDisplayNameForProperty(TYPE, "autoGenClientID"));
		form.addField(autoGenClientIdField);
		
		// add jms client id field
		ConfigFormField clientIdField = new TextFormField("clientID",AEResourceUtils.getDisplayNameForProperty(TYPE, "clientID"));
		form.addField(clientIdField);
		
		// add use JNDI
		ConfigFormField useJndiField=  new CheckBoxFormField("useJNDI",AEResourceUtils.getDisplayNameForProperty(TYPE, "useJNDI"));
		form.addField(useJndiField);

		// add JMS provider URL
		ConfigFormField providerUrlField = new TextFormField("providerUrl",AEResourceUtils.getDisplayNameForProperty(TYPE, "providerUrl"));
		providerUrlField.setRequired(true);
		form.addField(providerUrlField);

		// add JDNI context factory
		ConfigFormField jdniFactoryChoseField = new ChoiceFormField("jndiContextFactory",AEResourceUtils.getDisplayNameForProperty(TYPE, "jndiContextFactory"),contextFactoryOptions,true);
		jdniFactoryChoseField.setRequired(true);
		form.addField(jdniFactoryChoseField);
		
		// add JNDI server URL
		ConfigFormField jndiContextURLField= new TextFormField("jndiContextURL",AEResourceUtils.getDisplayNameForProperty(TYPE, "jndiContextURL"));
		form.addField(jndiContextURLField);

		// add JMS topic factory
		ConfigFormField namingTopicField=  new TextFormField("topicConnFactory",AEResourceUtils.getDisplayNameForProperty(TYPE, "topicConnFactory"));
		form.addField(namingTopicField);
		
		//add JMS queue factory
		ConfigFormField namingQueueField=  new TextFormField("queueConnFactory",AEResourceUtils.getDisplayNameForProperty(TYPE, "queueConnFactory"));
		form.addField(namingQueueField);
		
		//add jndi server user name
		ConfigFormField jndiUserNameField= new TextFormField("jndiUserName",AEResourceUtils.getDisplayNameForProperty(TYPE, "jndiUserName"));
		form.addField(jndiUserNameField);
		
		// add JNDI user password
		ConfigFormField jndiUserPasswordField= new PasswordFormField("jndiPassword",AEResourceUtils.getDisplayNameForProperty(TYPE, "jndiPassword"),true);
		((PasswordFormField)jndiUserPasswordField).setGVarModeToggleButtonVisible(true);
		form.addField(jndiUserPasswordField);
		
		// add JNDI server SSL password
		ConfigFormField jndiFactorySSLPwdField= new PasswordFormField("jndiPactorySSLPassword",AEResourceUtils.getDisplayNameForProperty(TYPE, "jndiPactorySSLPassword"),true);
		((PasswordFormField)jndiFactorySSLPwdField).setGVarModeToggleButtonVisible(true);
		jndiFactorySSLPwdField.setVisible(false);
		form.addField(jndiFactorySSLPwdField);
		
		//add use SSL to connect to EMS server
		ConfigFormField useSSLField= new CheckBoxFormField("useJMSSSL",AEResourceUtils.getDisplayNameForProperty(TYPE, "useJMSSSL"));
		form.addField(useSSLField);
		
		//add ssl trusted cert path
		ReferenceURIFormField referenceURIFormField4TrustCert = new ReferenceURIFormField("jmsSSLTrustedCertsPath",
				AEResourceUtils.getDisplayNameForProperty(TYPE,"jmsSSLTrustedCertsPath"));
		referenceURIFormField4TrustCert.setVisible(false);
		referenceURIFormField4TrustCert.setRequired(false);
		referenceURIFormField4TrustCert.addFilter(new ResourceTypeTreeFilter("ae.designerfolder"));
		form.addField(referenceURIFormField4TrustCert);

		// add ssl client Identity file
		FileFormField fff = new FileFormField("jmsSSLIdentityFile", 
				AEResourceUtils.getDisplayNameForProperty(TYPE, "jmsSSLIdentityFile"),null);
		fff.setRequired(false);
		fff.setVisible(false);
		form.addField(fff);
		
		// add ssl identity password
		PasswordFormField pffJmsSSLIdentityPassword = new PasswordFormField("jmsSSLIdentityPassword", 
				AEResourceUtils.getDisplayNameForProperty(TYPE, "jmsSSLIdentityPassword"),true);
		pffJmsSSLIdentityPassword.setRequired(false);
		pffJmsSSLIdentityPassword.setVisible(false);
		pffJmsSSLIdentityPassword.setGVarModeToggleButtonVisible(true);
		form.addField(pffJmsSSLIdentityPassword);
		
		//add ssl target  host name
		ConfigFormField jmsTargetHostNameField=new TextFormField("jmsTargetHostName",AEResourceUtils.getDisplayNameForProperty(TYPE, "jmsTargetHostName"));
        jmsTargetHostNameField.setRequired(false);
		jmsTargetHostNameField.setVisible(false);
		form.addField(jmsTargetHostNameField);
		

		// Registered after every field is added, so fieldChanged and the visibility helpers can
		// find any field they look up.
		form.addFieldChangeListener(this);
	}
	
	/**
	 * Updates the visibility of the dependent fields and fills in the default
	 * queue connection factory after the resource is inspected.
	 */
	@Override
	public void afterInspect(DesignerDocument doc) {
		super.afterInspect(doc);
		// If this field is hidden the value is null, and equalsIgnoreCase(null) is false, so the
		// Kerberos fields get hidden.
		String authenMethodType=getFormFieldValueAsString("AuthenticationType");
		if(SPAuthTypeEnum.KERBEROS.toString().equalsIgnoreCase(authenMethodType)){
			getFormField("kerberosKrb5ConfigFile").setVisible(true);
			getFormField("kerberosLoginConfigFile").setVisible(true);
		}else{
			getFormField("kerberosKrb5ConfigFile").setVisible(false);
			getFormField("kerberosLoginConfigFile").setVisible(false);
		}
		
		boolean isGenClientId=false;
		try{
			// new Boolean(String) is true only for "true" in any case; a null from a hidden field
			// gives false, which shows clientID. Any failure is swallowed and leaves the false
			// default.
			isGenClientId=new Boolean(getFormFieldValueAsString("autoGenClientID"));
		}catch(Throwable e){
			
		}
		getFormField("clientID").setVisible(!isGenClientId);
		
		boolean useJndi=false;
		boolean useJmsSSL=false;
		try{
			useJndi= new Boolean(getFormFieldValueAsString("useJNDI"));
		}catch(Throwable e){
			
		}
		try{
			useJmsSSL= new Boolean(getFormFieldValueAsString("useJMSSSL"));
		}catch(Throwable e){
			
		}
		// Both helpers set jndiPactorySSLPassword from the same two flags, so calling both leaves
		// it consistent whatever the order.
		isUseJndiConfig(useJndi,useJmsSSL);
		isUseJMSSSL(useJmsSSL,useJndi);
		
		// This read happens after isUseJndiConfig, which hides queueConnFactory when JNDI is off.
		// The hidden field then reads as null and gets the default, e.g. useJNDI false gives null,
		// so "QueueConnectionFactory" is written. A visible value of spaces only is also replaced.
		String queueFactoryValue=null;
		try{
			queueFactoryValue=getFormFieldValueAsString("queueConnFactory");
		}catch(Throwable e){
			
		}
		if(queueFactoryValue==null||(queueFactoryValue!=null&&queueFactoryValue.trim().length()==0)){//set the default value of Queue connection factory
			try{
				ConfigFormField  jmsConnectionFactoryFormFiled=getFormField("queueConnFactory");
				if(jmsConnectionFactoryFormFiled!=null){
					jmsConnectionFactoryFormFiled.setValue("QueueConnectionFactory");
				}
			}catch(Exception e){
				
			}
		}
		
	}
	
	@Override
	public void initFormGroup() {
		super.initFormGroup();
		// The second argument is the id that buttonPressed receives as props and that
		// mybuttonPressed matches.
		addButton(AEResourceUtils.getDisplayNameForProperty(TYPE, "TestJMSConnection"), "TestJMSConnection");
		addButton(AEResourceUtils.getDisplayNameForProperty(TYPE, "GetJMSConfig"), "GetJMSConfig");
		addButton(AEResourceUtils.getDisplayNameForProperty(TYPE, "TestConnection"), "TestConnection");
	}
	
	@Override
	public void buttonPressed(ConfigForm form, String props) {
		super.buttonPressed(form, props);
		// Any Throwable from a button handler, including an unchecked one from building connection
		// parameters, ends in a dialog that shows only its message.
		try {
			mybuttonPressed(form, props);
		} catch (Throwable e) {
			SPPDialog.showMessage(e.getMessage());			
		}
	}

	public void mybuttonPressed(ConfigForm form, String props) {
		// TestConnection builds a connection from the current form values and runs
		// RunSPConnectionTest on its own thread while the BusyWait blocks in testController. An
		// exception from the wait marks the result as aborted, showMessage reports it, and the
		// result object is then reset.
		if ("TestConnection".equals(props)) {
			SPConnection connection = ConnectionUtils.getSPConnectionFromSharedResUI(this);   			
			final ConnectionTestResult testResults = new ConnectionTestResult();
			final BusyWait waiter = new BusyWait(WindowTracker.getDialogParent(),
					"SharePoint Shared Connection", "Connecting to Server...");
			RunSPConnectionTest t = new RunSPConnectionTest(testResults, waiter,connection);
			t.start();
			try {
				// The method name and parameter types are passed here by name and class, so
				// renaming testController or changing its parameters must be matched in all three
				// calls.
				waiter.executeAllowsAborting(this, "testController",
						new Class[] {Thread.class, ConnectionTestResult.class,
								BusyWait.class}, new Object[] {t, testResults, waiter});
			} catch (Throwable ex) {
				testResults.setAbort();
				testResults.addDeailMsg("Connection to server failed due to an error!",ex.getMessage());
			}
			showMessage(testResults);
			testResults.setToDefaultValues();
		}else if("TestJMSConnection".equals(props)){
			// The document is saved before the parameters are read. Any exception while building
			// them, such as an IllegalArgumentException for an empty required value, is shown with
			// its message and stops the test.
			getDesignerDocument().save();
			JMSConnectionParameter par=null;
			try{
				par=getJMSConnectionParameter();
			}catch(Throwable e){
			    JOptionPane.showMessageDialog(WindowTracker.getDialogParent(),"JMS parameters is not correct : "+e.getMessage());
				return;
			}
			LogUtil.debugTrace(par.toString());
			// Example: a fetch stored "abc", autoGenClientID is off and clientID holds "abc", so
			// the test stops with a dialog. With autoGenClientID on, the id is a fresh UUID on
			// each call.
			if(this.serverSideJMSClientId!=null&&this.serverSideJMSClientId.trim().length()!=0
					&&this.serverSideJMSClientId.trim().equals(par.getClientId())){
				JOptionPane.showMessageDialog(WindowTracker.getDialogParent(),"The JMS client id already exist!");
				return;
			}
			final ConnectionTestResult testResults = new ConnectionTestResult();
			final BusyWait waiter = new BusyWait(WindowTracker.getDialogParent(),
					"SharePoint Shared Connection", "Connecting to Server...");
			RunJMSConnectionTest t=new RunJMSConnectionTest(testResults, waiter,par);
			t.start();
			try {
				waiter.executeAllowsAborting(this, "testController",
						new Class[] {Thread.class, ConnectionTestResult.class,
								BusyWait.class}, new Object[] {t, testResults, waiter});
			} catch (Throwable ex) {
				testResults.setAbort();
				testResults.addDeailMsg("Connection to server failed due to an error!",ex.getMessage());
			}
			showMessage(testResults);
			testResults.setToDefaultValues();
		}else if("GetJMSConfig".equals(props)){
			SPConnection conn=ConnectionUtils.getSPConnectionFromSharedResUI(this);
			// GetJMSConfig needs the connection's second user name and password to be non-empty; a
			// null or blank value in either stops it with the same message.
			if(conn.getUserName2()==null||conn.getUserName2().trim().length()==0){
				SPPDialog.showMessage("Please provide correct design-time user name and password!");
				return;
			}
			if(conn.getPassword2()==null||conn.getPassword2().trim().length()==0){  
				SPPDialog.showMessage("Please provide correct design-time user name and password!");
				return;
			}
			final ConnectionTestResult testResults = new ConnectionTestResult();
			final BusyWait waiter = new BusyWait(WindowTracker.getDialogParent(),
					"SharePoint Shared Connection", "Connecting to Server...");
			RunGetJMSConfig t=new RunGetJMSConfig(testResults,waiter,conn);
			t.start();
			try {
				waiter.executeAllowsAborting(this, "testController",
						new Class[] {Thread.class, ConnectionTestResult.class,
								BusyWait.class}, new Object[] {t, testResults, waiter});
			} catch (Throwable ex) {
				testResults.setAbort();
				testResults.addDeailMsg("Connection to server failed due to an error!",ex.getMessage());
			}
			// Unlike showMessage, a passing fetch shows no dialog here; an abort is shown and a
			// failure goes to the designer error log, after which the document is rechecked for
			// errors.
			if (testResults.isAbort()) {
				SPPDialog.showMessage(testResults.toString());
			} else if (testResults.isFail()) {
				DesignerError.addToErrorLog(new DesignerError("", testResults
						.getDetailMsgStr()));
				DesignerDocument doc = getDesignerDocument();
				doc.checkForErrors();
			} 
			testResults.setToDefaultValues();
			// Only when the worker stored a server configuration is it copied into the form; any
			// exception from getConfig gives a text-area message and a stack trace.
			if(testResults.getEmsconfig()!=null){
				try {
					getConfig(testResults.getEmsconfig());
					LogUtil.infoTrace("JMS Configuration was retrieved successfully!");
				} catch (Throwable e) {
					SPPDialog.showMessageTextArea("Can't get JMS configuration information");
					e.printStackTrace();
				}
			}		
		} else if ("ok".equals(props)) {
			// "ok" rewrites the stored copy of the resource with the current values; any failure,
			// such as a missing node, is ignored.
			try {
				refreshCache();
			} catch (Throwable e1) {
			}
		} else if ("reset".equals(props)) {
			//*** Do nothing
		}
	}

	/**
	 * Runs inside BusyWait and polls every 250 ms until the worker sets isFinish, the user aborts,
	 * or TIME_OUT is reached. Each pass shows the elapsed time in the wait dialog.
	 */
	public void testController(final Thread t,
			final ConnectionTestResult testResults, final BusyWait waiter) {
		long elapsedTime = 0;
		String displayTime = "";
		while (!testResults.isFinish.get() && !waiter.wasAborted()) { 
			try {
				Thread.sleep(250);
				elapsedTime += 250;
				// Example: 250 shows "250 ms", 1000 shows "1 secs", and 2750 shows "2 secs",
				// because integer division drops the remainder.
				if (elapsedTime < 1000) {
					displayTime = String.valueOf(elapsedTime) + " ms";
				} else if (elapsedTime >= 1000 && elapsedTime < TIME_OUT) {
					displayTime = String.valueOf(elapsedTime / 1000) + " secs";
				} else {
					// Once elapsedTime reaches TIME_OUT the result is marked aborted with a
					// timeout detail, and the method returns without the thread interrupt below.
					testResults.setAbort();
					testResults.addDeailMsg(
							CXN_TEST_ABORT, "Time Out!");
					return;
				}
				waiter.updateStatus(CXN_TEST_ELAPSED_TIME + displayTime);
			} catch (Exception ex) {
				// Do nothing for this
			}
		}
		// Interrupts the worker when the loop ends, whether the worker finished or the user
		// aborted.
		if(t!=null){
			try{
				t.interrupt();
			} catch(Exception e){
				
			}
		}
		// A user abort is recorded in the result with an empty detail message.
		if (waiter.wasAborted()) {
			testResults.setAbort();
			testResults.addDeailMsg(CXN_TEST_ABORT, "");
		}
	}

	/**
	 * Abort and pass both give a dialog and an info log entry. A failure goes to the designer
	 * error log, and the document is rechecked so the error shows. A result in none of the three
	 * states produces no output.
	 */
	private void showMessage(ConnectionTestResult testResults) {
		if (testResults.isAbort()) {
			SPPDialog.showMessage(testResults.toString());
			LogUtil.infoTrace(testResults.toString());
		} else if (testResults.isPass()) {
			SPPDialog.showMessage(testResults.toString());
			LogUtil.infoTrace(testResults.toString());
		} else if (testResults.isFail()) {
			DesignerError.addToErrorLog(new DesignerError("Connection failed.",
					testResults.toString()));
			DesignerDocument doc = getDesignerDocument();
			doc.checkForErrors();
		} 
	}

	/* (non-Javadoc)
	 * @see com.tibco.ae.designerapi.forms.FieldChangeListener#fieldChanged(com.tibco.ae.designerapi.forms.FieldChangeEvent)
	 */
	public void fieldChanged(FieldChangeEvent event) {
		ConfigFormField source = (ConfigFormField) event.getSource();
		ConfigForm form = source.getForm();
		// The new value is cast to String, so each property handled below is read as text such as
		// "true" or a choice label.
		String value= (String)source.getValue();
		
		if ("autoGenClientID".equals(event.getPropertyName())){
			ConfigFormField clientIdField = form.getFieldForProperty("clientID");
			if ("true".equalsIgnoreCase(value)){
				clientIdField.setVisible(false);
			} else {
				clientIdField.setVisible(true);
			}
		}else if("useJNDI".equals(event.getPropertyName())){
			Boolean isUseJndi=new Boolean(value);
			// The other flag is read from the form; when that field is hidden the read gives null,
			// which counts as false.
			Boolean isUseJmsSSL=("true".equalsIgnoreCase(getFormFieldValueAsString("useJMSSSL")));
			isUseJndiConfig(isUseJndi, isUseJmsSSL);
		}else if("useJMSSSL".equals(event.getPropertyName())){
			Boolean isUseJmsSSL=new Boolean(value);
			boolean isUseJndi=("true".equalsIgnoreCase(getFormFieldValueAsString("useJNDI")));
			isUseJMSSSL(isUseJmsSSL,isUseJndi);
		}else if("AuthenticationType".equals(event.getPropertyName())){
			// Same rule as afterInspect: the Kerberos file fields are shown only for KERBEROS,
			// ignoring case.
			if(SPAuthTypeEnum.KERBEROS.toString().equalsIgnoreCase(value)){
				getFormField("kerberosKrb5ConfigFile").setVisible(true);
				getFormField("kerberosLoginConfigFile").setVisible(true);
			}else{
				getFormField("kerberosKrb5ConfigFile").setVisible(false);
				getFormField("kerberosLoginConfigFile").setVisible(false);
			}
		}
	}


	/**
	 * Loads the stored node for the selected resource and overwrites only four config children
	 * with the selection's current values. Example: a selection named "SPConn" gives the path
	 * "/SPConn.sharedsharepoint". A missing config child or property node throws, and
	 * mybuttonPressed swallows it.
	 */
	private void refreshCache() throws ObjectRepoException {
		DesignerDocument doc = getDesignerDocument();
		RepoAgent repoAgent = CommonsBWUtilities.getRepoAgent(doc);
		ObjectProvider objp = repoAgent.getObjectProvider();
		String repoUri = repoAgent.getRepoURI("/" + doc.currentSelection().getName() +".sharedsharepoint");

		XiNode node = (XiNode) objp.getObject(repoUri,XiNode.class, true);  
		XiNode appProp = XiChild.getChild(node, ExpandedName.makeName("config"));
		XiNode urlProp = XiChild.getChild(appProp,ExpandedName.makeName("SharePointUrl"));
		urlProp.setStringValue(doc.currentSelection().getValue("SharePointUrl"));
		XiNode authProp = XiChild.getChild(appProp,ExpandedName.makeName("AuthenticationType"));
		authProp.setStringValue(doc.currentSelection().getValue("AuthenticationType"));
		XiNode userNameProp = XiChild.getChild(appProp,ExpandedName.makeName("UserName"));
		userNameProp.setStringValue(doc.currentSelection().getValue("UserName"));
		XiNode passwordProp = XiChild.getChild(appProp,ExpandedName.makeName("Password"));
		passwordProp.setStringValue(doc.currentSelection().getValue("Password"));
	}
	
	/**
	 * Builds JMS test parameters from the visible fields only. Hidden fields read as null, e.g.
	 * the JNDI fields when useJNDI is off, and the branches below use only the fields that the
	 * current mode shows. Missing required values throw IllegalArgumentException.
	 */
	private JMSConnectionParameter getJMSConnectionParameter(){
		String jmsUrl=getFormFieldValueAsString("providerUrl");
		String jndiNamingUrl=getFormFieldValueAsString("jndiContextURL");
		String jmsUserName=getFormFieldValueAsString("jmsUserName");
		String jmsPassword=getFormFieldValueAsString("jmsPassword");
		String autoGenClientId=getFormFieldValueAsString("autoGenClientID");
		String clientId=getFormFieldValueAsString("clientID");
		String useJndi=getFormFieldValueAsString("useJNDI");
		String jndiFactory=getFormFieldValueAsString("jndiContextFactory");
		String jndiNamingTopicFactory=getFormFieldValueAsString("topicConnFactory");
		String jndiUserName=getFormFieldValueAsString("jndiUserName");
		String jndiPassword=getFormFieldValueAsString("jndiPassword");
		String jndiFactorySSLPassword=getFormFieldValueAsString("jndiPactorySSLPassword");
		String jndiNamingQueueFactory=getFormFieldValueAsString("queueConnFactory");
		String useJmsSSL=getFormFieldValueAsString("useJMSSSL");
		String jmsSSLTrustedCertsPath=getFormFieldValueAsString("jmsSSLTrustedCertsPath");
		String jmsSSLIdentityFile=getFormFieldValueAsString("jmsSSLIdentityFile");
		String jmsSSLIdentityPassword=getFormFieldValueAsString("jmsSSLIdentityPassword");
		String jmsSSLTargetHostName=getFormFieldValueAsString("jmsTargetHostName");
		
		
		// Global variable references are resolved before the password values are decrypted, so
		// each decrypt call receives the resolved text. autoGenClientID, clientID, useJNDI,
		// jndiContextFactory and useJMSSSL are used exactly as entered.
		DesignerResourceStore store = getResourceStore();
		jmsUrl=ConnectionUtils.resolveGVar(jmsUrl, store);
		jndiNamingUrl= ConnectionUtils.resolveGVar(jndiNamingUrl, store);
		jmsUserName=ConnectionUtils.resolveGVar(jmsUserName, store);
		jmsPassword=ConnectionUtils.resolveGVar(jmsPassword, store);
		jndiUserName=ConnectionUtils.resolveGVar(jndiUserName, store);
		jndiPassword=ConnectionUtils.resolveGVar(jndiPassword, store);
		jndiFactorySSLPassword=ConnectionUtils.resolveGVar(jndiFactorySSLPassword, store);
		jndiNamingTopicFactory=ConnectionUtils.resolveGVar(jndiNamingTopicFactory, store);	
		jmsSSLIdentityPassword=ConnectionUtils.resolveGVar(jmsSSLIdentityPassword, store);	

		jmsPassword=ObfuscationUtils.decrypt(jmsPassword);
		jndiPassword=ObfuscationUtils.decrypt(jndiPassword);
		jmsSSLIdentityPassword=ObfuscationUtils.decrypt(jmsSSLIdentityPassword);
		jndiFactorySSLPassword=ObfuscationUtils.decrypt(jndiFactorySSLPassword);
		
	    jndiNamingQueueFactory=ConnectionUtils.resolveGVar(jndiNamingQueueFactory, store);
	    jmsSSLTrustedCertsPath=ConnectionUtils.resolveGVar(jmsSSLTrustedCertsPath, store);
	    jmsSSLIdentityFile=ConnectionUtils.resolveGVar(jmsSSLIdentityFile, store); 
	    jmsSSLTargetHostName=ConnectionUtils.resolveGVar(jmsSSLTargetHostName, store);
	    
		JMSConnectionParameter inf=new JMSConnectionParameter();
		// Credentials are set only when a JMS user name is present; without a user name the
		// password is dropped even if it was entered.
		if(!isNullOrEmptyString(jmsUserName)){
			inf.setJmsUserName(jmsUserName);
			inf.setJmsPassword(jmsPassword);
		}
		// With autoGenClientID "true", each call creates a new random UUID. Otherwise the clientID
		// value is used as is, and it may be null or empty.
		if(!"true".equalsIgnoreCase(autoGenClientId)){
			inf.setClientId(clientId);                     
		}else{
			inf.setClientId(UUID.randomUUID().toString()); 
		}
		// In JNDI mode the provider URL is taken from jndiContextURL, not from providerUrl. The
		// context factory and both connection factory names must also be non-empty. JNDI
		// credentials are set only when a JNDI user name is given.
		if("true".equalsIgnoreCase(useJndi)){
			inf.setUseJndi(true);
			if(isNullOrEmptyString(jndiNamingUrl)){
				throw new IllegalArgumentException("JNDI Context URL is null");
			}
			inf.setProviderUrl(jndiNamingUrl);
			if(isNullOrEmptyString(jndiFactory)){
				throw new IllegalArgumentException("JNDI Context Factory is null");
			}
			inf.setJndiFactory(jndiFactory);
			if(isNullOrEmptyString(jndiNamingTopicFactory)){
				throw new IllegalArgumentException("Topic Connection Factory is null");
			}
			inf.setTopicConnectionFactory(jndiNamingTopicFactory);
			if(isNullOrEmptyString(jndiNamingQueueFactory)){
				throw new IllegalArgumentException("Queue Connection Factory is null");
			}
			
			inf.setQueueConnectionFactory(jndiNamingQueueFactory);
			if(!isNullOrEmptyString(jndiUserName)){
				inf.setJndiUserName(jndiUserName);
				inf.setJndiPassword(jndiPassword);
			}
			inf.setJndiFactorySSLPwd(jndiFactorySSLPassword);
		}else{
			if(isNullOrEmptyString(jmsUrl)){
				throw new IllegalArgumentException("JMS Provider URL is null");
			}
			inf.setProviderUrl(jmsUrl);
		}
		
		// SSL mode requires a trusted-certificates folder and a RepoAgent to turn that folder into
		// file paths. An identity password is required only when an identity file is given, and an
		// empty target host becomes "".
		if("true".equalsIgnoreCase(useJmsSSL)){
			inf.setUsedJmsSSL(true);
			if(isNullOrEmptyString(jmsSSLTrustedCertsPath)){
				throw new IllegalArgumentException("JMS SSL Trusted Certs path is null");
			}
			inf.setSslTrustedCertsPath(jmsSSLTrustedCertsPath);
			
			RepoAgent repoAgent= CommonsBWUtilities.getRepoAgent(getDesignerDocument());
			if (repoAgent == null) {
				throw new RuntimeException("The RepoAgent is null when the program read the JMS connection information.");
			}
			SharePointNotificationListener spnl=new SharePointNotificationListener();
			inf.setSsl_trusted_files(spnl.getCertsFilesPath(jmsSSLTrustedCertsPath, repoAgent));
			spnl=null;
			if(!isNullOrEmptyString(jmsSSLIdentityFile)){
				inf.setSslIdentityFile(jmsSSLIdentityFile);
				if(isNullOrEmptyString(jmsSSLIdentityPassword)){
					throw new IllegalArgumentException("JMS SSL Identity password is null");
				}
				inf.setSslIdentityPassword(jmsSSLIdentityPassword);
			}
			if(isNullOrEmptyString(jmsSSLTargetHostName)){
				jmsSSLTargetHostName="";
			}
			inf.setSslTargetHostName(jmsSSLTargetHostName);
		}else{
			// Without SSL the SSL path, file and password are set to empty strings rather than
			// left unset.
			inf.setUsedJmsSSL(false);
			inf.setSslTrustedCertsPath("");
			inf.setSslIdentityFile("");
			inf.setSslIdentityPassword("");
		}
		return inf;
	}
	
	
	/**
	 * Copies the server's configuration into the form and records its client id for the duplicate
	 * check in the JMS test. Each null string from the server becomes "" before it is written to a
	 * field.
	 */
	private void getConfig(EMSServerConfigManagementStub.EMSConfig config) throws RemoteException, InterruptedException {
		this.serverSideJMSClientId=config.getClientID();
		LogUtil.debugTrace("Server side JMS client id is "+this.serverSideJMSClientId);
		ConfigFormField EMSNameField = getFormField("jmsUserName");
		String EMSUsername=config.getEMSUserName();
		EMSUsername= (EMSUsername == null) ? "" : EMSUsername;
		EMSNameField.setValue(EMSUsername);
		boolean isUseJNDI=config.getUsedJNDI();
		ConfigFormField isUseJNDIField = getFormField("useJNDI");
		ConfigFormField providerURLField = getFormField("providerUrl");
		ConfigFormField JNDIContextFactoryField = getFormField("jndiContextFactory");
		ConfigFormField JNDIContextURLField = getFormField("jndiContextURL");
		ConfigFormField topicFactoryField = getFormField("topicConnFactory");
		ConfigFormField queueFactoryField = getFormField("queueConnFactory");
		ConfigFormField JNDIUserNameField = getFormField("jndiUserName");
		// In JNDI mode the JNDI fields are shown and filled, and providerUrl is hidden. In the
		// other branch providerUrl is shown and filled, and only the context factory, context URL
		// and topic factory fields are hidden.
		if(isUseJNDI){
			isUseJNDIField.setValue("true");
			topicFactoryField.setVisible(true);
			queueFactoryField.setVisible(true);
			JNDIUserNameField.setVisible(true);
			getFormField("jndiPassword").setVisible(true);
			JNDIContextFactoryField.setVisible(true);
			JNDIContextURLField.setVisible(true);
			providerURLField.setVisible(false);
			String JNDIContextURL=config.getJNDIContextURL();
			JNDIContextURL= (JNDIContextURL == null) ? "" : JNDIContextURL;
			JNDIContextURLField.setValue(JNDIContextURL);
			String JNDITopicContext=config.getJNDIContextFactory();
			JNDITopicContext=(JNDITopicContext == null) ? "" : JNDITopicContext;
			JNDIContextFactoryField.setValue(JNDITopicContext);
			String JNDITopicConnection=config.getJNDITopicConnectionFactory();
			JNDITopicConnection=(JNDITopicConnection == null) ? "" : JNDITopicConnection;
			topicFactoryField.setValue(JNDITopicConnection);
			String jndiQueueConnection=config.getJNDIQueueConnectionFactory();
			jndiQueueConnection=(jndiQueueConnection == null) ? "" : jndiQueueConnection;
			queueFactoryField.setValue(jndiQueueConnection);
			String JNDIUserName= config.getJNDIUsername();
			JNDIUserName=(JNDIUserName == null) ? "" : JNDIUserName;
			JNDIUserNameField.setValue(JNDIUserName);
			String JNDIPassword=config.getJNDIPassword();
			JNDIPassword=(JNDIPassword == null) ? "" : JNDIPassword;
		}else{
			isUseJNDIField.setValue("false");
			topicFactoryField.setVisible(false);
			JNDIContextFactoryField.setVisible(false);
			JNDIContextURLField.setVisible(false);
			providerURLField.setVisible(true);
			String providerURL=config.getProviderURL();
			providerURL=(providerURL == null) ? "" : providerURL;
			providerURLField.setValue(providerURL);
		}
		ConfigFormField useJMSSSLFormFiled=getFormField("useJMSSSL");
		ConfigFormField jmsSSLTrustedCertsPathFormFiled=getFormField("jmsSSLTrustedCertsPath");
		ConfigFormField jmsSSLIdentityFileFormFiled=getFormField("jmsSSLIdentityFile");
		ConfigFormField jmsSSLIdentityPasswordFormFiled=getFormField("jmsSSLIdentityPassword");
		ConfigFormField jmsTargetHostNameFormFiled=getFormField("jmsTargetHostName");
		// With server-side SSL the four SSL fields are shown and only the target host name is
		// filled from the server. The trusted path, identity file and identity password keep their
		// current values.
		if(config.getUsedSSL()){
			useJMSSSLFormFiled.setValue("true");
			jmsSSLTrustedCertsPathFormFiled.setVisible(true);
			jmsSSLIdentityFileFormFiled.setVisible(true);
			jmsSSLIdentityPasswordFormFiled.setVisible(true);
			jmsTargetHostNameFormFiled.setVisible(true);
			String targetHostName=config.getSSLTargetHostname();
			targetHostName=(targetHostName!=null)?targetHostName:"";
			jmsTargetHostNameFormFiled.setValue(targetHostName);
		}else{
			useJMSSSLFormFiled.setValue("false");
			jmsSSLTrustedCertsPathFormFiled.setVisible(false);
			jmsSSLIdentityFileFormFiled.setVisible(false);
			jmsSSLIdentityPasswordFormFiled.setVisible(false);
			jmsTargetHostNameFormFiled.setVisible(false);
		}
	}
		
	protected ConfigFormField getFormField(String fieldProperty) 
	{ 
		// Looks fields up in the "Configuration" form group, so every property key used in this
		// class must exist there.
		return PaletteHelper.getFormField("Configuration",fieldProperty,this);
	}
	
	
	protected Object getFormFieldValue(String fieldProperty) 
	{ 
		ConfigFormField  field= getFormField(fieldProperty);
		// A hidden field reads as null even when it holds a value, so any value read depends on
		// the visibility state at the time of the call.
		return (field!=null && field.isVisible() )? field.getValue(): null ;
	}
	
	
	protected String getFormFieldValueAsString(String fieldProperty) {
		Object oValue = getFormFieldValue(fieldProperty);
		// The cast assumes String values; afterInspect wraps its reads in Throwable catches, so a
		// failing read there leaves the default in place.
		return (String) oValue;
	}

	
	protected boolean isNullOrEmptyString(String string) {
		return ((string == null) || (string.length() == 0));
	}

    /**
     * Abortable callback, which only logs. testController detects an abort by polling
     * waiter.wasAborted().
     */
    public void abort(String methodName, Object[] args) {
    	LogUtil.debugTrace("invoke the abort method");
    }
    
    /**
     * Exactly one of jndiContextURL and providerUrl is visible. The JNDI factory and credential
     * fields follow useJNDI, and the factory SSL password also needs SSL.
     */
    private void isUseJndiConfig(boolean isUseJndi,boolean isUseJmsSSL){
    	getFormField("jndiContextURL").setVisible(isUseJndi); 
	    getFormField("providerUrl").setVisible(!isUseJndi); 

		getFormField("jndiContextFactory").setVisible(isUseJndi); 
		getFormField("topicConnFactory").setVisible(isUseJndi); 
		getFormField("queueConnFactory").setVisible(isUseJndi); 
		getFormField("jndiUserName").setVisible(isUseJndi);
		getFormField("jndiPassword").setVisible(isUseJndi);
		
		getFormField("jndiPactorySSLPassword").setVisible(isUseJndi&&isUseJmsSSL);
    }
    
    
    /**
     * Shows the four JMS SSL fields only when SSL is on. It sets the factory SSL password field
     * the same way isUseJndiConfig does, so either toggle updates it.
     */
    private void isUseJMSSSL(boolean isUseJmsSSL,boolean isUseJndi){
    	getFormField("jmsSSLTrustedCertsPath").setVisible(isUseJmsSSL); 
		getFormField("jmsSSLIdentityFile").setVisible(isUseJmsSSL); 
		getFormField("jmsSSLIdentityPassword").setVisible(isUseJmsSSL); 
		getFormField("jmsTargetHostName").setVisible(isUseJmsSSL);
		getFormField("jndiPactorySSLPassword").setVisible(isUseJndi&&isUseJmsSSL);
    }
}
