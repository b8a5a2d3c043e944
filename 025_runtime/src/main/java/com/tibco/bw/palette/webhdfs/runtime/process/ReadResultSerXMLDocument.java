/*
 * Result document of a read that, besides the XML result and the inherited start time, keeps the
 * ReadProcessResource holding the read's length and next offset.
 */
package com.tibco.bw.palette.webhdfs.runtime.process;

import org.genxdm.ProcessingContext;

public class ReadResultSerXMLDocument<N> extends HDFSResultSerXMLDocument<N> {
	
	private static final long serialVersionUID = 1L;
	
	private ReadProcessResource readResource = null;

	/**
	 * Calls the parent constructor without a start time, so getStartTime returns zero unless
	 * setStartTime is called.
	 */
	public ReadResultSerXMLDocument(ProcessingContext<N> context, N result, ReadProcessResource readResource) {
		super(context, result);
		this.readResource = readResource;
		
	}

	public ReadResultSerXMLDocument(ProcessingContext<N> context, N result, ReadProcessResource readResource, long startTime) {
		super(context, result, startTime);
		this.readResource = readResource;
		
	}

	public ReadProcessResource getReadResource() {
		return readResource;
	}

	public void setReadResource(ReadProcessResource readResource) {
		this.readResource = readResource;
	}
	
	
	

}
