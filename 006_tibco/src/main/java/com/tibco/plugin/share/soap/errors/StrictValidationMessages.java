package com.tibco.plugin.share.soap.errors;

import com.tibco.share.log.MessageBundleManager;

/**
 * The text of a strict MIME validation finding, looked up by its code in the MIME parse bundle.
 */
public class StrictValidationMessages {

    static {
        // Registers the MIME parse bundle when the class loads, so codes resolve even before any
        // MimeParseException is made.
        MimeParseException.addResourceBundle(MimeParseException.bundleName, MimeParseException.bundleClassName);
    }

    private final String code;

    public StrictValidationMessages(String code) {
        this.code = code;
    }

    public String getMessage() {
        if (MessageBundleManager.isValidMessage(code)) {
            return MessageBundleManager.getMessage(code, new Object[0]);
        }
        // An unknown code is returned as the message text itself.
        return code;
    }
}
