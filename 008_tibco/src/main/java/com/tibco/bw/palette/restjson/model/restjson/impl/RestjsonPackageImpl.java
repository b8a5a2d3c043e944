/*
 * Builds the Ecore model behind the configuration interfaces at run time: two enums mirrored from
 * the Java enums, then four classes with their attributes. init() makes the package once: it
 * creates and fills it, freezes it and puts it in the global EPackage registry, and later calls
 * only read the registry. The Impl getters look attributes up by the names given here, and
 * RestjsonFactoryImpl looks classes up by these class names, so any rename must be made on both
 * sides.
 */
package com.tibco.bw.palette.restjson.model.restjson.impl;

import com.tibco.bw.palette.restjson.model.restjson.HTTPMethod;
import com.tibco.bw.palette.restjson.model.restjson.HttpTransferEncoding;
import com.tibco.bw.palette.restjson.model.restjson.JsonParser;
import com.tibco.bw.palette.restjson.model.restjson.JsonRender;
import com.tibco.bw.palette.restjson.model.restjson.JsonTransform;
import com.tibco.bw.palette.restjson.model.restjson.RestInvokeActivity;
import com.tibco.bw.palette.restjson.model.restjson.RestjsonPackage;

import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * Builds the classes of the REST/JSON configuration model and registers the package under its
 * namespace URI.
 */
public class RestjsonPackageImpl extends EPackageImpl implements RestjsonPackage {

	/**
	 * Set to true before the package is built; from then on init only reads the registry.
	 */
	private static boolean isInited = false;

	/**
	 * Gives EPackageImpl a new RestjsonFactoryImpl, which becomes the factory that
	 * RestjsonFactoryImpl.init() later returns through getEFactoryInstance.
	 */
	private RestjsonPackageImpl() {
		super(eNS_URI, new RestjsonFactoryImpl());
	}

	public static RestjsonPackage init() {
		if (isInited) {
			return (RestjsonPackage) EPackage.Registry.INSTANCE.getEPackage(eNS_URI);
		}
		isInited = true;
		RestjsonPackageImpl thePackage = new RestjsonPackageImpl();
		// Contents must be complete before freeze, which marks the package model as finished for
		// EMF.
		thePackage.createPackageContents();
		thePackage.freeze();
		// After this put, RestjsonPackage.eINSTANCE and every later init call resolve to this same
		// object.
		EPackage.Registry.INSTANCE.put(eNS_URI, thePackage);
		return thePackage;
	}

	private void createPackageContents() {
		setName(eNAME);
		setNsPrefix(eNS_PREFIX);
		setNsURI(eNS_URI);
		EcorePackage ecore = EcorePackage.eINSTANCE;

		// The enums are created before the classes because two RestInvokeActivity attributes take
		// them as their types.
		EEnum httpMethod = createEnum("HTTPMethod", HTTPMethod.class, HTTPMethod.values());
		EEnum transferEncoding = createEnum("HttpTransferEncoding", HttpTransferEncoding.class,
				HttpTransferEncoding.values());

		// Each attribute name below is the string its Impl getter passes to getEStructuralFeature;
		// if only one side is renamed, that getter cannot find its feature.
		EClass jsonParser = createClass("JsonParser", JsonParser.class);
		createAttribute(jsonParser, "schemaType", ecore.getEString());
		createAttribute(jsonParser, "bagerfish", ecore.getEBoolean());
		createAttribute(jsonParser, "jsonInputStyle", ecore.getEString());
		createAttribute(jsonParser, "hasMultipleNamespaces", ecore.getEBoolean());
		createAttribute(jsonParser, "nullForEmpty", ecore.getEBoolean());
		createAttribute(jsonParser, "ignoreAdditionalJSONFields", ecore.getEBoolean());
		createAttribute(jsonParser, "validateOutput", ecore.getEBoolean());

		EClass jsonRender = createClass("JsonRender", JsonRender.class);
		createAttribute(jsonRender, "schemaType", ecore.getEString());
		createAttribute(jsonRender, "bagerfish", ecore.getEBoolean());
		createAttribute(jsonRender, "jsonOutputStyle", ecore.getEString());
		createAttribute(jsonRender, "emptyForNull", ecore.getEBoolean());
		createAttribute(jsonRender, "removeRoot", ecore.getEBoolean());
		createAttribute(jsonRender, "validateInput", ecore.getEBoolean());

		EClass jsonTransform = createClass("JsonTransform", JsonTransform.class);
		createAttribute(jsonTransform, "transformSpec", ecore.getEString());

		EClass restInvoke = createClass("RestInvokeActivity", RestInvokeActivity.class);
		createAttribute(restInvoke, "resourcePath", ecore.getEString());
		createAttribute(restInvoke, "httpMethod", httpMethod);
		createAttribute(restInvoke, "transferEncoding", transferEncoding);
		// EIntegerObject, not EInt, lets activityTimeout be null rather than 0.
		createAttribute(restInvoke, "activityTimeout", ecore.getEIntegerObject());
		createAttribute(restInvoke, "requestContentType", ecore.getEString());
		createAttribute(restInvoke, "responseAcceptType", ecore.getEString());
		createAttribute(restInvoke, "enableHTTPResponseHeaders", ecore.getEBoolean());
	}

	private EClass createClass(String name, Class<?> instanceClass) {
		EClass eClass = EcoreFactory.eINSTANCE.createEClass();
		eClass.setName(name);
		eClass.setInstanceClass(instanceClass);
		// Adding the class to getEClassifiers makes it findable by name through getEClassifier,
		// which RestjsonFactoryImpl.eClass uses.
		getEClassifiers().add(eClass);
		return eClass;
	}

	private void createAttribute(EClass owner, String name, EClassifier type) {
		EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
		attribute.setName(name);
		attribute.setEType(type);
		// Adding the attribute to the owner's structural features is what lets
		// eClass().getEStructuralFeature(name) find it.
		owner.getEStructuralFeatures().add(attribute);
	}

	/**
	 * Mirrors a Java Enumerator type into an EEnum: for each constant, in declaration order, one
	 * literal copies its name, literal text and int value.
	 */
	private EEnum createEnum(String name, Class<?> instanceClass, Enumerator[] values) {
		EEnum eEnum = EcoreFactory.eINSTANCE.createEEnum();
		eEnum.setName(name);
		eEnum.setInstanceClass(instanceClass);
		for (Enumerator value : values) {
			EEnumLiteral literal = EcoreFactory.eINSTANCE.createEEnumLiteral();
			literal.setName(value.getName());
			literal.setLiteral(value.getLiteral());
			literal.setValue(value.getValue());
			// The instance is what RestjsonFactoryImpl.createFromString returns, so parsed text
			// becomes the Java constant itself; e.g. CHUNKED gets value 1 and literal "CHUNKED".
			literal.setInstance(value);
			eEnum.getELiterals().add(literal);
		}
		getEClassifiers().add(eEnum);
		return eEnum;
	}
}
