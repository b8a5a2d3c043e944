/*
 * Rewrites XPath text taken from process definitions and mapper bindings so that it fits the
 * target data model. fixupXPath runs the full chain: parse, turn %%Name%% markers inside string
 * literals into $_globalVariables/Name paths (joined with concat when mixed with other text),
 * qualify bare process-variable references with their element QName, encode namespaces, rename
 * elements and functions, add a second concat argument, type-check, then serialize. fixupSignalIn
 * applies a similar chain to an activity's _filter property in place, first prefixing name tests
 * with the activity's output element. The With50 variants only encode namespaces. The shared
 * NamespaceImporter collects any prefixes that are added along the way, and each tree-walking
 * helper returns a rebuilt tree that the next step takes as input.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.model.ActivityDefinition;
import com.tibco.pe.model.ProcessReport;
import com.tibco.util.StringUtilities;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.nsutils.NamespaceManipulationUtils;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.xdata.bind.Binding;
import com.tibco.xml.xdata.bind.BindingMigration;
import com.tibco.xml.xdata.xpath.EvalTypeInfo;
import com.tibco.xml.xdata.xpath.Expr;
import com.tibco.xml.xdata.xpath.ExprContext;
import com.tibco.xml.xdata.xpath.ExprUtilities;
import com.tibco.xml.xdata.xpath.Parser;
import com.tibco.xml.xdata.xpath.VariableDefinition;
import com.tibco.xml.xdata.xpath.VariableDefinitionList;
import com.tibco.xml.xdata.xpath.type.SimpleXTypes;
import com.tibco.xml.xdata.xpath.type.XType;
import com.tibco.xml.xdata.xpath.type.XTypeFactory;

public class ProcessDefinitionRepoMapperPostprocessorUtils {
    
    /**
     * Prepended to the text between the %% markers, so "%%Port%%" becomes the path
     * $_globalVariables/Port.
     */
    private static final String GLOBAL_VARIABLE_PREFIX = "$_globalVariables/";
    

    public static String fixupXPath(String xpathExpr,
                                    ProcessReport  processDefinition,
                                    NamespaceImporter importer,
                                    RepoAgent repoAgent,
                                    AEMetadataSchemaMigrator metadataMigrator) {
        // Placeholders are expanded first, so the paths they produce go through the same
        // qualification, encoding and renaming as the rest of the expression.
        Expr expr = Parser.parse(xpathExpr);
        // expand %%Name%% placeholders in string literals into
        // $_globalVariables/Name paths, then qualify variable references
        
        expr = expandGlobalVariablePlaceholders(expr);
        
        expr = qualifyVariableReferences(expr,
                                                    processDefinition.getProcessVariables(),
                                                    importer);
        // The context is given the process variables and an empty input type, and resolves
        // prefixes through the importer, so prefixes added during qualification can be resolved by
        // the steps that follow.
        ExprContext context = new ExprContext
            (processDefinition.getProcessVariables(), 
             SimpleXTypes.EMPTY,
             repoAgent.getFunctionResolver()).createWithNamespaceMapper(importer);
        expr = ExprUtilities.encodeNamespaces(expr,context, importer);
      // Element names are mapped through metadataMigrator.getNames() against the context built
      // above; the function renames that follow use BindingMigration.RENAMED_FUNCTIONS.
      expr = ExprUtilities.renameElements(expr,
                                          context,
                                          metadataMigrator.getNames(),
                                          importer);     
       
       expr = ExprUtilities.renameFunctions(expr,
                                            BindingMigration.RENAMED_FUNCTIONS,
                                            importer,
                                            repoAgent.getFunctionResolver());
        
       expr = BindingMigration.add2ndArgToConcat(expr);
       // The type it returns is ignored; evalType is called with the flag that fixes custom
       // function namespaces, and it runs after every rewrite, just before the expression is
       // written out.
       EvalTypeInfo typeInfo = new EvalTypeInfo();
       typeInfo.setFixCustomFunctionNamespaces(true);
       expr.evalType(context, typeInfo);        
       
        String toReturn = expr.toExactString();

        return toReturn;
    }
    
    /**
     * Only namespace encoding is applied: no placeholder expansion, variable qualification or
     * renaming.
     */
    public static String fixupXPathWith50(String xpathExpr,
                                          ProcessReport  processDefinition,
                                          NamespaceImporter importer,
                                          RepoAgent repoAgent) {
       ExprContext context = new ExprContext
           (processDefinition.getProcessVariables(), 
            SimpleXTypes.EMPTY,
            repoAgent.getFunctionResolver()).createWithNamespaceMapper(importer);
       Expr expr = ExprUtilities.encodeNamespaces(Parser.parse(xpathExpr), context, importer);
       return expr.toExactString();
    }

    /**
     * For example ("", "Signal") gives "Signal", and ("Group", "Signal") gives "Group/Signal"; a
     * null parentName throws a NullPointerException.
     */
    public static String makeCompoundName(String parentName,
                                          String localName) {
        if (parentName.length() == 0)
            return localName;
        return parentName + "/" + localName;
    }
    
    /**
     * Makes sure the _filter clause has any references to local variables
     * mapped correctly into the namespace for the metadata for signalIn.
     */
    public static void fixupSignalIn(ActivityDefinition activityDefinition,
                                     String compositeName,
                                     ProcessReport processDefinition,
                                     NamespaceImporter importer,
                                     AEMetadataSchemaMigrator metadataMigrator) {
        // The activity is left unchanged when it has no properties or no _filter.
        XiNode properties = activityDefinition.getProperties();
        if (properties != null) {
            String xpathExpr = XiChild.getString(properties, ExpandedName.makeName("_filter"));
            if (xpathExpr != null) {
                // The compound name identifies the activity inside the process definition, whose
                // output type defines what the filter's paths refer to.
                String compoundName = makeCompoundName(compositeName, activityDefinition.getName());
                
                SmParticleTerm particle = processDefinition.getActivity(compoundName).getActivityOutputType();
                // Only an element output type can supply the prefix; any other particle term
                // leaves _filter as it was.
                if (particle instanceof SmElement) {
                    // For example, the filter "orderId = 5" with output element Order becomes
                    // "pfx:Order/orderId = 5", where pfx is the prefix the importer holds or adds
                    // for the element's namespace.
                    String resolvedXPath = qualifyWithElementName(Parser.parse(xpathExpr), (SmElement)particle, importer).toExactString();
                    
                    RepoAgent repoAgent = processDefinition.getRepoAgent();
                    // The input type is a document of the output element, so paths that now begin
                    // with that element resolve during encoding and renaming.
                    ExprContext context = new ExprContext
                        (processDefinition.getProcessVariables(),
                         XTypeFactory.createDocument(XTypeFactory.create(particle)),
                         repoAgent.getFunctionResolver()
                         ).createWithNamespaceMapper(importer);                    
                    
                    Expr expr = ExprUtilities.encodeNamespaces(Parser.parse(resolvedXPath),context,importer);
              
                  expr = ExprUtilities.renameElements(expr,
                                                      context,
                                                      metadataMigrator.getNames(),
                                                      importer);     
              
              expr = ExprUtilities.renameFunctions(expr,
                                                   BindingMigration.RENAMED_FUNCTIONS,
                                                   importer,
                                                   repoAgent.getFunctionResolver());
                                        
                // Overwrites the original filter text with the rewritten one.
                XiChild.setString(properties,ExpandedName.makeName("_filter"),
                                  expr.toExactString());
                }
            }
        }
    }
    
    /**
     * Encodes the namespaces of the _filter clause against the metadata
     * for signalIn.
     */
    public static void fixupSignalInWith50(ActivityDefinition activityDefinition,
                                     String compositeName,
                                     ProcessReport processDefinition,
                                     NamespaceImporter importer) {
        XiNode properties = activityDefinition.getProperties();
        if (properties != null) {
            String xpathExpr = XiChild.getString(properties, ExpandedName.makeName("_filter"));
            if (xpathExpr != null) {
                String compoundName = makeCompoundName(compositeName, activityDefinition.getName());
                
                SmParticleTerm particle = processDefinition.getActivity(compoundName).getActivityOutputType();
                if (particle instanceof SmElement) {
                    RepoAgent repoAgent = processDefinition.getRepoAgent();
                    ExprContext context = new ExprContext
                        (processDefinition.getProcessVariables(),
                         XTypeFactory.createDocument(XTypeFactory.create(particle)),
                         repoAgent.getFunctionResolver()
                         ).createWithNamespaceMapper(importer);                    
                    
                    // The filter is encoded as written, with no element prefixing or renaming.
                    Expr expr = ExprUtilities.encodeNamespaces(Parser.parse(xpathExpr),context,importer);
                                        
                XiChild.setString(properties,ExpandedName.makeName("_filter"),
                                  expr.toExactString());
                }
            }
        }
    }

    
    /**
     * Replace any formulas found with their more specific forms.
     */
    public static void adjustVariables(ProcessReport definition, Binding b,
                                       NamespaceImporter importer) {
        // Walks the binding tree depth first: each node's formula is rewritten before its children
        // are visited, and nodes with no formula are skipped.
        String formula = b.getFormula();
        if (formula != null) {
            b.setFormula(resolveFormulaVariables(definition, formula, importer));
        }
        
        for (int i = 0; i < b.getChildCount(); i++) {
            adjustVariables(definition, b.getChild(i), importer);
        }
    }

    /**
     * Replace simple variable references in the formula passed in with
     * correctly namespaced variant.
     */
    private static String resolveFormulaVariables(ProcessReport definition, String formula, NamespaceImporter importer) {
        // Only qualification is applied here, with no placeholder expansion or namespace encoding.
        return qualifyVariableReferences(Parser.parse(formula), definition.getProcessVariables(), importer).toExactString();
    }
       
    /**
     * Take in the expression tree, replace occurrences of 
     * simple variable names with fully qualified occurrences.
     */
    private static Expr qualifyVariableReferences(Expr expr,
                                                  VariableDefinitionList variables,
                                                  NamespaceImporter importer) {
        // Type code 204 marks a variable reference, per the comment below.
        int typeCode = expr.getExprTypeCode();
        // variable reference
        if (typeCode == 204) {
            String exact = expr.getExprValue();
            // Exact-name lookup comes first; the dash-free fallback then also replaces the name
            // that is written, so $my-var becomes $myvar when only myvar is defined.
            VariableDefinition vardefn = variables.getVariable(exact);
            if (vardefn == null)   {
                // retry with dashes removed from the name
                vardefn = findVariableIgnoringDashes(variables, exact);
                if (vardefn != null)
                    exact = vardefn.getName();
            }
            if (vardefn != null) {
                XType type = vardefn.getType();
                if (type != null) {
                    // When the first child particle of the variable's type is an element, the
                    // reference gains that element's QName, e.g. $Start becomes $Start/pfx:Input,
                    // and the importer may gain a prefix.
                    SmParticleTerm actualTerm = type.childAxis().prime().getParticleTerm();
                    if (actualTerm instanceof SmElement) {
                        QName localName = NamespaceManipulationUtils.getOrAddQNameFromExpandedName(actualTerm.getExpandedName(), importer);
                        // The whole node is replaced, so its children are not visited.
                        return Parser.parse("$" + exact + "/" + localName);
                    }
                }
            }
        }
        
        // Any other node, and any reference that could not be resolved, is rebuilt with the same
        // code, value, whitespace and representation closure, after its children have been
        // processed.
        Expr[] subexprs = expr.getChildren();
        Expr[] newSubExprs = new Expr[subexprs.length];
        for (int i = 0; i < subexprs.length; i++) {
            newSubExprs[i] = qualifyVariableReferences(subexprs[i], variables, importer);
        }
        
        
        return Expr.create(typeCode, newSubExprs, expr.getExprValue(),
                           expr.getWhitespace(), expr.getRepresentationClosure());
    }
    
    private static VariableDefinition
    findVariableIgnoringDashes(VariableDefinitionList variables,
                               String exact) {
        // Every dash is removed, so "a-b-c" is looked up as "abc".
        exact = StringUtilities.replace(exact, "-", "");
        return variables.getVariable(exact);
        
    }
    
    private static Expr expandGlobalVariablePlaceholders(Expr expr) {
        int typeCode = expr.getExprTypeCode();
        // string literal
        if (typeCode == 220) {
            String exact = expr.getExprValue();
            // At least two %% markers are needed; a literal with fewer, such as "50%%", falls
            // through to the rebuild below unchanged.
            int firstPlaceIndex = exact.indexOf("%%");
            if (firstPlaceIndex >= 0) {
                int nextPlaceIndex2 = exact.indexOf("%%", firstPlaceIndex + 2);
                if (nextPlaceIndex2 >= 0) {
	            if (firstPlaceIndex == 0) {
	                // standalone identifier
	                if (nextPlaceIndex2 == exact.length() - 2) {
		                // only contents
		                String variableName = exact.substring(2, exact.length() - 2);
		                return Parser.parse(GLOBAL_VARIABLE_PREFIX + variableName);
	                }
	                // followed by stuff, so use concat
	                String variableName = exact.substring(2, nextPlaceIndex2);
	                Expr variableExpr = Parser.parse(GLOBAL_VARIABLE_PREFIX + variableName);
	                String remainder = exact.substring(nextPlaceIndex2 + 2);
	                // Literals that are split off keep the original representation closure; the
	                // concat nodes built below are given empty strings for the last two arguments.
	                Expr remainderExpr = expandGlobalVariablePlaceholders(Expr.create(220, new Expr[0], remainder, "", expr.getRepresentationClosure()));
	                return Expr.create(200,
	                                   new Expr[] {variableExpr,remainderExpr}, "concat",
	                                   "","");
	            }
	            else {
	                // preceded by stuff, so must be concat
	                String prePlaceHolder = exact.substring(0,firstPlaceIndex);
	                Expr preHolderExpr = Expr.create(220,
	                                                 new Expr[0], prePlaceHolder,
	                                                 "",expr.getRepresentationClosure());
	                String variableName = exact.substring(firstPlaceIndex);
	                Expr remainderExpr = expandGlobalVariablePlaceholders(Expr.create(220, new Expr[0], variableName, "", expr.getRepresentationClosure()));
	                return Expr.create(200,
	                                   new Expr[] {preHolderExpr,remainderExpr}, "concat",
	                                   "","");
	            }
            }
            }
        }
        // recursion
        Expr[] subexprs = expr.getChildren();
        Expr[] newSubExprs = new Expr[subexprs.length];
        for (int i = 0; i < subexprs.length; i++) {
            newSubExprs[i] = expandGlobalVariablePlaceholders(subexprs[i]);
        }
        
        if (typeCode == -1) {
            System.out.println("TC is " + expr + " clz " +expr.getClass().getName());
        }

        
        return Expr.create(typeCode, newSubExprs, expr.getExprValue(),
                           expr.getWhitespace(), expr.getRepresentationClosure());
    }

    private static Expr qualifyWithElementName(Expr expr,
                                               SmElement activityElement,
                                               NamespaceImporter importer) {
        // Type codes 203 and 202 are the name tests, per the comment below.
        int typeCode = expr.getExprTypeCode();
        
        // name tests are prefixed with the element name
        if (typeCode == 203 ||
            typeCode == 202) {
            QName localName = NamespaceManipulationUtils.getOrAddQNameFromExpandedName(activityElement.getExpandedName(), importer);
            // A name-test node is replaced whole, so its children are not visited; every other
            // node is rebuilt with its children prefixed in the same way.
            return Parser.parse(localName + "/" + expr.toExactString());
        } 
        Expr[] subexprs = expr.getChildren();
        Expr[] newSubExprs = new Expr[subexprs.length];
        for (int i = 0; i < subexprs.length; i++) {
            newSubExprs[i] = qualifyWithElementName(subexprs[i], activityElement, importer);
        }
         return Expr.create(typeCode, newSubExprs,expr.getExprValue(),
                            expr.getWhitespace(), expr.getRepresentationClosure());
    }

}
