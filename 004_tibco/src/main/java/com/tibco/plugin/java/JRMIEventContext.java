/*
 * Turns a received request and its reply into an event output document. The constructor only
 * stores its arguments. postPostProcessing builds an element named by outputClass, checks the
 * request and any serializable reply into the ProcessContext, and stores the returned keys as
 * request and reply children. When a data schema element is set, it also fills a data child
 * through the recursive buildOutputData.
 */
package com.tibco.plugin.java;

import com.tibco.bw.store.RepoAgent;
import com.tibco.im.jrmi.Request;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.EventContext;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.share.java.JavaObjectConverter;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmType;

import java.io.Serializable;
import java.util.Iterator;

/**
 * 
 * Event Context which builds the output data of the event in postPostProcessing.
*/
public class JRMIEventContext extends EventContext implements JRMIConstants {
  
  protected RepoAgent agent = null;
  protected Request request = null;
  protected Object reply = null;
  protected SmElement outputClass = null;
  protected SmElement dataElement = null;

  protected static XiFactory xiFactory  = XiFactoryFactory.newInstance();
  
  public JRMIEventContext(RepoAgent agent, 
			  SmElement outputClass, 
			  SmElement dataSchemaElement, 
			  Request request, 
			  Object reply) {
    this.agent = agent;
    this.outputClass = outputClass;
    this.dataElement = dataSchemaElement;
    this.request = request;
    this.reply = reply;
  }
  
  /**
   * Walks the schema depth first and puts every leaf element directly under xiParent, flattening
   * nesting: a group holding a and b, where b holds c, yields children a and c. Leaf values come
   * from request.get with the element's name, null values add nothing, and particles that are not
   * elements are skipped.
   */
  protected void buildOutputData(ProcessContext context, XiNode xiParent, SmElement smParent) throws Exception {
  	SmType smType = smParent.getType();
  	SmModelGroup modelGroup = smType.getContentModel();
  	if (modelGroup != null) {
  		SmParticle particle;
  		for (Iterator it = modelGroup.getParticles();it.hasNext();) {
  			particle = (SmParticle)it.next();
  			if (particle.getTerm() instanceof SmElement)  				
  				buildOutputData(context,xiParent,(SmElement)particle.getTerm());
  		}
  	} else {
  		String lookupName = smParent.getName();
  		Object value = request.get(lookupName);
  		if (value != null) 
  		JavaObjectConverter.object2XiNode(value,xiParent,context,ExpandedName.makeName(lookupName),
  						  smType,agent.getSmNamespaceProvider(),null);
  	}
  }
 
  public XiNode postPostProcessing(XiNode startNode, ProcessContext context)
    throws ActivityException {

    XiNode outputClassInstance = xiFactory.createElement(outputClass.getExpandedName()); 
    XiNode outputDocument = xiFactory.createDocument();
    outputDocument.appendChild(outputClassInstance);
    
    if (request != null) {
      String requestKey = context.checkinObject(request);
      outputClassInstance.appendChild(xiFactory.createElement(REQUEST_FIELD, requestKey)); 
    }

    // Only a Serializable reply can be checked in; any other reply is left out of the output.
    if (reply != null && reply instanceof Serializable) {
      String contextKey = context.checkinObject((Serializable) reply);
      outputClassInstance.appendChild(xiFactory.createElement(REPLY_FIELD, contextKey)); 
    }
     
    if (request != null && dataElement != null) {
    	XiNode dataRoot = xiFactory.createElement(DATA_SCHEMA_FIELD);
    	// If conversion throws, the stack trace is printed and the data child is omitted, while
    	// the request and reply keys already added stay in the output.
    	try {
    		buildOutputData(context,dataRoot,dataElement);
    		outputClassInstance.appendChild(dataRoot);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    return outputDocument;
  }
}
