/*
 * Rewrites the input mappings of every activity in a process model: nested groups are walked
 * recursively, and the end activity is handled once at the root. Each activity's bindings are
 * virtualized and placed under a stylesheet. A template report is then run against the activity's
 * input type, and its result tree is scanned for copy-of bindings that the report flags as errors.
 * Where either side of the copy uses a namespace with the prefix tested in isSiebelNamespaced, the
 * copy-of becomes a for-each that builds the target element child by child. The edited tree is
 * normalized and stored back on the activity.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.vfile.VFileFactory;
import com.tibco.pe.model.ActivityDefinition;
import com.tibco.pe.model.ActivityReport;
import com.tibco.pe.model.GroupDefinition;
import com.tibco.pe.model.ProcessModel;
import com.tibco.pe.model.ProcessReport;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.nsutils.NamespaceManipulationUtils;
import com.tibco.xml.util.NameMangler;
import com.tibco.xml.xdata.XMLNameUtilities;
import com.tibco.xml.xdata.bind.Binding;
import com.tibco.xml.xdata.bind.BindingElementInfo;
import com.tibco.xml.xdata.bind.BindingManipulationUtils;
import com.tibco.xml.xdata.bind.BindingNamespaceManipulationUtils;
import com.tibco.xml.xdata.bind.CopyOfBinding;
import com.tibco.xml.xdata.bind.DefaultCancelChecker;
import com.tibco.xml.xdata.bind.ElementBinding;
import com.tibco.xml.xdata.bind.ForEachBinding;
import com.tibco.xml.xdata.bind.StylesheetBinding;
import com.tibco.xml.xdata.bind.TemplateBinding;
import com.tibco.xml.xdata.bind.TemplateEditorConfiguration;
import com.tibco.xml.xdata.bind.TemplateReport;
import com.tibco.xml.xdata.bind.TemplateReportArguments;
import com.tibco.xml.xdata.bind.TemplateReportFormulaCache;
import com.tibco.xml.xdata.bind.virt.BindingVirtualizer;
import com.tibco.xml.xdata.bind.virt.TypeCopyOfBinding;
import com.tibco.xml.xdata.bind.virt.VirtualDataComponentCopyMode;
import com.tibco.xml.xdata.bind.virt.VirtualElementBinding;
import com.tibco.xml.xdata.xpath.ExprContext;
import com.tibco.xml.xdata.xpath.type.SimpleXTypes;
import com.tibco.xml.xdata.xpath.type.XType;
import com.tibco.xml.xdata.xpath.type.XTypeFactory;
import com.tibco.xml.xdata.xpath.type.XTypeSupport;

public class SiebelUANProcessModelFixup {

	public static void fixupProcessModel(VFileFactory componentResolver,
			ProcessModel procModel, ProcessReport procReport, RepoAgent agent)
			throws ObjectRepoException {
		// The model is passed both as the process and as the root group, with an empty path
		// prefix, so top-level activity names are used unchanged for report lookups.
		processGroupActivities(componentResolver, "", procModel, procModel,
				procReport, agent);
	}

	private static void processGroupActivities(
			VFileFactory componentResolver, String xp, ProcessModel procModel,
			GroupDefinition groupDef, ProcessReport procReport,
			RepoAgent agent) throws ObjectRepoException {
		ActivityDefinition[] childDefs = groupDef.getActivities();
		for (int i = 0; i < childDefs.length; i++) {
			ActivityDefinition childDef = childDefs[i];
			if (childDef instanceof GroupDefinition) {
				// A group's own bindings are not rewritten; only its members are, under a compound
				// path so the report lookup by name matches nested activities.
				processGroupActivities(componentResolver, ProcessDefinitionRepoMapperPostprocessorUtils.makeCompoundName(xp,
						childDef.getName()), procModel,
						(GroupDefinition) childDef, procReport, agent);
				continue;
			}
			fixupActivityInputBinds(childDef, procReport, procModel.getNamespaceMapper(), xp);
		}
		// Only at the root is the end activity fixed, found by name in the report; its repaired
		// bindings are also set as the model's stop input bindings so the two agree.
		if (groupDef instanceof ProcessModel) {
			String endName = procReport.getEndActivityName();
			ActivityReport stopReport = procReport
					.getActivity(endName);
			if (stopReport != null) {
				fixupActivityInputBinds(stopReport.getActivityDefinition(), procReport, procModel.getNamespaceMapper(), xp);
				procModel.setStopInputBindings(stopReport
						.getActivityDefinition().getInputBinds());
			}
		}
	}

	
	private static void fixupActivityInputBinds(ActivityDefinition actDef, ProcessReport procReport, NamespaceImporter nsMapper, String xp) {
		TemplateBinding binds = actDef.getInputBinds();
		// Activities with no input mapping are left untouched.
		if (null == binds) {
			return;
		}

		// The virtualized template is given a stylesheet parent because runTemplateReport builds
		// its namespace importer from that parent and the later replaceInParent calls need a
		// parent to edit; child 0 is the template just added.
		BindingElementInfo ssInfo = new BindingElementInfo(nsMapper);
		StylesheetBinding ssBinds = new StylesheetBinding(ssInfo);
		ssBinds.addChild(BindingVirtualizer.INSTANCE.virtualize(binds, new DefaultCancelChecker()));
		TemplateBinding tBinds = (TemplateBinding) ssBinds.getChild(0);
		ActivityReport actReport = procReport.getActivity(ProcessDefinitionRepoMapperPostprocessorUtils.makeCompoundName(xp, actDef.getName()));
		XType inputType = XTypeFactory.create(actReport.getActivityInputType());

		// The expression context supplies process variables, functions and schemas, which
		// TemplateReport needs to compute each formula's type against the activity input type.
		ExprContext eContext = new ExprContext(procReport.getProcessVariables(), procReport.getRepoAgent().getFunctionResolver())
				.createWithInputAndOutputSchemaProvider(procReport.getRepoAgent().getSmNamespaceProvider());
		TemplateEditorConfiguration tConfig = new TemplateEditorConfiguration(eContext, inputType, tBinds);

		runTemplateReport(tConfig, nsMapper);

		// runTemplateReport edits the tree held by tConfig in place, so the result is read back
		// from tConfig rather than from tBinds.
		TemplateBinding newTBinds = tConfig.getBinding();

		// Normalizing reverses the virtualization done above before the bindings are stored on the
		// activity.
		TemplateBinding newTBindsNormalized = (TemplateBinding) BindingVirtualizer.normalize(newTBinds, null);
		actDef.setInputBinds(newTBindsNormalized);
	}

	
	private static void runTemplateReport(TemplateEditorConfiguration tConfig, NamespaceImporter nsMapper) {
		// The model's namespace declarations are merged into the stylesheet's importer so that
		// prefixes used by the formulas resolve during the report.
		NamespaceImporter stylesheetMapper = BindingNamespaceManipulationUtils.createNamespaceImporter(tConfig.getBinding().getParent());
		NamespaceManipulationUtils.addAllNamespaceDeclarations(stylesheetMapper, nsMapper);
		TemplateReportArguments report = new TemplateReportArguments();
		report.setRecordingMissing(true);
		report.setCheckForRenameNamespace(true);
		report.setCheckForMove(true);
		TemplateReport result = TemplateReport.create(tConfig, new TemplateReportFormulaCache(), report);
		fixReportTree(result);
	}

	
	/**
	 * Walks the report tree depth first. A copy-of with an output-context error is repaired and
	 * its children are still visited. A type copy-of is repaired only when its first extended
	 * error is a BadCopyOf, and its subtree is never descended.
	 */
	private static void fixReportTree(TemplateReport result) {
		if (result.getBinding() instanceof CopyOfBinding) {
			if (null != result.getOutputContextError()) {
				fixReportBinding(result);
			}
		}
		if (result.getBinding() instanceof TypeCopyOfBinding) {
			if (result.getExtendedErrors().length > 0 && result.getExtendedErrors()[0] instanceof CopyOfBinding.BadCopyOf) {
				fixReportBinding(result);
			}
			return;
		}
		for (int i = 0; i < result.getChildCount(); ++i) {
			fixReportTree(result.getChild(i));
		}
	}

	
	private static void fixReportBinding(TemplateReport report) {
		// Nothing is done unless the formula has a type whose primed form carries a name.
		if (null == report.getFormulaType()) {
			return;
		}

		XType oldType = report.getFormulaType().prime();
		ExpandedName oldName = oldType.getName();
		if (null == oldName) {
			return;
		}
		XType newType;
		XType newFormula;

		// For a copy-of, the target is the choice in the output context whose name matches the
		// source's local name (see findChildChoiceType); otherwise the report's computed type is
		// used.
		if (report.getBinding() instanceof CopyOfBinding) {
			newType = findChildChoiceType(report.getOutputContext(), oldName.getLocalName()).prime();
			newFormula = oldType;
		} else {
			newType = report.getComputedType().prime();
			newFormula = oldType;
		}

		if (report.getBinding() instanceof CopyOfBinding) {
			boolean inForEach = false;
			// An unnamed target is only handled when the source is an unqualified "item": the
			// parent report's computed type becomes the target, the source moves to its parent
			// axis, and the parent binding, not this one, is replaced.
			if (newType.getName() == null) {
				if (oldName.equals(ExpandedName.makeName("item"))) {
					newType = report.getParent().getComputedType().prime();
					inForEach = true;
					newFormula = oldType.parentAxis();
				} else {
					return;
				}
				if (newType.getName() == null) {
					return;
				}
			}
			if (!isSiebelTypePair(newType, newFormula)) {
				return;
			}
			// The new for-each iterates the original formula and emits one element named after the
			// target type, whose children fixChildBindings fills in.
			ForEachBinding forEach = new ForEachBinding(BindingElementInfo.EMPTY_INFO, report.getBinding().getFormula());
			ElementBinding itemBinding = new ElementBinding(BindingElementInfo.EMPTY_INFO, newType.getName());
			forEach.addChild(itemBinding);
			if (inForEach) {
				BindingManipulationUtils.replaceInParent(report.getBinding().getParent(), forEach);
			} else {
				BindingManipulationUtils.replaceInParent(report.getBinding(), forEach);
			}
			NamespaceImporter nsMapper = report.getContext().getNamespaceMapper();
			try {
				fixChildBindings(itemBinding, newType, newFormula, nsMapper);
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		} else {
			if (!isSiebelTypePair(newType, newFormula)) {
				return;
			}
			// An existing for-each over "." is reused: its children are replaced by a single
			// element of the same name instead of nesting another for-each.
			if ((report.getBinding().getParent() instanceof ForEachBinding) && report.getBinding().getFormula().equals(".")) {
				Binding parent = report.getBinding().getParent();
				parent.removeAllChildren();
				ElementBinding eBinding = new ElementBinding(BindingElementInfo.EMPTY_INFO, report.getBinding().getName());
				parent.addChild(eBinding);
				NamespaceImporter nsMapper = report.getContext().getNamespaceMapper();
				try {
					fixChildBindings(eBinding, newType, newFormula, nsMapper);
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}
			} else {
				ForEachBinding forEach = new ForEachBinding(BindingElementInfo.EMPTY_INFO, report.getBinding().getFormula());
				ElementBinding eBinding = new ElementBinding(BindingElementInfo.EMPTY_INFO, report.getBinding().getName());
				forEach.addChild(eBinding);
				BindingManipulationUtils.replaceInParent(report.getBinding(), forEach);
				NamespaceImporter nsMapper = report.getContext().getNamespaceMapper();
				try {
					fixChildBindings(eBinding, newType, newFormula, nsMapper);
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}
			}
		}
	}

	
	/**
	 * The rewrite applies when either side's primed type is in the matching namespace.
	 */
	private static boolean isSiebelTypePair(XType newType, XType newFormula) {
		return isSiebelNamespaced(newType) || isSiebelNamespaced(newFormula);
	}

	private static boolean isSiebelNamespaced(XType type) {
		ExpandedName name;
		name = type.prime().getName();
		if (null == name) {
			return false;
		}
		// Unnamed types and names without a namespace URI never match.
		return null != name.getNamespaceURI() && name.getNamespaceURI().startsWith("http://www.siebel.com");
	}

	/**
	 * The first type describes the element being built, and its child axis lists the children to
	 * emit; newFormula is the source type those children are mapped from.
	 */
	private static void fixChildBindings(Binding parentBinding, XType oldType, XType newFormula, NamespaceImporter nsMapper) {
		XType oldChild = oldType.childAxis();
		XType oldChildType = oldChild.prime();
		// A repeating unqualified "item" child on the target side causes the grandparent to be
		// replaced by an element named after the target, containing a for-each over the
		// grandparent's formula that emits item elements filled recursively.
		if ((oldChild.quantifier().getMaxOccurs() > 1) && ExpandedName.makeName("item").equals(oldChildType.getName())) {
			ElementBinding childBinding = new ElementBinding(BindingElementInfo.EMPTY_INFO, oldType.prime().getName());
			ForEachBinding forEach = new ForEachBinding(BindingElementInfo.EMPTY_INFO);
			childBinding.addChild(forEach);
			Binding grandParent = parentBinding.getParent();
			forEach.setFormula(grandParent.getFormula());
			ElementBinding newChildBinding = new ElementBinding(BindingElementInfo.EMPTY_INFO, ExpandedName.makeName("item"));
			forEach.addChild(newChildBinding);
			fixChildBindings(newChildBinding, oldChildType, newFormula, nsMapper);
			BindingManipulationUtils.replaceInParent(grandParent, childBinding);
			return;
		}

		XType newType = newFormula.childAxis().prime();
		// An "item" level on the source side is skipped by recursing with the item type as source,
		// keeping the same binding and target.
		if (ExpandedName.makeName("item").equals(newType.getName())) {
			fixChildBindings(parentBinding, oldType, newType, nsMapper);
			return;
		}
		// Each named term in the target child sequence is matched to a source child; terms without
		// a match produce no binding.
		XType[] oldTerms = XTypeSupport.extractTermSequence(XTypeSupport
				.stripOccursAndParens(oldChild));
		for (int i = 0; i < oldTerms.length; ++i) {
			XType oldTerm = oldTerms[i].prime();
			if (null != oldTerm.getName()) {
				XType newTerm = findChildChoiceType(newType, oldTerm
						.getName().getLocalName());
				if (null != newTerm.getName()) {
					VirtualElementBinding childBinding = new VirtualElementBinding(BindingElementInfo.EMPTY_INFO,
							oldTerm.prime().getName());
					// Each child copies its source optionally, with an inline non-text formula
					// that is the source element's qualified name, adding a namespace declaration
					// to nsMapper if needed.
					childBinding.setCopyMode(VirtualDataComponentCopyMode.OPTIONAL_TO_OPTIONAL);

					QName qname = NamespaceManipulationUtils.getOrAddQNameFromExpandedName(newTerm.getName(), nsMapper);
					childBinding.setHasInlineFormula(true);
					childBinding.setInlineIsText(false);
					childBinding.setFormula(qname + "");
					parentBinding.addChild(childBinding);
				}
			}
		}
	}

	private static XType findChildChoiceType(XType tType, String name) {
		// A first pass matches the local name in any namespace through the "*" wildcard.
		XType t0 = tType.nameTest(ExpandedName.makeName("*", name));
		if (!XTypeSupport.isEmptySet(t0)) {
			return t0.prime();
		}

		String mangledName;
		try {
			// If unmangle fails, the raw name is used before being made into a valid XML name.
			mangledName = NameMangler.unmangle(name);
		} catch (Exception ex) {
			mangledName = name;
		}
		String unmangledName = XMLNameUtilities.makeValidName(mangledName);

		// The fallback pass compares each choice both ways: its local name against the converted
		// lookup name, and its own unmangled, validated local name against the original name.
		// Choices without a name or failing to unmangle are skipped.
		XType[] choices = XTypeSupport.getAllChoices(tType.prime());
		for (int i = 0; i < choices.length; ++i) {
			ExpandedName choiceName = choices[i].getName();
			if (null == choiceName) {
				continue;
			}
			String choiceLocalName = choiceName.getLocalName();
			if (choiceLocalName.equals(unmangledName)) {
				return choices[i];
			}
			try {
				String mangledChoiceName = NameMangler.unmangle(choiceLocalName);
				String unmangledChoiceName = XMLNameUtilities.makeValidName(mangledChoiceName);
				if (unmangledChoiceName.equals(name)) {
					return choices[i];
				}
			} catch (Exception ex) {
				continue;
			}
		}
		// When nothing matches, SimpleXTypes.EMPTY is returned; callers check the returned type's
		// name rather than testing for null.
		return SimpleXTypes.EMPTY;
	}
}
