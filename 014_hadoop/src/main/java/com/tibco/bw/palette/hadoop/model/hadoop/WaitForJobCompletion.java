/*
 * Model for waiting on a job; timeout and interval are kept as strings, not numbers.
 */
package com.tibco.bw.palette.hadoop.model.hadoop;

public interface WaitForJobCompletion extends HadoopAbstractObject  {
	
	String getTimeout();
	void setTimeout(String  value);

	String getInterval();
	void setInterval(String value);

}
