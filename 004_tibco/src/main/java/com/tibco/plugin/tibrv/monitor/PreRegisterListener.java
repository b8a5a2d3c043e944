/*
 * Hawk AMI action that pre-registers a listener CM name for a subject on a publisher's certified
 * transport. onInvoke reads three arguments by position, in the order getArguments declares them.
 * It rejects any null or empty value with AmiException 5003. It then calls RvCmUtils and wraps any
 * failure in the same code.
 */
package com.tibco.plugin.tibrv.monitor;

import COM.TIBCO.hawk.ami.AmiConstants;
import COM.TIBCO.hawk.ami.AmiException;
import COM.TIBCO.hawk.ami.AmiMethod;
import COM.TIBCO.hawk.ami.AmiParameter;
import COM.TIBCO.hawk.ami.AmiParameterList;

public class PreRegisterListener extends AmiMethod {

	public PreRegisterListener() {
		super(
				"preRegisterListener",
				"Pre-register a listener for a Certified Delivery",
				AmiConstants.METHOD_TYPE_ACTION);
	}

	public AmiParameterList getArguments() {
		AmiParameterList params = new AmiParameterList();

		params.add(new AmiParameter("Publisher CM Name",
				"publisher certified name", ""));
		params.add(new AmiParameter("Subject", "subject", ""));
		params.add(new AmiParameter("Listener CM Name",
				"listener certified name", ""));
		return params;
	}

	public AmiParameterList getReturns() {
		return null;
	}


	public AmiParameterList onInvoke(AmiParameterList params)
			throws AmiException {
		// Arguments are read by index, so their positions must match the order in which
		// getArguments adds them.
		String cmName = (String) ((AmiParameter) params.get(0)).getValue();
		String subject = (String) ((AmiParameter) params.get(1)).getValue();
		String listenerCmName = (String) ((AmiParameter) params.get(2))
				.getValue();

		if (cmName == null || cmName.equals("")) {
			throw new AmiException(
					5003,
					"Publisher CM Name can't be empty");
		}

		if (subject == null || subject.equals("")) {
			throw new AmiException(
					5003, "Subject can't be empty");
		}

		if (listenerCmName == null || listenerCmName.equals("")) {
			throw new AmiException(
					5003, "Listener CM Name can't be empty");
		}

		try {
			RvCmUtils.preregisterCmListener(cmName, subject, listenerCmName);
		} catch (Exception e) {
			throw new AmiException(5003, "Failed to pre-register listener: "
					+ e.getMessage());
		}
		// No return values are declared, so a successful call returns null.
		return null;
	}

}
