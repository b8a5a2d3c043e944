// Stand-in for the host engine's API: the analysis of a binding tree, one report per binding: its parsed formula, its context, the type it is expected to output (from the configuration's output type, by element names), its formula's type (variable and relative paths followed through the schema types; else what the formula's form tells) and, for an element, its computed type. Nothing else is inferred: those are null.
package com.tibco.xml.xdata.bind;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xdata.xpath.Expr;
import com.tibco.xml.xdata.xpath.ExprContext;
import com.tibco.xml.xdata.xpath.VariableDefinition;
import com.tibco.xml.xdata.xpath.type.XType;
import com.tibco.xml.xdata.xpath.type.XTypeSupport;

import java.util.ArrayList;
import java.util.List;

public class TemplateReport {
    private final Binding binding;
    private final TemplateReport parent;
    private final ExprContext context;
    private final XType expected;
    private final Expr expr;
    private final XType formulaType;
    private final TemplateReportArguments arguments;
    private final List<TemplateReport> children = new ArrayList<>();

    private TemplateReport(Binding binding, TemplateReport parent, ExprContext context, XType expected, TemplateReportFormulaCache cache, TemplateReportArguments arguments) {
        this.binding = binding;
        this.parent = parent;
        this.context = context;
        this.expected = expected;
        this.arguments = arguments;
        this.expr = binding.getFormula() == null ? null : cache.parse(binding.getFormula());
        this.formulaType = expr == null ? null : typeOf(expr, context);
        ExprContext childContext = context;
        if (binding instanceof ForEachBinding && expr != null) {
            childContext = context.createWithPath(binding.getFormula().trim().split("/"), formulaType == null ? null : formulaType.prime());
        }
        for (Binding c : binding.getChildren()) {
            children.add(new TemplateReport(c, this, childContext, expectedOf(c, expected), cache, arguments));
        }
    }

    public static TemplateReport create(TemplateEditorConfiguration config, TemplateReportFormulaCache cache, TemplateReportArguments arguments) {
        return new TemplateReport(config.getBinding(), null, config.getExprContext(), config.getOutputType(), cache, arguments);
    }

    /** An element binding expects the child of its name; other bindings write into what their parent expects. */
    private static XType expectedOf(Binding b, XType parentExpected) {
        if (parentExpected == null) {
            return null;
        }
        if (b instanceof ElementBinding || b instanceof com.tibco.xml.xdata.bind.virt.VirtualElementBinding
                || b instanceof com.tibco.xml.xdata.bind.virt.TypeCopyOfBinding) {
            XType t = parentExpected.childAxis().nameTest(b.getName());
            return XTypeSupport.isEmptySet(t) ? null : t;
        }
        return parentExpected;
    }

    /** A path from a variable, or from the context input, followed step by step through the types; else the form's type. */
    private static XType typeOf(Expr e, ExprContext context) {
        List<Expr> steps = new ArrayList<>();
        Expr head = e;
        while (head.getExprTypeCode() == Expr.PATH && "/".equals(head.getExprValue())) {
            steps.add(0, head.getChildren()[1]);
            head = head.getChildren()[0];
        }
        XType t = null;
        if (head.getExprTypeCode() == Expr.VARIABLE && context != null && context.getVariables() != null) {
            VariableDefinition v = context.getVariables().getVariable(head.getExprValue());
            t = v == null ? null : v.getType();
        } else if (head.getExprTypeCode() == Expr.NAME && context != null && context.getInput().getType() != null) {
            steps.add(0, head);
            t = context.getInput().getType();
        } else if (head.getExprTypeCode() == Expr.CONTEXT && context != null) {
            t = context.getInput().getType();
        } else if (steps.isEmpty()) {
            return XTypeSupport.typeOfExpr(e);
        }
        for (Expr step : steps) {
            if (t == null || step.getExprTypeCode() != Expr.NAME) {
                return null;
            }
            String name = step.getExprValue();
            String local = name.substring(name.indexOf(':') + 1);
            String ns = name.indexOf(':') < 0 ? "" : context.getNamespaceMapper() == null ? null
                    : context.getNamespaceMapper().getNamespaceURIForPrefix(name.substring(0, name.indexOf(':')));
            t = t.childAxis().nameTest(ExpandedName.makeName(ns == null ? "*" : ns, local));
            if (XTypeSupport.isEmptySet(t)) {
                return null;
            }
        }
        return t;
    }

    public Binding getBinding() {
        return binding;
    }

    public TemplateReport getParent() {
        return parent;
    }

    public int getChildCount() {
        return children.size();
    }

    public TemplateReport getChild(int i) {
        return children.get(i);
    }

    /** The binding's parsed formula, or null. */
    public Expr getXPathExpression() {
        return expr;
    }

    public ExprContext getContext() {
        return context;
    }

    public XType getExpectedType() {
        return expected;
    }

    public XType getFormulaType() {
        return formulaType;
    }

    /** For an element (or a virtual element), the type it outputs: the one expected of it; else null. */
    public XType getComputedType() {
        return binding.getName() != null ? expected : null;
    }

    /** The type the binding writes into: what its parent is expected to output (the configuration's for the root). */
    public XType getOutputContext() {
        return parent == null ? expected : parent.getExpectedType();
    }

    /** An error in the output context: none is looked for here. */
    public Object getOutputContextError() {
        return null;
    }

    /** Further errors of the binding: none are looked for here. */
    public Object[] getExtendedErrors() {
        return new Object[0];
    }

    TemplateReportArguments getArguments() {
        return arguments;
    }
}
