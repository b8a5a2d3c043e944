/*
 * Contract for HDFS file and directory operations through a Jersey client. Most methods take an
 * HDFSParameter and return the raw ClientResponse, so callers read the status and body themselves.
 * Two methods differ: getActiveStateURL returns a map and getSingleNodeURLStatus returns a string.
 * HDFSOperationFactory supplies HDFSOperationService as the implementation.
 */
package com.tibco.plugin.hadoop.hdfs;

import com.sun.jersey.api.client.ClientResponse;
import com.tibco.plugin.hadoop.kerberos.KerberosParameter;

import java.util.Map;

public interface HDFSOperation {
    ClientResponse putLocalFileToHDFS(HDFSParameter hadoopFileCommonParameter) throws Exception;
    
    ClientResponse getHDFSFileToLocal(HDFSParameter hadoopFileCommonParameter)throws Exception;

    ClientResponse getHDFSFileToLocalRoot(HDFSParameter hadoopFileCommonParameter)throws Exception;

    ClientResponse deleteHDFSFile(HDFSParameter hadoopFileCommonParameter) throws Exception;

    ClientResponse renameHDFSFile(HDFSParameter hadoopFileCommonParameter)throws Exception;

    ClientResponse getFileStatus(HDFSParameter hadoopFileCommonParameter)throws Exception;

    ClientResponse readHDFSFile(HDFSParameter hadoopFileCommonParameter)throws Exception;

    ClientResponse writeToHDFS(HDFSParameter hadoopFileCommonParameter)throws Exception;

    ClientResponse appendToHDFS(HDFSParameter hadoopFileCommonParameter)throws Exception;

    ClientResponse getHomeDirectory(HDFSParameter hadoopFileCommonParameter)throws Exception;
    
    /**
     * The result is a name-to-value map rather than a response; isExceptionThrow is passed through
     * as given.
     */
    Map<String, Object> getActiveStateURL(HDFSParameter parameter,boolean isExceptionThrow)throws Exception;
    
    /**
     * This call takes an explicit URL and HTTP method name instead of reading them only from the
     * parameter object.
     */
    String getSingleNodeURLStatus(String url ,String httpMethod , HDFSParameter parameter) throws Exception;
    
    ClientResponse putLocalDirToHDFS(HDFSParameter requestParameter) throws Exception;

    ClientResponse mkdirHDFSFile(HDFSParameter requestParameter) throws Exception;

    ClientResponse getHDFSDirToLocal(HDFSParameter requestParameter)throws Exception;
        
    /**
     * HDFSOperationFactory calls this only when Kerberos is enabled, so the implementation gets no
     * parameters otherwise.
     */
    void setKerberosParameter(KerberosParameter kerberosParameter);
    
}
