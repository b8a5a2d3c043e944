// Stand-in for the host engine's API: checks one field of a form (the error shown beside it, or null).
package com.tibco.ae.designerapi.forms;

import com.tibco.ae.designerapi.DesignerError;

public interface FieldVerifier {
    DesignerError verifyField(ConfigFormField field);
}
