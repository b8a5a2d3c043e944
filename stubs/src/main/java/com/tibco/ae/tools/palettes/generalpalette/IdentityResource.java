// Stand-in for the host designer's API: the Identity shared resource; its object type tells the kind of identity (e.g. usernamePassword).
package com.tibco.ae.tools.palettes.generalpalette;

import com.tibco.ae.designerapi.AEResource;

public class IdentityResource extends AEResource {
    private String objectType;

    public String getResourceType() {
        return "ae.ssl.identity";
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }
}
