/*
 * Builds a PluginExtension artifact from a configuration, or returns null when generation is off.
 * It reuses the base factory's object only if that object is already a PluginExtension. It then
 * sets the output location, provider, extension name and base package, each from its own
 * configuration key or a default.
 */
package com.tibco.plugin.edk.framework.internal.artifact.factories;

import com.tibco.plugin.edk.framework.artifact.AbstractArtifactFactory;
import com.tibco.plugin.edk.framework.configuration.PropertiesConfiguration;
import com.tibco.plugin.edk.framework.exception.EDKException;
import com.tibco.plugin.edk.framework.file.IFileProxy;
import com.tibco.plugin.edk.model.framework.Artifact;
import com.tibco.plugin.edk.model.framework.FrameworkFactory;
import com.tibco.plugin.edk.model.framework.PluginExtension;

import org.eclipse.core.resources.ResourcesPlugin;

public class PluginExtensionFactory extends AbstractArtifactFactory {

	public static PluginExtensionFactory Singleton = new PluginExtensionFactory();
	
	@Override
	public Artifact createArtifact(PropertiesConfiguration config,IFileProxy fileProxy) throws EDKException {

		if(!willBeGenerated(config)){
			return null;
		}

		PluginExtension extension = null;
		Artifact obj = super.createArtifact(config, fileProxy);
		if(obj != null && obj instanceof PluginExtension){
			extension = (PluginExtension)obj;
		}else{
			extension = FrameworkFactory.eINSTANCE.createPluginExtension();	 
		}		

		 setCommonArtifactValues(extension, config, fileProxy);
		 // The workspace root's full path is the fallback base location when DEFAULT_OUTPUT is
		 // absent.
		 String defaultOutput = ResourcesPlugin.getWorkspace().getRoot().getFullPath().toString();
		 extension.setBaseLocation(config.getString("DEFAULT_OUTPUT",defaultOutput));
		 // A missing PROVIDER or EXTENSION_NAME keeps whatever value the extension already holds,
		 // for example one set by setCommonArtifactValues.
		 String organizationName = config.getString("PROVIDER");
		 if(organizationName !=null)
			 extension.setOrganizationName(organizationName);
		 String name =config.getString("EXTENSION_NAME");
		 if(name !=null){
			 extension.setName(name);			
		 }
		 // Default value
		 extension.setBasePackageName("");		
		 // Just before returning, the base package name is set to an empty string, replacing any
		 // value the earlier steps gave it.
		 return extension;
	}
}
