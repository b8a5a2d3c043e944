package com.tibco.plugin.soap.security.ui;

/**
 * Property names of the security policy resource shared by its panel and its checks.
 */
public interface SecurityPolicyResourceConstants {

  /** The identity whose certificate's subject key identifier names the signer (inbound integrity). */
  public static final String INTEGRITY_SUBJECT_KEY_IDENTIFIER = "integrity/subjectKeyIdentifier";
}
