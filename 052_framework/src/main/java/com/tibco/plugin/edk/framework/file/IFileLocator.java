package com.tibco.plugin.edk.framework.file;

/**
 * Used for finding the IFileProxy
 * 
 */
public interface IFileLocator {
	/**
	 * Get the corresponding fileProxy based on the relative
	 * path
	 * @param rootLocation
	 * @return
	 */
    public IFileProxy getFileProxy(String rootLocation);
       
}
