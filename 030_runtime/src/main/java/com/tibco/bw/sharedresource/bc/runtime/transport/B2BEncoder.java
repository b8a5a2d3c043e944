package com.tibco.bw.sharedresource.bc.runtime.transport;

import com.tibco.bw.sharedresource.bc.runtime.BcConnectionSharedRecource;
import com.tibco.genxdm.extras.io.EscapingWriter;
import com.tibco.genxdm.extras.io.PrettyPrintFilter;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.genxdm.ProcessingContext;
import org.genxdm.bridgekit.xs.SchemaCacheFactory;
import org.genxdm.exceptions.GenXDMException;
import org.genxdm.io.ContentHandler;
import org.genxdm.mutable.MutableContext;
import org.genxdm.mutable.MutableModel;
import org.genxdm.mutable.NodeFactory;
import org.genxdm.names.NamespaceBinding;
import org.genxdm.typed.TypedContext;
import org.genxdm.typed.TypedModel;
import org.genxdm.typed.io.SequenceHandler;
import org.genxdm.typed.types.AtomBridge;
import org.genxdm.typed.types.Emulation;
import org.genxdm.xs.SchemaComponentCache;
import org.genxdm.xs.components.ElementDefinition;

/**
 * Base for encoders. Subclasses fill the message fields, and nodeToDocumentString turns a node
 * into XML text.
 */
public class B2BEncoder<N> extends B2BCodec<N> {

	protected N data;
	protected ProcessingContext<N> processingContext;
	protected BcConnectionSharedRecource connectionSharedRecource;	
	protected ElementDefinition elementDefinition;
	protected String messageName;
	protected String operation;
	protected String messageId;
	protected boolean waitForReply;
	protected boolean autoGenerateTransactionID;

	@SuppressWarnings("unchecked")
	protected <A> String nodeToDocumentString(N element) {
		MutableContext<N> mutablePcx = processingContext.getMutableContext();
		NodeFactory<N> nodeFactory = mutablePcx.getNodeFactory();
		MutableModel<N> mutableModel = mutablePcx.getModel();

		SchemaComponentCache schemaCache = new SchemaCacheFactory().newSchemaCache();
		TypedContext<N, A> typedPcx = (TypedContext<N, A>) processingContext.getTypedContext(schemaCache);
		TypedModel<N, A> typedModel = typedPcx.getModel();

		Map<String, NamespaceBinding> prefixBindings = new HashMap<String, NamespaceBinding>();
		for (NamespaceBinding binding : mutableModel.getNamespaceBindings(element)) {
			prefixBindings.put(binding.getPrefix(), binding);
		}
		StringWriter writer = new StringWriter();
		ContentHandler xmlWriter = new EscapingWriter(writer);
		AtomSerializingFilter<A> pfilter = new AtomSerializingFilter<A>(xmlWriter, typedPcx.getAtomBridge(), Emulation.LEGACY);
		// Streaming starts from a document node, so the element is appended to a new one first.
		N doc = nodeFactory.createDocument(null, null);
		mutableModel.appendChild(doc, processingContext.node(element));
		boolean runInSequence = true;
		typedModel.stream(doc, pfilter, runInSequence);
		return writer.toString();
	}

	/**
	 * A pretty print filter that converts Atoms to text using an AtomBridge
	 * and a set of Emulation rules.
	 *
	 * @param <A>
	 *            The type of Atom under consideration.
	 */
	private static class AtomSerializingFilter<A> extends PrettyPrintFilter implements SequenceHandler<A> {

		/**
		 * @param next
		 *            The underlying handler for events.
		 * @param atomBridge
		 *            An AtomBridge capable of interrogating Atom values.
		 * @param emulation
		 *            A set of Emulation rules used to turn Atoms into text.
		 */
		public AtomSerializingFilter(ContentHandler next, AtomBridge<A> atomBridge, Emulation emulation) {
			super(next);
			this.atomBridge = atomBridge;
			this.emulation = emulation;
		}

		/**
		 * Writes the attribute with its atom values converted to a string.
		 */
		@Override
		public void attribute(String nsUri, String nsPrefix, String localName, List<? extends A> values, QName cacheKey) throws GenXDMException {
			// Typed attribute values are flattened to one string. The type cache key is dropped,
			// so the output carries no type annotation.
			super.attribute(nsUri, nsPrefix, localName, emulation.atomsToString(values, atomBridge), null);
		}

		/**
		 * Starts the element, ignoring the type name.
		 */
		@Override
		public void startElement(String nsUri, String nsPrefix, String localPart, QName cacheKey) throws GenXDMException {
			super.startElement(nsUri, nsPrefix, localPart);
		}

		/**
		 * Writes the atom values as text.
		 */
		public void text(List<? extends A> atoms) throws GenXDMException {
			super.text(emulation.atomsToString(atoms, atomBridge));
		}

		/**
		 * An object capable of interrogating Atom values.
		 */
		private AtomBridge<A> atomBridge;

		/**
		 * Rules for rendering atoms as text. nodeToDocumentString always passes LEGACY.
		 */
		private Emulation emulation;
	}
}
