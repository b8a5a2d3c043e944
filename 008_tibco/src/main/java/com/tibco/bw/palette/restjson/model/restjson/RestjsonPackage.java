/*
 * Names the configuration model's package; eINSTANCE builds it on first access, and later lookups
 * find it registered under eNS_URI.
 */
package com.tibco.bw.palette.restjson.model.restjson;

import com.tibco.bw.palette.restjson.model.restjson.impl.RestjsonPackageImpl;

import org.eclipse.emf.ecore.EPackage;

/**
 * The package of the REST/JSON palette's configuration model.
 */
public interface RestjsonPackage extends EPackage {

	String eNAME = "restjson";

	String eNS_URI = "urn:restjson:model";

	String eNS_PREFIX = "restjson";

	RestjsonPackage eINSTANCE = RestjsonPackageImpl.init();
}
