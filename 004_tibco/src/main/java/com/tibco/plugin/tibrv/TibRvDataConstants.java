/*
 * Property names shared by the RV plugin's activities and resources. Most string keys are paired
 * with an ExpandedName built from them without a namespace, so code can look up a value by plain
 * key or by qualified name. Classes that implement this interface, such as RVSignalInActivityUI,
 * use the constants unqualified.
 */
package com.tibco.plugin.tibrv;

import com.tibco.xml.data.primitive.ExpandedName;

public interface TibRvDataConstants {
    public static final String XMLENCODING = "xmlEncoding";
    /**
     * makeName runs once, when the interface is initialized, so every user shares the same
     * ExpandedName instances.
     */
    public static final ExpandedName XMLENCODING_EXPANDED_NAME = ExpandedName.makeName(XMLENCODING);

    public static final String WANTS_XML_COMPLIANT_FIELD_NAMES = "wantsXMLCompliantFieldNames";
    public static final ExpandedName WANTS_XML_COMPLIANT_FIELD_NAMES_EXPANDED_NAME = ExpandedName.makeName(WANTS_XML_COMPLIANT_FIELD_NAMES);

    public static final String WANTS_XML_COMPLIANT_FIELD_NAMES_OUTPUT = "wantsXMLCompliantFieldNamesOutput";
    public static final ExpandedName WANTS_XML_COMPLIANT_FIELD_NAMES_OUTPUT_EXPANDED_NAME = ExpandedName.makeName(WANTS_XML_COMPLIANT_FIELD_NAMES_OUTPUT);

    public static final String WANTS_VALIDATION_FOR_OUTPUT = "wantsValidationForOutput";
    public static final ExpandedName WANTS_VALIDATION_FOR_OUTPUT_EXPANDED_NAME = ExpandedName.makeName(WANTS_VALIDATION_FOR_OUTPUT);

    public static final String WANTS_FILTRATION_FOR_OUTPUT = "wantsFiltrationForOutput";
    /**
     * The constant name spells FILTERATION, but it wraps the same "wantsFiltrationForOutput" key
     * as WANTS_FILTRATION_FOR_OUTPUT.
     */
    public static final ExpandedName WANTS_FILTERATION_FOR_OUTPUT_EXPANDED_NAME = ExpandedName.makeName(WANTS_FILTRATION_FOR_OUTPUT);


    public static final String WANTS_RAW_RV_OBJECT_FOR_OUTPUT = "wantsRawRVObjectForOutput";
    public static final ExpandedName WANTS_RAW_RV_OBJECT_FOR_OUTPUT_EXPANDED_NAME = ExpandedName.makeName(WANTS_RAW_RV_OBJECT_FOR_OUTPUT);

    public static final String XSDSTRING = "xsdString";
    public static final ExpandedName XSDSTRING_EXPANDED_NAME = ExpandedName.makeName(XSDSTRING);

    public static final String SUBJECT = "subject";
    public static final ExpandedName SUBJECT_EXPANDED_NAME = ExpandedName.makeName(SUBJECT);

    public static final String REPLY_SUBJECT = "replySubject";
    public static final ExpandedName REPLY_SUBJECT_EXPANDED_NAME = ExpandedName.makeName(REPLY_SUBJECT);

    public static final String SEND_SUBJECT = "sendSubject";
    public static final ExpandedName SEND_SUBJECT_EXPANDED_NAME = ExpandedName.makeName(SEND_SUBJECT);

    public static final String OPERATION_TIMEOUT = "operationTimeout";
    public static final ExpandedName OPERATION_TIMEOUT_EXPANDED_NAME = ExpandedName.makeName(OPERATION_TIMEOUT);

    /**
     * The transport setting is stored under the key "sharedChannel". RVSignalInActivityUI reads it
     * through TRANSPORT both for hidden references and for reference updates.
     */
    public static final String TRANSPORT = "sharedChannel";
    public static final ExpandedName TRANSPORT_EXPANDED_NAME = ExpandedName.makeName(TRANSPORT);

    public static final String PREREGISTER = "preRegisterListener";
    public static final ExpandedName PREREGISTER_EXPANDED_NAME = ExpandedName.makeName(PREREGISTER);

    /**
     * These two keys have no ExpandedName partner, unlike most keys here.
     */
    public static final String INPUT_XSDSTRING = "inputXsdString";
    public static final String OUTPUT_XSDSTRING = "outputXsdString";

    public static final String BODY = "body";
    public static final ExpandedName BODY_EXPANDED_NAME = ExpandedName.makeName(BODY);

    public static final String RAWOBJECTLOCALNAME = "rawObject";
    public static final ExpandedName RAWOBJECTLOCALNAME_EXPANDED_NAME = ExpandedName.makeName(RAWOBJECTLOCALNAME);

    public static final String SHARED_RESOURCE_EXTENSION = "rvtransport";

    public static final String SHOW_EXPERT_SETTINGS = "showExpertSettings";
    public static final ExpandedName SHOW_EXPERT_SETTINGS_EXPANDED_NAME = ExpandedName.makeName(SHOW_EXPERT_SETTINGS);


    /**
     * Plain string values with no ExpandedName; only ACTIVITY_OUTPUT and SHARED_RESOURCE_CONFIG
     * get one below.
     */
    public static final String RELIABLE = "reliable";
    public static final String CERTIFIED = "certified";
    public static final String CERTIFIEDQ = "certifiedQ";
    public static final String ACTIVITY_INPUT = "ActivityInput";
    public static final String ACTIVITY_OUTPUT = "ActivityOutput";
    public static final String SHARED_RESOURCE_CONFIG = "config";
    public static final ExpandedName SHARED_RESOURCE_CONFIG_EXPANDED_NAME = ExpandedName.makeName(SHARED_RESOURCE_CONFIG);

    public static final ExpandedName ACTIVITY_OUTPUT_EXPANDED_NAME = ExpandedName.makeName(ACTIVITY_OUTPUT);

    /**
     * The only name here built with a namespace URI; it qualifies the local name "msg".
     */
    public static final ExpandedName RAW_TIBRV_EXPANDED_NAME = ExpandedName.makeName("http://xmlns.tibco.com/2003/5/bw/plugins/tibrv", "msg");
    public static final String CERTIFIEDSENDER = "certifiedSender";
    public static final ExpandedName CERTIFIEDSENDER_EXPANDED_NAME = ExpandedName.makeName(CERTIFIEDSENDER);

    public static final String CERTIFIEDSEQUENCENUMBER = "certifiedSequenceNumber";
    public static final ExpandedName CERTIFIEDSEQUENCENUMBER_EXPANDED_NAME = ExpandedName.makeName(CERTIFIEDSEQUENCENUMBER);
    public static final String REQUESTTIMEOUT = "timeout";
    public static final ExpandedName REQUESTTIMEOUT_EXPANDED_NAME = ExpandedName.makeName(REQUESTTIMEOUT);
    /**
     * A dotted key, unlike the element names above, and it has no ExpandedName.
     */
    public static final String NEEDS_2X_5X_WIREFORMAT_COMPATIBILITY = "Config.Tibrv.XMLFormat.Compatibility";
}
