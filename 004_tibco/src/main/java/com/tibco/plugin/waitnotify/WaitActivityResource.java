/*
 * Designer-side resource for the wait activity that stores the URI of a notify shared
 * configuration in the sharedConfig property. It reports that URI as a hidden reference, rewrites
 * it when the referenced resource is renamed, and offers a required form field that only accepts
 * notify shared configuration resources.
 */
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

public class WaitActivityResource extends BWActivityResource
{
	public static final String TYPE = "ae.activities.waitActivity"; 
	public static final String SHARED_CONFIG = "sharedConfig";
	
	
	public WaitActivityResource()
	{
		super(true);
	}

	public WaitActivityResource(boolean deferredStreamLoading)
	{
		super(deferredStreamLoading);
	}
	
	public String getResourceType()
	{
		return TYPE;
	}
	
    public boolean isPickable()
    {
        return true;
    }

	public List getHiddenReferences()
	{
		ArrayList refs = new ArrayList();
		// A single reference built from the current sharedConfig value, so the designer tracks the
		// dependency without showing it.
		refs.add( new DesignerResourceReference( getValue( SHARED_CONFIG )));
		return refs;
	}

  /*
   * Called when a reference changes. We change the SHARED_CONFIG property to keep things in sync.
   */
	public boolean referenceChanged(String oldURI, String newURI)
	{
		// Only a matching value is rewritten: if sharedConfig holds "/A" and "/A" becomes "/B", it
		// now holds "/B"; other changes leave it alone. A ContentException is printed and the
		// superclass is still informed.
		try
		{
			// newURI overwrites SHARED_CONFIG only when oldURI is it.
			if (oldURI != null && oldURI.equals(getValue(SHARED_CONFIG)))
				setValue(SHARED_CONFIG, newURI);
		}
		catch (ContentException e)
		{
			e.printStackTrace();
		}
        return super.referenceChanged(oldURI, newURI);
   }
	
  /*
   * Build the form we will use to set which SharedConfig to use.
   */
	public void buildConfigurationForm(ConfigForm configform, DesignerDocument document)
	{
		super.buildConfigurationForm(configform,document);
        ReferenceURIFormField sconf = new ReferenceURIFormField(SHARED_CONFIG, getPropertyDisplayName(SHARED_CONFIG) );
        // The filter limits the choices to resources of NotifySharedConfigUI.TYPE, and the field
        // is required.
        sconf.addFilter( new ResourceTypeTreeFilter(NotifySharedConfigUI.TYPE));
        sconf.setRequired(true);
        configform.addField(sconf);
	}
	
	public boolean wantsInputBindingsInitialized()
	{
		return true;
	}
}
