/*
 * Serializable XML result document that also carries a start time, a plain long that stays zero
 * unless it is passed in or set.
 */
package com.tibco.bw.palette.webhdfs.runtime.process;

import com.tibco.bw.runtime.util.SerializableXMLDocument;

import org.genxdm.ProcessingContext;

public class HDFSResultSerXMLDocument<N> extends SerializableXMLDocument<N> {
	
	private static final long serialVersionUID = 1L;
	
	long startTime = 0;

	/**
	 * Leaves startTime at zero; ReadResultSerXMLDocument uses this when it is given no start time.
	 */
	protected HDFSResultSerXMLDocument(ProcessingContext<N> context, N result) {
		super(context, result);
		
	}
	public HDFSResultSerXMLDocument(ProcessingContext<N> context, N result, long startTime) {
		super(context, result);
		this.startTime = startTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	
	

}
