/*
 * Collects the Result children of a batch response in order and reports whether any of them
 * failed. generateErrorInstance builds a one-entry collection from a given error code and text.
 */
package com.tibco.plugin.sharepoint.ws.parameters;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.axiom.om.OMElement;

/**
 * The Results of an UpdateListItems batch, one per method.
 */
public class SPBatResults extends ArrayList<SPBatMethodResult> {

	private static final long serialVersionUID = 1L;

	public SPBatResults() {
	}

	public SPBatResults(OMElement xmlElement) {
		Iterator<?> it = xmlElement.getChildElements();
		while (it.hasNext()) {
			OMElement child = (OMElement) it.next();
			if (child.getLocalName().equals("Result")) {
				add(new SPBatMethodResult(child));
			}
		}
	}

	/**
	 * Returns true at the first result that is not a success. An empty collection has no error.
	 */
	public boolean hasError() {
		for (SPBatMethodResult result : this) {
			if (!result.IsSuccess()) {
				return true;
			}
		}
		return false;
	}

	/** Results holding one failed result with the code and text. */
	public static SPBatResults generateErrorInstance(String errorCode, String errorText) {
		SPBatResults results = new SPBatResults();
		// This result has no operation id and no row.
		SPBatMethodResult result = new SPBatMethodResult();
		result.setErrorCode(errorCode);
		result.setErrorText(errorText);
		results.add(result);
		return results;
	}
}
