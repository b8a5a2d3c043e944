/*
 * Base for SOAP service configs that holds the binding config, service address, SOAP version,
 * repository agent, engine config and attachment style. Only the repository agent is set in the
 * constructor. Engine config and attachment style have setters; the other fields are protected so
 * subclasses can fill them. The description version and both security-policy getters return null
 * here.
 */
package com.tibco.plugin.share.soap.xdata.config.impl;

import com.tibco.bw.store.RepoAgent;
import com.tibco.spin.config.IBindingConfig;
import com.tibco.spin.config.ISoapServiceConfig;
import com.tibco.spin.config.address.IServiceAddress;
import com.tibco.spin.config.impl.DefaultConfigItem;
import com.tibco.spin.config.impl.SoapEngineConfig;
import com.tibco.spin.schema.SecurityContextPolicy;
import com.tibco.xml.data.primitive.ExpandedName;

public abstract class SoapAbstractCommonConfig extends DefaultConfigItem implements ISoapServiceConfig
{

    /**
     * This class has no setter for bindingConfig, serviceAddress or soapVersion, so each stays
     * null unless a subclass assigns it.
     */
    protected IBindingConfig bindingConfig = null;
    protected IServiceAddress serviceAddress = null;
    protected String soapVersion = null;
    protected RepoAgent repoAgent = null;
    protected SoapEngineConfig mSoapEngineConfig = null;
    private String attachmentStyle;

    public SoapAbstractCommonConfig(ExpandedName entryName,
                                    String authorID,
                                    RepoAgent repoAgent)
    {
        // The entry name and author id go to DefaultConfigItem; only repoAgent is kept here.
        super(entryName, authorID);
        this.repoAgent = repoAgent;
    }

    public IBindingConfig getBindingConfig()
    {
        return bindingConfig;
    }

    public IServiceAddress getAddress()
    {
        return serviceAddress;
    }

    
    
	/**
	 * @return Returns the attachmentStyle.
	 */
	public String getAttachmentStyle() {
		return attachmentStyle;
	}
	/**
	 * @param attachmentStyle The attachmentStyle to set.
	 */
	public void setAttachmentStyle(String attachmentStyle) {
		this.attachmentStyle = attachmentStyle;
	}
	/**
	 * Returns the string form held in soapVersion, not the integer ids used by the binding
	 * configs.
	 */
	public String getSOAPVersion()
    {
        return soapVersion;
    }
    public String getServiceDescriptionVersion(){
        return null;
    }

    /**
     * @return Returns the soapEngineConfig.
     */
    public SoapEngineConfig getSoapEngineConfig()
    {
        return mSoapEngineConfig;
    }
    
    /**
     * @param soapEngineConfig The soapEngineConfig to set.
     */
    public void setSoapEngineConfig(SoapEngineConfig soapEngineConfig)
    {
        this.mSoapEngineConfig = soapEngineConfig;
    }

    public SecurityContextPolicy getSecurityContextPolicy() 
    {
            return null;
    }

    /**
     * The argument is ignored; the result is null for any name.
     */
    public SecurityContextPolicy getSecurityContextPolicy(String arg0) 
    {
            return null;
    }

}
