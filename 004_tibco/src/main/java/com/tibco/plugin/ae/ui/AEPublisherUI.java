/*
 * Designer resource for the activity type TYPE that forwards most designer callbacks to an
 * AEAdapterResourceHelper. The helper is built in initialize with the subscription service filter,
 * so every forwarding method depends on initialize having run first. Most overrides run the
 * superclass first and the helper second. afterClose reverses this and runs the helper before the
 * superclass.
 */
package com.tibco.plugin.ae.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWActivityResource;

import java.util.ArrayList;
import java.util.List;

public class AEPublisherUI extends BWActivityResource {

    public static final String TYPE = "ae.aepalette.aePubActivity";

    private AEAdapterResourceHelper helper;

    public AEPublisherUI() {
        
        this(true);
    }

    public AEPublisherUI(boolean designTime) {
        
        super(designTime);
    }

    @Override
    protected void initialize() throws Exception {

        super.initialize();

        // Until this line runs the helper is null, and any forwarding method below would throw a
        // NullPointerException.
        helper = new AEAdapterResourceHelper(this, AEAdapterServiceFilter.SUBSCRIPTION_SERVICE_FILTER);
    }

    @Override
    public String getResourceType() {

        return TYPE;
    }

    public boolean wantsInputView() {

        return true;
    }

    public boolean wantsOutputView() {

        return true;
    }

    @Override
    protected NamedView[] createConfigViews(DesignerDocument design) {

        return helper.createConfigViews(design);
    }

    @Override
    public void buildConfigurationForm(ConfigForm form, DesignerDocument design) {

        super.buildConfigurationForm(form, design);
        helper.buildConfigurationForm(form, design);
    }

    public void buildTransportForm(ConfigForm form, DesignerDocument design) {

        helper.buildTransportForm(form, design);
    }

    @Override
    protected void initModel() throws Exception {

        super.initModel();
        
        helper.initModel();
    }

    @Override
    public List getHiddenReferences() {

        List list = super.getHiddenReferences();

        return helper.getHiddenReferences(list);

    }

    @Override
    public boolean referenceChanged(String refName, String newRefValue) {
        
        // When the helper reports the change as handled, the method returns true without
        // consulting the superclass. Otherwise the superclass decides.
        if(helper.referenceChanged(refName, newRefValue)) {

            return true;        
        }
        
        return super.referenceChanged(refName, newRefValue);
    }

    public boolean wantsBreakPointMenuItem() {

        return true;
    }

    public boolean wantsBreakPointAfterMenuItem() {

        return true;
    }

    @Override
    public void afterInspect(DesignerDocument design) {

        super.afterInspect(design);

        helper.afterInspect(design);
    }

    @Override
    public void afterClose(DesignerDocument design) {

        helper.afterClose(design);

        super.afterClose(design);
    }

    @Override
    public void buttonPressed(ConfigForm form, String buttonId) {

        // Only the shared-properties refresh button goes to the helper, which receives the form
        // but not the id. Every other id goes to the superclass.
        if("ae.aepalette.sharedProperties.refresh".equals(buttonId)) {

            helper.buttonPressed(form);
        }
        else {

            super.buttonPressed(form, buttonId);
        }
    }

    @Override
    public DesignerError[] validateForDeployment() {

        // A null list from the helper gives null rather than an empty array. Otherwise the list is
        // copied into an array of its exact size, so two errors give a two-element array in list
        // order.
        List errors = helper.getValidationErrors();

        if(errors != null) {

            DesignerError[] result = new DesignerError[errors.size()];

            errors.toArray(result);

            return result;
        }
        else {

            return null;
        }
    }

    @Override
    protected void addProperties(ArrayList list) {

        super.addProperties(list);

        helper.addProperties(list);
    }
}
