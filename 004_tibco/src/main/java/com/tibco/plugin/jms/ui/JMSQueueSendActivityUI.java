/*
 * Backs the designer view of a JMS queue send activity. It registers configuration property paths,
 * builds a main form and an "Advanced" form, answers BroadCastUser queries, and sends editor
 * events to JMSCommonUI and DestinationFormField. Both constructors call init, which sets the
 * resource type and the ".queue" suffix in topicOrQueue. That suffix picks the label keys of the
 * destination and reply-to fields and goes to the browse worker in doWork. Reference, field,
 * inspect and close events reach JMSCommonUI before the superclass, and a button press clears the
 * stored input schema string when JMSCommonUI.hideEditorView reports true.
 */
package com.tibco.plugin.jms.ui;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.NumberFormField;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.designerapi.ui.BroadCastUser;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.plugin.jms.service.JMSBaseActivityConfiguration;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements BroadCastUser alongside the form and browse listeners, so it also reports a broadcast
 * type, schemas and a subject.
 */
public class JMSQueueSendActivityUI extends BWActivityResource implements JMSDataConstants, BroadCastUser, FieldChangeListener, ActionListener, BusyWaitWorker {

	/**
	 * Read by init to choose the label suffix: true gives ".queue" and false gives ".topic";
	 * setSendDefaults sets it back to true.
	 */
	public boolean queue = true;
	/**
	 * Null means setSendDefaults has not run yet, and getResourceType checks for exactly that.
	 */
	protected String RESOURCE_TYPE =null;
	void setSendDefaults(){
		queue = true;
		RESOURCE_TYPE=  "ae.activities.JMSQueueSendActivity";
	}

	/**
	 * With ".queue" the reply-to label key becomes "ae.activities.JMSDisplayProperties." +
	 * JMS_CONFIG_HEADERS + "/JMSReplyTo.queue", and the destination key ends the same way.
	 */
	String topicOrQueue = null;

	/**
	 * The defaults come first because the suffix choice reads queue, which setSendDefaults
	 * assigns.
	 */
	protected void init() {
		setSendDefaults();
		if (queue)
			topicOrQueue = ".queue";
		else topicOrQueue = ".topic";
	}
	
	/**
	 * init runs after super(), so while the superclass constructor runs, RESOURCE_TYPE and
	 * topicOrQueue are still null.
	 */
	public JMSQueueSendActivityUI() {
		super();
		init();
	}
	
	/**
	 * This constructor also runs init, so RESOURCE_TYPE and topicOrQueue are set from the
	 * defaults.
	 */
	public JMSQueueSendActivityUI(boolean forForm) {
		super(forForm);
		init();
	}
	
	/**
	 * If RESOURCE_TYPE is still null, for instance when this is called before init, it is filled
	 * here, so the result is "ae.activities.JMSQueueSendActivity" rather than null.
	 */
	@Override
	public String getResourceType() {

		if (RESOURCE_TYPE == null)
			setSendDefaults();
			
		return RESOURCE_TYPE;
	}

	
    /**
     * The value is a constant that does not depend on queue or on any configured property.
     */
    public int getBroadcastType()
    {
        return 1;
    }
    
    /**
     * Always returns a new empty array, never null, so callers can iterate over it without a null
     * check.
     */
    public String[] getSchemas()
    {
        return new String[0];
    }
    
    /**
     * The subject is the configured property-schema reference stored under the JMS headers path,
     * not the destination.
     */
    public String getSubject()
    {
        return getValue((new StringBuilder()).append(JMSDataConstants.JMS_CONFIG_HEADERS).append("/").append(JMSDataConstants.TIBCO_PROPERTY_SCHEMA_REF).toString());
    }
    
    /**
     * Takes the superclass's hidden references and returns whatever list JMSCommonUI builds from
     * them.
     */
    public List getHiddenReferences()
    {
        List refs = super.getHiddenReferences();
        return JMSCommonUI.getHiddenReferences(this, refs);
    }
    
    /**
     * Adds six paths after the superclass's: the destination and five header entries, including
     * JMSReplyTo. Each string matches a field name used by the form builders, so they must stay in
     * step.
     */
    protected void addProperties(ArrayList properties) {
        super.addProperties(properties);
        properties.add((new StringBuilder()).append("SessionAttributes").append("/").append("destination").toString());
        properties.add((new StringBuilder()).append(JMSDataConstants.JMS_CONFIG_HEADERS).append("/").append("JMSReplyTo").toString());
        properties.add((new StringBuilder()).append(JMSDataConstants.JMS_CONFIG_HEADERS).append("/").append("JMSDeliveryMode").toString());
        properties.add((new StringBuilder()).append(JMSDataConstants.JMS_CONFIG_HEADERS).append("/").append("JMSExpiration").toString());
        properties.add((new StringBuilder()).append(JMSDataConstants.JMS_CONFIG_HEADERS).append("/").append("JMSPriority").toString());
        properties.add((new StringBuilder()).append(JMSDataConstants.JMS_CONFIG_HEADERS).append("/").append("JMSType").toString());
    }
    
    /**
     * JMSCommonUI gets the change first, and the superclass handles it only when that call returns
     * false.
     */
    @Override
    public boolean referenceChanged(String  name, String value)
    {
        if(JMSCommonUI.referenceChanged(this,name,value))
            return true;
        else
            return super.referenceChanged(name, value);
    }  
    
    /**
     * After the superclass fields, adds the connection reference, then the destination with its
     * Browse button, then the permitted-message-type choice.
     */
    public void buildConfigurationForm(com.tibco.ae.designerapi.forms.ConfigForm form, DesignerDocument document)
    {
        super.buildConfigurationForm(form, document);
        ReferenceURIFormField refField = new ReferenceURIFormField(JMSDataConstants.JMS_CONNECTION_REFERENCE.getLocalName(), AEResourceUtils.getDisplayNameForProperty((new StringBuilder()).append("ae.activities.JMSDisplayProperties.").append(JMSDataConstants.JMS_CONNECTION_REFERENCE).toString()));
        // Only JMSConnectionKey resources are offered, and the field is both required and
        // pick-only.
        refField.addFilter(new ResourceTypeTreeFilter("ae.shared.JMSConnectionKey"));
        refField.setRequired(true);
        refField.setPickOnly(true);
        form.addField(refField);
        

    
        // The label key ends in topicOrQueue, so init must have run before the form is built; the
        // button is named "Browse".
        DestinationFormField destinationField = new DestinationFormField("SessionAttributes/destination", AEResourceUtils.getDisplayNameForProperty((new StringBuilder()).append("ae.activities.JMSDisplayProperties.SessionAttributes/destination").append(topicOrQueue).toString()), null, "Browse");//$NON-NLS-1$
        form.addField(destinationField);
        destinationField.setButtonToolTipText(AEResourceUtils.getTooltipForType("ae.activities.JMSDisplayProperties.BrowseButton"));
        
        form.addField(PaletteHelper.buildChoiceFieldFor("ae.activities.JMSDisplayProperties", "PermittedMessageType", false));
    }
    
    /**
     * The Advanced view starts with a reply-to destination whose button is named "BrowseReplyTo",
     * distinct from the main form's "Browse". It then adds the header fields, the
     * application-properties reference and an OverrideTransaction checkbox.
     */
    public void buildAdvancedForm(com.tibco.ae.designerapi.forms.ConfigForm form, DesignerDocument document)
    {
        DestinationFormField  replyToField = new DestinationFormField((new StringBuilder()).append(JMSDataConstants.JMS_CONFIG_HEADERS).append("/").append("JMSReplyTo").toString(), AEResourceUtils.getDisplayNameForProperty((new StringBuilder()).append("ae.activities.JMSDisplayProperties.").append(JMSDataConstants.JMS_CONFIG_HEADERS).append("/").append("JMSReplyTo").append(topicOrQueue).toString()), null, "BrowseReplyTo");
        form.addField(replyToField);
        replyToField.setButtonToolTipText(AEResourceUtils.getTooltipForType("ae.activities.JMSDisplayProperties.BrowseButton"));
        ChoiceFormField choicefield = PaletteHelper.buildChoiceFieldFor("ae.activities.JMSDisplayProperties", (new StringBuilder()).append(JMSDataConstants.JMS_CONFIG_HEADERS).append("/").append("JMSDeliveryMode").toString(), false);
        // Delivery mode, expiration and priority show the GVar mode toggle button, while the JMS
        // type, the reference and the checkbox do not.
        choicefield.setGVarModeToggleButtonVisible(true);
        form.addField(choicefield);
        // Expiration accepts values from 0 up to Long.MAX_VALUE.
        NumberFormField numbField = new NumberFormField((new StringBuilder()).append(JMSDataConstants.JMS_CONFIG_HEADERS).append("/").append("JMSExpiration").toString(), AEResourceUtils.getDisplayNameForProperty((new StringBuilder()).append("ae.activities.JMSDisplayProperties.").append(JMSDataConstants.JMS_CONFIG_HEADERS).append("/").append("JMSExpiration").toString()), 0L, 0x7fffffffffffffffL, 10);
        numbField.setGVarModeToggleButtonVisible(true);
        form.addField(numbField);
        ChoiceFormField chField = PaletteHelper.buildChoiceFieldFor("ae.activities.JMSDisplayProperties", (new StringBuilder()).append(JMSDataConstants.JMS_CONFIG_HEADERS).append("/").append("JMSPriority").toString(), false);
        chField.setGVarModeToggleButtonVisible(true);
        form.addField(chField);
        TextFormField textField = new TextFormField((new StringBuilder()).append(JMS_CONFIG_HEADERS).append("/").append("JMSType").toString(), AEResourceUtils.getDisplayNameForProperty((new StringBuilder()).append("ae.activities.JMSDisplayProperties.").append(JMS_CONFIG_HEADERS).append("/").append("JMSType").toString()));
        form.addField(textField);
        // Bound to the local name of JMS_APPLICATION_PROPERTIES and labelled from the
        // ApplicationProperties header key; only JMSAppPropResource resources can be picked.
        ReferenceURIFormField appPropRef = new ReferenceURIFormField(JMSDataConstants.JMS_APPLICATION_PROPERTIES.getLocalName(), AEResourceUtils.getDisplayNameForProperty((new StringBuilder()).append("ae.activities.JMSDisplayProperties.").append(JMSDataConstants.JMS_CONFIG_HEADERS).append("/").append("ApplicationProperties").toString()));
        appPropRef.addFilter(new ResourceTypeTreeFilter("ae.shared.JMSAppPropResource"));
        appPropRef.setPickOnly(true);
        form.addField(appPropRef);
        
        form.addField(new CheckBoxFormField("OverrideTransaction", AEResourceUtils.getDisplayNameForProperty((new StringBuilder()).append("ae.activities.JMSDisplayProperties.").append("OverrideTransaction").toString())));
    }
  
    /**
     * The JMSBaseActivityConfiguration defaults are applied after the superclass initialisation,
     * so they are written last.
     */
    public void initModel()
        throws Exception
    {
        super.initModel();
        JMSBaseActivityConfiguration.setDefaults(getActivityModel().getConfigurationXML());
    }
  
  /**
   * Keeps the superclass views in order and appends the "Advanced" form, so that form is always
   * the last view.
   */
  public com.tibco.ae.designerapi.ui.NamedView[] createConfigViews(DesignerDocument document)
  {
    com.tibco.ae.designerapi.ui.NamedView baseViews[] = super.createConfigViews(document);
    ArrayList list = new ArrayList();
    for(int i = 0; i < baseViews.length; i++)
      list.add(baseViews[i]);
    list.add(PaletteHelper.buildForm(document, this, "Advanced"));
    return (com.tibco.ae.designerapi.ui.NamedView[])list.toArray(new com.tibco.ae.designerapi.ui.NamedView[list.size()]);
  }



  /**
   * JMSCommonUI runs before the superclass hook here and in afterClose.
   */
  public void afterInspect(DesignerDocument document)
  {
    JMSCommonUI.afterInspect(this);
    super.afterInspect(document);
  }
  
  public void afterClose(DesignerDocument document)
  {
    JMSCommonUI.afterClose(this);
    super.afterClose(document);
  }
  
  /**
   * Field edits go only to JMSCommonUI; the superclass is not called here.
   */
  public void fieldChanged(FieldChangeEvent e) {
	  JMSCommonUI.fieldChanged(this, e);
  }
  
	  /**
	   * This class names only the input schema property, and buttonPressed clears only that one.
	   */
	  public String getInputSchemaEditorPropertyName() {
		  return "InDataxsdString";
	  }
	  
	  
	  
	  
	  /**
	   * When JMSCommonUI.hideEditorView is true, clears the input schema string if it is set. A
	   * ContentException leaves the value as it was, and the button is still passed on.
	   */
	  public void buttonPressed(ConfigForm form, String buttonName) {

			if (JMSCommonUI.hideEditorView(this)) {
				
				if(getValue("InDataxsdString") != null)
                {
                    try
                    {
                    	setValue("InDataxsdString", null);
                    }
                    catch(ContentException _ex) { }                  
                }
			}
			
	        // Runs in every case, whether or not the schema was cleared.
	        super.buttonPressed(form, buttonName);
	    }
	

	/**
	 * Browse clicks, whether from "Browse" or "BrowseReplyTo", go to DestinationFormField along
	 * with this object.
	 */
	@Override
	public void actionPerformed(ActionEvent ev) {
        DestinationFormField.browseButtonPressed(this, ev);
	}

	/**
	 * Passes the suffix set by init along with the runner; with queue true, that suffix is
	 * ".queue".
	 */
	@Override
	public Object doWork(BusyWaitRunner runner) {
		return DestinationFormField.doBrowseButtonWork(this, topicOrQueue, runner);
	}
}
