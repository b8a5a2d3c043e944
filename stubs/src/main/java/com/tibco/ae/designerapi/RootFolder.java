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
}
