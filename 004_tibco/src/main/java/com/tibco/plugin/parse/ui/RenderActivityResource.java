/*
 * Design-time resource for the render activity, whose one added field, ParseSharedConfig, points
 * at a shared parse resource. The form restricts the field to that resource type,
 * getHiddenReferences reports the URI as a dependency, and referenceChanged rewrites it when the
 * target moves or is renamed.
 */
package com.tibco.plugin.parse.ui;

import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.processapi.BWActivityResource;

import java.util.List;

/**
 * The RenderActivity adds a field which is the reference to the shared
 * parse resource.
 */

public class RenderActivityResource extends BWActivityResource {

    /**
     * Returned by getResourceType; the reference filter below uses the shared resource's type
     * string instead.
     */
    private static final String TYPE = "ae.activities.RenderActivity";    


    public RenderActivityResource() {
        super(true);
    }

    public RenderActivityResource(boolean initModel) {
        super(initModel);
    }
    
	/**
	 * @see com.tibco.ae.designerapi.DesignerResource#getResourceType()
	 */
	public String getResourceType()
	{
		return TYPE;
	}


   /**
    * @see com.tibco.ae.designerapi.DesignerResource#getHiddenReferences()
    */
   public List getHiddenReferences() {
   	List hiddenReferences = super.getHiddenReferences();
   	
   	// Adds the configured shared parse URI to the parent's references, so it is tracked as a
   	// dependency.
   	hiddenReferences.add(new DesignerResourceReference((String)getValue("ParseSharedConfig")));

   	return hiddenReferences;
   }

   /**
    * @see com.tibco.ae.designerapi.DesignerResource#referenceChanged(java.lang.String, java.lang.String)
    */
   public boolean referenceChanged(String oldURI, String newURI) {
       try {
	       // When the stored URI matches, e.g. old /a.sharedparse, the new URI is stored, the
	       // resource is marked dirty and true is returned; otherwise, or on a ContentException,
	       // the parent decides.
	       if (oldURI.equals(getValue("ParseSharedConfig"))) {
            setValue("ParseSharedConfig", newURI);
            setDirty(true);
        	return true;
	       }
      	} catch (ContentException ce) {}
   	return super.referenceChanged(oldURI, newURI);
   }

   
   /**
    * @param form - ConfigForm
    * @param doc -  DesignerDocument
    * @see com.tibco.ae.designerapi.DesignerResource#buildConfigurationForm(com.tibco.ae.designerapi.forms.ConfigForm, com.tibco.ae.designerapi.DesignerDocument)
    */
   public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
   	super.buildConfigurationForm(form,doc);
   	

		ConfigFormField parseSharedConfigField = new ReferenceURIFormField("ParseSharedConfig", 
           getPropertyDisplayName("ParseSharedConfig"));
		((ReferenceURIFormField)parseSharedConfigField).addFilter(new ResourceTypeTreeFilter("ae.shared.ParseSharedResource"));
		// A required field, so the activity cannot be configured without a shared parse resource.
		parseSharedConfigField.setRequired(true);
		form.addField(parseSharedConfigField);

   }

   
}
