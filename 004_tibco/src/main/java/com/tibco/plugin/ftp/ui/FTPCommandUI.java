/*
 * Designer-side resource base class for simple FTP command activities. buildConfigurationForm adds
 * a required SharedUserData reference, limited to ae.shared.FTPuserChannel resources, and a logout
 * checkbox. createConfigViews registers this object as a field-change listener on the reusable
 * Configuration form, and afterClose removes it. fieldChanged copies each edited form field into
 * the resource's stored values. getHiddenReferences and referenceChanged keep the SharedUserData
 * reference tracked and updated when the target is renamed.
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
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.designerapi.models.TreeFilter;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.plugin.ftp.FTPPluginConstants;
import com.tibco.xml.data.primitive.ExpandedName;

import java.util.List;

public class FTPCommandUI extends BWActivityResource implements FieldChangeListener, FTPPluginConstants {

	static final ExpandedName logoutName = ExpandedName.makeName("logout");
	
	/**
	 * Instance field, not a constant. setResourceType overwrites it, and buildConfigurationForm
	 * uses it as the prefix of display-name keys such as TYPE + ".sharedConnection".
	 */
	public String TYPE = "ae.activities.FTPCommandUI";

    public FTPCommandUI() {
        super(true);
    }

    public FTPCommandUI( boolean asDesignTimeObject ) {
        super(asDesignTimeObject);
    }

    protected void setResourceType(String type)
        {
        TYPE = type;
        }

    public String getResourceType()
        {
        return TYPE;
        }

    public boolean wantsInputBindingsInitialized()
    {
        return true;
    }

    /**
     * Adds the SharedUserData URI to the parent's hidden references, so the selected connection
     * counts as a dependency of this activity.
     */
    public List getHiddenReferences(){
		List list = super.getHiddenReferences();
		list.add( new DesignerResourceReference( getValue("SharedUserData") ) );
		return list;
	}

	/**
	 * Returns true only when the old URI matches the stored SharedUserData value. In that case it
	 * stores the new URI and marks the resource dirty. Otherwise, or when reading the value throws
	 * ContentException, it leaves the decision to the parent.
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

	public void buildConfigurationForm(ConfigForm configForm, DesignerDocument doc) {
		String sharedConnectionName = AEResourceUtils.getDisplayNameForProperty(TYPE+"."+"sharedConnection");

		super.buildConfigurationForm(configForm, doc);
		ReferenceURIFormField f = new ReferenceURIFormField("SharedUserData",sharedConnectionName);
		TreeFilter resFilter = new ResourceTypeTreeFilter("ae.shared.FTPuserChannel");
		f.setFilters(new TreeFilter[]{resFilter});
		f.setRequired(true);
		configForm.addField(f);

		CheckBoxFormField ccf = new CheckBoxFormField(logoutName.getLocalName(),getPropertyDisplayName(logoutName.getLocalName()));
		configForm.addField(ccf);
	}


	/**
	 * Changes to "name" are ignored here. Every other property is written into the resource under
	 * the field's property name.
	 */
	public void fieldChanged(FieldChangeEvent event) {
		String s = event.getPropertyName();
		if (s.equals("name")) return;
		// The form's field listener and the field's property listener are removed around setValue.
		// This keeps the write from being reported back to the field or to this object while it is
		// applied; both are added again afterwards. Any exception is swallowed.
		try{
			ConfigForm configForm = (ConfigForm)PaletteHelper.getForm("Configuration",this);
			if (configForm != null) {
			    configForm.removeFieldChangeListener(this);
			}
			ConfigFormField f = PaletteHelper.getFormField("Configuration",s,this);
			removePropertyChangeListener(f);
			setValue(s,(String)event.getNewValue());
			addPropertyChangeListener(f);
			if (configForm != null) {
                configForm.addFieldChangeListener(this);
            }
		} catch (Exception e) {}

	}

	/**
	 * Registers this object on the reusable Configuration view so later field edits reach
	 * fieldChanged. afterClose undoes this registration.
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

    public void afterInspect(DesignerDocument document)
    {
        super.afterInspect(document);
    }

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
