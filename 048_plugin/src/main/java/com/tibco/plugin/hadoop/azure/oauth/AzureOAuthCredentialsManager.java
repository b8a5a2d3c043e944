/*
 * Obtains Azure AD access tokens through the OAuth client-credentials grant and caches them per
 * shared resource name. getAccessToken returns a cached token while caching is on and isExpired
 * says the token is still fresh. Otherwise it builds a form for the tenant's v1 or v2 token
 * endpoint, posts it through RestClient, and stores the new token with its issue time. isExpired
 * reads the shared static map directly, so it is only called once an entry for the resource
 * exists.
 */
package com.tibco.plugin.hadoop.azure.oauth;

import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.representation.Form;
import com.tibco.plugin.hadoop.hdfs.HDFSParameter;
import com.tibco.plugin.hadoop.logging.LogUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.core.MediaType;

import org.codehaus.jettison.json.JSONObject;

public class AzureOAuthCredentialsManager {

	/**
	 * Log code passed with every trace message from this class.
	 */
	public final static String DEBUG = "BW-HDFS-2000000";

	/**
	 * Synchronized HashMap; concurrent callers reach it through this static field.
	 */
	private static Map<String, OAuthAccessToken> tokenMap = Collections.synchronizedMap(new HashMap<String, OAuthAccessToken>());

	/**
	 * containsKey is tested before isExpired because isExpired reads the map entry without a null
	 * check. With caching off a new token is requested on every call, even if one is stored.
	 */
	public String getAccessToken(HDFSParameter param) throws Exception {

		/*
		 * Return cached access token in case it is cached and does not need to
		 * be refreshed
		 */
		if (tokenMap.containsKey(param.getSharedResourceName())
				&& !isExpired(param) && param.isUseTokenCache()) {
			LogUtil.trace(DEBUG,
					"Found un-expired Azure OAuth credentials in cache..");
			return tokenMap.get(param.getSharedResourceName()).getAccessToken();
		} else {
			LogUtil.trace(DEBUG, "Generating new Azure OAuth credentials...");
		}

		/*
		 * Need to generate access token using Client Credentials.
		 */

		String resourceEndpoint = null;
		// Only these two authentication types are accepted: v1 asks for a resource, and v2 asks
		// for a scope made of the same management endpoint plus /.default.
		if (param.getAuthenticationType().equals("OAuth2.0 (v1)")) {
			resourceEndpoint = "https://management.core.windows.net/";
		} else if (param.getAuthenticationType().equals("OAuth2.0 (v2)")) {
			resourceEndpoint = "https://management.core.windows.net//.default";

		} else {
			throw new Exception("Invalid authentication type..");
		}

		/*
		 * The Azure OAuth token resource or scope can be overridden through
		 * this system property
		 */

		if (System.getProperty("com.tibco.bw.webhdfs.oauthtoken.resource") != null
				&& System.getProperty("com.tibco.bw.webhdfs.oauthtoken.resource").length() > 0) {
			// A non-empty system property replaces the endpoint for either type.
			resourceEndpoint = System
					.getProperty("com.tibco.bw.webhdfs.oauthtoken.resource");
		}

		LogUtil.trace(DEBUG, "Authentication Type - "
				+ param.getAuthenticationType()
				+ ", Azure OAuth Token Resource or scope - " + resourceEndpoint);

		// v1 posts to the tenant's /oauth2/token path; v2 switches to /oauth2/v2.0/token below.
		String url = "https://login.microsoftonline.com/"
				+ param.getDirectoryTenantID() + "/oauth2/token";

		if (param.getAuthenticationType().equals("OAuth2.0 (v2)")) {
			url = "https://login.microsoftonline.com/"
					+ param.getDirectoryTenantID() + "/oauth2/v2.0/token";
		}

		RestClient restClient = new RestClient(url);

		Form form = new Form();

		form.add(AzureConstants.GRANT_TYPE, "client_credentials");

		if (param.getAuthenticationType().equals("OAuth2.0 (v1)")) {
			// The endpoint goes under resource for v1 and under scope for v2, matching what each
			// token endpoint version expects.
			form.add(AzureConstants.RESOURCE, resourceEndpoint);
		} else {
			form.add(AzureConstants.SCOPE, resourceEndpoint);
		}

		form.add(AzureConstants.CLIENT_ID, param.getApplicationClientID());
		form.add(AzureConstants.CLIENT_SECRET, param.getClientSecret());

		ClientResponse resp = restClient.sendRequest(
				MediaType.APPLICATION_FORM_URLENCODED_TYPE, "POST",
				form);

		// A body without access_token makes getString throw JSONException out of this method.
		String response = resp.getEntity(String.class);

		if (response != null) {

			JSONObject jsonobject = new JSONObject(response);

			OAuthAccessToken oauthAccessToken = new OAuthAccessToken();

			oauthAccessToken.setAccessToken(jsonobject
					.getString("access_token"));

			// The lifetime stored is the configured minutes from the parameter, not an expiry read
			// from the response; isExpired measures it from the issue time set next.
			oauthAccessToken
					.setExpirationTime(param.getTokenExpirationTime());

			oauthAccessToken.setTokenIssueDateTime(System.currentTimeMillis());

			// Tokens are keyed by shared resource name, so resources with the same name share one
			// cached token.
			if (param.isUseTokenCache()) {
				tokenMap.put(param.getSharedResourceName(), oauthAccessToken);
			}

			return oauthAccessToken.getAccessToken();

		} else {
			throw new Exception("Failed to generate OAuth Access Token..");
		}

	}

	public boolean isExpired(HDFSParameter param) {

		int tokenExpirationDuration = param.getTokenExpirationTime(); // Returns
																		// minutes
		int minBeforeExpiry = 2;

		/*
		 * The number of minutes before expiry at which the token is treated
		 * as expired can be overridden through this system property
		 */

		if (System.getProperty("com.tibco.bw.webhdfs.oauthtoken.minbeforeexpiry") != null
				&& System.getProperty(
						"com.tibco.bw.webhdfs.oauthtoken.minbeforeexpiry")
						.length() > 0) {
			// A non-numeric property value makes parseInt throw NumberFormatException.
			minBeforeExpiry = Integer
					.parseInt(System
							.getProperty("com.tibco.bw.webhdfs.oauthtoken.minbeforeexpiry"));
		}

		if (tokenExpirationDuration <= 0) {
			// A non-positive configured lifetime falls back to 60 minutes.
			tokenExpirationDuration = 60;
		}

		LogUtil.trace(DEBUG, "tokenExpirationDuration : "
				+ tokenExpirationDuration + "  , minBeforeExpiry : "
				+ minBeforeExpiry);

		// The margin is subtracted only when a positive lifetime remains: 60 and 2 give 58
		// minutes, or 3,480,000 ms, while 2 and 2 keep 2.
		if (tokenExpirationDuration - minBeforeExpiry > 0) {
			tokenExpirationDuration = tokenExpirationDuration - minBeforeExpiry;
		}

		// Expired once the time since issue reaches the adjusted lifetime; the entry must already
		// be in the map, or get returns null and this throws NullPointerException.
		if ((System.currentTimeMillis() - tokenMap
				.get(param.getSharedResourceName()).getTokenIssueDateTime()) >= (tokenExpirationDuration) * 60 * 1000) {
			return true;
		}

		return false;
	}
}
