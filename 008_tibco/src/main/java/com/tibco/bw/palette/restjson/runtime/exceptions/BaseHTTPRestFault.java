/*
 * Carries an HTTP status code, reason phrase, optional header document and optional body text as
 * an activity fault, and turns them into an XML fault payload. The constructor only stores the
 * values. Later, buildFault takes the superclass fault element and appends statusCode and
 * reasonPhrase children, then entity and the header document when they are present, and passes the
 * result to setData. getFaultElementQName picks the element name from the status range.
 */
package com.tibco.bw.palette.restjson.runtime.exceptions;

import com.tibco.bw.runtime.ActivityContext;
import com.tibco.bw.runtime.ActivityFault;
import com.tibco.bw.runtime.util.SerializableXMLDocument;
import com.tibco.neo.localized.LocalizedMessage;

import java.io.IOException;

import javax.xml.namespace.QName;

import org.genxdm.ProcessingContext;
import org.genxdm.mutable.MutableModel;
import org.genxdm.mutable.NodeFactory;

public class BaseHTTPRestFault extends ActivityFault {

	 int statusCode;
	 String reasonPhrase;
	 SerializableXMLDocument httpHeaders;
	 String entity;


public <N> BaseHTTPRestFault(ActivityContext<N> context, LocalizedMessage faultMessage ,  int statusCode, String reasonPhrase ,SerializableXMLDocument<N> responseHeaders , String entity) {
	super(context, faultMessage);
	this.statusCode = statusCode;
	this.reasonPhrase = reasonPhrase;
	// A null argument leaves the field at its default null, which buildFault checks before using
	// it.
	if(responseHeaders != null){
		this.httpHeaders = responseHeaders;
	}
	if(entity != null){
		this.entity = entity;
	}
	
}

@Override
public QName getFaultElementQName()
{
	 // Only 400 to 499 takes this branch, so 404 gives Client4xxFault, while 503, and also 302,
	 // take the else branch.
	 if(statusCode >= 400 && statusCode < 500){
		return new QName("http://www.tibco.com/namespaces/tnt/plugins/restinvoke", "Client4xxFault");
	 }else{
		// response code -> 5xx.
	  return new QName("http://www.tibco.com/namespaces/tnt/plugins/restinvoke", "Server4xxFault");
	 }
	
}

public <N> void buildFault(ProcessingContext<N> xmlProcessingContext) {
	
	N faultElement = createFaultMessageElement(xmlProcessingContext);
	
	try {
	MutableModel<N> xmlModel = xmlProcessingContext.getMutableContext().getModel();
	NodeFactory<N> factory = xmlProcessingContext.getMutableContext().getNodeFactory();
	// Empty namespace and prefix make these unqualified child elements.
	N statusCodeElement = factory.createElement("", "statusCode", "");
	N statusCodeValue = factory.createText(String.valueOf(statusCode));
	// The text is attached to the new element before the element is appended to the fault, and the
	// append order fixes the output order: statusCode, reasonPhrase, entity, headers.
	xmlModel.appendChild(statusCodeElement, statusCodeValue);
	xmlModel.appendChild(faultElement, statusCodeElement);
	
	N reasonPhraseElement = factory.createElement("", "reasonPhrase", "");
	N reasonPhraseValue = factory.createText(reasonPhrase);
	xmlModel.appendChild(reasonPhraseElement, reasonPhraseValue);
	xmlModel.appendChild(faultElement, reasonPhraseElement);
	
	
	// An empty body string produces no entity element at all, the same as null.
	if(entity != null && !entity.isEmpty()){
	N entityElement = factory.createElement("", "entity", "");
	N entityValue = factory.createText(entity);
	xmlModel.appendChild(entityElement, entityValue);
	xmlModel.appendChild(faultElement, entityElement);
	}
	
    if (httpHeaders != null)
    {
     N headers =  (N) httpHeaders.getXMLDocument(xmlProcessingContext);
     if(headers != null)
     {
     xmlModel.appendChild(faultElement,  headers);
     }
    }
   
	
    // The payload is set only after every child above has been appended.
    setData(faultElement);
	} catch (IOException e) {

	}
	
}
}
