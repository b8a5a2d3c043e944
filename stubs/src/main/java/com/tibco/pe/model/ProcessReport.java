// Stand-in for the host engine's API: a process definition as the designer reports it: its starter and its activities by name; one made of a process model loads each activity's runtime class to learn its input and output.
package com.tibco.pe.model;

import java.util.HashMap;
import java.util.Map;

public class ProcessReport implements com.tibco.pe.plugin.ProcessDefinitionContext {
    private Starter starter;
    private final Map<String, Activity> activities = new java.util.LinkedHashMap<>();
    private ProcessModel processModel;

    /** The process definition the report is of (its partners among the rest), or null. */
    public ProcessModel getProcessModel() {
        return processModel;
    }

    public void setProcessModel(ProcessModel processModel) {
        this.processModel = processModel;
    }

    /** The partners the process declares (config.pc.Partner); none without a process model. */
    public java.util.List getPartners() {
        return processModel == null ? new java.util.ArrayList() : processModel.getPartners();
    }

    /** The partner the process declares under that name, or null. */
    public com.tibco.bw.service.config.pc.Partner getPartner(String name) {
        return processModel == null || name == null ? null : processModel.getPartner(name);
    }

    /** The project path of the WSDL file that holds the partner's port type, or null when it is not found. */
    public String getPartnerInterfaceLocation(String partnerName) {
        com.tibco.bw.service.config.pc.Partner partner = getPartner(partnerName);
        com.tibco.xml.ws.wsdl.WsPortType portType = partner == null ? null : partner.getPortType();
        String location = portType == null || portType.getWsdl() == null ? null : portType.getWsdl().getLocation();
        return location == null || repoAgent == null ? null : repoAgent.getProjectRelativeURIFromAbsoluteURI(location);
    }

    /** The process starter, or null. */
    public Starter getStarter() {
        return starter;
    }

    /** The names of the process's activities. */
    public String[] getActivities() {
        return activities.keySet().toArray(new String[0]);
    }

    /** The activity of that name, or null; a "group/activity" path names one in a group's report. */
    public Activity getActivity(String name) {
        Activity a = activities.get(name);
        int slash = name.indexOf('/');
        if (a == null && slash > 0 && activities.get(name.substring(0, slash)) != null
                && activities.get(name.substring(0, slash)).getGroupReport() != null) {
            return activities.get(name.substring(0, slash)).getGroupReport().getActivity(name.substring(slash + 1));
        }
        return a;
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

        Activity(com.tibco.pe.model.ActivityDefinition definition, com.tibco.pe.plugin.Configurable runtime, ProcessReport groupReport) {
            super(definition, runtime, groupReport);
            this.activity = runtime;
        }

        /** The runtime activity or event source, when the object is one. */
        public com.tibco.pe.plugin.Configurable getActivity() {
            return activity instanceof com.tibco.pe.plugin.Configurable ? (com.tibco.pe.plugin.Configurable) activity : null;
        }

        /** The activity's designer definition (for one read from a model); else its resource type (its runtime object's, when that is a resource). */
        public com.tibco.pe.model.ActivityDefinition getActivityDefinition() {
            return super.getActivityDefinition() != null ? super.getActivityDefinition() : new ActivityDefinition(activity instanceof com.tibco.ae.designerapi.AEResource
                    ? ((com.tibco.ae.designerapi.AEResource) activity).getResourceType() : null);
        }
    }

    /** An activity's designer definition. */
    public static class ActivityDefinition extends com.tibco.pe.model.ActivityDefinition {
        public ActivityDefinition(String resourceType) {
            super(null, null, null, null);
            setResourceType(resourceType);
        }
    }

    // The report of a process model (as the migration reads one): each activity of a group by its
    // name, its runtime object made from its class and configuration, and its input and output
    // elements as that object gives them; a group's activities in a report of their own.
    private ProcessReport parent;
    private GroupDefinition group;
    private com.tibco.bw.store.RepoAgent repoAgent;
    private com.tibco.xml.xdata.xpath.VariableDefinitionList variables = new com.tibco.xml.xdata.xpath.VariableDefinitionList();

    public ProcessReport() {
    }

    public ProcessReport(ProcessModel model, ClassLoader loader, com.tibco.bw.store.RepoAgent repoAgent) {
        this(null, model, model, loader, repoAgent);
    }

    private ProcessReport(ProcessReport parent, ProcessModel model, GroupDefinition group, ClassLoader loader, com.tibco.bw.store.RepoAgent repoAgent) {
        this.parent = parent;
        this.processModel = model;
        this.group = group;
        this.repoAgent = repoAgent;
        if (parent != null) {
            variables = parent.variables;
        }
        java.util.List<com.tibco.pe.model.ActivityDefinition> defs = new java.util.ArrayList<>(java.util.Arrays.asList(group.getActivities()));
        if (parent == null && model.getProcessStarter() != null) {
            defs.add(0, model.getProcessStarter());
        } else if (parent == null && model.getStartActivityName() != null) {
            // the start and the end are no activity class of their own here: their class name is empty
            defs.add(0, new com.tibco.pe.model.ActivityDefinition(model.getStartActivityName(), "", null, model.getStartActivityDescription()));
        }
        if (parent == null && model.getEndActivityName() != null) {
            // the end: its input bindings are the process's return bindings
            com.tibco.pe.model.ActivityDefinition end = new com.tibco.pe.model.ActivityDefinition(model.getEndActivityName(), "", null, model.getEndActivityDescription());
            end.setInputBinds(model.getStopInputBindings());
            end.setInputCoercions(model.getStopInputCoercions());
            defs.add(end);
        }
        for (com.tibco.pe.model.ActivityDefinition def : defs) {
            com.tibco.pe.plugin.Configurable runtime = null;
            try {
                Object o = Class.forName(def.getClassName(), true, loader).getDeclaredConstructor().newInstance();
                if (o instanceof com.tibco.pe.core.SignalInActivity) {
                    // a signal-in activity gives its event source's output
                    o = ((com.tibco.pe.core.SignalInActivity) o).getEventSource();
                }
                if (o instanceof com.tibco.pe.plugin.Activity) {
                    ((com.tibco.pe.plugin.Activity) o).setConfigParms(def.getProperties(), repoAgent);
                } else if (o instanceof com.tibco.pe.plugin.EventSource) {
                    ((com.tibco.pe.plugin.EventSource) o).setConfigParms(def.getProperties(), repoAgent);
                }
                runtime = o instanceof com.tibco.pe.plugin.Configurable ? (com.tibco.pe.plugin.Configurable) o : null;
            } catch (Throwable e) {
                // no runtime class here, or one its configuration does not set up: its types stay unknown
            }
            if (runtime == null) {
                // reported as a generic activity holding its configuration
                runtime = new GenericActivity(def.getProperties());
            }
            Activity report = new Activity(def, runtime,
                    def instanceof GroupDefinition ? new ProcessReport(this, model, (GroupDefinition) def, loader, repoAgent) : null);
            try {
                if (runtime instanceof com.tibco.pe.plugin.Activity) {
                    report.setActivityInputType(((com.tibco.pe.plugin.Activity) runtime).getInputClass());
                    report.setActivityOutputType(((com.tibco.pe.plugin.Activity) runtime).getOutputClass());
                } else if (runtime instanceof com.tibco.pe.plugin.EventSource) {
                    report.setActivityOutputType(((com.tibco.pe.plugin.EventSource) runtime).getOutputClass());
                }
            } catch (Throwable e) {
                // types stay unknown
            }
            if (report.getActivityOutputType() != null) {
                variables.set(new com.tibco.xml.xdata.xpath.VariableDefinition(com.tibco.xml.xdata.bind.OutputBindingRunner.mangleActivityName(def.getName()),
                        com.tibco.xml.xdata.xpath.type.XTypeFactory.createDocument(com.tibco.xml.xdata.xpath.type.XTypeFactory.create(report.getActivityOutputType()))));
            }
            report.setOwner(this);
            activities.put(def.getName(), report);
        }
    }

    /** A generic activity: one whose runtime class is not here, with its configuration. */
    private static final class GenericActivity extends com.tibco.pe.plugin.Activity {
        private final com.tibco.xml.datamodel.XiNode config;

        GenericActivity(com.tibco.xml.datamodel.XiNode config) {
            this.config = config;
        }

        public com.tibco.xml.datamodel.XiNode getConfigParms() {
            return config;
        }

        public com.tibco.xml.schema.SmElement getInputClass() {
            return null;
        }

        public com.tibco.xml.schema.SmElement getOutputClass() {
            return null;
        }
    }

    public ProcessReport getParentReport() {
        return parent;
    }

    public GroupDefinition getGroupDefinition() {
        return group;
    }

    public com.tibco.bw.store.RepoAgent getRepoAgent() {
        return repoAgent;
    }

    /** The schemas in the process's scope: the project's. */
    public com.tibco.xml.schema.SmNamespaceProvider getProcessScopeProvider() {
        return repoAgent == null ? null : repoAgent.getSmNamespaceProvider();
    }

    /** The WSDLs in the process's scope: the project's. */
    public com.tibco.xml.ws.wsdl.WsNamespaceProvider getProcessScopeWsNsProvider() {
        return repoAgent == null ? null : repoAgent.getWsNamespaceProvider();
    }

    public com.tibco.xml.xdata.xpath.VariableDefinitionList getProcessVariables() {
        return variables;
    }

    public void setProcessVariables(com.tibco.xml.xdata.xpath.VariableDefinitionList variables) {
        this.variables = variables;
    }

    public String getEndActivityName() {
        return processModel == null ? null : processModel.getEndActivityName();
    }

    public String getProcessURI() {
        return processModel == null ? null : processModel.getProcessURI();
    }

    /** An element "array" holding any number of the term (a group's accumulated output). */
    public static com.tibco.xml.schema.SmElement createArraySchema(com.tibco.xml.schema.SmParticleTerm term) {
        com.tibco.xml.schema.build.MutableSchema schema = com.tibco.xml.schema.SmFactory.newInstance().createMutableSchema();
        com.tibco.xml.schema.build.MutableType type = com.tibco.xml.schema.build.MutableSupport.createType(schema, null);
        com.tibco.xml.schema.build.MutableSupport.addElement(type, (com.tibco.xml.schema.SmElement) term, 0, Integer.MAX_VALUE);
        return com.tibco.xml.schema.build.MutableSupport.createElement(schema, "array", type);
    }

    /** The names of the event sources of that kind (the reply group their class gives, e.g. "soap"): the process starter, when it is one. */
    public java.util.List<String> getAllEventSources(String kind) {
        java.util.List<String> names = new java.util.ArrayList<>();
        ProcessStarterDefinition starter = processModel == null ? null : processModel.getProcessStarter();
        if (starter == null) {
            return names;
        }
        try {
            Object source = Class.forName(starter.getClassName()).getDeclaredConstructor().newInstance();
            try {
                // configured in this process first: a source may take its reply group from its configuration (a JMS receiver's)
                ((com.tibco.pe.plugin.EventSource) source).setConfigParms(starter.getProperties(), repoAgent, this);
            } catch (Exception e) {
                // one its configuration does not set up still tells its reply group, if it can
            }
            if (kind.equals(source.getClass().getMethod("getReplyGroup").invoke(source))) {
                names.add(starter.getName());
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // no runtime class here, or one that answers no replies
        }
        return names;
    }

    /** The activity of that name at the top level or in any group, or null. */
    public Activity getActivityAnyGroup(String name) {
        Activity a = activities.get(name);
        for (java.util.Iterator<Activity> it = activities.values().iterator(); a == null && it.hasNext();) {
            ProcessReport group = it.next().getGroupReport();
            a = group == null ? null : group.getActivityAnyGroup(name);
        }
        return a;
    }
}
