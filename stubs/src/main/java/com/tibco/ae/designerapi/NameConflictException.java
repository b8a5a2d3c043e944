// Stand-in for the host engine's API: a resource of that name is there already (unchecked here: the folder stand-ins' setName declares none).
package com.tibco.ae.designerapi;

public class NameConflictException extends RuntimeException {
    public NameConflictException(String message) {
        super(message);
    }
}
