/*
 * Root transport contract under which every transport exposes an address string.
 */
package com.tibco.plugin.share.soap.conf;

public interface TransportConf 
{
	 String getAddress();
}
