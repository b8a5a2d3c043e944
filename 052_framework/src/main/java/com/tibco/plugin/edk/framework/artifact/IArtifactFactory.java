/*
 * Declares how an Artifact is built from a property configuration and its template file, with any
 * failure reported as EDKException.
 */
package com.tibco.plugin.edk.framework.artifact;

import com.tibco.plugin.edk.framework.configuration.PropertiesConfiguration;
import com.tibco.plugin.edk.framework.exception.EDKException;
import com.tibco.plugin.edk.framework.file.IFileProxy;
import com.tibco.plugin.edk.model.framework.Artifact;

public interface IArtifactFactory {

	Artifact createArtifact(PropertiesConfiguration config, IFileProxy fileProxy)throws EDKException;
}
