// Stand-in for the host engine's API: the designer application: its repository access.
package com.tibco.ae.designerapi;

import com.tibco.objectrepo.object.ObjectProvider;

public class DesignerApp {
    private final DesignerDocument document;

    public DesignerApp(DesignerDocument document) {
        this.document = document;
    }

    /** The project open in the designer; without one, the runner's project (the working directory). */
    public DesignerDocument getActiveDocument() {
        return document != null ? document
                : new DesignerDocument(new com.tibco.bw.store.RepoAgent(new java.io.File(".").getAbsoluteFile()));
    }

    public ObjectProvider getObjectProvider() {
        return document.getRepoAgent().getObjectProvider();
    }

    /** A preference the user set in the designer: here a system property of that name, else the default. */
    public String getUserPreference(String key, String defaultValue) {
        return System.getProperty(key, defaultValue);
    }

    /** Sets a preference (the system property of that name). */
    public void setUserPreference(String key, String value) {
        System.setProperty(key, value);
    }

    /** The font scripts are edited in. */
    public java.awt.Font getScriptFont() {
        return new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 12);
    }

    /** The font of the designer's windows. */
    public java.awt.Font getAppFont() {
        return javax.swing.UIManager.getFont("Label.font");
    }
}
