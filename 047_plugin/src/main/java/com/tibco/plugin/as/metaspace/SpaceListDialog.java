/*
 * Modal dialog that shows a list of values and lets the caller read back what the user picked. The
 * constructor builds the list and the OK and Cancel buttons, and showing the dialog blocks because
 * it is modal. OK stores the list's selection, Cancel clears the list selection, and both hide the
 * dialog. Callers read the result through getSelectedValue or getSelectedValues after it closes.
 */
package com.tibco.plugin.as.metaspace;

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

public class SpaceListDialog extends JDialog implements ActionListener {

	private static final String ACTION_COMMAND_OK = "ok";

	private static final String ACTION_COMMAND_CANCEL = "cancel";

	private JList list;

	/**
	 * Set only by OK; it stays null if the dialog closes before OK has ever been pressed.
	 */
	private Object[] selectedValue;

	public SpaceListDialog(Frame owner, String title, Object[] listData, int selectionMode) {
		super(owner, title, true);
		initContent(listData, selectionMode);
	}

	private void initContent(Object[] listData, int selectionMode) {
		Container container = getContentPane();

		JScrollPane listPane = createListPane(listData, selectionMode);
		container.add(listPane, BorderLayout.CENTER);

		// OK is disabled when there is nothing to choose.
		JPanel buttonsPanel = createButtonsPanel(listData.length > 0);
		container.add(buttonsPanel, BorderLayout.SOUTH);

		pack();
		setLocationRelativeTo(getOwner());
	}

	private JScrollPane createListPane(Object[] listData, int selectionMode) {
		list = new JList(listData);
		// The first item is preselected, so OK works without a click.
		list.setSelectedIndex(0);
		list.setSelectionMode(selectionMode);

		JScrollPane listPane = new JScrollPane(list);

		Dimension preferredSize = new Dimension();
		// Width is fixed at 300 pixels; height keeps the scroll pane's own preferred height.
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
		// Returns the first selected item, or null when nothing was stored or the stored selection
		// is empty.
		return ((selectedValue != null) && (selectedValue.length > 0)) ? selectedValue[0] : null;
	}

	public Object[] getSelectedValues() {
		return selectedValue;
	}

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (ACTION_COMMAND_OK.equals(cmd)) {
			ok();
		} else if (ACTION_COMMAND_CANCEL.equals(cmd)) {
			cancel();
		}
	}

	private void ok() {
		selectedValue = list.getSelectedValues();
		setVisible(false);
	}

	private void cancel() {
		// Leaves selectedValue unchanged; only the list's visible selection is cleared.
		list.clearSelection();
		setVisible(false);
	}
}
