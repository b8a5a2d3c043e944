/*
 * Base class for a user-written event source that pushes Java objects into a process as events.
 * Package-private setters supply the event context, global instance, namespace provider, output
 * term and conversion flag, and initialized() then freezes the guarded ones. Before initialized(),
 * onEvent and onError throw; after it, they accept calls. onEvent builds an XML document rooted at
 * the output term's name, filled with the converted object only when the flag is "true". It passes
 * that document, with a JavaProcessStarterContext carrying the raw object, to the event source
 * context. onError wraps a throwable and sends its data node the same way.
 */
package com.tibco.plugin.java;

import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.plugin.share.java.JavaObjectConverter;
import com.tibco.xml.data.primitive.DefaultNamespaceContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.build.MutableElement;

import java.util.HashMap;
import java.util.Iterator;

public abstract class JavaProcessStarter {

	/**
	 * Only the exact string "true" selects XML conversion; any other value sends an empty root
	 * element. It must be non-null before onEvent, which calls equals on it.
	 */
	private String convertObjectToXml;

	/**
	 * Stored through a guarded setter and exposed to subclasses by getJavaGlobalInstance.
	 */
	private Object javaGlobalInstance;

	/**
	 * Receives every event built by onEvent and onError through newEvent.
	 */
	private EventSourceContext eventSourceContext;

	/**
	 * Handed to the object converter together with the namespace provider during XML conversion.
	 */
	private NamespaceResolver namespaceResolver;

	private SmNamespaceProvider namespaceProvider;

	/**
	 * Schema element for the output. Its expanded name names the root element, and when
	 * converting, the first particle of its content model gives the element the object is written
	 * into.
	 */
	private MutableElement outputTerm;

	/**
	 * Set once by initialized() and never reset. From then on, the guarded setters ignore calls
	 * and onEvent and onError stop throwing.
	 */
	private boolean initialized = false;

	/**
	 * Like the other guarded setters, this is silently ignored after initialized(), so the
	 * configuration cannot change once events may flow.
	 */
	final void setEventSourceContext(EventSourceContext eventSourceContext) {
		if (!initialized) {
			this.eventSourceContext = eventSourceContext;
		}
	}

	final void setJavaGlobalInstance(Object javaGlobalInstance) {
		if (!initialized) {
			this.javaGlobalInstance = javaGlobalInstance;
		}
	}

	public final Object getJavaGlobalInstance() {
		return javaGlobalInstance;
	}

	private NamespaceResolver getNamespaceResolver() {
		new DefaultNamespaceContext(new HashMap());
		return this.namespaceResolver;
	}

	final void setNamespaceProvider(SmNamespaceProvider namespaceProvider) {
		if (!initialized) {
			this.namespaceProvider = namespaceProvider;
		}
	}

	/**
	 * Public, unlike the other setters, but it has the same freeze-after-initialization guard.
	 */
	public void setOutputTerm(MutableElement outputTerm) {
		if (!initialized) {
			this.outputTerm = outputTerm;
		}
	}

	private SmNamespaceProvider getNamespaceProvider() {
		return namespaceProvider;
	}

	/**
	 * @param object The java object being send out as the output from this
	 *               event source
	 */
	public final synchronized void onEvent(Object object) throws Exception {
		// Synchronized with onError, so events from several threads reach the event source context
		// one at a time.
		if (initialized) {
			// If we are supposed to convert the object to XML and
			// the type of the object does not match the type of
			// the output term
			if (convertObjectToXml.equals("true")) {
				// The check uses exact class equality, not instanceof. With
				// JavaProcessStarterImpl's String type, a String passes but an Integer is
				// rejected. With the default Object.class, only an object whose class is exactly
				// Object passes.
				if (!object.getClass().equals(getOutputObjectType())) {
					throw new JavaEventSourceIllegalOperationException(
							"BW-JAVA-100065");
				}
			}
			// The context keeps the raw object, so the unconverted path can check it into the
			// process later and append its key to the root.
			XiNode outputNode = createOutputNode(object);
			JavaProcessStarterContext context = new JavaProcessStarterContext();
			context.setConvertObjectToXml(convertObjectToXml);
			context.setJavaProcessStarterOutput(object);
			eventSourceContext.newEvent(outputNode, context);
		} else {
			throw new JavaEventSourceIllegalOperationException(
					"BW-JAVA-100063");
		}
	}

	/**
	 * The onError method is to be called if an <code>Exception</code> occurs outside of
	 * initialization, rather than throwing the <code>Exception</code> from the onStart
	 * method or call to onStop. If an <code>Exception</code> occurs while initializing
	 * <code>JavaProcsseStarterImpl</code> an <code>Exception</code> should be thrown from
	 * the <code>init()</code>.
	 */
	public final synchronized void onError(Throwable t) throws Exception {
		if (initialized) {
			// The context keeps the exception so that JavaProcessStarterContext.postProcess
			// rethrows it; the exception's data node is the event payload.
			JavaEventSourceException exception = new JavaEventSourceException(t);
			XiNode outputErrorNode = exception.getData();
			JavaProcessStarterContext context = new JavaProcessStarterContext();
			context.setConvertObjectToXml(convertObjectToXml);
			context.setException(exception);
			eventSourceContext.newEvent(outputErrorNode, context);
		} else {
			throw new JavaEventSourceIllegalOperationException(
					"BW-JAVA-100063");
		}
	}

	/**
	 * Both branches return a new document holding one root element named after the output term and
	 * bound to the JavaEventSource prefix. Only the converting branch fills that root.
	 */
	private XiNode createOutputNode(Object object) throws Exception {
		// If we are to convert the Object to an XML representation
		if (convertObjectToXml.equals("true")) {
			XiFactory factory = XiFactoryFactory.newInstance();
			XiNode root = factory.createElement(outputTerm.getExpandedName());
			root.setNamespace(factory.createNamespace(
					"JavaEventSource",
					"www.tibco.com/bw/plugin/java/JavaEventSource"));
			// Assumes the output term is an SmElement whose type has a content model.
			SmModelGroup modelGroup = ((SmElement) outputTerm).getType().getContentModel();
			SmElement outputElement = null;
			// The loop stops after the first particle. If the model has no particles,
			// outputElement stays null and reading its name throws a NullPointerException.
			for (Iterator iter = modelGroup.getParticles(); iter.hasNext()
					&& outputElement == null;) {
				SmParticle smParticle = (SmParticle) iter.next();
				outputElement = (SmElement) smParticle.getTerm();
			}
			ExpandedName outputName = outputElement.getExpandedName();
			// A schema ConversionException becomes a JavaToXMLConversionException. Any other
			// Throwable, including Errors, is wrapped in a JavaPluginException carrying an error
			// code, the class name and the message text.
			try {
				JavaObjectConverter.object2XiNode(object, root, null,
						outputName, outputElement.getType(),
						getNamespaceProvider(), getNamespaceResolver());
			} catch (com.tibco.xml.conversion.ConversionException conversionException) {
				throw new JavaToXMLConversionException(conversionException);
			} catch (Throwable throwable) {
				throw new JavaPluginException(throwable,
						"BW-JAVA-100014", throwable.getClass()
								.getName(), throwable.toString());
			}
			// The root is attached to the document only after conversion has succeeded.
			XiNode outputNode = factory.createDocument();
			outputNode.appendChild(root);
			return outputNode;
		} else {
			// The root stays empty here. JavaProcessStarterContext.postPostProcessing later
			// appends the key returned by checkinObject to the first child.
			XiFactory factory = XiFactoryFactory.newInstance();
			XiNode root = factory.createElement(outputTerm.getExpandedName());
			// Bind the root to the JavaEventSource namespace
			root.setNamespace(factory.createNamespace(
					"JavaEventSource",
					"www.tibco.com/bw/plugin/java/JavaEventSource"));
			XiNode outputNode = factory.createDocument();
			outputNode.appendChild(root);
			return outputNode;
		}
	}

	/**
	 * Not guarded by the initialized flag, so the conversion mode can still change between events.
	 */
	final void setConvertObjectToXml(String convertObjectToXml) {
		this.convertObjectToXml = convertObjectToXml;
	}

	/**
	 * Subclasses override this to declare the exact class that onEvent requires when conversion is
	 * on.
	 */
	public Class getOutputObjectType() {
		return Object.class;
	}

    /**
     * Subclass setup hook. Per the onError note, failures during initialization are reported by
     * throwing from here rather than through onError.
     */
    public abstract void init() throws Exception;

    public abstract void onStart() throws Exception;

    public abstract void onStop() throws Exception;

    public abstract void onShutdown();

	/**
	 * Call this only after the event source context and conversion flag are set; otherwise onEvent
	 * dereferences null fields.
	 */
	public void initialized() {
		this.initialized = true;
	}
}
