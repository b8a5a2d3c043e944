// Stand-in for the host engine's API: a resource whose forms show live (unsaved) values: the value a property goes back to on a reset.
package com.tibco.ae.designerapi.forms;

public interface WantsLiveFormData {
    String getResetValue(String property);
}
