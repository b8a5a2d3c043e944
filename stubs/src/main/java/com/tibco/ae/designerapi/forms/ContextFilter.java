// Stand-in for the host engine's API: a resource that decides which resources a reference field of its form may pick.
package com.tibco.ae.designerapi.forms;

import com.tibco.ae.designerapi.models.TreeFilter;

public interface ContextFilter {
    /** The filters for the field's property. */
    TreeFilter[] updateFilters(ConfigFormField field, String property);
}
