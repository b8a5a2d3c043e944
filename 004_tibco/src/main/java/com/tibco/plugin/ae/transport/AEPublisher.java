/*
 * Contract for publishing adapter messages. send overloads publish a message, optionally with a
 * topic name, a reply subject, an options node, tracking info, process and activity contexts and a
 * sendTimeProperty string. sendWithReply overloads add an MEventListener for replies, most with a
 * reply timeout. destroy, addListener and release take no context, an engine context and a process
 * context.
 */
package com.tibco.plugin.ae.transport;

import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityController;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.sdk.MTrackingInfo;
import com.tibco.sdk.events.MEventListener;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.xdata.InputData;

public interface AEPublisher {
	
	public void send(XiNode aeMsgData,MTrackingInfo trackingInfo) throws Exception;
	
	/**
	 * Takes raw InputData and a process context instead of a node and tracking info.
	 */
	public void send(InputData message,ProcessContext context) throws Exception;
	
	public void send(XiNode aeMsgData,String topicName,String replySubject, MTrackingInfo trackingInfo) throws Exception;
	
	public void sendWithReply(XiNode message,MEventListener listener,ProcessContext context,int replyTimeout,MTrackingInfo trackingInfo) throws Exception;
	
	public void sendWithReply(XiNode message,String topicName,MEventListener listener,ProcessContext context,int replyTimeout,MTrackingInfo trackingInfo) throws Exception;
	
	/**
	 * The only reply overload with neither a timeout nor tracking info; it takes an
	 * ActivityController and an unlinkHeader flag instead.
	 */
	public void sendWithReply(InputData data,MEventListener listener,ProcessContext context,ActivityController controller,boolean unlinkHeader) throws Exception;
	
	public void destroy() ;
	
	public void addListener(EngineContext context);
	
	public void send(XiNode message, MTrackingInfo trackingInfo,ProcessContext context,ActivityContext actContext,String topicName)throws Exception;
	
	public void send(XiNode message, String topicName,String replySubject,MTrackingInfo trackingInfo,ProcessContext context ,ActivityContext actContext,String sendTimeProperty)throws Exception;
	
	public void send(XiNode message, XiNode options,MTrackingInfo trackingInfo, ProcessContext context,ActivityContext activityContext,String sendTimeProperty)throws Exception;
	
	public void send(XiNode message, XiNode options,String topicName,String replySubject,MTrackingInfo trackingInfo,ProcessContext context ,ActivityContext actContext,String sendTimeProperty)throws Exception;
	
	public void sendWithReply(XiNode message, MEventListener listener,ProcessContext context,int replyTimeout,MTrackingInfo trackingInfo,ActivityContext activityContext)throws Exception;
	
	public void sendWithReply(XiNode message,String topicName,MEventListener listener,ProcessContext context,int replyTimeout,MTrackingInfo trackingInfo,ActivityContext activityContext)throws Exception;
	
	public void sendWithReply(XiNode message,XiNode options,MEventListener listener,ProcessContext context,int replyTimeout,MTrackingInfo trackingInfo,ActivityContext activityContext)throws Exception;
	
	
	public void sendWithReply(XiNode message,XiNode options,String topicName,MEventListener listener,ProcessContext context,int replyTimeout,MTrackingInfo trackingInfo,ActivityContext activityContext)throws Exception;
	
	/**
	 * The widest reply overload, combining options, topic name and reply subject with the
	 * listener, timeout, tracking info and both contexts.
	 */
	public void sendWithReply(XiNode message,XiNode options, String topicName,String replySubject,MEventListener listener,ProcessContext context,int replyTimeout,MTrackingInfo trackingInfo,ActivityContext activityContext)throws Exception;
	
	public void release(ProcessContext context);
}
