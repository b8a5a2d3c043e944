// Stand-in for the host engine's API: a resource's content can't take a value.
package com.tibco.ae.designerapi;

public class ContentException extends Exception {
    public ContentException(String message) {
        super(message);
    }

    public ContentException(Throwable cause) {
        super(cause);
    }
}
