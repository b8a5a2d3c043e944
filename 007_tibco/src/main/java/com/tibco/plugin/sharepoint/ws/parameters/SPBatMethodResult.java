/*
 * Reads a Result element. The part of the ID before the first comma becomes the operation id, and
 * the ErrorCode, ErrorText and row children are read by local name.
 * SPBatResults.generateErrorInstance uses the no-argument constructor and the setters.
 */
package com.tibco.plugin.sharepoint.ws.parameters;

import com.tibco.plugin.sharepoint.ws.om.objects.SPListItem;

import java.util.Iterator;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;

/**
 * The Result of one batch method: its ID ("1,New"), error code and text, and the item's row.
 */
public class SPBatMethodResult {

	private String operateId;
	private String errorCode;
	private String errorText;
	private SPListItem rowData;

	public SPBatMethodResult() {
	}

	public SPBatMethodResult(OMElement xmlElement) {
		String id = xmlElement.getAttributeValue(new QName("ID"));
		if (id != null) {
			int comma = id.indexOf(',');
			// "1,New" gives "1". An ID without a comma is kept whole, and a missing ID leaves
			// operateId null.
			operateId = comma < 0 ? id : id.substring(0, comma);
		}
		Iterator<?> it = xmlElement.getChildElements();
		while (it.hasNext()) {
			OMElement child = (OMElement) it.next();
			String name = child.getLocalName();
			if (name.equals("ErrorCode")) {
				errorCode = child.getText();
			} else if (name.equals("ErrorText")) {
				errorText = child.getText();
			} else if (name.equals("row")) {
				// The row is read as an SPListItem, so only its ows_ attributes are kept.
				rowData = new SPListItem(child);
			}
		}
	}

	/** Error code 0x00000000 is success. */
	public boolean IsSuccess() {
		// This is an exact string match. A result with no ErrorCode, or a zero written
		// differently, counts as a failure.
		return "0x00000000".equals(errorCode);
	}

	public String getOperateId() {
		return operateId;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorText() {
		return errorText;
	}

	public void setErrorText(String errorText) {
		this.errorText = errorText;
	}

	public SPListItem getRowData() {
		return rowData;
	}
}
