/*
 * Runs WebHDFS-style file operations over a Jersey client against one of several configured name
 * nodes or a gateway: status listing, mkdir, upload, download, delete, rename, write, append and
 * home-directory lookup. Each operation first resolves the active node into the shared
 * HDFSParameter when none is cached. It then builds a request with a JSON Accept header and, for
 * the Gateway or Azure URL types, an Authorization header, and sends it through one of the retry
 * loops, sendRequest or executeMethod. Uploads, reads and appends take two calls: the first
 * returns a Location header, and the second carries the data to that location. Recoverable
 * failures are retried with a sleep between attempts; a standby failure re-resolves the active
 * node and rebuilds the client and resource before the next attempt.
 */
package com.tibco.plugin.hadoop.hdfs;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.azure.oauth.AzureOAuthCredentialsManager;
import com.tibco.plugin.hadoop.hdfs.exception.HDFSCommonException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.MediaType;

import org.apache.commons.codec.binary.Base64;
import org.codehaus.jettison.json.JSONObject;

/**
 * The inherited client and kerberosParameter fields are shared by every operation here. The retry
 * loops may replace client after a standby failure, so later operations use the rebuilt client.
 */
public class HDFSOperationService extends HDFSAbstractOperation{

	protected HDFSOperationService(Client client) {
		super(client);
	}

	@Override
	public ClientResponse getFileStatus(HDFSParameter parameter)throws Exception{
		if (parameter.getActiveURL() == null) {
			setActiveStateURL(parameter,false);
		}
		WebResource webResourceGetAllDatabases = client.resource(parameter.getListFileStatusURI());
		return sendRequest(webResourceGetAllDatabases, MediaType.APPLICATION_JSON_TYPE,parameter);
	}

	/**
	 * Reads the whole entity as a string, so the response body cannot be read again afterwards.
	 */
	public static void printOutput(ClientResponse response) {
		System.out.println("Output from Server .... \n");
		String output = response.getEntity(String.class);
		System.out.println(output);
		System.out.println("================================");
	}

	/**
	 * Sends a GET and retries it on recoverable failures. It returns the first response that
	 * arrives without an exception, whatever its HTTP status, because Jersey hands back error
	 * statuses as a ClientResponse rather than throwing.
	 */
	public ClientResponse sendRequest(WebResource webResource, MediaType mediaType,HDFSParameter parameter)	throws Exception {
		int retryCount=parameter.getRetryCount();
		int[] retryInterval=parameter.getRetryInterval();
		// The total number of attempts is three times the configured count plus one: a configured
		// 0 gives a single attempt, and a configured 2 gives 7.
		retryCount = (retryCount*3)+1;
		WebResource.Builder builder = getBuilder(webResource, MediaType.APPLICATION_JSON_TYPE);

		for (int i = 0; i < retryCount; i++) {
			try{
				// The Authorization header is set inside the loop, so a builder rebuilt after a
				// standby switch gets it again on the next attempt.
				if(parameter.getHDFSUrlType().equals("Gateway")){
					Base64 b = new Base64();
					String s = b.encodeAsString(new String(parameter.getUserName() + ":" + parameter.getPassword()).getBytes());
					builder.header("Authorization", "Basic " + s);
					
				}
				if(parameter.getHDFSUrlType().equals("Azure Data Lake Storage Gen1")){
					AzureOAuthCredentialsManager credManager = new AzureOAuthCredentialsManager() ;
					builder.header("Authorization", "Bearer "+ credManager.getAccessToken(parameter));
				}
				
				// GET with an octet-stream content type and no request body.
				return builder.type("application/octet-stream").method("GET", ClientResponse.class, null);
			} 
			catch(Exception e) {
				// Failures that are not recoverable are rethrown at once, without any sleep.
				if(isRecoverableException(e)){
					// On standby, the nodes are probed again and the Kerberos client is rebuilt
					// when one is configured. The same path and query are then pointed at the new
					// active host and port.
					if (isStandbyException(e)){
						setActiveStateURL(parameter,false);
						if(kerberosParameter!=null){
							kerberosParameter.setUrl(parameter.getActiveURL());
							client = getNewClient(kerberosParameter);
						}
						URI u = webResource.getUriBuilder().host(parameter.getHost()).port(parameter.getPort()).build();
						webResource = client.resource(u);
						builder = getBuilder(webResource,MediaType.APPLICATION_JSON_TYPE);
					}
					// The last attempt rethrows the original exception instead of sleeping.
					if ( (i+1)>=(retryCount) ) { throw e; }
					// cycle through the configured intervals once the attempts outnumber them
					int currInterval = 0;
					// With intervals {1,2,5}, attempt indexes 0, 1 and 2 use 1, 2 and 5 seconds;
					// index 3 uses 3%3=0, so 1 second again.
					if (i+1 > retryInterval.length) {
						currInterval = i%retryInterval.length;
					} else {
						currInterval = i;
					}
					System.out.println("Retrying operation : " + webResource.getURI()+ " for "+(i+1) + " time");
					// Intervals are configured in seconds and converted to milliseconds here.
					Thread.sleep(retryInterval[currInterval]*1000);							
				}else{
					throw e;
				}				
			};
		}
		// Reached only when the computed attempt count is zero or less; for example, a configured
		// count of -1 gives -2 attempts and the loop never runs.
		throw new Exception("Response is Null");
	}

	/**
	 * Returns a fresh builder carrying only the Accept header, so the caller must add content type
	 * and auth headers itself.
	 */
	public static WebResource.Builder getBuilder(WebResource webResource, MediaType type) {
		WebResource.Builder builder = null;
		builder = webResource.accept(type);
		return builder;
	}

	@Override
	public ClientResponse mkdirHDFSFile(HDFSParameter parameters) throws Exception {
		try{
			if (parameters.getActiveURL() == null) {
				setActiveStateURL(parameters,false);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		int retryCount=parameters.getRetryCount();
		int[] retryInterval=parameters.getRetryInterval();
		retryCount = (retryCount*3)+1;
		WebResource webResourceGetAllDatabases = client.resource(parameters.getMkdirResourceURI());

		WebResource.Builder builder = getBuilder(webResourceGetAllDatabases, MediaType.APPLICATION_JSON_TYPE);
		// The content type is set before the auth headers, and the same builder object carries all
		// of them into executeMethod.
		builder = builder.type("application/octet-stream");
		if(parameters.getHDFSUrlType().equals("Gateway")){
			Base64 b = new Base64();
			String s = b.encodeAsString(new String(parameters.getUserName() + ":" + parameters.getPassword()).getBytes());
			builder.header("Authorization", "Basic " + s);
			
		}
		if(parameters.getHDFSUrlType().equals("Azure Data Lake Storage Gen1")){
			AzureOAuthCredentialsManager credManager = new AzureOAuthCredentialsManager() ;
			builder.header("Authorization", "Bearer "+ credManager.getAccessToken(parameters));
		}

		// PUT with no body. The mediaType and false arguments tell executeMethod to rebuild any
		// replacement builder with an octet-stream type and no redirect header.
		return executeMethod("PUT", ClientResponse.class, null, builder, retryCount, retryInterval, parameters, webResourceGetAllDatabases,"application/octet-stream",false);
	}


	@Override
	public ClientResponse putLocalDirToHDFS(HDFSParameter parameters) throws Exception {
		ClientResponse clientResponse = null;
		if (parameters.getActiveURL() == null) {
			setActiveStateURL(parameters,false);
		}

		String localFileStr  = parameters.getSrcFilePath();
		File localfile =  new File(localFileStr);
		// The children are taken straight from the local file system, so their order follows
		// File.listFiles.
		File[] children = localfile.listFiles();
		for (File file : children) {
			String currentdestPath = parameters.getDestFilePath();
			// The path is extended with "/" plus the child name: destination "/data" and child
			// "a.txt" give "/data/a.txt".
			parameters.setDestFilePath(currentdestPath	+ "/" + file.getName());
			String currentLocalPath = parameters.getSrcFilePath();
			parameters.setSrcFilePath(currentLocalPath + "/" + file.getName());
			if(file.isDirectory()){
				// For a subdirectory, the remote directory is created first, and then the
				// recursive call uploads its contents into it.
				clientResponse = mkdirHDFSFile(parameters);
				clientResponse = putLocalDirToHDFS(parameters);

			}else {
				clientResponse = putLocalFileToHDFS(parameters);
			}
			// Restoring both paths lets the next sibling start again from the parent's paths
			// instead of the previous child's.
			parameters.setDestFilePath(currentdestPath);
			parameters.setSrcFilePath(currentLocalPath);
		}
		// Returns the response for the last child processed, or null when the directory has no
		// entries.
		return  clientResponse;
	}


	@Override
	public ClientResponse putLocalFileToHDFS(HDFSParameter parameters)
			throws Exception {

		if (parameters.getActiveURL() == null) {
			setActiveStateURL(parameters,false);
		}

		int retryCount=parameters.getRetryCount();
		int[] retryInterval=parameters.getRetryInterval();
		retryCount = (retryCount*3)+1;

		ClientResponse responseFirst=null;
		WebResource webResourceGetAllDatabases = client.resource(parameters.getPutResourceURI());
		WebResource.Builder builder = getBuilder(webResourceGetAllDatabases, MediaType.APPLICATION_JSON_TYPE);
		// The redirect header keeps the first PUT from following the redirect on its own, so the
		// Location header can be read from the response.
		builderRedirect(builder);
		if(parameters.getHDFSUrlType().equals("Gateway")){
			Base64 b = new Base64();
			String s = b.encodeAsString(new String(parameters.getUserName() + ":" + parameters.getPassword()).getBytes());
			builder.header("Authorization", "Basic " + s);
			
		}
		if(parameters.getHDFSUrlType().equals("Azure Data Lake Storage Gen1")){
			AzureOAuthCredentialsManager credManager = new AzureOAuthCredentialsManager() ;
			builder.header("Authorization", "Bearer "+ credManager.getAccessToken(parameters));
		}
		// The empty string body makes the first PUT send an entity without any data. The true flag
		// makes a rebuilt builder carry the redirect header again.
		responseFirst=executeMethod("PUT", ClientResponse.class, new String(), builder, retryCount, retryInterval, parameters, webResourceGetAllDatabases,null,true);

		if(responseFirst!=null){
			String location = responseFirst.getHeaders().getFirst("Location");
			// The raw Location value is passed through HDFSUtils before it is used as the target
			// of the second request.
			location = HDFSUtils.resovleRedirectUrl(location);
			WebResource writerResource = client.resource(location);
			WebResource.Builder builder2 =getBuilder(writerResource, MediaType.APPLICATION_JSON_TYPE);
			builder2 = builder2.type("application/octet-stream");
			if(parameters.getHDFSUrlType().equals("Gateway")){
				Base64 b = new Base64();
				String s = b.encodeAsString(new String(parameters.getUserName() + ":" + parameters.getPassword()).getBytes());
				builder2.header("Authorization", "Basic " + s);
				
			}
			if(parameters.getHDFSUrlType().equals("Azure Data Lake Storage Gen1")){
				AzureOAuthCredentialsManager credManager = new AzureOAuthCredentialsManager() ;
				builder2.header("Authorization", "Bearer "+ credManager.getAccessToken(parameters));
			}

			// Step two streams the local file to the redirect location. Each retry reads the file
			// again from the start.
			return executeMethod("PUT", ClientResponse.class, new File(parameters.getSrcFilePath()), builder2, retryCount, retryInterval,parameters, writerResource,"application/octet-stream",false);
		}
		else{
			throw new Exception("Response is Null");
		}
	}

	/**
	 * The shared retry loop for most operations. It uses the same attempt count, interval cycling
	 * and standby handling as sendRequest, but works with any HTTP method and body. mediaType and
	 * callRedirectBuilder describe how to rebuild the builder after a node switch.
	 */
	private ClientResponse executeMethod(String method,Class responseClass,Object requestEntity,WebResource.Builder builder,int retryCount, int[] retryInterval, HDFSParameter parameters,WebResource webResource,String mediaType, boolean callRedirectBuilder) throws Exception{

		for (int i = 0; i < retryCount; i++) {
			try {
				// A null requestEntity selects the overload without an entity, so no body is sent
				// at all.
				if(requestEntity!=null){
					return	(ClientResponse) builder.method(method, responseClass, requestEntity);
				}else{
					return (ClientResponse) builder.method(method, responseClass);
				}
			} catch(Exception e) {
				if(isRecoverableException(e)){
					// After a standby failure, the builder is recreated from mediaType and
					// callRedirectBuilder so that it matches the original content type and
					// redirect header on the new host.
					if (isStandbyException(e)){
						setActiveStateURL(parameters,false);
						if(kerberosParameter!=null){
							kerberosParameter.setUrl(parameters.getActiveURL());
							client = getNewClient(kerberosParameter);
						}
						URI u = webResource.getUriBuilder().host(parameters.getHost()).port(parameters.getPort()).build();
						webResource = client.resource(u);
						builder = recreateBuilder(webResource,mediaType,callRedirectBuilder);
					}
					// The final attempt rethrows the caught exception, so callers see the real
					// cause rather than the generic message at the end.
					if ( (i+1)>=(retryCount) ) { throw e; }
					// cycle through the configured intervals once the attempts outnumber them
					int currInterval = 0;
					if (i+1 > retryInterval.length) {
						currInterval = i%retryInterval.length;
					} else {
						currInterval = i;
					}
					System.out.println("Retrying operation : " + webResource.getURI() + " for "+(i+1) + " time");
					// The interval value is in seconds: a value of 2 pauses the thread for 2000
					// ms.
					Thread.sleep(retryInterval[currInterval]*1000);				
				}else{
					throw e;
				}			

			};
		}
		throw new Exception("Response is Null");
	}


	// connection, host lookup, standby and safe-mode failures are worth retrying
	private static boolean isRecoverableException(Exception e) {
		// The full stack trace is rendered to text so that causes nested below the top exception
		// can still match, where the message checks alone would miss them.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw, true);
		e.printStackTrace(pw);
		String exceptionStackTrace = sw.getBuffer().toString();
		// A LoginException counts only when the cause's cause is an UnknownHostException. Standby
		// and safe-mode errors are matched on the top-level message alone.
		if (e.getMessage().contains("StandbyException")
				|| e.getMessage().contains("java.net.ConnectException: Connection refused: connect") 
				|| (e.getMessage().contains("javax.security.auth.login.LoginException")&&(e.getCause().getCause() instanceof UnknownHostException))
				|| e.getMessage().contains("connect timed out")
				|| e.getMessage().contains("No route to host: connect") 
				|| e.getCause() instanceof UnknownHostException
				|| e.getMessage().contains("Connection reset")
				|| e.getMessage().contains("Name node is in safe mode")
				|| e.getMessage().contains("Connection timed out")
				|| exceptionStackTrace.contains("java.net.ConnectException: Connection refused") 
				|| exceptionStackTrace.contains("Connection reset")
				|| exceptionStackTrace.contains("connect timed out")
				|| exceptionStackTrace.contains("Connection timed out") 
				|| exceptionStackTrace.contains("UnknownHostException")) {
			return true;
		}
		return false;
	}

	/**
	 * Decides whether a retry must first switch nodes. It looks only at the top-level message,
	 * using the same marker as the first recoverable check.
	 */
	private static boolean isStandbyException(Exception e) {
		if(e.getMessage().contains("StandbyException")){
			return true;
		}
		return false;
	}



	/**
	 * Builds a replacement builder for the new resource. It sets a JSON Accept header, adds the
	 * redirect header when callRedirectBuilder is true, and sets the content type only when
	 * mediaType is non-null. It adds no Authorization header.
	 */
	private WebResource.Builder recreateBuilder(WebResource webResource,String mediaType, boolean callRedirectBuilder) {
		WebResource.Builder builder = getBuilder(webResource,MediaType.APPLICATION_JSON_TYPE);
		if(callRedirectBuilder){
			builderRedirect(builder);
		}
		if(mediaType!=null){
			builder = builder.type(mediaType);
		}
		
		return builder;
	}

	@Override
	public ClientResponse getHDFSDirToLocal(HDFSParameter parameters)
			throws Exception {
		ClientResponse clientResponse = null;
		if (parameters.getActiveURL() == null) {
			setActiveStateURL(parameters,false);
		}
		String hdfsDirStr = parameters.getSrcFilePath();
		// The listing runs on a separate parameter object, so the paths being mutated here do not
		// affect it.
		List<FileStatus> fileList = getFileStatus(parameters, hdfsDirStr);
		
		for (FileStatus file : fileList) {
			String currentdestPath = parameters.getDestFilePath();
			final String absolutePath = file.getAbsolutepath();
			// Each entry's absolute path, as returned by the status parser, is appended directly
			// to both the source and the destination paths, with no separator added.
			parameters.setDestFilePath(currentdestPath
					+ absolutePath);
			String currentSrcPath = parameters.getSrcFilePath();
			parameters.setSrcFilePath(currentSrcPath + absolutePath);
			if(file.isDirectory()){
				File localDir=new File(parameters.getDestFilePath());
				// mkdir creates a single level. Its parent already exists, because it is either
				// the caller's destination or a directory created earlier in the recursion.
				localDir.mkdir();
				clientResponse = getHDFSDirToLocal(parameters);
			}else {
				clientResponse = getHDFSFileToLocal(parameters);
			}	
			parameters.setDestFilePath(currentdestPath);
			parameters.setSrcFilePath(currentSrcPath);
		}
		// Returns the last entry's response, or null for an empty remote directory.
		return  clientResponse;
	}

	/**
	 * Fetches the listing for hdfsDirStr and parses the JSON body into FileStatus entries. The
	 * body is consumed here, so the returned list is the only result.
	 */
	private List<FileStatus> getFileStatus(HDFSParameter parameters, String hdfsDirStr)
			throws Exception {
		HDFSParameter hdfsparamter = createInputForStatus(parameters,
				hdfsDirStr);
		ClientResponse response = getFileStatus(hdfsparamter);
		
		String returnReponse = response.getEntity(String.class);

		List<FileStatus> statusList = HDFSUtils.getFileStatus(returnReponse,
				"", hdfsparamter);
		return statusList;
	}






	/**
	 * Copies the connection settings into a new parameter object. The keystore and truststore
	 * settings are carried over only when SSL is on. Retry settings and the active URL are carried
	 * over as well.
	 */
	private HDFSParameter createInputForStatus(HDFSParameter parameters,
			final String hdfsDirStr) {
		HDFSParameter hdfsParameter = null;
		if (parameters.isSSL()) {
			hdfsParameter = new HDFSParameter(parameters.getServerURL(),
					parameters.getUserName(), parameters.getPassword(),
					parameters.getHDFSUrlType(),parameters.isSSL(), parameters.getKeystore(),parameters.getKeyStorePassword(),parameters.getTruststore(),parameters.getTrustStorePassword());
		} else {
			hdfsParameter = new HDFSParameter(parameters.getServerURL(),
					parameters.getUserName(), parameters.getPassword(),parameters.getHDFSUrlType(),parameters.isSSL());
		}
		hdfsParameter.setRetryCount(parameters.getRetryCount());
		hdfsParameter.setRetryInterval(parameters.getRetryInterval());
		hdfsParameter.setSrcFilePath(hdfsDirStr);
		// Copying the active URL means getFileStatus skips node resolution for the listing call.
		hdfsParameter.setActiveURL(parameters.getActiveURL());
		return hdfsParameter;
	}

	@Override
	public ClientResponse getHDFSFileToLocal(HDFSParameter parameters)
			throws Exception {
		if (parameters.getActiveURL() == null) {
			setActiveStateURL(parameters,false);
		} 
		ClientResponse response = readHDFSFile(parameters.getGetResourceURI(), parameters);

		InputStream in = response.getEntityInputStream();
		FileOutputStream out = new FileOutputStream(parameters.getDestFilePath());
		HDFSUtils.copyBytes(in, out, 1024, false);

		// The local file is closed before returning. The returned response's entity has already
		// been read through its stream.
		closeOutputStream(out);
		return response;
	}


	@Override
	public ClientResponse getHDFSFileToLocalRoot(HDFSParameter parameters)
			throws Exception {

		if (parameters.getActiveURL() == null) {
			setActiveStateURL(parameters,false);
		} 
		ClientResponse response = readHDFSFile(parameters.getHdfs2LocalURIFromRoot(), parameters);
		InputStream in = response.getEntityInputStream();
		FileOutputStream out = new FileOutputStream(parameters.getDestFilePath());
		HDFSUtils.copyBytes(in, out, 1024, false);

		closeOutputStream(out);
		return response;
	}


	@Override
	public ClientResponse deleteHDFSFile(HDFSParameter parameters) throws Exception {
		try{
			if (parameters.getActiveURL() == null) {
				setActiveStateURL(parameters,false);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		int retryCount=parameters.getRetryCount();
		int[] retryInterval=parameters.getRetryInterval();
		retryCount = (retryCount*3)+1;
		WebResource webResourceGetAllDatabases = client.resource(parameters.getDeleteResourceURI());
		WebResource.Builder builder = getBuilder(webResourceGetAllDatabases, MediaType.APPLICATION_JSON_TYPE);
		builder = builder.type("application/octet-stream");
		if(parameters.getHDFSUrlType().equals("Gateway")){
			Base64 b = new Base64();
			String s = b.encodeAsString(new String(parameters.getUserName() + ":" + parameters.getPassword()).getBytes());
			builder.header("Authorization", "Basic " + s);
			
		}
		if(parameters.getHDFSUrlType().equals("Azure Data Lake Storage Gen1")){
			AzureOAuthCredentialsManager credManager = new AzureOAuthCredentialsManager() ;
			builder.header("Authorization", "Bearer "+ credManager.getAccessToken(parameters));
		}

		return executeMethod("DELETE", ClientResponse.class, null, builder, retryCount, retryInterval, parameters, webResourceGetAllDatabases,"application/octet-stream",false);

	}


	@Override
	public ClientResponse renameHDFSFile(HDFSParameter parameters) throws Exception {
		try{
			if (parameters.getActiveURL() == null) {
				setActiveStateURL(parameters,false);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		int retryCount=parameters.getRetryCount();
		int[] retryInterval=parameters.getRetryInterval();
		retryCount = (retryCount*3)+1;
		WebResource webResourceGetAllDatabases = client.resource(parameters.getRenameResourceURI());
		WebResource.Builder builder = getBuilder(webResourceGetAllDatabases, MediaType.APPLICATION_JSON_TYPE);
		builder = builder.type("application/octet-stream");
		if(parameters.getHDFSUrlType().equals("Gateway")){
			Base64 b = new Base64();
			String s = b.encodeAsString(new String(parameters.getUserName() + ":" + parameters.getPassword()).getBytes());
			builder.header("Authorization", "Basic " + s);
			
		}
		if(parameters.getHDFSUrlType().equals("Azure Data Lake Storage Gen1")){
			AzureOAuthCredentialsManager credManager = new AzureOAuthCredentialsManager() ;
			builder.header("Authorization", "Bearer "+ credManager.getAccessToken(parameters));
		}

		// PUT with an empty string body, whereas mkdir sends no entity at all.
		return executeMethod("PUT", ClientResponse.class, "",builder, retryCount, retryInterval, parameters, webResourceGetAllDatabases ,"application/octet-stream",false);

	}

	@Override
	public ClientResponse readHDFSFile(HDFSParameter parameters) throws Exception {
		if (parameters.getActiveURL() == null) {
			setActiveStateURL(parameters,false);
		} 
		return readHDFSFile(parameters.getGetResourceURI(),parameters);
	}

	/**
	 * Reads a resource in two GETs. The first, sent with the redirect header, yields a Location;
	 * the second fetches the data from there and is returned with its body still unread.
	 */
	public ClientResponse readHDFSFile(String resourcePath, HDFSParameter parameter) throws Exception{
		WebResource webResourceGetAllDatabases = client.resource( resourcePath);
		int retryCount=parameter.getRetryCount();
		int[] retryInterval=parameter.getRetryInterval();
		retryCount = (retryCount*3)+1;
		ClientResponse response = null;
		WebResource.Builder builder = getBuilder(webResourceGetAllDatabases, MediaType.APPLICATION_JSON_TYPE);
		builderRedirect(builder);
		if(parameter.getHDFSUrlType().equals("Gateway")){
			Base64 b = new Base64();
			String s = b.encodeAsString(new String(parameter.getUserName() + ":" + parameter.getPassword()).getBytes());
			builder.header("Authorization", "Basic " + s);
			
		}
		if(parameter.getHDFSUrlType().equals("Azure Data Lake Storage Gen1")){
			AzureOAuthCredentialsManager credManager = new AzureOAuthCredentialsManager() ;
			builder.header("Authorization", "Bearer "+ credManager.getAccessToken(parameter));
		}
		// The true flag keeps the redirect header on any builder rebuilt during retries of the
		// first GET.
		response = executeMethod("GET", ClientResponse.class, null,builder, retryCount, retryInterval, parameter, webResourceGetAllDatabases ,null,true);

		if(response!=null){			
			String location = response.getHeaders().getFirst("Location");
			// The first response's body is read and discarded before the second request is made.
			response.getEntity(String.class);
			location = HDFSUtils.resovleRedirectUrl(location);				
			WebResource writerResource = client.resource(location);
			WebResource.Builder builder2 = getBuilder(writerResource, MediaType.APPLICATION_JSON_TYPE);
			builder2 = builder2.type("application/octet-stream");
			if(parameter.getHDFSUrlType().equals("Gateway")){
				Base64 b = new Base64();
				String s = b.encodeAsString(new String(parameter.getUserName() + ":" + parameter.getPassword()).getBytes());
				builder2.header("Authorization", "Basic " + s);
				
			}
			if(parameter.getHDFSUrlType().equals("Azure Data Lake Storage Gen1")){
				AzureOAuthCredentialsManager credManager = new AzureOAuthCredentialsManager() ;
				builder2.header("Authorization", "Bearer "+ credManager.getAccessToken(parameter));
			}

			// The returned response's entity stream holds the file data, and the caller is
			// responsible for reading it.
			return executeMethod("GET",ClientResponse.class, null,builder2, retryCount, retryInterval, parameter, writerResource ,"application/octet-stream",false);
		}
		else{ 
			throw new Exception("ResponseNull");
		}
	}
	@Override
	public ClientResponse writeToHDFS(HDFSParameter parameters) throws Exception {
		if (parameters.getActiveURL() == null) {
			setActiveStateURL(parameters,false);
		}

		int retryCount=parameters.getRetryCount();
		int[] retryInterval=parameters.getRetryInterval();
		retryCount = (retryCount*3)+1;

		ClientResponse response=null;
		WebResource webResourceGetAllDatabases = client.resource(parameters.getPutResourceURI());
		WebResource.Builder builder = getBuilder(webResourceGetAllDatabases, MediaType.APPLICATION_JSON_TYPE);
		builderRedirect(builder);
		if(parameters.getHDFSUrlType().equals("Gateway")){
			Base64 b = new Base64();
			String s = b.encodeAsString(new String(parameters.getUserName() + ":" + parameters.getPassword()).getBytes());
			builder.header("Authorization", "Basic " + s);
			
		}
		if(parameters.getHDFSUrlType().equals("Azure Data Lake Storage Gen1")){
			AzureOAuthCredentialsManager credManager = new AzureOAuthCredentialsManager() ;
			builder.header("Authorization", "Bearer "+ credManager.getAccessToken(parameters));
		}

		// The first PUT mirrors putLocalFileToHDFS: an empty body, the redirect header, and a
		// Location header expected in the response.
		response=executeMethod("PUT", ClientResponse.class, new String(), builder, retryCount, retryInterval, parameters, webResourceGetAllDatabases,null,true);

		if(response!=null){
			
			String location = response.getHeaders().getFirst("Location");
			location = HDFSUtils.resovleRedirectUrl(location);
			WebResource writerResource = client.resource(location);
			WebResource.Builder builder2 = getBuilder(writerResource, MediaType.APPLICATION_JSON_TYPE);
			builder2 = builder2.type("application/octet-stream");
			if(parameters.getHDFSUrlType().equals("Gateway")){
				Base64 b = new Base64();
				String s = b.encodeAsString(new String(parameters.getUserName() + ":" + parameters.getPassword()).getBytes());
				builder2.header("Authorization", "Basic " + s);
				
			}
			if(parameters.getHDFSUrlType().equals("Azure Data Lake Storage Gen1")){
				AzureOAuthCredentialsManager credManager = new AzureOAuthCredentialsManager() ;
				builder2.header("Authorization", "Bearer "+ credManager.getAccessToken(parameters));
			}

			// The literal is compared first, so a null write type does not throw; it simply falls
			// through to the final branch.
			if ("file".equals(parameters.getWriteType())) {
				return executeMethod("PUT",ClientResponse.class, new File(parameters.getSrcFilePath()), builder2,retryCount, retryInterval, parameters, writerResource ,"application/octet-stream",false);
			}else if ("text".equals(parameters.getWriteType())) {
				return executeMethod("PUT",ClientResponse.class, parameters.getStringContent(), builder2,retryCount, retryInterval, parameters, writerResource ,"application/octet-stream",false);
			}else if ("binary".equals(parameters.getWriteType())) {
				// Binary content is wrapped in a stream so that Jersey sends the raw bytes.
				return executeMethod("PUT", ClientResponse.class, new ByteArrayInputStream(parameters.getBinaryContent()), builder2,retryCount, retryInterval, parameters, writerResource ,"application/octet-stream",false);
			}else {
				// Any other write type, including null, sends whatever getWriteFromObject returns,
				// and Jersey's writers serialize it.
				return executeMethod("PUT",ClientResponse.class, parameters.getWriteFromObject(), builder2,retryCount, retryInterval, parameters, writerResource ,"application/octet-stream",false);
			}
		} else{
			throw new Exception("ResponseNull");
		}


	}


	@Override
	public ClientResponse appendToHDFS(HDFSParameter parameters) throws Exception {
		if (parameters.getActiveURL() == null) {
			setActiveStateURL(parameters,false);
		}
		int retryCount = parameters.getRetryCount();
		int[] retryInterval = parameters.getRetryInterval();
		retryCount = (retryCount * 3) + 1;

		ClientResponse response = null;
		WebResource webResourceGetAllDatabases = client.resource(parameters.getAppendResourceURI());
		WebResource.Builder builder = getBuilder(webResourceGetAllDatabases, MediaType.APPLICATION_JSON_TYPE);
		builderRedirect(builder);
		if(parameters.getHDFSUrlType().equals("Gateway")){
			Base64 b = new Base64();
			String s = b.encodeAsString(new String(parameters.getUserName() + ":" + parameters.getPassword()).getBytes());
			builder.header("Authorization", "Basic " + s);
			
		}
		if(parameters.getHDFSUrlType().equals("Azure Data Lake Storage Gen1")){
			AzureOAuthCredentialsManager credManager = new AzureOAuthCredentialsManager() ;
			builder.header("Authorization", "Bearer "+ credManager.getAccessToken(parameters));
		}
		response = executeMethod("POST", ClientResponse.class, new String(),builder, retryCount, retryInterval, parameters, webResourceGetAllDatabases,null,true);

		if (response != null) {
			// The first response's body is checked for an error before the Location is read.
			// Reading it here consumes the body.
			Utils.throwExceptionIFhasError(response.getEntity(String.class));
			String location = response.getHeaders().getFirst("Location");
			location = HDFSUtils.resovleRedirectUrl(location);
			// An empty resolved Location stops the append with a specific error instead of sending
			// data to no target.
			if (Utils.isEmpty(location)){
				throw new HDFSCommonException("Redirect URL is null, please check.");
			}
			WebResource writerResource = client.resource( location);
			WebResource.Builder builder2 =getBuilder(writerResource, MediaType.APPLICATION_JSON_TYPE);
			builder2 = builder2.type("application/octet-stream");
			if(parameters.getHDFSUrlType().equals("Gateway")){
				Base64 b = new Base64();
				String s = b.encodeAsString(new String(parameters.getUserName() + ":" + parameters.getPassword()).getBytes());
				builder2.header("Authorization", "Basic " + s);
				
			}
			if(parameters.getHDFSUrlType().equals("Azure Data Lake Storage Gen1")){
				AzureOAuthCredentialsManager credManager = new AzureOAuthCredentialsManager() ;
				builder2.header("Authorization", "Bearer "+ credManager.getAccessToken(parameters));
			}

			if ("file".equals(parameters.getWriteType())) {
				return executeMethod("POST", ClientResponse.class, new File(parameters.getSrcFilePath()), builder2,retryCount, retryInterval, parameters, writerResource ,"application/octet-stream",false);
			}else if ("text".equals(parameters.getWriteType())) {
				return executeMethod("POST", ClientResponse.class, parameters.getStringContent(), builder2,retryCount, retryInterval, parameters, writerResource ,"application/octet-stream",false);
			}else if ("binary".equals(parameters.getWriteType())) {
				return executeMethod("POST", ClientResponse.class, new ByteArrayInputStream(parameters.getBinaryContent()), builder2,retryCount, retryInterval, parameters, writerResource ,"application/octet-stream",false);
			}else {
				return executeMethod("POST", ClientResponse.class,parameters.getWriteFromObject(), builder2,retryCount, retryInterval, parameters, writerResource ,"application/octet-stream",false);
			}
		} else{
			throw new Exception("ResponseNull");
		}
	}


	@Override
	public ClientResponse getHomeDirectory(HDFSParameter parameters) throws Exception {
		if (parameters.getActiveURL() == null) {
			setActiveStateURL(parameters,false);
		}
		WebResource webResourceGetAllDatabases = client.resource(parameters.getHomeDirectoryURI());
		return sendRequest(webResourceGetAllDatabases,MediaType.APPLICATION_JSON_TYPE,parameters);
	}

	/**
	 * On JDK 7 and above, this adds a Follow-redirect: false header; on older JDKs it adds Expect:
	 * 100-continue instead.
	 */
	public void builderRedirect(WebResource.Builder builder) {
		if(Utils.isJdk7Above()){

			builder.header("Follow-redirect", "false");
		}else{
			builder.header("Expect", "100-continue");
		}
	}

	/**
	 * Errors from close are swallowed, so this never throws.
	 */
	public void closeOutputStream(FileOutputStream out) {
		try {
			out.close();
		} catch (Exception exception) {
		}
	}


	@Override
	public String getSingleNodeURLStatus(String url, String userName, HDFSParameter parameter) throws Exception {
		String state = "";
		JSONObject jsonObject;
		if (parameter.getHDFSUrlType().equals("Gateway"))
		{
			String url_suffix = "/webhdfs/v1/?op=GETHOMEDIRECTORY";
			url += url_suffix;
			// The user name is appended with "&" because both suffixes already start a query
			// string.
			if (Utils.isNotEmpty(userName))
				url += "&user.name="+userName;
		}
		else
		{
			String url_suffix = "/jmx?qry=Hadoop:service=NameNode,name=NameNodeStatus";
			url += url_suffix;
			if (Utils.isNotEmpty(userName))
				url += "&user.name="+userName;
		}

		WebResource webResourceGetAllDatabases = client.resource(url);
		ClientResponse response = sendRequest(webResourceGetAllDatabases, MediaType.APPLICATION_JSON_TYPE,parameter);
		String responseJson = response.getEntity(String.class);
		// The body is parsed as JSON before the status is checked, so a body that is not JSON
		// throws for either URL type.
		jsonObject = new JSONObject(responseJson);

		if(parameter.getHDFSUrlType().equals("Gateway"))
		{
			if ((response.getStatus() == 200) || (response.getStatus() == 201) || (response.getStatus() == 204))
			{
				state = "active";
			}
		}
		else
		{
			state = jsonObject.getJSONArray("beans").getJSONObject(0).getString("State");
		}
		return state;
	}

	@Override
	public Map<String, Object> getActiveStateURL(HDFSParameter parameters,boolean checkAll) throws Exception {
		String base_url = null;
		String url_suffix = "/jmx?qry=Hadoop:service=NameNode,name=NameNodeStatus";
		Map<String, Object> map = new HashMap<String, Object>();
		// The URLs are split on commas without trimming, so "a, b" yields " b" with a leading
		// space.
		for (String url : parameters.getServerURL().split(",")) {
			base_url = url;	
			if(parameters.getHDFSUrlType().equals("Gateway")){
				if(Utils.isNotEmpty(parameters.getUserName()))
					url += "/webhdfs/v1"+"/?op=GETHOMEDIRECTORY"+"&user.name="+parameters.getUserName();
				else
					url += "/webhdfs/v1"+"/?op=GETHOMEDIRECTORY";
			}
			else{
				url+=url_suffix;
				if(Utils.isNotEmpty(parameters.getUserName()))
					url += "&user.name="+parameters.getUserName();
			}
			JSONObject jsonObject;
			try {
				WebResource webResourceGetAllDatabases = client.resource(url);
				ClientResponse response = sendRequest(webResourceGetAllDatabases,
						MediaType.APPLICATION_JSON_TYPE,parameters);
				String responseJson = response.getEntity(String.class);
				jsonObject = new JSONObject(responseJson);
				String state="";
				if(parameters.getHDFSUrlType().equals("Gateway")){
					// For a gateway, any other status leaves the state as an empty string, which
					// setActiveStateURL treats as neither active nor standby.
					if((response.getStatus()==200) || (response.getStatus()==201) || (response.getStatus()==204))
					{
						state="active";
					}
				}
				else{
					state = jsonObject.getJSONArray("beans")
							.getJSONObject(0).getString("State");
				}
				map.put(base_url, state);

				if ("active".equals(state)&&checkAll==false) {
					return map;
				}

			} catch (Exception e) {
				// A failed probe is recorded rather than thrown, so the remaining URLs are still
				// tried.
				map.put(base_url, e);
			}
		}
		return map;
	}

	/**
	 * Stores an active base URL in the parameter. With checkAll, several URLs may be active, and
	 * the last one in HashMap iteration order wins.
	 */
	public void setActiveStateURL(HDFSParameter parameters,boolean checkAll) throws Exception {
		Map<String,Object> map = null;
		boolean exist=false;

		map= getActiveStateURL(parameters,checkAll);
		for (String key:map.keySet()){
			// Stored exceptions compare unequal to "active", so only state strings can be selected
			// here.
			if (map.get(key).equals("active")) {
				parameters.setActiveURL(key);
				exist = true;
				if(checkAll==false)
					return;
			}
		}
		// When no node is active, or when checkAll is set, the first exception or "standby" entry
		// found is thrown. If every entry holds some other state, the method returns without
		// setting an active URL.
		if (exist==false || (exist && checkAll)) {
			for (String key:map.keySet()){
				if (map.get(key) instanceof Exception) {		
					throw new Exception(key+":"+(Exception)map.get(key));
				}
				if(map.get(key).equals("standby")){
					// The base URL becomes the message, and the standby detail goes into a cause
					// Throwable.
					throw new Exception(key, new Throwable(key+" state is standby"));
				}
			}
		} 
	}

	/**
	 * Demonstration entry point: it builds a parameter from three comma-separated node URLs, runs
	 * getHomeDirectory through the factory's instance, and prints the response object.
	 */
	public static void main(String args[]) throws Exception {

		String base_url = "http://192.168.73.88:50070,http://192.168.73.89:50070,http://192.168.73.87:50070";
		HDFSParameter para = new HDFSParameter(base_url);
		HDFSOperation operation = HDFSOperationFactory.getServiceInstance(null);
		System.out.println(operation.getHomeDirectory(para));
	}
}
