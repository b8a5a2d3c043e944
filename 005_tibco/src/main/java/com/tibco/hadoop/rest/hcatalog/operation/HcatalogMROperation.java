/*
 * Submits MapReduce jobs to Templeton by POSTing a form-encoded field set, either as a jar with a
 * main class or as a streaming job, and returns the response body as text. Repeated fields such as
 * arg, define and cmdenv are added once per value. In the streaming path, each argument string is
 * split by Utils.fetchStreamingArgs. processGeneralOptions rewrites two-token Hadoop generic
 * options into -jobconf pairs, and all other tokens pass through as arg fields in order.
 */
package com.tibco.hadoop.rest.hcatalog.operation;

import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.representation.Form;
import com.tibco.hadoop.rest.client.HcatalogClient;
import com.tibco.hadoop.rest.hcatalog.model.HcatMapReduce;
import com.tibco.hadoop.rest.hcatalog.model.HcatStreamingMapReduce;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.connection.HcatalogConnectionConfigration;

import java.util.Iterator;
import java.util.Map;

import javax.ws.rs.core.MediaType;

public class HcatalogMROperation extends HcatalogOperation {

	public static final String TEMPLETION_MAPREDUCE_JAR = "/templeton/v1/mapreduce/jar";
	public static final String TEMPLETION_MAPREDUCE_STREAMING = "/templeton/v1/mapreduce/streaming";

	private HcatalogConnectionConfigration connection;

	public HcatalogMROperation(HcatalogConnectionConfigration connection) {
		super(connection.getHostUrl());
		this.connection = connection;
	}

	
	/**
	 * @param arg sent as a single arg parameter
	 */
	public String execute(String jarname, String className, String arg,String statusdir,String files) throws Exception {
		
		HcatalogClient client = new HcatalogClient(connection.getHostUrl()
				+ TEMPLETION_MAPREDUCE_JAR);
		Form param = new Form();
		param.add("jar", jarname);
		param.add("class", className);
		param.add("user.name",connection.getUserName());
		// jar, class and user.name are always sent, while arg, statusdir and files are added only
		// when Utils.isNotEmpty accepts them.
		if(Utils.isNotEmpty(arg))
			param.add("arg", arg);
		if(Utils.isNotEmpty(statusdir))
			param.add("statusdir", statusdir);
		if(Utils.isNotEmpty(files))
			param.add("files", files);
		ClientResponse response = client.sendRequestWith(MediaType.APPLICATION_JSON_TYPE,"POST",param);
		
		return response.getEntity(String.class);
	}
	
	
	public String executeJar(HcatMapReduce mapReduceParameter) throws Exception {
		
		HcatalogClient client = new HcatalogClient(connection.getHostUrl()
				+ TEMPLETION_MAPREDUCE_JAR);
		Form param = new Form();
		param.add("jar", mapReduceParameter.getJarName());
		param.add("class", mapReduceParameter.getClassName());
		param.add("user.name",connection.getUserName());
		// Each entry of getArgs becomes its own arg field in list order, so a list of in and out
		// sends arg=in and then arg=out.
		if(Utils.isNotEmpty(mapReduceParameter.getArgs())){
			for(String arg:mapReduceParameter.getArgs())
				param.add("arg", arg);
		}
		if(Utils.isNotEmpty(mapReduceParameter.getStatusdir()))
			param.add("statusdir", mapReduceParameter.getStatusdir());
		if(Utils.isNotEmpty(mapReduceParameter.getFiles()))
			param.add("files", mapReduceParameter.getFiles());
		
		Map<String,String>defines = mapReduceParameter.getDefines();
		// Each define entry is sent as define=key=value, one field per entry.
		if(defines != null && defines.size() > 0){
			Iterator<String> mapIter = defines.keySet().iterator();
			while(mapIter.hasNext()){
				String key = mapIter.next();
				param.add("define",key + "=" + defines.get(key));
			}
		}
		
		if(Utils.isNotEmpty(mapReduceParameter.getLibjars()))
			param.add("libjars", mapReduceParameter.getLibjars());
		if(Utils.isNotEmpty(mapReduceParameter.getCallback()))
			param.add("callback", mapReduceParameter.getCallback());
		
		ClientResponse response = client.sendRequestWith(MediaType.APPLICATION_JSON_TYPE,"POST",param);
		
		return response.getEntity(String.class);
	}
	
	public String executeStreaming(HcatStreamingMapReduce mapReduceParameter) throws Exception {
		
		HcatalogClient client = new HcatalogClient(connection.getHostUrl()
				+ TEMPLETION_MAPREDUCE_STREAMING);
		Form param = new Form();
		// input and user.name are always sent, and output follows only when it is set.
		param.add("input", mapReduceParameter.getInput());
		param.add("user.name",connection.getUserName());
		if(Utils.isNotEmpty(mapReduceParameter.getOutput()))
			param.add("output", mapReduceParameter.getOutput());
		if(Utils.isNotEmpty(mapReduceParameter.getArgs())){
			for(String arg:mapReduceParameter.getArgs()){
				// Strings that Utils.isEmpty rejects are skipped, and so is any string that splits
				// into zero tokens.
				if(Utils.isEmpty(arg)) 
					continue;
				String[] args = Utils.fetchStreamingArgs(arg);

				if(args.length == 0) 
					continue;
				
				// A recognised two-token generic option is consumed whole; otherwise every token
				// is sent as its own arg in order. If "-D a=b" splits into -D and a=b, it sends
				// arg=-jobconf and then arg=a=b. If "-mapper cat" splits into two tokens, it falls
				// through and sends arg=-mapper and then arg=cat.
				if (processGeneralOptions(param, args)) {
					continue;
				}else{
					for (int i = 0; i < args.length; i++) {
						param.add("arg", args[i]);
					}
				}
				
			}
		}	
		if(Utils.isNotEmpty(mapReduceParameter.getStatusdir()))
			param.add("statusdir", mapReduceParameter.getStatusdir());
		if(Utils.isNotEmpty(mapReduceParameter.getFile()))
			param.add("file", mapReduceParameter.getFile());
		
		Map<String,String>defines = mapReduceParameter.getDefines();
		if(defines != null && defines.size() > 0){
			Iterator<String> mapIter = defines.keySet().iterator();
			while(mapIter.hasNext()){
				String key = mapIter.next();
				param.add("define",key + "=" + defines.get(key));
			}
		}
		Map<String,String>cmdEvns = mapReduceParameter.getCmdEnvs();
		if(cmdEvns != null && cmdEvns.size() > 0){
			Iterator<String> mapIter = cmdEvns.keySet().iterator();
			while(mapIter.hasNext()){
				String key = mapIter.next();
				// cmdenv entries take the same key=value shape as define, one field per entry.
				param.add("cmdenv",key + "=" + cmdEvns.get(key));
			}
		}
		
		// callback, mapper and reducer are optional and come last, and the form's field order
		// follows the order of these add calls.
		if(Utils.isNotEmpty(mapReduceParameter.getCallback()))
			param.add("callback", mapReduceParameter.getCallback());
		if(Utils.isNotEmpty(mapReduceParameter.getMapper()))
			param.add("mapper", mapReduceParameter.getMapper());
		if(Utils.isNotEmpty(mapReduceParameter.getReducer()))
			param.add("reducer", mapReduceParameter.getReducer());
		
		ClientResponse response = client.sendRequestWith(MediaType.APPLICATION_JSON_TYPE,"POST",param);
		return response.getEntity(String.class);
	}


	/**
	 * Translates a Hadoop generic option pair (-fs, -jt, -files, -libjars,
	 * -archives, -D) into "-jobconf" streaming args.
	 * 
	 * @return true if the pair was handled, false otherwise
	 */
	private boolean processGeneralOptions(Form param, String[] args) {
		
		// Only an exact two-token split is handled; any other length returns false, so the caller
		// sends the tokens unchanged.
		if (args.length != 2)
			return false;

		if ("-fs".equals(args[0])) {
			param.add("arg", "-jobconf");
			// Example: -fs X becomes arg=-jobconf followed by arg=fs.defaultFS=X.
			param.add("arg", "fs.defaultFS="+args[1]);
		} else if ("-jt".equals(args[0])) {
			/*
			 * "local" runs the job in standalone mode; any other value is
			 * taken as the YARN resource manager address.
			 */
			param.add("arg", "-jobconf");
			// Example: -jt local gives mapreduce.framework.name=local, while -jt rm:8032 gives
			// yarn.resourcemanager.address=rm:8032.
			if("local".equals(args[1])){
				param.add("arg", "mapreduce.framework.name="+args[1]);
			}else {
				param.add("arg", "yarn.resourcemanager.address="+args[1]);
			}
		} else if ("-files".equals(args[0])) {
			param.add("arg", "-jobconf");
			// -files, -libjars and -archives map to tmpfiles, tmpjars and tmparchives
			// respectively, and the comma-separated value passes through unchanged.
			param.add("arg", "tmpfiles="+args[1]);
		} else if ("-libjars".equals(args[0])) {
			/** -libjars <comma separated list of jars>
			 * Specify comma separated jar files to include in the classpath.
			 * Applies only to job.
			 * */
			param.add("arg", "-jobconf");
			param.add("arg", "tmpjars="+args[1]);
		} else if ("-archives".equals(args[0])) {
			param.add("arg", "-jobconf");
			param.add("arg", "tmparchives="+args[1]);
		} else if ("-D".equals(args[0])) {
			param.add("arg", "-jobconf");
			// A -D value already has the form key=value, so it goes through as the -jobconf
			// argument with no prefix.
			param.add("arg", args[1]);
		} else {
			return false;
		}
		// Every handled branch adds exactly two arg fields, -jobconf and its setting, before
		// returning true.
		return true;
	}

}
