/*
 * Exposes an HTTP request as a typed view over one XiNode element. Each getter and setter hands
 * that element to HttpEventSourceXiNodeUtilities, HttpMessageUtils or MimeXiNodeConversionUtils,
 * which read or write the matching child, so the element is the only state and every change lands
 * in it. The element either comes from the caller or is built fresh under a new document from an
 * operation name. Dynamic headers need createHeaders first, because setDynamicHeaderValue looks up
 * the dynamic-headers child and passes that child on.
 */
package com.tibco.bw.service.binding.bwhttp.impl;

import com.tibco.bw.service.binding.bwhttp.BwHttpRequestMessage;
import com.tibco.bw.service.binding.bwhttp.config.factory.HttpConstants;
import com.tibco.bw.service.binding.bwhttp.config.factory.HttpEventSourceXiNodeUtilities;
import com.tibco.spin.share.IFilePolicyReader;
import com.tibco.spin.utils.MimeXiNodeConversionUtils;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.io.IOException;
import java.util.Iterator;

public class DefaultBwHttpRequestMessage implements BwHttpRequestMessage {

    /**
     * The request element itself; getPayload returns this same node, so edits made through the
     * setters are visible to whoever holds it.
     */
    XiNode payload;

    /**
     * Builds an empty request element named after the operation; a null name leaves payload null.
     */
    public DefaultBwHttpRequestMessage(ExpandedName operationName) {
		this.payload = createPayload(operationName);
	}

    /**
     * Wraps an existing request element as given, so the setters change the caller's own tree.
     */
    public DefaultBwHttpRequestMessage(XiNode payload) {
    	this.payload = payload;
    	
    }

	@Override
	public String getMethod() {
		return HttpEventSourceXiNodeUtilities.getMethodInHttpServiceInput(payload);
	}

	@Override
	public void setMethod(String methodName) {
		HttpEventSourceXiNodeUtilities.setMethodInHttpServiceInput(payload, methodName);
	}

	@Override
	public void setAttachments(Iterator it, IFilePolicyReader filePolicyReader)
			throws IOException {
		// Attachments from the iterator are written into the payload together with the file policy
		// reader, and an IOException from the conversion propagates to the caller.
		MimeXiNodeConversionUtils.setAttachments(payload, it, filePolicyReader);
	}

	@Override
	public String getRequestURI() {
		return HttpEventSourceXiNodeUtilities.getRequestURIInHttpServiceInput(payload);
	}

	@Override
	public void setRequestURI(String requestURI) {
		HttpEventSourceXiNodeUtilities.setRequestURIInHttpServiceInput(payload, requestURI);
	}

	@Override
	public String getHttpVersion() {
		return HttpEventSourceXiNodeUtilities.getHttpVersionInHttpServiceInput(payload);
	}

	@Override
	public void setHttpVersion(String httpVersion) {
		HttpEventSourceXiNodeUtilities.setVersionInHttpServiceInput(payload, httpVersion);
	}

	@Override
	public String getCommand() {
		return HttpEventSourceXiNodeUtilities.getCommandInHttpServiceInput(payload);
	}

	@Override
	public void setCommand(String command) {
		HttpEventSourceXiNodeUtilities.setCommandInHttpServiceInput(payload, command);
	}

	@Override
	public String getQueryString() {
		return HttpEventSourceXiNodeUtilities.getQueryStringInHttpServiceInput(payload);
	}

	@Override
	public void setQueryString(String queryString) {
		HttpEventSourceXiNodeUtilities.setQueryStringInHttpServiceInput(payload, queryString);
	}

	@Override
	public String getPostData() {
		return HttpEventSourceXiNodeUtilities.getPostDataInHttpServiceInput(payload);
	}

	@Override
	public void setPostData(String postData) {
		HttpEventSourceXiNodeUtilities.setPostDataInHttpServiceInput(payload, postData);
	}

	@Override
	public byte[] getBinaryContent() throws XmlAtomicValueCastException {
		return HttpEventSourceXiNodeUtilities.getBinaryContentInHttpServiceInput(payload);
	}

	@Override
	public void setBinaryContent(byte[] binaryData) {
		HttpEventSourceXiNodeUtilities.setBinaryContentInHttpServiceInput(payload, binaryData);
	}

	@Override
	public String getFileName() {
		return HttpEventSourceXiNodeUtilities.getFileNameInHttpServiceInput(payload);
	}

	@Override
	public void setFileName(String fileName) {
		HttpEventSourceXiNodeUtilities.setFileNameInHttpServiceInput(payload, fileName);
	}

	@Override
	public void createHeaders() {
		// Both the static headers element and the dynamic headers element are created here, and
		// setDynamicHeaderValue relies on the second of them.
		HttpEventSourceXiNodeUtilities.createHeadersElementInHttpServiceInput(payload);
		HttpEventSourceXiNodeUtilities.createDynamicHeadersElementInHttpServiceInput(payload);
	}

	@Override
	public void setDynamicHeaderValue(String name, String value) {
		// The value is set on the child found by HttpConstants.QN_PARAM_DYNAMIC_HEADERS, not on
		// the payload root, so createHeaders has to run beforehand for the lookup to find an
		// element.
		HttpMessageUtils.setDynamicHeaderValueInHttpServiceInput(XiChild.getChild(payload,
				HttpConstants.QN_PARAM_DYNAMIC_HEADERS), name, value);
	}

	@Override
	public Iterator getHeaderNames() {
		return HttpEventSourceXiNodeUtilities.getHeaderNamesInHttpServiceInput(payload);
	}

	@Override
	public String getHeaderValue(String name) {
		return HttpEventSourceXiNodeUtilities.getHeaderValueInHttpServiceInput(payload, name);
	}

	@Override
	public void setHeaderValue(String name, String value) {
		HttpEventSourceXiNodeUtilities.setHeaderValueInHttpServiceInput(payload, name, value);
	}

	@Override
	public void createParameters() {
		HttpEventSourceXiNodeUtilities.createParametersElementInHttpServiceInput(payload);
	}

	@Override
	public String getParameterValue(String name) {
		return HttpEventSourceXiNodeUtilities.getParameterValueInHttpServiceInput(payload, name);
	}

	@Override
	public void setParameterValue(String name, String value) {
		HttpEventSourceXiNodeUtilities.addParameterValueInHttpServiceInput(payload, name, value);
	}

	@Override
	public String getHeader() {
		return HttpEventSourceXiNodeUtilities.getHeaderInHttpServiceInput(payload);
	}

	@Override
	public void setHeader(String header) {
		HttpEventSourceXiNodeUtilities.setHeaderInHttpServiceInput(payload, header);
	}

	@Override
	public void setProtocol(String s) {
		HttpEventSourceXiNodeUtilities.setProtocolInHttpServiceInput(payload, s);
	}

	@Override
	public void setPort(String s) {
		HttpEventSourceXiNodeUtilities.setPortInHttpServiceInput(payload, s);
	}

	public String getServerName() {
		throw new IllegalStateException();
	}
	public int getServerPort() {
		throw new IllegalStateException();
	}



	@Override
	public XiNode getPayload() {
		return payload;
	}
	
	/**
	 * Wraps the new element in a document so it has a parent and owner document, then returns the
	 * element rather than the document.
	 */
	private XiNode createPayload(ExpandedName operationName) {
        XiNode resultNode = null;
        XiFactory factory = XiFactoryFactory.newInstance();
        if (operationName != null) {
            XiNode root = factory.createDocument();
            // For example, an operation name {ns}getOrder gives an empty {ns}getOrder element as
            // the document's only child.
            resultNode = factory.createElement(operationName);
            root.appendChild(resultNode);
        }
        return resultNode;
    }


}
