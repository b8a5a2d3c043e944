/*
 * Builds the schema types for an HTTP send/receive activity's input and output, and reads or
 * writes single fields in the activity's config, input and output XiNode trees. The two type
 * builders each start a fresh mutable schema, add optional elements in a fixed order, resolve
 * user-defined header elements through the repo agent and process context, then append dynamic
 * properties, inline parameters (input only) and, when asked, a MIME element. The static getters
 * look up a child by qualified name and fall back to null, false or 0 when it is absent. The
 * output setters write into a result node, creating the statusLine child on first use so the
 * status setters share it.
 */
package com.tibco.plugin.share.http.client;

import com.tibco.bw.service.binding.bwhttp.config.factory.HttpActivityUtilities;
import com.tibco.bw.service.binding.bwhttp.config.factory.HttpConfigClass;
import com.tibco.bw.service.binding.bwhttp.config.factory.HttpConstants;
import com.tibco.bw.service.binding.bwhttp.impl.HttpMessageUtils;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.pe.model.TypeReference;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.plugin.share.attachments.mime.MimeSchemaReader;
import com.tibco.plugin.share.http.InlineParametersConstants;
import com.tibco.plugin.share.http.InlineParametersUtilities;
import com.tibco.plugin.share.http.objFact.ProxyConnection;
import com.tibco.plugin.share.http.objFact.ProxyConnectionUtilities;
import com.tibco.plugin.share.util.SimpleXiNodeUtilities;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Utilities to move information around in xi nodes.
 */
public class HttpRequestActivityXiNodeUtilities
  implements HttpRequestActivityConstants,
             InlineParametersConstants {


  /**
   * The userInputContext is used to populate the fields of the input.
   */
  public static MutableType getRequestActivityInputClass(
      String namespace,
      XiNode userInputContext ,
      RepoAgent repoAgent ,
      ProcessDefinitionContext processDefinitionContext,
      boolean isNewPluginVersion,
      boolean isNewMime,
      ArrayList sendReceiveConfigHeaderNameContext,
      ArrayList sendReceiveConfigHeaderValueContext )
    throws PrefixToNamespaceResolver.PrefixNotFoundException , SmException {

    // The input type lives in its own newly created schema; the parameters type made further down
    // is put into this same schema.
    MutableType inputType = MutableSupport.createType(SmFactory.newInstance().createMutableSchema(), PARAM_REQUEST_ACTIVITY_INPUT);

    // Host, Port, Method and RequestURI are always present. Every element here is optional, so an
    // input may leave any of them out and the getters below return null or 0 for it.
    MutableSupport.addOptionalLocalElement(inputType, PARAM_INPUT_HOST,        XSDL.STRING);
    MutableSupport.addOptionalLocalElement(inputType, PARAM_INPUT_PORT,        XSDL.INT);
    MutableSupport.addOptionalLocalElement(inputType, PARAM_METHOD,            XSDL.STRING);

    MutableSupport.addOptionalLocalElement(inputType, PARAM_REQUEST_URI,       XSDL.STRING);

    // HTTPVersion, Command and Header exist only when isNewPluginVersion is true, so an older
    // configuration gets a type without these three elements.
    if (isNewPluginVersion) {
      MutableSupport.addOptionalLocalElement(inputType, PARAM_HTTP_VERSION,      XSDL.STRING);
    }

    MutableSupport.addOptionalLocalElement(inputType, PARAM_POST_DATA,         XSDL.STRING);

    if (isNewPluginVersion) {
      MutableSupport.addOptionalLocalElement(inputType, PARAM_COMMAND,         XSDL.STRING);
    }
    MutableSupport.addOptionalLocalElement(inputType, PARAM_QUERY_STRING,      XSDL.STRING);

    if (isNewPluginVersion) {
      MutableSupport.addOptionalLocalElement(inputType, PARAM_HEADER,          XSDL.STRING);
    }

    // Timeout is typed as an int; getTimeoutInSendReceiveInput reads it back with 0 as the
    // default.
    MutableSupport.addOptionalLocalElement(inputType, PARAM_TIMEOUT,           XSDL.INT);

    // The InputHeaders child of the config holds a type reference; it is resolved against the
    // repository and the process's namespace and scope providers to find the element whose type
    // describes the headers.
    XiNode inputHeaders = sendReceiveDefinedInputHeaders(userInputContext);
    if (inputHeaders != null) {
      SmElement inputHeadersElement =
        (SmElement) new TypeReference(inputHeaders)
          .resolveTerm(repoAgent,
                       processDefinitionContext.getNamespaceMapper(),
                       processDefinitionContext.getProcessScopeProvider(),
                       processDefinitionContext.getProcessScopeWsNsProvider());
      // If the reference does not resolve to an element, the Headers element is left out and no
      // error is raised.
      if (inputHeadersElement != null) {
        MutableSupport.addOptionalLocalElement(inputType, PARAM_HEADERS, inputHeadersElement.getType());
      }
    }

    // Runs whether or not an InputHeaders node was found, handing the header node and the caller's
    // two lists to HttpMessageUtils; those lists are how header information leaves this method
    // besides the returned type.
    HttpMessageUtils.populateRepeatingHeadersList(inputHeaders,
                                                  sendReceiveConfigHeaderNameContext,
                                                  sendReceiveConfigHeaderValueContext);

    // Dynamic properties are added after the fixed elements and before the parameters element.
    HttpMessageUtils.addDynamicProperties(inputType);
    MutableType paramsType = MutableSupport.createType((MutableSchema) inputType.getSchema(), PARAMETERS);
    // Adds the inline parameters element from the config; getParametersXiNode later finds it in
    // the input by the same PARAMETERS name.
    InlineParametersUtilities.addParametersElement(userInputContext,
                                                   repoAgent,
                                                   paramsType,
                                                   inputType);

    // The MIME element goes last and only when new MIME support is on; see
    // isNewMimeSupportEnabled.
    if (isNewMime) { // Add the Mime element
      MutableSupport.addOptionalElement(inputType,
                                        MimeSchemaReader.getInstance().getMimeElement(null));
    }

    return inputType;

  }

  /**
   * see getRequestActivityInputClass
   */
  public static MutableType getRequestActivityOutputClassType(
      String namespace ,
      XiNode userInputContext ,
      RepoAgent repoAgent ,
      ProcessDefinitionContext processDefinitionContext,
      boolean isNewMime )
    throws PrefixToNamespaceResolver.PrefixNotFoundException , SmException {

    // One schema holds both the output type and the statusLine type so that the statusLine element
    // can use a type from the same schema.
    MutableSchema outputSchema = SmFactory.newInstance().createMutableSchema();
    MutableType outputType =
      MutableSupport.createType(outputSchema,
                                PARAM_REQUEST_ACTIVITY_OUTPUT );

     // A single Header string sits at the output root; setStringHeaderInSendReceiveOutput writes
     // it.
     MutableSupport.addOptionalLocalElement(outputType, PARAM_HEADER,         XSDL.STRING);

    // The nested statusLine type matches the three status setters at the end of the class, which
    // write version, code and reason phrase into one statusLine child.
    MutableType statusLineType =
      MutableSupport.createType(outputSchema, PARAM_STATUS_LINE_TYPE);
    MutableSupport.addOptionalLocalElement(statusLineType, PARAM_STATUS_LINE_HTTP_VERSION, XSDL.STRING);
    MutableSupport.addOptionalLocalElement(statusLineType, PARAM_STATUS_CODE,              XSDL.INT);
    MutableSupport.addOptionalLocalElement(statusLineType, PARAM_REASON_PHRASE,            XSDL.STRING);

    MutableSupport.addOptionalLocalElement(outputType, PARAM_STATUS_LINE,    statusLineType);
    // Both content forms are declared; the binary and string content setters each fill one of
    // them.
    MutableSupport.addOptionalLocalElement(outputType, PARAM_BINARY_CONTENT, XSDL.BASE64_BINARY);
    MutableSupport.addOptionalLocalElement(outputType, PARAM_ASCII_CONTENT,  XSDL.STRING);

    // Same resolution as for input headers, but using the OutputHeaders child of the config; an
    // unresolved reference again leaves Headers out.
    XiNode outputHeaders = sendReceiveDefinedOutputHeaders(userInputContext);
    if (outputHeaders != null) {
      SmElement outputHeadersElement =
        (SmElement) new TypeReference(outputHeaders)
            .resolveTerm(repoAgent,
                         processDefinitionContext.getNamespaceMapper(),
                         processDefinitionContext.getProcessScopeProvider(),
                         processDefinitionContext.getProcessScopeWsNsProvider());
      if( outputHeadersElement != null )
        MutableSupport.addOptionalLocalElement(outputType, PARAM_HEADERS, outputHeadersElement.getType());
    }

    // Unlike the input type, the output gets no inline parameters element.
    HttpMessageUtils.addDynamicProperties(outputType);

    if (isNewMime) { // Add the Mime element
      MutableSupport.addOptionalElement(outputType,
                                        MimeSchemaReader.getInstance().getMimeElement(null));
    }

    return outputType;
  }


  /**
   * Returns the http request config element of the HTTP schema.
   */
  public static SmElement getHttpRequestConfig()  {
    // The HTTP config schema has to be built before this is called; otherwise the call fails with
    // IllegalStateException instead of returning null.
    SmSchema httpSchema = HttpConfigClass.getHttpSchema();
    if (httpSchema == null) {
      throw new IllegalStateException("The HTTP schema is not created");
    }
    SmElement result = (SmElement) httpSchema.getComponent(0, HTTP_REQUEST_CONFIG);
    return result;
  }

  //============= Getters and setters for the http request config.

  /**
   * This is the port the server runs on.
   * @return the server port, or null if not set.
   */
  public static String getServerPortInSendReceiveConfig(XiNode httpRequestConfig) {
    // Returned as the raw string from the config, not parsed into a number.
    return XiChild.getString(httpRequestConfig, QN_PARAM_SERVER_PORT, null);
  }

  /**
   * Exact, case-sensitive match: "BASIC" gives true, while "basic" or a missing scheme gives
   * false.
   */
  public static boolean getUseBasicAuthInSendReceiveConfig(XiNode httpRequestConfig) {
    String authScheme =
      XiChild.getString(httpRequestConfig, QN_PARAM_AUTH_SCHEME, null);
    return "BASIC".equals(authScheme);
  }

  /**
   * Case-insensitive: "true" or "TRUE" give true; "yes" or a missing value give false.
   */
  public static boolean getUseAuthInSendReceiveConfig(XiNode httpRequestConfig) {
    String useHttpAuth =
      XiChild.getString(httpRequestConfig, QN_PARAM_USE_HTTP_AUTH, null);
    return (useHttpAuth!=null && (useHttpAuth.equalsIgnoreCase("true")));
  }

  /**
   * Exact, case-sensitive match on "NTLM", in the same way as the BASIC check.
   */
  public static boolean getUseNTLMAuthInSendReceiveConfig(XiNode httpRequestConfig) {
    String authScheme =
      XiChild.getString(httpRequestConfig, QN_PARAM_AUTH_SCHEME, null);
    return "NTLM".equals(authScheme);
  }

  /**
   * Returns the scheme unchanged, or null when it is not configured.
   */
  public static String getAuthSchemeInSendReceiveConfig(XiNode httpRequestConfig) {
    String authScheme =
      XiChild.getString(httpRequestConfig, QN_PARAM_AUTH_SCHEME, null);
    return authScheme; 
  }
  
  public static String getDomainNameForNTLMAuthInSendReceiveConfig(XiNode httpRequestConfig) {
    return XiChild.getString(httpRequestConfig, QN_PARAM_NTLM_DOMAIN, null);
  }


  /**
   * A proxy counts as used only when the shared-resource name is non-null and non-empty, so an
   * empty string means no proxy.
   */
  public static boolean getUseProxyInSendReceiveConfig(XiNode httpRequestConfig) {
    String proxyName = getProxySharedResource(httpRequestConfig);
    return (proxyName!=null && proxyName.length()>0);
  }

  /**
   * This is also the name passed to ProxyConnectionUtilities in
   * retrieveProxyConnectionInSendReceive.
   */
  protected static String getProxySharedResource(XiNode httpRequestConfig) {
    return XiChild.getString(httpRequestConfig, QN_PARAM_PROXY_CONNECTION, null);
  }


  /**
   * Redirects are off when the flag is missing.
   */
  public static boolean getAcceptRedirectsInSendReceiveConfig(XiNode httpRequestConfig) {
    return XiChild.getBoolean(httpRequestConfig, QN_PARAM_ACCEPT_REDIRECTS, false);
  }

  public static String getBasicAuthIdentityName(XiNode httpRequestConfig) {
    return XiChild.getString(httpRequestConfig, QN_PARAM_BASIC_AUTH_IDENTITY, null);
  }

  public static boolean getCompatibility20InSendReceiveConfig(XiNode httpRequestConfig) {
    return XiChild.getBoolean(httpRequestConfig, QN_PARAM_COMPATIBILITY_20, false);
  }


  /**
   * Read from the activity node itself, not from the request config that the neighbouring getters
   * take.
   */
  public static boolean isNewMimeSupportEnabled(XiNode activityNode) {
    return XiChild.getBoolean(activityNode, QN_HTTP_NEW_MIME_SUPPORT, false);
  }

  /**
   * The value is lower-cased before comparing, so "True" also gives true; any other value or a
   * missing one gives false.
   */
  public static boolean getOverHTTPSInSendReceiveConfig(XiNode httpRequestConfig) {
      boolean isHttps = false;
      String str = XiChild.getString(httpRequestConfig, QN_PARAM_IS_HTTPS, null);
      if(str != null && str.toLowerCase().equals("true")){
          isHttps = true;
      }
      return isHttps;
  }

  public static String getServerHostInSendReceiveConfig(XiNode httpRequestConfig) {
    return XiChild.getString( httpRequestConfig, QN_PARAM_SERVER_HOST, null );
  }

  //============= Getters and setters for the http request input.

  /**
   * Returns the inline parameters node of the input, or null.
   */
  private static XiNode getParametersXiNode(XiNode sendReceiveInput) {
    XiNode ret = null;
    // Looks the child up by the plain PARAMETERS name, the same name the input type builder gives
    // the parameters element.
    XiNode parametersXiNode = XiChild.getChild(sendReceiveInput, ExpandedName.makeName(PARAMETERS));

    ret = parametersXiNode;
    return ret;
  }

  /**
   * Returns true as soon as one parameter has a non-empty string value; a missing parameters node,
   * or one whose children are all empty, gives false.
   */
  public static boolean hasSendReceiveInputParameters(XiNode sendReceiveInput) {
    XiNode parametersXiNode = getParametersXiNode(sendReceiveInput);

    if ( parametersXiNode != null ) {
      Iterator params = XiChild.getIterator(parametersXiNode);
      while ( params.hasNext() ) {
        XiNode param = (XiNode)params.next();
        String value = param.getStringValue();
        if ( value != null && ! value.equals("") ) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Never returns null: without a parameters node it returns an empty iterator, so callers can
   * loop without a null check.
   */
  public static Iterator getSendReceiveInputParameters(XiNode sendReceiveInput) {
    Iterator params = null;
    XiNode parametersXiNode = getParametersXiNode(sendReceiveInput);

    if ( parametersXiNode != null ) {
      params = XiChild.getIterator(parametersXiNode);
    } else {
      params = new ArrayList().iterator();
    }
    return params;
  }


  public static XiNode getHeadersXiNode(XiNode sendReceiveInput) {
    return XiChild.getChild(sendReceiveInput, QN_PARAM_HEADERS);
  }

  //============= Getters and setters for the http request config.

  public static SmElement getHeadersElement(SmElement sendReceiveInputClass) {
    // Finds the Headers element in the content model of the given input class's type, with a null
    // namespace.
    return  SmSupport.getElementInContext(sendReceiveInputClass.getType(),
                                          null,
                                          PARAM_HEADERS);
  }

  /**
   * A null headers element falls back to the eight default output header names; in that case the
   * constant array itself is returned, not a copy.
   */
  public static String[] getDefinedOutputHeaderNames(SmElement headers) {
    String[] ret = null;

    if (headers == null) {
      ret = getDefaultOutputHeaderNames();
    } else {
      ret = HttpActivityUtilities.getElementNamesInContentModel(headers);
    }

    return ret;
  }

  /**
   * Both defined-header lookups read from the activity config, not from the runtime input.
   */
  public static XiNode sendReceiveDefinedInputHeaders(XiNode sendReceiveConfig) {
    return XiChild.getChild(sendReceiveConfig, QN_PARAM_INPUT_HEADERS);
  }
  public static XiNode sendReceiveDefinedOutputHeaders(XiNode sendReceiveConfig) {
    return XiChild.getChild(sendReceiveConfig, QN_PARAM_OUTPUT_HEADERS);
  }


  private static String[] getDefaultOutputHeaderNames() {
    return DEFAULT_OUTPUT_HEADERS;
  }

  /**
   * Creates the Headers element with the input's node factory but does not attach it; the caller
   * has to append it.
   */
  public static XiNode createHeadersXiNode(XiNode sendReceiveInput) {
    return sendReceiveInput.getNodeFactory().createElement(QN_PARAM_HEADERS);
  }

  public static XiNode createDynamicHeadersXiNode(XiNode sendReceiveInput) {
    return sendReceiveInput.getNodeFactory().createElement(HttpConstants.QN_PARAM_DYNAMIC_HEADERS);
  }

  /**
   * The proxy resource name comes from the config via getProxySharedResource, even when
   * getUseProxyInSendReceiveConfig would report that no proxy is set.
   */
  public static ProxyConnection retrieveProxyConnectionInSendReceive(RepoAgent repoAgent,
                                                                     XiNode activityConfig)
    throws ObjectRepoException {
    return ProxyConnectionUtilities.fetchProxyConnection(repoAgent,
                                                         getProxySharedResource(activityConfig));
  }

  /**
   * Extracts the content type header from the xinode in the input.
   */
  public static String getContentTypeHeaderInSendReceiveInput(XiNode sendReceiveInput) {
    // Content-Type is read only from inside the Headers child; without that child the result is
    // null.
    XiNode headers = getHeadersXiNode(sendReceiveInput);
    String result = null;

    if (headers != null) {
      result = XiChild.getString(headers, HttpConstants.QN_HEADER_CONTENT_TYPE, null);
    }
    return result;
  }

  public static int getTimeoutInSendReceiveInput(XiNode sendReceiveInput) {
    // A missing Timeout element gives 0.
    return XiChild.getInt(sendReceiveInput, QN_PARAM_TIMEOUT, 0);
  }

  /**
   * Returns the server host as configured in the input.
   * if there is no entry in the input return null;
   */
  public static String getServerHostInSendReceiveInput(XiNode sendReceiveInput) {
    return XiChild.getString(sendReceiveInput, QN_PARAM_INPUT_HOST, null);
  }

  /**
   * This is the port the server runs on.
   * @return the server port, or null if not set.
   */
  public static String getServerPortInSendReceiveInput(XiNode sendReceiveInput) {
    return XiChild.getString(sendReceiveInput, QN_PARAM_INPUT_PORT, null);
  }


  /**
   * This is the request URI as defined in the input.
   * @return the request URI, or null if not set.
   */
  public static String getRequestURIInSendReceiveInput(XiNode sendReceiveInput) {
    return XiChild.getString(sendReceiveInput, QN_PARAM_REQUEST_URI, null);
  }

  /**
   * This is the command as defined in the input.
   * @return the command, or null if not set.
   */
  public static String getCommandInSendReceiveInput(XiNode sendReceiveInput) {
    return XiChild.getString(sendReceiveInput, QN_PARAM_COMMAND, null);
  }


  /**
   * This is the query string if any.
   * @return the query string, or null if not set.
   */
  public static String getQueryStringInSendReceiveInput(XiNode sendReceiveInput) {
    return XiChild.getString(sendReceiveInput, QN_PARAM_QUERY_STRING, null);
  }

  /**
   * This is the port the server runs on.
   * @return the server port, or null if not set.
   */
  private static String getServerPort(XiNode sendReceiveInput) {
    // Reads the config's server-port name from the input node, unlike
    // getServerPortInSendReceiveInput, which reads Port.
    return XiChild.getString(sendReceiveInput, QN_PARAM_SERVER_PORT, null);
  }


  /**
   * The http Method as defined in the input.
   */
  public static String getMethodInSendReceiveInput(XiNode sendReceiveInput) {
    return XiChild.getString(sendReceiveInput, QN_PARAM_METHOD, null);
  }


  /**
   * The post data as defined in the input.
   */
  public static String getPostDataInSendReceiveInput(XiNode sendReceiveInput) {
    return XiChild.getString(sendReceiveInput, QN_PARAM_POST_DATA, null);
  }


  /**
   * Sets the binary content.
   */
  public static void setBinaryContentInSendReceiveOutput(XiNode sendReceiveOutput, byte[] content) {
    // Stores the bytes as base64 binary under binaryContent, matching the element the output type
    // declares.
    SimpleXiNodeUtilities.setBase64Binary(sendReceiveOutput, QN_PARAM_BINARY_CONTENT, content);
  }

  /**
   * Sets the string content.
   */
  public static void setStringContentInSendReceiveOutput(XiNode sendReceiveOutput, String content) {
    SimpleXiNodeUtilities.setStringInData(sendReceiveOutput, QN_PARAM_ASCII_CONTENT, content);
  }

  /**
   * Sets the string headers.
   */
  public static void setStringHeaderInSendReceiveOutput
                                (XiNode sendReceiveOutput, 
                                 String content) {
    // Writes the single root-level Header string declared in the output type.
    SimpleXiNodeUtilities.setStringInData( sendReceiveOutput, 
                                           QN_PARAM_HEADER, 
                                           content );
  }

  /**
   * Sets the header values.
   */
  public static void setHeaderValueInSendReceiveOutput(XiNode sendReceiveOutput,
                                                       String name,
                                                       String value) {
    // Uses the header name itself as the element name, so it must form a valid element name that
    // matches the resolved output headers type.
    SimpleXiNodeUtilities.setStringInData( sendReceiveOutput,
                                           ExpandedName.makeName(name),
                                           value );
  }

  /**
   * Add a header value.
   */
  public static void addHeaderValueInSendReceiveOutput(XiNode sendReceiveOutput,
                                                       String name,
                                                       String value) {
    // Appends a new element on every call, so repeated headers such as several Set-Cookie values
    // become repeated elements rather than one value overwriting another.
    sendReceiveOutput.appendElement(ExpandedName.makeName(name), value);
  }


  /**
   * Sets the status code.
   */
  public static void setStatusCodeInSendReceiveOutput(XiNode sendReceiveOutput, int statusCode) {
    // Each status setter goes through getStatusLineXiNode, so they can be called in any order and
    // still write into the same statusLine child.
    SimpleXiNodeUtilities.setIntInData(getStatusLineXiNode(sendReceiveOutput), QN_PARAM_STATUS_CODE, statusCode);
  }

  /**
   * Sets the http version.
   */
  public static void setStatusVersionInSendReceiveOutput(XiNode sendReceiveOutput, String statusVersion) {
    SimpleXiNodeUtilities.setStringInData(getStatusLineXiNode(sendReceiveOutput), QN_PARAM_STATUS_LINE_HTTP_VERSION, statusVersion);
  }

  /**
   * Sets the reason phrase.
   */
  public static void setStatusReasonPhraseInSendReceiveOutput(XiNode sendReceiveOutput, String statusReasonPhrase)
  {
    SimpleXiNodeUtilities.setStringInData(getStatusLineXiNode(sendReceiveOutput), QN_PARAM_REASON_PHRASE, statusReasonPhrase);
  }


  /**
   * Builds the statusLine name unqualified, matching PARAM_STATUS_LINE in the output type.
   */
  private static XiNode getStatusLineXiNode(XiNode sendReceiveOutput) {
    ExpandedName qName = ExpandedName.makeName(PARAM_STATUS_LINE);
    XiNode statusLineXiNode = XiChild.getChild(sendReceiveOutput, qName);
    // The first status setter creates and appends the statusLine child; later calls find and reuse
    // it, so only one is ever added per output node.
    if (statusLineXiNode == null) {
      statusLineXiNode = sendReceiveOutput.appendChild(
                         sendReceiveOutput.getNodeFactory().createElement(qName));
    }
      return statusLineXiNode;
  }
}
