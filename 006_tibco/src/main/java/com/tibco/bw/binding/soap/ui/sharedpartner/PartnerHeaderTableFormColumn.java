/*
 * Nested column for undescribed SOAP headers. It carries a title for the cardinality label, offers
 * the two cardinality choices and starts at Optional. Its type number makes
 * PartnerHeaderTableFormField draw it with its own panel.
 */
package com.tibco.bw.binding.soap.ui.sharedpartner;

import com.tibco.ae.processapi.ui.table.TableFormColumn;

public  class PartnerHeaderTableFormColumn extends TableFormColumn
{
	
	public static final int TYPE_UNDESCRIBED_HEADER_FORM_FIELD = 1005;
	
    protected String cardinalityLabelTitle ;

	public PartnerHeaderTableFormColumn(String columnName,
			String columnTitle, String cardinalityLabelTitle, boolean editable) {
		super(columnName, columnTitle, TYPE_UNDESCRIBED_HEADER_FORM_FIELD, 
				OperationMessageBindingConstants.CARDINALITY_OPTIONAL, editable);
		this.cardinalityLabelTitle = cardinalityLabelTitle;
		this.setChoiceValues(OperationMessageBindingConstants.SOAP_BINDING_CARDINALITY_CHOICES);
	}

	public String getCardinalityLabelTitle() {
		return cardinalityLabelTitle;
	}

}
