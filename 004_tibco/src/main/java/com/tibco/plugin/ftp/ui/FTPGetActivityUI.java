/*
 * Designer-side resource for the FTP get activity. initModel seeds default values.
 * buildConfigurationForm lays out the shared-connection reference, logout, useProcessData,
 * isBinary, Overwrite and compat20 fields. fieldChanged copies edits into the stored values and
 * then updates dependent fields. afterInspect repeats the dependent-field rules from the stored
 * values when the resource is shown. createConfigViews and afterClose add and remove this object
 * as the Configuration form's field listener.
 */
package com.tibco.plugin.ftp.ui;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.NumberFormField;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.forms.SeparatorFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.designerapi.models.TreeFilter;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.plugin.ftp.FTPPluginConstants;

import java.util.List;

public class FTPGetActivityUI extends BWActivityResource implements FieldChangeListener, FTPPluginConstants {

	public static final String TYPE = "ae.activities.FTPGetActivityUI";

    public FTPGetActivityUI() {
        super(true);
    }

    public FTPGetActivityUI( boolean asDesignTimeObject ) {
        super(asDesignTimeObject);

    }

    public void initModel() throws Exception {
		super.initModel();
		// Defaults for a new activity: Timeout 120000, not binary, overwrite on, and process data
		// off. The values are stored as strings, like all form values.
		setValue("Timeout", "120000");
		setValue("isBinary", "false");
		setValue("Overwrite", "true");	
		setValue("useProcessData","false");
    }

    public String getResourceType()
    {
    	return TYPE;
    }

    /**
     * Reports the SharedUserData URI as a hidden reference so the chosen connection is tracked as
     * a dependency.
     */
    public List getHiddenReferences(){
		List list = super.getHiddenReferences();
		list.add( new DesignerResourceReference( getValue("SharedUserData") ) );
		return list;
	}

	/**
	 * Moves SharedUserData to the new URI only when it currently equals the old one, and marks the
	 * resource dirty. In every other case, including a ContentException on read, the parent's
	 * handling is used.
	 */
	public boolean referenceChanged(String oldReferenceUri,String newReferenceUri){
		try{
		    String referenceValue = getValue("SharedUserData");
		    if ( oldReferenceUri.equals(referenceValue )){
				setValue("SharedUserData",newReferenceUri);
				setDirty(true);
				return true;
			}
		} catch ( ContentException e ){
		}
		return super.referenceChanged(oldReferenceUri,newReferenceUri);
	}


	/**
	 * Each label comes from the display-name key TYPE + "." + property, for example
	 * "ae.activities.FTPGetActivityUI.isBinary". The fields are added after the parent's fields,
	 * in the order shown.
	 */
	public void buildConfigurationForm(ConfigForm configForm, DesignerDocument doc) {
		String timeOutName = AEResourceUtils.getDisplayNameForProperty(TYPE+"."+"timeOut");
		String binary = AEResourceUtils.getDisplayNameForProperty(TYPE+"."+"isBinary");
		String overWrite = AEResourceUtils.getDisplayNameForProperty(TYPE+"."+"overwrite");
		String useProcessData = AEResourceUtils.getDisplayNameForProperty(TYPE+"."+"useProcessData");
		String compat20 = AEResourceUtils.getDisplayNameForProperty(TYPE+"."+"compat20");

		String sharedConnectionName = AEResourceUtils.getDisplayNameForProperty(TYPE+"."+"sharedConnection");

		super.buildConfigurationForm(configForm, doc);

        // Required reference field whose picker only offers resources of type
        // ae.shared.FTPuserChannel.
        ReferenceURIFormField f = new ReferenceURIFormField("SharedUserData",sharedConnectionName);
		TreeFilter resFilter = new ResourceTypeTreeFilter("ae.shared.FTPuserChannel");
		f.setFilters(new TreeFilter[]{resFilter});
		f.setRequired(true);
		configForm.addField(f);

		CheckBoxFormField ccf = new CheckBoxFormField("logout",getPropertyDisplayName("logout"));
		configForm.addField(ccf);

		SeparatorFormField sf = new SeparatorFormField("");
		configForm.addField(sf);

		CheckBoxFormField cf = new CheckBoxFormField("useProcessData",useProcessData);
		configForm.addField(cf);

		cf = new CheckBoxFormField("isBinary",binary);
		configForm.addField(cf);

		cf = new CheckBoxFormField("Overwrite",overWrite);
		configForm.addField(cf);

		// add compat20
		cf = new CheckBoxFormField("compat20",compat20);
		configForm.addField(cf);



	}


	/**
	 * Property "name" makes the whole method return from inside the try, so the FireWall and
	 * useProcessData rules below are skipped for it. For other properties an exception in the try
	 * is swallowed and those rules still run.
	 */
	public void fieldChanged(FieldChangeEvent event) {
		try{
			String s = event.getPropertyName();
			if (s.equals("name")) return;
			// The field listener and the field's property listener are detached while setValue
			// runs, so the write is not reported back into this method or the field, and then
			// reattached.
			ConfigForm configForm = (ConfigForm)PaletteHelper.getForm("Configuration",this);
			if (configForm != null) {
			    configForm.removeFieldChangeListener(this);
			}
			ConfigFormField f = PaletteHelper.getFormField("Configuration",s,this);
			removePropertyChangeListener(f);
			setValue(s,(String)event.getNewValue());
			addPropertyChangeListener(f);
			if ( configForm != null ) {
                configForm.addFieldChangeListener(this);
            }
		} catch (Exception e) {}

		// Looks up fields named ProxyHost and ProxyPort on the Configuration form. When FireWall
		// becomes "true", both are shown and made required, and an empty port is filled with
		// "8080". Any other value hides them and clears required.
		if ("FireWall".equals(event.getPropertyName())){
			TextFormField proxyHostField = (TextFormField)PaletteHelper.getFormField("Configuration","ProxyHost",this);
			NumberFormField proxyPortField = (NumberFormField)PaletteHelper.getFormField("Configuration","ProxyPort",this);
			if ("true".equals((String)event.getNewValue())){
				proxyHostField.setVisible(true);
				proxyPortField.setVisible(true);
				proxyHostField.setRequired(true);
				proxyPortField.setRequired(true);
				String proxyPortVal = (String)proxyPortField.getValue();
				if ("".equals(proxyPortVal)) proxyPortField.setValue("8080");
			} else {
				proxyHostField.setRequired(false);
				proxyPortField.setRequired(false);
				proxyHostField.setVisible(false);
				proxyPortField.setVisible(false);
			}

		}

		// Process data and overwrite exclude each other. Turning useProcessData on forces
		// Overwrite to "false" and disables it. Turning it off only re-enables Overwrite and keeps
		// its current value.
		if ("useProcessData".equals(event.getPropertyName())) {
			String value = (String)event.getNewValue();
			CheckBoxFormField overWriteField = (CheckBoxFormField)PaletteHelper.getFormField("Configuration","Overwrite",this);
			if ("true".equals(value)) {
				overWriteField.setValue("false");
				overWriteField.setEnabled(false);
			} else {
				overWriteField.setEnabled(true);
			}
		}

	}

	/**
	 * Registers this object as the field-change listener on the reusable Configuration view.
	 * afterClose removes it again.
	 */
	protected NamedView[] createConfigViews(DesignerDocument doc) {
        NamedView[] views = super.createConfigViews( doc );
        String viewName = BWUtilities.getConfigurationViewName(this);

        ConfigForm configForm = null;
        if (doc != null) {
			configForm = (ConfigForm) doc.getReusableView(viewName);
		}
        configForm.addFieldChangeListener(this);
        return views;
	}


	public void afterInspect(DesignerDocument document){
		super.afterInspect(document);
		// Applies the same proxy visibility rules as fieldChanged, driven by the stored FireWall
		// value, which is held in proxyPortVal. Nothing happens if the form has no FireWall field.
		CheckBoxFormField firewallField =
			(CheckBoxFormField)PaletteHelper.getFormField("Configuration","FireWall",this);
		if (firewallField != null){
			String proxyPortVal = (String)firewallField.getValue();
			TextFormField proxyHostField = (TextFormField)PaletteHelper.getFormField("Configuration","ProxyHost",this);
			NumberFormField proxyPortField = (NumberFormField)PaletteHelper.getFormField("Configuration","ProxyPort",this);
			if ("true".equals(proxyPortVal)){
				proxyHostField.setVisible(true);
				proxyPortField.setVisible(true);
				proxyHostField.setRequired(true);
				proxyPortField.setRequired(true);
			} else {
				proxyHostField.setVisible(false);
				proxyPortField.setVisible(false);
				proxyHostField.setRequired(false);
				proxyPortField.setRequired(false);
			}
		}

		// Reapplies the useProcessData rule from the stored value. A null value leaves Overwrite
		// untouched.
		if (getValue("useProcessData") != null) {
			CheckBoxFormField overWriteField = (CheckBoxFormField)PaletteHelper.getFormField("Configuration","Overwrite",this);
			if (getValue("useProcessData").equals("true")) {
				overWriteField.setValue("false");
				overWriteField.setEnabled(false);
			} else {
				overWriteField.setEnabled(true);
			}
		}

		// show the compat20 property only when it is set
		if (getValue("compat20")!=null && getValue("compat20").equals("true") ) {
			// The compat20 checkbox is visible only while its stored value is "true". Once cleared
			// and inspected again, it is hidden.
			CheckBoxFormField cf = (CheckBoxFormField)PaletteHelper.getFormField("Configuration","compat20",this);
			cf.setVisible(true);
		} else {
			CheckBoxFormField cf = (CheckBoxFormField)PaletteHelper.getFormField("Configuration","compat20",this);
			cf.setVisible(false);
		}


	}

    /**
     * Removes the listener added in createConfigViews before the parent closes the document.
     */
    public void afterClose(DesignerDocument document){
        String viewName = BWUtilities.getConfigurationViewName(this);
        ConfigForm configForm = null;
        if (document != null) {
			configForm = (ConfigForm) document.getReusableView(viewName);
		}
        configForm.removeFieldChangeListener(this);
        super.afterClose( document);
    }

}
