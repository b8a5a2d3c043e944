// Stand-in for the host engine's API: a resource of that name is there already.
package com.tibco.ae.designerapi;

public class NameConflictException extends Exception {
    public NameConflictException(String message) {
        super(message);
    }
}
