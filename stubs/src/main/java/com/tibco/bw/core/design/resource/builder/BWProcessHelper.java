// Stand-in for the host engine's API: the designer's process queries; an activity here is its own configuration.
package com.tibco.bw.core.design.resource.builder;

import org.eclipse.emf.ecore.EObject;

public class BWProcessHelper {
    public static final BWProcessHelper INSTANCE = new BWProcessHelper();

    /** The activity's model object. */
    public Object getSingleEMFConfiguration(EObject activity) {
        return activity;
    }
}
