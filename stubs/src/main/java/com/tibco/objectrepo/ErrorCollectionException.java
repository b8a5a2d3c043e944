// Stand-in for the host engine's API: the problems found while loading or validating a repository object.
package com.tibco.objectrepo;

public class ErrorCollectionException extends ObjectRepoException {
    public ErrorCollectionException(String message) {
        super(message);
    }
}
