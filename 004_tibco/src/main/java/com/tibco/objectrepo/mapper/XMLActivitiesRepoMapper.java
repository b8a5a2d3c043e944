/*
 * Migrates the XML parse, render and transform activities. The converters build each activity's
 * "config" element from its repository assoc: a schema element reference, fixed validation or
 * encoding values, and an input or render style. A static block defines the legacy parse-input
 * elements xmlString, xmlBinary and an xmlParserInput wrapper holding both, in their own schema.
 * markXmlParserInputBindingChanges registers mappings from these legacy elements to the current
 * XmlParseActivitySchema elements with the migrator, and puts the legacy element back as the
 * report's input type. The binding methods adjust render and transform mappings after conversion.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.infra.repository.Assoc;
import com.tibco.pe.model.ActivityDefinition;
import com.tibco.pe.model.ActivityReport;
import com.tibco.pe.model.TypeReference;
import com.tibco.plugin.xml.XmlParseActivitySchema;
import com.tibco.plugin.xml.XmlRenderActivitySchema;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.nsutils.ImportRegistry;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xdata.DefaultSchemaErrorHandler;
import com.tibco.xml.xdata.bind.Binding;
import com.tibco.xml.xdata.bind.BindingManipulationUtils;
import com.tibco.xml.xdata.bind.ElementBinding;
import com.tibco.xml.xdata.bind.TemplateBinding;

public class XMLActivitiesRepoMapper {

	/**
	 * Legacy input elements, built once in the static block and compared by identity in
	 * markXmlParserInputBindingChanges.
	 */
	private static final SmElement textInputElement;
	private static final SmElement binaryInputElement;
	private static final SmElement dynamicInputElement;

	static {
		MutableSchema schema = SmFactory.newInstance().createMutableSchema();
		schema.setNamespace("http://www.tibco.com/TNT/XMLParseActivity");

		textInputElement = MutableSupport.createElement(schema, "xmlString", XSDL.STRING);
		binaryInputElement = MutableSupport.createElement(schema, "xmlBinary", XSDL.BASE64_BINARY);

		MutableType inputType = MutableSupport.createType(schema, "dynamicInputType", 1);
		MutableSupport.addElement(inputType, textInputElement, 1, 1);
		MutableSupport.addElement(inputType, binaryInputElement, 1, 1);

		dynamicInputElement = MutableSupport.createElement(schema, "xmlParserInput", inputType);

		// A lock failure is only printed; the fields are assigned before this point, so class
		// initialization still completes.
		try {
			schema.lock(new DefaultSchemaErrorHandler());
		} catch (SmException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The config gets validateOutput "true", a converted element reference under "term" built from
	 * schemaRef and element, and an inputStyle that defaults to "text" when it is missing or
	 * empty.
	 */
	public static XiNode convertParseActivity(XiFactory factory, MapperContext context, NamespaceImporter nsi,
			ImportRegistry iSchemaReg, Assoc actAssoc) {
		XiNode cfg = factory.createElement(ExpandedName.makeName(null, "config"));

		XiChild.appendString(cfg, ExpandedName.makeName("validateOutput"), "true");

		String schemaName = BWMigrationAssocUtils.getAssocString(actAssoc, "schemaRef");
		String elementName = BWMigrationAssocUtils.getAssocString(actAssoc, "element");
		TypeReference type = SchemaRefMigrationUtils.convertElementTypeReference(factory, context, nsi, iSchemaReg, schemaName,
				elementName, ExpandedName.makeName("term"));
		cfg.appendChild(type.getNode());

		String inputStyle = BWMigrationAssocUtils.getAssocString(actAssoc, "inputStyle");
		if (inputStyle == null || inputStyle.length() == 0)
			inputStyle = "text";

		XiChild.appendString(cfg, ExpandedName.makeName("inputStyle"), inputStyle);

		return cfg;
	}

	/**
	 * The config always carries validateInput "true" and UTF-8 encoding. renderAsText defaults to
	 * true, so a missing or unparseable value gives "text". A parsed xs:boolean such as "false" or
	 * "0" gives "binary".
	 */
	public static XiNode convertRenderActivity(XiFactory factory, MapperContext context, NamespaceImporter nsi,
			ImportRegistry iSchemaReg, Assoc actAssoc) {
		XiNode cfg = factory.createElement(ExpandedName.makeName(null, "config"));

		XiChild.appendString(cfg, ExpandedName.makeName("validateInput"), "true");
		XiChild.appendString(cfg, XmlRenderActivitySchema.ENCODING_CONFIG_ELEMENT.getExpandedName(), "UTF-8");

		String schemaName = BWMigrationAssocUtils.getAssocString(actAssoc, "schemaRef");
		String elementName = BWMigrationAssocUtils.getAssocString(actAssoc, "element");
		TypeReference type = SchemaRefMigrationUtils.convertElementTypeReference(factory, context, nsi, iSchemaReg, schemaName,
				elementName, ExpandedName.makeName("term"));
		cfg.appendChild(type.getNode());

		boolean renderAsText = true;
		String renderAsTextString = BWMigrationAssocUtils.getAssocString(actAssoc, "renderAsText");
		if (renderAsTextString != null) {
			try {
				renderAsText = XsBoolean.compile(renderAsTextString).castAsBoolean();
			} catch (XmlAtomicValueParseException e) {
			}
		}

		XiChild.appendString(cfg, ExpandedName.makeName("renderAsText"), (renderAsText ? "text" : "binary"));

		return cfg;
	}

	public static XiNode convertTransformActivity(XiFactory factory, MapperContext context, NamespaceImporter nsi,
			ImportRegistry iSchemaReg, Assoc actAssoc) {
		XiNode cfg = factory.createElement(ExpandedName.makeName(null, "config"));

		BWMigrationAssocUtils.copyAssocReference(actAssoc, cfg, "xsltRef", "stylesheet", "xslt");

		// The hard coded value 'binary' sets the input style to binary.
		cfg.appendElement(ExpandedName.makeName("inputStyle"), "binary");

		return cfg;
	}

	/**
	 * Registers each legacy-to-current mapping only when the migrator has none yet, so calling
	 * this for many activities adds each change once. If the report's input type is one of the
	 * current elements, it is replaced by the matching legacy element; any other type is left as
	 * it is.
	 */
	public static void markXmlParserInputBindingChanges(AEMetadataSchemaMigrator migrator, ActivityReport rep) {

		if (migrator.getNewElementForOld(textInputElement) == null)
			migrator.addChange(textInputElement, XmlParseActivitySchema.XML_TEXT_INPUT_ELEMENT);

		if (migrator.getNewElementForOld(binaryInputElement) == null)
			migrator.addChange(binaryInputElement, XmlParseActivitySchema.XML_BINARY_INPUT_ELEMENT);

		if (migrator.getNewElementForOld(dynamicInputElement) == null)
			migrator.addChange(dynamicInputElement, XmlParseActivitySchema.XML_DYNAMIC_INPUT_STYLE_ELEMENT);

		SmParticleTerm actInputType = rep.getActivityInputType();

		if (actInputType == XmlParseActivitySchema.XML_TEXT_INPUT_ELEMENT)
			rep.setActivityInputType(textInputElement);

		if (actInputType == XmlParseActivitySchema.XML_BINARY_INPUT_ELEMENT)
			rep.setActivityInputType(binaryInputElement);

		if (actInputType == XmlParseActivitySchema.XML_DYNAMIC_INPUT_STYLE_ELEMENT)
			rep.setActivityInputType(dynamicInputElement);
	}

	/**
	 * Acts only when properties exist and renderAsText is "binary", which is also the value
	 * assumed when it is absent. It finds the encoding binding among the input root's children and
	 * takes its enclosing control, or the binding itself. That binding is then moved to the first
	 * position under its parent.
	 */
	public static void migrateRendererActivityBinding(ActivityDefinition actDef, TemplateBinding actBinding) {
		XiNode props = actDef.getProperties();
		if (props != null) {
			String renderAsText = XiChild.getString(props, XmlRenderActivitySchema.RENDER_AS_TEXT_NAME, "binary");
			if ("binary".equals(renderAsText)) {
				ElementBinding inputRoot = BWMigrationAssocUtils.getInputRootElement(actBinding);

				ElementBinding encodingBinding = null;

				if (inputRoot != null)
					encodingBinding = BWMigrationAssocUtils.findElementBindingInChildren(inputRoot, XmlRenderActivitySchema.ENCODING_RUNTIME_ELEMENT
							.getExpandedName());

				if (encodingBinding != null) {
					Binding controlBinding = BWMigrationAssocUtils.findEnclosingControlOrSelf(encodingBinding);

					// The parent is read before the control is detached on the next line.
					Binding parent = controlBinding.getParent();

					BindingManipulationUtils.removeFromParent(controlBinding);

					// move the enclosing control of the encoding binding to the front
					parent.addChild(0, controlBinding);
				}
			}
		}
	}

	/**
	 * Renames the input root to bytesInput, then renames xmlInput to xmlBytesIn inside the
	 * binding's first child.
	 */
	public static void migrateTransformActivityBinding(TemplateBinding actBinding) {
		BWMigrationAssocUtils.renameInputRootElement(actBinding, ExpandedName.makeName("bytesInput"));
		Binding inputBinding = actBinding.getChild(0);
		BWMigrationAssocUtils.renameElement(inputBinding, ExpandedName.makeName("xmlInput"), ExpandedName.makeName("xmlBytesIn"));
	}
}
