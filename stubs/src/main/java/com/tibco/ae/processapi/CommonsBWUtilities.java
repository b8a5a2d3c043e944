// Stand-in for the host engine's API: designer helpers shared by the palettes.
package com.tibco.ae.processapi;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.bw.store.RepoAgent;

public class CommonsBWUtilities {
    /** The repository of the project open in the document. */
    public static RepoAgent getRepoAgent(DesignerDocument document) {
        return document == null ? null : document.getRepoAgent();
    }

    /** The designer's XML user-interface agent of the project open in the document. */
    public static com.tibco.bw.store.XmluiAgent getXmluiAgent(DesignerDocument document) {
        return new com.tibco.bw.store.XmluiAgent(document);
    }
}
