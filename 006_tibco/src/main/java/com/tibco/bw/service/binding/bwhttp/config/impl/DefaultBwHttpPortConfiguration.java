/*
 * Holds the settings of one BW HTTP server endpoint and builds its URL from them.
 * getChannelAddress builds the scheme, host and port from the secure flag, server name and port.
 * getEndpointAddress appends the address in the channel to that. Both constructors register a
 * DefaultBwHttpChannelType with the endpoint superclass, and the second also attaches an HTTPS
 * server configuration. The remaining members are plain properties, and some have defaults set
 * where the fields are declared.
 */
package com.tibco.bw.service.binding.bwhttp.config.impl;

import com.tibco.bw.service.binding.bwhttp.config.BwHttpPortConfiguration;
import com.tibco.bw.service.binding.bwhttp.config.BwHttpsServerConfiguration;
import com.tibco.bw.service.config.ec.impl.DefaultEndpointConfiguration;

/**
 * The default HTTP Port configuration class.
 */
public class DefaultBwHttpPortConfiguration extends DefaultEndpointConfiguration implements
		BwHttpPortConfiguration {

	protected String addressInChannel;

	protected boolean requireBasicAuthentication;

	protected int serverPort;

	/**
	 * The default 2097152 equals 2 * 1024 * 1024.
	 */
	protected int maxPostSize = 2097152;

	protected int maxSavePostSize = 4096;

	protected String uriEncoding = "";

	protected int acceptCount = -1;

	/**
	 * Several MIME types are kept in one comma-separated string.
	 */
	protected String compressableMimeType = "text/html,text/xml,text/plain";

	protected String compression = "off";

	protected int connectionTimeOut = 60000;

	protected boolean secure;

	protected boolean enableLookups;

	protected String serverName;

	protected BwHttpsServerConfiguration httpsConfiguration;

	protected String serverType;	

	public String getEndpointAddress() {
		StringBuffer sb = new StringBuffer();
		sb.append(getChannelAddress());

		String addr = getAddressInChannel();
		if (addr != null) {
			if (!addr.startsWith("/")) {
				sb.append("/");
			}
			sb.append(addr);
		}
		return sb.toString();
	}

	public String getAddressInChannel() {
		return addressInChannel;
	}

	public void setAddressInChannel(String addressInChannel) {
		this.addressInChannel = addressInChannel;
	}

	public boolean requiresBasicAuthentication() {
		return requireBasicAuthentication;
	}

	public void setRequireBasicAuthentication(boolean req) {
		requireBasicAuthentication = req;
	}

	public int getServerPort() {
		return serverPort;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	public int getMaxPostSize() {
		return maxPostSize;
	}

	public void setMaxPostSize(int maxPostSize) {
		this.maxPostSize = maxPostSize;
	}

	public int getMaxSavePostSize() {
		return maxSavePostSize;
	}

	public void setMaxSavePostSize(int maxSavePostSize) {
		this.maxSavePostSize = maxSavePostSize;
	}

	public String getUriEncoding() {
		return uriEncoding;
	}

	public void setUriEncoding(String uriEncoding) {
		this.uriEncoding = uriEncoding;
	}

	public int getAcceptCount() {
		return acceptCount;
	}

	public void setAcceptCount(int acceptCount) {
		this.acceptCount = acceptCount;
	}

	public String getCompressableMimeType() {
		return compressableMimeType;
	}

	public void setCompressableMimeType(String compressableMimeType) {
		this.compressableMimeType = compressableMimeType;
	}

	public String getCompression() {
		return compression;
	}

	public void setCompression(String compression) {
		this.compression = compression;
	}

	public int getConnectionTimeOut() {
		return connectionTimeOut;
	}

	public void setConnectionTimeOut(int connectionTimeOut) {
		this.connectionTimeOut = connectionTimeOut;
	}

	public boolean isSecure() {
		return secure;
	}

	public void setSecure(boolean secure) {
		this.secure = secure;
	}

	public boolean isEnableLookups() {
		return enableLookups;
	}

	public void setEnableLookups(boolean enableLookups) {
		this.enableLookups = enableLookups;
	}

	private boolean newMimeSupport;

	public boolean isNewMimeSupportEnabled() {
		return newMimeSupport;
	}

	public void setNewMimeSupport(boolean newMimeSupport) {
		this.newMimeSupport = newMimeSupport;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getChannelAddress() {
		StringBuffer buf = new StringBuffer();

		if (isSecure())
			buf.append("https://");
		else
			buf.append("http://");

		// Nothing is checked here: a null server name is appended as the text "null" and an unset
		// port as 0.
		buf.append(getServerName() + ":" + getServerPort());

		return buf.toString();
	}

	public BwHttpsServerConfiguration getHttpsConfiguration() {
		return httpsConfiguration;
	}

	public void setHttpsConfiguration(BwHttpsServerConfiguration httpsConfiguration) {
		this.httpsConfiguration = httpsConfiguration;
	}

	protected int flowControlLimit;

	public int getFlowControlLimit() {
		return this.flowControlLimit;
	}

	public void setFlowControlLimit(int flowControlLimit) {
		this.flowControlLimit = flowControlLimit;
	}

	public DefaultBwHttpPortConfiguration() {
		// Passes null as the first superclass argument; the HTTPS configuration stays null until
		// setHttpsConfiguration is called.
		super(null, new DefaultBwHttpChannelType());
	}

	public DefaultBwHttpPortConfiguration(BwHttpsServerConfiguration httpsConfig) {
		super(null, new DefaultBwHttpChannelType());
		this.httpsConfiguration = httpsConfig;
	}

	private String httpResourceName;

	public String getHttpResourceName() {
		return httpResourceName;
	}

	public void setHttpResourceName(String httpResourceName) {
		this.httpResourceName = httpResourceName;
	}
	
	public String getServerType() {
		return serverType;
	}

	public void setServerType(String serverType) {
		this.serverType = serverType;
	}
}
