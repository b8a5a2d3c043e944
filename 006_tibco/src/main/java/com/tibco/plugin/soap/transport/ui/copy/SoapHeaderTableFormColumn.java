/*
 * Table column for undescribed SOAP header settings: it has its own column type 1005, starts with
 * the value "undefined", offers the SOAP binding cardinality choices and carries a separate label
 * title for the cardinality value.
 */
package com.tibco.plugin.soap.transport.ui.copy;

import com.tibco.ae.processapi.ui.table.TableFormColumn;
import com.tibco.plugin.share.soap.OperationMessageBindingConstants;

public class SoapHeaderTableFormColumn extends TableFormColumn {

    /**
     * Type id passed to TableFormColumn in place of one of its standard column types.
     */
    public static final int TYPE_UNDESCRIBED_HEADER_FORM_FIELD      = 1005;
    protected String cardinalityLabelTitle;

    public SoapHeaderTableFormColumn (String atomicName,
                                      String displayName,
                                      String cardinalityLabelTitle,
                                      boolean editableInTable)
    {
        super(atomicName, displayName, TYPE_UNDESCRIBED_HEADER_FORM_FIELD, "undefined", editableInTable);
        this.cardinalityLabelTitle = cardinalityLabelTitle;
        setChoiceValues(OperationMessageBindingConstants.SOAP_BINDING_CARDINALITY_CHOICES);
    }

    public String getCardinalityLabelTitle() {
        return cardinalityLabelTitle;
    }
}
