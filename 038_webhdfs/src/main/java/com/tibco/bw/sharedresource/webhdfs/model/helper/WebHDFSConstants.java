/*
 * Fixed names, paths, labels and error codes for the WebHDFS connection shared resource.
 */
package com.tibco.bw.sharedresource.webhdfs.model.helper;

import javax.xml.namespace.QName;

public class WebHDFSConstants {

	public final static String IMAGE_PATH = "icons/obj48/webhdfs_48x48.png";
	
	public final static String WEBHDFSCONNECTION_SHARED_RESOURCE_NAME = "WebHDFSConnection";
	
	/**
	 * Its namespace and prefix match the model package's eNS_URI and eNS_PREFIX.
	 */
	public final static QName WEBHDFSCONNECTION_QNAME = new QName("http://ns.tibco.com/bw/sharedresource/webhdfs",
			"WebHDFSConnection", "webhdfs");
	
	public final static String WEBHDFSCONNECTION_FILE_NAME_EXTENSION = "sharedhdfsresource";

	public final static String WEBHDFSCONNECTION_FILE_NAME_DEFAULT = "sharedhdfsresource";
	
	public final static String WEBHDFSCONNECTION_PAGE_TITLE = "HDFS Connection";

	public final static String WEBHDFSCONNECTION_PAGE_DESCRIPTION = "Creates a new hdfs connection shared resource";

	public final static String WEBHDFSCONNECTION_LABEL = "Main";

	public final static String WEBHDFSCONNECTION_PAGE_HEADER = "HDFS Connection";

	public final static String WEBHDFSCONNECTION_MAIN = "webhdfsconnection.main";

	public final static String WEBHDFSCONNECTION_CONFIGURATION_LABEL = "HDFSConnection";
	
	/**
	 * Error code the validator attaches when no HDFS URL value or binding is given.
	 */
	public final static String WEBHDFSCONNECTION_ERR_HDFSURL_NOT_SPECIFIED ="BW-WEBHDFS-100010";
	
	/**
	 * Error code the validator attaches when SSL is on but the trust store or its password is
	 * missing.
	 */
	public final static String WEBHDFSCONNECTION_ERR_HDFSPARAMETER_NOT_SPECIFIED = "BW-WEBHDFS-100011";
}
