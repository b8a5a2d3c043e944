/*
 * Designer-side resource for an event source activity that starts a process when a database
 * business event arrives. It stores its settings as string properties, shows them on a
 * Configuration form plus an extra EventAttributes form, and reaches the database through a shared
 * connection resource. Each button action goes through actionPerformed, which first resolves and
 * tests that shared resource via loadSharedResource; this sets the sharedResource field that both
 * connection pool getters depend on. Event names are listed and validated over an apps connection
 * borrowed from a pool and given back with freeAppsConnection. The chosen event's XML structure is
 * copied as empty elements under an EventData element in the activity configuration and mirrored
 * into a Swing tree, which afterInspect rebuilds from the stored configuration; failures go to the
 * designer error log or a dialog instead of being thrown.
 */
package com.tibco.plugin.oracleebs.businessevents.ui;

import com.tibco.ae.designerapi.AEResourceOperations;
import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ButtonFormField;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.ConfigFormValidator;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.forms.TextButtonFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BasicEventSourceResource;
import com.tibco.ae.processapi.DesignerErrorsHelper;
import com.tibco.ae.tools.designer.WindowTracker;
import com.tibco.plugin.oracleebs.OracleEBSDataConstants;
import com.tibco.plugin.oracleebs.businessevents.connection.OracleEBSConfigurationParameters;
import com.tibco.plugin.oracleebs.businessevents.dao.OracleEBSEventDAO;
import com.tibco.plugin.oracleebs.businessevents.dao.OracleEBSEventDAOBusyWait;
import com.tibco.plugin.oracleebs.businessevents.script.OracleEBSBusinessEventsScriptGenerator;
import com.tibco.plugin.oracleebs.exception.OracleEBSPluginException;
import com.tibco.plugin.oracleebs.sharedresource.ui.OracleEBSSharedResource;
import com.tibco.plugin.oracleebs.ui.OracleEBSTreeFormField;
import com.tibco.plugin.oracleebs.util.OracleEBSConnectionPool;
import com.tibco.plugin.oracleebs.util.OracleEBSConnectionPoolUtil;
import com.tibco.plugin.oracleebs.util.OracleEBSFieldValueUtil;
import com.tibco.ui.BusyWait;
import com.tibco.ui.busywait.Abortable;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.xml.sax.SAXParseException;

/**
 * Acts as its own button listener, busy-wait abort target and form validator; checkField and
 * checkForm report no errors, so the real check happens when OK is pressed in buttonPressed.
 */
public class OracleEBSEventSourceResource extends BasicEventSourceResource implements OracleEBSDataConstants,
        ActionListener, FieldChangeListener, Abortable, ConfigFormValidator {

	private static final long serialVersionUID = 8111090401246908493L;

	/**
	 * Instance constant, not static; the same text is the prefix of the display-name keys used for
	 * this activity's messages.
	 */
	public final String RESOURCE_TYPE = "ae.activities.oracleEBSEventActivity";

	/**
	 * Set by loadSharedResource and getConfigurationParameters; both pool getters pass it on, so
	 * it must be resolved before any connection is requested.
	 */
	private OracleEBSSharedResource sharedResource = null;

	/**
	 * Cached connection, reused while still valid and cleared by freeAppsConnection.
	 */
	private Connection appsConnection = null;

	/**
	 * Held apart from appsConnection because it comes from a separate pool keyed on the same
	 * shared resource.
	 */
	private Connection pluginConnection = null;

	public String getResourceType() {
		return RESOURCE_TYPE;
	}

	public boolean canBeProcessStarter() {
		return true;
	}

	public boolean canBeSignalIn() {
		return false;
	}

	public void initFormGroup() {
		super.initFormGroup();

	}

	public void initModel() throws Exception {
		super.initModel();
	}

	/**
	 * Defaults are written before the base inspection runs, so a new resource shows them on first
	 * open.
	 */
	public void beforeInspect(DesignerDocument d) {
		loadDefaultValues();
		super.beforeInspect(d);
	}

	private void loadDefaultValues() {

		try {
			// A missing AgentName marks a resource that was never configured, and all five
			// defaults are written together only then; a resource that has an agent name but lacks
			// another value gets no defaults.
			if (null == this.getValue("AgentName")) {
				setValue("AgentName", "TIB_WF_AGENT");
				setValue("IsSelectedFromDatabase","false");
				setValue("QueueTable","TIB_WF_QTAB");
				setValue("QueueName","TIB_WF_Q");
				setValue("MultiConsumer","false");
			}
		} catch (ContentException e) {
			// A failed write is only printed and inspection carries on with whatever values were
			// set.
			e.printStackTrace();
		}

	}

	public void afterInspect(DesignerDocument d) {
		// Cleared first so a tree from an earlier inspection does not survive when the stored
		// configuration has no EventData.
		OracleEBSTreeFormField treeField = (OracleEBSTreeFormField) this.getField("EventAttributes", "EventData");
		treeField.clear();

		XiNode config = this.getActivityModel().getConfigurationXML();
		Iterator it = config.getChildren();
			
			
		while(it.hasNext()){
			XiNode xiNode = (XiNode)it.next();
			// Each direct child named EventData is processed; if there were several, the last
			// non-empty one sets the tree.
			if(xiNode.getName().equals(ExpandedName.makeName("EventData"))){
				// An empty EventData element leaves the tree cleared.
				if(xiNode.getFirstChild()!=null){
					DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode("EventData");

					DefaultMutableTreeNode rootTreeNode = new DefaultMutableTreeNode(xiNode.getFirstChild().getName().localName);
					treeNode.add(rootTreeNode);
					// Passing a null target and false builds only the Swing tree, leaving the
					// stored configuration unchanged.
					covertXiNodeToTreeNode(XiFactoryFactory.newInstance(), xiNode.getFirstChild(), rootTreeNode, null,
							false);
					
					// The tree field can be absent when the EventAttributes form has not been
					// built yet.
					if (null != treeField) {
						treeField.setTreeModel(new DefaultTreeModel(treeNode));
					}
				}
			}
		}

		
		super.afterInspect(d);
	}

	protected NamedView[] createConfigViews(DesignerDocument designerdocument) {
		NamedView views[] = super.createConfigViews(designerdocument);
		// Copies the base views and appends the EventAttributes view last; with two base views the
		// result holds three, the new one at index 2.
		NamedView allViews[] = new NamedView[views.length + 1];

		for (int i = 0; i < views.length; i++) {
			allViews[i] = views[i];
		}

		allViews[views.length] = PaletteHelper.buildForm(designerdocument, this, "EventAttributes");

		return allViews;
	}

	public void buildConfigurationForm(ConfigForm configform, DesignerDocument designerdocument) {

		super.buildConfigurationForm(configform, designerdocument);

		ReferenceURIFormField sharedConnectionField = new ReferenceURIFormField("SharedConnection", this
				.getPropertyDisplayName("SharedConnection"));
		// The picker only offers resources of the shared connection type, and the field must be
		// filled.
		sharedConnectionField.addFilter(new ResourceTypeTreeFilter(OracleEBSSharedResource.RESOURCE_TYPE));
		sharedConnectionField.setRequired(true);
		configform.addField(sharedConnectionField);

		// The button on this field fires the command "EventName", which actionPerformed routes to
		// selectEvent.
		TextButtonFormField selectEventField = new TextButtonFormField("EventName", this.getPropertyDisplayName("EventName"), this
				.getPropertyDisplayName("SelectEventName"), "EventName");
		configform.addField(selectEventField);

		ButtonFormField advancedConfigField = new ButtonFormField(this.getPropertyDisplayName("AdvanceButton"), "AdvanceButton");
		configform.addField(advancedConfigField);

		ButtonFormField generateScriptButton = new ButtonFormField(this.getPropertyDisplayName("GenerateScriptButton"),
				"GenerateScriptButton");
		configform.addField(generateScriptButton);

		// The advanced settings stay on the form as hidden fields so
		// setAdvancedConfigurationValues can reach them through getField and keep the field values
		// in step with the stored properties.
		TextFormField queueTableField = new TextFormField("QueueTable", this.getPropertyDisplayName("QueueTable"));
		queueTableField.setVisible(false);
		configform.addField(queueTableField);

		CheckBoxFormField multiConsumerFormField = new CheckBoxFormField("MultiConsumer", this.getPropertyDisplayName("MultiConsumer"));
		multiConsumerFormField.setVisible(false);
		configform.addField(multiConsumerFormField);

		TextFormField selectSubscriberField = new TextFormField("SubscriberName", this.getPropertyDisplayName("SubscriberName"));
		selectSubscriberField.setVisible(false);
		configform.addField(selectSubscriberField);

		TextFormField queueNameField = new TextFormField("QueueName", this.getPropertyDisplayName("QueueName"));
		queueNameField.setVisible(false);
		configform.addField(queueNameField);

		TextFormField agentNameField = new TextFormField("AgentName", this.getPropertyDisplayName("AgentName"));
		agentNameField.setVisible(false);
		configform.addField(agentNameField);

		CheckBoxFormField isSelectFromDBCheckBoxField = new CheckBoxFormField("IsSelectedFromDatabase", this.getPropertyDisplayName("IsSelectedFromDatabase"));
		isSelectFromDBCheckBoxField.setVisible(false);
		configform.addField(isSelectFromDBCheckBoxField);

	}

	public void buildEventAttributesForm(ConfigForm configform, DesignerDocument designerdocument) {
		// for get event attribute
		ButtonFormField getAttributesButton = new ButtonFormField(this.getPropertyDisplayName("GetEventAttributes"),
				"GetEventAttributes");
		// A second button on the same field, sending "RemoveEventAttributes" to actionPerformed.
		getAttributesButton.addButton(this.getPropertyDisplayName("RemoveEventAttributes"), "RemoveEventAttributes");
		configform.addField(getAttributesButton);

		// for display event attributes
		OracleEBSTreeFormField eventTree = new OracleEBSTreeFormField("EventData");
		// Named like the EventData property; afterInspect and both attribute methods look it up in
		// the EventAttributes view.
		configform.addField(eventTree);
		
		// Hidden and without a label; its state holds no setting and is only flipped after the
		// attribute tree changes.
		CheckBoxFormField getEventAttributeCheckBoxField=new CheckBoxFormField("GetEventAttribute","");
		getEventAttributeCheckBoxField.setVisible(false);
		configform.addField(getEventAttributeCheckBoxField);

	}

	public List getHiddenReferences() {
		// A null base list is replaced by a new one so the shared connection reference can still
		// be added.
		Object obj = super.getHiddenReferences();
		if (obj == null)
			obj = new ArrayList();

		String sharedConnection = (String) getValue("SharedConnection");
		// The shared connection is reported as a dependency only when one has been chosen.
		if (sharedConnection != null) {

			((List) obj).add(new DesignerResourceReference(sharedConnection));
		}

		return (List) obj;
	}

	public DesignerError[] checkField(ConfigFormField field) {

		return null;
	}

	public DesignerError[] checkForm(ConfigForm form) {

		return null;
	}

	/**
	 * Every command needs a resolved shared resource whose connection test passes; if not, an
	 * error is logged and the click is dropped.
	 */
	public void actionPerformed(ActionEvent evt) {
		if (!this.loadSharedResource()) {
			return;
		}
		if (evt.getActionCommand().equals("AdvanceButton")) {
			clickAdvanceConfigButton();
		} else if (evt.getActionCommand().equals("EventName")) {
			selectEvent();
		} else if (evt.getActionCommand().equals("GetEventAttributes")) {
			clickGetEventAttribute();
		} else if (evt.getActionCommand().equals("RemoveEventAttributes")) {
			removeEventAttribute();
		} else if (evt.getActionCommand().equals("GenerateScriptButton")) {
			// Script generation also needs an event name that the database confirms before
			// anything is generated.
			if (!this.loadSharedResource()) {
				return;
			}
			if (!this.validateEventName()) {
				return;
			}
			generateScript();
		}
	}

	private void removeEventAttribute() {

		OracleEBSTreeFormField treeField = (OracleEBSTreeFormField) this.getField("EventAttributes", "EventData");
		// An empty tree means nothing was fetched, so there is nothing to remove.
		if (treeField.getValue() == null) {
			return;
		} else {
			XiNode config = this.getActivityModel().getConfigurationXML();
			// Both the configuration element and the EventData property are cleared so
			// afterInspect has nothing to rebuild the tree from.
			this.clearChildNodes(config, "EventData");
			try {
				this.setObject("EventData", null);
			} catch (ContentException e) {
				e.printStackTrace();
			}
			treeField.clear();
			
			// toggle the hidden check box so the form registers a change
			CheckBoxFormField getEventAttributeCheckBoxField=(CheckBoxFormField)getField("EventAttributes","GetEventAttribute");
			if(getEventAttributeCheckBoxField.isSelected()){
				getEventAttributeCheckBoxField.setSelected(false);
			}else{
				getEventAttributeCheckBoxField.setSelected(true);
			}
		}
	}

	private boolean validateEventName() {
		OracleEBSEventDAOBusyWait dao = new OracleEBSEventDAOBusyWait(this.getAppsConnection());

		String eventName = (String) this.getValue("EventName");

		// A null or empty name is rejected with a logged error before any query runs.
		if ((eventName == null) || (eventName.equals(""))) {
			DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this, "BW-ORACLEEBS-100014", AEResourceUtils
					.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.InvalidEventName"));
			dsnErr.setAssociatedResource(this);
			DesignerError.addToErrorLog(dsnErr);
			this.getDesignerDocument().checkForErrors();
			return false;
		}

		// The busy-wait DAO checks the name against the database over the apps connection borrowed
		// above.
		boolean flag = dao.validateEventName(eventName);

		// The connection goes back to the pool straight after the query, so the next call borrows
		// a fresh one.
		freeAppsConnection();

		// An unknown name produces the same error code and message as an empty one.
		if (!flag) {
			DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this, "BW-ORACLEEBS-100014", AEResourceUtils
					.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.InvalidEventName"));
			dsnErr.setAssociatedResource(this);
			DesignerError.addToErrorLog(dsnErr);
			this.getDesignerDocument().checkForErrors();
			return false;
		}

		return true;
	}
	
	private void clickAdvanceConfigButton() {
		// Opens a modal dialog whose fields are first filled from this resource's current values.
		OracleEBSAdvancedConfigurationDialog dialog = new OracleEBSAdvancedConfigurationDialog(WindowTracker.getDialogParent(),
				this, true);
		dialog.setEventSourceResourceValues(this);
		dialog.setVisible(true);
	}

	private void clickGetEventAttribute() {

		// Validation runs first, which also confirms the database can be queried for this name.
		if (!this.validateEventName()) {
			return;
		}

		String eventName = (String) this.getValue("EventName");

		// This DAO is built without a connection; the connection details come from
		// getConfigurationParameters instead.
		OracleEBSEventDAOBusyWait dao = new OracleEBSEventDAOBusyWait();
		XiNode xiNode = null;
		try {
			xiNode = dao.getEventXMLObject(this.getConfigurationParameters(), eventName);

			// A null result leaves the configuration and tree unchanged and only shows an
			// information dialog.
			if (xiNode == null) {
				JOptionPane.showMessageDialog(WindowTracker.getDialogParent(), AEResourceUtils
						.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.TriggerEvent"),
						AEResourceUtils.getDisplayNameForProperty("ae.activities.DialogInformationTitle"), JOptionPane.INFORMATION_MESSAGE);

			} else {
				XiFactory factory = XiFactoryFactory.newInstance();
				XiNode eventdataTreeNode = factory.createElement(ExpandedName.makeName("EventData"));
				// The config copy is rooted at an element named after the fetched XML's root,
				// under a new EventData element.
				XiNode rootNode = factory.createElement(ExpandedName.makeName(xiNode.getName().localName));
				XiNode config = this.getActivityModel().getConfigurationXML();

				// The old EventData is removed before the new one is appended, keeping exactly one
				// EventData child in the configuration.
				this.clearChildNodes(config, "EventData");

				config.appendChild(eventdataTreeNode);
				eventdataTreeNode.appendChild(rootNode);

				DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode("EventData");

				DefaultMutableTreeNode rootTreeNode = new DefaultMutableTreeNode(xiNode.getName().localName);
				treeNode.add(rootTreeNode);
				// With true, each element of the fetched XML also gets an empty same-named copy
				// under rootNode, so the stored configuration keeps the structure but no values.
				covertXiNodeToTreeNode(factory, xiNode, rootTreeNode, rootNode, true);

				// set value to XML property
				try {
					// The property points at the same EventData node that was appended to the
					// configuration.
					this.setObject("EventData", eventdataTreeNode);
				} catch (ContentException e) {
					e.printStackTrace();
				}

				OracleEBSTreeFormField treeField = (OracleEBSTreeFormField) this.getField("EventAttributes", "EventData");
				treeField.clear();
				treeField.setTreeModel(new DefaultTreeModel(treeNode));
				
				// toggle the hidden check box so the form registers a change
				CheckBoxFormField getEventAttributeCheckBoxField=(CheckBoxFormField)getField("EventAttributes","GetEventAttribute");
				if(getEventAttributeCheckBoxField.isSelected()){
					getEventAttributeCheckBoxField.setSelected(false);
				}else{
					getEventAttributeCheckBoxField.setSelected(true);
				}
			}

		} catch (SAXParseException e) {
			JOptionPane.showMessageDialog(WindowTracker.getDialogParent(), AEResourceUtils
					.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.ParseException"),
					AEResourceUtils.getDisplayNameForProperty("ae.activities.DialogInformationTitle"), JOptionPane.INFORMATION_MESSAGE);
		} catch (Throwable e) {
			JOptionPane.showMessageDialog(WindowTracker.getDialogParent(),e.getMessage(), AEResourceUtils
					.getDisplayNameForProperty("ae.activities.DialogInformationTitle"), JOptionPane.INFORMATION_MESSAGE);
		}

	}

	/**
	 * Depth-first walk over the children of xiNode that adds one tree node per child not named
	 * "#text", and, when addToConfig is true, an empty same-named element under eventdataTreeNode,
	 * which must then be non-null. Text and attribute values are never copied. Example:
	 * <order><id>5</id><lines><line/></lines></order> yields tree order > id, lines > line, and
	 * config order > id, lines > line with every element empty.
	 */
	private void covertXiNodeToTreeNode(XiFactory factory, XiNode xiNode, DefaultMutableTreeNode treeNode, XiNode eventdataTreeNode,
			boolean addToConfig) {

		if (xiNode.hasChildNodes()) {
			Iterator iterator = xiNode.getChildren();
			while (iterator.hasNext()) {
				XiNode tmp = (XiNode) iterator.next();
				String name = tmp.getName().localName;
				// Text children are skipped so only element names appear in the tree.
				if (!"#text".equals(name)) {
					DefaultMutableTreeNode tmpTreeNode = new DefaultMutableTreeNode(name);
					treeNode.add(tmpTreeNode);

					XiNode tmpXiNode = null;

					// When addToConfig is false tmpXiNode stays null, and the recursion receives
					// null as its config parent.
					if (addToConfig) {
						tmpXiNode = factory.createElement(ExpandedName.makeName(name));
						eventdataTreeNode.appendChild(tmpXiNode);
					}

					covertXiNodeToTreeNode(factory, tmp, tmpTreeNode, tmpXiNode, addToConfig);

				}
			}
		}
	}

	private void selectEvent() {

		OracleEBSEventDAOBusyWait dao = new OracleEBSEventDAOBusyWait(this.getAppsConnection());
		TextFormField selectEventField = (TextFormField) this.getField("EventName");

		// The current text of the event name field is passed to the DAO as the lookup argument.
		List<String> eventNameList = dao.getEventNameList(selectEventField.getValue().toString());
		freeAppsConnection();
		// No matches shows an error dialog and leaves the field as it was.
		if (eventNameList.size() == 0) {
			JOptionPane.showMessageDialog(WindowTracker.getDialogParent(), AEResourceUtils
					.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.selectEventErrorDialogMessage"),
					AEResourceUtils.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.selectEventErrorDialogTitle"),
					javax.swing.JOptionPane.ERROR_MESSAGE);
		} else {
			Object[] eventArr = eventNameList.toArray();
			// The pick list preselects the first match; a cancelled dialog returns null and
			// changes nothing.
			String s = (String) JOptionPane.showInputDialog(WindowTracker.getDialogParent(),
					AEResourceUtils.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.selectEventDialogMessage"), AEResourceUtils
							.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.selectEventDialogTitle"),
					javax.swing.JOptionPane.QUESTION_MESSAGE, null, eventArr, eventArr[0]);
			if (s != null) {
				// Keeps the text before the space that precedes the first "("; for "ORDER.CREATED
				// (Order created)" the "(" is at index 14, so substring(0, 13) gives
				// "ORDER.CREATED".
				selectEventField.setValue(s.substring(0, s.indexOf("(") - 1));
				// Attributes fetched for the previous event no longer apply, so they are cleared.
				removeEventAttribute();
			}
		}
	}

	public void buttonPressed(ConfigForm configForm, String buttonName) {
		// Only OK on the Configuration form is checked; other buttons and forms go straight to the
		// base handling.
		if ((null != configForm) && (configForm.getName().equalsIgnoreCase("Configuration"))) {
			if (buttonName.equals("ok")) {
				// A failed connection check or event name check returns before the base handling
				// runs.
				if (!this.loadSharedResource()) {
					return;
				}
				if (!doValidation(configForm)) {
					return;
				}
			}
		}
		super.buttonPressed(configForm, buttonName);
	}

	private boolean doValidation(ConfigForm configform) {

		// A null form or any form other than Configuration passes without checks.
		if (configform == null) {
			return true;
		}

		if (configform.getName().equalsIgnoreCase("Configuration")) {

			if (this.validateEventName()) {

				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}

	}

	public Object getField(String name) {
		// The one-argument form always searches the Configuration view; the two-argument form is
		// used for EventAttributes.
		String viewName = "Configuration";
		return PaletteHelper.getFormField(viewName, name, this);
	}

	public Object getField(String viewName, String name) {
		return PaletteHelper.getFormField(viewName, name, this);
	}

	protected void addProperties(ArrayList properties) {
		// These names are the property keys read and written through getValue, setValue and
		// setObject elsewhere in this class.
		super.addProperties(properties);
		properties.add("SharedConnection");
		properties.add("AgentName");
		properties.add("SubscriberName");
		properties.add("EventName");
		properties.add("EventName");
		properties.add("EventData");
		properties.add("QueueTable");
		properties.add("QueueName");
		properties.add("MultiConsumer");
		properties.add("IsSelectedFromDatabase");
	}

	public void fieldChanged(FieldChangeEvent event) {

	}

	/**
	 * Only prints a line; nothing here stops work already running under the busy-wait dialog.
	 */
	public void abort(String methodName, Object[] params) {

		System.out.println("abort");
	}

	private void generateScript() {
		// Uses the plain DAO on the apps connection to read the database product version and the
		// application version, which the generator receives together with this resource.
		OracleEBSEventDAO dao = new OracleEBSEventDAO(this.getAppsConnection());
		OracleEBSBusinessEventsScriptGenerator generator = new OracleEBSBusinessEventsScriptGenerator(this);
		generator.generateScript(dao.getDatabaseProductVersion(), dao.getAppVersion());
	}

	/**
	 * get EBS Connection parameter
	 *
	 * @return OracleEBSConfigurationParameters
	 */
	public OracleEBSConfigurationParameters getConfigurationParameters() {
		// Starts from the shared resource's connection settings, then overlays the activity's own
		// values; a null or empty value leaves that parameter as the parameters object had it, and
		// kept values are trimmed. The shared resource is resolved again here, which also updates
		// the sharedResource field.
		OracleEBSConfigurationParameters parameters = new OracleEBSConfigurationParameters();

		try {

			String sharedResourceName = OracleEBSFieldValueUtil.getGlobalFieldValue("SharedConnection", this);

			if ((sharedResourceName != null) && !sharedResourceName.equals("")) {
				sharedResource = (OracleEBSSharedResource) AEResourceOperations.resolveResourceReferenceFor(this, sharedResourceName
						.trim(), true);
				if (sharedResource != null) {
					parameters.setParametersByResource(sharedResource);
				}
			} else {
				// With no connection name the field is cleared, so later pool lookups get null.
				sharedResource = null;
			}

		} catch (OracleEBSPluginException e) {
			// A failure to read the connection name is logged, and the method still returns the
			// parameters with the activity values filled in.
			DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this, "BW-ORACLEEBS-100007", e
					.getMessage());
			dsnErr.setAssociatedResource(this);
			DesignerError.addToErrorLog(dsnErr);
			this.getDesignerDocument().checkForErrors();
		}

		if (null != this.getValue("AgentName") && !"".equals(this.getValue("AgentName"))) {
			parameters.setAgentName(this.getValue("AgentName").trim());
		}

		if (null != this.getValue("QueueTable") && !"".equals(this.getValue("QueueTable"))) {
			parameters.setAqTableName(this.getValue("QueueTable").trim());
		}

		if (null != this.getValue("QueueName") && !"".equals(this.getValue("QueueName"))) {
			parameters.setAqName(this.getValue("QueueName").trim());
		}

		if (null != this.getValue("EventName") && !"".equals(this.getValue("EventName"))) {
			parameters.setEventName(this.getValue("EventName").trim());
		}
		if (null != this.getValue("SubscriberName") && !"".equals(this.getValue("SubscriberName"))) {
			parameters.setSubscriberName(this.getValue("SubscriberName").trim());
		}
		// Boolean.valueOf on the stored string gives true only for "true" in any letter case; null
		// or any other text gives false.
		parameters.setMultiConsumer(Boolean.valueOf((this.getValue("MultiConsumer"))));

		return parameters;
	}

	/**
	 * load the shared resource
	 *
	 * @return boolean
	 */
	public boolean loadSharedResource() {

		// Three checks in order, each logging its own error and returning false on failure: a
		// connection name is set, it resolves to a shared resource, and that resource's
		// testConnection returns true.
		try {
			String sharedResourceName = OracleEBSFieldValueUtil.getGlobalFieldValue("SharedConnection", this);

			if ((sharedResourceName == null) || sharedResourceName.equals("")) {
				DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this, "BW-ORACLEEBS-100012", AEResourceUtils
						.getDisplayNameForProperty("ae.activities.getResourceException"));
				dsnErr.setAssociatedResource(this);
				DesignerError.addToErrorLog(dsnErr);
				this.getDesignerDocument().checkForErrors();
				return false;
			}

			// The resolved resource is kept in sharedResource, which the connection pool getters
			// then use.
			sharedResource = (OracleEBSSharedResource) AEResourceOperations.resolveResourceReferenceFor(this, sharedResourceName
					.trim(), true);
			if (sharedResource == null) {

				DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this, "BW-ORACLEEBS-100012", AEResourceUtils
						.getDisplayNameForProperty("ae.activities.loadResourceException"));
				dsnErr.setAssociatedResource(this);
				DesignerError.addToErrorLog(dsnErr);
				this.getDesignerDocument().checkForErrors();
				return false;
			}

			// testConnection is called by name with a single boolean argument false, run under a
			// busy-wait dialog.
			Class<?>[] type = { boolean.class };
			Object[] args = { Boolean.valueOf(false) };
			BusyWait progress = new BusyWait(WindowTracker.getDialogParent(), "Please wait...", "Working....");
			progress.updateStatus("Please wait...");

			try {
				// An exception thrown by the test is caught below and logged against the shared
				// resource, just as a false result is.
				if ((Boolean) progress.executeAllowException(sharedResource, "testConnection", type, args)) {
					return true;
				} else {
					DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this, "BW-ORACLEEBS-100008", AEResourceUtils
							.getDisplayNameForProperty("ae.activities.testConnectionFaild"));
					dsnErr.setAssociatedResource(sharedResource);
					DesignerError.addToErrorLog(dsnErr);
					this.getDesignerDocument().checkForErrors();
					return false;
				}
			} catch (Throwable e) {
				DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this, "BW-ORACLEEBS-100013", e.getMessage());

				dsnErr.setAssociatedResource(sharedResource);
				DesignerError.addToErrorLog(dsnErr);
				this.getDesignerDocument().checkForErrors();
				return false;
			}
		} catch (OracleEBSPluginException e) {
			DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this, "BW-ORACLEEBS-100007", e.getMessage());

			dsnErr.setAssociatedResource(this);
			DesignerError.addToErrorLog(dsnErr);

			this.getDesignerDocument().checkForErrors();

			return false;
		}
	}

	/**
	 * set the values from the advanced configuration form
	 */
	public void setAdvancedConfigurationValues(OracleEBSAdvancedConfigurationConfigForm configForm) {

		try {
			// Each setting is written both to the stored property and to its hidden form field so
			// the two stay equal.
			setValue("IsSelectedFromDatabase", String.valueOf(configForm.getAchooseCheckBoxField().isSelected()));
			CheckBoxFormField isSelectFromDBCheckBoxField = (CheckBoxFormField) this.getField("IsSelectedFromDatabase");
			isSelectFromDBCheckBoxField.setValue(configForm.getAchooseCheckBoxField().isSelected());

			setValue("AgentName", configForm.getSelectAgentField().getValue().toString());
			TextFormField agentTextField = (TextFormField) this.getField("AgentName");
			agentTextField.setValue(configForm.getSelectAgentField().getValue());

			setValue("QueueTable", configForm.getQueueTableField().getValue().toString());
			TextFormField queueTableTextField = (TextFormField) this.getField("QueueTable");
			queueTableTextField.setValue(configForm.getQueueTableField().getValue());

			setValue("QueueName", configForm.getQueueField().getValue().toString());
			TextFormField queueTextField = (TextFormField) this.getField("QueueName");
			queueTextField.setValue(configForm.getQueueField().getValue());

			setValue("MultiConsumer", String.valueOf(configForm.getMultiConsumerFormField().isSelected()));
			CheckBoxFormField multiConsumerCheckBoxFormField = (CheckBoxFormField) this.getField("MultiConsumer");
			multiConsumerCheckBoxFormField.setValue(configForm.getMultiConsumerFormField().isSelected());

			// The subscriber is kept only in multi-consumer mode; otherwise the stored value is
			// set to null and the field blanked.
			if (Boolean.valueOf(configForm.getMultiConsumerFormField().getValue().toString())) {
				setValue("SubscriberName", configForm.getSelectSubscriberField().getValue().toString());
				TextFormField subscriberTextField = (TextFormField) this.getField("SubscriberName");
				subscriberTextField.setValue(configForm.getSelectSubscriberField().getValue());
			} else {
				setValue("SubscriberName", null);
				TextFormField subscriberTextField = (TextFormField) this.getField("SubscriberName");
				subscriberTextField.setValue("");
			}

		} catch (ContentException e) {
			// A failed write is printed and the remaining settings are skipped, but the resource
			// is still marked dirty below.
			e.printStackTrace();
		}

		setDirty(true);
	}

	/**
	 * remove the child nodes of the given name
	 *
	 * @param top
	 * @param type
	 */
	public void clearChildNodes(XiNode top, String type) {
		try {
			// Only direct children of top are checked; the iterator's remove takes out each child
			// whose full name string equals type while iterating. An exception is printed and can
			// leave some matches in place.
			Iterator it = XiChild.getIterator(top);

			while (it.hasNext()) {
				XiNode child = (XiNode) it.next();
				String name = child.getName().castAsString();
				if (type.equals(name))
					it.remove();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public Connection getAppsConnection() {

		// The cached connection is reused while the pool reports it valid; otherwise a new one is
		// borrowed. On SQLException an error is logged and null is returned, so callers get null
		// rather than an exception.
		if (!OracleEBSConnectionPool.isValidConnection(this.appsConnection)) {
			try {
				this.appsConnection = this.getAppsConnectionPool().getConnection();
			} catch (SQLException e) {
				DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this, "BW-ORACLEEBS-100010", e.getMessage());

				dsnErr.setAssociatedResource(this.sharedResource);
				DesignerError.addToErrorLog(dsnErr);
				this.getDesignerDocument().checkForErrors();
				this.appsConnection = null;
			}
		}
		return this.appsConnection;
	}

	private OracleEBSConnectionPool getAppsConnectionPool() {
		return OracleEBSConnectionPoolUtil.getAppsConnectionPool(this.sharedResource);
	}

	public void freeAppsConnection() {

		// Returns the connection to the pool and clears the cache, so the next getAppsConnection
		// borrows again.
		this.getAppsConnectionPool().free(this.appsConnection);
		this.appsConnection = null;

	}

	public Connection getPluginConnection() {
		// Same reuse-or-borrow rule as getAppsConnection, against the plugin pool.
		if (!OracleEBSConnectionPool.isValidConnection(this.pluginConnection)) {
			try {
				this.pluginConnection = this.getPluginConnectionPool().getConnection();
			} catch (SQLException e) {
				DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this, "BW-ORACLEEBS-100010", e.getMessage());

				dsnErr.setAssociatedResource(this.sharedResource);
				DesignerError.addToErrorLog(dsnErr);
				this.getDesignerDocument().checkForErrors();
				this.pluginConnection = null;
			}
		}
		return this.pluginConnection;
	}

	private OracleEBSConnectionPool getPluginConnectionPool() {
		return OracleEBSConnectionPoolUtil.getPluginConnectionPool(this.sharedResource);
	}

	public void freePluginConnecion() {

		// Returns the plugin connection and clears the cache, so the next getPluginConnection
		// borrows again.
		this.getPluginConnectionPool().free(this.pluginConnection);
		this.pluginConnection = null;

	}
}
