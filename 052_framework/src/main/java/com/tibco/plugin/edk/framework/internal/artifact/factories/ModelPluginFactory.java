/*
 * Builds a ModelPlugin artifact from a configuration, or returns null when generation is off.
 * After the common and plugin values are set, the model-specific keys are read: source folders,
 * the ecore file name, the EPackage prefix and the ecore dependencies. The sequence is fixed at 1.
 */
package com.tibco.plugin.edk.framework.internal.artifact.factories;

import com.tibco.plugin.edk.framework.artifact.AbstractArtifactFactory;
import com.tibco.plugin.edk.framework.configuration.PropertiesConfiguration;
import com.tibco.plugin.edk.framework.exception.EDKException;
import com.tibco.plugin.edk.framework.file.IFileProxy;
import com.tibco.plugin.edk.model.framework.Artifact;
import com.tibco.plugin.edk.model.framework.FrameworkFactory;
import com.tibco.plugin.edk.model.framework.ModelPlugin;

import java.util.List;

public class ModelPluginFactory extends AbstractArtifactFactory {
	
	public static ModelPluginFactory Singleton = new ModelPluginFactory();
	
	@Override
	public Artifact createArtifact(PropertiesConfiguration config,IFileProxy fileProxy) throws EDKException {
		if(!willBeGenerated(config)){
			return null;
		}
		ModelPlugin plugin =null;
		Artifact objArt = super.createArtifact(config, fileProxy);
		if(objArt != null && objArt instanceof ModelPlugin){
			plugin = (ModelPlugin) objArt;
		}else{
			plugin = FrameworkFactory.eINSTANCE.createModelPlugin();
		}
		setCommonArtifactValues(plugin, config, fileProxy);
		initPlugin(plugin, config);
		
		/*multiple source folder*/
		String[] srcs =config.getStringArray("PLUGIN_SOURCE_FOLDER");			
		// An empty PLUGIN_SOURCE_FOLDER array adds the single folder "src". Any listed folders are
		// added in order instead, so two entries add two folders and no "src".
		if(srcs.length !=0){
			for(int i=0;i<srcs.length;i++){
				plugin.getSourceFolder().add(srcs[i]);
			}			
		}else{
			plugin.getSourceFolder().add("src");
		}
		String ecoreFileName = config.getString("ECORE_FILE_NAME");
		// A missing ECORE_FILE_NAME or EPACKAGE_PREFIX leaves the current value on the plugin.
		if(ecoreFileName !=null)
			plugin.setEcoreFileName(ecoreFileName);
		String prefixName = config.getString("EPACKAGE_PREFIX");
		if(prefixName !=null)
			plugin.setEpackagePrefix(prefixName);
		
		plugin.setSequence(1);
		List<Object> ecoreDependencies = config.getList("ECORE_DEPENDENCY");
		// Only String entries of ECORE_DEPENDENCY are added; any other element type is ignored.
		for(Object obj:ecoreDependencies){
		  if(obj instanceof String ){
			  String ecoreDependency  = (String)obj;
			  plugin.getEcoreDenpendency().add(ecoreDependency);
		  }
		}

		return plugin;
	}
}
