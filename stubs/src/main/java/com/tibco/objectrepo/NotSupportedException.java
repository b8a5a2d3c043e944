// Stand-in for the host engine's API: a repository operation the object or factory does not support.
package com.tibco.objectrepo;

public class NotSupportedException extends ObjectRepoException {
    public NotSupportedException(String message) {
        super(message);
    }
}
