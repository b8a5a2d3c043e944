/*
 * SoapPluginException whose exception type is set to NAME right after the superclass constructor
 * runs.
 */
package com.tibco.plugin.share.soap.errors;

public class ConfigurationException extends SoapPluginException {

  public static final String NAME = "ConfigurationException";

  public ConfigurationException(String msgText, Object detail) {

    super(msgText, detail);
    this.setExceptionType(NAME);
  }
}
