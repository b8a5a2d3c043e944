// Stand-in for the host engine's API: the migration tool's record of one activity.
package com.tibco.pe.model;

public class ActivityReport {
    private ActivityDefinition definition;
    private com.tibco.pe.plugin.Configurable activity;
    private ProcessReport groupReport;

    public ActivityReport() {
    }

    /** The report of an activity read from a model: its definition, its runtime object (or null), a group's own report. */
    public ActivityReport(ActivityDefinition definition, com.tibco.pe.plugin.Configurable activity, ProcessReport groupReport) {
        this.definition = definition;
        this.activity = activity;
        this.groupReport = groupReport;
    }

    /** The activity's designer definition; none known by default. */
    public ActivityDefinition getActivityDefinition() {
        return definition;
    }

    /** The runtime activity (or event source) made of the definition, or null. */
    public com.tibco.pe.plugin.Configurable getActivity() {
        return activity;
    }

    /** A group's report of its own activities, or null. */
    public ProcessReport getGroupReport() {
        return groupReport;
    }

    public String getName() {
        return definition == null ? null : definition.getName();
    }

    private com.tibco.xml.schema.SmParticleTerm inputType;
    private com.tibco.xml.schema.SmParticleTerm outputType;
    private com.tibco.xml.schema.SmParticleTerm errorOutputType;

    /** The activity's input element, as the process report found it (or set since); null when unknown. */
    public com.tibco.xml.schema.SmParticleTerm getActivityInputType() {
        return inputType;
    }

    public void setActivityInputType(com.tibco.xml.schema.SmParticleTerm type) {
        inputType = type;
    }

    public com.tibco.xml.schema.SmParticleTerm getActivityOutputType() {
        return outputType;
    }

    public void setActivityOutputType(com.tibco.xml.schema.SmParticleTerm type) {
        outputType = type;
    }

    public com.tibco.xml.schema.SmParticleTerm getActivityErrorOutputType() {
        return errorOutputType;
    }

    public void setActivityErrorOutputType(com.tibco.xml.schema.SmParticleTerm type) {
        errorOutputType = type;
    }

    /** The variables the activity's input may use: those of its group's report. */
    public com.tibco.xml.xdata.xpath.VariableDefinitionList getProcessInputVariables() {
        return owner == null ? new com.tibco.xml.xdata.xpath.VariableDefinitionList() : owner.getProcessVariables();
    }

    private ProcessReport owner;

    void setOwner(ProcessReport owner) {
        this.owner = owner;
    }
}
