// Stand-in for the host adapter SDK: turns an adapter message tree into the Rendezvous message that carries it, and back (fields, XML body, text body, tracking, properties).
package com.tibco.sdk.marshalling;

import com.tibco.sdk.MException;
import com.tibco.sdk.MNode;
import com.tibco.sdk.MTrackingInfo;
import com.tibco.sdk.MTree;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgField;

public class MMarshaller {
    private static final String TEXT = "^textbody^";
    private static final String TRACKING = "^tracking^";
    private static final String PREFIX_LIST = "^prefixList^";

    public MMarshaller(boolean validate) {
    }

    public TibrvMsg pack(MTree tree, int version) throws MException {
        try {
            TibrvMsg msg = new TibrvMsg(tree.to_tibrvMsg());
            if (tree.getMessageFormat() == 3 && tree.getTextBody() != null) {
                msg.add(TEXT, tree.getTextBody());
            }
            MTrackingInfo tracking = tree.getTrackingInfo();
            if (tracking != null) {
                TibrvMsg t = new TibrvMsg();
                t.add("id", tracking.getTrackingId());
                for (int i = 1; i <= tracking.getApplicationInfoCount(); i++) {
                    t.add("info", tracking.getApplicationInfo(i));
                }
                msg.add(TRACKING, t);
            }
            MNode prefixes = tree.getProperty(PREFIX_LIST);
            if (prefixes instanceof MTree) {
                msg.add(PREFIX_LIST, ((MTree) prefixes).to_tibrvMsg());
            }
            return msg;
        } catch (TibrvException e) {
            throw new MException(e.getMessage());
        }
    }

    public MTree unpack(TibrvMsg received) throws MException {
        try {
            TibrvMsg msg = new TibrvMsg(received);
            Object text = msg.get(TEXT);
            Object tracking = msg.get(TRACKING);
            Object prefixes = msg.get(PREFIX_LIST);
            msg.removeField(TEXT);
            msg.removeField(TRACKING);
            msg.removeField(PREFIX_LIST);
            MTree tree = new MTree("", msg.get("^xmldata^") != null ? 4 : text != null ? 3 : 2);
            copy(msg, tree);
            if (text != null) {
                tree.setTextBody((String) text);
            }
            Object xml = msg.get("^xmldata^");
            if (xml instanceof com.tibco.tibrv.TibrvXml) {
                tree.setTextBody(new String(((com.tibco.tibrv.TibrvXml) xml).getBytes(), java.nio.charset.StandardCharsets.UTF_8));
            }
            if (tracking instanceof TibrvMsg) {
                TibrvMsg t = (TibrvMsg) tracking;
                MTrackingInfo info = new MTrackingInfo((String) t.get("id"));
                for (int i = 1; t.getFieldInstance("info", i) != null; i++) {
                    info.addApplicationInfo((String) t.getFieldInstance("info", i).data);
                }
                tree.setTrackingInfo(info);
            }
            if (prefixes instanceof TibrvMsg) {
                MTree p = new MTree(null);
                copy((TibrvMsg) prefixes, p);
                tree.setProperty(PREFIX_LIST, p);
            }
            return tree;
        } catch (TibrvException e) {
            throw new MException(e.getMessage());
        }
    }

    private static void copy(TibrvMsg from, MTree to) throws TibrvException, MException {
        for (int i = 0; i < from.getNumFields(); i++) {
            TibrvMsgField f = from.getFieldByIndex(i);
            to.to_tibrvMsg().addField(new TibrvMsgField(f.name, f.data, f.type, f.id));
        }
    }
}
