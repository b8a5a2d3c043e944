/*
 * Design-time shared resource for an FTP connection: it declares the connection and proxy
 * properties with their defaults, builds the configuration form, keeps form edits and stored
 * values in step, and answers the form's test and remote-help buttons. initModel seeds defaults,
 * buildConfigurationForm creates the fields, and createConfigViews registers this object as the
 * form's change listener so every edit reaches fieldChanged. afterInspect reapplies the
 * SSL/firewall/proxy field state when the resource is opened, and afterClose writes the values
 * into the repository's config node before dropping the listener. buttonPressed always validates
 * first, then resolves %% global variables and asks FTPTransport to test the connection or list
 * server commands.
 */
package com.tibco.plugin.ftp.ui;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.ext.ssl.SslConfigFormField;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.NumberFormField;
import com.tibco.ae.designerapi.forms.PasswordFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWSharedResource;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.ae.processapi.DesignerErrorsHelperBW;
import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.load.SharedResourceObjectFactory;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.plugin.ftp.FTPException;
import com.tibco.plugin.ftp.FTPTransport;
import com.tibco.plugin.ftp.ui.wizard.RemoteCommands;
import com.tibco.plugin.parse.ui.ParseActivityResource;
import com.tibco.security.AXSecurityException;
import com.tibco.security.ObfuscationEngine;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Listens to its own configuration form, so fieldChanged runs for each field edit while the
 * listener added in createConfigViews is registered; afterClose removes it again.
 */
public class FTPUserChannelSharedUI extends BWSharedResource implements FieldChangeListener {

    /**
     * Returned by getResourceType and also used as the palette key when buildConfigurationForm
     * looks up the Mode choices.
     */
    public static final String TYPE = "ae.shared.FTPuserChannel";

    static String bundleName = "BW-FTP";

    static String messageCodeBundle = "com.tibco.plugin.ftp.MessageCode";
    
    static {
        // Registers the message bundles at class load so the BW-FTP and common error codes used by
        // validation and the button handlers can be resolved to text.
        ConfigErrorsHelperBW.addResourceBundle(bundleName, messageCodeBundle);
        ConfigErrorsHelperBW.addResourceBundle("COMMON", CommonCode.COMMON_MESSAGE_PACKAGE);
    }
    
    /**
     * Display strings are resolved once at class load; they serve as form captions and as the
     * argument shown in validation errors, so a missing property affects both.
     */
    static final String sslConfigDialogTitle =
    	AEResourceUtils.getDisplayNameForProperty("ae.shared.FTPuserChannel.SSLConfigDialog");
    static final String hostLabel = AEResourceUtils.getDisplayNameForProperty("ae.shared.FTPuserChannel.Host");
    static final String portLabel = AEResourceUtils.getDisplayNameForProperty("ae.shared.FTPuserChannel.Port");
    static final String userNameLabel = AEResourceUtils.getDisplayNameForProperty("ae.shared.FTPuserChannel.User");
    static final String passwordLabel = AEResourceUtils.getDisplayNameForProperty("ae.shared.FTPuserChannel.Password");
    static final String passwordErrorLabel = AEResourceUtils.getDisplayNameForProperty("ae.shared.FTPuserChannel.PasswordError"); 
    static final String titleLabel = AEResourceUtils.getDisplayNameForProperty("ae.shared.FTPuserChannel.Title");
    static final String timeoutLabel = AEResourceUtils.getDisplayNameForProperty("ae.shared.FTPuserChannel.Timeout");
    static final String encodingLabel = AEResourceUtils.getDisplayNameForProperty("ae.shared.FTPuserChannel.Encoding");
    static final String modeLabel = AEResourceUtils.getDisplayNameForProperty("ae.shared.FTPuserChannel.Mode");
    static final String sslConfigLabel = AEResourceUtils.getDisplayNameForProperty("ae.shared.FTPuserChannel.sslConfig");
    static final String fireWallLabel = AEResourceUtils.getDisplayNameForProperty("ae.shared.FTPuserChannel.fireWall");
    static final String proxyHostLabel = AEResourceUtils.getDisplayNameForProperty("ae.shared.FTPuserChannel.proxyHost");
    static final String proxyPortLabel = AEResourceUtils.getDisplayNameForProperty("ae.shared.FTPuserChannel.proxyPort");
    static final String proxyUserNameLabel = AEResourceUtils.getDisplayNameForProperty("ae.shared.FTPuserChannel.proxyUserName");
    static final String proxyPasswordLabel = AEResourceUtils.getDisplayNameForProperty("ae.shared.FTPuserChannel.proxyPassword");

    /**
     * Child element names under the stored configuration node, read and written one by one in
     * afterClose; each must match the matching property key used with getValue.
     */
    static final ExpandedName configName       = ExpandedName.makeName("config");
    static final ExpandedName sharedUserDataName       = ExpandedName.makeName("SharedUserData");
    static final ExpandedName hostName             = ExpandedName.makeName("Host");
    static final ExpandedName portName             = ExpandedName.makeName("Port");
    static final ExpandedName userNameName         = ExpandedName.makeName("UserName");
    static final ExpandedName passwordName         = ExpandedName.makeName("Password");
    static final ExpandedName timeoutName          = ExpandedName.makeName("Timeout");
    static final ExpandedName encodingName         = ExpandedName.makeName("Encoding");
    static final ExpandedName fireWallName         = ExpandedName.makeName("FireWall");
    static final ExpandedName proxyHostName        = ExpandedName.makeName("ProxyHost");
    static final ExpandedName proxyPortName        = ExpandedName.makeName("ProxyPort");
    static final ExpandedName proxyUserNameName    = ExpandedName.makeName("ProxyUserName");
    static final ExpandedName proxyPasswordName    = ExpandedName.makeName("ProxyPassword");
    static final ExpandedName sslConfigName    = ExpandedName.makeName("sslConfig");
    /**
     * Property key of the SSL form field; fieldChanged watches the derived key SSL_PROP +
     * "_useSsl" to learn when the SSL check box is toggled.
     */
    public static final String SSL_PROP = "{http://www.tibco.com/xmlns/aemeta/services/2002}ssl";
    /**
     * Choice values for transfer mode, with the default that initModel stores.
     */
    final static String []modes = {"Active", "Passive"};
    final static String defaultMode = "Passive";

    /**
     * The int argument is ignored; this just delegates to the no-argument constructor.
     */
    public FTPUserChannelSharedUI(int i) {
    	this();
    }

    public String getResourceType() {
        return TYPE;
    }

    public FTPUserChannelSharedUI() {
        super(true);
    }

    /**
     * Seeds defaults after the inherited model is ready, so a new resource opens with Timeout
     * 60000, Port 21, the platform encoding, FireWall off and the default mode.
     */
    protected void initModel() throws Exception {
        super.initModel();
        //add default values
        setValue("Timeout", new String("60000"));
        setValue("Port", new String("21"));

        //set default encoding
        byte[] temp = new byte[1];
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(temp);
        InputStreamReader inputStreamReader = new InputStreamReader(byteArrayInputStream);
        String encoding = inputStreamReader.getEncoding();
        inputStreamReader.close();
        setValue("Encoding",encoding);
        
        setValue("FireWall", "false");
        // The default mode is stored under the key held in modeLabel, the display string, rather
        // than under "Mode".
        setValue(FTPUserChannelSharedUI.modeLabel, defaultMode);
    }

    /**
     * Appends the property keys this resource stores to the inherited list; these are the same
     * keys read back through getValue in afterClose, buttonPressed and validateForDeployment.
     */
    protected void addProperties(ArrayList list) {

        super.addProperties(list);
        list.add("Host");
        list.add("Port");
        list.add("UserName");
        list.add("Password");
        list.add("Timeout");
        list.add("ProxyHost");
        list.add("ProxyPort");
        list.add("ProxyUserName");
        list.add("ProxyPassword");
        list.add("Mode");
        list.add("Encoding");

    }

 
    /**
     * The test and rHelp buttons are removed before the inherited views are built and added back
     * as left buttons afterwards, so each appears once; their ids come back to buttonPressed. The
     * reusable Configuration view is then fetched by name from the document so this object can
     * listen to its field changes.
     */
    protected NamedView[] createConfigViews(DesignerDocument designerDocument) {
        getConfigFormGroup().removeButton("test");
        getConfigFormGroup().removeButton("rHelp");
        NamedView[] views = super.createConfigViews(designerDocument);
        getConfigFormGroup().addLeftButton(getPropertyDisplayName("rHelp"), "rHelp");
        getConfigFormGroup().addLeftButton(getPropertyDisplayName("test"), "test");
        String ftpUserChannelViewName = BWUtilities.getConfigurationViewName(this);
        ConfigForm configForm = null;
        if(designerDocument != null) {			
        	configForm = (ConfigForm)designerDocument.getReusableView(ftpUserChannelViewName);
        }
        configForm.addFieldChangeListener(this);
        return views;
    }

    
    /**
     * Builds the Configuration form; addField order fixes the on-screen order, with the SSL field
     * first and the four proxy fields last.
     */
    public void buildConfigurationForm(ConfigForm form,
    		DesignerDocument designerDocument) {
    	super.buildConfigurationForm(form, designerDocument);
    	TextFormField hostField = new TextFormField("Host", hostLabel);
    	TextFormField portField = new TextFormField("Port", portLabel);
    	TextFormField userNameField = new TextFormField("UserName", userNameLabel);
    	// The true flag and global-variable mode let the password be typed or given as a %% global
    	// variable, which getGlobalVariable later resolves.
    	PasswordFormField passwordField = new PasswordFormField("Password", passwordLabel, true);
		passwordField.setWantsGVarMode(true);
    	// Timeout accepts any integer from 0 to Integer.MAX_VALUE; the 12 and false are passed
    	// through to NumberFormField unchanged.
    	NumberFormField timeOutField = new NumberFormField("Timeout", timeoutLabel, 0, Integer.MAX_VALUE, 12, false);
    	// The same encoding list serves as display labels and stored values, so the stored
    	// Encoding is exactly one of the listed names.
    	ChoiceFormField encodingField = new ChoiceFormField("Encoding", encodingLabel, ParseActivityResource.getEncodings(), ParseActivityResource.getEncodings());
    	encodingField.setChoices(ParseActivityResource.getEncodings());
		encodingField.setWantsGVarMode(true);
    	// SSL settings are edited in a dialog opened from this field; toggling its check box is
    	// what fieldChanged and afterInspect use to enable or disable the firewall option.
    	SslConfigFormField sslConfigField = new SslConfigFormField(SSL_PROP, "SSL", "tibco_bw_request_activity_ssl", 1);
    	sslConfigField.setDialogTitle(sslConfigDialogTitle);   
    	form.addField(sslConfigField);
    	TextFormField proxyHostField = new TextFormField("ProxyHost", proxyHostLabel);
    	// The proxy fields are marked to be ignored while hidden, because fieldChanged and
    	// afterInspect hide all four whenever FireWall is not "true".
    	proxyHostField.setIgnoreWhenHidden(true);
    	TextFormField proxyPortField = new TextFormField("ProxyPort", proxyPortLabel);
    	proxyPortField.setIgnoreWhenHidden(true);
    	TextFormField proxyUserNameField = new TextFormField("ProxyUserName", proxyUserNameLabel);
    	proxyUserNameField.setIgnoreWhenHidden(true);
    	PasswordFormField proxyPasswordField = null;
    	proxyPasswordField = new PasswordFormField("ProxyPassword", proxyPasswordLabel, true);	
		proxyPasswordField.setWantsGVarMode(true);
		proxyPasswordField.setIgnoreWhenHidden(true);
    	// Mode choices come from the palette definition for TYPE rather than from the modes array.
    	final ChoiceFormField modeField = PaletteHelper.buildChoiceFieldFor(FTPUserChannelSharedUI.TYPE, "Mode", false);
		modeField.setWantsGVarMode(true);
    	// Host, port, user name and password are always required; the proxy host and port only
    	// become required when FireWall is turned on.
    	hostField.setRequired(true);
    	portField.setRequired(true);
    	userNameField.setRequired(true);
    	passwordField.setRequired(true);
    	form.addField(hostField);
    	form.addField(portField);
    	form.addField(userNameField);
    	form.addField(passwordField);
    	form.addField(modeField);
    	form.addField(timeOutField);
    	form.addField(encodingField);
		// Starts enabled; it is disabled and unchecked whenever SSL is selected, so a proxy
		// connection and SSL are never chosen together in the form.
		CheckBoxFormField firewallField = new CheckBoxFormField("FireWall", fireWallLabel);
		firewallField.setEnabled(true);
    	form.addField(firewallField);
    	form.addField(proxyHostField);
    	form.addField(proxyPortField);
    	form.addField(proxyUserNameField);
    	form.addField(proxyPasswordField);
    }
  

    /**
     * Called for each field edit. Renames are ignored, SSL toggles only switch the firewall box,
     * and every other change is copied into the resource before FireWall edits show or hide the
     * proxy fields.
     */
    public void fieldChanged(FieldChangeEvent event) {
    	String propertyName = event.getPropertyName();      	
    	if (propertyName.equals("name"))
    		return;

    	/* see if it was SSL config field */
    	if ((SSL_PROP + "_useSsl").equals(propertyName)) {
        	CheckBoxFormField firewallField = (CheckBoxFormField) PaletteHelper
				.getFormField("Configuration", "FireWall", this);	
        	final String oNewValue = (String)event.getNewValue();
        	if ("true".equals(oNewValue)) {
        		firewallField.setEnabled(false);
        		firewallField.setSelected(false);
        	} else {
        		firewallField.setEnabled(true);
        	}    		
    		return;
    	}

    	/* make sure field does not revalidate the form causing a loop */
    	try {
    		ConfigForm configForm = PaletteHelper.getForm("Configuration", this);
    		if (configForm != null)
    			configForm.removeFieldChangeListener(this);	
    		ConfigFormField field    = PaletteHelper.getFormField("Configuration", propertyName, this);
    		removePropertyChangeListener(field);
    		this.setValue(propertyName, (String)event.getNewValue());
    		addPropertyChangeListener(field);
    		if (configForm != null)
    			configForm.addFieldChangeListener(this);	
    	} catch(Exception e){
    		/* ignore */
    	}
        	
    	// Turning FireWall on shows all four proxy fields and makes host and port required;
    	// turning it off reverses that.
    	if ("FireWall".equals(event.getPropertyName())) {
    		TextFormField proxyHostField = 
    			(TextFormField) PaletteHelper.getFormField("Configuration", "ProxyHost", this);
    		TextFormField proxyPortField = 
    			(TextFormField) PaletteHelper.getFormField("Configuration", "ProxyPort", this);
    		TextFormField proxyUserNameField = 
    			(TextFormField) PaletteHelper.getFormField("Configuration", "ProxyUserName", this);
    		PasswordFormField proxyPasswordField = 
    			(PasswordFormField) PaletteHelper.getFormField("Configuration", "ProxyPassword", this);
    		if ("true".equals((String)event.getNewValue())) {
    			proxyHostField.setVisible(true);
    			proxyPortField.setVisible(true);
    			proxyHostField.setRequired(true);
    			proxyPortField.setRequired(true);
    			proxyUserNameField.setVisible(true);
    			proxyPasswordField.setVisible(true);
    			String currentValue = (String)proxyPortField.getValue();
    			// Only an exactly empty port gets the default: ticking FireWall with an empty
    			// proxy port fills in "8080", while an existing value such as "3128" is kept.
    			if("".equals(currentValue)){
    				proxyPortField.setValue("8080");
    			}
    		}
    		else {
    			proxyHostField.setRequired(false);
    			proxyPortField.setRequired(false);
    			
    			proxyHostField.setVisible(false);
    			proxyPortField.setVisible(false);
    			proxyUserNameField.setVisible(false);
    			proxyPasswordField.setVisible(false);
    		}
    	}
	}


    /**
     * Saves the form values into the repository copy of this resource when its window closes, then
     * runs the inherited close and drops the field listener.
     */
    public void afterClose(DesignerDocument designerDocument) 
    {
    	ObjectProvider objectProvider = designerDocument.getApplication().getObjectProvider();
		XiNode sharedFtpUserChannelConfig = null;
		try {
			try {
				// Ensures a factory for XiNode objects under "sharedftp" is registered before the
				// configuration is fetched; a NotAllowedException from this call is ignored and
				// the fetch still goes ahead.
				objectProvider.registerFactory("sharedftp", XiNode.class.getName(), new SharedResourceObjectFactory(), false);
			}
			catch(NotAllowedException nae) {
				
			}
			// The node is looked up by this resource's repository URI, and its "config" child is
			// the element that all later reads and writes go to.
			XiNode config = (XiNode) objectProvider.getObject(BWUtilities.getRepoAgent(designerDocument).getRepoURI(getURI()), XiNode.class, false);	
			sharedFtpUserChannelConfig = XiChild.getChild(config, configName);
			// With a SharedUserData child present, each element is updated in place when it
			// already exists and appended only when it is missing and the value is non-null.
			// Example: an existing Host of "a" with a form value of "b" becomes "b"; a missing
			// Host with a null value is left absent.
			if(XiChild.getString(sharedFtpUserChannelConfig, sharedUserDataName)!=null){
	    		if(XiChild.getString(sharedFtpUserChannelConfig, hostName)!=null){
	    			XiChild.setString(sharedFtpUserChannelConfig, hostName, getValue("Host"));
	    		}else if(getValue("Host")!=null){
	    			XiChild.appendString(sharedFtpUserChannelConfig, hostName, getValue("Host"));
	    		}
	    		if(XiChild.getString(sharedFtpUserChannelConfig, portName)!=null){
	    			XiChild.setString(sharedFtpUserChannelConfig, portName, getValue("Port"));
	    		}else if(getValue("Port")!=null){
	    			XiChild.appendString(sharedFtpUserChannelConfig, portName, getValue("Port"));
	    		}
	    		if(XiChild.getString(sharedFtpUserChannelConfig, userNameName)!=null){
	    			XiChild.setString(sharedFtpUserChannelConfig, userNameName, getValue("UserName"));
	    		}else if(getValue("UserName")!=null){
	    			XiChild.appendString(sharedFtpUserChannelConfig, userNameName, getValue("UserName"));
	    		}
	    		// An existing password element is only overwritten by a non-null value, so a null
	    		// password keeps the stored one.
	    		if(XiChild.getString(sharedFtpUserChannelConfig, passwordName)!=null){
	    			if(getValue("Password")!=null){
	    				String ob = getValue("Password");
	    				XiChild.setString(sharedFtpUserChannelConfig, passwordName, ob);
	    			}
	    		}else if(getValue("Password")!=null){
    				String ob = getValue("Password");
	    			XiChild.appendString(sharedFtpUserChannelConfig, passwordName, ob);
	    		}
	    		if(XiChild.getString(sharedFtpUserChannelConfig, timeoutName)!=null){
	    			XiChild.setString(sharedFtpUserChannelConfig, timeoutName, getValue("Timeout"));
	    		}else if(getValue("Timeout")!=null){
	    			XiChild.appendString(sharedFtpUserChannelConfig, timeoutName, getValue("Timeout"));
	    		}
	    		if(XiChild.getString(sharedFtpUserChannelConfig, encodingName)!=null){
	    			XiChild.setString(sharedFtpUserChannelConfig, encodingName, getValue("Encoding"));
	    		}else if(getValue("Encoding")!=null){
	    			XiChild.appendString(sharedFtpUserChannelConfig, encodingName, getValue("Encoding"));
	    		}
				if(XiChild.getString(sharedFtpUserChannelConfig, fireWallName)!=null){
					XiChild.setString(sharedFtpUserChannelConfig, fireWallName, getValue("FireWall"));
				}else if(getValue("FireWall")!=null){
					XiChild.appendString(sharedFtpUserChannelConfig, fireWallName, getValue("FireWall"));
				}
				// Proxy elements are touched only while the firewall is "true". Turning it off
				// leaves any earlier proxy elements unchanged in this branch; FireWall says they are unused.
				if((getValue("FireWall")!=null)&&(getValue("FireWall").equals("true"))){
		    		// Each proxy element is set whenever the config holds a Host element; only
		    		// when there is no Host element are the proxy values appended, and then only
		    		// if non-null.
		    		if(XiChild.getString(sharedFtpUserChannelConfig, hostName)!=null){
		    			XiChild.setString(sharedFtpUserChannelConfig, proxyHostName, getValue("ProxyHost"));
		    		}else if(getValue("ProxyHost")!=null){
		    			XiChild.appendString(sharedFtpUserChannelConfig, proxyHostName, getValue("ProxyHost"));
		    		}
					
		    		if(XiChild.getString(sharedFtpUserChannelConfig, hostName)!=null){
		    			XiChild.setString(sharedFtpUserChannelConfig, ExpandedName.makeName("ProxyPort"), getValue("ProxyPort"));
		    		}else if(getValue("ProxyPort")!=null){
		    			XiChild.appendString(sharedFtpUserChannelConfig, proxyPortName, getValue("ProxyPort"));
		    		}
		    		if(XiChild.getString(sharedFtpUserChannelConfig, hostName)!=null){
		    			XiChild.setString(sharedFtpUserChannelConfig, proxyUserNameName, getValue("ProxyUserName"));
		    		}else if(getValue("ProxyUserName")!=null){
		    			XiChild.appendString(sharedFtpUserChannelConfig, proxyUserNameName, getValue("ProxyUserName"));
		    		}
		    		if(XiChild.getString(sharedFtpUserChannelConfig, hostName)!=null){
		    			if(getValue("ProxyPassword")!=null){
		    				String ob = getValue("ProxyPassword");
		    				XiChild.setString(sharedFtpUserChannelConfig, proxyPasswordName, ob);
		    			}
		    		}else if(getValue("ProxyPassword")!=null){
	    				String ob = getValue("ProxyPassword");
		    			XiChild.appendString(sharedFtpUserChannelConfig, proxyPasswordName, ob);
		    		}
				}
				
			}else{
				if(getValue("Host")!=null){
					XiChild.appendString(sharedFtpUserChannelConfig, hostName, getValue("Host"));
				}
				if(getValue("Port")!=null){
					XiChild.appendString(sharedFtpUserChannelConfig, portName, getValue("Port"));
				}
				if(getValue("UserName")!=null){
					XiChild.appendString(sharedFtpUserChannelConfig, userNameName, getValue("UserName"));
				}
				if(getValue("Password")!=null){
					String ob = getValue("Password");
        			XiChild.appendString(sharedFtpUserChannelConfig, passwordName, ob);
				}
				if(getValue("Timeout")!=null){
					XiChild.appendString(sharedFtpUserChannelConfig, timeoutName, getValue("Timeout"));
				}
				if(getValue("Encoding")!=null){
					XiChild.appendString(sharedFtpUserChannelConfig, encodingName, getValue("Encoding"));
				}
				if(getValue("FireWall")!=null){
					XiChild.appendString(sharedFtpUserChannelConfig, fireWallName, getValue("FireWall"));
				}
				// Proxy values are written only while FireWall is exactly "true"; with FireWall
				// "false" or null no proxy element is appended.
				if((getValue("FireWall")!=null)&&(getValue("FireWall").equals("true"))){
					if(getValue("ProxyHost")!=null){
						XiChild.appendString(sharedFtpUserChannelConfig, proxyHostName, getValue("ProxyHost"));
					}
					if(getValue("ProxyPort")!=null){
						XiChild.appendString(sharedFtpUserChannelConfig, proxyPortName, getValue("ProxyPort"));
					}
					if(getValue("ProxyUserName")!=null){
						XiChild.appendString(sharedFtpUserChannelConfig, proxyUserNameName, getValue("ProxyUserName"));
					}
					if(getValue("ProxyPassword")!=null){
						String ob = getValue("ProxyPassword");
	        			XiChild.appendString(sharedFtpUserChannelConfig, proxyPasswordName, ob);
					}
				}
				
				
			}
		} 
		catch (ObjectRepoException ox) {
		}
        // The listener is removed after the inherited close so later edits to the reused form no
        // longer reach this resource.
        super.afterClose(designerDocument);
        String ftpUserChannelViewName = BWUtilities.getConfigurationViewName(this);
        ConfigForm configForm = (ConfigForm) designerDocument.getReusableView(ftpUserChannelViewName);
        if (configForm != null)
        	configForm.removeFieldChangeListener(this);
    }
    

    /**
     * Reapplies the same SSL and firewall rules as fieldChanged from the fields' current state,
     * because fieldChanged only reacts to edits and opening a resource fires none.
     */
    public void afterInspect(DesignerDocument designerDocument)
    {
        super.afterInspect(designerDocument);

    	CheckBoxFormField firewallField = (CheckBoxFormField) PaletteHelper
			.getFormField("Configuration", "FireWall", this);	

    	SslConfigFormField sslField = (SslConfigFormField) PaletteHelper
    		.getFormField("Configuration", SSL_PROP, this);
    	// Both fields must exist before the SSL rule is applied; with SSL selected the firewall
    	// box is disabled and unchecked, otherwise it is enabled.
    	if (null != sslField && null != firewallField) {
    		if (sslField.isCheckBoxSelected()) {
    			firewallField.setEnabled(false);
    			firewallField.setSelected(false);
    		}
    		else {
    			firewallField.setEnabled(true);
    		}
    	}
    	
    	// Visibility and required flags of the proxy fields follow the firewall value; unlike
    	// fieldChanged, this does not fill in a default proxy port.
    	if (null != firewallField) {
    		final String value = (String)firewallField.getValue();
    		final TextFormField proxyHostField = 
    			(TextFormField) PaletteHelper.getFormField("Configuration", "ProxyHost", this);
    		final TextFormField proxyPortField = 
    			(TextFormField) PaletteHelper.getFormField("Configuration", "ProxyPort", this);
    		final TextFormField proxyUserNameField = 
    			(TextFormField) PaletteHelper.getFormField("Configuration", "ProxyUserName", this);
    		final PasswordFormField proxyPasswordField = 
    			(PasswordFormField) PaletteHelper.getFormField("Configuration", "ProxyPassword", this);
    		if ("true".equals(value)) {
    			proxyHostField.setVisible(true);
    			proxyPortField.setVisible(true);
    			proxyHostField.setRequired(true);
    			proxyPortField.setRequired(true);
    			proxyUserNameField.setVisible(true);
    			proxyPasswordField.setVisible(true);
    		}
    		else {
    			proxyHostField.setVisible(false);
    			proxyPortField.setVisible(false);
    			proxyHostField.setRequired(false);
    			proxyPortField.setRequired(false);
    			proxyUserNameField.setVisible(false);
    			proxyPasswordField.setVisible(false);
    		}
    	}
    }
    
    /**
     * Returns the real value if the field is a Global variable.
     * else it just returns the field value
     * @param aeResource
     * @param field
     * @throws FTPException
     */
    public String getGlobalVariable(AEResource aeResource, String field)
        throws FTPException {

        String retValue = field;
        String globalVariableFlag = "%%";
        int globalVariableFlagLen = globalVariableFlag.length();
        // Only a value that is wholly wrapped in %% and longer than four characters counts as a
        // reference. Example: "%%FtpHost%%" looks up FtpHost, while "%%%%" and "a%%b%%" are
        // returned unchanged.
        if ((field != null)
        		&& (field.length() > (2 * globalVariableFlagLen))	
        		&& (field.startsWith(globalVariableFlag))
        		&& (field.endsWith(globalVariableFlag))
        ) {
			String gVarName = field.substring(globalVariableFlagLen,
					field.length() - globalVariableFlagLen );
			String gVarValue = null;
			// A null lookup and any exception thrown during the lookup both end as an FTPException
			// with code BW-FTP-100010 that carries the raw field text.
			try {
				gVarValue = aeResource.getDesignerDocument().getResourceStore().getGlobalVar(gVarName);
				if (gVarValue == null) {
					throw new FTPException("BW-FTP-100010" , field);
				} else {
					return gVarValue;
				}
			} catch (Throwable t) {
				throw new FTPException("BW-FTP-100010" , field);
			} 
        }
        return retValue;
    }
    
    /**
     * Handles form buttons. After the inherited handling, reset and ok stop here; any other id,
     * including null, runs deployment validation and stops, logging the errors, if it fails.
     * Otherwise test and rHelp run below.
     */
    public void buttonPressed(ConfigForm configForm, String id) {
    	
        super.buttonPressed(configForm, id);
        if (id != null) {
        	if( "reset".equals(id) || "ok".equals(id) )
            	return;
        }
        DesignerError[] errors = validateForDeployment();
        if (errors != null && errors.length > 0) {
            DesignerError.addToErrorLog(errors);
            getDesignerDocument().checkForErrors();
            return;
        }
        
 	   FTPTransport ftpTransport = new FTPTransport();
	   // A copy of the configuration is handed to the SSL calls, and its use-SSL flag picks the
	   // SSL variants, defaulting to false when absent.
	   XiNode config = getConfiguration().copy();
	   boolean _useSsl = XiChild.getBoolean(config, FTPTransport.XUSESSL, false);
	    
        if ("test".equals(id)) {
		String _host = "";
		int _port = 0;
		int _timeout = 0;
		String infoMessage = "";
		Object[] argrs = new Object[1];
		getDesignerDocument().getFrame().setCursor(Frame.WAIT_CURSOR);
		TextFormField hostField = (TextFormField) PaletteHelper
		  .getFormField("Configuration", "Host", this);
		TextFormField portField = (TextFormField) PaletteHelper
		  .getFormField("Configuration", "Port", this);
		TextFormField userNameField = (TextFormField) PaletteHelper
		  .getFormField("Configuration", "UserName", this);
		PasswordFormField passwordField = (PasswordFormField) PaletteHelper
		  .getFormField("Configuration", "Password", this);
		
		// Test reads the stored values through getValue and resolves each %% reference before use.
		try {
			String host = getGlobalVariable(this, getValue("Host"));
		   	String port = getGlobalVariable(this, getValue("Port"));
		   	String username = getGlobalVariable(this, getValue("UserName"));
		   	String password = getGlobalVariable(this, getValue("Password"));		   
		   	// The password is decrypted; if decryption throws AXSecurityException the resolved
		   	// value is used as given.
		   	if (null != password) {
			   try {
		   	   		char[] decryptedPassword = ObfuscationEngine.decrypt(password);
		   	   		password = new String(decryptedPassword);
			   } catch (AXSecurityException e) {
			   }
		   	}
			// Port and timeout must resolve to integers; a value such as "abc" throws, which the
			// Throwable handler below reports.
			_port = (new Integer(port)).intValue();
			String timeout = getGlobalVariable(this, getValue("Timeout"));
		   	_timeout = (new Integer(timeout)).intValue();
		   	// A FireWall of "true" takes precedence: the proxy test runs even if SSL is also set,
		   	// and SSL is used only without the firewall, otherwise the plain test.
		   	if ((getValue("FireWall")!=null) && (getValue("FireWall").equals("true"))) {
		   		String proxyHost = getGlobalVariable(this, getValue("ProxyHost"));
		   		String proxyPort = getGlobalVariable(this, getValue("ProxyPort"));
		   		String proxyUserName = getGlobalVariable(this, getValue("ProxyUserName"));
		   		String proxyPwd = getGlobalVariable(this, getValue("ProxyPassword"));		   
		   		if (null != proxyPwd) {
		   			try {
					   	char[] decryptedProxyPwd = ObfuscationEngine.decrypt(proxyPwd);
					   	proxyPwd = new String(decryptedProxyPwd);
		   			} catch (AXSecurityException e) {
		   			}
	   	   		}		   
				infoMessage = ftpTransport.testProxyConnection(host, _port, _timeout, 
			   		username, password, proxyHost, proxyPort, proxyUserName, proxyPwd, false);		
			}
		   	else if (_useSsl) {
				infoMessage = ftpTransport.testSimpleSecureConnection(config, 
						BWUtilities.getRepoAgent(getDesignerDocument()), host, _port, _timeout,
						username, password, false);
		   	}
		   	else {
		   		infoMessage = ftpTransport.testSimpleConnection(host, _port, _timeout, 
		   			username, password, false);
		   	}
			
			getDesignerDocument().getFrame().setCursor(Frame.DEFAULT_CURSOR);			
			// The transport's result text is shown as is in a message dialog once the cursor is
			// restored.
			JOptionPane.showMessageDialog(getDesignerDocument().getFrame(), infoMessage);
		} catch (IOException ioException) {
			argrs[0] = ioException.getMessage();
			getDesignerDocument().getFrame().setCursor(Frame.DEFAULT_CURSOR);			
			// A failure whose message equals the host field's text is reported with code
			// BW-FTP-100017; any other message uses BW-FTP-100018, with the message as the
			// argument.
			if (ioException.getMessage().equals(hostField.getValue().toString())) {
				infoMessage = FTPException.getMessage("BW-FTP-100017", argrs);
			}
			else 
				infoMessage = FTPException.getMessage("BW-FTP-100018", argrs);
			JOptionPane.showMessageDialog(getDesignerDocument().getFrame(), infoMessage);
		} catch (Throwable throwable) {
			argrs[0] = throwable.getMessage();
			getDesignerDocument().getFrame().setCursor(Frame.DEFAULT_CURSOR);			
			if (throwable.getMessage().equals(hostField.getValue().toString())) {
				infoMessage = FTPException.getMessage("BW-FTP-100017", argrs);
			}
			else {
				infoMessage = FTPException.getMessage("BW-FTP-100018", argrs);
			}
			JOptionPane.showMessageDialog(getDesignerDocument().getFrame(), infoMessage);
		} finally {
			// The cursor is restored in every path, including ones not covered by the catch
			// blocks.
			getDesignerDocument().getFrame().setCursor(Frame.DEFAULT_CURSOR);
		}
        }

	   // Remote help reads host, port, user name and password from the form fields rather than the
	   // stored values, then asks the server for its supported commands; only IOException and
	   // FTPException are caught here.
	   if("rHelp".equals(id)) {
		   Vector serviceResp = null;
		   ObfuscationEngine obfuscationEngine = null;
		   int _port = 0;
		   int _timeout = 0;
		   getDesignerDocument().getFrame().setCursor(Frame.WAIT_CURSOR);
		   TextFormField hostField = (TextFormField) PaletteHelper
			.getFormField("Configuration", "Host", this);
		   TextFormField portField = (TextFormField) PaletteHelper
			.getFormField("Configuration", "Port", this);
		   TextFormField userNameField = (TextFormField) PaletteHelper
			.getFormField("Configuration", "UserName", this);
		   PasswordFormField passwordField = (PasswordFormField) PaletteHelper
			.getFormField("Configuration", "Password", this);
		   try {
			   String host = getGlobalVariable(this, (String)hostField.getValue());
			   String port = getGlobalVariable(this, (String)portField.getValue());
			   String username = getGlobalVariable(this, (String)userNameField.getValue());
			   String password = getGlobalVariable(this, (String)passwordField.getValue());		   
			   if (null != password) {
				   try {
					   char[] decryptedPassword = ObfuscationEngine.decrypt(password);
					   password = new String(decryptedPassword);
				   }catch (AXSecurityException e) {
				   }
			   }			   
			   _port = (new Integer(port)).intValue();
			   String timeout = getGlobalVariable(this, getValue("Timeout"));
			   _timeout = (new Integer(timeout)).intValue();
			   // The SSL variant also takes the copied configuration and repository agent; both
			   // return a vector whose first entry names the server OS and whose remaining entries
			   // are command text.
			   if (_useSsl) {
				   serviceResp = ftpTransport.helpRemoteCommands(config,
				   	  	BWUtilities.getRepoAgent(getDesignerDocument()), host, _port, _timeout,
				   	  	username, password, false);	
			   } else {
				   serviceResp = ftpTransport.helpRemoteCommands(host, _port, _timeout, 
					  username, password, false);	
			   }
			   
			   /* first element of the returned vector holds the OS type */
			   String os = (String)serviceResp.elementAt(0);
			   serviceResp.removeElementAt(0);
			   Object data[][] = new Object[serviceResp.size()][2];
    
			   int i = 0;
			   // For an OS starting with Unknown or UNIX, each response line is split on spaces so
			   // each command becomes its own row; for example "LIST RETR STOR" yields three rows.
			   if (os.startsWith("Unknown") || os.startsWith("UNIX")) {
				   /* put each command in a separate entry */
				   Vector parsedResp = new Vector();
				   for(Enumeration e = serviceResp.elements(); e.hasMoreElements();) {
					   String help = (String)e.nextElement();
					   StringTokenizer st = new StringTokenizer(help, " ");
					   while (st.hasMoreTokens()) {
						   parsedResp.add(st.nextToken().trim());
					   }
				   }	
				   serviceResp = parsedResp;
				   // The table is resized after reparsing because the token count usually differs
				   // from the number of response lines.
				   data = new Object[serviceResp.size()][2];
			   }
			   // For MVS, the first four characters of each line are dropped and the rest is split
			   // on commas. Tokens are added only while the line counter is below 5, so only the
			   // first four lines contribute; for example "214-LIST,RETR" yields LIST and RETR.
			   if (os.startsWith("MVS")) {
				   /* put each command in a separate entry */
				   Vector parsedResp = new Vector();
				   int count = 0;
				   for (Enumeration e = serviceResp.elements(); e.hasMoreElements();) {					
					   String help = (String)e.nextElement();
					   help = help.substring(4);
					   StringTokenizer st = new StringTokenizer(help, ",");
					   count++;
					  for (int iCount = 0; iCount < count && count < 5; iCount++) {
						   while (st.hasMoreTokens()) {
							   parsedResp.add(st.nextToken().trim());
						   }
					   }				
				   }	
				   serviceResp = parsedResp;
				   data = new Object[serviceResp.size()][2];
			   }
			   // A command starting or ending with "*" has one star stripped from each end and is
			   // marked false for the Available column; others are marked true. For example
			   // "*STOU" becomes ("STOU", false) and "LIST" becomes ("LIST", true).
			   for (Enumeration e = serviceResp.elements(); e.hasMoreElements(); i++) {
				   String help = (String)e.nextElement();
				   if (help.endsWith("*") || help.startsWith("*")) {
					   String trimStr = null;
					   if (help.startsWith("*")) {
						   trimStr = help.substring(1);
					   } else {
						   trimStr = help;
					   }
					   if (trimStr.endsWith("*")) {
						   trimStr = trimStr.substring(0, trimStr.length() - 1);
					   }
					   data[i] = new Object[] {(trimStr), new Boolean(false)};
				   } else {
					   data[i] = new Object[] {(help), new Boolean(true)};
				   }
			   }

			   /* now present this array to the user */
			   String rcTitle = getPropertyDisplayName("Help.Title");
				// The dialog receives the table, OS name and localized column captions; any
				// exception while creating or filling it is ignored.
				RemoteCommands testRC = new RemoteCommands(
						getDesignerDocument().getFrame(), rcTitle);
				try{
				   	String[] columnHeaders = {
					"Command", 
					"Available"
					};
				   String commandKey =
					getPropertyDisplayName("Help.Command");
				   String availableKey =
					getPropertyDisplayName("Help.Available");
					testRC.create();
					testRC.initialize(data, os, commandKey, availableKey);
				}catch(Exception e){}
							// The cursor is only reset on the success path and in the two catch
							// blocks below.
							getDesignerDocument().getFrame().setCursor(Frame.DEFAULT_CURSOR);	
		   } catch (IOException ioException) {
			   getDesignerDocument().getFrame().setCursor(Frame.DEFAULT_CURSOR);			
			   Object[] args = {ioException.getMessage()};
			   // The same code choice as the test branch: a message equal to the host text maps to
			   // BW-FTP-100017, anything else to BW-FTP-100018.
			   if (ioException.getMessage().equals(hostField.getValue().toString())) {
				   JOptionPane.showMessageDialog(getDesignerDocument().getFrame(), FTPException.getMessage("BW-FTP-100017", args));
			   } else {
				   JOptionPane.showMessageDialog(getDesignerDocument().getFrame(), FTPException.getMessage("BW-FTP-100018", args));
			   }
		   } catch (FTPException ftpException) {
			   getDesignerDocument().getFrame().setCursor(Frame.DEFAULT_CURSOR);			
			   Object[] args = {ftpException.getMessage()};
			   if (ftpException.getMessage().equals(hostField.getValue().toString())) {
				   JOptionPane.showMessageDialog(getDesignerDocument().getFrame(), FTPException.getMessage("BW-FTP-100017", args));
			   } else {
				   JOptionPane.showMessageDialog(getDesignerDocument().getFrame(), FTPException.getMessage("BW-FTP-100018", args));
			   }
		   }
	   }
	}

    /**
     * True for a missing or zero-length value; whitespace such as " " counts as filled.
     */
    private boolean isValueEmpty(String key) {
        boolean isEmpty = false;
        if ((getValue(key) == null || getValue(key).length() <= 0)) { 
            isEmpty = true;
        } 
        return isEmpty;
    }
    
	/**
	 * Collects one error per failed rule and returns an empty array, never null, when all pass;
	 * buttonPressed aborts on any entry.
	 */
	public DesignerError[] validateForDeployment() {
        ArrayList errors = new ArrayList();
        DesignerError error;
        
        if (isValueEmpty("Host") ) {
            errors.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100004", hostLabel));
        }
        if (isValueEmpty("Port")) {
            errors.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100004", portLabel));
        }
        else {
            String phrase = getValue("Port");
            // A port counts as a global variable when "%%" occurs at two different positions.
            // Example: "%%Port%%" gives 0 and 6 and is skipped, while "%%" alone gives 0 and 0 and
            // so must parse.
            int match1 = phrase.indexOf("%%");
            int match2 = phrase.lastIndexOf("%%");
            if(match1 >= 0 && match2 != match1) {
        		/* the port holds a global variable, so it is not checked here */
            }
        	else {
                // A literal port must parse as an int; "21" passes, while "abc" or "21a" adds
                // error BW-COMMON-100009.
                try {
                	Integer.parseInt(phrase);
                }
                catch (NumberFormatException nfe) {
                	errors.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100009", portLabel));
                }
        	}
        }
        if (isValueEmpty("UserName")) {
            errors.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100004", userNameLabel));
        }
        if (isValueEmpty("Password")){
            errors.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100004", passwordLabel));
        }
		// The proxy host and port are only checked for emptiness when FireWall is exactly "true";
		// the proxy user name and password are never required.
		if ((getValue("FireWall")!=null)&&(getValue("FireWall").equals("true"))) {
			if (isValueEmpty("ProxyHost")){
				errors.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100004", proxyHostLabel));
			}
			if (isValueEmpty("ProxyPort")){
				errors.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100004", proxyPortLabel));
			}

		}

        return (DesignerError[])errors.toArray(new DesignerError[0]);
    }
    
}
