/*
 * Holds the string codes for parse errors. Each code is the BW-PARSE prefix plus a six-digit
 * number. ParsePluginException registers this class's name as the message bundle for that prefix.
 */
package com.tibco.plugin.parse;

//BW-PARSE-NNNNNN
public class MessageCode {
  public static final String ERROR_PARSER_DATA_FORMAT_SCHEMA_NOT_FOUND = "BW-PARSE-100000";
  public static final String ERROR_PARSER_CANNOT_CREATE_SCHEMA = "BW-PARSE-100001";
  public static final String ERROR_PARSER_EVAL_EXCEPTION = "BW-PARSE-100002";
  public static final String ERROR_PARSER_LINE_LESS_THAN_0 = "BW-PARSE-100003";  
  public static final String ERROR_PARSER_EOF = "BW-PARSE-100004";
  /**
   * The type-not-specified and data-format-not-specified cases each have two codes, paired as _MSG
   * and _DETAIL constants.
   */
  public static final String ERROR_PARSER_TYPE_NOT_SPECIFIED_MSG = "BW-PARSE-100005";
  public static final String ERROR_PARSER_TYPE_NOT_SPECIFIED_DETAIL = "BW-PARSE-100006";
  public static final String ERROR_PARSER_DATA_FORMAT_NOT_SPECIFIED_MSG = "BW-PARSE-100007";
  public static final String ERROR_PARSER_DATA_FORMAT_NOT_SPECIFIED_DETAIL = "BW-PARSE-100008";
  public static final String ERROR_PARSER_FILE_NOT_OPENED = "BW-PARSE-100009";

  /**
   * The validation and line codes continue the same sequence, 100010 to 100013, straight after the
   * parser codes above.
   */
  public static final String ERROR_VALIDATION_ERROR = "BW-PARSE-100010";
  public static final String ERROR_FORMAT_TYPE_NOT_SELECTED = "BW-PARSE-100011";
  public static final String ERROR_PARSER_LINE_TOO_LONG = "BW-PARSE-100012";
  public static final String ERROR_NOT_ENOUGH_DATA = "BW-PARSE-100013";

}//MessageCode
