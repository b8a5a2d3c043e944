/*
 * Base for configuration-backed descriptors that holds the service configuration and reads string
 * parameters from it by key. It also carries an optional documentation string set by callers.
 */
package com.tibco.plugin.share.soap.conf.impl;

import com.tibco.plugin.share.soap.xdata.SoapServiceConfig;

public abstract class DefaultConfigDesc
{
	protected SoapServiceConfig mConfig;
	
	private String documentation;
	
	public DefaultConfigDesc(SoapServiceConfig config)
	{
		mConfig = config;
	}
	
	public SoapServiceConfig getConfig()
	{
		return mConfig;
	}
	
	public String getParam(String s)
	{
		return mConfig.getString(s);
	}
	
	public void setDocumentation(String documentation)
    {
        this.documentation = documentation;
    }

    public String getDocumentation()
    {
        return documentation;
    }
}
