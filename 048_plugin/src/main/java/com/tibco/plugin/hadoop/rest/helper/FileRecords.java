package com.tibco.plugin.hadoop.rest.helper;

/**
 * A plain holder for read state; its fields are public and set by callers.
 */
public class FileRecords {
	public int ahead ; // amount of buffer read but not yet processed.
	public boolean eof; // Whether we're at the End of the File.

}
