/*
 * Lets the superclass build an XML Document during parsing, then at endDocument walks that tree
 * against a schema and emits JSON events to a JSON DefaultHandler, whose document getJDocument
 * returns. setRootElement must be called before endDocument, because handleJSON compares the
 * parsed root with rootElement and starts from that element's type. The walk keeps its schema
 * position in shared state: particleStack, curParticle, curTerm and the flags that setCurTerm
 * derives from the term. recursiveJSONHandle sets the matching particle before each child, and
 * every element ends with returnUp, which restores the parent's particle.
 */
package com.tibco.plugin.json.render.handler.xsd;

import com.tibco.plugin.json.render.handler.RenderHandler;
import com.tibco.plugin.json.util.XSDUtils;
import com.tibco.plugin.json.util.XiNodeUtils;
import com.tibco.spar.exception.ContentException;
import com.tibco.spar.json.model.JDocument;
import com.tibco.spar.util.FastStack;
import com.tibco.spar.xml.handler.DefaultHandler;
import com.tibco.spar.xml.model.Attribute;
import com.tibco.spar.xml.model.Document;
import com.tibco.spar.xml.model.Element;
import com.tibco.spar.xml.model.Node;
import com.tibco.spar.xml.model.Text;
import com.tibco.spar.xml.xsd.model.XsdType;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmWildcard;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public class XSDDriverHandler extends DefaultHandler implements RenderHandler {
	// policy
	protected boolean isBadgerfish;
	protected boolean isStrictBadgerfish;
	protected boolean ignoredSpecialSign = true;
	protected boolean empty2null = true;

	// xsd properties
	protected SmElement rootElement;
	/**
	 * Particle of the element being handled; returnUp back to the root sets only curTerm and
	 * leaves this as it was.
	 */
	protected SmParticle curParticle;
	protected SmParticleTerm curTerm;

	/**
	 * Type of the current element term, read by recursiveJSONHandle and handleAttribute.
	 */
	protected SmType curType;

	/**
	 * Flags derived from curTerm by setCurTerm; a wildcard sets only isAny, so the accessors check
	 * isAny first and ignore the stale flags.
	 */
	protected boolean isAny;
	protected boolean isElement;
	protected boolean isComplex;
	protected boolean isText; // only work for non-complex
	protected boolean isMixed;

	private int maxOccurs;

	private int minOccurs;

	/**
	 * Wildcard nesting counter: returnUp decrements it and pops a particle only once it is zero or
	 * below.
	 */
	protected int anyDepth;

	/**
	 * Particles from the root's child down to the element being handled; empty means the root
	 * element is current.
	 */
	protected FastStack particleStack;

	/**
	 * Receives the JSON events emitted by the walk; its document is the result.
	 */
	protected com.tibco.spar.json.handler.DefaultHandler jsonHandler = new com.tibco.spar.json.handler.DefaultHandler();

	public XSDDriverHandler() {
		particleStack = new FastStack();

	}

	public void endDocument() throws ContentException {
		super.endDocument();
		handleJSON();
	}

	private void handleJSON() throws ContentException {
		// driver JSON handler
		Document doc = super.getDocument();
		// first, check root
		Element root = doc.getRoot();
		// The parsed root must match the schema root by QName; its value is written under its full
		// tag inside a top-level object, with count 1.
		if (XiNodeUtils.isQNameEquals(root.getQName(), rootElement.getExpandedName())) {
			jsonHandler.startJDocument();
			jsonHandler.startObject();
			jsonHandler.key(root.getFullTag(), 1);
			recursiveJSONHandle(root);
			jsonHandler.endObject();
			jsonHandler.endJDocument();
		} else {
			throw new ContentException(
					"Can not match xsd root element[" + rootElement.getExpandedName() + "] with xml root element [" + root.getQName() + "]");
		}
	}

	private void recursiveJSONHandle(Element elem) throws ContentException {
		// A childless element becomes null when written as <x/> and empty text otherwise, whatever
		// its type.
		if (elem.childCount() == 0) {
			if (elem.isEmptyElem()) {
				jsonHandler.value("null", false);
			} else {
				jsonHandler.value("", true);
			}
			// Each exit ends with returnUp so that the particle pushed by the caller is popped.
			this.returnUp();
			return;
		}

		// check simple or complex type:
		if (XSDUtils.isComplex(curType)) {
			handleAttribute(elem);
			SmModelGroup subGroup = curType.getContentModel();
			if (subGroup == null) {
				throw new ContentException("Element[" + elem.getQName() + "] is should not have sub elements!");
			}
			Iterator<SmParticle> particles = subGroup.getParticles();
			if (particles == null || !particles.hasNext()) {
				throw new ContentException("Element[" + elem.getQName() + "] is should not have sub elements!");
			}

			jsonHandler.startObject();

			// Each particle's elements are written under their tag, with that particle as the
			// current one while they are handled.
			Map<QName, SmParticle> particleMap = new HashMap<QName, SmParticle>();
			// Children are emitted in particle order, not document order; for each element
			// particle all children with that name go under one key, with their count passed to
			// key.
			while (particles.hasNext()) {
				SmParticle particle = particles.next();
				SmParticleTerm term = particle.getTerm();
				if (SmModelGroup.class.isInstance(term)) {
					SmModelGroup contents = (SmModelGroup) term;
					Iterator<SmParticle> subParticles = contents.getParticles();
					if (!subParticles.hasNext() && !contents.getMetaForeignAttributes().hasNext() && 3 == particle.getTerm().getComponentType()) {
						System.out.println("SubGroup" + term.getExpandedName());
						continue;
					}
				} else {
					QName qname = XiNodeUtils.convertToQName(term.getExpandedName());
					List<Element> elems = elem.getElements(qname);
					if (elems != null && elems.size() != 0) {
						particleMap.put(qname, particle);
						jsonHandler.key(elems.get(0).getFullTag(), elems.size());
						for (Element child : elems) {
							// Pushes the particle for the child; the child's returnUp pops it and
							// reinstates this element's particle.
							setCurParticle(particle);
							recursiveJSONHandle(child);
						}
					}
				}
			}
			// minOccurs of elements is not considered
			jsonHandler.endObject();
		} else {
			// Simple type: exactly one text node is allowed, written with the text flag of its
			// type, so a numeric or boolean type gives a non-text value.
			if (elem.childCount() > 1) {
				throw new ContentException("Element[" + elem.getQName() + "] is should not have sub elements!");
			}
			Node node = elem.getChild(0);
			if (!Text.class.isInstance(node)) {
				throw new ContentException("Element[" + elem.getQName() + "] is should not have sub elements!");
			}
			boolean isText = this.isText();
			Text text = (Text) (Object) node;
			jsonHandler.value(text.toString(), isText);
		}

		this.returnUp();
	}

	/**
	 * Validates attributes against the type's attribute model; nothing is written to JSON here.
	 */
	private void handleAttribute(Element elem) throws ContentException {
		int attrCount = elem.attributeCount();
		int nsDefineCount = elem.nsDefineCount();
		// Namespace declarations are subtracted so that only real attributes are counted.
		attrCount -= nsDefineCount;

		SmModelGroup attrGroup = this.curType.getAttributeModel();
		if (attrGroup == null) {
			if (attrCount > 0) {
				throw new ContentException("Element[" + elem.getQName() + "] should not have attributes");
			}
			return;
		}
		Iterator<SmParticle> particles = attrGroup.getParticles();
		if (particles == null || !particles.hasNext()) {
			if (attrCount > 0) {
				throw new ContentException("Element[" + elem.getQName() + "] should not have attributes");
			}
			return;
		}
		// Once the model declares attributes, every declared one is required: having none, or
		// missing any declared one, is an error.
		if (attrCount == 0) {
			throw new ContentException("No Attributes defined for Element[" + elem.getQName() + "]");
		}
		// check the same,
		boolean hasAny = false;
		Map<QName, SmParticleTerm> hanldedTermMap = new HashMap<QName, SmParticleTerm>();
		while (particles.hasNext()) {
			SmParticle particle = particles.next();
			SmParticleTerm term = particle.getTerm();
			if (SmAttribute.class.isInstance(term)) {
				QName qname = XiNodeUtils.convertToQName(term.getExpandedName());
				Attribute attr = elem.getAttribute(qname);
				if (attr == null) {
					throw new ContentException("No Attribute[" + qname + "] defined for Element[" + elem.getQName() + "]");
				}
				// here, should not check value ...!
				hanldedTermMap.put(qname, term);
			} else if (SmWildcard.class.isInstance(term)) { // anyWildCard
				// wildcard attributes are not supported
			} else if (SmModelGroup.class.isInstance(term)) { // group of
																// attribute
				// do not support
			}
		}
		// Extra attributes are rejected: with a and b declared and a, b, c present, 3 > 2 throws.
		if (attrCount > hanldedTermMap.size()) { // in case of wildcard
			if (!hasAny) { // this means have redundant
				throw new ContentException("Redundant Attributes defined for Element[" + elem.getQName() + "]");
			}
		}

		Iterator<Attribute> attrIter = elem.getAttributes();

		// Each present attribute must map to a declared term; the per-attribute handler only
		// prints its name.
		while (attrIter.hasNext()) {
			Attribute attr = attrIter.next();
			SmParticleTerm term = hanldedTermMap.get(attr.getQName());
			if (term == null) {
				if (!hasAny) { // no any
					throw new ContentException("Redundant Attribute[" + attr.getQName() + "] defined for Element[" + elem.getQName() + "]");
				}
			}
			this.handleAttribute(attr, term);
		}
	}

	private void handleAttribute(Attribute attr, SmParticleTerm term) {
		// attribute values are not checked
		System.out.println(attr.getQName());
	}

	public JDocument getJDocument() {
		return jsonHandler.getDocument();
	}

	/**
	 * The root has no particle, so its occurrence bounds are fixed at 1 and only the term is set.
	 */
	public void setRootElement(SmElement rootElement) {
		// maxOccurs and minOccurs
		setCurTerm(rootElement);
		this.maxOccurs = 1;
		this.minOccurs = 1;
		this.rootElement = rootElement;
	}

	/**
	 * Pushes the particle and makes it current. returnUp pops the particle it peeks before
	 * calling this, so that particle is not pushed a second time.
	 */
	private void setCurParticle(SmParticle particle) {
		this.curParticle = particle;
		particleStack.push(particle);
		SmParticleTerm term = particle.getTerm();
		setCurTerm(term);
		this.maxOccurs = particle.getMaxOccurrence();
		this.minOccurs = particle.getMinOccurrence();
	}

	/**
	 * An element term yields its type, complexity and either mixed content or text-ness; a
	 * wildcard sets isAny; any other term is only printed and leaves the flags unchanged.
	 */
	private void setCurTerm(SmParticleTerm curTerm) {
		this.curTerm = curTerm;
		if (SmElement.class.isInstance(curTerm)) { // global or local element
			isAny = false;
			isElement = true;
			SmElement curElem = (SmElement) curTerm;
			curType = curElem.getType();
			isComplex = XSDUtils.isComplex(curType);
			if (isComplex) {
				isMixed = curType.isMixedContent();
			} else {
				isText = this.isText(curType.getName());
			}
		} else if (SmWildcard.class.isInstance(curTerm)) {
			isAny = true;
		} else {
			System.out.println("Unknown type[" + curTerm.getClass().getName() + "]");
		}
	}

	/**
	 * As in isMixed and isComplex below, wildcard content returns false whatever the stale element
	 * flags say.
	 */
	public boolean isElementType() {
		if (isAny) {
			return false;
		} else if (isElement) {
			return true;
		} else { // not supported currently
			return false;
		}
	}

	public boolean isAny() {
		return isAny;
	}

	public boolean isMixed() {
		if (isAny) {
			return false;
		} else if (isComplex && isMixed) {
			return true;
		} else
			return false;
	}

	public boolean isComplex() {
		if (isAny) {
			return false;
		} else if (isComplex) {
			return true;
		} else
			return false;
	}

	/**
	 * Wildcard content counts as text, a simple-typed element uses the flag from its type name,
	 * and a complex element gives false.
	 */
	protected boolean isText() {
		if (isAny) {
			return true;
		}
		if (isElement && !isComplex) {
			return isText;
		}
		return false; // this must be wrong case
	}

	/**
	 * Only numeric type names and "boolean" are non-text; a null name counts as text.
	 */
	private boolean isText(String type) {
		if (type != null && (XsdType.isNumeric(type) || type.equals("boolean"))) {
			return false;
		}
		return true;
	}

	/**
	 * Makes the parent's particle current. With stack [p1, p2] it pops p2, peeks and pops p1, and
	 * setCurParticle pushes p1 back, leaving [p1] with p1's flags. An emptied stack restores the
	 * root term, and an already empty stack returns false.
	 */
	public boolean returnUp() {
		// check any
		if (isAny()) {
			anyDepth--;
			if (anyDepth > 0) {
				return true;
			}
		}
		if (particleStack.size() == 0) {
			return false;
		}
		particleStack.popSilently();
		if (particleStack.size() == 0) {
			setCurTerm(rootElement);
			return true;
		}
		SmParticle particle = (SmParticle) particleStack.peek();
		particleStack.popSilently();
		setCurParticle(particle);
		return true;
	}
	
	public void setBadgerfish(boolean isBadgerfish) {
		this.isBadgerfish = isBadgerfish;
	}
	
	public void setStrictBadgerfish(boolean isStrictBadgerfish) {
		this.isStrictBadgerfish = isStrictBadgerfish;
	}

	public boolean isIgnoredSpecialSign() {
		return ignoredSpecialSign;
	}

	public void setIgnoredSpecialSign(boolean ignoredSpecialSign) {
		this.ignoredSpecialSign = ignoredSpecialSign;
	}

	public boolean isEmpty2null() {
		return empty2null;
	}

	public void setEmpty2null(boolean empty2null) {
		this.empty2null = empty2null;
	}

	
}
