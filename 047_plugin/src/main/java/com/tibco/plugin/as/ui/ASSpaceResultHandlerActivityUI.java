/*
 * Space result handler activity built on EventSourceBaseUI, with a SpaceResultHandlerResourceUI
 * base resource. Its configuration form adds a required Key text field and an OperationType choice
 * whose options come from the enum below. Both fields can be toggled to global-variable mode. New
 * models start with OperationType set to Put.
 */
package com.tibco.plugin.as.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.plugin.helper.Utils;
import com.tibco.xml.data.primitive.ExpandedName;

public class ASSpaceResultHandlerActivityUI extends EventSourceBaseUI {
  /**
   * The constant names become both the labels and the stored values of the OperationType choice,
   * so renaming a constant changes the stored value.
   */
  public static enum OperationType {
    Put, Take, Lock, Unlock;
  }

  public static final String AS_SPACE_RESULT_HANDLER_ACTIVITY_TYPE = "ae.activities.ASSpaceResultHandlerActivity";

  public static final String KEY = "Key";

  public static final ExpandedName KEY_EN = ExpandedName.makeName(KEY);

  public static final String OPERATION_TYPE = "OperationType";

  public static final ExpandedName OPERATION_TYPE_EN = ExpandedName
          .makeName(OPERATION_TYPE);

  /**
   * The default is the name string Put, which matches one of the choice values.
   */
  public static final String OPERATION_TYPE_DEFAULT = OperationType.Put.name();

  public String getResourceType() {
    return AS_SPACE_RESULT_HANDLER_ACTIVITY_TYPE;
  }

  protected SpaceResourceUI createBaseResource() {
    return new SpaceResultHandlerResourceUI(this);
  }

  public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
    super.buildConfigurationForm(form, doc);
    // The Key field is required, and a global-variable toggle lets it take a variable instead of
    // literal text.
    TextFormField key = new TextFormField(KEY, getPropertyDisplayName(KEY));
    key.setRequired(true);
    key.setGVarModeToggleButtonVisible(true);
    form.addField(key);
    ChoiceFormField operationType = new ChoiceFormField(OPERATION_TYPE,
            getPropertyDisplayName(OPERATION_TYPE), Utils
                    .getEnumNames(OperationType
                            .values()), Utils.getEnumNames(OperationType
                    .values()), false);
    operationType.setGVarModeToggleButtonVisible(true);
    form.addField(operationType);
  }

  protected void initModel() throws Exception {
    super.initModel();
    // The default is set after the superclass has initialised the model.
    setValue(OPERATION_TYPE, OPERATION_TYPE_DEFAULT);
  }
}
