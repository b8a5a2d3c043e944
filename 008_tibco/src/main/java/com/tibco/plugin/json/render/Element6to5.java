/*
 * Converts a genxdm element definition into a TIBCO SmElement inside the given mutable schema, and
 * every attribute and every simple value ends up typed as string. A complex type becomes a new
 * mutable type whose content model is rebuilt by the group converter, which walks each particle
 * and calls back into the element converter for nested elements. A thread-local identity map holds
 * the definitions whose types are still being built on the current thread, which stops recursive
 * schemas from looping forever.
 */
package com.tibco.plugin.json.render;

import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.impl.DefaultModelGroup;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.genxdm.xs.components.ElementDefinition;
import org.genxdm.xs.components.ModelGroup;
import org.genxdm.xs.components.ParticleTerm;
import org.genxdm.xs.components.SchemaParticle;
import org.genxdm.xs.constraints.AttributeUse;
import org.genxdm.xs.constraints.ModelGroupUse;
import org.genxdm.xs.types.ComplexType;
import org.genxdm.xs.types.ContentType;
import org.genxdm.xs.types.SimpleType;
import org.genxdm.xs.types.Type;

public class Element6to5 {

    // Elements whose complex type is being converted on this thread, so that a nested reference
    // to the same definition reuses the element instead of converting it again.
    private static final ThreadLocal<Map<ElementDefinition, SmElement>> CONVERTING =
            new ThreadLocal<Map<ElementDefinition, SmElement>>() {
                @Override
                protected Map<ElementDefinition, SmElement> initialValue() {
                    return new IdentityHashMap<ElementDefinition, SmElement>();
                }
            };

    public static void main(String[] args) {

    }

    public static SmElement convert(MutableSchema schema, ElementDefinition ele6) throws Exception {

        QName qn = ele6.getName();

        // Lookup is by object identity. A definition reached again while its own type is still
        // being filled in returns the element created earlier, so the recursion ends; that
        // element's type may not be complete yet at that point.
        Map<ElementDefinition, SmElement> active = CONVERTING.get();
        SmElement seen = active.get(ele6);
        if (seen != null) {
            return seen;
        }

        Type ctype = ele6.getType();
        if (ctype instanceof ComplexType) {
            ComplexType ct = (ComplexType) ctype;

            MutableType ct5 = MutableSupport.createType(schema, ct.getLocalName());
            SmElement elem = MutableSupport.createElement(schema, qn.getLocalPart(), ct5);
            // The entry is registered before descending into the content model so nested
            // references can find it. The finally block removes it, so a later, separate
            // conversion of the same definition builds a fresh element.
            active.put(ele6, elem);
            try {
                // convert the model group
                ContentType contenttype = ct.getContentType();
                if (contenttype.isComplex()) {
                    ModelGroupUse content = contenttype.getContentModel();
                    ModelGroup content1 = content.getTerm();
                    MutableModelGroup mg = convert(schema, content1);
                    ct5.setContentModel(mg);
                } else {
                    // Simple content gets string as its base type whatever the declared simple
                    // type was.
                    ct5.setBaseType(XSDL.STRING);
                }
                // convert the attributes
                Map<QName, AttributeUse> attributeuses = ct.getAttributeUses();
                Set<QName> qns = attributeuses.keySet();
                for (QName qname : qns) {

                    // Only the attribute's local name and its required flag carry over; the
                    // namespace and the declared type are dropped.
                    AttributeUse atu = attributeuses.get(qname);

                    boolean use = atu.isRequired();
                    MutableSupport.addAttribute(ct5, qname.getLocalPart(), XSDL.STRING, use);
                }
            } finally {
                active.remove(ele6);
            }
            return elem;
        }
        // Simple-typed elements are not registered in the map because they have no content that
        // could refer back to them.
        if (ctype instanceof SimpleType) {
            SmElement elem = MutableSupport.createElement(schema, qn.getLocalPart(), XSDL.STRING);
            return elem;
        }
        // A type that is neither complex nor simple stops the whole conversion.
        throw new Exception("the element type is neither ComplexType nor SimpleType");

    }

    private static MutableModelGroup convert(MutableSchema schema, ModelGroup modelgroup) throws Exception {
        ModelGroup.SmCompositor comp = modelgroup.getCompositor();
        MutableModelGroup mg = new DefaultModelGroup();
        // The group keeps this schema so that the particle code can cast it back and create nested
        // elements in the same schema.
        mg.setSchema(schema);
        // compositor codes: 2 = all, 1 = choice, 0 = sequence
        if (comp.isAll()) {
            mg.setCompositor(2);
        } else if (comp.isChoice()) {
            mg.setCompositor(1);
        } else {
            mg.setCompositor(0);
        }
        List<SchemaParticle> pars = modelgroup.getParticles();
        for (SchemaParticle par : pars) {
            addparticle(mg, par);
        }

        return mg;
    }

    private static void addparticle(MutableModelGroup mg, SchemaParticle par) throws Exception {
        // Occurrence bounds are copied unchanged onto the new particle term.
        int maxo = par.getMaxOccurs();
        int mino = par.getMinOccurs();
        ParticleTerm term = par.getTerm();
        if (term instanceof ElementDefinition) {
            ElementDefinition elem = (ElementDefinition) term;
            SmElement element = convert((MutableSchema) mg.getSchema(), elem);
            MutableSupport.addParticleTerm(mg, element, mino, maxo);
        } else if (term instanceof ModelGroup) {
            ModelGroup modelgroup = (ModelGroup) term;
            MutableModelGroup mg5 = convert((MutableSchema) mg.getSchema(), modelgroup);
            MutableSupport.addParticleTerm(mg, mg5, mino, maxo);
        }

    }

}
