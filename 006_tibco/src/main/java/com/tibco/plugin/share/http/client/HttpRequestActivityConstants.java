package com.tibco.plugin.share.http.client;

import com.tibco.bw.service.binding.bwhttp.config.factory.HttpConstants;
import com.tibco.bw.service.binding.bwhttp.config.factory.HttpEventSourceConstants;
import com.tibco.xml.data.primitive.ExpandedName;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Defines constants used in Send and Receive Http activity plugin
 */
public interface HttpRequestActivityConstants extends SSLClientConstants, HttpClientConstants {

  /**
   * Resource type key of the request activity; renaming it changes how saved activities are found.
   */
  static final String RESOURCE_TYPE_HTTP_REQUEST = "httppalette.httpRequest";
  static final String HTTP_RESOURCE_BUNDLE = "com.tibco.plugin.http.Resources";

  // Name of the node in the activity configuration.
  static final String HTTP_REQUEST_CONFIG = "httpRequestConfig";
  /** Type of the http request config */
  static final String HTTP_REQUEST_CONFIG_TYPE = "httpRequestConfigType";

  // Names of the parameters in the config section.
  static final String PARAM_INPUT_HOST = "Host";
  /**
   * These strings are element names in the activity input schema and must match what mappers and
   * saved processes use.
   */
  static final String PARAM_INPUT_PORT = "Port";
  static final String PARAM_METHOD = "Method";
  static final String PARAM_HEADER = "Header";
  static final String PARAM_REQUEST_URI = "RequestURI";
  static final String PARAM_QUERY_STRING = "QueryString";
  static final String PARAM_POST_DATA = "PostData";
  static final String PARAM_COMMAND = "Command";
  static final String PARAM_HTTP_VERSION = "HTTPVersion";
  static final String PARAMETERS = "parameters";

  static final String PARAM_TIMEOUT = "Timeout";

  /**
   * Java charset alias for UTF-8, used when no outbound encoding is configured.
   */
  static final String DEFAULT_OUTBOUND_ENCODING = "UTF8";

  /**
   * Element names below are the output schema's status line and body fields; they are part of the
   * activity's data model, so renaming them breaks existing mappings.
   */
  static final String PARAM_STATUS_LINE = "statusLine";
  static final String PARAM_STATUS_LINE_TYPE = "statusLineType";
  static final String PARAM_STATUS_LINE_HTTP_VERSION = "httpVersion";
  static final String PARAM_STATUS_CODE = "statusCode";
  static final String PARAM_REASON_PHRASE = "reasonPhrase";

  static final String PARAM_BINARY_CONTENT = "binaryContent";
  static final String PARAM_ASCII_CONTENT = "asciiContent";
  static final String PARAM_HEADERS = "Headers";

  /**
   * Config nodes that hold the user-defined input and output header schemas.
   */
  static final String PARAM_INPUT_HEADERS = "InputHeaders";
  static final String PARAM_OUTPUT_HEADERS = "OutputHeaders";

  // Default values for the parameters in the config section.
  static final String DEFAULT_HTTP_METHOD = "GET";
  static final String DEFAULT_REMOTE_HOST = "localhost";
  /**
   * Only these methods are accepted; CONNECT and PATCH are not in the list.
   */
  static final String[] SUPPORTED_HTTP_REQUEST_METHODS = {
          "OPTIONS",
          "GET",
          "HEAD",
          "POST",
          "PUT",
          "DELETE",
          "TRACE",
  };
  /**
   * Set view of the supported methods for membership checks; built from the array, so the two
   * always hold the same entries and a method added to the array is picked up here.
   */
  static final Set SUPPORTED_HTTP_REQUEST_METHODS_SET =
                        new HashSet(Arrays.asList(SUPPORTED_HTTP_REQUEST_METHODS));

  static final String JKS = "JKS";
  static final String PKCS = "PKCS12";
  /**
   * Shared with the HTTP binding so the keystore choices stay the same in both places.
   */
  static final String[] KEYSTORE_OPTIONS = HttpConstants.KEYSTORE_OPTIONS;

  /**
   * A placeholder for the output of the request activity
   */
  static final String PARAM_REQUEST_ACTIVITY_OUTPUT = "RequestActivityOutput";

  /**
   * A placeholder for the input of the request activity
   */
  static final String PARAM_REQUEST_ACTIVITY_INPUT = "RequestActivityInput";

  /**
   * Distinguish old and new palette version
   */
  static final String HTTP_PLUGIN_INPUT_OUTPUT_VERSION = "inputOutputVersion";

  /**
   * Value used by HTTP_PLUGIN_INPUT_OUTPUT_VERSION to indicate this is BW5.3
   */
  static final String FIVE_THREE_ZERO = "5.3.0";


  /**
   * Flag enabling the new MIME support.
   */
  static final String HTTP_NEW_MIME_SUPPORT = "newMimeSupport";

  /**
   * Default list of headers used in the input config
   */
  static final String[] DEFAULT_INPUT_HEADERS = {
    "Accept",
    "Accept-Charset",
    "Accept-Encoding",
    "Content-Type", 
    "Cookie", 
    "Pragma"
  };

  /**
   * Default headers used in the input config
   */
  static final String DEFAULT_INPUT_HEADERS_SCHEMA = 
    "<xsd:element name=\"root\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">" +
      "<xsd:complexType><xsd:sequence>" +
        "<xsd:element name=\"Accept\" type=\"xsd:string\" minOccurs=\"0\"/>" +
        "<xsd:element name=\"Accept-Charset\" type=\"xsd:string\" minOccurs=\"0\"/>" +
        "<xsd:element name=\"Accept-Encoding\" type=\"xsd:string\" minOccurs=\"0\"/>" +
        "<xsd:element name=\"Content-Type\" type=\"xsd:string\" minOccurs=\"0\"/>" +
        "<xsd:element name=\"Cookie\" type=\"xsd:string\" minOccurs=\"0\"/>" +
        "<xsd:element name=\"Pragma\" type=\"xsd:string\" minOccurs=\"0\"/>" +
      "</xsd:sequence></xsd:complexType>" +
    "</xsd:element>";
  
  /**
   * Default list of headers used in the output config
   */
  static final String[] DEFAULT_OUTPUT_HEADERS = {
          "Allow",
          "Content-Type",
          "Content-Length",
          "Content-Encoding",
          "Date",
          "Location",
          "Set-Cookie",
          "Pragma"
  };
  
  /**
   * Default headers used in the output config
   */
  static final String DEFAULT_OUTPUT_HEADERS_SCHEMA = 
    "<xsd:element name=\"root\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">" +
      "<xsd:complexType><xsd:sequence>" +
        "<xsd:element name=\"Allow\" type=\"xsd:string\" minOccurs=\"0\"/>" +
        "<xsd:element name=\"Content-Type\" type=\"xsd:string\" minOccurs=\"0\"/>" +
        "<xsd:element name=\"Content-Length\" type=\"xsd:string\" minOccurs=\"0\"/>" +
        "<xsd:element name=\"Content-Encoding\" type=\"xsd:string\" minOccurs=\"0\"/>" +
        "<xsd:element name=\"Date\" type=\"xsd:string\" minOccurs=\"0\"/>" +
        "<xsd:element name=\"Location\" type=\"xsd:string\" minOccurs=\"0\"/>" +
        "<xsd:element name=\"Set-Cookie\" type=\"xsd:string\" minOccurs=\"0\"/>" +
        "<xsd:element name=\"Pragma\" type=\"xsd:string\" minOccurs=\"0\"/>" +
      "</xsd:sequence></xsd:complexType>" +
    "</xsd:element>";

// ============ Defined XML Names ===================

  /**
   * XML Name for {@link #PARAM_INPUT_HOST}.
   */
  static final ExpandedName QN_PARAM_INPUT_HOST =
    ExpandedName.makeName(PARAM_INPUT_HOST);

  /**
   * XML Name for {@link #PARAM_INPUT_PORT}.
   */
  static final ExpandedName QN_PARAM_INPUT_PORT =
    ExpandedName.makeName(PARAM_INPUT_PORT);

  /**
   * XML Name for {@link #PARAM_METHOD}.
   */
  static final ExpandedName QN_PARAM_METHOD =
    ExpandedName.makeName(PARAM_METHOD);

  /**
   * XML Name for PARAM_HEADER, the raw header string element used in both input and output.
   */
  static final ExpandedName QN_PARAM_HEADER =
    ExpandedName.makeName(PARAM_HEADER);
  /**
   * XML Name for {@link #PARAM_REQUEST_URI}.
   */
  static final ExpandedName QN_PARAM_REQUEST_URI =
    ExpandedName.makeName(PARAM_REQUEST_URI);
  /**
   * XML Name for {@link #PARAM_QUERY_STRING}.
   */
  static final ExpandedName QN_PARAM_QUERY_STRING =
    ExpandedName.makeName(PARAM_QUERY_STRING);
    /**
     * XML Name for {@link #PARAM_COMMAND}.
     */
  static final ExpandedName QN_PARAM_COMMAND =
      ExpandedName.makeName(PARAM_COMMAND);
  /**
   * XML Name for {@link #PARAM_POST_DATA}.
   */
  static final ExpandedName QN_PARAM_POST_DATA =
    ExpandedName.makeName(PARAM_POST_DATA);

  /**
   * XML Name for {@link #PARAM_TIMEOUT}.
   */
  static final ExpandedName QN_PARAM_TIMEOUT =
    ExpandedName.makeName(PARAM_TIMEOUT);


  /**
   * XML Name for {@link #PARAM_HEADERS}.
   */
  static final ExpandedName QN_PARAM_HEADERS =
    ExpandedName.makeName(PARAM_HEADERS);

  /**
   * XML Name for the config node holding the input header schema reference.
   */
  static final ExpandedName QN_PARAM_INPUT_HEADERS =
    ExpandedName.makeName(PARAM_INPUT_HEADERS);

  /**
   * XML Name for the config node holding the output header schema reference.
   */
  static final ExpandedName QN_PARAM_OUTPUT_HEADERS =
    ExpandedName.makeName(PARAM_OUTPUT_HEADERS);

  /**
    * XML Name for {@link #PARAM_STATUS_LINE}.
    */
  static final ExpandedName QN_PARAM_STATUS_LINE =
    ExpandedName.makeName(PARAM_STATUS_LINE);

  /**
   * XML Name for {@link #PARAM_STATUS_LINE_HTTP_VERSION}.
   */
  static final ExpandedName QN_PARAM_STATUS_LINE_HTTP_VERSION =
    ExpandedName.makeName(PARAM_STATUS_LINE_HTTP_VERSION);

  /**
   * XML Name for {@link #PARAM_STATUS_CODE}.
   */
  static final ExpandedName QN_PARAM_STATUS_CODE =
    ExpandedName.makeName(PARAM_STATUS_CODE);

  /**
   * XML Name for {@link #PARAM_REASON_PHRASE}.
   */
  static final ExpandedName QN_PARAM_REASON_PHRASE =
    ExpandedName.makeName(PARAM_REASON_PHRASE);

  /**
   * XML Name for {@link #PARAM_BINARY_CONTENT}.
   */
  static final ExpandedName QN_PARAM_BINARY_CONTENT =
    ExpandedName.makeName(PARAM_BINARY_CONTENT);

  /**
   * XML Name for {@link #PARAM_ASCII_CONTENT}.
   */
  static final ExpandedName QN_PARAM_ASCII_CONTENT =
    ExpandedName.makeName(PARAM_ASCII_CONTENT);

  /**
    * XML Name for {@link #HTTP_NEW_MIME_SUPPORT}.
    */
  static final ExpandedName QN_HTTP_NEW_MIME_SUPPORT =
    HttpEventSourceConstants.QN_HTTP_NEW_MIME_SUPPORT;

  /**
   * Name of the field in the http advanced pane telling the user
   * how to limit the size of a file.
   */
  static final String ADVANCED_FILE_SINK_LIMIT_HELP = "fileSinkLimitHelp";

  /**
   * Name of the advanced tab.
   */
  static final String ADVANCED_TAB = "Advanced";

}
