// Stand-in for the host engine's API: the designer side of a process activity.
package com.tibco.ae.processapi;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigForm;

public abstract class BWActivityResource extends AEResource {
    /** deferredStreamLoading: the configuration is read when first asked for. */
    public BWActivityResource(boolean deferredStreamLoading) {
    }

    /** The name and description fields every activity's form starts with. */
    public void addStandardConfigurationFields(ConfigForm form, DesignerDocument document) {
        super.buildConfigurationForm(form, document);
    }
}
