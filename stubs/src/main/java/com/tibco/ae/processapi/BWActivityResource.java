// Stand-in for the host engine's API: the designer side of a process activity.
package com.tibco.ae.processapi;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigForm;

public abstract class BWActivityResource extends AEResource implements BWResource, com.tibco.ae.designerapi.forms.FormButtonListener {
    /** deferredStreamLoading: the configuration is read when first asked for. */
    public BWActivityResource(boolean deferredStreamLoading) {
    }

    public BWActivityResource() {
        this(false);
    }

    /** The views the activity is configured in: its configuration form. */
    protected com.tibco.ae.designerapi.ui.NamedView[] createConfigViews(DesignerDocument document) {
        return new com.tibco.ae.designerapi.ui.NamedView[] { com.tibco.ae.designerapi.PaletteHelper.buildForm(document, this, "Configuration") };
    }

    private final java.util.List<String[]> buttons = new java.util.ArrayList<>();

    /** A button of the form group (label, the property its press reports), after those there. */
    protected void addButton(String label, String buttonProperty) {
        buttons.add(new String[] { label, buttonProperty });
        getConfigFormGroup().addLeftButton(label, buttonProperty);
        getConfigFormGroup().getButton(buttonProperty).setText(label);
    }

    /** Takes away the form group's button of that property, if there is one. */
    protected void removeButton(String buttonProperty) {
        buttons.removeIf(b -> b[1].equals(buttonProperty));
        getConfigFormGroup().removeLeftButton(buttonProperty);
    }

    /** The values the activity's forms are editing; here the configuration itself. */
    public BWResourceModel getLiveData() {
        return (BWResourceModel) getModel();
    }

    /** The property holding the activity's input schema, edited in the designer; none by default. */
    public String getInputSchemaEditorPropertyName() {
        return null;
    }

    /** The user went from one tab of the activity's forms to another. */
    public void tabChanged(int oldTab, int newTab) {
    }

    /** A button of the activity's form group was pressed. */
    public void buttonPressed(ConfigForm form, String buttonProperty) {
    }

    /** The type the designer knows the activity by; by default its class name. */
    public String getResourceType() {
        return getClass().getName();
    }

    /** The name and description fields every activity's form starts with. */
    public void addStandardConfigurationFields(ConfigForm form, DesignerDocument document) {
        super.buildConfigurationForm(form, document);
    }
}
