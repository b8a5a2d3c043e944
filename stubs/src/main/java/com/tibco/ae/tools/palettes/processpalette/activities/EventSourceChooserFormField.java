// Stand-in for the host's designer API: picks a starter (event source) of the activity's process by name; here the process is not known, so the name is typed.
package com.tibco.ae.tools.palettes.processpalette.activities;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.forms.ChoiceFormField;

public class EventSourceChooserFormField extends ChoiceFormField {
    public EventSourceChooserFormField(String propertyName, String displayName) {
        super(propertyName, displayName, new String[0], true);
    }

    /** Lists the starters of the resource's process: none are known outside a process. */
    public void loadSources(AEResource resource) {
    }
}
