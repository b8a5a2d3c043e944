// Stand-in for the host engine's API: loads the classes the installed palettes register for an extension point (the system property "<point>.extensions": class names, comma-separated).
package com.tibco.util;

import java.util.ArrayList;
import java.util.List;

public class ExtensionLoader {
    public static ExtensionLoader createWithPalettePath() {
        return new ExtensionLoader();
    }

    public Class[] loadExtensions(String extensionPoint) throws ClassNotFoundException {
        List<Class> classes = new ArrayList<Class>();
        String names = System.getProperty(extensionPoint + ".extensions", "");
        for (String name : names.split(",")) {
            if (name.trim().length() > 0) {
                classes.add(Class.forName(name.trim()));
            }
        }
        return classes.toArray(new Class[0]);
    }
}
