/*
 * Walks an artifact tree breadth-first through a FIFO queue, starting at the root. It selects
 * either only skipped or only unskipped artifacts, and does not descend below artifacts it does
 * not select.
 */
package com.tibco.plugin.edk.framework.artifact;

import com.tibco.plugin.edk.model.framework.Artifact;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ArtifactIterator {
	
	/**
	 * When true, the walk selects skipped artifacts instead of unskipped ones.
	 */
	private boolean isIncludeSkipedArtifact = false;
	
	private final Queue<Artifact> queue = new LinkedList<Artifact>();
	
	public ArtifactIterator(Artifact artifact, boolean isIncludeSkipedArtifact) {
		this.isIncludeSkipedArtifact = isIncludeSkipedArtifact;
		queue.add(artifact);
	}
	
	
	public boolean hasNext() {
		if(null != queue && !queue.isEmpty()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the next artifact; its children are queued only when it is included and has leaves.
	 */
	public Artifact next() {
		// Call only after hasNext returns true, since the queue is then non-empty.
		Artifact next = queue.poll();
		
		boolean isIncluded = false;
		if(isIncludeSkipedArtifact) {
			isIncluded = next.isSkipped();
		} else {
			isIncluded = !(next.isSkipped());
		}
		
		if(null != next && isIncluded) {
			if(next.isHasLeaf()) {
				List<Artifact> list = next.getArtifacts();
				for(Artifact child : list) {
					queue.add(child);
				}
			}
			return next;
		}
		
		// An artifact that is not selected is still returned, but its children are never queued,
		// so its whole subtree is left out.
		return next;
	}

}
