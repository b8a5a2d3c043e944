/*
 * Turns a sender request body into an MTree with AEDataSerializer, optionally runs the outbound
 * transformation plugin on it, packs it into a TextMessage with MJmsMarshaller and copies the user
 * properties onto it. getInstance hands out one cached instance and replaces it whenever a caller
 * asks for different plugin settings.
 */
package com.tibco.plugin.ae.transport.bwnative.jms;

import com.tibco.pe.core.Engine;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.ae.exception.SerializationException;
import com.tibco.plugin.ae.transport.AEDataSerializer;
import com.tibco.plugin.ae.transport.TransformationPluginManager;
import com.tibco.plugin.share.jms.MessageSerializer;
import com.tibco.plugin.share.jms.SenderRequestMessage;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;
import com.tibco.plugin.share.jms.impl.JMSPluginException;
import com.tibco.plugin.share.jms.service.JMSMessageSerializer;
import com.tibco.sdk.MTree;
import com.tibco.sdk.jms.MJmsMarshaller;
import com.tibco.sdk.jms.MJmsSession;

import java.io.IOException;
import java.util.Objects;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;

public class AEJMSMessageSerializer implements JMSDataConstants, MessageSerializer
{
	public String pluginClassName = null;
	public String pluginEndpointName = null;
	public boolean isTransformationPluginEnabled = false;
	private static AEJMSMessageSerializer instance;
	

	public Message serialize(ProcessContext ctx, Session session, SenderRequestMessage requestMsg, String regUser) 
		throws javax.jms.JMSException, java.io.IOException, Exception, JMSPluginException 
	{
		MTree mtree = null;
		try {
			// At most two attempts: after a first failure the session is registered with
			// MJmsSession and serialization is retried, and a second failure propagates to the
			// outer catch.
			for (int i=0; i<2; i++) {
				try {
					mtree = AEDataSerializer.serialize(requestMsg.getMessageBody(),
							3, Engine.getRepoAgent().getSmNamespaceProvider());
					break;
				} catch (Exception e) {
					if (i == 0) {
						Object lockObj = new Object();
						synchronized(lockObj)
						{
							MJmsSession.setSession(session);
						}
						continue;
					} else {
						throw e;
					}
				}
			}
		} catch (Exception ex1) {
			// Both branches throw a SerializationException carrying the original message, but if
			// the session probe itself throws a JMSException, that exception propagates instead.
			if (!verifySession(session))
				throw new SerializationException(ex1.getMessage()) ;
			else
				throw new SerializationException(ex1.getMessage());
		}
		
		MJmsMarshaller mJmsMarshaller = new MJmsMarshaller();
		// requestMsg must be an AEJMSSenderRequestMessage or the cast throws; tracking info is
		// copied only when present.
		if(((AEJMSSenderRequestMessage)requestMsg).getTrackingInfo()!=null)
		{
			mtree.setTrackingInfo(((AEJMSSenderRequestMessage)requestMsg).getTrackingInfo());
		}
		// The transformation runs before packing, so the plugin's changes to the tree end up in
		// the sent message.
		transformOutbound(mtree);
		TextMessage result = mJmsMarshaller.pack(mtree);
		JMSMessageSerializer.addProperties(requestMsg.getUserProperties(), result);

		return result;
	}

	/**
	 * verifies session
	 * @param session 
	 * @return the boolean value which depends on status of session
	 * @throws IllegalStateException,JMSException
	 */
	private boolean verifySession(Session session)
		throws  javax.jms.IllegalStateException, JMSException 
	{
		// createMessage serves as a probe of the session, and the created message is discarded.
		if (session != null) {
			session.createMessage();
			return true;
		} else {
			return false;
		}
	}
	private AEJMSMessageSerializer(String className,String endpointName, boolean isEnabled)
	{
		pluginClassName = className;
		pluginEndpointName = endpointName;
		isTransformationPluginEnabled = isEnabled;
	}
	
	public  void transformOutbound(MTree mtree) throws Exception
	{
		// Does nothing when disabled. When enabled, the plugin must already be loaded under
		// pluginClassName in TransformationPluginManager, otherwise the table lookup returns null
		// and the call fails; the plugin's boolean result is ignored.
		if(isTransformationPluginEnabled)
		{
			try
			{
				TransformationPluginManager.transformOutbound(pluginClassName, pluginEndpointName, mtree);
			}catch (Exception e) {
				// a plugin failure fails the message
				throw e;
			}
		}
	}
/**
 * Lazily created instance, shared while the plugin settings stay the same; a call with
 * different settings creates a new instance. Creation is synchronized.
 */
public static synchronized MessageSerializer getInstance(String pluginClassName, String	pluginEndpointName, boolean isTransformationPluginEnabled)
{
	// A single instance is shared by all callers, so alternating calls with two different settings
	// create a new instance each time and replace the one the other caller received.
	if(instance == null || !matches(instance, pluginClassName, pluginEndpointName, isTransformationPluginEnabled))
	{
		instance = new AEJMSMessageSerializer(pluginClassName,pluginEndpointName, isTransformationPluginEnabled);
	}
	return instance;
}

private static boolean matches(AEJMSMessageSerializer s, String className, String endpointName, boolean isEnabled)
{
	// Objects.equals makes two null names count as a match.
	return s.isTransformationPluginEnabled == isEnabled
		&& Objects.equals(className, s.pluginClassName)
		&& Objects.equals(endpointName, s.pluginEndpointName);
}


}
