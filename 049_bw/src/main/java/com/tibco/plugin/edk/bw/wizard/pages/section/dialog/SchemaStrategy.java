/*
 * Supplies schema-creation settings for the editor: a default resource name, a bit mask of tree
 * actions, a schema built by DevKitXMLSchema from the palette, activity and type given to the
 * constructor, and the component to edit. Validation accepts only a global element declaration.
 * When a same-named global element in its schema has complex content, that content must hold at
 * least one particle or attribute, and no name may repeat among the attributes and child elements
 * gathered through nested complex types. elementNames and typePath are instance state, cleared at
 * the start of each validation and filled by the recursive check, so concurrent validations on one
 * instance would share them.
 */
package com.tibco.plugin.edk.bw.wizard.pages.section.dialog;

import com.tibco.bw.design.field.dialogs.SchemaCreationStrategy;
import com.tibco.bw.design.internal.base.BWDesign;
import com.tibco.plugin.edk.bw.Messages;
import com.tibco.zion.common.component.xsdtree.SimpleXsdTree;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.eclipse.xsd.XSDAttributeGroupContent;
import org.eclipse.xsd.XSDAttributeUse;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDNamedComponent;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDTerm;

public class SchemaStrategy implements SchemaCreationStrategy {

    String paletteName;
    String activityName;
    String type;
    /**
     * Holds the names gathered across every level of the current validation, so a name that
     * repeats anywhere in it counts as a duplicate.
     */
    List<String> elementNames=new LinkedList<String>();
    /**
     * Holds the complex types on the current recursion path and stops descent into a type already
     * being walked.
     */
    private HashSet<XSDComplexTypeDefinition> typePath = new HashSet<XSDComplexTypeDefinition>();

    public SchemaStrategy(){
    }

    public SchemaStrategy(String paletteName,String activityName, String type) {
        this.paletteName = paletteName;
        this.activityName = activityName;
        this.type=type;
    }

    public String getDefaultResourceName() {
        return "DevkitSchema";
    }

    /**
     * Combines the SimpleXsdTree action flags into one mask with bitwise OR.
     */
    public int getSchemaTreeStandardActions(){
        return SimpleXsdTree.ADD_ANONYMOUS_ELEMENT
        | SimpleXsdTree.ADD_SIMPLE_ELEMENT
        | SimpleXsdTree.ADD_SIMPLE_ATTRIBUTE
        | SimpleXsdTree.XSD_MOVE_UP
        | SimpleXsdTree.XSD_MOVE_DOWN
        | SimpleXsdTree.XSD_REMOVE
        | SimpleXsdTree.ADD_WILDCARD;
    }

    public XSDSchema createSchema() {
        return DevKitXMLSchema.INSTANCE.createInputEditorSchemaWithElement(paletteName, activityName, type);
    }

    /**
     * Only a schema yields an editor input: the default complex element that DevKitXMLSchema finds
     * in that schema.
     */
    public XSDNamedComponent getSchemaEditorInput(Object data) {
        if(data instanceof XSDSchema){
            return DevKitXMLSchema.INSTANCE.getDefaultComplexElement( (XSDSchema)data);
        }
        return null;
    }

    public IStatus validateSchemaNamedComponent(XSDNamedComponent namedComponent, boolean matchExtension) {
        if (namedComponent instanceof XSDElementDeclaration) {
            if(!((XSDElementDeclaration) namedComponent).isGlobal()){
                return BWDesign.createErrorStatus(Messages.CBPluginConfigPage_SELECTION_SCHEMA_ERROR);
            }
            XSDSchema currentlySchema = namedComponent.getSchema();
            if(currentlySchema!=null){
                // Clearing the shared state first stops names from an earlier validation from
                // causing false duplicates.
                elementNames.clear();
                typePath.clear();
                for (XSDElementDeclaration element : currentlySchema.getElementDeclarations()) {
                    if(element.getName().equals(namedComponent.getName())){
                        // Only elements whose type has a complex type are checked; the type
                        // definition and its term are then cast to a complex type and a model
                        // group with no further checks.
                        if(element.getTypeDefinition().getComplexType()!=null){
                            XSDComplexTypeDefinition complexType = (XSDComplexTypeDefinition) element.getTypeDefinition();
                            XSDTerm xsdTerm=complexType.getComplexType().getTerm();

                            XSDModelGroup xsdModelGroup=(XSDModelGroup)xsdTerm;
                            // The element counts as empty only when it has no particles and no
                            // attribute contents, for example a sequence with no children and no
                            // attributes.
                            if(xsdModelGroup.getParticles().size()<1&&complexType.getAttributeContents().size()<1){
                                return BWDesign.createErrorStatus(NLS.bind(Messages.CBPluginConfigPage_VALIDATE_SCHEMA_ERROR,element.getName()));
                            }else{
                                if(hasSameNameElement(complexType)){
                                    return BWDesign.createErrorStatus(NLS.bind(Messages.CBPluginConfigPage_VALIDATE_DUPLICATE_SCHEMA_ERROR,element.getName()));
                                }
                            }
                        }
                    }
                }
            }
            return Status.OK_STATUS;
        }else{
            return BWDesign.createErrorStatus(Messages.CBPluginConfigPage_SELECTION_SCHEMA_ERROR);
        }
    }

    /**
     * Appends the attribute names, then each child element's name, recursing into complex child
     * types. The recursive result is ignored because names accumulate in elementNames, and the
     * final size comparison covers all levels. Example: an attribute "id" plus a child element
     * "id" give the list [id, id] and a set of size 1, so it returns true.
     */
    private boolean hasSameNameElement(XSDComplexTypeDefinition complexType) {
        if (complexType.getAttributeContents() != null && complexType.getAttributeContents().size() > 0) {
            for (Iterator<XSDAttributeGroupContent> iterator = complexType.getAttributeContents()
                    .iterator(); iterator.hasNext();) {
                XSDAttributeGroupContent groupContent = iterator.next();
                XSDAttributeUse attrUse = (XSDAttributeUse) groupContent;
                elementNames.add(attrUse.getContent().getName());
            }
        }
        XSDModelGroup modelGroup = complexType.getComplexType() == null ? null : (XSDModelGroup) complexType.getComplexType().getTerm();
        if (modelGroup != null && modelGroup.getParticles().size() > 0) {
            for (Iterator<XSDParticle> iterator = modelGroup.getParticles().iterator(); iterator.hasNext();) {
                XSDParticle xsdParticle = iterator.next();
                // Wildcard and nested model-group particles are not element declarations, so they
                // add no names.
                if (xsdParticle.getContent() instanceof XSDElementDeclaration) {
                    XSDElementDeclaration elementDec = (XSDElementDeclaration) xsdParticle.getContent();
                    elementNames.add(elementDec.getName());
                    // typePath.add returns false for a type already on the path, so a
                    // self-referencing type is not walked again; removing it afterwards lets
                    // sibling elements of the same type still be walked.
                    if (elementDec.getTypeDefinition() instanceof XSDComplexTypeDefinition
                            && typePath.add((XSDComplexTypeDefinition) elementDec.getTypeDefinition())) {
                        hasSameNameElement((XSDComplexTypeDefinition) elementDec.getTypeDefinition());
                        typePath.remove(elementDec.getTypeDefinition());
                    }
                }
            }
        }
        if(elementNames.size() == new HashSet<String>(elementNames).size()){
            return false;
        }
        return true;
    }
}
