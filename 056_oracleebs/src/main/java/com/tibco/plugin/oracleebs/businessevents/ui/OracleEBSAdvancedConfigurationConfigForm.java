/*
 * Edits the advanced event-source settings: whether the agent, queue and subscriber come from
 * existing database objects or are new names typed in, plus the queue table and multi-consumer
 * flag. Every name field upper-cases its input. The two checkboxes report to fieldChanged, which
 * locks, unlocks and clears fields to match. Button commands arrive in actionPerformed, where the
 * lookup buttons query through OracleEBSEventDAO and "ok" runs validateFormField. Validation
 * collects messages in errorList and shows them as one numbered list, or else hands this form to
 * eventResource to save and hides the dialog. Apps and plugin connections come from eventResource
 * and are handed back after use.
 */
package com.tibco.plugin.oracleebs.businessevents.ui;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.plugin.oracleebs.OracleEBSDataConstants;
import com.tibco.plugin.oracleebs.businessevents.connection.OracleEBSConfigurationParameters;
import com.tibco.plugin.oracleebs.businessevents.dao.OracleEBSEventDAO;
import com.tibco.plugin.oracleebs.ui.OracleEBSCheckBoxFormField;
import com.tibco.plugin.oracleebs.ui.OracleEBSTextButtonFormField;
import com.tibco.plugin.oracleebs.ui.OracleEBSTextFormField;
import com.tibco.plugin.oracleebs.ui.UpperCaseFilter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.text.AbstractDocument;

/**
 * 
 * This gui for advanced configuration
 * 
 */
public class OracleEBSAdvancedConfigurationConfigForm extends ConfigForm
		implements OracleEBSDataConstants, ActionListener, FieldChangeListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Source of the stored values and of both database connections, and the object this form is
	 * handed to when "ok" passes validation.
	 */
	private OracleEBSEventSourceResource eventResource;

	/**
	 * Replaced in searchAgent by eventResource's configuration parameters, which then receive the
	 * chosen agent name and its loaded details.
	 */
	private OracleEBSConfigurationParameters parameters = new OracleEBSConfigurationParameters();

	/**
	 * Hidden on "Cancel" and after a successful "ok", and used as the parent of every error
	 * dialog.
	 */
	private OracleEBSAdvancedConfigurationDialog dialog;

	/**
	 * When selected, agent, queue and queue table must already exist in the database; when clear,
	 * they are new names that must not exist yet.
	 */
	private OracleEBSCheckBoxFormField achooseCheckBoxField;
	private OracleEBSTextButtonFormField selectAgentField;
	private OracleEBSTextFormField queueTableField;
	private OracleEBSTextFormField queueField;
	private OracleEBSCheckBoxFormField multiConsumerFormField;
	private OracleEBSTextButtonFormField selectSubscriberField;

    /**
     * Matches any single character that is not a letter, digit or underscore, so find() reports a
     * bad name: for "MY-QUEUE" it finds "-".
     */
    private Pattern pattern = Pattern.compile("[^a-zA-Z0-9_]");

	/**
	 * Cleared and refilled by each validateFormField run; any entry left in it stops "ok" from
	 * saving.
	 */
	private List<String> errorList = new ArrayList<String>();

	/**
	 * Registering this form for "IsSelectedFromDatabase" and "MultiConsumer" is what makes
	 * fieldChanged run when those checkboxes change.
	 */
	public OracleEBSAdvancedConfigurationConfigForm(String formName,
			OracleEBSEventSourceResource eventResource,
			OracleEBSAdvancedConfigurationDialog dialog) {
		super(formName);

		this.eventResource = eventResource;
		this.dialog = dialog;

		achooseCheckBoxField = new OracleEBSCheckBoxFormField(
				"IsSelectedFromDatabase", eventResource
						.getPropertyDisplayName("IsSelectedFromDatabase"));
		this.addField(achooseCheckBoxField);
		this.addFieldChangeListener("IsSelectedFromDatabase", this);

		// The fourth argument is the command actionPerformed tests to call searchAgent; the same
		// pattern with "SubscriberName" leads to selectSubscriber. Each text field gets an
		// UpperCaseFilter right after it is built.
		selectAgentField = new OracleEBSTextButtonFormField("AgentName",
				eventResource.getPropertyDisplayName("AgentName"), "Select Agent",
				"AgentName", this);
        ((AbstractDocument) selectAgentField.getField().getDocument()).setDocumentFilter(new UpperCaseFilter());
		this.addField(selectAgentField);

		queueField = new OracleEBSTextFormField("QueueName",
				eventResource.getPropertyDisplayName("QueueName"));
        ((AbstractDocument) queueField.getField().getDocument()).setDocumentFilter(new UpperCaseFilter());
		this.addField(queueField);

		queueTableField = new OracleEBSTextFormField("QueueTable",
				eventResource.getPropertyDisplayName("QueueTable"));
        ((AbstractDocument) queueTableField.getField().getDocument()).setDocumentFilter(new UpperCaseFilter());
		this.addField(queueTableField);

		multiConsumerFormField = new OracleEBSCheckBoxFormField("MultiConsumer",
				eventResource.getPropertyDisplayName("MultiConsumer"));
		this.addField(multiConsumerFormField);
		this.addFieldChangeListener("MultiConsumer", this);

		selectSubscriberField = new OracleEBSTextButtonFormField(
				"SubscriberName", eventResource
						.getPropertyDisplayName("SubscriberName"), AEResourceUtils
						.getDisplayNameForProperty(
								"ae.activities.oracleEBSEventActivity.SelectSubscriber"),
				"SubscriberName", this);
        ((AbstractDocument) selectSubscriberField.getField().getDocument()).setDocumentFilter(new UpperCaseFilter());
		this.addField(selectSubscriberField);

		this.setShowCancelButton(true);

		// Starting state is manual entry: the agent name is typed and its select button is off,
		// while the subscriber may be typed or picked.
		this.selectAgentField.setInputable(true);
		this.selectAgentField.setSelectable(false);
		this.queueTableField.setInputable(true);
		this.multiConsumerFormField.setSelectedable(true);
		this.selectSubscriberField.setInputable(true);
		this.selectSubscriberField.setSelectable(true);
		this.queueField.setInputable(true);

		// Subscriber editing follows the multi-consumer box; this runs before any stored values
		// are loaded.
		if (multiConsumerFormField.isSelected()) {
			this.selectSubscriberField.setInputable(true);
			this.selectSubscriberField.setSelectable(true);
		} else {
			this.selectSubscriberField.setInputable(false);
			this.selectSubscriberField.setSelectable(false);
		}

	}

	/**
	 * Also called by "reset". A string value is applied only when it is non-null, so a field keeps
	 * its current text when the resource has no value. Boolean.valueOf gives true only for "true"
	 * in any letter case, so any other text clears a checkbox.
	 */
	public void setEventSourceResourceValues(
			OracleEBSEventSourceResource eventSourceResource) {

		Boolean isFromDatabase = Boolean.valueOf(eventSourceResource
				.getValue("IsSelectedFromDatabase").toString());
		achooseCheckBoxField.setSelected(isFromDatabase);

		String agentName = eventSourceResource.getValue("AgentName");
		if (agentName != null) {
			selectAgentField.setValue(agentName.toString());
		}

		String queueTableName = eventSourceResource
				.getValue("QueueTable");
		if (queueTableName != null) {
			queueTableField.setValue(queueTableName);
		}

		String queueName = eventSourceResource.getValue("QueueName");
		if (queueName != null) {
			queueField.setValue(queueName);
		}

		if (eventSourceResource.getValue("MultiConsumer") != null) {
			multiConsumerFormField.setSelected(Boolean
					.valueOf(eventSourceResource.getValue("MultiConsumer")));
		}

		// The subscriber is loaded only when multi-consumer is selected after the update above;
		// otherwise the field keeps what it had.
		if (multiConsumerFormField.isSelected()) {

			String subscriberName = eventSourceResource
					.getValue("SubscriberName");
			if (subscriberName != null) {
				selectSubscriberField.setValue(subscriberName);
			}
		}
	}

	/**
	 * Checking "from database" calls setFieldState(false), and unchecking it calls
	 * setFieldState(true). Toggling multi-consumer clears the subscriber either way and enables it
	 * only when checked.
	 */
	public void fieldChanged(FieldChangeEvent e) {

		if ("IsSelectedFromDatabase".equalsIgnoreCase(e.getPropertyName())) {
			if (Boolean.valueOf(e.getNewValue().toString())) {
				setFieldState(false);
			} else {
				setFieldState(true);
			}
		} else if ("MultiConsumer".equals(e.getPropertyName())) {
			if (Boolean.valueOf(e.getNewValue().toString())) {
				selectSubscriberField.clear();
				selectSubscriberField.setInputable(true);
				selectSubscriberField.setSelectable(true);
			} else {
				selectSubscriberField.clear();
				selectSubscriberField.setInputable(false);
				selectSubscriberField.setSelectable(false);
			}
		}

	}

	/**
	 * With flag true (new names): agent, queue and queue table can be typed, the agent select
	 * button is off, and multi-consumer is unlocked and checked. With flag false (from database):
	 * the agent can only be picked, the other text fields are locked and multi-consumer is
	 * unchecked. Both ways, every text field is cleared, so switching modes discards anything
	 * entered.
	 */
	private void setFieldState(boolean flag) {

		selectAgentField.clear();
		selectAgentField.setInputable(flag);
		selectAgentField.setSelectable(!flag);
		queueTableField.setInputable(flag);
		queueTableField.clear();
		multiConsumerFormField.setSelectedable(flag);
		multiConsumerFormField.setSelected(flag);
		selectSubscriberField.setInputable(flag);
		selectSubscriberField.setSelectable(flag);
		selectSubscriberField.clear();
		queueField.setInputable(flag);
		queueField.clear();

		selectSubscriberField.setInputable(flag);
		selectSubscriberField.setSelectable(flag);
	}

	/**
	 * "Cancel" and "reset" return without reaching super.actionPerformed, and so does an "ok" that
	 * fails validation. Lookup commands and a successful "ok" fall through to it after their own
	 * work.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if ("Cancel".equalsIgnoreCase(e.getActionCommand())) {
			dialog.setVisible(false);
			return;
		} else if ("reset".equalsIgnoreCase(e.getActionCommand())) {
			setEventSourceResourceValues(eventResource);
			return;
		}

		if ("AgentName".equals(e.getActionCommand())) {
			searchAgent();
		} else if ("SubscriberName".equals(e.getActionCommand())) {
			selectSubscriber();
		} else if ("ok".equalsIgnoreCase(e.getActionCommand())) {
			validateFormField();
			// Each message gets a one-based number: errors "A" and "B" become "1, A\n2, B\n".
			if (errorList.size() != 0) {
				String errorMessage = "";
				for (int i = 0; i < errorList.size(); i++) {
					errorMessage += (i + 1) + ", " + errorList.get(i)
							+ "\n";
				}
				showException(
						AEResourceUtils
								.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.validateFormFaild"),
						errorMessage);

				return;
			}
			// The form passes itself, so eventResource reads the saved values from the live field
			// objects.
			eventResource.setAdvancedConfigurationValues(this);

			dialog.setVisible(false);
		}
		super.actionPerformed(e);
	}

	/**
	 * Looks a field up by its property name, such as "QueueName", through the ConfigForm base
	 * class.
	 */
	public Object getField(String property) {
		return super.getFieldForProperty(property);
	}

	/**
	 * Lists agent names for the AQ user over the apps connection. The TreeSet gives them in sorted
	 * order, and the first one is preselected. Picking one sets its name on eventResource's
	 * configuration parameters, loads the agent's details over the plugin connection and copies
	 * queue table, queue and multi-consumer into the form.
	 */
	private void searchAgent() {
		OracleEBSEventDAO dao = new OracleEBSEventDAO(eventResource.getAppsConnection());

		TreeSet<String> agentNames = new TreeSet<String>();
		try {
			agentNames = dao.getAgentNames(eventResource.getConfigurationParameters().getAqUserName());
		} catch (SQLException e) {
			// On a lookup failure the apps connection is handed back before the error is shown.
			eventResource.freeAppsConnection();
			showException(
					AEResourceUtils
							.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.searchAgentFaild"),
					e.getMessage());

			return;
		}

		Object[] agentArr = agentNames.toArray();

		// An empty result tells the user that no suitable agent exists instead of opening an empty
		// choice list.
		if ((agentArr != null) && (agentArr.length != 0)) {
			String s = (String) JOptionPane
					.showInputDialog(
							this,
							AEResourceUtils
									.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.selectAgentDialogMessage"),
							AEResourceUtils
									.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.selectAgentDialogTitle"),
							JOptionPane.QUESTION_MESSAGE, null, agentArr,
							agentArr[0]);

			// showInputDialog returns null when the user cancels, and then no field changes.
			if (s != null) {

				selectAgentField.setValue(s);

				parameters = eventResource.getConfigurationParameters();
				parameters.setAgentName(s);

				try {
					dao.loadAgentDetails(parameters, eventResource.getPluginConnection());
				} catch (SQLException e) {
					eventResource.freeAppsConnection();
					showException(
							AEResourceUtils
									.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.searchAgentFaild"),
							e.getMessage());
					return;
				}
				eventResource.freeAppsConnection();
				eventResource.freePluginConnecion();

				// These values come from loadAgentDetails filling parameters, so they must be read
				// after that call succeeds.
				queueTableField.setValue(parameters.getAqTableName());
				queueField.setValue(parameters.getAqName());
				multiConsumerFormField.setSelected(parameters.isMultiConsumer());

			}
		} else {
			eventResource.freeAppsConnection();
			JOptionPane
					.showMessageDialog(
							this,
							AEResourceUtils
									.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.NoSuitableAgent"),
							AEResourceUtils
									.getDisplayNameForProperty("ae.activities.DialogInformationTitle"),
							JOptionPane.INFORMATION_MESSAGE);

			return;
		}
	}

	/**
	 * The queue table is checked before the queue, so when both are empty only QueueTableIsNull is
	 * shown. With both set, subscriber names for that queue and table are fetched over the plugin
	 * connection and offered sorted, with the first one preselected.
	 */
	private void selectSubscriber() {

		if ((queueTableField.getValue() != null)
				&& (!"".equals(queueTableField.getValue().toString()))) {

			if ((queueField.getValue() == null)
					|| ("".equals(queueField.getValue().toString()))) {
				showException(
						AEResourceUtils
								.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.searchSubscriberFaild"),
						AEResourceUtils
								.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.QueueIsNull"));
				return;
			}
		} else {
			showException(
					AEResourceUtils
							.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.searchSubscriberFaild"),
					AEResourceUtils
							.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.QueueTableIsNull"));
			return;
		}

		TreeSet<String> subscriberNames = new TreeSet<String>();
		try {
			OracleEBSEventDAO dao = new OracleEBSEventDAO(eventResource.getPluginConnection());
			subscriberNames = dao.getSubscriberNames(queueField.getValue().toString(),queueTableField.getValue().toString());
			eventResource.freePluginConnecion();
		} catch (SQLException e) {
			showException(
					AEResourceUtils
							.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.searchSubscriberFaild"),
					e.getMessage());

			return;
		}

		Object[] subArr = subscriberNames.toArray();

		// As in searchAgent, an empty list gives an information message, and a cancelled choice
		// leaves the field as it was.
		if ((subArr != null) && (subArr.length != 0)) {
			String s = (String) JOptionPane
					.showInputDialog(
							this,
							AEResourceUtils
									.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.selectSubscriberDialogMessage"),
							AEResourceUtils
									.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.selectSubscriberDialogTitle"),
							JOptionPane.QUESTION_MESSAGE, null, subArr,
							subArr[0]);

			if (s != null) {
				selectSubscriberField.setValue(s);
			}
		} else {
			JOptionPane
					.showMessageDialog(
							this,
							AEResourceUtils
									.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.NoSuitablesubscriber"),
							AEResourceUtils
									.getDisplayNameForProperty("ae.activities.DialogInformationTitle"),
							JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Runs the checks in a fixed order: agent (apps connection), then queue, queue table and
	 * subscriber (plugin connection), each adding at most one message. A SQLException stops the
	 * remaining checks and is shown in its own dialog. Both connections are handed back on either
	 * path.
	 */
	private void validateFormField() {

		errorList.clear();

		boolean isGetDateFromDatabase = false;

		// A selected checkbox means names must already exist; this flag flips the existence checks
		// below.
		if (achooseCheckBoxField.isSelected()) {
			isGetDateFromDatabase = true;
		}
		
		OracleEBSEventDAO dao = new OracleEBSEventDAO(eventResource.getAppsConnection());
		
		OracleEBSEventDAO dao2 = new OracleEBSEventDAO(eventResource.getPluginConnection());
		try {
			validateAgentName(isGetDateFromDatabase, dao);
			validateQueueName(isGetDateFromDatabase,dao2);
			validateQueueTableName(isGetDateFromDatabase,dao2);
			validateSubscriberName(isGetDateFromDatabase,dao2);
			eventResource.freeAppsConnection();
			eventResource.freePluginConnecion();
		} catch (SQLException e) {
			eventResource.freeAppsConnection();
			eventResource.freePluginConnecion();
			showException(
					AEResourceUtils
							.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.validateFormFaild"),
					e.getMessage());
		}

	}

	/**
	 * Stops at the first rule the name breaks: empty, a space inside the trimmed text, more than
	 * 30 characters, or a character the pattern rejects. "MY AGENT" gives InvalidAgent, while "
	 * AGENT" passes the space rule because of trim but is then caught by the pattern. Only for new
	 * names is the database asked, and there an agent that already exists for the AQ user is an
	 * error.
	 */
	private void validateAgentName(boolean isGetDateFromDatabase,OracleEBSEventDAO dao)
			throws SQLException {

		if ((selectAgentField.getValue() == null)
				|| ("".equals(selectAgentField.getValue().toString()))) {
			errorList.add(new String(AEResourceUtils
					.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.AgentIsNull")));
		} else if (selectAgentField.getValue().toString().trim().indexOf(" ") != -1) {
			errorList.add(new String(AEResourceUtils
					.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.InvalidAgent")));
		} else if (selectAgentField.getValue().toString().length() > 30) {
			errorList
			.add(new String(
					AEResourceUtils
							.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.AgentNameTooLong")));
		} else {
			Matcher m = pattern.matcher(selectAgentField.getValue().toString());
			if (m.find()) {
				errorList
						.add(new String(
								AEResourceUtils
										.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.InvalidAgentName")));
			} else if (!isGetDateFromDatabase) {
				String agentName = selectAgentField.getValue().toString();
				
				boolean isexistedAgentName = dao.checkAgentName(agentName,eventResource.getConfigurationParameters().getAqUserName());
				if (isexistedAgentName) {
					errorList
							.add(AEResourceUtils
									.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.AgentExisted"));
				}
				
			}
		}
	}

	/**
	 * The same format chain as the agent check, but with a 24-character limit. In from-database
	 * mode the table must exist (QueueTableNotExisted); for new names it must not exist
	 * (QueueTableExisted).
	 */
	private void validateQueueTableName(boolean isGetDateFromDatabase,OracleEBSEventDAO dao)
			throws SQLException {
		if ((queueTableField.getValue() == null)
				|| (queueTableField.getValue().toString().equals(""))) {
			errorList.add(new String(AEResourceUtils
					.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.QueueTableIsNull")));
		} else if (queueTableField.getValue().toString().trim().indexOf(" ") != -1) {
			errorList.add(new String(AEResourceUtils
					.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.InvalidQueueTable")));
		} else if (queueTableField.getValue().toString().length() > 24) {			
			errorList
			.add(new String(
					AEResourceUtils
							.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.QueueTableNameTooLong")));
		} else {
			Matcher m = pattern.matcher(queueTableField.getValue().toString());
			if (m.find()) {
				errorList
						.add(new String(
								AEResourceUtils
										.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.InvalidQueueTableName")));

			} else {
				boolean isexistedQueueTableName;
				if (isGetDateFromDatabase) {
					String queueTableName = queueTableField.getValue().toString();
					isexistedQueueTableName = dao.checkQueueTableName(queueTableName);

					if (!isexistedQueueTableName) {
						errorList
								.add(new String(
										AEResourceUtils
												.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.QueueTableNotExisted")));
					}
				} else {
					String queueTableName = queueTableField.getValue().toString();
					isexistedQueueTableName = dao.checkQueueTableName(queueTableName);

					if (isexistedQueueTableName) {
						errorList
								.add(new String(
										AEResourceUtils
												.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.QueueTableExisted")));
					}
				}

			}
		}
	}

	/**
	 * Mirrors validateQueueTableName for the queue: same rules, the same 24-character limit, and
	 * the same existence check reversed by mode.
	 */
	private void validateQueueName(boolean isGetDateFromDatabase,OracleEBSEventDAO dao)
			throws SQLException {
		if ((queueField.getValue() == null)
				|| (queueField.getValue().toString().equals(""))) {
			errorList.add(new String(AEResourceUtils
					.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.QueueIsNull")));
		} else if (queueField.getValue().toString().trim().indexOf(" ") != -1) {
			errorList.add(new String(AEResourceUtils
					.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.InvalidQueue")));
		} else if (queueField.getValue().toString().length() > 24) {			
			errorList
			.add(new String(
					AEResourceUtils
							.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.QueueNameTooLong")));
		} else {
			Matcher m = pattern.matcher(queueField.getValue().toString());
			if (m.find()) {
				errorList
						.add(new String(
								AEResourceUtils
										.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.InvalidQueueName")));

			} else {				
				boolean isexistedQueueName;
				if (isGetDateFromDatabase) {
					
					String queueName = queueField.getValue().toString();
					isexistedQueueName = dao.checkQueueName(queueName);

					if (!isexistedQueueName) {
						errorList
								.add(new String(
										AEResourceUtils
												.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.QueueNotExisted")));
					}
				} else {
					
					String queueName = queueField.getValue().toString();
					isexistedQueueName = dao.checkQueueName(queueName);

					if (isexistedQueueName) {
						errorList
								.add(new String(
										AEResourceUtils
												.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.QueueExisted")));
					}
				}

			}
		}
	}

	/**
	 * Applies only when multi-consumer is selected. It checks format alone (empty, inner space,
	 * over 30 characters, pattern) and makes no database query.
	 */
	private void validateSubscriberName(boolean isGetDateFromDatabase,OracleEBSEventDAO dao)
			throws SQLException {

		if (multiConsumerFormField.isSelected()) {
			if ((selectSubscriberField.getValue() == null)
					|| (selectSubscriberField.getValue().toString().equals(""))) {
				errorList.add(new String(AEResourceUtils
						.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.SubscriberIsNull")));
			} else if (selectSubscriberField.getValue().toString().trim()
					.indexOf(" ") != -1) {
				errorList.add(new String(AEResourceUtils
						.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.InvalidSubscriber")));
			} else if (selectSubscriberField.getValue().toString().length() > 30) {				
				errorList
				.add(new String(
						AEResourceUtils
								.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.SubscriberNameTooLong")));
			} else {
				Matcher m = pattern.matcher(selectSubscriberField.getValue().toString());
				if (m.find()) {
					errorList
							.add(new String(
									AEResourceUtils
											.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.InvalidSubscriberName")));

				} 
			}
		}
	}

	/**
	 * The getters return the live field objects, so a caller reads and changes the same fields the
	 * form shows.
	 */
	public OracleEBSCheckBoxFormField getAchooseCheckBoxField() {
		return achooseCheckBoxField;
	}

	public OracleEBSTextButtonFormField getSelectAgentField() {
		return selectAgentField;
	}

	public OracleEBSTextFormField getQueueTableField() {
		return queueTableField;
	}

	public OracleEBSTextFormField getQueueField() {
		return queueField;
	}

	public OracleEBSCheckBoxFormField getMultiConsumerFormField() {
		return multiConsumerFormField;
	}

	public OracleEBSTextButtonFormField getSelectSubscriberField() {
		return selectSubscriberField;
	}

	/**
	 * Every failure in this form is reported here. The dialog is the parent, and the title and
	 * message are passed to JOptionPane in the reverse of this method's argument order.
	 */
	public void showException(String dialogTitle, String errorMessage) {
		JOptionPane.showMessageDialog(dialog, errorMessage, dialogTitle,
				JOptionPane.ERROR_MESSAGE);
	}

}
