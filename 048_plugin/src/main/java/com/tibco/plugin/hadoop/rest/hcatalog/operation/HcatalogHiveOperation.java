/*
 * Submits Hive work to the Templeton hive endpoint as a form-encoded POST and returns the response
 * body as a string. Both methods build the same form: one carries the statement text under
 * execute, the other a path under file. Each adds user.name and password from the connection, one
 * define entry per map pair, and an optional statusdir. The finished form goes to
 * HcatalogClient.sendRequestWith together with the connection.
 */
package com.tibco.plugin.hadoop.rest.hcatalog.operation;

import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.representation.Form;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.connection.HcatalogConnectionConfigration;
import com.tibco.plugin.hadoop.rest.client.HcatalogClient;

import java.util.Iterator;
import java.util.Map;

import javax.ws.rs.core.MediaType;

public class HcatalogHiveOperation extends HcatalogOperation {

    public static final String TEMPLETION_HIVE = "/templeton/v1/hive";

    private HcatalogConnectionConfigration connection;

    public HcatalogHiveOperation(HcatalogConnectionConfigration connection) {
        super(connection);
        this.connection = connection;
    }

    public String execute(String pigScript, Map<String, String> defines, String statusdir) throws Exception {
        HcatalogClient client = new HcatalogClient(connection.getHostUrl() + TEMPLETION_HIVE, connection, connection.getHadoopKerberosParamter());
        Form param = new Form();
        param.add("execute", pigScript);
        param.add("user.name", connection.getUserName());
        param.add("password", connection.getPassword());
        // Each map entry becomes its own define value of the form key=value, because Form.add
        // appends rather than replaces. For example, {x=1, y=2} yields define=x=1 and define=y=2,
        // in map iteration order.
        if (defines != null && defines.size() > 0) {
            Iterator<String> mapIter = defines.keySet().iterator();
            while (mapIter.hasNext()) {
                String key = mapIter.next();
                param.add("define", key + "=" +defines.get(key));
            }
        }
        // statusdir is sent only when Utils.isNotEmpty accepts it; otherwise the key is left out
        // of the form entirely.
        if (Utils.isNotEmpty(statusdir)) {
          param.add("statusdir", statusdir);
        }

        ClientResponse response = client.sendRequestWith(MediaType.APPLICATION_JSON_TYPE, "POST", param, connection);
        return response.getEntity(String.class);
    }

    public String executeFile(String pigFilePath, Map<String, String> defines, String statusdir) throws Exception {
        HcatalogClient client = new HcatalogClient(connection.getHostUrl() + TEMPLETION_HIVE, connection, connection.getHadoopKerberosParamter());
        Form param = new Form();
        // Matches execute except that the server is pointed at a script path under file instead of
        // inline text under execute.
        param.add("file", pigFilePath);
        param.add("user.name", connection.getUserName());
        param.add("password", connection.getPassword());
        if (defines != null && defines.size() > 0) {
            Iterator<String> mapIter = defines.keySet().iterator();
            while (mapIter.hasNext()) {
                String key = mapIter.next();
                param.add("define", key + "=" +defines.get(key));
            }
        }
        if (Utils.isNotEmpty(statusdir)) {
            param.add("statusdir", statusdir);
        }
        ClientResponse response = client.sendRequestWith(MediaType.APPLICATION_JSON_TYPE, "POST", param, connection);
        return response.getEntity(String.class);
    }

}
