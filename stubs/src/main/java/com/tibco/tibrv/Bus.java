// Stand-in for the host's Rendezvous API: the in-process bus that the transports of one service share.
package com.tibco.tibrv;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Transports opened on the same service share one bus. A message sent on it reaches every listener
 * whose subject matches ('*' stands for one token, '>' for the rest); of the members of a distributed
 * queue listening on it, only one gets it.
 */
final class Bus {
    private static final Map<String, Bus> BUSES = new ConcurrentHashMap<>();

    final List<TibrvListener> listeners = new CopyOnWriteArrayList<>();
    /** The certified transports on the bus by name, for confirmations and pre-registered listeners. */
    final Map<String, TibrvCmTransport> certified = new ConcurrentHashMap<>();
    private final Map<String, Integer> queueTurns = new ConcurrentHashMap<>();

    static Bus of(String service) {
        return BUSES.computeIfAbsent(service == null || service.trim().isEmpty() ? "7500" : service.trim(), s -> new Bus());
    }

    /** Hands each listener that matches its own copy of the message. */
    void publish(TibrvMsg msg) throws TibrvException {
        Map<String, List<TibrvListener>> queues = new LinkedHashMap<>();
        for (TibrvListener listener : listeners) {
            if (!listener.isValid() || !matches(listener.getSubject(), msg.getSendSubject())) {
                continue;
            }
            String queue = listener.queueName();
            if (queue != null) {
                queues.computeIfAbsent(queue, q -> new ArrayList<>()).add(listener);
            } else {
                listener.deliver(new TibrvMsg(msg));
            }
        }
        for (Map.Entry<String, List<TibrvListener>> queue : queues.entrySet()) {
            List<TibrvListener> members = queue.getValue();
            // Members simply take turns in listener order, one counter per queue name, unlike
            // Rendezvous, whose scheduler assigns by worker weight and tasks.
            int turn = queueTurns.merge(queue.getKey(), 1, Integer::sum);
            members.get(Math.floorMod(turn - 1, members.size())).deliver(new TibrvMsg(msg));
        }
    }

    static boolean matches(String pattern, String subject) {
        if (pattern == null || subject == null) {
            return false;
        }
        String[] p = pattern.split("\\.", -1);
        String[] s = subject.split("\\.", -1);
        for (int i = 0; i < p.length; i++) {
            if (p[i].equals(">")) {
                return s.length > i;
            }
            if (i >= s.length || !(p[i].equals("*") || p[i].equals(s[i]))) {
                return false;
            }
        }
        return p.length == s.length;
    }

    static boolean validSubject(String subject, boolean wildcards) {
        if (subject == null || subject.isEmpty() || subject.length() > 255) {
            return false;
        }
        String[] tokens = subject.split("\\.", -1);
        for (int i = 0; i < tokens.length; i++) {
            String t = tokens[i];
            if (t.isEmpty()) {
                return false;
            }
            if (t.equals("*") || (t.equals(">") && i == tokens.length - 1)) {
                if (!wildcards) {
                    return false;
                }
            } else if (t.contains("*") || t.contains(">")) {
                return false;
            }
        }
        return true;
    }
}
