/*
 * Pairs a CM name with a certified transport and collects ledger review messages for it. As a
 * review callback, onLedgerMsg copies each ledger message into ledgerInfos and tells the review
 * whether to stop. The caller then reads the collected copies through getLedgerInfos.
 */
package com.tibco.plugin.tibrv.monitor;

import com.tibco.tibrv.TibrvCmReviewCallback;
import com.tibco.tibrv.TibrvCmTransport;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvMsg;

import java.util.Vector;

public class CmTransportWrapper implements TibrvCmReviewCallback {

	String cmName;

	TibrvCmTransport cmTransport;

	Vector ledgerInfos;

	/**
	 * When true, the review goes on past the first ledger entry instead of stopping there.
	 */
	boolean wildCard;

	public CmTransportWrapper(String cmName, TibrvCmTransport cmTransport) {
		this(cmName, cmTransport, false);
	}

	public CmTransportWrapper(String cmName, TibrvCmTransport cmTransport,
			boolean wildCard) {

		this.cmName = cmName;
		this.cmTransport = cmTransport;
		this.wildCard = wildCard;
		this.ledgerInfos = new Vector();

	}

	public TibrvCmTransport getCmTransport() {
		return cmTransport;
	}

	public void setCmTransport(TibrvCmTransport cmTransport) {
		this.cmTransport = cmTransport;
	}

	public String getCmName() {
		return cmName;
	}

	public void setCmName(String cmName) {
		this.cmName = cmName;
	}

	public boolean getWildCard() {
		return wildCard;
	}

	public void setWildCard(boolean b) {
		wildCard = b;
	}

	/**
	 * After this call, getLedgerInfos returns null until the next onLedgerMsg creates a new
	 * vector.
	 */
	public void cleanLedgerInfo() {
		ledgerInfos = null;
	}

	public Vector getLedgerInfos() {

		return ledgerInfos;
	}

    public boolean onLedgerMsg(TibrvCmTransport cmtpt, String ledgerName,
			TibrvMsg ledgerpntr, Object closure) {
		if (ledgerInfos == null) {
			ledgerInfos = new Vector();
		}
		try {
			// The ledger message is copied before it is stored; a failed copy is rethrown as an
			// IllegalArgumentException.
			TibrvMsg ledgerInfo = new TibrvMsg(ledgerpntr);
			ledgerInfos.add(ledgerInfo);

		} catch (TibrvException e) {
			throw new IllegalArgumentException(
					"Error while creating tibrvmsg copy", e);
		}

		// Returning true stops the review, so a wrapper without the wildcard setting keeps only
		// the first ledger message.
		return !wildCard;
	}

}
