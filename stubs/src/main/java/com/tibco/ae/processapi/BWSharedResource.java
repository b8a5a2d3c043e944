// Stand-in for the host engine's API: the designer side of a shared resource, shown in one or more views.
package com.tibco.ae.processapi;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.xml.nsutils.ImportRegistry;

public abstract class BWSharedResource extends AEResource {
    public BWSharedResource(boolean deferredStreamLoading) {
    }

    /** The views the resource is configured in; the base has the configuration form only. */
    protected NamedView[] createConfigViews(DesignerDocument document) {
        return new NamedView[] {new NamedView(BWUtilities.getConfigurationViewName(this))};
    }

    /** The schema imports the resource declares: none here. */
    protected ImportRegistry getImportRegistry() {
        return new ImportRegistry() {
        };
    }

    /** The resources to export along with this one. */
    public com.tibco.ae.designerapi.AEResource[] getExportPartners() {
        return new com.tibco.ae.designerapi.AEResource[0];
    }
}
