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

    private String username;
    private String password;
    private String url;
    private String passwordPhrase;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** The certificate identity's key file. */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The key file's password. */
    public String getPasswordPhrase() {
        return passwordPhrase;
    }

    public void setPasswordPhrase(String passwordPhrase) {
        this.passwordPhrase = passwordPhrase;
    }
}
