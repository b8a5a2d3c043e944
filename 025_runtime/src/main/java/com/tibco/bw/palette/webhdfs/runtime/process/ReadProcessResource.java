/*
 * Serializable activity resource holding a read's length and next offset, both set through the
 * constructor or the setters.
 */
package com.tibco.bw.palette.webhdfs.runtime.process;

import com.tibco.bw.runtime.ActivityResourceFault;
import com.tibco.bw.runtime.SerializableActivityResource;

public class ReadProcessResource  extends SerializableActivityResource 
{
	public ReadProcessResource(long le, long noff){
		this.length=le;
		this.nextOffset=noff;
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

	private static final long serialVersionUID = 1L;
	private long nextOffset ;
	private long length;
	/**
	 * Releasing, forced or not, resets both values to zero, so the getters return zero afterwards.
	 */
	public void release(boolean force) throws ActivityResourceFault {
		length = 0;
		nextOffset = 0;
		
	}

}
