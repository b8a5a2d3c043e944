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

    private String fileType;

    /** The kind of key store a certificate identity's file is (e.g. JKS, PKCS12, Entrust). */
    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
