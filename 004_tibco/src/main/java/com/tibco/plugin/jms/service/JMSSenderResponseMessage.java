/*
 * Wraps a received JMS message and turns it into XML in two ways. getXMLDocument builds a small
 * document that holds only the message ID under the configured root element. getResponse converts
 * the whole message through JMSMessageDeserializer and, for object messages, replaces the body
 * with either a checked-in reference name or the Java-serialized bytes. Both methods only read the
 * message and root name fixed by the constructor.
 */
package com.tibco.plugin.jms.service;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.share.jms.SenderResponseMessage;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;
import com.tibco.plugin.share.jms.impl.JMSPluginException;
import com.tibco.plugin.share.jms.service.JMSMessageDeserializer;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.jms.Message;
import javax.jms.ObjectMessage;

public class JMSSenderResponseMessage
  implements JMSDataConstants, SenderResponseMessage
{
  private ExpandedName rootName;
  private Message message;

  @Override
  public XiNode getXMLDocument()
    throws JMSPluginException
  {
    try
    {
      XiFactory xiFactory = XiFactoryFactory.newInstance();
      // The root element takes its name from rootName and is given the jms1 prefix for the plugin
      // namespace.
      XiNode MessageResponse = xiFactory.createElement(this.rootName);
      MessageResponse.setNamespace(xiFactory.createNamespace("jms1","http://www.tibco.com/namespaces/tnt/plugins/jms"));
      // The message-ID child is appended empty here and filled with the actual ID by
      // XiChild.setString below.
      MessageResponse.appendChild(xiFactory.createElement(JMS_ELEMENT_MESSAGE_ID_EN));
      String id = this.message.getJMSMessageID();
      XiChild.setString(MessageResponse, JMS_ELEMENT_MESSAGE_ID_EN, id);
      XiNode doc = xiFactory.createDocument();
      doc.appendChild(MessageResponse);
      return doc;
    }
    catch (Exception ex)
    {
      // Any failure, including a JMSException from reading the ID, is wrapped under this plugin
      // error code.
      throw new JMSPluginException(ex, "BW-JMS-100039");
    }
  }

public XiNode getResponse(ProcessContext context, SmElement inputClass,
      SmElement outputClass, SmElement faultClass, SmElement errorClass,
      String type, RepoAgent repo)
      throws Exception {
   
   XiNode xMessage =
     JMSMessageDeserializer.messageToXiNode(this.message, inputClass, outputClass, faultClass, errorClass, type, repo, false);

   // Only ObjectMessage bodies are rewritten; every other message type keeps the body the
   // deserializer produced.
   if ((this.message instanceof ObjectMessage)) {
     ObjectMessage objMsg = (ObjectMessage)this.message;
     Serializable obj = objMsg.getObject();
     // The body value is set on the first child of the converted tree.
     XiNode msgNode = XiChild.getFirstChild(xMessage);
     // type must not be null, since equals is called on it; any value other than these two leaves
     // the body unchanged.
     if (type.equals("Object Ref")) {
       // The object is checked into the process context and only the returned reference name is
       // stored as the body.
       String refName = context.checkinObject(obj);
       XiChild.setString(msgNode, JMS_MESSAGE_BODY_EN, refName);
     } else if (type.equals("Object")) {	
       // The object stream is closed before toByteArray so bytes still buffered in it reach baos.
       ByteArrayOutputStream baos = new ByteArrayOutputStream();
       ObjectOutputStream oos = new ObjectOutputStream(baos);
       oos.writeObject(obj);
       oos.flush();
       oos.close();
       baos.flush();
       XiChild.setBytes(msgNode, JMS_MESSAGE_BODY_EN, baos.toByteArray());
       baos.close();
     }
   }
   return xMessage;
 }
  public JMSSenderResponseMessage(Message message,ExpandedName rootName)
  {
    this.message = message;
    this.rootName = rootName;
  }
}
