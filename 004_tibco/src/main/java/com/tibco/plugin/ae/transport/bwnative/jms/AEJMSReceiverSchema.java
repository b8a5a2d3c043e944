/*
 * Holds the schema elements that describe a JMS receiver's output and user properties, together
 * with the receiver configuration they belong to, and hands them out through the ReceiverSchema
 * getters. The elements come either from the six-argument constructor or later from
 * setOutputClass; nothing here builds them.
 */
package com.tibco.plugin.ae.transport.bwnative.jms;

import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.share.jms.ReceiverConfiguration;
import com.tibco.plugin.share.jms.ReceiverSchema;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespaceProvider;

public class AEJMSReceiverSchema implements JMSDataConstants, ReceiverSchema {
  protected SmElement outputClass;
  protected SmElement outputDataClass;
  protected SmElement propClass;
  protected SmElement userPropClass;
  protected AEJMSReceiverConfiguration configuration;
  /**
   * Static, so every instance returns the same array from getErrorClasses.
   */
  static SmElement[] errorClasses;

  public SmElement getOutputClass() {
    return outputClass;
  }

  public SmElement getOutputDataClass() {
    return outputDataClass;
  }

  public SmElement getPropClass() {
    return propClass;
  }

  public SmElement getUserPropClass() {
    return userPropClass;
  }

  public ReceiverConfiguration getConfiguration() {
    return configuration;
  }

  public void setOutputClass(SmElement anElement) {
    outputClass = anElement;
  }

  public SmElement[] getErrorClasses() {
    return errorClasses;
  }

  /**
   * Keeps only the configuration; the other arguments are not stored, so getOutputClass yields
   * null until setOutputClass is called.
   */
  public AEJMSReceiverSchema(AEJMSReceiverConfiguration configuration,
                             RepoAgent repoAgent, NamespaceImporter namespaceImporter,
                             SmNamespaceProvider nsProvider) {
    this.configuration = configuration;
  }

  /**
   * Takes the output element and the user-properties element directly, so the schema can be used
   * without a later setOutputClass call.
   */
  public AEJMSReceiverSchema(AEJMSReceiverConfiguration configuration,
                             RepoAgent repoAgent, NamespaceImporter namespaceImporter,
                             SmNamespaceProvider namespaceProvider, SmElement outputClass,
                             SmElement userPropertiesClass) {
    this.configuration = configuration;
    this.outputClass = outputClass;
    this.userPropClass = userPropertiesClass;
  }
}
