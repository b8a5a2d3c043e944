/*
 * Designer resource for the activity type TYPE that forwards most designer callbacks to an
 * AEAdapterResourceHelper. The helper is built with the fault service filter, which matches
 * adapter operations whose endpoint has the server type. The resource shows an input view but no
 * output view. It overrides neither validateForDeployment nor addProperties, so both come from the
 * superclass.
 */
package com.tibco.plugin.ae.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWActivityResource;

import java.util.List;

public class AERPCFaultUI extends BWActivityResource {

    public static final String TYPE = "ae.aepalette.aeOpServerFaultActivity";

    private AEAdapterResourceHelper helper;

    public AERPCFaultUI() {
        
        this(true);
    }

    public AERPCFaultUI(boolean designTime) {
        
        super(designTime);
    }

    @Override
    protected void initialize() throws Exception {

        super.initialize();

        // The helper is null until this line runs, so forwarding methods such as createConfigViews
        // would throw a NullPointerException if called before initialize.
        helper = new AEAdapterResourceHelper(this, AEAdapterServiceFilter.AERPC_FAULT_SERVICE_FILTER);
    }

    @Override
    public String getResourceType() {

        return TYPE;
    }

    public boolean wantsInputView() {

        return true;
    }

    public boolean wantsOutputView() {

        return false;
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
        
        // A true result from the helper ends the method. Only references the helper leaves
        // unhandled reach the superclass.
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

        // The helper is closed before the superclass. This is the reverse of afterInspect, where
        // the superclass runs first.
        helper.afterClose(design);

        super.afterClose(design);
    }

    @Override
    public void buttonPressed(ConfigForm form, String buttonId) {

        // Only the shared-properties refresh id reaches the helper, which receives just the form.
        // Any other id goes to the superclass.
        if("ae.aepalette.sharedProperties.refresh".equals(buttonId)) {

            helper.buttonPressed(form);
        }
        else {

            super.buttonPressed(form, buttonId);
        }
    }
}
