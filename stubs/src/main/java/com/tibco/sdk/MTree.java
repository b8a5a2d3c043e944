// Stand-in for the host adapter SDK: an adapter message: named fields (plain values or nested trees) held in a Rendezvous message, or a text body; with properties and tracking information.
package com.tibco.sdk;

import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgField;
import com.tibco.tibrv.TibrvXml;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class MTree implements MNode {
    private final String name;
    private final int messageFormat;
    private final TibrvMsg msg;
    private String textBody;
    private MTrackingInfo trackingInfo;
    private final Map<String, MNode> properties = new LinkedHashMap<>();
    private final Map<String, Object> jmsProperties = new LinkedHashMap<>();

    public MTree(String name) {
        this(name, 2);
    }

    /** messageFormat: 2 the fields, 3 an XML text body, 4 XML in the "^xmldata^" field. */
    public MTree(String name, int messageFormat) {
        this(name, messageFormat, new TibrvMsg());
    }

    private MTree(String name, int messageFormat, TibrvMsg msg) {
        this.name = name;
        this.messageFormat = messageFormat;
        this.msg = msg;
    }

    public String getName() {
        return name;
    }

    public Object getData() {
        return this;
    }

    public int getMessageFormat() {
        return messageFormat;
    }

    public void append(String field, Object value) throws MException {
        try {
            msg.add(field, value instanceof MTree ? ((MTree) value).to_tibrvMsg() : value);
        } catch (TibrvException e) {
            throw new MException(e.getMessage());
        }
    }

    public void append(String field, String value) throws MException {
        append(field, (Object) value);
    }

    public void append(String field, int value) throws MException {
        append(field, (Object) Integer.valueOf(value));
    }

    public void append(String field, byte[] value) throws MException {
        append(field, (Object) value);
    }

    public void append(String field, MTree value) throws MException {
        append(field, (Object) value);
    }

    /** The first field of that name: a nested tree, a plain value, or null. */
    public Object getValue(String field) {
        try {
            Object v = msg.get(field);
            return v instanceof TibrvMsg ? new MTree(field, 2, (TibrvMsg) v) : v;
        } catch (TibrvException e) {
            return null;
        }
    }

    /** The first field of that name as a node, or null. */
    public MNode getNode(String field) throws MException {
        Object v = getValue(field);
        return v == null ? null : v instanceof MTree ? (MTree) v : node(field, v);
    }

    /** The fields as nodes (a nested message as a tree), in order. */
    public java.util.Enumeration getNodes() {
        java.util.Vector<MNode> nodes = new java.util.Vector<>();
        for (int i = 0; i < msg.getNumFields(); i++) {
            try {
                TibrvMsgField f = msg.getFieldByIndex(i);
                nodes.add(f.data instanceof TibrvMsg ? new MTree(f.name, 2, (TibrvMsg) f.data) : node(f.name, f.data));
            } catch (TibrvException e) {
                // the index is below the field count
            }
        }
        return nodes.elements();
    }

    public int getFieldCount() {
        return msg.getNumFields();
    }

    public String getFieldName(int index) throws MException {
        try {
            return msg.getFieldByIndex(index).name;
        } catch (TibrvException e) {
            throw new MException(e.getMessage());
        }
    }

    public void clear() {
        while (msg.getNumFields() > 0) {
            try {
                msg.removeField(msg.getFieldByIndex(0).name);
            } catch (TibrvException e) {
                return;
            }
        }
    }

    /** The fields as the Rendezvous message that holds them. */
    public TibrvMsg to_tibrvMsg() {
        return msg;
    }

    public String getTextBody() throws MException {
        return textBody;
    }

    /** The XML text of the message; format 4 carries it in the "^xmldata^" field. */
    public void setTextBody(String text) throws MException {
        textBody = text;
        if (messageFormat == 4) {
            try {
                msg.update("^xmldata^", new TibrvXml(text.getBytes(StandardCharsets.UTF_8)));
            } catch (TibrvException e) {
                throw new MException(e.getMessage());
            }
        }
    }

    public MNode getProperty(String property) {
        return properties.get(property);
    }

    public void setProperty(String property, MTree value) {
        properties.put(property, value);
    }

    public String getJmsProperty(String property) {
        Object value = jmsProperties.get(property);
        return value == null ? null : String.valueOf(value);
    }

    public void setJmsProperty(String property, Object value) {
        jmsProperties.put(property, value);
    }

    public MTrackingInfo getTrackingInfo() {
        return trackingInfo;
    }

    public void setTrackingInfo(MTrackingInfo trackingInfo) {
        this.trackingInfo = trackingInfo;
    }

    private static MNode node(String name, Object value) {
        return new MNode() {
            public String getName() {
                return name;
            }

            public Object getData() {
                return value;
            }
        };
    }

    public String toString() {
        return textBody != null ? textBody : msg.toString();
    }
}
