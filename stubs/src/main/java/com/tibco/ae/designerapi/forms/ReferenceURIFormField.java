// Stand-in for the host engine's API: a form field holding the URI of another project resource.
package com.tibco.ae.designerapi.forms;

import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;

import java.util.ArrayList;
import java.util.List;

public class ReferenceURIFormField extends TextFormField {
    private final List<ResourceTypeTreeFilter> filters = new ArrayList<>();

    public ReferenceURIFormField(String propertyName, String displayName) {
        super(propertyName, displayName);
    }

    /** Limits the resources offered to those the filter accepts. */
    public void addFilter(ResourceTypeTreeFilter filter) {
        filters.add(filter);
    }

    protected boolean supportsGVarMode() {
        return false;
    }
}
