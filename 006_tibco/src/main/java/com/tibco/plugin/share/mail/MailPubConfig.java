/*
 * Mutable holder for mail connection settings, with one getter and one setter per field and no
 * checks on any value.
 */
package com.tibco.plugin.share.mail;

public class MailPubConfig {
    private String host;
    private String user;
    /**
     * Stored and returned exactly as given; no copy or masking happens here.
     */
    private String passwd;
    private boolean bNewMIMESupport;
    private boolean nonRFC822;
    /**
     * Starts at -1, which lies outside the valid TCP port range of 0 to 65535, so an unset port
     * stays distinguishable from a real one.
     */
    private int port = -1;
    /**
     * Null until setMailSSLConfiguration is called; nothing here ties it, useSSL or protocol to
     * one another.
     */
    private MailSSLConfiguration mailSSLConfiguration;
    private String protocol;
    private boolean useSSL;
    
	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getPasswd() {
		return passwd;
	}
	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}
	public boolean isbNewMIMESupport() {
		return bNewMIMESupport;
	}
	public void setbNewMIMESupport(boolean bNewMIMESupport) {
		this.bNewMIMESupport = bNewMIMESupport;
	}
	public boolean isNonRFC822() {
		return nonRFC822;
	}
	public void setNonRFC822(boolean nonRFC822) {
		this.nonRFC822 = nonRFC822;
	}
	public boolean isUseSSL() {
		return useSSL;
	}
	public void setUseSSL(boolean useSSL) {
		this.useSSL = useSSL;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public MailSSLConfiguration getMailSSLConfiguration() {
		return mailSSLConfiguration;
	}
	public void setMailSSLConfiguration(MailSSLConfiguration mailSSLConfiguration) {
		this.mailSSLConfiguration = mailSSLConfiguration;
	}
	public String getProtocol() {
		return protocol;
	}
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}
}
