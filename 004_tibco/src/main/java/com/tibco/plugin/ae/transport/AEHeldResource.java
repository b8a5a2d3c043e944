/*
 * Holds a subscriber as a process resource; deactivateReplyListener and release both deactivate
 * and then remove it, and silently ignore any exception.
 */
package com.tibco.plugin.ae.transport;

import com.tibco.pe.plugin.ProcessResource;
import com.tibco.sdk.events.MSubscriber;

public class AEHeldResource implements ProcessResource{

	MSubscriber subscriber = null;
	public AEHeldResource(MSubscriber subscriber){
		this.subscriber = subscriber;
	}
	
	public void deactivateReplyListener(){
		try{
			subscriber.deactivate();
			subscriber.remove();
		}
		catch(Exception e){
			
		}
	}
	
	@Override
	public void release() {
		try{
			subscriber.deactivate();
			subscriber.remove();
		}
		catch(Exception e){
			
		}

	}

}
