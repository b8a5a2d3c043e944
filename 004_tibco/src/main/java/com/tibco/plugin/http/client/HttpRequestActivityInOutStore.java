/*
 * Produces the schema elements that describe the request activity's input and output, and the
 * error types the activity can raise, all derived from its configuration node. The input and
 * output elements are built on demand by the shared XiNode utilities and are reused only when an
 * activity context is present. Without an activity context, every call rebuilds them from the
 * current configuration. The store's two header lists are handed to the helper that builds the
 * input type, and the header getters return those same list objects.
 */
package com.tibco.plugin.http.client;

import com.tibco.bw.service.binding.bwhttp.config.factory.HttpActivityUtilities;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityExceptionsLoader;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.plugin.share.http.HttpPluginExceptionsLoader;
import com.tibco.plugin.share.http.client.HttpRequestActivityXiNodeUtilities;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;

import java.util.ArrayList;

class HttpRequestActivityInOutStore {
	XiNode configNode;
	RepoAgent agent;
	String namePrefix;
	SmElement inputClass;
	SmElement outputClass;
	ProcessDefinitionContext processContext;
	/**
	 * The same list instances are passed to the input type builder on every rebuild and returned
	 * by getRepeatingHeaders.
	 */
	ArrayList repeatingHeaders = new ArrayList();
	ArrayList nonRepeatingHeaders = new ArrayList();
	ActivityContext activityContext;
    
    /**
     * Returns the cached element only when it exists and an activity context is present. Otherwise
     * it reads the 2.x compatibility and new MIME flags again and rebuilds the type. The type name
     * is the prefix plus "input", so prefix "P" gives "Pinput", and the element is always named
     * RequestActivityInput within that type's schema.
     */
    public SmElement getInputClass() throws PrefixToNamespaceResolver.PrefixNotFoundException, SmException {
		if(inputClass != null && hasActivityContext()){
			return inputClass;
		}
        boolean compatible2X = HttpRequestActivityXiNodeUtilities
                    .getCompatibility20InSendReceiveConfig(this.configNode);
        boolean newMimeSupport = HttpRequestActivityXiNodeUtilities.isNewMimeSupportEnabled(this.configNode);
        MutableType inputClassType = HttpRequestActivityXiNodeUtilities.getRequestActivityInputClass(namePrefix+"input",
        		configNode, agent, processContext, compatible2X, newMimeSupport, this.repeatingHeaders, this.nonRepeatingHeaders);

        inputClass = MutableSupport
                .createElement((MutableSchema)inputClassType.getSchema(),
                        "RequestActivityInput", inputClassType);

        return inputClass;
	}

	
	private boolean hasActivityContext()
    {
        return getActivityContext() != null;
    }

    /**
     * Follows the same caching rule as getInputClass; the type name is the prefix plus "output",
     * and the element is named RequestActivityOutput.
     */
    public SmElement getOutputClass() throws PrefixToNamespaceResolver.PrefixNotFoundException, SmException {
		if(outputClass != null && hasActivityContext()){
			return outputClass;
		}
        boolean newMimeSupport = HttpRequestActivityXiNodeUtilities.isNewMimeSupportEnabled(this.configNode);        
        MutableType outputClassType = HttpRequestActivityXiNodeUtilities.getRequestActivityOutputClassType(namePrefix+"output",
        		configNode, agent, processContext, newMimeSupport);

        outputClass = MutableSupport
                .createElement((MutableSchema)outputClassType.getSchema(),
                        "RequestActivityOutput", outputClassType);
        return outputClass;
	}

	/**
	 * In 2.x compatibility mode it returns exactly two errors, communication and timeout;
	 * otherwise it returns the shared HTTP client error list.
	 */
	public SmElement[] getErrorClasses() {
		SmElement[] errors = null;
		if(HttpRequestActivityXiNodeUtilities.getCompatibility20InSendReceiveConfig(configNode)){
			errors = new SmElement[2];
			errors[0] = HttpPluginExceptionsLoader.getInstance().getHttpCommunicationException();
			errors[1] = ActivityExceptionsLoader.getActivityTimedOutException();
		} else {
			errors = HttpActivityUtilities.getHttpClientErrors();
		}
		return errors;
	}

	/**
     * @return Returns the activityContext.
     */
    private ActivityContext getActivityContext()
    {
        return activityContext;
    }
   
    /**
     * The resource type becomes the name prefix for the generated input and output type names.
     */
    public HttpRequestActivityInOutStore(XiNode activityConfiguration, RepoAgent repoAgent, String resourceType, ProcessDefinitionContext processContext, ActivityContext activityContext){
    	this.configNode = activityConfiguration;
    	this.agent = repoAgent;
    	this.namePrefix = resourceType;
    	this.processContext = processContext;
    	this.activityContext = activityContext;
    }

    public ArrayList getRepeatingHeaders(){
    	return repeatingHeaders;
    }
    
    public ArrayList getNonRepeatingHeaders(){
    	return nonRepeatingHeaders;
    }
}
