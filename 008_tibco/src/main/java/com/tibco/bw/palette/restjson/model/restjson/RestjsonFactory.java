/*
 * Entry point for creating the palette's configuration objects; each create method returns an Impl
 * object bound to the EClass of the same name in RestjsonPackage.
 */
package com.tibco.bw.palette.restjson.model.restjson;

import com.tibco.bw.palette.restjson.model.restjson.impl.RestjsonFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

/**
 * Creates the configuration objects of the REST/JSON palette.
 */
public interface RestjsonFactory extends EFactory {

	/**
	 * Initialising this constant goes through RestjsonPackage.eINSTANCE, so the package is built
	 * and registered before the factory is handed out.
	 */
	RestjsonFactory eINSTANCE = RestjsonFactoryImpl.init();

	JsonParser createJsonParser();

	JsonRender createJsonRender();

	JsonTransform createJsonTransform();

	RestInvokeActivity createRestInvokeActivity();
}
