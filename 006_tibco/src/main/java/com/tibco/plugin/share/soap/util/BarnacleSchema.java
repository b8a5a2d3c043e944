/*
 * Answers schema queries by delegating to a wrapped schema, which may be null, while also
 * publishing one extra element. With no wrapped schema the namespace comes from the element, the
 * flavor defaults to XSDL, location is null and the iterators are empty.
 */
package com.tibco.plugin.share.soap.util;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFlavor;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSchemaError;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.tns.TnsComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Schema wrapper that exposes an extra element on top of the components of an
 * optional underlying schema.
 */
public class BarnacleSchema implements SmSchema {
	private SmSchema schema;
	private SmElement element;
	
	public BarnacleSchema (SmSchema schema, SmElement element) {
		this.schema = schema;
		this.element = element;
	}
	
	public String getNamespace() {
		if (schema != null)
			return schema.getNamespace();
		// With a null schema the element must be non-null, or this throws NullPointerException.
		return element.getNamespace();
	}

	public String getNamespaceURI() {
		return getNamespace();
	}

	/**
	 * This lookup goes only to the wrapped schema; the extra element is found only through
	 * getComponent(int, String).
	 */
	public TnsComponent getComponent(String name, int kind) {
		if (schema == null)
			return null;
		return schema.getComponent(name, kind);
	}

	public void accept(SmVisitor visitor) throws SmException {
		if (schema != null)
			schema.accept(visitor);
	}

	public String getLocation() {
		if (schema != null)
			return schema.getLocation();
		return null;
	}

	public SmFlavor getFlavor() {
		if (schema != null)
			return schema.getFlavor();
		return XSDL.FLAVOR;
	}

	public Iterator getComponents(int kind) {
		if (schema == null)
			return Iterators.EMPTY;
		// kind 1 is element components
		if (kind == 1) {
			List l = new ArrayList();
			// The extra element comes first, ahead of the wrapped schema's own element components.
			l.add(element);
			return Iterators.combine(l.iterator(), schema.getComponents(kind));
		}
		return schema.getComponents(kind);
	}

	public SmComponent getComponent(int kind, String name) {
		// Checked before the wrapped schema, so the extra element hides a wrapped element of the
		// same name; for kind 1 a null name throws NullPointerException.
		if ((kind == 1) && name.equals(element.getName()))
			return element;
		if (schema ==  null)
			return null;
		return schema.getComponent(kind, name);
	}

	public void checkErrors(SmSchemaError.Handler handler) throws SmException {
		if (schema != null)
			schema.checkErrors(handler);
	}

	public Iterator getMetaForeignAttributes() {
		if (schema != null)
			return schema.getMetaForeignAttributes();
		return Iterators.EMPTY;
	}

	public Iterator getAnnotations() {
		if (schema != null)
			return schema.getAnnotations();
		return Iterators.EMPTY;
	}

}
