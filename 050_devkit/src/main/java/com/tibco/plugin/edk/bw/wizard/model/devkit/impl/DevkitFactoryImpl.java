/*
 * Builds the devkit model objects. init first asks the global EMF package registry for a factory
 * registered under the devkit namespace URI. If none is found, or the lookup throws, it logs and
 * builds a fresh factory. create maps an EClass's classifier ID to one of six typed create
 * methods, each of which returns a new implementation instance.
 */
package com.tibco.plugin.edk.bw.wizard.model.devkit.impl;

import com.tibco.plugin.edk.bw.wizard.model.devkit.DevkitFactory;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DevkitPackage;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkAttribute;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResource;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResourceSchema;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkSchema;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkSchemaFault;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

public class DevkitFactoryImpl extends EFactoryImpl implements DevkitFactory {

	public static DevkitFactory init() {
		try {
			// The cast expects the registered factory to implement DevkitFactory. A lookup or cast
			// failure goes to the catch block and is logged rather than thrown.
			DevkitFactory theDevkitFactory = (DevkitFactory)EPackage.Registry.INSTANCE.getEFactory("http://xsd.tns.tibco.com/plugin/edk/model/devkit"); 
			if (theDevkitFactory != null) {
				return theDevkitFactory;
			}
		}
		catch (Exception exception) {
			EcorePlugin.INSTANCE.log(exception);
		}
		// Reached both when nothing is registered and after a logged exception, so callers always
		// get a usable factory.
		return new DevkitFactoryImpl();
	}

	public DevkitFactoryImpl() {
		super();
	}

	public EObject create(EClass eClass) {
		// Classifier IDs 0 to 5 must match the classifier order of the devkit package. Any other
		// ID, for example an EClass from another package with ID 6, throws
		// IllegalArgumentException.
		switch (eClass.getClassifierID()) {
			case 0: return createDkDataModel();
			case 1: return createDkSchema();
			case 2: return createDkResource();
			case 3: return createDkAttribute();
			case 4: return createDkResourceSchema();
			case 5: return createDkSchemaFault();
			default:
				throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	public DkDataModel createDkDataModel() {
		DkDataModelImpl dkDataModel = new DkDataModelImpl();
		return dkDataModel;
	}

	public DkSchema createDkSchema() {
		DkSchemaImpl dkSchema = new DkSchemaImpl();
		return dkSchema;
	}

	public DkResource createDkResource() {
		DkResourceImpl dkResource = new DkResourceImpl();
		return dkResource;
	}

	public DkAttribute createDkAttribute() {
		DkAttributeImpl dkAttribute = new DkAttributeImpl();
		return dkAttribute;
	}

	public DkResourceSchema createDkResourceSchema() {
		DkResourceSchemaImpl dkResourceSchema = new DkResourceSchemaImpl();
		return dkResourceSchema;
	}

	public DkSchemaFault createDkSchemaFault() {
		DkSchemaFaultImpl dkSchemaFault = new DkSchemaFaultImpl();
		return dkSchemaFault;
	}

	public DevkitPackage getDevkitPackage() {
		// The cast assumes the package attached to this factory is the devkit package.
		return (DevkitPackage)getEPackage();
	}

	@Deprecated
	public static DevkitPackage getPackage() {
		return DevkitPackage.eINSTANCE;
	}

} //DevkitFactoryImpl
