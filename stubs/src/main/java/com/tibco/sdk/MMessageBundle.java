// Stand-in for the host engine's API: message bundles whose codes also carry a log role and category.
package com.tibco.sdk;

import com.tibco.share.log.MessageBundleManager;

public class MMessageBundle {
    /** Registers the properties bundle; a code's role is read from its "<code>.role" entry. */
    public static void addResourceBundle(String productId, String bundleName) {
        MessageBundleManager.addResourceBundle(productId, bundleName);
    }

    /** debugRole, infoRole, warnRole or errorRole; errorRole when the bundle names none. */
    public static String getRole(String code) {
        String key = code + ".role";
        return MessageBundleManager.isValidMessage(key) ? MessageBundleManager.getMessage(key, null) : "errorRole";
    }

    /** The code without its number, e.g. BW-BigData for BW-BigData-100003. */
    public static String getCategory(String code) {
        int i = code == null ? -1 : code.lastIndexOf('-');
        return i > 0 ? code.substring(0, i) : code;
    }

    public static String getMessage(String code, Object... params) {
        return MessageBundleManager.getMessage(code, params);
    }
}
