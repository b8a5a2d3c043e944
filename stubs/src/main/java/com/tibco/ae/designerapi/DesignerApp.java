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
}
