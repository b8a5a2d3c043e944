/*
 * Builds a HelpDocPlugin artifact from a configuration, or returns null when willBeGenerated says
 * no. It works like the other plugin factories: it reuses the base factory's object only when that
 * object is already a HelpDocPlugin, and then applies the common artifact values and the plugin
 * values in that order.
 */
package com.tibco.plugin.edk.framework.internal.artifact.factories;

import com.tibco.plugin.edk.framework.artifact.AbstractArtifactFactory;
import com.tibco.plugin.edk.framework.configuration.PropertiesConfiguration;
import com.tibco.plugin.edk.framework.exception.EDKException;
import com.tibco.plugin.edk.framework.file.IFileProxy;
import com.tibco.plugin.edk.model.framework.Artifact;
import com.tibco.plugin.edk.model.framework.FrameworkFactory;
import com.tibco.plugin.edk.model.framework.HelpDocPlugin;

public class HelpDocPluginFactory extends AbstractArtifactFactory {
    
    public static  HelpDocPluginFactory Singleton = new  HelpDocPluginFactory();
    
    @Override
    public Artifact createArtifact(PropertiesConfiguration config, IFileProxy fileProxy) throws EDKException {
        if(!willBeGenerated(config)){
            return null;
        }
        
        HelpDocPlugin plugin =null;
        
		Artifact objArt = super.createArtifact(config, fileProxy);
        // If the base factory returns any other Artifact type, that object is discarded and a
        // fresh EMF HelpDocPlugin is made.
        if(objArt != null && objArt instanceof HelpDocPlugin){
            plugin = (HelpDocPlugin) objArt;
        }else{
            plugin = FrameworkFactory.eINSTANCE.createHelpDocPlugin();
        }
            
        // The common values go in before initPlugin, so the plugin settings win on any field they
        // share.
        setCommonArtifactValues(plugin, config, fileProxy);
		initPlugin(plugin, config);
        
        return plugin;
    }

}
