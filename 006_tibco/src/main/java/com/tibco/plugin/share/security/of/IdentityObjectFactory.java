/*
 * Parses a repository document into an XML node tree through the parent factory, then turns the
 * tree's first child into an identity object. The class of that object is chosen by the text of
 * the identity element's objectType child. createIdentityObject is static and can also be called
 * on a node tree that was parsed elsewhere.
 */
package com.tibco.plugin.share.security.of;

import com.tibco.objectrepo.object.ObjectReadException;
import com.tibco.objectrepo.object.SubstitutionVariableAccessor;
import com.tibco.pe.load.ReadOnlyXiNodeObjectFactory;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.io.InputStream;
import java.util.Iterator;

public class IdentityObjectFactory extends ReadOnlyXiNodeObjectFactory {
	/**
	 * Root element name handed to the parent factory.
	 */
	public static final ExpandedName REPOSITORY_EN = ExpandedName.makeName(
			"http://www.tibco.com/xmlns/repo/types/2002", "repository");
	public static final String IDENTITY_EXTENSION = "id";
	public static final ExpandedName IDENTITY_NODE_EN = ExpandedName
			.makeName("identity");

	public IdentityObjectFactory() {
		super(REPOSITORY_EN);
	}

	public Object newInstance(String name, InputStream inputStream,
			Iterator iterator, Class aClass, SubstitutionVariableAccessor sva)
			throws ObjectReadException {
		XiNode result = (XiNode) super.newInstance(name, inputStream, iterator,
				aClass, sva);
		return createIdentityObject(result);
	}

	public static I_Identity createIdentityObject(XiNode tmp) {
		// The first child must be named identity; a missing child leaves n null and also fails the
		// check below.
		XiNode elem = XiChild.getFirstChild(tmp);
		ExpandedName n = null;
		if (elem != null) {
			n = elem.getName();
		}
		if (!IdentityObjectFactory.IDENTITY_NODE_EN.equals(n)) {
			throw new RuntimeException(
					"An Identity element was expected here. Got: "
							+ n);
		}
		// "url" gives Impl_UrlIdentity, "usernamePassword" gives Impl_UserIdPasswordIdentity and
		// "certPlusKeyURL" gives Impl_CertPlusKeyIdentity. Any other value, including a missing
		// objectType, returns null rather than throwing.
		String rVal = XiChild.getString(elem, ExpandedName
				.makeName("objectType"));
		if (I_UrlIdentity.OBJECT_TYPE.equals(rVal)) {
			return new Impl_UrlIdentity(rVal, elem);
		} else if (I_UserIdPasswordIdentity.OBJECT_TYPE.equals(rVal)) {
			return new Impl_UserIdPasswordIdentity(rVal, elem);
		} else if (I_CertPlusKeyIdentity.OBJECT_TYPE.equals(rVal)) {
			return new Impl_CertPlusKeyIdentity(rVal, elem);
		}
		return null;
	}

}
