/*
 * Turns a url-typed identity into a security Identity through IdentityUtilities. Any other type,
 * or a failure (which is printed), gives null.
 */
package com.tibco.plugin.share.security.of;

import com.tibco.plugin.share.security.IdentityUtilities;
import com.tibco.security.Identity;

public class UrlIdentityFactory {
	public static Identity load(I_Identity data) {
		if (I_UrlIdentity.OBJECT_TYPE.equals(data.getObjectType())) {
			try {
				return IdentityUtilities.createUrlIdentity((I_UrlIdentity) data);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

}
