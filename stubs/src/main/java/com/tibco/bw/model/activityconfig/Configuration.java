// Stand-in for the host engine's API: an activity's configuration in the designer, holding its model object.
package com.tibco.bw.model.activityconfig;

import org.eclipse.emf.ecore.EObject;

public class Configuration {
    private final String activityName;
    private final EObject activityConfig;

    public Configuration(String activityName, EObject activityConfig) {
        this.activityName = activityName;
        this.activityConfig = activityConfig;
    }

    public String getActivityName() {
        return activityName;
    }

    /** The activity's EMF configuration object. */
    public EObject getActivityConfig() {
        return activityConfig;
    }
}
