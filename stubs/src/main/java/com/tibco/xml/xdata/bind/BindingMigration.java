// Stand-in for the host engine's API: the mapper's own repair of old bindings. fix leaves the tree as it is (the repairs are the host's); a one-argument concat gets an empty second argument; the namespaces the tree's names use get declared. No function renames are known here (RENAMED_FUNCTIONS is empty).
package com.tibco.xml.xdata.bind;

import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.xdata.xpath.Expr;
import com.tibco.xml.xdata.xpath.Parser;

import java.util.Collections;
import java.util.Map;

public class BindingMigration {
    /** Old function name to new (expanded names). */
    public static final Map RENAMED_FUNCTIONS = Collections.EMPTY_MAP;

    /** The tree as it is. */
    public static void fix(TemplateEditorConfiguration config, NamespaceImporter importer, int minorVersion) {
    }

    public static void ensureNamespaceDeclarations(NamespaceImporter importer, Binding binding) {
        BindingNamespaceManipulationUtils.migrateNamespaceDeclarations(binding, importer);
    }

    /** Each concat(x) as concat(x, ''). */
    public static Expr add2ndArgToConcat(Expr expr) {
        Expr[] children = expr.getChildren();
        for (int i = 0; i < children.length; i++) {
            children[i] = add2ndArgToConcat(children[i]);
        }
        if (expr.getExprTypeCode() == Expr.FUNCTION && "concat".equals(expr.getExprValue()) && children.length == 1) {
            children = new Expr[] {children[0], Parser.parse("''")};
        }
        return Expr.create(expr.getExprTypeCode(), children, expr.getExprValue(), expr.getWhitespace(), expr.getRepresentationClosure());
    }
}
