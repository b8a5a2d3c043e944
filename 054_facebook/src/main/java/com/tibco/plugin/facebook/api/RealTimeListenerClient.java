/*
 * Sends real-time subscription requests to the Facebook Graph API and returns the response text.
 * Callers set the app ID, access token and method through the setters, and for subscribing also
 * the object type, fields, callback URL and verify token. executeMethod then builds the
 * subscriptions URL and picks a POST, DELETE or GET helper from the method string. It reads the
 * body with getReponseBody and disconnects at the end. Each helper opens its connection through
 * ProxyWebRequestor, applies the same default headers and logs the request without the query
 * string. HTTP error statuses and I/O failures reach the caller as FBPluginException.
 */
package com.tibco.plugin.facebook.api;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.facebook.FBPluginException;
import com.tibco.plugin.facebook.LogUtil;
import com.tibco.plugin.facebook.MessageCode;
import com.tibco.plugin.facebook.util.PropertyLoader;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;

public class RealTimeListenerClient extends RealTimeRequest
		implements
		MessageCode {
	private String objectType;
	private String fields;
	private String callback_url;
	private String access_token;
	private String verify_token;
	private String appId;
	private String method;
	private int port;
	private String fbApiBaseurl = null;
	private String POST_URL_SUFIX = "/subscriptions";

	@Override
	public String executeMethod() throws ActivityException {
		String resultString = null;
		HttpURLConnection httpConnection = null;
		String url = generateRealTimeURL();
		try {
			// The method is matched ignoring case, so "post" and "Post" both subscribe.
			if ("POST".equalsIgnoreCase(method)) {
				httpConnection = subscribeToFB(url);
			} else if ("DELETE".equalsIgnoreCase(method)) {
				httpConnection = unsbuscribeToFB(url);
			} else if ("GET".equalsIgnoreCase(method)) {
				httpConnection = listSbuscriptions(url);
			}
			// This throws for status 400 or above, and the generic catch below wraps that
			// exception; a successful body is logged together with the status code.
			resultString = getReponseBody(httpConnection);
			logResponseFromFB(method,
					httpConnection.getResponseCode() + "\n" + resultString);
		} catch (UnknownHostException e) {
			LogUtil.error("BW-FB-700001",
					"A network error occurred while trying to communicate with Facebook: "
							+ e.getMessage());
			throw new FBPluginException(
					"BW-FB-700001",
					"A network error occurred while trying to communicate with Facebook "
							+ e.getMessage());
		}

		catch (Exception e) {
			LogUtil.error("BW-FB-700001", e.getMessage());
			throw new FBPluginException(
					e,
					"Plugin exception in excuting real time method. Message = \n"
							+ e.getMessage());
		} finally {
			// The connection is released on success and failure alike; it stays null if opening it
			// threw.
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
		return resultString;
	}

	private String generateRealTimeURL() {
		// The resource-file base is followed directly by the app ID, so a base ending in "/" with
		// app ID "123" gives a URL ending in "/123/subscriptions".
		return getFBServiceBaseUrl() + appId + POST_URL_SUFIX;
	}

	private HttpURLConnection subscribeToFB(String baseUrl)
			throws Exception {
		ProxyWebRequestor requestor = new ProxyWebRequestor();
		// All five subscription parameters travel in the query string, not in the request body.
		HttpURLConnection conToFB = requestor.openConnection(new URL(baseUrl
				+ "?" + getQueryString()));
		conToFB.setRequestMethod("POST");
		addDefaultHTTPParameters(conToFB);
		// the query string carries the tokens, so only the base url is logged
		logRequestToFB("Subscribe", baseUrl);
		// Opening and closing the output stream without writing gives the request an empty body,
		// so the parameters exist only in the URL.
		DataOutputStream wr = new DataOutputStream(conToFB.getOutputStream());
		wr.flush();
		wr.close();
		return conToFB;
	}

	private HttpURLConnection unsbuscribeToFB(String baseUrl)
			throws Exception {
		ProxyWebRequestor requestor = new ProxyWebRequestor();
		// Removing subscriptions sends only the access token as a parameter.
		HttpURLConnection conToFB = requestor.openConnection(new URL(baseUrl
				+ "?" + "access_token=" + URLEncoder.encode(access_token, "UTF-8")));
		conToFB.setRequestMethod("DELETE");
		addDefaultHTTPParameters(conToFB);
		logRequestToFB("Delete subscription", baseUrl);
		DataOutputStream wr = new DataOutputStream(conToFB.getOutputStream());
		wr.flush();
		wr.close();
		return conToFB;
	}

	private HttpURLConnection listSbuscriptions(String baseUrl) throws Exception {
		ProxyWebRequestor requestor = new ProxyWebRequestor();
		HttpURLConnection conToFB = requestor.openConnection(new URL(baseUrl
				+ "?" + "access_token=" + URLEncoder.encode(access_token, "UTF-8")));
		conToFB.setRequestMethod("GET");
		addDefaultHTTPParameters(conToFB);
		logRequestToFB("List all subscriptions", baseUrl);
		// No body is written here; the request goes out when getReponseBody reads the response
		// code.
		return conToFB;
	}

	private void logRequestToFB(String method, String message) {
		LogUtil.debug("BW-FB-100004", new String[]{"\n===========" + method
				+ " to FaceBook service============\n" + message
				+ "\n===========End of " + method + ".================\n"});
	}

	private void logResponseFromFB(String method, String message) {
		LogUtil.debug("BW-FB-100004",
				new String[]{"\n===========Reponse from Facebook for " + method
						+ " method===================\n" + message
						+ "\n===========End for " + method
						+ " method===================\n"});
	}

	/**
	 * Every helper calls this before sending; doOutput permits the empty-body writes in the POST
	 * and DELETE helpers, and caching is off so each call reaches the service.
	 */
	private void addDefaultHTTPParameters(HttpURLConnection conToFB) {
		conToFB.setDoInput(true);
		conToFB.setDoOutput(true);
		conToFB.setUseCaches(false);
		conToFB.setRequestProperty("Accept-Charset", "utf-8");
		conToFB.setRequestProperty("Content-Type", "application/json");
	}

	private String getQueryString() throws UnsupportedEncodingException {
		// Each value is URL-encoded as UTF-8 and the object type is lowercased, so type "User"
		// becomes "user" and fields "name,email" become "name%2Cemail".
		return "access_token=" + URLEncoder.encode(access_token, "UTF-8")
				+ "&object=" + URLEncoder.encode(objectType.toLowerCase(), "UTF-8")
				+ "&fields="
				+ URLEncoder.encode(fields, "UTF-8") + "&callback_url="
				+ URLEncoder.encode(callback_url, "UTF-8") + "&verify_token="
				+ URLEncoder.encode(verify_token, "UTF-8");
	}

	private String getFBServiceBaseUrl() {
		// The built-in default is set first and kept if the property file cannot be read; the file
		// is reloaded on every call.
		fbApiBaseurl = "https://graph.facebook.com/v2.2/";

		PropertyLoader loader = new PropertyLoader();
		try {
			loader.init("/com/tibco/plugin/facebook/activities/Resources.properties");
			fbApiBaseurl = loader
					.getProperty("facebook.activities.RealTimeListener.baseurl");
			loader.close();
		} catch (Exception e) {
			LogUtil.debug("BW-FB-100004",
					new String[]{"Warning: faile to load Facebook base url from property file, will use default url instead."});
		}
		return fbApiBaseurl;
	}

	private String getReponseBody(HttpURLConnection connection) throws Exception {
		if (null == connection)
			return null;
		int responseCode = connection.getResponseCode();
		String reponseBody = null;
		// Statuses below 400 read the normal stream. Others read the error stream, falling back to
		// the input stream, and throw with whatever body was found, so a 404 never returns
		// normally.
		if (responseCode < 400) {
			reponseBody = convertToString(new InputStreamReader(connection
					.getInputStream()));
		} else {
			InputStream errorStream = connection.getErrorStream();
			if (errorStream == null) {
				errorStream = connection.getInputStream();
			}
			if (errorStream != null)
				reponseBody = convertToString(new InputStreamReader(errorStream));
			throw new Exception(
					"Fail to get message from Facebook response for real time service: \n"
							+ reponseBody);
		}
		return reponseBody;
	}

	private String convertToString(InputStreamReader stream) throws IOException {
		if (null == stream)
			return null;
		BufferedReader reader = new BufferedReader(stream);
		StringBuilder result = new StringBuilder();
		String line;
		// Lines are joined with no separator, so a body of "a\nb" becomes "ab".
		while ((line = reader.readLine()) != null) {
			result.append(line);
		}
		return result.toString();
	}

	@Override
	public String getResultInXML() {
		// This client gives no XML form of its result; only the string from executeMethod carries
		// it.
		return null;
	}

	@Override
	public void setCallbackUrl(String backUrl) {
		this.callback_url = backUrl;
	}

	@Override
	public void setFields(String fields) {
		this.fields = fields;
	}

	@Override
	public void setVerifyToken(String verifyToken) {
		this.verify_token = verifyToken;
	}

	@Override
	public void setAccessToken(String token) {
		this.access_token = token;
	}

	@Override
	public void setID(String id) {
		this.appId = id;
	}

	@Override
	public void setMethod(String method) {
		this.method = method;
	}

	@Override
	public void setType(String type) {
		this.objectType = type;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
}
