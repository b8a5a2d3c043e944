/*
 * Sends custom Facebook Graph API requests once a caller has set the target id, access token, HTTP
 * method and query string. executeMethod3 posts the query's parameters, executeMethod_UTF performs
 * a GET and retries once after a delay when an IO error mentions a timeout, and RestFBClientUpload
 * publishes a local file through restfb. Both HTTP paths build the URL as endpoint + id + query +
 * "&access_token=" + token and open it through ProxyWebRequestor so proxy settings apply. They
 * decode the body in the charset from the Content-Type header and turn a status other than 200
 * into FBPluginException.
 */
package com.tibco.plugin.facebook.api;

import com.restfb.BinaryAttachment;
import com.restfb.DefaultFacebookClient;
import com.restfb.DefaultJsonMapper;
import com.restfb.FacebookClient;
import com.restfb.Parameter;
import com.restfb.Version;
import com.restfb.exception.FacebookJsonMappingException;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.PluginProperties;
import com.tibco.plugin.facebook.FBPluginException;
import com.tibco.plugin.facebook.LogUtil;
import com.tibco.plugin.facebook.MessageCode;
import com.tibco.plugin.facebook.activities.JsonResult;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

public class GraphApiCustomQuery implements GraphApiQuery, MessageCode {

	/**
	 * Defaults to "me", and both HTTP methods put "me" back if setID(null) was called before them.
	 */
	private String id = "me";
	private String access_token;
	private String method;
	private String query;
	/**
	 * Only reached through getParamterList/setParamterList; the upload method reads the map passed
	 * in as its argument, not this field.
	 */
	private Map<String, String> parameterList = null;

	/**
	 * Java's alias for UTF-8, used only to turn the POST body into bytes in executeMethod3.
	 */
	private String ENCODING_CHARSET = "UTF8";

	public GraphApiCustomQuery() {

	}

	public Map<String, String> getParamterList() {
		return parameterList;

	}

	public void setParamterList(Map<String, String> paramterList) {
		this.parameterList = paramterList;
	}

	public void setID(String id) {
		this.id = id;
	}

	/**
	 * 通过restfb以二进制方式上传文件（如图片），可附带message参数.
	 *
	 * */
	public String RestFBClientUpload(Map<String, String> parameterList, String Id, String query) throws FileNotFoundException {

		// Uploads are pinned to Graph version 2.2 and sent through ProxyWebRequestor, so the same
		// proxy system properties cover restfb traffic.
		Version version = Version.VERSION_2_2;
		
        FacebookClient facebookClient = new DefaultFacebookClient(access_token
				, null, new ProxyWebRequestor(), new DefaultJsonMapper(), version);

		// The map must hold "source_filename"; a missing key makes fileName null and lastIndexOf
		// throws NullPointerException.
		String fileName = parameterList.get("source_filename");

		// Cuts the path down to its last segment to name the attachment, trying '/' first and then
		// '\'. For "C:\img\a.png" there is no '/', the backslash sits at 6, and the name becomes
		// "a.png".
		int slash_loc = fileName.lastIndexOf("/");
		if (slash_loc == -1)
			slash_loc = fileName.lastIndexOf("\\");

		// A separator at index 0 is not cut because of "> 0", so "/a.png" keeps its leading slash.
		// The full, uncut path is still what the file is opened with below.
		if (slash_loc > 0) {
			fileName = fileName.substring(slash_loc + 1);
		}

		String resultString = null;

		try {

			// FileNotFoundException is not caught here and reaches the caller, as the signature
			// declares.
			FileInputStream fis = new FileInputStream(parameterList.get("source_filename"));

			JsonResult publishPhotoResponse = null;
			String photoMessage = parameterList.get("message");

			// The "message" parameter is sent only when it is non-empty; otherwise only the binary
			// attachment is published.
			if (photoMessage != null && photoMessage.length() > 0) {
				// The Graph path is Id plus the query up to its first '?': Id "me" and query
				// "/photos?x=1" give "me/photos". The cut point comes from this.query but the text
				// cut is the query argument, so both must be the same string and contain '?'.
				// Without a '?', substring(0, -1) throws StringIndexOutOfBoundsException.
				publishPhotoResponse = facebookClient.publish(Id
						+ query.substring(0, this.query.indexOf('?')), JsonResult.class,
						BinaryAttachment.with(fileName, fis), Parameter
								.with("message", photoMessage));
			}
			else {
				publishPhotoResponse = facebookClient.publish(Id
						+ query.substring(0, this.query.indexOf('?')), JsonResult.class,
						BinaryAttachment.with(fileName, fis));
			}

			// The created object's id is the usual result; a response without one falls back to
			// its success field.
			resultString = publishPhotoResponse.getId();

			if (resultString == null) {
				resultString = publishPhotoResponse.getSuccess();
			}

		} catch (FacebookJsonMappingException JsonEx) {
			// A JSON mapping failure is only logged, and the method then returns null.
			LogUtil.debug("BW-FB-100004", new String[]{"JsonMappingException cought: -->"
					+ JsonEx});
		}
		return resultString;
	}

	/**
	 * 以POST方式执行Graph API请求.
	 *
	 * */

	public String executeMethod3(String sEndPoint) throws ActivityException {

		// A null endpoint means the v2.2 Graph root, which ends in '/'. A caller's endpoint must
		// end the same way, because id is appended directly.
		String url = "";
		if (sEndPoint == null) {
			url = "https://graph.facebook.com/v2.2/";
		}
		else {
			url = new String(sEndPoint);
		}

		if (id == null) {
			id = "me";

		}

		// The query follows id with no separator, so it must start with '/' and hold a '?'. Id
		// "me" and query "/feed?message=hi" give ".../v2.2/me/feed?message=hi&access_token=...".
		url = url + id + query + "&access_token=" + access_token;

		// The POST body is everything after the first '?', here "message=hi". With no '?' the
		// index is -1+1=0, and the whole query becomes the body.
		String params = query.substring(query.indexOf('?') + 1);

		// 只对空格字符替换，不对整个URL做编码.
		String encodeUrl = url.replaceAll(" ", "%20");
		// 日志中不输出access_token
		String logUrl = encodeUrl.substring(0, encodeUrl.lastIndexOf("&access_token="));

		HttpURLConnection httpConnection = null;
		String resultString = "";
		OutputStream outputStream = null;

		ProxyWebRequestor proxyWebRequest = new ProxyWebRequestor();

		try {

			// Only the POST method opens a connection. Any other value leaves httpConnection null,
			// and the method returns null without sending anything.
			if ("POST".equalsIgnoreCase(method)) {
				httpConnection = proxyWebRequest.openConnection(new URL(encodeUrl));

				httpConnection.setRequestMethod("POST");

				httpConnection.setDoOutput(true);
				httpConnection.setUseCaches(false);
				httpConnection.connect();
				// The body is written after connect(); getResponseCode below is what completes the
				// exchange and reads the reply.
				outputStream = httpConnection.getOutputStream();

				outputStream.write(params.getBytes(ENCODING_CHARSET));

			}

			if (httpConnection == null) {
				return null;
			}

			LogUtil.debug("BW-FB-100004", new String[]{"*** executing request : "
					+ httpConnection.getRequestMethod() + " : "
					+ logUrl});

			int status;
			status = httpConnection.getResponseCode();
			LogUtil.debug("BW-FB-100004", new String[]{"Status= " + status
					+ "  MSG=" + httpConnection.getResponseMessage()});

			for (Map.Entry<String, List<String>> header : httpConnection.getHeaderFields()
					.entrySet()) {
			}

			// A reply without a Content-Type header leaves contentType null, and replace then
			// throws NullPointerException, which none of the catches below handle.
			String contentType = httpConnection.getHeaderField("Content-Type");
			String charset = null;

			// "application/json; charset=UTF-8" loses its spaces, splits on ';', and matches
			// "charset=UTF-8", giving "UTF-8". If no charset parameter is present, the body is
			// never read and resultString stays "".
			for (String param : contentType.replace(" ", "").split(";")) {
				if (param.startsWith("charset=")) {
					charset = param.split("=", 2)[1];
					break;
				}
			}

			if (charset != null) {
				BufferedReader reader = null;
				try {

					// HttpURLConnection.getInputStream throws IOException for error statuses such
					// as 400 or 401. Those replies therefore fail in the catch below, carrying the
					// WWW-Authenticate header, before the status check is reached.
					reader = new BufferedReader(new InputStreamReader(
							httpConnection.getInputStream(), charset));
					int r = 0;
					char[] buf = new char[1024];
					StringBuilder sbdr = new StringBuilder();
					while ((r = reader.read(buf)) > 0) {
						sbdr.append(buf, 0, r);
					}

					resultString = sbdr.toString();

					LogUtil.debug("BW-FB-100004", new String[]{"result="
							+ resultString});

				} catch (Exception ex) {
					String sError = "Auth Status:"
							+ httpConnection.getHeaderField("WWW-Authenticate") + "; \n";

					LogUtil.error("BW-FB-400001", ex.getMessage());
					throw new FBPluginException(ex, "BW-FB-400001", "Plugin exception in excuting method." + sError
							+ " Message = " + ex.getMessage() + ".");

				} finally {
					if (reader != null) {
						try {
							reader.close();
						} catch (IOException ioExp) {
							String sError = "Auth Status:"
									+ httpConnection.getHeaderField("WWW-Authenticate") + "; \n";

							LogUtil.error("BW-FB-400001", ioExp.getMessage());
							throw new FBPluginException("BW-FB-400001", "Plugin exception in excuting. "
									+ sError + "Message = " + ioExp.getMessage() + ".");
						}
					}
				}

			}

			// Only exactly 200 counts as success; 201 or 204 fall through to the error below.
			if (status == 200) {
				return resultString;

			}

			String sError = "Error running method:";

			sError += "Auth Status:"
					+ httpConnection.getHeaderField("WWW-Authenticate") + ";\n";

			sError += httpConnection.getResponseMessage();
			LogUtil.error("BW-FB-400001", sError);
			throw new FBPluginException("BW-FB-400001", "Plugin exception in excuting method. "
					+ sError);

		} catch (UnknownHostException e) {
			// This catch must stay above the IOException catch, because UnknownHostException is a
			// subclass of it.
			throw new FBPluginException("BW-FB-400001",
					"A network error occurred while trying to communicate with Facebook: "
							+ e.getMessage());

		} catch (MalformedURLException e) {
			throw new FBPluginException(e, "BW-FB-400001", "Plugin exception in excuting method. "
					+ e.getMessage());
		} catch (IOException e) {
			throw new FBPluginException(e, "BW-FB-400001", "Plugin exception in excuting method. "
					+ e.getMessage());
		} finally {
			// Runs on every exit after a connection was opened, including the error throws above.
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}

	}


	/**
	 * 以GET方式执行Graph API请求，结果按响应声明的字符集读取（重试时按UTF-8）；超时后延迟重试一次.
	 *
	 * */



	public String executeMethod_UTF(String sEndPoint) throws ActivityException {

		String url = "";
		if (sEndPoint == null) {
			// The GET default endpoint is v2.0, unlike the v2.2 used for POST and uploads.
			url = "https://graph.facebook.com/v2.0/";
		}
		else {
			url = new String(sEndPoint);
		}

		if (id == null) {
			id = "me";

		}

		// Here a '/' is inserted after id, so the query starts with the edge name:
		// "friends?limit=5" gives ".../v2.0/me/friends?limit=5&access_token=...".
		url = url + id + "/" + query + "&access_token=" + access_token;

		// 只对空格字符替换，不对整个URL做编码.
		String encodeUrl = url.replaceAll(" ", "%20");
		// 日志中不输出access_token
		String logUrl = encodeUrl.substring(0, encodeUrl.lastIndexOf("&access_token="));

		query.substring(query.indexOf('?') + 1);

		HttpURLConnection httpConnection = null;
		String resultString = "";
		OutputStream outputStream = null;

		ProxyWebRequestor proxyWebRequest = new ProxyWebRequestor();

		try {

			// Only the GET method opens a connection, and HttpURLConnection already defaults to
			// GET, so no request method is set. Any other value returns null.
			if ("GET".equalsIgnoreCase(method)) {
				httpConnection = proxyWebRequest.openConnection(new URL(encodeUrl));
			}

			if (httpConnection == null) {
				return null;
			}

			LogUtil.debug("BW-FB-100004", new String[]{"*** executing request : "
					+ httpConnection.getRequestMethod() + " : "
					+ logUrl});

			int status;
			status = httpConnection.getResponseCode();
			LogUtil.debug("BW-FB-100004", new String[]{"---Status: = " + status
					+ "  MSG=" + httpConnection.getResponseMessage()});

			for (Map.Entry<String, List<String>> header : httpConnection.getHeaderFields()
					.entrySet()) {
			}

			String contentType = httpConnection.getHeaderField("Content-Type");
			String charset = null;

			for (String param : contentType.replace(" ", "").split(";")) {
				if (param.startsWith("charset=")) {
					charset = param.split("=", 2)[1];
					break;
				}
			}

			if (charset != null) {
				BufferedReader reader = null;
				try {

					InputStream instrm = httpConnection.getInputStream();
					reader = new BufferedReader(new InputStreamReader(instrm, charset));
					int r = 0;
					char[] buf = new char[1024];
					StringBuilder sbdr = new StringBuilder();
					while ((r = reader.read(buf)) > 0) {
						// The body is decoded as one stream in the charset the server declared.
						sbdr.append(buf, 0, r);
					}

					resultString = sbdr.toString();

				} catch (Exception ex) {
					String sError = "Auth Status:"
							+ httpConnection.getHeaderField("WWW-Authenticate") + "; \n";

					LogUtil.error("BW-FB-300001", ex.getMessage());
					throw new FBPluginException(ex, "BW-FB-300001", "Plugin exception in excuting method." + sError
							+ " Message = " + ex.getMessage() + ".");

				} finally {
					if (reader != null) {
						try {
							reader.close();
						} catch (IOException ioExp) {
							String sError = "Auth Status:"
									+ httpConnection.getHeaderField("WWW-Authenticate") + "; \n";

							LogUtil.error("BW-FB-300001", ioExp.getMessage());
							throw new FBPluginException("BW-FB-300001", "Plugin exception in excuting. "
									+ sError + "Message = " + ioExp.getMessage() + ".");
						}
					}
				}

			}

			// On 200 the code falls through to the log and return at the end, with whatever body
			// was read.
			if (status == 200) {
			}
			else {
				String sError = "Error running method:";

				sError += "Auth Status:"
						+ httpConnection.getHeaderField("WWW-Authenticate") + ";\n";

				sError += httpConnection.getResponseMessage();
				LogUtil.error("BW-FB-300001", sError);
				throw new FBPluginException("BW-FB-300001", "Plugin exception in excuting method. "
						+ sError);
			}

		} catch (UnknownHostException e) {
			throw new FBPluginException("BW-FB-300001",
					"A network error occurred while trying to communicate with Facebook:"
							+ e.getMessage());

		} catch (MalformedURLException e) {
			throw new FBPluginException("BW-FB-300001",
					"Plugin Malformed URL Exception in excuting method. " + e.getMessage());
		} catch (IOException e) {
			// Only an IOException whose message contains "time", such as "Read timed out" or
			// "connect timed out", leads to the retry. Every other IO error is rethrown at once.
			if (!e.getMessage().contains("time")) {
				LogUtil.error("BW-FB-300001", e.getMessage());
				throw new FBPluginException("BW-FB-300001", "Plugin IO exception in excuting method. "
						+ e.getMessage());
			}

			LogUtil.debug("BW-FB-100004", new String[]{"@@!!! FQL Caught timeout exception! .Error Msg="
					+ e.getMessage()
					+ "\n  Going to retry ..."});

			HttpURLConnection httpConnection_1 = null;
			try {
				// The delay is in seconds, so the default of 60 sleeps 60000 ms before the single
				// retry.
				Thread.sleep(getUrlConnectionRetryDelay() * 1000);
				// The retry opens the unencoded url directly rather than through
				// ProxyWebRequestor. It decodes the body as UTF-8 whatever the Content-Type says.
				httpConnection_1 = (HttpURLConnection) (new URL(url)).openConnection();
				httpConnection_1.getResponseCode();
				resultString = null;
				BufferedReader reader = null;
				try {

					InputStream instrm = httpConnection_1.getInputStream();
					reader = new BufferedReader(new InputStreamReader(instrm, "utf-8"));
					int r = 0;
					char[] buf = new char[1024];
					StringBuilder sbdr = new StringBuilder();
					while ((r = reader.read(buf)) > 0) {
						sbdr.append(buf, 0, r);
					}

					resultString = sbdr.toString();

				} catch (Exception ex) {
					String sError = "Auth Status:"
							+ httpConnection.getHeaderField("WWW-Authenticate") + "; \n";
					throw new FBPluginException(ex, "BW-FB-300001", "Plugin exception in excuting method." + sError
							+ " Message = " + ex.getMessage() + ".");

				} finally {
					if (reader != null) {
						try {
							reader.close();
						} catch (IOException ioExp) {
							String sError = "Auth Status:"
									+ httpConnection.getHeaderField("WWW-Authenticate") + "; \n";
							throw new FBPluginException("BW-FB-300001", "Plugin exception in excuting. "
									+ sError + "Message = " + ioExp.getMessage() + ".");
						}
					}
				}
			} catch (Exception e1) {
				// Any failure during the retry, including an interrupted sleep, is reported with
				// the message of the first timeout (e), not of e1.
				throw new FBPluginException("BW-FB-300001",
						"Plugin exception in excuting FQL query. Message = \n"
								+ e.getMessage());
			} finally {
				if (httpConnection_1 != null)
					httpConnection_1.disconnect();
			}
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}

		// On success the whole response body is written to the debug log.
		LogUtil.debug("BW-FB-100004", new String[]{"resultString=" + resultString});
		return resultString;
	}

	/**
	 * Returns null; the request methods return their JSON text as strings instead.
	 */
	public String getResultInXML() {

		return null;
	}

	/**
	 * Command-line driver that reads query, token and id from args in that order, keeping defaults
	 * for any not given. Fewer than two args prints the usage line but still runs. It ends by
	 * calling executeMethod, which in this class returns null without a request, and any
	 * ActivityException is ignored.
	 */
	public static void main(String[] args) {

		String user_query = "friends";
		String user_token = "YOUR_ACCESS_TOKEN";
		String user_id = "me";

		if (args.length < 2) {
			System.out.println("Usage: java GraphApiCustomQuery [query] [token] [user_id]");

		}
		for (int i = 0; i < args.length; i++) {
			switch (i) {
				case 0 :
					user_query = args[i];
					break;
				case 1 :
					user_token = args[i];
					break;
				case 2 :
					user_id = args[i];
					break;

			}

		}

		GraphApiCustomQuery myGraphQuery = new GraphApiCustomQuery();
		myGraphQuery.setQuery(user_query);
		myGraphQuery.setAccessToken(user_token);
		myGraphQuery.setID(user_id);
		myGraphQuery.setMethod("GET");

		try {
			myGraphQuery.executeMethod();
		} catch (ActivityException e) {
		}

	}

	public void setAccessToken(String token) {
		this.access_token = token;

	}

	public void setQuery(String query) {
		this.query = query;

	}

	/**
	 * Ignores its argument; this class keeps no type.
	 */
	public void setType(String type) {

	}

	/**
	 * 
	 * @return the query
	 */
	public String getQuery() {
		return query;

	}

	public void setMethod(String m) {
		this.method = m;
	}

	/**
	 * A cached value of 0 means the property has not been read yet.
	 */
	private int httpConnectionRetryDelay = 0; // 访问URL超时后重连前的等待秒数.

	/**
	 * Loads the delay lazily from plugin properties, accepting only 1 to 5 characters. "30" gives
	 * 30, while "abc" or "123456" keep the default 60. A parsed 0 or negative value is returned
	 * but fails the "> 0" test, so the property is read again on the next call.
	 */
	private int getUrlConnectionRetryDelay() {
		if (httpConnectionRetryDelay > 0) {
			return httpConnectionRetryDelay;
		}

		String sDelay = PluginProperties.getProperty("com.tibco.plugin.facebook.httpConnectionRetryDelay");
		httpConnectionRetryDelay = 60; // 默认1分钟

		if (sDelay != null && sDelay.length() >= 1 && sDelay.length() <= 5) {
			try {
				httpConnectionRetryDelay = Integer.parseInt(sDelay);
			} catch (NumberFormatException ne) {
			}
		}
		return httpConnectionRetryDelay;
	}

	/**
	 * Satisfies the interface and returns null; the real requests go through executeMethod3 and
	 * executeMethod_UTF.
	 */
	public String executeMethod() throws ActivityException {
		return null;
	}

}
