// Stand-in for the host designer's API: the forms toolkit its property sections make their controls with.
package com.tibco.xpd.ui.properties;

import org.eclipse.ui.forms.widgets.FormToolkit;

public class XpdFormToolkit {

	private final FormToolkit formToolkit;

	public XpdFormToolkit(FormToolkit formToolkit) {
		this.formToolkit = formToolkit;
	}

	public FormToolkit getFormToolkit() {
		return formToolkit;
	}
}
