/*
 * A mutable ServiceConfig filled through setters, with no validation. SPServiceBase copies its
 * values at construction, so later setter calls do not change services already created.
 */
package com.tibco.plugin.sharepoint.ws;

public class ServiceConfigImpl implements ServiceConfig {
	
    	/**
    	 * Null until set; a null userName reaches getDomainAndName, which returns {"", ""}.
    	 */
    	private String userName;
    	private String password;
    	private SPAuthTypeEnum authType;
    	/**
    	 * 90*1000 = 90000 ms, longer than the 60000 ms SPServiceBase uses with its other
    	 * constructor.
    	 */
    	private long   timeoutInMilliSeconds = 90*1000;
    	private String kerberosKrb5ConfigFile = null;
    	private String KerberosLoginConfigFile = null;
    	
	@Override
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public SPAuthTypeEnum getAuthType() {
		return authType;
	}

	public void setAuthType(SPAuthTypeEnum authType) {
		this.authType = authType;
	}

	@Override
	public long getTimeoutInMilliSeconds() {
		return timeoutInMilliSeconds;
	}

	public void setTimeoutInMilliSeconds(long timeoutInMilliSeconds) {
		this.timeoutInMilliSeconds = timeoutInMilliSeconds;
	}
	
    /**
     * Stored as given; Kerberos auth needs both paths to be non-null, because they go to
     * System.setProperty.
     */
    public void setKerberosKrb5ConfigFile(String kerberosKrb5ConfigFile) {
        this.kerberosKrb5ConfigFile = kerberosKrb5ConfigFile;
    }
    
    public void setKerberosLoginConfigFile(String kerberosLoginConfigFile) {
        KerberosLoginConfigFile = kerberosLoginConfigFile;
    }

    @Override
    public String getKerberosKrb5ConfigFile() {
        return this.kerberosKrb5ConfigFile;
    }

    @Override
    public String getKerberosLoginConfigFile() {
        return this.KerberosLoginConfigFile;
    }
 
}
