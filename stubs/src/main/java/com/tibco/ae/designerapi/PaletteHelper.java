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

    /**
     * A choice field for the resource's property: labelled with the text of type.property, its
     * choices "label:value" from AEResourceUtils.getStringArrayPropertyFor.
     */
    public static com.tibco.ae.designerapi.forms.ChoiceFormField buildChoiceFieldFor(AEResource resource, String property) {
        return buildChoiceFieldFor(resource.getResourceType(), property, false);
    }

    /** The choice field of that resource's property, editable or not. */
    public static com.tibco.ae.designerapi.forms.ChoiceFormField buildChoiceFieldFor(AEResource resource, String property, boolean editable) {
        return buildChoiceFieldFor(resource.getResourceType(), property, editable);
    }

    /** The same for the field of that property name, its label and choices those of type.key. */
    public static com.tibco.ae.designerapi.forms.ChoiceFormField buildChoiceFieldFor(String resourceType, String key, String propertyName, boolean editable) {
        String[] entries = AEResourceUtils.getStringArrayPropertyFor(resourceType, "." + key);
        String[] labels = new String[entries.length];
        String[] values = new String[entries.length];
        for (int i = 0; i < entries.length; i++) {
            int colon = entries[i].indexOf(':');
            labels[i] = colon < 0 ? entries[i] : entries[i].substring(0, colon);
            values[i] = colon < 0 ? entries[i] : entries[i].substring(colon + 1);
        }
        com.tibco.ae.designerapi.forms.ChoiceFormField field = new com.tibco.ae.designerapi.forms.ChoiceFormField(propertyName,
                AEResourceUtils.getDisplayNameForProperty(resourceType + "." + key), labels, values);
        field.setEditable(editable);
        return field;
    }

    /** The same for a resource type; editable lets other text be typed. */
    public static com.tibco.ae.designerapi.forms.ChoiceFormField buildChoiceFieldFor(String resourceType, String property, boolean editable) {
        return buildChoiceFieldFor(resourceType, property, property, editable);
    }

    /** The same for a resource seen through another of its types (a BWResource): the AEResource it is. */
    public static ConfigForm getForm(String viewName, Object resource) {
        return resource instanceof AEResource ? getForm(viewName, (AEResource) resource) : null;
    }

    public static ConfigFormField getFormField(String viewName, String property, Object resource) {
        return resource instanceof AEResource ? getFormField(viewName, property, (AEResource) resource) : null;
    }

    public static ConfigFormField getFormField(String viewName, String property, AEResource resource) {
        ConfigForm form = getForm(viewName, resource);
        return form == null ? null : form.getFieldForProperty(property);
    }

    /**
     * Builds the resource's form of that view: the resource's build&lt;View&gt;Form(ConfigForm,
     * DesignerDocument) fills it (buildConfigurationForm for "Configuration"), the document keeps it
     * as the view, and it shows the resource.
     */
    public static ConfigForm buildForm(DesignerDocument document, AEResource resource, String viewName) {
        ConfigForm form = new ConfigForm();
        form.setName(viewName);
        try {
            resource.getClass().getMethod("build" + viewName.replace(" ", "") + "Form", ConfigForm.class, DesignerDocument.class)
                    .invoke(resource, form, document);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new IllegalStateException(e.getTargetException());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no form " + viewName + " in " + resource.getClass().getName(), e);
        }
        if (document != null) {
            document.addReusableView(viewName, form);
        }
        form.setResource(resource);
        return form;
    }
}
