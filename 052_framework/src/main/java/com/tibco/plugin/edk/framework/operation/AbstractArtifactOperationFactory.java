/*
 * Decides whether a factory handles an artifact. The artifact must pass the subclass's isInstance
 * test. Then either its context entry "OPERATION_FACTORY" or its exact runtime class name must
 * equal the name the subclass supplied at construction.
 */
package com.tibco.plugin.edk.framework.operation;

import com.tibco.plugin.edk.model.framework.Artifact;

public abstract class AbstractArtifactOperationFactory implements IArtifactOperationFactory {
	protected String supportedArtifactClassName = null;
	protected AbstractArtifactOperationFactory(){
		supportedArtifactClassName =getSupportedArtifactClassName();
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.plugin.edk.framework.operation.IArtifactOperationFactory#isSupport(com.tibco.plugin.edk.model.framework.Artifact)
	 */
	@Override
	public boolean isSupport(Artifact artifact) {
		if(isInstance(artifact)){
			
			//if the artifact is not instance of the supported Artifact Class instance
			//just return false.
			
			Object object = artifact.getArtifactContext().get("OPERATION_FACTORY");
			// A context entry takes precedence over the class name and matches only if it equals
			// the supported name; a subclass of the supported class, lacking an entry, fails
			// because its getName() differs.
			if(object !=null){
				if(supportedArtifactClassName.equals(object)) return true;
			}else{
				String artifactClassName = artifact.getClass().getName();
				if(artifactClassName.equals(supportedArtifactClassName)){
					return true;
				}
			}
		}
		return false;
		}
	protected abstract boolean isInstance(Artifact artifact);
	protected abstract String getSupportedArtifactClassName();
	
}
