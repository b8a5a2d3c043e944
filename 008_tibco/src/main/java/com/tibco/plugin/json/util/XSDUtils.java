/*
 * Parses XML Schema text into the process engine's schema model, writes a schema back out as XSD
 * text, and finds elements and types in either that model or a genxdm component bag. Every parse
 * overload ends in the Reader-based parse, which runs with full constraint checks and stops on the
 * first error. Predicates decide whether a type is complex and whether a component is top-level or
 * imported. toElementDefinition, toType and toModelGroup wrap the engine's elements, types and
 * groups in genxdm interfaces. An element's type is converted only when its getter is called, and
 * each call builds fresh wrappers, so a type that refers to itself does not loop at wrap time.
 */
package com.tibco.plugin.json.util;

import com.tibco.sax.PrefixMap;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.schema.build.DesignTime;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.channel.SchemaModelHandler;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.parse.SmParseSupport;
import com.tibco.xml.util.XSDWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.genxdm.xs.ComponentBag;
import org.genxdm.xs.components.ElementDefinition;
import org.genxdm.xs.components.ModelGroup;
import org.genxdm.xs.components.ParticleTerm;
import org.genxdm.xs.components.AttributeDefinition;
import org.genxdm.xs.components.SchemaParticle;
import org.genxdm.xs.components.SchemaWildcard;
import org.genxdm.xs.constraints.AttributeUse;
import org.genxdm.xs.constraints.ModelGroupUse;
import org.genxdm.xs.types.ComplexType;
import org.genxdm.xs.types.ContentType;
import org.genxdm.xs.types.SimpleType;
import org.genxdm.xs.types.Type;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import javax.xml.namespace.QName;

public class XSDUtils {

	public static SmSchema parse(final String xsd) throws Exception {
		return parse(new StringReader(xsd));
	}

	public static SmSchema parse(final InputStream inStream) throws Exception {
		return parse(inStream, null);
	}

	public static SmSchema parse(final InputStream inStream, String encoding)
			throws Exception {
		if (encoding == null) {
			// With no encoding given, the JVM default from the file.encoding property is used, so
			// a stream written in another charset can be decoded wrongly.
			encoding = System.getProperty("file.encoding");
		}
		return parse(new InputStreamReader(inStream, encoding));
	}

	public static SmSchema parse(final Reader reader) throws Exception {
	    InputSource inSource = new InputSource(reader);
        // Each parse gets a fresh random system id, so no two inputs share one.
        inSource.setSystemId(UUID.randomUUID().toString());
        // The provider answers null for every namespace, so no other schema is supplied to the
        // parser through it.
        SchemaModelProvider smp = new SchemaModelProvider() {
            
            public SmSchema getSchema(String namespace)
            {
                return null;
            }
        };
        // The handler drops every schema handed to it, so nothing is kept between parses.
        SchemaModelHandler smh = new SchemaModelHandler(){

			@Override
			public void putSchema(String key, SmSchema smSchema) {
			}
        	
        };
        // Warnings are only printed; errors and fatal errors are printed and rethrown, so no
        // schema with errors is returned.
        ErrorHandler seh = new ErrorHandler(){

			@Override
			public void error(SAXParseException e) throws SAXException {
				e.printStackTrace();
				throw e;
			}

			@Override
			public void fatalError(SAXParseException e) throws SAXException {
				e.printStackTrace();
				throw e;
			}

			@Override
			public void warning(SAXParseException e) throws SAXException {
				e.printStackTrace();
			}
        	
        };
        // An error raised by seh ends the parse with that exception, so only a schema that parsed
        // without errors reaches the return.
        SmSchema schema = SmParseSupport.parseSchema(inSource, null, seh,smp, smh, "FULL_CONSTRAINT_CHECKS");
        return schema;
	}
	
	public static String serialize(SmParticleTerm term) throws IOException{
		
		// The whole schema that owns the term is written, not just the term's own declaration.
		SmSchema schema = term.getSchema();
		
		XSDWriter xsdwriter = new XSDWriter();
		PrefixMap pm = new PrefixMap();
		// Binds the xsd prefix to the XML Schema namespace so the written schema's own constructs
		// carry that prefix.
		pm.add("xsd", "http://www.w3.org/2001/XMLSchema");

		String ns = schema.getNamespace();

		if (ns != null) {
			String rootName = term.getName();
			String prefix = "";
			// A qualified name such as "tns:Order" binds prefix "tns" to the target namespace; an
			// unqualified "Order" binds the empty, default prefix instead.
			int i = rootName.indexOf(':');
			if (i != -1) {
				prefix = rootName.substring(0, i);
			}
			pm.add(prefix, ns);
	    }
		
		xsdwriter.setProperty("com.tibco.xml.util.XSDWriter.NamespaceContext", pm);
		
		StringWriter sw = new StringWriter();
		
		xsdwriter.write(schema, sw, null);
		
		return sw.toString();
	}

	public static SmElement getElement(final String name,
			final SmSchema schema) {

		// Component code 1 selects element declarations; the first one whose name equals name
		// wins, and null comes back when none match.
		Iterator<SmElement> iter = schema.getComponents(1 /* ELEMENT */);

		if (iter == null) {
			return null;
		}

		while (iter.hasNext()) {

			SmElement elem = iter.next();

			if (elem.getName().equals(name)) {
				return elem;
			}
		}

		return null;
	}

	public static boolean isComplex(SmType type) {
		// Derivation method 1, attributes or a content model make it complex
		if (type.getDerivationMethod() == 1
				|| type.getAttributeModel() != null || type.getContentModel() != null) {
			return true;
		}

		// MutableComponent has designTime
		if (type instanceof MutableComponent) {
			final DesignTime dt = ((MutableComponent) type).getDesignTime();
			if (dt != null) {
				// The design-time flag decides outright: 2 counts as complex, any other value as
				// simple, and the base type is not consulted.
				return dt.getComplexSimpleType() == 2;
			} else {
				// Try on base type
				final SmType base = type.getBaseType();
				if (base != null) {
					// Recursion climbs the base-type chain until some type answers or a null base
					// ends it with false.
					return isComplex(base);
				}
			}
		}

		return false;
	}

	public static boolean isComplex(Type type) {
		// Only a complex type whose content is complex qualifies; a complex type with simple
		// content and every simple type give false.
		if (type instanceof ComplexType) {
			ComplexType complexType = (ComplexType) type;
			ContentType contentType = complexType.getContentType();
			return contentType.isComplex();
		}
		return false;
	}

	public static boolean isImported(SmComponent comp, final boolean topLevel) {
		final String tns = comp.getSchema().getNamespace();
		String ns = comp.getNamespace();
		// A local component with no namespace is never counted as imported; a top-level one with
		// no namespace still goes to the comparison with the target namespace.
		if (ns == null && !topLevel) {
			return false;
		}
		// imported when the namespace differs from the schema's target namespace
		return !SmSupport.equalStrings(tns, ns);
	}

	public static boolean isTopLevel(SmComponent comp) {
		SmSchema schema = comp.getSchema();
		if (schema == null) {
			return false;
		}
		// This is an identity check: a local component with the same name as a global one is not
		// the object the schema returns, so it gives false.
		return (comp == schema.getComponent(comp.getComponentType(),
				comp.getName()));
	}

	public static SmElement getRootElement(SmElement inputClass) throws Exception {

		Iterator<SmParticle> iter = inputClass.getType().getContentModel()
				.getParticles();

		// Null when the content model has no particles; otherwise only the first particle's term
		// is taken, whatever follows it.
		if (iter == null || !iter.hasNext()) {
			return null;
		}

		SmParticle particle = iter.next();
		SmParticleTerm term = particle.getTerm();

		return (SmElement) term;
	}
	
	public static ElementDefinition getRootElement(ElementDefinition inputType) {
		Type type=inputType.getType();
		if (type instanceof ComplexType) {
			ComplexType complexType=(ComplexType) type;
			ContentType contentType=complexType.getContentType();
			// Only the top level of the content model is searched, skipping groups and wildcards;
			// for content (any, Order) the result is Order. Simple content, no element, or a
			// simple type all return inputType itself.
			if (contentType.isComplex()) {
				ModelGroupUse modelGroupUse=contentType.getContentModel();
				ModelGroup modelGroup=modelGroupUse.getTerm();
				List<SchemaParticle> particles=modelGroup.getParticles();
				for (SchemaParticle particle:particles) {
					ParticleTerm particleTerm=particle.getTerm();
					if (particleTerm instanceof ElementDefinition) {
						ElementDefinition elementDefinition=(ElementDefinition) particleTerm;
						return elementDefinition;
					} else {
						continue;
					}
				}
			} else
				return inputType;
			return inputType;
		}
		return inputType;
	}
	
	public static ElementDefinition getElementByGenXDM(final String name,
			final ComponentBag schema) {

		Iterator<ElementDefinition> elems = schema.getElements().iterator();

		if (elems == null) {
			return null;
		}

		while (elems.hasNext()) {

			ElementDefinition elem = elems.next();

			// Matching is on local part only, so with same-named elements in two namespaces the
			// first in iteration order wins.
			if (name.equals(elem.getName().getLocalPart())) {
				return elem;
			}
		}

		return null;
	}

	/**
	 * The genxdm view of a process-engine element declaration, so the schema-guided render
	 * handlers can walk it. Types and groups are looked at when asked for, so recursive types
	 * are fine.
	 */
	public static ElementDefinition toElementDefinition(final SmElement element) {
		// Each getter reads the wrapped element at call time, so later changes to it show through.
		return new ElementDefinition() {
			public String getTargetNamespace() {
				return element.getNamespace();
			}

			public String getLocalName() {
				return element.getName();
			}

			public Type getType() {
				return toType(element.getType());
			}
		};
	}

	private static Type toType(final SmType type) {
		if (type == null) {
			return null;
		}
		// A type with neither a content model nor an attribute model is shown as simple; having
		// either one makes it a ComplexType, even with attributes only.
		if (type.getContentModel() == null && type.getAttributeModel() == null) {
			return new SimpleType() {
				public QName getName() {
					// An anonymous type gives a null QName rather than a QName with an empty local
					// part.
					return type.getName() == null ? null : new QName(type.getNamespace(), type.getName());
				}

				public String getLocalName() {
					return type.getName();
				}

				public boolean isAnonymous() {
					return type.getName() == null;
				}

				public Type getBaseType() {
					return toType(type.getBaseType());
				}
			};
		}
		return new ComplexType() {
			public QName getName() {
				return type.getName() == null ? null : new QName(type.getNamespace(), type.getName());
			}

			public String getLocalName() {
				return type.getName();
			}

			public boolean isAnonymous() {
				return type.getName() == null;
			}

			public Type getBaseType() {
				return toType(type.getBaseType());
			}

			public ContentType getContentType() {
				// The content model is read on each call; isComplex is true only when one exists,
				// so an attributes-only type reports non-complex content.
				final SmModelGroup content = type.getContentModel();
				return new ContentType() {
					public boolean isComplex() {
						return content != null;
					}

					public boolean isMixed() {
						return type.isMixedContent();
					}

					public ModelGroupUse getContentModel() {
						// The lambda converts the group only when its term is asked for, and
						// converts it again on every such call.
						return content == null ? null : () -> toModelGroup(content);
					}
				};
			}

			public Map<QName, AttributeUse> getAttributeUses() {
				// A LinkedHashMap keeps attributes in declaration order; a repeated qualified name
				// keeps the first one's position but the last one's value.
				Map<QName, AttributeUse> uses = new LinkedHashMap<QName, AttributeUse>();
				if (type.getAttributeModel() != null) {
					for (Iterator<?> it = type.getAttributeModel().getParticles(); it.hasNext();) {
						final SmParticle particle = (SmParticle) it.next();
						if (particle.getTerm() instanceof SmAttribute) {
							final SmAttribute attribute = (SmAttribute) particle.getTerm();
							final AttributeDefinition definition = () -> toType(attribute.getType());
							uses.put(new QName(attribute.getNamespace(), attribute.getName()), new AttributeUse() {
								public AttributeDefinition getAttribute() {
									return definition;
								}

								public boolean isRequired() {
									// Required exactly when the particle's minimum occurrence is
									// above zero: min 1 means required, min 0 optional.
									return particle.getMinOccurrence() > 0;
								}
							});
						}
					}
				}
				return uses;
			}

			public SchemaWildcard getAttributeWildcard() {
				if (type.getAttributeModel() != null) {
					for (Iterator<?> it = type.getAttributeModel().getParticles(); it.hasNext();) {
						// Any wildcard particle in the attribute model yields an empty wildcard
						// marker with no namespace constraint; with none, null is returned.
						if (((SmParticle) it.next()).getTerm() instanceof SmWildcard) {
							return new SchemaWildcard() {
							};
						}
					}
				}
				return null;
			}
		};
	}

	private static ModelGroup toModelGroup(final SmModelGroup group) {
		final List<SchemaParticle> particles = new ArrayList<SchemaParticle>();
		for (Iterator<?> it = group.getParticles(); it.hasNext();) {
			final SmParticle particle = (SmParticle) it.next();
			SmParticleTerm term = particle.getTerm();
			// Element terms become lazy element views, nested groups are converted right away,
			// wildcards become empty markers, and any other term becomes null.
			final ParticleTerm view = term instanceof SmElement ? toElementDefinition((SmElement) term)
					: term instanceof SmModelGroup ? toModelGroup((SmModelGroup) term)
					: term instanceof SmWildcard ? new SchemaWildcard() {
					} : null;
			particles.add(new SchemaParticle() {
				public ParticleTerm getTerm() {
					return view;
				}

				public int getMinOccurs() {
					return particle.getMinOccurrence();
				}

				public int getMaxOccurs() {
					// The engine model marks unbounded as Integer.MAX_VALUE, which is reported
					// here as -1, while maxOccurs 5 stays 5.
					return isMaxOccursUnbounded() ? -1 : particle.getMaxOccurrence();
				}

				public boolean isMaxOccursUnbounded() {
					return particle.getMaxOccurrence() == Integer.MAX_VALUE;
				}
			});
		}
		return new ModelGroup() {
			public SmCompositor getCompositor() {
				// Compositor code 1 maps to Choice; every other code is treated as Sequence.
				return group.getCompositor() == 1 ? SmCompositor.Choice : SmCompositor.Sequence;
			}

			public List<SchemaParticle> getParticles() {
				// The same list, built once when the group was converted, is returned on every
				// call.
				return particles;
			}
		};
	}
}
