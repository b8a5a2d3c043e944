// Stand-in for the host engine's API: a repository resource that does not exist.
package com.tibco.objectrepo;

public class NotFoundException extends ObjectRepoException {
    public NotFoundException(String message) {
        super(message);
    }
}
