// Stand-in for the host engine's API: checks a form's fields; null when there is nothing to report.
package com.tibco.ae.designerapi.forms;

import com.tibco.ae.designerapi.DesignerError;

public interface ConfigFormValidator {
    DesignerError[] checkField(ConfigFormField field);

    DesignerError[] checkForm(ConfigForm form);

    /** A button of the form was pressed (id: its property). */
    void buttonPressed(ConfigForm form, String id);
}
