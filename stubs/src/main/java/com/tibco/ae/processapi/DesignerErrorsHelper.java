// Stand-in for the host engine's API: registers the designer's bundles and builds lists of designer errors.
package com.tibco.ae.processapi;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.share.log.MessageBundleManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DesignerErrorsHelper {
    /** Registers the message bundle of that name (a properties file on the class path). */
    public static void addResourceBundle(String productId, String bundleName) {
        MessageBundleManager.addResourceBundle(productId, bundleName);
    }

    /** Adds the designer texts (display names) of a resource type: the properties bundle of that name. */
    public static void addPropertiesBundle(String resourceType, String bundleName) {
        com.tibco.util.ResourceManager.manager.addResource(java.util.ResourceBundle.getBundle(bundleName));
    }

    /** The code's message with the values as its arguments. */
    public static DesignerError createDesignerError(AEResource resource, String code, Object[] values) {
        return new DesignerError(code + ": " + MessageBundleManager.getMessage(code, values));
    }

    /** The code's message with that value as its argument. */
    public static DesignerError createDesignerError(AEResource resource, String code, String value) {
        return createDesignerError(resource, code, new Object[] {value});
    }

    public static List initErrorList(DesignerError[] errors) {
        return errors == null ? new ArrayList() : new ArrayList(Arrays.asList(errors));
    }

    public static DesignerError[] toDesignerErrorArray(List errors) {
        return (DesignerError[]) errors.toArray(new DesignerError[0]);
    }
}
