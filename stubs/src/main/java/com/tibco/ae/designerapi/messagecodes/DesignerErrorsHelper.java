// Stand-in for the host engine's API: builds a designer error from a message code of the registered bundles.
package com.tibco.ae.designerapi.messagecodes;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.share.log.MessageBundleManager;

public class DesignerErrorsHelper {
    /** The code's message with the values as its arguments. */
    public static DesignerError createDesignerError(AEResource resource, String code, Object[] values) {
        return new DesignerError(code + ": " + MessageBundleManager.getMessage(code, values));
    }
}
