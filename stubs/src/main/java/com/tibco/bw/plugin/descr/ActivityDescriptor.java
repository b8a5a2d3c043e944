// Stand-in for the host engine's API: an activity of a process-engine process as the migration tool describes it.
package com.tibco.bw.plugin.descr;

import com.tibco.xml.datamodel.XiNode;

public class ActivityDescriptor {
    private final Activity activity;

    public ActivityDescriptor(String name, String type, XiNode configParms) {
        this.activity = new Activity(name, type, configParms);
    }

    public Activity getActivity() {
        return activity;
    }

    /** The report of the process holding the activity: its project is the running engine's. */
    public ParentReport getParentReport() {
        return new ParentReport();
    }

    /** The process's report, as far as the configuration readers use it. */
    public static class ParentReport {
        public com.tibco.bw.store.RepoAgent getRepoAgent() {
            return com.tibco.pe.core.Engine.getRepoAgent();
        }
    }

    /** The activity: its name, type (the activity class) and configuration. */
    public static class Activity {
        private final String name;
        private final String type;
        private final XiNode configParms;

        Activity(String name, String type, XiNode configParms) {
            this.name = name;
            this.type = type;
            this.configParms = configParms;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public XiNode getConfigParms() {
            return configParms;
        }
    }
}
