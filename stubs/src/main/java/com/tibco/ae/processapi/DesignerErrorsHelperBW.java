// Stand-in for the host engine's API: builds lists of designer errors.
package com.tibco.ae.processapi;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.share.log.MessageBundleManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DesignerErrorsHelperBW {
    public static List initErrorList(DesignerError[] errors) {
        return errors == null ? new ArrayList() : new ArrayList(Arrays.asList(errors));
    }

    /** The code's message with the detail as its argument. */
    public static DesignerError createDesignerError(AEResource resource, String code, String detail) {
        return new DesignerError(code + ": " + MessageBundleManager.getMessage(code, new Object[] {detail}));
    }
}
