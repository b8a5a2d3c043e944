/*
 * Reads the user id and password from child elements of the identity node on every call, so
 * changes written to the node show up in later reads. setDecryptedPassword and substituteGVars
 * overwrite those children in place rather than caching values.
 */
package com.tibco.plugin.share.security.of;

import com.tibco.objectrepo.NotFoundException;
import com.tibco.objectrepo.object.SubstitutionVariableAccessor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

public class Impl_UserIdPasswordIdentity extends Impl_Identity implements
		I_UserIdPasswordIdentity {
	protected XiNode elementNode = null;

	public static final ExpandedName USER_NAME_EXPANDED_NAME = ExpandedName
			.makeName("username");

	public static final ExpandedName PASSWORD_EXPANDED_NAME = ExpandedName
			.makeName("password");

	public Impl_UserIdPasswordIdentity(String objectType, XiNode elementNode) {
		super(objectType);
		this.elementNode = elementNode;
	}

	public String getUserId() {
		return XiChild.getString(elementNode, USER_NAME_EXPANDED_NAME);
	}

	public String getPassword() {
		return XiChild.getString(elementNode, PASSWORD_EXPANDED_NAME);
	}

	/**
	 * Overwrites the stored password text with the plaintext and sets the inherited decrypted
	 * flag. A node without a password child throws NullPointerException here.
	 */
	public void setDecryptedPassword(String decryptedPassword) {
		XiNode password = XiChild.getChild(elementNode, PASSWORD_EXPANDED_NAME);
		password.setStringValue(decryptedPassword);
		setPasswordDecrypted(true);
	}

	/**
	 * The username is substituted before the password, so a NotFoundException on the password
	 * leaves the username already replaced.
	 */
	public void substituteGVars(SubstitutionVariableAccessor globalVariables,
			String context) throws NotFoundException {

		substituteVariable(globalVariables, USER_NAME_EXPANDED_NAME, context);
		substituteVariable(globalVariables, PASSWORD_EXPANDED_NAME, context);
	}

	private void substituteVariable(SubstitutionVariableAccessor gAcx,
			ExpandedName expandedName, String context)
			throws NotFoundException {
		// Whichever element expandedName names is rewritten in place with its substituted text.
		XiNode userName = XiChild.getChild(elementNode, expandedName);
		userName.setStringValue(gAcx.substitute(userName.getStringValue(),
				context));
	}

}
