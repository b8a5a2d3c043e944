/*
 * Builds the config element for an inspector activity by copying four string properties, and
 * rewrites an inspector's input binding so that separate directory and filename formulas become
 * one fileName formula joined by a slash. The two public methods are independent of each other.
 * migrateInspectorBindings uses the private finder to locate each input element, either directly
 * or wrapped in a single-child if binding. On any unexpected shape it returns before removing
 * anything, so the binding is left as it was.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.infra.repository.Assoc;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.xdata.bind.Binding;
import com.tibco.xml.xdata.bind.BindingElementInfo;
import com.tibco.xml.xdata.bind.ElementBinding;
import com.tibco.xml.xdata.bind.IfBinding;
import com.tibco.xml.xdata.bind.TemplateBinding;
import com.tibco.xml.xdata.bind.ValueOfBinding;

public class MatchboxActivitiesRepoMapper {

    public static XiNode convertInspectorActivity(XiFactory factory, Assoc oldAssoc) {
        XiNode config = factory.createElement(ExpandedName.makeName(null, "config"));
        BWMigrationAssocUtils.copyAssocString(oldAssoc, config, "append");
        BWMigrationAssocUtils.copyAssocString(oldAssoc, config, "ignoreHeaders");
        BWMigrationAssocUtils.copyAssocString(oldAssoc, config, "stdout");
        BWMigrationAssocUtils.copyAssocString(oldAssoc, config, "input");
        return config;
    }

    public static void migrateInspectorBindings(TemplateBinding templateBinding) {
        // Only a template with exactly one child, the input element, is handled; any other shape
        // returns silently without logging.
        if (templateBinding.getChildCount() != 1) {
            return;
        }
        Binding inputElementBinding = templateBinding.getChild(0);
        // Both elements are looked up among the input element's direct children, or as the only
        // child of an if binding.
        ElementBinding fileName = findNamedElementBinding(inputElementBinding, "filename");
        ElementBinding path = findNamedElementBinding(inputElementBinding, "directory");
        if (fileName == null) {
            BWMigrationAssocUtils.logError("Can't migrate inspector, missing filename");
            return;
        }
        if (path == null) {
            BWMigrationAssocUtils.logError("Can't migrate inspector, missing directory");
            return;
        }
        // Each formula must be a single value-of child; several children or a child of another
        // kind aborts with an error before anything is changed.
        if (fileName.getChildCount() != 1) {
            BWMigrationAssocUtils.logError("Can't migrate inspector, missing file name formula");
            return;
        }
        if (!(fileName.getChild(0) instanceof ValueOfBinding)) {
            BWMigrationAssocUtils.logError("Can't migrate inspector, missing file name formula");
            return;
        }
        String fileNameFormula = ((ValueOfBinding) fileName.getChild(0)).getFormula();
        if (path.getChildCount() != 1) {
            BWMigrationAssocUtils.logError("Can't migrate inspector, missing path formula");
            return;
        }
        if (!(path.getChild(0) instanceof ValueOfBinding)) {
            BWMigrationAssocUtils.logError("Can't migrate inspector, missing path formula");
            return;
        }
        String pathFormula = ((ValueOfBinding) path.getChild(0)).getFormula();
        // All old children are dropped, including if wrappers and any elements other than filename
        // and directory, and are replaced by one fileName element.
        inputElementBinding.removeAllChildren();
        ElementBinding fileNameNew = new ElementBinding(BindingElementInfo.EMPTY_INFO, ExpandedName.makeName("fileName"));
        // Example: directory formula $dir and filename formula $name give concat($dir,"/",$name);
        // both formulas are inserted verbatim, so each must be a complete XPath expression on its
        // own.
        String newFormula = "concat(" + pathFormula + ",\"/\"," + fileNameFormula + ")";
        fileNameNew.addChild(new ValueOfBinding(BindingElementInfo.EMPTY_INFO, newFormula));
        inputElementBinding.addChild(fileNameNew);
    }

    /**
     * Returns the first direct child element binding with the given local name, also looking one
     * level inside an if binding that has exactly one element child; namespaces are ignored, and
     * null means not found.
     */
    private static ElementBinding findNamedElementBinding(Binding binding, String localName) {
        for (int i = 0; i < binding.getChildCount(); ++i) {
            Binding child = binding.getChild(i);
            if (child instanceof ElementBinding) {
                ElementBinding eb = (ElementBinding) child;
                if (eb.getName().getLocalName().equals(localName)) {
                    return eb;
                }
            }
            // An if binding with more than one child, or with a non-element child, is skipped.
            if ((child instanceof IfBinding)) {
                if (child.getChildCount() == 1 && child.getChild(0) instanceof ElementBinding) {
                    ElementBinding eb = (ElementBinding) child.getChild(0);
                    if (eb.getName().getLocalName().equals(localName)) {
                        return eb;
                    }
                }
            }
        }
        return null;
    }
}
