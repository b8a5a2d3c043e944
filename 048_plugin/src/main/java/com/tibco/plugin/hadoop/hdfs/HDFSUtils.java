/*
 * Static helpers for a WebHDFS client: stream copying, turning a WebHDFS FileStatuses JSON body
 * into FileStatus objects, range checks on request options, rewriting redirect hosts from a hosts
 * file, and connection tests. Calls with Kerberos enabled first go through
 * setActiveUrlForParameter, which tries each comma-separated NameNode URL, records the first
 * active one in the shared HDFSParameter and returns an HDFSOperation built for it. Redirect
 * rewriting chains getHostsLocation, parseHostFile, getURLHostName and getPublicDns, and only runs
 * when the TRA property enables it.
 */
package com.tibco.plugin.hadoop.hdfs;

import com.sun.jersey.api.client.ClientResponse;
import com.tibco.plugin.hadoop.BigDataException;
import com.tibco.plugin.hadoop.BigdataResponseException;
import com.tibco.plugin.hadoop.TRAPropertyUtils;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.hdfs.exception.HDFSCommonException;
import com.tibco.plugin.hadoop.hdfs.exception.HDFSMessage;
import com.tibco.plugin.hadoop.kerberos.KerberosParameter;
import com.tibco.plugin.hadoop.rest.helper.Helper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class HDFSUtils
{

	public static void copyBytes(InputStream in, OutputStream out, int buffSize, boolean close) throws IOException
	{
		// PrintStream does not throw on write failure but sets an error flag, so the flag is
		// checked after each write and turned into an IOException.
		PrintStream ps = (out instanceof PrintStream) ? (PrintStream)out : null;
		byte buf[] = new byte[buffSize];
		try
		{
			int bytesRead = in.read(buf);
			// The loop stops only when read returns -1; a read of zero bytes writes nothing and
			// reads again.
			while (bytesRead >= 0)
			{
				out.write(buf, 0, bytesRead);
				if ((ps != null) && ps.checkError())
				{
					throw new IOException("Unable to write to output stream.");
				}
				bytesRead = in.read(buf);
			}
		}
		finally
		{
			// Runs on success and on failure, but only when close is true; the output is closed
			// before the input.
			if (close)
			{
				out.close();
				in.close();
			}
		}
	}
	
	/**
	 * Returns true only when the status listing for path has exactly one entry whose type is FILE,
	 * ignoring case, and whose path suffix is empty; a body without FileStatuses or FileStatus
	 * throws JSONException.
	 */
	public static boolean isFile(String path, HDFSParameter parameter) throws Exception{
		HDFSOperation hdfsOperation = HDFSOperationFactory
				.getServiceInstance(parameter.getKerberosParameter());
		if (parameter.getKerberosParameter().isEnableKerberos()) {
			hdfsOperation = setActiveUrlForParameter(parameter.getServerURL(), parameter
					.getUserName(), parameter.getKerberosParameter(), hdfsOperation,
							parameter);
		}
		// Writes path into the caller's parameter, so the change stays visible after this call.
		parameter.setSrcFilePath(path);
		boolean isFile = false;
		ClientResponse response = hdfsOperation.getFileStatus(parameter);
		String respStr = response.getEntity(String.class);
		JSONObject jsonobject = new JSONObject(respStr);
		JSONObject filestatusesObject = jsonobject.getJSONObject("FileStatuses");
		JSONArray filestatusArray = filestatusesObject.getJSONArray("FileStatus");
		// Only a single-entry listing can be a file; a directory listing with a single child also
		// gives one entry, whose path suffix is the child's name, so the path suffix must be empty.
		if(filestatusArray.length() == 1){
			JSONObject statusObj = filestatusArray.getJSONObject(0);
			isFile = ("FILE").equalsIgnoreCase(statusObj.getString("type"))
					&& "".equals(statusObj.optString("pathSuffix"));
		}
		
		return isFile;
	}
	
	/**
	 * Builds one FileStatus per array entry, in array order, each holding parameter; a null or
	 * empty body gives an empty list, and an entry missing any of the read fields throws
	 * JSONException.
	 */
	public static List<FileStatus> getFileStatus(String responseJsonString,String pathName,HDFSParameter parameter) throws JSONException 
	{
		
			List<FileStatus> filestatusList = new ArrayList<FileStatus>();
			if (Utils.isEmpty(responseJsonString))
			{
				return filestatusList;
			}
			JSONObject jsonobject = new JSONObject(responseJsonString);
			JSONObject filestatusesObject = jsonobject.getJSONObject("FileStatuses");
			JSONArray filestatusArray = filestatusesObject.getJSONArray("FileStatus");
			for (int i = 0; i < filestatusArray.length(); i++)
			{
				FileStatus status = new FileStatus();
				JSONObject object = filestatusArray.getJSONObject(i);
				status.setAccessTime(object.getLong("accessTime"));
				status.setBlockSize(object.getLong("blockSize"));
				status.setGroup(object.getString("group"));
				status.setLength(object.getLong("length"));
				status.setModificationTime(object.getLong("modificationTime"));
				status.setOwner(object.getString("owner"));
				status.setPathSuffix(object.getString("pathSuffix"));
				status.setPermission(object.getString("permission"));
				status.setReplication(object.getInt("replication"));
				status.setType(object.getString("type"));
				// Example: pathName "/data" or "/data/" with suffix "a.txt" both give
				// "/data/a.txt"; an empty, null or "/" pathName gives "/a.txt".
				if(Utils.isNotEmpty(pathName) && !("/").equals(pathName)){
					if(pathName.endsWith("/"))
						status.setAbsolutepath(pathName+status.getPathSuffix());
					else 
						status.setAbsolutepath(pathName+"/"+status.getPathSuffix());
				} else {
					status.setAbsolutepath("/" + status.getPathSuffix());
				}
				
				
				status.setParameter(parameter);
                               
				filestatusList.add(status);
			}
		return filestatusList;
		
	
			}
	
	
	
	/**
	 * Option checks made before a request is built; each rejects with the value put in front of
	 * its HDFSMessage text.
	 */
	public static void checkBufferSize(int buffersize) throws HDFSCommonException {
		if (buffersize <= 0) {
			throw new HDFSCommonException(buffersize + HDFSMessage.INVALID_BUFFERSIZE);
		}
	}

	public static void checkReplication(int replication) throws HDFSCommonException {
		if (replication <= 0) {
			throw new HDFSCommonException(replication + HDFSMessage.INVALID_REPLICATION);
		}
	}

	public static void checkOffset(long offset) throws HDFSCommonException {
		if (offset < 0) {
			throw new HDFSCommonException(offset + HDFSMessage.INVALID_OFFSET);
		}
	}

	public static void checkLength(long length) throws HDFSCommonException {
		if (length < 0) {
			throw new HDFSCommonException(length + HDFSMessage.INVALID_LENGTH);
		}
	}

	public static void checkBlockSize(long blocksize) throws HDFSCommonException {
		if (blocksize <= 0) {
			throw new HDFSCommonException(blocksize + HDFSMessage.INVALID_BLOCKSIZE);
		}
	}

	public static void checkPermission(int permission) throws HDFSCommonException {
		// The bound is compared as a decimal int, so 755 passes, while 778 and -1 are rejected.
		if (permission < 0 || permission > 777) {
			throw new HDFSCommonException(permission + HDFSMessage.INVALID_PERMISSION);
		}
	}

    public static boolean isRelativedPath(String path){
        if(Utils.isNotEmpty(path)){
            return !path.startsWith("/");
        } //blank path should be consider as relative path.
        return true;
    }
    
	
	/**
	 * An empty url is rejected before the property check; when resolution is disabled the url
	 * comes back unchanged.
	 */
	public static String resovleRedirectUrl(String url) throws IOException, BigDataException{
		if(Utils.isEmpty(url)){
			throw new BigDataException("Redirect URL is null, please check.");
		}
		
		if(!TRAPropertyUtils.enableResolveHostsFile()){
			return url;
		}
		
		String hostsFilePath = getHostsLocation();
		Map<Integer,String> hostFileMap = parseHostFile(hostsFilePath);
		String hostName = getURLHostName(url);
		String publicDns = getPublicDns(hostFileMap,hostName);
		// String.replace swaps every occurrence of the host text in the URL, not only the host
		// part; when no hosts line matches, publicDns equals hostName and the URL is unchanged.
		String finalURL = url.replace(hostName, publicDns);
		return finalURL;
	}
	
	
	/**
	 * Returns null for an empty url and throws MalformedURLException when the text is not a valid
	 * URL.
	 */
	public static String getURLHostName(String url) throws MalformedURLException{
		if(Utils.isNotEmpty(url)){
			URL tempUrl = new URL(url);
			return tempUrl.getHost();
		}
		return null;
	}
	
	public static String getPublicDns(Map<Integer,String> hostFileMap, String internalDnsIP){
		if(hostFileMap == null || hostFileMap.isEmpty()){
			return internalDnsIP;
		}
		// HashMap keys come back in no defined order, so when several lines hold the name, which
		// line wins is not tied to its position in the file.
		Iterator<Integer> keyIter = hostFileMap.keySet().iterator();
		while(keyIter.hasNext()){
			Integer key = keyIter.next();
			String hostLine = hostFileMap.get(key);
			if(Utils.isNotEmpty(hostLine)){
				// The line is kept only when a whole token matches, so a host name contained in a
				// longer name does not match.
				if(hostLine.contains(internalDnsIP)){
					StringTokenizer token = new StringTokenizer(hostLine);
					List<String> hostNameCollection = new ArrayList<String>();
					while(token.hasMoreTokens()){
						String name = token.nextToken();
						if(Utils.isNotEmpty(name)){
							hostNameCollection.add(name);
						}
					}
					if(hostNameCollection.contains(internalDnsIP) && hostNameCollection.size() >= 2){
						return hostNameCollection.get(1);
					}
				}
			}
		}
		return internalDnsIP;
	}
	
	/**
	 * Keys are 1-based line numbers; lines starting with # are skipped but still counted, so key
	 * gaps mark comment lines. A missing file throws FileNotFoundException from FileReader.
	 */
	public static Map<Integer, String> parseHostFile(String hostFilePath) throws IOException{
		Map<Integer,String> hostFileMap = new HashMap<Integer,String>();
		File hostFile = new File(hostFilePath);
		FileReader rd = new FileReader(hostFile);
		BufferedReader bfr = new BufferedReader(rd);
		try{
			String line = bfr.readLine();
			int i =0;
			while(line !=null){
				i++;
				if(!line.startsWith("#")){
					hostFileMap.put(i, line);
				}
				line = bfr.readLine();
			}
		}finally{
			bfr.close();
		}
		return hostFileMap;
	}
	
	
	/**
	 * Connection test for a plain NameNode URL, without SSL or Kerberos.
	 */
	public static String getHDFSConnectionInfo(String webhdfsUrl, String userName) {
		KerberosParameter kerberosParam = new KerberosParameter();
		return getHDFSConnectionInfo(webhdfsUrl, userName, null, "Namenode", false, null, null, null, null, kerberosParam);
	}

	/**
	 * Catches every exception and returns a text starting with "Connection Successful!" and the
	 * home directory, or with "Connection Error!" and the error details.
	 */
	public static String getHDFSConnectionInfo(String webhdfsUrl,
			String userName, String password,String HDFSUrlType, boolean isSSL,String keystore, String keystorepassword, String truststore, String trustpassword,KerberosParameter kerberosParam)
			 {

		String homeDirectory = "";
		ClientResponse response = null;
		try {
			HDFSOperation hdfsOperation = HDFSOperationFactory
					.getServiceInstance(kerberosParam);
			HDFSParameter parameter =  null;
			// Only the SSL branch passes the keystore and truststore settings; otherwise they are
			// not used.
			if(isSSL){
				parameter = new HDFSParameter(webhdfsUrl, userName,password,HDFSUrlType,isSSL,keystore,keystorepassword,truststore,trustpassword);
			}
			else{
				parameter = new HDFSParameter(webhdfsUrl, userName,password,HDFSUrlType,isSSL);
			}
			parameter.setKerberosParameter(kerberosParam);
			if (kerberosParam.isEnableKerberos()) {
				hdfsOperation = setActiveUrlForParameter(webhdfsUrl, userName,
						kerberosParam, hdfsOperation, parameter);
			}

			

			response = hdfsOperation.getHomeDirectory(parameter);
			homeDirectory = response.getEntity(String.class);
			try{
				// When the body parses to a non-empty map, its "Path" value replaces the raw body;
				// any parse failure leaves the raw body as the home directory.
				Map jsonMap = Helper.jsonToMap(homeDirectory);
				if(jsonMap !=null && !jsonMap.isEmpty()){
					String homedirectoryPath = (String)jsonMap.get("Path");
					homeDirectory = homedirectoryPath;
				}
			}catch(Exception e){

			}
			

			homeDirectory = "Connection Successful! \n Home directory: {"
					+ homeDirectory + "}";
		} catch (Exception e) {
			homeDirectory = "Connection Error! \n ";
			if (e instanceof BigdataResponseException) {
				String message = e.getMessage();
				if (message != null) {

					try {
						// Example: the message "404#@_#Not found" gives "Status code: 404", a
						// newline and "Not found"; a message without the separator throws on
						// messages[1], and the catch appends e.toString() instead.
						String[] messages = message.split("#@_#");
						homeDirectory += "Status code: " + messages[0] + "\n"
								+ messages[1];
					} catch (Throwable e1) {
						homeDirectory += e.toString();
					}
				}
			} else {
				homeDirectory += e.toString();
			}

		}
		return homeDirectory;
	}

	/**
	 * Also changes the URL stored in kerberosParam to the last URL tried; the HDFSOperation
	 * returned is the one built for the active URL.
	 */
	private static HDFSOperation setActiveUrlForParameter(String webhdfsUrl,
			String userName, KerberosParameter kerberosParam,
			HDFSOperation hdfsOperation, HDFSParameter parameter) throws Exception {
		int activatedURLCount = 0;
		
		// Entries are used exactly as split, without trimming, and are tried in listed order until
		// one reports "active".
		String[] urls = webhdfsUrl.split(",");
		String errorMessage = "";
		for (String url : urls) {
			kerberosParam.setUrl(url);
			hdfsOperation = HDFSOperationFactory
					.getServiceInstance(kerberosParam);
			try {
				String state = hdfsOperation.getSingleNodeURLStatus(url,
						userName, parameter);
				if (state.equals("active")) {
					parameter.setActiveURL(url);
					activatedURLCount++;
					break;
				}
			} catch (Exception e) {
				// Only the last failure's message is kept, so the exception text names at most one
				// failed URL.
				errorMessage = e.getMessage();
				// go to next URL
				System.out.println("Non activated Name node :" + url
						+ ", Error Message: " + e.getMessage());
			}
		}

		// Thrown when no URL answered "active", including when every call failed.
		if (activatedURLCount == 0) {
			throw new RuntimeException(
					"The shared Resource URL do not have activated Name Node. "
							+ errorMessage);
		}
		return hdfsOperation;
	}

	/**
	 * The path from the TRA property comes first; otherwise the usual hosts file location for the
	 * running OS is used.
	 */
	public static String getHostsLocation(){
		String hostFilePath = TRAPropertyUtils.getResolveHostsFileLocation();
		if(Utils.isNotEmpty(hostFilePath)){
			return hostFilePath;
		}
		
		String osName = System.getProperty("os.name").toLowerCase();
		File hostsFile = null;
		if(osName.contains("windows")){
			hostsFile = new File("C:/Windows/System32/drivers/etc/hosts");
			
		}else{
			hostsFile = new File("/etc/hosts");
		}
		return hostsFile.getAbsolutePath();
	}

	/**
	 * Runs a file status request with Kerberos and SSL turned off and reports success only for
	 * HTTP status 200.
	 */
	public static String getHDFSConnectionInfoForAzure(String dataLakeName,
			String authenticationType, String directoryTenantID,
			String applicationClientID, 
			String clientSecret,
			int tokenExpirationTime,
			String hdfsUrlType,
			String sharedResourceName) throws Exception {
		
		HDFSParameter parameter = new HDFSParameter(dataLakeName,authenticationType,directoryTenantID,applicationClientID,clientSecret,tokenExpirationTime,hdfsUrlType,false,sharedResourceName);
		KerberosParameter kerberosParam = new KerberosParameter();
		kerberosParam.setSSL(false);
		kerberosParam.setEnableKerberos(false);
		
		HDFSOperation hdfsOperation =HDFSOperationFactory.getServiceInstance(kerberosParam);
		
		ClientResponse response = hdfsOperation.getFileStatus(parameter);
		// The body is read and printed before the status check, for success and failure alike.
		System.out.println("Azure Response -"+response.getEntity(String.class));
		if(response.getStatus()==200){
			return "Connection Successful!";
		}
		return "Connection failed..";
	}

}
