// Stand-in for the host engine's API: the designer application: its repository access.
package com.tibco.ae.designerapi;

import com.tibco.objectrepo.object.ObjectProvider;

public class DesignerApp {
    private final DesignerDocument document;

    public DesignerApp(DesignerDocument document) {
        this.document = document;
    }

    public ObjectProvider getObjectProvider() {
        return document.getRepoAgent().getObjectProvider();
    }

    /** The font scripts are edited in. */
    public java.awt.Font getScriptFont() {
        return new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 12);
    }
}
