// Stand-in for the host's Rendezvous API: certified delivery over a daemon transport: sequence numbers, a ledger (in memory or a file), registered listeners and their confirmations.
package com.tibco.tibrv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

public class TibrvCmTransport extends TibrvTransport {
    private static final AtomicLong NAMES = new AtomicLong();

    private final TibrvRvdTransport transport;
    private final String name;
    private final String ledgerName;
    private final boolean requestOld;
    private final boolean syncLedger;
    private final String relayAgent;
    private double defaultTimeLimit;
    /** Per subject: the last sequence number sent, the messages kept, and each registered listener's last confirmed number. */
    private LinkedHashMap<String, Ledger> ledger = new LinkedHashMap<>();

    static class Ledger implements Serializable {
        long lastSent;
        TreeMap<Long, TibrvMsg> kept = new TreeMap<>();
        LinkedHashMap<String, Long> listeners = new LinkedHashMap<>();
    }

    /**
     * In this stub requestOld, syncLedger and relayAgent are only stored. Nothing is asked of
     * senders, no relay agent is used, and the ledger file is written on each change whatever
     * syncLedger says. In Rendezvous, requestOld asks senders for the unconfirmed messages they
     * hold, syncLedger chooses synchronous or asynchronous ledger writes, and relayAgent routes
     * through a relay agent.
     */
    public TibrvCmTransport(TibrvRvdTransport transport, String cmName, boolean requestOld, String ledgerName,
            boolean syncLedger, String relayAgent) throws TibrvException {
        this.transport = transport;
        // a certified transport without a name is not persistent: it gets one of its own
        this.name = cmName == null || cmName.isEmpty() ? "_CM." + NAMES.incrementAndGet() : cmName;
        this.ledgerName = ledgerName;
        this.requestOld = requestOld;
        this.syncLedger = syncLedger;
        this.relayAgent = relayAgent;
        loadLedger();
        bus().certified.put(name, this);
    }

    public TibrvCmTransport(TibrvRvdTransport transport) throws TibrvException {
        this(transport, null, false, null, false, null);
    }

    Bus bus() {
        return transport.bus();
    }

    public TibrvRvdTransport getTransport() {
        return transport;
    }

    public String getName() {
        return name;
    }

    public String getLedgerName() {
        return ledgerName;
    }

    public double getDefaultTimeLimit() {
        return defaultTimeLimit;
    }

    /**
     * Only stored here, as is the time limit TibrvCmMsg records: nothing in this stub drops a kept
     * message when its time limit passes. Rendezvous discards a message from the ledger once its
     * time limit expires, even if it is unconfirmed.
     */
    public void setDefaultTimeLimit(double seconds) throws TibrvException {
        defaultTimeLimit = seconds;
    }

    public void setDescription(String description) throws TibrvException {
        transport.setDescription(description);
    }

    public String getDescription() {
        return transport.getDescription();
    }

    public String createInbox() throws TibrvException {
        return transport.createInbox();
    }

    /** Sends with the next sequence number of the subject; kept in the ledger until every registered listener confirms it. */
    public void send(TibrvMsg msg) throws TibrvException {
        check(msg);
        TibrvMsg copy = new TibrvMsg(msg);
        synchronized (this) {
            Ledger l = ledger.computeIfAbsent(copy.getSendSubject(), s -> new Ledger());
            copy.cmSender = name;
            copy.cmSequence = ++l.lastSent;
            if (!l.listeners.isEmpty()) {
                l.kept.put(copy.cmSequence, copy);
            }
            saveLedger();
        }
        bus().publish(copy);
    }

    /** Pre-registers a listener: messages on the subject are kept for it until it confirms them. */
    public void addListener(String cmName, String subject) throws TibrvException {
        if (!Bus.validSubject(subject, false)) {
            throw new TibrvException("invalid subject: " + subject, TibrvException.INVALID_SUBJECT);
        }
        synchronized (this) {
            Ledger l = ledger.computeIfAbsent(subject, s -> new Ledger());
            if (l.listeners.putIfAbsent(cmName, l.lastSent) != null) {
                return;
            }
            saveLedger();
        }
        advisory("_RV.INFO.RVCM.REGISTRATION.PREREGISTERED." + subject + "." + cmName);
    }

    /** Unregisters a listener: its unconfirmed messages are no longer kept for it. */
    public void removeListener(String cmName, String subject) throws TibrvException {
        synchronized (this) {
            Ledger l = ledger.get(subject);
            if (l == null || l.listeners.remove(cmName) == null) {
                throw new TibrvException("listener " + cmName + " is not registered for " + subject, TibrvException.NOT_FOUND);
            }
            prune(l);
            saveLedger();
        }
        advisory("_RV.INFO.RVCM.REGISTRATION.CLOSED." + subject + "." + cmName);
    }

    /** Hands the callback one summary per subject of the ledger that matches; stops when it answers true. */
    public void reviewLedger(TibrvCmReviewCallback callback, String subject, Object closure) throws TibrvException {
        Map<String, TibrvMsg> summaries = new LinkedHashMap<>();
        synchronized (this) {
            for (Map.Entry<String, Ledger> e : ledger.entrySet()) {
                if (!Bus.matches(subject, e.getKey())) {
                    continue;
                }
                Ledger l = e.getValue();
                TibrvMsg summary = new TibrvMsg();
                summary.add("subject", e.getKey());
                summary.add("seqno_last_sent", l.lastSent);
                summary.add("total_msgs", (long) l.kept.size());
                long size = 0;
                for (TibrvMsg m : l.kept.values()) {
                    size += m.getAsBytes().length;
                }
                summary.add("total_size", size);
                for (Map.Entry<String, Long> listener : l.listeners.entrySet()) {
                    TibrvMsg info = new TibrvMsg();
                    info.add("name", listener.getKey());
                    info.add("last_confirmed", listener.getValue());
                    summary.add("listener", info);
                }
                summaries.put(e.getKey(), summary);
            }
        }
        for (Map.Entry<String, TibrvMsg> s : summaries.entrySet()) {
            if (callback.onLedgerMsg(this, s.getKey(), s.getValue(), closure)) {
                break;
            }
        }
    }

    /** A certified listener got a message of this sender: it is registered from now on. */
    synchronized void delivered(String listener, TibrvMsg msg) {
        Ledger l = ledger.get(msg.getSendSubject());
        if (l != null && !l.listeners.containsKey(listener)) {
            l.listeners.put(listener, msg.cmSequence - 1);
            l.kept.put(msg.cmSequence, msg);
            saveLedger();
            advisory("_RV.INFO.RVCM.REGISTRATION.CERTIFIED." + msg.getSendSubject() + "." + listener);
        }
    }

    synchronized void confirmed(String listener, String subject, long sequence) {
        Ledger l = ledger.get(subject);
        if (l != null && l.listeners.containsKey(listener)) {
            l.listeners.put(listener, Math.max(l.listeners.get(listener), sequence));
            prune(l);
            saveLedger();
        }
    }

    /** Sends again, to a certified listener just created, what the ledger keeps for it on the subjects it listens to. */
    void redeliver(TibrvCmListener listener) {
        ArrayList<TibrvMsg> again = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<String, Ledger> e : ledger.entrySet()) {
                Long confirmed = e.getValue().listeners.get(listener.getName());
                if (confirmed != null && Bus.matches(listener.getSubject(), e.getKey())) {
                    again.addAll(e.getValue().kept.tailMap(confirmed, false).values());
                }
            }
        }
        for (TibrvMsg m : again) {
            try {
                listener.deliver(new TibrvMsg(m));
            } catch (TibrvException ignored) {
                // a kept message is always one the transport could copy
            }
        }
    }

    private void prune(Ledger l) {
        long all = Long.MAX_VALUE;
        for (long confirmed : l.listeners.values()) {
            all = Math.min(all, confirmed);
        }
        l.kept.headMap(all, true).clear();
    }

    private void advisory(String subject) {
        try {
            TibrvMsg msg = new TibrvMsg();
            msg.setSendSubject(subject);
            msg.add("name", name);
            bus().publish(msg);
        } catch (TibrvException ignored) {
            // advisory subjects are valid
        }
    }

    @SuppressWarnings("unchecked")
    private void loadLedger() throws TibrvException {
        if (ledgerName == null || !new File(ledgerName).isFile()) {
            return;
        }
        // The ledger file is a Java-serialized map of this stub's own Ledger objects, so a
        // Rendezvous ledger file can't be read here, and a file written here is not one Rendezvous
        // reads.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(ledgerName))) {
            ledger = (LinkedHashMap<String, Ledger>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new TibrvException("can't read the ledger " + ledgerName + ": " + e.getMessage(), TibrvException.ARG_CONFLICT);
        }
    }

    private void saveLedger() {
        if (ledgerName == null) {
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(ledgerName))) {
            out.writeObject(ledger);
        } catch (IOException e) {
            advisory("_RV.ERROR.RVCM.LEDGER.WRITE");
        }
    }

    public void destroy() {
        bus().certified.remove(name, this);
        super.destroy();
    }
}
