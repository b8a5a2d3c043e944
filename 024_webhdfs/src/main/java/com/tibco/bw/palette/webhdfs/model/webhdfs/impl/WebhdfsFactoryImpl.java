/*
 * Factory that builds the model objects. create dispatches on a class's classifier id to one typed
 * create method per model type, and init supplies the factory singleton used by
 * WebhdfsFactory.eINSTANCE. Each create method returns a fresh instance with its attributes at
 * their defaults.
 */
package com.tibco.bw.palette.webhdfs.model.webhdfs.impl;

import com.tibco.bw.palette.webhdfs.model.webhdfs.HDFSAbstractObject;
import com.tibco.bw.palette.webhdfs.model.webhdfs.HDFSOperation;
import com.tibco.bw.palette.webhdfs.model.webhdfs.ListFileStatus;
import com.tibco.bw.palette.webhdfs.model.webhdfs.Read;
import com.tibco.bw.palette.webhdfs.model.webhdfs.WebhdfsFactory;
import com.tibco.bw.palette.webhdfs.model.webhdfs.WebhdfsPackage;
import com.tibco.bw.palette.webhdfs.model.webhdfs.Write;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

public class WebhdfsFactoryImpl extends EFactoryImpl implements WebhdfsFactory {
	
	public static WebhdfsFactory init() {
		try {
			// Reuses a factory already registered under the package namespace URI, so the registry
			// and eINSTANCE share one object.
			WebhdfsFactory theWebhdfsFactory = (WebhdfsFactory)EPackage.Registry.INSTANCE.getEFactory("http://ns.tibco.com/bw/palette/webhdfs");
			if (theWebhdfsFactory != null) {
				return theWebhdfsFactory;
			}
		}
		catch (Exception exception) {
			// A lookup failure is only logged; control then falls through to build a new factory.
			EcorePlugin.INSTANCE.log(exception);
		}
		return new WebhdfsFactoryImpl();
	}

	
	public WebhdfsFactoryImpl() {
		super();
	}

	@Override
	public EObject create(EClass eClass) {
		// Ids come from WebhdfsPackage: 0 operation, 1 write, 2 read, 3 list status, 4 the base
		// type.
		switch (eClass.getClassifierID()) {
			case WebhdfsPackage.HDFS_OPERATION: return createHDFSOperation();
			case WebhdfsPackage.WRITE: return createWrite();
			case WebhdfsPackage.READ: return createRead();
			case WebhdfsPackage.LIST_FILE_STATUS: return createListFileStatus();
			case WebhdfsPackage.HDFS_ABSTRACT_OBJECT: return createHDFSAbstractObject();
			default:
			// Any class outside this package's five ids is rejected.
			throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	@Override
	public HDFSOperation createHDFSOperation() {
		HDFSOperationImpl hdfsOperation = new HDFSOperationImpl();
		return hdfsOperation;
	}
	
	@Override
	public Write createWrite() {
		WriteImpl write = new WriteImpl();
		return write;
	}
	
	@Override
	public Read createRead() {
		ReadImpl read = new ReadImpl();
		return read;
	}
	
	@Override
	public ListFileStatus createListFileStatus() {
		ListFileStatusImpl listFileStatus = new ListFileStatusImpl();
		return listFileStatus;
	}
	
	@Override
	public HDFSAbstractObject createHDFSAbstractObject() {
		HDFSAbstractObjectImpl hdfsAbstractObject = new HDFSAbstractObjectImpl();
		return hdfsAbstractObject;
	}

	@Override
	public WebhdfsPackage getWebhdfsPackage() {
		return (WebhdfsPackage)getEPackage();
	}

	@Deprecated
	public static WebhdfsPackage getPackage() {
		// Returns the package singleton directly, not this factory's own package reference.
		return WebhdfsPackage.eINSTANCE;
	}

} //WebhdfsFactoryImpl
