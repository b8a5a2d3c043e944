/*
 * Subclass of the bwhttp binding's TomcatRepoRealm that adds no members.
 */
package com.tibco.plugin.share.http.tomcat.security;

public class TomcatRepoRealm extends com.tibco.bw.service.binding.bwhttp.tomcat.TomcatRepoRealm {

}
