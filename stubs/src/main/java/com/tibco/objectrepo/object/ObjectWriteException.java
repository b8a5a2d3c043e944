// Stand-in for the host engine's API: a repository object could not be written.
package com.tibco.objectrepo.object;

public class ObjectWriteException extends com.tibco.objectrepo.ObjectRepoException {
    public ObjectWriteException(String message) {
        super(message);
    }

    /** Writing the object at that URI failed. */
    public ObjectWriteException(String uri, String type, Object object, Throwable cause) {
        super("cannot write " + uri, cause);
    }
}
