/*
 * Base for decoders that build a GenXDM node tree from an incoming business message. A subclass
 * constructor fills the public fields (mutable model, node factory, document handler, and the
 * request or reply element definition); every helper here reads those fields, so they must be set
 * before any helper runs. getSE and isHaveBodySchema read the schema's particle list to find child
 * element definitions. filterHidden prunes the finished document by slash-separated paths, and
 * removeDocType strips a DOCTYPE before a payload string is parsed.
 */
package com.tibco.bw.sharedresource.bc.runtime.transport;

import com.tibco.bw.sharedresource.bc.runtime.BcConnectionAeInfo;
import com.tibco.bw.sharedresource.bc.runtime.BcConnectionSharedRecource;

import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.genxdm.ProcessingContext;
import org.genxdm.io.DocumentHandler;
import org.genxdm.mutable.MutableContext;
import org.genxdm.mutable.MutableModel;
import org.genxdm.mutable.NodeFactory;
import org.genxdm.xs.components.ElementDefinition;
import org.genxdm.xs.components.ModelGroup;
import org.genxdm.xs.components.ParticleTerm;
import org.genxdm.xs.components.SchemaParticle;
import org.genxdm.xs.types.AtomicType;
import org.genxdm.xs.types.ComplexType;
import org.genxdm.xs.types.NativeType;
import org.genxdm.xs.types.Type;

public class B2BDecoder<N> extends B2BCodec<N>{

	public MutableContext<N> mutablePcx;
	public MutableModel<N> mutableModel;
	public NodeFactory<N> nodeFactory;
	public DocumentHandler<N> documentHandler;
	public ProcessingContext<N> processingContext;
	public BcConnectionSharedRecource connectionSharedRecource;	
	/**
	 * The request or reply element whose direct child particles getSE searches; B2BJmsDecoder sets
	 * ioSchema to this same definition.
	 */
	public ElementDefinition elementDefinition;
	public ElementDefinition ioSchema;
	public String messageName;
	public String operation;
	public BcConnectionAeInfo aeInfo; 

	/**
	 * Paths are relative to the first rootName element under the document element, and each step
	 * takes the first child with that local name in rootDomain. For "Header/Secret", rootName
	 * "Msg" and a tree root/Msg/Header/Secret, only Secret is deleted. If any step is missing,
	 * that path is skipped, and a null or empty list does nothing.
	 */
	public void filterHidden(N doc, String rootName, String rootDomain, List<String> xPaths) throws Exception {

		if (xPaths == null || xPaths.size() == 0) {
			return;
		}
		
		// The first child of the document is its root element, so rootName is matched among the
		// root's children rather than the root itself.
		N docElem = mutableModel.getFirstChild(doc);

		for (String path : xPaths) {
			boolean exist = true;
			StringTokenizer token = new StringTokenizer(path, "/");
			Iterable<N> nodeIterable = mutableModel.getChildElementsByName(docElem, rootDomain, rootName);
			if (nodeIterable == null || nodeIterable.iterator() == null) {
				continue;
			}
			Iterator<N> nodeIterator = nodeIterable.iterator();
			// Only the first rootName match is pruned for each path.
			if (nodeIterator.hasNext()) {
				N actNode = nodeIterator.next();
				if (actNode == null) {
					continue;
				}
				// StringTokenizer skips empty tokens, so "/a//b" walks a then b. A path with no
				// tokens leaves exist true and deletes the rootName element itself.
				while (token.hasMoreTokens()) {
					String pathName = token.nextToken();
					actNode = mutableModel.getFirstChildElementByName(actNode, rootDomain, pathName);
					if (actNode == null) {
						exist = false;
						break;
					}
				}			
				if (exist) {
					mutableModel.delete(actNode);
				}
			}
		}
	}
	
	/**
	 * Returns the first element particle whose local name is a suffix of seName, so order matters.
	 * With seName "OrderAeMsg", a child "AeMsg" matches. It returns null when no particle matches.
	 */
	protected ElementDefinition getSE(String seName) {
		
		Type type = elementDefinition.getType();
		ModelGroup modelGroup = null;		
		
		if (type instanceof ComplexType) {
			modelGroup = ((ComplexType) type).getContentType().getContentModel().getTerm();			
		}
		
		List<SchemaParticle> particles = modelGroup.getParticles();
		for (SchemaParticle particle : particles) {
			ParticleTerm term = particle.getTerm();
			ElementDefinition seElement = null;
			if (term instanceof ElementDefinition) {
				seElement = (ElementDefinition) term;
			}
			if (seElement != null && seName.endsWith(seElement.getLocalName())) {
				return seElement;
			}
		}
		return null;
	}
	
	/**
	 * True only when some "body" child of ioSchema has exactly one particle, an element named
	 * stringData with native type string. A body holding stringData plus a second element gives
	 * false.
	 */
	protected boolean isHaveBodySchema() {
		
		boolean isHave = false;		
		
		Type type = ioSchema.getType();
		ModelGroup modelGroup = null;		
		
		if (type instanceof ComplexType) {
			modelGroup = ((ComplexType) type).getContentType().getContentModel().getTerm();			
		}
		
		List<SchemaParticle> particles = modelGroup.getParticles();
		
		for (SchemaParticle particle : particles) {
			ParticleTerm term = particle.getTerm();
			ElementDefinition seElement = null;
			if (term instanceof ElementDefinition) {
				seElement = (ElementDefinition) term;
			}
			if (seElement != null && ELEMENT_BODY.equals(seElement.getLocalName())) {
				ComplexType bodyType = (ComplexType) seElement.getType();
				ModelGroup bodyGrp = bodyType.getContentType().getContentModel().getTerm();
				Iterator<SchemaParticle> sit = null;
				if (bodyGrp != null) {
					sit = bodyGrp.getParticles().iterator();
				}
				
				// Reads only the first body particle; the hasNext check below rejects bodies with
				// further particles.
				ElementDefinition childElm = (ElementDefinition) sit.next().getTerm();
				Type childType = childElm.getType();
				String name = childElm.getLocalName();
				
				if (childType instanceof AtomicType) {
					AtomicType atomType = (AtomicType) childType;
					NativeType nativeType = atomType.getNativeType();
					if (nativeType.equals(NativeType.STRING) && ELEMENT_BODYDETAILS.equals(name) && !sit.hasNext()) {
						isHave = true;
					}
				}
			}
		}		
		return isHave;
	}	

	public MutableContext<N> getMutablePcx() {
		return mutablePcx;
	}

	public void setMutablePcx(MutableContext<N> mutablePcx) {
		this.mutablePcx = mutablePcx;
	}

	public MutableModel<N> getMutableModel() {
		return mutableModel;
	}

	public void setMutableModel(MutableModel<N> mutableModel) {
		this.mutableModel = mutableModel;
	}

	public NodeFactory<N> getNodeFactory() {
		return nodeFactory;
	}

	public void setNodeFactory(NodeFactory<N> nodeFactory) {
		this.nodeFactory = nodeFactory;
	}

	public DocumentHandler<N> getDocumentHandler() {
		return documentHandler;
	}

	public void setDocumentHandler(DocumentHandler<N> documentHandler) {
		this.documentHandler = documentHandler;
	}

	public ProcessingContext<N> getProcessingContext() {
		return processingContext;
	}

	public void setProcessingContext(ProcessingContext<N> processingContext) {
		this.processingContext = processingContext;
	}

	public BcConnectionSharedRecource getConnectionSharedRecource() {
		return connectionSharedRecource;
	}

	public void setConnectionSharedRecource(
			BcConnectionSharedRecource connectionSharedRecource) {
		this.connectionSharedRecource = connectionSharedRecource;
	}
	
	public ElementDefinition getElementDefinition() {
		return elementDefinition;
	}

	public void setElementDefinition(ElementDefinition elementDefinition) {
		this.elementDefinition = elementDefinition;
	}

	public String getMessageName() {
		return messageName;
	}

	public void setMessageName(String messageName) {
		this.messageName = messageName;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public BcConnectionAeInfo getAeInfo() {
		return aeInfo;
	}

	public void setAeInfo(BcConnectionAeInfo aeInfo) {
		this.aeInfo = aeInfo;
	}	

	/**
	 * Cuts the text from "<!DOCTYPE" through the next '>'. For example, "<!DOCTYPE a><a/>" becomes
	 * "<a/>". Input lacking either marker comes back unchanged.
	 */
	protected String removeDocType(String xml) {
		int doctypeIndex = xml.indexOf("<!DOCTYPE");
		if (doctypeIndex < 0)
			return xml;
		int closeAngleBracketIndex = xml.indexOf('>', doctypeIndex);
		if (closeAngleBracketIndex < 0)
			return xml;
		return xml.substring(0, doctypeIndex)
				+ xml.substring(closeAngleBracketIndex + 1);
	}
}
