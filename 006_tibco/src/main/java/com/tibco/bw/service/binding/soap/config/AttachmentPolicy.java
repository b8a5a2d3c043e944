/*
 * Exposes getTrashhold, a folder name and whether non-existing directories are created, for
 * attachment storage.
 */
package com.tibco.bw.service.binding.soap.config;

public interface AttachmentPolicy {
	long getTrashhold();
	String getFolderName();
	boolean createNonExistingDirs();
}
