/*
 * Builds the designer configuration for a JMS activity that gets a message from a queue or a
 * topic, as a narrower form of the event-source UI with no process-starter mode. The constructors
 * call init, which fixes the ".queue" or ".topic" suffix used for the destination label and the
 * browse work. buildConfigurationForm adds the parent's fields, then the connection and
 * destination, a subclass hook, and finally an acknowledge-mode choice that always loses its last
 * option. Lifecycle and field events go to JMSCommonUI before the parent class.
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
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.plugin.jms.service.JMSBaseActivityConfiguration;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

public class JMSBaseGetMessageActivityUI extends BWActivityResource
    implements JMSDataConstants, FieldChangeListener, ActionListener,
    BusyWaitWorker
{
  /**
   * Decides the topicOrQueue suffix when init runs.
   */
  public boolean queue=true;
  public String RESOURCE_TYPE=null;
  public String topicOrQueue;

  /**
   * Empty here, so RESOURCE_TYPE stays null unless an override assigns it.
   */
  void initResourceType() {
  }

  /**
   * Runs during construction, before subclass field initializers, so only an overriding
   * initResourceType can change queue in time.
   */
  protected void init() {
    initResourceType();
    if (queue)
      topicOrQueue = ".queue";
    else
      topicOrQueue = ".topic";
  }

  public boolean wantsInputBindingsInitialized()
  {
    return true;
  }


  public JMSBaseGetMessageActivityUI() {
    init();
  }

  public JMSBaseGetMessageActivityUI(boolean createPlaceHolderModel) {
    super(createPlaceHolderModel);
    init();
  }

  /**
   * Retries initResourceType while the type is null, and returns null if that call leaves it
   * unset.
   */
  public String getResourceType() {
    if (RESOURCE_TYPE==null) initResourceType();
    return RESOURCE_TYPE;
  }

  public void initModel() throws Exception {
    super.initModel();
    JMSBaseActivityConfiguration.setDefaults(getActivityModel().getConfigurationXML());
  }

  public List getHiddenReferences() {
    return JMSCommonUI.getHiddenReferences(this, super.getHiddenReferences());
  }

  /**
   * Registers three SessionAttributes paths; this activity has no maxSessions or receiverTimeout.
   */
  protected void addProperties(java.util.ArrayList list) {
    super.addProperties(list);
    list.add("SessionAttributes/destination");
    list.add("SessionAttributes/acknowledgeMode");
    list.add("SessionAttributes/selector");
  }

  /**
   * The parent handles the change only when JMSCommonUI does not.
   */
  public boolean referenceChanged(String referenceExpression, String replacementExpression) {
    if (JMSCommonUI.referenceChanged(this, referenceExpression, replacementExpression))
      return true;
    return super.referenceChanged(referenceExpression, replacementExpression);
  }

  /**
   * Unlike the event source, the destination field is not marked required here.
   */
  protected void buildCommonConfigurationFormPart1(com.tibco.ae.designerapi.forms.ConfigForm configform, com.tibco.ae.designerapi.DesignerDocument doc)
  {
    com.tibco.ae.designerapi.forms.ReferenceURIFormField connref = new com.tibco.ae.designerapi.forms.ReferenceURIFormField(JMS_CONNECTION_REFERENCE.getLocalName(), AEResourceUtils.getDisplayNameForProperty("ae.activities.JMSDisplayProperties." + JMS_CONNECTION_REFERENCE));
    connref.addFilter(new com.tibco.ae.designerapi.models.ResourceTypeTreeFilter("ae.shared.JMSConnectionKey"));
    connref.setRequired(true);
    configform.addField(connref);
    connref.setPickOnly(true);
    // For example, the label key becomes "...SessionAttributes/destination.topic" when queue is
    // false.
    DestinationFormField destination = new DestinationFormField("SessionAttributes/destination", AEResourceUtils.getDisplayNameForProperty("ae.activities.JMSDisplayProperties.SessionAttributes/destination" + topicOrQueue), null, "Browse");
    configform.addField(destination);
    destination.setButtonToolTipText(AEResourceUtils.getTooltipForType("ae.activities.JMSDisplayProperties.BrowseButton"));

    com.tibco.ae.designerapi.forms.ChoiceFormField messagetype = PaletteHelper.buildChoiceFieldFor("ae.activities.JMSDisplayProperties", "PermittedMessageType", false);
    configform.addField(messagetype);
  }

  /**
   * The last acknowledge-mode choice is always dropped, so five choices become four, and the list
   * must hold at least one. Global-variable use is offered through a visible toggle button.
   */
  public void buildCommonConfigurationFormPart2(com.tibco.ae.designerapi.forms.ConfigForm configform, com.tibco.ae.designerapi.DesignerDocument doc)
  {
     com.tibco.ae.designerapi.forms.ChoiceFormField ackmode = PaletteHelper.buildChoiceFieldFor("ae.activities.JMSDisplayProperties", "SessionAttributes/acknowledgeMode", false);
     String[] choices = (String[]) ackmode.getChoices();
     String[] new_choices = new String[choices.length -1];
     System.arraycopy(choices, 0, new_choices, 0, new_choices.length);
     ackmode.setChoices(new_choices);
     ackmode.setGVarModeToggleButtonVisible(true);
     configform.addField(ackmode);
  }

  public void buildSpecialConfigurationForm(com.tibco.ae.designerapi.forms.ConfigForm configform, com.tibco.ae.designerapi.DesignerDocument doc){}

  /**
   * Subclass fields from the hook are added between the message type and acknowledge mode.
   */
  public void buildConfigurationForm( com.tibco.ae.designerapi.forms.ConfigForm configform, com.tibco.ae.designerapi.DesignerDocument doc ) {
    super.buildConfigurationForm(configform, doc);
    buildCommonConfigurationFormPart1(configform, doc);
    buildSpecialConfigurationForm(configform, doc);
    buildCommonConfigurationFormPart2(configform, doc);
  }

  /**
   * The advanced form holds only the selector and a pick-only reference limited to
   * application-properties resources.
   */
  public void buildAdvancedForm(com.tibco.ae.designerapi.forms.ConfigForm advanced_form, com.tibco.ae.designerapi.DesignerDocument doc)
  {
    com.tibco.ae.designerapi.forms.TextFormField selector = new com.tibco.ae.designerapi.forms.TextFormField("SessionAttributes/selector", AEResourceUtils.getDisplayNameForProperty("ae.activities.JMSDisplayProperties.SessionAttributes/selector"));
    advanced_form.addField(selector);

    com.tibco.ae.designerapi.forms.ReferenceURIFormField msg_headers_field = new com.tibco.ae.designerapi.forms.ReferenceURIFormField(JMS_APPLICATION_PROPERTIES.getLocalName(), AEResourceUtils.getDisplayNameForProperty("ae.activities.JMSDisplayProperties." + JMS_CONFIG_HEADERS + "/" + "ApplicationProperties"));
    msg_headers_field.addFilter(new com.tibco.ae.designerapi.models.ResourceTypeTreeFilter("ae.shared.JMSAppPropResource"));
    msg_headers_field.setPickOnly(true);
    advanced_form.addField(msg_headers_field);
  }

  /**
   * Keeps every parent view and appends one "Advanced" form.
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
    JMSCommonUI.fieldChanged(this, e);
  }

  public String getOutputSchemaEditorPropertyName() {
    return "OutDataxsdString";
  }

  /**
   * When JMSCommonUI reports a hidden editor view, both the stored input and output schemas are
   * cleared. A ContentException from either clear is ignored, so the second clear and the parent
   * handler still run.
   */
  public void buttonPressed(ConfigForm frame, String propertyName) {
    if (JMSCommonUI.hideEditorView(this)) {
      // clear any stored input and output schemas
      if (getValue("InDataxsdString") != null) {
        try {
          setValue("InDataxsdString", null);
        }
        catch (ContentException ex) {
        }
      }
      if (getValue("OutDataxsdString") != null) {
        try {
          setValue("OutDataxsdString", null);
        }
        catch (ContentException ex) {
        }
      }
    }
    super.buttonPressed(frame, propertyName);
  }

  public void actionPerformed(ActionEvent ev)
  {
    DestinationFormField.browseButtonPressed(this, ev);
  }

  /**
   * Hands the queue or topic suffix to the shared browse routine.
   */
  public Object doWork(BusyWaitRunner runner)
  {
     return DestinationFormField.doBrowseButtonWork(this, topicOrQueue, runner);
  }
}
