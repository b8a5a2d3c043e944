// Stand-in for the host engine's API: the project open in the designer, with the views (forms) of the resource shown.
package com.tibco.ae.designerapi;

import com.tibco.bw.store.RepoAgent;

import java.awt.Frame;
import java.util.HashMap;
import java.util.Map;

public class DesignerDocument {
    private final RepoAgent repoAgent;
    private final Map<String, Object> views = new HashMap<>();
    private Frame frame;

    public DesignerDocument(RepoAgent repoAgent) {
        this.repoAgent = repoAgent;
    }

    public RepoAgent getRepoAgent() {
        return repoAgent;
    }

    public DesignerApp getApplication() {
        return new DesignerApp(this);
    }

    /** The view the designer keeps under that name (a ConfigForm for "Configuration"), or null. */
    public Object getReusableView(String name) {
        return views.get(name);
    }

    public void addReusableView(String name, Object view) {
        views.put(name, view);
    }

    /** The designer's window, or null when none is open. */
    public Frame getFrame() {
        return frame;
    }

    public void setFrame(Frame frame) {
        this.frame = frame;
    }
}
