// Stand-in for the host engine's API: the migration tool's record of one activity.
package com.tibco.pe.model;

public class ActivityReport {
    /** The activity's designer definition; none known by default. */
    public ProcessReport.ActivityDefinition getActivityDefinition() {
        return null;
    }
}
