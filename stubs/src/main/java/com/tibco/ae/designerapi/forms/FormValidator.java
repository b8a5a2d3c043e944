// Stand-in for the host engine's API: checks a form's fields; each list holds the errors found (DesignerError).
package com.tibco.ae.designerapi.forms;

import java.util.List;

public interface FormValidator {
    List validateField(ConfigFormField field);

    List validateForm(ConfigForm form);
}
