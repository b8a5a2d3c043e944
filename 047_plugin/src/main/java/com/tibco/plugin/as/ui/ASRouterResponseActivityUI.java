/*
 * Designer activity for a router response. The user picks an ActiveSpaces space connection and the
 * ActiveSpacesRouter event source in the process that this activity replies to. Both fields are
 * required. The Receiver choices are filled when the form is built and rebuilt on every inspect.
 * The chosen Receiver is reported as a hidden partner reference and updated through
 * partnerReferenceChanged when a referenced name changes; if that call fails or does not handle
 * the change, the superclass handles it.
 */
package com.tibco.plugin.as.ui;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.plugin.share.as.ASDataConstants;
import com.tibco.xml.data.primitive.ExpandedName;

import java.util.LinkedList;
import java.util.List;

public class ASRouterResponseActivityUI extends BWActivityResource implements
        ASDataConstants {
  public static final String AS_ROUTER_RESPONSE_ACTIVITY_TYPE = "ae.activities.ASRouterResponseActivity";

  public static final String RECEIVER = "Receiver";

  public static final ExpandedName RECEIVER_EN = ExpandedName
          .makeName(RECEIVER);

  public String getResourceType() {
    return AS_ROUTER_RESPONSE_ACTIVITY_TYPE;
  }

  /**
   * This activity shows no output view in the designer.
   */
  public boolean wantsOutputView() {
    return false;
  }

  public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
    super.buildConfigurationForm(form, doc);
    // The connection picker is bound to the spaceConnection property, and its label is resolved
    // from the shared display-property key.
    SpaceSelectionField spaceConnectionField = new SpaceSelectionField(
            "spaceConnection", AEResourceUtils
                    .getDisplayNameForProperty("ae.activities.ASDisplayProperties.spaceConnection"));
    // The tree filter limits the resources that can be picked to the
    // ae.shared.ASSpaceConnectionResource type.
    spaceConnectionField.addFilter(new ResourceTypeTreeFilter("ae.shared.ASSpaceConnectionResource"));
    spaceConnectionField.setRequired(true);
    form.addField(spaceConnectionField);
    // The Receiver field is added after the connection field, so it follows the connection field
    // on the form.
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
   * On each inspect, the Receiver field is looked up on the Configuration form and refilled, so
   * newly added router event sources become choices.
   */
  public void afterInspect(DesignerDocument doc) {
    super.afterInspect(doc);
    ChoiceFormField allEventSourcesField = (ChoiceFormField) PaletteHelper
            .getFormField("Configuration", RECEIVER, this);
    setEventSourceChoices(allEventSourcesField);
  }

  /**
   * The choices are limited to ActiveSpacesRouter event sources, and each name is both the label
   * and the stored value. When there are no event sources, the list is empty.
   */
  private void setEventSourceChoices(ChoiceFormField allEventSourcesField) {
    String[] allSources = BWUtilities.getAllEventSources(this,
            "ActiveSpacesRouter");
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
   * Exceptions from partnerReferenceChanged are ignored and treated as not handled, so the change
   * falls through to the superclass.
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
