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

    public static void addResourceBundle(String productId, String bundleName) {
        MessageBundleManager.addResourceBundle(productId, bundleName);
    }

    /** As above, the locale's variant first when there is one. */
    public static void addResourceBundle(String productId, String bundleName, String locale) {
        MessageBundleManager.addResourceBundle(productId, bundleName, locale);
    }

    /** Adds the designer texts (display names) of a resource type: the properties bundle of that name. */
    public static void addPropertiesBundle(String resourceType, String bundleName) {
        com.tibco.util.ResourceManager.manager.addResource(java.util.ResourceBundle.getBundle(bundleName));
    }

    public static DesignerError createDesignerError(AEResource resource, String code) {
        return new DesignerError(code + ": " + MessageBundleManager.getMessage(code, new Object[0]));
    }

    /** An error whose message takes these arguments (numbers among them). */
    public static DesignerError createDesignerError(AEResource resource, String code, Object... details) {
        return new DesignerError(code + ": " + MessageBundleManager.getMessage(code, details));
    }

    public static DesignerError createDesignerError(AEResource resource, String code, String detail1, String detail2) {
        return new DesignerError(code + ": " + MessageBundleManager.getMessage(code, new Object[] {detail1, detail2}));
    }

    public static DesignerError createDesignerError(AEResource resource, String code, String detail1, String detail2, String detail3) {
        return new DesignerError(code + ": " + MessageBundleManager.getMessage(code, new Object[] {detail1, detail2, detail3}));
    }

    /** The code's message with the details as its arguments; the cause is not shown. */
    public static DesignerError createDesignerError(AEResource resource, String code, String detail1, Throwable cause, String detail2) {
        return createDesignerError(resource, code, detail1, detail2);
    }

    public static DesignerError[] toDesignerErrorArray(List errors) {
        return (DesignerError[]) errors.toArray(new DesignerError[0]);
    }

    /** The code's message with the detail as its argument. */
    public static DesignerError createDesignerError(AEResource resource, String code, String detail) {
        return new DesignerError(code + ": " + MessageBundleManager.getMessage(code, new Object[] {detail}));
    }
}
