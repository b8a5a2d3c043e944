/*
 * Migrates XML mapping bindings and process-model XPath formulas from older adapter schema
 * namespaces and names to migrated ones. migrateAE and migrateBC first copy the template's
 * namespace declarations into the target importer and point the prefixes of migrated namespaces at
 * the new namespaces; they then build a TemplateReport over the binding tree and change types,
 * element names, formulas and copy-of nodes through it. migrateJDBCDateAndOptionalToOptional walks
 * a report to turn dateTime mappings into date mappings and to set optional copy modes.
 * singleOutputRename rewrites one variable reference across a process model's stop bindings,
 * activity bindings, group conditions and transitions. Most helpers recurse over report or binding
 * children and change bindings in place; the importer handed to the prefix steps must be a
 * DefaultNamespaceMapper.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.pe.load.ProcessModelSchema;
import com.tibco.pe.model.ActivityDefinition;
import com.tibco.pe.model.GroupDefinition;
import com.tibco.pe.model.ProcessModel;
import com.tibco.pe.model.TransitionDefinition;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.nsutils.ImportRegistry;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.nsutils.NamespaceManipulationUtils;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.xdata.DefaultImportRegistry;
import com.tibco.xml.xdata.DefaultNamespaceMapper;
import com.tibco.xml.xdata.bind.AttributeBinding;
import com.tibco.xml.xdata.bind.Binding;
import com.tibco.xml.xdata.bind.BindingElementInfo;
import com.tibco.xml.xdata.bind.BindingManipulationUtils;
import com.tibco.xml.xdata.bind.BindingNamespaceManipulationUtils;
import com.tibco.xml.xdata.bind.BindingNodePrefixRenamer;
import com.tibco.xml.xdata.bind.CopyOfBinding;
import com.tibco.xml.xdata.bind.ElementBinding;
import com.tibco.xml.xdata.bind.ForEachBinding;
import com.tibco.xml.xdata.bind.IfBinding;
import com.tibco.xml.xdata.bind.TemplateBinding;
import com.tibco.xml.xdata.bind.TemplateEditorConfiguration;
import com.tibco.xml.xdata.bind.TemplateReport;
import com.tibco.xml.xdata.bind.TemplateReportArguments;
import com.tibco.xml.xdata.bind.TemplateReportFormulaCache;
import com.tibco.xml.xdata.bind.TextBinding;
import com.tibco.xml.xdata.bind.WhenBinding;
import com.tibco.xml.xdata.bind.fix.BindingContentModelChangeUpdater;
import com.tibco.xml.xdata.bind.fix.BindingFixerChange;
import com.tibco.xml.xdata.bind.fix.BindingFixerChangeList;
import com.tibco.xml.xdata.bind.fix.FormulaErrorBindingFixerChange;
import com.tibco.xml.xdata.bind.fix.UnexpectedOutputBindingFixerChange;
import com.tibco.xml.xdata.bind.virt.TypeCopyOfBinding;
import com.tibco.xml.xdata.bind.virt.VirtualDataComponentBinding;
import com.tibco.xml.xdata.bind.virt.VirtualDataComponentCopyMode;
import com.tibco.xml.xdata.bind.virt.VirtualElementBinding;
import com.tibco.xml.xdata.xpath.ErrorMessage;
import com.tibco.xml.xdata.xpath.Expr;
import com.tibco.xml.xdata.xpath.ExprUtilities;
import com.tibco.xml.xdata.xpath.Parser;
import com.tibco.xml.xdata.xpath.RenamespaceNameTestXPathFilter;
import com.tibco.xml.xdata.xpath.Utilities;
import com.tibco.xml.xdata.xpath.type.XOccurrence;
import com.tibco.xml.xdata.xpath.type.XType;
import com.tibco.xml.xdata.xpath.type.XTypeSupport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class AEMetadataMigrationUtils
{
    /**
     * Public and not final, so any caller can reassign this base namespace string.
     */
    public static String NAMESPACE_BASE = "http://www.tibco.com/xmlns/ae2xsd/2002/05";

    /**
     * The order matters: prefixes are repointed before the report is built, so the report sees the
     * migrated namespaces, and type names are renamed before element names and formulas. The
     * copy-of fix runs last, on the same report, and uses the same name map that was used for
     * renaming.
     */
    public static void migrateAE(TemplateEditorConfiguration config,
                                 NamespaceImporter toImportInto,
                                 ImportRegistry forFullNamespace,
                                 AEMetadataSchemaMigrator migrator)
    {
        // First copy over namespaces and prefixes over from the template's namespace importer
        NamespaceManipulationUtils.addAllNamespaceDeclarations(BindingNamespaceManipulationUtils.createNamespaceImporter(config.getBinding().getParent()), toImportInto);

        // Change the prefixes of migrated namespaces everywhere. So e.g. ns0 becomes ns1 etc.
        renameNamespacePrefixes(config.getBinding(), toImportInto, forFullNamespace);

        // Run a report so we have a nice set of objects we can use to analyse which nodes need what treatment
        TemplateReport report = TemplateReport.create(config,
                new TemplateReportFormulaCache(), new TemplateReportArguments());

        // First change all the references to the type names.
        BindingContentModelChangeUpdater.massTypeRename(migrator.getTypeNames(), report);

        // Change all the references to the element names.
        BindingContentModelChangeUpdater.massElementRename(migrator.getNames(), report);

        // Then change the element references inside formulas too.
        renameInFormula(report, migrator.getNames(), toImportInto);

        // Replace any type:copyof references
        fixTypeCopyOf(report, migrator.getNames());
    }

    /**
     * Rewrites every reference to the variable var so that it points at the child oldLocalName in
     * namespace ns. For example, with var "out" the expression $out becomes $out/p:name, where p
     * is the prefix the model's importer returns for ns, with "bf" as the suggested prefix.
     * Returns true if at least one formula changed.
     */
    public static boolean singleOutputRename(ProcessModel pm, final String var, final String ns, final String oldLocalName)
    {
        // The match pattern is the bare variable reference, parsed once and reused for every
        // formula in the model.
        return replaceInModel(pm, Parser.parse("$" + var), new XPathMaker()
        {
            public String getXPath(NamespaceImporter imp)
            {
                return "$" + var + "/" + imp.getOrAddPrefixForNamespaceURI(ns, "bf") + ":" + oldLocalName;
            }
        });
    }

    /**
     * Covers the stop activity's input bindings and then everything the model holds as a group.
     * The result is true if either part changed.
     */
    private static boolean replaceInModel(ProcessModel pm, Expr toReplace, XPathMaker maker)
    {
        boolean result = false;
        TemplateBinding input = pm.getStopInputBindings();
        // Used as a placeholder so that each formula can be tested for a match before the real
        // replacement is built. This keeps maker from adding a namespace prefix to the importer
        // when nothing matches.
        Expr replacement = Parser.parse("$temporary-expression-for-the-purposes-of-replacement");
        // Each call is made on its own line rather than chained with ||, so the group walk still
        // runs even when the stop bindings already changed.
        if (replaceInBinding(pm.getNamespaceMapper(), input, toReplace, replacement, maker))
            result = true;
        if (replaceInGroup(pm.getNamespaceMapper(), pm, toReplace, replacement, maker))
            result = true;

        return result;
    }

    /**
     * Walks each activity's input bindings and recurses into nested groups. After the activities
     * it rewrites this group's transition expressions. Every change is made in place, and the
     * method returns whether anything changed at any depth.
     */
    private static boolean replaceInGroup(NamespaceImporter imp, GroupDefinition group, Expr toReplace, Expr replacement, XPathMaker maker)
    {
        ActivityDefinition[] acts = group.getActivities();
        boolean result = false;

        for (int i = 0; i < acts.length; i++)
        {
            ActivityDefinition act = acts[i];
            TemplateBinding bindings = act.getInputBinds();
            if (replaceInBinding(imp, bindings, toReplace, replacement, maker))
                result = true;

            if (act instanceof GroupDefinition)
            {
                // First try fix the properties like forEach p:over
                XiNode node = act.getProperties();
                // Of the over, repeat-condition and error-condition properties, only the first one
                // present is rewritten.
                if (node != null)
                {
                    XiNode over = XiChild.getChild(node, ProcessModelSchema.GROUP_OVER);
                    if (over == null) over = XiChild.getChild(node, ProcessModelSchema.GROUP_REPEAT_CONDITION);
                    if (over == null) over = XiChild.getChild(node, ProcessModelSchema.GROUP_ERROR_CONDITION);

                    if (over != null)
                    {
                        String oldVal = over.getStringValue();
                        String newVal = replaceInString(imp, oldVal, toReplace, replacement, maker);
                        // replaceInString returns the same string when nothing matched, so this
                        // equality test is what detects a change.
                        if (!newVal.equals(oldVal))
                        {
                            over.setStringValue(newVal);
                            result = true;
                        }
                    }
                }

                // Recursion reaches groups nested at any depth, and each one is handled by this
                // same walk.
                if (replaceInGroup(imp, (GroupDefinition) act, toReplace, replacement, maker))
                    result = true;
            }
        }

        TransitionDefinition[] transitions = group.getTransitions();
        for (int i = 0; i < transitions.length; i++)
        {
            TransitionDefinition transitionDefinition = transitions[i];
            // Null and blank expressions are skipped, and so are the ##ERROR and ##OTHERWISE
            // markers, so that only real XPath text reaches the parser.
            if (transitionDefinition.getExpression() != null)
            {
                String oldExp = transitionDefinition.getExpression();
                if (oldExp.trim().length() > 0)
                    if (!oldExp.equals("##ERROR") && !oldExp.equals("##OTHERWISE"))
                    {
                        String newExp = replaceInString(imp, oldExp, toReplace, replacement, maker);
                        if (!newExp.equals(oldExp))
                        {
                            transitionDefinition.setExpression(newExp);
                            result = true;
                        }
                    }
            }
        }

        return result;
    }

    /**
     * Works in two passes: the first swaps toReplace for the placeholder, and the second swaps the
     * placeholder for the expression that maker builds. When the first pass changes nothing, the
     * original string is returned untouched, which keeps its exact formatting.
     */
    private static String replaceInString(NamespaceImporter imp, String oldFormula,
                                          Expr toReplace, Expr replacement,
                                          XPathMaker maker)
    {
        Expr oldExp = Parser.parse(oldFormula);
        Expr temp = Utilities.replace(oldExp, toReplace, replacement);
        if (oldExp.contentEquals(temp))
            return oldFormula;

        Expr newExp = Parser.parse(maker.getXPath(imp));
        return Utilities.replace(temp, replacement, newExp).toExactString();
    }

    /**
     * Rewrites this binding's own formula in the same two passes, then recurses depth-first into
     * every child. A null binding yields false, which lets callers pass activities that have no
     * input bindings.
     */
    private static boolean replaceInBinding(NamespaceImporter imp, Binding binding,
                                            Expr toReplace, Expr replacement,
                                            XPathMaker maker)
    {
        if (binding == null)
            return false;

        boolean result = false;
        if (binding.getFormula() != null)
        {
            Expr oldExp = Parser.parse(binding.getFormula());
            Expr temp = Utilities.replace(oldExp, toReplace, replacement);
            if (!oldExp.contentEquals(temp))
            {
                Expr newExp = Parser.parse(maker.getXPath(imp));
                binding.setFormula(Utilities.replace(temp, replacement, newExp).toExactString());
                result = true;
            }
        }

        for (int i = 0; i < binding.getChildCount(); i++)
        {
            Binding child = binding.getChild(i);
            if (replaceInBinding(imp, child, toReplace, replacement, maker))
                result = true;
        }

        return result;
    }

    /**
     * Builds the replacement XPath text from the importer. It is called only after a match has
     * been found, so any prefix it adds goes into the importer only when it is used.
     */
    interface XPathMaker {
        public String getXPath(NamespaceImporter imp);
    }

    /**
     * Unlike migrateAE, this path renames no types or elements. After repointing prefixes it
     * repeatedly applies a chosen subset of the automatic binding fixes.
     */
    public static void migrateBC(TemplateEditorConfiguration config,
                                 NamespaceImporter toImportInto,
                                 ImportRegistry forFullNamespace)
    {
        // First copy over namespaces and prefixes over from the template's namespace importer
        NamespaceManipulationUtils.addAllNamespaceDeclarations(BindingNamespaceManipulationUtils.createNamespaceImporter(config.getBinding().getParent()), toImportInto);

        // Change the prefixes of migrated namespaces everywhere. So e.g. ns0 becomes ns1 etc.
        renameNamespacePrefixes(config.getBinding(), toImportInto, forFullNamespace);

        // Run a report so we have a nice set of objects we can use to analyse which nodes need what treatment
        TemplateReportArguments args = new TemplateReportArguments();
        // These flags make the report record missing items and detect namespace renames and moved
        // nodes, which the fix types selected below depend on.
        args.setRecordingMissing(true);
        args.setCheckForRenameNamespace(true);
        args.setCheckForMove(true);

        // At most 20 passes are made. Each pass rebuilds the report, so it sees the tree as the
        // previous pass left it. The loop stops early after the first pass that marks no change to
        // apply.
        for (int i = 0; i < 20; i++)
        {
            TemplateReport report = TemplateReport.create(config, new TemplateReportFormulaCache(), args);
            BindingFixerChangeList list = new BindingFixerChangeList();
            list.run(report);
            boolean apply = false;
            // Only three kinds of change are applied: unexpected-output namespace renames on
            // bindings that have a name, unexpected-output moves, and formula errors whose filter
            // is a RenamespaceNameTestXPathFilter. Every other change is explicitly marked not to
            // apply.
            for (int j = 0; j < list.size(); j++)
            {
                BindingFixerChange change = list.getChange(j);
                boolean doApply = false;
                if (change instanceof UnexpectedOutputBindingFixerChange)
                {
                    UnexpectedOutputBindingFixerChange ufc = (UnexpectedOutputBindingFixerChange) change;
                    if (ufc.isNamespaceRename())
                    {
                        if (ufc.getTemplateReport().getBinding().getName() != null)
                            doApply = true;
                    }
                    else if (ufc.isMove())
                    {
                        doApply =true;
                    }
                }

                if (change instanceof FormulaErrorBindingFixerChange)
                {
                    FormulaErrorBindingFixerChange fc = (FormulaErrorBindingFixerChange) change;
                    ErrorMessage err = fc.getErrorMessage();
                    if (err.getFilter() != null && err.getFilter() instanceof RenamespaceNameTestXPathFilter)
                    {
                        doApply = true;
                    }
                }

                change.setDoApply(doApply);
                if (doApply) apply = true;
            }

            // applyChanges is called on every pass, but the marks set above mean that only the
            // selected changes are applied.
            list.applyChanges();
            if (!apply) break;
        }
    }

    /**
     * Both fixes walk the same report, built once. The date fix runs first and may replace or wrap
     * bindings before the copy-mode pass runs.
     */
    public static void migrateJDBCDateAndOptionalToOptional(String oldPrefix,
                                                            String newPrefix,
                                                            TemplateEditorConfiguration config)
    {
        // Run a report so we have a nice set of objects we can use to analyse which nodes need what treatment
        TemplateReportArguments args = new TemplateReportArguments();
        args.setRecordingMissing(true);
        args.setCheckForRenameNamespace(true);
        args.setCheckForMove(true);

        TemplateReport report = TemplateReport.create(config, new TemplateReportFormulaCache(), args);
        fixDateFormulas(oldPrefix, newPrefix, report);
        setOptionalToOptional(oldPrefix, newPrefix, report);
    }

    /**
     * Acts only on a virtual data component with an inline formula that is not text. When both the
     * expected type and the formula type occur zero or one time, its copy mode becomes
     * OPTIONAL_TO_OPTIONAL. For example, an expected 0..1 with a formula 0..1 is switched, while a
     * formula of exactly 1..1 is left as it is. The method recurses into every child report.
     */
    private static void setOptionalToOptional(String oldPrefix, String newPrefix, TemplateReport report)
    {
        Binding binding = report.getBinding();
        if (binding instanceof VirtualDataComponentBinding)
        {
            VirtualDataComponentBinding copy = (VirtualDataComponentBinding) binding;
            XType from = report.getExpectedType();
            XType with = report.getFormulaType();

            if (from != null && with != null && copy.getHasInlineFormula() && !copy.getInlineIsText())
            {
                XOccurrence fromQ = from.quantifier();
                XOccurrence withQ = with.quantifier();
                if (fromQ.getMinOccurs() == 0 && withQ.getMinOccurs() == 0)
                {
                    if (fromQ.getMaxOccurs() == 1 && withQ.getMaxOccurs() == 1)
                    {
                        // A mode that is already optional on both sides is left as it is rather
                        // than overwritten.
                        if (!copy.getCopyMode().isInputAndOutputOptional())
                            copy.setCopyMode(VirtualDataComponentCopyMode.OPTIONAL_TO_OPTIONAL);
                    }
                }
            }
        }
        for (int j = 0; j < report.getChildCount(); j++)
        {
            TemplateReport trc = report.getChild(j);
            setOptionalToOptional(oldPrefix, newPrefix, trc);
        }
    }

    /**
     * Applies only where the target type is a date and a formula type is known. A dateTime source
     * is cut down to its date part, the text before 'T', either by reshaping the binding or by
     * rewriting current-dateTime() calls in the formula. The method then recurses into every child
     * report.
     */
    private static void fixDateFormulas(String oldPrefix, String newPrefix, TemplateReport report)
    {
        if (report.getComputedType() != null && report.getFormulaType() != null
                && XTypeSupport.isDate(report.getComputedType().typedValue(true)))
        {
            boolean doIt = true;
            boolean did = false;
            if (XTypeSupport.isDate(report.getFormulaType().typedValue(true)))
            {
                doIt = false;
            }
            if (XTypeSupport.isDateTime(report.getFormulaType().typedValue(true)))
            {
                // A dateTime source is handled in one of two ways: a type:copyof of "." directly
                // inside a for-each, or a virtual element. Any other binding falls through to the
                // formula rewrites below.
                if (report.getBinding() instanceof TypeCopyOfBinding)
                {
                    if (report.getBinding().getParent() instanceof ForEachBinding)
                    {
                        // A nillable formula type is excluded from the for-each rewrite.
                        if (".".equals(report.getBinding().getFormula())
                                && !report.getFormulaType().isNillable())
                        {
                            // type:copyof inside a foreach loop. If we make the outside element be a virtual element
                            // then we can keep the formula of the foreach copyof with just a minor fix!
                            VirtualElementBinding newBinding = new VirtualElementBinding(BindingElementInfo.EMPTY_INFO,
                                    report.getBinding().getName());
                            newBinding.setHasInlineFormula(true);
                            newBinding.setInlineIsText(false);
                            newBinding.setCopyMode(VirtualDataComponentCopyMode.OPTIONAL_TO_OPTIONAL);
                            newBinding.setFormula(report.getBinding().getParent().getFormula());
                            // The new virtual element takes the place of the whole for-each and
                            // keeps the for-each's formula, so the loop disappears and the value
                            // is copied directly.
                            BindingManipulationUtils.replaceInParent(report.getBinding().getParent(), newBinding);
                            doIt = false;
                            did = true;

                            wrapInOptionalIf(newBinding);
                        }
                    }
                }
                else
                {
                    if (report.getBinding() instanceof VirtualElementBinding)
                    {
                        wrapInOptionalIf((VirtualElementBinding) report.getBinding());
                        doIt = false;
                        did = true;
                    }
                }
            }

            // An exact current-dateTime() formula is replaced outright by its date part.
            if ("current-dateTime()".equals(report.getBinding().getFormula()))
            {
                report.getBinding().setFormula("substring-before(current-dateTime(),'T')");
                doIt = false;
                did = true;
            }

            if (report.getBinding().getFormula() != null
                    && report.getBinding().getFormula().startsWith("tib:add-to-dateTime("))
            {
                Expr exprdate = Parser.parse(report.getBinding().getFormula());
                // Requires the parsed call to have exactly seven arguments and a first argument of
                // current-dateTime(). The startsWith test above is only a cheap pre-filter.
                if ("tib:add-to-dateTime".equals(exprdate.getExprValue()) && exprdate.getChildren().length == 7)
                {
                    Expr[] copies = exprdate.getChildren();
                    if (copies[0].toExactString().equals("current-dateTime()"))
                    {
                        // The rebuilt call to tib:add-to-date keeps the date part of the current
                        // time plus the original second, third and fourth arguments. The last
                        // three arguments are dropped.
                        copies = new Expr[]{
                                Parser.parse("substring-before(current-dateTime(),'T')"),
                                copies[1], copies[2], copies[3]
                        };
                        // Expr.create reuses the original type code, whitespace and
                        // representation, so the rest of the formula keeps its layout.
                        Expr n = Expr.create(exprdate.getExprTypeCode(), copies, "tib:add-to-date", exprdate.getWhitespace(),
                                exprdate.getRepresentationClosure());
                        String formula = n.toExactString();
                        report.getBinding().setFormula(formula);
                        doIt = false;
                        did = true;
                    }
                }
            }

            // The text test also matches other formulas that begin with "if". The parsed type code
            // below decides whether this really is an if-then-else.
            if (report.getBinding().getFormula() != null
                    && report.getBinding().getFormula().startsWith("if"))
            {
                Expr exprdate = Parser.parse(report.getBinding().getFormula());
                // 223 is the expression type code of an if-then-else expression
                if (exprdate.getExprTypeCode() == 223)
                {
                    Expr[] copies = exprdate.getChildren();
                    // Only the else branch, child index 2, is checked. A current-dateTime() there
                    // becomes its date part, while the condition and the then branch are kept
                    // unchanged.
                    if (copies[2].toString().equals("current-dateTime()"))
                    {
                        copies = new Expr[] {
                                copies[0], copies[1],
                                Parser.parse("substring-before(current-dateTime(),'T')")
                        };
                        Expr n = Expr.create(exprdate.getExprTypeCode(), copies, exprdate.getExprValue(), exprdate.getWhitespace(),
                                exprdate.getRepresentationClosure());
                        String formula = n.toExactString();
                        report.getBinding().setFormula(formula);
                        doIt = false;
                        did = true;
                    }
                }
            }

            if (report.getBinding().getFormula() != null
                    && report.getBinding().getFormula().startsWith("tib:create-date("))
            {
                doIt = false;
            }
        }

        for (int j = 0; j < report.getChildCount(); j++)
        {
            TemplateReport trc = report.getChild(j);
            fixDateFormulas(oldPrefix, newPrefix, trc);
        }
    }

    /**
     * Rewrites formula f as substring-before(f,'T'). When the copy mode is optional on both sides,
     * the element is also placed under a new if whose test is the original f, and its mode becomes
     * REQUIRED_TO_REQUIRED. The if then decides whether the element is produced, while the element
     * itself always converts the value.
     */
    private static void wrapInOptionalIf(VirtualElementBinding nb)
    {
        String formula = nb.getFormula();
        nb.setFormula("substring-before(" + formula + ",'T')");
        if (nb.getCopyMode().isInputAndOutputOptional())
        {
            IfBinding newParent = new IfBinding(BindingElementInfo.EMPTY_INFO);
            newParent.setFormula(formula);
            // The if has to take the element's place in the parent before the element is added as
            // its child. Reversing these steps would leave the element out of the tree.
            BindingManipulationUtils.replaceInParent(nb, newParent);
            newParent.addChild(nb);
            nb.setCopyMode(VirtualDataComponentCopyMode.REQUIRED_TO_REQUIRED);
        }
    }

    /**
     * Removes the prefix of every declared namespace that migrateAENamespace maps to a different,
     * non-null namespace. It uses a fresh DefaultImportRegistry each time. The importer must be a
     * DefaultNamespaceMapper.
     */
    public static void stripOldAENamespaces(NamespaceImporter toImportInto)
    {
        DefaultNamespaceMapper mapper = (DefaultNamespaceMapper) toImportInto;
        Iterator nsIterator = mapper.getNamespaceIterator();
        // The namespaces are copied into a list first, so removing prefixes does not change the
        // collection being iterated.
        ArrayList list = new ArrayList();
        while (nsIterator.hasNext()) {
            list.add(nsIterator.next());
        }
        for (Iterator it = list.iterator(); it.hasNext();) {
            String namespace = (String) it.next();
            String tns =
                    SchemaRefMigrationUtils.migrateAENamespace(namespace, new DefaultImportRegistry());
            if (tns != null && !tns.equals(namespace))
            {
                // If removal throws for one namespace, that namespace is left as it is and the
                // loop goes on to the next one.
                try
                {
                    mapper.removePrefix(toImportInto.getPrefixForNamespaceURI(namespace));
                }
                catch (Exception e1)
                {
                }
            }
        }
    }

    /**
     * For each report node whose formula can be renamed and which is not a type-copyof node,
     * element names in the formula are rewritten through subst. The result is then checked for
     * error-data wrapping. Children are visited whether or not the parent changed.
     */
    public static void renameInFormula(TemplateReport report, Map subst, NamespaceImporter importer)
    {
        Expr expr = report.getXPathExpression();
        if (expr != null && hasRenamableFormula(report) && !BindingContentModelChangeUpdater.isTypeCopyOfNode(report))
        {
            Expr replacement = ExprUtilities.renameElements(expr, report.getContext(), subst, importer);
            report.getBinding().setFormula(replacement.toExactString());
            renderXmlFormula(report, importer);
        }

        for (int i = 0; i < report.getChildCount(); i++)
        {
            TemplateReport fc = report.getChild(i);
            renameInFormula(fc, subst, importer);
        }
    }

    /**
     * Wraps formulas that select error Data in render-xml. For example, $_error/x/Data becomes
     * p:render-xml($_error/x/Data), where p is the prefix the importer gives for the
     * custom-functions namespace, with "tib" suggested. A bare Data qualifies only when the
     * context input path has two steps and the first one is $_error.
     */
    private static void renderXmlFormula(TemplateReport report, NamespaceImporter importer)
    {
        Binding binding = report.getBinding();
        String formula = binding.getFormula().trim();
        boolean skip = false;
        // Formulas of if and when bindings are tests, so they are never wrapped.
        if (binding instanceof IfBinding || binding instanceof WhenBinding)
            skip = true;

        if (!skip)
        {
            boolean doIt = false;

            if (formula.startsWith("$_error/") && formula.endsWith("/Data") && !skip)
                doIt = true;
            else if (formula.equals("Data"))
            {
                String[] parts = report.getContext().getInput().getNodePath(importer);
                if (parts != null && parts.length == 2 && parts[0].equals("$_error"))
                    doIt = true;
            }

            if (doIt)
            {
                String prefix = importer.getOrAddPrefixForNamespaceURI("http://www.tibco.com/bw/xslt/custom-functions", "tib");
                report.getBinding().setFormula(prefix + ":render-xml(" + formula + ")");
            }
        }
    }

    /**
     * Looks for copy-of bindings whose source element is mapped by subst to an ExpandedName array
     * while the expected element is a different element that subst does not map to an array. For
     * these it builds a type:copyof binding named after the expected element and carrying the same
     * formula.
     */
    private static void fixTypeCopyOf(TemplateReport report, Map subst)
    {
        if (report.getXPathExpression() != null && hasRenamableFormula(report))
        {
            if (!BindingContentModelChangeUpdater.isTypeCopyOfNode(report))
            {
                if (report.getBinding() instanceof CopyOfBinding)
                {
                    if (report.getFormulaType() != null)
                    {
                        SmParticleTerm pt = report.getFormulaType().getParticleTerm();
                        if (pt instanceof SmElement)
                        {
                            // An ExpandedName array in subst marks an element that needs this
                            // handling; any other kind of map value leaves the binding unchanged.
                            Object isT = subst.get(pt);
                            if (isT instanceof ExpandedName[])
                            {
                                XType expect = report.getExpectedType();
                                if (expect != null)
                                {
                                    SmParticleTerm pte = expect.prime().getParticleTerm();
                                    if (pte != pt && pte instanceof SmElement)
                                    {
                                        Object isE = subst.get(pte);
                                        if (!(isE instanceof ExpandedName[]))
                                        {
                                            TypeCopyOfBinding nb = new TypeCopyOfBinding(BindingElementInfo.EMPTY_INFO, pte.getExpandedName());
                                            nb.setFormula(report.getBinding().getFormula());
                                            Binding replacement = nb.normalize(null);
                                            Binding parent = report.getBinding().getParent();
                                            // The replacement is made only when the copy-of sits
                                            // directly in an element binding that has the expected
                                            // element's name, and it takes the place of that
                                            // parent.
                                            if (parent != null && parent instanceof ElementBinding
                                                    && parent.getName().equals(pte.getExpandedName()))
                                            {
                                                BindingManipulationUtils.replaceInParent(parent, replacement);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Recursion goes on into every child report, even where a replacement was made above.
        for (int i = 0; i < report.getChildCount(); i++)
        {
            TemplateReport fc = report.getChild(i);
            fixTypeCopyOf(fc, subst);
        }
    }

    /**
     * A node has a renamable formula only if it has an XPath expression and is neither a text
     * binding nor an attribute binding without explicit XSL representation. All other bindings
     * that have an expression qualify.
     */
    private static boolean hasRenamableFormula(TemplateReport report)
    {
        if (report.getXPathExpression() == null)
            return false;

        Binding binding = report.getBinding();
        if (binding instanceof AttributeBinding)
        {
            AttributeBinding ab = (AttributeBinding) binding;
            if (ab.isExplicitXslRepresentation())
                return true;
            else
                return false;
        }

        if (binding instanceof TextBinding)
            return false;

        return true;
    }

    /**
     * For each namespace that migrates to a different one, this asks the mapper for a prefix for
     * the new namespace, suggesting the old prefix. If the mapper returns the old prefix, nothing
     * is rewritten. Otherwise every use of the old prefix in the binding's node tree is renamed to
     * the returned one.
     */
    private static void renameNamespacePrefixes(TemplateBinding binding, NamespaceImporter toImportInto, ImportRegistry forFullNamespace)
    {
        DefaultNamespaceMapper mapper = (DefaultNamespaceMapper) toImportInto;
        Iterator nsIterator = mapper.getNamespaceIterator();
        // The list is a snapshot, so the prefixes added below do not change the iteration.
        ArrayList list = new ArrayList();
        while (nsIterator.hasNext()) {
            list.add(nsIterator.next());
        }
        for (Iterator it = list.iterator(); it.hasNext();) {
            String namespace = (String) it.next();
            String tns =
                    SchemaRefMigrationUtils.migrateAENamespace(namespace, forFullNamespace);
            // A null or unchanged result means the namespace is not migrated, so it is skipped.
            if (tns != null && !tns.equals(namespace))
            {
                // If anything throws for one namespace, its prefix usages stay as they are and the
                // loop moves on.
                try
                {
                    String prefix = mapper.getPrefixForNamespaceURI(namespace);
                    String newPrefix = mapper.getOrAddPrefixForNamespaceURI(tns, prefix);
                    if (!newPrefix.equals(prefix))
                    {
                        // Change the usages
                        if (binding != null)
                            NamespaceManipulationUtils.renamePrefixUsages(binding.asXiNode(),
                                    BindingNodePrefixRenamer.INSTANCE, prefix, newPrefix);
                    }
                }
                catch (Exception e1)
                {
                }
            }
        }
    }
}
