/*
 * Static helpers for the JMS plugin: doRecovery decides whether a failure to get a connection is
 * fatal, and traceMessage prints a message, plus the body of a BytesMessage, to a stream.
 */
package com.tibco.plugin.share.jms.impl;

import com.tibco.pe.core.Engine;
import com.tibco.pe.plugin.TraceMessageBW;
import com.tibco.plugin.share.jms.ConnectionConfiguration;

import java.io.PrintStream;

import javax.jms.BytesMessage;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;

public class JMSUtils {


	public static void doRecovery(Exception ex, ConnectionConfiguration connConfig, ExceptionListener replyTo)
			throws JMSPluginException {

		// Only checked exceptions count as recoverable; with recover-on-startup off, every failure
		// is thrown as BW-JMS-100005.
		boolean recoverable = false;
		SharedConnection sc = null;
		ConnectionKey connKey = new ConnectionKey(connConfig);
		if (!(ex instanceof RuntimeException)) 
		{
			recoverable = true;
		}
		if (!JMSPluginImplementation.isRecoverOnStartup) 
		{
			throw new JMSPluginException(ex, "BW-JMS-100005", connKey);
		}
		else 
		{
			if (recoverable) 
			{
				// A recoverable failure is logged, a new SharedConnection for the key gets replyTo
				// as its listener, and its onException receives a JMSException with the original
				// message; the method then returns normally.
				sc = new SharedConnection(connKey);
				sc.addListener(replyTo);
                TraceMessageBW message = TraceMessageBW.build("BW-JMS-100005", ex.toString());
                    Engine.getEngineContext().logException(message, ex);
				if (sc != null) 
				{
					sc.onException(new JMSException(ex.getMessage()));
				}
			}
			else 
			{
				throw new JMSPluginException(ex, "BW-JMS-100005", connKey);
			}
		}
	}

    /**
     * Traces a message using the default label.
     */
    public static void traceMessage (Message m, PrintStream p) {
        traceMessage ( m,  p, null );
    }

    /**
     * Traces a message, including the body of a BytesMessage.
     *
     * @param m Message
     * @param p Stream to output trace to
     * @param msg Label to use in the trace output. Default is "BytesMessage Content:-"
     */
    public static void traceMessage (Message m, PrintStream p, String msg)
    {
        if (m == null) return;

        byte[] bytes = null;

        if (m instanceof BytesMessage) {
            // The body is read from the start, then the message is reset again so later readers
            // also see the whole body; getBodyLength is cast to int.
            try
            {
                ((BytesMessage)m).reset();
                bytes = new byte[(int)((BytesMessage)m).getBodyLength()];
                ((BytesMessage)m).readBytes(bytes);
                ((BytesMessage)m).reset();
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
            }
        }

        p.println(m.toString());

        // Non-bytes messages leave bytes null, so only toString is printed; a null label selects
        // the default label.
        if (null != msg) {
            writeBytesMessageContent(p,bytes,msg);
        }
        else {
            writeBytesMessageContent(p,bytes,"BytesMessage Content:-");
        }
    }


     public static void writeBytesMessageContent(PrintStream p, byte[] bytes, String msg)
    {
        if (bytes == null) return;

        if (msg != null)
        {
            p.println(msg);
        }

        try
        {
            // Decodes the body with the platform default charset.
            p.println(new String(bytes));
        }
        catch (Exception e)
        {

        }
    }
}
