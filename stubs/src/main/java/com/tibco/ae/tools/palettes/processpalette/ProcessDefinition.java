// Stand-in for the host engine's API: the designer side of a process definition, the parent of its activities.
package com.tibco.ae.tools.palettes.processpalette;

import com.tibco.ae.designerapi.AEResource;

public class ProcessDefinition extends AEResource {
    public String getResourceType() {
        return "ae.process.processdefinition";
    }
}
