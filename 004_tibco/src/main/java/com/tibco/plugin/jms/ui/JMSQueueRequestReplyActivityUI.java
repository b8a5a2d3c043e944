/*
 * Backs the designer view of a JMS queue request/reply activity. It registers the activity's
 * configuration property paths, builds a main form and an extra "Advanced" form, and sends editor
 * events to the shared helpers in JMSCommonUI and DestinationFormField. Both constructors call
 * init, which sets the resource type and the ".queue" suffix held in topicOrQueue. That suffix
 * picks the destination label key and is passed to the browse worker in doWork. Reference, field,
 * inspect and close events reach JMSCommonUI before the superclass, and when
 * JMSCommonUI.hideEditorView reports true, a button press clears both stored schema strings before
 * the superclass handles it.
 */
package com.tibco.plugin.jms.ui;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.NumberFormField;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.plugin.jms.service.JMSBaseActivityConfiguration;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

/**
 * As a FieldChangeListener, ActionListener and BusyWaitWorker, this object handles its own form
 * edits, browse button clicks and background browse work, and each of those entry points hands off
 * to a shared helper.
 */
public class JMSQueueRequestReplyActivityUI extends BWActivityResource implements JMSDataConstants, FieldChangeListener, ActionListener, BusyWaitWorker {

	/**
	 * Read by init to choose the label suffix: true gives ".queue" and false gives ".topic";
	 * setRequestReplyDefaults sets it back to true.
	 */
	public boolean queue = true;
	/**
	 * Stays null until setRequestReplyDefaults runs, and getResourceType uses that null to tell
	 * that the defaults are still unset.
	 */
	protected String RESOURCE_TYPE = null ; 
	void setRequestReplyDefaults(){
		queue = true;
		RESOURCE_TYPE=  "ae.activities.JMSQueueRequestReplyActivity";
	}
	
	

	/**
	 * Suffix appended to display-property keys; with ".queue" the destination label key becomes
	 * "ae.activities.JMSDisplayProperties.SessionAttributes/destination.queue".
	 */
	String topicOrQueue = null;
	
	/**
	 * The defaults are set first because the suffix choice reads queue, which
	 * setRequestReplyDefaults assigns.
	 */
	protected void init() {
		setRequestReplyDefaults();
		if (queue)
			topicOrQueue = ".queue";
		else topicOrQueue = ".topic";
	}
	
	/**
	 * init runs only after super() returns, so while the superclass constructor runs,
	 * RESOURCE_TYPE and topicOrQueue are still null.
	 */
	public JMSQueueRequestReplyActivityUI() {
		super();
		init();
	}
	
	/**
	 * This constructor also runs init, so RESOURCE_TYPE and topicOrQueue are set.
	 */
	public JMSQueueRequestReplyActivityUI(boolean forForm) {
		super(forForm);
		init();
	}
	
	/**
	 * Falls back to setRequestReplyDefaults while RESOURCE_TYPE is still null, so a call made
	 * before init, for instance during the superclass constructor, still returns
	 * "ae.activities.JMSQueueRequestReplyActivity" rather than null.
	 */
	@Override
	public String getResourceType() {
		if (RESOURCE_TYPE == null)
			setRequestReplyDefaults();
		return RESOURCE_TYPE;
	}
	
	public boolean isPickable() {
		return true;
	}
	
	/**
	 * Takes the superclass's hidden references and returns whatever list JMSCommonUI builds from
	 * them.
	 */
	@Override
	public List getHiddenReferences() {
		List refs = super.getHiddenReferences();
		return JMSCommonUI.getHiddenReferences(this, refs);
	}
	/**
	 * Adds five paths after the superclass's: the session destination and four header entries,
	 * each built as JMS_CONFIG_HEADERS + "/" + header name. These strings match the field names
	 * used in the two form builders, so a renamed header has to change in both places.
	 */
	protected void addProperties(java.util.ArrayList properties) {
        super.addProperties(properties);
        properties.add(new StringBuilder().append("SessionAttributes").append("/").append(
        "destination").toString());

        properties.add(new StringBuilder().append(JMSDataConstants.JMS_CONFIG_HEADERS).append("/").append(
        "JMSDeliveryMode").toString());
        properties.add(new StringBuilder().append(JMSDataConstants.JMS_CONFIG_HEADERS).append("/").append(
        "JMSExpiration").toString());
        properties.add(new StringBuilder().append(JMSDataConstants.JMS_CONFIG_HEADERS).append("/").append(
        "JMSPriority").toString());
        properties.add(new StringBuilder().append(JMSDataConstants.JMS_CONFIG_HEADERS).append("/").append(
        "JMSType").toString());
    }
	
	 /**
	  * JMSCommonUI handles the change first, and the superclass sees it only when that call
	  * returns false.
	  */
	 public boolean referenceChanged(String oldReference, String newReference)
    {
        if(JMSCommonUI.referenceChanged(this, oldReference, newReference))
            return true;
        else
            return super.referenceChanged(oldReference, newReference);
    }

	 /**
	  * After the superclass fields, adds the connection reference, then the destination with its
	  * Browse button, then the permitted-message-type choice, in that order.
	  */
	 public void buildConfigurationForm(com.tibco.ae.designerapi.forms.ConfigForm form, DesignerDocument document)
	  {
	      super.buildConfigurationForm(form, document);
	      // The field name is the connection constant's local name, while the label key appends
	      // the constant's string form to the display-property prefix.
	      ReferenceURIFormField refField = new ReferenceURIFormField(JMSDataConstants.JMS_CONNECTION_REFERENCE.getLocalName(), AEResourceUtils.getDisplayNameForProperty((new StringBuilder()).append("ae.activities.JMSDisplayProperties.").append(JMSDataConstants.JMS_CONNECTION_REFERENCE).toString()));
	      // The filter limits the picker to JMSConnectionKey resources; the field is required and
	      // can only be picked, not typed.
	      refField.addFilter(new ResourceTypeTreeFilter("ae.shared.JMSConnectionKey"));
	      refField.setRequired(true);
	      form.addField(refField);
	      refField.setPickOnly(true);
	      // The label key ends in topicOrQueue, so init must have run before this form is built;
	      // "Browse" is the button name this field reports.
	      DestinationFormField destinationField = new DestinationFormField("SessionAttributes/destination", AEResourceUtils.getDisplayNameForProperty((new StringBuilder()).append("ae.activities.JMSDisplayProperties.SessionAttributes/destination").append(topicOrQueue).toString()), null, "Browse");//$NON-NLS-1$
          form.addField(destinationField);
          destinationField.setButtonToolTipText(AEResourceUtils.getTooltipForType("ae.activities.JMSDisplayProperties.BrowseButton"));

	      form.addField(PaletteHelper.buildChoiceFieldFor("ae.activities.JMSDisplayProperties", "PermittedMessageType", false));
	  }
	 
	 /**
	  * Builds the Advanced view: delivery mode, expiration, priority, JMS type and an
	  * application-properties reference. The first three are put in GVar mode and the last two are
	  * not.
	  */
	 public void buildAdvancedForm(com.tibco.ae.designerapi.forms.ConfigForm form, DesignerDocument document)
	  {
		  ChoiceFormField delModeField = PaletteHelper.buildChoiceFieldFor("ae.activities.JMSDisplayProperties", (new StringBuilder()).append(JMSDataConstants.JMS_CONFIG_HEADERS).append("/").append("JMSDeliveryMode").toString(), false);
	      delModeField.setWantsGVarMode(true);
	      form.addField(delModeField);
	      // Expiration accepts values from 0 through Long.MAX_VALUE (0x7fffffffffffffffL).
	      NumberFormField numbField = new NumberFormField((new StringBuilder()).append(JMSDataConstants.JMS_CONFIG_HEADERS).append("/").append("JMSExpiration").toString(), AEResourceUtils.getDisplayNameForProperty((new StringBuilder()).append("ae.activities.JMSDisplayProperties.").append(JMSDataConstants.JMS_CONFIG_HEADERS).append("/").append("JMSExpiration").toString()), 0L, 0x7fffffffffffffffL, 10);
	      numbField.setWantsGVarMode(true);
	      form.addField(numbField);
	      ChoiceFormField chField = PaletteHelper.buildChoiceFieldFor("ae.activities.JMSDisplayProperties", (new StringBuilder()).append(JMSDataConstants.JMS_CONFIG_HEADERS).append("/").append("JMSPriority").toString(), false);
	      chField.setWantsGVarMode(true);
	      form.addField(chField);
	      TextFormField textField = new TextFormField((new StringBuilder()).append(JMS_CONFIG_HEADERS).append("/").append("JMSType").toString(), AEResourceUtils.getDisplayNameForProperty((new StringBuilder()).append("ae.activities.JMSDisplayProperties.").append(JMS_CONFIG_HEADERS).append("/").append("JMSType").toString()));
	      form.addField(textField);
	      // Bound to the local name of JMS_APPLICATION_PROPERTIES but labelled from the
	      // ApplicationProperties header key; only JMSAppPropResource resources can be picked.
	      ReferenceURIFormField appPropRef = new ReferenceURIFormField(JMSDataConstants.JMS_APPLICATION_PROPERTIES.getLocalName(), AEResourceUtils.getDisplayNameForProperty((new StringBuilder()).append("ae.activities.JMSDisplayProperties.").append(JMSDataConstants.JMS_CONFIG_HEADERS).append("/").append("ApplicationProperties").toString()));
	      appPropRef.addFilter(new ResourceTypeTreeFilter("ae.shared.JMSAppPropResource"));
	      appPropRef.setPickOnly(true);
	      form.addField(appPropRef);
	 }
	  
	 /**
	  * JMSBaseActivityConfiguration.setDefaults is applied to the configuration XML only after the
	  * superclass initialisation, so its values are written last.
	  */
	 public void initModel()
	        throws Exception
	    {
	        super.initModel();
	        JMSBaseActivityConfiguration.setDefaults(getActivityModel().getConfigurationXML());
	    }

	  /**
	   * Keeps the superclass views in their order and appends one form built under the name
	   * "Advanced", so that form is always the last view.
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
	   * JMSCommonUI.afterInspect runs before the superclass hook, and afterClose below follows the
	   * same order.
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
	   * Field edits go only to JMSCommonUI; this method does not pass them on to the superclass.
	   */
	  public void fieldChanged(FieldChangeEvent e) {
		  JMSCommonUI.fieldChanged(this, e);
	  }
	  
		
		/**
		 * This name and the output name below are the two properties that buttonPressed clears.
		 */
		@Override
		public String getInputSchemaEditorPropertyName() {
			return "InDataxsdString";
		}
		
		@Override
		public String getOutputSchemaEditorPropertyName() {
			return "OutDataxsdString";
		}
		
		
		/**
		 * When JMSCommonUI.hideEditorView is true, clears whichever of the input and output schema
		 * strings are set. A ContentException leaves that value in place and does not stop the
		 * remaining steps.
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
				
				if(getValue("OutDataxsdString") != null)
                {
                    try
                    {
                        setValue("OutDataxsdString", null);
                    }
                    catch(ContentException _ex) { }                     
                }                   
			}
			
	        // Reached in every case, so the superclass handles each button whether or not the
	        // schemas were cleared.
	        super.buttonPressed(form, buttonName);
	        
	    }
		
		
		/**
		 * Browse clicks go to DestinationFormField, which receives this object along with the
		 * event.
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
