// Stand-in for the host engine's API: the SOAP stack's policy for writing large attachments to files.
package com.tibco.spin.share;

public interface IFilePolicyReader {
    boolean isWriteToFileEnabled();

    String getWriteToFileDir();

    /** The size above which content goes to a file. */
    long getWriteToFileLimit();

    String getSuggestedFileName();

    /** Whether a missing folder of the file is made. */
    boolean createNonExistingDirs();
}
