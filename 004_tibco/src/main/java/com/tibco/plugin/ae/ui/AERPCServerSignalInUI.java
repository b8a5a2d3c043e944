/*
 * Event-source resource for the activity type TYPE that can act as a signal-in but not as a
 * process starter. It hands most designer callbacks to an AEAdapterResourceHelper built with the
 * client service filter, so only adapter operations whose endpoint has the client type qualify.
 * Forwarding methods call the superclass before the helper, except afterClose, which reverses that
 * order.
 */
package com.tibco.plugin.ae.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.processapi.BasicEventSourceResource;

import java.util.ArrayList;
import java.util.List;

public class AERPCServerSignalInUI extends BasicEventSourceResource {

    private static final String TYPE = "ae.aepalette.aeServerSignalInActivity";

    private AEAdapterResourceHelper helper;

    public AERPCServerSignalInUI() {
        
        this(true);
    }

    public AERPCServerSignalInUI(boolean designTime) {
        
        super(designTime);
    }

    @Override
    protected void initialize() throws Exception {

        super.initialize();

        // The helper is null until initialize assigns it, so every forwarding method depends on
        // initialize running first.
        helper = new AEAdapterResourceHelper(this, AEAdapterServiceFilter.AERPC_CLIENT_SERVICE_FILTER);
    }

    @Override
    public String getResourceType() {

        return TYPE;
    }

    public boolean wantsInputView() {

        return true;
    }

    /**
     * Together with canBeSignalIn below, this allows the resource to be used as a signal-in but
     * never as a process starter.
     */
    public boolean canBeProcessStarter() {

        return false;
    }

    public boolean canBeSignalIn() {

        return true;
    }

    public boolean wantsOutputView() {

        return true;
    }

    @Override
    public NamedView[] createConfigViews(DesignerDocument design) {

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
        
        // The helper is asked first. The superclass is consulted only when the helper returns
        // false.
        if(helper.referenceChanged(refName, newRefValue)) {

            return true;        
        }
        
        return super.referenceChanged(refName, newRefValue);
    }

    /**
     * No associated response resource is reported, so callers receive null.
     */
    public BWActivityResource getAssociatedResponse() {
        
        return null;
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

        // equals is called on the constant, so a null id or any other id reaches the superclass.
        // Only the refresh id is routed to the helper.
        if("ae.aepalette.sharedProperties.refresh".equals(buttonId)) {

            helper.buttonPressed(form);
        }
        else {

            super.buttonPressed(form, buttonId);
        }
    }

    @Override
    public DesignerError[] validateForDeployment() {

        // When the helper returns null, this method returns null. Otherwise the errors are copied
        // into an array of the same size, so one error gives a one-element array.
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
