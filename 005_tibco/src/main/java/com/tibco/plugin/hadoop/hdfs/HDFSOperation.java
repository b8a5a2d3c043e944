/*
 * Declares the HDFS actions the plugin performs, each taking an HDFSParameter and returning the
 * raw Jersey ClientResponse so callers check status and read the body themselves. They cover
 * upload, download to a local file, delete, rename, status, reads, writes, appends and the
 * home-directory lookup, and every method may throw any Exception.
 */
package com.tibco.plugin.hadoop.hdfs;

import com.sun.jersey.api.client.ClientResponse;

public interface HDFSOperation {

    public ClientResponse putLocalFileToHDFS(HDFSParameter parameters) throws Exception;


    public ClientResponse getHDFSFileToLocal(HDFSParameter parameters) throws Exception;

    public ClientResponse getHDFSFileToLocalRoot(HDFSParameter parameters) throws Exception;

    public ClientResponse deleteHDFSFile(HDFSParameter parameters) throws Exception;

    public ClientResponse renameHDFSFile(HDFSParameter parameters) throws Exception;

    public ClientResponse getFileStatus(HDFSParameter parameters) throws Exception;

    public ClientResponse readHDFSFile(HDFSParameter parameters) throws Exception;

    //binary,file,object,text
    public ClientResponse writeToHDFS(HDFSParameter parameters) throws Exception;

    public ClientResponse appendToHDFS(HDFSParameter parameters) throws Exception;

    public ClientResponse getHomeDirectory(HDFSParameter parameters) throws Exception;

}
