/*
 * Submits Pig work to the Templeton pig endpoint as a form-encoded POST and returns the response
 * body as a string. Callers can pass inline script text, a file path, or an HcatPigParameter model
 * that chooses between the two. Each variant adds user.name from the connection and turns argument
 * strings into separate arg values through Utils.fetchStreamingArgs. It adds statusdir and files
 * only when Utils.isNotEmpty accepts them, then calls HcatalogClient.sendRequestWith.
 */
package com.tibco.plugin.hadoop.rest.hcatalog.operation;

import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.representation.Form;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.connection.HcatalogConnectionConfigration;
import com.tibco.plugin.hadoop.rest.client.HcatalogClient;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatPigParameter;

import javax.ws.rs.core.MediaType;

public class HcatalogPigOperation extends HcatalogOperation {

    public static final String TEMPLETION_PIG = "/templeton/v1/pig";

    private HcatalogConnectionConfigration connection;

    public HcatalogPigOperation(HcatalogConnectionConfigration connection) {
        super(connection);
        this.connection = connection;
    }

    public String execute(String pigScript, String arg, String statusdir, String files) throws Exception {
        HcatalogClient client = new HcatalogClient(connection.getHostUrl() + TEMPLETION_PIG, connection, connection.getHadoopKerberosParamter());
        Form param = new Form();
        param.add("execute", pigScript);
        param.add("user.name", connection.getUserName());
        if (Utils.isNotEmpty(arg)) {
        	// The single arg string is expanded into an array, and each element becomes its own
        	// arg value in array order; an empty array adds nothing.
        	String[] args = Utils.fetchStreamingArgs(arg);
        	for(int i = 0; i<args.length; i++){
        		param.add("arg", args[i]);
    		}
            
        }
        if(Utils.isNotEmpty(statusdir)){
          param.add("statusdir", statusdir);
        }
        if(Utils.isNotEmpty(files)){
            // files is passed through as one value, without being split.
            param.add("files", files);
        }
        ClientResponse response = client.sendRequestWith(MediaType.APPLICATION_JSON_TYPE, "POST", param, connection);
        return response.getEntity(String.class);
    }

    public String execute(HcatPigParameter pigParameter) throws Exception {
        HcatalogClient client = new HcatalogClient(connection.getHostUrl() + TEMPLETION_PIG, connection, connection.getHadoopKerberosParamter());
        Form param = new Form();
        // isFileBase decides which one of file or execute is sent; the two are never sent
        // together.
        if(pigParameter.isFileBase()){
        	param.add("file", pigParameter.getPigFilePath());
        }else{
        	param.add("execute", pigParameter.getPigScript());
        }
        
        param.add("user.name", connection.getUserName());
        // Each list entry is expanded separately and the resulting tokens are appended in order,
        // so entries [a, b] yield the tokens of a followed by those of b. Blank entries and empty
        // arrays are skipped.
        if (Utils.isNotEmpty(pigParameter.getArguments())) {
        	for(String arg :pigParameter.getArguments()){
        		if(Utils.isEmpty(arg)){
        			continue;
        		}
        		String args[] = Utils.fetchStreamingArgs(arg);
        		if(args.length == 0){
        			continue;
        		}
        		for(int i = 0; i<args.length; i++){
        			param.add("arg", args[i]);
        		}
        	}
            
        }
        if(Utils.isNotEmpty(pigParameter.getStatusdir())){
          param.add("statusdir", pigParameter.getStatusdir());
        }
        if(Utils.isNotEmpty(pigParameter.getFiles())){
            param.add("files", pigParameter.getFiles());
        }
        ClientResponse response = client.sendRequestWith(MediaType.APPLICATION_JSON_TYPE, "POST", param, connection);
        return response.getEntity(String.class);
    }
    
    public String executeFile(String pigFilePath, String arg, String statusdir, String files) throws Exception {
        HcatalogClient client = new HcatalogClient(connection.getHostUrl() + TEMPLETION_PIG, connection, connection.getHadoopKerberosParamter());
        Form param = new Form();
        // Matches the string-based execute, but points the server at a script path under file
        // instead of inline text under execute.
        param.add("file", pigFilePath);
        param.add("user.name", connection.getUserName());
        if (Utils.isNotEmpty(arg)) {
            String[] args = Utils.fetchStreamingArgs(arg);
    		for(int i = 0; i<args.length; i++){
    			param.add("arg", args[i]);
    		}
        }
        if(Utils.isNotEmpty(statusdir)){
          param.add("statusdir", statusdir);
        }
        if(Utils.isNotEmpty(files)){
            param.add("files", files);
        }
        ClientResponse response = client.sendRequestWith(MediaType.APPLICATION_JSON_TYPE, "POST", param, connection);
        return response.getEntity(String.class);
    }

}
