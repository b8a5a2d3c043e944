/*
 * Creates the configuration objects and converts enum attribute text. The generic create(EClass)
 * path and the typed create methods both end in the same Impl constructors, and both rely on the
 * class names that RestjsonPackageImpl gives its EClasses.
 */
package com.tibco.bw.palette.restjson.model.restjson.impl;

import com.tibco.bw.palette.restjson.model.restjson.JsonParser;
import com.tibco.bw.palette.restjson.model.restjson.JsonRender;
import com.tibco.bw.palette.restjson.model.restjson.JsonTransform;
import com.tibco.bw.palette.restjson.model.restjson.RestInvokeActivity;
import com.tibco.bw.palette.restjson.model.restjson.RestjsonFactory;
import com.tibco.bw.palette.restjson.model.restjson.RestjsonPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

public class RestjsonFactoryImpl extends EFactoryImpl implements RestjsonFactory {

	/**
	 * Returns the factory the package was built with, reached through RestjsonPackage.eINSTANCE,
	 * instead of making a new one.
	 */
	public static RestjsonFactory init() {
		return (RestjsonFactory) RestjsonPackage.eINSTANCE.getEFactoryInstance();
	}

	@Override
	public EObject create(EClass eClass) {
		// Dispatch is by the EClass's name, so the names compared here must match those passed to
		// createClass in RestjsonPackageImpl.
		if ("JsonParser".equals(eClass.getName())) {
			return new JsonParserImpl(eClass);
		} else if ("JsonRender".equals(eClass.getName())) {
			return new JsonRenderImpl(eClass);
		} else if ("JsonTransform".equals(eClass.getName())) {
			return new JsonTransformImpl(eClass);
		} else if ("RestInvokeActivity".equals(eClass.getName())) {
			return new RestInvokeActivityImpl(eClass);
		}
		// Any other name ends here, including the two enum classifiers, which are data types and
		// not classes.
		throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
	}

	/**
	 * An enumeration value is read as its Java enum constant, e.g. "POST" as HTTPMethod.POST.
	 */
	@Override
	public Object createFromString(EDataType eDataType, String initialValue) {
		if (eDataType instanceof EEnum) {
			// Matching is by literal, e.g. "CHUNKED" finds HttpTransferEncoding.CHUNKED; text that
			// is no literal of the enum leads to the exception below.
			EEnumLiteral literal = ((EEnum) eDataType).getEEnumLiteralByLiteral(initialValue);
			if (literal == null) {
				throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '"
						+ eDataType.getName() + "'");
			}
			// Returns the Enumerator stored with setInstance in RestjsonPackageImpl.createEnum,
			// not an EEnumLiteral.
			return literal.getInstance();
		}
		// Other data types, such as EString, EBoolean and EIntegerObject, use EMF's own
		// conversion.
		return super.createFromString(eDataType, initialValue);
	}

	/**
	 * Finds the classifier by name in the registered package and casts it to EClass.
	 */
	private EClass eClass(String name) {
		return (EClass) RestjsonPackage.eINSTANCE.getEClassifier(name);
	}

	@Override
	public JsonParser createJsonParser() {
		// Bypasses create(EClass) but builds the same Impl type that create would return for this
		// class.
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
