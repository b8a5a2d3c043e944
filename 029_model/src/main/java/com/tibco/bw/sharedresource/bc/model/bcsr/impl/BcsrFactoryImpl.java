/*
 * Creates the model objects of the BCSR package through a factory that init obtains either from
 * the registry entry for the package's namespace URI or as a new instance. create maps an EClass's
 * classifier ID to one of seven typed create methods, and each of those only instantiates the
 * matching implementation class. The schema, schema-info and operation-info classes shown here
 * have protected constructors, so callers outside their package must come through this factory.
 */
package com.tibco.bw.sharedresource.bc.model.bcsr.impl;

import com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCOperation;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCCertificate;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCSchema;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCSchemaInfo;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCOperationInfo;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCAEInfo;
import com.tibco.bw.sharedresource.bc.model.bcsr.BcsrFactory;
import com.tibco.bw.sharedresource.bc.model.bcsr.BcsrPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

public class BcsrFactoryImpl extends EFactoryImpl implements BcsrFactory {
	public static BcsrFactory init() {
		// Looks up the factory already registered for the namespace URI; if none is found, or the
		// lookup or the cast throws, the exception is logged and a fresh, unregistered factory is
		// returned instead.
		try {
			BcsrFactory theBcsrFactory = (BcsrFactory)EPackage.Registry.INSTANCE.getEFactory("http://ns.tibco.com/bw/palette/bcsr"); 
			if (theBcsrFactory != null) {
				return theBcsrFactory;
			}
		}
		catch (Exception exception) {
			EcorePlugin.INSTANCE.log(exception);
		}
		return new BcsrFactoryImpl();
	}

	public BcsrFactoryImpl() {
		super();
	}

	public EObject create(EClass eClass) {
		// Classifier IDs 0 to 6 must match the order in which the package defines its classes, so
		// ID 3 yields a BCSchemaImpl; any other ID throws an IllegalArgumentException that names
		// the class.
		switch (eClass.getClassifierID()) {
			case 0: return createBCConnection();
			case 1: return createBCOperation();
			case 2: return createBCCertificate();
			case 3: return createBCSchema();
			case 4: return createBCSchemaInfo();
			case 5: return createBCOperationInfo();
			case 6: return createBCAEInfo();
			default:
				throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	public BCConnection createBCConnection() {
		BCConnectionImpl bCConnection = new BCConnectionImpl();
		return bCConnection;
	}

	public BCOperation createBCOperation() {
		BCOperationImpl bCOperation = new BCOperationImpl();
		return bCOperation;
	}

	public BCCertificate createBCCertificate() {
		BCCertificateImpl bCCertificate = new BCCertificateImpl();
		return bCCertificate;
	}

	public BCSchema createBCSchema() {
		BCSchemaImpl bCSchema = new BCSchemaImpl();
		return bCSchema;
	}

	public BCSchemaInfo createBCSchemaInfo() {
		BCSchemaInfoImpl bCSchemaInfo = new BCSchemaInfoImpl();
		return bCSchemaInfo;
	}

	public BCOperationInfo createBCOperationInfo() {
		BCOperationInfoImpl bCOperationInfo = new BCOperationInfoImpl();
		return bCOperationInfo;
	}

	public BCAEInfo createBCAEInfo() {
		BCAEInfoImpl bCAEInfo = new BCAEInfoImpl();
		return bCAEInfo;
	}

	public BcsrPackage getBcsrPackage() {
		return (BcsrPackage)getEPackage();
	}
}
