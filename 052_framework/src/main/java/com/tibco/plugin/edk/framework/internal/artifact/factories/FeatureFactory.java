/*
 * Builds a Feature artifact from a configuration, or returns null when generation is turned off.
 * The base factory's result is kept only if it is already a Feature, and a new one is made
 * otherwise. Common artifact values are set first, then the feature-specific ones.
 */
package com.tibco.plugin.edk.framework.internal.artifact.factories;

import com.tibco.plugin.edk.framework.artifact.AbstractArtifactFactory;
import com.tibco.plugin.edk.framework.configuration.PropertiesConfiguration;
import com.tibco.plugin.edk.framework.exception.EDKException;
import com.tibco.plugin.edk.framework.file.IFileProxy;
import com.tibco.plugin.edk.model.framework.Artifact;
import com.tibco.plugin.edk.model.framework.Feature;
import com.tibco.plugin.edk.model.framework.FrameworkFactory;

public class FeatureFactory extends AbstractArtifactFactory {

	public static FeatureFactory Singleton = new FeatureFactory();
	
	@Override
	public Artifact createArtifact(PropertiesConfiguration config,IFileProxy fileProxy) throws EDKException {
		if(!willBeGenerated(config)){
			return null;
		}
		Feature feature = null;
		Artifact obj = super.createArtifact(config, fileProxy);
		// A non-Feature result from the base factory is dropped.
		if(obj != null && obj instanceof Feature){
			feature = (Feature)obj;
		}else{
			feature = FrameworkFactory.eINSTANCE.createFeature();
		}
		
		// setCommonArtifactValues runs before initFeature, so any field both of them write ends
		// with the initFeature value.
		setCommonArtifactValues(feature, config, fileProxy);
		initFeature(feature, config);
		
		return feature;
	}
}
