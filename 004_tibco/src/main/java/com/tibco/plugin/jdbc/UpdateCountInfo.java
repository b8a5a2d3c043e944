/*
 * An empty class that has only a no-argument constructor and no state.
 */
package com.tibco.plugin.jdbc;

public class UpdateCountInfo{
	
	public UpdateCountInfo(){
	}
}
