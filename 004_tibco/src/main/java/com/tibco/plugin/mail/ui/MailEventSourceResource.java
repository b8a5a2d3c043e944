/*
 * Holds the designer-side model of a mail-polling process starter: initModel seeds defaults, and
 * the class builds the Configuration, Advanced and OutputHeaders views. afterInspect registers
 * this object as a field listener and afterClose removes it. In between, fieldChanged keeps the
 * Test Connection button enabled only while host, username and password are filled in, and
 * newMimeSupport shows or hides the attachment-policy fields and the OutputHeaders tab. Pressing
 * Test Connection starts a RunConnectionTest thread that tries a POP3 or POP3S connection, while
 * testController polls from the busy-wait dialog until results arrive or the user aborts, and
 * showTestResults presents them.
 */
package com.tibco.plugin.mail.ui;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.ext.ssl.SslConfigFormField;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.ConfigFormGroup;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.NumberFormField;
import com.tibco.ae.designerapi.forms.PasswordFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.designerapi.ui.NamedViewGroup;
import com.tibco.ae.designerapi.util.GlobalVariableUtilities;
import com.tibco.ae.processapi.BasicEventSourceResource;
import com.tibco.ae.tools.designer.WindowTracker;
import com.tibco.ae.tools.palettes.processpalette.InlineTreeEditorNamedView;
import com.tibco.objectrepo.NotFoundException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.objectrepo.vfile.VFileFactory;
import com.tibco.pe.core.RepoAgentImpl;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.plugin.http.ui.InlineSchemaEditorUtils;
import com.tibco.plugin.mail.MailEventSource;
import com.tibco.plugin.share.mail.MailDataConstants;
import com.tibco.plugin.share.mail.MailPluginException;
import com.tibco.plugin.share.mail.MailPluginImplementation;
import com.tibco.plugin.share.mail.MailPubConfig;
import com.tibco.plugin.share.mail.MailSSLConfiguration;
import com.tibco.plugin.share.ui.AdvancedFormForFilePolicy;
import com.tibco.security.ObfuscationEngine;
import com.tibco.ui.BusyWait;
import com.tibco.ui.busywait.Abortable;
import com.tibco.util.ResourceManager;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * Model which represents Designer state for a Mail event source.
 */

public class MailEventSourceResource extends BasicEventSourceResource implements Abortable,
                                                                                FieldChangeListener,
                                                                                MailDataConstants
{
	public MailEventSourceResource()
	{

	}

	public MailEventSourceResource(boolean nondep)
	{
		super(nondep);
	}

	/**
	 * Lets this resource start a process; canBeSignalIn below rules it out as a signal-in
	 * activity.
	 */
	public boolean canBeProcessStarter()
	{
		return true;
	}

	public boolean canBeSignalIn()
	{
		return false;
	}

	public String getResourceType()
	{
		return "ae.activities.MailEventSourceResource";
	}

	/**
	 * Seeds a new model with polling interval 5, newMimeSupport true and inputOutputVersion 5.2.0;
	 * because of that version value, afterInspect hides the newMimeSupport checkbox for models
	 * created here, while models holding another version keep it visible.
	 */
	public void initModel() throws Exception
	{
		super.initModel();
        setValue( "pollinginterval", "5" );
        
        // Create the MailPluginImplementation instance
        MailPluginImplementation.getInstance();
        
        setValue( "newMimeSupport", "true" );
        setValue( "inputOutputVersion", "5.2.0" );
        
        String propName = "OutputHeaders";
        String elementName = propName;
        // The OutputHeaders schema has one optional Content-Type string element followed by any
        // number of unvalidated local elements, so arbitrary header names can appear in the
        // output.
        String xsdString = "<xsd:element name=\"root\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">" +
        					"<xsd:complexType><xsd:sequence>" +
        					"<xsd:element name=\"Content-Type\" type=\"xsd:string\" minOccurs=\"0\"/>" +
        					"<xsd:any minOccurs=\"0\" maxOccurs=\"unbounded\" namespace=\"##local\" processContents=\"skip\"/>" +
        					"</xsd:sequence></xsd:complexType></xsd:element>";
        setObject( propName, 
                   InlineSchemaEditorUtils.createInlineSchemaEditorData( elementName, xsdString ) );
	}

	/**
	 * Extends the superclass property list with the connection fields, the polling interval, the
	 * delete flag and the two attachment write-to-file policy paths.
	 */
	protected void addProperties(ArrayList map)
	{
		super.addProperties(map);

		map.add("host");
		map.add("username");
		map.add("password");
		map.add("pollinginterval");
        map.add("deletemail");

		map.add("policies/incomingAttachmentPolicy/writeToFileDir");
		map.add("policies/incomingAttachmentPolicy/writeToFileLimit");
	}

	/**
	 * CXN_TEST is both the button name checked in buttonPressed and the key removed and re-added
	 * in createConfigViews; the prefix is the resource key that all localized connection-test
	 * strings below are built from.
	 */
	public static final String CXN_TEST =
		"TestConnection";
	public static final String CXN_TEST_PROP_PREFIX =
		"ae.activities.MailEventSourceResource.TestConnection";
	/**
	 * The localized texts are looked up once, when the class loads; the error texts end in a
	 * newline except the abort text.
	 */
	private static final String elapsedTimeLabel =
		ResourceManager.manager.getString(
				CXN_TEST_PROP_PREFIX + ".ElapsedTime.text") + " = ";
	private static final String millisUnit =
		ResourceManager.manager.getString(
				CXN_TEST_PROP_PREFIX + ".ElapsedTime.Millis.text");
	private static final String secsUnit =
		ResourceManager.manager.getString(
				CXN_TEST_PROP_PREFIX + ".ElapsedTime.Secs.text");
	private static final String busyWaitTitle =
		ResourceManager.manager.getString(
				CXN_TEST_PROP_PREFIX + ".BusyWait.title");
	private static final String busyWaitStatusNote =
		ResourceManager.manager.getString(
				CXN_TEST_PROP_PREFIX + ".BusyWait.StatusNote.text");
	private static final String internalErrorText =
		ResourceManager.manager.getString(
				CXN_TEST_PROP_PREFIX + ".Error.Internal.text") + "\n";
	private static final String genericErrorText =
		ResourceManager.manager.getString(
				CXN_TEST_PROP_PREFIX + ".Error.Generic.text") + "\n";
	private static final String unknownHostErrorText =
		ResourceManager.manager.getString(
				CXN_TEST_PROP_PREFIX + ".Error.UnknownHost.text") + "\n";
	private static final String authenticationErrorText =
		ResourceManager.manager.getString(
				CXN_TEST_PROP_PREFIX + ".Error.Authentication.text") + "\n";
	private static final String connectErrorText =
		ResourceManager.manager.getString(
				CXN_TEST_PROP_PREFIX + ".Error.Connect.text") + "\n";
	private static final String abortErrorText =
		ResourceManager.manager.getString(
				CXN_TEST_PROP_PREFIX + ".Error.Abort.text");

	/**
	 * Qualified element name used as the property name of the SSL form field.
	 */
	static private final String sslElementName = "{http://www.tibco.com/xmlns/aemeta/services/2002}ssl";
	
	/**
	 * Removes any button named TestConnection before adding it on the left, then returns the
	 * superclass views followed by the Advanced view and the OutputHeaders inline schema editor
	 * views, in that order.
	 */
	protected NamedView[] createConfigViews(DesignerDocument doc)
	{
		/* Custom button */
		NamedView[] views = super.createConfigViews(doc);
		ConfigFormGroup group = this.getConfigFormGroup();
		group.removeButton(CXN_TEST);

		group.addLeftButton(AEResourceUtils.getDisplayNameForProperty(CXN_TEST_PROP_PREFIX), CXN_TEST);
		
		ArrayList newViews = new ArrayList();
		for(int i = 0; i < views.length; i++)
		{
			newViews.add(views[i]);
		}
		
		// add the "Advanced" NameView, with the "AdvancedForm" in it.
		NamedView adview = PaletteHelper.buildForm(doc, this, "Advanced");
		newViews.add(adview);

        List l = new ArrayList();
        // Each entry is a two-element array holding the property name and its display name.
        l.add( new String[] {"OutputHeaders", getPropertyDisplayName( "OutputHeaders" ) } );
        newViews.addAll( Arrays.asList( InlineSchemaEditorUtils.createInlineSchemaEditorViews( doc, l, this) ) );
		return (NamedView[]) newViews.toArray(new NamedView[newViews.size()]);
	}

	/**
	 * Host, username and password are required; password, pollinginterval and deletemail are set
	 * to want global-variable mode, which is why testConnection expands values wrapped in %%
	 * before using them.
	 */
	public void buildConfigurationForm(ConfigForm form, DesignerDocument designDocument)
	{
		super.buildConfigurationForm(form,designDocument);
		ConfigFormField formField = new TextFormField("host", AEResourceUtils.getDisplayNameForProperty("ae.activities.MailEventSourceResource.host"));
		formField.setRequired(true);
		form.addField(formField);
		formField = new TextFormField("username",  AEResourceUtils.getDisplayNameForProperty("ae.activities.MailEventSourceResource.username"));
		formField.setRequired(true);
		form.addField(formField);
		formField = new PasswordFormField("password",AEResourceUtils.getDisplayNameForProperty("ae.activities.MailEventSourceResource.password"),true);
		formField.setWantsGVarMode(true);
		formField.setRequired(true);
		form.addField(formField);
		formField = new NumberFormField("pollinginterval",
				                                                AEResourceUtils.getDisplayNameForProperty("ae.activities.MailEventSourceResource.pollinginterval"),
				                                                0,100000,5,false);
		formField.setWantsGVarMode(true);
		formField.setRequired(true);
		form.addField(formField);
		formField = new CheckBoxFormField("deletemail", AEResourceUtils.getDisplayNameForProperty("ae.activities.MailEventSourceResource.deletemail"));
		formField.setWantsGVarMode( true);
		form.addField(formField);
		formField = new CheckBoxFormField("newMimeSupport", this.getPropertyDisplayName("newMimeSupport"));
		form.addField(formField);
		formField = new SslConfigFormField(sslElementName,"SSL","tibco_bw_pop3_mail_ssl",1);
		form.addField(formField);
	}

	/**
	 * The Advanced form holds the passThrough checkbox followed by the shared file-policy fields,
	 * whose visibility afterInspect and fieldChanged switch through AdvancedFormForFilePolicy.
	 */
	public void buildAdvancedForm(ConfigForm form, DesignerDocument designDocument)
	{
		CheckBoxFormField cbField =
			new CheckBoxFormField("passThrough",
				this.getPropertyDisplayName("passThrough"));
		form.addField(cbField);
		
        AdvancedFormForFilePolicy.create ( form );

	}


	/**
	 * A listener is added for host, username and password only when the Configuration form and
	 * that field both exist; the button is then synced from the stored values, not the form
	 * values.
	 */
	public void afterInspect(DesignerDocument design)
	{
        //register listeners for the connection fields
        ConfigForm form = PaletteHelper.getForm("Configuration", this);
        ConfigFormField field = null;
        if (form != null) {
            field =
                PaletteHelper.getFormField("Configuration","host", this);
            if (field != null)
                form.addFieldChangeListener("host", this);
            field =
                PaletteHelper.getFormField("Configuration","username", this);
            if (field != null)
                form.addFieldChangeListener("username", this);
            field =
                PaletteHelper.getFormField("Configuration","password", this);
            if (field != null)
                form.addFieldChangeListener("password", this);
        }
        updateTestButton(getValue("host"),getValue("username"),getValue("password"));
        
        CheckBoxFormField mimeSupportField =
            (CheckBoxFormField)PaletteHelper.getFormField("Configuration","newMimeSupport", this);
        if (mimeSupportField != null)
            form.addFieldChangeListener("newMimeSupport", this);
        
        //Don't show 'newMimeSupport' if the input/output version is already 5.2.0
		String inputOutputVersion = getValue("inputOutputVersion");
        if (inputOutputVersion != null && inputOutputVersion.equals("5.2.0")) {
        	mimeSupportField.setVisible(false);
        } else {
        	mimeSupportField.setVisible(true);
        }
        
        NamedViewGroup group = design.getWindowManager().getConfigViewGroup();
        //the file policy
        AdvancedFormForFilePolicy.registerListener(this);
        
        // The checkbox value drives both the file-policy fields and the OutputHeaders tab: both
        // are shown or enabled only when the value is the string "true".
        String mimeSupportValue = (String)mimeSupportField.getValue();
        if (mimeSupportValue.equals("true")) {
        	AdvancedFormForFilePolicy.setVisible ( this, true );
        } else {
        	AdvancedFormForFilePolicy.setVisible ( this, false );
        }
        
        //Output Headers
        InlineTreeEditorNamedView nv = InlineTreeEditorNamedView.findView ( this, "OutputHeaders" );
        int viewIndex;
        // A missing view or a negative index in the config view group leaves the tab's enabled
        // state unchanged.
        if ( (nv != null) && (0 <= (viewIndex = group.getIndexOf ( nv ))))
        {
           if (mimeSupportValue.equals("true")) {
        	   group.setEnabledAt ( viewIndex, true );
           } else {
      		  group.setEnabledAt ( viewIndex, false );
           }
         }
        // The superclass hook runs last, after all listeners and visibility settings are in place.
        super.afterInspect(design);
	}

	/**
	 * Undoes the registrations made in afterInspect, removing each field listener and the
	 * file-policy listener before the superclass hook runs.
	 */
	public void afterClose(DesignerDocument design)
	{
		//remove the field listeners
		ConfigForm form = PaletteHelper.getForm("Configuration", this);
		ConfigFormField field = null;
		if (form != null)
		{
			field =
				PaletteHelper.getFormField("Configuration","host", this);
			if (field != null)
				form.removeFieldChangeListener("host", this);
			field =
				PaletteHelper.getFormField("Configuration","username", this);
			if (field != null)
				form.removeFieldChangeListener("username", this);
			field =
				PaletteHelper.getFormField("Configuration","password", this);
			if (field != null)
				form.removeFieldChangeListener("password", this);
            CheckBoxFormField mimeSupportField =
	            (CheckBoxFormField)PaletteHelper.getFormField("Configuration","newMimeSupport", this);
            if (mimeSupportField != null)
            	form.removeFieldChangeListener("newMimeSupport", this);
        }

        AdvancedFormForFilePolicy.removeListener ( this );
        
		super.afterClose(design);
	}

	/**
	 * Events claimed by the file-policy helper stop here; newMimeSupport changes toggle the policy
	 * fields and OutputHeaders tab; any other change recomputes the test button from the form
	 * values.
	 */
	public void fieldChanged(FieldChangeEvent e)
	{
		String fieldName = e.getPropertyName();
		
		// with each event, check to see if it's one
		// of interest to the listener(s) that belong to
		// the file browser pieces of this process starter

        if (AdvancedFormForFilePolicy.processEvent(this, e))
            return;
        
        if (fieldName.equals("newMimeSupport")) {
        	String value = (String)e.getNewValue();
        	if (value != null && value.equals("true")) {
        		AdvancedFormForFilePolicy.setVisible(this, true);
        	} else {
        		AdvancedFormForFilePolicy.setVisible(this, false);
        	}
        	
            //Output Headers
        	updateOutputHeadersView(value);
        	
        	return;
        }
        
		 String host = getFormFieldValue("Configuration","host");
		 String username = getFormFieldValue("Configuration","username");
		 String password = getFormFieldValue("Configuration","password");

		 // The changed field's value is taken from the event, so the button reflects the edit
		 // being reported; e.g. clearing username disables the button even if the form still
		 // reports the old text.
		 String value = (String)e.getNewValue();
		 if ("host".equals(fieldName) == true)
		 {
			host = value;
		 }
		 if ("username".equals(fieldName) == true)
		 {
			username = value;
		 }
		 if ("password".equals(fieldName) == true)
		 {
			 password = value;
		 }
		 updateTestButton(host, username, password);
	}
    
    /**
     * Same enable rule as in afterInspect, but the view group is reached through the designer
     * document because no document is passed in here.
     */
    private void updateOutputHeadersView(String showValue) {
        //Output Headers
    	InlineTreeEditorNamedView nv = InlineTreeEditorNamedView.findView ( this, "OutputHeaders" );
        int viewIndex;
        NamedViewGroup configGroup = this.getDesignerDocument().getWindowManager().getConfigViewGroup();
        if ( (nv != null) && (0 <= (viewIndex = configGroup.getIndexOf ( nv )))) {
            if (showValue != null && showValue.equals("true")) {
                 configGroup.setEnabledAt ( viewIndex, true );
            } else {
                  configGroup.setEnabledAt ( viewIndex, false );
            }
        }
    }
    
	/**
	 * Enabled only when all three values are non-null and non-empty; e.g. host "pop", username "u"
	 * and password "" leave the button disabled. Without a TestConnection button nothing happens.
	 */
	void updateTestButton(String host, String username, String password)
	{
		JButton button = getConfigFormGroup().getButton("TestConnection");
		if(button != null)
		{
			boolean enab = false;

			if(host != null && host.length() > 0) {
				if(username != null && username.length() > 0) {
					if(password != null && password.length() > 0) {
						enab = true;
					}
				}
			}
			button.setEnabled(enab);
		}
	}

	/**
	 * Null means the test is still running; it is set by the test thread, by testController on
	 * abort, or by buttonPressed when the wait itself fails. testOutcome selects how
	 * showTestResults presents the results.
	 */
	Object[] testResults = null;
	int testOutcome;

	/**
	 * SUCCESS and ERROR show a message dialog; FAILURE logs each result as a designer error.
	 */
	private static final int OUTCOME_SUCCESS = 0;
	private static final int OUTCOME_FAILURE = 1;
	private static final int OUTCOME_ERROR = 2;

	/**
	 * Test Connection clears old results, starts the test thread, then blocks in the busy-wait
	 * dialog running testController until results or an abort arrive; any other button goes to the
	 * superclass.
	 */
	public void buttonPressed(ConfigForm form, String name)
	{
		// here's where we do our custom handling
		// of the check connection button...
		if(CXN_TEST.equals(name) == true)
		{
			// reset if necessary
			testResults = null;

			// create inline busywait, and associate it with the designer
			// frame as its parent.
			BusyWait wait = new BusyWait(WindowTracker.getDialogParent(),
										 busyWaitTitle,
										 busyWaitStatusNote);

			// launch the actual test within its own thread
			testThread = new RunConnectionTest(wait, this);
			testThread.start();

			// set up to "call ourselves asynchronously"
			// via the controller()
			Class[] waitSampleArgType = new Class [] { BusyWait.class };
			Object[] waitSampleArgs = new Object [] { wait };
			Object tertiaryResult = null;

			try
			{
				tertiaryResult = wait.executeAllowsAborting(
								this, "testController",
								waitSampleArgType, waitSampleArgs);
			}
			catch (Throwable e)
			{
			    // show the outcome with an internal error message
				ConnectionTestResult result = new ConnectionTestResult();
				result.message = internalErrorText;
				result.details = e.getMessage();
				testResults = new ConnectionTestResult[1];
				testResults[0] = result;
				tertiaryResult = testResults;
				// OUTCOME_ERROR makes showTestResults show the internal-error text in a dialog
				// instead of logging it.
				testOutcome = OUTCOME_ERROR;
			}

			// show the connection test result
			showTestResults(tertiaryResult);
		}
		else
		{
			super.buttonPressed(form, name);
			// handle a reset button on the configuration form
			if("reset".equals(name) == true)
			{
				// After the superclass resets the form, the button state is recomputed from the
				// form's current values.
				String host = this.getFormFieldValue("Configuration", "host");
				String username = this.getFormFieldValue("Configuration", "username");
				String password = this.getFormFieldValue("Configuration", "password");
				this.updateTestButton(host, username, password);
			}
		}
	}

	/**
	 * Polls every 250 ms until results appear or the wait is aborted, updating the status line;
	 * e.g. at 750 ms it shows "750" with the millis unit, at 1250 ms integer division gives "1"
	 * with the secs unit.
	 */
	public Object testController(BusyWait wait)
	{
		long waitTime = 0;
		String elapsedTimeText = "";
		while (testResults == null && wait.wasAborted() == false)
		{
			try
			{
				Thread.sleep(250);
				waitTime += 250;
				// update busy wait display
				if (waitTime < 1000)
				{
					elapsedTimeText =
						String.valueOf(waitTime) + millisUnit;
				}
				else
				{
					elapsedTimeText =
						String.valueOf(waitTime / 1000) + secsUnit;
				}
				wait.updateStatus(elapsedTimeLabel + elapsedTimeText);
			}
			catch (Exception e)
			{
				// keep waiting if it throws an exception
				continue;
			}
		}

		// kill the test thread
		if (testThread != null)
		{
			try
			{
				// Interrupting asks the test thread to stop; run() also drops its results when the
				// wait was aborted, so they cannot replace the abort result set below.
				testThread.interrupt();
			}
			catch (Exception e)
			{
				// such a kick doesn't have to be heard
			}
		}

    // if it ends up being aborted, just provide an
    // "aborted-result" instead, so no configuration
    // tabs will have markers on them
		if (wait.wasAborted() == true)
		{
			// An abort result replaces whatever arrived, with OUTCOME_ERROR, so a dialog is shown
			// and no errors are logged against the configuration tabs.
			ConnectionTestResult result = new ConnectionTestResult();
			result.message = abortErrorText;
			testResults = new ConnectionTestResult[1];
			testResults[0] = result;
			testOutcome = OUTCOME_ERROR;
		}

		return testResults;
	}
	
	/**
	 * Abortable callback with an empty body; aborting is detected by polling wait.wasAborted() in
	 * testController and run().
	 */
	public void abort(String message, Object[] results)
	{
	}

	/**
	 * Null returns without showing anything. For SUCCESS or ERROR only the first element is shown,
	 * through toString; for FAILURE every element becomes a DesignerError tied to this resource,
	 * and checkForErrors then picks up the logged errors.
	 */
	private void showTestResults(Object object)
	{
		// null means show-nothing
		if (object == null)
		{
			return;
		}
		
		Object[] results = (Object[]) object;

		if (testOutcome == OUTCOME_ERROR ||
		    testOutcome == OUTCOME_SUCCESS)
		{
			JOptionPane.showMessageDialog(WindowTracker.getDialogParent(),
				results[0].toString());
		}
		else
		{
			DesignerError newErr = null;
			for (int i = 0; i < results.length; i++)
			{
				Object result = results[i];

				if (result instanceof ConnectionTestResult)
				{
					ConnectionTestResult myResult = (ConnectionTestResult) result;
					newErr = new DesignerError(myResult.message,
						myResult.details);
				}
				else
				{
					// from inspect/BuildConfigError
					ConfigError error = (ConfigError) result;
					newErr = new DesignerError(error.getSummary(),
						error.getDetails());
				}
				newErr.setAssociatedResource(this);
				DesignerError.addToErrorLog(newErr);
			}
			
			// now, have the designer document do its checkForErrors()
			// so the logged errors get picked up.
			DesignerDocument designDoc = this.getDesignerDocument();
			designDoc.checkForErrors();
		}
	}

	/**
	 * Inner class, so run() and testConnection write the outer testResults and testOutcome and
	 * read the outer form values.
	 */
	class RunConnectionTest extends Thread
	{
		BusyWait wait = null;
		
		MailEventSourceResource resource;
		
		RunConnectionTest(BusyWait wait, MailEventSourceResource resource)
		{
			this.wait = wait;
			this.resource = resource;
		}

		/**
		 * Results are published only if the wait exists and was not aborted; otherwise
		 * testController supplies the result.
		 */
		public void run()
		{
			ArrayList list = null;
			list = testConnection();
			if (wait != null && wait.wasAborted() == false)
			{
				testResults = list.toArray();
			}
		}


		
		/**
		 * Builds a mail configuration from the form and stored values and tries a connection,
		 * returning a list with one ConnectionTestResult, or the validation error list when
		 * validation fails.
		 */
		public ArrayList testConnection()
		{
			ArrayList list = new ArrayList();
			VFileFactory vFactory = MailEventSourceResource.this.getDesignerDocument().getResourceStore().getVFileFactory();
			RepoAgentImpl agent = new RepoAgentImpl(
						new ObjectProvider(vFactory),
						vFactory,
						false );
			ConnectionTestResult connectionTestResult =
				new ConnectionTestResult();
			try
			{
			    String host = expandGlobalVariables(getFormFieldValue("Configuration","host") );
			     
			    int port = -1;
			    // Splits an optional port after the first colon: "pop:995" gives host "pop" and
			    // port 995. For "pop:x" parsing throws before host is reassigned, so host stays
			    // "pop:x" and port stays -1; a colon at index 0 is never split.
			    if ((host != null) && (host.indexOf(":") > 0)) {
			            try {
			                int index = host.indexOf(":");
			                String portStr = host.substring(index + 1);
			                port = Integer.parseInt(portStr);
			                host = host.substring(0, index);
			            } catch (Exception e) {
			            }
			    }
			    
			    String user = expandGlobalVariables(getFormFieldValue("Configuration","username") );
			    
			    // Unlike host and username, the password comes from the stored model value, not
			    // from the form field.
			    String passwd = expandGlobalVariables(getValue("password") );

				ArrayList errList = new ArrayList();
				// check that host, user, passwd are not empty
				if (!MailPluginImplementation.validate(errList, host, user, passwd))
				{
					testOutcome = OUTCOME_FAILURE;
					return errList;
				}
				try {
                    // Tries to decrypt the password; if decryption throws, the value is used as
                    // given.
                    char[] tmpPasswd = ObfuscationEngine.decrypt(passwd);
                    passwd = new String(tmpPasswd);
                } catch (Exception e) {
                    // use the plain passwd
                }
				MailPubConfig config = new MailPubConfig();
				config.setHost(host);
				config.setPasswd(passwd);
				config.setUser(user);
				config.setPort(port);
				XiNode config1 = MailEventSourceResource.this.getConfiguration();
				// The SSL flag is read from the stored configuration, default false; true selects
				// protocol pop3s with an SSL configuration built from host, configuration and
				// repository agent, false selects pop3.
				boolean useSSL = XiChild.getBoolean(config1,
					MailDataConstants.PARAM_USE_SSL_EN,
					false);
				if (useSSL)
				{
					config.setUseSSL(useSSL);
					MailSSLConfiguration sslConfig =
						new MailSSLConfiguration(host, config1, agent);
					config.setMailSSLConfiguration(sslConfig);
					config.setProtocol("pop3s");
				}
				else
				{
					config.setProtocol("pop3");
				}

				// The provider value switches to the alternative only when the Advanced
				// write-to-file policy field reads "true", ignoring case; a missing field keeps
				// the default.
				String mimeProvider = "sun";
				String writeToFileValue =
					getFormFieldValue("Advanced","policies/incomingAttachmentPolicy/writeToFile");
				if((writeToFileValue != null) && (writeToFileValue.equalsIgnoreCase("true")))
        		{
            		mimeProvider = "tibco";
        		}

        		// The returned string becomes the message shown in the success dialog.
        		connectionTestResult.message =
					MailEventSource.getMailConnection(config,mimeProvider, null);
				connectionTestResult.success = true;  // we would have thrown otherwise

				testOutcome = OUTCOME_SUCCESS;
			}
			catch (Exception e)
			{
				connectionTestResult.success = false;
				// Three known plugin error codes map to the unknown-host, authentication and
				// connect texts; any other code or exception type gets the generic text, and the
				// details always hold the exception message.
				String ccode = null;
		    	if (e instanceof MailPluginException)
		    	{
          ccode = ((MailPluginException)e).getCode();
		        if ("BW-COMMON-100008".equals(ccode))
				    {
						    connectionTestResult.message = unknownHostErrorText;
				    }
				    else if ("BW-MAIL-100026".equals(ccode))
				    {
					    connectionTestResult.message = authenticationErrorText;
				    }
				    else if ("BW-MAIL-100021".equals(ccode))
				    {
					    connectionTestResult.message = connectErrorText;
				    }
					else
					{
						connectionTestResult.message = genericErrorText;
					}
      		} else {
					connectionTestResult.message = genericErrorText;
					}
				connectionTestResult.details = e.getMessage();
				testOutcome = OUTCOME_FAILURE;
			}
			finally
			{
				// Adds the result to the list on both the success and the exception path.
				if (connectionTestResult != null)
				{
					list.add(connectionTestResult);
					connectionTestResult = null;
				}
			}
			return list;
		}

	}

	/**
	 * toString returns only message, which is all the dialog in showTestResults displays.
	 */
	class ConnectionTestResult
	{
		String message;
		String details;
		boolean success;
		@SuppressWarnings("unused")
		boolean ignored = false;

		public String toString()
		{
			return message;
		}
	}

	/**
	 * The most recently started test thread, kept so testController can interrupt it.
	 */
	Thread testThread = null;

  /**
   * Returns null when either name is null or the field does not exist; otherwise the field value
   * cast to String.
   */
  private String getFormFieldValue(String formName, String fieldName)   {
    if ((formName == null) || (fieldName == null)) return null;
      ConfigFormField field =
          PaletteHelper.getFormField(formName,fieldName, this);
      if (field == null) return null;
          
      return (String)field.getValue();
  }

  /**
   * Expands only values that both start and end with %%, e.g. "%%MailHost%%"; a value such as
   * "pre%%X%%" is returned unchanged.
   */
  private String expandGlobalVariables(String value) throws NotFoundException
  {
    if ((value != null) && value.startsWith("%%") && value.endsWith("%%"))
         return GlobalVariableUtilities.expand(getDesignerDocument(), value);
      return value;
  }
  
  /**
   * This starter declares that it has no input view.
   */
  public boolean wantsInputView()
  {
      return false;
  }
}
