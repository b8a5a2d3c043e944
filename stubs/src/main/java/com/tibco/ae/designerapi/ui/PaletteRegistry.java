// Stand-in for the host engine's API: the palettes the designer loaded: the folders the system property designer.palettes lists (path-separated), each named by the designer text ae.palette.<folder name>palette.name.
package com.tibco.ae.designerapi.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PaletteRegistry {
    private static final PaletteRegistry INSTANCE = new PaletteRegistry();
    private final List<Palette> palettes = new ArrayList<>();

    private PaletteRegistry() {
        String folders = System.getProperty("designer.palettes");
        if (folders != null) {
            for (String folder : folders.split(File.pathSeparator)) {
                if (folder.length() > 0) {
                    String id = new File(folder).getName();
                    palettes.add(new Palette(com.tibco.util.ResourceManager.manager.getString("ae.palette." + id + "palette.name"),
                            new File(folder).getAbsolutePath()));
                }
            }
        }
    }

    public static PaletteRegistry getSharedInstance() {
        return INSTANCE;
    }

    public synchronized Palette[] getRegisteredPalettes() {
        return palettes.toArray(new Palette[0]);
    }
}
