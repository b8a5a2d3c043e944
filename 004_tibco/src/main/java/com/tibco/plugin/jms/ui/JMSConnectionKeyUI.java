/*
 * Backs a designer shared resource that describes a JMS connection: it holds the connection's
 * settings, builds the editor forms and checks the settings before deployment. initModel seeds the
 * defaults. buildConfigurationForm and buildAdvancedForm lay out the two forms, and afterInspect
 * attaches this object as a change listener. fieldChanged then drives the visibility helpers and
 * updateTestButtonState, and collectConfigErrors reports missing settings. The Test Connection
 * button runs testJMSConnection on a RunJMSConnectionTest worker while testController polls the
 * shared volatile testResults; showTestResults then reports the outcome. afterClose writes the
 * configuration back through the object provider and detaches the listeners.
 */
package com.tibco.plugin.jms.ui;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.ext.ssl.SslConfigFormField;
import com.tibco.ae.designerapi.ext.ssl.SslConfigurationManager;
import com.tibco.ae.designerapi.ext.ssl.SslConfigurationManagerFactory;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.ConfigFormGroup;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.PasswordFormField;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWResource;
import com.tibco.ae.processapi.BWSharedResource;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.ae.processapi.ui.table.TableFormColumn;
import com.tibco.ae.processapi.ui.table.TableFormField;
import com.tibco.ae.tools.designer.WindowTracker;
import com.tibco.bw.service.serviceAgent.TrustedCertsCache;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.objectrepo.vfile.VFileFactory;
import com.tibco.pe.core.RepoAgentImpl;
import com.tibco.pe.load.SharedResourceObjectFactory;
import com.tibco.pe.plugin.GlobalVariablesUtils;
import com.tibco.plugin.share.jms.impl.ConnectionKey;
import com.tibco.plugin.share.jms.impl.JMSConnectionConfiguration;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;
import com.tibco.plugin.share.jms.impl.JMSPluginImplementation;
import com.tibco.plugin.share.jms.impl.SharedConnection;
import com.tibco.plugin.share.jndi.JNDIPluginUtil;
import com.tibco.plugin.share.jndi.JNDISharedConfigurationInfo;
import com.tibco.plugin.share.security.jms.JMSSSLUtils;
import com.tibco.ui.BusyWait;
import com.tibco.ui.busywait.Abortable;
import com.tibco.util.ResourceManager;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * UI description for component <code>ae.shared.JMSConnectionKey</code>.
 */
public class JMSConnectionKeyUI extends BWSharedResource implements JMSDataConstants, Abortable, FieldChangeListener {
	
	/**
	 * Choices offered by the initial context factory dropdown built in buildConfigurationForm; the
	 * first entry is the value initModel writes as the default.
	 */
	final static String initialContextFactories[] = new String []	{
           "com.tibco.tibjms.naming.TibjmsInitialContextFactory",	
           "weblogic.jndi.WLInitialContextFactory",
           "com.ibm.websphere.naming.WsnInitialContextFactory",
           "com.sun.jndi.fscontext.RefFSContextFactory"
       };
	
	/**
	 * Button id for Test Connection: createConfigViews registers the button under it,
	 * buttonPressed compares against it, and updateTestButtonState looks the button up by it.
	 */
	public static final String CXN_TEST = "TestConnection";
	
	 /**
     * Get SSL hidden references for the specified ssl element node.
     * @param resource designer resource
     * @param xpath xpath for the SSL sub tree
     * @param sslProtocolId associated protocol SSL protocol ID
     */
    public static List getSSLHiddenReferences(BWResource resource, String xpath, String sslProtocolId) {
        // Get the SSL xml node.
        Object sslObj = resource.getObject(xpath);
        // The instanceof test already rejects null. A missing node, a value that is not an XiNode,
        // or a protocol id with no registered manager all give null, which getHiddenReferences
        // treats as nothing to add.
        if (sslObj != null && sslObj instanceof XiNode) {
            XiNode ssl = (XiNode) sslObj;
            SslConfigurationManager sm = SslConfigurationManagerFactory.getSslConfigurationManager(sslProtocolId);
            if (sm != null) {
                // Get the SSL hidden references.
                return sm.getHiddenReferences(ssl);
            }
        }
        return null;
    }
    
    /**
     * Handle SSL reference changed logic in the specified ssl element node.
     * @param resource designer resource
     * @param xpath xpath for the SSL sub tree
     * @param sslProtocolId associated protocol SSL protocol ID
     * @param oldRef old reference string
     * @param newRef new reference string
     */
    public static boolean handleSSLReferenceChanged(BWResource resource, String xpath, String sslProtocolId, String oldRef, String newRef) {
        // Stays false when the SSL node is missing or no manager exists for the protocol id, which
        // lets referenceChanged fall through to its JNDI and base-class cases.
        boolean handled  = false;
        // Get the SSL xml node.
        Object sslObj = resource.getObject(xpath);
        if (sslObj != null && sslObj instanceof XiNode) {
            XiNode ssl = (XiNode) sslObj;
            SslConfigurationManager sm = SslConfigurationManagerFactory.getSslConfigurationManager(sslProtocolId);
            if (sm != null) {
                // Handle the SSL reference changed logic.
                handled = sm.referenceChanged(oldRef, newRef, ssl);
            }
        }
        if (handled) {
            // Touch resource so it is marked dirty.
            resource.getDesignerDocument().touchResource(resource);
        }
        return handled;
    }
    
    /**
     * Validate the SSL configuration settings coming from the specified ssl element node.
     * @param resource designer resource
     * @param xpath xpath for the SSL sub tree
     * @param sslProtocolId associated protocol SSL protocol ID
     */
    public static List validateSSL(BWResource resource, String xpath, String sslProtocolId) {
        // SSL is checked only when the saved useSsl value is exactly "true". Any other value,
        // including null, returns null, meaning no SSL issues.
        if ("true".equals(resource.getValue("useSsl"))) {
            // Get the SSL xml node.
            Object sslObj = resource.getObject(xpath);
            if (sslObj != null && sslObj instanceof XiNode) {
                XiNode ssl = (XiNode) sslObj;
                SslConfigurationManager sm = SslConfigurationManagerFactory.getSslConfigurationManager(sslProtocolId);
                if (sm != null) {
                    return sm.validateForDeployment(ssl, resource);
                }
            }
        }
        return null;
    }
    
    public void initModel() throws Exception {
    	super.initModel();
    	if(getObject("NamingEnvironment") == null){
    		setObject("NamingEnvironment", XiFactoryFactory.newInstance().createElement(ExpandedName.makeName("NamingEnvironment")));
    	}
    	if(getObject("ConnectionAttributes")==null){
    		setObject("ConnectionAttributes", XiFactoryFactory.newInstance().createElement(ExpandedName.makeName("ConnectionAttributes")));
    	}
    	setValue("UseXACF","false");
    	setValue("NamingEnvironment/UseJNDI", "true");
    	//set default value of the field, 
    	setValue("NamingEnvironment/ProviderURL", "tcp://localhost:7222");
    	setValue("NamingEnvironment/NamingURL", "tibjmsnaming://localhost:7222"); 
    	setValue("NamingEnvironment/NamingInitialContextFactory", "com.tibco.tibjms.naming.TibjmsInitialContextFactory");
    	setValue("NamingEnvironment/TopicFactoryName", "TopicConnectionFactory");
    	setValue("NamingEnvironment/QueueFactoryName", "QueueConnectionFactory");
    	setValue("NamingEnvironment/NamingPrincipal","");
    	setValue("NamingEnvironment/NamingCredential", "");
    	setValue("ConnectionAttributes/username", "");
    	setValue("ConnectionAttributes/password", "");
    	setValue("ConnectionAttributes/clientID", "");
    	setValue("ConnectionAttributes/autoGenClientID", "true");
    }
    
    /**
     * Get the hidden/embedded references from this object. The references
     * are displayed in a tabbed pane at the top of the resource editor.
     *
     * @return the list of references
     */
    public List getHiddenReferences() {
    	// Starts from the base class's references, or from a new empty list when the base class
    	// returns null, and appends to it.
    	List refs = super.getHiddenReferences();
        if (refs == null) {
            refs = new ArrayList();
        }
    	/* add the JNDI shared configuration to the hidden references */
    	String jndiSharedConfig = getValue("JndiSharedConfiguration");
		// A null or empty JndiSharedConfiguration adds no reference.
		if(jndiSharedConfig != null && !jndiSharedConfig.equals("")) {
			refs.add(new DesignerResourceReference(jndiSharedConfig));
		}
        
        // Add SSL hidden references
        List sslRefs = getSSLHiddenReferences(this, "{http://www.tibco.com/xmlns/aemeta/services/2002}ssl", "tibco_e4jms_ssl");
        // Trusted certificates are reset whenever the SSL manager returns a list, even an empty
        // one. A null result skips the reset.
        if (sslRefs != null) {
            refs.addAll(sslRefs);
            resetTrustedCerts();
        }
        
 
        return refs;
    }
    
    /**
     * The SSL manager gets first claim on the change. Next, JndiSharedConfiguration is rewritten
     * to newRef if it held oldRef. Only otherwise is the base class asked. Any exception,
     * including one from a null oldRef reaching equals, is printed and reported as not handled.
     */
    public boolean referenceChanged(String oldRef, String newRef) {
        try {
            // Handle SSL reference changed
            boolean handled = handleSSLReferenceChanged(this, "{http://www.tibco.com/xmlns/aemeta/services/2002}ssl", "tibco_e4jms_ssl", oldRef, newRef);
            if (handled) {
                return true;
            } else if (oldRef.equals(getValue("JndiSharedConfiguration"))) {
            	setValue("JndiSharedConfiguration", newRef);
            	return true;
            } else {
            	return super.referenceChanged(oldRef, newRef);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
	
    /**
     * The base class adds its paths first, then this resource appends its connection attribute,
     * naming environment and shared JNDI paths to the same caller-supplied list.
     */
    protected void addProperties(ArrayList al) {
        super.addProperties(al);
        al.add("ConnectionAttributes/username");
        al.add("ConnectionAttributes/password");
        al.add("ConnectionAttributes/autoGenClientID");
        al.add("ConnectionAttributes/clientID");
        al.add("NamingEnvironment/NamingInitialContextFactory");
        al.add("NamingEnvironment/NamingURL");
        al.add("NamingEnvironment/NamingPrincipal");
        al.add("NamingEnvironment/NamingCredential");
        al.add("NamingEnvironment/TopicFactoryName");
        al.add("NamingEnvironment/QueueFactoryName");
        al.add("JndiSharedConfiguration");
        al.add("NamingEnvironment/ProviderURL");
    }
    
    /**
     * Validate the resource for deployment.
     *
     * @return an array of <code>DesignerError</code> or <code>null</code>
     *         if there were not special warnings or errors
     */
    public DesignerError[] validateForDeployment() {
        // A null issue list passes through as null; otherwise its entries are copied into an array
        // of the same size. The non-JNDI branch of collectConfigErrors returns its list even when
        // empty, which yields a zero-length array here rather than null.
        List issues = collectConfigErrors();
        if (issues != null) {
            DesignerError [] errors = new DesignerError [issues.size()];
            issues.toArray(errors);
            return errors;
        }
        return null;
    }
    
    
    /**
     * Shared across calls and cleared at the start of each collectConfigErrors run, so a list
     * returned by an earlier call changes contents when validation runs again.
     */
    ArrayList errReport= new ArrayList();
    List collectConfigErrors(){
		// With JNDI on, it checks the shared reference (only when shared config is selected), the
		// context factory class, the naming URL, that at least one factory name is set, and the
		// SSL settings. With UseJNDI any other value, it checks only the provider URL. Example:
		// JNDI on, an empty factory class and both factory names empty give two errors,
		// JMSPLUGIN-0010 then JMSPLUGIN-0012.
		errReport.clear();  
		// check if the JNDI is used
        if ("true".equals(getConfigurationValue("NamingEnvironment/UseJNDI"))) {
		
			//Check if shared JNDI configuration is used
			if("true".equals(getConfigurationValue("UseSharedJndiConfig"))){
				String jndiShareConfig = getConfigurationValue("JndiSharedConfiguration");
				if(jndiShareConfig == null || jndiShareConfig.length() <=0){
					// UseJNDI and UseSharedJndiConfig come from the open form first and from saved
					// values otherwise, while the other fields below read saved values only.
					// Message arguments are property display names wrapped in single quotes.
					String[] elementName = new String[] { "'"+getPropertyDisplayName("JndiSharedConfiguration")+"'"};
					errReport.add(new DesignerError("ERROR.comm.JMSPLUGIN-0014",elementName));
				}
			}
			
			// check the name of the naming initial context factory class
			String initialFactory = getValue("NamingEnvironment/NamingInitialContextFactory");
			if (initialFactory == null || initialFactory.length() <= 0) {
			    String[] elementName = new String[]{
			            "'"+getPropertyDisplayName("NamingEnvironment/NamingInitialContextFactory")+"'"};
			    errReport.add(new DesignerError("ERROR.comm.JMSPLUGIN-0010",
			            elementName));
			}

			// check if the naming URL is supplied
			String url = getValue("NamingEnvironment/NamingURL");
			if (url == null || url.length() <= 0) {
			    String[] elementName = new String[]{
			            "'"+getPropertyDisplayName("NamingEnvironment/NamingURL")+"'"};
			    errReport.add(new DesignerError("ERROR.comm.JMSPLUGIN-0011",
			            elementName));
			}

			// check if the topic factory OR queue factory name is supplied
			String topic = getValue("NamingEnvironment/TopicFactoryName");
			String queue = getValue("NamingEnvironment/QueueFactoryName");
			// An error is raised only when both names are empty; either one alone is enough, the
			// same rule updateTestButtonState applies to the test button.
			if ((topic == null || topic.length() <= 0)
			        && (queue == null || queue.length() <= 0)) {
				String[] elementName = new String[]{
				        "'"+getPropertyDisplayName("NamingEnvironment/TopicFactoryName")+"'",
				        "'"+getPropertyDisplayName("NamingEnvironment/QueueFactoryName")+"'"};
				errReport.add(new DesignerError("ERROR.comm.JMSPLUGIN-0012",
			            elementName));
			}

			// SSL validation runs only in the JNDI branch, so with JNDI off the SSL settings are
			// never checked here.
			List errors = validateSSL(this, "{http://www.tibco.com/xmlns/aemeta/services/2002}ssl", "tibco_e4jms_ssl");
			if (errors != null && errors.size() > 0) {
			    errReport.addAll(errors);
			}

        }else{
        	
	        // without JNDI the provider URL is required
			String url = getValue("NamingEnvironment/ProviderURL");
			if (url == null || url.length() <= 0) {
			    String[] elementName = new String[]{
			            "'"+getPropertyDisplayName("NamingEnvironment/ProviderURL")+"'"};
			    errReport.add(new DesignerError("ERROR.comm.JMSPLUGIN-0013",
			            elementName));
			}
			// Returned even when empty, unlike the JNDI path below, which returns null when no
			// errors were found.
			return errReport;
        }	
    	
		//return the available errors
		if (errReport.size()>0)
		    return errReport;
		
		return null;
    }    
    
	/**
	 * Returns the identifier of this resource type.
	 * 
	 * @return the resource type
	 */
	public String getResourceType() {
		return "ae.shared.JMSConnectionKey";
	}
	
	/**
	 * The Test Connection button is removed by its id and then added on the left of the form
	 * group, labelled from the TEST_CONNECTION_KEY property. The Advanced view is then appended
	 * after the base class's views, keeping their order.
	 */
	protected NamedView[] createConfigViews(DesignerDocument document) {
        NamedView[] views = super.createConfigViews(document);
        ConfigFormGroup formGroup = getConfigFormGroup();
        formGroup.removeButton(CXN_TEST);
        formGroup.addLeftButton(AEResourceUtils.getDisplayNameForProperty(TEST_CONNECTION_KEY), CXN_TEST);
        ArrayList al = new ArrayList();
        for (int i = 0; i < views.length; i++) {
            al.add(views[i]);
        }
        al.add(PaletteHelper.buildForm(document, this, "Advanced"));
        return (NamedView[]) al.toArray(new NamedView[al.size()]);
    }
	
	
	 /** 
     * The advanced form was dynamically created by the resource in createConfigViews() 
     * so we must populate it
     */
    public void buildAdvancedForm(ConfigForm form, DesignerDocument doc) {
    	
    	
    	// Both factory name fields are marked required on the form, although collectConfigErrors
    	// and the test button only need one of them.
    	ConfigFormField ffield = new TextFormField("NamingEnvironment/TopicFactoryName", getPropertyDisplayName("NamingEnvironment/TopicFactoryName"));
        ConfigFormField field=ffield;
		((TextFormField)field).setRequired(true);
        form.addField(field);
        field =new TextFormField("NamingEnvironment/QueueFactoryName", getPropertyDisplayName("NamingEnvironment/QueueFactoryName"));
        ((TextFormField)field).setRequired(true);
        form.addField(field);
         
        // Name and Value are free-text columns; Type is a choice over JMS_PROPERTY_TYPES,
        // defaulting to its first entry. Default widths are 150, 45 and 150 for the three columns.
        TableFormColumn columns[] = new TableFormColumn[3];
        columns[0] = new TableFormColumn("Name", AEResourceUtils.getDisplayNameForProperty("ae.activities.JMSDisplayProperties.JNDITableColumns.Name"), 1, "", true);
        columns[1] = new TableFormColumn("Type", AEResourceUtils.getDisplayNameForProperty("ae.activities.JMSDisplayProperties.JNDITableColumns.Type"), JMS_PROPERTY_TYPES, JMS_PROPERTY_TYPES, JMS_PROPERTY_TYPES[0], true);
        columns[2] = new TableFormColumn("Value", AEResourceUtils.getDisplayNameForProperty("ae.activities.JMSDisplayProperties.JNDITableColumns.Value"), 1, "", true);
        columns[0].defaultWidth = 150;
        columns[1].defaultWidth = 45;
        columns[2].defaultWidth = 150;
        TableFormField jndiProperties = new TableFormField("JNDIProperties", getPropertyDisplayName("JNDIProperties"), columns, 15, 125);
        form.addField(jndiProperties);
        
    }
	 
	/**
	 * Fields are added after the base class's own: connection credentials and client id, then SSL,
	 * then the naming fields, provider URL, SSL password and the XA and UFO checkboxes. The
	 * shared-JNDI checkbox and the reference picker start hidden and are shown later by the
	 * visibility helpers. Each field id is the model path that getFormFieldValue, getValue and the
	 * listener calls use, so renaming one means renaming it in all of those.
	 */
	public void buildConfigurationForm(ConfigForm form,  DesignerDocument doc){
		
		super.buildConfigurationForm(form, doc);
		
        ConfigFormField field = new TextFormField("ConnectionAttributes/username", getPropertyDisplayName("ConnectionAttributes/username"));
        form.addField(field);
		field = new PasswordFormField("ConnectionAttributes/password",  getPropertyDisplayName("ConnectionAttributes/password"), true);
		((PasswordFormField)field).setGVarModeToggleButtonVisible(true);
        form.addField(field);
		field = new CheckBoxFormField("ConnectionAttributes/autoGenClientID",  getPropertyDisplayName("ConnectionAttributes/autoGenClientID"));
		((CheckBoxFormField)field).setGVarModeToggleButtonVisible(true);
        form.addField(field);
		field = new TextFormField("ConnectionAttributes/clientID", getPropertyDisplayName("ConnectionAttributes/clientID"));
        form.addField(field);
        // Add the SSL form field.
        field = new SslConfigFormField("{http://www.tibco.com/xmlns/aemeta/services/2002}ssl", "SSL", "tibco_e4jms_ssl", 1);
        form.addField(field);

        // Naming related properties
       
		field = new CheckBoxFormField("NamingEnvironment/UseJNDI", getPropertyDisplayName("NamingEnvironment/UseJNDI"));
        form.addField(field);
 
        
        CheckBoxFormField checkField = new CheckBoxFormField("UseSharedJndiConfig", getPropertyDisplayName("UseSharedJndiConfig"));
		checkField.setVisible(false);
        form.addField(checkField);
        
        // The picker is limited to JNDI shared configuration resources and is required, yet it
        // stays hidden until updateSharedJndiFieldVisibility sees shared JNDI selected.
        field = new ReferenceURIFormField("JndiSharedConfiguration",getPropertyDisplayName("JndiSharedConfiguration"));
        ((ReferenceURIFormField) field).addFilter(
                new ResourceTypeTreeFilter("ae.shared.JNDISharedConfiguration"));
        ((ReferenceURIFormField) field).setRequired(true);
        field.setVisible(false);
        form.addField(field);
        
		field = new ChoiceFormField("NamingEnvironment/NamingInitialContextFactory", getPropertyDisplayName("NamingEnvironment/NamingInitialContextFactory"), initialContextFactories, true);
		((ChoiceFormField) field).setGVarModeToggleButtonVisible(true);
		((ChoiceFormField) field).setRequired(true);
        form.addField(field);
        
		field = new TextFormField("NamingEnvironment/NamingURL", getPropertyDisplayName("NamingEnvironment/NamingURL"));
		((TextFormField) field).setRequired(true);
        form.addField(field);
		field = new TextFormField("NamingEnvironment/NamingPrincipal", getPropertyDisplayName("NamingEnvironment/NamingPrincipal"));
        form.addField(field);
		field = new PasswordFormField("NamingEnvironment/NamingCredential", getPropertyDisplayName("NamingEnvironment/NamingCredential"), true);
		((PasswordFormField) field).setGVarModeToggleButtonVisible(true);
        form.addField(field);
        
        // Required on the form but shown only when JNDI is off, the only case in which
        // collectConfigErrors checks it.
        field = new TextFormField("NamingEnvironment/ProviderURL", getPropertyDisplayName("NamingEnvironment/ProviderURL"));
        form.addField(field);
		((TextFormField) field).setRequired(true);
       
        
        // Shown by updateSslPasswordVisibility only when JNDI and SSL are both on.
        field = new PasswordFormField("AdmFactorySslPassword", getPropertyDisplayName("AdmFactorySslPassword"), true);
		((PasswordFormField) field).setGVarModeToggleButtonVisible(true);
        form.addField(field);
        
        getPropertyDisplayName("UseXACF");
		// The XA factory and UFO checkboxes are shown only without JNDI and disable each other
		// through syncXaAndUfoEnabled.
		checkField = new CheckBoxFormField("UseXACF", getPropertyDisplayName("UseXACF"));
		form.addField(checkField);
      //add UFO checkbox
		checkField = new CheckBoxFormField("ConnectionAttributes/useUFO", 
        		getPropertyDisplayName("ConnectionAttributes/useUFO"));
        form.addField(checkField);
    }
	 
	/**
	 * Listeners are attached only to fields the forms actually hold. The client id checkbox,
	 * naming and SSL visibility and XA/UFO enabling are then synced from current state. The test
	 * button state comes from saved values, not form values, and the base class's afterInspect
	 * runs last.
	 */
	public void afterInspect(DesignerDocument doc){
		
		ConfigForm configForm = PaletteHelper.getForm("Configuration", this);
		
		if  (configForm !=null){
			
			ConfigFormField self =  PaletteHelper.getFormField("Configuration", "NamingEnvironment/UseJNDI", this);
			ConfigFormField self3 =  PaletteHelper.getFormField("Configuration", "UseSharedJndiConfig", this);
			
			
			if (self != null)
				configForm.addFieldChangeListener("NamingEnvironment/UseJNDI", this);
			if(self3 !=null)
				configForm.addFieldChangeListener("UseSharedJndiConfig",this);
			if (PaletteHelper.getFormField("Configuration", "{http://www.tibco.com/xmlns/aemeta/services/2002}ssl", this) != null)
                configForm.addFieldChangeListener("{http://www.tibco.com/xmlns/aemeta/services/2002}ssl_useSsl", this);
			if (PaletteHelper.getFormField("Configuration", "NamingEnvironment/NamingInitialContextFactory", this) != null)
                configForm.addFieldChangeListener("NamingEnvironment/NamingInitialContextFactory", this);
			if (PaletteHelper.getFormField("Configuration", "NamingEnvironment/NamingURL", this) != null)
                configForm.addFieldChangeListener("NamingEnvironment/NamingURL", this);
			if (PaletteHelper.getFormField("Configuration", "UseXACF", this) != null)
                configForm.addFieldChangeListener("UseXACF", this);
			if (PaletteHelper.getFormField("Configuration", "ConnectionAttributes/useUFO", this) != null)
                configForm.addFieldChangeListener("ConnectionAttributes/useUFO", this);
			updateAutoGenClientIdCheckbox();
			// updateNamingFieldVisibility ends by calling updateSharedJndiFieldVisibility, so
			// shared-JNDI visibility is also applied here.
			updateNamingFieldVisibility();
			updateSslPasswordVisibility();
			syncXaAndUfoEnabled();
            
		}
		
		// Listening on the Advanced factory names lets fieldChanged re-evaluate the test button as
		// they are edited.
		ConfigForm advancedForm = PaletteHelper.getForm("Advanced", this);
		if (advancedForm !=null) {
            if (PaletteHelper.getFormField("Advanced", "NamingEnvironment/TopicFactoryName", this) != null)
            advancedForm.addFieldChangeListener("NamingEnvironment/TopicFactoryName", this);
            if (PaletteHelper.getFormField("Advanced", "NamingEnvironment/QueueFactoryName", this) != null)
            advancedForm.addFieldChangeListener("NamingEnvironment/QueueFactoryName", this);
		}

		
		String useJNDI, factoryClassName, naminURL, queueFactory, topicFactory;
		useJNDI = getValue("NamingEnvironment/UseJNDI");
		factoryClassName = getValue("NamingEnvironment/NamingInitialContextFactory");
		naminURL = getValue("NamingEnvironment/NamingURL");  
		queueFactory = getValue("NamingEnvironment/QueueFactoryName");
    	topicFactory = getValue("NamingEnvironment/TopicFactoryName");
    	
    	updateTestButtonState(useJNDI, factoryClassName, naminURL, queueFactory, topicFactory);

		super.afterInspect(doc);
	}
	 
	/**
	 * The configuration is written back before the listeners are detached. The listeners removed
	 * are those for UseJNDI, UseSharedJndiConfig, the SSL flag, the factory class, the naming URL
	 * and the two Advanced factory names; the base class then closes.
	 */
	public void afterClose(DesignerDocument doc){
		
		saveConfiguration(doc);
		
		ConfigForm configForm = PaletteHelper.getForm("Configuration", this);
		
		if  (configForm !=null){
			
			ConfigFormField self =  PaletteHelper.getFormField("Configuration", "NamingEnvironment/UseJNDI", this);
			ConfigFormField self3 = PaletteHelper.getFormField("Configuration", "UseSharedJndiConfig", this);
			
			if(self != null)
				configForm.removeFieldChangeListener("NamingEnvironment/UseJNDI", this);
			if(self3 != null)
				configForm.removeFieldChangeListener("UseSharedJndiConfig",this);
			if (PaletteHelper.getFormField("Configuration", "{http://www.tibco.com/xmlns/aemeta/services/2002}ssl", this) != null)
                configForm.removeFieldChangeListener("{http://www.tibco.com/xmlns/aemeta/services/2002}ssl_useSsl", this);
			if (PaletteHelper.getFormField("Configuration", "NamingEnvironment/NamingInitialContextFactory", this) != null)
                configForm.removeFieldChangeListener("NamingEnvironment/NamingInitialContextFactory", this);
			if (PaletteHelper.getFormField("Configuration", "NamingEnvironment/NamingURL", this) != null)
                configForm.removeFieldChangeListener("NamingEnvironment/NamingURL", this);
		}
		
		ConfigForm advancedForm = PaletteHelper.getForm("Advanced", this);
		if (advancedForm !=null) {
            if (PaletteHelper.getFormField("Advanced", "NamingEnvironment/TopicFactoryName", this) != null)
			advancedForm.removeFieldChangeListener("NamingEnvironment/TopicFactoryName", this);
            if (PaletteHelper.getFormField("Advanced", "NamingEnvironment/QueueFactoryName", this) != null)
			advancedForm.removeFieldChangeListener("NamingEnvironment/QueueFactoryName", this);
		}
		
		super.afterClose(doc);
	}
	
	/**
	 * Looks up this resource's stored object through the document's object provider and replaces
	 * its configuration child with a copy of the current configuration.
	 */
	private void saveConfiguration(DesignerDocument doc) {
		
		ObjectProvider op = doc.getApplication().getObjectProvider();
		
		XiNode configuration = null;
		try {
    		try {
				// A NotAllowedException from registering the factory is ignored, so the lookup
				// below still runs.
				op.registerFactory("sharedjmscon", XiNode.class.getName(),
						new SharedResourceObjectFactory(), false);
			} catch (NotAllowedException nae) {}
			XiNode jmsPrivateData = (XiNode) op.getObject(
					BWUtilities.getRepoAgent(doc).getRepoURI(getURI()), 
						XiNode.class, false);
			// An existing configuration child is removed before a copy is appended; with no
			// existing child, a copy is appended only if a configuration exists. An
			// ObjectRepoException ends the save without any report.
			XiNode child=XiChild.getChild(jmsPrivateData, JMSPluginImplementation.CONFIG_EN);
			configuration = getConfiguration();
		    if (child != null) {
		    	jmsPrivateData.removeChild(child);
		    	jmsPrivateData.appendChild(configuration.copy());
		    }
		    else if (configuration!=null)
		    	jmsPrivateData.appendChild(configuration.copy());
				
		}catch (ObjectRepoException exc) {
		}
	}
    
	
    /** 
     * @see FieldChangeListener#fieldChanged(FieldChangeEvent)
     */
    public void fieldChanged(FieldChangeEvent evt) {
        // Runs the visibility update tied to whichever field changed, then always recomputes the
        // test button. A UseJNDI change refreshes both the naming fields and the SSL password, and
        // an SSL flag change refreshes only the password.
        String changedField = evt.getPropertyName();
        // The cast requires every watched field to deliver a String new value.
        String realValue = ((String) evt.getNewValue());
        String useJndi;
        String initialFactory;
        String namingURL;
        String queueFactory;
        String topicFactory;
        if("NamingEnvironment/UseJNDI".equals(changedField)) {
        	updateNamingFieldVisibility();
        }
        if ("NamingEnvironment/UseJNDI".equals(changedField) ||
        		"{http://www.tibco.com/xmlns/aemeta/services/2002}ssl_useSsl".equals(changedField)) {
        	updateSslPasswordVisibility();
        }
        if ("UseSharedJndiConfig".equals(changedField)) {
        	updateSharedJndiFieldVisibility();
        }
        if ("ConnectionAttributes/useUFO".equals(changedField)) {
        	syncXaAndUfoEnabled();
        }
        if ("UseXACF".equals(changedField)) {
        	syncXaAndUfoEnabled();
        }
        
        // Values are read from both forms. The changed field's value is then replaced by the
        // event's new value, so the button state uses what the event carries for that field.
        useJndi = getFormFieldValue("Configuration", "NamingEnvironment/UseJNDI");
        initialFactory = getFormFieldValue("Configuration", "NamingEnvironment/NamingInitialContextFactory");
        namingURL = getFormFieldValue("Configuration", "NamingEnvironment/NamingURL");
        queueFactory = getFormFieldValue("Advanced", "NamingEnvironment/QueueFactoryName");
    	topicFactory = getFormFieldValue("Advanced", "NamingEnvironment/TopicFactoryName");
    	
    	if("NamingEnvironment/NamingInitialContextFactory".equals(changedField)){
    		initialFactory = realValue;
    	}
    	if("NamingEnvironment/NamingURL".equals(changedField)){
    		namingURL = realValue;
    	}    	
    	if("NamingEnvironment/QueueFactoryName".equals(changedField)){
    		queueFactory = realValue;
    	}
    	if("NamingEnvironment/TopicFactoryName".equals(changedField)){
    		topicFactory = realValue;
    	}
        
    	updateTestButtonState(useJndi, initialFactory, namingURL, queueFactory, topicFactory);
    }
	
    
    /**
     * Any saved value other than "false", including null, leaves the box checked. The field is
     * cast without a null check, so the Configuration form must contain it.
     */
    void updateAutoGenClientIdCheckbox() {
    	
    	ConfigFormField useAutoGenClientID = PaletteHelper.getFormField("Configuration", "ConnectionAttributes/autoGenClientID", this);
    	
    	if ("false".equals(getValue("ConnectionAttributes/autoGenClientID")))
		    		((CheckBoxFormField)useAutoGenClientID).setSelected(false);
		else
		    		((CheckBoxFormField)useAutoGenClientID).setSelected(true);
    }
    
    /**
     * Disables the UFO checkbox while the XA connection factory is selected,
     * and the XA connection factory checkbox while UFO is selected.
     */
    void syncXaAndUfoEnabled() {
    	// Both checked leaves both disabled, and both clear enables both. Example: XA checked and
    	// UFO clear disables UFO but keeps XA enabled. The fields are used without null checks, so
    	// the Configuration form must contain them.
    	ConfigFormField useXACF = PaletteHelper.getFormField("Configuration", "UseXACF", this);
    	ConfigFormField useUFO = PaletteHelper.getFormField("Configuration", "ConnectionAttributes/useUFO", this);
    	
    	boolean xacf  = useXACF.getValueAsBoolean();
    	boolean ufo = useUFO.getValueAsBoolean();
    	
    	if (xacf) {
    		useUFO.setEnabled(false);
    	} else {
    		useUFO.setEnabled(true);
    	}
    	
    	if (ufo) {
    		useXACF.setEnabled(false);
    	} else {
    		useXACF.setEnabled(true);
    	}
    }
    
    // UPDATE FORM CONTENT
    /**
     * Updates the form fields visibility based on useJNDI field.
     */
    void updateNamingFieldVisibility() {
    	
        // Fields from both the Configuration and Advanced forms are used without null checks, so
        // both forms must exist before this runs.
        ConfigFormField useXACF = PaletteHelper.getFormField("Configuration", "UseXACF", this);
        ConfigFormField initialFactory = PaletteHelper.getFormField("Configuration", "NamingEnvironment/NamingInitialContextFactory", this);
        ConfigFormField providerURL = PaletteHelper.getFormField("Configuration", "NamingEnvironment/ProviderURL", this);
        ConfigFormField namingURL = PaletteHelper.getFormField("Configuration", "NamingEnvironment/NamingURL", this);
        ConfigFormField principle = PaletteHelper.getFormField("Configuration", "NamingEnvironment/NamingPrincipal", this);
        ConfigFormField credential = PaletteHelper.getFormField("Configuration", "NamingEnvironment/NamingCredential", this);
        ConfigFormField topicFactory = PaletteHelper.getFormField("Advanced", "NamingEnvironment/TopicFactoryName", this);
        ConfigFormField queueFactory = PaletteHelper.getFormField("Advanced" , "NamingEnvironment/QueueFactoryName", this);
        ConfigFormField sharedJndiconfig = PaletteHelper.getFormField("Configuration", "UseSharedJndiConfig", this);
        ConfigFormField jndiproperties = PaletteHelper.getFormField("Advanced", "JNDIProperties", this);
        ConfigFormField useUFO = PaletteHelper.getFormField("Configuration", "ConnectionAttributes/useUFO", this);
    	String useJndi = getFormFieldValue("Configuration", "NamingEnvironment/UseJNDI");
    	// Each setVisible is guarded to run only when the visibility actually changes. JNDI on
    	// hides the XA box, provider URL and UFO box and shows the naming fields, factory names,
    	// the shared-JNDI checkbox and the property table. Any other UseJNDI value does the
    	// reverse.
    	if("true".equals(useJndi)) {

    		if(useXACF.isVisible())
    			useXACF.setVisible(false);
    		if(providerURL.isVisible())
    			providerURL.setVisible(false);
    		
    		if(!initialFactory.isVisible())
    			initialFactory.setVisible(true);
    		if(!namingURL.isVisible())
    			namingURL.setVisible(true);
    		if(!principle.isVisible())
    			principle.setVisible(true);
    		if(!credential.isVisible())
    			credential.setVisible(true);
			if(!queueFactory.isVisible())
				queueFactory.setVisible(true);
			if(!topicFactory.isVisible())
				topicFactory.setVisible(true);
			if(!sharedJndiconfig.isVisible())
				sharedJndiconfig.setVisible(true);
			if(!jndiproperties.isVisible())
				jndiproperties.setVisible(true);
			//hide ufo checkbox
			if(useUFO.isVisible())
				useUFO.setVisible(false);
			
    	}
    	else{
	        	if(!useXACF.isVisible())
	        		useXACF.setVisible(true);
	    		if(!providerURL.isVisible())
	    			providerURL.setVisible(true);    			
	    		if(initialFactory.isVisible())
	    			initialFactory.setVisible(false);
	    		if(namingURL.isVisible())
	    			namingURL.setVisible(false);
	    		if(principle.isVisible())
	    			principle.setVisible(false);
	    		if(credential.isVisible())
	    			credential.setVisible(false);
		        if(topicFactory.isVisible())
		        	topicFactory.setVisible(false);
				if(queueFactory.isVisible())
					queueFactory.setVisible(false);
				if(sharedJndiconfig.isVisible())
					sharedJndiconfig.setVisible(false);
				if(jndiproperties.isVisible())
					jndiproperties.setVisible(false);
				//Show the ufo checkbox
				if(!useUFO.isVisible())
	    			useUFO.setVisible(true);
        }
    	// Refines the result for the shared-JNDI choice, which may hide again some fields shown
    	// above.
    	updateSharedJndiFieldVisibility();
    }
    
    
    /**
     * Updates the form fields visibility based on shared JNDI configuration field.
     */
 
     void updateSharedJndiFieldVisibility() {
    	
    	// Three cases follow. JNDI off shows only the provider URL and XA box among these fields.
    	// Shared config on hides the direct naming fields and the property table. Otherwise the
    	// direct naming fields show and the picker hides.
    	ConfigFormField useXACF = PaletteHelper.getFormField("Configuration", "UseXACF", this);
        ConfigFormField providerURL = PaletteHelper.getFormField("Configuration", "NamingEnvironment/ProviderURL", this);
    	 
    	ConfigFormField initialFactory = PaletteHelper.getFormField("Configuration", "NamingEnvironment/NamingInitialContextFactory", this);
        ConfigFormField namingURL = PaletteHelper.getFormField("Configuration", "NamingEnvironment/NamingURL", this);
        ConfigFormField principle = PaletteHelper.getFormField("Configuration", "NamingEnvironment/NamingPrincipal", this);
        ConfigFormField credential = PaletteHelper.getFormField("Configuration", "NamingEnvironment/NamingCredential", this);
        ConfigFormField topicFactory = PaletteHelper.getFormField("Advanced", "NamingEnvironment/TopicFactoryName", this);
        ConfigFormField queueFactory = PaletteHelper.getFormField("Advanced" , "NamingEnvironment/QueueFactoryName", this);
		ConfigFormField sharedJndi = PaletteHelper.getFormField("Configuration", "JndiSharedConfiguration", this);
        ConfigFormField useSharedJndi = PaletteHelper.getFormField("Configuration", "UseSharedJndiConfig", this);
        ConfigFormField jndiproperties = PaletteHelper.getFormField("Advanced", "JNDIProperties", this);
        
        String useJndi = getFormFieldValue("Configuration", "NamingEnvironment/UseJNDI");
        // With JNDI off, the shared flag is forced to false, so the first case below applies when
        // the form value is read back.
        if("false".equals(useJndi))
        	((CheckBoxFormField)useSharedJndi).setValue("false");
		String shared_jndi = getFormFieldValue("Configuration", "UseSharedJndiConfig");
		if("false".equals(useJndi) && "false".equals(shared_jndi)){
			if(!useXACF.isVisible())
	    		useXACF.setVisible(true);
			if(!providerURL.isVisible())
    			providerURL.setVisible(true);
			if(initialFactory.isVisible())
    			initialFactory.setVisible(false);
    		if(namingURL.isVisible())
    			namingURL.setVisible(false);
    		if(principle.isVisible())
    			principle.setVisible(false);
    		if(credential.isVisible())
    			credential.setVisible(false);
	        if(topicFactory.isVisible())
	        	topicFactory.setVisible(false);
			if(queueFactory.isVisible())
				queueFactory.setVisible(false);	
			if(sharedJndi.isVisible())
				sharedJndi.setVisible(false);
			if(jndiproperties.isVisible())
				jndiproperties.setVisible(false);
		}
		else if("true".equals(shared_jndi)){
			// Shared config selected: the context factory, naming URL, principal, credential and
			// property table hide, while the factory names and the reference picker show.
			if(initialFactory.isVisible())
    			initialFactory.setVisible(false);
    		if(namingURL.isVisible())
    			namingURL.setVisible(false);
    		if(principle.isVisible())
    			principle.setVisible(false);
    		if(credential.isVisible())
    			credential.setVisible(false);
			if(!queueFactory.isVisible())
				queueFactory.setVisible(true);
			if(!topicFactory.isVisible())
				topicFactory.setVisible(true);
			if(!sharedJndi.isVisible())
				sharedJndi.setVisible(true);
	        if(jndiproperties.isVisible())
	        	jndiproperties.setVisible(false);
		}
		else {
			// Reached with JNDI on and shared config off, or when UseJNDI has no form value.
			// Example: UseJNDI "true" and shared "false" shows the factory class, URL, principal,
			// credential, factory names and property table, and hides the picker.
			if(!initialFactory.isVisible())
    			initialFactory.setVisible(true);
    		if(!namingURL.isVisible())
    			namingURL.setVisible(true);
    		if(!principle.isVisible())
    			principle.setVisible(true);
    		if(!credential.isVisible())
    			credential.setVisible(true);
			if(!queueFactory.isVisible())
				queueFactory.setVisible(true);
			if(!topicFactory.isVisible())
				topicFactory.setVisible(true);
			if(sharedJndi.isVisible())
				sharedJndi.setVisible(false);
			if(!jndiproperties.isVisible())
				jndiproperties.setVisible(true);
			
		}		
       
    }
   
    /**
     * Unlike UseJNDI, which is read from the form, the SSL flag is read from the saved
     * configuration. The password shows only when both read "true"; for example, JNDI on with SSL
     * unset hides it.
     */
    void updateSslPasswordVisibility() {
    	ConfigFormField sslPassword = PaletteHelper.getFormField("Configuration", "AdmFactorySslPassword", this);
		XiNode configuration = getConfiguration();
		String useSSL = XiChild.getString(configuration, JMS_USE_SSL_EN);
		if ("true".equals(getFormFieldValue("Configuration", "NamingEnvironment/UseJNDI")) &&
				"true".equals(useSSL)) {
			if (!sslPassword.isVisible())
				sslPassword.setVisible(true);
		} else {
			if (sslPassword.isVisible())
				sslPassword.setVisible(false);
		}
	}
    
    /**
     * Does nothing if the button is absent. Example: JNDI "true" with a factory class, a naming
     * URL, an empty queue name and topic "TopicConnectionFactory" enables it; clearing the naming
     * URL disables it.
     */
    void updateTestButtonState(String useJNDI, String initialContextFactory, String namingURL, String queueFactoryName, String topicFactoryName) {
		JButton cxnTestButton = getConfigFormGroup().getButton(CXN_TEST);
		if (cxnTestButton!=null) {
	    	boolean enabled = false;
	    	if ("true".equals(useJNDI)) {
	    		if (initialContextFactory!=null && initialContextFactory.length()>0 &&
	    			namingURL!=null && namingURL.length()>0 &&
	    			( (queueFactoryName!=null && queueFactoryName.length()>0) || (topicFactoryName!=null && topicFactoryName.length()>0) )) {
	    			enabled = true;
	    		}
    		} else {
    			// Without JNDI, no fields are checked and the button is enabled.
    			enabled = true;
    		}
    		cxnTestButton.setEnabled(enabled);
		}
    }
    


	public void buttonPressed(ConfigForm form, String button) {
        	if(CXN_TEST.equals(button)){
	        	// Cleared before the worker starts, so testController waits for this run's results
	        	// rather than a previous run's.
	        	testResults=null;
				BusyWait wait = new BusyWait(WindowTracker.getDialogParent(), busyWaitTitle, busyWaitStatusNote);		
				testThread = new RunJMSConnectionTest(wait);
				testThread.start();
	       		Class[] argTypes = new Class[]{BusyWait.class};
	       		Object[] argValues = new Object[]{wait};
	       		Object results = null;
	       		try {
	       			// testController is named here by string, together with its parameter types,
	       			// so its name and signature must stay in step with this call.
	       			results = wait.executeAllowsAborting(this, "testController", argTypes, argValues);
	       		} catch (Throwable err) {
	       			// Any failure of the wait itself becomes a single internal-error result with
	       			// the aborted outcome, which showTestResults shows as a dialog.
	       			testResults = new ConnectionTestResult[1];
	       			testResults[0] = new ConnectionTestResult();
	       			testResults[0].summary = internalErrorMessage;
	       			testResults[0].detail = err.getMessage();
	       			results = testResults;
	       			testOutcome = OUTCOME_ABORTED;
	       		}
	       		showTestResults(results);
        	} else {
            super.buttonPressed(form,button);
            // After the base class handles reset, the test button is recomputed from the form
            // values.
            if ("reset".equals(button)) {
            
                    updateTestButtonState(getFormFieldValue("Configuration", "NamingEnvironment/UseJNDI"), 
                                         getFormFieldValue("Configuration" , "NamingEnvironment/NamingInitialContextFactory"), 
                                         getFormFieldValue("Configuration", "NamingEnvironment/NamingURL"),
                                         getFormFieldValue("Advanced", "NamingEnvironment/QueueFactoryName"),
                                         getFormFieldValue("Advanced", "NamingEnvironment/TopicFactoryName"));
                }
        	}
	}
    
    
    /**
     * Polls every 250 ms until the worker publishes testResults or the user aborts, updating the
     * elapsed-time status each time.
     */
    public Object testController(BusyWait wait) {
	   	long t=0;
	   	String elapsed = "";
	   	while (testResults==null && !wait.wasAborted()) {
	   		try {
	   			Thread.sleep(250);
	   			t += 250;
	   			// Below one second the count shows in milliseconds, otherwise in whole seconds by
	   			// integer division: t=750 shows 750 with the millis suffix, and t=1750 shows 1
	   			// with the seconds suffix.
	   			if (t<1000)
	   				elapsed = String.valueOf(t) + millisSuffix;
	   			else
	   				elapsed = String.valueOf(t/1000) + secondsSuffix;
	   			wait.updateStatus(elapsedTimePrefix + elapsed);
	   		} catch (Exception e) {}  // assume interrupted
	   	}
	   	// The worker is interrupted once polling ends, whether results arrived or the user
	   	// aborted.
	   	if (testThread!=null) {
		   	try {
		   		testThread.interrupt();
		   	} catch (Exception e) {}
	   	}
	   	// On abort, any published results are replaced by a single abort message and the outcome
	   	// becomes aborted.
	   	if (wait.wasAborted()) {
	   		testResults = new ConnectionTestResult[1];
	   		testResults[0] = new ConnectionTestResult();
	   		testResults[0].summary = abortErrorMessage;
	   		testOutcome = OUTCOME_ABORTED;
	   	}
	   	return testResults; 
    }

    
    /**
     * Required by Abortable but does nothing; abort is detected through wait.wasAborted() in
     * testController and RunJMSConnectionTest.
     */
    public void abort(String errorMessage, Object[] errorArgs) {
    	
    }


    /**
     * On abort only the first entry is shown. On success every summary is joined with blank lines
     * into one dialog. On error each result goes to the designer error log with its detail, and
     * the document rechecks its errors.
     */
    private void showTestResults(Object results) {
    	if (results!=null) {
    		ConnectionTestResult[] arrayResults;
    		arrayResults = (ConnectionTestResult[]) results;
    		if (testOutcome == OUTCOME_ABORTED) {
    			JOptionPane.showMessageDialog(WindowTracker.getDialogParent(), arrayResults[0].toString());
    		} else if (testOutcome==OUTCOME_SUCCESS) {
    			String summary = "";
    			for (int i = 0; i < arrayResults.length; i++) {
			    	ConnectionTestResult result = arrayResults[i];
			    	summary += result.summary + "\n\n";
			    }
    			JOptionPane.showMessageDialog(WindowTracker.getDialogParent(),summary);
    		} else {
			    for (int i = 0; i < arrayResults.length; i++) {
			    	ConnectionTestResult result = arrayResults[i];
			    	DesignerError.addToErrorLog(new DesignerError(result.summary, result.detail));
			    }
			    getDesignerDocument().checkForErrors();
    		}
    	}
    }

    /**
     * Returns null when either name is null or the form lacks the field, which is what lets
     * getConfigurationValue fall back to the saved value. The field value is cast to String.
     */
    private String getFormFieldValue(String formname, String field) {
         if ((formname == null)  || (field == null))
            return null;
         ConfigFormField ff = (ConfigFormField) PaletteHelper.getFormField(formname, field, this);
         if (ff == null)
            return null;
         return (String) ff.getValue();
    }

    /**
     * The value on the Configuration form, or the saved one when that form is not open.
     */
    private String getConfigurationValue(String field) {
         String value = getFormFieldValue("Configuration", field);
         return value != null ? value : getValue(field);
    }
    
    
    /**
     * Builds an element with the same local name in the services namespace and moves each XiNode
     * child of the original into it, leaving the original without those children.
     */
    private XiNode wrapChildNodesInNewElement(XiNode original) {
        XiNode newElement = XiFactoryFactory.newInstance().createElement(ExpandedName.makeName("http://www.tibco.com/xmlns/aemeta/services/2002", original.getName().getLocalName()));
        XiNode node = null;
        for (Iterator it = original.getChildren(); it.hasNext(); ) {
            Object obj = it.next();
            if ((obj != null) && (obj instanceof XiNode)) {
                node = (XiNode) obj;
                original.removeChild(node);
                newElement.appendChild(node);
                node = null;
            }
        }
        return newElement;
    }
    
    /**
     * Returns one result when global variable expansion or connection setup fails. Otherwise it
     * returns two results, topic then queue, each tested by creating and then destroying a
     * connection. testOutcome ends as success only if both checks pass.
     */
    public ArrayList testJMSConnection(){
		ArrayList results = new ArrayList();
		ConnectionTestResult testResult = new ConnectionTestResult();
	
		// The configuration is copied before global variables are resolved into it. The repo agent
		// over the document's virtual file factory supplies the project id for the resolution.
		XiNode configuration = (XiNode) getConfiguration().copy();
		VFileFactory vff = getDesignerDocument().getResourceStore().getVFileFactory();
		RepoAgent agent = new RepoAgentImpl(new ObjectProvider(vff), vff, false);
		XiNode copy=GlobalVariablesUtils.
				resolveGlobalVariables(configuration, agent.getObjectProvider(), agent.getObjectProvider().getProjectId(agent.getVFileFactory()));
		String queueFactory;
	    String topicFactory;
	    try{
	    	XiNode namingEnvironment = XiChild.getChild(copy,JMS_NAMING_ENVIRONMENT_EN);
	    	if(namingEnvironment!=null){
		    	JMSCommonUI.expandGVars(this,namingEnvironment);
	    	}
	    	XiNode connectionAttributes = XiChild.getChild(copy,JMS_CONNECTION_ATTRIBUTES_EN);
	    	
	    	if(connectionAttributes !=null){
	    		JMSCommonUI.expandGVars(this,connectionAttributes);
	    	}
	    	// Any exception in expansion or in reading these names returns at once with a single
	    	// global-variable-expansion error result.
	    	queueFactory = XiChild.getString(namingEnvironment,JMS_NAMING_QUEUE_FACTORY_EN);
	    	topicFactory = XiChild.getString(namingEnvironment,JMS_NAMING_TOPIC_FACTORY_EN);
	    	
	    }catch(Exception e){
	    	testResult.summary=gvExpansionErrorMessage;
			testResult.detail = e.getMessage();
			results.add(testResult);
			testOutcome=OUTCOME_ERROR;
			return results;
	    }
	    JMSConnectionConfiguration cfg = null;
	    /* Look up the shared JNDI configuration referenced by the configuration, if any.*/
        JNDISharedConfigurationInfo sharedJNDIInfo = null;
        ExpandedName jndiSharedConfigEN = ExpandedName.makeName("JndiSharedConfiguration");
        String jndiSharedConfigQName = XiChild.getString(copy, jndiSharedConfigEN);
        try {
            // The shared JNDI lookup runs only when the copy names a JndiSharedConfiguration.
            // Failures are printed and the test goes on with no shared JNDI info.
            if (jndiSharedConfigQName != null) {
                sharedJNDIInfo = JNDIPluginUtil.getJNDIConfigurationFromSharedResource(this, jndiSharedConfigQName);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
	    ConnectionKey ckey;
	    SharedConnection sharedConnection;
	    try{
	    	
			
	        // Shared config selected on the form with no reference chosen is reported as a generic
	        // error before any connection is attempted.
	        if (null != getFormFieldValue("Configuration", "UseSharedJndiConfig") ) {
	         	if("true".equals(getFormFieldValue("Configuration", "UseSharedJndiConfig"))) {
	         		String jndiShareConfig = getFormFieldValue("Configuration", "JndiSharedConfiguration");
	         		if(jndiShareConfig == null || jndiShareConfig.length() <=0){
	         			String errorString = getPropertyDisplayName("JndiSharedConfiguration");
	         			throw new Exception(errorString +" not specfied in 'Configuration' form");
	         		}
	         	}
	        }
	    	cfg = new JMSConnectionConfiguration(true,copy, agent, true,sharedJNDIInfo);
	    	ckey = new ConnectionKey(cfg);
	    	sharedConnection =new SharedConnection(ckey);
		}
		catch(Exception e){
			testResult.summary=genericErrorMessage;
			testResult.detail = e.getMessage();
			results.add(testResult);
			testOutcome=OUTCOME_ERROR;
			return results;
		}
	    // Stays success unless a topic or queue check below sets the error outcome.
	    testOutcome=OUTCOME_SUCCESS; // presume OK
	    //----------------------------------------
	    //Check the connections (and destroy them)
	    //----------------------------------------
	    try {
	    	// check TopicConnection
	    	ckey.setName(getName() + " (Test connection)"); 
	    	// The result text depends on the key's mode: with JNDI it names the topic factory,
	    	// with XA it names the default XA factory, and otherwise it is generic.
	    	sharedConnection.createTopicConnection(ckey);
	    	testResult = new ConnectionTestResult();
	    	if(ckey.useJNDI)
	    		testResult.summary = "Topic connection factory '"+topicFactory+"' "+successMessage;
	    	else if (ckey.useXACF)
	    		testResult.summary = "Default XA Topic connection factory "+successMessage;
	    	else
	    		testResult.summary = "Topic connection factory "+successMessage;
	    } catch (Exception e) {
			testResult = new ConnectionTestResult();
	    	testResult.detail = e.getMessage();
	   		testResult.summary = "Topic connection factory '" + topicFactory + "' ";
	   		// Texts are appended in turn. A JNDI authentication failure adds the auth text and
	   		// then the JNDI text, because the NamingException test is separate. Since it is not a
	   		// JMSException, the generic text follows as well. A JMSException adds only the JMS
	   		// text.
	   		if (e instanceof javax.naming.AuthenticationException)
	   			testResult.summary += authErrorMessage;
	   		else if (e instanceof javax.naming.ServiceUnavailableException)
	   			testResult.summary += unavailableServerErrorMessage;
			if (e instanceof javax.naming.NamingException)
			    testResult.summary += jndiErrorMessage;
			if (e instanceof javax.jms.JMSException)
			    testResult.summary += jmsErrorMessage;
			else
			    testResult.summary += genericErrorMessage;
			testOutcome = OUTCOME_ERROR;
	    } finally {
	    	// The connection is destroyed whatever the outcome, with destroy errors ignored. The
	    	// step's result, success or failure, is appended here and the variable cleared for the
	    	// queue check.
	    	if(sharedConnection!=null)
	    		try{
					sharedConnection.destroyConnection();
	    		}catch(Exception e){}
			if (testResult!=null) {
		    	results.add(testResult);
		    	testResult = null;
			}
	    }
	    
	    //----------------------------------------
	    // For queue
	    //----------------------------------------
	    try {
	    	// check QueueConnection
	    	ckey.setName(getName() + " (Test connection)"); 
	    	// Same check as the topic one on the same key and shared connection, so the queue
	    	// result always follows the topic result in the list.
	    	sharedConnection.createQueueConnection(ckey);
	    	testResult = new ConnectionTestResult();
	    	if(ckey.useJNDI)
	    		testResult.summary = "Queue connection factory '"+queueFactory+"' "+successMessage;
	    	else if (ckey.useXACF)
	    		testResult.summary = "Default XA Queue connection factory "+successMessage;
	    	else 
	    		testResult.summary = "Queue connection factory "+successMessage;
	    } catch (Exception e) {
	    	testResult = new ConnectionTestResult();
	    	testResult.detail = e.getMessage();
	    	testResult.summary = "Queue connection factory '" + queueFactory + "' ";
	   		if (e instanceof javax.naming.AuthenticationException)
	   			testResult.summary += authErrorMessage;
	   		else if (e instanceof javax.naming.ServiceUnavailableException)
	   			testResult.summary += unavailableServerErrorMessage;
			if (e instanceof javax.naming.NamingException)
			    testResult.summary += jndiErrorMessage;
			if (e instanceof javax.jms.JMSException)
			    testResult.summary += jmsErrorMessage;
			else
			    testResult.summary += genericErrorMessage;
			testOutcome = OUTCOME_ERROR;
	    } finally {
	    	if(sharedConnection!=null)
	    		try{
					sharedConnection.destroyConnection();
	    		}catch(Exception e){}
	    	if (testResult!=null) {
		    	results.add(testResult);
		    	testResult = null;
			}
      	} 
	    return results;
    }

    /**
     * Reset any trusted certs if the config is referencing one.
     */
    private void resetTrustedCerts() {
    	// Resets the trusted certificate cache only when the SSL environment has child nodes and
    	// names a certificate path, which is resolved relative to the document's repo agent.
    	XiNode configuration = getConfiguration();
		RepoAgent agent = BWUtilities.getRepoAgent(getDesignerDocument());

    	XiNode sslEnvironment = XiChild.getChild(configuration, JMS_SSL_ENVIRONMENT_EN);
    	if (sslEnvironment!=null && sslEnvironment.hasChildNodes()) {
    		String certPath = XiChild.getString(sslEnvironment, JMSSSLUtils.JMS_SSL_CERT_EN);
    		if (certPath!=null) {
    			TrustedCertsCache.getInstance().resetTrustedCertsUsingRelativePath(certPath,agent);
    		}
    	}
    }
	
	//-----------------------------------
	// TEST CONNECTION
	//-----------------------------------
	// related static attributes
	private static final String TEST_CONNECTION_KEY="ae.shared.JMSConnectionKey.TestConnection";
	
	/**
	 * Messages are loaded once, when the class initialises. Those ending in a newline are built to
	 * be appended one after another into a multi-line summary.
	 */
	private static final String elapsedTimePrefix =  
		ResourceManager.manager.getString("ae.shared.JMSConnectionKey.TestConnection.ElapsedTime.text") + " = ";	
	private static final String millisSuffix =      
		ResourceManager.manager.getString("ae.shared.JMSConnectionKey.TestConnection.ElapsedTime.Millis.text");
	private static final String secondsSuffix =     
		ResourceManager.manager.getString("ae.shared.JMSConnectionKey.TestConnection.ElapsedTime.Secs.text");
	private static final String busyWaitTitle =     
		ResourceManager.manager.getString("ae.shared.JMSConnectionKey.TestConnection.BusyWait.title");
	private static final String busyWaitStatusNote= 
		ResourceManager.manager.getString("ae.shared.JMSConnectionKey.TestConnection.BusyWait.StatusNote.text");
	private static final String internalErrorMessage=    
		ResourceManager.manager.getString("ae.shared.JMSConnectionKey.TestConnection.Error.Internal.text") + "\n";
	private static final String abortErrorMessage = 
		ResourceManager.manager.getString("ae.shared.JMSConnectionKey.TestConnection.Error.Abort.text");
	private static final String gvExpansionErrorMessage= 
		ResourceManager.manager.getString("ae.shared.JMSConnectionKey.TestConnection.Error.GVExpansion.text") + "\n";
	private static final String authErrorMessage =  
		ResourceManager.manager.getString("ae.shared.JMSConnectionKey.TestConnection.Error.Auth.text") + "\n";
	private static final String unavailableServerErrorMessage = 
		ResourceManager.manager.getString("ae.shared.JMSConnectionKey.TestConnection.Error.UnavailableServer.text") + "\n";
	private static final String jndiErrorMessage = 
		ResourceManager.manager.getString("ae.shared.JMSConnectionKey.TestConnection.Error.JNDInaming.text") + "\n";
	private static final String jmsErrorMessage = 
		ResourceManager.manager.getString("ae.shared.JMSConnectionKey.TestConnection.Error.JMS.text") + "\n";
	private static final String genericErrorMessage =
			ResourceManager.manager.getString("ae.shared.JMSConnectionKey.TestConnection.Error.Generic.text") + "\n";
	private static final String successMessage = 
		ResourceManager.manager.getString("ae.shared.JMSConnectionKey.TestConnection.Success.text");
	
	/**
	 * One line of test output: summary is what dialogs and toString show, and detail carries the
	 * exception message into the error log.
	 */
	class ConnectionTestResult {
	    String summary;  // short form
	    String detail="";  // usually the exception detail - may be empty
	    public String toString() { return summary; }
	}
	
	/**
	 * Volatile because the worker thread writes it while testController polls it on another
	 * thread; null means no results yet.
	 */
	volatile ConnectionTestResult[] testResults=null;
	
	/**
	 * Set by testJMSConnection, buttonPressed and testController, and read by showTestResults to
	 * choose how to report.
	 */
	int testOutcome;  // stores OUTCOME_* flags
	
	private static final int OUTCOME_SUCCESS =0;
	private static final int OUTCOME_ERROR =1;
	private static final int OUTCOME_ABORTED =2;
	
	/**
	 * The worker from the latest Test Connection press; testController interrupts it once polling
	 * ends.
	 */
	Thread  testThread=null;
	
	/**
	 * Runs testJMSConnection off the calling thread and publishes its results through testResults.
	 */
	class RunJMSConnectionTest extends Thread {
		
		BusyWait busyWait=null;
		
		RunJMSConnectionTest (BusyWait wait) {
			busyWait = wait;
		}
		
	    public void run(){
	    	ArrayList results=testJMSConnection();
	    	// If the user aborted, the results are dropped and testResults keeps whatever
	    	// testController set.
	    	if (busyWait!=null && ! busyWait.wasAborted()) {
	    		Object[] arrayResults = results.toArray();
	    		// The array is filled before it is assigned, so testController never sees
	    		// testResults with entries still null.
	    		ConnectionTestResult[] filled = new ConnectionTestResult[arrayResults.length];
	    		for (int i=0; i<arrayResults.length; i++) { 
		    		filled[i] = (ConnectionTestResult) arrayResults[i];
	    		}
	    		testResults = filled;
	    	}
	    }
	}    
	//------------------------------------------
	// END TEST CONNECTION
	//------------------------------------------

}
