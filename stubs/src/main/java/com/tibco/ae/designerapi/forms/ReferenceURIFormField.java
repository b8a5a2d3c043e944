// Stand-in for the host engine's API: a form field holding the URI of another project resource.
package com.tibco.ae.designerapi.forms;

import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;

import java.util.ArrayList;
import java.util.List;

public class ReferenceURIFormField extends TextFormField {
    private final List<com.tibco.ae.designerapi.models.TreeFilter> filters = new ArrayList<>();

    /** Labelled with the property's display name. */
    public ReferenceURIFormField(String propertyName) {
        this(propertyName, com.tibco.ae.designerapi.AEResourceUtils.getDisplayNameForProperty(propertyName));
    }

    public ReferenceURIFormField(String propertyName, String displayName) {
        super(propertyName, displayName);
    }

    /** Limits the resources offered to those the filter accepts. */
    public void addFilter(com.tibco.ae.designerapi.models.TreeFilter filter) {
        filters.add(filter);
    }

    /** Replaces the filters. */
    public void setFilters(com.tibco.ae.designerapi.models.TreeFilter[] newFilters) {
        filters.clear();
        filters.addAll(java.util.Arrays.asList(newFilters));
    }

    private boolean returnURI;

    private boolean pickOnly;

    /** The resource can only be picked, not typed. */
    public void setPickOnly(boolean pickOnly) {
        this.pickOnly = pickOnly;
    }

    /** The field holds the resource's URI rather than its path. */
    public void setReturnURIInsteadOfPath(boolean returnURI) {
        this.returnURI = returnURI;
    }

    protected boolean supportsGVarMode() {
        return false;
    }

    private boolean goToEnabled = true;

    /** The button that opens the referenced resource follows this. */
    public void enableGoToButton(boolean enabled) {
        goToEnabled = enabled;
    }

    /** Lets the user pick a resource in the project tree; the runners show no tree, so the field keeps its value. */
    public void browse(com.tibco.ae.designerapi.DesignerDocument document, ArrayList filters, boolean mustMatchAllFilters) {
    }
}
