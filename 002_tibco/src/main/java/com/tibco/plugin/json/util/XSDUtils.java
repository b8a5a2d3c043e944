/*
 * Static helpers around the TIBCO schema model: they parse XSD text from a string, stream or
 * reader into an SmSchema, write a term's owning schema back out as XSD text, and answer lookups
 * and tests on schema components. Every parse overload ends in the Reader version. That version
 * gives the input a random system id and parses with full constraint checks. It also supplies a
 * provider that offers no schema for any id and a handler that keeps none. The other methods query
 * a schema that is already built; only createSimpleType adds to one, and it needs a MutableSchema.
 */
package com.tibco.plugin.json.util;

import com.tibco.sax.PrefixMap;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.DesignTime;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.channel.SchemaModelHandler;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.parse.SmParseSupport;
import com.tibco.xml.util.XSDWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.UUID;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XSDUtils {

	/**
	 * Wraps the text in a StringReader, so no encoding is involved.
	 */
	public static SmSchema parse(String xsd) throws Exception {
		return parse(new StringReader(xsd));
	}

	public static SmSchema parse(InputStream inStream) throws Exception {
		return parse(inStream, null);
	}

	/**
	 * A null encoding falls back to the JVM default from the file.encoding property; an unknown
	 * encoding name makes the InputStreamReader constructor throw UnsupportedEncodingException.
	 */
	public static SmSchema parse(InputStream inStream, String encoding) throws Exception {
		if(encoding == null)
			encoding = System.getProperty("file.encoding");
		return parse(new InputStreamReader(inStream, encoding));
	}

	public static SmSchema parse(Reader reader) throws Exception {
		InputSource inSource = new InputSource(reader);
		// The source has no real location, so a fresh random system id gives each parse its own
		// identity.
		inSource.setSystemId(UUID.randomUUID().toString());

		SchemaModelProvider smp = new SchemaModelProvider(){
			// Returns null for every system id, so no already parsed schema is offered for
			// references.
			public SmSchema getSchema(String systemId) {
				return null;
			}
		};

		SchemaModelHandler smh = new SchemaModelHandler(){
			// Discards each schema handed to it, so nothing is kept between parses.
			public void putSchema(String systemId, SmSchema schema){
			}
		};

		// Warnings are only printed; errors and fatal errors are printed and rethrown, so the
		// caller gets no schema built from faulty input.
		ErrorHandler seh = new ErrorHandler() {

			public void error(SAXParseException e) throws SAXException {
				e.printStackTrace();
				throw e;
			}

			public void fatalError(SAXParseException e) throws SAXException {
				e.printStackTrace();
				throw e;
			}

			public void warning(SAXParseException e) throws SAXException {
				e.printStackTrace();
			}

		};

		SmSchema schema = SmParseSupport.parseSchema(inSource, null, seh, smp, smh, "FULL_CONSTRAINT_CHECKS");
		return schema;
	}

	/**
	 * Writes out the whole schema that owns the term, not only the term, with the prefix xsd bound
	 * to the XML Schema namespace; a prefix for the target namespace is added only when the schema
	 * has one.
	 */
	public static String serialize(SmParticleTerm term) throws IOException{
		SmSchema schema = term.getSchema();
		XSDWriter xsdwriter = new XSDWriter();
		PrefixMap pm = new PrefixMap();
		pm.add("xsd", "http://www.w3.org/2001/XMLSchema");
        String ns = schema.getNamespace();

        if (ns != null) {
        	String rootName = term.getName();
        	String prefix = "";
			// 58 is the char code of ':'. For the name "ns1:Order", i is 3 and the prefix becomes
			// "ns1"; a name without a colon keeps the empty prefix, binding the target namespace
			// as the default.
			int i = rootName.indexOf(58);
			if(i != -1)
				prefix = rootName.substring(0, i);
            pm.add(prefix, ns);
        }
        // The prefix map must be set on the writer before write is called, so that the written
        // declarations use these prefixes.
        xsdwriter.setProperty("com.tibco.xml.util.XSDWriter.NamespaceContext", pm);
        StringWriter sw = new StringWriter();
        xsdwriter.write(schema, sw, null);
        return sw.toString();
	}

	/**
	 * Linear scan of the components the schema returns for kind 1, matched on exact name; gives
	 * the first match, or null when the iterator is null or nothing matches.
	 */
	public static SmElement getElement(String name, SmSchema schema) {
		Iterator<SmElement> iter = schema.getComponents(1);
		if(iter == null)
			return null;
		while(iter.hasNext()) {
			SmElement elem = iter.next();
			if(elem.getName().equals(name))
				return elem;
		}
		return null;
	}

	/**
	 * A type counts as complex if its derivation method is 1 or it has an attribute or content
	 * model. Otherwise, for a mutable type, design-time data decides when it is present (value 2
	 * means complex). Without that data, the check recurses up the base type chain and ends false
	 * at a type with no base. A non-mutable type that passes none of the first tests is false
	 * without looking at its base.
	 */
	public static boolean isComplex(SmType type) {
		if(type.getDerivationMethod() == 1 ||
				type.getAttributeModel() != null ||
				type.getContentModel() != null)
			return true;
		else if(type instanceof MutableComponent) {
			DesignTime dt = ((MutableComponent)type).getDesignTime();
			if(dt != null) {
				if(dt.getComplexSimpleType() == 2)
					return true;
			} else {
				SmType base = type.getBaseType();
				if(base != null)
					return isComplex(base);
			}
		}
		return false;
	}
	
    /**
     * Checks if the given schema component lies in a namespace other than the target namespace of its schema.
     * 
     * @param comp
     *            the schema component that is to be checked.
     * @param topLevel
     *            whether a component without a namespace is still compared against the target namespace.
     * @return true if the component's namespace differs from the schema's target namespace. Returns false
     *         otherwise, and also for a non-top-level component without a namespace.
     */
    public static boolean isImported(SmComponent comp, boolean topLevel) {
    	String tns = comp.getSchema().getNamespace();
    	String ns = comp.getNamespace();
    	if(ns == null && !topLevel)
    		return false;
        return !(SmSupport.equalStrings(tns, ns));
    }

    /**
     * Top-level means that a lookup by this component's own kind and name in its schema returns
     * this very instance. Identity is compared, not equality, so a local component named like a
     * global one is not top-level; a component with no schema is not either.
     */
    public static boolean isTopLevel(SmComponent comp) {
    	SmSchema schema = comp.getSchema();
    	if(schema != null) {
    		if(comp == schema.getComponent(comp.getComponentType(), comp.getName()))
    			return true;
    	}
    	return false;
    }

    /**
     * Takes the first particle of the element type's content model and casts its term to
     * SmElement, or returns null if there are no particles. The type needs a content model, and
     * that first term must be an element.
     */
    public static SmElement getRootElement(SmElement inputClass)
			throws Exception {
		Iterator<SmParticle> iter =inputClass.getType().getContentModel().getParticles();
		if(iter != null && iter.hasNext()) {
			SmParticle particle = iter.next();
			SmParticleTerm term = particle.getTerm();
			return (SmElement)term;
        }
		return null;
		
	}
    /**
     * Creates a type through the schema's own component factory, attaches it with setSchema and
     * derives it from XSDL.STRING; no name is set here.
     */
    public static MutableType createSimpleType(MutableSchema schema)throws Exception{
		MutableType childType = (MutableType)schema.getComponentFactory().createType();
		childType.setSchema(schema);
		childType.setBaseType(XSDL.STRING);
		return childType;
	}

}
