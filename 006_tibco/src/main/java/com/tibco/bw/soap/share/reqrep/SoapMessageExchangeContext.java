/*
 * Holds the state of one SOAP message exchange as plain fields set and read through accessors.
 * These cover the reply and error handlers, service and repository details, the process, activity
 * and engine contexts, and the input, output and fault context documents. Nothing is computed:
 * each getter returns the stored reference, and each field stays null until its setter runs. The
 * generic context-object part of ExchangeContext has no storage behind it. SoapJmsRequestor reads
 * the process context from here to hold an operation context.
 */
package com.tibco.bw.soap.share.reqrep;

import com.tibco.bw.service.ErrorHandler;
import com.tibco.bw.service.ExchangeContext;
import com.tibco.bw.service.ReplyHandler;
import com.tibco.bw.service.ServiceContext;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.spin.share.IRepoAgent;
import com.tibco.xml.datamodel.XiNode;

import java.util.HashMap;
import java.util.Map;

public class SoapMessageExchangeContext implements ExchangeContext {
	
	 private ReplyHandler replyHandler;
	 
	 private ErrorHandler errorHandler;
	 
	 private ServiceContext serviceContext;
	 private IRepoAgent repoAgent;
	 private String container;
	 private String servicePath;
	 private String serviceName;
	 private String projectName;
	 private ProcessContext processContext;
	 private ActivityContext activityContext;
	 private EngineContext engineContext;
	 private String partnerLinkConfigPath;
	
	 private XiNode inputContextDocument = null;
	 private XiNode outputContextDocument = null;
	 private XiNode faultContextDocument;
	 
	 /**
	  * Raw map stored and returned by reference; its key and value types are not fixed here.
	  */
	 private HashMap faultNames;
	 

	 public ReplyHandler getReplyHandler() {
			return replyHandler;
		}

		public ErrorHandler getErrorHandler() {
			return errorHandler;
		}

		public void setErrorHandler(ErrorHandler errorHandler) {
			this.errorHandler = errorHandler;
		}

		public void setOutputContextDocument(XiNode contextDoc) {
			outputContextDocument = contextDoc;
		}

		public XiNode getOutputContextDocument() {
			return outputContextDocument;
		}

		/**
		 * Does nothing, and getContextObject always returns null, so a value passed here can never
		 * be read back.
		 */
		public void setContextObject(Object contextObjKey, Object contextObjValue) {
			
		}

		public void setInputContextDocument(XiNode contextDoc) {
			inputContextDocument = contextDoc;
		}

		/**
		 * Always null, so a caller that uses the returned map without a check gets a
		 * NullPointerException.
		 */
		public Map getContextMap() {
			return null;
		}

		public Object getContextObject(Object key) {
			return null;
		}

		public XiNode getInputContextDocument() {
			return inputContextDocument;
		}

		public XiNode getFaultContextDocument() {
			return faultContextDocument;
			
		}
		
		public void setFaultContextDocument(XiNode faultContextDocument) {
			this.faultContextDocument = faultContextDocument;
		}
		
		/**
		 * Always null, unlike the input, output and fault document getters, which return what
		 * their setters stored.
		 */
		public XiNode getContextDocument() {
	        return null;
	    }
		
		public void removeContextObject(Object key) {
			
		}

		public void setReplyHandler(ReplyHandler replyHandler) {
			this.replyHandler = replyHandler;
		}

		public ServiceContext getServiceContext() {
			return serviceContext;
		}

		public void setServiceContext(ServiceContext serviceContext) {
			this.serviceContext = serviceContext;
		}

		public IRepoAgent getRepoAgent() {
			return repoAgent;
		}

		public void setRepoAgent(IRepoAgent repoAgent) {
			this.repoAgent = repoAgent;
		}

		public String getContainer() {
			return container;
		}

		public void setContainer(String container) {
			this.container = container;
		}

		public String getServicePath() {
			return servicePath;
		}

		public void setServicePath(String servicePath) {
			this.servicePath = servicePath;
		}
		
		public String getServicename() {
			return serviceName;
		}

		public void setServiceName(String serviceName) {
			this.serviceName = serviceName;
		}
		public String getProjectName() {
			return projectName;
		}

		public void setProjectName(String projectName) {
			this.projectName = projectName;
		}

		public ProcessContext getProcessContext() {
			return processContext;
		}

		public void setProcessContext(ProcessContext processContext) {
			this.processContext = processContext;
		}

		public ActivityContext getActivityContext() {
			return activityContext;
		}

		public void setActivityContext(ActivityContext activityContext) {
			this.activityContext = activityContext;
		}

		public void setEngineContext(EngineContext engineContext) {
			this.engineContext = engineContext;
		}

		public EngineContext getEngineContext() {
			return engineContext;
		}

		public void setPartnerLinkConfigPath(String partnerLinkConfigPath) {
			this.partnerLinkConfigPath = partnerLinkConfigPath;
		}

		public String getPartnerLinkConfigPath() {
			return partnerLinkConfigPath;
		}

		public HashMap getFaultNames() {
			return faultNames;
		}

		public void setFaultNames(HashMap faultNames) {
			this.faultNames = faultNames;
		}
		
}
