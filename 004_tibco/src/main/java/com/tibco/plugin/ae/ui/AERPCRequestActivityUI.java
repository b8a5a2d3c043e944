/*
 * Designer resource for the activity type TYPE that forwards most designer callbacks to an
 * AEAdapterResourceHelper. The helper is built with the server service filter, so only adapter
 * operations whose endpoint has the server type can be picked. The resource reports itself
 * pickable and shows both input and output views. Forwarding methods call the superclass first and
 * the helper second, except afterClose, which closes the helper first.
 */
package com.tibco.plugin.ae.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWActivityResource;

import java.util.ArrayList;
import java.util.List;

public class AERPCRequestActivityUI extends BWActivityResource {

    public static final String TYPE = "ae.aepalette.aeOpClientReqActivity";
    
    private AEAdapterResourceHelper helper;

    public AERPCRequestActivityUI() {
        
        this(true);
    }

    public AERPCRequestActivityUI(boolean designTime) {
        
        super(designTime);
    }

    @Override
    protected void initialize() throws Exception {

        super.initialize();

        // Before this assignment helper is null, and createConfigViews, initModel and the other
        // forwarding methods rely on initialize having run.
        helper = new AEAdapterResourceHelper(this, AEAdapterServiceFilter.AERPC_SERVER_SERVICE_FILTER);
    }

    @Override
    public String getResourceType() {

        return TYPE;
    }

    public boolean isPickable() {

        return true;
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

        // The superclass list is passed to the helper, and the helper's return value is what
        // callers receive.
        return helper.getHiddenReferences(list);

    }

    @Override
    public boolean referenceChanged(String refName, String newRefValue) {
        
        // Because the method returns true as soon as the helper handles the change, the superclass
        // never sees that reference.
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

        // The refresh id is matched with the constant on the left, so a null buttonId goes to the
        // superclass instead of throwing here.
        if("ae.aepalette.sharedProperties.refresh".equals(buttonId)) {

            helper.buttonPressed(form);
        }
        else {

            super.buttonPressed(form, buttonId);
        }
    }

    @Override
    public DesignerError[] validateForDeployment() {

        // A null list maps to a null result, not an empty array. Otherwise toArray fills an array
        // sized to the list, so three errors give three entries in list order.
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
