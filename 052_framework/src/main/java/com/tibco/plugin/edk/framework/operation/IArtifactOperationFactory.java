/*
 * Contract for factories that report whether they handle an artifact and build its
 * ArtifactOperation.
 */
package com.tibco.plugin.edk.framework.operation;

import com.tibco.plugin.edk.framework.operation.impl.ArtifactOperation;
import com.tibco.plugin.edk.model.framework.Artifact;

public interface IArtifactOperationFactory {
     public boolean isSupport(Artifact artifact);
     public ArtifactOperation createArtifactOperation(Artifact artifact);
}
