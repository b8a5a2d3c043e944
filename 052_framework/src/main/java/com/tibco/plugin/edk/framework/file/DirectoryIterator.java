/*
 * Lists only the immediate child directories of the given proxy, without descending further. The
 * queue is filled once in the constructor, skipping plain files and any folder whose last URL
 * segment is .svn. next hands the entries out in getChildren order and returns null once the queue
 * is empty.
 */
package com.tibco.plugin.edk.framework.file;

import java.util.LinkedList;
import java.util.Queue;

import org.eclipse.core.runtime.Path;

public class DirectoryIterator {
	private final Queue<IFileProxy> queue = new LinkedList<IFileProxy>();
	private final static String SVN=".svn";
	
	public DirectoryIterator(IFileProxy fileProxy){
		addImmediateChildren(queue, fileProxy);
	}
	
	private void addImmediateChildren(final Queue<IFileProxy> queue, IFileProxy fileProxy) {
		for (IFileProxy child : fileProxy.getChildren()) {
			if (child.isDirectory()&& !isSVN(child)) {
				queue.add(child);
			}
		}	
	}

	private boolean isSVN(IFileProxy child) {
		// The match ignores case, so a folder named .SVN is skipped too.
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
		return fileProxy;
	}
}
