// Stand-in for the host engine's API: a repository file can't be read as the object asked for.
package com.tibco.objectrepo.object;

public class ObjectReadException extends com.tibco.objectrepo.ObjectRepoException {
    public ObjectReadException(String message) {
        super(message);
    }

    public ObjectReadException(Throwable cause, String message) {
        super(message == null ? String.valueOf(cause) : message, cause);
    }

    public ObjectReadException(String message, Throwable cause) {
        super(message, cause);
    }
}
