// Stand-in for the host engine's API: follows renames of schema elements and types in a binding tree: element bindings (and type copies) of an old name get the new one.
package com.tibco.xml.xdata.bind.fix;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.xdata.bind.Binding;
import com.tibco.xml.xdata.bind.BindingElementInfo;
import com.tibco.xml.xdata.bind.ElementBinding;
import com.tibco.xml.xdata.bind.TemplateReport;
import com.tibco.xml.xdata.bind.virt.TypeCopyOfBinding;
import com.tibco.xml.xdata.bind.virt.VirtualElementBinding;

import java.util.Iterator;
import java.util.Map;

public class BindingContentModelChangeUpdater {
    /** Type copies naming an old type (a key, by expanded name) name the new one (its value). */
    public static void massTypeRename(Map typeNames, TemplateReport report) {
        Binding b = report.getBinding();
        if (b instanceof TypeCopyOfBinding && typeNames.get(b.getName()) instanceof ExpandedName) {
            ((TypeCopyOfBinding) b).setName((ExpandedName) typeNames.get(b.getName()));
        }
        for (int i = 0; i < report.getChildCount(); i++) {
            massTypeRename(typeNames, report.getChild(i));
        }
    }

    /** Element bindings of an old element's name (a key SmElement) get the new name (an ExpandedName), or for a path (an ExpandedName[]) the first name with their content under elements of the others. */
    public static void massElementRename(Map names, TemplateReport report) {
        Binding b = report.getBinding();
        if (b instanceof ElementBinding && b.getName() != null) {
            for (Iterator it = names.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                if (e.getKey() instanceof SmElement && String.valueOf(b.getName()).equals(String.valueOf(((SmElement) e.getKey()).getExpandedName()))) {
                    rename((ElementBinding) b, e.getValue());
                    break;
                }
            }
        }
        for (int i = 0; i < report.getChildCount(); i++) {
            massElementRename(names, report.getChild(i));
        }
    }

    private static void rename(ElementBinding b, Object to) {
        if (to instanceof ExpandedName) {
            b.setLiteralName((ExpandedName) to);
            return;
        }
        ExpandedName[] path = (ExpandedName[]) to;
        b.setLiteralName(path[0]);
        Binding holder = b;
        for (int i = 1; i < path.length; i++) {
            ElementBinding inner = new ElementBinding(BindingElementInfo.EMPTY_INFO, path[i]);
            Binding[] content = holder.getChildren();
            holder.removeAllChildren();
            for (Binding c : content) {
                inner.addChild(c);
            }
            holder.addChild(inner);
            holder = inner;
        }
    }

    public static boolean isTypeCopyOfNode(TemplateReport report) {
        return report.getBinding() instanceof TypeCopyOfBinding;
    }

    /** The element bindings (plain or virtual) of the event's old name, at its depth below the root, get the new name. */
    public static void update(TemplateReport report, XsdContentModelChangeEvent event, boolean updateFormulas) {
        update(report, event, 0);
    }

    private static void update(TemplateReport report, XsdContentModelChangeEvent event, int depth) {
        Binding b = report.getBinding();
        boolean element = b instanceof ElementBinding || b instanceof VirtualElementBinding;
        int here = element ? depth + 1 : depth;
        if (element && here == event.getPath().depth() + 1 && event.getOldName().equals(b.getName())) {
            if (b instanceof ElementBinding) {
                ((ElementBinding) b).setLiteralName(event.getNewName());
            } else {
                VirtualElementBinding renamed = new VirtualElementBinding(BindingElementInfo.EMPTY_INFO, event.getNewName());
                renamed.setFormula(b.getFormula());
                renamed.setCopyMode(((VirtualElementBinding) b).getCopyMode());
                renamed.setHasInlineFormula(((VirtualElementBinding) b).getHasInlineFormula());
                renamed.setInlineIsText(((VirtualElementBinding) b).getInlineIsText());
                com.tibco.xml.xdata.bind.BindingManipulationUtils.replaceInParent(b, renamed);
            }
        }
        for (int i = 0; i < report.getChildCount(); i++) {
            update(report.getChild(i), event, here);
        }
    }
}
