package com.tibco.plugin.transaction.jtausertransaction;

import com.tibco.ae.designerapi.ContentException;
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
import com.tibco.ae.designerapi.forms.FormValidator;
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
import com.tibco.plugin.share.jndi.JNDIPluginUtil;
import com.tibco.plugin.share.jndi.JNDISharedConfigurationInfo;
import com.tibco.security.ObfuscationEngine;
import com.tibco.ui.BusyWait;
import com.tibco.ui.busywait.Abortable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * <p>
 * This is the class to handle a shared JTA UserTransaction configuration.
 * 
 */

public class  JTAUserTransactionSharedConfigurationUI extends BWSharedResource
    implements Abortable, FormValidator, FieldChangeListener, JTAUserTransactionPluginConstants {
	
	Thread                    jndiTestThread = null; // used to perform a JNDI connection test
	boolean                   tracingOn = DUBUG_TRACING_ON;

	// JTAUserTransaction shared configurations
	static final String RESOURCE_TYPE          = "ae.shared.JTAUserTransactionSharedConfiguration";
	static final String CONNECTION_TEST_BUTTON_ID = "JTAUserTransactionConnectionTest";

	/**
	 * The order of these entries must match PROVIDER_URLS and the first three
	 * USER_TRANSACTION_NAMES, because the setDefault methods pick values by index.
	 */
	static final String[] CONTEXT_FACTORIES =
		{"com.ibm.websphere.naming.WsnInitialContextFactory",
		 "org.jnp.interfaces.NamingContextFactory",
		 "weblogic.jndi.WLInitialContextFactory"};	
	static final String[] PROVIDER_URLS =
		{"iiop://localhost:900",
		 "jnp://localhost:1099",
		 "t3://localhost:7001"};
	static final String[] USER_TRANSACTION_NAMES =
		{"jta/usertransaction",
		 "UserTransaction",
		 "javax.transaction.UserTransaction",
		 "java:comp/UserTransaction"};

	static {
		DesignerErrorsHelperBW.addResourceBundle("JTATM", "com.tibco.plugin.transaction.jtausertransaction.MessageCode");
		DesignerErrorsHelperBW.addResourceBundle("COMMON", CommonCode.COMMON_MESSAGE_PACKAGE);
		DesignerErrorsHelperBW.addPropertiesBundle("ae.shared.JTAUserTransactionSharedConfiguration", "com.tibco.plugin.transaction.jtausertransaction.Resources"); 
	}

	
	/**
	 * Default constructor. 
	 */
	public JTAUserTransactionSharedConfigurationUI() {
	    super();
	}
	
	
	/**
	 * Create this resource for a project. 
	 */
	public JTAUserTransactionSharedConfigurationUI(boolean fromProject)
	{
	    super(fromProject);
	}
	    

	/** 
	 * Initialize the configuration model with its default values.
 	 */
	protected void initModel() 
	    throws Exception
	{
	    super.initModel();
	    
	    // Initialize the default values for this resource
	    setValue("UseSharedJndiConfig", "false");
	    // Defaults are stored as strings, because every model value is read back with getValue as
	    // a String.
	    setValue("ConnectionRetry", (new Integer(3)).toString());
	    setValue("TMClass", "com.tibco.plugin.transaction.jtausertransaction.JTAUserTransactionTransactionManager");
	    setValue("TransactionTimeout", (new Integer(0)).toString());
	}
	
	
	/** 
	 * Initialize the configuration form.
 	 */
	public void initFormGroup() 
	{
		super.initFormGroup();
		
		// Add a "Test Connection" button that allows the user to test the connection
		// to the JNDI service using the properties that are set on this configuration
		addButton(getPropertyDisplayName("TestConnection"), CONNECTION_TEST_BUTTON_ID);
	}
	
	
	/**
	 * Abort callback; nothing needs to be aborted here.
	 */
	public void abort(String message, Object[] arguments)
	{
	}

	
	public void afterClose(DesignerDocument doc)
	{
		super.afterClose(doc);
		// we require change listeners on the form
		PaletteHelper.getForm("Configuration", this).removeFieldChangeListener(this);
	}

	
	public void afterInspect(DesignerDocument doc)
	{
		super.afterInspect(doc);
		
		// we require change listeners on the form
		PaletteHelper.getForm("Configuration", this).addFieldChangeListener(this);
		// initialize visibility of the fields
		updateFieldVisibility();
	}

	
	/**
	 * Build the configuration form.
	 */
	public void buildConfigurationForm(ConfigForm form, DesignerDocument doc)
	{
		super.buildConfigurationForm(form, doc);
		
		if (tracingOn)
			JTAUserTransactionPluginUtil.traceMethod(this.hashCode(), getClass().getName(), "buildConfigurationForm") ;

		// if the checkbox of using shared JNDI config is on, then show the shared JNDI resource field
		// and hide below JNDI associated fields.

		// creates JNDI configuration fields
        
		form.addField (new CheckBoxFormField ("UseSharedJndiConfig", getPropertyDisplayName("UseSharedJndiConfig"), false));

		ReferenceURIFormField srcJNDIConfig =
		    new ReferenceURIFormField("JndiSharedConfiguration",
					      getPropertyDisplayName("JndiSharedConfiguration"));
		srcJNDIConfig.addFilter(new ResourceTypeTreeFilter("ae.shared.JNDISharedConfiguration"));
		srcJNDIConfig.setRequired (true);
		srcJNDIConfig.setPickOnly (true);
		// Hidden by default. updateFieldVisibility shows it once the checkbox is checked.
		srcJNDIConfig.setVisible(false);
		form.addField (srcJNDIConfig);
        
		ChoiceFormField contextFactory =
		    new ChoiceFormField("ContextFactory",
					getPropertyDisplayName("ContextFactory"),
					CONTEXT_FACTORIES,
					true);				// allow editting
		contextFactory.setRequired (true);
		form.addField (contextFactory);

		TextFormField providerURL =
		    new TextFormField("ProviderUrl",
				      getPropertyDisplayName("ProviderUrl"));
		providerURL.setRequired (true);
		form.addField (providerURL);

		form.addField (new TextFormField("UserName", getPropertyDisplayName("UserName")));
		PasswordFormField pwd = new PasswordFormField("UserPassword", getPropertyDisplayName("UserPassword"),
				true);
		pwd.setWantsGVarMode(true); // allow global variables
		form.addField(pwd);
		
		// JTAUserTransaction name field. This field specifies the name under which the UserTransaction object
		// is taken from the JNDI service.
		ChoiceFormField userTransactionChoice =
		    new ChoiceFormField("UserTransactionName",
					getPropertyDisplayName("UserTransactionName"),
					USER_TRANSACTION_NAMES,
					true);				// allow editting
		userTransactionChoice.setRequired (true);
		form.addField (userTransactionChoice);
		
        // Add Transaction Timeout field here
		NumberFormField timeout = new NumberFormField("TransactionTimeout", getPropertyDisplayName("TransactionTimeout"),0,999999,10, false);
		timeout.setWantsGVarMode(true);
		form.addField(timeout);
		
		// add the connection retry field.
		form.addField (new TextFormField("ConnectionRetry", getPropertyDisplayName("ConnectionRetry")));

		// add the hidden field. This field is to hold the TM class name
		TextFormField tmClassNameField = new TextFormField ("TMClass");
                tmClassNameField.setVisible (false);
		form.addField (tmClassNameField);
		
	}
        
	
	/**
	 * Handles the buttons pressed on the form.
	 */
	public void buttonPressed(ConfigForm form, String buttonName)
	{
		if (tracingOn)
		    JTAUserTransactionPluginUtil.traceMethod (this.hashCode(), getClass().getName(), "buttonPressed");

		if (buttonName.equals(CONNECTION_TEST_BUTTON_ID)) {
			// Only the first validation error is shown, and the test is not started while any
			// error remains.
			List errors = new ArrayList();
			// The same checks run at deployment and from validateForm, so the button cannot test a
			// configuration that would fail validation.
			collectValidationErrors(errors);
			if (errors.size() > 0) {
				JTAUserTransactionPluginUtil.logDesignerError (this, (DesignerError )errors.get (0));
				return;
				// a simple presentation method, just show the first error is OK
			}
			testJndiConnection();
		} else {
			super.buttonPressed(form, buttonName);
		}
	}	
        
    /**
     * Determine the response on what should be done when the form fields are changed.
     */
    public void fieldChanged (FieldChangeEvent event) {
		String fieldName = event.getPropertyName();
	
		if (fieldName.equals ("UseSharedJndiConfig")) {
			updateFieldVisibility();
			// Switching modes reapplies the default name from whichever JNDI source is now active.
			if (new Boolean (getValue ("UseSharedJndiConfig")).booleanValue() == true)
			{
				setDefaultUserTransactionName (true); // use the shared JNDI resource
			} else {
				// user does use local JNDI config here
				setDefaultUserTransactionName (false);
			}
		} else if (fieldName.equals ("JndiSharedConfiguration")) {
			// A new shared reference may imply a different context factory, so the default name is
			// recomputed from it.
			setDefaultUserTransactionName (true); // the config ref field has been changed.
		} else if (fieldName.equals ("ContextFactory")) {
			// The provider URL default is set first. The transaction name then follows the same
			// factory.
			setDefaultProviderUrl();
			setDefaultUserTransactionName (false); // context factory field has been changed.
		}
    } 

    /**
     * Update visibility state of the form fields.
     */
	  void updateFieldVisibility() {
		CheckBoxFormField configCheckBox = (CheckBoxFormField)PaletteHelper.getFormField ("Configuration", "UseSharedJndiConfig", this);
		ReferenceURIFormField configRef = 
			(ReferenceURIFormField)PaletteHelper.getFormField ("Configuration", "JndiSharedConfiguration", this); 
		ChoiceFormField contextFactory = 
			(ChoiceFormField)PaletteHelper.getFormField ("Configuration", "ContextFactory", this);
		TextFormField providerUrl = 
			(TextFormField)PaletteHelper.getFormField ("Configuration", "ProviderUrl", this);
		TextFormField userName = 
			(TextFormField)PaletteHelper.getFormField ("Configuration", "UserName", this);
		PasswordFormField userPwd = 
			(PasswordFormField)PaletteHelper.getFormField ("Configuration", "UserPassword", this);

		// if the user did not want to use the shared JNDI config, we need to show or hide appropriate
		// form fields
		if (new Boolean ((String)configCheckBox.getValue()).booleanValue() == true) {
				configRef.setVisible (true);
				contextFactory.setVisible(false);
				providerUrl.setVisible(false);
				userName.setVisible(false);
				userPwd.setVisible (false);
			} else {
				configRef.setVisible (false);
				contextFactory.setVisible(true);
				providerUrl.setVisible(true);
				userName.setVisible(true);
				userPwd.setVisible (true);
		}
	}

	public List getHiddenReferences() {
		List hiddenRefs = super.getHiddenReferences();
		// The superclass may return null, so a new list is started in that case.
		if (hiddenRefs == null) hiddenRefs = new ArrayList();

		    // This resource also uses a JNDIShared Configuration.
		if ((new Boolean (getValue("UseSharedJndiConfig"))).booleanValue()) {
			String cfgRef = getValue("JndiSharedConfiguration");
			if (cfgRef != null) {
				hiddenRefs.add(new DesignerResourceReference(cfgRef));
			}
		}

		return hiddenRefs;
	}
	
	public boolean referenceChanged(String oldRef, String newRef) {
		boolean changed = false;
		// Only the JNDI shared reference is handled here. All other references go to the
		// superclass, and oldRef must not be null.
		if (oldRef.equals(getValue("JndiSharedConfiguration"))) {
			try {
				// On a ContentException the value is left unchanged and false is returned.
				setValue("JndiSharedConfiguration", newRef);
				changed = true;
			} catch (ContentException e) {
				e.printStackTrace();
			}
		} else {
			// delegate to super class.
			changed = super.referenceChanged(oldRef, newRef);
		}
		return changed;
	}

	protected NamedView[] createConfigViews(DesignerDocument doc) {
		NamedView[] views = super.createConfigViews(doc);

		if (this.tracingOn)
		    JTAUserTransactionPluginUtil.traceMethod(this.hashCode(), getClass().getName(), "createConfigViews");
	    
		ArrayList list = new ArrayList();

		// Copies the superclass views unchanged into a new array.
		for (int i = 0; i < views.length; ++i) {
		    list.add(views[i]);
		}

		return (NamedView[]) list.toArray(new NamedView[list.size()]);
	}
	
    public String getResourceType() {
		return RESOURCE_TYPE;
    }
	
    
	/**
	 * This method tests the connection to the JNDI service described by this configuration.
	 * The test is performed in a separate thread while a BusyWait dialog is displayed.
	 */
	void testJndiConnection() {
	    if (this.tracingOn)
		JTAUserTransactionPluginUtil.traceMethod(this.hashCode(), getClass().getName(), "testJNDIConnection");

	    // Status starts at 0, which testController reads as "not finished yet".
	    JTAUserTransactionPluginJNDIConnectionResult result = new JTAUserTransactionPluginJNDIConnectionResult(0);
		JTAUserTransactionPluginJNDIConnectionInfo testInfo = new JTAUserTransactionPluginJNDIConnectionInfo();
		
		try {
			String useSharedJndiConfig = getValue ("UseSharedJndiConfig");
			if (new Boolean (useSharedJndiConfig).booleanValue() == true) {
				// use the shared JNDI resource. fetch the JNDI configuration values from the
				// corresponding shared JNDI resource
				String jndiSharedConfigResourceName = getValue ("JndiSharedConfiguration");
				JNDISharedConfigurationInfo jndiConfigruationinfo = null;
				try {
					// Any Throwable from resolving the shared resource stops the test with one
					// designer error, so the info below is never read while null.
					jndiConfigruationinfo = JNDIPluginUtil.getJNDIConfigurationFromSharedResource(this, jndiSharedConfigResourceName);
				} catch (Throwable e) {
					JTAUserTransactionPluginUtil.logDesignerError
					(this, DesignerErrorsHelperBW.createDesignerError(this, "BW-JTATM-100014", e.toString()));
					return;
				}
				testInfo.providerUrl = jndiConfigruationinfo.getProviderUrl();
				testInfo.contextFactory = jndiConfigruationinfo.getInitialContextFactory();
				testInfo.userName = jndiConfigruationinfo.getSecurityPrincipal();
				testInfo.userPassword = jndiConfigruationinfo.getSecurityCredentials();
				testInfo.jndiProperties = jndiConfigruationinfo.getJNDIEnvironment();
			} else {
				// Extract plug-in parameters from the form. GVars are resolved appropriately.
				testInfo.providerUrl = JTAUserTransactionPluginUtil.resolveGlobalVar (this, getValue ("ProviderUrl"));
				testInfo.contextFactory = JTAUserTransactionPluginUtil.resolveGlobalVar (this, getValue ("ContextFactory"));

				testInfo.userName = JTAUserTransactionPluginUtil.resolveGlobalVar (this, getValue ("UserName"));			
				testInfo.userPassword = JTAUserTransactionPluginUtil.resolveGlobalVar (this, getValue ("UserPassword"));
				if (testInfo.userPassword != null && testInfo.userPassword.length() >= 0){
					  try {
						  char[] decryptedPassword = ObfuscationEngine.decrypt (testInfo.userPassword);
					  	  testInfo.userPassword = new String(decryptedPassword);
					  } catch (Exception e) {
					  }
				  }
			}

			testInfo.userTransactionName = JTAUserTransactionPluginUtil.resolveGlobalVar (this, getValue ("UserTransactionName"));
			
		} catch (JTAUserTransactionPluginException exception) {
			JTAUserTransactionPluginUtil.logDesignerError
			(this, DesignerErrorsHelperBW.createDesignerError(this, "BW-JTATM-100014", exception.toString()));
			return;
		}
	    
		BusyWait wait = new BusyWait(WindowTracker.getDialogParent(), getPropertyDisplayName("JTAConnectionTest"),
					     getPropertyDisplayName("TestingJNDIConnection"));

		// The thread is kept in a field so that testController can interrupt it once the wait
		// ends.
		jndiTestThread = new JTAUserTransactionPluginJNDIConnectionTest (wait, result, testInfo);
		jndiTestThread.start();

		// These parameter types must match testController's signature, because the method is
		// looked up by name and types.
		Class[] parameters   = {BusyWait.class, JTAUserTransactionPluginJNDIConnectionResult.class};
		Object[] arguments   = {wait, result};
		
		try {
			wait.executeAllowsAborting (this, "testController", parameters, arguments);
		} catch (Throwable exception) {
			// Status codes shared with the test thread: 0 means running, 1 succeeded, 2 aborted,
			// and anything else failed.
			result.status = 3; // failed
			JTAUserTransactionPluginUtil.logDesignerError
			(this, DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-101005",
								   getClass().getName(), "testJNDIConnection", "BusyWait failed Exception=" + exception.toString()));
			return;
		}
		
		if (result.status == 1) { // succeeded
			JOptionPane.showMessageDialog(WindowTracker.getDialogParent(), getPropertyDisplayName("ConnectionSuccessful"));
		} else if (result.status == 2) { // aborted
			JOptionPane.showMessageDialog(WindowTracker.getDialogParent(), getPropertyDisplayName("ConnectionAborted"));
		} else {
			DesignerError error = null;
			// A failure with no exception carries only a text detail. A failure with an exception
			// is reported under a separate code that includes its class name.
			if (result.exception == null) {
					// this is an internal plugin error
				error = DesignerErrorsHelperBW.createDesignerError(this, "BW-JTATM-100014", result.detail);
			} else {
				error = DesignerErrorsHelperBW.createDesignerError(this, "BW-JTATM-100015", result.exceptionClassName, result.exception.toString());
			}
			JTAUserTransactionPluginUtil.logDesignerError(this, error);
		}
	}
	
	/**
	 * This controller is executed until the JNDI connection test completes or until the application is aborted.
	 */
	public Object testController (BusyWait wait, JTAUserTransactionPluginJNDIConnectionResult result) {
	    	if (this.tracingOn)
	    		JTAUserTransactionPluginUtil.traceMethod(this.hashCode(), getClass().getName(), "testController");

	    long accumMilliseconds = 0;
	    String elaspedTimeStr = "";
	    String msgStr = getPropertyDisplayName("TestElapsedTime") + " = ";
	    
	    // status 0: the test has not completed yet
	    while (result.status == 0 && wait.wasAborted() == false) {
	    	try {
				Thread.sleep(250);
				accumMilliseconds += 250;
				if (accumMilliseconds < 1000) {
				    elaspedTimeStr = (new Long(accumMilliseconds)).toString() + "ms";
				} else {
				    // Integer division truncates, so 1750 accumulated ms shows as "1secs", while
				    // 750 ms shows as "750ms".
				    elaspedTimeStr = (new Long(accumMilliseconds/1000)).toString() + "secs";
				}
					wait.updateStatus(msgStr + elaspedTimeStr);
	    	} catch (Exception e) {
	    	}
	    }
	    
		// The busy wait dialog will close at this point. Interrupt the test thread
		// in case it is still running.
		if (jndiTestThread != null) {
			try {
				// Interrupting is needed on abort so the test thread does not keep running after
				// the dialog closes. After a normal finish the interrupt reaches a thread that has
				// already set its status.
				jndiTestThread.interrupt();
			} catch (Exception exception) {
			}
		}
	    
	    // Status 2 is set only after the loop, so an abort overrides any status the test thread
	    // set during the same poll.
	    if (wait.wasAborted())
			result.status = 2; // aborted
	    
	    // BusyWait calls this by reflection under the name "testController" with exactly these two
	    // parameter types. Renaming it or changing its signature breaks the call in
	    // testJndiConnection.
	    return null; // the outcome of the test is held in the result object
	}
	
	/**
	 * Sets the default provider URL property depending on the currently selected context factory. This
	 * is only done if either field is empty or the provider URL is one of the known defaults.
	 */
	void setDefaultProviderUrl() {
	    boolean doOverwrite = false;
	    
	    String contextFactory = (String)((ChoiceFormField)PaletteHelper.getFormField
		("Configuration", "ContextFactory", this)).getValue();
	    TextFormField providerUrlField = (TextFormField)PaletteHelper.getFormField
		("Configuration", "ProviderUrl", this);
	    String providerUrl = (String)providerUrlField.getValue();
	    
	    // A URL the user typed is overwritten only when it is empty, when no factory is set, or
	    // when it still equals one of the built-in defaults.
	    if (providerUrl == null || providerUrl.length() <= 0 || contextFactory == null || contextFactory.length() <= 0) {
			doOverwrite = true;
	    } else {
			for (int i = 0; i < PROVIDER_URLS.length; ++i) {
			    if (providerUrl.equals(PROVIDER_URLS[i])) {
					doOverwrite = true;
					break;
			    }
			}	    
	    }
	    
	    // An unrecognised factory leaves the URL unchanged, even when an overwrite is allowed.
	    if (doOverwrite) {
			if (contextFactory == null || contextFactory.length() < 0) {
			    providerUrlField.setValue("");
			} else if (contextFactory.equals("com.ibm.websphere.naming.WsnInitialContextFactory")) {
			    providerUrlField.setValue(PROVIDER_URLS[0]);
			} else if (contextFactory.equals("org.jnp.interfaces.NamingContextFactory")) {
			    providerUrlField.setValue(PROVIDER_URLS[1]);
			} else if (contextFactory.equals("weblogic.jndi.WLInitialContextFactory")) {
			    providerUrlField.setValue(PROVIDER_URLS[2]);
			}
	    }
	}

	
	/**
	 * Sets the default JTAUserTransaction name property depending on the context factory of the JNDI
	 * that will perform the lookup. This is only done if either the name or the context factory is
	 * empty, or the name is one of the known JTA UserTransaction names.
	 * 
	 * The useSharedJndiConfig parameter determines whether the context factory is taken from the 
	 * selected shared Jndi configuration resource or from the locally configured Jndi properties.
	 */
	void setDefaultUserTransactionName(boolean useSharedJndiConfig) {
	    
	    String contextFactory = null;
	    boolean doOverwrite = false;
	    
	    ChoiceFormField userTransactionChoice =(ChoiceFormField)PaletteHelper.getFormField
		("Configuration", "UserTransactionName", this);
	    String userTransaction = (String)userTransactionChoice.getValue();
		
		if (useSharedJndiConfig) {
			String jndiSharedConfigResourceName = getValue ("JndiSharedConfiguration");
			JNDISharedConfigurationInfo jndiConfigruationinfo = null;
			try {
				// Failures while reading the shared resource are ignored here. The factory then
				// stays null, and the name is cleared below.
				jndiConfigruationinfo = JNDIPluginUtil.getJNDIConfigurationFromSharedResource(this, jndiSharedConfigResourceName);
			} catch (Throwable e) {
			}
			if (jndiConfigruationinfo != null) {
				contextFactory = jndiConfigruationinfo.getInitialContextFactory();
			}
		} else {
			contextFactory = getValue ("ContextFactory");
		}
	    
	    // A name the user typed survives unless it is empty or is one of the known defaults.
	    if (userTransaction == null || userTransaction.length() <= 0 || contextFactory == null || contextFactory.length() <= 0) {
			doOverwrite = true;
	    } else {
			for (int i = 0; i < USER_TRANSACTION_NAMES.length; ++i) {
			    if (userTransaction.equals(USER_TRANSACTION_NAMES[i])) {
					doOverwrite = true;
					break;
			    }
			}	    
	    }
	    
	    if (doOverwrite) {
			// With no factory known, the name is blanked. An unrecognised factory leaves the name
			// as it is.
			if (contextFactory == null || contextFactory.length() <= 0) {
			    userTransactionChoice.setValue("");
			} else if (contextFactory.equals("com.ibm.websphere.naming.WsnInitialContextFactory")) {
			    // The three factories map in order to the first three entries of
			    // USER_TRANSACTION_NAMES. The fourth entry is only a choice in the list.
			    userTransactionChoice.setValue(USER_TRANSACTION_NAMES[0]);
			} else if (contextFactory.equals("org.jnp.interfaces.NamingContextFactory")) {
			    userTransactionChoice.setValue(USER_TRANSACTION_NAMES[1]);
			} else if (contextFactory.equals("weblogic.jndi.WLInitialContextFactory")) {
			    userTransactionChoice.setValue(USER_TRANSACTION_NAMES[2]);
			}
	    }
	}
	
	
	public List validateField (ConfigFormField field) {
		return null;
	}
	
	
	/**
	 * Validate the plugin form. 
	 */
	public List validateForm (ConfigForm form) {
	    ArrayList errors = new ArrayList();

	    collectValidationErrors (errors);
	    
	    return errors;
	}
	
	
	/**
	 * Validate the plugin model for deployment.
	 */
	public DesignerError[] validateForDeployment() {
	    if (this.tracingOn)
		JTAUserTransactionPluginUtil.traceMethod(this.hashCode(), getClass().getName(), "validateForDeployment");

		List errors = DesignerErrorsHelperBW.initErrorList(super.validateForDeployment());
	    collectValidationErrors (errors);
	    
	    return DesignerErrorsHelperBW.toDesignerErrorArray(errors);
	}

	
	/**
	 * Validates the configuration form fields.
	 * It is done here since the fields are also validated when a user presses the connection test button.
	 */
	void collectValidationErrors (List errors) {
	    if (tracingOn)
		JTAUserTransactionPluginUtil.traceMethod(this.hashCode(), getClass().getName(), "validateConfigFormFields");

	    String stringValue;

		// check whether the user wants to use the shared JNDI resource
		stringValue = getValue ("UseSharedJndiConfig");
	    if ((new Boolean (stringValue)).booleanValue() == true) {
			// check if the shared JNDI config field is NULL
		    stringValue = getValue ("JndiSharedConfiguration");
		    if (stringValue == null || stringValue.length() <= 0) {
				errors.add (DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100004", getPropertyDisplayName("JndiSharedConfiguration")));
				return;
			}
		} else {

			// check if the ProviderUrl field is empty
		    stringValue = getValue ("ProviderUrl");
		    if (stringValue == null || stringValue.length() <= 0) {
				errors.add (DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100004", getPropertyDisplayName("ProviderUrl")));

				return;
			}
	    
			// check if the ContextFactory field is empty
		    stringValue = getValue ("ContextFactory");
		    if (stringValue == null || stringValue.length() <= 0) {
				errors.add (DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100004", getPropertyDisplayName("ContextFactory")));

				return;
			}
		
		}

		// check if the user transaction name field is empty
		stringValue = getValue ("UserTransactionName");
		if (stringValue == null || stringValue.length() <= 0) {
		    errors.add (DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100004", getPropertyDisplayName("UserTransactionName")));
			return;
		}

		// check if the connection retry field is empty
		stringValue = getValue ("ConnectionRetry");
	    if (stringValue == null || stringValue.length() <= 0) {
			errors.add (DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100004", getPropertyDisplayName("ConnectionRetry")));

			return;
		}
	    
		// check if the connection retry value is valid
		int connRetry = 0;
		try {
		    // Only parseability is checked. Negative values such as "-1" pass, and the parsed
		    // value is not used further.
		    connRetry = (new Integer(stringValue)).intValue();
		} catch (NumberFormatException e) {
		    errors.add (DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100010", getPropertyDisplayName("ConnectionRetry")));

		    return;
		}		
	}
	
    /**
     * UseSharedJndiConfig and JndiSharedConfiguration are not added here.
     */
    protected void addProperties (ArrayList properties) {
	    super.addProperties (properties);

		properties.add ("ContextFactory");
		properties.add ("ProviderUrl");
		properties.add ("UserName");
		properties.add ("UserPassword");
		properties.add ("UserTransactionName");
		properties.add ("TransactionTimeout");
		properties.add ("ConnectionRetry");
	}
	
}
