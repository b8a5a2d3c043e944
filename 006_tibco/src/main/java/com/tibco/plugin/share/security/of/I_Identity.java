/*
 * Base identity type; getObjectType tells which kind it is.
 */
package com.tibco.plugin.share.security.of;

public interface I_Identity {

	String getObjectType();

}
