/*
 * Acts as an outbound-only SOAP transport that sends a request as a JMS BytesMessage to a queue
 * found through JNDI and can wait on a temporary queue for the reply. sendMessage drives the flow:
 * it builds a JNDI context from the configured address, opens the primary connection and session,
 * looks up the target queue, creates the reply queue from the secondary session, starts the
 * connection, sends, and, when a callback is given, blocks in receive and passes the result on.
 * Connections and sessions are cached in four fields and reused by later calls; sendMessage does
 * not close them. Reply contexts keep a reference to the originating context so isInReplyTo can
 * match them by identity.
 */
package com.tibco.plugin.share.soap.transport.jms;

import com.tibco.plugin.share.attachments.mime.MimeHeadersHelper;
import com.tibco.plugin.share.soap.util.DebugUtils;
import com.tibco.plugin.share.soap.xdata.SoapRequestConfig;
import com.tibco.spin.config.address.JmsPortAddress;
import com.tibco.spin.config.address.JndiContext;
import com.tibco.xml.soap.api.transport.TransportApplication;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.soap.impl.transport.DefaultTransportContext;

import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class JMSTestDriver implements TransportDriver
{
    private SoapRequestConfig soapRequestConfig;

    /**
     * Once set, getConnection and getSession return the primary connection and session instead of
     * creating new ones.
     */
    private QueueConnection primaryConnection;

    private QueueConnection secondaryConnection;

    private QueueSession primarySession;

    /**
     * Created first by sendMessage on the primary connection and then returned to receive, so the
     * reply queue and its receiver share the primary connection that sendMessage starts.
     */
    private QueueSession secondarySession;

    /**
     * Always used as the initial context factory; the provider URL default applies only when no
     * host is given.
     */
    final static String DEFAULT_CONTEXT_FACTORY = "com.tibco.tibjms.naming.TibjmsInitialContextFactory";

    final static String DEFAULT_PROVIDER_URL = "tibjmsnaming://localhost:7222";

    public JMSTestDriver(SoapRequestConfig soapRequestConfig)
    {
        this.soapRequestConfig = soapRequestConfig;
    }

    public Context getJndiContext(String host, String username, String pwd)
    {
        if (host == null)
            host = DEFAULT_PROVIDER_URL;

        System.err.println("Using JNDI with TIBCO Enterprise for JMS sample.");
        System.err.println("Using server: " + host);


        try
        {
            Hashtable env = new Hashtable();
            env.put(Context.INITIAL_CONTEXT_FACTORY, DEFAULT_CONTEXT_FACTORY);
            env.put(Context.PROVIDER_URL, host);
            // Credentials are added only with a username, and the password only alongside it.
            if (username != null)
            {
                env.put(Context.SECURITY_PRINCIPAL, username);
                if (pwd != null)
                    env.put(Context.SECURITY_CREDENTIALS, pwd);
            }
            return new InitialContext(env);

        } catch (NamingException e)
        {
            e.printStackTrace();
        }

        // Naming failures are printed and yield null, which getConnection then answers with null.
        return null;
    }

    private QueueConnection getConnection(Context context, String connectionFactoryName,
            boolean isPrimary)
    {
        try
        {
            // The cache is checked before the context, so a cached connection is returned even for
            // a null context and the factory name is then ignored.
            if (isPrimary && primaryConnection != null)
                return primaryConnection;
            if (!isPrimary && secondaryConnection != null)
                return secondaryConnection;

            // Lookup a Queue Connection Factory
            if (context == null)
                return null;
            QueueConnectionFactory factory = (QueueConnectionFactory) context
                    .lookup(connectionFactoryName);

            System.err.println("OK - successfully did lookup QueueConnectionFactory");

            // Create the Connection
            QueueConnection connection = factory.createQueueConnection();

            // The new connection is stored in the slot chosen by isPrimary and returned.
            if (isPrimary)
                return primaryConnection = connection;
            return secondaryConnection = connection;

        } catch (JMSException e)
        {
            e.printStackTrace();
        } catch (NamingException e)
        {
            e.printStackTrace();

        }
        return null;
    }

    private QueueSession getSession(QueueConnection connection, boolean isPrimary)
    {
        try
        {
            // A cached session is returned regardless of which connection is passed in; with no
            // cached session, a null connection raises a NullPointerException, which is not caught
            // here.
            if (isPrimary && primarySession != null)
                return primarySession;
            if (!isPrimary && secondarySession != null)
                return secondarySession;

            // Create the Session
            QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);

            if (isPrimary)
                primarySession = session;
            else
                secondarySession = session;

            return session;
        } catch (JMSException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Closes the session before its connection; a JMSException from the session close is printed
     * and the connection is left open.
     */
    public void closeAll(QueueConnection connection, QueueSession session)
    {
        try
        {
            if (session != null)
                session.close();

            if (connection != null)
                connection.close();
        } catch (JMSException e)
        {
            e.printStackTrace();
        }
    }

    public Queue getQueue(QueueSession session)
    {
        try
        {
            // A temporary queue can only be consumed through the connection that created it, so
            // the reply must be read on that same connection.
            return session.createTemporaryQueue();
        } catch (JMSException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public Queue getQueue(Context jndiContext, String queueName)
    {
        Queue queue = null;

        try
        {
            // Lookup failure is printed and gives null, which send then rejects as a null
            // parameter.
            queue = (Queue) jndiContext.lookup(queueName);

            System.err.println("OK - successfully did lookup queue 'queue.sample'");
        } catch (NamingException e)
        {
            System.err.println("**NamingException occurred while lookup the queue queue.sample");
            System.err.println("  Most likely such topic does not exist in your configuration.");
            System.err.println("  Exception message follows:");

            System.err.println(e.getMessage());
            return null;
        }
        return queue;
    }

    public void send(QueueSession session, QueueSession outputSession, Queue outQueue,
            Queue replyQueue, byte[] message, String soapAction) throws JMSException
    {
        if (outQueue == null || replyQueue == null || session == null)
            throw new JMSException("NULL parameters");

        BytesMessage message1;

        message1 = session.createBytesMessage();
        message1.writeBytes(message);
        message1.setStringProperty("SoapAction", soapAction);
        message1.setStringProperty("Mime_Version", "1.0");
        // Here the content type is built from a fixed SOAP 1.1 JMS setting rather than taken from
        // a transport message.
        message1.setStringProperty("Content_Type", MimeHeadersHelper.getContentType(
                "jms", "soap11", false, false, false));
        message1.setJMSReplyTo(replyQueue);
        message1.setJMSDestination(outQueue);

        System.out.println("Sending Message to " + outQueue.getQueueName());
        System.out.println("Waiting Message on " + replyQueue.getQueueName());
        session.createSender(outQueue).send(message1);
    }

    public void send(QueueSession session, Queue outQueue, Queue replyQueue, byte[] tiaMessage,
            String soapAction, TransportMessage tm) throws JMSException
    {
        // Null checks run before tracing, so a rejected call leaves no outbound trace.
        if (outQueue == null || replyQueue == null || session == null)
            throw new JMSException("NULL parameters");

        DebugUtils.traceOutbound(tm);

        BytesMessage message;

        message = session.createBytesMessage();
        message.writeBytes(tiaMessage);
        message.setStringProperty("SoapAction", soapAction);
        message.setStringProperty("Mime_Version", "1.0");
        // Content_Type is copied from the transport context's content-type field instead of being
        // computed.
        message.setStringProperty("Content_Type", (String) tm.getTransportContext().getFieldMap()
                .get("content-type"));
        message.setJMSReplyTo(replyQueue);
        message.setJMSDestination(outQueue);

        System.out.println("Sending Message to " + outQueue.getQueueName());
        System.out.println("Waiting Message on " + replyQueue.getQueueName());
        session.createSender(outQueue).send(message);
    }

    public TransportMessage receive(Context jndiContext, String connectionFactoryName,
            Queue replyQueue, TransportContext replyContext) throws JMSException
    {
        // Uses the secondary slots; getSession hands back the secondary session sendMessage
        // already created, if any.
        QueueConnection connection = getConnection(jndiContext, connectionFactoryName, false);
        QueueSession session = getSession(connection, false);

        if (replyQueue == null || session == null)
            throw new JMSException("NULL parameters");

        System.out.println("Listening on " + replyQueue.getQueueName());
        // A new receiver is created on each call, and receive() blocks with no timeout until a
        // message arrives.
        Message msg = session.createReceiver(replyQueue).receive();

        TransportMessage rm = null;
        try
        {
            if (msg != null)
            {
                // The reply context wraps the caller's context so isInReplyTo recognises the
                // response; conversion errors are printed and null is returned.
                rm = JmsMessageUtils.createTransportMessage(msg, new JmsTestReplyContext(this,
                        replyContext));
                DebugUtils.traceInbound(rm);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return rm;
    }

    public void startListening() throws IOException
    {
        new IOException("This driver is outbound only");
    }

    public void stopListening()
    {
        new IOException("This driver is outbound only");
    }

    public void setTransportApplication(TransportApplication application)
    {
        // ignore
    }

    public void sendMessage(TransportMessage message) throws IOException
    {
        // One-way send: with no callback, no reply is awaited.
        sendMessage(message, null, 0);
    }

    /**
     * The port argument is not read. When callback is null this is a one-way send; otherwise it
     * waits for the reply and passes it to the callback, which may receive null. IO and JMS
     * failures are printed and rethrown as IOException.
     */
    public void sendMessage(TransportMessage message, TransportApplication callback, int port)
            throws IOException
    {
        Context jndiContext = null;
        QueueSession session = null;
        Queue queue = null;
        Queue replyQueue = null;
        QueueConnection connection = null;

        // Target queue, connection factory name and JNDI properties all come from the request
        // config's JMS address.
        JmsPortAddress address = soapRequestConfig.getJmsAddress();

        JndiContext jndi = address.getJndiContext();

        try
        {
            byte[] bytes = JmsMessageUtils.getBytes(message);

            DebugUtils.report("OUTGOING MESSAGE FROM JMS", bytes);

            // A null provider URL from the address falls back to the default in getJndiContext.
            jndiContext = getJndiContext((String) jndi
                    .getProperty(Context.PROVIDER_URL), (String) jndi
                    .getProperty(Context.SECURITY_PRINCIPAL),
                    (String) jndi
                            .getProperty(Context.SECURITY_CREDENTIALS));
            connection = getConnection(jndiContext, address.getConnectionFactory(), true);
            session = getSession(connection, true);

            queue = getQueue(jndiContext, address.getTargetAddress().getValue());
            // The reply queue comes from the secondary session, which on the first call is opened
            // on the primary connection.
            replyQueue = getQueue(getSession(connection, false));

            // Starting the connection lets the receiver created later in receive get messages; the
            // send itself does not need it.
            connection.start();

            send(session, queue, replyQueue, bytes, soapRequestConfig.getWsSoapOperation()
                    .getSoapAction(), message);

            if (callback != null)
            {
                // Blocks until the reply arrives on the temporary queue.
                TransportMessage tm = receive(jndiContext, address.getConnectionFactory(),
                        replyQueue, message.getTransportContext());

                callback.processMessage(tm);
            }

        } catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        } catch (JMSException e)
        {
            e.printStackTrace();
            // JMS failures are rewrapped with the original exception as cause so they fit the
            // IOException signature.
            throw (IOException) new IOException(e.getMessage()).initCause(e);
        }

    }

    public void noResponse(TransportContext tc) throws IOException
    {
        //ignore
    }

    public TransportContext createTransportContext(URL url)
    {
        // Wraps the URL in a TransportUri and delegates.
        return createTransportContext(new TransportUri(url));
    }

    public TransportContext createTransportContext(TransportUri tu)
    {
        return new DefaultTransportContext(this,tu);
    }

    public TransportContext createReplyContext(TransportContext originatingContext)
    {
        return new JmsTestReplyContext(this, originatingContext);
    }

    public boolean isInReplyTo(TransportContext replyCtx, TransportContext responseCtx)
    {
        // Matches only reply contexts built by this driver, and only when they wrap the very same
        // originating context object.
        if (responseCtx instanceof JmsTestReplyContext)
            return ((JmsTestReplyContext) responseCtx).getOriginalContext() == replyCtx;

        return false;
    }

    /**
     * Reply context that reuses the originating context's URI and keeps that context for identity
     * matching.
     */
    static class JmsTestReplyContext extends DefaultTransportContext
    {
        private TransportContext originalContext;

        public JmsTestReplyContext(TransportDriver driver, TransportContext originalContext)
        {
            super(driver,originalContext.getTransportUri());
            this.originalContext = originalContext;
        }

        public TransportContext getOriginalContext()
        {
            return originalContext;
        }
    }
}
