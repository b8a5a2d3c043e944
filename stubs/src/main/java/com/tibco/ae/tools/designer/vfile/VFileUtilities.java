// Stand-in for the designer's API: copies a stream into a project file.
package com.tibco.ae.tools.designer.vfile;

import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.vfile.VFileStream;

import java.io.InputStream;

public class VFileUtilities {
    /** Replaces the file's content with the stream's. */
    public static void copy(InputStream in, VFileStream file) throws ObjectRepoException {
        file.update(in);
    }

    /** Replaces the second file's content with the first's. */
    public static void copy(VFileStream from, VFileStream to) throws ObjectRepoException {
        to.update(from.getInputStream());
    }
}
