/*
 * Exception type for the parse plugin. Every constructor forwards to PluginException. At class
 * load it registers MessageCode as the message bundle for the BW-PARSE prefix. The static
 * getMessage helpers look up message text through MessageBundleManager.
 */
package com.tibco.plugin.parse;

import com.tibco.plugin.PluginException;
import com.tibco.share.log.MessageBundleManager;
import com.tibco.xml.datamodel.XiNode;

public class ParsePluginException extends PluginException {
  public static String PARSE_PLUGIN_MSG = "BW-PARSE";
  /**
   * Both fields are read only in the static block, so assigning new values later does not register
   * the bundle again.
   */
  public static String PARSE_PACKAGE = "com.tibco.plugin.parse.MessageCode";


  static {
    // Runs once, when the class is first initialised, so subclasses such as BadDataFormatException
    // have the bundle in place before any of them is built.
    addResourceBundle(PARSE_PLUGIN_MSG,PARSE_PACKAGE);
  }

  public ParsePluginException(Throwable th, String str){
    super(th, str);
  }

  public ParsePluginException(Throwable th, String str, Object input){
    super(th, str, input);
  }

  public ParsePluginException(Throwable th, String str, Object input, Object msg){
    super(th, str, input, msg);
  }

  public ParsePluginException(String str) {
    super(str);
  }


  public ParsePluginException(String str, Object input) {
    super(str, input);
  }

  public ParsePluginException(String str, Object input, Object msg) {
    super(str, input, msg);
  }

  public ParsePluginException(String str, Object input, Object msg, Object param) {
    super(str, input, msg, param);
  }

  public ParsePluginException(String str, Object input, Object msg, Object param1, Object param2) {
    super(str, input, msg, param1, param2);
  }

  public ParsePluginException(String str, Object input, Object msg, Object param1, Object param2, Object param3) {
    super(str, input, msg, param1, param2, param3);
  }

  public ParsePluginException(String str, Object input, Object msg, Object param1, Object param2, Object param3, Object param4) {
    super(str, input, msg, param1, param2, param3, param4);
  }

  public ParsePluginException(String str, Object input, Object msg, Object param1, Object param2, Object param3, Object param4, Object param5) {
    super(str, input, msg, param1, param2, param3, param4, param5);
  }

  public ParsePluginException(String str, Object input, Object msg, Object param1, Object param2, Object param3, Object param4, Object param5, Object param6) {
    super(str, input, msg, param1, param2, param3, param4, param5, param6);
  }

  public ParsePluginException(String str, Object[] input) {
    super(str, input);
  }

  static public String getMessage(String key, Object[] input) {
    return MessageBundleManager.getMessage( key, input);
  }

  static public String getMessage(String key) {
    // Same as the two-argument form, with an empty argument array.
    return MessageBundleManager.getMessage( key, new Object[0]);
  }

  public ParsePluginException(Throwable th, XiNode data, String message, Object[] input) {
    // If message is a key MessageBundleManager knows, it is formatted with input and the key is
    // also passed on. Otherwise the given text is used unchanged.
    super(th, data, (MessageBundleManager.isValidMessage(message)?MessageBundleManager.getMessage(message, input): message), message);
  }

  public ParsePluginException(Throwable th, XiNode data, String message) {
    super(th, data, message);
  }

}
