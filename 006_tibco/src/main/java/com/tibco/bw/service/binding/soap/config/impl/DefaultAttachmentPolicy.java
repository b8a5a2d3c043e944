package com.tibco.bw.service.binding.soap.config.impl;

import com.tibco.bw.service.binding.soap.config.AttachmentPolicy;

/**
 * Holds where attachments are written, the threshold, and whether missing folders are created; the
 * threshold setter names its value in bytes.
 */
public class DefaultAttachmentPolicy implements AttachmentPolicy {
	
	// The name of the Folder to use.
	String folderName;
	
	// The attachment threshold.
	long trashhold;
	
	// Indicates whether non-existing directories should be created.
	boolean createNonExistingDirs;

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String newFolderName) {
		folderName = newFolderName;
	}

	public long getTrashhold() {
		return trashhold;
	}

	public void setTrashhold(long newTrasholdInBytes) {
		trashhold = newTrasholdInBytes;
	}

	public boolean createNonExistingDirs() {
		return createNonExistingDirs;
	}

	public void setCreateNonExistingDirs(boolean newCreateNonExistingDirs) {
		createNonExistingDirs = newCreateNonExistingDirs;
	}
}
