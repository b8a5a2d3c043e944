// Stand-in for the host engine's API: an activity that checks itself against the process model it is in.
package com.tibco.pe.plugin;

public interface DataModelValidator {
    void validate(com.tibco.pe.model.ActivityReport activity);
}
