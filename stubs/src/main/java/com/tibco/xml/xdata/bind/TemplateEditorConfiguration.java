// Stand-in for the host engine's API: what a mapper edits: its expression context, the type it must output and its binding tree.
package com.tibco.xml.xdata.bind;

import com.tibco.xml.xdata.xpath.ExprContext;
import com.tibco.xml.xdata.xpath.type.XType;

public class TemplateEditorConfiguration {
    private final ExprContext context;
    private final XType outputType;
    private final TemplateBinding binding;

    public TemplateEditorConfiguration(ExprContext context, XType outputType, TemplateBinding binding) {
        this.context = context;
        this.outputType = outputType;
        this.binding = binding;
    }

    public ExprContext getExprContext() {
        return context;
    }

    public XType getOutputType() {
        return outputType;
    }

    public TemplateBinding getBinding() {
        return binding;
    }
}
