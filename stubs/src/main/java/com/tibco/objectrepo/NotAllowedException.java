// Stand-in for the host engine's API: a repository operation that is not allowed (e.g. a factory registered twice).
package com.tibco.objectrepo;

public class NotAllowedException extends ObjectRepoException {
    public NotAllowedException(String message) {
        super(message);
    }
}
