package com.tibco.plugin.waitnotify;

import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.processapi.BWActivityResource;

import java.util.ArrayList;
import java.util.List;

/**
 * Designer resource for the notify activity. Its only setting is the reference to a
 * notifySharedConfig.
 */
public class NotifyActivityResource extends BWActivityResource {

	// Resource Type
	public static final String TYPE = "ae.activities.notifyActivity";
	
	private static final String sharedConfigField = "sharedConfig";
	public NotifyActivityResource() {
		super(true);
	}

	public NotifyActivityResource(boolean newResource) {
		super(newResource);
	}

	@Override
	public String getResourceType() {
		return TYPE;
	}

	@Override
    public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
		super.buildConfigurationForm(form, doc);
        
           
        ReferenceURIFormField reffield = new ReferenceURIFormField(sharedConfigField, getPropertyDisplayName(sharedConfigField));
        // The picker offers only notifySharedConfig resources, and a choice is required.
        reffield.addFilter(new ResourceTypeTreeFilter("ae.shared.notifySharedConfig"));
        reffield.setRequired(true);

        form.addField(reffield);
        
    }
	
	// Store the new URI of the referenced shared configuration
	@Override
	public boolean referenceChanged(String oldRepoURI, String newRepoURI) {
		try
        {
            // The new URI is stored only when the old one is the shared configuration. A failure
            // to store it is ignored, and the base class is still told of the change.
            if (oldRepoURI != null && oldRepoURI.equals(getValue(sharedConfigField)))
                setValue(sharedConfigField, newRepoURI);
		} catch (ContentException e) {
		}
	    return super.referenceChanged(oldRepoURI, newRepoURI);
	}

	@Override
	public List getHiddenReferences() {
		List hiddenRefs = new ArrayList();
        
            // The shared configuration reference is always listed, whatever the field holds.
            hiddenRefs.add(new DesignerResourceReference(getValue(sharedConfigField)));
        
        return hiddenRefs;
    }
	
	
	public boolean wantsInputBindingsInitialized() {
		return true;
	}

	public boolean wantsOutputView() {
		return false;
	}

}
