/*
 * Designer side of the add-list-item activity: binds its resource type string to the shared
 * list-item UI and reuses that class's configuration form unchanged.
 */
package com.tibco.plugin.sharepoint.activities;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigForm;

public class SharePointAddListItemActivityUI extends
        SharePointListItemActivityUI {

    private static final long serialVersionUID = 3386731711219486966L;
    /**
     * Resource type string that getResourceType returns for this activity.
     */
    private static final String RESOURCE_TYPE = "sharepoint.activities.SharePointAddListItemActivity";

    public String getResourceType() {
        return RESOURCE_TYPE;
    }

    @Override
    public void buildConfigurationForm(ConfigForm form, DesignerDocument designerDoc) {
        super.buildConfigurationForm(form, designerDoc);
    }

}
