/*
 * Converts an XML node (`data`) into a map of field values for a JMS message. `encode` looks up
 * the AE message info by `messageName` and locates the header and body definitions under
 * `elementDefinition`. It then turns the header element into a nested map through the recursive
 * `toMap`, adds the operation, protocol, closure and id fields in `putHeaderFields`, and finally
 * stores the body as a string under the payload field. Instances come only from the static
 * `create` factory, which fills the inherited fields that `encode` later reads.
 */
package com.tibco.bw.sharedresource.bc.runtime.transport;

import com.tibco.bw.sharedresource.bc.runtime.BcConnectionAeInfo;
import com.tibco.bw.sharedresource.bc.runtime.BcConnectionSharedRecource;
import com.tibco.bw.sharedresource.bc.runtime.Resources;
import com.tibco.neo.localized.LocalizedMessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

import org.genxdm.Model;
import org.genxdm.ProcessingContext;
import org.genxdm.bridgekit.xs.simple.Base64Codec;
import org.genxdm.xs.components.ElementDefinition;
import org.genxdm.xs.components.ModelGroup;
import org.genxdm.xs.components.ParticleTerm;
import org.genxdm.xs.components.SchemaParticle;
import org.genxdm.xs.types.AtomicType;
import org.genxdm.xs.types.ComplexType;
import org.genxdm.xs.types.NativeType;
import org.genxdm.xs.types.SimpleType;
import org.genxdm.xs.types.Type;

public class B2BJmsEncoder<N> extends B2BEncoder<N> {

	/**
	 * Private, so every instance is built through `create`; the fields assigned here are inherited
	 * from `B2BEncoder`.
	 */
	private B2BJmsEncoder(N data, ProcessingContext<N> processingContext, BcConnectionSharedRecource connectionSharedRecource,
			ElementDefinition elementDefinition, String messageName, String operation, String messageId,
			boolean waitForReply, boolean autoGenerateTransactionID) {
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

	public static <N> B2BJmsEncoder<N> create(N data, ProcessingContext<N> processingContext,
			BcConnectionSharedRecource c25ShareRecource, ElementDefinition elementDefinition, String messageName,
			String operation, String messageId, boolean waitForReply, boolean autoGenerateTransactionID) {
		return new B2BJmsEncoder<N>(data, processingContext, c25ShareRecource, elementDefinition, messageName,
				operation, messageId, waitForReply, autoGenerateTransactionID);
	}

	/**
	 * Returns header values keyed by local name, the header fields from `putHeaderFields`, and the
	 * body text under the AE payload field name.
	 */
	public Map<Object, Object> encode() throws Exception {
		Model<N> model = processingContext.getModel();

		// `expandable` becomes true only when the body schema holds exactly one string element
		// named `stringData`; its text is then sent as is instead of as serialized XML.
		boolean expandable = false;
		String bodyName = "body";
		String stringName = "stringData";
		// `ioCei`, the AE-side definition for this message, decides which header children `toMap`
		// reads.
		BcConnectionAeInfo aeInfo = connectionSharedRecource.getBcConnectionAeSchema().getAeInfo(messageName);
		ElementDefinition ioCei = aeInfo.getElementDefinition();
		// The header definition is found by using the message name as its local name; without it
		// nothing can be mapped, so the method throws.
		ElementDefinition headerEd = findChildDefinition(elementDefinition, messageName);
		ElementDefinition bodyEd = findChildDefinition(elementDefinition, bodyName);
		if (headerEd == null) {
			LocalizedMessage message = new LocalizedMessage(Resources.ERROR_MISSING_IO_SCHEMA_HEADER,
					new Object[] { elementDefinition.getTargetNamespace() });
			throw new Exception(message.toString());
		}

		String payloadFld = aeInfo.getPayLoadFld();

		N header = model.getFirstChildElementByName(data, headerEd.getTargetNamespace(), headerEd.getLocalName());
		// The body is looked up in the header's namespace, not in that of `bodyEd`.
		N body = model.getFirstChildElementByName(data, headerEd.getTargetNamespace(), bodyName);
		N payload = null;
		String payloadString = null;

		if (bodyEd != null) {
			// Inspects only the first particle of the body's content model, together with
			// `it.hasNext()`, to test for the single-`stringData` shape.
			ModelGroup mg = ((ComplexType) bodyEd.getType()).getContentType().getContentModel().getTerm();
			Iterator<SchemaParticle> it = mg != null ? mg.getParticles().iterator() : null;
			ElementDefinition childEd = (ElementDefinition) it.next().getTerm();
			Type cType = childEd.getType();
			String childLName = childEd.getLocalName();

			if (cType instanceof AtomicType
					&& ((AtomicType) cType).getNativeType().equals(NativeType.STRING) && stringName.equals(childLName)
					&& !it.hasNext()) {
				expandable = true;
			}
		}

		if (body != null && expandable) {
			// Creates an empty element in the AE namespace named after the payload field. If
			// `stringData` is absent, `payloadString` stays null and this empty element is what
			// gets serialized below.
			payload = processingContext.getMutableContext().getNodeFactory().createElement(
					ioCei.getTargetNamespace(), payloadFld, null);
			N string = model.getFirstChildElementByName(body, model.getNamespaceURI(body), stringName);
			if (string != null) {
				N text = model.getFirstChild(string);
				// A `stringData` element with no text yields an empty string, so no XML is
				// serialized in that case.
				payloadString = text != null ? model.getStringValue(text) : "";
			}
		}

		Map<Object, Object> result = toMap(ioCei, header);
		// Runs after `toMap`, so the operation, protocol, closure and id values overwrite any
		// header entry with the same key.
		putHeaderFields(header, aeInfo, result);

		// When the body is not expandable, only the body's first child node is serialized; later
		// siblings are not included.
		N node = payload != null ? payload : (body != null ? model.getFirstChild(body) : null);
		if (payloadString == null && node != null)
			payloadString = nodeToDocumentString(node);
		// Without a body, the payload field is left out of the map entirely.
		if (payloadString != null)
			result.put(payloadFld, payloadString);

		return result;
	}

	/**
	 * Walks the element particles of `ioCei`'s type and maps each matching child of `header` by
	 * local name. Children that have children are mapped recursively, and a simple type yields no
	 * particles and so an empty map.
	 */
	private Map<Object, Object> toMap(ElementDefinition ioCei, N header) {
		Model<N> model = processingContext.getModel();

		Map<Object, Object> map = new HashMap<Object, Object>();

		Type headerType = ioCei.getType();

		ModelGroup modelGroup = headerType instanceof SimpleType ? null
				: ((ComplexType) headerType).getContentType().getContentModel().getTerm();
		Iterator<SchemaParticle> it = modelGroup != null ? modelGroup.getParticles().iterator() : null;

		while (it != null && it.hasNext()) {
			ParticleTerm pt = it.next().getTerm();

			ElementDefinition ed = pt instanceof ElementDefinition ? (ElementDefinition) pt : null;

			if (ed == null)
				continue;

			for (N child : model.getChildElementsByName(header, null, ed.getLocalName())) {
				String childKey = model.getLocalName(child);
				// A leaf with text still has a child text node, so it recurses with a simple-typed
				// definition and gets an empty map back; the branch below turns that into a typed
				// value.
				Object childValue = model.hasChildren(child) ? toMap(ed, child) : model.getStringValue(child);
				if (childValue instanceof Map<?, ?> && ((Map<?, ?>) childValue).isEmpty()) {
					// Converts by native type. For example, `<count>5</count>` typed `xs:int`
					// becomes `Integer` 5, and base64 becomes decoded bytes. Non-numeric text
					// makes the numeric constructors throw `NumberFormatException`, and `Boolean`
					// is true only for "true", ignoring case.
					if(ed.getType() instanceof AtomicType && (((AtomicType) ed.getType()).getNativeType().equals(NativeType.BASE64_BINARY))) {
						childValue = Base64Codec.decodeBase64(model.getStringValue(child));
					}else if(ed.getType() instanceof AtomicType && (((AtomicType) ed.getType()).getNativeType().equals(NativeType.INTEGER) || ((AtomicType)ed.getType()).getNativeType().equals(NativeType.INT))){
						childValue = new Integer(model.getStringValue(child));
					}else if(ed.getType() instanceof AtomicType && ((AtomicType)ed.getType()).getNativeType().equals(NativeType.BOOLEAN)){
						childValue = new Boolean(model.getStringValue(child));
					}else if(ed.getType() instanceof AtomicType && ((AtomicType)ed.getType()).getNativeType().equals(NativeType.LONG)){
						childValue = new Long(model.getStringValue(child));
					}else if(ed.getType() instanceof AtomicType && ((AtomicType)ed.getType()).getNativeType().equals(NativeType.DOUBLE)){
						childValue = new Double(model.getStringValue(child));
					}else{
						childValue =  model.getStringValue(child);
					}
				}

				// elements flagged as sequenceGN are collected into a map keyed by position
				boolean isSequence = false;
				// The first foreign attribute named `sequenceGN` in the aemeta namespace decides
				// the flag through `Boolean.valueOf`.
				Iterator<QName> fat = ed.getForeignAttributeNames().iterator();
				while (fat != null && fat.hasNext()) {
					QName attrQN = fat.next();
					if ("http://www.tibco.com/ns/aemeta".equals(attrQN.getNamespaceURI()) && "sequenceGN".equals(attrQN.getLocalPart())) {
						isSequence = Boolean.valueOf(ed.getForeignAttributeValue(attrQN));
						break;
					}
				}

				// Positions start at 1 in document order, so three `<item>` children give {1, 2,
				// 3}. Repeated elements that are not sequences overwrite one another, leaving only
				// the last.
				if (isSequence) {
					Map<Object, Object> sequence = (Map<Object, Object>) map.get(childKey);
					if (sequence != null) {
						sequence.put(new Integer(sequence.size() + 1), childValue);
					} else {
						map.put(childKey, (sequence = new HashMap<Object, Object>()));
						sequence.put(new Integer(1), childValue);
					}
				} else {
					map.put(childKey, childValue);
				}
			}
		}

		return map;
	}

	/**
	 * Operation and protocol are always written. Closure is written only when the header holds an
	 * element named by the closure field, looked up in the header's namespace.
	 */
	private void putHeaderFields(N header, BcConnectionAeInfo aeInfo, Map<Object, Object> result) {
		Model<N> model = processingContext.getModel();

		// operation
		String key = aeInfo.getOperationIDFld();
		Object value = operation;
		result.put(key, value);

		// protocol
		key = aeInfo.getProtocolIDFld();
		value = connectionSharedRecource.getProtocol();
		result.put(key, value);

		// closure
		key = aeInfo.getClosureFld();
		N closure = model.getFirstChildElementByName(header, model.getNamespaceURI(header), key);
		if (closure != null) {
			value = model.getStringValue(closure);
			result.put(key, value);
		}

		// id
		key = aeInfo.getMessageIDFld();
		// A null or empty id field name skips the id entirely.
		if (key != null && !"".equals(key)) {
			N id = model.getFirstChildElementByName(header, model.getNamespaceURI(header), key);
			value = null;
			// With auto-generation, the supplied `messageId` replaces any id in the header;
			// otherwise a missing header id leaves the key unset.
			if(!autoGenerateTransactionID){
				value = (id != null ? model.getStringValue(id) : null);
			} else {
				value = messageId;
			}
			if (value != null)
				result.put(key, value);
		}
	}

	/**
	 * Searches only the top-level particles of the parent's content model and returns the first
	 * element whose local name matches, or null. A parent without a complex type throws.
	 */
	private ElementDefinition findChildDefinition(ElementDefinition parent, String localName) throws Exception {
		Type parentType = parent.getType();
		if (parentType instanceof ComplexType) {
			for (SchemaParticle sp : ((ComplexType) parentType).getContentType().getContentModel().getTerm()
					.getParticles()) {
				ParticleTerm pt = sp.getTerm();
				if (pt instanceof ElementDefinition) {
					ElementDefinition ed = (ElementDefinition) pt;
					if (ed.getLocalName().equals(localName)) {
						return ed;
					}
				}
			}
			return null;
		} else {
			LocalizedMessage message = new LocalizedMessage(Resources.ERROR_ELEMENT_IS_NOT_A_COMPLEX_TYPE,
					new Object[] { parent });
			throw new Exception(message.toString());
		}
	}
}
