// Stand-in for the host's Rendezvous API: one field of a message (name, value, wire type, id).
package com.tibco.tibrv;

import java.io.Serializable;

public class TibrvMsgField implements Serializable {
    public String name;
    public Object data;
    public short type;
    public int id;

    public TibrvMsgField() {
    }

    public TibrvMsgField(String name, Object data, short type) {
        this(name, data, type, 0);
    }

    public TibrvMsgField(String name, Object data, short type, int id) {
        this.name = name;
        this.data = data;
        this.type = type;
        this.id = id;
    }

    public String toString() {
        return name + "=" + TibrvMsg.text(data);
    }
}
