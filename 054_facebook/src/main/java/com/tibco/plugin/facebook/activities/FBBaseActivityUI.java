/*
 * Base design-time resource for Facebook activities: it keeps the parent's configuration views
 * and, when a subclass asks for it through wantsAdvancedConfigView, appends an extra form named
 * Advanced built by the palette helper.
 */
package com.tibco.plugin.facebook.activities;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.plugin.facebook.FBDataConstant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class FBBaseActivityUI extends BWActivityResource implements
		FieldChangeListener, FBDataConstant {

	private static final long serialVersionUID = -4887148824237991828L;

	protected abstract boolean wantsAdvancedConfigView();

	public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
		super.buildConfigurationForm(form, doc);
	}

	public NamedView[] createConfigViews(DesignerDocument doc) {
		List<NamedView> views = new ArrayList<NamedView>(Arrays.asList(super
				.createConfigViews(doc)));
		if (wantsAdvancedConfigView()) {
			// The Advanced view is added after all of the parent's views, so it appears last in
			// the returned array.
			NamedView advanced = PaletteHelper.buildForm(doc, this, "Advanced");
			views.add(advanced);
		}
		return views.toArray(new NamedView[0]);
	}
}
