/*
 * Chooses how a root location name is resolved: as an OSGi bundle id, then as an Eclipse workspace
 * project name, and otherwise as a file system location. Each check is wrapped so that a failure
 * counts as "not found" and never stops the choice.
 */
package com.tibco.plugin.edk.framework.file;

import com.tibco.plugin.edk.framework.internal.file.BundleFileLocator;
import com.tibco.plugin.edk.framework.internal.file.EclipseResourceFileLocator;
import com.tibco.plugin.edk.framework.internal.file.FileSystemFileLocator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 *
 *	Base on the Specified Locations to find the appropriate IFileLocator 
 *
 */
public class FileLocatorFactory {
	
	public static IFileLocator getFileLocator(String rootLocation){
		boolean isBundle=false;
		boolean isProject=false;
        try{
            // Platform.getBundle returns null for an unknown id, and any exception raised here,
            // for example when no platform is running, leaves isBundle false.
            Bundle bundle = Platform.getBundle(rootLocation);
            if(bundle !=null){
            	isBundle = true;
            }
        }catch(Exception e) {
         //do nothing
        }
        
        try{
	        // getProject always returns a handle, so exists() is what tells whether the project is
	        // really in the workspace.
	        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(rootLocation);
	        if(project.exists()){
	        	isProject=true;
	        }
        }catch(Exception e){
        	//do nothing
        }
        
        //only bundle here 
        if(isBundle){
            return new BundleFileLocator(rootLocation);
        }
        
        //only project here 
        if(isProject){
            return new EclipseResourceFileLocator(rootLocation);
        }        
		return new FileSystemFileLocator(rootLocation);
	}
}
