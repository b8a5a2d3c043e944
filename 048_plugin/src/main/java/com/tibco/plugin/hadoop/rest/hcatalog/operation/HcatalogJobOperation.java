/*
 * Queries Templeton for the job list and for a single job, returning each response body as a
 * string. The endpoint path lives in a static field that the constructor switches to
 * /templeton/v1/jobs whenever TRAPropertyUtils.enableOldHive() returns false. Because the field is
 * shared and never switched back, every instance created after that also uses the jobs path.
 */
package com.tibco.plugin.hadoop.rest.hcatalog.operation;

import com.sun.jersey.api.client.ClientResponse;
import com.tibco.plugin.hadoop.TRAPropertyUtils;
import com.tibco.plugin.hadoop.connection.HcatalogConnectionConfigration;
import com.tibco.plugin.hadoop.rest.client.HcatalogClient;

import javax.ws.rs.core.MediaType;

public class HcatalogJobOperation extends HcatalogOperation {

    public static String TEMPLETION_QUEUE      = "/templeton/v1/queue";

    private HcatalogConnectionConfigration connection;

    public HcatalogJobOperation(HcatalogConnectionConfigration connection) {
        super(connection);
        this.connection    = connection;
        // Newer WebHCat servers expose jobs under "jobs" instead of "queue"
        if(!TRAPropertyUtils.enableOldHive())
        {
            TEMPLETION_QUEUE = "/templeton/v1/jobs";
        }
    }

    public String getAllQueues(String pigScript, String arg, String statusdir, String files) throws Exception {
        HcatalogClient client = new HcatalogClient(connection.getHostUrl() + TEMPLETION_QUEUE + "?user.name=" + connection.getUserName() , connection, connection.getHadoopKerberosParamter());
        ClientResponse response = client.sendRequest(MediaType.APPLICATION_JSON_TYPE, connection);
        return response.getEntity(String.class);
    }

    public String getJob(String jobId) throws Exception {
        // Example: job id job_1 and user hive give <host><path>/job_1?user.name=hive, where the
        // path is whichever queue or jobs value the static field holds at call time.
        HcatalogClient client = new HcatalogClient(connection.getHostUrl() + TEMPLETION_QUEUE + "/" +jobId+"?user.name=" + connection.getUserName(), connection, connection.getHadoopKerberosParamter());
        ClientResponse response = client.sendRequest(MediaType.APPLICATION_JSON_TYPE, connection);
        return response.getEntity(String.class);
    }
}
