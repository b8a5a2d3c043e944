/*
 * Enables Hawk monitoring for a SOAP engine config only once, registering a GetServiceInfos method
 * and subscribing it to registry changes.
 */
package com.tibco.bw.service.binding.soap.hawk;

import com.tibco.pe.core.Engine;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.spin.config.impl.SoapEngineConfig;

public class SoapBindingHawkDriver {
	public static void initializeHawkMethod(SoapEngineConfig engineConfig){
		if(!engineConfig.isEnabled()){
			engineConfig.setEnabled(true);
			GetServiceInfosHAWKMethod amiMethod = new GetServiceInfosHAWKMethod() ;
			
			EngineContext engineContext = Engine.getEngineContext();
			try {
				engineContext.registerHawkMethod(amiMethod);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The listener is added even if registration failed.
			engineConfig.addServiceRegistryChangeListener(amiMethod);
		}
	}
	
	/**
	 * Only clears the flag, so a later initialize registers another method instance.
	 */
	public static void destroyHawkMethod(SoapEngineConfig engineConfig){
		engineConfig.setEnabled(false);
	}
}
