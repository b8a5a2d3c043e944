// Stand-in for the host engine's API: a resource's content can't take a value.
package com.tibco.ae.designerapi;

/** Unchecked here: the resource and model calls that may raise it don't all declare it, and callers catch it around either. */
public class ContentException extends RuntimeException {
    public ContentException(String message) {
        super(message);
    }

    public ContentException(Throwable cause) {
        super(cause);
    }
}
