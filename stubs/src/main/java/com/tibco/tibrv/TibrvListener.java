// Stand-in for the host's Rendezvous API: listens on a subject of a transport's bus and posts each message to its queue.
package com.tibco.tibrv;

public class TibrvListener {
    private final TibrvQueue queue;
    private final TibrvMsgCallback callback;
    private final TibrvTransport transport;
    private final String subject;
    private final Object closure;
    private volatile boolean valid = true;

    public TibrvListener(TibrvQueue queue, TibrvMsgCallback callback, TibrvTransport transport, String subject, Object closure)
            throws TibrvException {
        if (queue == null || !queue.isValid() || callback == null) {
            throw new TibrvException("invalid queue or callback", TibrvException.ARG_CONFLICT);
        }
        if (transport == null || !transport.isValid()) {
            throw new TibrvException("invalid transport", TibrvException.INVALID_TRANSPORT);
        }
        if (!Bus.validSubject(subject, true)) {
            throw new TibrvException("invalid subject: " + subject, TibrvException.INVALID_SUBJECT);
        }
        this.queue = queue;
        this.callback = callback;
        this.transport = transport;
        this.subject = subject;
        this.closure = closure;
        transport.bus().listeners.add(this);
    }

    /** Posts the listener's own copy of a message to its queue. */
    void deliver(TibrvMsg msg) {
        queue.post(() -> {
            if (valid) {
                callback.onMsg(this, msg);
                delivered(msg);
            }
        });
    }

    /** After the callback has had the message. */
    void delivered(TibrvMsg msg) {
    }

    /** The distributed queue this listener is a member of, or null. */
    String queueName() {
        return null;
    }

    public String getSubject() {
        return subject;
    }

    public TibrvTransport getTransport() {
        return transport;
    }

    public TibrvQueue getQueue() {
        return queue;
    }

    public Object getClosure() {
        return closure;
    }

    public boolean isValid() {
        return valid && queue.isValid() && transport.isValid();
    }

    public void destroy() {
        valid = false;
        transport.bus().listeners.remove(this);
    }
}
