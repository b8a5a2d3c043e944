/*
 * Wraps an identity element and reads its certificate URL, key URL and password children from it
 * on each call, so a change to the element shows at once. setDecryptedPassword overwrites the
 * password child's text and sets the base class's flag. substituteGVars rewrites each of the three
 * children in place. Both methods write into the same element, so substituting after a decrypted
 * password has been set also runs substitution over the decrypted text.
 */
package com.tibco.plugin.share.security.of;

import com.tibco.objectrepo.NotFoundException;
import com.tibco.objectrepo.object.SubstitutionVariableAccessor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

/**
 * An identity of a certificate URL plus a private key URL and the key's password, read from the
 * wrapped element on every call.
 */
public class Impl_CertPlusKeyIdentity extends Impl_Identity implements I_CertPlusKeyIdentity {

	/**
	 * The element passed in is kept by reference, and every write goes into that same element.
	 */
	protected XiNode elementNode = null;

	public static final ExpandedName CERT_URL_EXPANDED_NAME = ExpandedName.makeName("certUrl");

	public static final ExpandedName KEY_URL_EXPANDED_NAME = ExpandedName.makeName("keyUrl");

	public static final ExpandedName PASSWORD_EXPANDED_NAME = ExpandedName.makeName("password");

	public Impl_CertPlusKeyIdentity(String objectType, XiNode elementNode) {
		super(objectType);
		this.elementNode = elementNode;
	}

	public String getCertUrl() {
		return XiChild.getString(elementNode, CERT_URL_EXPANDED_NAME);
	}

	public String getKeyUrl() {
		return XiChild.getString(elementNode, KEY_URL_EXPANDED_NAME);
	}

	public String getPassword() {
		return XiChild.getString(elementNode, PASSWORD_EXPANDED_NAME);
	}

	public void setDecryptedPassword(String decryptedPassword) {
		XiChild.setString(elementNode, PASSWORD_EXPANDED_NAME, decryptedPassword);
		// The flag is raised only after the new text is in place, so isPasswordDecrypted never
		// reports true while the old text is still there.
		setPasswordDecrypted(true);
	}

	/**
	 * Both URLs, then the password; a missing child is left as it is.
	 */
	public void substituteGVars(SubstitutionVariableAccessor globalVariables, String context) throws NotFoundException {
		// The children are substituted one at a time; if the key URL fails, the certificate URL
		// has already been rewritten and the password has not.
		substituteVariable(globalVariables, CERT_URL_EXPANDED_NAME, context);
		substituteVariable(globalVariables, KEY_URL_EXPANDED_NAME, context);
		substituteVariable(globalVariables, PASSWORD_EXPANDED_NAME, context);
	}

	/**
	 * Reads the child's text, substitutes with the given context and writes the result back. With
	 * no such child nothing changes. If the accessor throws, the child keeps its old text.
	 */
	private void substituteVariable(SubstitutionVariableAccessor gAcx, ExpandedName expandedName, String context)
			throws NotFoundException {
		XiNode node = XiChild.getChild(elementNode, expandedName);
		if (node != null) {
			node.setStringValue(gAcx.substitute(node.getStringValue(), context));
		}
	}
}
