/*
 * Collects the mail plugin's shared names: resource and type identifiers, XML element tags with
 * matching ExpandedName objects, default header schemas, POP3 store class names and JavaMail
 * session property keys. As interface fields, every one is implicitly public static final, so
 * implementing classes such as MailPluginExceptionsLoader use them unqualified.
 */
package com.tibco.plugin.share.mail;

import com.tibco.xml.data.primitive.ExpandedName;

public interface MailDataConstants {

	/**
	 * Dotted type identifiers for the mail activity resource and the mail event source resource.
	 */
	public static final String	MAIL_PUB_ACTIVITY_TYPE				= "ae.activities.MailActivityResource";

	public static final String	MAIL_EVENTSOURCE_TYPE				= "ae.activities.MailEventSourceResource";

	/**
	 * Bundle and message-class names are dotted class-style names, not file paths.
	 */
	public static final String	MAIL_RESOURCE_BUNDLE				= "com.tibco.plugin.mail.Resources";

	public static final String	MAIL_MESSAGE_PACKAGE				= "com.tibco.plugin.share.mail.MessageCode";

	public static final String	MAIL_PLUGIN_MSG						= "MAILPLUGIN";

	public static final String MAIL_PLUGIN_INPUT_OUTPUT_VERSION 		= "inputOutputVersion";
	
	public static final String FIVE_TWO_ZERO						= "5.2.0";
	
	public static final String	PLUGIN_ID							= "mail";

	/**
	 * Built from PLUGIN_ID at compile time; changing PLUGIN_ID also changes this namespace, EXP_ID
	 * and EXP_SCHEMA.
	 */
	public static final String	NAMESPACE							= "http://www.tibco.com/namespaces/tnt/plugins/" + PLUGIN_ID;

	public static final String	EVS_OUT_CLASS						= "outputClass";

	public static final String	ACT_INP_CLASS						= "mailActivityInput";

	/**
	 * Evaluates to "mailExceptions"; MailPluginExceptionsLoader passes it to loadSchema together
	 * with EXP_SCHEMA.
	 */
	public static final String	EXP_ID								= PLUGIN_ID + "Exceptions";

	/**
	 * Evaluates to "com/tibco/plugin/mail/mailExceptions.xsd", a slash-separated path rather than
	 * a dotted name.
	 */
	public static final String	EXP_SCHEMA							= "com/tibco/plugin/" + PLUGIN_ID + "/" + PLUGIN_ID + "Exceptions.xsd";

	/**
	 * These three names must match element names in that schema exactly, because the loader looks
	 * each one up by this string.
	 */
	public static final String	INVALID_INPUT_EXP					= "InvalidInputException";

	public static final String	UNKNOWN_HOST_EXP					= "UnknownHostException";

	public static final String	SEND_FAILED_EXP						= "SendFailedException";

	/**
	 * Connection parameter tags; each has a matching ExpandedName declared directly after it.
	 */
	public static final String	PARAM_HOST							= "host";

	/**
	 * Each ExpandedName here is made from the plain tag alone, with no namespace. The tags are
	 * compile-time constants, so declaration order never leaves a name built from null.
	 */
	public static final ExpandedName	PARAM_HOST_EN				= ExpandedName
																			.makeName(PARAM_HOST);

	public static final String	PARAM_USERNAME						= "username";

	public static final ExpandedName	PARAM_USERNAME_EN			= ExpandedName
																			.makeName(PARAM_USERNAME);

	public static final String	PARAM_PASSWORD						= "password";

	public static final ExpandedName	PARAM_PASSWORD_EN			= ExpandedName
																			.makeName(PARAM_PASSWORD);

	public static final String	PARAM_POLLINGINTERVAL				= "pollinginterval";

	public static final ExpandedName	PARAM_POLLINGINTERVAL_EN	= ExpandedName
																			.makeName(PARAM_POLLINGINTERVAL);

	public static final String	PARAM_DELETEMAIL					= "deletemail";

	public static final ExpandedName	PARAM_DELETEMAIL_EN			= ExpandedName
																			.makeName(PARAM_DELETEMAIL);

	public static final String	PARAM_MILLISECONDS					= "milliseconds";

	public static final ExpandedName	PARAM_MILLISECONDS_EN			= ExpandedName
																			.makeName(PARAM_MILLISECONDS);

	public static final String	PARAM_AUTHENTICATE					= "authenticate";

	public static final ExpandedName	PARAM_AUTHENTICATE_EN			= ExpandedName
																			.makeName(PARAM_AUTHENTICATE);

	public static final String	MAIL_FROM							= "from";

	public static final ExpandedName	MAIL_FROM_EN				= ExpandedName
																			.makeName(MAIL_FROM);

	public static final String	MAIL_TO								= "to";

	public static final ExpandedName	MAIL_TO_EN					= ExpandedName
																			.makeName(MAIL_TO);

	public static final String	MAIL_CC								= "cc";

	public static final ExpandedName	MAIL_CC_EN					= ExpandedName
																			.makeName(MAIL_CC);

	public static final String	MAIL_BCC							= "bcc";

	public static final ExpandedName	MAIL_BCC_EN					= ExpandedName
																			.makeName(MAIL_BCC);

	public static final String	MAIL_SUBJECT						= "subject";

	public static final ExpandedName	MAIL_SUBJECT_EN				= ExpandedName
																			.makeName(MAIL_SUBJECT);

	/**
	 * The constant is named DATE, but the tag it maps to is sentdate.
	 */
	public static final String	MAIL_DATE							= "sentdate";

	public static final ExpandedName	MAIL_DATE_EN				= ExpandedName
																			.makeName(MAIL_DATE);

	public static final String	MAIL_CONTENT_TYPE					= "contentType";

	public static final ExpandedName	MAIL_CONTENT_TYPE_EN		= ExpandedName
																			.makeName(MAIL_CONTENT_TYPE);

	/**
	 * Header name spelled as in mail headers, distinct from the contentType tag above.
	 */
	public static final String	MAIL_CONTENT_TYPE_HEADER			= "Content-Type";

	public static final ExpandedName	MAIL_CONTENT_TYPE_HEADER_EN	= ExpandedName
																	.makeName(MAIL_CONTENT_TYPE_HEADER);

	public static final String	MAIL_BODY_TEXT						= "bodyText";

	/**
	 * Tag and ExpandedName names do not always match: RAW_MESSAGE pairs with MAIL_RAW_MESSAGE_EN
	 * and FILE_NAME with MAIL_FILE_NAME_EN.
	 */
	public static final String	RAW_MESSAGE							= "rawMessage";

	public static final ExpandedName	MAIL_RAW_MESSAGE_EN			= ExpandedName
																			.makeName(RAW_MESSAGE);

	public static final String	FILE_NAME							= "fileName";

	public static final ExpandedName	MAIL_FILE_NAME_EN			= ExpandedName
																			.makeName(FILE_NAME);

	public static final ExpandedName	MAIL_BODY_TEXT_EN			= ExpandedName
																			.makeName(MAIL_BODY_TEXT);

	public static final String	MAIL_BINARY_CONTENT					= "binaryContent";

	public static final ExpandedName	MAIL_BINARY_CONTENT_EN		= ExpandedName
																			.makeName(MAIL_BINARY_CONTENT);

	public static final String	MAIL_ATTACHMENT_NAMES				= "attachmentNames";

	public static final ExpandedName	MAIL_ATTACHMENT_NAMES_EN	= ExpandedName
																			.makeName(MAIL_ATTACHMENT_NAMES);

	public static final String	MAIL_ATTACHMENT_DATA				= "attachmentData";

	public static final ExpandedName	MAIL_ATTACHMENT_DATA_EN		= ExpandedName
																			.makeName(MAIL_ATTACHMENT_DATA);

	public static final String	MAIL_ATTACHMENTS					= "attachments";

	public static final ExpandedName	MAIL_ATTACHMENTS_EN			= ExpandedName
																			.makeName(MAIL_ATTACHMENTS);

	public static final String	MAIL_ATTACHMENT						= "attachment";

	public static final ExpandedName	MAIL_ATTACHMENT_EN			= ExpandedName
																			.makeName(MAIL_ATTACHMENT);

	public static final String	MAIL_ATTACHMENT_NAME				= "attachmentName";

	public static final ExpandedName	MAIL_ATTACHMENT_NAME_EN		= ExpandedName
																			.makeName(MAIL_ATTACHMENT_NAME);

	public static final String	MAIL_REPLY_TO						= "replyTo";

	public static final ExpandedName	MAIL_REPLY_TO_EN			= ExpandedName
																			.makeName(MAIL_REPLY_TO);

	/**
	 * Input header tag; its ExpandedName is XINPUT_HEADERS rather than a name ending in _EN.
	 */
	public static final String	PARAM_INPUT_HEADERS					= "InputHeaders";

	public static final ExpandedName	XINPUT_HEADERS				= ExpandedName
																			.makeName(PARAM_INPUT_HEADERS);

	/**
	 * Default input header schema: an element named root that contains an optional string
	 * Content-Type child.
	 */
	public static final String	DEFAULT_INPUT_HEADERS_SCHEMA		= "<xsd:element name=\"root\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><xsd:complexType><xsd:sequence><xsd:element name=\"Content-Type\" type=\"xsd:string\" minOccurs=\"0\"/></xsd:sequence></xsd:complexType></xsd:element>";

	public static final String	PARAM_OUTPUT_HEADERS				= "OutputHeaders";

	public static final ExpandedName	XOUTPUT_HEADERS				= ExpandedName
																			.makeName(PARAM_OUTPUT_HEADERS);

	/**
	 * Same as the input default, plus an xsd:any wildcard that admits any number of further
	 * unqualified elements whose contents are skipped during validation.
	 */
	public static final String	DEFAULT_OUTPUT_HEADERS_SCHEMA		= "<xsd:element name=\"root\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><xsd:complexType><xsd:sequence><xsd:element name=\"Content-Type\" type=\"xsd:string\" minOccurs=\"0\"/><xsd:any minOccurs=\"0\" maxOccurs=\"unbounded\" namespace=\"##local\" processContents=\"skip\"/></xsd:sequence></xsd:complexType></xsd:element>";

	public static final String	HEADERS								= "Headers";

	public static final ExpandedName	XHEADERS					= ExpandedName
																			.makeName(HEADERS);

	/**
	 * The constant corresponds to the tag "newMimeSupport" which is used as the
	 * parameter tag for the newMimeSupport parameter.
	 */
	public static final String	MAIL_NEW_MIME_SUPPORT				= "newMimeSupport";

	/**
	 * These newer ExpandedName constants carry an EXPANDED_NAME_ prefix instead of the _EN suffix
	 * used above.
	 */
	public static final ExpandedName	EXPANDED_NAME_MAIL_NEW_MIME_SUPPORT	= ExpandedName
			.makeName(MAIL_NEW_MIME_SUPPORT);
	
	public static final String	PASS_THROUGH_MODE				= "passThrough";

	public static final ExpandedName	EXPANDED_NAME_PASS_THROUGH_MODE	= ExpandedName
			.makeName(PASS_THROUGH_MODE);

	/**
	 * The constant corresponds to the tag "pop3Providers" which is used as the
	 * parameter tag for the POP3 providers parameter.
	 */
	public static final String	POP3_PROVIDERS						= "pop3Providers";

	public static final ExpandedName	EXPANDED_NAME_POP3_PROVIDERS	= ExpandedName
																			.makeName(POP3_PROVIDERS);

	/**
	 * The constant corresponds to the tag "sun" which is one of the selection
	 * choices for the POP3 provider parameter. It selects the Sun
	 * implementation of the POP3 provider.
	 */
	public static final String	SUN_POP3_PROVIDER					= "sun";

	/**
	 * The constant corresponds to the tag "tibco" which is one of the selection
	 * choices for the POP3 provider parameter. It selects the TIBCO
	 * implementation of the POP3 provider.
	 */

	public static final String	TIBCO_POP3_PROVIDER					= "tibco";
	/**
	 * Class name of the POP3 store provided by the TIBCO implementation.
	 */
	public static final String	TIBCO_POP3_PROVIDER_CLASS			= "com.tibco.plugin.mail.pop3Provider.MailStore";

	/**
	 * Class name of the POP3 store provided by the Sun implementation.
	 */
	public static final String	SUN_POP3_PROVIDER_CLASS				= "com.sun.mail.pop3.POP3Store";

	/**
	 * The constant corresponds to the tag "nonRFC822" which is used as the
	 * parameter tag for the non RFC822 parameter.
	 */
	public static final String	NON_RFC_822							= "nonRFC822";

	public static final ExpandedName	EXPANDED_NAME_NON_RFC_822	= ExpandedName.makeName(NON_RFC_822);
	
	/**
	 * Uppercase SSL label, separate from the useSsl parameter tag below.
	 */
	public static final String PARAM_SSL 							= "SSL";

	public static final String	PARAM_USE_SSL						= "useSsl";

	public static final ExpandedName	PARAM_USE_SSL_EN			= ExpandedName.makeName(PARAM_USE_SSL);

	public static final String	EMPTY_STRING		= "";
	
	/**
	 * Lowercase literal, so a comparison with it is case-sensitive unless the caller uses
	 * equalsIgnoreCase.
	 */
	public static final String	TRUE_STRING			= "true";
	
	public static final String	COLON_STRING		= ":";
	
	/**
	 * Name of the charset parameter inside a MIME Content-Type value.
	 */
	public static final String	CHARSET_STRING		= "charset";

	public static final String	FRONT_SLASH 		= "/";
	/**
	 * JavaMail session keys come in parallel smtp and smtps sets, and each key embeds its protocol
	 * name. Code that fills a session must use the set matching the protocol in use, or the
	 * transport will not see the settings.
	 */
	public static final String	SMTP_STRING			= "smtp";
	public static final String	PROP_SMTP_HOST		= "mail.smtp.host";
	/**
	 * JavaMail takes this as the host name the client announces in its SMTP greeting, in place of
	 * the local name it would look up.
	 */
	public static final String	PROP_SMTP_LOCALHOST	= "mail.smtp.localhost";
	public static final String	PROP_SMTP_PORT		= "mail.smtp.port";
	/**
	 * JavaMail reads a true value here as a request to authenticate with the server.
	 */
	public static final String	PROP_SMTP_AUTH		= "mail.smtp.auth";

	public static final String	SMTPS_STRING		= "smtps";
	public static final String	PROP_SMTPS_HOST			= "mail.smtps.host";
	public static final String	PROP_SMTPS_LOCALHOST	= "mail.smtps.localhost";
	public static final String	PROP_SMTPS_PORT			= "mail.smtps.port";
	public static final String	PROP_SMTPS_AUTH			= "mail.smtps.auth";

	/**
	 * Socket factory keys under the ssl sub-namespace, one for each protocol.
	 */
	public static final String	PROP_SMTP_SOCKET_FACTORY			= "mail.smtp.ssl.socketFactory";
	public static final String	PROP_SMTPS_SOCKET_FACTORY			= "mail.smtps.ssl.socketFactory";

	/**
	 * STARTTLS switch for each protocol; STARTTLS upgrades a plain connection to TLS after
	 * connecting, rather than starting encrypted.
	 */
	public static final String	PROP_SMTP_START_TLS				= "mail.smtp.starttls.enable";
	public static final String	PROP_SMTPS_START_TLS			= "mail.smtps.starttls.enable";	

	public static final String	POP3_STRING			= "pop3";
	public static final String	POP3SSL_STRING 		= "pop3s";
	/**
	 * Shaped differently from the SMTP keys: it sits under pop3, not pop3s, and has no further
	 * suffix.
	 */
	public static final String	MAIL_POP3_SSL_ENABLE 		= "mail.pop3.ssl";

	/**
	 * SSL counterparts of the Sun and TIBCO POP3 store class names above.
	 */
	public static final String	SUN_POP3SSL_PROVIDER_CLASS				= "com.sun.mail.pop3.POP3SSLStore";
	public static final String	TIBCO_POP3SSL_PROVIDER_CLASS			= "com.tibco.plugin.mail.pop3sProvider.MailSSLStore";
	
	/**
	 * Sits under pop3s, while MAIL_POP3_SSL_ENABLE sits under pop3.
	 */
	public static final String	PROP_POP3_SOCKETFACTORY			= "mail.pop3s.socketFactory";
	/**
	 * INBOX is the reserved name of the primary folder in JavaMail stores.
	 */
	public static final String	mbox = "INBOX";
	
	/**
	 * Plain message text rather than a BW-style message code.
	 */
	public static final String STARTTLS_ERROR_MESSSAGE = "Error with SSL Configuration - using STARTTLS";	
}
