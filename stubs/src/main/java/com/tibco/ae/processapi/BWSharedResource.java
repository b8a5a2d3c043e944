// Stand-in for the host engine's API: the designer side of a shared resource, shown in one or more views.
package com.tibco.ae.processapi;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.xml.nsutils.ImportRegistry;

public abstract class BWSharedResource extends AEResource implements BWResource, com.tibco.ae.designerapi.forms.FormButtonListener {
    public BWSharedResource(boolean deferredStreamLoading) {
    }

    /** The resource's model: its configuration node. */
    public BWResourceModel getActivityModel() {
        return (BWResourceModel) getModel();
    }

    public BWSharedResource() {
        this(false);
    }

    /** A button of the resource's form group was pressed. */
    public void buttonPressed(com.tibco.ae.designerapi.forms.ConfigForm form, String buttonProperty) {
    }

    /** Sets up the form group's buttons; the base has OK and Reset only. */
    public void initFormGroup() {
    }

    /** A left button of the form group (label, the property its press reports). */
    protected void addButton(String label, String buttonProperty) {
        getConfigFormGroup().addLeftButton(label, buttonProperty);
    }

    /** The views the resource is configured in; the base has the configuration form only. */
    protected NamedView[] createConfigViews(DesignerDocument document) {
        return new NamedView[] {com.tibco.ae.designerapi.PaletteHelper.buildForm(document, this, BWUtilities.getConfigurationViewName(this))};
    }

    /** The schema imports the resource declares: none here. */
    protected ImportRegistry getImportRegistry() {
        return new ImportRegistry() {
        };
    }

    /** The name and description fields every resource's form starts with. */
    public void addStandardConfigurationFields(com.tibco.ae.designerapi.forms.ConfigForm form, DesignerDocument document) {
        super.buildConfigurationForm(form, document);
    }

    private com.tibco.xml.nsutils.NamespaceImporter namespaces = new com.tibco.xml.nsutils.NamespaceImporter();

    /** The prefixes the resource's configuration declares. */
    public com.tibco.xml.nsutils.NamespaceImporter getNamespaceMapper() {
        return namespaces;
    }

    public void setNamespaceMapper(com.tibco.xml.nsutils.NamespaceImporter namespaces) {
        this.namespaces = namespaces;
    }

    /** The resources to export along with this one. */
    public com.tibco.ae.designerapi.AEResource[] getExportPartners() {
        return new com.tibco.ae.designerapi.AEResource[0];
    }
}
