/*
 * Adapts a JMS message handed to the sender's response path into the two forms the sender side
 * asks for: a small XML document carrying only the message ID, and an MTree unpacked from the
 * message. The element name used for the document is fixed per instance by the factory that
 * creates it.
 */
package com.tibco.plugin.ae.transport.bwnative.jms;

import com.tibco.plugin.share.jms.SenderResponseMessage;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;
import com.tibco.plugin.share.jms.impl.JMSPluginException;
import com.tibco.sdk.MTree;
import com.tibco.sdk.jms.MJmsMarshaller;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import javax.jms.Destination;
import javax.jms.Message;

public class AEJMSSenderResponseMessage implements JMSDataConstants, SenderResponseMessage {
  private Message jmsMessage;
  private ExpandedName elementName;

  /**
   * @see SenderResponseMessage#getXMLDocument()
   */
  @Override
  public XiNode getXMLDocument( ) throws JMSPluginException {
    // Builds a document holding the element with the JMS message ID.
    XiNode result = null;

    try {
      XiFactory factory = XiFactoryFactory.newInstance( );

      // The root is bound to the jms1 prefix and given an empty message-ID child, whose text is
      // set next; the root is then wrapped in a new document, which is what the method returns.
      result = factory.createElement( elementName );
      result.setNamespace( factory.createNamespace( "jms1", "http://www.tibco.com/namespaces/tnt/plugins/jms" ) );
      result.appendChild( factory.createElement( JMS_ELEMENT_MESSAGE_ID_EN ) );
      XiChild.setString( result, JMS_ELEMENT_MESSAGE_ID_EN, jmsMessage.getJMSMessageID( ) );

      XiNode document = factory.createDocument( );
      document.appendChild( result );
      result = document;
    } catch ( Exception e ) {
      throw new JMSPluginException( e, "BW-JMS-100039" );
    }

    return result;
  }

  /**
   * @see SenderResponseMessage#getResponse()
   */
  public MTree getResponse( ) throws Exception {
    MJmsMarshaller marshaller = new MJmsMarshaller( );
    final MTree tree = marshaller.unpack( jmsMessage );

    // The reply-to destination's text form is trimmed to what lies between the first [ and the
    // last character, so Queue[reply.q] gives reply.q; with no [, indexOf returns -1 and only the
    // last character is dropped.
    Destination replyToDestination = jmsMessage.getJMSReplyTo( );

    if ( replyToDestination != null ) {
      String replyToName = replyToDestination.toString( );
      replyToName = replyToName.substring( replyToName.indexOf( "[" ) + 1,
                                           replyToName.length( ) - 1 );

      // An empty name, as from Queue[], leaves the replyDestination property unset.
      if ( replyToName != null && !replyToName.equals( "" ) ) {
        tree.setJmsProperty( "replyDestination", replyToName );
      }
    }

    return tree;
  }

  public Message getMessage( ) {
    return jmsMessage;
  }

  public AEJMSSenderResponseMessage( Message message, ExpandedName elementName ) {
    jmsMessage = message;
    this.elementName = elementName;
  }
}
