/*
 * Read-only view over the engine's BWXARegistration, handed to a transaction manager subclass in
 * registerResource. Name, type, XA resource and the JDBC data source and connection are passed
 * straight through. User name, password, connection factory and connection are taken from the
 * ConnectionKey, and only for JMS registrations. Other types, or a JMS registration with no
 * connection info, give null.
 */
package com.tibco.plugin.transaction.xa;

import com.tibco.pe.plugin.transaction.BWXARegistration;
import com.tibco.plugin.share.jms.impl.ConnectionKey;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.transaction.xa.XAResource;

public class XATransactionManagerXARegistration
{
    /**
     * Copies of the BWXARegistration type codes for comparing with getType(); they are static but
     * not final.
     */
    public static int JMS_TYPE = BWXARegistration.JMS_TYPE;
    public static int JDBC_TYPE = BWXARegistration.JDBC_TYPE;
    public static int OTHER_TYPE = BWXARegistration.OTHER_TYPE;

    BWXARegistration registration =  null;

    public XATransactionManagerXARegistration(BWXARegistration reg)
    {
        registration = reg;
    }

    public String getName()
    {
        return registration.getName();
    }

    public int getType()
    {
        return registration.getType();
    }

    public String getUserName()
    {
        // Only JMS registrations carry credentials here; JDBC and other types always give null.
        if (registration.getType() == JMS_TYPE)
        {
            // For JMS registrations the connection info is cast to ConnectionKey; null connection
            // info gives a null result.
            ConnectionKey ck = (ConnectionKey)registration.getConnectionInfo();
            if (ck == null)
            {
                return null;
            }
            else
            {
                return ck.getUsername();
            }
        }
        else
        {
        	return null;
        }
    }

    public String getUserPassword()
    {
        if (registration.getType() == JMS_TYPE)
        {
            ConnectionKey ck = (ConnectionKey)registration.getConnectionInfo();
            if (ck == null)
            {
                return null;
            }
            else
            {
                return ck.getPassword();
            }
        }
        else
        {
        	return null;
        }
    }

    /**
     * Return the registered XAResource.
     */
    public XAResource getXaResource()
    {
        return registration.getXares();
    }


    /**
     * Returned untyped, exactly as the registration holds it, so the caller must cast it to the
     * data source type it expects.
     */
    public Object getJDBCDataSource()
    {
        return registration.getXaDataSource();
    }

    public Object getJDBCConnection()
    {
        return registration.getXaConnection();
    }

    /**
     * Any exception from ConnectionKey.getConnectionFactory passes through to the caller.
     */
    public ConnectionFactory getJMSConnectionFactory() throws Exception
    {
        if (registration.getType() != JMS_TYPE)
        {
            return null;
        }
        else
        {
            ConnectionKey ck = (ConnectionKey)registration.getConnectionInfo();

            if (ck == null)
            {
                return null;
            }
            else
            {
                return ck.getConnectionFactory();
            }
        }
    }

    public Connection getJMSConnection() throws Exception
    {
        if (registration.getType() != JMS_TYPE)
        {
            return null;
        }
        else
        {
            ConnectionKey ck = (ConnectionKey)registration.getConnectionInfo();
            if (ck == null)
            {
                return null;
            }
            else
            {
                // Returns the JMS connection held by the key, which may differ from one created
                // anew from the factory.
                return ck.getConnection();
            }
        }
    }
}
