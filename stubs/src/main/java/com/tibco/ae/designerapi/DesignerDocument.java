// Stand-in for the host engine's API: the project open in the designer, with the views (forms) of the resource shown.
package com.tibco.ae.designerapi;

import com.tibco.bw.store.RepoAgent;

import java.awt.Frame;
import java.util.HashMap;
import java.util.Map;

public class DesignerDocument {
    private final RepoAgent repoAgent;
    private final Map<String, Object> views = new HashMap<>();
    private final DesignerResourceStore resourceStore = new DesignerResourceStore();
    private Frame frame;

    public DesignerDocument(RepoAgent repoAgent) {
        this.repoAgent = repoAgent;
        resourceStore.vFileFactory = repoAgent == null ? null : repoAgent.getVFileFactory();
    }

    public RepoAgent getRepoAgent() {
        return repoAgent;
    }

    public DesignerApp getApplication() {
        return new DesignerApp(this);
    }

    /** The view the designer keeps under that name (a ConfigForm for "Configuration"), or null. */
    /** The view kept under that name, else the one shown under it (a view registered under its key, named by its tab title). */
    public com.tibco.ae.designerapi.ui.NamedView getReusableView(String name) {
        Object view = views.get(name);
        if (view == null) {
            for (Object v : views.values()) {
                if (v instanceof java.awt.Component && name.equals(((java.awt.Component) v).getName())) {
                    view = v;
                }
            }
        }
        return (com.tibco.ae.designerapi.ui.NamedView) view;
    }

    public void addReusableView(String name, Object view) {
        views.put(name, view);
    }

    public void registerReusableView(String name, Object view) {
        addReusableView(name, view);
    }

    /** The view shown under that name is not to be reused for another resource; here views are never handed to another, so it stays the one shown. */
    public void unregisterReusableView(String name) {
    }

    /** The resource (an AEResource, or a BWResource) changed outside its forms; the designer would redraw it. */
    public void touchResource(Object resource) {
    }

    /** The designer tool of that name: here the schema tool over the project's schemas; null for others. */
    public Object getTool(String name) {
        return com.tibco.ae.tools.designer.schema.SchemaTool.NAME.equals(name)
                ? new com.tibco.ae.tools.designer.schema.SchemaTool(repoAgent.getSmNamespaceProvider()) : null;
    }

    /** Saves the project: the runners' resources hold their values in memory, so there is nothing to write. */
    public void save() {
    }

    /** The designer's status line; the runners print it. */
    public void setStatus(String status) {
        System.err.println(status);
    }

    /** The designer's window, or null when none is open. */
    public Frame getFrame() {
        return frame;
    }

    public void setFrame(Frame frame) {
        this.frame = frame;
    }

    private AEResource selection;

    /** Shows the resource's forms; the runners show one resource at a time, so it is only made known. */
    public void inspectResource(AEResource resource) {
        resource.setDesignerDocument(this);
        selection = resource;
    }

    /** Selects the resource in the project tree. */
    public void selectResource(AEResource resource) {
        selection = resource;
    }

    /** The resource selected in the project tree: the one last inspected, else the project's root folder. */
    public AEResource currentSelection() {
        return selection != null ? selection : getRootFolder();
    }

    private RootFolder rootFolder;

    /** The project's top folder, named as the project's directory (the same folder each time). */
    public RootFolder getRootFolder() {
        if (rootFolder == null) {
            java.io.File directory = null;
            try {
                directory = new java.io.File(java.net.URI.create(repoAgent.getRepoURI()));
            } catch (Exception e) {
                // not a folder: the root has the default name
            }
            rootFolder = new RootFolder(directory == null ? "resource" : directory.getName(), directory);
            rootFolder.setDocument(this);
            resourceStore.rootResource = rootFolder;
        }
        return rootFolder;
    }

    /** Checks the resources again and shows the errors logged; the runners print them as they are logged. */
    public void checkForErrors() {
    }

    public DesignerResourceStore getResourceStore() {
        return resourceStore;
    }

    /** Shows the resource's forms again, as after a change of what they hold. */
    public void forceInspection(AEResource resource) {
        inspectResource(resource);
    }

    private final WindowManager windowManager = new WindowManager();

    private boolean compoundEdit;

    /** Groups the resource's following changes into one edit (one undo step); false when one is open already. */
    public boolean startCompoundEditFor(AEResource resource) {
        if (compoundEdit) {
            return false;
        }
        compoundEdit = true;
        return true;
    }

    /** Ends the edit the last startCompoundEditFor began (the changes are already in the resource). */
    public void endCompoundEdit(boolean commit, boolean inFormGroup) {
        compoundEdit = false;
    }

    /** The designer's windows: the group of the inspected resource's views. */
    public WindowManager getWindowManager() {
        return windowManager;
    }

    public static class WindowManager extends com.tibco.ae.designerapi.ui.DesignerWindowManager {
        private final ViewGroup configViewGroup = new ViewGroup();

        /** The views (tabs) the inspected resource is configured in. */
        public ViewGroup getConfigViewGroup() {
            return configViewGroup;
        }
    }

    public static class ViewGroup extends com.tibco.ae.designerapi.ui.NamedViewGroup {
        private final java.util.Set<Integer> hidden = new java.util.HashSet<>();

        /** Hides (or shows again) the view at that index. */
        public void hideViewAt(int index, boolean hide) {
            if (hide) {
                hidden.add(index);
            } else {
                hidden.remove(index);
            }
        }
    }

    /** The resources from the topmost one holding the resource (the root folder) down to the resource. */
    public AEResource[] getPathToRoot(AEResource resource) {
        java.util.LinkedList<AEResource> path = new java.util.LinkedList<>();
        for (AEResource r = resource; r != null; r = r.getParent()) {
            path.addFirst(r);
        }
        return path.toArray(new AEResource[0]);
    }

    /** The project tree: its root is the project's root folder. */
    public javax.swing.tree.TreeModel getTreeModel() {
        return new javax.swing.tree.DefaultTreeModel(null) {
            public Object getRoot() {
                return getRootFolder();
            }
        };
    }
}
