/*
 * Design-time configuration UI for a SharePoint notification listener that starts processes.
 * buildConfigurationForm lays out a connection reference, web and list choice fields filled on
 * demand from SharePoint, a notification type, a JMS topic name, a connection factory type and
 * durable-subscription settings. fieldChanged, afterInspect and the reset button keep dependent
 * fields cleared or hidden to match the current selections. actionPerformed fetches webs, lists
 * and the JMS destination from SharePoint web services. The OK button opens a JMS connection with
 * the configured settings and creates a consumer or durable subscriber. The field listener is
 * added in createConfigViews and removed in afterClose.
 */
package com.tibco.plugin.sharepoint.activities;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.DesignerResourceStore;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ChoiceButtonFormField;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.forms.TextButtonFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.CommonsBWUtilities;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.sharepoint.LogUtil;
import com.tibco.plugin.sharepoint.MessageCode;
import com.tibco.plugin.sharepoint.jms.JMSConnectionManager;
import com.tibco.plugin.sharepoint.jms.JMSConnectionParameter;
import com.tibco.plugin.sharepoint.ui.SPChoiceButtonFormField;
import com.tibco.plugin.sharepoint.utilites.SPPDialog;
import com.tibco.plugin.sharepoint.ws.CusEMSServerConfigManagmentWS;
import com.tibco.plugin.sharepoint.ws.client.SPConnection;
import com.tibco.plugin.sharepoint.ws.client.WsFactory;
import com.tibco.plugin.sharepoint.ws.om.objects.SPList;
import com.tibco.plugin.sharepoint.ws.om.objects.SPListCollection;
import com.tibco.plugin.sharepoint.ws.utils.SPStringUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.List;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.Topic;
import javax.swing.JOptionPane;

import org.apache.axis2.AxisFault;

public class SharePointNotificationListenerUI extends AbstractSPEventSourceActivityUI implements ActionListener, FieldChangeListener, MessageCode {
	private static final long serialVersionUID = 6689817918997173465L;
	public static final String TYPE = "sharepoint.activities.SharePointNotificationListener";

	/**
	 * Cached metadata repository, created on the first getMetaDataRepo call and reused for the
	 * life of this UI object.
	 */
	private SharePointMetaDataRepo metaDataRepo;
	
	@Override
	protected SharePointMetaDataRepo getMetaDataRepo() {
		// Built from the designer document's repository agent, so every later list fetch goes
		// through the same cache instance.
		if(metaDataRepo == null){
			RepoAgent repo = CommonsBWUtilities.getRepoAgent(getDesignerDocument());
			metaDataRepo = new SharePointMetaDataRepoCache(repo);
		}
		return metaDataRepo;
	}

	public String getResourceType() {
		return TYPE;
	}

	public boolean canBeProcessStarter() {
		return true;
	}

	public boolean canBeSignalIn() {
		return false;
	}

	/**
	 * Overridden to set the default value for various data fields.
	 */
	@Override
	public void initModel() throws Exception{
		// Runs after the superclass defaults. The values set here match the strings the visibility
		// logic tests: EventHandler shows Publish On, and Topic shows the durable options.
		super.initModel();
		
			setValue("Config.PublishOn", "AllEventType");
			setValue("NotificationType", "EventHandler");

			setValue("jmsConnectionFactoryType","Topic");
	}

	/**
	 * Overridden to add field change listeners to the config views
	 */
	@Override
	protected NamedView[] createConfigViews(DesignerDocument designerDocument) {
		// The listener is registered only after the superclass has built the views. afterClose
		// removes it, so each open and close adds and removes one registration.
		NamedView[] views = super.createConfigViews(designerDocument);
		ConfigForm form = PaletteHelper.getForm("Configuration", this);
		form.addFieldChangeListener(this);
		return views;
	}
	
	/**
	 * The configure dialog with the config form
	 */	
	@Override
	public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
		super.buildConfigurationForm(form, doc);
		
		String labelText = AEResourceUtils.getDisplayNameForProperty("sharepoint.activities.SharePointNotificationListener", "SharePointConnectionConfig");
		// Limited to SharePoint shared resources, pick-only and required. Its property name is the
		// key read by getSPConnection, getJMSConnectionParameter, getHiddenReferences and
		// referenceChanged.
		ReferenceURIFormField referField = new ReferenceURIFormField("SharePointConnectionConfig", labelText);
		referField.addFilter(new ResourceTypeTreeFilter("sharepoint.shared.SharepointSharedResource"));
		referField.setPickOnly(true);
		referField.setRequired(true);
		form.addField(referField);
		
		//the values of sub Web
	     String[] choices = new String[0];
	     // Choices start empty and are filled at runtime: Fetch Webs goes through
	     // bindSubWebsToChoiceField, and Fetch Lists goes through fetchLists.
	     Object[] values = new Object[0];
	     boolean allowCustomValues = false;
	     // The action command string must match the branch in actionPerformed that handles it.
	     ChoiceButtonFormField webNameField = new SPChoiceButtonFormField("Pub_Web_Name_Property", "Web Name", choices, values,
	            allowCustomValues, "Fetch Webs", "WebNameButtonActionCommand", null);
	     webNameField.setRequired(true);
	     form.addField(webNameField);
	     
	     /*List Name Field*/
	     ChoiceButtonFormField listNameTextFormField = new SPChoiceButtonFormField("Pub_List_Name_Property", "List Name", choices, values,
		            allowCustomValues, "Fetch Lists", "ListNameButtonActionCommand", null);
	     listNameTextFormField.setRequired(true);
	     form.addField(listNameTextFormField);
	     
	     // Choices come from the palette's property definition for this activity type.
	     ChoiceFormField notificationType = PaletteHelper.buildChoiceFieldFor(TYPE, "NotificationType", false);
	     notificationType.setRequired(true);
	     form.addField(notificationType);
	     
	     /*jms destination name control*/
	     TextButtonFormField topicNameFormfield = new TextButtonFormField("jmsTopicNameUI", getPropertyDisplayName("jmsTopicNameUI"),
	     		getPropertyDisplayName("jmsTopicNameButtonUI"),"GetTopicNameButtonActionCommand");
	     topicNameFormfield.setRequired(true);
	     form.addField(topicNameFormfield);
	     
	     ChoiceFormField jmsConnectionTypeFormFiled = PaletteHelper.buildChoiceFieldFor(TYPE, "jmsConnectionFactoryType", false);
	     jmsConnectionTypeFormFiled.setVisible(true);
	     jmsConnectionTypeFormFiled.setRequired(true);
	     form.addField(jmsConnectionTypeFormFiled);
	     
	     //add the durable topic setting
	     ConfigFormField useDruableFormField = new CheckBoxFormField("isUsedDurableTopic",
	     		AEResourceUtils.getDisplayNameForProperty(TYPE, "isUsedDurableTopic"));
	     useDruableFormField.setVisible(true);
	     form.addField(useDruableFormField);
		
	     TextFormField durableTopicSubscriptionField = new TextFormField("druableTopicSubscriptionName",
					AEResourceUtils.getDisplayNameForProperty(TYPE, "druableTopicSubscriptionName"));
	     // Hidden at build time. It is shown only when the factory type is Topic and the checkbox
	     // is checked; afterInspect, fieldChanged and reset apply this rule.
	     durableTopicSubscriptionField.setVisible(false);
	     form.addField(durableTopicSubscriptionField);
	     
	     
	     // Built hidden. afterInspect, fieldChanged and reset show it only when NotificationType
	     // is EventHandler.
	     ChoiceFormField publishOn = PaletteHelper.buildChoiceFieldFor(TYPE, "Config.PublishOn", false);
	     publishOn.setRequired(true);
	     publishOn.setVisible(false);
	     
	     form.addField(publishOn);
	     
	}
	
	/**
	 * The cast throws ClassCastException if the field registered under this property is not an
	 * SPChoiceButtonFormField.
	 */
	protected SPChoiceButtonFormField getFormFieldListName(ConfigForm configForm){
		return (SPChoiceButtonFormField) configForm.getFieldForProperty("Pub_List_Name_Property");		
	}

	/**
	 * Applies the durable visibility rule. With "topic" in any case and the checkbox true, both
	 * fields are shown; with "Queue" or null, both are hidden regardless of the checkbox.
	 */
	private void controlDurableNameDisplayBehaviorbyUsedDurableCheckbox(String strConnectionFactoryType){
  	 //check the Connection Factory Type
		CheckBoxFormField  isUsedDurableTopicFormFiled  = getIsUsedDurableTopicFormFiled(); //boolean used Durable
		TextFormField durableTopicSubscribtionFormFiled = getDurableTopicSubscriptionFormFiled();
	
  	if("Topic".equalsIgnoreCase(strConnectionFactoryType)){
  		isUsedDurableTopicFormFiled.setVisible(true);
  		// new Boolean(String) is true only for "true" ignoring case, so a null or unset checkbox
  		// value counts as false.
  		boolean isUsedDurableTopic = new Boolean((String)isUsedDurableTopicFormFiled.getValue());
  		if(isUsedDurableTopic){
  			durableTopicSubscribtionFormFiled.setVisible(true);
    	}else{
    		durableTopicSubscribtionFormFiled.setVisible(false);
  		}
  	}else {
  		isUsedDurableTopicFormFiled.setVisible(false);
  		durableTopicSubscribtionFormFiled.setVisible(false);
  	}
  }
	/**the overwrite the buttonPressed of the AbstractSPEventSourceActivityUI*/
  @Override
  public void buttonPressed(ConfigForm configForm,String buttonName){
      // The superclass handles the button first; this method then adds OK and reset handling on
      // the same form.
      super.buttonPressed(configForm, buttonName);
	    if(null == configForm){
	    	return;
	    }
	    try {
		    SPChoiceButtonFormField formFieldWeb = (SPChoiceButtonFormField) configForm.getFieldForProperty("Pub_Web_Name_Property");
		    SPChoiceButtonFormField formFieldList = (SPChoiceButtonFormField) configForm.getFieldForProperty("Pub_List_Name_Property");
		    ChoiceFormField formFieldNoType = (ChoiceFormField) configForm.getFieldForProperty("NotificationType");    
		    // On OK, the typed web and list text is saved to the resource before the JMS check
		    // runs.
		    if("OK".equalsIgnoreCase(buttonName) && null != configForm){
		     if(formFieldWeb!=null){
		       formFieldWeb.saveTextToRes();
		 }
		     if(formFieldList !=null){
		       formFieldList.saveTextToRes();
		      }	
		     
		      Connection conn = null;
		     try{
		    	 String isUsedDurable = super.getFormFieldValueAsString("isUsedDurableTopic");
		    	 // For a durable subscription with a blank name, this returns before any
		    	 // connection is opened. The finally block still runs, but with conn null.
		    	 if ("true".equalsIgnoreCase(isUsedDurable)){
		    		 String druableTopicSubscriptionName = super.getFormFieldValueAsString("druableTopicSubscriptionName");
			    	 if(druableTopicSubscriptionName == null || druableTopicSubscriptionName.trim().length() == 0){
		    			 return;
		    		 }
		     
			    	 JMSConnectionParameter par = super.getJMSConnectionParameter("SharePointConnectionConfig");
			    	 JMSConnectionManager cm = new JMSConnectionManager(par);
			    	 conn = cm.getConnection();
			    	 createDurableName(conn,druableTopicSubscriptionName);
		    	 }else {
		    		 JMSConnectionParameter par = super.getJMSConnectionParameter("SharePointConnectionConfig");
			    	 JMSConnectionManager cm = new JMSConnectionManager(par);
			    	 conn = cm.getConnection();
			         // Create a session not in a transaction and with automatic aknowledge.
			        Session session = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
				     // check the Connection Factory Type
				    
			        String connectionFactoryType = super.getFormFieldValueAsString("jmsConnectionFactoryType");
			        if(super.isNullOrEmptyString(connectionFactoryType)){
			       	 throw new ActivityException("The Connection Factory Type can't be empty,please select one of them.");
			        }
				     
			        if("Topic".equals(connectionFactoryType)){
			        	 String topicName = super.getFormFieldValueAsString("jmsTopicNameUI");
					     // Create a destination and a MessageConsumer.
						 Topic destination = session.createTopic(topicName);
						 session.createConsumer(destination);
				    }
			        conn.start();
		    	 }
		     }catch (Throwable e) {
				//ignore
			}finally{
				if(null != conn){
			 		// close can throw JMSException; the outer catch receives it.
			 		conn.close();
			 	}	 
			}
	    }
		    //configure -> Reset
			if("reset".equalsIgnoreCase(buttonName) && null != configForm){
				// Web and list fields are reset only when a connection resource is selected.
				// Visibility is then recomputed from the current notification type and factory
				// type.
				ReferenceURIFormField formFieldConn = (ReferenceURIFormField) super.getFormField("SharePointConnectionConfig");    	
		    	if(!SPStringUtils.IsNullOrEmpty((String) formFieldConn.getValue())){
		    		if(formFieldWeb!=null){
		    		   formFieldWeb.myReset();
			    	}
		    		if(formFieldList !=null){
		    		   formFieldList.myReset();
			    	}	
				}
		    	if(null != formFieldNoType && null!= formFieldNoType.getValue()){
	    			if ("EventHandler".equals(formFieldNoType.getValue().toString())){
	    				setVisible4EventHandleControls(true);
	    			}else{
	    				setVisible4EventHandleControls(false);
	    			}
	    		}
		    	
		    	ChoiceFormField choiceFormFiledconnectioFactoryType = (ChoiceFormField) configForm.getFieldForProperty("jmsConnectionFactoryType");
		    	if(choiceFormFiledconnectioFactoryType != null){
		    	   String strConnectionFactoryType = (String)choiceFormFiledconnectioFactoryType.getValue();
			   	   controlDurableNameDisplayBehaviorbyUsedDurableCheckbox(strConnectionFactoryType);
		        }
			}
	    } catch (Throwable e) {
	      // Failures in either button branch end here as a printed stack trace.
	      e.printStackTrace();
	    }
	  }

	/**
	 * Registers a durable subscriber on the topic named in jmsTopicNameUI, for the Topic factory
	 * type only. It throws ActivityException when the factory type or subscription name is empty.
	 * The caller owns conn and closes it.
	 */
	private void createDurableName(Connection conn,String druableTopicSubscriptionName)
			throws JMSException, ActivityException {
		 Session session = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
	     // check the Connection Factory Type
	     String connectionFactoryType = super.getFormFieldValueAsString("jmsConnectionFactoryType");
	     if(super.isNullOrEmptyString(connectionFactoryType)){
	    	 throw new ActivityException("The Connection Factory Type can't be empty,please select one of them.");
	     }
	     
	     if("Topic".equals(connectionFactoryType)){
	    	 String topicName = super.getFormFieldValueAsString("jmsTopicNameUI");
		    
	    	 if(super.isNullOrEmptyString(druableTopicSubscriptionName)){
	    		 throw new ActivityException("The Durable Subscription is empty.");
	    	 }
		    // Create a destination and a durable subscriber.
			 Topic destination = session.createTopic(topicName);
			 // The subscription name identifies the durable subscription on the JMS server, so it
			 // outlives this session.
			 session.createDurableSubscriber(destination, druableTopicSubscriptionName);
	     }
		conn.start();
		System.out.println(conn.getMetaData().getJMSProviderName());
	}

	@Override
	public void afterInspect(DesignerDocument designerdocument){
        super.afterInspect(designerdocument);
	    ChoiceFormField frmNotificationType = getNotificationTypeFormField();
	    if(null != frmNotificationType){
	    	Object obj = frmNotificationType.getValue();
	    	ChoiceFormField publishOnFormFld = getPublishOnFormField();
	    	if(null !=obj && "EventHandler".equalsIgnoreCase(obj.toString())){
				publishOnFormFld.setVisible(true);
	    	}else{
	    		publishOnFormFld.setVisible(false);
	    	}
	    }  

	    ChoiceFormField connFactoryTypeChoicForm = getConnectionFactoryTypeFormFiled();
	    if(null != connFactoryTypeChoicForm){
	    	Object objConFactoryType = connFactoryTypeChoicForm.getValue();
	    	if(null != objConFactoryType){
	    	  CheckBoxFormField  isUsedDurableTopicFormFiled  = getIsUsedDurableTopicFormFiled(); //boolean used Durable
			  TextFormField durableTopicSubscribtionFormFiled = getDurableTopicSubscriptionFormFiled();
	    	
	    	 // Repeats controlDurableNameDisplayBehaviorbyUsedDurableCheckbox inline, using the
	    	 // factory type value read from the form field.
	    	 if("Topic".equalsIgnoreCase(objConFactoryType.toString())){
	    		 isUsedDurableTopicFormFiled.setVisible(true);
	    		 boolean isUsedDurableTopic = new Boolean((String)isUsedDurableTopicFormFiled.getValue());
	    		 if(isUsedDurableTopic){
	      		   durableTopicSubscribtionFormFiled.setVisible(true);
	    		 }else{
	    			 durableTopicSubscribtionFormFiled.setVisible(false);
	    		 }
	    	 }else {
	    		  isUsedDurableTopicFormFiled.setVisible(false);
	  		      durableTopicSubscribtionFormFiled.setVisible(false);
	    	 }

	    	}else{
	    		connFactoryTypeChoicForm.setValue("Topic");
	    	}
	    }
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		String actionName = event.getActionCommand();
		if ("WebNameButtonActionCommand".equalsIgnoreCase(actionName)) {
			bindSubWebsToChoiceField("Pub_Web_Name_Property", "SharePointConnectionConfig");
		}else if ("ListNameButtonActionCommand".equalsIgnoreCase(actionName)) {
			fetchLists();
		}else if("GetTopicNameButtonActionCommand".equalsIgnoreCase(actionName)){
			String[] destinationConfig = new String[2];
			try {
				destinationConfig = getTopicNameFromSP();
			} catch (Throwable e) {
				LogUtil.trace("BW-SharePoint-131009", e);
				// An AxisFault gets a hint about the SharePoint authentication schemes; any other
				// failure gets a generic message. Both are traced first.
				if (e instanceof AxisFault) {
					SPPDialog.showMessageTextArea("Please check whether BASIC or NTLM Authentication Schemes are enabled in the SharePoint Authentication Providers settings.");
				} else {
					SPPDialog.showMessage("Can't get JMS destination name");
				}
				return;
			}
			
			// A reply is expected as [type, name]. Null, a length other than 2, or a blank type is
			// rejected. For example, {"Topic", "spTopic"} sets the topic field to "spTopic" and
			// the factory type to Topic.
			if(destinationConfig == null || destinationConfig.length != 2 ||(destinationConfig != null && destinationConfig[0].trim().length() == 0)){
				SPPDialog.showMessage("Can't get JMS destination name");
				return;
			}
			ConfigForm form = PaletteHelper.getForm("Configuration", this);
			ConfigFormField jmsDestinationNameFormFiled = form.getFieldForProperty("jmsTopicNameUI");
			jmsDestinationNameFormFiled.setValue(destinationConfig[1]);			
			
			ConfigFormField connectionFactoryTypeFormFiled = form.getFieldForProperty("jmsConnectionFactoryType");
			// The type is copied only when it is Topic or Queue; otherwise the factory field keeps
			// its value while the name is still updated.
			if("Topic".equalsIgnoreCase(destinationConfig[0]) || "Queue".equalsIgnoreCase(destinationConfig[0])){
				connectionFactoryTypeFormFiled.setValue(destinationConfig[0]);
			}
			LogUtil.trace("BW-SharePoint-131019");
		}
	}
	
	/**
	 * Collects the SharePoint URL from the connection, plus the web, list and notification type
	 * from the form. It then asks the EMS configuration web service for the destination.
	 */
	private String[] getTopicNameFromSP() throws RemoteException{
		SPConnection connection = getSPConnection();
		String sharePointURL = connection.getURL();
		if(super.isNullOrEmptyString(sharePointURL)){
			throw new RemoteException("SharePoint URL is null");
		}
		
		String webName ;
		try {
			ChoiceButtonFormField formFieldWebName = (SPChoiceButtonFormField) PaletteHelper.getFormField("Configuration", "Pub_Web_Name_Property", this);
			// A missing field or null value raises an exception, which is turned into a
			// RemoteException telling the user what to fetch.
			webName = formFieldWebName.getValue().toString();
		} catch (Exception e) {
			throw new RemoteException("Parameter error:Please fetch the Web Name");
		}
		
		String listName ;
		try {
			ChoiceButtonFormField formFieldListName = (SPChoiceButtonFormField) PaletteHelper.getFormField("Configuration", "Pub_List_Name_Property", this);
			listName = formFieldListName.getValue().toString();
		} catch (Exception e) {
			throw new RemoteException("Parameter error:Please fetch the List Name");
		}

		String notificationType;
		try{
			ChoiceFormField formFieldNoticficationType = (ChoiceFormField)PaletteHelper.getFormField("Configuration","NotificationType", this);
			notificationType = formFieldNoticficationType.getValue().toString();
		}catch (Exception e) {
			throw new RemoteException("Parameter error:Please select a Notification Type");
		}

		WsFactory factory = new WsFactory(connection);
		// The design-time flag is set before the service is created from the factory.
		factory.isDesignTime = true;
		CusEMSServerConfigManagmentWS ws = factory.getEMSServerConfigManagmentService();		
		String[] destinationConfig = ws.getEMSDestinationConfig(sharePointURL,webName,listName,notificationType);

		return destinationConfig;
	}
	
	
	
	/**
	 * Fills the list choices from SharePoint for the selected connection and web. It returns early
	 * when no web is chosen or no connection is available, and shows a dialog on fetch errors.
	 */
	private void fetchLists() {
		ConfigFormField formFieldSubWeb = getFormField("Pub_Web_Name_Property");
		// The check applies only when the web field exists; if it is absent, the fetch proceeds.
		if(formFieldSubWeb != null && SPStringUtils.IsNullOrEmpty((String) formFieldSubWeb.getValue())) {
			JOptionPane.showMessageDialog(getDesignerDocument().getFrame(), "Please select web first!", "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		SPListCollection lists = null;
		try {
			SPConnection connection = getSPConnection();
			if(connection == null)
				return;
			
			SharePointMetaDataRepo metaDataRepo = getMetaDataRepo();
			// Goes through the repository returned by getMetaDataRepo rather than calling
			// SharePoint directly.
			lists = metaDataRepo.getListCollection(connection);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(getDesignerDocument().getFrame(), e.getMessage(), "Fetch List Error", JOptionPane.ERROR_MESSAGE);
			LogUtil.errorTrace(e.getMessage());
		}
		
		if(lists == null)
			return;
		
		// Only catalog lists are offered as choices.
		lists = lists.getCatalogLists();
		
		String[] values = new String[lists.size()];
		String[] texts = new String[lists.size()];
		
		for (int n = 0; n < values.length; n++) {
			SPList list = lists.get(n);

			String listName = list.getTitle();
			// For example, catalog "Documents" with title "Reports" displays "Documents---Reports"
			// but stores "Reports".
			String displayText = list.getCatalog() +"---"+ list.getTitle();
			
			values[n] = listName;
			texts[n] = displayText;

		}
		ChoiceButtonFormField formFieldListName = (SPChoiceButtonFormField) PaletteHelper.getFormField(
				"Configuration", "Pub_List_Name_Property", this);		
		// Texts are what the user sees; values are what is saved.
		formFieldListName.setChoicesAndValues(texts, values);		
	}

	protected SPConnection getSPConnection() {
		// The connection is built from both the shared connection resource and the selected web
		// name.
		return super.getSPConnection("SharePointConnectionConfig", "Pub_Web_Name_Property");
	}
	

	/**
	 * Updates the visibility and contents of dependent fields when a configuration field changes.
	 */
	public void fieldChanged(FieldChangeEvent fieldChangeEvent) {
		// Without a resource store, changes are ignored.
		DesignerResourceStore store = getResourceStore();
		if( store == null)
			return;
		
		String propertyName = fieldChangeEvent.getPropertyName();
		ConfigFormField source = (ConfigFormField)fieldChangeEvent.getSource();
		// Used by the factory type and durable checkbox branches below.
		String value = (String)source.getValue();
		
		// Property names are matched case-insensitively. Each change clears or hides only the
		// fields that depend on it.
		if("NotificationType".equalsIgnoreCase(propertyName)){
			String selItem =fieldChangeEvent.getNewValue().toString(); 
			if("EventHandler".equalsIgnoreCase(selItem)){
				setVisible4EventHandleControls(true);
			}else{
				setVisible4EventHandleControls(false);
			}
			
		}  else if("SharePointConnectionConfig".equalsIgnoreCase(propertyName)){			   
		       //reset the value of Web
			ChoiceButtonFormField webFormField = getWebNameFormField();
			// Changing the connection clears the web; changing the web clears the list. Choices
			// therefore cannot outlive the connection or web they were fetched for.
			if (webFormField != null) {
				webFormField.clear();
			}			
		} else if("Pub_Web_Name_Property".equalsIgnoreCase(propertyName)){
			//reset the value of ListName Control
			ChoiceButtonFormField listBtnFormField = getListNameFormField();     
			if (listBtnFormField !=null){
			   listBtnFormField.clear(); 
			}
		}else if ("jmsConnectionFactoryType".equalsIgnoreCase(propertyName)){
		    //set the Durable Topic setting as the Topic is changed
			this.controlDurableNameDisplayBehaviorbyUsedDurableCheckbox(value);
		}else if ("isUsedDurableTopic".equalsIgnoreCase(propertyName)){
			// "true" in any case shows the subscription name field; any other value hides it.
			Boolean isUseDurableTopic = new Boolean(value); 
			TextFormField durableTopicSubscribtionFormFiled = getDurableTopicSubscriptionFormFiled();
			durableTopicSubscribtionFormFiled.setVisible(isUseDurableTopic);
		}
	}
	
	/**
	 * Any exception, for example a missing Publish On field, is printed instead of propagated.
	 */
	private void setVisible4EventHandleControls(boolean bVisible){
		 try {
			    ChoiceFormField publishOnFormFld = getPublishOnFormField();			    
				publishOnFormFld.setVisible(bVisible);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
	}
	protected ChoiceButtonFormField getWebNameFormField() {
		return (ChoiceButtonFormField) PaletteHelper.getFormField("Configuration", "Pub_Web_Name_Property", this);	
	}
	protected ChoiceButtonFormField getListNameFormField() {
		return (ChoiceButtonFormField) PaletteHelper.getFormField("Configuration", "Pub_List_Name_Property", this);	
	}
	protected  ChoiceFormField getPublishOnFormField(){
		return (ChoiceFormField) PaletteHelper.getFormField("Configuration", "Config.PublishOn", this);
	}
	protected  ChoiceFormField getNotificationTypeFormField(){
		return (ChoiceFormField) PaletteHelper.getFormField("Configuration", "NotificationType", this);
	}
	protected CheckBoxFormField getIsUsedDurableTopicFormFiled(){
		return (CheckBoxFormField)PaletteHelper.getFormField("Configuration", "isUsedDurableTopic", this);
	}
	protected TextFormField getDurableTopicSubscriptionFormFiled(){
		return (TextFormField) PaletteHelper.getFormField("Configuration", "druableTopicSubscriptionName", this);
	}
	protected ChoiceFormField getConnectionFactoryTypeFormFiled(){
		return (ChoiceFormField) PaletteHelper.getFormField("Configuration", "jmsConnectionFactoryType", this);
	} 
	
	/**
	 * Resolves a value that may be a global variable. For example, "%%X%%" becomes the trimmed
	 * value of global variable X, " abc " becomes "abc", and null or an undefined variable becomes
	 * "".
	 */
	public String getRealValue(String src) throws Exception {
		String value=null;
		if(src == null)	
			return "";
		src = src.trim();
	    boolean globalFlag = src.startsWith("%%", 0) && src.endsWith("%%");
		if (globalFlag) {
		      value = getResourceStore().getGlobalVar(
		        src.substring(2, src.length() - 2));
		} else {
		      value = src;
		} 
		return value==null ? "" : value.trim();
		}
	/**
	 * Overriden to provide access to the non-drop config dependenices for this activity
	 */
	@Override
	public List getHiddenReferences() {
		// Adds the connection resource so the designer records it as a dependency of this
		// activity.
		List list = super.getHiddenReferences();
		// add the connection config resource to the list
		list.add(new DesignerResourceReference(getValue("SharePointConnectionConfig")));
		return list;
	}
	
	/**
	 * Removes the local field change listener on close.
	 */
  	@Override
  	public void afterClose(DesignerDocument designerDocument){
  		// Removes the listener added in createConfigViews after the superclass closes.
  		super.afterClose(designerDocument);
  		ConfigForm configForm = PaletteHelper.getForm("Configuration", this);
		if (configForm != null){
			configForm.removeFieldChangeListener(this);
		}
 	}	

  	@Override
  	public boolean referenceChanged(String oldReference, String newReference) {
		try {
		    String currentReference = getValue("SharePointConnectionConfig");
		    if (oldReference.equals(currentReference)) {
		    	setValue("SharePointConnectionConfig", newReference);
		    	setDirty(true);
		    	return true;
		    }
		} catch (ContentException ignored) {
			}
		return super.referenceChanged(oldReference, newReference);
  	}
}
