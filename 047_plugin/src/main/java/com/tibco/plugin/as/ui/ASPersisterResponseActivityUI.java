/*
 * Designer activity for a persister response that makes the user choose which
 * ActiveSpacesPersister event source in the process it answers. The configuration form gets a
 * required Receiver choice field. Its choices are filled when the form is built and rebuilt on
 * every inspect, so event sources added since then show up. The chosen Receiver is also reported
 * as a hidden partner reference, and referenceChanged keeps it current when a referenced name
 * changes from one value to another.
 */
package com.tibco.plugin.as.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.plugin.share.as.ASDataConstants;
import com.tibco.xml.data.primitive.ExpandedName;

import java.util.LinkedList;
import java.util.List;

public class ASPersisterResponseActivityUI extends BWActivityResource implements
        ASDataConstants {
  public static final String AS_PERSISTER_RESPONSE_ACTIVITY_TYPE = "ae.activities.ASPersisterResponseActivity";

  public static final String RECEIVER = "Receiver";

  public static final ExpandedName RECEIVER_EN = ExpandedName
          .makeName(RECEIVER);

  public String getResourceType() {
    return AS_PERSISTER_RESPONSE_ACTIVITY_TYPE;
  }

  /**
   * This activity shows no output view in the designer.
   */
  public boolean wantsOutputView() {
    return false;
  }

  public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
    super.buildConfigurationForm(form, doc);
    ChoiceFormField allEventSourcesField = createEventSourcesField();
    form.addField(allEventSourcesField);
  }

  private ChoiceFormField createEventSourcesField() {
    ChoiceFormField allEventSourcesField = PaletteHelper.buildChoiceFieldFor(
            this, RECEIVER, false);
    allEventSourcesField.setRequired(true);
    setEventSourceChoices(allEventSourcesField);
    return allEventSourcesField;
  }

  /**
   * The Receiver field is found by property name on the Configuration form and its choices are
   * replaced with the current event sources.
   */
  public void afterInspect(DesignerDocument doc) {
    super.afterInspect(doc);
    ChoiceFormField allEventSourcesField = (ChoiceFormField) PaletteHelper
            .getFormField("Configuration", RECEIVER, this);
    setEventSourceChoices(allEventSourcesField);
  }

  /**
   * The source names are copied into an Object array for setChoicesAndValues, and each name serves
   * as both the label and the stored value. If no event sources exist, the field is left with no
   * choices.
   */
  private void setEventSourceChoices(ChoiceFormField allEventSourcesField) {
    String[] allSources = BWUtilities.getAllEventSources(this,
            "ActiveSpacesPersister");
    Object[] choices = new Object[allSources.length];
    for (int i = 0; i < allSources.length; i++)
      choices[i] = allSources[i];
    allEventSourcesField.setChoicesAndValues(choices, choices);
  }

  public List getHiddenReferences() {
    List retVal = new LinkedList();
    partnerHiddenReference(retVal, RECEIVER);
    return retVal;
  }

  /**
   * Any exception from partnerReferenceChanged is swallowed and counted as not handled, so the
   * superclass then gets the change.
   */
  public boolean referenceChanged(String from, String to) {
    boolean handled = false;
    try {
      handled = partnerReferenceChanged(from, to, RECEIVER);
    } catch (Exception e) {
    }
    if (handled)
      return true;
    return super.referenceChanged(from, to);
  }
}
