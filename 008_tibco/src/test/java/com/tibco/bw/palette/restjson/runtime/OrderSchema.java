/*
 * Builds the element definition of an order with an int id and an unbounded string item,
 * optionally followed by an unbounded wildcard, from anonymous implementations of genxdm schema
 * interfaces. The pieces nest: particles hold element definitions or the wildcard, a sequence
 * model group holds the particles, a complex content type holds the group, and the complex type
 * becomes the type of the order element. Tests hand the result to TestHost.inputType.
 */
package com.tibco.bw.palette.restjson.runtime;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.genxdm.xs.components.ElementDefinition;
import org.genxdm.xs.components.ModelGroup;
import org.genxdm.xs.components.ParticleTerm;
import org.genxdm.xs.components.SchemaParticle;
import org.genxdm.xs.components.SchemaWildcard;
import org.genxdm.xs.constraints.AttributeUse;
import org.genxdm.xs.constraints.ModelGroupUse;
import org.genxdm.xs.types.ComplexType;
import org.genxdm.xs.types.ContentType;
import org.genxdm.xs.types.SimpleType;
import org.genxdm.xs.types.Type;

/**
 * The input type the engine would hand Render JSON for this schema:
 * order = sequence(id: xs:int, item: xs:string maxOccurs="unbounded").
 */
class OrderSchema {

	static ElementDefinition order() {
		return order(false);
	}

	/**
	 * @param anyContent true to let any elements follow: sequence(id, item, xs:any maxOccurs="unbounded")
	 */
	static ElementDefinition order(boolean anyContent) {
		// Every particle has minOccurs 1. A maxOccurs of -1 marks unbounded, so id occurs once
		// while item and the wildcard may repeat.
		SchemaParticle id = particle(element("id", simpleType("int")), 1);
		SchemaParticle item = particle(element("item", simpleType("string")), -1);
		// The wildcard is an empty anonymous subclass; it only serves as the term of its particle.
		SchemaParticle any = particle(new SchemaWildcard() {
		}, -1);
		ModelGroup sequence = new ModelGroup() {
			@Override
			public SmCompositor getCompositor() {
				return SmCompositor.Sequence;
			}

			@Override
			public List<SchemaParticle> getParticles() {
				// anyContent is captured from the enclosing call, so the list, with or without the
				// wildcard, is built anew each time it is asked for.
				return anyContent ? Arrays.asList(id, item, any) : Arrays.asList(id, item);
			}
		};
		ContentType content = new ContentType() {
			@Override
			public boolean isComplex() {
				return true;
			}

			@Override
			public boolean isMixed() {
				return false;
			}

			@Override
			public ModelGroupUse getContentModel() {
				// The content model use is given as a lambda that returns the sequence group.
				return () -> sequence;
			}
		};
		// The type is anonymous, with no name, no base type, no attribute uses and no attribute
		// wildcard, so only its element content carries structure.
		ComplexType type = new ComplexType() {
			@Override
			public ContentType getContentType() {
				return content;
			}

			@Override
			public Map<QName, AttributeUse> getAttributeUses() {
				return Collections.emptyMap();
			}

			@Override
			public SchemaWildcard getAttributeWildcard() {
				return null;
			}

			@Override
			public QName getName() {
				return null;
			}

			@Override
			public String getLocalName() {
				return null;
			}

			@Override
			public boolean isAnonymous() {
				return true;
			}

			@Override
			public Type getBaseType() {
				return null;
			}
		};
		return element("order", type);
	}

	private static ElementDefinition element(String name, Type type) {
		return new ElementDefinition() {
			@Override
			public String getTargetNamespace() {
				// The elements are in no namespace, which matches the unqualified element names in
				// the tests' XML.
				return "";
			}

			@Override
			public String getLocalName() {
				return name;
			}

			@Override
			public Type getType() {
				return type;
			}
		};
	}

	private static SimpleType simpleType(String name) {
		return new SimpleType() {
			@Override
			public QName getName() {
				// The name is placed in the XML Schema namespace, so int and string read as the
				// built-in xs:int and xs:string.
				return new QName("http://www.w3.org/2001/XMLSchema", name);
			}

			@Override
			public String getLocalName() {
				return name;
			}

			@Override
			public boolean isAnonymous() {
				return false;
			}

			@Override
			public Type getBaseType() {
				return null;
			}
		};
	}

	/**
	 * @param maxOccurs -1 for unbounded
	 */
	private static SchemaParticle particle(ParticleTerm term, int maxOccurs) {
		return new SchemaParticle() {
			@Override
			public ParticleTerm getTerm() {
				return term;
			}

			@Override
			public int getMinOccurs() {
				return 1;
			}

			@Override
			public int getMaxOccurs() {
				return maxOccurs;
			}

			@Override
			public boolean isMaxOccursUnbounded() {
				// Unbounded is tied to the -1 sentinel, so getMaxOccurs returns -1 for an
				// unbounded particle.
				return maxOccurs == -1;
			}
		};
	}
}
