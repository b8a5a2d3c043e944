/*
 * Shared string constants: an XML namespace, activity element names, the WebHDFS REST path prefix,
 * and the parameter keys used by HDFS requests.
 */
package com.tibco.plugin.hadoop.hdfs;

public interface HDFSContants {
    String HDP_XML_NS = "http://www.tibco.com/namespaces/tnt/plugins/hdp";
    String CONFIG = "config";
    String ACTIVITYINPUT = "ActivityInput";
    String ACTIVITYOUTPUT = "ActivityOutput";
    /**
     * "/webhdfs/v1" is the path prefix of the WebHDFS REST API, version 1.
     */
    String WEBHDFS_URL = "/webhdfs/v1";
    String SUCCESS = "Succes";
    String PATH = "Path";
    String HADOOP = "HDFS";
    String SOURCE_FILE_PATH = "sourceFilePath";
    String DEST_FILE_PATH = "destinationFilePath";
    String REMOVE_SOURCE_FILE = "removeSrcFile";    
    String OVERRIDEEXIST_FILE ="overrideExsitFile";
    String OVERWRITE = "overwrite";
    String BLOCKSIZE = "blockSize";
    String REPLICATION = "replication";
    String PERMISSION = "permission";
    String BUFFERSIZE = "bufferSize";
    String OFFSET = "offset";
    String LENGTH = "length";
    String RECURSIVE = "recursive";
    String ACTIVITY_OUTPUT_EDITOR = "ActivityOutputEditor";
}
