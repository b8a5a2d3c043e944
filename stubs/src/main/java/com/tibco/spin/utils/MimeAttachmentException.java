// Stand-in for the host engine's API: an attachment that can't be read or written.
package com.tibco.spin.utils;

public class MimeAttachmentException extends RuntimeException {
    private Exception wrapped;

    public MimeAttachmentException(String message) {
        this(message, null);
    }

    public MimeAttachmentException(String message, Exception wrapped) {
        super(message, wrapped);
        this.wrapped = wrapped;
    }

    public void setWrappedException(Exception wrapped) {
        this.wrapped = wrapped;
        initCause(wrapped);
    }

    public Exception getWrappedException() {
        return wrapped;
    }
}
