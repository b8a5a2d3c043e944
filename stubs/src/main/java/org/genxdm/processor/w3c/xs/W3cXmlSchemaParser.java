// Stand-in for the host engine's API: the W3C XML Schema parser (genxdm), over the Eclipse XSD model: global elements, their types, particles, native types and foreign attributes.
package org.genxdm.processor.w3c.xs;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDCompositor;
import org.eclipse.xsd.XSDConcreteComponent;
import org.eclipse.xsd.XSDContentTypeCategory;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.XSDWildcard;
import org.eclipse.xsd.util.XSDConstants;
import org.eclipse.xsd.util.XSDResourceFactoryImpl;
import org.eclipse.xsd.util.XSDResourceImpl;
import org.genxdm.bridgekit.xs.DefaultCatalogResolver;
import org.genxdm.bridgekit.xs.DefaultSchemaCatalog;
import org.genxdm.bridgekit.xs.complex.ParticleWithModelGroupTerm;
import org.genxdm.xs.ComponentBag;
import org.genxdm.xs.ComponentProvider;
import org.genxdm.xs.SchemaParser;
import org.genxdm.xs.components.ElementDefinition;
import org.genxdm.xs.components.ModelGroup;
import org.genxdm.xs.components.ParticleTerm;
import org.genxdm.xs.components.SchemaParticle;
import org.genxdm.xs.components.SchemaWildcard;
import org.genxdm.xs.constraints.AttributeUse;
import org.genxdm.xs.constraints.ModelGroupUse;
import org.genxdm.xs.exceptions.AbortException;
import org.genxdm.xs.exceptions.SchemaExceptionThrower;
import org.genxdm.xs.types.AtomicType;
import org.genxdm.xs.types.ComplexType;
import org.genxdm.xs.types.ContentType;
import org.genxdm.xs.types.NativeType;
import org.genxdm.xs.types.SimpleType;
import org.genxdm.xs.types.Type;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class W3cXmlSchemaParser implements SchemaParser {
	private final Map<XSDConcreteComponent, Object> components = new HashMap<XSDConcreteComponent, Object>();

	/**
	 * The resolver and catalog are ignored in this stub, unlike genxdm, which keeps them to
	 * resolve the locations of imported and included schemas.
	 */
	@Override
	public void setCatalogResolver(DefaultCatalogResolver resolver, DefaultSchemaCatalog catalog) {
	}

	/**
	 * The provider is ignored in this stub, unlike genxdm, which keeps it to look up components
	 * that the parsed schema refers to from schemas already loaded.
	 */
	@Override
	public void setComponentProvider(ComponentProvider provider) {
	}

	/** The global elements of the schema the stream holds (imports and includes by their locations). */
	@Override
	public ComponentBag parse(URI schemaLocation, InputStream stream, URI systemId, SchemaExceptionThrower errors) throws AbortException {
		// The errors handler is never used in this stub; any read failure becomes an
		// AbortException at once, whereas genxdm reports schema errors through that handler.
		XSDSchema schema;
		try {
			ResourceSetImpl set = new ResourceSetImpl();
			set.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XSDResourceFactoryImpl());
			XSDResourceImpl resource = (XSDResourceImpl) set.createResource(org.eclipse.emf.common.util.URI.createURI(
					systemId != null ? systemId.toString() : schemaLocation != null ? schemaLocation.toString() : "schema.xsd"));
			resource.load(stream, null);
			schema = resource.getSchema();
		} catch (IOException | RuntimeException e) {
			throw new AbortException("can't read the schema: " + e.getMessage(), e);
		}
		if (schema == null) {
			throw new AbortException("not a schema", null);
		}
		final List<ElementDefinition> elements = new ArrayList<ElementDefinition>();
		for (XSDElementDeclaration element : schema.getElementDeclarations()) {
			elements.add(element(element));
		}
		// The bag holds only the global element declarations of this one schema, unlike genxdm's,
		// which also holds its global types, attributes and groups.
		return () -> elements;
	}

	private ElementDefinition element(final XSDElementDeclaration declaration) {
		final XSDElementDeclaration element = declaration.getResolvedElementDeclaration();
		Object known = components.get(element);
		if (known != null) {
			return (ElementDefinition) known;
		}
		ElementDefinition definition = new ElementDefinition() {
			public String getTargetNamespace() {
				return element.getTargetNamespace() == null ? "" : element.getTargetNamespace();
			}

			public String getLocalName() {
				return element.getName();
			}

			public Type getType() {
				return type(element.getTypeDefinition());
			}

			public Iterable<QName> getForeignAttributeNames() {
				return foreign(element.getElement()).keySet();
			}

			public String getForeignAttributeValue(QName name) {
				return foreign(element.getElement()).get(name);
			}

			public String toString() {
				return getName().toString();
			}
		};
		components.put(element, definition);
		return definition;
	}

	private Type type(final XSDTypeDefinition type) {
		if (type == null) {
			return null;
		}
		Object known = components.get(type);
		if (known != null) {
			return (Type) known;
		}
		Type result;
		if (type instanceof XSDComplexTypeDefinition) {
			final XSDComplexTypeDefinition complex = (XSDComplexTypeDefinition) type;
			result = new ComplexType() {
				public QName getName() {
					return complex.getName() == null ? null : new QName(complex.getTargetNamespace(), complex.getName());
				}

				public String getLocalName() {
					return complex.getName();
				}

				public boolean isAnonymous() {
					return complex.getName() == null;
				}

				public Type getBaseType() {
					return complex.getBaseTypeDefinition() == complex ? null : type(complex.getBaseTypeDefinition());
				}

				public ContentType getContentType() {
					return new ContentType() {
						public boolean isComplex() {
							return complex.getContentTypeCategory() == XSDContentTypeCategory.ELEMENT_ONLY_LITERAL
									|| complex.getContentTypeCategory() == XSDContentTypeCategory.MIXED_LITERAL;
						}

						public boolean isMixed() {
							return complex.getContentTypeCategory() == XSDContentTypeCategory.MIXED_LITERAL;
						}

						public ModelGroupUse getContentModel() {
							final ModelGroup group = complex.getContent() instanceof XSDParticle
									&& ((XSDParticle) complex.getContent()).getTerm() instanceof XSDModelGroup
											? group((XSDModelGroup) ((XSDParticle) complex.getContent()).getTerm()) : null;
							return () -> group;
						}
					};
				}

				// Always empty in this stub, unlike genxdm, which gives the attribute uses the
				// complex type declares, by attribute name.
				public Map<QName, AttributeUse> getAttributeUses() {
					return Collections.emptyMap();
				}

				// Always null in this stub, even for a type that declares anyAttribute; genxdm
				// gives that wildcard.
				public SchemaWildcard getAttributeWildcard() {
					return null;
				}

				public Iterable<QName> getForeignAttributeNames() {
					return foreign(complex.getElement()).keySet();
				}

				public String getForeignAttributeValue(QName name) {
					return foreign(complex.getElement()).get(name);
				}
			};
		} else {
			final XSDSimpleTypeDefinition simple = (XSDSimpleTypeDefinition) type;
			result = new AtomicType() {
				public QName getName() {
					return simple.getName() == null ? null : new QName(simple.getTargetNamespace(), simple.getName());
				}

				public String getLocalName() {
					return simple.getName();
				}

				public boolean isAnonymous() {
					return simple.getName() == null;
				}

				public Type getBaseType() {
					return simple.getBaseTypeDefinition() == simple ? null : type(simple.getBaseTypeDefinition());
				}

				/** The first built-in type on the way to anySimpleType. */
				public NativeType getNativeType() {
					for (XSDSimpleTypeDefinition t = simple; t != null; t = t.getBaseTypeDefinition()) {
						if (XSDConstants.isSchemaForSchemaNamespace(t.getTargetNamespace()) && NativeType.of(t.getName()) != null) {
							return NativeType.of(t.getName());
						}
						if (t.getBaseTypeDefinition() == t) {
							break;
						}
					}
					return NativeType.ANY_SIMPLE_TYPE;
				}

				public Iterable<QName> getForeignAttributeNames() {
					return foreign(simple.getElement()).keySet();
				}

				public String getForeignAttributeValue(QName name) {
					return foreign(simple.getElement()).get(name);
				}
			};
		}
		components.put(type, result);
		return result;
	}

	private ModelGroup group(final XSDModelGroup group) {
		final List<SchemaParticle> particles = new ArrayList<SchemaParticle>();
		ModelGroup result = new ModelGroup() {
			public SmCompositor getCompositor() {
				return group.getCompositor() == XSDCompositor.CHOICE_LITERAL ? SmCompositor.Choice
						: group.getCompositor() == XSDCompositor.ALL_LITERAL ? SmCompositor.All : SmCompositor.Sequence;
			}

			public List<SchemaParticle> getParticles() {
				return particles;
			}
		};
		for (final XSDParticle particle : group.getParticles()) {
			final int max = particle.getMaxOccurs();
			if (particle.getTerm() instanceof XSDModelGroup) {
				particles.add(new ParticleWithModelGroupTerm(particle.getMinOccurs(), max, group((XSDModelGroup) particle.getTerm())));
				continue;
			}
			final ParticleTerm term = particle.getTerm() instanceof XSDElementDeclaration
					? element((XSDElementDeclaration) particle.getTerm())
					: particle.getTerm() instanceof XSDWildcard ? new SchemaWildcard() {
					} : null;
			particles.add(new SchemaParticle() {
				public ParticleTerm getTerm() {
					return term;
				}

				public int getMinOccurs() {
					return particle.getMinOccurs();
				}

				public int getMaxOccurs() {
					return max;
				}

				public boolean isMaxOccursUnbounded() {
					return max < 0;
				}
			});
		}
		return result;
	}

	/** The attributes of the declaration in namespaces other than XML Schema's, by name. */
	private static Map<QName, String> foreign(Element element) {
		Map<QName, String> result = new java.util.LinkedHashMap<QName, String>();
		if (element == null) {
			return result;
		}
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Attr attribute = (Attr) attributes.item(i);
			String ns = attribute.getNamespaceURI();
			if (ns != null && !XSDConstants.isSchemaForSchemaNamespace(ns) && !"http://www.w3.org/2000/xmlns/".equals(ns)) {
				result.put(new QName(ns, attribute.getLocalName()), attribute.getValue());
			}
		}
		return result;
	}
}
