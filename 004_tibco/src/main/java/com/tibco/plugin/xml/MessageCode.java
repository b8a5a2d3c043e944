/*
 * Holds the string codes the XML activities attach to configuration errors and thrown exceptions,
 * each formed as BW-XML- plus six digits. Codes 100001 to 100013 label specific error conditions
 * and 000000 an internal error, while the two 1005xx codes are named for render versions instead.
 */
package com.tibco.plugin.xml;

public class MessageCode {
    public static final String INTERNAL_ERROR = "BW-XML-000000";
    public static final String ACTIVITY_CONFIG_ERROR = "BW-XML-100001";
    public static final String GLOBAL_VARIABLE_GET_ERROR = "BW-XML-100002";
    public static final String GLOBAL_VARIABLE_NOT_FOUND = "BW-XML-100003";
    public static final String RENDERING_ERROR = "BW-XML-100004";
    public static final String PARSE_ERROR = "BW-XML-100005";
    public static final String TRANSFORM_ERROR = "BW-XML-100006";
    public static final String NO_STYLE_SHEET_ERROR = "BW-XML-100007";
    public static final String UNSUPPORTED_ENCODING_ERROR = "BW-XML-100008";
    public static final String ENCODING_ERROR = "BW-XML-100009";
    public static final String EMPTY_ENCODED_CONTENT_ERROR = "BW-XML-100010";
    public static final String MISSING_BYTE_COUNT_ERROR = "BW-XML-100011";
    public static final String INVALID_ROOT_ELEMENT_ERROR = "BW-XML-100012";
    public static final String VALIDATION_ERROR = "BW-XML-100013";
    public static final String XML_RENDER_VERSION_OLD = "BW-XML-100501";
    public static final String XML_RENDER_VERSION_OPTIMIZED = "BW-XML-100502";
}
