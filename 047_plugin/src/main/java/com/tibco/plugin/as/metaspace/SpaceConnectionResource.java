/*
 * Describes a shared space-connection resource for the designer, stored as an XML element named
 * spaceConnection with no namespace and carrying one property, the distribution role. initModel
 * builds that empty element and seeds the role with SEEDER. getDistributionRole and
 * setDistributionRole read and write the role through the inherited property methods, under the
 * key registered in addProperties. The configuration form pairs a name text field with a choice
 * limited to LEECH and SEEDER.
 */
package com.tibco.plugin.as.metaspace;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormGroup;
import com.tibco.ae.designerapi.forms.GroupableView;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.designerapi.xml.BasicXiNodeResource;
import com.tibco.ae.designerapi.xml.XiNodeUtilities;
import com.tibco.as.space.Member;
import com.tibco.plugin.helper.Utils;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiSerializer;

import java.util.ArrayList;

public class SpaceConnectionResource extends BasicXiNodeResource {

	/**
	 * Type identifier returned by getResourceType.
	 */
	public static final String AS_SPACE_CONNECTION_RESOURCE_TYPE = "ae.shared.ASSpaceConnectionResource";
	public final static String NAMESPACE = XiNodeUtilities.NO_NAMESPACE;
	public final static String ROOT_TAG = "spaceConnection";
	
	/**
	 * property sections for space connection
	 */
	public final static String AS_SPACE_DEF_DISTRIBUTIONROLE = "distributionRole";
	/**
	 * Expanded form of the property name, built without a namespace.
	 */
	public final static ExpandedName AS_SPACE_DEF_DISTRIBUTIONROLE_EN = ExpandedName.makeName(AS_SPACE_DEF_DISTRIBUTIONROLE);

	public SpaceConnectionResource() {
		super();
	}
	
	public SpaceConnectionResource(boolean init) {
		super(init);
	}

	/**
	 * Registers the distribution role key with the inherited property handling; it is the only
	 * property this class adds.
	 */
	protected void addProperties(ArrayList props) {
		props.add(AS_SPACE_DEF_DISTRIBUTIONROLE);
	}
	
	public boolean supportsCopyAndPaste() {
		return true;
	}

	/**
	 * Builds one form titled Configuration through PaletteHelper and returns it as the only view.
	 */
	protected NamedView[] createConfigViews(DesignerDocument owner) {
		ArrayList<GroupableView> forms = new ArrayList<GroupableView>();

		ConfigForm configForm = PaletteHelper.buildForm(owner, this, "Configuration");
		
		forms.add(configForm);

		// The group gives the forms placed in it OK and Reset buttons; only the form array is
		// returned.
		ConfigFormGroup group = new ConfigFormGroup(); // needed for button bar
		group.setShowOKButton(true);
		group.setShowResetButton(true);

		for (GroupableView form : forms) {
			group.addForm(form);
		}

		return forms.toArray(new GroupableView[0]);
	}

	protected String getRootTag() {
		return ROOT_TAG;
	}
	
	public String getNamespaceURL() {
		return NAMESPACE;
	}
	
	public String getDistributionRole() {
		return getProperty(AS_SPACE_DEF_DISTRIBUTIONROLE);
	}

	@Override
	protected void initModel() throws Exception {
		super.initModel();
		// A fresh root element named by getRootTag in the empty namespace becomes the model.
		XiNode node = XiFactoryFactory.newInstance().createElement(ExpandedName.makeName(NAMESPACE, getRootTag()));
		XiSerializer.serialize(node);
		setModel(node);
		// New resources default to SEEDER; the stored value is the enum constant name, the same
		// text the choice field offers.
		setDistributionRole(Member.DistributionRole.SEEDER.name());
	}
	
	@Override
	public String getResourceType() {
		return AS_SPACE_CONNECTION_RESOURCE_TYPE;
	}
	
	public boolean isNamePropertyModelAttribute() {
		return true;
	}
	
	public void setDistributionRole(String value) {
		setProperty(AS_SPACE_DEF_DISTRIBUTIONROLE, value);
	}
	
	public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
		TextFormField nameField = new TextFormField("name");
		form.addField(nameField);
		
		// Stored values and labels come from the same enum name list, so the saved text equals
		// what the user sees, for example "LEECH".
		ChoiceFormField distributionRole = new ChoiceFormField(AS_SPACE_DEF_DISTRIBUTIONROLE, 
				getPropertyDisplayName(AS_SPACE_DEF_DISTRIBUTIONROLE), 
				Utils.getEnumNames(new Member.DistributionRole[] {Member.DistributionRole.LEECH , Member.DistributionRole.SEEDER}), 
				Utils.getEnumNames(new Member.DistributionRole[] {Member.DistributionRole.LEECH , Member.DistributionRole.SEEDER}));
		form.addField(distributionRole);
	}
	
}
