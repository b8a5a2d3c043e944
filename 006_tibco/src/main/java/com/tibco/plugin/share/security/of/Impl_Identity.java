package com.tibco.plugin.share.security.of;

/**
 * Base of the identity kinds: the objectType they were built for, and whether their password has
 * been decrypted in place yet.
 */
public abstract class Impl_Identity implements I_Identity {

	private final String objectType;

	/**
	 * Starts false. It is set true only after a subclass writes a decrypted password, and shown
	 * code never resets it.
	 */
	private boolean passwordDecrypted = false;

	public Impl_Identity(String objectType) {
		this.objectType = objectType;
	}

	public String getObjectType() {
		return objectType;
	}

	public boolean isPasswordDecrypted() {
		return passwordDecrypted;
	}

	protected void setPasswordDecrypted(boolean passwordDecrypted) {
		this.passwordDecrypted = passwordDecrypted;
	}
}
