/*
 * Adapts a SOAP-over-JMS client configuration to the JMS plugin's connection interface. The
 * constructor copies every entry of the JNDI context, after SSL details are added to it, into a
 * Hashtable that later serves as the naming entries. Other getters delegate to the wrapped
 * configuration or to the stored JNDI context. Several return fixed values: JNDI use and client ID
 * auto-generation are reported as on, and XA factories and TIBCO SSL as off.
 */
package com.tibco.plugin.share.soap.conf.impl;

import com.tibco.bw.soap.share.reqrep.SoapJmsConnectionConfiguration;
import com.tibco.plugin.share.jms.ConnectionConfiguration;
import com.tibco.spin.config.address.JndiContext;
import com.tibco.spin.utils.WsConstants;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.naming.Context;

public class DefaultSoapJmsClientConnectionConfiguration
        implements ConnectionConfiguration, WsConstants
{
    protected SoapJmsConnectionConfiguration mConfig;
    protected Hashtable mNamingEntries;
    protected JndiContext mJndiContext;

    public DefaultSoapJmsClientConnectionConfiguration(SoapJmsConnectionConfiguration aConfig)
            throws Exception
    {
        mConfig = aConfig;
        mNamingEntries = new Hashtable();

        // mJndiContext keeps the context exactly as getJndiContext returns it. The principal,
        // naming URL and initial context factory are read from it, while the naming entries come
        // from the context returned by the SSL update below.
        mJndiContext = mConfig.getJndiContext();

        JndiContext jndiContext = mConfig.updateContextWithJmsSSLInfo(mJndiContext);
        Map map = jndiContext.getAll();

        Iterator it = map.keySet().iterator();
        while (it.hasNext()) {
            Object key = it.next();
            // Hashtable rejects null keys and values, so a null entry in the context makes put
            // throw NullPointerException and aborts construction.
            mNamingEntries.put(key, map.get(key));
        }
    }

    public boolean isQueue()
    {
        return mConfig.isJmsQueue();
    }

    public String getName()
    {
        return "";
    }

    public boolean isUseXACF()
    {
        return false;
    }

    public boolean isUseJNDI()
    {
        return true;
    }

    public Hashtable getNamingEntries()
    {

        return mNamingEntries;
    }

    public boolean isUseSsl()
    {
        return mConfig.isJndiConnectionSSL();
    }

    public boolean isTIBSSL()
    {
        return false;
    }

    public boolean isAllowDynamicDestination()
    {

        return true;
    }

    /**
     * Topics and queues both use the single configured connection factory name.
     */
    public String getTopicFac()
    {
        return mConfig.getJmsConnectionFactory();
    }

    public String getQueueFac()
    {
        return mConfig.getJmsConnectionFactory();
    }

    public String getUsername()
    {
        return mConfig.getJmsUserName();
    }

    public String getPassword()
    {
        return mConfig.getJmsPassword();
    }

    /* (non-Javadoc)
      * @see com.tibco.plugin.share.jms.ConnectionConfiguration#getAdmFactorySslPassword()
      */

    public String getAdmFactorySslPassword()
    {

        return mConfig.getJmsConnFactorySSLPassword();
    }

    public String getClientID()
    {

        return (String) null;
    }

    public boolean isAutoGenerateClientID()
    {

        return true;
    }

    public String getPrincipal()
    {

        return (String) mJndiContext.getProperty
                (Context.SECURITY_PRINCIPAL);
    }

    public String getProviderUrl()
    {

        return (String) null;
    }

    public String getNamingUrl()
    {
        return (String) mJndiContext.getProperty
                (Context.PROVIDER_URL);
    }

    public String getInitialContextFactory()
    {

        return (String) mJndiContext.getProperty
                (Context.INITIAL_CONTEXT_FACTORY);
    }

    public String getJndiProvider()
    {
        String icf = getInitialContextFactory();

        // The trimmed factory class name is matched by prefix. For example,
        // weblogic.jndi.WLInitialContextFactory gives BEA, and a null or unmatched name gives an
        // empty string.
        if (icf != null) {
            icf = icf.trim();
            if (icf.startsWith("com.tibco"))
                return "TIBCO";
            if (icf.startsWith("weblogic"))
                return "BEA";
            if (icf.startsWith("com.ibm"))
                return "IBM";
        }

        return "";
    }

    public String getKey()
    {

        return (String) null;
    }

    public String getCredential()
    {
        // The credential is read from a fresh getJndiContext call rather than from the stored
        // mJndiContext.
        return (String) mConfig.getJndiContext().getProperty
                (Context.SECURITY_CREDENTIALS);
    }

    public boolean isTIBJMS()
    {
        String icf = getInitialContextFactory();

        // Requires an exact match without trimming, so a name with surrounding spaces counts as
        // TIBCO in getJndiProvider but gives false here.
        if (icf != null) {
            return icf.equals("com.tibco.tibjms.naming.TibjmsInitialContextFactory");
        }

        return false;
    }

    public boolean getValidateJndiSecurityContext()
    {
        return mConfig.needValidateJndiSecurityContext();
    }

    /**
     * Checks if this JMS configuration represents a UFO Jms Connection.
     * @return always false for this configuration.
     */
    public boolean isUFO()
    {
        return false;
    }

	/* (non-Javadoc)
	 * @see com.tibco.plugin.share.jms.ConnectionConfiguration#setQueue(boolean)
	 */
	public void setQueue(boolean flag)
	{
	}



}
