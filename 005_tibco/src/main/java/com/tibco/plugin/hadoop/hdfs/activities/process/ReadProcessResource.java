/*
 * Keeps a read position between activity invocations: a length and the offset to continue from.
 * Both fields can be changed, and both are set back to zero when the process engine calls release.
 */
package com.tibco.plugin.hadoop.hdfs.activities.process;

import com.tibco.pe.plugin.ProcessResource;

public class ReadProcessResource implements ProcessResource {

	private long length;
	private long nextOffset;
	
	public ReadProcessResource(long length,long nextOffset) {
		this.length = length;
		this.nextOffset = nextOffset;
	}
	
	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public long getNextOffset() {
		return nextOffset;
	}

	public void setNextOffset(long nextOffset) {
		this.nextOffset = nextOffset;
	}
	
	@Override
	public void release() throws Exception {
		length = 0;
		nextOffset = 0;
	}

}
