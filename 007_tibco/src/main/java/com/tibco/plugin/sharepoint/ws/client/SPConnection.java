package com.tibco.plugin.sharepoint.ws.client;

import com.tibco.plugin.sharepoint.ws.SPAuthTypeEnum;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A SharePoint connection: the site URL, the runtime and the metadata (design-time) accounts,
 * the authentication method and the Kerberos files.
 */
public class SPConnection {

	private String url;
	private String userName;
	private String password;
	/**
	 * The second account is the metadata account, used at design time when a name is set.
	 */
	private String userName2;
	private String password2;
	private SPAuthTypeEnum authType = SPAuthTypeEnum.NTLM;
	private String kerberosKrb5ConfigFile;
	private String kerberosLoginConfigfile;
	/**
	 * The default timeout is 90 * 1000 = 90000 ms, that is, 90 seconds.
	 */
	private long timeoutInMilliSeconds = 90 * 1000;

	public String getURL() { return url; }
	public void setURL(String url) { this.url = url; }

	/** The site's URL with a sub-web's path added (none: the site itself). */
	public void setURL(String siteUrl, String subWeb) {
		// A null, empty or blank sub-web, or a null site URL, stores the site URL as given.
		if (subWeb == null || subWeb.trim().length() == 0 || siteUrl == null) {
			this.url = siteUrl;
			return;
		}
		String base = siteUrl.endsWith("/") ? siteUrl.substring(0, siteUrl.length() - 1) : siteUrl;
		String web = subWeb.trim();
		this.url = base + (web.startsWith("/") ? web : "/" + web);
	}
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public String getUserName2() { return userName2; }
	public void setUserName2(String userName2) { this.userName2 = userName2; }
	public String getPassword2() { return password2; }
	public void setPassword2(String password2) { this.password2 = password2; }
	public String getKerberosKrb5ConfigFile() { return kerberosKrb5ConfigFile; }
	public void setKerberosKrb5ConfigFile(String file) { this.kerberosKrb5ConfigFile = file; }
	public String getKerberosLoginConfigfile() { return kerberosLoginConfigfile; }
	public void setKerberosLoginConfigfile(String file) { this.kerberosLoginConfigfile = file; }
	public long getTimeoutInMilliSeconds() { return timeoutInMilliSeconds; }
	public void setTimeoutInMilliSeconds(long timeout) { this.timeoutInMilliSeconds = timeout; }

	public SPAuthTypeEnum getAuthType() {
		return authType;
	}

	public void setAuthType(SPAuthTypeEnum authType) {
		this.authType = authType;
	}

	/** The stored method name (BASIC, NTLM, KERBEROS, any case); another name keeps the method. */
	public void setAuthType(String authType) {
		// The name is compared without regard to case. A null name matches no value and leaves the
		// method unchanged.
		for (SPAuthTypeEnum type : SPAuthTypeEnum.values()) {
			if (type.toString().equalsIgnoreCase(authType)) {
				this.authType = type;
			}
		}
	}

	/** The URL's scheme, host and port ("http://host:port"). */
	public String getHostAndPort() {
		try {
			URL u = new URL(url);
			return u.getProtocol() + "://" + u.getHost() + (u.getPort() < 0 ? "" : ":" + u.getPort());
		} catch (MalformedURLException e) {
			// A URL that cannot be parsed, including null, is returned unchanged.
			return url;
		}
	}
}
