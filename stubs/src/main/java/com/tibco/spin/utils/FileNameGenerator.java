// Stand-in for the host engine's API: makes new files with unique names for content written off to disk.
package com.tibco.spin.utils;

import java.io.File;
import java.io.IOException;

public class FileNameGenerator {
    private static final FileNameGenerator INSTANCE = new FileNameGenerator();

    public static FileNameGenerator getInstance() {
        return INSTANCE;
    }

    /**
     * A new empty file in dir (made first when createDirs), named after suggestedName when that
     * name is free, else a generated unique name.
     */
    public File generateUniqueFile(boolean createDirs, File dir, String suggestedName) throws IOException {
        if (createDirs && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't create directory " + dir);
        }
        if (suggestedName != null) {
            File file = new File(dir, suggestedName);
            if (file.createNewFile()) {
                return file;
            }
        }
        return File.createTempFile("attachment", ".dat", dir);
    }
}
