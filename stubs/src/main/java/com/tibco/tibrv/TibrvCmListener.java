// Stand-in for the host's Rendezvous API: a certified listener; it confirms each certified message after its callback, or explicitly.
package com.tibco.tibrv;

public class TibrvCmListener extends TibrvListener {
    private final TibrvCmTransport cmTransport;
    private volatile boolean explicitConfirm;

    public TibrvCmListener(TibrvQueue queue, TibrvMsgCallback callback, TibrvCmTransport transport, String subject, Object closure)
            throws TibrvException {
        super(queue, callback, transport, subject, closure);
        this.cmTransport = transport;
        for (TibrvCmTransport sender : transport.bus().certified.values()) {
            sender.redeliver(this);
        }
    }

    String getName() {
        return cmTransport.getName();
    }

    String queueName() {
        return cmTransport instanceof TibrvCmQueueTransport ? cmTransport.getName() : null;
    }

    void deliver(TibrvMsg msg) {
        TibrvCmTransport sender = msg.cmSender == null ? null : cmTransport.bus().certified.get(msg.cmSender);
        if (sender != null) {
            sender.delivered(getName(), msg);
        }
        super.deliver(msg);
    }

    void delivered(TibrvMsg msg) {
        if (!explicitConfirm) {
            confirm(msg);
        }
    }

    /** From now on a message counts as received only once confirmMsg is called for it. */
    public void setExplicitConfirm() throws TibrvException {
        explicitConfirm = true;
    }

    public boolean isExplicitConfirm() {
        return explicitConfirm;
    }

    public void confirmMsg(TibrvMsg msg) throws TibrvException {
        if (msg.cmSender == null || msg.cmSequence <= 0) {
            throw new TibrvException("not a certified message", TibrvException.ARG_CONFLICT);
        }
        confirm(msg);
    }

    private void confirm(TibrvMsg msg) {
        TibrvCmTransport sender = msg.cmSender == null ? null : cmTransport.bus().certified.get(msg.cmSender);
        if (sender != null) {
            sender.confirmed(getName(), msg.getSendSubject(), msg.cmSequence);
        }
    }
}
