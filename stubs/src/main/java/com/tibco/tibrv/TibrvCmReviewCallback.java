// Stand-in for the host's Rendezvous API: receives one summary message per subject of a certified ledger.
package com.tibco.tibrv;

public interface TibrvCmReviewCallback {
    /** True stops the review. */
    boolean onLedgerMsg(TibrvCmTransport transport, String subject, TibrvMsg msg, Object closure);
}
