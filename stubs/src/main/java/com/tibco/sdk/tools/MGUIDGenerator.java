// Stand-in for the host engine's API: makes globally unique ids.
package com.tibco.sdk.tools;

import java.util.UUID;

public class MGUIDGenerator {
    public UUID newGUID() {
        return UUID.randomUUID();
    }
}
