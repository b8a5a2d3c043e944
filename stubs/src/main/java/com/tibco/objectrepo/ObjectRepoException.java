// Stand-in for the host engine's API: a failure of the project repository.
package com.tibco.objectrepo;

public class ObjectRepoException extends Exception {
    public ObjectRepoException(String message) {
        super(message);
    }

    public ObjectRepoException(String message, Throwable cause) {
        super(message, cause);
    }
}
