/*
 * Provides the tabbed configuration panel for one SOAP service operation in the designer: the
 * constructor registers eight tabs, and buildConfigForm fills each tab's nested form according to
 * the tab name it is given. Static accessors read a saved configuration back by finding the tab
 * element with a given tab type and then its config child. modifyTabPanelModel and modifyTabModel
 * bring older stored models up to the current layout by appending fault tabs, a soapFaults list
 * and undescribed binding markers. Fault names and context mappers come from the WSDL operation,
 * looked up by name through the callback. attachmentStyleField and outputContextMapperField are
 * set only while their tabs are built, and listeners and needAttachmentElemenOnOutputContext read
 * them later, so those tabs must be built first.
 */
package com.tibco.plugin.soap.transport.ui;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.FileFormField;
import com.tibco.ae.designerapi.forms.NumberFormField;
import com.tibco.ae.designerapi.forms.StaticTextFormField;
import com.tibco.ae.designerapi.util.GlobalVariableUtilities;
import com.tibco.ae.processapi.BWResource;
import com.tibco.ae.processapi.ui.tab.ChoiceDialogFormField;
import com.tibco.ae.processapi.ui.tab.ChoiceDialogItem;
import com.tibco.ae.processapi.ui.tab.NestedConfigFormField;
import com.tibco.ae.processapi.ui.tab.TabPanelFormField;
import com.tibco.ae.tools.palettes.servicepalette.ServiceTransportUI;
import com.tibco.ae.tools.palettes.servicepalette.ServiceTransportUICallback;
import com.tibco.ae.tools.palettes.servicepalette.mapper.ContextMapperFormField;
import com.tibco.plugin.share.soap.OperationMessageBindingConstants;
import com.tibco.plugin.share.soap.PluginConstants;
import com.tibco.plugin.share.soap.xdata.SoapServiceConfig;
import com.tibco.plugin.soap.transport.ui.copy.OperationMessageBindingEditor;
import com.tibco.plugin.soap.transport.ui.copy.UIUtils;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.nodes.Element;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsOperationMessage;
import com.tibco.xml.xdata.NamespaceMapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * Combines the tab panel base class with the plugin constants; ATTACHMENT_STYLES and
 * CONFIG_EXPANDED_NAME are used unqualified below and come from these supertypes.
 */
public class SoapOperationTabFormField extends TabPanelFormField implements
		PluginConstants {
	/**
	 * Asked only for the transport tree term that each context mapper shows.
	 */
	protected ServiceTransportUI plugin;
	/**
	 * Source of the designer document, BW resource, frame, WSDL namespace mapper and the abstract
	 * operation looked up by operationName.
	 */
	protected ServiceTransportUICallback callback;
	protected String operationName;
	/**
	 * Compared with the exact string "SOAP 1.1" when the output attachments tab is built.
	 */
	protected String soapVersion;

	protected SoapServiceConfig serviceConfig = null;

	// Tabs.
	protected com.tibco.plugin.soap.transport.ui.copy.AttachmentBindingController attachmentInputBindingController;
	/**
	 * Both controllers stay null until buildConfigForm builds the matching attachments tab; the
	 * output one is enabled or disabled by the style listener.
	 */
	protected com.tibco.plugin.soap.transport.ui.copy.AttachmentBindingController attachmentOutputBindingController;
	/**
	 * Its string value decides whether the nested input policy panel gets its file fields; only
	 * "true" adds them.
	 */
	protected CheckBoxFormField fileSinkOn;
	private ChoiceFormField faultNameField = null;
	private ChoiceFormField attachmentStyleField = null;
	/**
	 * Set by buildContextForm for the output context tab and read by the attachment style
	 * listener.
	 */
	private ContextMapperFormField outputContextMapperField;
	private ContextMapperFormField faultContextMapperField;

	/**
	 * Rebuilt whenever the file sink checkbox changes, so its contents always follow the current
	 * checkbox value.
	 */
	protected NestedConfigFormField nestedInputFileField;

	/**
	 * Resolved once when the class loads, from the plugin resource prefix plus a fixed suffix; the
	 * two labels trade places between input and output mappers.
	 */
	protected static String CONTEXT_TREE_LABEL = bundle
			.getString(SoapServiceTransportUI.getPluginResource()
					+ ".context.tree.label");
	protected static String TRANSPORT_TREE_LABEL = bundle
			.getString(SoapServiceTransportUI.getPluginResource()
					+ ".transport.tree.label");

	/**
	 * Not registered as a tab by the constructor; used only as the element name that wraps each
	 * fault message's config in createFaultMessageNode.
	 */
	protected static final String TAB_GENERAL = "general";
	protected static final String TAB_INPUT_ATTACH = "inputAttachments";
	protected static final String TAB_INPUT_HEADER = "inputHeaders";
	protected static final String TAB_OUTPUT_ATTACH = "outputAttachments";
	protected static final String TAB_OUTPUT_HEADER = "outputHeaders";
	protected static final String TAB_FAULT_HEADER = "faultHeaders";
	protected static final String TAB_INPUT_CONTEXT = "inputContext";
	protected static final String TAB_OUTPUT_CONTEXT = "outputContext";
	protected static final String TAB_FAULT_CONTEXT = "faultContext";
	protected static final String CONTEXT_PROPERTY = "context";
	protected static final String FILE_SINK_PROPERTY = "writeToFile";
	protected static final String CREATE_DIR_PROPERTY = "createNonExistDir";
	protected static final String INPUT_POLICY_PROPERTY = "inputPolicy";
	protected static final String FILE_SINK_DIR_PROPERTY = "writeToFileDir";
	protected static final String FILE_SINK_THRESHOLD_PROPERTY = "writeToFileLimit";
	protected static final String FILE_SINK_THRESHOLD_HELP_PROPERTY = "fileLimitHelp";
	/**
	 * Has the same value as CREATE_DIR_PROPERTY, so the checkbox created under one name is read
	 * back under the other by getInputAttachmentCreateDir.
	 */
	protected static final String FILE_SINK_CREATE_DIR_PROPERTY = "createNonExistDir";
	/**
	 * Element name of the context mapper inside each context tab's config, shared by the readers
	 * and walkResourceReferences.
	 */
	protected static final ExpandedName EN_CONTEXT = ExpandedName
			.makeName(CONTEXT_PROPERTY);

	/**
	 * Each tab label is a resource key made of the plugin resource, a dot, the tab type and
	 * ".tab.label"; for example TAB_INPUT_HEADER gives the prefix followed by
	 * ".inputHeaders.tab.label". The nested forms are not built here but later, through
	 * buildConfigForm.
	 */
	public SoapOperationTabFormField(String name, String operation,
			ServiceTransportUI plugin, ServiceTransportUICallback cb,
			String soapVersion) {
		super(name, "", 0);

		this.operationName = operation;
		this.plugin = plugin;
		this.callback = cb;
		this.soapVersion = soapVersion;
		createTab(TAB_INPUT_ATTACH, SoapServiceTransportUI.getPluginResource()
				+ "."
				+ TAB_INPUT_ATTACH + ".tab.label");
		createTab(TAB_INPUT_HEADER, SoapServiceTransportUI.getPluginResource()
				+ "."
				+ TAB_INPUT_HEADER + ".tab.label");
		createTab(TAB_OUTPUT_ATTACH, SoapServiceTransportUI.getPluginResource()
				+ "."
				+ TAB_OUTPUT_ATTACH + ".tab.label");
		createTab(TAB_OUTPUT_HEADER, SoapServiceTransportUI.getPluginResource()
				+ "."
				+ TAB_OUTPUT_HEADER + ".tab.label");
		createTab(TAB_FAULT_HEADER, SoapServiceTransportUI.getPluginResource()
				+ "."
				+ TAB_FAULT_HEADER + ".tab.label");
		createTab(TAB_INPUT_CONTEXT, SoapServiceTransportUI.getPluginResource()
				+ "."
				+ TAB_INPUT_CONTEXT + ".tab.label");
		createTab(TAB_OUTPUT_CONTEXT, SoapServiceTransportUI.getPluginResource()
				+ "."
				+ TAB_OUTPUT_CONTEXT + ".tab.label");
		createTab(TAB_FAULT_CONTEXT, SoapServiceTransportUI.getPluginResource()
				+ "."
				+ TAB_FAULT_CONTEXT + ".tab.label");
		
	}

	

	/**
	 * Tells whether the output context exposes the attachments element;
	 * it does unless the attachment style is MTOM.
	 * 
	 * @return boolean
	 */
	public boolean needAttachmentElemenOnOutputContext() {
		// The value is cast to String, and only the exact text "MTOM" yields false; null or any
		// other style yields true. attachmentStyleField is set only once the output attachments
		// tab has been built.
		Object obj = this.attachmentStyleField.getValue();
		if ((obj == null) || !(((String) obj).equals("MTOM"))) {
			return true;
		}
		return false;

	}

	/**
	 * Always false whatever the configuration holds.
	 */
	public boolean needAttachmentElemenOnFaultContext() {
		return false;

	}

	// ////////////////////
	// Domain data accessors.
	// ////////////////////

	/**
	 * Returns the configuration node of the tab with the given type.
	 */
	protected static XiNode getTabConfigNode(XiNode node, String tabType) {
		// Scans the children named by getTabProperty() in document order and returns the config
		// child of the first whose tab type text matches; returns null when none match. Each
		// scanned tab must hold a tab type child, since its string value is read directly.
		Iterator tabIter = XiChild.getIterator(node, ExpandedName
				.makeName(getTabProperty()));
		XiNode tabNode = null;
		// Iterate through the child array.
		for (; tabIter.hasNext();) {
			XiNode element = (XiNode) tabIter.next();
			XiNode typeNode = XiChild.getChild(element, ExpandedName
					.makeName(TabPanelFormField.getTabTypeProperty()));
			String tabTypeStr = typeNode.getStringValue();
			if (tabTypeStr.equals(tabType)) {
				tabNode = XiChild.getChild(element, CONFIG_EXPANDED_NAME);
				break;
			}

		}

		return tabNode;
	}

	public static XiNode getAttachmentNode(XiNode node, WsMessageKind msgKind) {
		// Input selects inputAttachments and its inputAttachmentBindings child; any other kind,
		// including FAULT, selects the output tab and outputAttachmentBindings. Returns null when
		// the chosen tab is absent.
		XiNode tabNode = getTabConfigNode(node, msgKind == WsMessageKind.INPUT ? TAB_INPUT_ATTACH
				: TAB_OUTPUT_ATTACH);

		if (tabNode != null) {
			XiNode attachNode = XiChild.getChild(tabNode, ExpandedName
					.makeName(msgKind == WsMessageKind.INPUT ? "inputAttachmentBindings"
							: "outputAttachmentBindings"));

			return attachNode;
		}
		return null;
	}

	public static boolean isExposeSecurityContextEnabled(XiNode node) {
		XiNode tabNode = getTabConfigNode(node, TAB_INPUT_CONTEXT);

		XiNode contextNode = XiChild.getChild(tabNode, EN_CONTEXT);
		// When the expose flag is absent from the context node, the default false is returned.
		return XiChild
				.getBoolean(contextNode,
						ContextMapperFormField.EN_EXPOSE_SECURITY_CONTEXT,
						false);
	}

	// File Sink policy is managed at the Input Attachment Tab.
	public static boolean getInputAttachmentFilePolicy(XiNode node) {
		// Defaults to false when the tab or the flag element is absent, and only the exact text
		// "true" turns it on, so "TRUE" reads as off.
		boolean fileSinkOn = false;
		XiNode tabNode = getTabConfigNode(node, TAB_INPUT_ATTACH);

		if (tabNode != null) {
			XiNode dirNode = XiChild.getChild(tabNode, ExpandedName
					.makeName(FILE_SINK_PROPERTY));
			if (dirNode != null) {
				fileSinkOn = dirNode.getStringValue().equals("true");
			}
		}
		return fileSinkOn;
	}

	public static String getInputAttachmentDir(XiNode node) {
		XiNode tabNode = getTabConfigNode(node, TAB_INPUT_ATTACH);
		// Stays the empty string when the tab, the input policy or its config is absent; once the
		// config exists, its directory child is read without a null check.
		String fileSinkDir = "";
		if (tabNode != null) {
			XiNode inputPolicyNode = XiChild.getChild(tabNode, ExpandedName
					.makeName(INPUT_POLICY_PROPERTY));
			if (inputPolicyNode != null) {
				XiNode configNode = XiChild.getChild(inputPolicyNode,
						CONFIG_EXPANDED_NAME);
				if (configNode != null) {
					XiNode dirNode = XiChild.getChild(configNode, ExpandedName
							.makeName(FILE_SINK_DIR_PROPERTY));
					fileSinkDir = dirNode.getStringValue();
				}
			}
		}
		return fileSinkDir;
	}

	/**
	 * Retrieves the threshold value from the Input Attachment Tab, or -1 when
	 * it is not set or cannot be parsed.
	 */
	public static long getInputAttachmentThreshold(DesignerDocument doc,
			XiNode node) {
		// Parsing steps: an empty string keeps -1; text that both starts and ends with "%%" is
		// first expanded through the document's global variables; the result is parsed as a long.
		// For "250" the result is 250, while "abc" throws NumberFormatException, which is caught
		// and leaves -1.
		long threshold = -1;

		XiNode tabNode = getTabConfigNode(node, TAB_INPUT_ATTACH);

		if (tabNode != null) {
			XiNode inputPolicyNode = XiChild.getChild(tabNode, ExpandedName
					.makeName(INPUT_POLICY_PROPERTY));
			if (inputPolicyNode != null) {
				XiNode configNode = XiChild.getChild(inputPolicyNode,
						CONFIG_EXPANDED_NAME);
				if (configNode != null) {
					XiNode thresholdNode = XiChild.getChild(configNode,
							ExpandedName
									.makeName(FILE_SINK_THRESHOLD_PROPERTY));
					String thresholdStr = thresholdNode.getStringValue();
					if (!thresholdStr.equals("")) {
						try {
							if (thresholdStr.startsWith("%%")
									&& thresholdStr.endsWith("%%")) {
								thresholdStr = GlobalVariableUtilities
										.safeExpand(doc, thresholdStr);
							}
							threshold = new Long(thresholdStr).longValue();
						} catch (Exception ex) {
							// return default value.
						}
					}

				}
			}
		}
		return threshold;
	}

	public static boolean getInputAttachmentCreateDir(XiNode node) {
		// Falls back to false at every level: absent tab, absent policy, absent config, or a
		// config without the create-directory flag.
		boolean createDir = false;
		XiNode tabNode = getTabConfigNode(node, TAB_INPUT_ATTACH);

		if (tabNode != null) {
			XiNode inputPolicyNode = XiChild.getChild(tabNode, ExpandedName
					.makeName(INPUT_POLICY_PROPERTY));
			if (inputPolicyNode != null) {
				XiNode configNode = XiChild.getChild(inputPolicyNode,
						CONFIG_EXPANDED_NAME);
				if (configNode != null) {
					createDir = XiChild.getBoolean(configNode, ExpandedName
							.makeName(FILE_SINK_CREATE_DIR_PROPERTY), false);
				}
			}
		}
		return createDir;
	}

	/**
	 * Maps the kind to a tab and an element: INPUT to inputHeaders and inputHeadersMessage, OUTPUT
	 * to outputHeaders and outputHeadersMessage, anything else to faultHeaders and soapFaults.
	 * Returns null when that tab is absent.
	 */
	public static XiNode getHeaderNode(XiNode node, WsMessageKind msgKind) {
		XiNode headerNode = null;
		String tabName;
		String messageName;
		if (msgKind == WsMessageKind.INPUT) {
			tabName = TAB_INPUT_HEADER;
		} else if (msgKind == WsMessageKind.OUTPUT) {
			tabName = TAB_OUTPUT_HEADER;
		} else {
			tabName = TAB_FAULT_HEADER;
		}/* msgKind == WsMessageKind.FAULT */

		XiNode tabNode = getTabConfigNode(node, tabName);
		if (tabNode != null) {

			if (msgKind == WsMessageKind.INPUT) {
				messageName = "inputHeadersMessage";
			} else if (msgKind == WsMessageKind.OUTPUT) {
				messageName = "outputHeadersMessage";
			} else {
				messageName = "soapFaults";
			}/* msgKind == WsMessageKind.FAULT */

			headerNode = XiChild.getChild(tabNode, ExpandedName
					.makeName(messageName));
		}
		return headerNode;
	}

	// ////////////////////
	// Config form.
	// ////////////////////

	/**
	 * Build the nested form for the tab specified. The tab names specified as
	 * part of the contract between the parent form and this tab panel form.
	 * Specifically the Strings used as tab names are constants here.
	 */
	public ConfigForm buildConfigForm(String tabName) {
		// The base class creates the nested form; the branches below add the fields for the tab
		// name given, and an unrecognised name returns the base form unchanged.
		ConfigForm nestedForm = super.buildConfigForm(tabName);

		if (tabName.equals(TAB_INPUT_ATTACH)) {
			// Attachments binding editor.
			attachmentInputBindingController = 
				new com.tibco.plugin.soap.transport.ui.copy.AttachmentBindingController(
					WsMessageKind.INPUT, this.operationName,
					this.callback);
			// Parts are offered only after the controller has added its fields to the form; the
			// file policy fields are then appended below the binding editor.
			attachmentInputBindingController.buildForm(nestedForm);
			attachmentInputBindingController.updatePartChoices();
			buildInputFilePolicyForm(nestedForm);
		} else if (tabName.equals(TAB_INPUT_HEADER)) {
			// Header binding panel.
			OperationMessageBindingEditor inputHeaderBindingPanel = 
				new OperationMessageBindingEditor(this.callback.getServiceDefinitionCallback()
					.getDesignerDocument(), "inputHeadersMessage",
					this.callback, WsMessageKind.INPUT);
			// The editor writes its bindings under the inputHeadersMessage element, which
			// getHeaderNode reads back for WsMessageKind.INPUT.
			inputHeaderBindingPanel.buildForm(nestedForm);
		} else if (tabName.equals(TAB_OUTPUT_ATTACH)) {
			// Kept in a field so the change listener below and needAttachmentElemenOnOutputContext
			// can read the chosen style.
			this.attachmentStyleField = new ChoiceFormField(
					"soapAttachmentStyle", SoapServiceTransportUI
							.getPropertyDisplayName("soapAttachmentStyle"),
					ATTACHMENT_STYLES, false);
			nestedForm.addField(attachmentStyleField);
			// Attachments binding editor.
			attachmentOutputBindingController = new com.tibco.plugin.soap.transport.ui.copy.AttachmentBindingController(
					WsMessageKind.OUTPUT, this.operationName, this.callback);
			attachmentOutputBindingController.buildForm(nestedForm);
			attachmentOutputBindingController.updatePartChoices();
			// IF SOAP 1.1, swa is the only choice
			if ( "SOAP 1.1".equals(soapVersion)){
				// Only the exact version string "SOAP 1.1" forces SwA and locks the choice; any
				// other value, null included, leaves the field editable.
				attachmentStyleField.setValue("SwA");
				attachmentStyleField.setEnabled(false);
			}
			else{
				attachmentStyleField.setEnabled(true);
			}
			// The listener sees changes to every field of this nested form, not just the style.
			// Any non-null new value other than "SwA" that UIUtils.checkSoapStyleWithMessageType
			// accepts for the resource configuration shows a dialog and resets the style to SwA. A
			// change of soapAttachmentStyle then refreshes the output context mapper and toggles
			// the binding controller.
			nestedForm.addFieldChangeListener(new FieldChangeListener() {
				public void fieldChanged(FieldChangeEvent event) {
					if (null != event.getNewValue() 
							&& !((String) event.getNewValue()).equals("SwA")
								&& UIUtils.checkSoapStyleWithMessageType(callback.
										getServiceDefinitionCallback().getBWResource().getConfiguration(),
												(String) event.getNewValue())) {
								 JOptionPane.showMessageDialog(PaletteHelper.getForm("Transport",
									     callback.getServiceDefinitionCallback().getBWResource()),
									     "Use Bytes Message to Select MTOM"); 
							attachmentStyleField.setValue("SwA");
						}
					if (event.getPropertyName().equals(
							"soapAttachmentStyle")) {
						// outputContextMapperField is set only after the output context tab has
						// been built, so this call needs that tab to exist first.
						outputContextMapperField.updateBindingPanel();

						// MTOM turns off the output attachment binding controller; SwA or any
						// other style turns it back on.
						if (((String) event.getNewValue())
								.equals("MTOM")) {
							attachmentOutputBindingController
									.setEnabled(false);
						} else {
							attachmentOutputBindingController.setEnabled(true);
						}
					}

				}
			});

		} else if (tabName.equals(TAB_OUTPUT_HEADER)) {
			// Output header binding panel.
			OperationMessageBindingEditor editor = 
				new OperationMessageBindingEditor(this.callback.getServiceDefinitionCallback()
					.getDesignerDocument(), "outputHeadersMessage",
					this.callback, WsMessageKind.OUTPUT);
			// Output header bindings are written under outputHeadersMessage, the element
			// getHeaderNode reads for WsMessageKind.OUTPUT.
			editor.buildForm(nestedForm);
		} else if (tabName.equals(TAB_FAULT_HEADER)) {
			// Header binding panel.
			ChoiceDialogFormField d = new ChoiceDialogFormField("soapFaults",
					"soapFaults", "soapFaults", formBuilder) {
				// Together with getChoiceProperty this gives each item element the faultMessage
				// name="..." form that createFaultMessageNode also produces.
				public String getItemProperty() {
					return "faultMessage";
				}

				public String getChoiceProperty() {
					return "name";
				}

				protected boolean useEditDialog() {
					return false;
				}

				protected Icon getButtonIcon() {
					return null;
				}

				// Every fault item's nested form gets a fault header binding editor writing under
				// faultHeadersMessage.
				protected ConfigForm buildNestedForm(ChoiceDialogItem item) {
					ConfigForm newForm = super.buildNestedForm(item);
					buildFaultHeadersForm(newForm);
					return newForm;
				}

				private void buildFaultHeadersForm(ConfigForm newForm) {
					OperationMessageBindingEditor editor = 
						new OperationMessageBindingEditor(SoapOperationTabFormField.this.callback.getServiceDefinitionCallback()
							.getDesignerDocument(), "faultHeadersMessage",
							SoapOperationTabFormField.this.callback, WsMessageKind.FAULT);
					editor.buildForm(newForm);
				}

				// Returns null until the combo exists. Otherwise it emits one child per combo item
				// in combo order: the current item is first refreshed from its form, items without
				// a node get a bare faultMessage element carrying only the name attribute, and the
				// rest are copied. For faults A and B where only A was edited, B appears as
				// faultMessage name="B".
				public Object getValue() {
					if (combo == null) {
						return null;
					}
					XiNode builderNode = xiFactory.createElement(ExpandedName
							.makeName(getPropertyName()));
					for (int idx = 0; idx < combo.getItemCount(); idx++) {
						ChoiceDialogItem item = (ChoiceDialogItem) combo
								.getItemAt(idx);

						// Check to see if the last selected item has had its
						// node updated. If not, then it need to do it now.
						if (item == lastItem) {
							item.setNode(getFormValue(lastItem, false));
						}

						// If the item node is empty, then create a node with
						// just the name and appropriate attribute. Else, copy
						// the node.
						if (item.getNode() == null) {
							XiNode itemNode = xiFactory
									.createElement(ExpandedName
											.makeName(getItemProperty()));
							itemNode.setAttributeStringValue(ExpandedName
									.makeName(getChoiceProperty()), item
									.getValue());
							builderNode.appendChild(itemNode);
						} else {
							builderNode.appendChild(item.getNode().copy());
						}
					}
					return builderNode;
				}

				// Builds faultMessage name="<item value>" and, when the form yields a config node,
				// wraps that node in an element named by getNestedProperty() before adding it.
				protected XiNode getFormValue(ChoiceDialogItem item, boolean is4get) {
					XiNode itemNode = xiFactory.createElement(ExpandedName
							.makeName(getItemProperty()));
					itemNode.setAttributeStringValue(ExpandedName
							.makeName(getChoiceProperty()), item.getValue());
					XiNode nestedNode = getFieldNode(nestedForm, itemNode);
					if (nestedNode != null) {
						XiNode node = xiFactory.createElement(ExpandedName
								.makeName(getNestedProperty()));
						node.appendChild(nestedNode);
						itemNode.appendChild(node);
					}
					return itemNode;
				}

				// Returns null for a null form or a form with no fields. Otherwise each
				// string-valued field becomes an element named after its property and holding the
				// text, while a non-string field's XiNode value is appended as a copy, and a null
				// value is skipped.
				protected XiNode getFieldNode(ConfigForm form, XiNode itemNode) {
					XiNode node = null;
					if (form == null) {
						return null;
					}
					Iterator iter = form.getFields();
					// Only process the next set of they have a field.
					if (iter.hasNext()) {
						node = xiFactory.createElement(CONFIG_EXPANDED_NAME);
						for (; iter.hasNext();) {
							ConfigFormField field = (ConfigFormField) iter
									.next();
							XiNode child = xiFactory.createElement(ExpandedName
									.makeName(field.getPropertyName()));
							if (field.isStringValue()) {
								child.setStringValue((String) field.getValue());
								node.appendChild(child);
							} else {
								XiNode value = (XiNode) field.getValue();
								if (value != null) {
									node.appendChild(value.copy());
								}
							}
						}
					}
					return node;
				}
			};
			// When the operation cannot be found or declares no faults, no field is added and the
			// fault headers tab stays empty.
			String[] names = getFaultNames();
			if (names != null) {
				java.util.ArrayList items = new ArrayList();
				for (int idx = 0; idx < names.length; idx++) {
					items.add(new ChoiceDialogItem(names[idx],
							createFaultMessageNode(names[idx])));
				}
				d.setItems(items);
				d.setFrame(this.callback.getServiceDefinitionCallback()
						.getDesignerDocument().getFrame());
				nestedForm.addField(d);
			}
		} else if (tabName.equals(TAB_INPUT_CONTEXT)) {
			// The operation is looked up by name each time a context tab is built, so the mapper
			// follows the current WSDL definition.
			WsOperation operation = this.callback
					.getAbstractOperation(operationName);
			buildContextForm(nestedForm, operation, WsMessageKind.INPUT);
		} else if (tabName.equals(TAB_OUTPUT_CONTEXT)) {
			WsOperation operation = this.callback
					.getAbstractOperation(operationName);
			buildContextForm(nestedForm, operation, WsMessageKind.OUTPUT);
		} else if (tabName.equals(TAB_FAULT_CONTEXT)) {
			WsOperation operation = this.callback
					.getAbstractOperation(operationName);
			buildContextForm(nestedForm, operation, WsMessageKind.FAULT);
		}

		return nestedForm;
	}

	/**
	 * Builds faultMessage name="<name>" holding general, then config, then an empty
	 * faultHeadersMessage; used both for the dialog's initial items and by appendSoapFaults.
	 */
	private XiNode createFaultMessageNode(String name) {
		XiNode n1 = xiFactory.createElement(ExpandedName
				.makeName("faultMessage"));
		n1.setAttributeStringValue(ExpandedName.makeName("name"), name);
		XiNode n2 = xiFactory.createElement(ExpandedName
				.makeName(TAB_GENERAL));
		XiNode n3 = xiFactory.createElement(CONFIG_EXPANDED_NAME);
		XiNode n4 = xiFactory.createElement(ExpandedName
				.makeName("faultHeadersMessage"));
		n3.appendChild(n4);
		n2.appendChild(n3);
		n1.appendChild(n2);
		return n1;
	}

	/**
	 * Adds the file sink checkbox and a nested policy field that depends on it, followed by a
	 * listener that keeps the two in step.
	 */
	protected void buildInputFilePolicyForm(ConfigForm form) {

		fileSinkOn = new CheckBoxFormField(FILE_SINK_PROPERTY,
				SoapServiceTransportUI.getPropertyDisplayName(FILE_SINK_PROPERTY));
		form.addField(fileSinkOn);

		nestedInputFileField = new NestedConfigFormField(INPUT_POLICY_PROPERTY,
				fileSinkOn) {
			public ConfigForm buildNestedConfigForm() {
				// Read when the panel is built or rebuilt; only "true" adds the directory,
				// create-directory, threshold and help fields, and any other value leaves the
				// nested form as the base class built it.
				String fileSinkStr = (String) SoapOperationTabFormField.this.fileSinkOn.getValue();
				ConfigForm nestedForm = super.buildNestedConfigForm();
				if (fileSinkStr.equals("true")) { // file sink active.
					FileFormField fileSink = new FileFormField(
							FILE_SINK_DIR_PROPERTY,
							SoapServiceTransportUI
									.getPropertyDisplayName(FILE_SINK_DIR_PROPERTY),
							null, true);
					nestedForm.addField(fileSink);

					CheckBoxFormField createNonExistDir = new CheckBoxFormField(
							CREATE_DIR_PROPERTY,
							SoapServiceTransportUI
									.getPropertyDisplayName(FILE_SINK_CREATE_DIR_PROPERTY));
					nestedForm.addField(createNonExistDir);

					// Accepts values from 0 to Long.MAX_VALUE; the visible global variable toggle
					// allows a "%%...%%" reference, which getInputAttachmentThreshold expands
					// before parsing.
					NumberFormField maxNumber = new NumberFormField(
							FILE_SINK_THRESHOLD_PROPERTY,
							SoapServiceTransportUI
									.getPropertyDisplayName(FILE_SINK_THRESHOLD_PROPERTY),
							0L, Long.MAX_VALUE, 20);
					maxNumber.setGVarModeToggleButtonVisible(true);
					nestedForm.addField(maxNumber);
					String help = SoapServiceTransportUI
							.getPropertyDisplayName(FILE_SINK_THRESHOLD_HELP_PROPERTY);
					nestedForm.addField(new StaticTextFormField(
							FILE_SINK_THRESHOLD_HELP_PROPERTY, "", help));

					return nestedForm;
				}
				return nestedForm;
			}
		};

		nestedInputFileField.setExpandVertically(true);

		form.addField(nestedInputFileField);

		// Rebuild the nested policy panel whenever the file sink flag changes.
		form.addFieldChangeListener(new FieldChangeListener() {
			// Fires for every field on the attachments form, but only a change of the file sink
			// checkbox rebuilds the nested panel.
			public void fieldChanged(FieldChangeEvent event) {
				if (event.getPropertyName().equals(FILE_SINK_PROPERTY))
					nestedInputFileField.rebuildNestedPanel();
			}
		});
	}

	/**
	 * The input context gets the CONTEXT_AS_OUTPUT mapper, created with the boolean argument true;
	 * the output and fault contexts get CONTEXT_AS_INPUT with false. The tree labels also swap:
	 * input passes the transport label first and the context label second, and the other kinds
	 * pass them in reverse order.
	 */
	protected void buildContextForm(ConfigForm form,
			com.tibco.xml.ws.wsdl.WsOperation operation, WsMessageKind msgKind) {
		SoapOperationContextMapperFormField ctxField;
		if (msgKind.equals(WsMessageKind.INPUT)) {
			ctxField = new SoapOperationContextMapperFormField(CONTEXT_PROPERTY,
					SoapServiceTransportUI
							.getPropertyDisplayName(CONTEXT_PROPERTY),
					ContextMapperFormField.MapperType.CONTEXT_AS_OUTPUT, true,
					msgKind, operation);
		} else if (msgKind.equals(WsMessageKind.OUTPUT)) {
			ctxField = new SoapOperationContextMapperFormField(CONTEXT_PROPERTY,
					SoapServiceTransportUI
							.getPropertyDisplayName(CONTEXT_PROPERTY),
					ContextMapperFormField.MapperType.CONTEXT_AS_INPUT, false,
					msgKind, operation);
		} else {
			ctxField = new SoapOperationContextMapperFormField(CONTEXT_PROPERTY,
					SoapServiceTransportUI
							.getPropertyDisplayName(CONTEXT_PROPERTY),
					ContextMapperFormField.MapperType.CONTEXT_AS_INPUT, false,
					msgKind, operation);
		}

		ctxField
				.initializeMapper(
						msgKind.equals(WsMessageKind.INPUT) ? TRANSPORT_TREE_LABEL
								: CONTEXT_TREE_LABEL, msgKind
								.equals(WsMessageKind.INPUT) ? CONTEXT_TREE_LABEL
								: TRANSPORT_TREE_LABEL);

		// The input mapper is not kept in a field; the output one must be stored here so the
		// attachment style listener can refresh it.
		if (msgKind.equals(WsMessageKind.OUTPUT)) {
			outputContextMapperField = ctxField;
		} else if (msgKind.equals(WsMessageKind.FAULT))
			faultContextMapperField = ctxField;
		form.addField(ctxField);
	}

	/**
	 * Works in two modes. With refs non-null it only collects each non-empty context reference.
	 * With refs null it rewrites references equal to fromRef to toRef. A null toRef also drops the
	 * context's bindings. It returns true if anything was rewritten. The input, output and fault
	 * context tabs are examined.
	 */
	public static boolean walkResourceReferences(XiNode cfgNode, List refs,
			String fromRef, String toRef) {
		// Only input, output and fault context tabs are examined, and contexts whose reference is
		// absent or empty are skipped. Example: with refs null, fromRef "A" and toRef "B", every
		// context referencing "A" is rewritten to "B" and true is returned; passing toRef null
		// also removes that context's bindings element.
		boolean diddy = false;
		Iterator tabs = XiChild.getIterator(cfgNode, ExpandedName
				.makeName(getTabProperty()));
		for (; tabs.hasNext();) {
			XiNode tab = (XiNode) tabs.next();
			String type = XiChild.getChild(tab, ExpandedName
					.makeName(TabPanelFormField.getTabTypeProperty())).getStringValue();
			if (!type.equals(TAB_INPUT_CONTEXT)
					&& !type.equals(TAB_OUTPUT_CONTEXT)
					&& !type.equals(TAB_FAULT_CONTEXT)) {
				continue;
			}
			XiNode config = XiChild.getChild(tab, CONFIG_EXPANDED_NAME);
			XiNode context = XiChild.getChild(config, EN_CONTEXT);
			XiNode resourceReferenceNode = XiChild.getChild(context,
					ContextMapperFormField.EN_REFERENCE);
			if (resourceReferenceNode == null
					|| resourceReferenceNode.getStringValue().equals("")) {
				continue;
			}
			String resourceReference = resourceReferenceNode.getStringValue();
			if (refs != null) {
				refs.add(new DesignerResourceReference(resourceReference));
				continue;
			}
			if (!resourceReference.equals(fromRef)) {
				continue;
			}
			resourceReferenceNode.setStringValue(toRef);
			if (toRef == null) {
				XiNode bindings = XiChild.getChild(context, ExpandedName
						.makeName("bindings"));
				if (bindings != null) {
					context.removeChild(bindings);
				}
			}
			diddy = true;
		}

		return diddy;
	}

	/**
	 * Scans element children for tab types. When the fault headers tab or the fault context tab is
	 * absent, it appends a tab element with a literal label key, the tab type and an empty config.
	 * modifyTabModel matches these same literal label keys, so they have to stay in step.
	 */
	protected void modifyTabPanelModel(XiNode config) {
		boolean foundFaultHeaders = false;
		boolean foundFaultContext = false;
		Iterator kids = config.getChildren();
		do {
			if (!kids.hasNext()) {
				break;
			}
			XiNode node = (XiNode) kids.next();
			// Non-element children such as whitespace text are skipped; each element child must
			// hold a tab type child, because its string value is read directly.
			if (node instanceof Element) {
				String name = XiChild.getChild(node, ExpandedName
						.makeName(getTabTypeProperty())).getStringValue();
				if (TAB_FAULT_CONTEXT.equals(name)) {
					foundFaultContext = true;
				}
				if (TAB_FAULT_HEADER.equals(name)) {
					foundFaultHeaders = true;
				}
			}
		} while (true);
		if (!foundFaultHeaders) {
			XiNode newTab = config.appendElement(ExpandedName
					.makeName("tab"));
			newTab
					.appendElement(ExpandedName.makeName("tabName"))
					.appendText(
							("soap.service.transport.ui.faultHeaders" + ".tab.label"));
			newTab
					.appendElement(ExpandedName.makeName("tabType"))
					.appendText(
							(TAB_FAULT_HEADER));
			newTab
					.appendElement(CONFIG_EXPANDED_NAME);
		}
		if (!foundFaultContext) {
			XiNode newTab = config.appendElement(ExpandedName
					.makeName("tab"));
			newTab
					.appendElement(ExpandedName.makeName("tabName"))
					.appendText(
							("soap.service.transport.ui.faultContext" + ".tab.label"));
			newTab
					.appendElement(ExpandedName.makeName("tabType"))
					.appendText(
							(TAB_FAULT_CONTEXT));
			newTab
					.appendElement(CONFIG_EXPANDED_NAME);
		}
	}

	/**
	 * Dispatches on the stored label key: header tabs get undescribed markers added to their
	 * bindings, and a fault headers tab without soapFaults gets one built from the current WSDL
	 * faults.
	 */
	protected void modifyTabModel(String tabName, XiNode config) {
		if (("soap.service.transport.ui.inputHeaders" + ".tab.label")
				.equals(tabName)) {
			appendUndefinedBindingDetails(XiChild
					.getChild(
							config,
							ExpandedName
									.makeName("inputHeadersMessage")));
		} else if (("soap.service.transport.ui.outputHeaders" + ".tab.label")
				.equals(tabName)) {
			appendUndefinedBindingDetails(XiChild
					.getChild(
							config,
							ExpandedName
									.makeName("outputHeadersMessage")));
		} else if (("soap.service.transport.ui.faultHeaders" + ".tab.label")
				.equals(tabName)) {
			if (XiChild.getChild(config, ExpandedName
					.makeName("soapFaults")) == null) {
				appendSoapFaults(config);
			}
		}

	}

	/**
	 * The soapFaults element is appended even when no fault names are found, and is then left with
	 * no children.
	 */
	private void appendSoapFaults(XiNode config) {
		XiNode soapFaultNode = xiFactory
				.createElement(ExpandedName
						.makeName("soapFaults"));
		String[] names = getFaultNames();

		if (names != null) {
			for (int i = 0; i < names.length; i++) {
				XiNode child = createFaultMessageNode(names[i]);
				soapFaultNode.appendChild(child);
			}
		}
		config.appendChild(soapFaultNode);
	}

	/**
	 * Adds the undescribed element with text "undefined" to each binding's bindingDetails that
	 * lacks it; bindings without bindingDetails are left unchanged, and because presence is
	 * checked first, a second run adds nothing.
	 */
	private void appendUndefinedBindingDetails(XiNode messageNode) {
		if (messageNode != null) {
			Iterator it = XiChild.getIterator(messageNode, ExpandedName
					.makeName("binding"));
			while (it.hasNext()) {
				XiNode bindingNode = (XiNode) it.next();
				XiNode bindingDetailsNode = XiChild.getChild(bindingNode,
						ExpandedName.makeName("bindingDetails"));
				if (bindingDetailsNode != null
						&& XiChild
								.getChild(
										bindingDetailsNode,
										OperationMessageBindingConstants.SOAP_BINDING_UNDESCRIBED_QN) == null) {
					XiNode undescribedNode = bindingDetailsNode
							.appendElement(OperationMessageBindingConstants.SOAP_BINDING_UNDESCRIBED_QN);
					undescribedNode.appendText("undefined");
				}
			}
		}
	}

	/**
	 * Returns the local names of the operation's fault messages in the order the operation lists
	 * them; it returns null rather than an empty array when the operation is not found or has no
	 * faults.
	 */
	private String[] getFaultNames() {
		List list = new ArrayList();
		com.tibco.xml.ws.wsdl.WsOperation operation = this.callback
				.getAbstractOperation(operationName);
		if (operation == null) {
			return null;
		}
		WsOperationMessage[] msgs = operation
				.getMessages(WsMessageKind.FAULT);
		if (msgs != null && msgs.length > 0) {
			for (int i = 0; i < msgs.length; i++) {
				list.add(msgs[i].getName().localName);
			}
			return (String[]) list.toArray(new String[0]);
		}
		return null;
	}

	/**
	 * Internal class describe operation context mapper mapper form field. It
	 * would delegate some action to its outer class.
	 */
	private class SoapOperationContextMapperFormField extends
			ContextMapperFormField {

		/**
		 * Together with operation, selects which transport tree term the plugin returns for this
		 * mapper.
		 */
		private WsMessageKind msgKind;
		private WsOperation operation;

		public SoapOperationContextMapperFormField(String propName,
				String label, MapperType mapperType, boolean supportExpose,
				WsMessageKind kind, WsOperation operation) {
			super(propName, label, mapperType, supportExpose);
			this.msgKind = kind;
			this.operation = operation;
		}

		/**
		 * Returns the same object as getBWResource, cast to AEResource.
		 */
		public AEResource getResource() {
			return (AEResource) this.getBWResource();
		}

		/**
		 * Resolved through the outer callback on every call rather than cached, so the mapper
		 * always uses the callback's current document and resource.
		 */
		protected DesignerDocument getDesignerDocument() {
			return SoapOperationTabFormField.this.callback
					.getServiceDefinitionCallback().getDesignerDocument();
		}

		protected BWResource getBWResource() {
			return SoapOperationTabFormField.this.callback
					.getServiceDefinitionCallback().getBWResource();
		}

		protected NamespaceMapper getWSDLNamespaceMapper() {
			return SoapOperationTabFormField.this.callback
					.getWSDLNamespaceMapper();
		}

		/**
		 * The plugin supplies the transport-side tree for the operation and message kind given
		 * when this field was created.
		 */
		protected SmParticleTerm getTransportTreeTerm() {
			return SoapOperationTabFormField.this.plugin
					.getTransportTreeTerm(operation, msgKind);
		}
	}

}
