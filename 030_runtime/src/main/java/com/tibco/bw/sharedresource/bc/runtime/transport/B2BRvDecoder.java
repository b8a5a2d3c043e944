/*
 * Converts a TIBCO Rendezvous message into a GenXDM element tree shaped by a schema element
 * definition. decode creates the root element, picks the message to read from, and has decode0
 * walk the schema's content model so that each particle becomes a child element filled from the
 * message field of the same local name. The payload field is then added as a body element, and
 * filterHidden runs last on the finished tree. Complex children marked as sequences in aemeta
 * foreign attributes go through decodeRepeated and decodeElement, and Base64 binary fields are
 * encoded from their "^value^" bytes. Every node is built with the node factory and mutable model
 * that the constructor derives from the processing context.
 */
package com.tibco.bw.sharedresource.bc.runtime.transport;

import com.tibco.bw.sharedresource.bc.runtime.BcConnectionAeInfo;
import com.tibco.bw.sharedresource.bc.runtime.BcConnectionSharedRecource;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgField;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.genxdm.ProcessingContext;
import org.genxdm.bridgekit.xs.simple.Base64Codec;
import org.genxdm.io.DocumentHandler;
import org.genxdm.xs.components.ElementDefinition;
import org.genxdm.xs.components.ForeignAttributes;
import org.genxdm.xs.components.ModelGroup;
import org.genxdm.xs.components.SchemaParticle;
import org.genxdm.xs.types.AtomicType;
import org.genxdm.xs.types.ComplexType;
import org.genxdm.xs.types.NativeType;
import org.genxdm.xs.types.SimpleType;
import org.genxdm.xs.types.Type;
import org.xml.sax.InputSource;

public class B2BRvDecoder<N> extends B2BDecoder<N> {

	/**
	 * Stores the collaborators and derives the mutable context, model, node factory and document
	 * handler from processingContext; every decode method depends on these being set here.
	 */
	public B2BRvDecoder(ProcessingContext<N> processingContext,
			BcConnectionSharedRecource connectionSharedRecource,
			ElementDefinition element, BcConnectionAeInfo aeInfo) {
		
		this.processingContext = processingContext;
		this.connectionSharedRecource = connectionSharedRecource;
		this.elementDefinition = element;
		this.aeInfo = aeInfo;
		// The model and node factory both come from the mutable context, so it must be fetched
		// first.
		this.mutablePcx = this.processingContext.getMutableContext();
		this.mutableModel = mutablePcx.getModel();
		this.nodeFactory = this.mutablePcx.getNodeFactory();
		this.documentHandler = processingContext.newDocumentHandler();
		this.ioSchema = element;
	}

	/**
	 * Decode RV Message to GenXML Node
	 * 
	 * @param	event Message to be decoded
	 * @param	supressFields Optional list of fields to be hidden from decoding to XML
	 */
	@SuppressWarnings("unchecked") 
	public N decode(Object event, List<String> supressFields) throws Exception{
		
		try {
			ElementDefinition aeElement = this.aeInfo.getElementDefinition();
			ElementDefinition topLevelElement = this.elementDefinition;
			// getSE resolves the connector element by the adapter name and the body element by the
			// literal "body"; only bodyElement is checked for null below.
			ElementDefinition connectorElement = getSE(this.aeInfo.getName());
			ElementDefinition bodyElement = getSE("body");
			TibrvMsg tibrvMsg = (TibrvMsg)event;
			String nsTop = topLevelElement.getTargetNamespace();
			String localName = topLevelElement.getLocalName();
			N rtData = nodeFactory.createElement(nsTop, localName, "ns0:");
			Object _ae_data = null;
			N bodyNode = null, ae_dataNode = null;
			TibrvMsg ae_msg = null;
			// When "^data^" holds a nested message, all fields are read from it; otherwise the
			// outer message itself is used.
			_ae_data = tibrvMsg.get("^data^");
			if (_ae_data instanceof TibrvMsg){
				ae_msg = (TibrvMsg)_ae_data;
			}else{
				ae_msg = tibrvMsg;
			}
			// The payload field name is passed to decode0 as the field to skip, so it is not
			// mapped as an ordinary schema field, and decodeBody reads the body from it.
			String aePayloadFld = this.aeInfo == null ? "" : this.aeInfo.getPayLoadFld();
			ae_dataNode = decode0(aePayloadFld, ae_msg, connectorElement.getLocalName(), aeElement, nsTop);
			if(ae_dataNode != null){
				mutableModel.appendChild(rtData, ae_dataNode);
			}
			if(bodyElement != null){
				// When isHaveBodySchema is false, the payload string is parsed as XML; otherwise
				// it is wrapped as plain text under body/stringData.
				if ( !isHaveBodySchema() ) {
					bodyNode = decodeBody(ae_msg, aePayloadFld, nsTop);
					if(bodyNode != null){
						mutableModel.appendChild(rtData,bodyNode);
					}
				}else{
					decodeBody(rtData, ae_msg, aePayloadFld, nsTop);
				}
			}
			
			String ae_connector_ln = connectorElement.getLocalName();
			String ae_connector_target_ns = topLevelElement.getTargetNamespace();
			// Filtering runs after the body is attached, so the suppressed names can match
			// anywhere in the complete tree.
			filterHidden(rtData, ae_connector_ln, ae_connector_target_ns, supressFields);
			return rtData;

		} catch (Exception ex) {
			// Any failure is printed and turned into a null result, so callers must handle null.
			ex.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Only a String payload is handled, producing body > stringData > text under parentNode; other
	 * payload types add nothing, and exceptions are printed and swallowed.
	 */
	protected void decodeBody(N parentNode, TibrvMsg msg, String aePayloadFldName, String nsTop){
		try {
			Object unknownType = msg.get(aePayloadFldName);
			if (unknownType instanceof String) {
				N bodyNode     = nodeFactory.createElement(nsTop, "body", "ns0:");
				N stringDataNode = nodeFactory.createElement(nsTop, "stringData", "ns0:");
				String bodyText = unknownType.toString();
				mutableModel.appendChild(stringDataNode,
						nodeFactory.createText(bodyText));
				mutableModel.appendChild(bodyNode, stringDataNode);
				mutableModel.appendChild(parentNode, bodyNode);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns null when the payload field is not a String; otherwise returns a body element
	 * wrapping the parsed XML, and rethrows any failure as a plain Exception.
	 */
	protected N decodeBody(TibrvMsg msg, String aePayloadFldName, String nsTop) throws Exception{
		N bodyNode  = null;
		Object bodyObject = msg.get(aePayloadFldName);
		N stringDataNode = null;
		try {
			if (bodyObject instanceof String) {
				bodyNode     = nodeFactory.createElement(nsTop, "body", "ns0:");
				String bodyText = removeDocType(bodyObject.toString());
				N body = null;
				try{
					// A new document handler is used for each parse; if parsing fails, the text is
					// kept as the content of a placeholder root element.
					body = createDocumentHandler().parse(new InputSource(new StringReader(bodyText)),null);
				} catch (Exception ex){
					body     = nodeFactory.createElement("http://com.tibco.com/test", "root", "ns0:");
					mutableModel.appendChild(body,
							nodeFactory.createText(bodyText));
				}
				// For a parsed document the first child is moved under body, so "<a>1</a>" yields
				// body/a; in the fallback case the first child is the text node, so body gets the
				// raw text.
				N xmlNode = mutableModel.getFirstChild(body);
				mutableModel.appendChild(bodyNode,xmlNode);
			}
			return bodyNode;

		} catch (Exception ex) {
			throw new Exception("");
		}
	}
	
	private DocumentHandler<N> createDocumentHandler(){
		return this.processingContext.newDocumentHandler();
	}
	
	/**
	 * Builds one element named _tag, or the schema element's local name when _tag is null, and
	 * fills it from rvMsg by looking up each particle's local name; fields absent from the message
	 * produce no child, and failures are wrapped in a RuntimeException.
	 */
	@SuppressWarnings("unchecked")
	protected N decode0(String skipField, TibrvMsg rvMsg,
			String _tag, ElementDefinition aeElement, String nsTop) throws Exception {

		try{
			N node;
			
			ModelGroup entities = null;


			if (aeElement != null) {
				Type type = aeElement.getType();
				// Only complex types have particles to walk; for a simple type the element is
				// returned empty.
				if (type instanceof ComplexType) {
					entities = ((ComplexType) type).getContentType()
							.getContentModel().getTerm();

				}
			}
			if(_tag == null){
				_tag = aeElement.getLocalName();
			}
			node = nodeFactory.createElement(nsTop, _tag, "ns0:");
			if (entities != null) {

				List<SchemaParticle> items = (List<SchemaParticle>) (List) entities.getParticles();
				for (SchemaParticle entity : items) {
					ElementDefinition subElement = (ElementDefinition) entity
							.getTerm();
					Type subType = subElement.getType();
					String localName = subElement.getLocalName();

					ModelGroup subEntities = null;

					if (subType instanceof ComplexType) {
						subEntities = ((ComplexType) subType).getContentType()
								.getContentModel().getTerm();
					}

					StringBuffer namespace = new StringBuffer("");
					StringBuffer typename = new StringBuffer("");
					Object value = null;


					// The same skipField is passed down the recursion, so a nested element with
					// that local name is skipped as well.
					if (localName.equals(skipField)) {
						continue;
					}

					if (subEntities != null) {
						// A complex schema child is read as a nested message; the aemeta
						// sequenceGN flag decides between one recursive child and one sibling per
						// repeated entry.
						TibrvMsg oChild = (TibrvMsg) rvMsg.get(localName);
						if (oChild != null) {
							if (! extractAeMetaAttributes(subElement, namespace,
									typename)) {
								N childNode = decode0(skipField, oChild, null, subElement,
										nsTop);
								mutableModel.appendChild(node, childNode);
							} else {
								N aX[] = decodeRepeated(oChild, subElement, nsTop);
								if (hasElements(aX)) {
									for (int i = 0; i < aX.length; i++) {
										mutableModel.appendChild(node, aX[i]);
									}
								}

							}
						}
					} else {
						if ((value = rvMsg.get(localName)) != null) {

							// A message-valued field becomes output only when its schema type is
							// Base64 binary; message-valued fields of any other simple type are
							// dropped.
							if (value instanceof TibrvMsg) {
								if (subType instanceof SimpleType) {
									AtomicType asa = (AtomicType) subType;

									if (NativeType.BASE64_BINARY.equals(asa
											.getNativeType())) {
										TibrvMsg binField = (TibrvMsg) value;
										Object unknown = binField
												.get("^value^");
										String binStr = null;

										// Raw bytes under "^value^" are Base64-encoded, while a
										// String there is used as is.
										if (unknown instanceof byte[]) {
											byte[] blob = (byte[]) unknown;
											binStr = Base64Codec
													.encodeBase64(blob);
										} else if (unknown instanceof String) {
											binStr = (String) unknown;
										}

										N oATxt = nodeFactory
												.createElement(nsTop, localName,
														"ns0:");

										mutableModel
												.appendChild(
														oATxt,
														nodeFactory
																.createText(binStr));

										mutableModel.appendChild(node, oATxt);
									}
								}
							} else {
								// Any non-message value becomes element text through its toString
								// form.
								N oATxt = nodeFactory.createElement(nsTop,
										localName, "ns0:");
								mutableModel.appendChild(oATxt,
										nodeFactory.createText(value.toString()));

								mutableModel.appendChild(node, oATxt);
							}

						}
					}
				}
			}
			return node;
		}catch(Exception ex){
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Collects every field of type 1 in field order, ignoring field names, and decodes each one
	 * against the same schema element; three such fields give three sibling elements, and none
	 * gives null.
	 */
	@SuppressWarnings("unchecked")
	private N[] decodeRepeated(TibrvMsg oMsg, ElementDefinition aeElement,
			String nsTop) throws Exception {


		Vector<TibrvMsg> vector = new Vector<TibrvMsg>();
		Vector<N> vector2 = new Vector<N>();

		TibrvMsgField oField;


		for (Enumeration<Object> e = this.getFieldEnumeration(oMsg); e.hasMoreElements(); ) {
			oField = (TibrvMsgField)e.nextElement();
			// field type 1 holds a nested message
			if (oField.type == 1) {
				vector.add((TibrvMsg)oField.data);
			}
		}

		for (int i = 0; i < vector.size(); i++) {
			vector2.add(decodeElement(vector.get(i), aeElement, nsTop));
		}

		// A null result for no entries is what hasElements guards against in decode0.
		return vector2.size() == 0 ? null : (N[])vector2.toArray();

	}

	/**
	 * Takes a snapshot of the fields by index; a field that fails to read is printed and left out,
	 * so the enumeration can be shorter than getNumFields.
	 */
	@SuppressWarnings("unchecked")
	private Enumeration<Object> getFieldEnumeration(TibrvMsg msg) {
		Object field = null;
		int nCount = msg.getNumFields();
		Vector vNew = new Vector(nCount);

		for (int i = 0; i < nCount; i++) {
			try {
				field = msg.getFieldByIndex(i);
				vNew.addElement(field);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return (Enumeration<Object>) vNew.elements();
	}
	
	/**
	 * Works like the particle loop in decode0 but assumes a complex type; a nested message that is
	 * not Base64 binary is decoded with decode0 under an empty skip name.
	 */
	@SuppressWarnings("unchecked")
	private N decodeElement(TibrvMsg tibrvMessage, ElementDefinition aeElement, String tns) throws Exception
	{
		Type type = aeElement.getType();
		ModelGroup entities = ((ComplexType) type).getContentType()
				.getContentModel().getTerm();
		List<SchemaParticle> pList = (List<SchemaParticle>) (List) entities.getParticles();
		Iterator<SchemaParticle> iter = pList.iterator();
		Object value = null;

		N node = nodeFactory.createElement(tns,
				aeElement.getLocalName(), "ns0:");


		while (iter != null && iter.hasNext()) {
			SchemaParticle p = iter.next();
			ElementDefinition subElement = (ElementDefinition)p.getTerm();
			Type subType = subElement.getType();
			String localName = subElement.getLocalName();
			if((value = tibrvMessage.get(localName)) == null ){
				continue;
			}else{
				if (value instanceof TibrvMsg) {
					
					if (subType instanceof AtomicType
							&& NativeType.BASE64_BINARY
									.equals(((AtomicType) subType).getNativeType())) {

						TibrvMsg binField = (TibrvMsg) value;
						Object unknown = binField.get("^value^");
						String binStr = null;

						if (unknown instanceof byte[]) {
							byte[] blob = (byte[]) unknown;
							binStr = Base64Codec.encodeBase64(blob);
						} else if (unknown instanceof String) {
							binStr = (String) unknown;
						}

						N oATxt = nodeFactory.createElement(tns,
								localName, "ns0:");
						mutableModel.appendChild(oATxt,
								nodeFactory.createText(binStr));
						mutableModel.appendChild(node, oATxt);
					} else {
						N childNode = decode0("", (TibrvMsg) value,
								localName, subElement, tns);
						mutableModel.appendChild(node, childNode);
					}
				} else {
					N oATxt = nodeFactory.createElement(tns, localName,
							"ns0:");
					// Append the text node
					mutableModel.appendChild(oATxt, nodeFactory
							.createText(value.toString()));

					// Append the element to the node.
					mutableModel.appendChild(node, oATxt);
				}
			}
		}
		return node;
	}

	/**
	 * Clears both buffers and, for complex types only, fills them from the element's aemeta
	 * attributes, falling back to the type's attributes when either value is still empty; it
	 * throws if both lookups leave one missing, and returns the sequenceGN flag from the last
	 * lookup.
	 */
	@SuppressWarnings("unchecked") 
	private static boolean extractAeMetaAttributes(ElementDefinition element, StringBuffer namespace, StringBuffer localName) throws Exception{
		ModelGroup entities = null;
		Type type = element.getType();
		if (type instanceof ComplexType) {
			entities = ((ComplexType) type)
					.getContentType().getContentModel().getTerm();
		}
		boolean hasSequence = false;

		namespace.setLength(0);
		localName.setLength(0);
		if(entities != null && element != null){
			hasSequence = readForeignAttributes((ForeignAttributes)element, namespace, localName);
			if (namespace.length() == 0 || localName.length() == 0) {
				// The type's result replaces the element's, so the returned flag comes from the
				// type whenever this fallback runs.
				hasSequence = readForeignAttributes(element.getType(), namespace, localName);
			}
			if (namespace.length() == 0 || localName.length() == 0) {
				throw new Exception("B2BRvDecoder");
			}
		}
		return hasSequence;
	}

	/**
	 * Scans foreign attributes in the aemeta namespace: the aeDir aliases fill namespace, the
	 * aeType aliases fill localName, and sequenceGN="true" sets the returned flag.
	 */
	@SuppressWarnings("unchecked")
	private static boolean readForeignAttributes(ForeignAttributes foreignAttributes, StringBuffer namespace, StringBuffer localName){
		String aeMeta_ns = "http://www.tibco.com/ns/aemeta";
		QName qname = null;
		
		Set<String> namespaceBucket = null;
		Set<String> localNameBucket = null;
		
		String ALIASES_aeDir[] = {"aeDir", "declAEDir"};
		String ALIASES_aeType[] = {"aeLocal", "declAEType"};
		boolean sequenceGN = false;
		namespaceBucket = new HashSet<String>(Arrays.asList(ALIASES_aeDir));
		localNameBucket = new HashSet<String>(Arrays.asList(ALIASES_aeType));
		
		namespace.setLength(0);
		localName.setLength(0);

		Iterable<?> qnames = foreignAttributes.getForeignAttributeNames();
		Iterator<?> iter = qnames.iterator();
		while (iter != null && iter.hasNext()){
			qname = (QName) iter.next();
			// Values are appended rather than assigned, so when both aliases of a pair are present
			// their values end up concatenated in iteration order.
			if (aeMeta_ns.equals(qname.getNamespaceURI())
	    			   && namespaceBucket.contains(qname.getLocalPart())) {
	    		   namespace.append(foreignAttributes.getForeignAttributeValue(qname));
	    	   } else if (aeMeta_ns.equals(qname.getNamespaceURI())
	    			   && localNameBucket.contains(qname.getLocalPart())) {
	    		   localName.append(foreignAttributes.getForeignAttributeValue(qname));
	    	   }else if (aeMeta_ns.equals(qname.getNamespaceURI())
	    			   && ("sequenceGN".equals(qname.getLocalPart()))) {
	    		   if("true".equals((foreignAttributes.getForeignAttributeValue(qname)))){
	    			   sequenceGN = true;
	    		   }
	    	   }
		}
		return sequenceGN;
	}
	
	/**
	 * True only for a non-null array with at least one entry.
	 */
	private boolean hasElements(Object[] array){
		if (array != null && array.length > 0) {
			return true;
		} else {
			return false;
		}
	}
	
}
