/*
 * Builds a Plugin artifact from a configuration, or returns null when generation is off. A Plugin
 * from the base factory is reused; otherwise a new one is made. Common values are set, then plugin
 * values, then source folders and the activator class.
 */
package com.tibco.plugin.edk.framework.internal.artifact.factories;

import com.tibco.plugin.edk.framework.artifact.AbstractArtifactFactory;
import com.tibco.plugin.edk.framework.configuration.PropertiesConfiguration;
import com.tibco.plugin.edk.framework.exception.EDKException;
import com.tibco.plugin.edk.framework.file.IFileProxy;
import com.tibco.plugin.edk.framework.resource.StructureMessageBundle;
import com.tibco.plugin.edk.model.framework.Artifact;
import com.tibco.plugin.edk.model.framework.FrameworkFactory;
import com.tibco.plugin.edk.model.framework.Plugin;

public class PluginFactory extends AbstractArtifactFactory {

	public static PluginFactory Singleton = new PluginFactory();
	
	@Override
	public Artifact createArtifact(PropertiesConfiguration config, IFileProxy fileProxy) throws EDKException {
		if(!willBeGenerated(config)){
			return null;
		}
		Plugin plugin =null;
		Artifact objArt = super.createArtifact(config, fileProxy);
		if(objArt != null && objArt instanceof Plugin){
			plugin = (Plugin) objArt;
		}else{
			plugin = FrameworkFactory.eINSTANCE.createPlugin();
		}
		setCommonArtifactValues(plugin, config, fileProxy);
		initPlugin(plugin, config);
		
		/*multiple source folder*/
		String[] srcs =config.getStringArray("PLUGIN_SOURCE_FOLDER",
				new String[]{StructureMessageBundle.DEFAULT_SRC});
		
		// getStringArray is given a one-element default of StructureMessageBundle.DEFAULT_SRC.
		// Each returned entry is appended in order to the plugin's source folder list.
		for(int i=0;i<srcs.length;i++){
			plugin.getSourceFolder().add(srcs[i]);
		}
		
		// The activator class name is set only when PLUGIN_ACTIVATOR_CLASSNAME is present, so a
		// missing key leaves the earlier value.
		String actClassName = config.getString("PLUGIN_ACTIVATOR_CLASSNAME");
		if(actClassName !=null)
			plugin.setActivatorClassName(actClassName);
			
		
		return plugin;
	}
}
