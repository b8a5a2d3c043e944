/*
 * Holds the designer-side configuration of the RV reply activity: a Configuration form with a
 * required event source chooser, a reply subject field and an XML-compliant field names checkbox.
 * New activities start with wantsXMLCompliantFieldNames set to "false" in initModel, while
 * afterInspect sets "true" on activities that have no stored value at all. The event source
 * setting is tied to partner references through referenceChanged and getHiddenReferences, so
 * renaming the chosen source updates it.
 */
package com.tibco.plugin.tibrv;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.ConfigFormValidator;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.ui.BroadCastUser;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.processapi.ui.ActivityGroupableView;
import com.tibco.ae.tools.palettes.processpalette.activities.EventSourceChooserFormField;

import java.util.ArrayList;
import java.util.List;

public class RVReplyActivityUI extends BWActivityResource implements ConfigFormValidator, BroadCastUser, TibRvDataConstants {
    /**
     * Resource type identifier that getResourceType returns.
     */
    private final static String TYPE = "ae.rvpalette.RVReplyActivity";

    String replySubject;
    
    boolean autoConfirm;
    
    ActivityGroupableView dataPanel;
    private String replyFor;
	private boolean forceInspect = false;
	
    @Override
    protected void addProperties(ArrayList props) {
        super.addProperties(props);

        // Only replySubject is added to the properties from the superclass.
        props.add("replySubject");
        
    }

    public int getBroadcastType() {
        // Always 0, and getSchemas always returns an empty array.
        return 0;
    }

    public String[] getSchemas() {
        return new String[0];
    }

    @Override
    public String getResourceType() {
        return TYPE;
    }

    @Override
    public void initModel() throws Exception {
    	
    	super.initModel();

    	// set up default value for XMLCompliantFieldNames for newly created RV Reply activity.
    	setValue("wantsXMLCompliantFieldNames", "false");
    }

    public String getReplyFor() {
        return replyFor;
    }

    public String getSubject() {
    	return getValue("subject");
    }

    public String getReplySubject() {
    	return getValue("replySubject");
    }

    @Override
    public String getInputSchemaEditorPropertyName() {
        // The input schema is edited under the xsdString property.
        return "xsdString";
    }

    @Override
    public NamedView[] createConfigViews(DesignerDocument doc) {
        return super.createConfigViews(doc);
    }

    @Override
    public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
        super.buildConfigurationForm(form, doc);

        // The event source is required, and afterInspect reloads its choices each time the
        // activity is inspected.
        EventSourceChooserFormField f3 = new EventSourceChooserFormField("eventSource", getPropertyDisplayName("eventSource"));
        f3.setRequired(true);
        form.addField(f3);
        form.addField(new TextFormField("replySubject", getPropertyDisplayName("replySubject")));
        
    
        // The display name is looked up by the resource type plus property,
        // "ae.rvpalette.RVReplyActivity.wantsXMLCompliantFieldNames", not through
        // getPropertyDisplayName like the other fields.
        CheckBoxFormField xmlCompliantFieldsField = new CheckBoxFormField("wantsXMLCompliantFieldNames",
				AEResourceUtils.getDisplayNameForProperty(getResourceType()+"."+"wantsXMLCompliantFieldNames"));
		form.addField(xmlCompliantFieldsField);
      
      
    }

    public void fieldEdited(ConfigFormField field) {
    }

    /**
     * No field-level or form-level checks are made; both methods return null.
     */
    public DesignerError[] checkField(ConfigFormField field) {

        return null;
    }

    @Override
    public DesignerError[] checkForm(ConfigForm form) {
        return null;
    }

    public boolean wantsOutputView() {
        return false;
    }

	@Override
	public void afterInspect(DesignerDocument document) {
		// reload the available event sources
        EventSourceChooserFormField f3 = (EventSourceChooserFormField)PaletteHelper.getFormField("Configuration", "eventSource", this);
        if (f3 != null) {
            f3.loadSources(this);
        }
        
    	// A value that is missing, as opposed to the "false" set by initModel, is filled with
    	// "true" in both the model and the form field so that the two agree.
    	ConfigForm form = PaletteHelper.getForm("Configuration", this);
        ConfigFormField field = form.getFieldForProperty("wantsXMLCompliantFieldNames");
        Object value = getValue("wantsXMLCompliantFieldNames");
        
        if (value == null) {
       	 	try {
	            setValue("wantsXMLCompliantFieldNames", "true");
	            field.setValue("true");
	        } catch (ContentException e) {
	            e.printStackTrace();
	        }

        }
        
        // The superclass runs only after the defaults above are applied.
        super.afterInspect(document);
    }

    @Override
    public boolean referenceChanged(String oldref, String newref) {

        // The eventSource partner reference follows the rename, and any exception falls back to
        // the superclass handling.
        try {
            return partnerReferenceChanged(oldref, newref, "eventSource");
        } catch (Exception e) {
            return super.referenceChanged(oldref, newref);
        }

    }
    

    @Override
    public List getHiddenReferences() {
        List list = super.getHiddenReferences();

        // Adds the eventSource partner reference to the references the superclass reports.
        partnerHiddenReference(list, "eventSource");

        return list;
    }
    
    public boolean wantsInputBindingsInitialized() {
        return true;
    }
}
