/*
 * Builds a plain Artifact for a configuration entry, returning null when the configuration says
 * nothing is to be generated. The base factory's result is used when it gives one; otherwise a new
 * EMF Artifact is made. Common values are then copied in.
 */
package com.tibco.plugin.edk.framework.internal.artifact.factories;

import com.tibco.plugin.edk.framework.artifact.AbstractArtifactFactory;
import com.tibco.plugin.edk.framework.configuration.PropertiesConfiguration;
import com.tibco.plugin.edk.framework.exception.EDKException;
import com.tibco.plugin.edk.framework.file.IFileProxy;
import com.tibco.plugin.edk.model.framework.Artifact;
import com.tibco.plugin.edk.model.framework.FrameworkFactory;

public class DefaultArtifactFactory extends AbstractArtifactFactory {

	public static DefaultArtifactFactory Singleton = new DefaultArtifactFactory();
	
	@Override
	public Artifact createArtifact(PropertiesConfiguration config, IFileProxy fileProxy) throws EDKException {
		if (!willBeGenerated(config)) {
			return null;
		}

		Artifact obj = super.createArtifact(config, fileProxy);
		// Any non-null Artifact from the base factory is accepted, whatever its subtype.
		Artifact artifact = obj == null ? FrameworkFactory.eINSTANCE
				.createArtifact() : obj;
		// When config is null the artifact comes back without its common values.
		if (config != null) {
			setCommonArtifactValues(artifact, config, fileProxy);
		}
		return artifact;
	}

}
