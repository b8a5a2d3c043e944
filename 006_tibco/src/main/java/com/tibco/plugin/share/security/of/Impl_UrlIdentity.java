/*
 * Wraps a keystore identity element and reads its URL, file type and password children from it on
 * each call. setDecryptedPassword writes into that element and raises the base class's flag.
 * substituteGVars rewrites only the URL and password in place, so the file type is always returned
 * exactly as stored.
 */
package com.tibco.plugin.share.security.of;

import com.tibco.objectrepo.NotFoundException;
import com.tibco.objectrepo.object.SubstitutionVariableAccessor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

/**
 * A keystore identity: the keystore's URL, its file type and password, read from the wrapped
 * element on every call.
 */
public class Impl_UrlIdentity extends Impl_Identity implements I_UrlIdentity {

	/**
	 * The element is kept by reference, and the decrypted password and substituted values change
	 * it directly.
	 */
	protected XiNode elementNode = null;

	public static final ExpandedName URL_EXPANDED_NAME = ExpandedName.makeName("url");

	public static final ExpandedName FILE_TYPE_EXPANDED_NAME = ExpandedName.makeName("fileType");

	public static final ExpandedName PASSWORD_EXPANDED_NAME = ExpandedName.makeName("password");

	public Impl_UrlIdentity(String objectType, XiNode elementNode) {
		super(objectType);
		this.elementNode = elementNode;
	}

	public String getUrl() {
		return XiChild.getString(elementNode, URL_EXPANDED_NAME);
	}

	public String getFileType() {
		return XiChild.getString(elementNode, FILE_TYPE_EXPANDED_NAME);
	}

	public String getPassword() {
		return XiChild.getString(elementNode, PASSWORD_EXPANDED_NAME);
	}

	public void setDecryptedPassword(String decryptedPassword) {
		XiChild.setString(elementNode, PASSWORD_EXPANDED_NAME, decryptedPassword);
		// Set after the write, so the flag turns true only once the new text is stored.
		setPasswordDecrypted(true);
	}

	/**
	 * The URL is substituted before the password; a missing child is left as it is.
	 */
	public void substituteGVars(SubstitutionVariableAccessor globalVariables, String context) throws NotFoundException {
		// If the password's substitution throws, the URL stays substituted. If the URL's
		// substitution throws, neither child changes.
		substituteVariable(globalVariables, URL_EXPANDED_NAME, context);
		substituteVariable(globalVariables, PASSWORD_EXPANDED_NAME, context);
	}

	/**
	 * Replaces the child's text with its substituted form under the given context, and does
	 * nothing when the child is absent.
	 */
	private void substituteVariable(SubstitutionVariableAccessor gAcx, ExpandedName expandedName, String context)
			throws NotFoundException {
		XiNode node = XiChild.getChild(elementNode, expandedName);
		if (node != null) {
			node.setStringValue(gAcx.substitute(node.getStringValue(), context));
		}
	}
}
