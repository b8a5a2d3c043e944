// Stand-in for the host engine's API: a repository operation that failed.
package com.tibco.objectrepo;

public class OperationFailedException extends ObjectRepoException {
    public OperationFailedException(String message) {
        super(message);
    }
}
