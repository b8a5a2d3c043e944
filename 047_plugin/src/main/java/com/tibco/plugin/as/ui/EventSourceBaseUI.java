/*
 * Passes a designer event source's form, model and reference callbacks to a SpaceResourceUI
 * delegate that the subclass creates on first use. afterInspect and afterClose call the delegate
 * before the superclass. buildAdvancedForm and wantsAdvancedConfigView use only the delegate.
 * createConfigViews adds an Advanced view when the delegate asks for one.
 */
package com.tibco.plugin.as.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BasicEventSourceResource;
import com.tibco.plugin.share.as.ASDataConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class EventSourceBaseUI extends BasicEventSourceResource implements ASDataConstants {
    /**
     * Created on the first getBase call, then reused.
     */
    private SpaceResourceUI base;

    protected SpaceResourceUI getBase() {
        if (base == null)
            base = createBaseResource();
        return base;
    }
    
    protected abstract SpaceResourceUI createBaseResource();
        
    public boolean wantsAdvancedConfigView() {
        return getBase().wantsAdvancedConfigView();
    }

    protected void addProperties(ArrayList propertiesList) {
        super.addProperties(propertiesList);
        getBase().addProperties(propertiesList);
    }

    public NamedView[] createConfigViews(DesignerDocument designerDocument) {
        List<NamedView> configViews = new ArrayList<NamedView>(
                Arrays.asList(super.createConfigViews(designerDocument)));
        
        if (wantsAdvancedConfigView()) {
            // The name Advanced matches the form name the delegate uses to look up its fields.
            configViews.add(PaletteHelper.buildForm(designerDocument, this, "Advanced"));
        }
        
        return configViews.toArray(new NamedView[0]);
    }

    public void buildConfigurationForm(ConfigForm form, DesignerDocument designerDocument) {
        super.buildConfigurationForm(form, designerDocument);
        getBase().buildConfigurationForm(form, designerDocument);
    }
    
    /**
     * The superclass is not called, so this form holds only what the delegate adds.
     */
    public void buildAdvancedForm(ConfigForm form, DesignerDocument designerDocument) {
        getBase().buildAdvancedForm(form, designerDocument);
    }

    public void initFormGroup() {
        super.initFormGroup();
        getBase().initFormGroup();
    }


    protected void initModel() throws Exception {
        super.initModel();
        getBase().initModel();
    }


    public void afterInspect(DesignerDocument doc) {
        getBase().afterInspect(doc);
        super.afterInspect(doc);
    }

    public void afterClose(DesignerDocument doc) {
        getBase().afterClose(doc);
        super.afterClose(doc);
    }

    public boolean canBeProcessStarter() {
        return true;
    }
    public boolean canBeSignalIn() {return false;}


    public List getHiddenReferences() {
        List hiddenReferences = super.getHiddenReferences();
        // The delegate receives the superclass list, and its return value becomes the result.
        return getBase().getHiddenReferences(hiddenReferences);
    }

    /**
     * A false from the delegate returns true without asking the superclass; a true from the
     * delegate lets the superclass decide.
     */
    public boolean referenceChanged(String groupName, String propName) {
        boolean updateReference = getBase().referenceChanged(groupName, propName);
        if (!updateReference) return true;
        return super.referenceChanged(groupName, propName);
    }
}
