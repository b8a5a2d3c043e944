/*
 * Supplies the model objects of this package. init first asks the global EPackage registry for a
 * factory under the package namespace URI, and builds a fresh one when none is found or the lookup
 * fails. create maps an EClass's classifier ID to one of two concrete classes, RetrieveImpl or
 * UpdateImpl. The factory keeps no state of its own and reaches its package through the EPackage
 * that EFactoryImpl is bound to.
 */
package com.tibco.bw.palette.linkedin.model.linkedin.impl;

import com.tibco.bw.palette.linkedin.model.linkedin.LinkedinFactory;
import com.tibco.bw.palette.linkedin.model.linkedin.LinkedinPackage;
import com.tibco.bw.palette.linkedin.model.linkedin.Retrieve;
import com.tibco.bw.palette.linkedin.model.linkedin.Update;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

/**
 * An implementation of the model <b>Factory</b>.
 */
public class LinkedinFactoryImpl extends EFactoryImpl implements
		LinkedinFactory {
	/**
	 * Returns the registered factory, or creates the default factory
	 * implementation if none is registered.
	 */
	public static LinkedinFactory init() {
		// Any exception from the registry lookup or the cast is logged through EcorePlugin, not
		// rethrown, so init still returns a usable factory.
		try {
			LinkedinFactory theLinkedinFactory = (LinkedinFactory) EPackage.Registry.INSTANCE
					.getEFactory("http://ns.tibco.com/bw/palette/linkedin");
			// A null result means nothing is registered for the URI yet, so control falls through
			// to build a new instance.
			if (theLinkedinFactory != null) {
				return theLinkedinFactory;
			}
		} catch (Exception exception) {
			EcorePlugin.INSTANCE.log(exception);
		}
		// This new instance is not put into the registry here.
		return new LinkedinFactoryImpl();
	}

	/**
	 * Creates an instance of the factory.
	 */
	public LinkedinFactoryImpl() {
		super();
	}

	@Override
	public EObject create(EClass eClass) {
		// Only the RETRIEVE and UPDATE classifier IDs are accepted. Any other EClass raises
		// IllegalArgumentException with the class name in the message.
		switch (eClass.getClassifierID()) {
		case LinkedinPackage.RETRIEVE:
			return createRetrieve();
		case LinkedinPackage.UPDATE:
			return createUpdate();
		default:
			throw new IllegalArgumentException("The class '" + eClass.getName()
					+ "' is not a valid classifier");
		}
	}

	@Override
	public Retrieve createRetrieve() {
		RetrieveImpl retrieve = new RetrieveImpl();
		return retrieve;
	}

	@Override
	public Update createUpdate() {
		UpdateImpl update = new UpdateImpl();
		return update;
	}

	@Override
	public LinkedinPackage getLinkedinPackage() {
		// The cast holds only if this factory was attached to a LinkedinPackage, which happens
		// when the package constructor passes it to EPackageImpl.
		return (LinkedinPackage) getEPackage();
	}

	@Deprecated
	public static LinkedinPackage getPackage() {
		// Static shortcut to the package singleton that needs no factory instance.
		return LinkedinPackage.eINSTANCE;
	}

} //LinkedinFactoryImpl
