/*
 * Builds outbound adapter messages and sends them, either one-way or as request/reply. Process
 * input or XiNode data is serialized into an MTree, tracking info is attached, and the message
 * goes out through the long-lived publisher or through a per-call publisher built for an explicit
 * subject. The constructor must run first: it creates the AESession and reads the optional
 * transformation plugin settings that every send path checks before sending. Request/reply sends
 * register the returned subscriber as a held resource of the process context. destroy releases
 * this instance's share of the session.
 */
package com.tibco.plugin.ae.transport;

import com.tibco.pe.core.Engine;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityController;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.ae.AEMessageKeys;
import com.tibco.plugin.ae.AEProperties;
import com.tibco.plugin.ae.exception.SerializationException;
import com.tibco.plugin.ae.exception.TransportException;
import com.tibco.plugin.ae.transport.jms.AEJMSPublisher;
import com.tibco.plugin.ae.transport.rv.AERVPublisher;
import com.tibco.plugin.ae.util.AEUtils;
import com.tibco.sdk.MTrackingInfo;
import com.tibco.sdk.MTree;
import com.tibco.sdk.events.MEvent;
import com.tibco.sdk.events.MEventListener;
import com.tibco.sdk.events.MPublisher;
import com.tibco.sdk.events.MSubscriber;
import com.tibco.serializerutils.MAETibrvMsgXmlContentHandler;
import com.tibco.serializerutils.MXiNodeSerializerContentFilter;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.xdata.InputData;

public abstract class  AEBasePublisher implements AEPublisher , AEMessageKeys {
 /**
  * Long-lived publisher used by the paths that take no subject. It is never assigned in this
  * class, so it must be set before those paths run.
  */
 protected MPublisher publisher = null;
   /**
    * Session built from the configuration node and shared through a use count, which destroy
    * decrements.
    */
   protected AESession aeSession  = null;
   protected String publisherName = null;
   
   /**
    * Read from the configuration. When true, each outbound path first hands the message to the
    * plugin named by the next two fields, and a false result drops the message.
    */
   protected boolean isTransformationPluginEnabled = false;
   protected String  pluginClassName = null;
   protected String  pluginEndpointName = null;
   private static final ExpandedName publisherNameKey = ExpandedName.makeName("PublisherName");
   
   /**
    * Leaves the session and plugin settings unset; of the methods here, only addListener checks
    * for a null session.
    */
   public AEBasePublisher() {
   	
   }

   /**
    * The name is stored before the session is built, and any failure while building the session or
    * loading the plugin propagates to the caller.
    */
   public AEBasePublisher(XiNode configNode,String name) throws Exception {
   		this.publisherName = name;
   		
   		this.initSession(configNode);
   }
   
   /**
    * Plugin class and endpoint names are read only when the plugin is enabled, so they stay null
    * otherwise.
    */
   private void initSession(XiNode configNode) throws Exception {
       aeSession = AETransportFactory.createAESession(configNode);
       isTransformationPluginEnabled = TransformationPluginManager.loadTransformationPlugin(configNode);
       if(isTransformationPluginEnabled){
    	   pluginClassName = XiChild.getString(configNode, PluginClassName);
    	   pluginEndpointName = XiChild.getString(configNode, PluginEndpointName);
       }
   }   
   
   protected String getPublisherName() throws Exception {
   		return this.publisherName;
   }

    /**
     * addListener (eCtx)
     */
    public void addListener (EngineContext eCtx) {
       // Guards the case where the no-argument constructor left the session null.
       if (this.aeSession != null) {
          this.aeSession.addListener(eCtx);   
       }
    }
	/**
	 * The plugin result is ignored here, so this only runs the transformation for its side
	 * effects on the message; a plugin failure is passed on.
	 */
	public void transformOutbound(MTree message) throws Exception {
		if(this.isTransformationPluginEnabled){
			try {
			  if(TransformationPluginManager.transformOutbound(pluginClassName, pluginEndpointName, message)){
				  return ;
			  }
		} catch (Exception e) {
			throw e;
		}
		}
	}
    /**
     * Event listener whose onEvent ignores every event.
     */
    class DummyListener implements MEventListener
    {
    	public DummyListener() {
    	}

		public void onEvent(MEvent event) {
			
		}
    }
    /**
     * Send message to send topic.
     * @param message
     * @param preReg
     * @throws Exception
     */
    
    public void send (MTree message, String preReg)
       throws Exception
    {
      // When the plugin returns false, the message is dropped and the method returns without an
      // error; a plugin failure is rethrown as TransportException.
      try {
      	if(this.isTransformationPluginEnabled){
      		try {
      		    if(!TransformationPluginManager.transformOutbound(pluginClassName, pluginEndpointName, message)){
      			    return;
      		       } 
      		}catch (Exception e) {
			    throw e;
		        }
      	}
      	// Pre-registration is applied only when this is an AERVPublisher and preReg is non-empty.
      	// It is set on the long-lived publisher before the message goes out.
      	if (this instanceof AERVPublisher && preReg != null && !preReg.equals("")) {
            AERVPublisher.setPreRegisterListeners(preReg, this.publisher);
        }
         // Reached only when no plugin is enabled or the plugin accepted the message.
         this.publisher.send(message);         
      } catch (Exception e) {
         // Every failure, including a rethrown plugin error, reaches the caller as a
         // TransportException that carries only the original message text.
         throw new TransportException(e.getMessage());
      }
    }

    /**
     * Serializes activity input into an MTree and picks up the routing values the serializer
     * exposes as stream values: subject, reply subject, business key and pre-registration
     * subjects.
     */
    public void send (InputData data, ProcessContext pCtx)
       throws Exception
    {
       MTree                        message       = null;
       XmlContentHandler            serializerHnd = null;
       String                       subject       = null;
       String                       replySubject  = null;
       String                       bKey          = null;
       String                       preReg        = null;

       try {
         serializerHnd = AEDataSerializer.serialize(data, this.getMessageFormat(), Engine.getRepoAgent().getSmNamespaceProvider());
         // Two serializer outputs are handled. The RV message handler yields a ready MTree, while
         // the XiNode content filter yields text that is put as the text body of a new MTree with
         // an empty name.
         if (serializerHnd instanceof MAETibrvMsgXmlContentHandler) {
            message = ((MAETibrvMsgXmlContentHandler) serializerHnd).getData();

            subject = ((MAETibrvMsgXmlContentHandler) serializerHnd).getStreamValue(AEProperties.EXP_AE_subject.getLocalName());
            
            replySubject = ((MAETibrvMsgXmlContentHandler) serializerHnd).getStreamValue(AEProperties.EXP_AE_replySubject.getLocalName());
            
            bKey = ((MAETibrvMsgXmlContentHandler) serializerHnd).getStreamValue(AEProperties.EXP_businessKey.getLocalName());
           
            // Prereg subjects 
            preReg = ((MAETibrvMsgXmlContentHandler) serializerHnd).getStreamValue(AEProperties.EXP_AE_preReg.getLocalName());

         } else if (serializerHnd instanceof MXiNodeSerializerContentFilter) {
            message = new MTree("", getMessageFormat());
            subject = ((MXiNodeSerializerContentFilter) serializerHnd).getStreamValue(AEProperties.EXP_AE_subject.getLocalName());
            
            replySubject = ((MXiNodeSerializerContentFilter) serializerHnd).getStreamValue(AEProperties.EXP_AE_replySubject.getLocalName());
            
            bKey = ((MXiNodeSerializerContentFilter) serializerHnd).getStreamValue(AEProperties.EXP_businessKey.getLocalName());

            // Prereg subjects 
            preReg = ((MXiNodeSerializerContentFilter) serializerHnd).getStreamValue(AEProperties.EXP_AE_preReg.getLocalName());
            
            message.setTextBody(((MXiNodeSerializerContentFilter) serializerHnd).getTextBody());

         }
       } catch (Exception e) {
         // Serialization failures are rewrapped as SerializationException, which keeps them
         // distinct from the TransportException raised by the send paths.
         throw new SerializationException(e.getMessage());
       }
       // now let us get the tracking info
       MTrackingInfo info = AEUtils.getTrackingInfo(pCtx, bKey);
       if (info != null) {
          message.setTrackingInfo(info);
       }
       // Only when both subject and replySubject are null is the long-lived publisher used. For
       // example, a null subject with a set replySubject still takes the per-call path.
       if (subject == null && replySubject == null) {
         this.send(message, preReg);
       } else {
         this.send(message, subject, replySubject, preReg);
        }
    }
    
    /**
     * Creates, activates and deactivates a temporary publisher for each call; it is deactivated
     * on every return path.
     */
    public void send (MTree message, String subject, String replySubject, String preReg) throws Exception {
       MPublisher pub = null;
       try {
         pub = this.createPublisher(subject, replySubject);
         pub.activate();
       
         // The plugin runs after the temporary publisher has been activated, so even a message the
         // plugin rejects costs one activation.
         if(this.isTransformationPluginEnabled){
      		try {
      		    if(!TransformationPluginManager.transformOutbound(pluginClassName, pluginEndpointName, message)){
      			    return;
      		       } 
      		}catch (Exception e) {
			    throw e;
		        }
      	 }
         
         // JMS publishers send with a null listener and the publisher's time-to-live. Any
         // subscriber returned for the reply is deactivated at once and its errors are ignored, so
         // this path does not wait for a reply.
         if (this instanceof AEJMSPublisher) {
            MSubscriber sub = pub.sendWithReply(message
                                         , null
                                         , ((AEJMSPublisher) this).getTimeToLive());
            if (sub != null) {
               try { sub.deactivate(); } catch (Exception e) { }
            }
         } else {
        	// On other transports, the pre-registered listeners go on the temporary publisher, and
        	// the send passes no reply listener.
        	if (preReg != null && !preReg.equals("")) {
                AERVPublisher.setPreRegisterListeners(preReg, pub);
            }
             
            pub.sendWithReply(message
                               , (MEventListener) null);
         }
       } catch (Exception e) {
          throw new TransportException(e.getMessage());
       } finally {
          if (pub != null) {
             try { pub.deactivate(); } catch (Exception e) { }
          }
       }
    }
    
    /**
     * Base implementation returns null. The subject-based send paths call it to get their per-call
     * publisher.
     */
    protected MPublisher createPublisher(String subject, String replySubject) throws Exception {
       return null;
    }

    /**
     * Works like the one-way input path, but also reads a request timeout and marks the activity
     * pending for that time unless the reply is mapped to a subscriber.
     */
    public void sendWithReply (InputData data, MEventListener listener, ProcessContext pCtx, ActivityController activityController,boolean mapToSubscriber)
       throws Exception
    {
       MTree                        message       = null;
       XmlContentHandler            serializerHnd = null;
       String                       subject       = null;
       String                       bKey          = null;
       int                          timeout       = 0;
 
       try {
         serializerHnd = AEDataSerializer.serialize(data, this.getMessageFormat(), Engine.getRepoAgent().getSmNamespaceProvider());
         if (serializerHnd instanceof MAETibrvMsgXmlContentHandler) {
            message = ((MAETibrvMsgXmlContentHandler) serializerHnd).getData();

            subject = ((MAETibrvMsgXmlContentHandler) serializerHnd).getStreamValue(AEProperties.EXP_AE_subject.getLocalName());
            
            bKey = ((MAETibrvMsgXmlContentHandler) serializerHnd).getStreamValue(AEProperties.EXP_businessKey.getLocalName());
            
            String timeoutStr = ((MAETibrvMsgXmlContentHandler) serializerHnd).getStreamValue(AEProperties.EXP_requestTimeout.getLocalName());
            // The timeout is parsed as a decimal int and stays 0 when the stream value is absent.
            // The XiNode filter branch never reads it, so it stays 0 there too. A non-numeric
            // value makes parseInt throw, which is reported as SerializationException.
            if (timeoutStr != null) {
               timeout = Integer.parseInt(timeoutStr);
            }
            
         } else if (serializerHnd instanceof MXiNodeSerializerContentFilter) {
            message = new MTree("", getMessageFormat());
            
            subject = ((MXiNodeSerializerContentFilter) serializerHnd).getStreamValue(AEProperties.EXP_AE_subject.getLocalName());
            
            bKey = ((MXiNodeSerializerContentFilter) serializerHnd).getStreamValue(AEProperties.EXP_businessKey.getLocalName());

            message.setTextBody(((MXiNodeSerializerContentFilter) serializerHnd).getTextBody());

         }
       } catch (Exception e) {
         throw new SerializationException(e.getMessage());
       }
       
       // setPending runs before anything is sent, so the activity is already pending if the send
       // fails later. When mapToSubscriber is true, the controller is not touched.
       if (!mapToSubscriber) {
          activityController.setPending(timeout);
       }
       // now let us get the tracking info
       MTrackingInfo info = AEUtils.getTrackingInfo(pCtx, bKey);
       if (info != null) {
          message.setTrackingInfo(info);
       }

       // Unlike the one-way path, only the subject decides whether a per-call publisher is used;
       // no reply subject is read here.
       if (subject != null) {
         this.sendWithReply(message, subject, listener, pCtx, timeout);
       } else {
         this.sendWithReply(message, listener, pCtx, timeout);
        }
    }

    /**
     * Request/reply on the long-lived publisher. The subscriber returned by sendWithReply is
     * wrapped in AEHeldResource and registered under the current invocation name, so the process
     * context keeps it after this method returns.
     */
    public void sendWithReply (MTree message, MEventListener listener, ProcessContext pCtx, int timeout) throws Exception {
       try {
      	if(this.isTransformationPluginEnabled){
      		try {
      		    if(!TransformationPluginManager.transformOutbound(pluginClassName, pluginEndpointName, message)){
      			    return;
      		       } 
      		}catch (Exception e) {
			    throw e;
		        }
      	}
      	
    	  MSubscriber sub = this.publisher.sendWithReply(message, listener, timeout);
          AEHeldResource head = new AEHeldResource(sub);
          pCtx.addToHeldResource (pCtx.getInvocationName(), head);
      } catch (Exception e) {
       	 // This path prints the stack trace before rewrapping; the other send paths only rewrap.
       	 e.printStackTrace();
       	 throw new TransportException (e.getMessage());
      }
    }

    /**
     * Variant for an explicit subject: the publisher is built with a null reply subject, the
     * plugin is consulted, and the returned subscriber is held by the process context as in the
     * variant above.
     */
    public void sendWithReply (MTree message, String subject, MEventListener listener, ProcessContext pCtx, int timeout) throws Exception {
       MPublisher publisher = null;
       try {
    	 publisher =  this.createPublisher(subject, null);
    	      if(this.isTransformationPluginEnabled){
        		try {
        		    if(!TransformationPluginManager.transformOutbound(pluginClassName, pluginEndpointName, message)){
        		    	    return;
        		       } 
        		}catch (Exception e) {
				    throw e;
               }
        	}
          MSubscriber sub = publisher.sendWithReply(message, listener, timeout);
          AEHeldResource head = new AEHeldResource(sub);
          pCtx.addToHeldResource (pCtx.getInvocationName(), head);
       } catch (Exception e) {
          throw new TransportException (e.getMessage());
       } finally {
          // Only the per-call publisher is deactivated here; the subscriber registered above stays
          // held by the process context.
          if (publisher != null) {
             try { publisher.deactivate(); } catch (Exception e) { }
          }
       }
    }
    
    /**
     * Picks the format code passed to the serializer. Transport type 1 gives 3 whatever
     * isXMLFormat says; any other type gives 4 when isXMLFormat is true and 2 otherwise. For
     * example, type 0 with the default isXMLFormat gives 2. aeSession must not be null.
     */
    public int getMessageFormat() throws Exception {
    	if (aeSession.getTransportType() == 1) {
    		return 3;
    	} else {
    		if (isXMLFormat()) {
    			return 4;
    		} else {
    			return 2;
    		}
    	}
    }
    
    /**
     * Returns false in this class, so only an override can select format 4.
     */
    public boolean isXMLFormat() throws Exception {
        	return false;
    }

    /**
     * Serializes the XiNode straight to an MTree, attaches the given tracking info if there is
     * any, and sends through the long-lived publisher with no pre-registration subjects.
     */
    public void send(XiNode data, MTrackingInfo info) throws Exception
    {
    	MTree              message  = null;
    	
    	try {
    		message = AEDataSerializer.serialize(data, this.getMessageFormat(),Engine.getRepoAgent().getSmNamespaceProvider());
    	} catch (Exception e) {
    		throw new SerializationException(e.getMessage());
    	}
    	
    	if (info != null) {
    		message.setTrackingInfo(info);
    	}
    	
        send(message, null);
    }

    public void send(XiNode data, MTrackingInfo info, ProcessContext pCtx, ActivityContext ac) throws Exception
    {
        
    }
    
    /**
     * Like the variant above, but the listener and confirmation subjects become the subject and
     * reply subject of a per-call publisher.
     */
    public void send(XiNode data, String listenerSubject, String confirmationSubject, MTrackingInfo info)
    throws Exception
    {
    	MTree  message  = null;

    	try {
    		message = AEDataSerializer.serialize(data, this.getMessageFormat(),Engine.getRepoAgent().getSmNamespaceProvider());
    	} catch (Exception e) {
    		throw new SerializationException(e.getMessage());
    	}
    	
    	if (info != null) {
    		message.setTrackingInfo(info);
    	}

        send(message, listenerSubject, confirmationSubject, null);
    }
    
    public void send(XiNode data, String listenerSubject, String confirmationSubject, MTrackingInfo info, ProcessContext pCtx, ActivityContext ac) throws Exception{
		
	}

    /**
     * Here the tracking info is set inside the try, so a failure while setting it is also reported
     * as SerializationException.
     */
    public void sendWithReply(XiNode data, MEventListener listener, ProcessContext pCtx, int timeout, MTrackingInfo info)
    throws Exception
    {
    	MTree          message  = null;
    	
    	try {
    		message = AEDataSerializer.serialize(data, this.getMessageFormat(),Engine.getRepoAgent().getSmNamespaceProvider());
    		if (info != null) {
    			message.setTrackingInfo(info);
    		}
    	} catch (Exception e) {
    		throw new SerializationException(e.getMessage());
    	}	

        sendWithReply(message, listener, pCtx, timeout);
    }
    
    public void sendWithReply(XiNode data, MEventListener listener, ProcessContext pCtx, int timeout, MTrackingInfo info, ActivityContext ac) throws Exception{
		
	}

    /**
     * Serializes the XiNode with its tracking info and then delegates to one of the MTree
     * request/reply paths, which hold the reply subscriber in the process context.
     */
    public void sendWithReply(XiNode data, String listenerSubject, MEventListener listener, ProcessContext pCtx, int timeout, MTrackingInfo info)
    throws Exception
    {
    	MTree          message  = null;
    	
    	try {
    		message = AEDataSerializer.serialize(data, this.getMessageFormat(),Engine.getRepoAgent().getSmNamespaceProvider());
    		if (info != null) {
    			message.setTrackingInfo(info);
    		}
    	} catch (Exception e) {
    		throw new SerializationException(e.getMessage());
    	}	

        // Without a listenerSubject the message goes through the configured publisher.
        if (listenerSubject != null) {
            sendWithReply(message, listenerSubject, listener, pCtx, timeout);
        } else {
            sendWithReply(message, listener, pCtx, timeout);
        }
    }

    public void sendWithReply(XiNode data, String listenerSubject, MEventListener listener, ProcessContext pCtx, int timeout, MTrackingInfo info, ActivityContext ac) throws Exception{
		
	}

    /**
     * Each instance gives back one use of the shared session, and the session is destroyed only
     * once the count reaches zero after this decrement. For example, two publishers sharing a
     * session destroy it on the second call. Failures are printed, not thrown.
     */
    public void destroy ()
    {
       try {
          this.aeSession.decreaseUseCount();
          if (this.aeSession.getUseCount() == 0) {
             this.aeSession.destroy();
          }
       } catch (Exception e) {
          e.printStackTrace();
       }
    }

}
