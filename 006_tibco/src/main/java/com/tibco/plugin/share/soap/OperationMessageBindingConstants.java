/*
 * Defines the names used to describe how each part of an operation message is bound. These include
 * the binding extension kinds, the column names of a table of message, part, binding-type and
 * detail rows, the property keys for SOAP, MIME and DIME details, and the fixed arrays of choices
 * for those properties. Because the interface extends CommonConstants, any type that implements it
 * also gets those constants.
 */
package com.tibco.plugin.share.soap;

import com.tibco.plugin.share.soap.util.CommonConstants;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapUse;

public interface OperationMessageBindingConstants extends CommonConstants {
	/** Name for binding extension types. */
	public final static String NONE_BINDING_EXT = "none";

	public final static String SOAP_BINDING_EXT = "soap";

	public final static String MIME_BINDING_EXT = "mime";

	public final static String DIME_BINDING_EXT = "dime";

	public final static String RV_BINDING_EXT = "rv";

	public final static String JMS_BINDING_EXT = "jms";

	public final static String LOCAL_BINDING_EXT = "local";

	public final static String EMAIL_BINDING_EXT = "email";

	/**
	 * These column names identify one row per message part, along with its binding type and a
	 * nested list of detail name and value pairs.
	 */
	public final static String MSG_NAME_COLUMN = "messageName";

	public final static String PART_NAME_COLUMN = "partName";

	public final static String BINDING_TYPE_COLUMN = "bindingType";

	public final static String BINDING_TAG = "binding";

	public final static String BINDING_DETAILS_COLUMN = "bindingDetails";

	public final static String DETAIL_NAME_COLUMN = "detail_name";

	public final static String DETAIL_VALUE_COLUMN = "detail_value";

	/** Property names. */
	public final static String SOAP_BINDING_NAMESPACE = "soap.namespace";

	public final static String SOAP_BINDING_ENCODING = "soap.encoding";

	public final static String MIME_BINDING_TYPE = "mime.type";

	public final static String DIME_BINDING_LAYOUT = "dime.layout";

	/** DIME layout choices, hard-coded. */
	public final static String[] DIME_LAYOUT_CHOICES = { "http://schemas.xmlsoap.org/ws/2002/04/dime/closed-layout",
			"http://schemas.xmlsoap.org/ws/2002/04/dime/open-layout" };

	/**
	 * The encoding choices are taken from WsSoapUse when the interface is initialized, so their
	 * text follows that enum's toString. The literal-only list below is a one-item subset of this
	 * list.
	 */
	public final static String[] SOAP_ENCODING_CHOICES = { WsSoapUse.LITERAL.toString(), WsSoapUse.ENCODED.toString() };

	public final static String[] LITERAL_ENCODING_CHOICES = { WsSoapUse.LITERAL.toString() };

	/**
	 * This is a zero-length array, used where a property offers no choices at all.
	 */
	public final static String[] NO_CHOICE = new String[] {};

	public final static String SOAP_BINDING_UNDESCRIBED = "soap.header.undescribed";

	public final static String SOAP_BINDING_CARDINALITY = "soap.header.cardinality";

	public final static String CARDINALITY_UNDEFINED = "undefined";

	public final static String CARDINALITY_OPTIONAL = "Optional (?)";

	public final static String CARDINALITY_REPEATING = "Repeating (*)";

	/**
	 * CARDINALITY_UNDEFINED is left out of this array, so only the optional and repeating labels
	 * are offered as choices.
	 */
	public final static String[] SOAP_BINDING_CARDINALITY_CHOICES = { CARDINALITY_OPTIONAL, CARDINALITY_REPEATING };

	/** Qualified names of properties. */
	public final static ExpandedName SOAP_BINDING_UNDESCRIBED_QN = ExpandedName.makeName(SOAP_BINDING_UNDESCRIBED);
}
