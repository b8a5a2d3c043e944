// Stand-in for the host engine's API: a view that can be shown in a form group.
package com.tibco.ae.designerapi.forms;

public interface GroupableView extends com.tibco.ae.designerapi.ui.NamedView {
}
