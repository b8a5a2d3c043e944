/*
 * Builds a ReleaseUnit artifact from a configuration, or returns null when generation is off. The
 * base factory's object is reused only when it is already a ReleaseUnit, and a fresh EMF one is
 * made otherwise. Common values are then applied, and the type is set from RELEASEUNIT_TYPE.
 */
package com.tibco.plugin.edk.framework.internal.artifact.factories;

import com.tibco.plugin.edk.framework.artifact.AbstractArtifactFactory;
import com.tibco.plugin.edk.framework.configuration.PropertiesConfiguration;
import com.tibco.plugin.edk.framework.exception.EDKException;
import com.tibco.plugin.edk.framework.file.IFileProxy;
import com.tibco.plugin.edk.model.framework.Artifact;
import com.tibco.plugin.edk.model.framework.FrameworkFactory;
import com.tibco.plugin.edk.model.framework.ReleaseUnit;
import com.tibco.plugin.edk.model.framework.ReleaseUnitType;

public class ReleaseUnitFactory extends AbstractArtifactFactory {

	public static ReleaseUnitFactory Singleton = new ReleaseUnitFactory();
	
	@Override
	public Artifact createArtifact(PropertiesConfiguration config,IFileProxy fileProxy) throws EDKException {

		if(!willBeGenerated(config)){
			return null;
		}
		
		ReleaseUnit releaseUnit =null;
		Artifact objArt = super.createArtifact(config, fileProxy);
		if(objArt != null && objArt instanceof ReleaseUnit){
			releaseUnit = (ReleaseUnit) objArt;
		}else{
			releaseUnit = FrameworkFactory.eINSTANCE.createReleaseUnit();
		}
		
		setCommonArtifactValues(releaseUnit, config, fileProxy);
		
        String ruType = config.getString("RELEASEUNIT_TYPE");
        
        // A missing or empty RELEASEUNIT_TYPE leaves the release unit's type unchanged.
        if(ruType != null && ruType.length() > 0) {
        	// The type string is looked up with ReleaseUnitType.get, and whatever that lookup
        	// returns is stored as the type.
        	ReleaseUnitType releaseUnitType = ReleaseUnitType.get(ruType);
        	releaseUnit.setType(releaseUnitType);
        }
				
		return releaseUnit;
	}
}
