// Stand-in for the host engine's API: an error of a service configuration: a severity and a code, its text from a bundle.
package com.tibco.bw.service.config.errors;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ServiceConfigException extends Exception {
    private final int severity;
    private final String code;

    public ServiceConfigException(int severity, String bundle, String code, Object[] args) {
        super(text(bundle, code, args));
        this.severity = severity;
        this.code = code;
    }

    public ServiceConfigException(int severity, String bundle, String code, Object[] args, Throwable cause) {
        this(severity, bundle, code, args);
        initCause(cause);
    }

    private static String text(String bundle, String code, Object[] args) {
        try {
            return MessageFormat.format(ResourceBundle.getBundle(bundle).getString(code), args);
        } catch (MissingResourceException e) {
            return code + (args == null ? "" : " " + java.util.Arrays.toString(args));
        }
    }

    public int getSeverity() {
        return severity;
    }

    public String getCode() {
        return code;
    }
}
