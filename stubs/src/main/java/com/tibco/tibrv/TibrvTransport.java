// Stand-in for the host's Rendezvous API: a transport that sends messages on a bus.
package com.tibco.tibrv;

import java.util.concurrent.atomic.AtomicLong;

public abstract class TibrvTransport {
    private static final AtomicLong INBOXES = new AtomicLong();
    private volatile boolean valid = true;

    abstract Bus bus();

    public void send(TibrvMsg msg) throws TibrvException {
        check(msg);
        bus().publish(new TibrvMsg(msg));
    }

    void check(TibrvMsg msg) throws TibrvException {
        if (!isValid()) {
            throw new TibrvException("transport destroyed", TibrvException.INVALID_TRANSPORT);
        }
        if (msg.getSendSubject() == null) {
            throw new TibrvException("the message has no send subject", TibrvException.INVALID_SUBJECT);
        }
    }

    /** Sends the reply to the request's reply subject. */
    public void sendReply(TibrvMsg reply, TibrvMsg request) throws TibrvException {
        if (request.getReplySubject() == null) {
            throw new TibrvException("the request has no reply subject", TibrvException.INVALID_SUBJECT);
        }
        reply.setSendSubject(request.getReplySubject());
        send(reply);
    }

    /** A subject unique to this process that only replies are sent to. */
    public String createInbox() throws TibrvException {
        return "_INBOX." + Long.toHexString(ProcessHandle.current().pid()) + "." + INBOXES.incrementAndGet();
    }

    public boolean isValid() {
        return valid;
    }

    public void destroy() {
        valid = false;
        bus().listeners.removeIf(l -> l.getTransport() == this);
    }

    public abstract void setDescription(String description) throws TibrvException;

    public abstract String getDescription();
}
