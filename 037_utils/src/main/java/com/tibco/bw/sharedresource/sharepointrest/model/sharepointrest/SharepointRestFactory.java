/*
 * eINSTANCE is fixed on first use of this interface by SharepointRestFactoryImpl.init, which
 * prefers a factory already registered for the package's namespace URI.
 */
package com.tibco.bw.sharedresource.sharepointrest.model.sharepointrest;

import com.tibco.bw.sharedresource.sharepointrest.model.sharepointrest.impl.SharepointRestFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

/**
 * The factory of the model.
 */
public interface SharepointRestFactory extends EFactory {
	SharepointRestFactory eINSTANCE = SharepointRestFactoryImpl.init();

	SharePointRestConnection createSharePointRestConnection();

	SharepointRestPackage getSharepointRestPackage();

} //SharepointRestFactory
