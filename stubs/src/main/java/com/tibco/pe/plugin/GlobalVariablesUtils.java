// Stand-in for the host engine's API: checks global-variable references.
package com.tibco.pe.plugin;

public class GlobalVariablesUtils {
    /** The runners define no global variables, so the configuration comes back as it is. */
    public static com.tibco.xml.datamodel.XiNode resolveGlobalVariables(com.tibco.xml.datamodel.XiNode config,
            com.tibco.objectrepo.object.SubstitutionVariableUtilityInterface repository, String projectId) {
        return config;
    }

    /** A reference in the %%name%% form needs a non-empty name without spaces or further %%. */
    public static boolean isValidGVName(String value) {
        if (value == null || !value.startsWith("%%") || !value.endsWith("%%") || value.length() < 5) {
            return false;
        }
        String name = value.substring(2, value.length() - 2);
        return name.indexOf("%%") < 0 && name.trim().equals(name) && name.indexOf(' ') < 0;
    }
}
