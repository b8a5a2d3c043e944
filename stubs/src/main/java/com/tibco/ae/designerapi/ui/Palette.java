// Stand-in for the host engine's API: a palette the designer loaded: its name and the folder it came from.
package com.tibco.ae.designerapi.ui;

public class Palette {
    private final String name;
    private final String directoryPath;

    public Palette(String name, String directoryPath) {
        this.name = name;
        this.directoryPath = directoryPath;
    }

    public String getName() {
        return name;
    }

    public String getDirectoryPath() {
        return directoryPath;
    }
}
