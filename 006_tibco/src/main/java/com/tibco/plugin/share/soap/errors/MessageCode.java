/*
 * Holds the string codes used to tag SOAP plugin errors and MIME parsing errors, in two families
 * told apart by prefix. Each constant is a compile-time String, so referencing classes embed its
 * value when compiled, and changing a value means recompiling those callers. MimeParseException
 * passes this class's fully qualified name to addResourceBundle as its MimeParse bundle, so the
 * class also serves as that bundle's source.
 */
package com.tibco.plugin.share.soap.errors;

/**
 * Every value in this class is distinct; keep new values distinct so that a logged code maps back
 * to exactly one constant.
 */
public class MessageCode {
	
	/**
	 * Plugin codes use the SOAPPLUGIN- prefix followed by a six-digit number, declared in
	 * ascending order.
	 */
	public static final String HTTP_TRANSPORT_INITIALIZATION_FAILED = "SOAPPLUGIN-100001" ;
	
	/**
	 * InvalidEnvelopeException always uses this code, so the code a caller gives the error handler
	 * for type 2 is not carried into the thrown exception.
	 */
	public static final String INVALID_ENVELOPE = "SOAPPLUGIN-100002";
	
	public static final String SERIALIZATION_ERROR = "SOAPPLUGIN-100003";
	
	public static final String DESERIALIZATION_ERROR = "SOAPPLUGIN-100004";
	
	public static final String GENERAL_SOAP_PROCESSING_ERROR = "SOAPPLUGIN-100005";
	
	public static final String SOAP_PROCESSOR_INSTANTIATION_ERROR = "SOAPPLUGIN-100006";
	
	public static final String INTERNAL_SERVICE_ERROR = "SOAPPLUGIN-100007";
	
	public static final String SOAP_ENVELOPE_HAS_NULL_ROOT = "SOAPPLUGIN-100008";
	
	public static final String SOAP_ENVELOPE_PARSE_ERROR = "SOAPPLUGIN-100009";
	
	public static final String UNABLE_TO_ADD_XSI_TYPE = "SOAPPLUGIN-100010";
	
	public static final String PART_ACCESSOR_NOT_FOUND = "SOAPPLUGIN-100011";
	
	public static final String UNABLE_TO_SEND_REPLY = "SOAPPLUGIN-100012";

	/**
	 * Numbering is not contiguous: 100013 and 100015 are skipped, so the count of codes cannot be
	 * inferred from the highest value.
	 */
	public static final String INVALID_OPERATION_TYPE_FOR_SENDING_FAULTS ="SOAPPLUGIN-100014";
	
	public static final String UNABLE_TO_SEND_FAULT = "SOAPPLUGIN-100016";
	
	public static final String UNBALE_TO_INITIALIZE_RESOLVER = "SOAPPLUGIN-100017";
	
	public static final String UNBALE_TO_RETRIEVE_THE_RESOURCE = "SOAPPLUGIN-100018";
	
	public static final String AX_SECURITY_EXCEPTION_WHILE_GETTING_CERT_S = "SOAPPLUGIN-100019";
	
	public static final String CERT_LOADING_IO_EXCEPTION_S = "SOAPPLUGIN-100020";
	
	public static final String IO_ERROR_SENDING_SOAP_MESSAGE_S = "SOAPPLUGIN-100021";
	
	public static final String IO_ERROR_LOADING_CLIENT_KEY_S = "SOAPPLUGIN-100022";
	
	public static final String SOAP_FAULT_RECEIVED = "SOAPPLUGIN-100023";
	
	public static final String HTTP_ERROR_RECEIVED_S = "SOAPPLUGIN-100024";
	
	public static final String INVALID_RESOURCE_PATH_S = "SOAPPLUGIN-100025";
	
	public static final String INVALID_RESOURCE_FILTER_S = "SOAPPLUGIN-100026";
	
	public static final String MESSAGE_PART_ACCESSOR_NOT_FOUND_S = "SOAPPLUGIN-100027";
	
	public static final String RESOURCE_DATA_NOT_FOUND_SPATH_SFILTER = "SOAPPLUGIN-100028";
	
	/**
	 * Values jump from 100028 to 100032 here.
	 */
	public static final String DUPLICATE_SOAP_ACTION_S = "SOAPPLUGIN-100032";
	
	public static final String DUPLICATE_TARGET_NAMESPACE_S = "SOAPPLUGIN-100033";

	public static final String INVALID_ABSTRACT_OPERATION_SO_SPT = "SOAPPLUGIN-100034";

	public static final String INVALID_TRANSPORT = "SOAPPLUGIN-100035";

	public static final String INVALID_SOAP_ACTION = "SOAPPLUGIN-100036";

	public static final String INVALID_STYLE = "SOAPPLUGIN-100037";

	public static final String INVALID_PART_USE = "SOAPPLUGIN-100038";

	public static final String INVALID_CONCRETE_OPERATION_SO_SP_SS = "SOAPPLUGIN-100039";

	public static final String PROFILE_PART_DEFINED_WITH_ELEMENT_FOR_SOAP_ENC__SPARTNAME = "SOAPPLUGIN-100040";

	public static final String PROFILE_MULTIPLE_PARTS_DEFINED_WITH_TYPE_FOR_DOC_LITERAL = "SOAPPLUGIN-100041";

	public static final String PROFILE_MIXED_PARTS_DEFINED_WITH_TYPE_AND_ELEMENTS = "SOAPPLUGIN-100042";

	public static final String PROFILE_MULTIPLE_HEADER_PARTS_WITH_SAME_NAME__INPUT_OR_OUTPUT = "SOAPPLUGIN-100043";

	public static final String RUNTIME_SERVICE_ERROR__S = "SOAPPLUGIN-100044";
	
	public static final String RUNTIME_CLIENT_ERROR__S = "SOAPPLUGIN-100045";

	public static final String MIME_SERIALIZATION_ERROR = "SOAPPLUGIN-100046";

	public static final String UNNABLE_TO_DISPATCH_MESSAGE = "SOAPPLUGIN-100047";

	public static final String UNEXPECTED_EXCEPTION = "SOAPPLUGIN-100048";

	public static final String FILE_NOT_FOUND_EXCEPTION = "SOAPPLUGIN-100049";

	public static final String OUTPUT_SCHEMA_ERROR 		= "SOAPPLUGIN-100050";

	/**
	 * From here on, values restart at 100501 and rise by one through 100516, separate from the
	 * 1000xx run above.
	 */
	public static final String GENERAL_EXCEPTION__STYPE_SDETAILS = "SOAPPLUGIN-100501";

	public static final String ILLEGAL_ARG_EXCEPTION__SDETAILS = "SOAPPLUGIN-100502";

	public static final String WSDL_CONSTRUCTION_EXCEPTION__SDETAILS = "SOAPPLUGIN-100503";

	public static final String IO_EXCEPTION__SDETAILS = "SOAPPLUGIN-100504";

	public static final String INSUFFICIENT_CONFIGURATION_WSDLGEN = "SOAPPLUGIN-100505";

	public static final String NO_APPLICATION_FOUND = "SOAPPLUGIN-100506";

	public static final String UNAUTHORIZED = "SOAPPLUGIN-100507";

	public static final String MTOM_NOT_SUPPORTED = "SOAPPLUGIN-100508";

	public static final String UNSUPPORTED_ENCODING = "SOAPPLUGIN-100509";

	public static final String MIME_ATTACHMENT_ERROR 							= "SOAPPLUGIN-100510";

	public static final String INVALID_SECURITY_CONTEXT 							= "SOAPPLUGIN-100511";

	public static final String WSS_PROCESSING_ERROR 							= "SOAPPLUGIN-100512";

	/**
	 * Distinct from INTERNAL_SERVICE_ERROR (100007) despite the similar name; choose by value, not
	 * by name.
	 */
	public static final String INTERNAL_ERROR 							= "SOAPPLUGIN-100513";

	public static final String MESSAGE_SERILIZATION_ERROR 				= "SOAPPLUGIN-100514";

	public static final String MESSAGE_DSERILIZATION_ERROR 				= "SOAPPLUGIN-100515";

	/**
	 * Last of the 1005xx run; continuing that sequence would give SOAPPLUGIN-100517.
	 */
	public static final String SERVICE_ALREADY_EXIT						= "SOAPPLUGIN-100516";




	/**
	 * Mime Parse Exception codes
	 *
	 */
	public static final String NO_HEADERS_FOUND_PART 					= "BW-Mime-100000";
	/**
	 * MIME codes use the BW-Mime- prefix and run from 100000 through 100023 in declaration order.
	 * Their numbers overlap the plugin family, so the prefix alone separates them: BW-Mime-100002
	 * versus SOAPPLUGIN-100002.
	 */
	public static final String ERROR_CREATING_DOCUMENT_BUILDER		  	= "BW-Mime-100001";
	public static final String SOAP_MSG_DOESNT_EXIST 					= "BW-Mime-100002";
	public static final String NO_OPTIMIZED_CONTENT_PRESENT 			= "BW-Mime-100003";
	public static final String IMPROPER_DOC_OBJ 						= "BW-Mime-100004";
	public static final String IOEXCEPTION_SOAP_MSG_CREATION 			= "BW-Mime-100005";
	public static final String INVALID_SOAP_MSG							= "BW-Mime-100006";
	public static final String IOEXCEPTION_SOAP_MSG_PARSING 			= "BW-Mime-100007";
	public static final String NO_HEADERS_FOUND_PACKAGE				 	= "BW-Mime-100008";
	public static final String SOAP_MSG_MISSING 						= "BW-Mime-100009";
	public static final String CONTENT_TYPE_HEADER_NOT_FOUND 			= "BW-Mime-100010";
	public static final String ROOT_PART_MEDIA_TYPE_WRONG 				= "BW-Mime-100011";
	public static final String BOUNDARY_ATTRIBUTE_MISSING 				= "BW-Mime-100012";
	public static final String CONTENTID_HEADER_MISSING 				= "BW-Mime-100013";
	public static final String XOP_NODE_MISSING 						= "BW-Mime-100014";
	public static final String START_INFO_MISSING 						= "BW-Mime-100015";
	public static final String INVALID_START_INFO_VALUE 				= "BW-Mime-100016";
	public static final String STARTINFO_TYPE_VALUE_MISMATCH 			= "BW-Mime-100017";
	public static final String CONTENT_TRANSFER_ENCODING_MISSING 		= "BW-Mime-100018";
	public static final String TYPE_ATTRIBUTE_NOT_PRESENT 				= "BW-Mime-100019";
	public static final String HREF_ATTR_NOT_PRESENT 					= "BW-Mime-100020";
	public static final String DUPLICATE_CONTENT_ID				 		= "BW-Mime-100021";
	public static final String XOP_ELEMENT_NOT_SOLO_CHILD 				= "BW-Mime-100022";
	/**
	 * Last MIME code; the next in sequence would be BW-Mime-100024.
	 */
	public static final String INCLUDE_NODE_NOT_PRESENT 				= "BW-Mime-100023";

}
