/*
 * Extends the generic table form field so that a column of type 1005 is drawn as a custom panel
 * instead of the default nested column. The panel pairs a check box with a cardinality combo box
 * and writes the user's choice straight into the column's defaultValue, storing "undefined" when
 * the box is cleared. A field-level flag, read while columns are built, can hide that label and
 * panel.
 */
package com.tibco.plugin.soap.transport.ui.copy;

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

public class SoapHeaderTableFormField extends TableFormField {
	/**
	 * Read only inside buildNestedColumn, so a change affects columns built afterwards and not
	 * panels already shown.
	 */
	private boolean showUndescribedHeaders = true;	

	public SoapHeaderTableFormField(String name, String title, TableFormColumn[] columns, int minRows, int maxRows) {
		super(name, title, columns, minRows, maxRows);
	}

	public SoapHeaderTableFormField(String name, String title, TableFormColumn[] columns,int minRows){
		super(name, title, columns, minRows);
		}
	
	public SoapHeaderTableFormField(String name, String title, TableFormColumn[] columns, String[] values, int minRows,
			int maxRows) {
		super(name, title, columns, values, minRows, maxRows);
	}

	/**
	 * A column of type 1005 gets a title label plus an UndescribedHeaderPanel, and every other
	 * type falls through to the parent's builder; the cast expects such columns to be
	 * SoapHeaderTableFormColumn instances.
	 */
	protected void buildNestedColumn(JPanel horizontalPanel, TableFormColumn col) {
		// 1005 is the column type of the undescribed header column
		if (col.columnType == 1005) {
			JLabel label = new JLabel(col.columnTitle);
			horizontalPanel.add(label);
			
			JPanel undescribedPnl = new UndescribedHeaderPanel((SoapHeaderTableFormColumn) col);
			horizontalPanel.add(undescribedPnl);
			
			// Both components are still added when hidden, so only their visibility changes and
			// the panel layout keeps them.
			if(!showUndescribedHeaders) {
				label.setVisible(false);
				undescribedPnl.setVisible(false);
			}			
		} else
			super.buildNestedColumn(horizontalPanel, col);
	}

	public boolean isShowUndescribedHeaders() {
		return showUndescribedHeaders;
	}

	class UndescribedHeaderPanel extends JPanel {
		protected final JCheckBox isUndescribedChkbox;
		protected final JLabel cardinalityLabel;
		protected final JComboBox cardinalityCombo;		

		protected final SoapHeaderTableFormColumn col;

		public UndescribedHeaderPanel(SoapHeaderTableFormColumn col) {
			this.col = col;

			boolean editable = col.editable;

			// A read-only or disabled field forces both controls to be non-editable, whatever the
			// column's own editable flag says.
			if (isReadOnly() || !SoapHeaderTableFormField.this.isEnabled())
				editable = false;

			setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
			setBorder(BorderFactory.createEmptyBorder());

			// Create an "is undescribed" check box with no border and enabled or not
			isUndescribedChkbox = new JCheckBox();
			isUndescribedChkbox.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
			isUndescribedChkbox.setEnabled(editable);

			// Create a cardinality label with no border
			cardinalityLabel = new JLabel(col.getCardinalityLabelTitle());
			cardinalityLabel.setOpaque(true);
			cardinalityLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
			
			cardinalityCombo = new JComboBox(col.choices);						
			

			// If this undescribed header was previously selected, select it again
			if (!"undefined".equals(col.defaultValue)) {
				isUndescribedChkbox.setSelected(true);
				cardinalityCombo.setEnabled(editable);
				cardinalityCombo.setSelectedItem(col.defaultValue);
			} else {				
				// With no stored cardinality, the combo stays disabled until the box is checked,
				// even when the column is editable.
				cardinalityCombo.setEnabled(false);
			}

			// Add change listeners for check box and combo box
			UndescribedHeaderActionListener listener = new UndescribedHeaderActionListener();
			// Listeners are attached only after the initial state is set, so building the panel
			// never rewrites col.defaultValue.
			isUndescribedChkbox.addActionListener(listener);
			cardinalityCombo.addActionListener(listener);
			
			add(isUndescribedChkbox);
			add(cardinalityLabel);
			add(cardinalityCombo);
		}

		class UndescribedHeaderActionListener implements ActionListener {

			/**
			 * Both controls share this handler. Clearing the box stores "undefined". Otherwise the
			 * combo's current item is stored as text, so checking the box while the first choice
			 * is shown saves that choice.
			 */
			public void actionPerformed(ActionEvent e) {
				if (!isUndescribedChkbox.isSelected()) {
					col.defaultValue = "undefined";
				} else {
					// Store the selected cardinality
					col.defaultValue = (cardinalityCombo.getSelectedItem()).toString();
				}
				
				// Disable the combo if the undescribed headers option is not selected
				cardinalityCombo.setEnabled(isUndescribedChkbox.isSelected());	
			}
		}
	}
	
	/**
	 * Takes effect only for columns built after the call.
	 */
	public void setShowUndescribedHeaders(boolean showUndescribedHeaders) {
		this.showUndescribedHeaders = showUndescribedHeaders;
	}
}
