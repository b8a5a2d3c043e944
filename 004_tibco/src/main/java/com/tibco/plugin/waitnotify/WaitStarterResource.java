/*
 * Describes a designer resource for an event-source activity that may start a process but can
 * never be a signal-in target. Its configuration form has two fields: a required reference to a
 * resource of type ae.shared.notifySharedConfig, and a free-text key. The shared-config URI is
 * reported as a hidden reference and is rewritten when that resource's URI changes, so the stored
 * value follows renames.
 */
package com.tibco.plugin.waitnotify;

import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.processapi.BasicEventSourceResource;

import java.util.ArrayList;
import java.util.List;

public class WaitStarterResource  extends BasicEventSourceResource
{
    public static final String TYPE = "ae.activities.waitStarter";
    public static final String SHARED_CONFIG = "sharedConfig";
    public static final String KEY = "key";

    public WaitStarterResource() {
    	// The no-argument form passes true to the superclass, the same as calling the other
    	// constructor with true.
    	super(true);
    }

    public WaitStarterResource(boolean b) {
    	super(b);
    }

    public String getResourceType() {
        return TYPE;
    }
    
    public boolean canBeProcessStarter() {
    	return true;
    }
    
    public boolean canBeSignalIn() {
    	return false;
    }

    public void buildConfigurationForm(ConfigForm form, DesignerDocument repo) {
        super.buildConfigurationForm(form, repo);
        ReferenceURIFormField sharedConfigField =
        	new ReferenceURIFormField(
        			SHARED_CONFIG, getPropertyDisplayName(SHARED_CONFIG));
        // Restricts what the reference picker offers to resources of the notify
        // shared-configuration type.
        sharedConfigField.addFilter(new ResourceTypeTreeFilter("ae.shared.notifySharedConfig"));
        sharedConfigField.setRequired(true);
        form.addField(sharedConfigField);

        TextFormField keyField = 
        	new TextFormField(KEY, getPropertyDisplayName(KEY));
        form.addField(keyField);
    }
    
    public List getHiddenReferences() { 
		List list = new ArrayList();
		// The list always holds exactly one entry, built from whatever the shared-config property
		// holds at the time of the call.
		list.add(new DesignerResourceReference(this.getValue(SHARED_CONFIG)));
		return list;
	}
    
    /**
     * A reference change overwrites the shared configuration with newURI only when oldURI is it.
     * A failed set is only printed, and the superclass is still told.
     */
    public boolean referenceChanged(String oldURI, String newURI) {
    	if (oldURI != null && oldURI.equals(this.getValue(SHARED_CONFIG))) {
    	try {
			this.setValue(SHARED_CONFIG, newURI);
		} catch (ContentException e) {
			e.printStackTrace();
		}
    	}
    	return super.referenceChanged(oldURI, newURI);
    }

    protected void addProperties(ArrayList array) {
    	super.addProperties(array);
    	// Appends KEY after the superclass's properties; SHARED_CONFIG is not added by this
    	// method.
    	array.add(KEY);
    }
}
