package com.tibco.plugin.hadoop.azure.oauth;

/**
 * A cached OAuth access token with its issue time (ms) and lifetime (minutes).
 */
public class OAuthAccessToken {

	/**
	 * Kept without its "Bearer" or other scheme prefix is not guaranteed here; callers send it as
	 * stored.
	 */
	private String accessToken;
	/**
	 * Lifetime in minutes, counted from tokenIssueDateTime. 60 means the token lapses one hour
	 * after issue.
	 */
	private int expirationTime;
	/**
	 * Milliseconds, so the lifetime must be converted before adding: 60 minutes is 3,600,000 ms.
	 */
	private long tokenIssueDateTime;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setExpirationTime(int expirationTime) {
		this.expirationTime = expirationTime;
	}

	public long getTokenIssueDateTime() {
		return tokenIssueDateTime;
	}

	public void setTokenIssueDateTime(long tokenIssueDateTime) {
		this.tokenIssueDateTime = tokenIssueDateTime;
	}

}
