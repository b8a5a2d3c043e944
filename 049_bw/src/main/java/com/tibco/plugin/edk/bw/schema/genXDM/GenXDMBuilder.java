/*
 * Turns an XML Schema element declaration into lines of Java source that build a matching sample
 * document through calls on noteFactory, mutableModel and atomBridge, and appends those lines to
 * the list stored under mapKey in activityMap. buildActivityOutput walks the type. Attributes go
 * through parseAttribute, and simple content goes through getNodeData and createChildNode. Each
 * child particle goes through buildElementDetails or buildAnyElementDetails, which call
 * buildActivityOutput again one level down. The format string is the indent prefix and grows by
 * four spaces inside each emitted loop or block, while import lines needed by the generated code
 * are gathered on NodeData and copied into two fixed keys of the same map.
 */
package com.tibco.plugin.edk.bw.schema.genXDM;

import com.mifmif.common.regex.Generex;
import com.tibco.plugin.edk.bw.schema.SchemaDataTypeUtil;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDAttributeGroupContent;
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
import org.eclipse.xsd.util.XSDConstants;

/**
 * Holds only static helpers and keeps no state of its own. Every call reads and writes the
 * caller's activityMap.
 */
public class GenXDMBuilder {
	

	/**
	 * Appends the generated lines for one element's content under its type, and returns at once on
	 * a null element or type. When simple content has synthetic facets, only the base type is
	 * emitted, with an empty indent. When particle content has a synthetic particle, the base type
	 * is emitted first and the type's own particles follow. A type that is neither complex nor
	 * simple emits nothing.
	 */
	public static void buildActivityOutput(Map<String,Collection<String>> activityMap,
			XSDElementDeclaration element, XSDTypeDefinition typeDefinnition,
			String format, String mapKey, boolean isEventSoruce) {
		// The entry under mapKey must already be present and be a List, because of this cast.
		List<String> activityOutputList = (List<String>)activityMap.get(mapKey);
		
		if (element == null || typeDefinnition == null) {
			return;
		}
		if (typeDefinnition instanceof XSDComplexTypeDefinition) {
			XSDComplexTypeDefinition complexType = (XSDComplexTypeDefinition)typeDefinnition;
			//attribute handle
			if(complexType.getAttributeContents().size()>0) {
				parseAttribute(activityOutputList, element, complexType, format);
			}
			//element simple type handle
			if(complexType.getContent() instanceof XSDSimpleTypeDefinition) {
				XSDSimpleTypeDefinition simpleType = (XSDSimpleTypeDefinition)complexType.getContent();	
				if(simpleType.getSyntheticFacets()!=null){
					// Passes an empty format, so lines from the base type start with no indent
					// whatever the current depth.
					buildActivityOutput(activityMap, element, simpleType.getBaseTypeDefinition(), "",mapKey,isEventSoruce);
				} else {
					handleSimpleType(activityMap,element, simpleType, format,mapKey);
				}
			} 
			//element complex type handle
			if (complexType.getContent() instanceof XSDParticle) {
				if(complexType.getSyntheticParticle()!=null) {
					// The base content is emitted here, and the particles below are then emitted
					// as well, so the base's lines come before the type's own.
					buildActivityOutput(activityMap,element, complexType.getBaseTypeDefinition(), "",mapKey,isEventSoruce);
				}
				XSDParticle particle = (XSDParticle)complexType.getContent();
				XSDModelGroup modelGroup = null;
				// A group reference is resolved to the model group of its definition. Otherwise
				// the particle's model group is used directly.
				if (particle.getContent() instanceof XSDModelGroupDefinition) {
					XSDModelGroupDefinition groupRef = (XSDModelGroupDefinition) particle.getContent();
					XSDModelGroupDefinition groupElement = groupRef.getResolvedModelGroupDefinition();
					modelGroup = groupElement.getModelGroup();
				} else if (particle.getContent() instanceof XSDModelGroup){
					modelGroup = (XSDModelGroup)particle.getContent();
				} 
				List<XSDParticle> particles = modelGroup.getContents();
				for (XSDParticle xsdParticle : particles) {
					boolean isAnyElemnt =false;
					if(xsdParticle.getContent() instanceof XSDWildcard) {
						isAnyElemnt = true;
					}
					String elementDecName = null;
					XSDElementDeclaration elementDec = null;
					if(!isAnyElemnt) {
						elementDec = (XSDElementDeclaration)xsdParticle.getContent();
						// A reference declaration has no name of its own, so the resolved
						// declaration's name is used. The name also becomes part of the generated
						// loop variable.
						elementDecName = elementDec.getName()!=null ? elementDec.getName() : elementDec.getResolvedElementDeclaration().getName();
					} else {
						elementDecName = "any";
					} 
					// No particle of a type named anyType emits anything, though the loop still
					// visits every one of them.
					if("anyType".equalsIgnoreCase(complexType.getName())) {
						continue;
					}
					
					if(xsdParticle.getMaxOccurs()==-1) {
						activityOutputList.add("");
						// At least three iterations are shown. minOccurs 5 gives 5, while
						// minOccurs 0 or 2 gives 3. For an element named item this emits for (int
						// itemSize=0; itemSize<3; itemSize++) {.
						int number = xsdParticle.getMinOccurs()>3?xsdParticle.getMinOccurs():3;
						activityOutputList.add(format + "// this is an unbounded element, its size depends on your business, here we use " + Integer.toString(number) +" as an example");
						activityOutputList.add(format + "for (int " + elementDecName + "Size=0; " + elementDecName + "Size<" + Integer.toString(number) + "; "+elementDecName +"Size++) {");
						if(isAnyElemnt) {
							buildAnyElementDetails(activityMap, element, generateFormat(format),mapKey, isEventSoruce);
						} else {
							buildElementDetails(activityMap, element, elementDec, generateFormat(format),mapKey, isEventSoruce);
						}
						activityOutputList.add(format + "}");

					} else if(xsdParticle.getMaxOccurs() > 1){
						activityOutputList.add("");
						activityOutputList.add(format + "// output data is business-dependent");
						// The bound is the particle's maxOccurs itself, so maxOccurs 4 gives a
						// loop of four passes.
						activityOutputList.add(format + "for (int " + elementDecName + "Size=0; " + elementDecName + "Size<" + xsdParticle.getMaxOccurs() + "; "+elementDecName +"Size++) {");
						if(isAnyElemnt) {
							buildAnyElementDetails(activityMap, element, generateFormat(format),mapKey, isEventSoruce);
						} else {
							buildElementDetails(activityMap, element, elementDec, generateFormat(format),mapKey, isEventSoruce);
						}
						activityOutputList.add(format + "}");
					} else if(xsdParticle.getMaxOccurs()==1){
						activityOutputList.add("");
						if(xsdParticle.getMinOccurs()==1) {
							activityOutputList.add(format + "// if the element's MaxOccurs and MinOccurs are 1, that means this element must be generated");
						} else if(xsdParticle.getMinOccurs()==0) {
							activityOutputList.add(format + "// if the element's MinOccurs are 0, that means this element is optional and it's presence depends on the business logic");
						}
						if(isAnyElemnt) {
							buildAnyElementDetails(activityMap, element, generateFormat(format),mapKey, isEventSoruce);
						} else {
							// Unlike the loop cases and the wildcard branch, a single element
							// keeps the current indent, since no block is opened around it.
							buildElementDetails(activityMap, element, elementDec, format,mapKey, isEventSoruce);
						}
					}
					// a choice group only generates its first branch
					if("choice".equalsIgnoreCase(particle.getElement().getLocalName())) {
						return;
					}
				} 
			}
		} else if(typeDefinnition instanceof XSDSimpleTypeDefinition) {
			handleSimpleType(activityMap, element, typeDefinnition, format, mapKey);
		}
	}

	/**
	 * Emits placeholder code for a wildcard particle. For the exact fault output key, or for an
	 * event source, only instructional comments are emitted. Every other call emits code that
	 * appends inputData under the parent element's variable when inputData is non-null.
	 */
	private static void buildAnyElementDetails(Map<String,Collection<String>> activityMap, XSDElementDeclaration element,
			String format, String mapKey, boolean isEventSoruce) {
		List<String> activityOutputList = (List<String>)activityMap.get(mapKey);
		if("/bwext/plugininfo/fault_output".equals(mapKey) || isEventSoruce) {
			activityOutputList.add(format + "//if current any element is required, please construct the element by yourself, the element which in the Input schema or Output schema");
			activityOutputList.add(generateFormat(format) + "//for example, N existedNodeinSchema = noteFactory.createElement(\"\", \"nodeName\", \"\")");
			activityOutputList.add(format + "//do something");
		} else {
			activityOutputList.add(format + "if (inputData != null) {");
			activityOutputList.add(generateFormat(format) + "//Any element means extend the XML document, so we set current input for example");
			activityOutputList.add(generateFormat(format) +  "mutableModel.appendChild("+element.getName()+", inputData);");
			activityOutputList.add(format + "} else {");
			activityOutputList.add(generateFormat(format) + "//input is null, please construct the element by yourself if any element is required, the element which in the Input schema or Output schema");
			activityOutputList.add(generateFormat(format) + "//for example, N existedNodeinSchema = noteFactory.createElement(\"\", \"nodeName\", \"\")");
			activityOutputList.add(generateFormat(format) + "//do something");
			activityOutputList.add(format + "}");
		}
	}
	
	/**
	 * Emits the child element's node and attaches it to the parent's variable. It then recurses
	 * with the child as the new parent, so the child's own content attaches under it. A reference
	 * declaration, one with no name, is replaced by its resolved declaration for both steps.
	 */
	private static void buildElementDetails(Map<String,Collection<String>> activityMap, XSDElementDeclaration element,
			XSDElementDeclaration elementDec, String format, String mapKey, boolean isEventSoruce) {
		List<String> activityOutputList = (List<String>)activityMap.get(mapKey);
		if(elementDec.getName()==null) {
			addChildNodeToParentNode(activityOutputList, element, elementDec.getResolvedElementDeclaration(), format);
			buildActivityOutput(activityMap, elementDec.getResolvedElementDeclaration(), elementDec.getResolvedElementDeclaration().getTypeDefinition(), format,mapKey, isEventSoruce);
		} else {
			addChildNodeToParentNode(activityOutputList, element, elementDec, format);
			buildActivityOutput(activityMap, elementDec, elementDec
					.getTypeDefinition(), format,mapKey, isEventSoruce);
		}
	}
	
	/**
	 * Emits a leaf value for element content of a simple type, and typeDefinnition must be an
	 * XSDSimpleTypeDefinition because of the cast below. createChildNode must run before the two
	 * addAll calls, since it fills the NodeData import lists they copy. Both import keys must
	 * already be present in activityMap.
	 */
	private static void handleSimpleType(Map<String,Collection<String>> activityMap, XSDElementDeclaration element, XSDTypeDefinition typeDefinnition, String format, String mapKey) {
		List<String> activityOutputList = (List<String>)activityMap.get(mapKey);
		activityOutputList.add(format + "//set default value here, please set value by your business");
		NodeData elementData = getNodeData(element.getName(), element.getLexicalValue(), (XSDSimpleTypeDefinition)typeDefinnition);
		createChildNode(activityOutputList, elementData, format);
		activityMap.get("/bwext/plugininfo/activity_special_data_type_import").addAll(elementData.getSpecialDataTypeImport());
		activityMap.get("/bwext/plugininfo/activity_output_has_atom_bridge_import").addAll(elementData.getAtomBridgeImportList());
	}
	
	private static void parseAttribute(List<String> activityOutputList, XSDElementDeclaration element,
			XSDComplexTypeDefinition complexType, String format) {
		List<XSDAttributeGroupContent> attContents = complexType.getAttributeContents();
		for(XSDAttributeGroupContent groupContent : attContents ){
			 XSDAttributeUse attrUse = (XSDAttributeUse) groupContent;
			 XSDAttributeUseCategory attributeUseCategory = attrUse.getUse();
			 if(1 == attributeUseCategory.getValue()){
				 // the attribute which has the prohibited value should not be included to the generated xml file.
				 continue;
			 } else {
				 XSDAttributeDeclaration attr = attrUse.getContent();
				 XSDSimpleTypeDefinition attributeType = attr.getTypeDefinition();
				 String nodeName =attr.getName();
				 // A null type marks an attribute reference, so both the type and the name come
				 // from the resolved declaration.
				 if (attributeType == null) {
					 attributeType = attr.getResolvedAttributeDeclaration().getTypeDefinition();
					 nodeName = attr.getResolvedAttributeDeclaration().getName();
				 }
				 NodeData elementData = getNodeData(nodeName, attrUse.getLexicalValue(), attributeType);
				 // A missing or empty value, even after getNodeData's facet handling, falls back
				 // to the text "default value".
				 String nodeDefaultValue = (elementData.getDefaultValue()!=null&&!"".equals(elementData.getDefaultValue())?elementData.getDefaultValue():"default value");
				 activityOutputList.add(format + "//set default value here, please set value by your business");
				 activityOutputList.add(format+"N "+nodeName+" = noteFactory.createAttribute(\"\", \""+
						 elementData.getNodeName()+"\", \"\", \""+nodeDefaultValue+"\");");
				 // The parent element's name is used as the variable holding its generated node,
				 // so that variable must already exist in the emitted code.
				 activityOutputList.add(format+"mutableModel.insertAttribute("+element.getName()+", "+elementData.getNodeName()+");");
			 }
		}
	}
	
	/**
	 * Builds the name, schema type name and sample value for one simple-typed node. The given
	 * lexical value is kept as the default. Only when it is null or empty does the first facet
	 * supply one.
	 */
	private static NodeData getNodeData(String nodeName, String nodeLexicalValue,
			XSDSimpleTypeDefinition simpleType) {
		NodeData nodeData =new NodeData();
		nodeData.setNodeName(nodeName);
		nodeData.setDefaultValue(nodeLexicalValue);	
		
		// Built-in primitives such as xs:string have anySimpleType as their base, so they skip to
		// the else branches below. They keep their own name and get no facet-based default.
		if(!"anySimpleType".equals(simpleType.getBaseTypeDefinition().getName())) {
			// Named types that SchemaDataTypeUtil supports keep their own name. Other types fall
			// back to the name of the built-in type they restrict, through any types of the schema
			// in between, which then has to be a TypeName constant for createChildNode to work.
			if(simpleType.getName()!=null&&SchemaDataTypeUtil.isSupportType(simpleType.getName())) {
				nodeData.setNodeType(simpleType.getName());
			} else {
				XSDSimpleTypeDefinition baseType = simpleType.getBaseTypeDefinition();
				// An unresolved or circular base ends the walk, and its own name is kept.
				while(!XSDConstants.isSchemaForSchemaNamespace(baseType.getTargetNamespace())&&baseType.getBaseTypeDefinition()!=null&&!baseType.isCircular()) {
					baseType = baseType.getBaseTypeDefinition();
				}
				nodeData.setNodeType(baseType.getName());
			}
			// Only the first facet in the list decides the default. Later facets are ignored,
			// except for the second-position minInclusive check below.
			if((nodeData.getDefaultValue()==null||"".equals(nodeData.getDefaultValue()))&&simpleType.getFacetContents()!=null&&simpleType.getFacetContents().size()>0) {
				List<XSDConstrainingFacet> facetList = simpleType.getFacetContents();
				if(facetList.get(0) instanceof XSDEnumerationFacet) {
					XSDEnumerationFacet firstEnumFacet = (XSDEnumerationFacet)facetList.get(0);
					nodeData.setDefaultValue(firstEnumFacet.getLexicalValue());
				} else if(facetList.get(0) instanceof XSDMinInclusiveFacet||facetList.get(0) instanceof XSDMaxInclusiveFacet) {
					if(facetList.get(0) instanceof XSDMinInclusiveFacet) {
						XSDMinInclusiveFacet minInclusiveFacet = (XSDMinInclusiveFacet)facetList.get(0);
						nodeData.setDefaultValue(minInclusiveFacet.getLexicalValue());
					} else if(facetList.size()>1&&facetList.get(1) instanceof XSDMinInclusiveFacet) {
						XSDMinInclusiveFacet minInclusiveFacet = (XSDMinInclusiveFacet)facetList.get(1);
						nodeData.setDefaultValue(minInclusiveFacet.getLexicalValue());
					} 
				} else if(facetList.get(0) instanceof XSDLengthFacet) {
					String defaultValue = "default Value";
					// Cuts the text, repeated as needed, to the declared length, so a length facet
					// of 4 gives "defa". A non-numeric value throws NumberFormatException.
					int length = Integer.valueOf(((XSDLengthFacet)facetList.get(0)).getLexicalValue());
					while(defaultValue.length()<length) {
						defaultValue = defaultValue + "default Value";
					}
					nodeData.setDefaultValue(defaultValue.substring(0, length));
				} else if(facetList.get(0) instanceof XSDMinLengthFacet||facetList.get(0) instanceof XSDMaxLengthFacet) {
					String defaultValue = "default Value";
					// This test always holds here, because the whole facet block runs only when
					// the default was empty.
					if(nodeData.getDefaultValue()==null||"".equals(nodeData.getDefaultValue())) {
						nodeData.setDefaultValue(defaultValue);
					}
					if(facetList.get(0) instanceof XSDMinLengthFacet) {
						XSDMinLengthFacet minLengthFacet = (XSDMinLengthFacet)facetList.get(0);
						// Repeats "default Value" until it is longer than minLength, then keeps
						// the first minLength characters. Example: minLength 5 leaves "default
						// Value" (13 chars) unchanged, and substring(0, 5) gives "defau".
						while(defaultValue.length()<=Integer.valueOf(minLengthFacet.getLexicalValue())) {
							defaultValue = defaultValue + defaultValue; 
						}
						nodeData.setDefaultValue(defaultValue.substring(0, Integer.valueOf(minLengthFacet.getLexicalValue())));
					} else {
						XSDMaxLengthFacet maxLengthFacet = (XSDMaxLengthFacet)facetList.get(0);
						// The value is cut only when it is longer than max. maxLength 20 keeps
						// "default Value" (13 chars), while maxLength 5 takes substring(0, 4) and
						// gives "defa".
						int max= Integer.valueOf(maxLengthFacet.getLexicalValue());
						if(nodeData.getDefaultValue().length()>max) {
							defaultValue = nodeData.getDefaultValue().substring(0, max-1);
						}
						nodeData.setDefaultValue(defaultValue);
					}
				} else if(facetList.get(0) instanceof XSDPatternFacet) {
					XSDPatternFacet patternFacet = (XSDPatternFacet)facetList.get(0);
					String pattern = patternFacet.getLexicalValue();
					// Generex builds a random string that matches the pattern read as a regular
					// expression, so the emitted default can differ between runs. A null or empty
					// result leaves the default unset.
					Generex generex = new Generex(pattern);
					String randomStr = generex.random();
					if(randomStr!=null) {  
						if(!"".contentEquals(randomStr)) {
							nodeData.setDefaultValue(randomStr);
						}
					} 
				}
			} 
		} else if(simpleType.getItemTypeDefinition()!=null) {
			// A list type takes the name of its item type.
			nodeData.setNodeType(simpleType.getItemTypeDefinition().getName());
		} else {
			nodeData.setNodeType(simpleType.getName());
		}
		return nodeData;
	}
	
	/**
	 * Adds one indent level of four spaces. The += changes only the parameter's copy, so the
	 * caller's string stays as it was and only the returned value is longer.
	 */
	private static String generateFormat(String format) {
		return format += "    ";
	}
	
	/**
	 * Emits two lines: one creates an element node held in a variable named after the child, and
	 * one appends it to the parent's variable. For parent order and child id this gives N id =
	 * noteFactory.createElement("", "id", ""); followed by mutableModel.appendChild(order, id);.
	 */
	private static void addChildNodeToParentNode(List<String> activityOutput, XSDElementDeclaration element,
			XSDElementDeclaration childElement, String format) {
		activityOutput.add(format+"N "+childElement.getName()+" = noteFactory.createElement(\"\", \"" + childElement.getName() + "\", \"\");");
		activityOutput.add(format+"mutableModel.appendChild("+element.getName()+", "+childElement.getName()+");");
	}
	
	/**
	 * Emits the code that gives a node its text. STRING appends a text node directly and returns
	 * early. The other cases assign a typed value to atom, and its canonical form becomes the text
	 * node at the end. Empty defaults get per-type literals: INT with default 7 emits atom =
	 * atomBridge.createInt(7);, and FLOAT with none emits createFloat(0.0f).
	 */
	private static void createChildNode(List<String> activityOutput, NodeData nodeData, String format) {
		String nodeName = nodeData.getNodeName();
		String nodeDefaultValue = nodeData.getDefaultValue();
		// valueOf throws IllegalArgumentException for any upper-cased name that is not a TypeName
		// constant.
		switch (SchemaDataTypeUtil.TypeName.valueOf(nodeData.getNodeType().toUpperCase())) {
		case STRING:
			nodeDefaultValue = ((nodeDefaultValue!=null&&!"".equals(nodeDefaultValue))?nodeDefaultValue:"default value");
			activityOutput.add(format+"N "+nodeName+"valueNode = noteFactory.createText(\""+nodeDefaultValue+"\");");
			activityOutput.add(format+"mutableModel.appendChild("+nodeName+", "+nodeName+"valueNode);");
			return;
		case INT:
			nodeDefaultValue = ((nodeDefaultValue!=null&&!"".equals(nodeDefaultValue))?nodeDefaultValue:"0");
			activityOutput.add(format+"atom = atomBridge.createInt("+nodeDefaultValue+");");
			break;
		case SHORT:
			nodeDefaultValue = ((nodeDefaultValue!=null&&!"".equals(nodeDefaultValue))?nodeDefaultValue:"0");
			activityOutput.add(format+"atom = atomBridge.createShort((short)"+nodeDefaultValue+");");
			break;
		case FLOAT:
			nodeDefaultValue = ((nodeDefaultValue!=null&&!"".equals(nodeDefaultValue))?nodeDefaultValue:"0.0");
			activityOutput.add(format+"atom = atomBridge.createFloat("+nodeDefaultValue+"f);");
			break;
		case DOUBLE:
			nodeDefaultValue = ((nodeDefaultValue!=null&&!"".equals(nodeDefaultValue))?nodeDefaultValue:"0.0");
			activityOutput.add(format+"atom = atomBridge.createDouble("+nodeDefaultValue+"d);");
			break;
		case BYTE:
			nodeDefaultValue = ((nodeDefaultValue!=null&&!"".equals(nodeDefaultValue))?nodeDefaultValue:"125");
			activityOutput.add(format+"atom = atomBridge.createByte((byte)"+nodeDefaultValue+");");
			break;
		case BASE64BINARY:
			nodeDefaultValue = ((nodeDefaultValue!=null&&!"".equals(nodeDefaultValue))?nodeDefaultValue:"new byte[5]");
			activityOutput.add(format+"atom = atomBridge.createBase64Binary("+nodeDefaultValue+");");
			break;
		case INTEGER:
			nodeDefaultValue = ((nodeDefaultValue!=null&&!"".equals(nodeDefaultValue))?nodeDefaultValue:"new Integer(0)");
			activityOutput.add(format+"atom = atomBridge.createInteger("+nodeDefaultValue+");");
			break;
		case LONG:
			// A missing long default becomes a call to the current time. Only a literal default
			// gets the "l" suffix.
			nodeDefaultValue = ((nodeDefaultValue!=null&&!"".equals(nodeDefaultValue))?nodeDefaultValue+"l":"System.currentTimeMillis()");
			activityOutput.add(format+"atom = atomBridge.createLong("+nodeDefaultValue+");");
			break;
		case BOOLEAN:
			nodeDefaultValue = ((nodeDefaultValue!=null&&!"".equals(nodeDefaultValue))?nodeDefaultValue:"true");
			activityOutput.add(format+"atom = atomBridge.createBoolean("+nodeDefaultValue+");");
			break;
		case DATE:
			// The import is recorded on the NodeData, so handleSimpleType can copy it to the
			// special import key afterwards.
			nodeData.getSpecialDataTypeImport().add("import java.util.Calendar;");
			activityOutput.add(format+"Calendar "+nodeName+"Calendar = Calendar.getInstance();");
			activityOutput.add(format+"atom = atomBridge.createDate("+nodeName+"Calendar.get(Calendar.YEAR)");
			// Calendar.MONTH counts from zero, so one is added to get the month as 1 to 12.
			activityOutput.add(format+"                  ,"+nodeName+"Calendar.get(Calendar.MONTH) + 1");
			activityOutput.add(format+"                  ,"+nodeName+"Calendar.get(Calendar.DAY_OF_MONTH)");
			// Both offsets are in milliseconds. Their sum divided by 60000 gives the zone in
			// minutes, so 3600000 becomes 60.
			activityOutput.add(format+"                  ,("+nodeName+"Calendar.get(Calendar.ZONE_OFFSET) + "+nodeName+"Calendar.get(Calendar.DST_OFFSET)) / (60 * 1000));");
			break;
		case DATETIME:
			nodeData.getSpecialDataTypeImport().add("import java.util.Calendar;");
			nodeData.getSpecialDataTypeImport().add("import java.math.BigDecimal;");
			activityOutput.add(format+"Calendar "+nodeName+"Calendar = Calendar.getInstance();");
			activityOutput.add(format+"atom = atomBridge.createDateTime("+nodeName+"Calendar.get(Calendar.YEAR)");
			activityOutput.add(format+"                  , "+nodeName+"Calendar.get(Calendar.MONTH) + 1");
			activityOutput.add(format+"                  , "+nodeName+"Calendar.get(Calendar.DAY_OF_MONTH)");
			activityOutput.add(format+"                  , "+nodeName+"Calendar.get(Calendar.HOUR_OF_DAY)");
			activityOutput.add(format+"                  , "+nodeName+"Calendar.get(Calendar.MINUTE)");
			activityOutput.add(format+"                  , "+nodeName+"Calendar.get(Calendar.SECOND)");
			activityOutput.add(format+"                  , "+nodeName+"Calendar.get(Calendar.MILLISECOND)");
			activityOutput.add(format+"                  , BigDecimal.ZERO, 1);");
			break; 
		case DECIMAL:
			nodeDefaultValue = ((nodeDefaultValue!=null&&!"".equals(nodeDefaultValue))?nodeDefaultValue:"1000");
			activityOutput.add(format+"atom = atomBridge.createDecimal("+nodeDefaultValue+");");
			break;
		// Any other TypeName constant adds no line here and goes on to the shared lines below.
		default:
			break;
		} 
		// STRING has already returned, so this test is true for every case that reaches it, the
		// default branch included.
		if(!(nodeData.getNodeType().equalsIgnoreCase(SchemaDataTypeUtil.TypeName.STRING.toString()))) {
			addAtomBridegeImport(nodeData);
		}
		// atom is a variable of the generated code, not of this class. getC14NForm turns it into
		// its canonical lexical text.
		activityOutput.add(format+"N "+nodeName+"valueNode = noteFactory.createText(atomBridge.getC14NForm(atom));");
		activityOutput.add(format+"mutableModel.appendChild("+nodeName+", "+nodeName+"valueNode);");
	}
	
	/**
	 * Records the two imports that the atom-based generated code uses. Each call adds both lines
	 * to the given NodeData's list.
	 */
	private static void addAtomBridegeImport(NodeData elementData) {
		elementData.getAtomBridgeImportList().add("import org.genxdm.typed.TypedContext;");
		elementData.getAtomBridgeImportList().add("import org.genxdm.typed.types.AtomBridge;");
	}
	

}
