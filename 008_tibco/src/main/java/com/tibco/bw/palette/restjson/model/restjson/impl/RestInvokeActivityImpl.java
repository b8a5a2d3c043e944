/*
 * Backs RestInvokeActivity with a dynamic EMF object: each getter looks its attribute up by name
 * in the EClass and casts the value eGet returns, which for the two enum attributes is the Java
 * enum constant itself.
 */
package com.tibco.bw.palette.restjson.model.restjson.impl;

import com.tibco.bw.palette.restjson.model.restjson.HTTPMethod;
import com.tibco.bw.palette.restjson.model.restjson.HttpTransferEncoding;
import com.tibco.bw.palette.restjson.model.restjson.RestInvokeActivity;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * RestInvokeActivity, its values held by feature name.
 */
public class RestInvokeActivityImpl extends DynamicEObjectImpl implements RestInvokeActivity {

	protected RestInvokeActivityImpl(EClass eClass) {
		super(eClass);
	}

	@Override
	public String getResourcePath() {
		return (String) eGet(eClass().getEStructuralFeature("resourcePath"));
	}

	@Override
	public HTTPMethod getHttpMethod() {
		// httpMethod is typed by the HTTPMethod EEnum, whose literals hold the Java constants as
		// their instances, so the cast yields an HTTPMethod constant.
		return (HTTPMethod) eGet(eClass().getEStructuralFeature("httpMethod"));
	}

	@Override
	public HttpTransferEncoding getTransferEncoding() {
		// transferEncoding's EEnum keeps BUFFERED and CHUNKED as its literal instances, so the
		// stored value casts to HttpTransferEncoding.
		return (HttpTransferEncoding) eGet(eClass().getEStructuralFeature("transferEncoding"));
	}

	@Override
	public Integer getActivityTimeout() {
		// activityTimeout is typed EIntegerObject, so the value stays boxed and may be null when
		// no timeout is set.
		return (Integer) eGet(eClass().getEStructuralFeature("activityTimeout"));
	}

	@Override
	public String getRequestContentType() {
		return (String) eGet(eClass().getEStructuralFeature("requestContentType"));
	}

	@Override
	public String getResponseAcceptType() {
		return (String) eGet(eClass().getEStructuralFeature("responseAcceptType"));
	}

	@Override
	public boolean isEnableHTTPResponseHeaders() {
		// The Boolean of the EBoolean attribute is unboxed to the primitive return type.
		return (Boolean) eGet(eClass().getEStructuralFeature("enableHTTPResponseHeaders"));
	}
}
