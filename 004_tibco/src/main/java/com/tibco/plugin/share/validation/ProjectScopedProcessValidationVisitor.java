package com.tibco.plugin.share.validation;

import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.tools.palettes.processpalette.ProcessDefinition;

import java.util.Set;

/**
 * The tool uses the two filter sets to choose which process definitions are passed to
 * visitProcessDefinitions. The starter filter is checked first.
 */
public interface ProjectScopedProcessValidationVisitor
        extends ProjectValidationVisitor {
    /**
     * If a filter set contains this constant, then the starter type filter
     * will match all starter types.
     */
    String ANY_STARTER_TYPE = "anyStarterType";

    /**
     * If a filter set contains this constant, then the activity type filter
     * will match all activity types, provided that the starter type filter
     * also matched.
     */
    String ANY_ACTIVITY_TYPE = "anyActivityType";

    Set getStarterFilter();

    Set getActivityFilter();

    /**
     * The array passed in holds only the processes that matched both filters. A null result is
     * treated the same as no errors.
     */
    DesignerError[] visitProcessDefinitions(ProcessDefinition[] processes);
}
