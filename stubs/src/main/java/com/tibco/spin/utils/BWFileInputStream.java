// Stand-in for the host engine's API: an attachment's content read from a file.
package com.tibco.spin.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class BWFileInputStream extends FileInputStream {
    private final long length;

    public BWFileInputStream(File file) throws FileNotFoundException {
        super(file);
        length = file.length();
    }

    public long getFileLength() {
        return length;
    }
}
