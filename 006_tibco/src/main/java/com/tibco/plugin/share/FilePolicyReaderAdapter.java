/*
 * Mutable holder that implements IFilePolicyReader: each setter stores a value and the matching
 * getter returns it unchanged. SoapTypeUtilities.createFilePolicyReader fills it, and fields that
 * are never set keep the Java defaults of false, null and 0.
 */
package com.tibco.plugin.share;

import com.tibco.spin.share.IFilePolicyReader;

public class FilePolicyReaderAdapter implements IFilePolicyReader
{
    /**
     * Package-private, so code in this package can read or set it directly without the accessors.
     */
    boolean writeToFileEnabled;
    String writeToFileDir;
    long writeToFileLimit;
    String suggestedFileName;
    boolean createNonExistingDirs; // default to false.

    public boolean isWriteToFileEnabled()
    { return writeToFileEnabled; }
    public String getWriteToFileDir()
    { return writeToFileDir; }
    public long getWriteToFileLimit()
    { return writeToFileLimit; }

    public void setWriteToFileEnabled(boolean writeToFileEnabled)
    { this.writeToFileEnabled = writeToFileEnabled; }

    public void setWriteToFileDir(String writeToFileDir)
    { this.writeToFileDir = writeToFileDir; }

    public void setWriteToFileLimit(long writeToFileLimit)
    { this.writeToFileLimit = writeToFileLimit; }

    public String getSuggestedFileName()
    {
        return suggestedFileName;
    }

    public void setSuggestedFileName(String suggestedFileName)
    {
        this.suggestedFileName = suggestedFileName;
    }

    public boolean createNonExistingDirs()
    {
        return createNonExistingDirs;
    }

    public void setCreateNonExistingDirs(boolean createNonExistingDirs)
    {
        this.createNonExistingDirs = createNonExistingDirs;
    }
}
