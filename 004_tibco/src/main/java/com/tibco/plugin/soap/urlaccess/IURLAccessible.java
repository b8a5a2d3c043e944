/*
 * Contract for one resource resolver: match decides whether it takes a path and filter, and
 * retrieveResource returns that resource's bytes.
 */
package com.tibco.plugin.soap.urlaccess;

import java.io.FileNotFoundException;

public interface IURLAccessible {

	public boolean match(String path, String filter);
	public byte[] retrieveResource(String resourcePath, String filter, String hostname, String port, String filterUIClass) throws FileNotFoundException, Exception;
}
