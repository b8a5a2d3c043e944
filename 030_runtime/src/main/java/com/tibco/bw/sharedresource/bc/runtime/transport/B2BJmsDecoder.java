/*
 * Converts a JMS ObjectMessage whose object is a HashMap into a schema-shaped element tree. decode
 * creates the request or reply root and an AE child, which appendMapElements fills recursively by
 * matching map keys to schema element names. It then moves the payload field into a body element,
 * either as stringData text or as parsed XML. After that, filterHidden prunes the requested paths
 * and the root element is returned. The constructor must run first, because it derives the model,
 * factory and document handler that every step uses.
 */
package com.tibco.bw.sharedresource.bc.runtime.transport;

import com.tibco.bw.sharedresource.bc.runtime.BcConnectionAeInfo;
import com.tibco.bw.sharedresource.bc.runtime.BcConnectionSharedRecource;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.genxdm.ProcessingContext;
import org.genxdm.bridgekit.xs.complex.ParticleWithModelGroupTerm;
import org.genxdm.bridgekit.xs.simple.Base64Codec;
import org.genxdm.xs.components.ElementDefinition;
import org.genxdm.xs.components.ModelGroup;
import org.genxdm.xs.components.ParticleTerm;
import org.genxdm.xs.components.SchemaParticle;
import org.genxdm.xs.types.AtomicType;
import org.genxdm.xs.types.ComplexType;
import org.genxdm.xs.types.NativeType;
import org.genxdm.xs.types.Type;
import org.xml.sax.InputSource;

public class B2BJmsDecoder<N> extends B2BDecoder<N> {

	/**
	 * ioSchema is aliased to elementDefinition, so getSE and isHaveBodySchema both inspect the
	 * request or reply definition.
	 */
	public B2BJmsDecoder(ProcessingContext<N> processingContext, BcConnectionSharedRecource connectionSharedRecource,
			ElementDefinition elementDefinition, BcConnectionAeInfo bcConnectionAeInfo) {
		this.processingContext = processingContext;
		this.connectionSharedRecource = connectionSharedRecource;
		this.elementDefinition = elementDefinition;
		this.aeInfo = bcConnectionAeInfo;
		this.mutablePcx = this.processingContext.getMutableContext();
		this.mutableModel = mutablePcx.getModel();
		this.nodeFactory = mutablePcx.getNodeFactory();
		this.documentHandler = this.processingContext.newDocumentHandler();
		this.ioSchema = elementDefinition;
	}

	/**
	 * Any failure, including a message that is not an ObjectMessage holding a HashMap, is printed
	 * and rethrown as a RuntimeException.
	 */
	public N decode(Message data, List<String> xPaths) throws Exception {
		
		// The AE message definition drives which map entries become elements; aeSchema is the
		// request child whose name ends with the AE info name.
		ElementDefinition messageSchema = aeInfo.getElementDefinition();
		ElementDefinition requestOrRplySchema = elementDefinition;
		ElementDefinition aeSchema = getSE(aeInfo.getName());
		// bodySchema is null when the request has no "body" child; a body element is then never
		// created.
		ElementDefinition bodySchema = getSE(ELEMENT_BODY);

		try {
			ObjectMessage objMessage = (ObjectMessage) data;
			HashMap<Object, Object> map = (HashMap<Object, Object>) objMessage.getObject();

			String requestOrRplySchemaNamespace = requestOrRplySchema.getTargetNamespace();

			N doc = nodeFactory.createDocument(null, null);
			N aeElement = nodeFactory.createElement(requestOrRplySchemaNamespace, aeSchema.getLocalName(), NS_PREFIX);
			appendMapElements(messageSchema, map, aeElement);
			
			N root = nodeFactory.createElement(requestOrRplySchemaNamespace, requestOrRplySchema.getLocalName(), NS_PREFIX);
			N body = null;
			if (bodySchema != null) {
				body = nodeFactory.createElement(requestOrRplySchemaNamespace, bodySchema.getLocalName(), NS_PREFIX);
			}

			String payloadXpath = aeInfo.getPayLoadFld();
			// The payload field is matched as one child local name of the AE element with a null
			// namespace, not evaluated as a path.
			N payloadElement = mutableModel.getFirstChildElementByName(aeElement, null, payloadXpath);

			// The AE element is attached before the payload is moved out of it.
			mutableModel.appendChild(root, aeElement);

			// The body is appended to the root only when the payload field was present in the map.
			if (payloadElement != null && payloadXpath != null && !payloadXpath.equals("")) {
				
				if (isHaveBodySchema()) {

					// In the stringData case, the payload's first child node (its text) is moved
					// under body/stringData, and the emptied payload element is removed.
					N stringData = nodeFactory.createElement(requestOrRplySchemaNamespace, ELM_STRINGDATA, NS_PREFIX);
					N payloadElementChild = mutableModel.getFirstChild(payloadElement);
					mutableModel.appendChild(stringData, payloadElementChild);

					mutableModel.appendChild(body, stringData);
					mutableModel.delete(payloadElement);
				} 
				
				else {

					// delete returns the removed payload node, whose string value is re-encoded,
					// stripped of any DOCTYPE and parsed as XML.
					String payloadStr = mutableModel.getStringValue(mutableModel.delete(payloadElement));
					payloadStr = getEncodedString(payloadStr);
					payloadStr = removeDocType(payloadStr);
					N bodyDoc = null;
					N bodyElementInBodyDoc = null;
					try {
						bodyDoc = documentHandler.parse(new InputSource(new StringReader(payloadStr)), "");
					} catch (Exception e) {
						// If parsing fails, the raw string is wrapped as a text node, so the body
						// still carries the payload.
						bodyDoc = nodeFactory.createDocument(null, null);
						N body2 = nodeFactory.createText(payloadStr);
						mutableModel.appendChild(bodyDoc, body2);

					}
					// Takes the first child of the parsed document, normally its root element, and
					// moves it under body.
					bodyElementInBodyDoc = mutableModel.getFirstChild(bodyDoc);
					mutableModel.appendChild(body, bodyElementInBodyDoc);
				}
				mutableModel.appendChild(root, body);
			}
			mutableModel.appendChild(doc, root);

			// Because the tree is doc/root/aeElement, the hidden paths are resolved relative to
			// the AE element.
			filterHidden(doc, aeSchema.getLocalName(), requestOrRplySchema.getTargetNamespace(), xPaths);
			// Returns the root element, not the document node.
			N operationStructure = mutableModel.getFirstChildElement(doc);

			return operationStructure;

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}

	@SuppressWarnings("unchecked")
	private void appendMapElements(ElementDefinition parentDefinition, Map<Object, Object> map, N parentNode) {
		try {

			Type elementType = parentDefinition.getType();
			ComplexType complexElementType = null;
			ModelGroup elementModelGroup = null;

			if (elementType instanceof ComplexType) {
				complexElementType = (ComplexType) elementType;
				elementModelGroup = complexElementType.getContentType().getContentModel().getTerm();
			}

			List<SchemaParticle> schemaParticles = elementModelGroup.getParticles();
			List<SchemaParticle> allParticles = new ArrayList<SchemaParticle>();

			for (SchemaParticle childParticle : schemaParticles) {
				// Only one level of nested model group is flattened; a group inside that group
				// stays a non-element term and is skipped below.
				if (childParticle instanceof ParticleWithModelGroupTerm) {
					ParticleTerm childTerm = ((ParticleWithModelGroupTerm) childParticle).getTerm();
					ModelGroup selectionGroup = (ModelGroup) childTerm;
					allParticles.addAll(selectionGroup.getParticles());
				} else {
					allParticles.add(childParticle);
				}
			}
			for (SchemaParticle particle : allParticles) {
				ParticleTerm term = particle.getTerm();
				ElementDefinition childElementDefinition = null;

				if (term instanceof ElementDefinition) {
					childElementDefinition = (ElementDefinition) term;
				} else {
					continue;
				}
				String childElementName = childElementDefinition.getLocalName();
				Object mapElementValue = map.get(childElementName);
				if (childElementName != null && mapElementValue != null) {
					// Every generated element takes the namespace of the request or reply
					// definition, not that of parentDefinition.
					N element = nodeFactory.createElement(elementDefinition.getTargetNamespace(), childElementName, NS_PREFIX);
					mutableModel.appendChild(parentNode, element);
					Type childElementType = childElementDefinition.getType();
					ComplexType complexChildElementType = null;
					ModelGroup childModelGroup = null;

					if (childElementType instanceof ComplexType) {
						complexChildElementType = (ComplexType) childElementType;
						childModelGroup = complexChildElementType.getContentType().getContentModel().getTerm();
					}
					// No model group means simple content, which is written as text.
					if (childModelGroup == null) {
						if (childElementType instanceof AtomicType) {
							AtomicType atomicType = (AtomicType) childElementType;
							NativeType nativeType = atomicType.getNativeType();
							if (nativeType.equals(NativeType.BASE64_BINARY)) {

								String base64EncData = null;
								// A byte array is Base64-encoded; any other value is taken to be
								// an already encoded string.
								if (mapElementValue instanceof byte[]) {
									base64EncData = Base64Codec.encodeBase64((byte[]) mapElementValue);
								} else {
									base64EncData = (String) mapElementValue;
								}

								N text = nodeFactory.createText(base64EncData);
								mutableModel.appendChild(element, text);
								continue;
							}
						}
						// Other values use toString, so an Integer 5 becomes "5".
						N text = nodeFactory.createText(mapElementValue.toString());
						mutableModel.appendChild(element, text);
						continue;
					}
					// A complex child whose value is not a HashMap keeps the empty element
					// appended above.
					if (mapElementValue instanceof HashMap<?, ?>) {

						Map<Object, Object> mapElement = (Map<Object, Object>) mapElementValue;

						// Repeating elements are stored under the keys 1, 2, 3, ...
						boolean isRepeating = mapElement.get(new Integer(1)) != null;
						// Occurrences are read from keys 1, 2, 3… and stop at the first missing
						// index. For {1:a, 2:b}: a fills the first element, iteration becomes 2
						// and size 2 ≥ 2 adds a sibling, b fills it, iteration becomes 3 and size
						// 2 < 3 adds none, and get(3) is null so the loop ends.
						if (isRepeating) {
							int iteration = 1;
							while (true) {
								Map<Object, Object> repeatingElementChild = (Map<Object, Object>) mapElement.get(new Integer(iteration++));
								if (repeatingElementChild == null)
									break;
								appendMapElements(childElementDefinition, repeatingElementChild, element);

								if (mapElement.size() >= iteration) {
									element = nodeFactory.createElement(elementDefinition.getTargetNamespace(), childElementName, NS_PREFIX);
									mutableModel.appendChild(parentNode, element);
								}
							}
						} else {
							appendMapElements(childElementDefinition, mapElement, element);
						}

					}
				}
			}
		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the XML declaration's encoding through StAX and returns UTF-8 data unchanged.
	 * Otherwise it round-trips the string through the declared charset. If the encoding is unknown
	 * or unsupported, the exception is printed and the input is returned as is.
	 */
	protected String getEncodedString(String data) throws Exception {
		try {
			XMLInputFactory factory = XMLInputFactory.newInstance();
			// getBytes() with no argument uses the platform default charset to feed the reader.
			XMLStreamReader reader = factory.createXMLStreamReader(new ByteArrayInputStream(data.getBytes()));
			String xmlEncoding = reader.getEncoding();
			if ("UTF-8".equals(xmlEncoding)) {
				return data;
			}

			return new String(data.getBytes(xmlEncoding), xmlEncoding);
		}

		catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
}
