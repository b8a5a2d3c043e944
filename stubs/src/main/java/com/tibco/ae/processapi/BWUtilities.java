// Stand-in for the host engine's API: designer helpers for process resources.
package com.tibco.ae.processapi;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.bw.store.RepoAgent;

public class BWUtilities {
    /** The name of the view holding a resource's configuration form. */
    public static String getConfigurationViewName(AEResource resource) {
        return "Configuration";
    }

    public static RepoAgent getRepoAgent(DesignerDocument document) {
        return document.getRepoAgent();
    }
}
