// Stand-in for the host engine's API: an object checked in to a job that finds its held resource again after the job was restored from a checkpoint.
package com.tibco.pe.core;

import java.io.Serializable;

public class RecoverableResource implements Serializable {
    private final long processId;
    private final String resourceName;

    public RecoverableResource(long processId, String resourceName) {
        this.processId = processId;
        this.resourceName = resourceName;
    }

    /** The held resource of the restored job; the runners keep no checkpoints, so there is none. */
    protected Object recoverResource() {
        return null;
    }
}
