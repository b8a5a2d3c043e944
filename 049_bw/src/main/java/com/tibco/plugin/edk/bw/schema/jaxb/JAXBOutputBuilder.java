/*
 * Turns an XSD element declaration into lines of Java source that build a sample output object,
 * plus the import lines that source needs. buildActivityOutput first compiles the JAXB bean
 * sources in a directory, then loads the beans through a new class loader. It reflects over their
 * fields, matching each field to the XSD particle or attribute it came from to pick a sample value
 * from defaults or facets. Statements go into the caller's output list and imports into the
 * caller's import set. The compiled class files are always deleted afterwards.
 */
package com.tibco.plugin.edk.bw.schema.jaxb;

import com.mifmif.common.regex.Generex;
import com.sun.xml.bind.api.impl.NameConverter;
import com.tibco.plugin.edk.framework.utils.TemplateUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.namespace.QName;

import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDAttributeGroupContent;
import org.eclipse.xsd.XSDAttributeGroupDefinition;
import org.eclipse.xsd.XSDAttributeUse;
import org.eclipse.xsd.XSDAttributeUseCategory;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDConstrainingFacet;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDEnumerationFacet;
import org.eclipse.xsd.XSDLengthFacet;
import org.eclipse.xsd.XSDMaxInclusiveFacet;
import org.eclipse.xsd.XSDMaxLengthFacet;
import org.eclipse.xsd.XSDMinInclusiveFacet;
import org.eclipse.xsd.XSDMinLengthFacet;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDModelGroupDefinition;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDPatternFacet;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.XSDWildcard;

/**
 * Holds no state: every method is static and writes its results only into the list and set that
 * the caller passes in.
 */
public class JAXBOutputBuilder {

	/**
	 * The output list and import set are fetched from activityMap by fixed keys and changed in
	 * place. A complex type gets a bean construction block, then the marker, then a conversion
	 * statement. A simple type is routed to generateSimpleTypeCode. Any other type adds nothing,
	 * though the compile and cleanup still run.
	 */
	public static void buildActivityOutput(Map<String, Collection<String>> activityMap, XSDElementDeclaration elementImpl, String runtimePath, String packageName, String javaFilesLocation,
			boolean isEventSource) throws Exception {
		// The casts require these map entries to really be a List and a Set; any other collection
		// type throws ClassCastException here.
		List<String> activityOutputList = (List<String>) activityMap.get("/bwext/plugininfo/runtime_output");
		Set<String> activityImport = (Set<String>) activityMap.get("/bwext/plugininfo/activity_special_data_type_import");

		// An element written as a reference carries no type of its own, so the type is taken from
		// the declaration it resolves to.
		XSDTypeDefinition elementType = (elementImpl.getTypeDefinition() == null) ? elementImpl.getResolvedElementDeclaration().getTypeDefinition() : elementImpl.getTypeDefinition();
		// Anonymous inline types have no name, so the element name stands in; an element "order"
		// with an inline complexType yields "order".
		String elementTypeName = elementType.getName() == null ? elementImpl.getName() : elementType.getName();
		try {
			// The class files must exist before the loader below can find the generated types; the
			// finally block removes them whether or not generation succeeds.
			compileJavaFiles(javaFilesLocation, elementImpl.getName());

			// A new loader is made on each call, rooted at runtimePath, and beans are loaded from
			// it by package-qualified name.
			ClassLoader urlClassLoader = new URLClassLoader(new URL[] { new File(runtimePath).toURI().toURL() });
			String classDefinitionName = TemplateUtils.lowerCamelCase(elementImpl.getName());
			// JAXB's standard name mapping gives the bean class name, for example "order-item"
			// becomes "OrderItem".
			String camelTypeName = NameConverter.standard.toClassName(elementTypeName);
			if (elementType instanceof XSDComplexTypeDefinition) {
				generateComplexTypeCode((XSDComplexTypeDefinition) elementType, classDefinitionName, camelTypeName, packageName, activityOutputList, activityImport, urlClassLoader);

				// This is source text, not a call: the generated statement reads the target
				// namespace from whichever context object exists at runtime.
				String contextStr = isEventSource ? "eventSourceContext.getEventSourceOutputType().getTargetNamespace()" : "activityContext.getActivityOutputType().getTargetNamespace()";
				// The marker goes immediately before the conversion statement, in this path and in
				// the simple-type path alike.
				activityOutputList.add(CUSTOM_CODE_MARKER);
				// For element "order" of type Order this emits N outputNode =
				// PaletteUtil.parseObjtoN(Order.class, order, processingContext, <context
				// expression>, "order");
				activityOutputList.add(new StringBuilder().append("N outputNode = PaletteUtil.parseObjtoN(").append(camelTypeName).append(".class, ").append(classDefinitionName)
						.append(", processingContext, ").append(contextStr).append(", \"").append(elementImpl.getName()).append("\");").toString());
			} else if (elementType instanceof XSDSimpleTypeDefinition) {
				generateSimpleTypeCode(classDefinitionName, elementImpl, (XSDSimpleTypeDefinition) elementType, packageName, activityOutputList, activityImport, urlClassLoader);
			}
		} finally {
			// Only .class files are removed; the .java sources in the directory stay in place.
			deleteClassFiles(javaFilesLocation);
		}
	}

	/**
	 * Marker entry that both generation paths append right before their PaletteUtil.parseObjtoN
	 * statement.
	 */
	public static final String	CUSTOM_CODE_MARKER	= "";

	/**
	 * Emits "Type var = new Type();" and then one statement per field, first for the class's own
	 * declared fields and then for those of its direct superclass only. elementType is null when
	 * this is reached for a nested bean with no matching XSD element; field values then fall back
	 * to type defaults.
	 */
	private static void generateComplexTypeCode(XSDComplexTypeDefinition elementType, String classDefinitionName, String typeName, String packageName, List<String> activityOutputList,
			Set<String> activityImport, ClassLoader clazzLoader) throws Exception {

		// The class is loaded before the '$' rewrite below, because loadClass needs the binary
		// name, for example pkg.Order$Item.
		Class<?> clazz = clazzLoader.loadClass(new StringBuilder().append(packageName).append(".").append(typeName).toString());

		// For source code a nested class is written as Order.Item, and no import line is added for
		// it; top-level classes get an import.
		if (typeName.indexOf('$') != -1) {
			typeName = typeName.replace("$", ".");
		} else
			activityImport.add(new StringBuilder().append("import ").append(packageName).append(".").append(typeName).append(";").toString());

		// getDeclaredFields returns an empty array rather than null, so the constructor line is
		// always emitted.
		if (clazz.getDeclaredFields() != null) {
			activityOutputList.add(new StringBuilder().append(typeName).append(" ").append(classDefinitionName).append(" = new ").append(typeName).append("();").toString());
			buildsJavaBeanDetails(elementType, classDefinitionName, clazz.getDeclaredFields(), packageName, clazzLoader, activityOutputList, activityImport);
		}
		if (clazz.getSuperclass() != null) {
			// The check is by simple name, so a superclass of any package whose simple name is
			// Object is skipped as well.
			if (!"Object".equals(clazz.getSuperclass().getSimpleName()))
				buildsJavaBeanDetails(elementType, classDefinitionName, clazz.getSuperclass().getDeclaredFields(), packageName, clazzLoader, activityOutputList, activityImport);
		}
	}

	/**
	 * Sorts each field into one of three branches. Leaf types become a setter or add call with a
	 * sample value. Enums get their last constant. Any other class is built as a nested bean
	 * variable through generateComplexTypeCode and then set. complexType may be null, in which
	 * case no XSD lookup happens.
	 */
	private static void buildsJavaBeanDetails(XSDComplexTypeDefinition complexType, String classDefinitionName, Field[] fields, String packageName, ClassLoader clazzLoader,
			List<String> activityOutputList, Set<String> activityImport) throws Exception {
		for (Field field : fields) {
			// Synthetic fields are added by the compiler rather than JAXB and have no setter, so
			// they produce no lines.
			if (field.isSynthetic())
				continue;
			// For a List field the element type is used; List<String> gives String, while
			// List<List<String>> gives List and is rejected just below.
			Class<?> typeClass = (field.getType() == List.class) ? (Class<?>) (((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0]) : field.getType();
			if (typeClass == List.class) {
				throw new Exception("Not support this type");
			}

			// Accessor suffix for the generated setX/getX call, for example field "orderId" gives
			// "OrderId".
			String camelFieldName = NameConverter.standard.toPropertyName(field.getName());
			// Used as the local variable name when this field needs its own nested bean.
			String lowerCamelFieldName = TemplateUtils.lowerCamelCase(field.getName());
			XmlElement elementAnnon = field.getAnnotation(XmlElement.class);
			// "##default" is JAXB's annotation value for an unset name, so only an explicit XML
			// name overrides the field-derived accessor suffix.
			if (elementAnnon != null && !"##default".equals(elementAnnon.name()))
				camelFieldName = NameConverter.standard.toPropertyName(elementAnnon.name());

			// Supported means the upper-cased simple class name equals a TypeEnum constant, or the
			// type is byte[].
			if (TypeEnum.isSupportType(typeClass)) {
				// An empty value lets generateValueCode choose the type's fallback; number is how
				// many add calls a List field receives.
				String defautValue = "";
				int number = 1;
				XsdElementWrapper elementWrapper = null;
				boolean isAnyType = false;
				if (complexType != null) {
					elementWrapper = getElementUnderComplexType(complexType, field.getName());
					if (elementWrapper != null) {
						// A wildcard match has no element, so the value lookup is skipped, but its
						// occurrence bounds below still apply.
						if (elementWrapper.getElement() != null) {
							XSDTypeDefinition elementType = (elementWrapper.getElement().getType() == null) ? elementWrapper.getElement().getResolvedElementDeclaration().getType() : elementWrapper
									.getElement().getType();
							if (elementType instanceof XSDSimpleTypeDefinition) {
								// A QName field uses the element's own name as the local part of
								// the generated QName.
								if (typeClass == QName.class)
									defautValue = elementWrapper.getElement().getName();
								else {
									XSDTypeDefinition simpleType = (elementWrapper.getElement().getType() == null) ? elementWrapper.getElement().getResolvedElementDeclaration().getType() : elementWrapper
											.getElement().getType();
									// A default or fixed lexical value on the element wins; only
									// without one are the type's facets consulted.
									defautValue = getSimpleTypeValue((XSDSimpleTypeDefinition) simpleType, elementWrapper.getElement().getLexicalValue());
								}
							} else if (elementType instanceof XSDComplexTypeDefinition)
								if (!"anyType".equalsIgnoreCase(elementType.getName())) {
									// A named complex type other than anyType re-runs this method
									// with the same fields and variable, using that type for the
									// lookups.
									buildsJavaBeanDetails((XSDComplexTypeDefinition) elementType, classDefinitionName, fields, packageName, clazzLoader, activityOutputList, activityImport);
								} else {
									// Flags anyType so the OBJECT case in generateValueCode emits
									// a quoted string instead of the literal null.
									isAnyType = true;
								}
						}
						// With maxOccurs -1 the count is the larger of minOccurs and 3; minOccurs
						// 5 gives 5 add calls, minOccurs 0 gives 3.
						if (elementWrapper.getMaxOccurs() == -1) {
							number = (elementWrapper.getMinOccurs() > 3) ? elementWrapper.getMinOccurs() : 3;
						} else if (elementWrapper.getMaxOccurs() > 1) {
							// maxOccurs 4 gives four add calls; the count only matters when the
							// field itself is a List.
							number = elementWrapper.getMaxOccurs();
						} else if ((elementWrapper.getMinOccurs() == 1) && (elementWrapper.getMinOccurs() > 1)) {
							number = elementWrapper.getMinOccurs();
						}
					} else if (complexType.getAttributeContents().size() > 0)
						defautValue = getAttributeValue(complexType.getAttributeContents(), field.getName());

				}
				// field.getType() is passed rather than typeClass, so setValue2Obj can tell a List
				// field (add calls) from a single one (setter).
				setValue2Obj(classDefinitionName, activityOutputList, field.getType(), camelFieldName,
						generateValueCode(activityOutputList, activityImport, typeClass, defautValue, isAnyType), number);
			} else if (typeClass.isEnum()) {
				// The last declared constant is chosen; for enum {RED, GREEN, BLUE} the line is
				// var.setColor(Color.BLUE); and the enum is imported from packageName.
				Object[] enumArray = typeClass.getEnumConstants();
				activityOutputList.add(new StringBuilder().append(classDefinitionName).append(".set").append(camelFieldName).append("(").append(typeClass.getSimpleName()).append(".")
						.append(enumArray[(enumArray.length - 1)]).append(");").toString());

				activityImport.add(new StringBuilder().append("import ").append(packageName).append(".").append(typeClass.getSimpleName()).append(";").toString());
			} else {
				// The nested XSD type is looked up by the field's class simple name rather than
				// the field name, and then passed down so the nested bean's fields can find their
				// values.
				String typeName = typeClass.getSimpleName();
				XSDComplexTypeDefinition internalComplexTypeDefinition = null;
				if (complexType != null) {
					XsdElementWrapper iternalWrapper = getElementUnderComplexType(complexType, typeName);
					if (iternalWrapper != null) {
						XSDTypeDefinition internalElementType = (iternalWrapper.getElement().getType() == null) ? iternalWrapper.getElement().getResolvedElementDeclaration().getType() : iternalWrapper
								.getElement().getType();
						if (internalElementType instanceof XSDComplexTypeDefinition) {
							internalComplexTypeDefinition = (XSDComplexTypeDefinition) internalElementType;
						}
					}
				}

				// For a nested class the binary name after the last dot is used, for example
				// pkg.Order$Item gives Order$Item, which generateComplexTypeCode loads and then
				// writes as Order.Item.
				if (typeClass.getName().indexOf("$") != -1)
					typeName = typeClass.getName().substring(typeClass.getName().lastIndexOf(".") + 1);

				// The nested bean's construction lines are emitted first, so the setter below
				// refers to a variable that already exists in the generated code.
				generateComplexTypeCode(internalComplexTypeDefinition, lowerCamelFieldName, NameConverter.standard.toClassName(typeName), packageName, activityOutputList, activityImport,
						clazzLoader);

				// A List field of nested beans receives one add of the single bean variable.
				setValue2Obj(classDefinitionName, activityOutputList, field.getType(), camelFieldName, lowerCamelFieldName, 1);
			}
			// a choice group gets only its first field filled
			if ((complexType != null) && ((complexType.getContent() instanceof XSDParticle))) {
				XSDParticle xsdParticle = (XSDParticle) complexType.getContent();
				if ((xsdParticle != null) && ("choice".equalsIgnoreCase(((XSDParticle) complexType.getContent()).getElement().getLocalName()))) {
					return;
				}
			}
		}
	}

	/**
	 * value is a source expression, not data. For a List field it emits number add calls; for
	 * instance order, Item, "\"x\"" and 3 give three lines of order.getItem().add("x");. Any other
	 * field gets one setter call.
	 */
	private static void setValue2Obj(String classDefinitionName, List<String> activityOutputList, Class<?> filedType, String camelFieldName, String value, int number) {
		// The literal text null comes only from the OBJECT case for non-anyType fields, so
		// guidance comments are placed above that statement.
		if ("null".equals(value)) {
			activityOutputList.add("//Any element means extend the XML document.");
			activityOutputList.add("//please assign the element value by yourself, the element which in the Input schema or Output schema.");
			activityOutputList.add("//you can use ObjectFactory class to create the element which in the output schema or create new POJO class according to Input Schema");
		}
		if (filedType == List.class) {
			for (int i = 0; i < number; i++) {
				activityOutputList.add(new StringBuilder().append(classDefinitionName).append(".get").append(camelFieldName).append("().add(").append(value).append(");").toString());
			}
		} else
			activityOutputList.add(new StringBuilder().append(classDefinitionName).append(".set").append(camelFieldName).append("(").append(value).append(");").toString());
	}

	/**
	 * Loads the package's ObjectFactory and emits lines for every declared method named create
	 * plus the element's property name. Each match produces a factory variable, a JAXBElement
	 * built from a sample argument, the marker and a conversion statement. If no method matches,
	 * nothing is emitted.
	 */
	private static void generateSimpleTypeCode(String classDefinitionName, XSDElementDeclaration element, XSDSimpleTypeDefinition elementType, String packageName, List<String> activityOutputList,
			Set<String> activityImport, ClassLoader clazzLoader) throws Exception {

		Class<?> factoryClazz = clazzLoader.loadClass(new StringBuilder().append(packageName).append(".ObjectFactory").toString());
		// Element "status" gives createStatus.
		String methodName = new StringBuilder().append("create").append(NameConverter.standard.toPropertyName(element.getName())).toString();

		Method[] methods = factoryClazz.getDeclaredMethods();
		for (Method method : methods) {
			if (!methodName.equals(method.getName())) {
				continue;
			}
			activityOutputList.add("ObjectFactory factory = new ObjectFactory();");

			activityImport.add("import javax.xml.bind.JAXBElement;");
			activityImport.add(new StringBuilder().append("import ").append(packageName).append(".ObjectFactory;").toString());

			// The factory method's first parameter type decides how the sample argument is
			// written.
			Class<?> paramClass = (method.getParameterTypes()[0]);
			if (TypeEnum.isSupportType(paramClass)) {
				String defautValue = getSimpleTypeValue(elementType, element.getLexicalValue());
				activityOutputList.add(new StringBuilder().append("JAXBElement<?> ").append(classDefinitionName).append(" = factory.").append(methodName).append("(")
						.append(generateValueCode(activityOutputList, activityImport, method.getParameterTypes()[0], defautValue, false)).append(");").toString());

				// Names containing "lang" (java.lang types) or "[" (array binary names such as
				// byte[]) are not imported.
				if ((!paramClass.getName().contains("lang")) && (!paramClass.getName().contains("["))) {
					activityImport.add(new StringBuilder().append("import ").append(paramClass.getName()).append(";").toString());
				}
			} else if (paramClass.isEnum()) {
				Object[] enumArray = paramClass.getEnumConstants();
				activityOutputList.add(new StringBuilder().append("JAXBElement<?> ").append(classDefinitionName).append(" = factory.").append(methodName).append("(")
						.append(paramClass.getSimpleName()).append(".").append(enumArray[(enumArray.length - 1)]).append(");").toString());

				activityImport.add(new StringBuilder().append("import ").append(packageName).append(".").append(paramClass.getSimpleName()).append(";").toString());
			} else {
				// A parameter that is neither a supported type nor an enum aborts generation, and
				// the finally block in buildActivityOutput still removes the class files.
				throw new Exception("Not support this type");
			}

			activityOutputList.add(CUSTOM_CODE_MARKER);
			// Unlike the complex path, this conversion call passes no namespace or element name.
			activityOutputList.add(new StringBuilder().append("N outputNode = PaletteUtil.parseObjtoN(").append(paramClass.getSimpleName()).append(".class, ").append(classDefinitionName)
					.append(", processingContext);").toString());
		}
	}

	/**
	 * Finds the particle that a bean field came from and returns it with its occurrence bounds.
	 * Only particle content is searched, with a group reference resolved first. Only the group's
	 * direct children are checked, so elements inside nested groups are not found. Returns null
	 * when nothing matches.
	 */
	private static XsdElementWrapper getElementUnderComplexType(XSDComplexTypeDefinition complexType, String name) {
		if ((complexType.getContent() instanceof XSDParticle)) {
			XSDParticle particle = (XSDParticle) complexType.getContent();
			XSDModelGroup modelGroup = null;
			if ((particle.getContent() instanceof XSDModelGroupDefinition)) {
				XSDModelGroupDefinition groupRef = (XSDModelGroupDefinition) particle.getContent();
				XSDModelGroupDefinition groupElement = groupRef.getResolvedModelGroupDefinition();
				modelGroup = groupElement.getModelGroup();
			} else if ((particle.getContent() instanceof XSDModelGroup)) {
				modelGroup = (XSDModelGroup) particle.getContent();
			}
			List<XSDParticle> particles = modelGroup.getContents();
			for (XSDParticle xsdParticle : particles) {
				if ((xsdParticle.getContent() instanceof XSDElementDeclaration)) {
					XSDElementDeclaration elementDec = (XSDElementDeclaration) xsdParticle.getContent();
					String elementDecName = elementDec.getName() != null ? elementDec.getName() : elementDec.getResolvedElementDeclaration().getName();
					// The comparison ignores case, so the casing produced by the name conversion
					// need not match the field name exactly.
					if (name.equalsIgnoreCase(TemplateUtils.camelCaseByLineOrUnderLine(elementDecName))) {
						return new XsdElementWrapper(elementDec, xsdParticle.getMinOccurs(), xsdParticle.getMaxOccurs());
					}

				} else if ((xsdParticle.getContent() instanceof XSDWildcard)) {
					XSDWildcard any = (XSDWildcard) xsdParticle.getContent();
					// A wildcard is matched by the local name of its schema element, so a field
					// named any matches an xs:any particle.
					if (name.equalsIgnoreCase(any.getElement().getLocalName()))
						return new XsdElementWrapper(null, xsdParticle.getMinOccurs(), xsdParticle.getMaxOccurs());
				}

			}

			return null;
		}
		return null;
	}

	/**
	 * Walks the attribute uses and recurses into attribute group definitions. Each matching use,
	 * and each group's result, replaces the value found so far, so the last entry in order decides
	 * the result. Returns an empty string when nothing is found.
	 */
	private static String getAttributeValue(List<XSDAttributeGroupContent> attContents, String name) {
		String defaultValue = "";
		for (XSDAttributeGroupContent groupContent : attContents) {
			if ((groupContent instanceof XSDAttributeUse)) {
				XSDAttributeUse attrUse = (XSDAttributeUse) groupContent;
				XSDAttributeUseCategory attributeUseCategory = attrUse.getUse();
				// Attribute uses whose category value is 1 are skipped and never supply a value.
				if (1 == attributeUseCategory.getValue())
					continue;
				XSDAttributeDeclaration attr = attrUse.getContent();
				XSDSimpleTypeDefinition attributeType = attr.getTypeDefinition();
				String nodeName = attr.getName();
				// An attribute reference has no type of its own, so both its type and its name are
				// read from the resolved declaration.
				if (attributeType == null) {
					attributeType = attr.getResolvedAttributeDeclaration().getTypeDefinition();
					nodeName = attr.getResolvedAttributeDeclaration().getName();
				}
				if (nodeName.equalsIgnoreCase(name))
					defaultValue = getSimpleTypeValue(attributeType, attrUse.getLexicalValue());
			} else if ((groupContent instanceof XSDAttributeGroupDefinition)) {
				XSDAttributeGroupDefinition attrGroup = (XSDAttributeGroupDefinition) groupContent;
				defaultValue = getAttributeValue(attrGroup.getContents(), name);
			}

		}

		return defaultValue;
	}

	/**
	 * Returns the lexical default when one is given. Otherwise it derives a sample from the first
	 * facet only: the first enumeration value, the inclusive bound, filler text of the required
	 * length, or a random string matching the pattern. With no facets, or another facet kind
	 * first, it returns an empty string.
	 */
	private static String getSimpleTypeValue(XSDSimpleTypeDefinition simpleType, String defaultValue) {
		if ((defaultValue != null) && (!"".equals(defaultValue))) {
			return defaultValue;
		}
		String value = "";
		if ((simpleType.getFacetContents() != null) && (simpleType.getFacetContents().size() > 0)) {
			List<XSDConstrainingFacet> facetList = simpleType.getFacetContents();
			// Only facetList.get(0) is examined, so a type with a pattern facet listed after a
			// length facet is sampled by length alone.
			if ((facetList.get(0) instanceof XSDEnumerationFacet)) {
				XSDEnumerationFacet firstEnumFacet = (XSDEnumerationFacet) facetList.get(0);
				value = firstEnumFacet.getLexicalValue();
			} else if (((facetList.get(0) instanceof XSDMinInclusiveFacet)) || ((facetList.get(0) instanceof XSDMaxInclusiveFacet))) {
				if ((facetList.get(0) instanceof XSDMinInclusiveFacet)) {
					XSDMinInclusiveFacet minInclusiveFacet = (XSDMinInclusiveFacet) facetList.get(0);
					// minInclusive 10 gives "10"; the bound itself is used as the sample.
					value = minInclusiveFacet.getLexicalValue();
				}
				if ((facetList.get(0) instanceof XSDMaxInclusiveFacet)) {
					XSDMaxInclusiveFacet maxInclusiveFacet = (XSDMaxInclusiveFacet) facetList.get(0);
					value = maxInclusiveFacet.getLexicalValue();
				}
			} else if ((facetList.get(0) instanceof XSDLengthFacet)) {
				XSDLengthFacet lengthFacet = (XSDLengthFacet) facetList.get(0);
				value = "default value";
				// Takes a prefix of "default value", repeated as needed to reach the length.
				// Length 7 gives "default".
				int length = Integer.valueOf(lengthFacet.getLexicalValue()).intValue();
				while (value.length() < length) {
					value = new StringBuilder().append(value).append("default value").toString();
				}
				value = value.substring(0, length);
			} else if (((facetList.get(0) instanceof XSDMinLengthFacet)) || ((facetList.get(0) instanceof XSDMaxLengthFacet))) {
				if ((facetList.get(0) instanceof XSDMinLengthFacet)) {
					XSDMinLengthFacet minLengthFacet = (XSDMinLengthFacet) facetList.get(0);
					// Repeats "default value" (13 chars) until the text is longer than minLength,
					// then keeps the first minLength chars. For minLength 5 the text is 13 chars
					// and substring(0, 5) leaves "defau".
					while (value.length() <= Integer.valueOf(minLengthFacet.getLexicalValue()).intValue()) {
						value = new StringBuilder().append(value).append("default value").toString();
					}
					value = value.substring(0, Integer.valueOf(minLengthFacet.getLexicalValue()).intValue());
				} else {
					// value is still empty on this branch, so a maxLength facet yields an empty
					// string and generateValueCode then applies its type fallback.
					XSDMaxLengthFacet maxLengthFacet = (XSDMaxLengthFacet) facetList.get(0);
					int max = Integer.valueOf(maxLengthFacet.getLexicalValue()).intValue();
					if (value.length() > max) {
						value = value.substring(0, max - 1);
					}
				}
			} else if ((facetList.get(0) instanceof XSDPatternFacet)) {
				XSDPatternFacet patternFacet = (XSDPatternFacet) facetList.get(0);
				String pattern = patternFacet.getLexicalValue();
				// Generex builds a random string that matches the regular expression; "[A-Z]{3}"
				// yields three capital letters, different on each run.
				Generex generex = new Generex(pattern);
				value = generex.random();
			}
		}

		return value;
	}

	/**
	 * Produces a Java expression for a value of typeClass, adding any import that expression
	 * needs. The switch key comes from the upper-cased simple class name. Both callers pass only
	 * types that TypeEnum.isSupportType accepts, and byte[] returns early, so TypeEnum.valueOf
	 * always finds a constant.
	 */
	private static String generateValueCode(List<String> outputList, Set<String> importList, Class<?> typeClass, String value, boolean isAnyType) {
		String gerneratedCode = "";
		// Empty values get a fallback: an Integer field with "" becomes "1" and then new
		// Integer("1"); String and Object fields become "StringValue".
		if ((value == null) || (value.isEmpty())) {
			if ((typeClass == String.class) || (typeClass == Object.class))
				value = "StringValue";
			else if ((typeClass == Boolean.TYPE) || (typeClass == Boolean.class))
				value = "true";
			else
				value = "1";
		}

		// The value is placed raw inside the array braces, so "1" gives new byte[]{1}.
		if (typeClass == byte[].class) {
			return new StringBuilder().append("new byte[]{").append(value).append("}").toString();
		}

		// int.class maps to INT and Integer.class to INTEGER; both produce a new Integer(...)
		// expression.
		switch (TypeEnum.valueOf(typeClass.getSimpleName().toUpperCase())) {
		case STRING:
			gerneratedCode = new StringBuilder().append("\"").append(value).append("\"").toString();
			break;
		case BYTE:
			gerneratedCode = new StringBuilder().append("new Byte(\"").append(value).append("\")").toString();
			break;
		case SHORT:
			gerneratedCode = new StringBuilder().append("new Short(\"").append(value).append("\")").toString();
			break;
		case INTEGER:
			gerneratedCode = new StringBuilder().append("new Integer(\"").append(value).append("\")").toString();
			break;
		case INT:
			gerneratedCode = new StringBuilder().append("new Integer(\"").append(value).append("\")").toString();
			break;
		case LONG:
			gerneratedCode = new StringBuilder().append("new Long(\"").append(value).append("\")").toString();
			break;
		case FLOAT:
			gerneratedCode = new StringBuilder().append("new Float(\"").append(value).append("\")").toString();
			break;
		case DOUBLE:
			gerneratedCode = new StringBuilder().append("new Double(\"").append(value).append("\")").toString();
			break;
		case BOOLEAN:
			gerneratedCode = new StringBuilder().append("new Boolean(\"").append(value).append("\")").toString();
			break;
		case BIGINTEGER:
			gerneratedCode = new StringBuilder().append("new BigInteger(\"").append(value).append("\")").toString();
			importList.add("import java.math.BigInteger;");
			break;
		case BIGDECIMAL:
			gerneratedCode = new StringBuilder().append("new BigDecimal(\"").append(value).append("\")").toString();
			importList.add("import java.math.BigDecimal;");
			break;
		case DURATION:
			// The value is ignored; DatatypeFactory.newDuration(long) takes milliseconds, so this
			// is a one-millisecond duration.
			gerneratedCode = "DatatypeFactory.newInstance().newDuration(1l)";
			importList.add("import javax.xml.datatype.DatatypeFactory;");
			break;
		case OBJECT:
			// For anyType the sample is a quoted string; otherwise the literal null is produced,
			// which makes setValue2Obj add its guidance comments.
			if (isAnyType)
				gerneratedCode = new StringBuilder().append("\"").append(value).append("\"").toString();
			else
				gerneratedCode = "null";
			break;
		case QNAME:
			// The value becomes the local part of a QName in the XML Schema namespace.
			gerneratedCode = new StringBuilder().append("new QName(\"http://www.w3.org/2001/XMLSchema\", \"").append(value).append("\")").toString();
			importList.add("import javax.xml.namespace.QName;");
			break;
		case XMLGREGORIANCALENDAR:
			// The value is ignored; the generated calendar holds the time at which the generated
			// code runs.
			gerneratedCode = "DatatypeFactory.newInstance().newXMLGregorianCalendar(new GregorianCalendar())";
			importList.add("import javax.xml.datatype.DatatypeFactory;");
			importList.add("import java.util.GregorianCalendar;");
		}

		return gerneratedCode;
	}

	/**
	 * Compiles every .java file directly inside the directory with the system compiler using
	 * UTF-8. No options are passed, so javac writes each class file next to its source, which is
	 * where deleteClassFiles looks for it. Diagnostics are collected, but nothing here reads them.
	 */
	private static void compileJavaFiles(String javaFilesLocation, String name) throws IOException {

		File[] files = new File(javaFilesLocation).listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".java");
			}
		});
		// listFiles returns null when the path is not a directory or cannot be read; an empty
		// directory gives an empty array and passes.
		if (files == null) {
			throw new IOException(
					new StringBuilder().append("Java bean generated failed, please check the schema file which contains the element named ").append(name).toString());
		}
		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		DiagnosticCollector<JavaFileObject> diagnosticCollector = new DiagnosticCollector<JavaFileObject>();
		StandardJavaFileManager fileManager = compiler.getStandardFileManager(diagnosticCollector, null, Charset.forName("UTF-8"));
		Iterable<? extends JavaFileObject> it = fileManager.getJavaFileObjectsFromFiles(Arrays.asList(files));
		compiler.getTask(null, fileManager, diagnosticCollector, null, null, it).call();
		// Closing the file manager releases the files it opened during compilation.
		fileManager.close();
	}

	/**
	 * Removes every .class file directly in the directory, including nested-class files such as
	 * Order$Item.class. Subdirectories are not visited, and the result of each delete is not
	 * checked.
	 */
	private static void deleteClassFiles(String javaFilesLocation) {
		File[] files = new File(javaFilesLocation).listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".class");
			}
		});
		if (files != null) {
			for (File file : files)
				file.delete();
		}
	}

	/**
	 * Constant names must equal the upper-cased simple names of the supported classes; each
	 * constant serves both as a membership test and as a switch key.
	 */
	private static enum TypeEnum {
		OBJECT, STRING, BYTE, SHORT, INTEGER, INT, LONG, FLOAT, DOUBLE, BOOLEAN, BIGINTEGER, BIGDECIMAL, DURATION, QNAME, XMLGREGORIANCALENDAR;

		/**
		 * byte[] is accepted outright, since its simple name "BYTE[]" matches no constant.
		 */
		public static boolean isSupportType(Class<?> classType) {
			TypeEnum[] enums = values();
			for (TypeEnum typeEnum : enums) {
				// The match is by simple name only, so any class named Duration or QName in any
				// package counts as supported.
				if ((classType.getSimpleName().toUpperCase().equals(typeEnum.name())) || (classType == byte[].class))
					return true;
			}
			return false;
		}
	}

	/**
	 * Holds the particle an element came from: the declaration, which is null for a wildcard, and
	 * its minOccurs and maxOccurs as given by the particle.
	 */
	static class XsdElementWrapper {
		private XSDElementDeclaration	element;
		private int						minOccurs	= 0;
		private int						maxOccurs	= 0;

		public XsdElementWrapper(XSDElementDeclaration element, int minOccurs, int maxOccurs) {
			this.element = element;
			this.minOccurs = minOccurs;
			this.maxOccurs = maxOccurs;
		}

		public XSDElementDeclaration getElement() {
			return this.element;
		}

		public void setElement(XSDElementDeclaration element) {
			this.element = element;
		}

		public int getMinOccurs() {
			return this.minOccurs;
		}

		public void setMinOccurs(int minOccurs) {
			this.minOccurs = minOccurs;
		}

		public int getMaxOccurs() {
			return this.maxOccurs;
		}

		public void setMaxOccurs(int maxOccurs) {
			this.maxOccurs = maxOccurs;
		}
	}
}
