/*
 * Describes a designer activity that can start a process and only produces output: it reports no
 * input view, no signal-in role and no associated response. It hands form, transport, model,
 * reference, validation and lifecycle work to an AEAdapterResourceHelper. The helper is created in
 * initialize(), so every delegating method depends on initialize() having run first. Most
 * overrides call both the superclass and the helper in a fixed order, and a few choose one of the
 * two based on the input.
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

public class AESubscriberUI extends BasicEventSourceResource {

    private static final String TYPE = "ae.aepalette.aeSubscription";
    
    /**
     * Back end for the form and model logic; it is null until initialize() assigns it.
     */
    private AEAdapterResourceHelper m_helper;
    
    public AESubscriberUI() {
        this(true);
    }

    public AESubscriberUI(boolean lock) {
        super(lock);
    }

    protected void initialize() throws Exception {
        super.initialize();
        m_helper = new AEAdapterResourceHelper(this, AEAdapterServiceFilter.PUBLICATION_SERVICE_FILTER);
    }

    public String getResourceType() {
        return TYPE;
    }

    public boolean wantsInputView() {
        return false;
    }

    public boolean canBeProcessStarter() {
        return true;
    }

    public boolean canBeSignalIn() {
        return false;
    }

    public boolean wantsOutputView() {
        return true;
    }
    
    public NamedView[] createConfigViews(DesignerDocument doc) {
        return m_helper.createConfigViews(doc);
    }

    public void buildConfigurationForm(ConfigForm configForm,
            DesignerDocument doc) {
        super.buildConfigurationForm(configForm, doc);
        m_helper.buildConfigurationForm(configForm, doc);
    }
    
    public void buildTransportForm(ConfigForm transportPane, DesignerDocument doc) {
        m_helper.buildTransportForm(transportPane, doc);
    }
    
    protected void initModel() throws Exception {
        super.initModel();
        m_helper.initModel();
    }

    public List getHiddenReferences() {
        List list = super.getHiddenReferences();
        return m_helper.getHiddenReferences(list);
    }

    /**
     * The helper is asked first, and only when it reports the change as not handled does the
     * superclass see it.
     */
    public boolean referenceChanged(String referenceName, String referenceUrl) {
        if (m_helper.referenceChanged(referenceName, referenceUrl)) {
            return true;
        }
        return super.referenceChanged(referenceName, referenceUrl);
    }

    public BWActivityResource getAssociatedResponse() {
        return null;
    }

    public boolean wantsBreakPointAfterMenuItem() {
        return true;
    }
    
    public void afterInspect(DesignerDocument doc) {
        super.afterInspect(doc);
        m_helper.afterInspect(doc);
    }

    /**
     * Reverses the order used in afterInspect: the helper is released before the superclass
     * closes.
     */
    public void afterClose(DesignerDocument doc) {
        m_helper.afterClose(doc);
        super.afterClose(doc);
    }

    
    /**
     * Only the shared-properties refresh button goes to the helper; any other field name goes to
     * the superclass.
     */
    public void buttonPressed(ConfigForm configForm, String fieldName) {
        if ("ae.aepalette.sharedProperties.refresh".equals(fieldName)) {
            m_helper.buttonPressed(configForm);
        } else {
            super.buttonPressed(configForm, fieldName);
        }
    }

    /**
     * Copies the helper's error list into an array. A null list yields null rather than an empty
     * array, while an empty list yields a zero-length array.
     */
    public DesignerError[] validateForDeployment() {
        List errList = m_helper.getValidationErrors();
        if (errList != null) {
            DesignerError[] errArr = new DesignerError[errList.size()];
            errList.toArray(errArr);
            return errArr;
        }
        return null;
    }
    
    protected void addProperties(ArrayList propList) {
        super.addProperties(propList);
        m_helper.addProperties(propList);
    }
}
