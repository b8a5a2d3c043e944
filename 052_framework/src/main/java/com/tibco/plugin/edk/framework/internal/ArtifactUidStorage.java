/*
 * Keeps a uid-to-artifact map for one artifact tree. It is filled on the first lookup by walking
 * the whole tree from its root, and updateUidArtifactPair adds more entries later. clear must be
 * called before the cache can be rebuilt.
 */
package com.tibco.plugin.edk.framework.internal;

import com.tibco.plugin.edk.framework.utils.ArtifactUtils;
import com.tibco.plugin.edk.model.framework.Artifact;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ArtifactUidStorage {
	private final Map<String, Artifact> uidArtifactStore = new HashMap<String, Artifact>();
	
	public void clear(){
		uidArtifactStore.clear();
	}

	public Artifact getArtifactByUid(Artifact artifact, String uid) {
		return getArtifactByUid(artifact, uid, true);
	}
	
	public Artifact getArtifactByUid(Artifact artifact, String uid, boolean includeSkiped) {
		// The map is built only while empty, so the includeSkiped flag of the first lookup decides
		// its contents until clear is called. Any entry added through updateUidArtifactPair
		// beforehand also stops the build.
		if (uidArtifactStore.isEmpty()) {
			Artifact root = ArtifactUtils.getRootArtifact(artifact);
			// build up all information
			iteratorBuildUidArtifactStore(root,includeSkiped);
		}
		return uidArtifactStore.get(uid);
	}

	private void iteratorBuildUidArtifactStore(Artifact artifact, boolean includeSkiped) {
		// Depth-first walk. A repeated uid is overwritten, so the artifact visited last wins.
		if(includeSkiped){
			updateUidArtifactPair(artifact.getUid(), artifact);
			if(artifact.isHasLeaf()){
				for(Artifact child : artifact.getArtifacts()){
					iteratorBuildUidArtifactStore(child, includeSkiped);
				}
			}
			return;
		}
		
		// With includeSkiped false, a skipped artifact is left out together with its whole
		// subtree, even when children are not skipped.
		if(!artifact.isSkipped()){
			updateUidArtifactPair(artifact.getUid(), artifact);
			if(artifact.isHasLeaf()){
				for(Artifact child : artifact.getArtifacts()){
					iteratorBuildUidArtifactStore(child, includeSkiped);
				}
			}
			return;
		}
	}

	public boolean isDuplicatedUid(String uid) {
		// Reports false until the map has been built or updated at least once.
		if (uidArtifactStore.isEmpty()) {
			return false;
		} else {
			Set<String> keySet = uidArtifactStore.keySet();
			return keySet.contains(uid);
		}
	}
	
	public void updateUidArtifactPair(String uid, Artifact artifact){
		uidArtifactStore.put(uid, artifact);
	}
}
