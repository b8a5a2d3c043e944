/*
 * Adapts a FilePolicyReader to the IFilePolicyReader interface by forwarding each call unchanged
 * to the wrapped instance. The write-to-file directory, size limit, enable flag, suggested name
 * and directory-creation setting all come from it. The name setter writes through, so every holder
 * of the same FilePolicyReader sees the change.
 */
package com.tibco.plugin.share.soap.spin;

import com.tibco.plugin.share.attachments.FilePolicyReader;
import com.tibco.spin.share.IFilePolicyReader;

public class SpinFilePolicyReader implements IFilePolicyReader {
	private FilePolicyReader filePolicyReader;

	public SpinFilePolicyReader(FilePolicyReader filePolicyReader) {
		this.filePolicyReader = filePolicyReader;
	}

	public String getWriteToFileDir() {
		return this.filePolicyReader.getWriteToFileDir();
	}

	public long getWriteToFileLimit() {
		return this.filePolicyReader.getWriteToFileLimit();
	}

	public boolean isWriteToFileEnabled() {
		return this.filePolicyReader.isWriteToFileEnabled();
	}

	public String getSuggestedFileName() {
		return this.filePolicyReader.getSuggestedFileName();
	}

	public void setSuggestedFileName(String name) {
		this.filePolicyReader.setSuggestedFileName(name);
	}

	public boolean createNonExistingDirs() {
		return this.filePolicyReader.createNonExistingDirs();
	}
}
