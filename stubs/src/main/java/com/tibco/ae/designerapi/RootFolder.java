// Stand-in for the host engine's API: the project's top folder (the project's directory).
package com.tibco.ae.designerapi;

public class RootFolder extends DesignerFolder {
    private final java.io.File directory;

    public RootFolder(String name, java.io.File directory) {
        super(name);
        this.directory = directory;
    }

    public String getResourceType() {
        return "ae.rootfolder";
    }

    /** The project's directory, or null when the project is not a folder. */
    public java.io.File getDirectory() {
        return directory;
    }

    private DesignerDocument document;
    private boolean loaded;

    /** The project's files at the top of the directory, opened as the classes resourcetypes.properties names, become the folder's resources (once). */
    private void load() {
        if (loaded || document == null || directory == null) {
            return;
        }
        loaded = true;
        java.io.File[] files = directory.listFiles();
        java.util.Arrays.sort(files == null ? new java.io.File[0] : files);
        for (java.io.File file : files == null ? new java.io.File[0] : files) {
            AEResource resource = file.isFile() ? AEResourceOperations.resolveResourceReferenceFor("/" + file.getName(), document, true) : null;
            if (resource != null) {
                try {
                    addResource(resource);
                } catch (NameConflictException | IllegalChildResourceException e) {
                    // a second file of that name (another ending): the first is the one shown
                }
            }
        }
    }

    public AEResource[] getChildren() {
        load();
        return super.getChildren();
    }

    public boolean hasChildren() {
        load();
        return super.hasChildren();
    }

    public int getChildCount() {
        load();
        return super.getChildCount();
    }

    public AEResource getChildAt(int index) {
        load();
        return super.getChildAt(index);
    }

    public int getIndexOfChild(AEResource child) {
        load();
        return super.getIndexOfChild(child);
    }

    void setDocument(DesignerDocument document) {
        this.document = document;
        setDesignerDocument(document);
    }

    /** The project's resource at that path: its file opened as the class the project's resourcetypes.properties gives for its extension; null when there is none. */
    public AEResource findResource(String uri) {
        AEResource resource = super.findResource(uri);
        return resource != null || document == null ? resource : AEResourceOperations.resolveResourceReferenceFor(uri, document, true);
    }
}
