package com.tibco.bw.palette.webhdfs.model.webhdfs.impl;

import com.tibco.bw.palette.webhdfs.model.webhdfs.ListFileStatus;
import com.tibco.bw.palette.webhdfs.model.webhdfs.WebhdfsPackage;

import org.eclipse.emf.ecore.EClass;

/**
 * <!-- begin-user-doc --> An implementation of the model object '
 * <em><b>ListFileStatus</b></em>'. <!-- end-user-doc -->
 * 
 * @generated
 */
public class ListFileStatusImpl extends HDFSAbstractObjectImpl implements ListFileStatus {
	protected ListFileStatusImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return WebhdfsPackage.Literals.LIST_FILE_STATUS;
	}

} // ListFileStatusImpl
