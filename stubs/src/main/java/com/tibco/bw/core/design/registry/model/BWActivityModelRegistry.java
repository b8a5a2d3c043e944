// Stand-in for the host engine's API: the registered activity models; the plain host registers no helpers.
package com.tibco.bw.core.design.registry.model;

import com.tibco.bw.core.model.registry.activitymodel.BWActivityModelExtension;

import org.eclipse.emf.ecore.EClass;

public class BWActivityModelRegistry {
    public static final BWActivityModelRegistry INSTANCE = new BWActivityModelRegistry();

    /** Every model class is known; none has a model helper, so callers make the object themselves. */
    public BWActivityModelExtension getExtension(EClass modelClass) {
        return new BWActivityModelExtension(null);
    }
}
