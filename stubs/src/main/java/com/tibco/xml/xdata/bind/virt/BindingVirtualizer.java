// Stand-in for the host engine's API: between plain XSLT bindings and the mapper's virtual nodes. normalize turns the virtual nodes in a tree into XSLT bindings; virtualize finds no patterns to fold (it leaves the tree as it is).
package com.tibco.xml.xdata.bind.virt;

import com.tibco.xml.xdata.bind.Binding;
import com.tibco.xml.xdata.bind.BindingManipulationUtils;

public class BindingVirtualizer {
    public static final BindingVirtualizer INSTANCE = new BindingVirtualizer();

    /** The tree (changed in place) with each virtual node replaced by the XSLT bindings it stands for. */
    public static Binding normalize(Binding binding, Object cancelChecker) {
        if (binding instanceof VirtualDataComponentBinding) {
            Binding plain = ((VirtualDataComponentBinding) binding).normalize(cancelChecker);
            BindingManipulationUtils.replaceInParent(binding, plain);
            binding = plain;
        }
        for (Binding c : binding.getChildren()) {
            normalize(c, cancelChecker);
        }
        return binding;
    }

    /** The tree as it is. */
    public Binding virtualize(Binding binding, Object cancelChecker) {
        return binding;
    }
}
