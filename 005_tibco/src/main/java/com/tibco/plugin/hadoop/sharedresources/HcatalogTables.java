/*
 * Describes one HCatalog table as a designer resource with an XML model rooted at an empty "table"
 * element. The "name" value is kept as the resource's own name, while the text settings and three
 * row tables (columns, partition columns and properties) are kept as model properties.
 * addProperties and buildConfigurationForm list the same keys in the same order. setValue and
 * getValue send "name" to the resource name and every other key to the model.
 */
package com.tibco.plugin.hadoop.sharedresources;

import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.GroupableView;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.designerapi.xml.BasicXiNodeFolder;
import com.tibco.ae.designerapi.xml.XiNodeUtilities;
import com.tibco.plugin.hadoop.ParametersTableUtils;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;

import java.util.ArrayList;

/**
 * Designer resource for one HCatalog table under a database: the table's settings as text values,
 * and its columns, partition columns and properties as row tables kept in the model.
 */
public class HcatalogTables extends BasicXiNodeFolder {

	/**
	 * Elements built for the model have no namespace.
	 */
	public static final String NAMESPACE = XiNodeUtilities.NO_NAMESPACE;
	public static final String RESOURCE_TYPE = "hadoop.sharedresource.HcatalogTables";
	public static final String ROOT_TAG = "table";
	/**
	 * This key is special-cased in setValue and getValue and is never stored as a model property.
	 */
	public static final String TABLE_NAME = "name";
	/**
	 * Text settings of the table, in the order the form shows them.
	 */
	public static final String[] TEXT_PROPERTIES = { "location", "partitioned", "inputFormat", "outputFormat",
			"owner", "group", "external", "permission" };
	/**
	 * Both this and PARTITION_COLUMNS use the same parameter-table layout. PROPERTIES uses the
	 * properties-table layout.
	 */
	public static final String COLUMNS = "columns";
	public static final String PARTITION_COLUMNS = "partitionColumns";
	public static final String PROPERTIES = "properties";

	public HcatalogTables() {
		super();
	}

	public HcatalogTables(boolean createModel) {
		super(createModel);
	}

	@Override
	public String getResourceType() {
		return RESOURCE_TYPE;
	}

	protected String getRootTag() {
		return ROOT_TAG;
	}

	/**
	 * Order: the inherited properties, the name, the eight text settings, then the three tables.
	 */
	@Override
	protected void addProperties(ArrayList list) {
		super.addProperties(list);
		list.add(TABLE_NAME);
		for (String property : TEXT_PROPERTIES) {
			list.add(property);
		}
		list.add(COLUMNS);
		list.add(PARTITION_COLUMNS);
		list.add(PROPERTIES);
	}

	protected void initModel() throws Exception {
		super.initModel();
		// Replaces whatever model the superclass set up with a new, empty root element.
		setModel(XiFactoryFactory.newInstance().createElement(ExpandedName.makeName(NAMESPACE, getRootTag())));
	}

	protected NamedView[] createConfigViews(DesignerDocument doc) {
		// A single view, the "Configuration" form built by PaletteHelper.
		GroupableView fixedViews[] = { PaletteHelper.buildForm(doc, this, "Configuration") };
		// The array's runtime type stays GroupableView[], so anything stored into it later must
		// also be a GroupableView.
		return (NamedView[]) (Object) fixedViews;
	}

	public void buildConfigurationForm(ConfigForm configForm, DesignerDocument designerDoc) {
		// The fields are added in the same order addProperties lists them, so the form shows the
		// text settings before the tables.
		configForm.addField(new TextFormField(TABLE_NAME, getPropertyDisplayName(TABLE_NAME)));
		for (String property : TEXT_PROPERTIES) {
			configForm.addField(new TextFormField(property, getPropertyDisplayName(property)));
		}
		configForm.addField(ParametersTableUtils.createTable(COLUMNS, getPropertyDisplayName(COLUMNS), this));
		configForm.addField(ParametersTableUtils.createTable(PARTITION_COLUMNS,
				getPropertyDisplayName(PARTITION_COLUMNS), this));
		configForm.addField(ParametersTableUtils.createPropertiesTable(PROPERTIES, getPropertyDisplayName(PROPERTIES),
				this));
	}

	/**
	 * "name" is the resource name; every other key is a model property.
	 */
	public void setValue(String property, String value) throws ContentException {
		if (TABLE_NAME.equals(property)) {
			try {
				// A rename that fails is rethrown as ContentException, with the original failure
				// as its cause.
				setName(value);
			} catch (Exception e) {
				throw new ContentException(e);
			}
		} else {
			setProperty(property, value);
		}
	}

	public String getValue(String key) {
		// Mirrors setValue: "name" reads the resource name, and any other key reads the model
		// property.
		return TABLE_NAME.equals(key) ? getName() : getProperty(key);
	}
}
