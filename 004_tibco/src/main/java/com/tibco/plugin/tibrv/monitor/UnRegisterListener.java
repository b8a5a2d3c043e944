/*
 * Hawk action method that removes a listener from a publishing certified-delivery transport held
 * in RvCmUtils. Its three string arguments are declared in getArguments and read back by position
 * in onInvoke, so both must keep the same order. It returns no values.
 */
package com.tibco.plugin.tibrv.monitor;

import COM.TIBCO.hawk.ami.AmiConstants;
import COM.TIBCO.hawk.ami.AmiException;
import COM.TIBCO.hawk.ami.AmiMethod;
import COM.TIBCO.hawk.ami.AmiParameter;
import COM.TIBCO.hawk.ami.AmiParameterList;

public class UnRegisterListener extends AmiMethod {
	public UnRegisterListener () {
		super("unRegisterListener", "Un-register a listener from a Certified Delivery",
		      AmiConstants.METHOD_TYPE_ACTION);
	}
	public AmiParameterList getArguments () {
		AmiParameterList parms = new AmiParameterList();
		parms.add(
		  new AmiParameter(
		    "Publisher CM Name",
		    "publisher certified name",
		    ""
		  )
		);
		parms.add(
		  new AmiParameter(
		   "Subject",
		    "subject",
		    ""
		  )
		);
		parms.add(
		  new AmiParameter(
		    "Listener CM Name",
		    "listener certified name",
		    ""
		  )
		);
		return parms;
	}
	public AmiParameterList getReturns () {
		return null;
	}
	public AmiParameterList onInvoke (AmiParameterList parms) throws AmiException {
		String publisherCmName = (String)((AmiParameter)parms.get(0)).getValue();
		String subject = (String)((AmiParameter)parms.get(1)).getValue();
		String listenerCmName = (String)((AmiParameter)parms.get(2)).getValue();
		// Each argument must be non-null and non-empty, and every failure, here or in the
		// unregister call, is reported with code 5003.
		if (publisherCmName == null || publisherCmName.equals("")) {
			throw new AmiException (5003,
				"Publisher CM Name can't be empty");
		}
		if (subject == null || subject.equals("")) {
			throw new AmiException (5003,
				"Subject can't be empty");
		}
		if (listenerCmName == null || listenerCmName.equals("")) {
			throw new AmiException (5003,
				"Listener CM Name can't be empty");
		}
		try {
			// An unknown publisher name makes this throw and is reported as a failure, while a
			// known one with no transport does nothing.
			RvCmUtils.unregisterCmListener(publisherCmName, subject, listenerCmName);
		} catch (Exception e) {
			throw new AmiException (5003,
				"Un-register listener failed: " + e);
		}
		return(null);
	}
}
