// Stand-in for the host engine's API: the designer application and the project open in it.
package com.tibco.ae.tools.designer;

import com.tibco.ae.designerapi.DesignerDocument;

public class AEApplication {
    private static final AEApplication APPLICATION = new AEApplication();
    private DesignerDocument activeDocument;

    public static AEApplication getApplication() {
        return APPLICATION;
    }

    /** The project open in the designer; without one, the runner's project (the working directory). */
    public DesignerDocument getActiveDocument() {
        if (activeDocument == null) {
            activeDocument = new DesignerDocument(new com.tibco.bw.store.RepoAgent(new java.io.File(".").getAbsoluteFile()));
        }
        return activeDocument;
    }

    public void setActiveDocument(DesignerDocument document) {
        activeDocument = document;
    }
}
