package com.tibco.bw.palette.restjson.model.restjson;

import com.tibco.bw.palette.restjson.model.restjson.impl.RestjsonPackageImpl;

import org.eclipse.emf.ecore.EPackage;

/**
 * The package of the REST/JSON palette's configuration model.
 */
public interface RestjsonPackage extends EPackage {

	String eNAME = "restjson";

	String eNS_URI = "http://ns.tibco.com/bw/palette/restjson";

	String eNS_PREFIX = "restjson";

	RestjsonPackage eINSTANCE = RestjsonPackageImpl.init();
}
