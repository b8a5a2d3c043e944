/*
 * Provides a Designer form field for editing an SSL configuration that is held as an XiNode
 * element named "ssl" in a fixed namespace. The field shows a configure button and, unless the
 * mode hides it, a "use SSL" checkbox. The field edits a working copy in sslNode, and reset and
 * updateResource rebuild that copy from a clone of the stored property value. The configure button
 * wraps sslNode as a resource for the config forms of the SslConfigurationManager chosen by type.
 * The mode decides whether the checkbox exists, whether a separate useSsl value is written, and
 * whether an unchecked box removes the property.
 */
package com.tibco.bw.binding.soap.ui.sharedpartner;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.ext.ssl.SslConfigurationManager;
import com.tibco.ae.designerapi.ext.ssl.SslConfigurationManagerFactory;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormDialog;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.WantsLiveFormData;
import com.tibco.ae.designerapi.xml.XiModelUtilities;
import com.tibco.ae.designerapi.xml.XiNodeUtilities;
import com.tibco.ae.designerapi.xml.XiResource;
import com.tibco.util.DesignerGridConstraints;
import com.tibco.util.DesignerGridLayout;
import com.tibco.util.ResourceManager;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class SSLConfigFormFieldExt extends ConfigFormField implements ItemListener, ActionListener {

	/**
	 * Resource value name for the separate flag in USE_SSL_FLAG_MODE, also appended to the
	 * property name in checkbox change events.
	 */
	public static final String USE_SSL_FLAG = "useSsl";
	public static final String SSL_NODE_NAME = "ssl";
	public static final String SSL_NAMESPACE_URI = "http://www.tibco.com/xmlns/aemeta/services/2002";
	public static final String SSL_NAMESPACE = SSL_NAMESPACE_URI;	
	
	/**
	 * In flag mode the checkbox is saved as its own "useSsl" value; in trigger mode the checkbox
	 * decides whether the ssl property is stored at all; in hidden mode there is no checkbox.
	 */
	public static final int USE_SSL_FLAG_MODE = 1;
	public static final int CHECKBOX_TRIGGER_MODE = 2;
	public static final int CHECKBOX_HIDDEN_MODE = 3;

	private JCheckBox checkBox;
	private JButton configButton;
	/**
	 * Working copy of the SSL element that the dialog edits and getValue returns; an element count
	 * of zero means nothing is configured.
	 */
	private XiNode sslNode;
	private SslConfigurationManager configMngr;
	private String dialogTitle;
	private int mode;
	private AEResource parentResource;

	public SSLConfigFormFieldExt(String label, String propName, String sslConfigType) {
		this(label, propName, sslConfigType, USE_SSL_FLAG_MODE);
	}
	
	/**
	 * The manager lookup runs first and throws IllegalArgumentException for an unknown type; the
	 * layout built by setMode names its components from getPropertyName, so it runs after super.
	 */
	public SSLConfigFormFieldExt(String label, String propName, String sslConfigType, int mode) {
		super(label, propName, true);
		initConfigManager(sslConfigType);
		setMode(mode);
		
		// Create the ssl node...
		sslNode = createSslNode();
	}
	
	/**
	 * Calling this again discards the old button and checkbox and builds new ones for the new
	 * mode.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		
		initLayout();
	}
	
	@Override
	public boolean isStringValue() {
		return false;
	}
	
	public Object getValue() {
		return sslNode;
	}

	/**
	 * The previous value is taken as the negation of the current one, since the listener is called
	 * only on a change; for property "x" the form sees event "x_useSsl" going from "false" to
	 * "true".
	 */
	public void itemStateChanged(ItemEvent e) {
		configButton.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
		
		// notify the form of the "use ssl" change
		ConfigForm form = getForm();
		if (form != null) {
			String currentValue = String.valueOf(checkBox.isSelected());
			String previousValue = String.valueOf(!checkBox.isSelected());
			FieldChangeEvent fce = new FieldChangeEvent(this, getPropertyName() + "_" + USE_SSL_FLAG, previousValue, currentValue);
			form.fieldHasChanged(fce);
		}
	}


	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == configButton) {
			ConfigForm[] forms = configMngr.getConfigForms();
			if (forms != null && forms.length > 0) {
				
				// Make sure sslNode has the default elements that the
				// ConfigForms will need for field values...
				if (XiNodeUtilities.getElementCount(sslNode) == 0) {
					configMngr.initialize(sslNode);
				}
				
				// wrap the ssl node as a resource for the config forms
				XiNodeWrapper xiNodeWrapper = null;
				try {
				xiNodeWrapper = new XiNodeWrapper(sslNode, configMngr.getReferenceTypeProperties());
				xiNodeWrapper.setParent(parentResource);
				} catch (Exception me) {
					me.printStackTrace();
				}
				
				for (int i = 0; i < forms.length; i++) {
					forms[i].setResource(xiNodeWrapper);
				}
				
				configMngr.updateConfigFormFields(forms);
				
				// With no resource or designer document, the modal dialog opens with a null owner
				// frame.
				Frame f = null;
				if (getResource() != null && getResource().getDesignerDocument() != null) {
					f = getResource().getDesignerDocument().getFrame();
				}
				
				String title = dialogTitle;
				if (title == null) {
					title = configMngr.getConfigurationDialogTitle();
				}
				ConfigFormDialog dialog = new ConfigFormDialog(forms, f, title, true);
				dialog.setVisible(true);
				// Only on OK is the form told of a change, with the stored property as the old
				// value and the edited working node as the new one.
				if (!dialog.wasCanceled()) {
					ConfigForm form = this.getForm();
					if (form != null) {
						FieldChangeEvent fce = new FieldChangeEvent(this, getPropertyName(), getPropertyValue(), getValue());
						form.fieldHasChanged(fce);
					}
				}
				
			}
		}
	}
	
	/**
	 * Rebuilds sslNode from the stored property, then derives the checkbox state: stored value
	 * present, or else a non-empty node, means enabled. In flag mode only the useSsl value counts,
	 * so a stored "true" enables the box even when the node is empty.
	 */
	public void reset() {
		XiNode sslPropertyValue = (XiNode)getPropertyValue();
		boolean sslEnabled = false;
		if (sslPropertyValue != null) {
			// Work on a copy of the stored ssl node...
			sslEnabled = true;
			sslNode = XiNodeUtilities.clone(sslPropertyValue);
		} else {
			// Create a new empty ssl node...
			sslNode = createSslNode();
		}
		if (!sslEnabled) {
			// If there is no stored value but the ssl xi node
			// contains elements, treat ssl as enabled...
			sslEnabled = XiNodeUtilities.getElementCount(sslNode) > 0;
		}
		if (mode == CHECKBOX_HIDDEN_MODE) {
			super.reset();
		} else {
		// only in use ssl flag mode should there be a "use ssl" property which drives the SSL config state
			if (mode == USE_SSL_FLAG_MODE) {
				sslEnabled = false;
				AEResource resource = getResource();
				// While an update is not in progress, a live-form resource supplies its reset
				// value instead of the current one.
				String useSslFlag = (resource instanceof WantsLiveFormData && !inUpdate()) ? 
						((WantsLiveFormData)resource).getResetValue(USE_SSL_FLAG) :  resource.getValue(USE_SSL_FLAG);
				if (useSslFlag != null) {
					sslEnabled = Boolean.valueOf(useSslFlag).booleanValue();
				}
			}
			// check box, if there is one
			checkBox.setSelected(sslEnabled);
			configButton.setEnabled(sslEnabled);
			
			super.reset();
			// The button is turned off again if super.reset left it enabled while SSL is off.
			if (configButton.isEnabled() && !sslEnabled)
				configButton.setEnabled(false);
		}
	}


	/**
	 * Dirty if the element counts differ, if any working element's text differs from the stored
	 * child with the same local name, or if the checkbox disagrees with the stored state. For
	 * example, three elements on each side with one changed password value is dirty.
	 */
	public boolean isDirty() {

		//check the ssl node
		XiNode sslPropertyValue = (XiNode)getPropertyValue();
		if (sslPropertyValue == null && XiNodeUtilities.getElementCount(sslNode) > 0) {
			return true;
		} else if (sslPropertyValue != null &&
				   XiNodeUtilities.getElementCount(sslPropertyValue) != XiNodeUtilities.getElementCount(sslNode) ) {
			return true;
		}
		
		//check each elem
		boolean dirty = false;
		XiNode[] elems = XiNodeUtilities.getElements(sslNode);
		for (int i = 0, n = elems.length; i < n; i++) {
			String name = elems[i].getName().getLocalName();
			String value = elems[i].getStringValue();
			// The stored value can be null here only when sslNode has no elements, so the loop
			// body never runs in that case.
			String pv = XiNodeUtilities.getChildNodeValue(sslPropertyValue, SSL_NAMESPACE, name);
			if (!value.equals(pv)) {
				dirty = true;
				break;
			}
		}

		// Compare the metadata state (only in checkbox modes)...
		if (!dirty && mode != CHECKBOX_HIDDEN_MODE) {
			// In both checkbox modes, a checked box with nothing stored is a change.
			if (sslPropertyValue == null && checkBox.isSelected()) {
				dirty = true;
			} else if (mode == CHECKBOX_TRIGGER_MODE) {
				if (sslPropertyValue != null && !checkBox.isSelected()) {
					dirty = true;
				}
			} else {
				AEResource resource = this.getResource();
				String useSslFlagVal = (resource instanceof WantsLiveFormData && !inUpdate()) ?
						((WantsLiveFormData)resource).getResetValue(USE_SSL_FLAG) : resource.getValue(USE_SSL_FLAG);
				// A missing flag gives Boolean.valueOf(null), which is false, so it counts as SSL
				// off.
				boolean useSslFlag = Boolean.valueOf(useSslFlagVal).booleanValue();
				if (useSslFlag && !checkBox.isSelected()) {
					dirty = true;
				} else if (!useSslFlag && checkBox.isSelected()) {
					dirty = true;
				}
			}
		}

		return dirty;
	}

	public void updateResource(AEResource aeResource) throws Exception{
		if (mode == CHECKBOX_TRIGGER_MODE) {
			if (!checkBox.isSelected()) {
				
				// Remove the property from the resource...
				if (sslNode != null) {
					// In trigger mode an unchecked box clears the property, and the forms are
					// unbound from the old node.
					aeResource.setObject(getPropertyName(), null);

					// Unbind from the ssl node...
					ConfigForm[] forms = configMngr.getConfigForms();
					if (forms != null) {
						for (int i = 0; i < forms.length; i++) {
							forms[i].setResource(null);
						}
					}
				}
			} else {
				//only put element in resource if checkbox state is "on"
				super.updateResource(aeResource);
			}
			
		} else {
			if (mode == USE_SSL_FLAG_MODE) {
				// The flag is written as "true" or "false" before the SSL element itself is
				// stored.
				aeResource.setValue(USE_SSL_FLAG, String.valueOf(checkBox.isSelected()));
			}
			
			//always put elements in resource when checkbox state doesn't matter
			super.updateResource(aeResource);
		}
		
		//reset sslNode to the value that was saved to the resource
		inUpdate = true;
		
		XiNode sslPropertyValue = (XiNode)getPropertyValue();
		if (sslPropertyValue != null) {
			// use a clone so that later edits don't change the resource's node
			sslNode = XiNodeUtilities.clone(sslPropertyValue);
		} else {
			// Create a new empty ssl node...
			sslNode = createSslNode();
		}
		inUpdate = false;
		
		
	}

	public void dispose() {
		super.dispose();
		sslNode = null;
		configMngr = null;
	}
	
	/**
	 * Throws in hidden mode because no checkbox exists there.
	 */
	public boolean isCheckBoxSelected() {
		if (mode == CHECKBOX_HIDDEN_MODE) {
			throw new RuntimeException("Checkbox is hidden.");
		}
		return checkBox.isSelected();
	}
	
	protected boolean updateFormFieldUI() {
		boolean formEnabled = super.updateFormFieldUI();
		// The checkbox is null in hidden mode.
		if (checkBox != null) {
			checkBox.setEnabled(formEnabled);
		}
		configButton.setEnabled(formEnabled);
		return formEnabled;
	}

	private void initConfigManager(String sslConfigurationType4) {
		configMngr = SslConfigurationManagerFactory.getSslConfigurationManager(sslConfigurationType4);
		if (configMngr == null) {
			throw new IllegalArgumentException("No SSL configuration manager found for type, " + sslConfigurationType4);
		}
	}

	/**
	 * Hidden mode puts only the button in a one-cell grid, left-aligned. Other modes use three
	 * columns, with the checkbox spanning column 1, which takes the extra width, and the button in
	 * column 3. The old checkbox's listener is removed so that a discarded box cannot call back
	 * into this field.
	 */
	private void initLayout() {
		//clear existing and start over
		JPanel panel = super.getContentArea();
		panel.removeAll();
		if (checkBox != null) {
			checkBox.removeItemListener(this);
			checkBox = null;
		}
		configButton = new JButton(ResourceManager.manager.getString("ae.ssl.configformfield.button.label"));
		configButton.addActionListener(this);
		configButton.setName("b_" + getPropertyName());
		// The button starts enabled only in hidden mode; in other modes the checkbox state turns
		// it on.
		configButton.setEnabled(mode == CHECKBOX_HIDDEN_MODE);

		DesignerGridLayout layout = null; 
		DesignerGridConstraints constraints = new DesignerGridConstraints();
		if (mode == CHECKBOX_HIDDEN_MODE) {
			int[] colWeights = {0};
			int[] rowWeights = {0};
			layout = new DesignerGridLayout(colWeights, rowWeights);
			panel.setLayout(layout);
			panel.add(configButton, constraints.xy(1, 1, "l"));
		} else {
			checkBox = new JCheckBox(ResourceManager.manager.getString("ae.ssl.configformfield.useSsl.label"));
			checkBox.addItemListener(this);
			checkBox.setName("cb_" + getPropertyName());
			int[] colWeights = {0, 6, 0};
			int[] rowWeights = {0};
			layout = new DesignerGridLayout(colWeights, rowWeights);
			layout.setColumnWeight(1,1);
			panel.setLayout(layout);
			panel.add(checkBox, constraints.xy(1, 1, "lr"));
			panel.add(configButton, constraints.xy(3, 1));
		}
	}
	
	private XiNode createSslNode() {
		// Returns an empty element so that a field with no stored value still has a node to edit
		// and count.
		return XiFactoryFactory.newInstance().createElement(ExpandedName.makeName(SSL_NAMESPACE, SSL_NODE_NAME));
	}
	
	public String getDialogTitle() {
		return dialogTitle;
	} 

	public void setDialogTitle(String dialogTitle) {
		this.dialogTitle = dialogTitle;
	}
	
	public void setParentAEResource(AEResource parent) {
		parentResource = parent;
	}

	/**
	 * Exposes the working SSL node as an XiResource, so config-form fields read and write its
	 * child elements in the node's own namespace.
	 */
	class XiNodeWrapper extends XiResource {
		private List refTypeProps;
		
		public XiNodeWrapper(XiNode sslNode, List refTypeProps) throws Exception {
			setModel(sslNode);
			this.refTypeProps = refTypeProps;
		}
		protected void initModel() throws Exception {
		}
		public String getNamespaceURL() {
			return ((XiNode)getModel()).getName().getNamespaceURI();
		}
		/**
		 * "name" goes to the base resource; any other name sets the child element, as a reference
		 * when the manager lists it as a reference-type property, and listeners get the old and
		 * new text.
		 */
		public void setValue(String name, String value) throws ContentException {
			if (name.equals("name")) {
				super.setValue(name, value);
			} else {
				String oldValue = XiModelUtilities.getChildNodeValue(this, getNamespaceURL(), name);
				if( refTypeProps.contains(name) ){
					XiModelUtilities.setChildNodeValueAsReference(this, getNamespaceURL(), name, value);
				} else {
					XiModelUtilities.setChildNodeValue(this, getNamespaceURL(), name, value);
				}
				firePropertyChange(name, oldValue, value);
			}
		}
	}
}
