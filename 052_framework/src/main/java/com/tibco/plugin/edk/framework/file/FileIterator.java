/*
 * Walks a proxy tree breadth first, starting with the root unless the root itself is a .svn entry.
 * Each call to next polls one proxy and queues that proxy's children when it is a directory. Any
 * .svn child is never queued, so its whole subtree is left out. next returns null once the walk is
 * done.
 */
package com.tibco.plugin.edk.framework.file;

import java.util.LinkedList;
import java.util.Queue;

import org.eclipse.core.runtime.Path;

public class FileIterator {
private final Queue<IFileProxy> queue = new LinkedList<IFileProxy>();
	
	public FileIterator(IFileProxy fileProxy){
		if(!isSVN(fileProxy)){
			queue.add(fileProxy);	
		}
	}

	private final static String SVN=".svn";
	private boolean isSVN(IFileProxy child) {
		String lastSegment = new Path(child.getURL().toString()).lastSegment();
		if(lastSegment.equalsIgnoreCase(SVN)){
			return true;
		}
		return false;
	}
	public boolean hasNext(){
		if(queue==null || queue.isEmpty() )
			return false;
		return true;
	}

	public IFileProxy next() {
		IFileProxy fileProxy = queue.poll();
		if (fileProxy != null) {
			if (fileProxy.isDirectory()) {
				for (IFileProxy child : fileProxy.getChildren()) {
					if (!isSVN(child)) {
						queue.add(child);
					}
				}
			}
		}
		return fileProxy;
	}
	
}
