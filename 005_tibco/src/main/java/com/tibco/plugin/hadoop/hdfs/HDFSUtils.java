/*
 * Static helpers for the WebHDFS plugin: stream copying, turning the JSON FileStatuses body into
 * FileStatus objects, range checks that raise coded HDFSPluginException errors, and a connection
 * test that reports the home directory as text. Redirect URLs from the server can be rewritten
 * through a hosts file: resovleRedirectUrl picks the file with getHostsLocation, reads it with
 * parseHostFile, takes the URL host with getURLHostName and swaps it for the name found by
 * getPublicDns. The class keeps no fields of its own.
 */
package com.tibco.plugin.hadoop.hdfs;

import com.sun.jersey.api.client.ClientResponse;
import com.tibco.plugin.hadoop.rest.helper.Helper;
import com.tibco.plugin.hadoop.BigDataPluginException;
import com.tibco.plugin.hadoop.LogUtil;
import com.tibco.plugin.hadoop.TRAPropertyUtils;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.hdfs.exception.HDFSPluginException;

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

public class HDFSUtils {

	/**
	 * Copies until read returns -1, writing exactly the count each read reports, so a short final
	 * read writes only its filled part. A negative buffSize fails at the array allocation. With
	 * close set, the finally block closes both streams even when the copy throws; otherwise the
	 * caller keeps ownership of both.
	 */
	public static void copyBytes(InputStream in, OutputStream out,
			int buffSize, boolean close) throws IOException {

		// PrintStream swallows write errors instead of throwing, so its error flag is polled after
		// each write to turn a failed write into an IOException.
		PrintStream ps = out instanceof PrintStream ? (PrintStream) out : null;
		byte buf[] = new byte[buffSize];
		try {
			int bytesRead = in.read(buf);
			while (bytesRead >= 0) {
				out.write(buf, 0, bytesRead);
				if ((ps != null) && ps.checkError()) {
					throw new IOException("Unable to write to output stream.");
				}
				bytesRead = in.read(buf);
			}
		} finally {
			if (close) {
				out.close();
				in.close();
			}
		}
	}

	/**
	 * Overwrites the source path on the passed parameter as a side effect. Returns true only when
	 * exactly one status entry comes back, its type is FILE, ignoring case, and its path suffix is
	 * empty.
	 */
	public static boolean isFile(String path, HDFSParameter parameter)
			throws Exception {
		HDFSOperation hdfsOperation = HDFSOperationFactory
				.getServiceInstance(null);
		parameter.setSrcFilePath(path);
		boolean isFile = false;
		ClientResponse response = hdfsOperation.getFileStatus(parameter);
		String respStr = response.getEntity(String.class);
		JSONObject jsonobject = new JSONObject(respStr);
		JSONObject filestatusesObject = jsonobject.getJSONObject("FileStatuses");
		JSONArray filestatusArray = filestatusesObject
				.getJSONArray("FileStatus");
		// A directory holding a single file also yields one entry, but that entry's pathSuffix is
		// the child's name, so the empty suffix separates the two cases.
		if (filestatusArray.length() == 1) {
			JSONObject statusObj = filestatusArray.getJSONObject(0);
			isFile = "FILE".equalsIgnoreCase(statusObj.getString("type"))
					&& "".equals(statusObj.optString("pathSuffix"));
		}
		return isFile;
	}

	/**
	 * Returns an empty list for an empty body. Every entry must carry all ten keys read below; a
	 * missing key throws JSONException and no partial list is returned. Each FileStatus gets the
	 * same parameter object attached.
	 */
	public static List<FileStatus> getFileStatus(String responseJsonString,
			String pathName, HDFSParameter parameter) throws JSONException {
		List<FileStatus> filestatusList = new ArrayList<FileStatus>();
		if (Utils.isEmpty(responseJsonString)) {
			return filestatusList;
		}

		JSONObject jsonobject = new JSONObject(responseJsonString);
		JSONObject filestatusesObject = jsonobject
				.getJSONObject("FileStatuses");
		JSONArray filestatusArray = filestatusesObject
				.getJSONArray("FileStatus");
		for (int i = 0; i < filestatusArray.length(); i++) {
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
			// Joins pathName and suffix with one slash: '/data' or '/data/' with suffix 'a.txt'
			// both give '/data/a.txt'; an empty or '/' pathName gives '/a.txt'. A relative
			// pathName stays relative, so 'data' gives 'data/a.txt'.
			if (Utils.isNotEmpty(pathName) && !"/".equals(pathName)) {
				if (pathName.endsWith("/")) {
					status.setAbsolutepath(pathName + status.getPathSuffix());
				} else {
					status.setAbsolutepath(pathName + "/"
							+ status.getPathSuffix());
				}

			} else {
				status.setAbsolutepath("/"
						+ status.getPathSuffix());
			}
			status.setParameter(parameter);
			filestatusList.add(status);
		}
		return filestatusList;
	}

	/**
	 * These checks throw with a code and the rejected value; buffer size, replication and block
	 * size must be strictly positive, while offset and length may be zero.
	 */
	public static void checkBufferSize(int buffersize)
			throws HDFSPluginException {
		if (buffersize <= 0) {
			throw new HDFSPluginException("BW-HDFS-1000006", buffersize);
		}
	}

	public static void checkReplication(int replication)
			throws HDFSPluginException {
		if (replication <= 0) {
			throw new HDFSPluginException("BW-HDFS-1000007", replication);
		}
	}

	public static void checkOffset(long offset) throws HDFSPluginException {
		if (offset < 0) {
			throw new HDFSPluginException("BW-HDFS-1000008", offset);
		}
	}

	public static void checkLength(long length) throws HDFSPluginException {
		if (length < 0) {
			throw new HDFSPluginException("BW-HDFS-1000009", length);
		}
	}

	public static void checkBlockSize(long blocksize)
			throws HDFSPluginException {
		if (blocksize <= 0) {
			throw new HDFSPluginException("BW-HDFS-1000010", blocksize);
		}
	}

	public static void checkPermission(int permission)
			throws HDFSPluginException {
		// The bound is compared as a decimal int: 755 and 777 pass, 778 and -1 fail.
		if (permission < 0 || permission > 777) {
			throw new HDFSPluginException("BW-HDFS-1000011", permission);
		}
	}

	public static boolean isRelativedPath(String path) {
        if(Utils.isNotEmpty(path)){
        	return !path.startsWith("/");
        }else{
			return true;
		}
	}
	
	/**
	 * Resolve the redirect URL via host file mapping.
	 * 
	 * @param url redirect url from HDFS server.
	 * @return  redirect url which can be connected directly.
	 * @throws IOException
	 */
	public static String resovleRedirectUrl(String url) throws IOException, BigDataPluginException {
		if(Utils.isEmpty(url)){throw new BigDataPluginException("BW-BigData-100005");}
		// When hosts-file resolution is switched off the URL is returned untouched and no file is
		// read.
		if (!TRAPropertyUtils.enableResolveHostsFile()) {
			return url;
		}
		
		LogUtil.trace("BW-BigData-200007", url );
		String hostsFilePath = HDFSUtils.getHostsLocation();
		Map<Integer, String> hostFileMap = parseHostFile(hostsFilePath);
		String hostName = getURLHostName(url);
		String publicDns = getPublicDns(hostFileMap, hostName);
		String finalURL = url.replace(hostName, publicDns);
		LogUtil.trace("BW-BigData-200008", finalURL);
		return finalURL;
	}

	public static String getURLHostName(String url) throws MalformedURLException {
		if (Utils.isNotEmpty(url)) {
			URL tempUrl = new URL(url);
			return tempUrl.getHost();
		}
		return null;
	}

	/**
	 * Returns the second whitespace-separated token of the first visited non-empty line containing
	 * internalDnsIP as a whole token. For the line "ip name alias", that is "name". With no such
	 * line, or a matching line of fewer than two tokens, the input comes back unchanged.
	 */
	public static String getPublicDns(Map<Integer, String> hostFileMap, String internalDnsIP) {
		if (hostFileMap != null && !hostFileMap.isEmpty()) {
			// HashMap keys are not visited in line order, so when several lines contain the name,
			// which one wins does not follow the file order.
			Iterator<Integer> keyIter = hostFileMap.keySet().iterator();
			while (keyIter.hasNext()) {
				Integer key = keyIter.next();
				String hostLine = hostFileMap.get(key);
				if (Utils.isNotEmpty(hostLine)) {
					StringTokenizer token = new StringTokenizer(hostLine);
					List<String> hostNameCollection = new ArrayList<String>();
					while (token.hasMoreTokens()) {
						String name = token.nextToken();
						if (Utils.isNotEmpty(name)) {
							hostNameCollection.add(name);
						}
					}
					if (hostNameCollection.contains(internalDnsIP) && hostNameCollection.size() >= 2) {
						return hostNameCollection.get(1);
					}
				}
			}
		}
		return internalDnsIP;
	}

	/**
	 * Keys are 1-based numbers counting every line read, so comment lines leave gaps: a file of
	 * '#c' then 'a b' maps 2 to 'a b'. Only lines whose first character is '#' are dropped; blank
	 * and indented lines are kept.
	 */
	public static Map<Integer, String> parseHostFile(String hostFilePath) throws IOException {
		Map<Integer, String> hostFileMap = new HashMap<Integer, String>();
		File hostFile = new File(hostFilePath);
		FileReader rd = new FileReader(hostFile);
		BufferedReader bfr = new BufferedReader(rd);
		try {
			String line = bfr.readLine();
			int i = 0;
			while (line != null) {
				i++;
				if (!line.startsWith("#")) {
					hostFileMap.put(i, line);
				}
				line = bfr.readLine();
			}
		} finally {
			bfr.close();
		}
		return hostFileMap;
	}
	
	/**
	 * Never throws: any failure becomes a 'Connection Error!' text holding the exception. On
	 * success the body is parsed as JSON and its Path value shown; if parsing fails the raw body
	 * is shown.
	 */
	public static String getHDFSConnectionInfo(String webhdfsUrl, String userName) {
		String homeDirectory = "";
		ClientResponse response = null;
		try {
			HDFSOperation hdfsOperation = HDFSOperationFactory
					.getServiceInstance(null);
			HDFSParameter parameter = new HDFSParameter(webhdfsUrl, userName);
			response = hdfsOperation.getHomeDirectory(parameter);
			homeDirectory = response.getEntity(String.class);
			try{
				Map jsonMap = Helper.jsonToMap(homeDirectory);
				// A parsed map without a Path key sets homeDirectory to null, which prints as
				// 'null' in the message.
				if(jsonMap != null && !jsonMap.isEmpty()){
					String homedirectoryPath = (String)jsonMap.get("Path");
					homeDirectory = homedirectoryPath;
				}
			}catch(Exception e){}
			homeDirectory = "Connection Successfully! \n Home directory: {" + homeDirectory + "}";
		} catch (Exception e) {
			homeDirectory = "Connection Error! \n " + e.toString();
		}
		return homeDirectory;
	}
	
	/**
	 * A configured location wins; otherwise the default is chosen from os.name, any name
	 * containing 'windows' taking the Windows path.
	 */
	public static String getHostsLocation() {
		String hostFilePath = TRAPropertyUtils.getResolveHostsFileLocation();
		if (Utils.isNotEmpty(hostFilePath)) {
			return hostFilePath;
		}
		String osName = System.getProperty("os.name").toLowerCase(); //$NON-NLS-1$
		File hostsFile = null;
		if (osName.contains("windows")) { //$NON-NLS-1$
			hostsFile = new File("C:/Windows/System32/drivers/etc/hosts"); //$NON-NLS-1$
		} else {
			hostsFile = new File("/etc/hosts"); //$NON-NLS-1$
		}
		return hostsFile.getAbsolutePath();
	}
}
