/*
 * Catch-all resolver that accepts every request and reads the path's bytes from the repository.
 */
package com.tibco.plugin.soap.urlaccess;

import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.share.soap.PluginConstants;

import java.io.FileNotFoundException;

public class URLToRepoResource extends BaseURLAccessible implements PluginConstants {
  public URLToRepoResource (RepoAgent r, Object o) {
    super(r, o);
  }

  @Override
  public boolean match(String path, String filter) {
    return true; // as the last resort check if it's in the repo
  }

  @Override
  public byte[] retrieveResource(String resourcePath,
      String filter,
      String hostname,
      String port,
      String filterUIClass) throws FileNotFoundException, Exception {
    // When the full path finds nothing, the "/bw/services/" or "/tnt/services/" root is stripped
    // before the last lookup. The bytes returned always come from the final getBytes call, which
    // repeats the first lookup when that one succeeded.
    if( getBytes(resourcePath, filter) == null ) {
    	
    	String servicesRoot = "/bw/services/";
    	
        if (resourcePath.startsWith("/tnt/services/")) { 
            servicesRoot = "/tnt/services/";
        }
    	
      resourcePath = removePrefix(resourcePath, servicesRoot );
      }
    return getBytes(resourcePath, filter);
  }
}
