// Stand-in for the host engine's API: the project open in the designer, with the views (forms) of the resource shown.
package com.tibco.ae.designerapi;

import com.tibco.bw.store.RepoAgent;

import java.awt.Frame;
import java.util.HashMap;
import java.util.Map;

public class DesignerDocument {
    private final RepoAgent repoAgent;
    private final Map<String, Object> views = new HashMap<>();
    private final Map<String, AEResource> resources = new HashMap<>();
    private final DesignerResourceStore resourceStore = new DesignerResourceStore();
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

    /** The project's resource at that path (as the designer loaded it), or null. */
    public AEResource getResource(String path) {
        return resources.get(path);
    }

    public void addResource(String path, AEResource resource) {
        resources.put(path, resource);
        resource.setDesignerDocument(this);
    }

    /** Shows the resource's forms; the runners show one resource at a time, so it is only made known. */
    public void inspectResource(AEResource resource) {
        resource.setDesignerDocument(this);
    }

    /** Checks the resources again and shows the errors logged; the runners print them as they are logged. */
    public void checkForErrors() {
    }

    public DesignerResourceStore getResourceStore() {
        return resourceStore;
    }
}
