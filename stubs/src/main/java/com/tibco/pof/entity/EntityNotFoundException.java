// Stand-in for the host engine's API: an entity (a user, a resource) the engine's store does not hold.
package com.tibco.pof.entity;

public class EntityNotFoundException extends Exception {
    public EntityNotFoundException(String message) {
        super(message);
    }
}
