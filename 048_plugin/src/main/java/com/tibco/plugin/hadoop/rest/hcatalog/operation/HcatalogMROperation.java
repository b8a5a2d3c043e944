/*
 * Submits MapReduce jobs to Templeton, either as a jar job or as a streaming job, by filling a
 * Jersey Form and POSTing it through HcatalogClient.sendRequestWith; each method returns the
 * response body as a string. Required fields are always added, while optional ones are added only
 * when Utils.isNotEmpty accepts them. Maps become repeated key=value entries. Streaming arguments
 * pass through processGeneralOptions first, which rewrites recognized generic Hadoop options into
 * -jobconf pairs.
 */
package com.tibco.plugin.hadoop.rest.hcatalog.operation;

import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.representation.Form;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.connection.HcatalogConnectionConfigration;
import com.tibco.plugin.hadoop.rest.client.HcatalogClient;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatMapReduce;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatStreamingMapReduce;

import java.util.Iterator;
import java.util.Map;

import javax.ws.rs.core.MediaType;

public class HcatalogMROperation extends HcatalogOperation {
    public static final String TEMPLETION_MAPREDUCE_JAR = "/templeton/v1/mapreduce/jar";
    public static final String TEMPLETION_MAPREDUCE_STREAMING = "/templeton/v1/mapreduce/streaming";
    private HcatalogConnectionConfigration connection;

    public HcatalogMROperation(HcatalogConnectionConfigration connection) {
        super(connection);
        this.connection = connection;
    }
    
    /**
     * Takes plain strings: arg, statusdir and files are each sent as a single value when
     * non-empty, so arg is not split into tokens here.
     */
    public String execute(String jarname, String className, String arg, String statusdir, String files) throws Exception{
    	HcatalogClient client =new HcatalogClient(connection.getHostUrl() + TEMPLETION_MAPREDUCE_JAR, connection, connection.getHadoopKerberosParamter());
    	Form param = new Form();
        param.add("jar", jarname);
        param.add("class",className );
        param.add("user.name", connection.getUserName());
        if (Utils.isNotEmpty(arg)) {
          param.add("arg", arg);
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
    
    /**
     * Reads every field from the HcatMapReduce model. Each entry of getArgs becomes a separate arg
     * value in list order, which keeps positional job arguments in sequence.
     */
    public String executeJar(HcatMapReduce mapReduceParameter) throws Exception{
        HcatalogClient client =new HcatalogClient(connection.getHostUrl() + TEMPLETION_MAPREDUCE_JAR, connection, connection.getHadoopKerberosParamter());
        Form param = new Form();
        param.add("jar", mapReduceParameter.getJarName());
        param.add("class",mapReduceParameter.getClassName() );
        param.add("user.name", connection.getUserName());
        if (Utils.isNotEmpty(mapReduceParameter.getArgs())){
        	for(String arg : mapReduceParameter.getArgs()){
        		param.add("arg", arg);
        	}
        }
        if(Utils.isNotEmpty(mapReduceParameter.getStatusdir())){
        	param.add("statusdir", mapReduceParameter.getStatusdir());
        }
        if(Utils.isNotEmpty(mapReduceParameter.getFiles())){
        	param.add("files", mapReduceParameter.getFiles());
        }
        // Every define pair is sent as its own define value, so {k=v} becomes define=k=v.
        Map<String, String> defines = mapReduceParameter.getDefines();
        if (defines != null && defines.size() > 0) {
            Iterator<String> mapIter = defines.keySet().iterator();
            while (mapIter.hasNext()) {
                String key = mapIter.next();
                param.add("define", key + "=" +defines.get(key));
            }
        }
        if(Utils.isNotEmpty(mapReduceParameter.getLibjars())){
            param.add("libjars", mapReduceParameter.getLibjars());
        }
        if(Utils.isNotEmpty(mapReduceParameter.getCallback())){
            param.add("callback", mapReduceParameter.getCallback());
        }
        
        
        
        ClientResponse response = client.sendRequestWith(MediaType.APPLICATION_JSON_TYPE, "POST", param, connection);
        return response.getEntity(String.class);
    }
    
    /**
     * Only input and user.name are always sent; every other streaming field is optional and is
     * added only when present.
     */
    public String executeStreaming(HcatStreamingMapReduce mapReduceParameter) throws Exception{
        HcatalogClient client =new HcatalogClient(connection.getHostUrl() + TEMPLETION_MAPREDUCE_STREAMING, connection, connection.getHadoopKerberosParamter());
        Form param = new Form();
        param.add("input", mapReduceParameter.getInput());
        param.add("user.name", connection.getUserName());
        if(Utils.isNotEmpty(mapReduceParameter.getOutput())){
        	param.add("output", mapReduceParameter.getOutput());
        }
        if (Utils.isNotEmpty(mapReduceParameter.getArgs())){
        	for(String arg : mapReduceParameter.getArgs()){
        		// Blank entries and entries whose token array is empty are skipped, so they add
        		// nothing to the form.
        		if(Utils.isEmpty(arg)){
        			continue;
        		}
        		String args[] = Utils.fetchStreamingArgs(arg);
        		if(args.length == 0){
        			continue;
        		}
        		// A recognized two-token generic option is consumed here and its tokens are not
        		// also added as raw args. For example, the token pair [-D, a=b] becomes
        		// arg=-jobconf followed by arg=a=b.
        		if(processGeneralOptions(param, args)){
        			continue;
        		}
        		// Any other token array is copied token by token, keeping its order.
        		for(int i = 0; i<args.length; i++){
        			param.add("arg", args[i]);
        		}
        		
        	}
        }
        if(Utils.isNotEmpty(mapReduceParameter.getStatusdir())){
        	param.add("statusdir", mapReduceParameter.getStatusdir());
        }
        if(Utils.isNotEmpty(mapReduceParameter.getFile())){
        	param.add("file", mapReduceParameter.getFile());
        }
        Map<String, String> defines = mapReduceParameter.getDefines();
        if (defines != null && defines.size() > 0) {
            Iterator<String> mapIter = defines.keySet().iterator();
            while (mapIter.hasNext()) {
                String key = mapIter.next();
                param.add("define", key + "=" +defines.get(key));
            }
        }
        // Command environment pairs follow the same pattern as defines, but are sent under cmdenv.
        Map<String, String> cmdEvns = mapReduceParameter.getCmdEnvs();
        if (cmdEvns != null && cmdEvns.size() > 0) {
            Iterator<String> mapIter = cmdEvns.keySet().iterator();
            while (mapIter.hasNext()) {
                String key = mapIter.next();
                param.add("cmdenv", key + "=" +cmdEvns.get(key));
            }
        }
        if(Utils.isNotEmpty(mapReduceParameter.getCallback())){
            param.add("callback", mapReduceParameter.getCallback());
        }
        if(Utils.isNotEmpty(mapReduceParameter.getMapper())){
            param.add("mapper", mapReduceParameter.getMapper());
        }
        if(Utils.isNotEmpty(mapReduceParameter.getReducer())){
            param.add("reducer", mapReduceParameter.getReducer());
        }
        
        
        ClientResponse response = client.sendRequestWith(MediaType.APPLICATION_JSON_TYPE, "POST", param, connection);
        return response.getEntity(String.class);
    }
    
    // Translates generic Hadoop command line options into "-jobconf" streaming arguments
    private boolean processGeneralOptions(Form param, String[] args){
		// Only exactly two tokens, an option and its value, are candidates. Any other length
		// returns false, and the caller then sends the tokens unchanged.
		if(args.length != 2){
			return false;
		}
		if("-fs".equals(args[0])){
			param.add("arg", "-jobconf");
			param.add("arg", "fs.defaultFS="+args[1]);
			return true;
		}
		if("-jt".equals(args[0])){
			param.add("arg", "-jobconf");
			// -jt local selects the local framework through mapreduce.framework.name. Any other
			// value, such as rm:8032, is taken as the resource manager address.
			if("local".equals(args[1])){
				param.add("arg", "mapreduce.framework.name="+args[1]);
			}else{
				param.add("arg", "yarn.resourcemanager.address="+args[1]);
			}	
			return true;
		}		
		
		// -files, -libjars and -archives map to the tmpfiles, tmpjars and tmparchives job
		// properties, passing the value through unchanged.
		if("-files".equals(args[0])){
			param.add("arg", "-jobconf");
			param.add("arg", "tmpfiles="+args[1]);
			return true;
		}
		
		if("-libjars".equals(args[0])){
			param.add("arg", "-jobconf");
			param.add("arg", "tmpjars="+args[1]);			
			return true;
		}
		
		if("-archives".equals(args[0])){
			param.add("arg", "-jobconf");
			param.add("arg", "tmparchives="+args[1]);		
			return true;
		}
		
		// The value after -D is already a property assignment, so it follows -jobconf as is.
		if("-D".equals(args[0])){
			param.add("arg", "-jobconf");	
			param.add("arg", args[1]);
			return true;
		}
		// Unrecognized options return false, so the caller adds their tokens as ordinary args.
		return false;
	}
}
