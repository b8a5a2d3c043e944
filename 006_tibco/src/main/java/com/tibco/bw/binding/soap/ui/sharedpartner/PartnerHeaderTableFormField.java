/*
 * Table field that draws undescribed-header nested columns with a custom panel and leaves every
 * other column to the base class. The panel shows a checked, disabled checkbox, a cardinality
 * label and a combo box. Picking a combo item writes the choice into the column's defaultValue,
 * and the column stores the selection there.
 */
package com.tibco.bw.binding.soap.ui.sharedpartner;

import com.tibco.ae.processapi.ui.table.TableFormColumn;
import com.tibco.ae.processapi.ui.table.TableFormField;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class PartnerHeaderTableFormField extends TableFormField
{
		
	public PartnerHeaderTableFormField(String fieldName, String fieldTitle,
			TableFormColumn[] columns, String[] choiceValues, int visibleRows,
			int defaultWidth) {
		super(fieldName, fieldTitle, columns, choiceValues, visibleRows, defaultWidth);
	}

	@Override
	protected void buildNestedColumn(JPanel panel, TableFormColumn column)
    {
        // Columns are told apart by their column type, so only PartnerHeaderTableFormColumn
        // instances reach the custom panel.
        if(column.columnType != PartnerHeaderTableFormColumn.TYPE_UNDESCRIBED_HEADER_FORM_FIELD)
        {
            super.buildNestedColumn(panel, column);
            return;
        }
        JLabel label = new JLabel(column.columnTitle);
        panel.add(label);
        panel.add(new UndescribedHeaderPanel((PartnerHeaderTableFormColumn) column));
    }
	
    class UndescribedHeaderPanel extends JPanel
    {
        public UndescribedHeaderPanel(PartnerHeaderTableFormColumn col)
        {
        	this.col = col; 
            boolean enabled = col.editable;
            // The combo is editable only when the column is editable and the field is neither
            // read-only nor disabled.
            if(isReadOnly() || !PartnerHeaderTableFormField.this.isEnabled())
                enabled = false;
            // Axis 2 is BoxLayout.LINE_AXIS, so the checkbox, label and combo sit in one row.
            setLayout(new BoxLayout(UndescribedHeaderPanel.this, 2));
            setBorder(BorderFactory.createEmptyBorder());
            isUndescribedChkbox = new JCheckBox();
            isUndescribedChkbox.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
            // The checkbox is always checked and never editable, so it only marks the header as
            // undescribed.
            isUndescribedChkbox.setSelected(true);
            isUndescribedChkbox.setEnabled(false);
            cardinalityLabel = new JLabel(col.getCardinalityLabelTitle());
            cardinalityLabel.setOpaque(true);
            cardinalityLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
            cardinalityCombo = new JComboBox(col.choices);
            cardinalityCombo.setEnabled(enabled);
            // The combo opens on the column's stored value, which is Optional for a new column.
            cardinalityCombo.setSelectedItem(col.defaultValue);
            UndescribedHeaderActionListener undescribedListener = new UndescribedHeaderActionListener();
            cardinalityCombo.addActionListener(undescribedListener);
            add(isUndescribedChkbox);
            add(cardinalityLabel);
            add(cardinalityCombo);
        }
        
        class UndescribedHeaderActionListener implements ActionListener
        {

            @Override
			public void actionPerformed(ActionEvent e){
            	// Writing the selection into the column's defaultValue is the only place the
            	// chosen cardinality is kept.
            	col.defaultValue = cardinalityCombo.getSelectedItem().toString();
            }
        }

        protected final JCheckBox isUndescribedChkbox;
        protected final JLabel cardinalityLabel;
        protected final JComboBox cardinalityCombo;
        protected final PartnerHeaderTableFormColumn col;
    }
}
