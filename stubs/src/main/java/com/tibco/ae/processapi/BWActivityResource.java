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
    /** Adds to the clipboard's reference node an item naming a namespace the copied activity needs (with its location and kind). */
    protected void addClipItem(com.tibco.xml.datamodel.XiFactory factory, com.tibco.xml.datamodel.XiNode referenceNode,
            com.tibco.ae.tools.palettes.processpalette.ProcessDefinition process, String namespace, String location, String kind) {
        com.tibco.xml.datamodel.XiNode item = factory.createElement(com.tibco.xml.data.primitive.ExpandedName.makeName("clipItem"));
        item.setAttributeStringValue(com.tibco.xml.data.primitive.ExpandedName.makeName("namespace"), namespace);
        item.setAttributeStringValue(com.tibco.xml.data.primitive.ExpandedName.makeName("location"), location);
        item.setAttributeStringValue(com.tibco.xml.data.primitive.ExpandedName.makeName("kind"), kind);
        referenceNode.appendChild(item);
    }

    /** The views of the activity's input the designer adds before the input form: none of the base's own. */
    public com.tibco.ae.designerapi.ui.NamedView[] beforeCreatingInputForm(DesignerDocument document) {
        return new com.tibco.ae.designerapi.ui.NamedView[0];
    }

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

    /** Adds the partner (e.g. the starter a reply names) that the property holds to the references, if it holds one. */
    public void partnerHiddenReference(java.util.List references, String property) {
        String partner = getValue(property);
        if (partner != null && partner.length() > 0) {
            references.add(partner);
        }
    }

    /** The partner the property holds was renamed from oldReference to newReference: the property follows; true when it did. */
    public boolean partnerReferenceChanged(String oldReference, String newReference, String property) throws com.tibco.ae.designerapi.ContentException {
        if (oldReference != null && oldReference.equals(getValue(property))) {
            setValue(property, newReference);
            return true;
        }
        return false;
    }

    /** Sets up the form group's buttons; the base has OK and Reset only. */
    public void initFormGroup() {
    }

    /** The activity's model: its configuration node. (Locked properties: AEResource.lockProperty.) */
    public BWResourceModel getActivityModel() {
        return (BWResourceModel) getModel();
    }

    /** The values the activity's forms are editing; here the configuration itself. */
    public com.tibco.ae.designerapi.SimpleData getLiveData() {
        return (BWResourceModel) getModel();
    }

    /** The property holding the activity's input schema, edited in the designer; none by default. */
    public String getInputSchemaEditorPropertyName() {
        return null;
    }

    /** The property holding the activity's output schema, edited in the designer; none by default. */
    public String getOutputSchemaEditorPropertyName() {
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
