// Stand-in for the host engine's API: helpers on the designer's schema access.
package com.tibco.bw.store;

public class XmlUiAgentUtilities {
    /** A project-relative location as a URI under the project folder. */
    public static String getAbsoluteURIFromProjectRelativeURI(XmluiAgent agent, String relative) {
        return agent.getDesignerDocument().getRepoAgent().getAbsoluteURIFromProjectRelativeURI(relative);
    }
}
