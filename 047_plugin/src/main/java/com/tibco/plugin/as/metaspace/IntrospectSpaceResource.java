package com.tibco.plugin.as.metaspace;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.ui.NamedView;

/**
 * Read-only view of a space definition: all configuration forms are shown disabled.
 */
public class IntrospectSpaceResource extends SpaceResource
{
    public static final String ROOT_TAG = "introspectSpace";
    public static final String AS_INTROSPECT_SPACE_DEF_RESOURCE_TYPE = "ae.shared.IntrospectSpaceResource";

    public IntrospectSpaceResource(boolean stringvalueedit)
    {
        super(stringvalueedit);
    }

    public IntrospectSpaceResource()
    {
        super();
    }

    
    @Override
    protected NamedView[] createConfigViews(DesignerDocument doc) {
        NamedView[] context = super.createConfigViews(doc);
        for (NamedView view : context) {
        	// Assumes every view from the parent is a ConfigForm; any other view type would throw
        	// ClassCastException here.
        	ConfigForm form = (ConfigForm) view;
        	form.setEnabled(false);
        }
    	
        return context;
    }

    /**
     * Indicates the resource type of this resource. This will be the same as the resource factory type.
     * @return
     * 		The type of this resource.
     */
	@Override
    public String getResourceType () {
        return AS_INTROSPECT_SPACE_DEF_RESOURCE_TYPE;
    }
	
	@Override
    protected String getRootTag() {
		// Distinguishes this resource's serialized root element from the parent's.
		return ROOT_TAG;
	}
}
