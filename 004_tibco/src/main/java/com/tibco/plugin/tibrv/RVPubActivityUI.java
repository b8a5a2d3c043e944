/*
 * Designer-side model of the publish activity. It builds the configuration form with fields for
 * the subject, the shared RV transport reference, pre-registered listeners, XML encoding and
 * compliant field names. It tracks the shared channel reference so it can be hidden and renamed,
 * and it lists subject and preRegisterListener as properties copied to the runtime model.
 * initModel sets wantsXMLCompliantFieldNames to false, while afterInspect sets it to true on a
 * resource that has no value.
 */
package com.tibco.plugin.tibrv;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.designerapi.ui.BroadCastUser;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.processapi.DesignerErrorsHelperBW;
import com.tibco.ae.tools.palettes.processpalette.activities.SharedConfigurationUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Designer palette time implementation class for RV Pub Activity
 * 
 */
public class RVPubActivityUI extends BWActivityResource implements BroadCastUser, SharedConfigurationUser, TibRvDataConstants {

	/**
	 * Also the prefix for display-name keys, such as TYPE + ".subject".
	 */
	private static final String TYPE = "ae.rvpalette.RVPubActivity";
	static String resourceBundleName = "RVPLUGIN";
	static String messageCodeBundleName = "com.tibco.plugin.tibrv.MessageCode";

    
    static {
    	
        // Registers the message-code bundle for designer errors when the class loads.
        DesignerErrorsHelperBW.addResourceBundle(resourceBundleName, messageCodeBundleName);
    }
    
	public RVPubActivityUI() {

	}
    public int getBroadcastType() {
        return 1;
    }
    public String[] getSchemas() {
        return new String[0];
    }
    public List getHiddenReferences() {
        // Appends the shared channel reference to the inherited list, and creates the list when
        // the superclass returns null.
        List hidden = super.getHiddenReferences();
        if (hidden == null) {
            hidden = new ArrayList();
        }
        String remapping = getValue("sharedChannel");
        if (remapping != null) {
            hidden.add(new DesignerResourceReference(remapping));
        }
        return hidden;
    }

    public boolean referenceChanged(String from, String to) {
        // Renames the channel reference only when it matches the old name. If setting the value
        // fails, it defers to the superclass; otherwise it returns true even when nothing matched.
        String shared = getValue("sharedChannel");
        try {
            if (from.equals(shared)) {
                setValue("sharedChannel", to);
                setDirty(true);
            }
        } catch (ContentException e) {
            return super.referenceChanged(from, to);
        }
        return true;
    }

    public void initModel() throws Exception {
        // The inherited model is set up before the field-name default is written.
        super.initModel();
        //Set the initial value of wantsXMLCompliantFieldNames
        setValue("wantsXMLCompliantFieldNames", new String("false"));
    }


    public String getSubject() {
        return getValue("subject");
    }
    public String getResourceType() {
		return TYPE;
    }

    public String getInputSchemaEditorPropertyName() {
		return "xsdString";
    }

    public NamedView[] createConfigViews(DesignerDocument doc) {
    	return super.createConfigViews(doc);
    }

	public void buildConfigurationForm(ConfigForm configForm, DesignerDocument doc) {
		super.buildConfigurationForm(configForm, doc);
	
		configForm.addField(new TextFormField("subject",
												AEResourceUtils.getDisplayNameForProperty(getResourceType()
														+ "." + "subject")));

        ReferenceURIFormField sharedChStringField = new ReferenceURIFormField("sharedChannel",
                getPropertyDisplayName("sharedChannel"));

        sharedChStringField.addFilter( new ResourceTypeTreeFilter( "ae.shared.RVTransportResource"));
        configForm.addField( sharedChStringField);
        
       
		
		configForm.addField(new TextFormField("preRegisterListener",
				AEResourceUtils.getDisplayNameForProperty(getResourceType()
						+ "." + "preRegisterListener")));
        
        sharedChStringField.setRequired( true);
     
        configForm.addField(new CheckBoxFormField("xmlEncoding",
        		AEResourceUtils.getDisplayNameForProperty(getResourceType()
						+ "." + "xmlEncoding")));
        
        configForm.addField(new CheckBoxFormField("wantsXMLCompliantFieldNames",
        		AEResourceUtils.getDisplayNameForProperty(getResourceType()
						+ "." + "wantsXMLCompliantFieldNames")));
	}
    /**
     * Adds the properties that are copied from the UI model to the runtime model
     * @param properties ArrayList
     * 
     */
    protected void addProperties(ArrayList properties) {
    	// Only these two are added here; the remaining fields are handled by the superclass or are
    	// left out.
    	super.addProperties(properties);
      
        properties.add("subject");
        properties.add("preRegisterListener");
     
    }
    public String getSharedConfigName() {
        // Returns an empty string rather than null when no channel is set.
        String configName = getValue("sharedChannel");
        if (configName != null)
            return configName;
        else
            return "";
    }

	/**
	 * Only an input mapping is offered, since the runtime activity returns no output.
	 */
	public boolean wantsInputView() {
		return true;
	}
	public boolean wantsOutputView() {
		return false;
	}
	public boolean wantsInputBindingsInitialized() {
		return true;
	}
	 public void afterInspect(DesignerDocument doc) {
		 // The form field is looked up first so that it can show the default set below.
		 ConfigFormField wantsXMLCompliantFieldNamesFormField = PaletteHelper.getForm("Configuration", this).getFieldForProperty("wantsXMLCompliantFieldNames");
		 // A resource without a value gets true in both the model and the form, matching the
		 // runtime default when the element is absent. A ContentException is only printed.
		 if(this.getValue("wantsXMLCompliantFieldNames") == null)
		 {
			//Set to true for a resource without a value.
			 try {
					this.setValue("wantsXMLCompliantFieldNames", "true");
					wantsXMLCompliantFieldNamesFormField.setValue("true");
				} catch (ContentException e) {
					e.printStackTrace();
				}
		  
		 }
		 
		// Runs after the default is applied.
		super.afterInspect(doc); 
	}
	
	
}
