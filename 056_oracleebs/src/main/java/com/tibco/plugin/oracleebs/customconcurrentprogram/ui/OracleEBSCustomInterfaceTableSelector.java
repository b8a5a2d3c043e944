/*
 * Panel for picking interface tables, with users on the left and the selected user's tables on the
 * right, both read from the database through the resource's apps connection. Changing the user
 * reloads the table list. Apply passes each selected table to the configuration form as
 * user.table, and Cancel just hides the owning dialog.
 */
package com.tibco.plugin.oracleebs.customconcurrentprogram.ui;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.processapi.DesignerErrorsHelper;
import com.tibco.ae.tools.designer.WindowTracker;
import com.tibco.plugin.oracleebs.OracleEBSDataConstants;
import com.tibco.plugin.oracleebs.customconcurrentprogram.dao.OracleEBSCustomConcurrentProgramDao;
import com.tibco.plugin.oracleebs.customconcurrentprogram.dao.OracleEBSCustomConcurrentProgramDaoBusyWait;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class OracleEBSCustomInterfaceTableSelector extends JPanel implements
		OracleEBSDataConstants, ActionListener {

	/**
	 * Single-selection list of users; the selected value prefixes every table name passed to the
	 * form.
	 */
	private JList userList;

	/**
	 * Keeps JList's default multiple selection, so several tables can be applied at once.
	 */
	private JList interfaceTableList;

	private OracleEBSCustomInterfaceTableSelectorDialog dialog;
	
	private OracleEBSInterfaceTableConfigurationConfigForm form;
	
	public OracleEBSCustomInterfaceTableSelector(
			OracleEBSCustomInterfaceTableSelectorDialog dialog,
			final OracleEBSCustomConcurrentProgramResource resource,
			OracleEBSInterfaceTableConfigurationConfigForm form
			) {
		this.dialog = dialog;
		this.form = form;
		setLayout(new BorderLayout(5, 5));
		add(new JPanel(), BorderLayout.NORTH);
		userList = new JList();
		// Users are loaded once, at construction, and the first entry is preselected.
		OracleEBSCustomConcurrentProgramDaoBusyWait dao = new OracleEBSCustomConcurrentProgramDaoBusyWait(resource.getAppsConnection());
		userList.setListData(dao.getUsers().toArray());
		userList.setSelectedIndex(0);
		userList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The listener is added after the initial selection, so that selection does not fire it;
		// the initial table list is filled by hand further down.
		userList.addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				String userName = userList.getSelectedValue().toString();
				// A plain DAO is used here; its getInterfaceTableList can throw SQLException,
				// unlike the BusyWait DAO used in the constructor.
				OracleEBSCustomConcurrentProgramDao dao = new OracleEBSCustomConcurrentProgramDao(resource.getAppsConnection());
				try {
					interfaceTableList.setListData(dao.getInterfaceTableList(
							userName).toArray());
				} catch (SQLException e1) {
					DesignerError dsnErr = DesignerErrorsHelper
							.createDesignerError(resource,
									"BW-ORACLEEBS-100010", e1.getMessage());
					DesignerError.addToErrorLog(dsnErr);
					resource.getDesignerDocument().checkForErrors();
				}
				interfaceTableList.setSelectedIndex(0);
				// The connection is released after each reload.
				resource.freeAppsConnection();
			}
		});
		JScrollPane userListScrollPane = new JScrollPane(userList);

		interfaceTableList = new JList();
		// The selected value is null when no users came back, and then the table list starts
		// empty.
		if(userList.getSelectedValue() != null) {
			String userName = userList.getSelectedValue().toString();
			interfaceTableList.setListData(dao.getInterfaceTableList(userName)
	              .toArray());
			interfaceTableList.setSelectedIndex(0);
		}
		resource.freeAppsConnection();
		JScrollPane interfaceTableListScrollPane = new JScrollPane(
				interfaceTableList);

		JSplitPane mainPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				false, userListScrollPane, interfaceTableListScrollPane);
		add(mainPanel, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BorderLayout());
		JPanel tmp = new JPanel();
		tmp.setLayout(new FlowLayout());
		JButton okButton = new JButton("Apply");
		okButton.addActionListener(this);
		okButton.setActionCommand("ok");
		JButton CancelButton = new JButton("Cancel");
		CancelButton.addActionListener(this);
		CancelButton.setActionCommand("cancel");
		tmp.add(okButton);
		tmp.add(CancelButton);
		buttonPanel.add(tmp, BorderLayout.EAST);
		add(new JPanel(), BorderLayout.EAST);
		add(new JPanel(), BorderLayout.WEST);
		add(buttonPanel, BorderLayout.SOUTH);
	}

	public void actionPerformed(ActionEvent e) {
		if ("cancel".equals(e.getActionCommand())) {
			dialog.setVisible(false);
			
		} else if ("ok".equals(e.getActionCommand())) {
			// Both a user and at least one table must be selected; otherwise a message is shown
			// and the dialog stays open.
			if (userList.getSelectedValue() == null) {
				JOptionPane.showMessageDialog(WindowTracker.getDialogParent(), 
						AEResourceUtils.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.selectUser"));
				return;
			}

			Object[] selectValues = interfaceTableList.getSelectedValues();
			if(selectValues == null || selectValues.length == 0){
				JOptionPane
				.showMessageDialog(WindowTracker.getDialogParent(),
						AEResourceUtils.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.selectInterfaceTablel"));
				return;
			}
			// The dialog is hidden before the tables are added. Example: user XX with table TBL
			// gives "XX.TBL", and the raw table value is passed alongside it.
			dialog.setVisible(false);
			for (int i=0;i<selectValues.length;i++) {
				String interfaceTableName = userList.getSelectedValue().toString()  +"." + selectValues[i].toString();
				form.addInterfaceTable(interfaceTableName, selectValues[i]);
			}
		} 
	}
}
