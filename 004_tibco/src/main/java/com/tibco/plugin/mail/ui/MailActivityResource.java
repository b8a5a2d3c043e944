/*
 * Defines the design-time setup of a mail activity resource. initModel seeds its default values,
 * buildConfigurationForm and buildAdvancedForm create the fields, and createConfigViews and
 * beforeCreatingInputForm add an Advanced tab and an InputHeaders schema editor. afterInspect sets
 * the first visibility of the username and password fields from the authenticate checkbox, and
 * enables the InputHeaders tab from newMimeSupport. It then registers this object as a listener,
 * so fieldChanged repeats the same decisions as the user edits. validateForDeployment reports
 * missing credentials when authentication is on.
 */
package com.tibco.plugin.mail.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.ext.ssl.SslConfigFormField;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.PasswordFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.designerapi.ui.NamedViewGroup;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.processapi.DesignerErrorsHelperBW;
import com.tibco.ae.tools.palettes.processpalette.InlineTreeEditorNamedView;
import com.tibco.plugin.http.ui.InlineSchemaEditorUtils;
import com.tibco.plugin.share.mail.MailDataConstants;
import com.tibco.plugin.share.mail.MailPluginImplementation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class MailActivityResource extends BWActivityResource 
implements MailDataConstants,FieldChangeListener{
	/**
	 * Qualified name in {namespace}local form under which the SSL form field stores its settings.
	 */
	private static final String sslElementName = "{http://www.tibco.com/xmlns/aemeta/services/2002}ssl";
	
    @Override
    public String getResourceType() {
        return "ae.activities.MailActivityResource";
    }

    /**
     * Seeds newMimeSupport as "true" and inputOutputVersion as "5.2.0". Because afterInspect hides
     * the checkbox for that version, new resources always keep new MIME support. InputHeaders
     * starts as a root schema with one optional Content-Type string element.
     */
    @Override
    public void initModel() throws Exception {
		super.initModel();
		// The returned instance is discarded, so only the side effects of obtaining it matter
		// here.
		MailPluginImplementation.getInstance();
		setValue("newMimeSupport", "true");
		setValue("inputOutputVersion", "5.2.0");
		setObject("InputHeaders",
                InlineSchemaEditorUtils.createInlineSchemaEditorData(
                    "InputHeaders",
                    "<xsd:element name=\"root\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><xsd:complexType><xsd:sequence><xsd:element name=\"Content-Type\" type=\"xsd:string\" minOccurs=\"0\"/></xsd:sequence></xsd:complexType></xsd:element>"));
    }
    
    /**
     * Copies the inherited views in their order and appends one form named Advanced after them.
     */
    @Override
    protected NamedView[] createConfigViews(DesignerDocument document) {
        NamedView[] views = super.createConfigViews(document);
        ArrayList list = new ArrayList();
        for (int i = 0 ; i < views.length ; i++) {
            list.add(views[i]);
        }
        list.add(PaletteHelper.buildForm(document, this, "Advanced"));
        return (NamedView[]) list.toArray(new NamedView[list.size()]);
    }	
    
    /**
     * Runs when the resource is opened. It applies visibility and enablement from the stored
     * values, then subscribes to changes.
     */
    @Override
    public void afterInspect(DesignerDocument document)
    {
    	super.afterInspect(document);
    	final CheckBoxFormField newMimeSupport =(CheckBoxFormField) PaletteHelper.getFormField("Configuration", "newMimeSupport", this);
    	
  	    // A version of "5.2.0", as written by initModel, hides the checkbox. A null or different
  	    // version shows it so the user can choose.
  	    String version = getValue("inputOutputVersion"); 
  	    if (version != null && version.equals("5.2.0")) {
  		    newMimeSupport.setVisible(false);
  	    } else {
  		    newMimeSupport.setVisible(true);
  	    }
  	    
  	    // The authenticate field may be absent, in which case the credential fields are left as
  	    // they are.
  	    final CheckBoxFormField authenticateField = (CheckBoxFormField) PaletteHelper.getFormField("Configuration", "authenticate", this);
    	if (authenticateField != null) {
	    	final TextFormField usernameField = (TextFormField) PaletteHelper.getFormField("Configuration", "username", this);
	    	final PasswordFormField passwordField = (PasswordFormField) PaletteHelper.getFormField("Configuration", "password", this);
	    	if (authenticateField.getValueAsBoolean()) {
	    		usernameField.setVisible(true);
	    		passwordField.setVisible(true);
	    	}else{
	    		usernameField.setVisible(false);
	    		passwordField.setVisible(false);
	    	}
	    
    	}
		
		// An index below zero means the view is not in the config group, so its enabled state is
		// left unchanged.
		final InlineTreeEditorNamedView view = InlineTreeEditorNamedView.findView(this, "InputHeaders");
		 NamedViewGroup group = document.getWindowManager()
	                .getConfigViewGroup();
		 if(view != null){
		 final int index = group.getIndexOf(view);
        	if (index >= 0){
        		// The input headers view is only enabled with new MIME support
        		if(((String)newMimeSupport.getValue()).equals("true"))
        			group.setEnabledAt(index, true);
        		else
        			group.setEnabledAt(index, false);
        	}
		 }
		 
		 // After this, edits to either field reach fieldChanged, which mirrors the decisions made
		 // above.
		 final ConfigForm form = PaletteHelper.getForm("Configuration", this);
		 form.addFieldChangeListener("newMimeSupport", this);
		 form.addFieldChangeListener("authenticate", this);
    }
    
	/**
	 * Detaches the newMimeSupport listener, but only when that field exists, before the base close
	 * logic runs.
	 */
	@Override
	public void afterClose(DesignerDocument document) {
		ConfigForm form = PaletteHelper.getForm("Configuration", this);
		CheckBoxFormField newMimeSupportField = (CheckBoxFormField) PaletteHelper.getFormField("Configuration", "newMimeSupport", this);
		if(newMimeSupportField != null) {
			form.removeFieldChangeListener("newMimeSupport", this);
		}
        super.afterClose(document);
    }
    
    /**
     * Compares the new value with the string "true". Any other value, including null, disables the
     * InputHeaders tab or hides the credential fields.
     */
    @Override
    public void fieldChanged(final FieldChangeEvent event) {
 		final String propertyName = event.getPropertyName();
 		
 		if (propertyName.equals("newMimeSupport")) {
 			final String value = (String) event.getNewValue();
 	        final InlineTreeEditorNamedView view = InlineTreeEditorNamedView.findView(this, "InputHeaders");
 	        final NamedViewGroup group = getDesignerDocument().getWindowManager().getConfigViewGroup();
 	        if (null != view) {
 	            final int index = group.getIndexOf(view);
 	            if (index >= 0) {
 	            	if (value != null && value.equals("true")) {
 	            		group.setEnabledAt(index, true);
 	            	} else {
 	            		group.setEnabledAt(index, false);
 	            	}
 	            }
 	        }	
 		} else if (propertyName.equals("authenticate")) {
 			final TextFormField usernameField = (TextFormField) PaletteHelper.getFormField("Configuration", "username", this);
 	    	final PasswordFormField passwordField = (PasswordFormField) PaletteHelper.getFormField("Configuration", "password", this);
 			final String value = (String) event.getNewValue();
 			if (value != null && value.equals("true")) {
 				usernameField.setVisible(true);
 	    		passwordField.setVisible(true);
 			} else {
 				usernameField.setVisible(false);
 	    		passwordField.setVisible(false);
 			}
 		}
 	}
    
	/**
	 * Adds host, username and password to the property names collected by the superclass.
	 */
	@Override
	protected void addProperties(ArrayList props) {
		super.addProperties(props);
		props.add("host");
		props.add("username");
		props.add("password");
	}
    
	/**
	 * Builds the Configuration form in this field order: host, newMimeSupport, SSL, authenticate,
	 * username, password. afterInspect and fieldChanged look these fields up by name.
	 */
	@Override
	public void buildConfigurationForm(ConfigForm form, DesignerDocument document) {
		super.buildConfigurationForm(form, document);
		final ConfigFormField hostField = new TextFormField("host", getPropertyDisplayName("host"));
		// Marks host as required, so the form requires a value for it.
		hostField.setRequired(true);
		form.addField(hostField);
		
		CheckBoxFormField newMimeSupportField =new CheckBoxFormField("newMimeSupport", getPropertyDisplayName("newMimeSupport"));
		// Keeps the value even while the field is hidden, since afterInspect hides it for 5.2.0
		// resources that still need it set to "true".
		newMimeSupportField.setIgnoreWhenHidden(false);	
		form.addField(newMimeSupportField);
		
		SslConfigFormField sslField = new SslConfigFormField(sslElementName, "SSL", "tibco_bw_pop3_mail_ssl", 1);
		form.addField(sslField);
		form.addField(new CheckBoxFormField("authenticate", getPropertyDisplayName("authenticate")));
		final TextFormField usernameField = new TextFormField("username", getPropertyDisplayName("username"));
		// Ignored while hidden, so with authenticate off the username field's value is not taken
		// into account.
		usernameField.setIgnoreWhenHidden(true);
		form.addField(usernameField);
		final PasswordFormField passwordField = new PasswordFormField("password", getPropertyDisplayName("password"));
		passwordField.setWantsGVarMode(true);
		passwordField.setIgnoreWhenHidden(true);
		form.addField(passwordField);
	}
	
	/**
	 * Builds the single nonRFC822 checkbox.
	 */
	public void buildAdvancedForm(ConfigForm form, DesignerDocument document) {
		CheckBoxFormField nonRFC822Field =new CheckBoxFormField("nonRFC822", getPropertyDisplayName("nonRFC822"));
		form.addField(nonRFC822Field);
	}
	
	/**
	 * Returning false asks for no output view for this activity.
	 */
	public boolean wantsOutputView() {
		return false;
    }
    
    /**
     * Copies the inherited input views into a mutable list and appends the schema editor views for
     * InputHeaders.
     */
    @Override
    public NamedView[] beforeCreatingInputForm(DesignerDocument document) {
		NamedView[] form = super.beforeCreatingInputForm(document);
		
		final List views = new LinkedList(Arrays.asList(form));

		final List cfgs = new ArrayList();
	    // Each entry pairs a property name with its display name.
	    cfgs.add(new String[] { "InputHeaders", getPropertyDisplayName("InputHeaders") });
	    views.addAll(Arrays.asList(InlineSchemaEditorUtils.createInlineSchemaEditorViews(document, cfgs, this)));
	   
	    return (NamedView[]) views.toArray(new NamedView[views.size()]);	
	
	}
	
	/**
	 * Returns true for null or a zero-length value. A value of only spaces counts as present.
	 */
	private boolean isValueEmpty (String field) {
    	if ((getValue(field) == null) || 
    		(getValue(field) != null && getValue(field).length() <= 0)) {
    		return true;
    	}
		return false;
	}
	
	/**
	 * Requires username and password when authentication is enabled.
	 */
	@Override
	public DesignerError[] validateForDeployment () {
		// Each missing credential adds its own BW-COMMON-100004 error naming the field. For
		// example, an empty username and an empty password give two errors. With authentication
		// off or the field absent, the array is empty.
		ArrayList<DesignerError> errors = new ArrayList<DesignerError>();
		CheckBoxFormField authenticateField = (CheckBoxFormField) PaletteHelper.getFormField("Configuration", "authenticate", this);
		if (authenticateField != null && authenticateField.getValueAsBoolean()) {
			if (isValueEmpty("username")) {
				errors.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100004", "username"));
			}
			if (isValueEmpty("password")) {
				errors.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100004", "password"));
			}
		}
		return errors.toArray (new DesignerError [0]);
	}
	
}
