/*
 * Turns an XML request node into a nested Rendezvous message. encode looks up the message's schema
 * definitions, finds the header element named by messageName and an optional body element in the
 * data, and passes both to buildEnvelope. buildEnvelope writes fixed envelope header fields and a
 * prefix list of the schema paths. It then gets the data submessage from buildMessage and replaces
 * its message-ID, closure, operation and protocol fields. buildMessage walks the schema particles:
 * atomic children become typed fields, the payload field gets the body, and complex children
 * become nested submessages, either through buildMessage itself or through buildSequence for
 * repeating groups. Each submessage carries a class name and a 1-based path index, which
 * resolveAeClass and indexOfPath take from schema foreign attributes and the path list.
 */
package com.tibco.bw.sharedresource.bc.runtime.transport;

import com.tibco.bw.sharedresource.bc.runtime.BcConnectionAeInfo;
import com.tibco.bw.sharedresource.bc.runtime.BcConnectionAeSchema;
import com.tibco.bw.sharedresource.bc.runtime.BcConnectionSharedRecource;
import com.tibco.bw.sharedresource.bc.runtime.Resources;
import com.tibco.neo.localized.LocalizedMessage;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvMsg;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.commons.codec.binary.Base64;
import org.genxdm.Model;
import org.genxdm.NodeKind;
import org.genxdm.ProcessingContext;
import org.genxdm.xs.components.ElementDefinition;
import org.genxdm.xs.components.ForeignAttributes;
import org.genxdm.xs.components.ModelGroup;
import org.genxdm.xs.components.ParticleTerm;
import org.genxdm.xs.components.SchemaParticle;
import org.genxdm.xs.components.SchemaWildcard;
import org.genxdm.xs.types.AtomicType;
import org.genxdm.xs.types.ComplexType;
import org.genxdm.xs.types.NativeType;
import org.genxdm.xs.types.Type;

/**
 * The fields that the constructor sets are declared in B2BEncoder; the methods here only read
 * them.
 */
public class B2BRvEncoder<N> extends B2BEncoder<N> {

	private B2BRvEncoder(N data,
			ProcessingContext<N> processingContext,
			BcConnectionSharedRecource connectionSharedRecource,
			ElementDefinition elementDefinition,
			String messageName,
			String operation,
			String messageId,
			boolean waitForReply,
			boolean autoGenerateTransactionID) {

		this.data = data;
		this.processingContext = processingContext;
		this.connectionSharedRecource = connectionSharedRecource;
		this.elementDefinition = elementDefinition;
		this.operation = operation;
		this.messageName = messageName;
		this.messageId = messageId;
		this.waitForReply = waitForReply;
		this.autoGenerateTransactionID = autoGenerateTransactionID;

	}

	/**
	 * This is the only way to get an instance, since the constructor is private. Every argument is
	 * stored as given, with no checks.
	 */
	public static <N> B2BRvEncoder<N> create(N data,
			ProcessingContext<N> processingContext,
			BcConnectionSharedRecource connectionSharedRecource,
			ElementDefinition elementDefinition,
			String messageName,
			String operation,
			String messageId,
			boolean waitForReply,
			boolean autoGenerateTransactionID) {

		return new B2BRvEncoder<N>(data,
				processingContext,
				connectionSharedRecource,
				elementDefinition,
				messageName,
				operation,
				messageId,
				waitForReply,
				autoGenerateTransactionID);

	}


	/**
	 * Returns the full envelope. It throws if the request element has no child named messageName,
	 * and getChildDefinition throws if the request element's type is not complex.
	 */
	public TibrvMsg encode() throws Exception {

		String stringValue;
		Model<N> model = processingContext.getModel();
		BcConnectionAeSchema aeSchema = connectionSharedRecource.getBcConnectionAeSchema();
		// aeElementDefinition is the connection schema's definition of the message and drives the
		// field layout in buildMessage. The child definition found below is used only to locate
		// the header node in the data.
		BcConnectionAeInfo aeInfo = aeSchema.getAeInfo(messageName);
		ElementDefinition aeElementDefinition = aeInfo.getElementDefinition();
		
		ElementDefinition aeElementDef = getChildDefinition(elementDefinition, messageName);
		// A missing body child is allowed. It leaves ioNode and content null, so the payload field
		// is left out.
		ElementDefinition ioElementDef = getChildDefinition(elementDefinition, "body");
		
		if (aeElementDef == null) {
			LocalizedMessage lm = new LocalizedMessage(Resources.ERROR_MISSING_IO_SCHEMA_HEADER,
					new Object[] { elementDefinition.getTargetNamespace() });
			throw new Exception(lm.toString());
		}

		N aeNode = null; 

		aeNode = model.getFirstChildElementByName(data, aeElementDef.getTargetNamespace(), aeElementDef.getLocalName());

		// The body node is looked up in the header element's namespace.
		N ioNode = ioElementDef == null ? null : model.getFirstChildElementByName(data, aeElementDef.getTargetNamespace(), ioElementDef.getLocalName());

		// Deal with string data issue
		boolean isDefaultType = false;
		// When the body's content model has exactly one particle, a string element named
		// stringData, the body is sent as plain text instead of serialized XML.
		if (ioElementDef != null) {
			ComplexType ioElementDefComplexType = (ComplexType) ioElementDef.getType();
			ModelGroup term = ioElementDefComplexType.getContentType().getContentModel().getTerm();
			Iterator<?> iter = null;

			if (term != null) {
				iter = term.getParticles().iterator();
			}

			SchemaParticle particle = (SchemaParticle) iter.next();
			ElementDefinition ed = (ElementDefinition) particle.getTerm();
			Type eType = ed.getType();
			String eName = ed.getLocalName();

			if (eType instanceof AtomicType) {
				AtomicType at = (AtomicType) eType;
				if (at.getNativeType().equals(NativeType.STRING) && "stringData".equals(eName)) {
					if (iter != null && !iter.hasNext()) {
						isDefaultType = true;
					}
				}
			}
		}

		N content = null;

		// Only the body's first child is taken as the content.
		if (ioNode != null) {
			content = model.getFirstChild(ioNode);
		}

		// For a string-only body, the text of the first child replaces the node. buildEnvelope
		// then sends it through toString instead of serializing it.
		if (isDefaultType && content != null) {
			stringValue = model.getStringValue(content);
			content = (N) stringValue;
		}

		// The order of the schema path list fixes every ^idx^ value written further down.
		TibrvMsg envelope = buildEnvelope(aeNode, content, aeInfo.getPayLoadFld(), aeElementDef.getTargetNamespace(), aeElementDefinition, aeSchema.getAePaths().toArray(new String[0]));
		return envelope;
	}

	/**
	 * Node content is serialized with nodeToDocumentString, any other non-null value with
	 * toString, and null content leaves xmlBody null.
	 */
	@SuppressWarnings("unused")
	private TibrvMsg buildEnvelope(N baseAeNode, Object content, String payloadFieldName, String targetNamespace, ElementDefinition elementDefinition, String[] aePaths) throws Exception {

		TibrvMsg envelope = new TibrvMsg();

		try {
			// setStringEncoding is a static, process-wide setting, and it is set again before each
			// message is built. A failure is only printed and the build goes on.
			TibrvMsg.setStringEncoding("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		String xmlBody = null;

		if (processingContext.isNode(content)) {
			xmlBody = nodeToDocumentString(processingContext.node(content));
		} else if (content != null) {
			xmlBody = content.toString();
		}

		// These fixed envelope header fields come before the prefix list and the data submessage.
		envelope.add("^pfmt^", new Short((short) 10));
		envelope.add("^type^", new Short((short) 1));
		envelope.add("^ver^", new Short((short) 30));
		envelope.add("^prefixList^", buildPrefixList(aePaths));
		// data holds the header fields in schema order. Each update below removes any existing
		// field of that name before adding it, so each name ends up with a single value.
		TibrvMsg data = buildMessage(baseAeNode, xmlBody, payloadFieldName, targetNamespace, elementDefinition, aePaths);

		BcConnectionAeInfo currentAeInfo = connectionSharedRecource.getBcConnectionAeSchema().getAeInfo(messageName);

		// The message-ID field is replaced with messageId only when the schema names that field
		// and auto generation is on. Otherwise any value taken from the input XML stays.
		if ((currentAeInfo.getMessageIDFld() != null) && (!"".equals(currentAeInfo.getMessageIDFld()))) {
			if (autoGenerateTransactionID) {
				data.removeField(currentAeInfo.getMessageIDFld());
				data.add(currentAeInfo.getMessageIDFld(), messageId);
			}
		}

		// A request-reply send requires a closure field in the schema and throws without one. The
		// existing closure value is read, then replaced with an XML closure built around
		// messageId.
		if (waitForReply) {
			String closureFld = currentAeInfo.getClosureFld();
			if ((closureFld == null) || ("".equals(closureFld))) {
				LocalizedMessage lm = new LocalizedMessage(Resources.ERROR_MISSING_AE_CLASS_FIELD, new Object[] { connectionSharedRecource.getContext().getSharedResourceName(), currentAeInfo.getName() });

				throw new Exception(lm.toString());
			}

			Object origData = null;
			if (data.get(currentAeInfo.getClosureFld()) != null) {
				origData = data.get(currentAeInfo.getClosureFld());
			}
			String payload = origData == null ? null : origData.toString();
			data.removeField(currentAeInfo.getClosureFld());
			data.add(currentAeInfo.getClosureFld(), createClosure(messageId, payload));
		}

		// These default field names apply when the schema leaves the names empty. Both fields are
		// always rewritten, with the operation and with the connection's protocol.
		String OperationIDFld = "operationID";
		String ProtocolIDFld = "standardID";
		if ((currentAeInfo.getOperationIDFld() != null) && (!"".equals(currentAeInfo.getOperationIDFld()))) {
			OperationIDFld = currentAeInfo.getOperationIDFld();
		}

		data.removeField(OperationIDFld);
		data.add(OperationIDFld, operation);

		if ((currentAeInfo.getProtocolIDFld() != null) && (!"".equals(currentAeInfo.getProtocolIDFld()))) {
			ProtocolIDFld = currentAeInfo.getProtocolIDFld();
		}

		data.removeField(ProtocolIDFld);
		data.add(ProtocolIDFld, connectionSharedRecource.getProtocol());

		envelope.add("^data^", data);

		return envelope;
	}

	/**
	 * Holds a field "default" and a last numbered field, both set to the scalar path, with fields
	 * 1 to n holding aePaths in order. For two paths the fields are default, 1, 2 and 3, with 3
	 * the scalar path. That n+1 position is the ^idx^ that binary fields refer to.
	 */
	private TibrvMsg buildPrefixList(String[] aePaths) throws TibrvException {

		TibrvMsg prefixList = new TibrvMsg();

		try {
			TibrvMsg.setStringEncoding("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		int i = 0;
		prefixList.add("default", "/tibco/public/scalar/ae");

		for (i = 0; (aePaths != null) && (i < aePaths.length); i++) {
			prefixList.add(String.valueOf(i + 1), aePaths[i]);
		}

		prefixList.add(String.valueOf(i + 1), "/tibco/public/scalar/ae");

		return prefixList;
	}

	/**
	 * Returns null when the definition has no complex content model or aeNode is null, and
	 * recursive callers then skip the field. Otherwise the message starts with ^class^ and ^idx^
	 * and adds one field per element particle, in schema order.
	 */
	private TibrvMsg buildMessage(N aeNode, Object content, String payloadFieldName, String targetNamespace, ElementDefinition elementDefinition, String[] aePaths) throws Exception {

		Model<N> model = processingContext.getModel();
		ModelGroup term = null;

		if (elementDefinition != null) {
			Type type = elementDefinition.getType();
			if (type instanceof ComplexType) {
				ComplexType complexType = (ComplexType) type;
				term = complexType.getContentType().getContentModel().getTerm();
			}
		}

		if ((term == null) || (aeNode == null)) {
			return null;
		}

		StringBuffer aePathBuffer = new StringBuffer();
		StringBuffer aeClassBuffer = new StringBuffer();
		// This throws when neither the element nor its type carries both a path attribute and a
		// class attribute.
		resolveAeClass(elementDefinition, aePathBuffer, aeClassBuffer);

		try {
			TibrvMsg cData = new TibrvMsg();
			try {
				TibrvMsg.setStringEncoding("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			ElementDefinition ed = null;

			Iterator<SchemaParticle> iter;

			String aePath = aePathBuffer.toString();
			cData.add("^class^", aeClassBuffer.toString());
			// indexOfPath throws if the path is not in aePaths, so the schema annotations and the
			// path list must agree.
			cData.add("^idx^", new Integer(indexOfPath(aePaths, aePath)));

			for (iter = (Iterator<SchemaParticle>) term.getParticles().iterator(); iter != null && iter.hasNext(); ) {

				SchemaParticle particle = iter.next();
				ParticleTerm pterm = particle.getTerm();

				// A wildcard particle ends the walk. The header node's children are copied into
				// cData as untyped fields and cData is returned, so fields added earlier stay and
				// later particles are not read.
				if ((pterm instanceof ElementDefinition)) {
					ed = (ElementDefinition) pterm;
				} else if ((Object) pterm instanceof SchemaWildcard) {
					N xmlNode = processingContext.getModel().getFirstChild(aeNode);

					if (xmlNode == null) {
						return null;
					}
					return addXmlFields(cData, xmlNode);
				}

				String ename = ed.getLocalName();
				Type etype = ed.getType();

				TibrvMsg cData2 = null;

				// A complex type marked sequenceGN=true becomes a list that buildSequence builds
				// from repeated children of aeNode. Any other complex type encodes only the first
				// matching child, recursively.
				if ((etype instanceof ComplexType)) {
					if (resolveAeClass(ed, aePathBuffer, aeClassBuffer)) {
						cData2 = buildSequence(aeNode, targetNamespace, ed, aePathBuffer.toString(), aeClassBuffer.toString(), aePaths);
					}

					else {
						N nextNode = model.getFirstChildElementByName(aeNode, targetNamespace, ename);
						cData2 = buildMessage(nextNode, null, null, targetNamespace, ed, aePaths);
					}
				} else if (ename.equals(payloadFieldName)) {
					if (content != null) {
						cData.add(ename, content);
					}

				} else {
					N node = model.getFirstChildElementByName(aeNode, targetNamespace, ename);

					String value = node == null ? null : model.getStringValue(node);

					// An absent element adds nothing, and only the native types listed below add a
					// field. For example, "42" for an int type becomes Integer 42. A number string
					// that does not parse throws NumberFormatException, which the TibrvException
					// catch below does not wrap.
					if ((value != null) && ((etype instanceof AtomicType))) {
						AtomicType at = (AtomicType) etype;
						TibrvMsg binMsg;
						if (at.getNativeType().equals(NativeType.STRING)) {
							cData.add(ename, value);
						}

						else if ((at.getNativeType().equals(NativeType.INT)) || (at.getNativeType().equals(NativeType.INTEGER))) {
							cData.add(ename, new Integer(value));
						}

						else if (at.getNativeType().equals(NativeType.LONG)) {
							cData.add(ename, new Long(value));
						}

						else if (at.getNativeType().equals(NativeType.DOUBLE)) {
							cData.add(ename, new Double(value));
						}

						else if (at.getNativeType().equals(NativeType.BOOLEAN)) {
							cData.add(ename, new Boolean(value));
						}

						else if (at.getNativeType().equals(NativeType.BASE64_BINARY)) {
							// A binary value is wrapped in a submessage of class binary. It holds
							// the decoded bytes, and its index is n+1 for n paths, which is the
							// scalar entry of the prefix list.
							binMsg = new TibrvMsg();
							try {
								TibrvMsg.setStringEncoding("UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}


							int len = aePaths == null ? 0 : aePaths.length;
							binMsg.add("^class^", "binary");
							binMsg.add("^idx^", new Integer(len + 1));
							binMsg.add("^value^", Base64.decodeBase64(value.getBytes()));
							cData.add(ename, binMsg);
						}

					}

				}

				if (cData2 != null) {
					cData.add(ename, cData2);
				}
			}

			return cData;
		} catch (TibrvException e) {
			LocalizedMessage lm = new LocalizedMessage(Resources.ERROR_RVMSG_ERROR, new Object[] { e.getMessage() });

			throw new Exception(lm.toString(), e);
		}
	}

	/**
	 * Builds a list for a repeating element. Each child of parent whose local name matches the
	 * definition's name becomes a numbered item with its own ^class^ and ^idx^ plus its fields.
	 * Returns null when no child matches or the type has no content model.
	 */
	private TibrvMsg buildSequence(N parent, String targetNamespace, ElementDefinition elementDefinition, String aePath, String aeClass, String[] aePaths) throws Exception {

		Model<N> model = processingContext.getModel();
		ElementDefinition ed = null;

		Type type = elementDefinition.getType();

		ModelGroup term = null;
		if ((type instanceof ComplexType)) {
			ComplexType complexType = (ComplexType) type;
			term = complexType.getContentType().getContentModel().getTerm();
		}
		StringBuffer aePathBuffer = new StringBuffer();
		StringBuffer aeClassBuffer = new StringBuffer();
		TibrvMsg data = null;
		int index = 0;
		try {
			Iterable<?> elementList = model.getChildElements(parent);
			Iterator<?> iter;
			for (iter = elementList.iterator();
					(term != null) && (iter != null) && (iter.hasNext());) {

				Object node = null;
				node = iter.next();
				
				if(!processingContext.isNode(node)){
					continue;
				}
				
				// Matching uses the local name only. Non-node items and children with other names
				// are skipped.
				if (model.getLocalName((N) node) == null || !elementDefinition.getName().getLocalPart().equals(model.getLocalName((N) node))) {
					continue;
				}

				// The list header is created only at the first match, so no match leaves data
				// null.
				if (data == null) {
					data = new TibrvMsg();

					try {
						TibrvMsg.setStringEncoding("UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					data.add("^class^", aeClass);
					data.add("^idx^", indexOfPath(aePaths, aePath));
				}

				// Each item's class and path come from the type's attributes, while the list
				// header uses the values passed in from the element.
				ForeignAttributes queryElementType = (ForeignAttributes) type;

				readAeAttributes(queryElementType, aePathBuffer, aeClassBuffer);

				TibrvMsg idx = new TibrvMsg();
				try {
					TibrvMsg.setStringEncoding("UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				idx.add("^class^", aeClassBuffer.toString());
				idx.add("^idx^", indexOfPath(aePaths, aePathBuffer.toString()));

				Iterator<SchemaParticle> term1;
				for (term1 = (Iterator<SchemaParticle>) term.getParticles().iterator(); (term1 != null) && (term1.hasNext());) {
					ed = (ElementDefinition) term1.next().getTerm();

					Type etype = ed.getType();
					String ename = ed.getLocalName();

					TibrvMsg idxChild;

					if ((etype instanceof ComplexType)) {
						N nextNode = model.getFirstChildElementByName((N) node, targetNamespace, ename);
						idxChild = buildMessage(nextNode, null, null, targetNamespace, ed, aePaths);
						if (idxChild != null) {
							idx.add(ename, idxChild);
						}

					} else {
						N childNode = model.getFirstChildElementByName((N) node, targetNamespace, ename);

						String value = childNode == null ? null : model.getStringValue(childNode);

						// Empty strings are skipped here. Only the string, int, integer, long,
						// base64Binary and boolean native types add a field.
						if ((value != null) && (!"".equals(value))) {
							AtomicType at = (AtomicType) etype;
							if (at.getNativeType().equals(NativeType.STRING)) {
								idx.add(ename, value);
							} else {
								if ((!at.getNativeType().equals(NativeType.INT)) && (!at.getNativeType().equals(NativeType.INTEGER))) {
									if (at.getNativeType().equals(NativeType.LONG)) {
										idx.add(ename, new Long(value));
									} else if (at.getNativeType().equals(NativeType.BASE64_BINARY)) {
										TibrvMsg binMsg = new TibrvMsg();
										try {
											TibrvMsg.setStringEncoding("UTF-8");
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
										

										int len = aePaths == null ? 0 : aePaths.length;
										binMsg.add("^class^", "binary");
										binMsg.add("^idx^", new Integer(len + 1));
										binMsg.add("^value^", Base64.decodeBase64(value.getBytes()));
										idx.add(ename, binMsg);
									} else if (at.getNativeType().equals(NativeType.BOOLEAN)) {
										idx.add(ename, new Boolean(value));
									}

								}
								else {
									idx.add(ename, new Integer(value));
								}

							}

						}

					}

				}

				// Item keys are 1-based: the first match is ^1^, the second ^2^.
				index++;
				data.add("^" + index + "^", idx);
			}

			return data;
		} catch (TibrvException e) {
			LocalizedMessage lm = new LocalizedMessage(Resources.ERROR_RVMSG_ERROR, new Object[] { e.getMessage() });

			throw new Exception(lm.toString(), e);
		}
	}

	/**
	 * Clears both buffers, then fills them from the element's aemeta attributes, falling back to
	 * its type's attributes when either buffer is empty. Returns false without reading anything
	 * when there is no complex content model. Otherwise it throws if a buffer is still empty, and
	 * returns the sequenceGN flag from whichever source was read last.
	 */
	private boolean resolveAeClass(ElementDefinition elementDefinition, StringBuffer aePathBuffer, StringBuffer aeClassBuffer) throws Exception {
		ModelGroup term = null;
		boolean seq = false;

		if (elementDefinition != null) {
			Type type = elementDefinition.getType();
			if (type instanceof ComplexType) {
				ComplexType complexType = (ComplexType) type;
				term = complexType.getContentType().getContentModel().getTerm();
			}
		}

		aePathBuffer.setLength(0);
		aeClassBuffer.setLength(0);

		if ((term == null) || (elementDefinition == null)) {
			return seq;
		}

		seq = readAeAttributes(elementDefinition, aePathBuffer, aeClassBuffer);

		if ((aePathBuffer.length() == 0) || (aeClassBuffer.length() == 0)) {
			seq = readAeAttributes((ForeignAttributes) elementDefinition.getType(), aePathBuffer, aeClassBuffer);
		}

		if ((aePathBuffer.length() == 0) || (aeClassBuffer.length() == 0)) {
			LocalizedMessage lm = new LocalizedMessage(Resources.ERROR_MISSING_AECLASSINFO_DATA, new Object[] { elementDefinition });

			throw new Exception(lm.toString());
		}

		return seq;
	}

	@SuppressWarnings("unused")
	private boolean readAeAttributes(ForeignAttributes foreignAttributes, StringBuffer aePathBuffer, StringBuffer aeClassBuffer) {
		QName attrName = null;
		Set<String> pathConstants = new HashSet<String>(Arrays.asList(new String[] { "aeDir", "declAEDir" }));
		
		Set<String> classConstants = new HashSet<String>(Arrays.asList(new String[] { "aeLocal", "declAEType" }));
		
		boolean isSequence = false;
		
		aePathBuffer.setLength(0);
		aeClassBuffer.setLength(0);
		for (Iterator<?> iter = foreignAttributes.getForeignAttributeNames().iterator(); (iter != null) && (iter.hasNext());) {
			attrName = (QName) iter.next();
			
			if (("http://www.tibco.com/ns/aemeta".equals(attrName.getNamespaceURI())) && (pathConstants.contains(attrName.getLocalPart()))) {
				aePathBuffer.append(foreignAttributes.getForeignAttributeValue(attrName));
			}
			
			else if (("http://www.tibco.com/ns/aemeta".equals(attrName.getNamespaceURI())) && (classConstants.contains(attrName.getLocalPart()))) {
				aeClassBuffer.append(foreignAttributes.getForeignAttributeValue(attrName));
			}

			else if ((("http://www.tibco.com/ns/aemeta".equals(attrName.getNamespaceURI())) && ("sequenceGN".equals(attrName.getLocalPart()))) && ("true".equals(foreignAttributes.getForeignAttributeValue(attrName)))) {
				isSequence = true;
			}

		}

		return isSequence;
	}

	/**
	 * Returns the 1-based position of the first equal entry. For example, path B in [A, B] gives
	 * 2. If nothing matches, it prints the list and the path to standard output and throws.
	 */
	private int indexOfPath(String[] aePaths, String pathValue) throws Exception {
		int i = 0;
		int index = -1;
		for (i = 0; (aePaths != null) && (i < aePaths.length); i++) {
			if (pathValue.equals(aePaths[i])) {
				index = i + 1;
				break;
			}
		}

		if (index < 0) {

			System.out.println("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
			if (aePaths != null) {
				for (int j = 0; j < aePaths.length; j++) {
					System.out.println("aepath=" + aePaths[j]);
				}
			} else {
				System.out.println("AEPATHS == null!!!!!!");
			}
			System.out.println("path=" + pathValue);
			System.out.println("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");

			LocalizedMessage lm = new LocalizedMessage(Resources.ERROR_UNMATCHED_AECLASSINFO_ERROR);

			throw new Exception(lm.toString());
		}

		return index;
	}

	/**
	 * Copies an untyped XML subtree into nested Rendezvous fields by local name: text-only
	 * elements become strings and others become submessages. Errors are rethrown unchecked, so
	 * no partial message is returned.
	 */
	private TibrvMsg addXmlFields(TibrvMsg theRvMsg, N theXmlNode) {
		try {
			Model<N> model = processingContext.getModel();

			N theNode = theXmlNode;
			// Skips leading siblings that are neither elements nor text, such as comments.
			// Siblings after the first kept node are not filtered.
			while (theNode != null && model.getNodeKind(theNode) != NodeKind.ELEMENT && (model.getNodeKind(theNode) != NodeKind.TEXT)) {
				theNode = model.getNextSibling(theNode);

			}

			while (theNode != null) {
				N curNode = model.getFirstChild(theNode);

				// A node with no children, or with text as its first child, becomes a string field
				// holding the node's whole string value. Any other node becomes a submessage that
				// is filled recursively from its first child.
				if (curNode == null) {
					theRvMsg.add(model.getLocalName(theNode), model.getStringValue(theNode));
				} else if (model.getNodeKind(curNode) == NodeKind.TEXT) {
					theRvMsg.add(model.getLocalName(theNode), model.getStringValue(theNode));
				} else {

					TibrvMsg childRvMsg = null;
					childRvMsg = new TibrvMsg();
					try {
						TibrvMsg.setStringEncoding("UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					theRvMsg.add(model.getLocalName(theNode), childRvMsg);
					
					addXmlFields(childRvMsg, model.getFirstChild(theNode));
				}

				theNode = model.getNextSibling(theNode);
			}

		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return theRvMsg;
	}

	/**
	 * Returns the first element particle with the given local name, or null if there is none.
	 * Throws a localized error when the parent's type is not complex.
	 */
	private ElementDefinition getChildDefinition(ElementDefinition parent, String childName) throws Exception {

		Type type = parent.getType();
		if ((type instanceof ComplexType)) {
			ComplexType complexType = (ComplexType) type;
			ModelGroup term = complexType.getContentType().getContentModel().getTerm();

			for (Iterator iter = term.getParticles().iterator(); iter.hasNext();) {
				SchemaParticle particle = (SchemaParticle) iter.next();
				ParticleTerm pterm = particle.getTerm();

				if ((pterm instanceof ElementDefinition)) {
					ElementDefinition ed = (ElementDefinition) pterm;

					if (ed.getLocalName().equals(childName)) {
						return ed;
					}
				}

			}


		} else {
			LocalizedMessage lm = new LocalizedMessage(Resources.ERROR_ELEMENT_IS_NOT_A_COMPLEX_TYPE, new Object[] { parent });

			throw new Exception(lm.toString());
		}

		return null;
	}


	/**
	 * For example, origId "abc" gives <B2BClosure><systemClosure>abc</systemClosure></B2BClosure>.
	 */
	public String createClosure(String origId, String origData) {
		StringBuffer sb = new StringBuffer(256);
		sb.append(openTag("B2BClosure"));
		sb.append(openTag("systemClosure"));

		sb.append(origId);

		sb.append(closeTag("systemClosure", 0));
		sb.append(closeTag("B2BClosure", 0));
		return sb.toString();
	}

	private String openTag(String tagName) {
		return "<" + tagName + ">";
	}

	private String closeTag(String tagName, int indentation) {
		return "</" + tagName + ">";
	}

}
