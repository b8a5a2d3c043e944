/*
 * Creates SharePoint REST connection objects and supplies the package's factory singleton. init
 * returns the factory registered for the package's namespace URI if there is one, else a new
 * instance; create builds an object from its EClass.
 */
package com.tibco.bw.sharedresource.sharepointrest.model.sharepointrest.impl;

import com.tibco.bw.sharedresource.sharepointrest.model.sharepointrest.SharePointRestConnection;
import com.tibco.bw.sharedresource.sharepointrest.model.sharepointrest.SharepointRestFactory;
import com.tibco.bw.sharedresource.sharepointrest.model.sharepointrest.SharepointRestPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

public class SharepointRestFactoryImpl extends EFactoryImpl implements SharepointRestFactory {
	public static SharepointRestFactory init() {
		try {
			// The cast is inside the try, so a registered factory of another type is logged and
			// replaced rather than thrown.
			SharepointRestFactory theFactory = (SharepointRestFactory)EPackage.Registry.INSTANCE.getEFactory("http://ns.tibco.com/bw/sharedresource/sharepointrest");
			if (theFactory != null) {
				return theFactory;
			}
		}
		catch (Exception exception) {
			EcorePlugin.INSTANCE.log(exception);
		}
		return new SharepointRestFactoryImpl();
	}

	public SharepointRestFactoryImpl() {
		super();
	}

	@Override
	public EObject create(EClass eClass) {
		// Only classifier ID 0 is known; any other class throws IllegalArgumentException naming
		// it.
		switch (eClass.getClassifierID()) {
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION: return createSharePointRestConnection();
			default:
				throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	public SharePointRestConnection createSharePointRestConnection() {
		return new SharePointRestConnectionImpl();
	}

	public SharepointRestPackage getSharepointRestPackage() {
		// Narrows the generic package to this model's package type.
		return (SharepointRestPackage)getEPackage();
	}

} //SharepointRestFactoryImpl
