/*
 * Exposes the settings a JMS connection is built from: the JNDI or direct-factory choice with
 * naming entries, URLs and the initial context factory, the topic and queue factory names,
 * credentials, SSL flags and the client ID. setQueue is its only setter; every other member is a
 * getter or a flag.
 */
package com.tibco.plugin.share.jms;

import java.util.Hashtable;

/**
 * This file defines the factory configuration used by
 * the sender and receiver JMS activity configurations to
 * connect to the desired JMS provider.
 */
public abstract interface ConnectionConfiguration
{
  public static final String TIBCO = "TIBCO";
  public static final String BEA = "BEA";
  public static final String IBM = "IBM";

  public abstract boolean isQueue();

  public abstract String getName();

  public abstract boolean isUseXACF();

  public abstract boolean isUseJNDI();

  public abstract boolean isAllowDynamicDestination();

  /**
   * Returned as a Hashtable, the environment type that javax.naming.InitialContext accepts.
   */
  public abstract Hashtable getNamingEntries();

  public abstract boolean isUseSsl();

  public abstract boolean isTIBSSL();

  public abstract String getTopicFac();

  public abstract String getQueueFac();

  public abstract String getUsername();

  public abstract String getPassword();

  public abstract String getAdmFactorySslPassword();

  public abstract String getClientID();

  public abstract boolean isAutoGenerateClientID();

  public abstract String getPrincipal();

  public abstract String getProviderUrl();

  public abstract String getNamingUrl();

  public abstract String getInitialContextFactory();

  public abstract String getJndiProvider();

  public abstract String getKey();

  public abstract String getCredential();

  public abstract boolean isTIBJMS();

  public abstract boolean getValidateJndiSecurityContext();

  public abstract void setQueue(boolean paramBoolean);

  public abstract boolean isUFO();
}
