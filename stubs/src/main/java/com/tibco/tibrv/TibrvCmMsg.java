// Stand-in for the host's Rendezvous API: the certified-delivery facts of a received message.
package com.tibco.tibrv;

public class TibrvCmMsg {
    /** The message's sequence number from its certified sender; 0 when it wasn't sent certified. */
    public static long getSequence(TibrvMsg msg) throws TibrvException {
        return msg.cmSequence;
    }

    private static final java.util.Map<TibrvMsg, Double> TIME_LIMITS = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    /** How many seconds the sender keeps the message for redelivery; recorded (the in-process bus delivers at once). */
    public static void setTimeLimit(TibrvMsg msg, double timeLimit) throws TibrvException {
        TIME_LIMITS.put(msg, timeLimit);
    }

    /** The certified sender's name; null when the message wasn't sent certified. */
    public static String getSender(TibrvMsg msg) throws TibrvException {
        return msg.cmSender;
    }
}
