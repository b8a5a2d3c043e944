/*
 * Shows an editable list of interface table names, first filled from the listData array passed in.
 * The list lives in a DefaultListModel shared by every button handler. Add opens a selector dialog
 * and hands it this form. Remove deletes the selected entries. Reset reloads the original array.
 * OK hides the owning dialog and writes the list to the resource as strings. Cancel only hides the
 * dialog. addInterfaceTable appends a name that is not already in the list and shows the owning
 * dialog again.
 */
package com.tibco.plugin.oracleebs.customconcurrentprogram.ui;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.tools.designer.WindowTracker;
import com.tibco.plugin.oracleebs.OracleEBSDataConstants;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class OracleEBSInterfaceTableConfigurationConfigForm extends JPanel
		implements OracleEBSDataConstants, ActionListener {
	private OracleEBSCustomConcurrentProgramResource resource;
	private OracleEBSInterfaceTableConfigurationDialog dialog;
	private JList list;
	private DefaultListModel listModel;
	/**
	 * The array is kept as given so that Reset can rebuild the list from it; it is never written
	 * to.
	 */
	private final Object[] listData;

	public OracleEBSInterfaceTableConfigurationConfigForm(OracleEBSCustomConcurrentProgramResource resource,
			OracleEBSInterfaceTableConfigurationDialog dialog, Object[] listData) {
		this.resource = resource;
		this.dialog = dialog;
		this.listData = listData;
		setLayout(new BorderLayout(5, 5));
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());

		listModel = new DefaultListModel<>();
		// A null array leaves the list empty, and Reset then also clears it to empty.
		if (listData != null) {
			for (int i = 0; i < listData.length; i++) {
				listModel.addElement(listData[i]);
			}
		}
		list = new JList(listModel);
		JScrollPane sp = new JScrollPane(list);
		mainPanel.add(sp, "Center");
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout());
		JButton addButton = new JButton("Add");
		addButton.addActionListener(this);
		addButton.setActionCommand("add");
		JButton removeButton = new JButton("Remove");
		removeButton.addActionListener(this);
		removeButton.setActionCommand("remove");
		buttonPanel.add(addButton);
		buttonPanel.add(removeButton);
		mainPanel.add(buttonPanel, "South");
		add(mainPanel, "Center");

		JPanel commandButtonPanel = new JPanel();
		// FlowLayout alignment 2 is FlowLayout.RIGHT, so OK, Reset and Cancel sit at the right
		// edge.
		commandButtonPanel.setLayout(new FlowLayout(2));
		JButton okButton = new JButton("OK");
		okButton.addActionListener(this);
		okButton.setActionCommand("ok");
		JButton resetButton = new JButton("Reset");
		resetButton.addActionListener(this);
		resetButton.setActionCommand("reset");
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);
		cancelButton.setActionCommand("cancel");
		commandButtonPanel.add(okButton);
		commandButtonPanel.add(resetButton);
		commandButtonPanel.add(cancelButton);
		add(commandButtonPanel, "South");
		// Empty panels in the remaining BorderLayout regions pad the list on the top and sides.
		add(new JPanel(), "North");
		add(new JPanel(), "West");
		add(new JPanel(), "East");
	}

	public void actionPerformed(ActionEvent evt) {
		if ("add".equals(evt.getActionCommand())) {
			// The selector gets the resource and this form, so it can add names through
			// addInterfaceTable.
			OracleEBSCustomInterfaceTableSelectorDialog dialog = new OracleEBSCustomInterfaceTableSelectorDialog(
					WindowTracker.getDialogParent(), this.resource, this, true);
			dialog.setVisible(true);
		} else if ("remove".equals(evt.getActionCommand())) {
			// A null selected value means nothing is selected, and the user gets a localized
			// message instead.
			if (list.getSelectedValue() == null) {
				JOptionPane.showMessageDialog(WindowTracker.getDialogParent(),
						AEResourceUtils.getDisplayNameForProperty(
								"ae.activities.oracleEBSConcurrentProgramActivity.NotSelectTable"));
			} else {
				// getSelectedValues returns every selected entry, so a multi-selection is removed
				// in one click; removeElement drops the first equal entry for each.
				Object[] obj = list.getSelectedValues();
				for (int i = 0; i < obj.length; i++) {
					listModel.removeElement(obj[i]);
				}
			}

		} else if ("ok".equals(evt.getActionCommand())) {
			// Each model element is stored through toString. An empty list is still written, which
			// clears the resource's interface tables.
			this.dialog.setVisible(false);
			List<String> interfaceTable = new ArrayList();
			for (int i = 0; i < listModel.size(); i++) {
				interfaceTable.add(listModel.get(i).toString());
			}
			this.resource.setInterfaceTable(interfaceTable);
		} else if ("reset".equals(evt.getActionCommand())) {
			// Discards all Add and Remove edits and refills the list in the original array order.
			this.listModel.removeAllElements();
			if (listData != null) {
				for (int i = 0; i < listData.length; i++) {
					listModel.addElement(listData[i]);
				}
			}
		} else if ("cancel".equals(evt.getActionCommand())) {
			// Cancel leaves the resource untouched, but list edits stay in this form's model until
			// Reset.
			this.dialog.setVisible(false);
		}
	}

	/**
	 * The equals check on the name skips duplicates; for example, adding "T1" twice leaves one
	 * entry. The owning dialog is shown whether or not the name was added.
	 */
	public void addInterfaceTable(String interfaceTableName, final Object obj) {
		if (!listModel.contains(interfaceTableName)) {
			listModel.addElement(interfaceTableName);
		}
		dialog.setVisible(true);
	}
}
