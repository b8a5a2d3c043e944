/*
 * Designer resource for the activity type TYPE that forwards most designer callbacks to an
 * AEAdapterResourceHelper. The helper is created with the reply service filter, which matches
 * adapter operations whose endpoint has the server type. The resource shows an input view but no
 * output view. It defines no buildTransportForm, validateForDeployment or addProperties of its
 * own.
 */
package com.tibco.plugin.ae.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWActivityResource;

import java.util.List;

public class AERPCReplyUI extends BWActivityResource {

    public static final String TYPE = "ae.aepalette.aeOpServerReplyActivity";

    private AEAdapterResourceHelper helper;

    public AERPCReplyUI() {
        
        this(true);
    }

    public AERPCReplyUI(boolean designTime) {
        
        super(designTime);
    }

    @Override
    protected void initialize() throws Exception {

        super.initialize();

        // helper stays null until initialize runs, so every forwarding method here needs
        // initialize to have run first.
        helper = new AEAdapterResourceHelper(this, AEAdapterServiceFilter.AERPC_REPLY_SERVICE_FILTER);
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
        // The superclass works on the form before the helper does.
        helper.buildConfigurationForm(form, design);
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
        
        // A reference the helper handles returns true and bypasses the superclass. Any other
        // reference goes to the superclass.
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

        // Teardown runs in the reverse order of afterInspect: the helper first, then the
        // superclass.
        helper.afterClose(design);

        super.afterClose(design);
    }

    @Override
    public void buttonPressed(ConfigForm form, String buttonId) {

        // Only the shared-properties refresh button is routed to the helper. Every other id goes
        // to the superclass.
        if("ae.aepalette.sharedProperties.refresh".equals(buttonId)) {

            helper.buttonPressed(form);
        }
        else {

            super.buttonPressed(form, buttonId);
        }
    }
}
