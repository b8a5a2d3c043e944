// Stand-in for the host adapter SDK: carries an adapter message as a JMS text message (its XML text body, tracking id as a property) and back.
package com.tibco.sdk.jms;

import com.tibco.sdk.MException;
import com.tibco.sdk.MTrackingInfo;
import com.tibco.sdk.MTree;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.TextMessage;

public class MJmsMarshaller {
    private static final String TRACKING = "tracking_id";

    public TextMessage pack(MTree tree) throws MException {
        try {
            javax.jms.Session session = MJmsSession.current();
            if (session == null) {
                throw new MException("no JMS session to make the message with");
            }
            TextMessage message = session.createTextMessage(tree.getTextBody() != null ? tree.getTextBody() : tree.toString());
            if (tree.getTrackingInfo() != null) {
                message.setStringProperty(TRACKING, tree.getTrackingInfo().getTrackingId());
            }
            return message;
        } catch (JMSException e) {
            throw new MException(e.getMessage());
        }
    }

    public MTree unpack(Message message) throws MException {
        try {
            MTree tree = new MTree("", 3);
            if (message instanceof TextMessage) {
                tree.setTextBody(((TextMessage) message).getText());
            }
            String tracking = message.getStringProperty(TRACKING);
            if (tracking != null) {
                tree.setTrackingInfo(new MTrackingInfo(tracking));
            }
            for (java.util.Enumeration<?> names = message.getPropertyNames(); names.hasMoreElements();) {
                String name = (String) names.nextElement();
                tree.setJmsProperty(name, message.getObjectProperty(name));
            }
            return tree;
        } catch (JMSException e) {
            throw new MException(e.getMessage());
        }
    }
}
