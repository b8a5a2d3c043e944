// Stand-in for the host engine's API: the parsed formulas a template report shares (each formula parsed once).
package com.tibco.xml.xdata.bind;

import com.tibco.xml.xdata.xpath.Expr;
import com.tibco.xml.xdata.xpath.Parser;

import java.util.HashMap;
import java.util.Map;

public class TemplateReportFormulaCache {
    private final Map<String, Expr> parsed = new HashMap<>();

    Expr parse(String formula) {
        return parsed.computeIfAbsent(formula, Parser::parse);
    }
}
