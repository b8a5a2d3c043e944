/*
 * Design-time configuration of the RV signal-in activity. buildConfigurationForm lays out the
 * fields, initModel and afterInspect set property defaults, and the XML encoding checkbox drives
 * the output filtration checkbox through updateFiltrationField. afterInspect registers this object
 * as a change listener on the Configuration form and afterClose removes it, so the two calls must
 * stay paired. The chosen transport is reported as a hidden reference and rewritten by
 * referenceChanged when the designer passes in a changed id. The activity can serve only as a
 * signal-in, never as a process starter.
 */
package com.tibco.plugin.tibrv;

import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.ConfigFormValidator;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BasicEventSourceResource;
import com.tibco.ae.processapi.DesignerErrorsHelperBW;
import com.tibco.ae.processapi.ui.ActivityGroupableView;

import java.util.ArrayList;
import java.util.List;

public class RVSignalInActivityUI extends BasicEventSourceResource
        implements ConfigFormValidator, TibRvDataConstants, FieldChangeListener {
    private static final String TYPE = "ae.rvpalette.rvSignalInActivity";

    private ActivityGroupableView dataPanel;
    static String pluginBundleName = "RVPLUGIN";
    static String messageBundleName = "com.tibco.plugin.tibrv.MessageCode";

    static {
        DesignerErrorsHelperBW.addResourceBundle(pluginBundleName, messageBundleName);
    }

    public RVSignalInActivityUI() {
        setEventSource(new RVEventSource());

    }

    protected void addProperties(ArrayList properties) {
        super.addProperties(properties);
        properties.add(SUBJECT);
    }

    public void initModel() throws Exception {
        super.initModel();
        // New models start with validation and filtration on and XML-compliant field names off.
        // These literal keys equal WANTS_VALIDATION_FOR_OUTPUT, WANTS_FILTRATION_FOR_OUTPUT and
        // WANTS_XML_COMPLIANT_FIELD_NAMES.
        setValue("wantsValidationForOutput", "true");
        setValue("wantsFiltrationForOutput", "true");
        setValue("wantsXMLCompliantFieldNames", "false");
    }

    public boolean canBeProcessStarter() {
        return false;
    }

    public boolean canBeSignalIn() {
        return true;
    }

    public void afterInspect(DesignerDocument document) {
        ConfigForm form = PaletteHelper.getForm("Configuration", this);
        form.addFieldChangeListener(XMLENCODING, this);
        // Runs before the default below, so the filtration checkbox reflects the stored encoding
        // as soon as the form opens.
        updateFiltrationField();
        //enable wantsXMLCompliantFieldNames to true by default
        ConfigFormField cfWantsXMLCompliantFieldNames = form.getFieldForProperty(WANTS_XML_COMPLIANT_FIELD_NAMES);
        // Acts only when the property is absent. That cannot happen for models set up by
        // initModel, which stores "false". Both the model and the visible field are updated so
        // they agree.
        if (getValue(WANTS_XML_COMPLIANT_FIELD_NAMES) == null) {
            try {
                setValue(WANTS_XML_COMPLIANT_FIELD_NAMES, "true");
                cfWantsXMLCompliantFieldNames.setValue("true");
            }
            catch (ContentException e) {

                e.printStackTrace();
            }
        }
        super.afterInspect(document);
    }

    protected void updateFiltrationField() {
        ConfigFormField cf = PaletteHelper.getFormField("Configuration", WANTS_FILTRATION_FOR_OUTPUT, this);
        // With XML encoding on, filtration is forced to false in both the model and the form, and
        // the checkbox is locked. With it off, the checkbox is only re-enabled and keeps its
        // current value. A failed setValue is ignored, and the field is still disabled.
        if ("true".equals(getValue(XMLENCODING))) {

            try {
                setValue(WANTS_FILTRATION_FOR_OUTPUT, "false");
                cf.setValue("false");
            }
            catch (ContentException ex) {
            }

            cf.setEnabled(false);
        }
        else {
            cf.setEnabled(true);
        }
    }

    public List getHiddenReferences() {
        // The superclass list may be null, in which case a new list is used. The transport
        // reference is added only when one is chosen, so the designer tracks the dependency on the
        // shared transport.
        List refs = super.getHiddenReferences();
        if (refs == null) {
            refs = new ArrayList();
        }
        String tra = getValue(TRANSPORT);
        if (tra != null) {
            refs.add(new DesignerResourceReference(tra));
        }
        return refs;
    }

    public boolean referenceChanged(String oldRefId, String newRefId) {
        String tra = getValue(TRANSPORT);
        try {
            // Only a change to the current transport rewrites it and marks the resource dirty; any
            // other id is accepted unchanged with true. If the write fails, the answer is left to
            // the superclass.
            if (oldRefId.equals(tra)) {
                setValue(TRANSPORT, newRefId);
                setDirty(true);
            }
            return true;
        }
        catch (ContentException ex) {
            ex.printStackTrace();
            return super.referenceChanged(oldRefId, newRefId);
        }
    }

    /**
     * gets the type of this resource
     *
     * @return type of this resource
     */
    public String getResourceType() {
        return TYPE;
    }

    /**
     * Returning null reports no errors, so the required flags set in buildConfigurationForm are
     * the only checks on this form.
     */
    public DesignerError[] checkField(ConfigFormField cff) {
        return null;
    }

    public DesignerError[] checkForm(ConfigForm cf) {
        return null;
    }

    /**
     * Creates views for this resource
     *
     * @param doc parent document
     */
    public NamedView[] createConfigViews(DesignerDocument doc) {

        return super.createConfigViews(doc);
    }

    public void buildConfigurationForm(ConfigForm configForm, DesignerDocument doc) {
        super.buildConfigurationForm(configForm, doc);
        TextFormField SubjectField = new TextFormField(SUBJECT, getPropertyDisplayName(SUBJECT));
        SubjectField.setRequired(true);
        configForm.addField(SubjectField);
        ReferenceURIFormField rvTransportfield = new ReferenceURIFormField(TRANSPORT, getPropertyDisplayName(TRANSPORT));
        // The transport picker lists only shared resources of the RV transport resource type.
        rvTransportfield.addFilter(new ResourceTypeTreeFilter("ae.shared.RVTransportResource"));
        configForm.addField(rvTransportfield);
        rvTransportfield.setRequired(true);
        CheckBoxFormField xmlencodingField = new CheckBoxFormField(XMLENCODING, getPropertyDisplayName(XMLENCODING));
        configForm.addField(xmlencodingField);
        CheckBoxFormField wantsValForOPField = new CheckBoxFormField(WANTS_VALIDATION_FOR_OUTPUT, getPropertyDisplayName(WANTS_VALIDATION_FOR_OUTPUT));
        configForm.addField(wantsValForOPField);
        CheckBoxFormField wantsFilForOPField = new CheckBoxFormField(WANTS_FILTRATION_FOR_OUTPUT, getPropertyDisplayName(WANTS_FILTRATION_FOR_OUTPUT));
        configForm.addField(wantsFilForOPField);
        CheckBoxFormField wantsXmlCompliantField = new CheckBoxFormField(WANTS_XML_COMPLIANT_FIELD_NAMES, getPropertyDisplayName(WANTS_XML_COMPLIANT_FIELD_NAMES));
        configForm.addField(wantsXmlCompliantField);
    }


    public String getOutputSchemaEditorPropertyName() {
        // This is the same key as TibRvDataConstants.XSDSTRING; the output schema is edited under
        // it.
        return "xsdString";
    }

    public boolean wantsInputView() {
        return true;
    }

    public void fieldChanged(FieldChangeEvent fieldChangeEvent) {
        // Only the XML encoding checkbox needs a reaction, because it decides whether filtration
        // can be chosen.
        if (fieldChangeEvent.getPropertyName().equals(XMLENCODING)) {
            updateFiltrationField();
        }
    }

    public void afterClose(DesignerDocument doc) {
        ConfigForm form = PaletteHelper.getForm("Configuration", this);
        // The form may no longer exist at close, so the listener added in afterInspect is removed
        // only when the form is found.
        if (form != null) {
            form.removeFieldChangeListener(XMLENCODING, this);
        }
        super.afterClose(doc);
    }


}
