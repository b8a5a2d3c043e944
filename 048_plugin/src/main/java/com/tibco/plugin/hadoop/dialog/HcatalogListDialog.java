/*
 * Modal dialog that shows a list of values and lets the user pick one or more, in the given
 * selection mode. Being modal, showing it blocks the caller until OK or Cancel hides it; the
 * caller then reads the choice through the getters. OK copies the list's selection into
 * selectedValue. Cancel only clears the list's highlight and leaves selectedValue as it was, so
 * after a first Cancel the getters return null.
 */
package com.tibco.plugin.hadoop.dialog;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class HcatalogListDialog extends JDialog implements ActionListener {

	private static final String ACTION_COMMAND_OK = "ok";
	private static final String ACTION_COMMAND_CANCEL = "cancel";

	private JList list;

	private Object[] selectedValue;

	public HcatalogListDialog(Frame owner, String title, Object[] listData,
			int selectionMode) {
		super(owner, title, true);
		initContent(listData, selectionMode);

	}

	private void initContent(Object[] listData, int selectionMode) {
		Container container = getContentPane();
		JScrollPane listPane = createListPane(listData, selectionMode);
		container.add(listPane, BorderLayout.CENTER);
		// OK is disabled for an empty list, so the user can only cancel when there is nothing to
		// choose.
		JPanel buttonsPanel = createButtonsPanel(listData.length > 0);
		container.add(buttonsPanel, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(getOwner());
	}

	private JScrollPane createListPane(Object[] listData, int selectionMode) {
		list = new JList<>(listData);
		// Preselects the first entry so OK yields a value without a click.
		list.setSelectedIndex(0);
		list.setSelectionMode(selectionMode);
		JScrollPane listPane = new JScrollPane(list);
		// Fixes the width at 300 pixels and keeps the scroll pane's own preferred height.
		Dimension preferredSize = new Dimension();
		preferredSize.width = 300;
		preferredSize.height = listPane.getPreferredSize().height;
		listPane.setPreferredSize(preferredSize);
		return listPane;
	}

	private JPanel createButtonsPanel(boolean enableOKButton) {
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton = new JButton("OK");
		okButton.setActionCommand(ACTION_COMMAND_OK);
		okButton.addActionListener(this);
		okButton.setEnabled(enableOKButton);
		buttonsPanel.add(okButton);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.setActionCommand(ACTION_COMMAND_CANCEL);
		cancelButton.addActionListener(this);
		buttonsPanel.add(cancelButton);
		return buttonsPanel;
	}

	public Object getSelectedValue() {
		// Returns the first chosen value. It is null if OK was never pressed or nothing was
		// selected.
		if (selectedValue != null && selectedValue.length > 0) {
			return selectedValue[0];
		} else {
			return null;
		}
	}

	public Object[] getSelectedValues() {
		return selectedValue;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (ACTION_COMMAND_OK.equals(cmd)) {
			ok();
		} else if (ACTION_COMMAND_CANCEL.equals(cmd)) {
			cancel();
		}
	}

	private void ok() {
		// Holds every selected entry; in single selection mode this is at most one.
		selectedValue = list.getSelectedValues();
		setVisible(false);
	}

	private void cancel() {
		list.clearSelection();
		setVisible(false);
	}

}
