/*
 * Factory contract creating each model type; eINSTANCE is resolved once through
 * WebhdfsFactoryImpl.init, which prefers a factory already registered for the package namespace.
 */
package com.tibco.bw.palette.webhdfs.model.webhdfs;

import com.tibco.bw.palette.webhdfs.model.webhdfs.impl.WebhdfsFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

public interface WebhdfsFactory extends EFactory {
	WebhdfsFactory eINSTANCE = WebhdfsFactoryImpl.init();

	HDFSOperation createHDFSOperation();

	Write createWrite();

	Read createRead();

	ListFileStatus createListFileStatus();

	HDFSAbstractObject createHDFSAbstractObject();

	WebhdfsPackage getWebhdfsPackage();

} // WebhdfsFactory
