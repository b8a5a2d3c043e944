/*
 * Receives adapter events and hands each data event to the owning AESubscriberActivity once the
 * optional inbound transformation plugin has accepted it. The constructor builds the AESession,
 * reads the plugin settings and the auto-confirm flag, and makes this object the current listener.
 * The subscriber field is not assigned here, so it must be set before activate or
 * setEventListener. setAEEventSource must be called before events arrive, because delivery goes
 * straight to eventSource. destroy gives back this instance's use of the shared session.
 */
package com.tibco.plugin.ae.transport;

import com.tibco.pe.plugin.EngineContext;
import com.tibco.plugin.ae.AEException;
import com.tibco.plugin.ae.AEMessageKeys;
import com.tibco.plugin.ae.AESubscriberActivity;
import com.tibco.plugin.ae.util.AEUtils;
import com.tibco.sdk.MException;
import com.tibco.sdk.MTree;
import com.tibco.sdk.events.MDataEvent;
import com.tibco.sdk.events.MEvent;
import com.tibco.sdk.events.MEventListener;
import com.tibco.sdk.events.MExceptionEvent;
import com.tibco.sdk.events.MSubscriber;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

public abstract class AEBaseSubscriber implements AESubscriber , AEMessageKeys
                                                  , MEventListener {
  
    public    MSubscriber       subscriber;
  protected String              subscriberName    = null;
            /**
             * Activity that receives delivered messages; null until setAEEventSource is called.
             */
            AESubscriberActivity     eventSource       = null;
  protected boolean             autoConfirm;
  protected AESession            aeSession          = null;
            /**
             * Records which listener is attached so that setEventListener can detach it when
             * replacing it.
             */
            MEventListener      listener           = null;
  protected boolean             isTransformationPluginEnabled = false;
  protected String              pluginClassName = null;
  protected String              pluginEndpointName = null;  
  protected boolean				isMultiSchema = false;
  
     
  private static final ExpandedName autoConfirmKey = ExpandedName.makeName("ae.aepalette.sharedProperties.isAutoConfirm");
  
  /**
   * The session has to be configured before loadAutoConfirm runs, since that method reads its
   * configuration from aeSession.configParms.
   */
  public AEBaseSubscriber(XiNode configNode, String name) throws Exception {
	  this.subscriberName = name;
      this.configureSession(configNode);
      //  the subscriber itself is the default listener
      this.listener = this;
      this.autoConfirm = this.loadAutoConfirm ();
  }  
  
  private void configureSession(XiNode configNode) throws Exception {
    aeSession = AETransportFactory.createAESession(configNode);
    isTransformationPluginEnabled = TransformationPluginManager.loadTransformationPlugin(configNode);
    if(isTransformationPluginEnabled){
    	pluginClassName = XiChild.getString(configNode, PluginClassName);
    	pluginEndpointName = XiChild.getString(configNode, PluginEndpointName);
    }
}
    /**
     * addListener (eCtx)
     */
    public void addListener(EngineContext eCtx) {
       this.aeSession.addListener(eCtx);
    }

  /**
   * Setup the eventSource for this proxy.
   * 
   * @param source The eventSource.
   */
  public void setAEEventSource(AESubscriberActivity source) {
     this.eventSource = source;
  }

  /**
   * Reads the auto-confirm property from the session's configuration and falls back to false when
   * it is absent.
   */
  private boolean loadAutoConfirm () throws Exception
  {
     XiNode configNode = AEUtils.getConfigNode(aeSession.configParms);
     return XiChild.getBoolean(configNode, autoConfirmKey, false);
  }

  /**
   * returns the AESession.
   * @return
   */
  public AESession getSession() {
     return this.aeSession;
  }

    /**
     * Replaces the current listener and activates the subscriber.
     * 
     * @throws Exception
     */
    public void setEventListener(MEventListener listener) throws Exception {
        // The previous listener is removed first so that only the new one stays attached. When
        // auto-confirm is off, noAutoConfirm is applied before activation.
        this.subscriber.removeListener(this.listener);
        this.listener = listener;
        this.subscriber.addListener(listener);
        if (!this.autoConfirm) {
            this.subscriber.noAutoConfirm();
        }
        this.subscriber.activate();
    }
    
    protected String getSubscriberName() throws Exception {
    		return this.subscriberName;
    }

  /**
   * Returns whether the subscriber is auto confirm or not.
   * 
   * @return
   */
  public boolean isAutoConfirm() {
     return this.autoConfirm;
  }
  
  public void setIsMultiSchema(boolean isMultiSchema) {
	  this.isMultiSchema = isMultiSchema;
  }

  /**
   * Deliver a message to the engine.
   * 
   * @param aeDataEvent
   *            DataEvent which contains an MTree.
   */
  private void deliverEvent(AEDataEvent aeDataEvent)
      throws Exception {
    eventSource.newMessage (aeDataEvent);
  }

  public void activate() throws AEException {
      try {
          if (this.subscriber != null) {
              if (!this.autoConfirm) {
                  this.subscriber.noAutoConfirm();
              }
              // activate always attaches this object rather than the stored listener, and does
              // nothing when the subscriber is null.
              this.subscriber.addListener(this);
              this.subscriber.activate();
          }
      }
      catch (MException e) {
         // SDK failures are rewrapped as AEException with the code AEPLUGIN-0005.
         throw new AEException ("AEPLUGIN-0005",e.getMessage());
      }
  }

  public void deactivate() throws AEException {}
  
  public void destroy ()
  {
     try {
        this.aeSession.decreaseUseCount();
        if (this.aeSession.getUseCount() == 0) {
           this.aeSession.destroy();
        }
     } catch (Exception e) {
        // ignore in destroy
     }
  }

  /**
   * A plugin rejection and a plugin exception both drop the message silently, which differs from
   * the publisher side, where plugin errors are rethrown.
   */
  public void onEvent(MEvent event) {
     try {
        if ((Object) event instanceof MDataEvent) {
           MTree data = ((MDataEvent) (Object) event).getData();
           
           if(this.isTransformationPluginEnabled){
           		try {
           		    if(!TransformationPluginManager.transformInbound(pluginClassName, pluginEndpointName, data)){
           			    return;
           		    } 
           		}catch (Exception e) {
   			        return;
                }
           }

           // The message format and tracking info are taken from the received MTree and carried in
           // the AEDataEvent.
           AEDataEvent aeDataEvent =  new AEDataEvent ((MDataEvent) (Object) event, (short) data.getMessageFormat(), data.getTrackingInfo()); 
           this.deliverEvent (aeDataEvent);
        } else if ((Object) event instanceof MExceptionEvent) {
           ((MExceptionEvent) (Object) event).getException();
        }
     } catch (Exception e) {
        // Delivery errors are printed and swallowed, because this onEvent declares no checked
        // exceptions.
        e.printStackTrace();
     }
  }

}
