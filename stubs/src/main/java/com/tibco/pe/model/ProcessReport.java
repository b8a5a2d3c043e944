// Stand-in for the host engine's API: a process definition as the designer reports it: its starter and its activities by name (none are loaded here).
package com.tibco.pe.model;

import java.util.HashMap;
import java.util.Map;

public class ProcessReport {
    private Starter starter;
    private final Map<String, Activity> activities = new HashMap<>();

    /** The process starter, or null. */
    public Starter getStarter() {
        return starter;
    }

    /** The names of the process's activities. */
    public String[] getActivities() {
        return activities.keySet().toArray(new String[0]);
    }

    /** The activity of that name, or null. */
    public Activity getActivity(String name) {
        return activities.get(name);
    }

    /** A process starter: its definition and its runtime event source. */
    public static class Starter {
        private final ProcessStarterDefinition definition;
        private final com.tibco.pe.plugin.EventSource eventSource;

        public Starter(ProcessStarterDefinition definition, com.tibco.pe.plugin.EventSource eventSource) {
            this.definition = definition;
            this.eventSource = eventSource;
        }

        public ProcessStarterDefinition getProcessStarterDefinition() {
            return definition;
        }

        public com.tibco.pe.plugin.EventSource getEventSource() {
            return eventSource;
        }
    }

    /** An activity of the process: its runtime object. */
    public static class Activity extends ActivityReport {
        private final Object activity;

        public Activity(Object activity) {
            this.activity = activity;
        }

        public Object getActivity() {
            return activity;
        }

        /** The activity's designer definition: its resource type (its runtime object's, when that is a resource). */
        public ActivityDefinition getActivityDefinition() {
            return new ActivityDefinition(activity instanceof com.tibco.ae.designerapi.AEResource
                    ? ((com.tibco.ae.designerapi.AEResource) activity).getResourceType() : null);
        }
    }

    /** An activity's designer definition. */
    public static class ActivityDefinition {
        private final String resourceType;

        public ActivityDefinition(String resourceType) {
            this.resourceType = resourceType;
        }

        public String getResourceType() {
            return resourceType;
        }
    }

    /** The names of the event sources of that kind (e.g. "soap"): none are loaded here. */
    public java.util.List<String> getAllEventSources(String kind) {
        return new java.util.ArrayList<>();
    }
}
