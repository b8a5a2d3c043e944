// Stand-in for the host engine's API: one registered activity model and its model helper.
package com.tibco.bw.core.model.registry.activitymodel;

import com.tibco.bw.design.api.BWActivityModelHelper;

public class BWActivityModelExtension {
    private final BWActivityModelHelper modelHelper;

    public BWActivityModelExtension(BWActivityModelHelper modelHelper) {
        this.modelHelper = modelHelper;
    }

    /** Null when the model registers no helper. */
    public BWActivityModelHelper getModelHelper() {
        return modelHelper;
    }
}
