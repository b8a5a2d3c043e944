package com.tibco.plugin.share.jms.impl;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.transaction.BWTransaction;
import com.tibco.pe.plugin.transaction.BWXAResource;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.QueueConnectionFactory;
import javax.jms.Session;
import javax.jms.TopicConnectionFactory;
import javax.jms.XAQueueConnection;
import javax.jms.XAQueueConnectionFactory;
import javax.jms.XASession;
import javax.jms.XATopicConnection;
import javax.jms.XATopicConnectionFactory;
import javax.naming.NamingException;
import javax.transaction.xa.XAResource;

/**
 * XAResource wrapper for a JMS connection, used for BW transaction handling.
 */
public class JMSXAResourceWrapper
    extends BWXAResource {

  /**
   * Both the transport kind (queue or topic) and the credentials come from this key;
   * getNewXAResource dereferences it, so it must be set before that call.
   */
  private ConnectionKey connKey = null;
  /**
   * Transient fields are not serialized, so after deserialization these are null and enlist,
   * delist, txComplete and txError do nothing.
   */
  transient JMSEventContext eventContext = null;
  transient BWTransaction transaction = null;

  public JMSXAResourceWrapper() {
  }

  /**
   * The transaction and event context may be null; every method that uses them checks first.
   */
  public JMSXAResourceWrapper(XAResource xaRes, ConnectionKey connKey,
                              BWTransaction transaction, JMSEventContext eventContext) {
    super(xaRes);
    this.connKey = connKey;
    this.transaction = transaction;
    this.eventContext = eventContext;
  }

  public ConnectionKey getConnectionKey() {
    return connKey;
  }

  /**
   * Overrides this method to get a brand new XA resource instance, based on the
   * connection parameters saved in this instance.
   */
  protected XAResource getNewXAResource() {
    if (m_trace) {
      trace(buildTraceMsg(Thread.currentThread(),
                          this.getClass().getName(),
                          "getNewXAResource", null));
    }
    try {
      // Each call opens a fresh physical connection from the key rather than reusing one, so the
      // resource does not depend on an earlier session.
      Connection conn = createConnection(connKey);

      XASession xaSess = null;
      Session sess = null;

      // The cast below must agree with the branch taken in createConnection, which uses the same
      // flag, so a queue key always yields an XAQueueConnection.
      if (connKey.queue) {
        xaSess = ( (XAQueueConnection) conn).createXAQueueSession();
        sess = xaSess;
      } else {
        xaSess = ( (XATopicConnection) conn).createXATopicSession();
        sess = xaSess;
      }

      XAResource xaResource = xaSess.getXAResource();

      // Only the XA resource is needed; the temporary session is closed.

      sess.close();
      return xaResource;
    } catch (Throwable t) {
      t.printStackTrace();
      return null;
    }
  }

  /**
   * Creates a JMS queue or topic connection based on the connection key.
   */
  private Connection createConnection(ConnectionKey key) throws Exception {
    Connection conn = null;
    if (key.queue) {
      conn = createQueueConnection(key);
    } else {
      conn = createTopicConnection(key);
    }
    return conn;
  }

  /**
   * Construct the JMS Queue connection using connection key info of this XA
   * connection. If the username is specified, createXAQueueConnection with
   * authentication, otherwise create a connection anonymously.
   */
  public Connection createQueueConnection(ConnectionKey key) throws NamingException,
      JMSException, JMSPluginException {
    SharedConnection sc = new SharedConnection(key);
    QueueConnectionFactory qcf = sc.getQCF(key);
    // An empty username counts the same as null: the connection is made without credentials and
    // the password is ignored.
    XAQueueConnection qc = (key.username != null && key.username.length() > 0) ?
        ( (XAQueueConnectionFactory) qcf).createXAQueueConnection(key.username,
        key.password) :
        ( (XAQueueConnectionFactory) qcf).createXAQueueConnection();

    return qc;
  }

  public Connection createTopicConnection(ConnectionKey key) throws NamingException,
      JMSException, JMSPluginException {
    SharedConnection sc = new SharedConnection(key);
    TopicConnectionFactory tcf = sc.getTCF(key);
    // Same credential rule as the queue case: null or empty username means an anonymous
    // connection.
    XATopicConnection tc = (key.username != null && key.username.length() > 0) ?
        ( (XATopicConnectionFactory) tcf).createXATopicConnection(key.username,
        key.password) :
        ( (XATopicConnectionFactory) tcf).createXATopicConnection();
    return tc;
  }

  /**
   * Enlist this XA resource to the current transaction to join the transaction.
   */
  public void enlist() throws ActivityException {

    // With no transaction attached, enlisting silently does nothing.
    if (this.transaction != null) {
      transaction.enlistResource(this);
    }
  }

  public void delist(boolean success) throws ActivityException {

    if (this.transaction != null) {
      // The success flag picks which BWXAResource delist flag is passed; with no transaction
      // nothing is delisted.
      if (success) {
        transaction.delistResource(this, BWXAResource.getDelistResourceSuccessFlag());
      } else {
        transaction.delistResource(this, BWXAResource.getDelistResourceFailFlag());
      }
    }
  }

  /**
   * Releases the controller of the event context held by this resource.
   */

  public void txComplete() {
    try {
      if (this.eventContext != null) {
        // Passes false to releaseController on both completion and error, so the two outcomes
        // release the controller the same way.
        this.eventContext.releaseController(false);
      }
    } catch (Exception e) {
      // go ahead and dump the stacktrace
      e.printStackTrace();
    }
  }

  /**
   * Releases the controller of the event context held by this resource.
   */

  public void txError() {
    try {
      if (this.eventContext != null) {
        // Identical to txComplete; an exception on release is only printed and never propagated.
        this.eventContext.releaseController(false);
      }
    } catch (Exception e) {
      // go ahead and dump the stacktrace
      e.printStackTrace();
    }
  }

  /**
   *
   * Return the string representing the object.
   */

  @Override
  public String toString() {
    // Falls back to the default identity string when built with the no-arg constructor and no key.
    if (connKey != null) {
      return connKey.toString();
    } else {
      return super.toString();
    }
  }

}
