/*
 * Base for HDFS operations; holds the shared Jersey client and sets its chunked-encoding size to 1
 * MiB.
 */
package com.tibco.plugin.hadoop.hdfs;

import com.sun.jersey.api.client.Client;

public abstract class HDFSAbstractOperation implements HDFSOperation {

    public Client client = null;

    protected HDFSAbstractOperation(Client client) {
        this.client = client;

        client.setChunkedEncodingSize(1024 * 1024);
    }

}
