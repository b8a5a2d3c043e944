// Stand-in for the host engine's API: finds the forms (and their fields) a resource is shown in.
package com.tibco.ae.designerapi;

import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;

public class PaletteHelper {
    /** The form shown for the resource under that view name, or null. */
    public static ConfigForm getForm(String viewName, AEResource resource) {
        DesignerDocument document = resource.getDesignerDocument();
        return document == null ? null : (ConfigForm) document.getReusableView(viewName);
    }

    public static ConfigFormField getFormField(String viewName, String property, AEResource resource) {
        ConfigForm form = getForm(viewName, resource);
        return form == null ? null : form.getFieldForProperty(property);
    }
}
