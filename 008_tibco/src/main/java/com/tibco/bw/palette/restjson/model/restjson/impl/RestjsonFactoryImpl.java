package com.tibco.bw.palette.restjson.model.restjson.impl;

import com.tibco.bw.palette.restjson.model.restjson.JsonParser;
import com.tibco.bw.palette.restjson.model.restjson.JsonRender;
import com.tibco.bw.palette.restjson.model.restjson.JsonTransform;
import com.tibco.bw.palette.restjson.model.restjson.RestInvokeActivity;
import com.tibco.bw.palette.restjson.model.restjson.RestjsonFactory;
import com.tibco.bw.palette.restjson.model.restjson.RestjsonPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

public class RestjsonFactoryImpl extends EFactoryImpl implements RestjsonFactory {

	public static RestjsonFactory init() {
		return (RestjsonFactory) RestjsonPackage.eINSTANCE.getEFactoryInstance();
	}

	@Override
	public EObject create(EClass eClass) {
		if ("JsonParser".equals(eClass.getName())) {
			return new JsonParserImpl(eClass);
		} else if ("JsonRender".equals(eClass.getName())) {
			return new JsonRenderImpl(eClass);
		} else if ("JsonTransform".equals(eClass.getName())) {
			return new JsonTransformImpl(eClass);
		} else if ("RestInvokeActivity".equals(eClass.getName())) {
			return new RestInvokeActivityImpl(eClass);
		}
		throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
	}

	private EClass eClass(String name) {
		return (EClass) RestjsonPackage.eINSTANCE.getEClassifier(name);
	}

	@Override
	public JsonParser createJsonParser() {
		return new JsonParserImpl(eClass("JsonParser"));
	}

	@Override
	public JsonRender createJsonRender() {
		return new JsonRenderImpl(eClass("JsonRender"));
	}

	@Override
	public JsonTransform createJsonTransform() {
		return new JsonTransformImpl(eClass("JsonTransform"));
	}

	@Override
	public RestInvokeActivity createRestInvokeActivity() {
		return new RestInvokeActivityImpl(eClass("RestInvokeActivity"));
	}
}
