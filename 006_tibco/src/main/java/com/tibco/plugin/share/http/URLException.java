package com.tibco.plugin.share.http;

/**
 * A URLException represents all Exceptions that occur in
 * relation to handling a URL.
 */
public class URLException extends HttpInputValidationException {
    /**
     * Validation failures concerning a URL, carrying a message or a wrapped cause.
     */
    public URLException(String message) {
        super(message);
    }

    public URLException(Throwable wrappedException, String message) {
        super(wrappedException, message);
    }
}
