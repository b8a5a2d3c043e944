/*
 * Design-time resource for the transaction state activity: it reports type
 * ae.activities.TransactionStateActivity, starts the MethodOptions field at getStatus() in
 * initModel, and adds a required choice field offering the two method strings. The stored value is
 * what TransactionStateActivity.setConfigParms reads, so the choice strings must stay equal to the
 * constants it compares against.
 */
package com.tibco.plugin.transaction.share;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWActivityResource;

public class TransactionStateActivityUI extends BWActivityResource implements ShareTransactionConstants {

    /**
     * Same text as SHARE_TM_RESOURCE_TYPE_TRANS_STATE, which keys the property bundle for display
     * names and messages.
     */
    static final String RESOURCE_TYPE = "ae.activities.TransactionStateActivity";
    static final String[] methodOptionValues = {TX_STATE_GETSTATUS, TX_STATE_SETROLLBACKONLY};

    public TransactionStateActivityUI() {
        super();
    }
    
    public TransactionStateActivityUI(boolean isImplicit) {
        super(isImplicit);
    }
    
    protected void initModel() throws Exception {
        super.initModel();
        // New activities start with getStatus(), so the field is not empty at first configuration.
        setValue(FLD_STATE_METHOD, TX_STATE_GETSTATUS);
    }

    public boolean wantsInputBindingsInitialized() {
        return true;
    }

    public void afterClose(DesignerDocument ad) {
        super.afterClose(ad);
    }


    public void afterInspect(DesignerDocument ad) {
        super.afterInspect(ad);
    }
    
    public void buildConfigurationForm(ConfigForm form, DesignerDocument ad) {
        super.buildConfigurationForm(form, ad);
        
        ChoiceFormField option =
                new ChoiceFormField(FLD_STATE_METHOD, getPropertyDisplayName(FLD_STATE_METHOD),
                methodOptionValues, false);
          option.setRequired(true);
          form.addField(option);

    }
    
    public NamedView[] createConfigViews(DesignerDocument ad) {
        return super.createConfigViews(ad);
    }
    
    public String getResourceType() {
        return RESOURCE_TYPE;
    }

}
