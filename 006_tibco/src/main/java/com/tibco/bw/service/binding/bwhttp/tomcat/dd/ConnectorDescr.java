package com.tibco.bw.service.binding.bwhttp.tomcat.dd;

import java.net.InetAddress;

/**
 * Plain holder for one HTTP connector's settings; nothing here checks values or keeps the min, max
 * and spare processor counts in order.
 */
public class ConnectorDescr
{
	int minProcessors ;
	int maxProcessors ;
	int maxSpareProcessors ;
	int acceptCount ;
    int port ;
    
    int maxPostSize ;
    int maxSavePostSize ;
    String uriEncoding ;
    String compressableMimeType ;
    String compression;

    /**
     * Stored and returned as given; no unit or range is applied here.
     */
    int connectionTimeOut;
    /**
     * Address lists are kept as raw strings and are not parsed or checked in this class.
     */
    String allowableIPAddresses;
    String restrictedIPAddresses;

    // Connector's attributes:
    boolean enableLookups;
    
    // Secure connector's attributes:
    boolean secure;
    /**
     * Scheme and the secure flag are set separately, so a connector can hold secure true with any
     * scheme string.
     */
    String scheme ;
    /**
     * Read by getDetail only when secure is true, so it must be set before getDetail is called on
     * a secure connector.
     */
    SecureConnectorDescr secureDescr;
    
    /**
     * Name and address are kept separately and nothing here keeps them consistent.
     */
    String hostName;
    InetAddress host;

	/**
	 * @return Returns the minProcessors.
	 */
	public int getMinProcessors() {
		return minProcessors;
	}
	/**
	 * @param minProcessors The minProcessors to set.
	 */
	public void setMinProcessors(int minProcessors) {
		this.minProcessors = minProcessors;
	}
	/**
	 * @return Returns the maxProcessors.
	 */
	public int getMaxProcessors() {
		return maxProcessors;
	}
	/**
	 * @param maxProcessors The maxProcessors to set.
	 */
	public void setMaxProcessors(int maxProcessors) {
		this.maxProcessors = maxProcessors;
	}
	/**
	 * @return Returns the maxSpareProcessors.
	 */
	public int getMaxSpareProcessors() {
		return maxSpareProcessors;
	}
	/**
	 * @param maxSpareProcessors The maxSpareProcessors to set.
	 */
	public void setMaxSpareProcessors(int maxSpareProcessors) {
		this.maxSpareProcessors = maxSpareProcessors;
	}
	/**
	 * @return Returns the acceptCount.
	 */
	public int getAcceptCount() {
		return acceptCount;
	}
	/**
	 * @param acceptCount The acceptCount to set.
	 */
	public void setAcceptCount(int acceptCount) {
		this.acceptCount = acceptCount;
	}
    /**
     * @return Returns the port.
     */
    public int getPort() {
        return port;
    }
    /**
     * @param port The port to set.
     */
    public void setPort(int port) {
        this.port = port;
    }
    /**
     * @return   the max post size in bytes.
     */
    public int getMaxPostSize() {
        return maxPostSize;
    }
    /**
     * @param maxPostSize   max post size in bytes.
     */
    public void setMaxPostSize(int maxPostSize) {
        this.maxPostSize =  maxPostSize;
    }
    /**
     * @return   the max save post size in bytes.
     */
    public int getMaxSavePostSize() {
        return maxSavePostSize;
    }
    /**
     * @param maxSavePostSize max save post size in bytes.
     */
    public void setMaxSavePostSize(int maxSavePostSize) {
        this.maxSavePostSize = maxSavePostSize;
    }
    /**
     * @return Encoding string 
     */
    public String getUriEncoding() {
        return uriEncoding;
    }
    /**
     * @param uriEncoding Encoding string
     */
    public void setUriEncoding(String uriEncoding) {
        this.uriEncoding = uriEncoding;
    }
    /**
     * @return  comma separated list of mime-types 
     */
    public String getCompressableMimeType() {
        return compressableMimeType;
    }
    /**
     * @param compressableMimeType mime types
     */
    public void setCompressableMimeType(String compressableMimeType) {
        this.compressableMimeType = compressableMimeType;
    }
    /**
     * @return the compression type
     */
    public String getCompression() {
        return compression;
    }
    /**
     * @param compression compression type
     */
    public void setCompression(String compression) {
        this.compression = compression;
    }
    /**
     * @return the connectionTimeOut
     */
    public int getConnectionTimeOut() {
        return connectionTimeOut;
    }
    /**
     * @param connectionTimeOut the connectionTimeOut to set
     */
    public void setConnectionTimeOut(int connectionTimeOut) {
        this.connectionTimeOut = connectionTimeOut;
    }
    
    /**
     * @return the allowableIPAddresses
     */
    public String getAllowableIPAddresses() {
        return allowableIPAddresses;
    }
    /**
     * @param allowableIPAddresses the allowableIPAddresses to set
     */
    public void setAllowableIPAddresses(String allowableIPAddresses) {
        this.allowableIPAddresses = allowableIPAddresses;
    }
    /**
     * @return the restrictedIPAddresses
     */
    public String getRestrictedIPAddresses() {
        return restrictedIPAddresses;
    }
    /**
     * @param restrictedIPAddresses the restrictedIPAddresses to set
     */
    public void setRestrictedIPAddresses(String restrictedIPAddresses) {
        this.restrictedIPAddresses = restrictedIPAddresses;
    }
    
    public boolean isEnableLookups() {
		return enableLookups;
	}
	public void setEnableLookups(boolean enableLookups) {
		this.enableLookups = enableLookups;
	}
	/**
     * @return the secure
     */
    public boolean isSecure() {
        return secure;
    }
    /**
     * @param secure the secure to set
     */
    public void setSecure(boolean secure) {
        this.secure = secure;
    }
    /**
     * @return the scheme
     */
    public String getScheme() {
        return scheme;
    }
    /**
     * @param scheme the scheme to set
     */
    public void setScheme(String scheme) {
        this.scheme = scheme;
    }
    /**
     * @return the secureDescr
     */
    public SecureConnectorDescr getSecureDescr() {
        return secureDescr;
    }
    /**
     * @param secureDescr the secureDescr to set
     */
    public void setSecureDescr(SecureConnectorDescr secureDescr) {
        this.secureDescr = secureDescr;
    }
    /**
     * @return the serviceHostName
     */
    public String getHostName() {
        return hostName;
    }
    /**
     * @param serviceHostName the serviceHostName to set
     */
    public void setHostName(String serviceHostName) {
        this.hostName = serviceHostName;
    }
    /**
     * @return the serviceInetAddress
     */
    public InetAddress getHost() {
        return host;
    }
    /**
     * @param serviceInetAddress the serviceInetAddress to set
     */
    public void setHost(InetAddress serviceInetAddress) {
        this.host = serviceInetAddress;
    }
    
    /**
     * @return description string
     */
    public String getDetail() {
    	// Builds a one-line summary, for example "HostName = h, Port = 8080, MinP = 1, MaxP = 10,
    	// EnableLookups = False, Secure = False".
    	StringBuffer connDetail = new StringBuffer();
    	// A null host name appends the text "null" and does not throw.
    	connDetail.append("HostName = ").append(getHostName());
		connDetail.append(", Port = ").append(getPort());
    	connDetail.append(", MinP = ").append(getMinProcessors());
    	connDetail.append(", MaxP = ").append(getMaxProcessors());
    	if(isEnableLookups()){
    		connDetail.append(", EnableLookups = True");
    	} else {
    		connDetail.append(", EnableLookups = False");
    	}
		// When secure is true, a null secureDescr throws a NullPointerException here.
		if(isSecure()){
			connDetail.append(", Secure = True"); 
	    	connDetail.append(", ");
	    	connDetail.append(getSecureDescr().getDetail());
		} else {
			connDetail.append(", Secure = False");
		}
		
    	return connDetail.toString();
    }

}
