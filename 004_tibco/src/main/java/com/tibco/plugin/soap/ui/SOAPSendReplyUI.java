/*
 * Designer-side configuration for a reply activity. It lets the user pick one of the process's
 * SOAP event sources, and shows JMS delivery-mode and application-properties fields only when that
 * source is the process starter and is bound to a JMS connection. createConfigViews keeps the
 * first inherited view and adds a second view built under the name "Transport". afterInspect runs
 * after the inherited inspection and fills the eventSource choices and value before it sets field
 * visibility, so the visibility check reads the event source just chosen.
 */
package com.tibco.plugin.soap.ui;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceOperations;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.ae.tools.palettes.processpalette.ProcessDefinition;
import com.tibco.plugin.jms.ui.JMSConnectionKeyUI;
import com.tibco.plugin.share.soap.PluginConstants;
import com.tibco.plugin.ui.MComboBoxField;

public class SOAPSendReplyUI extends SoapReplyUI implements PluginConstants {

    /**
     * Resource type id returned by getResourceType; buildTransportForm also uses it to look up the
     * delivery-mode choice definition.
     */
    public final static String TYPE = "ae.activities.SOAPSendReplyUI";
    public String getResourceType() {
        return TYPE;
    }

    protected void initModel() throws Exception {
        super.initModel();
    }

    /**
     * The order matters: updateApplicationPropertiesField reads the eventSource value that
     * initEventSourceField may have just defaulted.
     */
    public void afterInspect(DesignerDocument document) {
        super.afterInspect(document);
        initEventSourceField();
        updateApplicationPropertiesField();
    }

    protected NamedView[] createConfigViews(DesignerDocument document) {
        NamedView[] baseViews = super.createConfigViews(document);
        // The result always has exactly two views: inherited view 0 plus the Transport form. Any
        // further inherited views are not carried over, and baseViews must hold at least one entry
        // or indexing it throws.
        NamedView[] v = new NamedView[2];
        v[0] = baseViews[0];
        v[1] = PaletteHelper.buildForm(document, this, "Transport");
        return v;
    }

    public void buildConfigurationForm(ConfigForm form, DesignerDocument engine) {
        super.buildConfigurationForm(form, engine);

        // The combo is added after the inherited fields and marked required, so the event source
        // is a mandatory choice on the configuration form.
        ChoiceFormField combo = MComboBoxField.buildComboBoxFor(this, "eventSource", false);
        combo.setRequired(true);
        form.addField(combo);
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // [JMS transport options]
    //
    public NamedView buildTransportForm(ConfigForm form, DesignerDocument designer) {
        // The delivery-mode choice gets the global-variable toggle button, so its value can be
        // switched to a global variable.
        ChoiceFormField f = PaletteHelper.buildChoiceFieldFor(TYPE, "sharedChannels/jmsChannel/JMSDeliveryMode", false);
        f.setGVarModeToggleButtonVisible(true);
        form.addField(f);

        // The picker only lists resources of type ae.shared.JMSAppPropResource and is pick-only,
        // so the user selects an existing resource.
        ReferenceURIFormField applicationPropertiesField = new ReferenceURIFormField("sharedChannels/jmsChannel/ApplicationProperties",	getPropertyDisplayName("sharedChannels/jmsChannel/ApplicationProperties"));
        applicationPropertiesField.addFilter(new ResourceTypeTreeFilter("ae.shared.JMSAppPropResource"));
        applicationPropertiesField.setPickOnly(true);
        form.addField(applicationPropertiesField);

        // The form itself is returned as the NamedView for this tab.
        return form;
    }

    private void initEventSourceField() {

        // offer the SOAP event sources of the process as choices
        ProcessDefinition pd = (ProcessDefinition)this.getParent();
        // The parent must be a ProcessDefinition, or the cast throws. The same strings serve as
        // both labels and stored values, so the stored value is the event source name as shown.
        String[] lines = (String[])pd.cachedProcessReport().getAllEventSources("soap").toArray(new String[0]);

        ChoiceFormField cff = (ChoiceFormField)BWUtilities.getConfigurationField(this, "eventSource");
        cff.setChoicesAndValues(lines,  lines);

        // An existing value is kept. A missing one defaults to the first SOAP event source. If the
        // process has none, the value stays null.
        String orgValue = this.getValue("eventSource");
        if (orgValue == null) {
            if (lines != null && lines.length > 0) {
                orgValue = lines[0];
            } else
                orgValue = null;
        }
        UIUtils.setFieldValue(this, "eventSource", orgValue, true);
    }
    /**
     * Sets visibility of the JMS fields only when the selected event source is the process starter
     * itself; otherwise it returns and leaves the fields as they were.
     */
    protected void updateApplicationPropertiesField() {
        String eventSource = getValue("eventSource");
        if (eventSource == null || "".equals(eventSource)) {                
            return;
        } else {
            ProcessDefinition pd = (ProcessDefinition)this.getParent();
            
            if (!eventSource.equals(pd.getProcessStarter().getName())) {                    
                return;
            }
            
            // The JMS fields are visible only if the starter's sharedChannel reference resolves to
            // a JMSConnectionKeyUI. A missing or unresolved reference, or any other resource type,
            // hides them.
            boolean isJMSChannel = false;
            String sharedJmsPropName = pd.getProcessStarter().getValue("sharedChannel");
            if(sharedJmsPropName != null) {
                AEResource resource = AEResourceOperations.resolveResourceReferenceFor(sharedJmsPropName, this.getDesignerDocument(), false);
                isJMSChannel = resource != null && resource instanceof JMSConnectionKeyUI;
            }
            UIUtils.setVisibleField(this, "sharedChannels/jmsChannel/JMSDeliveryMode", isJMSChannel);
            // Writes the string "2" only when the delivery-mode value is empty, even if the field
            // is hidden; a stored value is never overwritten.
            setDefaultFieldValue("sharedChannels/jmsChannel/JMSDeliveryMode", Integer.toString(2));
            UIUtils.setVisibleField(this, "sharedChannels/jmsChannel/ApplicationProperties", isJMSChannel);
        }
    }
}
