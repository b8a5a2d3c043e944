// Stand-in for the host engine's API: the element names of a process file (start and end types, a group's loop settings).
package com.tibco.pe.load;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Unlike the engine's process files, which put these elements in the process namespace, this stub
 * builds the names in no namespace, because getNamespaceURL returns an empty string here.
 */
public class ProcessModelSchema {
    public static final ExpandedName START_TYPE = name("startType");
    public static final ExpandedName END_TYPE = name("endType");
    public static final ExpandedName GROUP_TYPE = name("groupType");
    public static final ExpandedName GROUP_OVER = name("over");
    public static final ExpandedName GROUP_INDEX_SLOT = name("indexSlot");
    public static final ExpandedName GROUP_OUT_SLOT = name("outSlot");
    public static final ExpandedName GROUP_ACTIVITY_OUTPUT_NAME = name("activityOutputName");
    public static final ExpandedName GROUP_ACCUMULATE_OUTPUT = name("accumulateOutput");
    public static final ExpandedName GROUP_ERROR_CONDITION = name("errorCondition");
    public static final ExpandedName GROUP_SUSPEND_AFTER_ERROR_RETRY = name("suspendAfterErrorRetry");
    public static final ExpandedName GROUP_REPEAT_CONDITION = name("repeatCondition");
    public static final ExpandedName GROUP_BW2_COMPATIBILITY_MODE = name("bw2CompatibilityMode");
    public static final ExpandedName GROUP_SHOW_BW2_COMPATIBILITY_MODE = name("showBw2CompatibilityMode");

    private static ExpandedName name(String localName) {
        return ExpandedName.makeName(ProcessModelObjectFactory.getNamespaceURL(), localName);
    }
}
