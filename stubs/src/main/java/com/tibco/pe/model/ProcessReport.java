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

    /** The activity of that name, or null. */
    public Activity getActivity(String name) {
        return activities.get(name);
    }

    /** A process starter: its definition and its runtime event source. */
    public static class Starter {
        private final Definition definition;
        private final com.tibco.pe.plugin.EventSource eventSource;

        public Starter(Definition definition, com.tibco.pe.plugin.EventSource eventSource) {
            this.definition = definition;
            this.eventSource = eventSource;
        }

        public Definition getProcessStarterDefinition() {
            return definition;
        }

        public com.tibco.pe.plugin.EventSource getEventSource() {
            return eventSource;
        }
    }

    /** A named definition. */
    public static class Definition {
        private final String name;

        public Definition(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /** An activity of the process: its runtime object. */
    public static class Activity {
        private final Object activity;

        public Activity(Object activity) {
            this.activity = activity;
        }

        public Object getActivity() {
            return activity;
        }
    }
}
