/*
 * Designer UI for a SOAP send-fault activity, built on the SOAP reply UI. Its configuration form
 * adds a required event-source choice, filled from the process's "soap" event sources, and an
 * optional fault-message choice that puts a default entry before the fault names of the service
 * operation. Its views keep only the first view from the parent and add a Transport view with JMS
 * delivery mode and application properties fields. After inspection both choice lists are
 * refreshed, and the JMS fields are shown or hidden according to whether the chosen event source
 * is the process starter and that starter's shared channel resolves to a JMS connection.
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
import com.tibco.ae.tools.palettes.processpalette.ProcessDefinition;
import com.tibco.plugin.jms.ui.JMSConnectionKeyUI;
import com.tibco.plugin.share.soap.PluginConstants;
import com.tibco.plugin.share.soap.xdata.SoapServiceConfig;
import com.tibco.spin.wsdl.WsdlHelper;
import com.tibco.xml.ws.wsdl.WsOperation;

import java.util.Iterator;
import java.util.Map;

public class SOAPSendFaultUI extends SoapReplyUI implements PluginConstants {

    public SOAPSendFaultUI() {
        super();
    }

    public SOAPSendFaultUI(boolean isInternalResource) {
        super(isInternalResource);
    }

    /**
     * Resource type identifier that getResourceType reports for this activity.
     */
    public static final String TYPE =
            "ae.activities.SOAPSendFaultUI"
            ;

	public String getResourceType() {
	    return TYPE;
	}
 
	
	/**
	 * The choice lists are refreshed before the JMS check because updateApplicationPropertiesField
	 * reads the eventSource value that updateEventSourceChoices may have just set.
	 */
	public void afterInspect(DesignerDocument document) {
        super.afterInspect(document);
        updateFaultMessageChoices();
        updateEventSourceChoices();
        
        //To correctly show or hide JMS related fields
        updateApplicationPropertiesField();
	}
    
    /**
     * Only the first view from the parent is copied; the rest are replaced by the Transport view,
     * so the parent must return at least one view.
     */
    protected NamedView[] createConfigViews(DesignerDocument document) {
	     NamedView [] views = super.createConfigViews(document);
	        final NamedView views2[] = new NamedView[2];
	        System.arraycopy(views, 0, views2, 0, 1);
	        views2[1] = PaletteHelper.buildForm(document, this, "Transport"); //$NON-NLS-1$
	        return views2; 
	    }
    
    public void buildConfigurationForm(ConfigForm form, DesignerDocument document) {
        super.buildConfigurationForm(form, document);
 
        String[] faultChoices = getFaultChoices();
        
        String[] eventSources = getEventSources();
        
        ChoiceFormField eventSourceField =  new ChoiceFormField("eventSource",
                getPropertyDisplayName("eventSource"),
                eventSources,
                eventSources);
        eventSourceField.setRequired(true);
        
        form.addField(eventSourceField);
        
        ChoiceFormField faultMessage = new ChoiceFormField("faultMessage",
                getPropertyDisplayName("faultMessage"),
                faultChoices,
                faultChoices);
        faultMessage.setRequired(false);
        form.addField(faultMessage);

    }

    /**
     * The default entry comes first, followed by the operation's fault names in the map's key
     * order; faults A and B give [default, A, B]. Without an operation or faults, only the default
     * entry is returned.
     */
    private String[] getFaultChoices() {
        // default choice
        String[] defaultChoice = new String[] { getPropertyDisplayName("defaultFaultElement") };
        WsOperation operation = getServiceOperation();
        if (operation == null) {
            return defaultChoice;
        }
        
        Map faults = WsdlHelper.getFaultsFor(operation);
                
        int count = faults.size();
        if (count == 0) {
            return defaultChoice;
        }
        
        Iterator it = faults.keySet().iterator();
        String[] entries;
        
        entries = new String[count+1];
        entries[0] = defaultChoice[0];
 
        int j = 1;
        
        while (it.hasNext()) {
            Object key = it.next();
            entries[j++] = (String) key;
        }
        
        return entries;
    }
    
    private WsOperation getServiceOperation() {
        SoapServiceConfig config = getServiceConfig();
        
        WsOperation operation = null;
        if (config != null) {
            operation = config.getAbstractOperation();
        }
        return operation;
    }
    
    /**
     * Assumes the parent is a ProcessDefinition and lists its event sources of kind "soap".
     */
    private String[] getEventSources() {
       String[] eventSources =  (String[]) ((ProcessDefinition)getParent()).cachedProcessReport()
        .getAllEventSources("soap").toArray(new String[0]);
       
       return eventSources;
    }
    
    
    /**
     * An existing value is kept; only when none is set is the first choice, the default fault
     * entry, written to the field.
     */
    private void updateFaultMessageChoices() {
        final String[] folders = getFaultChoices();
        final ChoiceFormField field = (ChoiceFormField)
                PaletteHelper.getFormField("Configuration", "faultMessage", this);
        field.setChoicesAndValues(folders, folders);

        String currentValue = (String) getValue("faultMessage");
        if (currentValue == null) {
            currentValue = (folders != null && folders.length >0) ? folders[0] : null;
        }
        UIUtils.setFieldValue(this, "faultMessage", currentValue, true);
            
    }
    
    /**
     * As with the fault list, a missing event source falls back to the first available source, or
     * null when the process has none.
     */
    private void updateEventSourceChoices() {
        final String[] folders = getEventSources();
        final ChoiceFormField field = (ChoiceFormField)
                PaletteHelper.getFormField("Configuration", "eventSource", this);
        field.setChoicesAndValues(folders, folders);

        String currentValue = (String) getValue("eventSource");
        if (currentValue == null) {
            currentValue = (folders != null && folders.length >0) ? folders[0] : null;
        }
        UIUtils.setFieldValue(this, "eventSource", currentValue, true);
            
    }
    
    public NamedView buildTransportForm(ConfigForm form, DesignerDocument document) {
        // The delivery mode field reuses the property definition of the send-reply activity and
        // offers a global-variable toggle.
        ChoiceFormField mode = PaletteHelper.buildChoiceFieldFor("ae.activities.SOAPSendReplyUI", "sharedChannels/jmsChannel/JMSDeliveryMode", false);
        mode.setGVarModeToggleButtonVisible(true);
        form.addField(mode);
        
        ReferenceURIFormField uriField = new ReferenceURIFormField("sharedChannels/jmsChannel/ApplicationProperties", getPropertyDisplayName("sharedChannels/jmsChannel/ApplicationProperties"));
        // The URI field only picks existing JMS application-properties resources.
        uriField.addFilter(new ResourceTypeTreeFilter("ae.shared.JMSAppPropResource"));
        uriField.setPickOnly(true);
        form.addField(uriField);

        return form;
    }
       
    /**
     * Returns without changing field visibility when the event source is blank or is not the
     * process starter.
     */
    protected void updateApplicationPropertiesField(){
        String currentValue = (String) getValue("eventSource");    
        if (currentValue == null || "".equals(currentValue))
            return;
        
        // only when the event source is this process's starter
        if(!currentValue.equals(((ProcessDefinition)getParent()).getProcessStarter().getName())) {
            return;
        }
        
        boolean isJmsUsed = false;
        // shared channel for current process
        String starterSharedChannel = (String) ((ProcessDefinition)getParent()).getProcessStarter().getValue("sharedChannel");
        if (starterSharedChannel != null) {
            AEResource connOfProcessStarter = AEResourceOperations.resolveResourceReferenceFor(starterSharedChannel, getDesignerDocument(), false);
            if (connOfProcessStarter != null && connOfProcessStarter instanceof JMSConnectionKeyUI) {
                isJmsUsed = true;
            }
        }
    
        UIUtils.setVisibleField(this, "sharedChannels/jmsChannel/JMSDeliveryMode", isJmsUsed);
        // The default delivery mode value "2" is set whether or not the field is shown.
        setDefaultFieldValue("sharedChannels/jmsChannel/JMSDeliveryMode", Integer.toString(2));
        
        UIUtils.setVisibleField(this, "sharedChannels/jmsChannel/ApplicationProperties", isJmsUsed);

    }
}
