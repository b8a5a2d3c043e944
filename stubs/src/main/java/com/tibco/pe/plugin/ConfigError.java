// Stand-in for the host engine's API: one configuration error found at design time.
package com.tibco.pe.plugin;

public class ConfigError {
    private final String code;
    private final String message;

    /** severity is the host's level number. */
    public ConfigError(int severity, String code, String message) {
        this(code, message);
    }

    public ConfigError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** The error's full text. */
    public String getDetails() {
        return message;
    }

    /** The one-line text the designer shows for the error. */
    public String getSummary() {
        return message;
    }

    public String toString() {
        return code + ": " + message;
    }
}
