/*
 * Extends BW's SerializableXMLDocument with a start time kept next to the serialized result node.
 * The protected constructor leaves startTime at 0, while the public one records the value it is
 * given.
 */
package com.tibco.bw.palette.hadoop.runtime.process;

import com.tibco.bw.runtime.util.SerializableXMLDocument;

import org.genxdm.ProcessingContext;

public class HadoopResultSerXMLDocument<N> extends SerializableXMLDocument<N>{

 

	private static final long serialVersionUID = 1L;
	long startTime=0;
	protected HadoopResultSerXMLDocument(ProcessingContext<N> context, N result) {
		super(context, result);
	}
	public HadoopResultSerXMLDocument(ProcessingContext<N> context, N result,long theStartTime) {
		super(context, result);
		startTime=theStartTime;
	}
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	

	
 

}
