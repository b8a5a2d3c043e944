// Stand-in for the host's Rendezvous API: a message of typed, possibly nested fields with its subjects.
package com.tibco.tibrv;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class TibrvMsg implements Serializable {
    private static String stringEncoding = "UTF-8";

    private ArrayList<TibrvMsgField> fields = new ArrayList<>();
    private String sendSubject;
    private String replySubject;
    /** Set by a certified transport on the copy it delivers: the sender's name and the message's sequence number. */
    String cmSender;
    long cmSequence;
    /** The certified listener that received this copy (not sent along). */

    public TibrvMsg() {
    }

    /** A deep copy of another message. */
    public TibrvMsg(TibrvMsg other) throws TibrvException {
        this(other.getAsBytes());
    }

    /** A message from the bytes getAsBytes gave. */
    public TibrvMsg(byte[] bytes) throws TibrvException {
        // Reads only what getAsBytes in this stub wrote; other bytes raise TibrvException with
        // ARG_CONFLICT.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            TibrvMsg m = (TibrvMsg) in.readObject();
            fields = m.fields;
            sendSubject = m.sendSubject;
            replySubject = m.replySubject;
            cmSender = m.cmSender;
            cmSequence = m.cmSequence;
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            throw new TibrvException("not a message: " + e.getMessage(), TibrvException.ARG_CONFLICT);
        }
    }

    /**
     * This stub returns the Java serialization of the object, while Rendezvous returns the message
     * in its wire format, so bytes from the real library don't parse here and bytes from here
     * don't parse there.
     */
    public byte[] getAsBytes() throws TibrvException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(this);
        } catch (IOException e) {
            throw new TibrvException("can't serialize the message: " + e.getMessage(), TibrvException.ARG_CONFLICT);
        }
        return bytes.toByteArray();
    }

    public static String getStringEncoding() {
        return stringEncoding;
    }

    /** An encoding Java doesn't know is refused. */
    public static void setStringEncoding(String encoding) throws java.io.UnsupportedEncodingException {
        if (!java.nio.charset.Charset.isSupported(encoding)) {
            throw new java.io.UnsupportedEncodingException(encoding);
        }
        stringEncoding = encoding;
    }

    /** A null value (a misc message's operation) adds no field: get gives null, as for a field never added. */
    public void add(String name, Object data) throws TibrvException {
        if (data != null) {
            add(name, data, typeOf(data), 0);
        }
    }

    public void add(String name, Object data, short type) throws TibrvException {
        add(name, data, type, 0);
    }

    public void add(String name, Object data, short type, int id) throws TibrvException {
        if (data == null) {
            throw new TibrvException("field " + name + " has no value", TibrvException.ARG_CONFLICT);
        }
        fields.add(new TibrvMsgField(name, data, type, id));
    }

    public void addField(TibrvMsgField field) throws TibrvException {
        add(field.name, field.data, field.type, field.id);
    }

    /** Replaces the first field of that name, or adds it. */
    public void update(String name, Object data) throws TibrvException {
        for (TibrvMsgField f : fields) {
            if (f.name != null && f.name.equals(name)) {
                f.data = data;
                f.type = typeOf(data);
                return;
            }
        }
        add(name, data);
    }

    /** The value of the first field of that name, or null. */
    public Object get(String name) throws TibrvException {
        TibrvMsgField f = getField(name);
        return f == null ? null : f.data;
    }

    public TibrvMsgField getField(String name) throws TibrvException {
        return getFieldInstance(name, 1);
    }

    /** The instance-th field (from 1) of that name, or null. */
    public TibrvMsgField getFieldInstance(String name, int instance) throws TibrvException {
        int n = 0;
        for (TibrvMsgField f : fields) {
            if (f.name != null && f.name.equals(name) && ++n == instance) {
                return f;
            }
        }
        return null;
    }

    public TibrvMsgField getFieldByIndex(int index) throws TibrvException {
        if (index < 0 || index >= fields.size()) {
            throw new TibrvException("no field at index " + index, TibrvException.NOT_FOUND);
        }
        return fields.get(index);
    }

    public int getNumFields() {
        return fields.size();
    }

    /** Removes the first field of that name; false when there is none. */
    public boolean removeField(String name) {
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i).name != null && fields.get(i).name.equals(name)) {
                fields.remove(i);
                return true;
            }
        }
        return false;
    }

    public String getSendSubject() {
        return sendSubject;
    }

    public void setSendSubject(String subject) throws TibrvException {
        if (subject == null || subject.isEmpty() || !Bus.validSubject(subject, false)) {
            throw new TibrvException("invalid send subject: " + subject, TibrvException.INVALID_SUBJECT);
        }
        sendSubject = subject;
    }

    public String getReplySubject() {
        return replySubject;
    }

    public void setReplySubject(String subject) throws TibrvException {
        if (subject != null && !Bus.validSubject(subject, false)) {
            throw new TibrvException("invalid reply subject: " + subject, TibrvException.INVALID_SUBJECT);
        }
        replySubject = subject;
    }

    public String toString() {
        StringBuilder s = new StringBuilder("{");
        for (TibrvMsgField f : fields) {
            s.append(s.length() > 1 ? " " : "").append(f);
        }
        return s.append("}").toString();
    }

    static String text(Object data) {
        if (data instanceof byte[]) {
            return "[" + ((byte[]) data).length + " bytes]";
        }
        if (data instanceof Object[]) {
            return Arrays.toString((Object[]) data);
        }
        if (data instanceof int[]) {
            return Arrays.toString((int[]) data);
        }
        if (data instanceof long[]) {
            return Arrays.toString((long[]) data);
        }
        if (data instanceof short[]) {
            return Arrays.toString((short[]) data);
        }
        if (data instanceof double[]) {
            return Arrays.toString((double[]) data);
        }
        if (data instanceof float[]) {
            return Arrays.toString((float[]) data);
        }
        if (data instanceof String) {
            return "\"" + data + "\"";
        }
        return String.valueOf(data);
    }

    /** The wire type of a value given without one. */
    static short typeOf(Object data) throws TibrvException {
        if (data instanceof TibrvMsg) return 1;
        if (data instanceof TibrvDate || data instanceof java.util.Date) return 3;
        if (data instanceof byte[]) return 7;
        if (data instanceof String) return 8;
        if (data instanceof Boolean) return 9;
        if (data instanceof Byte) return 14;
        if (data instanceof Short) return 16;
        if (data instanceof Integer) return 18;
        if (data instanceof Long) return 20;
        if (data instanceof Float) return 24;
        if (data instanceof Double) return 25;
        if (data instanceof TibrvIPPort) return 26;
        if (data instanceof TibrvIPAddr) return 27;
        if (data instanceof short[]) return 36;
        if (data instanceof int[]) return 38;
        if (data instanceof long[]) return 40;
        if (data instanceof float[]) return 44;
        if (data instanceof double[]) return 45;
        if (data instanceof TibrvXml) return 47;
        if (data instanceof String[]) return 48;
        if (data instanceof TibrvMsg[]) return 49;
        throw new TibrvException("no field type for " + (data == null ? "null" : data.getClass().getName()), TibrvException.ARG_CONFLICT);
    }
}
