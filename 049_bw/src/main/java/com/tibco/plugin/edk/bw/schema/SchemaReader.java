/*
 * Copies, rewrites and generates XSD files for the resources in a DkDataModel, and reads element
 * declarations to build the runtime output maps used for code generation. handleActivitySchema is
 * the entry point for files. It first copies plain XSD files, then saves schemas built in the
 * editor, then extracts the schemas embedded in WSDL files, and finally points each resource at
 * its file in the schema folder. The earlier steps still read the original source paths, so the
 * path rewrite has to come last. addElement and its helpers copy an element tree into a new model
 * group. They use the simpleList and complexList fields of the one shared instance so that each
 * named type definition is added to the target schema once.
 */
package com.tibco.plugin.edk.bw.schema;

import com.ibm.wsdl.extensions.schema.SchemaImpl;
import com.tibco.plugin.edk.bw.BwDevKitPlugin;
import com.tibco.plugin.edk.bw.LogMessages;
import com.tibco.plugin.edk.bw.Messages;
import com.tibco.plugin.edk.bw.schema.genXDM.GenXDMBuilder;
import com.tibco.plugin.edk.bw.schema.jaxb.JAXBOutputBuilder;
import com.tibco.plugin.edk.bw.utils.FilePathGenerator;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DevkitFactory;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResource;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkSchema;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkSchemaFault;
import com.tibco.plugin.edk.bw.wizard.model.devkit.util.DkModelUtils;
import com.tibco.tools.updatesite.devkit.utils.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDAttributeGroupContent;
import org.eclipse.xsd.XSDAttributeUse;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDConstrainingFacet;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDEnumerationFacet;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDImport;
import org.eclipse.xsd.XSDInclude;
import org.eclipse.xsd.XSDLengthFacet;
import org.eclipse.xsd.XSDMaxExclusiveFacet;
import org.eclipse.xsd.XSDMaxInclusiveFacet;
import org.eclipse.xsd.XSDMaxLengthFacet;
import org.eclipse.xsd.XSDMinExclusiveFacet;
import org.eclipse.xsd.XSDMinInclusiveFacet;
import org.eclipse.xsd.XSDMinLengthFacet;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDPatternFacet;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTerm;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.XSDWildcard;
import org.eclipse.xsd.impl.XSDElementDeclarationImpl;
import org.eclipse.xsd.impl.XSDSchemaImpl;
import org.eclipse.xsd.impl.XSDWildcardImpl;
import org.eclipse.xsd.util.XSDResourceImpl;

public class SchemaReader {
	/**
	 * Names of simple types already written into a target schema by addSimpleTypeDefinition; it
	 * stops the same named type from being defined twice. Only init clears it, so on the shared
	 * instance it keeps growing across schemas until parseSchemaFile runs.
	 */
	public List<String> simpleList = new ArrayList<String>();
	/**
	 * Names of complex types met by addElement. A name is appended on every visit, so it can hold
	 * repeats, but only the first visit adds the type to the schema. Only init clears it.
	 */
	public List<String> complexList = new ArrayList<String>();
	/**
	 * Result list of parseSchemaFile. The same list object is returned on every call, so init on a
	 * later call also empties the list an earlier caller holds.
	 */
	public final List<String> schemaProperties = new ArrayList<String>();
	private static SchemaReader instance = null;

	/**
	 * Creates the instance lazily on the first call. Every caller then shares it, including its
	 * three lists.
	 */
	public static SchemaReader getInstance() {
		if (instance == null) {
			instance = new SchemaReader();
		}
		return instance;
	}

	/**
	 * Resets the shared lists; only parseSchemaFile calls this.
	 */
	private void init() {
		simpleList.clear();
		complexList.clear();
		schemaProperties.clear();
	}

	/**
	 * Get the runtime activity output map through the parameter isOutput value
	 */
	private Map<String, Collection<String>> getActivityRuntimeMap(boolean isOutput) {
		// LinkedHashMap keeps the insertion order: the output key (runtime_output when isOutput is
		// true, fault_output otherwise) comes first, then the two import keys. The import
		// collections are sets, so builders that add the same import twice keep one copy.
		Map<String, Collection<String>> activityMap = new LinkedHashMap<String, Collection<String>>();
		List<String> activityOutputList = new ArrayList<String>();
		Set<String> specialImportList = new HashSet<String>();
		Set<String> atomBridgeImportList = new HashSet<String>();
		String mapKey = isOutput ? "/bwext/plugininfo/runtime_output"
				: "/bwext/plugininfo/fault_output";
		activityMap.put(mapKey, activityOutputList);
		activityMap.put("/bwext/plugininfo/activity_special_data_type_import", specialImportList);
		activityMap.put("/bwext/plugininfo/activity_output_has_atom_bridge_import",
				atomBridgeImportList);
		return activityMap;
	}

	public Map<String, Collection<String>> buildActivityOutput(DkDataModel dataModel,
			String elementName, boolean isOutput) {
		// Returns the map with its three empty collections when the current resource has no name
		// or no schema file.
		Map<String, Collection<String>> activityMap = getActivityRuntimeMap(isOutput);
		DkResource resource = DkModelUtils.getResource(dataModel,
				dataModel.getCurrentResourceName());
		// check if exist schema file
		if (resource.getResourceName() == null || "".equals(resource.getResourceName())
				|| resource.getSchemaFile() == null || "".equals(resource.getSchemaFile())) {
			return activityMap;
		}
		XSDSchema pluginSchema = XSDFileParser.getInstance().loadSchema(resource.getSchemaFile(),
				false);
		// support activity input/output/fault are multiple elements
		for (Object element : pluginSchema.getElementDeclarations()) {
			// Assumes every top-level declaration is the Eclipse XSD implementation class.
			XSDElementDeclarationImpl elementImpl = (XSDElementDeclarationImpl) element;
			// Matching ignores case, so "Input" matches "input". Every matching declaration adds
			// its entries to the same map.
			if (!elementImpl.getName().equalsIgnoreCase(elementName)) {
				continue;
			}
			try {
				// Resources of type "Process Starter" or "Signal-In" are treated as event sources,
				// and the builders receive that flag.
				boolean isEventSoruce = false;
				if ("Process Starter".equals(resource.getResourceType())
						|| "Signal-In".equals(resource.getResourceType())) {
					isEventSoruce = true;
				}
				// Faults are always built with GenXDMBuilder under the fault_output key, whatever
				// the PDK version. The continue skips the output branch.
				if (!isOutput) {
					GenXDMBuilder.buildActivityOutput(activityMap, elementImpl,
							elementImpl.getTypeDefinition(), "",
							"/bwext/plugininfo/fault_output", isEventSoruce);
					continue;
				}

				// For JAXB versions the Java beans are generated into the runtime source path
				// first, and JAXBOutputBuilder then receives that source path, package name and
				// package location. The generation has to come before the build call.
				if (useJaxb(dataModel.getPdkVersion())) {
					XSDFileParser.getInstance().parseSchemaToJavaBean(
							resource.getSchemaFile(),
							FilePathGenerator.getRuntimeSchemaPojoPackageName(dataModel,
									resource.getResourceName()),
							FilePathGenerator.getRuntimeSrcPath(dataModel));
					JAXBOutputBuilder.buildActivityOutput(activityMap, elementImpl,
							FilePathGenerator.getRuntimeSrcPath(dataModel),
							FilePathGenerator.getRuntimeSchemaPojoPackageName(dataModel,
									resource.getResourceName()),
							FilePathGenerator.getRuntimeSchemaPojoPackageLoaction(dataModel,
									resource.getResourceName()), isEventSoruce);
				} else {
					GenXDMBuilder.buildActivityOutput(activityMap, elementImpl,
							elementImpl.getTypeDefinition(), "",
							"/bwext/plugininfo/runtime_output", isEventSoruce);
				}
			} catch (Exception e) {
				BwDevKitPlugin.getDefault().getLogger()
						.info(LogMessages.MESSAGE_GENERATE_GENXDM_CANNOT_SUPPORT_TYPE);
				activityMap.clear();
				e.printStackTrace();
				break;
			}
		}
		return activityMap;
	}

	/**
	 * Currently only 6.2.0 and 6.2.1 used jaxb to generated the output.
	 */
	public static boolean useJaxb(String pdkVersion) {
		// pdkVersion must not be null, because a switch on a null String throws
		// NullPointerException. Any version other than the two listed returns false.
		switch (pdkVersion) {
		case "6.2.0":
		case "6.2.1":
			return true;
		default:
			return false;
		}
	}

	public List<String> parseSchemaFile(DkDataModel dataModel) {
		// Clears the shared lists first, so nothing is carried over from the previous call.
		init();
		String currentSelectedObject = dataModel.getCurrentResourceName();
		if (currentSelectedObject == null || "".equals(currentSelectedObject)) {
			return schemaProperties;
		}

		DkResource currentlyActivity = DkModelUtils.getResource(dataModel,
				currentSelectedObject);
		if (currentlyActivity != null) {
			String schemaFilePath = currentlyActivity.getSchemaFile();
			if (schemaFilePath == null || "".equals(schemaFilePath)) {
				return schemaProperties;
			}
			// Takes the base name between the last "/" and the last ".". For example,
			// "/work/schemas/Order.xsd" gives "Order". A path with no "/" starts from index 0.
			String fileName = schemaFilePath.substring(schemaFilePath.lastIndexOf("/") + 1,
					schemaFilePath.lastIndexOf("."));
			String inputElement = currentlyActivity.getInputName();
			String outputElement = currentlyActivity.getOutputName();
			// The order is fixed: file base name, input element name, output element name, then
			// the quoted fault list. If the resource is not found the list stays empty.
			schemaProperties.add(fileName);
			schemaProperties.add(inputElement);
			schemaProperties.add(outputElement);
			schemaProperties.add(buildMultipleFaultNameStr(currentlyActivity.getSchemaFaults()));
		}
		return schemaProperties;
	}

	/**
	 * Joins fault values as quoted, comma-separated text. For example, faults A and B give
	 * "\"A\",\"B\"". The trailing comma is cut at its last index, and an empty list returns "".
	 */
	private String buildMultipleFaultNameStr(List<DkSchemaFault> schemaFaultList) {
		String multipleFaultNameStr = "";
		if (!schemaFaultList.isEmpty()) {
			for (DkSchemaFault schemafault : schemaFaultList) {
				String faultVaue = schemafault.getFaultValue();
				faultVaue = "\"" + faultVaue + "\"";
				multipleFaultNameStr = multipleFaultNameStr + faultVaue + ",";
			}
			multipleFaultNameStr = multipleFaultNameStr.substring(0,
					multipleFaultNameStr.lastIndexOf(","));
			return multipleFaultNameStr;
		}
		return multipleFaultNameStr;
	}

	/**
	 * for wsdl schema file
	 * 
	 * @param dataModel
	 * @throws IOException
	 */
	public void uploadWsdlSchemaFile(DkDataModel dataModel) throws IOException {
		// Handles only resources marked for generation whose schema path contains ".wsdl"; every
		// other resource is skipped.
		for (DkResource dkResource : dataModel.getResources()) {
			if (!dkResource.isNeedToGenerate()) {
				continue;
			}
			if (dkResource.getSchemaFile() == null
					|| !dkResource.getSchemaFile().contains(".wsdl")) {
				continue;
			}
			String schemaTarget = FilePathGenerator.getSchemaPath(dataModel, "");
			FileUtil.copyFileToDir(dkResource.getSchemaFile(), schemaTarget);
			// Extracts the schema embedded in the WSDL and writes it out as a standalone
			// <Resource>Schema.xsd file.
			SchemaImpl SchemaImpl = WSDLFileParser.getNewSchemaImpl(dkResource.getSchemaFile());
			String newSchemaFilePath = createNewXsdFile(SchemaImpl, dataModel, dkResource);
			// Reset to NONE first because verifyReferSchemaFile only ever raises the reference
			// level.
			dkResource.setSchemaReferenced("NONE");
			// Runs before setSchemaFile, so resource.getSchemaFile() still holds the WSDL path.
			// Local imports are therefore resolved against the WSDL's directory.
			verifyReferSchemaFile(dataModel, dkResource, newSchemaFilePath);
			dkResource.setSchemaFile(newSchemaFilePath);
		}
	}

	/**
	 * Editor-type resources that have an input, an output or any fault get <Resource>Schema.xsd in
	 * the schema folder; editor resources with none of these get an empty path. Any other resource
	 * with a non-blank path keeps only its last segment under the schema folder. For example,
	 * "C:/in/order.xsd" becomes the schema-folder path for "order.xsd".
	 */
	public void updateResourcesCustomSchemPath(DkDataModel dataModel) {
		for (DkResource dkResource : dataModel.getResources()) {
			if (!dkResource.isNeedToGenerate()) {
				continue;
			}

			if (Messages.CBResourceConfigPage_SCHEMA_TYPE_EDITOR.equals(dkResource.getSchemaType())) {
				if ((dkResource.getInputName() != null && !dkResource.getInputName().isEmpty())
						|| (dkResource.getOutputName() != null && !dkResource.getOutputName()
								.isEmpty())
						|| (dkResource.getSchemaFaults() != null && !dkResource.getSchemaFaults()
								.isEmpty())) {
					dkResource.setSchemaFile(FilePathGenerator.getSchemaPath(dataModel,
							dkResource.getResourceName() + "Schema.xsd"));
				} else {
					dkResource.setSchemaFile("");
				}
			} else if (dkResource.getSchemaFile() != null
					&& !"".equals(dkResource.getSchemaFile().trim())) {
				dkResource.setSchemaFile(FilePathGenerator.getSchemaPath(dataModel, new Path(
						dkResource.getSchemaFile()).lastSegment()));
			}
		}

	}

	private String createNewXsdFile(SchemaImpl SchemaImpl, DkDataModel dataModel,
			DkResource dkResource) {
		// Builds an XSDSchema from the WSDL schema element and registers its namespace prefixes. A
		// blank target namespace falls back to the one WSDLFileParser reports.
		XSDSchema schema = XSDSchemaImpl.createSchema(SchemaImpl.getElement());
		WSDLFileParser.buildSchemaNameSpaceMap(schema);
		if (schema.getTargetNamespace() == null || "".equals(schema.getTargetNamespace())) {
			schema.setTargetNamespace(WSDLFileParser.getTargetNameSpace());
		}
		String schemaPath = FilePathGenerator.getSchemaPath(dataModel,
				dkResource.getResourceName() + "Schema.xsd");
		try {
			File outputFile = new File(schemaPath);
			Source source = new DOMSource(schema.getElement());
			Result result = new StreamResult(outputFile);
			// A default Transformer performs an identity copy, writing the schema's DOM unchanged
			// to the file.
			Transformer xformer = TransformerFactory.newInstance().newTransformer();
			xformer.transform(source, result);
		} catch (TransformerConfigurationException e) {
			// Transform failures are only printed. The path is still returned, so the caller goes
			// on with that path even if no file was written.
			e.printStackTrace();
		} catch (TransformerFactoryConfigurationError e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
		return schemaPath;
	}

	public void addElementToSchema(XSDSchema schema, XSDElementDeclaration element) {
		// Adds the declaration as top-level content of the schema.
		schema.getContents().add(element);
	}

	/**
	 * Copies eElement into the target model group. Simple types and anyType get a particle that
	 * references the same type definition. A complex type gets a new element whose new complex
	 * type is named after the source type, or after the element when the type is anonymous.
	 * Attributes and wildcards are copied next, and then each child element is handled by the same
	 * method recursively.
	 */
	public void addElement(XSDSchema schema, XSDModelGroup rootAnonTypeSeqeuence,
			XSDFactory xsdFactory, XSDElementDeclaration eElement) {
		XSDTypeDefinition eleType = eElement.getType();
		if ((eleType instanceof XSDSimpleTypeDefinition)
				|| ("anyType".equals(eleType.getName()))) {//add for support anyType
			addSimpleTypeDefinition(schema, xsdFactory, eElement.getTypeDefinition());
			addSimpleElement(rootAnonTypeSeqeuence, xsdFactory, eElement);

		} else if (eleType instanceof XSDComplexTypeDefinition) {
			XSDParticle itemParticle = xsdFactory.createXSDParticle();
			// Occurrence bounds are copied only when the source element sits in a particle. A
			// top-level element keeps the new particle's defaults.
			if (eElement.getContainer() instanceof XSDParticle) {
				XSDParticle sourceParticle = (XSDParticle) eElement.getContainer();
				itemParticle.setMinOccurs(sourceParticle.getMinOccurs());
				itemParticle.setMaxOccurs(sourceParticle.getMaxOccurs());
			}
			XSDElementDeclaration tabElement = xsdFactory.createXSDElementDeclaration();
			tabElement.setName(eElement.getName());
			itemParticle.setContent(tabElement);
			rootAnonTypeSeqeuence.getContents().add(itemParticle);
			XSDComplexTypeDefinition complexType = xsdFactory.createXSDComplexTypeDefinition();
			complexType.setTargetNamespace(eleType.getTargetNamespace());
			if (eleType.getName() == null) {
				complexType.setName(eElement.getName());
			} else {
				complexType.setName(eleType.getName());
			}

			tabElement.setTypeDefinition(complexType);
			// Two elements of the same named type, for example two of AddressType, add one
			// definition to the schema. Each still gets its own new type object, and children are
			// built into that object.
			if (!complexList.contains(complexType.getName())) {
				schema.getContents().add(complexType);
			}
			complexList.add(complexType.getName());
			XSDParticle complexTypeParticle = xsdFactory.createXSDParticle();
			XSDModelGroup complexTypeModelGroup = xsdFactory.createXSDModelGroup();
			if (eElement.getTypeDefinition().getComplexType() != null) {
				XSDTerm xsdTerm = eElement.getTypeDefinition().getComplexType().getTerm();
				// Assumes the source type's content term is a model group; only its compositor
				// (sequence, choice or all) is copied.
				XSDModelGroup xsdModelGroup = (XSDModelGroup) xsdTerm;
				complexTypeModelGroup.setCompositor(xsdModelGroup.getCompositor());
			}
			complexTypeParticle.setContent(complexTypeModelGroup);
			complexType.setContent(complexTypeParticle);
			handleAttributeElement(schema, (XSDComplexTypeDefinition) eleType, complexType,
					xsdFactory);
			// Wildcards are appended before the recursive child loop, so in the copied group they
			// come ahead of all child elements, whatever their position in the source.
			handleAnyTypeElement(eElement, complexTypeModelGroup);
			List<XSDElementDeclaration> list = getChildrenElements(eElement);
			for (int i = 0; i < list.size(); i++) {
				addElement(schema, complexTypeModelGroup, xsdFactory, list.get(i));
			}
		}
	}

	private void addSimpleTypeDefinition(XSDSchema schema, XSDFactory xsdFactory,
			XSDTypeDefinition eleType) {
		// Only names that SchemaDataTypeUtil.verifySimpleType accepts are defined. Other types are
		// only referenced, and simpleList stops a second definition of the same name.
		if (SchemaDataTypeUtil.verifySimpleType(eleType.getName())) {
			if (!simpleList.contains(eleType.getName())) {
				simpleList.add(eleType.getName());
				XSDSimpleTypeDefinition simpleType = xsdFactory
						.createXSDSimpleTypeDefinition();
				simpleType.setName(eleType.getName());
				simpleType.setBaseTypeDefinition((XSDSimpleTypeDefinition) eleType
						.getBaseType());
				EList<XSDConstrainingFacet> facets = ((XSDSimpleTypeDefinition) eleType)
						.getFacetContents();
				addFacetToSimpleType(xsdFactory, facets, simpleType);
				schema.getContents().add(simpleType);
			}
		}
	}

	/**
	 * Each facet kind listed here is recreated with the same lexical value. Kinds not listed, such
	 * as totalDigits, fractionDigits or whiteSpace, are dropped.
	 */
	private void addFacetToSimpleType(XSDFactory xsdFactory,
			EList<XSDConstrainingFacet> facets, XSDSimpleTypeDefinition simpleType) {
		XSDConstrainingFacet facet = null;
		for (XSDConstrainingFacet xsdConstrainingFacet : facets) {
			// Reset on every pass so that an unmatched facet kind does not re-add the facet made
			// in the previous pass.
			facet = null;
			if (xsdConstrainingFacet instanceof XSDMaxLengthFacet) {
				facet = xsdFactory.createXSDMaxLengthFacet();
			} else if (xsdConstrainingFacet instanceof XSDMaxExclusiveFacet) {
				facet = xsdFactory.createXSDMaxExclusiveFacet();
			} else if (xsdConstrainingFacet instanceof XSDMaxInclusiveFacet) {
				facet = xsdFactory.createXSDMaxInclusiveFacet();
			} else if (xsdConstrainingFacet instanceof XSDMinExclusiveFacet) {
				facet = xsdFactory.createXSDMinExclusiveFacet();
			} else if (xsdConstrainingFacet instanceof XSDMinInclusiveFacet) {
				facet = xsdFactory.createXSDMinInclusiveFacet();
			} else if (xsdConstrainingFacet instanceof XSDLengthFacet) {
				facet = xsdFactory.createXSDLengthFacet();
			} else if (xsdConstrainingFacet instanceof XSDMinLengthFacet) {
				facet = xsdFactory.createXSDMinLengthFacet();
			} else if (xsdConstrainingFacet instanceof XSDPatternFacet) {
				facet = xsdFactory.createXSDPatternFacet();
			} else if (xsdConstrainingFacet instanceof XSDEnumerationFacet) {
				facet = xsdFactory.createXSDEnumerationFacet();
			}
			if (facet != null) {
				facet.setLexicalValue(xsdConstrainingFacet.getLexicalValue());
				simpleType.getFacetContents().add(facet);
			}

		}

	}

	/**
	 * Requires the element's container to be a particle, because its bounds are read through a
	 * cast. The new element reuses the source type object instead of copying it.
	 */
	public void addSimpleElement(XSDModelGroup rootAnonTypeSeqeuence,
			XSDFactory xsdFactory, XSDElementDeclaration eElement) {
		XSDTypeDefinition eleType = eElement.getType();
		XSDParticle particle = (XSDParticle) eElement.getContainer();
		XSDParticle elementParticle = xsdFactory.createXSDParticle();
		elementParticle.setMinOccurs(particle.getMinOccurs());
		elementParticle.setMaxOccurs(particle.getMaxOccurs());
		XSDElementDeclaration element = xsdFactory.createXSDElementDeclaration();
		element.setName(eElement.getName());
		element.setTypeDefinition(eleType);
		elementParticle.setContent(element);
		rootAnonTypeSeqeuence.getContents().add(elementParticle);
	}

	/**
	 * Every entry in the source attribute contents is cast to XSDAttributeUse. The name, type,
	 * required flag, use and lexical value are copied, and each attribute's simple type is also
	 * defined through addSimpleTypeDefinition.
	 */
	public void handleAttributeElement(XSDSchema schema,
			XSDComplexTypeDefinition comlxType, XSDComplexTypeDefinition complexType,
			XSDFactory xsdFactory) {
		List<XSDAttributeGroupContent> list = comlxType.getAttributeContents();
		for (int i = 0; i < list.size(); i++) {
			XSDAttributeUse attrUse = (XSDAttributeUse) comlxType.getAttributeContents()
					.get(i);
			XSDAttributeDeclaration attr = attrUse.getContent();
			XSDAttributeDeclaration attribute = xsdFactory.createXSDAttributeDeclaration();
			attribute.setName(attr.getName());
			attribute.setTypeDefinition(attr.getTypeDefinition());
			XSDAttributeUse attributeUse = xsdFactory.createXSDAttributeUse();
			attributeUse.setRequired(attrUse.isRequired());
			attributeUse.setContent(attribute);
			attributeUse.setUse(attrUse.getUse());
			attributeUse.setLexicalValue(attrUse.getLexicalValue());
			complexType.getAttributeContents().add(attributeUse);
			addSimpleTypeDefinition(schema, xsdFactory, attr.getTypeDefinition());
		}
	}

	/**
	 * The anonymous type takes priority over the named type. Null is returned when there is no
	 * complex type or when its content term is not a model group, for example with simple content.
	 */
	private XSDModelGroup getModelGroup(XSDElementDeclaration element) {
		XSDModelGroup modelGroup = null;
		XSDComplexTypeDefinition complexType = null;
		if (element.getAnonymousTypeDefinition() instanceof XSDComplexTypeDefinition) {
			complexType = (XSDComplexTypeDefinition) element.getAnonymousTypeDefinition();
		} else if (element.getTypeDefinition() instanceof XSDComplexTypeDefinition) {
			complexType = (XSDComplexTypeDefinition) element.getTypeDefinition();
		}
		if ((complexType != null) && (complexType.getComplexType() != null)) {
			XSDTerm term = complexType.getComplexType().getTerm();
			if ((term instanceof XSDModelGroup)) {
				modelGroup = (XSDModelGroup) term;
			}
		}
		return modelGroup;
	}

	/**
	 * Returns only the element particles directly in the top model group. Elements inside nested
	 * groups and wildcards are not included.
	 */
	public List<XSDElementDeclaration> getChildrenElements(XSDElementDeclaration element) {
		List<XSDElementDeclaration> children = new ArrayList<XSDElementDeclaration>();
		XSDModelGroup modelGroup = getModelGroup(element);
		if (modelGroup != null) {
			List<XSDParticle> contents = modelGroup.getContents();
			if (contents != null) {
				for (XSDParticle particle : contents) {
					if ((particle.getTerm() instanceof XSDElementDeclaration)) {
						XSDElementDeclaration childElement = (XSDElementDeclaration) particle
								.getTerm();
						children.add(childElement);
					}
				}
			}
		}
		return children;
	}

	/**
	 * Copies every wildcard particle of the source element's group into the target group. Nothing
	 * happens when the source has no model group.
	 */
	public void handleAnyTypeElement(XSDElementDeclaration element, XSDModelGroup modelGroup) {
		XSDModelGroup sourceGroup = getModelGroup(element);
		if (sourceGroup != null) {
			List<XSDParticle> contents = sourceGroup.getContents();
			if (contents != null) {
				for (XSDParticle particle : contents) {
					if ((particle.getTerm() instanceof XSDWildcardImpl)) {
						addAnyElement(modelGroup, particle);
					}
				}
			}
		}
	}

	/**
	 * Copies the occurrence bounds and the lexical namespace constraint of the source wildcard
	 * into a new wildcard, appended to the group.
	 */
	public XSDWildcard addAnyElement(XSDModelGroup group, XSDParticle particle) {
		XSDFactory xsdFactory = XSDFactory.eINSTANCE;
		XSDParticle newParticle = xsdFactory.createXSDParticle();
		newParticle.setMinOccurs(particle.getMinOccurs());
		newParticle.setMaxOccurs(particle.getMaxOccurs());
		XSDWildcard wildcard = (XSDWildcard) particle.getTerm();
		XSDWildcard newWildcard = xsdFactory.createXSDWildcard();
		newWildcard.getLexicalNamespaceConstraint().addAll(
				wildcard.getLexicalNamespaceConstraint());
		newParticle.setContent(newWildcard);
		group.getContents().add(newParticle);
		return newWildcard;
	}

	/**
	 * Only editor-type resources that are marked for generation are saved. Only empty strings
	 * count as absent here: a null input or output name does not trigger the skip.
	 */
	public void uploadWizardSchemaFile(DkDataModel dataModel) {
		for (DkResource dkResource : dataModel.getResources()) {
			if (!dkResource.isNeedToGenerate()) {
				continue;
			}
			if (Messages.CBResourceConfigPage_SCHEMA_TYPE_EDITOR.equals(dkResource.getSchemaType())) {
				if ("".equals(dkResource.getInputName()) && "".equals(dkResource.getOutputName())
						&& dkResource.getSchemaFaults().isEmpty()) {
					continue;
				}
				XSDSchema activitySchema = createActivitySchema(dkResource, dataModel);
				// On a later run the old file is deleted before saving, so it is fully replaced.
				if (!dataModel.isFirstTimeCreate()) {
					deleteSchemaXsdFile(dataModel, dkResource);
				}
				savaSchemaAsFile(dkResource, dataModel, activitySchema, "");
			}

		}
	}

	/**
	 * delete the schema file
	 * 
	 * @param dataModel
	 * @param dkResource
	 */
	private void deleteSchemaXsdFile(DkDataModel dataModel, DkResource dkResource) {
		String schemaPath = FilePathGenerator.getSchemaPath(dataModel,
				dkResource.getResourceName() + "Schema.xsd");
		FileUtil.deleteFile(schemaPath);

	}

	/**
	 * The file name is the resource name, then the prefix, then "Schema.xsd". For example, "Order"
	 * with "DevKit" gives OrderDevKitSchema.xsd, and with "Import3" gives OrderImport3Schema.xsd.
	 * Each call uses a new resource set and saves in UTF-8. IO errors are printed, and the path is
	 * returned anyway.
	 */
	private String savaSchemaAsFile(DkResource resoruce, DkDataModel dataModel, XSDSchema schema,
			String fileNamePrefix) {
		String schemaPath = FilePathGenerator.getSchemaPath(dataModel, resoruce.getResourceName()
				+ fileNamePrefix + "Schema.xsd");
		ResourceSet resourceSet = new ResourceSetImpl();
		XSDResourceImpl xsdMainResource = (XSDResourceImpl) resourceSet
				.createResource(URI.createFileURI(schemaPath));
		Map<String, String> saveOptions = new HashMap<String, String>();
		saveOptions.put("ENCODING", "UTF-8"); //$NON-NLS-1$
		try {
			xsdMainResource.getContents().add(schema);
			xsdMainResource.save(saveOptions);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return schemaPath;
	}

	/**
	 * Uses the DkSchema held in the model. When it is missing and this is not the first creation,
	 * it is rebuilt from the saved XSD file. On a first creation the model must already hold one.
	 */
	private XSDSchema createActivitySchema(DkResource dkResource, DkDataModel dataModel) {
		DkSchema dkSchema = DkModelUtils
				.getDkSchema(dataModel, dkResource.getResourceName());
		if (!dataModel.isFirstTimeCreate() && dkSchema == null) {
			dkSchema = getInstance().loadDKScheamInfo(dkResource, dataModel);
		}
		// A cached XSDSchema is reused. Otherwise a new one is built, and createCustomerSchema
		// caches it.
		if (dkSchema.getXsdSchema() != null) {
			return dkSchema.getXsdSchema();
		}
		return createCustomerSchema(dataModel.getProjectAlias(), dkResource.getResourceName(),
				dkSchema);
	}

	public void handleActivitySchema(DkDataModel dataModel) throws IOException {
		// The order matters: copying and saving read the original source paths, and
		// updateResourcesCustomSchemPath then replaces them with schema-folder paths.
		uploadNormalSchemaFile(dataModel);
		uploadWizardSchemaFile(dataModel);
		uploadWsdlSchemaFile(dataModel);
		updateResourcesCustomSchemPath(dataModel);
	}

	/**
	 * Copies non-editor schemas whose path contains "xsd" anywhere into the schema folder, then
	 * copies or downloads their imports.
	 */
	public void uploadNormalSchemaFile(DkDataModel dataModel) throws FileNotFoundException,
			IOException {
		String schemaFileTarget = FilePathGenerator.getSchemaPath(dataModel, "");
		for (DkResource resource : dataModel.getResources()) {
			if (!resource.isNeedToGenerate()) {
				continue;
			}
			if (Messages.CBResourceConfigPage_SCHEMA_TYPE_EDITOR.equals(resource.getSchemaType())) {
				continue;
			}
			String schemaFilePath = resource.getSchemaFile();
			if (schemaFilePath == null || "".equals(schemaFilePath)
					|| !schemaFilePath.contains("xsd")) {
				continue;
			}
			resource.setSchemaReferenced("NONE");
			FileUtil.copyFileToDir(schemaFilePath, schemaFileTarget);
			verifyReferSchemaFile(dataModel, resource, schemaFilePath);
		}

	}

	/**
	 * Classifies the imports without changing anything. The first online import returns
	 * IMPORT_ONLINE at once; otherwise any import gives IMPORT_LOCAL, and none gives NONE.
	 * Includes are ignored. For example, [include, local import] gives IMPORT_LOCAL.
	 */
	public String getSchemaReference(String schemaFilePath) {
		String schemaReference = "NONE";
		if (schemaFilePath == null || "".equals(schemaFilePath)) {
			return schemaReference;
		}
		XSDSchema schema = XSDFileParser.getInstance().loadSchemaWithStream(schemaFilePath);
		if (schema == null || schema.getContents() == null) {
			return schemaReference;
		}
		for (int i = 0; i < schema.getContents().size(); i++) {
			if (schema.getContents().get(i) instanceof XSDInclude) {
				continue;
			}
			if (schema.getContents().get(i) instanceof XSDImport) {
				XSDImport importSchema = (XSDImport) schema.getContents().get(i);
				if (XSDFileParser.getInstance().isOnlineSchema(
						importSchema.getSchemaLocation())) {
					return "IMPORT_ONLINE";
				}
				schemaReference = "IMPORT_LOCAL";
			}
		}
		return schemaReference;
	}

	/**
	 * Local imports are copied from paths relative to the resource's current schema file. Online
	 * imports are downloaded to their own files, and their locations are rewritten to those file
	 * names.
	 */
	private void verifyReferSchemaFile(DkDataModel dataModel, DkResource resource,
			String schemaFilePath) throws FileNotFoundException, IOException {
		XSDSchema schema = XSDFileParser.getInstance().loadSchemaWithStream(schemaFilePath);
		boolean hasImport = false;
		boolean hasOnlineImport  = false;
		for (int i = 0; i < schema.getContents().size(); i++) {
			if (schema.getContents().get(i) instanceof XSDInclude) {
				continue;
			}
			if (schema.getContents().get(i) instanceof XSDImport) {
				hasImport = true;
				XSDImport importSchema = (XSDImport) schema.getContents().get(i);
				if (!XSDFileParser.getInstance().isOnlineSchema(
						importSchema.getSchemaLocation())) {
					uploadExternalSchemaFile(dataModel, resource.getSchemaFile(),
							importSchema.getSchemaLocation());
				} else {
					// i counts all schema contents, not only imports. An import at content
					// position 2 gives the key "Import2" and the file <Resource>Import2Schema.xsd.
					String schemaKey = "Import" + Integer.toString(i);
					uploadOnlineScheamFile(dataModel, resource, importSchema.getSchemaLocation(),
							schemaKey);
					importSchema.setSchemaLocation(resource.getResourceName() + schemaKey
							+ "Schema.xsd");
					hasOnlineImport = true;
				}
			}
		}
		// The main file is rewritten with the new import locations. This happens before the loop
		// below clears them.
		if(hasOnlineImport){
			resource.setSchemaReferenced("IMPORT_ONLINE");
			deleteSchemaXsdFile(dataModel, resource);
			savaSchemaAsFile(resource, dataModel, schema, "");
		}
		// Marks IMPORT_LOCAL unless the resource is already IMPORT_ONLINE. All import locations
		// are then cleared, and the result is saved as a separate <Resource>DevKitSchema.xsd.
		if (hasImport) {
			if (!"IMPORT_ONLINE".equals(resource.getSchemaReferenced())) {
				resource.setSchemaReferenced("IMPORT_LOCAL");
			}
			for (int index = 0; index < schema.getContents().size(); index++) {
				if (schema.getContents().get(index) instanceof XSDImport) {
					XSDImport importSchema = (XSDImport) schema.getContents().get(index);
					importSchema.setSchemaLocation(null);
				}
			}
			savaSchemaAsFile(resource, dataModel, schema, "DevKit");
		}

	}

	private void uploadOnlineScheamFile(DkDataModel dataModel, DkResource dkResource,
			String childSchemaLocation, String index) {
		XSDSchema schema = XSDFileParser.getInstance()
				.loadSchemaWithStream(childSchemaLocation);
		savaSchemaAsFile(dkResource, dataModel, schema, index);

	}

	private void uploadExternalSchemaFile(DkDataModel dataModel, String parentSchemaLocation,
			String childSchemaLocation) throws FileNotFoundException, IOException {
		String schemaFileTarget = FilePathGenerator.getSchemaPath(dataModel, "");
		// Resolves the child path against the parent's directory. For example, parent
		// "/p/s/main.xsd" and child "t/common.xsd" give "/p/s/t/common.xsd". The copy lands
		// directly in the schema folder.
		String basePath = parentSchemaLocation.substring(0,
				parentSchemaLocation.lastIndexOf("/") + 1);
		String referSchemaPath = basePath + childSchemaLocation;
		FileUtil.copyFileToDir(referSchemaPath, schemaFileTarget);
	}

	public XSDSchema createCustomerSchema(String paletteName, String resourceName, DkSchema dkSchema) {

		XSDSchema resultSchema = DkModelUtils.createNewSchema();
		String namespace = "http://www.devkit.example/" + paletteName + "/" + resourceName;
		resultSchema.setTargetNamespace(namespace);
		resultSchema.getQNamePrefixToNamespaceMap().put("tns", namespace);
		if (dkSchema.getInputElement() != null)
			addElementToSchema(resultSchema, dkSchema.getInputElement());
		if (dkSchema.getOutputElement() != null)
			addElementToSchema(resultSchema, dkSchema.getOutputElement());
		EList<XSDElementDeclaration> faultElements = dkSchema.getFaultElements();
		if (!faultElements.isEmpty()) {
			// Iterates over an array copy, so the loop is not disturbed if adding an element to
			// the schema changes the fault list.
			for (XSDElementDeclaration el : faultElements.toArray(new XSDElementDeclaration[0])) {
				addElementToSchema(resultSchema, el);
			}
		}
		// The result is cached in dkSchema, so createActivitySchema returns it on the next call
		// instead of rebuilding.
		dkSchema.setXsdSchema(resultSchema);
		return resultSchema;
	}

	/**
	 * Rebuilds a DkSchema from the saved <Resource>Schema.xsd by looking up the input, the output
	 * and each non-empty fault element by name.
	 */
	public DkSchema loadDKScheamInfo(DkResource dkResource, DkDataModel dataModel) {
		DkSchema dkSchema = DevkitFactory.eINSTANCE.createDkSchema();
		String schemaPath = FilePathGenerator.getSchemaPath(dataModel,
				dkResource.getResourceName() + "Schema.xsd");
		XSDSchema schema = XSDFileParser.getInstance().loadSchemaWithStream(schemaPath);
		XSDElementDeclaration inputEle = DkModelUtils.getElementByName(schema, dkResource.getInputName());
		XSDElementDeclaration outputEle = DkModelUtils.getElementByName(schema, dkResource.getOutputName());
		dkSchema.setInputElement(inputEle);
		dkSchema.setOutputElement(outputEle);
		for (DkSchemaFault schemaFault : dkResource.getSchemaFaults()) {
			if (schemaFault.getFaultValue() != null && !schemaFault.getFaultValue().isEmpty()) {
				dkSchema.getFaultElements().add(DkModelUtils.getElementByName(schema, schemaFault.getFaultValue()));
			}
		}
		return dkSchema;
	}

}
