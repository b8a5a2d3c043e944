// Stand-in for the host engine's API: expands %%global variable%% references in designer values.
package com.tibco.ae.designerapi.util;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.objectrepo.NotFoundException;

public class GlobalVariableUtilities {
    /** The runners define no global variables, so the value comes back as it is. */
    public static String expand(DesignerDocument document, String value) throws NotFoundException {
        return value;
    }

    /** As expand, never failing: a value that can't be expanded comes back as it is. */
    public static String safeExpand(DesignerDocument document, String value) {
        try {
            return expand(document, value);
        } catch (NotFoundException e) {
            return value;
        }
    }
}
