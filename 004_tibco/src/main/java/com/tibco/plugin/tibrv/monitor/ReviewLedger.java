/*
 * Hawk AMI info method that reports ledger contents of certified transports, one row per subject,
 * or one per subject and listener. onInvoke asks RvCmUtils for every CM name when none is given,
 * or for the one named, and turns both answers into a vector of review vectors. buildResult walks
 * each review vector, whose first element is the CM name and whose other elements are ledger
 * messages. It flattens the subject fields and listener entries into rows of eight parameters. Any
 * failure becomes AmiException 5003.
 */
package com.tibco.plugin.tibrv.monitor;

import COM.TIBCO.hawk.ami.AmiConstants;
import COM.TIBCO.hawk.ami.AmiException;
import COM.TIBCO.hawk.ami.AmiMethod;
import COM.TIBCO.hawk.ami.AmiParameter;
import COM.TIBCO.hawk.ami.AmiParameterList;

import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgField;

import java.util.Vector;

public class ReviewLedger extends AmiMethod {

	public ReviewLedger() {
		super("reviewLedger",
				"Returns information retrieved from the TibrvCm ledger", AmiConstants.METHOD_TYPE_INFO);
	}

	public AmiParameterList getArguments() {

		AmiParameterList params = new AmiParameterList();

		params.add(new AmiParameter("CM Name",
				"name used for Certified Delivery (default is all)", ""));
		params.add(new AmiParameter("Subject", "subject (default is all)", ""));
		return params;
	}

	public AmiParameterList getReturns() {

		AmiParameterList returns = new AmiParameterList();

		// Declares the eight-column row shape with placeholder values.
		addRow(returns, "", "", 0, 0, 0, "", 0, 0);

		return returns;
	}

	public String[] getIndexName() {
		return new String[] { "CM Name", "Subject", "Listener CM Name" };
	}

	public AmiParameterList onInvoke(AmiParameterList params)
			throws AmiException {
		// Both arguments are read by position; an empty CM name means every CM transport is
		// reviewed.
		String reviewName = (String) ((AmiParameter) params.get(0)).getValue();
		String subjectName = (String) ((AmiParameter) params.get(1)).getValue();

		try {
			Vector allReviewResults = null;
			if (reviewName == null || reviewName.equals("")) {
				allReviewResults = RvCmUtils.reviewLedger(subjectName);
			} else {
				// A single review result is wrapped in an outer vector so buildResult treats both
				// cases the same way; a null result leaves that outer vector empty.
				allReviewResults = new Vector();
				Vector reviewResult = RvCmUtils.reviewLedger(reviewName,
						subjectName);
				if (reviewResult != null)
					allReviewResults.addElement(reviewResult);

			}

			if (allReviewResults == null || allReviewResults.size() == 0) {
				// When nothing is found, one row repeats the requested CM name and subject with
				// zero counts.
				return emptyResultFor(reviewName, subjectName);
			} else
				return buildResult(allReviewResults, reviewName);

		} catch (Exception e) {
			throw new AmiException(5003,
					e.getLocalizedMessage());
		}
	}

	private AmiParameterList emptyResultFor(String cmName, String subject) {
		AmiParameterList returns = new AmiParameterList();
		addRow(returns, cmName, subject, 0, 0, 0, "", 0, 0);

		return returns;
	}

	private AmiParameterList buildResult(Vector allReviewResults, String reviewCmName)
			throws Exception {
		AmiParameterList returns = new AmiParameterList();
		for (int j = 0; j < allReviewResults.size(); j++) {
			Vector reviewResults = (Vector) allReviewResults.elementAt(j);
			// first element is the CM name, the rest are ledger messages
			String cmName = (String) reviewResults.elementAt(0);

			// The loop below starts at index 1, because index 0 holds the CM name.
			int numReviewResults = reviewResults.size();
			for (int i = 1; i < numReviewResults; i++) {
				TibrvMsg reviewMsg = (TibrvMsg) reviewResults.elementAt(i);
				// The numeric fields pass through String.valueOf and then Long.parseLong. A
				// missing field becomes the string null, parseLong throws on it, and onInvoke
				// reports that as error 5003.
				String subject = (String) reviewMsg
						.get("subject");
				String lastSent = String.valueOf(reviewMsg
						.get("seqno_last_sent"));
				String totalMsgs = String.valueOf(reviewMsg
						.get("total_msgs"));
				String totalSize = String.valueOf(reviewMsg
						.get("total_size"));
				// fields beyond the four per-subject fields are listener entries
				int listerners = reviewMsg.getNumFields()
						- 4;
				String listenerName = "";
				String confirmed = "";
				// With no listener fields, for example a message with exactly four fields, the
				// subject gets one row with an empty listener name and zero confirmed and
				// unacknowledged counts.
				if (listerners < 1) {
					addRow(returns, cmName, subject, Long.parseLong(lastSent),
							Long.parseLong(totalMsgs), Long
									.parseLong(totalSize), "", 0, 0);
				} else {
					long confirmedLong = 0;
					long lastSentlong = 0;
					// On this path an unparsable last-sent value falls back to 0 instead of
					// failing.
					try {
						lastSentlong = Long.parseLong(lastSent);
					} catch (Exception e) {
					}
					// Listener fields are read by instance number starting at 1, one for each
					// field beyond the first four.
					for (int k = 0; k < listerners; k++) {
						TibrvMsgField field = reviewMsg.getFieldInstance(
								"listener", k + 1);

						// Each listener field holds a nested message, which supplies the name and
						// last_confirmed fields.
						TibrvMsg msg = (TibrvMsg) field.data;
						listenerName = (String) msg
								.get("name");
						confirmed = String.valueOf(msg
								.get("last_confirmed"));

						try {
							confirmedLong = Long.parseLong(confirmed);
						} catch (Exception e) {
							confirmedLong = 0;
						}

						// Unacknowledged is last sent minus last confirmed: last sent 120 and
						// confirmed 115 give 5 pending messages.
						addRow(returns, cmName, subject, lastSentlong,
								Long.parseLong(totalMsgs), Long
										.parseLong(totalSize), listenerName,
								confirmedLong, lastSentlong - confirmedLong);

					}

				}

			}

		}

		return returns;
	}

	/**
	 * Appends eight parameters in the fixed column order. getIndexName uses the first, second and
	 * sixth of these as the row index.
	 */
	private void addRow(AmiParameterList returns, String cmName,
			String subject, long lastSent, long totalMsgs, long totalSize,
			String lisnterCmName, long listenerConfirmed, long unacknowledged) {

		returns.add(new AmiParameter("CM Name",
				"name used for Cerfified Delivery", cmName));

		returns.add(new AmiParameter("Subject", "subject", subject));

		returns
				.add(new AmiParameter(
						"Last Sent Message",
						"sequence number of the most recent message sent with this subject name",
						lastSent));

		returns
				.add(new AmiParameter(
						"Total Messages",
						"the total number of messages with this subject name, for the given CM name",
						totalMsgs));

		returns
				.add(new AmiParameter(
						"Total Size",
						"the total storage in bytes occupied by all messages with this subject name",
						totalSize));

		returns.add(new AmiParameter("Listener CM Name",
				"name of delivery-tracking listener for this subject",
				lisnterCmName));

		returns.add(new AmiParameter("Last Confirmed",
				"sequence number of the last message confirmed by the listener",
				listenerConfirmed));

		returns.add(new AmiParameter("Unacknowledged Messages",
				"number of messages pending for this listener", unacknowledged));
	}

}
