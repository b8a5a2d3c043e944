/*
 * Builds the designer configuration for a JMS event source that can act either as a process
 * starter or as a signal-in, and for either a queue or a topic. The constructors call init, which
 * fixes the ".queue" or ".topic" suffix used in display-property keys and in the destination
 * browse work. buildConfigurationForm adds fields in a fixed order: the parent's, the connection
 * and destination, a subclass hook, then acknowledge mode and max sessions, where processStarter
 * and queue decide which appear. Most designer callbacks hand off first to JMSCommonUI and then to
 * the parent class.
 */
package com.tibco.plugin.jms.ui;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BasicEventSourceResource;
import com.tibco.plugin.jms.service.JMSBaseActivityConfiguration;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

public class JMSBaseEventSourceUI extends BasicEventSourceResource
    implements JMSDataConstants, FieldChangeListener, ActionListener,
    BusyWaitWorker
{
  /**
   * Read by init and by buildCommonConfigurationFormPart2; true gives the ".queue" suffix and the
   * queue acknowledge-mode choices.
   */
  public boolean queue=true;
  /**
   * Drives the three capability answers below: true means process starter with no input view,
   * false means signal-in with an input view.
   */
  public boolean processStarter = true;
  /**
   * Stays null unless initResourceType assigns it, because the base initResourceType is empty.
   */
  public String RESOURCE_TYPE=null;
  public String topicOrQueue;

  void initResourceType() {
  }

  /**
   * Runs inside the constructor, so queue is read before any subclass field initializers run; only
   * a change made by an overriding initResourceType is seen here.
   */
  protected void init() {
    initResourceType();
    if (queue)
      topicOrQueue = ".queue";
    else
      topicOrQueue = ".topic";
  }

  public JMSBaseEventSourceUI() {
    init();
  }

  public JMSBaseEventSourceUI(boolean createPlaceHolderModel) {
    super(createPlaceHolderModel);
    init();
  }

  /**
   * Lazily retries initResourceType when the type is still null, and returns null if that call
   * leaves it unset.
   */
  public String getResourceType() {
    if (RESOURCE_TYPE==null) initResourceType();
    return RESOURCE_TYPE;
  }

  public boolean canBeProcessStarter()
  {
    return processStarter;
  }

  public boolean canBeSignalIn()
  {
    return (!processStarter);
  }

  public boolean wantsInputView()
  {
    return (!processStarter);
  }

  public void initModel() throws Exception {
    super.initModel();
    JMSBaseActivityConfiguration.setDefaults(getActivityModel().getConfigurationXML());
  }

  /**
   * JMSCommonUI receives the parent's list and returns the final list.
   */
  public List getHiddenReferences() {
    return JMSCommonUI.getHiddenReferences(this, super.getHiddenReferences());
  }

  /**
   * Registers the five SessionAttributes paths on top of the parent's properties.
   */
  protected void addProperties(java.util.ArrayList list) {
    super.addProperties(list);
    list.add("SessionAttributes/destination");
    list.add("SessionAttributes/acknowledgeMode");
    list.add("SessionAttributes/maxSessions");
    list.add("SessionAttributes/selector");
    list.add("SessionAttributes/receiverTimeout");
  }

  /**
   * JMSCommonUI gets first chance; when it reports the change as handled, the parent is not
   * consulted.
   */
  public boolean referenceChanged(String referenceExpression, String replacementExpression) {
    if (JMSCommonUI.referenceChanged(this, referenceExpression, replacementExpression))
      return true;
    return super.referenceChanged(referenceExpression, replacementExpression);
  }

  /**
   * Adds the connection reference, limited to JMS connection resources, then the required
   * destination field, then the permitted message type choice.
   */
  protected void buildCommonConfigurationFormPart1(com.tibco.ae.designerapi.forms.ConfigForm configform, com.tibco.ae.designerapi.DesignerDocument doc)
  {
    com.tibco.ae.designerapi.forms.ReferenceURIFormField connref = new com.tibco.ae.designerapi.forms.ReferenceURIFormField(JMS_CONNECTION_REFERENCE.getLocalName(), AEResourceUtils.getDisplayNameForProperty("ae.activities.JMSDisplayProperties." + JMS_CONNECTION_REFERENCE));
    connref.addFilter(new com.tibco.ae.designerapi.models.ResourceTypeTreeFilter("ae.shared.JMSConnectionKey"));
    connref.setRequired(true);
    configform.addField(connref);
    connref.setPickOnly(true);
    // The label key takes the topicOrQueue suffix, for example
    // "...SessionAttributes/destination.queue" when queue is true.
    DestinationFormField destination= new DestinationFormField("SessionAttributes/destination", AEResourceUtils.getDisplayNameForProperty("ae.activities.JMSDisplayProperties.SessionAttributes/destination" + topicOrQueue), null, "Browse");
    destination.setRequired(true);
    configform.addField(destination);
    destination.setButtonToolTipText(AEResourceUtils.getTooltipForType("ae.activities.JMSDisplayProperties.BrowseButton"));
    configform.addField(PaletteHelper.buildChoiceFieldFor("ae.activities.JMSDisplayProperties", "PermittedMessageType", false));
  }

  protected void buildCommonConfigurationFormPart2(com.tibco.ae.designerapi.forms.ConfigForm configform, com.tibco.ae.designerapi.DesignerDocument doc)
  {
    // A process starter on either kind, or a queue signal-in, uses the acknowledgeMode property;
    // only a topic signal-in takes the else branch with its own topicSIacknowledgeMode property.
    if (this.processStarter || queue) {
        com.tibco.ae.designerapi.forms.ChoiceFormField ackmode = PaletteHelper.buildChoiceFieldFor("ae.activities.JMSDisplayProperties", "SessionAttributes/acknowledgeMode", false);
        String[] new_choices = (String[]) ackmode.getChoices();
        // For a queue signal-in the copy keeps the first length minus one choices, so four choices
        // become three; the list must not be empty, or the new array size would be negative.
        if (!this.processStarter)
        { // drop the last acknowledge mode choice
            String[] choices = (String[]) ackmode.getChoices();
            new_choices = new String[choices.length -1];
            System.arraycopy(choices, 0, new_choices, 0, new_choices.length);
        }
        ackmode.setChoices(new_choices);
        ackmode.setWantsGVarMode(true);
        configform.addField(ackmode);
    }
    else {
       com.tibco.ae.designerapi.forms.ChoiceFormField ackmode = PaletteHelper.buildChoiceFieldFor("ae.activities.JMSDisplayProperties", "SessionAttributes/topicSIacknowledgeMode", false);
       ackmode.setWantsGVarMode(true);
  	   configform.addField(ackmode);
    }

    // Max sessions exists only for process starters, with a range of 0 to 2147483647.
    if (this.processStarter) {
         com.tibco.ae.designerapi.forms.NumberFormField maxsessions = new com.tibco.ae.designerapi.forms.NumberFormField("SessionAttributes/maxSessions", AEResourceUtils.getDisplayNameForProperty("ae.activities.JMSDisplayProperties.SessionAttributes/maxSessions"), 0L, 2147483647, 10);
         configform.addField(maxsessions);
         maxsessions.setIgnoreWhenHidden(true);
         // add template var support
         maxsessions.setWantsGVarMode(true);
         // On a topic the property is locked instead of left editable.
         if (! queue) {
            lockProperty("SessionAttributes/maxSessions");
        }
    }
  }

  public void buildSpecialConfigurationForm(com.tibco.ae.designerapi.forms.ConfigForm configform, com.tibco.ae.designerapi.DesignerDocument doc){}

  /**
   * The order matters: subclass fields from buildSpecialConfigurationForm are added after the
   * message type and before acknowledge mode.
   */
  public void buildConfigurationForm( com.tibco.ae.designerapi.forms.ConfigForm configform, com.tibco.ae.designerapi.DesignerDocument doc ) {
    super.buildConfigurationForm(configform, doc);
    buildCommonConfigurationFormPart1(configform, doc);
    buildSpecialConfigurationForm(configform, doc);
    buildCommonConfigurationFormPart2(configform, doc);
  }

  /**
   * Adds the selector, the application-properties reference and an optional receiver timeout, then
   * three fields that are added but hidden; the transaction manager field is also disabled.
   */
  public void buildAdvancedForm(com.tibco.ae.designerapi.forms.ConfigForm advanced_form, com.tibco.ae.designerapi.DesignerDocument doc)
  {
    com.tibco.ae.designerapi.forms.TextFormField selector = new com.tibco.ae.designerapi.forms.TextFormField("SessionAttributes/selector", AEResourceUtils.getDisplayNameForProperty("ae.activities.JMSDisplayProperties.SessionAttributes/selector"));
    advanced_form.addField(selector);

    com.tibco.ae.designerapi.forms.ReferenceURIFormField msg_headers_field = new com.tibco.ae.designerapi.forms.ReferenceURIFormField(JMS_APPLICATION_PROPERTIES.getLocalName(), AEResourceUtils.getDisplayNameForProperty("ae.activities.JMSDisplayProperties." + JMS_CONFIG_HEADERS + "/" + "ApplicationProperties"));
    msg_headers_field.addFilter(new com.tibco.ae.designerapi.models.ResourceTypeTreeFilter("ae.shared.JMSAppPropResource"));
    msg_headers_field.setPickOnly(true);
    advanced_form.addField(msg_headers_field);

    com.tibco.ae.designerapi.forms.NumberFormField receiverTimeout= new com.tibco.ae.designerapi.forms.NumberFormField("SessionAttributes/receiverTimeout", AEResourceUtils.getDisplayNameForProperty("ae.activities.JMSDisplayProperties.SessionAttributes/receiverTimeout"), 0, Long.MAX_VALUE, 5);
    receiverTimeout.setGVarModeToggleButtonVisible(true);
    receiverTimeout.setRequired(false);
    advanced_form.addField(receiverTimeout);

    com.tibco.ae.designerapi.forms.CheckBoxFormField maptoxmlstring = new com.tibco.ae.designerapi.forms.CheckBoxFormField("mapmsgtoxmlstring", AEResourceUtils.getDisplayNameForProperty("ae.activities.JMSDisplayProperties.mapmsgtoxmlstring"));
    maptoxmlstring.setVisible(false);
    advanced_form.addField(maptoxmlstring);

    com.tibco.ae.designerapi.forms.CheckBoxFormField preCreateTransactionField = new com.tibco.ae.designerapi.forms.CheckBoxFormField("PrecreateTransaction", AEResourceUtils.getDisplayNameForProperty("ae.activities.JMSDisplayProperties.PrecreateTransaction"));
    preCreateTransactionField.setRequired(false);
    preCreateTransactionField.setVisible(false);
    advanced_form.addField(preCreateTransactionField);

    com.tibco.ae.designerapi.forms.ReferenceURIFormField transactionMgr = new com.tibco.ae.designerapi.forms.ReferenceURIFormField("transactionMgr", AEResourceUtils.getDisplayNameForProperty("ae.activities.JMSDisplayProperties.transactionMgr"));
    transactionMgr.setRequired(true);
    transactionMgr.setPickOnly(true);
    transactionMgr.setVisible(false);
    transactionMgr.setEnabled(false);
    advanced_form.addField(transactionMgr);
  }

  /**
   * Copies the parent's views and appends an "Advanced" form as the last view.
   */
  public NamedView[] createConfigViews(DesignerDocument doc) {
    NamedView[] advanced_view = super.createConfigViews(doc);
    ArrayList list = new ArrayList();
    for(int i=0; i<advanced_view.length; i++) list.add( advanced_view[i]);
    list.add(PaletteHelper.buildForm(doc,this,"Advanced"));
    return (NamedView[])list.toArray(new NamedView[list.size()]);
  }

  public void afterInspect(DesignerDocument doc) {
    JMSCommonUI.afterInspect(this);
    super.afterInspect(doc);
  }

  public void afterClose(DesignerDocument doc) {
    JMSCommonUI.afterClose(this);
    super.afterClose(doc);
  }

  public void fieldChanged(FieldChangeEvent e) {
    JMSCommonUI.fieldChanged(this,e);
  }

  /**
   * Same key that buttonPressed clears.
   */
  public String getOutputSchemaEditorPropertyName() {
    return "OutDataxsdString";
  }

  /**
   * When JMSCommonUI reports that the editor view is hidden, any stored output schema is cleared.
   * A ContentException is ignored so that the parent handler always runs afterwards.
   */
  public void buttonPressed(ConfigForm frame, String propertyName) {
    if (JMSCommonUI.hideEditorView(this)) {
      // clear any stored output schema
      if (getValue("OutDataxsdString") != null) {
        try {
          setValue("OutDataxsdString", null);
        }
        catch (ContentException ex) {
        }
      }
    }
    super.buttonPressed(frame,propertyName);
  }

  public void actionPerformed(ActionEvent ev)
  {
    DestinationFormField.browseButtonPressed(this, ev);
  }

  /**
   * Passes the same queue or topic suffix used in the destination label to the shared browse
   * routine.
   */
  public Object doWork(BusyWaitRunner runner)
  {
     return DestinationFormField.doBrowseButtonWork(this, topicOrQueue, runner);
  }
}
